/*
 * Concrete Spring REST controller bean for AbstractSoInvoiceController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoInvoiceController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoInvoiceController extends AbstractSoInvoiceController {
}
