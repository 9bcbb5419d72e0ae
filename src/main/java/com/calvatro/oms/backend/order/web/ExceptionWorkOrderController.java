/*
 * Exposes the endpoints defined in AbstractExceptionWorkOrderController as a concrete Spring REST
 * controller bean.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractExceptionWorkOrderController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExceptionWorkOrderController extends AbstractExceptionWorkOrderController {
}
