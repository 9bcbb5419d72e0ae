/*
 * Boots the whole application on a random port, makes one GET call carrying caller headers, and
 * checks that the response echoes that caller's context back.
 */
package com.calvatro.oms.backend;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OmsOrderApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    @SuppressWarnings("unchecked")
    void startsAndAnswersWithTheCallersContext() {
        HttpHeaders headers = new HttpHeaders();
        headers.set("X-User-Id", "5");
        headers.set("X-Platform-Id", "2");
        // Map.class turns the JSON body into a raw map, so the numbers arrive as Integer; that is
        // why the cast is unchecked and the values are compared with 5 and 2 rather than with
        // strings.
        Map<String, Object> result = rest.exchange("/public/merchant/getUserMerchantInfo", HttpMethod.GET, new HttpEntity<>(headers), Map.class).getBody();
        assertThat(result).containsEntry("code", "0");
        assertThat((Map<String, Object>) result.get("data")).containsEntry("userId", 5).containsEntry("platformId", 2);
    }
}
