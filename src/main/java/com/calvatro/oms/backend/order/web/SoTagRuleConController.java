/*
 * Concrete Spring REST controller bean for AbstractSoTagRuleConController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoTagRuleConController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoTagRuleConController extends AbstractSoTagRuleConController {
}
