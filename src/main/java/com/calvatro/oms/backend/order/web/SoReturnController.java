/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractSoReturnController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoReturnController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoReturnController extends AbstractSoReturnController {
}
