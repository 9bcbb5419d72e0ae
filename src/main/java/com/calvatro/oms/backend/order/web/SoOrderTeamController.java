/*
 * Concrete Spring REST controller bean for AbstractSoOrderTeamController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoOrderTeamController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoOrderTeamController extends AbstractSoOrderTeamController {
}
