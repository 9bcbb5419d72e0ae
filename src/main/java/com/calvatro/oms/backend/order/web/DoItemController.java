/*
 * Exposes the endpoints defined in AbstractDoItemController as a concrete Spring REST controller.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractDoItemController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class DoItemController extends AbstractDoItemController {
}
