/*
 * Concrete Spring REST controller bean for AbstractPublicPlatformController; every behaviour comes
 * from that superclass unchanged.
 */
package com.calvatro.oms.backend.order.web;

import com.calvatro.oms.backend.order.controller.AbstractPublicPlatformController;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class PublicPlatformController extends AbstractPublicPlatformController {
}
