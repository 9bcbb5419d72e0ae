/*
 * Exposes the endpoints defined in AbstractFreightRuleConController as a concrete Spring REST
 * controller.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractFreightRuleConController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class FreightRuleConController extends AbstractFreightRuleConController {
}
