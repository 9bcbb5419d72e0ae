/*
 * Concrete Spring REST controller bean for AbstractSoInvoiceConfigController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoInvoiceConfigController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoInvoiceConfigController extends AbstractSoInvoiceConfigController {
}
