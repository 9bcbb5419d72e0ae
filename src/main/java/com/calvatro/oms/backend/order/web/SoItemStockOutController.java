/*
 * Concrete Spring REST controller bean for AbstractSoItemStockOutController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoItemStockOutController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoItemStockOutController extends AbstractSoItemStockOutController {
}
