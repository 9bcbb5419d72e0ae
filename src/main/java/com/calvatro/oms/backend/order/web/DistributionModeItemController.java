/*
 * Exposes the endpoints defined in AbstractDistributionModeItemController as a concrete Spring
 * REST controller bean.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractDistributionModeItemController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class DistributionModeItemController extends AbstractDistributionModeItemController {
}
