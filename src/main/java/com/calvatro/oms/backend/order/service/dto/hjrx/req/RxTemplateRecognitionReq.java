/*
 * Serializable payload asking for template recognition on one image: an image URL plus a list of
 * candidate templates, each holding a template value and its feature text.
 */
package com.calvatro.oms.backend.order.service.dto.hjrx.req;

import java.io.Serializable;
import java.util.List;

public class RxTemplateRecognitionReq implements Serializable {

    /**
     * The snake_case spelling is carried into getImage_url and setImage_url, so accessor-based
     * mapping keeps that spelling.
     */
    private String image_url;

    private List<Template> templates;

    public RxTemplateRecognitionReq() {
    }

    public RxTemplateRecognitionReq(String image_url, List<Template> templates) {
        this.image_url = image_url;
        this.templates = templates;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }

    /**
     * This class must be Serializable too, because Java serialization of the outer object writes
     * each list element and fails on any element that is not Serializable.
     */
    public static class Template implements Serializable {

        private String template;

        private String featureText;

        public Template() {
        }

        public Template(String template, String featureText) {
            this.template = template;
            this.featureText = featureText;
        }

        public String getTemplate() {
            return template;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public String getFeatureText() {
            return featureText;
        }

        public void setFeatureText(String featureText) {
            this.featureText = featureText;
        }
    }
}
