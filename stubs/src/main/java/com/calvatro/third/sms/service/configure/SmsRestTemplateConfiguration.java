// Stand-in for the message centre client's HTTP template (bean smsRestTemplate).
package com.calvatro.third.sms.service.configure;

import com.fasterxml.jackson.databind.SerializationFeature;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@Configuration
public class SmsRestTemplateConfiguration {

    @Bean
    public RestTemplate smsRestTemplate() {
        RestTemplate template = new RestTemplate();
        // request bodies without properties (e.g. SendSmsListDto) are sent as {}
        template.getMessageConverters().removeIf(c -> c instanceof MappingJackson2HttpMessageConverter);
        template.getMessageConverters().add(new MappingJackson2HttpMessageConverter(
                Jackson2ObjectMapperBuilder.json().featuresToDisable(SerializationFeature.FAIL_ON_EMPTY_BEANS).build()));
        return template;
    }
}
