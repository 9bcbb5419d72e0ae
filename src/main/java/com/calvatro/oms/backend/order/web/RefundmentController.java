/*
 * Concrete Spring REST controller bean for AbstractRefundmentController; it declares no members of
 * its own.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractRefundmentController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class RefundmentController extends AbstractRefundmentController {
}
