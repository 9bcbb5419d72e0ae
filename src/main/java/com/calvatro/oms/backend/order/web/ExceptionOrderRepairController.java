/*
 * Exposes the endpoints defined in AbstractExceptionOrderRepairController as a concrete Spring
 * REST controller bean.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractExceptionOrderRepairController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExceptionOrderRepairController extends AbstractExceptionOrderRepairController {
}
