/*
 * Exposes the endpoints defined in AbstractFreightRuleController as a concrete Spring REST
 * controller.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractFreightRuleController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class FreightRuleController extends AbstractFreightRuleController {
}
