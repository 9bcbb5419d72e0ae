/*
 * Concrete Spring REST controller bean for AbstractSoErrorNotifyController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoErrorNotifyController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoErrorNotifyController extends AbstractSoErrorNotifyController {
}
