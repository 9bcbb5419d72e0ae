/*
 * Concrete Spring REST controller bean for AbstractSoAutoConfigController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoAutoConfigController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoAutoConfigController extends AbstractSoAutoConfigController {
}
