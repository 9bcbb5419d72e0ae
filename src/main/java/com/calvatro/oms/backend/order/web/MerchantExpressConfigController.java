/*
 * Exposes the endpoints defined in AbstractMerchantExpressConfigController as a concrete Spring
 * REST controller bean.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractMerchantExpressConfigController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class MerchantExpressConfigController extends AbstractMerchantExpressConfigController {
}
