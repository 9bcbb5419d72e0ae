/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractSoAttachController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoAttachController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoAttachController extends AbstractSoAttachController {
}
