/*
 * Concrete Spring REST controller bean for AbstractSoTraceCodeController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoTraceCodeController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoTraceCodeController extends AbstractSoTraceCodeController {
}
