/*
 * Binds the b2c.confirmshiped.url property into a public field; the trailing colon supplies a
 * default, so startup does not fail when the property is absent.
 */
package com.calvatro.oms.backend.order.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Configuration
public class OmsConfig {

    /**
     *  b2c模式需要线上通知三方订单已发货 域名
     */
    @Value("${b2c.confirmshiped.url:}")
    public   String b2cConfirmShipedUrl;
}
