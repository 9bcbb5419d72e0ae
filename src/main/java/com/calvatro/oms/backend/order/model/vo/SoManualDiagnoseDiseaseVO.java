/*
 * Holds one diagnosed disease as an id and a name, accepting the id as either Integer or Long.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoManualDiagnoseDiseaseVO extends BaseVO {
    private Long diseaseId;
    private String diseaseName;

    /**
     * Widens an Integer id to Long and keeps null as null, so 42 becomes 42L.
     */
    public void setDiseaseId(Integer diseaseId) {
        this.diseaseId = diseaseId == null ? null : diseaseId.longValue();
    }

    public Long getDiseaseId() {
        return diseaseId;
    }

    public void setDiseaseId(Long diseaseId) {
        this.diseaseId = diseaseId;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }
}
