/*
 * Concrete Spring REST controller bean for AbstractTimeoutAlertController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractTimeoutAlertController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class TimeoutAlertController extends AbstractTimeoutAlertController {
}
