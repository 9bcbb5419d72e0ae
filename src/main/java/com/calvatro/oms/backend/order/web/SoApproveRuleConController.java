/*
 * Concrete Spring REST controller bean for AbstractSoApproveRuleConController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoApproveRuleConController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoApproveRuleConController extends AbstractSoApproveRuleConController {
}
