/*
 * Concrete Spring REST controller bean for AbstractSoExportTaskScheduleController; every behaviour
 * is inherited and nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoExportTaskScheduleController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoExportTaskScheduleController extends AbstractSoExportTaskScheduleController {
}
