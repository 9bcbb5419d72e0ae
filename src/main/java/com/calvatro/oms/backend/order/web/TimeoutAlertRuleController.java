/*
 * Concrete Spring REST controller bean for AbstractTimeoutAlertRuleController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractTimeoutAlertRuleController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class TimeoutAlertRuleController extends AbstractTimeoutAlertRuleController {
}
