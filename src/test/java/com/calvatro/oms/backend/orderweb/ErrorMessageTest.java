/*
 * Posts requests the server rejects and compares the returned code and message with the
 * message-bundle text for that code, formatted with the expected argument. bundle reads the
 * properties file and fails early when the key is missing or has no {0} placeholder, so a test
 * cannot pass on a message that ignores its argument.
 */
package com.calvatro.oms.backend.orderweb;

import static org.assertj.core.api.Assertions.assertThat;

import com.calvatro.oms.backend.OmsOrderApplication;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

/** A mistake the code checks for comes back as an error Result carrying the message bundle's text with its arguments. */
@SpringBootTest(classes = OmsOrderApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ErrorMessageTest {

    @Autowired
    private TestRestTemplate rest;

    private static String bundle(String code, Object... args) throws Exception {
        Properties p = new Properties();
        // Read through a UTF-8 reader, since Properties.load on a raw stream would decode it as
        // ISO-8859-1.
        try (Reader in = new InputStreamReader(ErrorMessageTest.class.getResourceAsStream("/message/order_locale.properties"), StandardCharsets.UTF_8)) {
            p.load(in);
        }
        assertThat(p.getProperty(code)).as(code).isNotBlank().contains("{0}");
        return MessageFormat.format(p.getProperty(code), args);
    }

    @Test
    void missingFieldAndUnknownOrderCodeAreReportedWithTheirArguments() throws Exception {
        Web web = new Web(rest);
        // An update without an id must name "id" as the missing field.
        assertThat(web.post("/soType/update", "{\"name\":\"ErrorMessageTest\"}"))
                .containsEntry("code", "common.fieldNotNull").containsEntry("message", bundle("common.fieldNotNull", "id"));

        String orderCode = Web.unique("EMT");
        // An order code never inserted must come back as code 080140 with that code filled into
        // the message.
        assertThat(web.post("/so/canalThridO2OOrder", "{\"orderCode\":\"" + orderCode + "\"}"))
                .containsEntry("code", "080140").containsEntry("message", bundle("080140", orderCode));
    }
}
