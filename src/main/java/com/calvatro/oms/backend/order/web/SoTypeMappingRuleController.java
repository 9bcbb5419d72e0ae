/*
 * Concrete Spring REST controller bean for AbstractSoTypeMappingRuleController; every behaviour is
 * inherited and nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoTypeMappingRuleController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoTypeMappingRuleController extends AbstractSoTypeMappingRuleController {
}
