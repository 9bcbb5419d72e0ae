/*
 * Checks what the application takes from the request headers. With X-User-Id it returns the user,
 * the platform, the locale, and the merchants and stores read from X-Merchant-Ids and X-Store-Ids.
 * Without X-User-Id the store and merchant maps are null, and platform and locale fall back to 1
 * and zh_CN.
 */
package com.calvatro.oms.backend.orderweb;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/** The current user's context from the request headers: platform, locale, authorised stores and merchants. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class UserContextTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void signedInUserGetsTheStoresAndMerchantsOfTheHeaders() {
        // Each X-Store-Ids entry starts with id then name, separated by colons; the returned
        // storeIds must hold 20 and 21 but not the "-1:all" entry.
        Map<String, Object> info = Web.data(new Web(rest).get("/public/merchant/getUserMerchantInfo", "X-User-Id", "77", "X-Platform-Id", "3",
                "X-Locale", "en_US", "X-Merchant-Ids", "10:M10,11:M11", "X-Store-Ids", "20:S20:10,-1:all,21:S21:11"));
        assertThat(info).containsEntry("userId", 77).containsEntry("platformId", 3).containsEntry("lang", "en_US")
                .containsEntry("storeIds", Map.of("20", "S20", "21", "S21")).containsEntry("merchantIds", Map.of("10", "M10", "11", "M11"));
        assertThat(new Web(rest).post("/public/platform/getPlatformId", "", "X-Platform-Id", "3")).containsEntry("data", 3);
    }

    @Test
    void withoutUserOnlyPlatformAndLocaleAreGiven() {
        // Merchant and store headers are sent here too, yet without X-User-Id they must not show
        // up in the reply.
        Map<String, Object> info = Web.data(new Web(rest).get("/public/merchant/getUserMerchantInfo", "X-Merchant-Ids", "10:M10", "X-Store-Ids", "20:S20"));
        assertThat(info.get("userId")).isNull();
        assertThat(info).containsEntry("platformId", 1).containsEntry("lang", "zh_CN").containsEntry("storeIds", null).containsEntry("merchantIds", null);
        // With no platform header at all the platform id must be 1.
        assertThat(new Web(rest).post("/public/platform/getPlatformId", "")).containsEntry("data", 1);
    }
}
