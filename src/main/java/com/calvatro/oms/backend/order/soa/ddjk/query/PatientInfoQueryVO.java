/*
 * Holds a patient consultation ID and a channel code as a serializable query object, read and
 * written only through plain accessors.
 */
package com.calvatro.oms.backend.order.soa.ddjk.query;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class PatientInfoQueryVO implements Serializable {

    /**
     * Boxed Long, so an unset ID reads as null rather than zero.
     */
    private Long patientConsultationId;
    @ApiModelProperty(value = "渠道编码", notes = "最大长度：50")
    private String channelCode;


    public Long getPatientConsultationId() {
        return patientConsultationId;
    }

    public void setPatientConsultationId(Long patientConsultationId) {
        this.patientConsultationId = patientConsultationId;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }
}
