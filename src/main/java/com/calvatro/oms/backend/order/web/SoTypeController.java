/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractSoTypeController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoTypeController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoTypeController extends AbstractSoTypeController {
}
