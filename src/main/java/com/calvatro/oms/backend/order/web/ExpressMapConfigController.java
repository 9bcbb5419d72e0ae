/*
 * Exposes the endpoints defined in AbstractExpressMapConfigController as a concrete Spring REST
 * controller.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractExpressMapConfigController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExpressMapConfigController extends AbstractExpressMapConfigController {
}
