package com.calvatro.oms.backend.order.web;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * The web layer that the order configuration leaves out of its scan: the concrete subclasses of the
 * abstract controllers in this package, and the concrete controllers of the controller package.
 */
@Configuration
@ComponentScan(basePackages = {"com.calvatro.oms.backend.order.web", "com.calvatro.oms.backend.order.controller"})
public class OmsWebConfiguration {
}
