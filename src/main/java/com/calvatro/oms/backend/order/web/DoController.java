/*
 * Exposes the endpoints defined in AbstractDoController as a concrete Spring REST controller.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractDoController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class DoController extends AbstractDoController {
}
