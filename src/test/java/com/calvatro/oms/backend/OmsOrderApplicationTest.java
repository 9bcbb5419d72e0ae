package com.calvatro.oms.backend;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class OmsOrderApplicationTest {

    @Autowired
    private TestRestTemplate rest;

    @Test
    void startsOnTheDatabasesAndAnswersOverHttp() {
        ResponseEntity<String> response = rest.getForEntity("/no-such-page", String.class);
        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
    }
}
