/*
 * Concrete Spring REST controller bean for AbstractSoPackageItemController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractSoPackageItemController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class SoPackageItemController extends AbstractSoPackageItemController {
}
