/*
 * Concrete Spring REST controller bean for AbstractSoPackageController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoPackageController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoPackageController extends AbstractSoPackageController {
}
