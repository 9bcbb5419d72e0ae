/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractSoItemController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoItemController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoItemController extends AbstractSoItemController {
}
