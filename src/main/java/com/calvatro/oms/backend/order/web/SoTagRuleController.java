/*
 * Concrete Spring REST controller bean for AbstractSoTagRuleController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoTagRuleController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoTagRuleController extends AbstractSoTagRuleController {
}
