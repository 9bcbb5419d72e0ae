/*
 * Prepares each outgoing request of the partner prescription client. It points the request at the
 * configured base URL and adds headers for an app key, a millisecond timestamp and a 16-digit
 * random number. It also adds a checksum token computed from the secret, that random value and
 * that timestamp.
 */
package com.calvatro.oms.backend.order.soa.cfzx.jhjk;

import cn.hutool.core.util.RandomUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.springframework.beans.factory.annotation.Value;

public class JHFeignRequestInterceptor implements RequestInterceptor {

    @Value("${jhjk.appkey:YOUR_APP_KEY}")
    private String appKey;

    @Value("${jhjk.appSecret:YOUR_APP_SECRET}")
    private String appSecret;

    @Value("${jhjk.url:https://www.rx-partner.example/}")
    private String baseUrl;

    @Override
    public void apply(RequestTemplate requestTemplate) {
        try {
            requestTemplate.target(baseUrl);
            String timestamp=System.currentTimeMillis()+"";
            String random= RandomUtil.randomNumbers(16);
            requestTemplate.header("appKey", appKey);
            requestTemplate.header("timestamp",timestamp);
            requestTemplate.header("random", random);
            // The token is computed from the same random and timestamp values placed in the
            // headers above, so the three must stay in step.
            requestTemplate.header("token", CheckThirdPlatmBuilder.getCheckSum(appSecret,"31",random,timestamp));
        } catch (Exception e) {
            throw new RuntimeException("添加请求头失败", e);
        }
    }
}
