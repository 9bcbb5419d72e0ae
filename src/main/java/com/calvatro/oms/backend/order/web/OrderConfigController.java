/*
 * Exposes the endpoints defined in AbstractOrderConfigController as a concrete Spring REST
 * controller.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractOrderConfigController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class OrderConfigController extends AbstractOrderConfigController {
}
