/*
 * Concrete Spring REST controller bean for AbstractRuleVariableController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractRuleVariableController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class RuleVariableController extends AbstractRuleVariableController {
}
