/*
 * Concrete Spring REST controller bean for AbstractSoAttachmentController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoAttachmentController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoAttachmentController extends AbstractSoAttachmentController {
}
