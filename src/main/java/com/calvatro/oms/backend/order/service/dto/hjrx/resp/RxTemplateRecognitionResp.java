/*
 * Serializable reply with an Integer status and nested data that carries matched_templates as one
 * String. The field keeps its snake_case name, and the getter and setter repeat it.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.resp;

import java.io.Serializable;

public class RxTemplateRecognitionResp implements Serializable {
    private Integer status;
    private Data data;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Held as one String, not a list, so any split into several templates is up to the caller.
         */
        private String matched_templates;

        public String getMatched_templates() {
            return matched_templates;
        }

        public void setMatched_templates(String matched_templates) {
            this.matched_templates = matched_templates;
        }
    }
}
