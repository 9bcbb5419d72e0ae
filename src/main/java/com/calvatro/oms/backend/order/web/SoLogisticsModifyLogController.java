/*
 * Concrete Spring REST controller bean for AbstractSoLogisticsModifyLogController; every behaviour
 * is inherited and nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoLogisticsModifyLogController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoLogisticsModifyLogController extends AbstractSoLogisticsModifyLogController {
}
