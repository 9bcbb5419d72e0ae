/*
 * Serializable request carrying one url and a list of texts. It can be built empty and filled
 * through setters, or built through the two-argument constructor.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.req;

import java.io.Serializable;
import java.util.List;

public class RxOcrReq implements Serializable {
    private String url;
    private List<String> texts;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }

    public RxOcrReq() {
    }

    public RxOcrReq(String url, List<String> texts) {
        this.url = url;
        this.texts = texts;
    }
}
