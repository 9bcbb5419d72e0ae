/*
 * Signs each outgoing Feign request by adding appKey, timestamp, random and token headers. The
 * token is a checksum built from the app secret, a fixed code, the random digits and the
 * timestamp.
 */
package com.calvatro.oms.backend.order.soa.jhjk;

import cn.hutool.core.util.RandomUtil;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.springframework.beans.factory.annotation.Value;

public class JHFeignRequestInterceptor implements RequestInterceptor {

    @Value("${jhjk.appkey:YOUR_APP_KEY}")
    private String appKey;

    @Value("${jhjk.appSecret:YOUR_APP_SECRET}")
    private String appSecret;

    @Override
    public void apply(RequestTemplate requestTemplate) {
        try {
            String timestamp =  System.currentTimeMillis() + "";
            // Sixteen decimal digits are drawn fresh for each request, so no two calls repeat
            // them.
            String random = RandomUtil.randomNumbers(16);
            requestTemplate.header("appKey", appKey);
            requestTemplate.header("timestamp", timestamp);
            requestTemplate.header("random", random);
            // The checksum takes the exact random and timestamp strings sent in the headers above.
            requestTemplate.header("token", CheckThirdPlatmBuilder.getCheckSum(
                    appSecret, "31", random, timestamp));
        } catch (Exception e) {
            // Any failure, including in checksum building, is rethrown unchecked, so the call
            // stops instead of going out unsigned.
            throw new RuntimeException("添加请求头失败", e);
        }
    }

}
