/*
 * Concrete Spring REST controller bean for AbstractSoApproveRuleController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoApproveRuleController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoApproveRuleController extends AbstractSoApproveRuleController {
}
