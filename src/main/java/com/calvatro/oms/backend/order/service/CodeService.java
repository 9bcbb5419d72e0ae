/*
 * Declares three setting updates; each takes a code and a name and returns an int.
 */
package com.calvatro.oms.backend.order.service;

public interface CodeService {

    int updateDiseaseRecordSetting(String code, String name);

    int updatePrescriptionRecordSetting(String code, String name);

    int updateChannelSetting(String code, String name);
}
