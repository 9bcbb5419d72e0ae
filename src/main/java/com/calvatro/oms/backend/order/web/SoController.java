/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractSoController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoController extends AbstractSoController {
}
