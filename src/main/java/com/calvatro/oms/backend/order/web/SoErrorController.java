/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractSoErrorController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoErrorController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoErrorController extends AbstractSoErrorController {
}
