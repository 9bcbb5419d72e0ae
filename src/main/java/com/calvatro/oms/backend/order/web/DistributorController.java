/*
 * Exposes the endpoints defined in AbstractDistributorController as a concrete Spring REST
 * controller bean.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractDistributorController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class DistributorController extends AbstractDistributorController {
}
