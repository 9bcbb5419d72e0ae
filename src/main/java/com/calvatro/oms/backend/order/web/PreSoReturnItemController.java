/*
 * Exposes the endpoints defined in AbstractPreSoReturnItemController as a concrete Spring REST
 * controller.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractPreSoReturnItemController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class PreSoReturnItemController extends AbstractPreSoReturnItemController {
}
