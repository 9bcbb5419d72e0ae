/*
 * Exposes the endpoints defined in AbstractMappingWarehouseRuleConController as a concrete Spring
 * REST controller bean.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractMappingWarehouseRuleConController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class MappingWarehouseRuleConController extends AbstractMappingWarehouseRuleConController {
}
