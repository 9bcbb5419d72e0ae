/*
 * Exposes the endpoints defined in AbstractMappingWarehouseRuleController as a concrete Spring
 * REST controller bean.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractMappingWarehouseRuleController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class MappingWarehouseRuleController extends AbstractMappingWarehouseRuleController {
}
