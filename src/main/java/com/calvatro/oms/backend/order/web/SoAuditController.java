/*
 * Spring REST controller bean whose whole behaviour is inherited from AbstractSoAuditController.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoAuditController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoAuditController extends AbstractSoAuditController {
}
