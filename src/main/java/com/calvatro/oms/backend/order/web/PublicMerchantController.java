/*
 * Concrete Spring REST controller bean for AbstractPublicMerchantController; all behaviour is
 * inherited, nothing is added.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractPublicMerchantController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class PublicMerchantController extends AbstractPublicMerchantController {
}
