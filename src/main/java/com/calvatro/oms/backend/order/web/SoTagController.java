/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractSoTagController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoTagController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoTagController extends AbstractSoTagController {
}
