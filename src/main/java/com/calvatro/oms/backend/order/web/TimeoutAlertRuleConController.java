/*
 * Concrete Spring REST controller bean for AbstractTimeoutAlertRuleConController; every behaviour
 * is inherited and nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractTimeoutAlertRuleConController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class TimeoutAlertRuleConController extends AbstractTimeoutAlertRuleConController {
}
