// Stand-in for the message centre client's HTTP template (bean smsRestTemplate).
package com.calvatro.third.sms.service.configure;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class SmsRestTemplateConfiguration {

    @Bean
    public RestTemplate smsRestTemplate() {
        return new RestTemplate();
    }
}
