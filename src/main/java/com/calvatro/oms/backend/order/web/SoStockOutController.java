/*
 * Concrete Spring REST controller bean for AbstractSoStockOutController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoStockOutController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoStockOutController extends AbstractSoStockOutController {
}
