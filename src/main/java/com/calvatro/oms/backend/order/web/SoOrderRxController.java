/*
 * Concrete Spring REST controller bean for AbstractSoOrderRxController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoOrderRxController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoOrderRxController extends AbstractSoOrderRxController {
}
