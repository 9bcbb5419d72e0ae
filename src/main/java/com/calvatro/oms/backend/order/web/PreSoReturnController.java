/*
 * Exposes the endpoints defined in AbstractPreSoReturnController as a concrete Spring REST
 * controller.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractPreSoReturnController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class PreSoReturnController extends AbstractPreSoReturnController {
}
