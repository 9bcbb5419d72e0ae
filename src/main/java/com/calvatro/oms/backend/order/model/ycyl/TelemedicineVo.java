/*
 * Plain serializable holder that pairs a disease name with a disease id; both fields start as null
 * and are only read and written through the getters and setters.
 */
package com.calvatro.oms.backend.order.model.ycyl;

import java.io.Serializable;

public class TelemedicineVo implements Serializable {
    private String diseaseName;
    private Long diseaseId;

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public Long getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(Long diseaseId) {
        this.diseaseId = diseaseId;
    }
}
