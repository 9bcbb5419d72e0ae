/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractVariableController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractVariableController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class VariableController extends AbstractVariableController {
}
