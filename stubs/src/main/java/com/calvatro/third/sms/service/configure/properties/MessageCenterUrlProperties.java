// Stand-in for the message centre's address settings (message-center.* in application.yml; default: this program's /stub/message-center).
package com.calvatro.third.sms.service.configure.properties;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MessageCenterUrlProperties {

    @Value("${message-center.base-url:http://localhost:${server.port:8080}/stub/message-center}")
    private String baseUrl;
    @Value("${message-center.event-push-url:/event/push}")
    private String eventPushUrl;
    @Value("${message-center.send-sms-url:/sms/send}")
    private String sendSmsUrl;
    @Value("${message-center.app-id:1}")
    private String appId;
    @Value("${message-center.app-secret:oms-message-secret}")
    private String appSecret;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getEventPushUrl() {
        return eventPushUrl;
    }

    public void setEventPushUrl(String eventPushUrl) {
        this.eventPushUrl = eventPushUrl;
    }

    public String getSendSmsUrl() {
        return sendSmsUrl;
    }

    public void setSendSmsUrl(String sendSmsUrl) {
        this.sendSmsUrl = sendSmsUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
