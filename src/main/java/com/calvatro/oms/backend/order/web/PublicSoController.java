/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractPublicSoController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractPublicSoController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class PublicSoController extends AbstractPublicSoController {
}
