/*
 * Carries the view of an order under prescription check: order codes, source, store, prescription
 * image link, patient details as text, the item rows and the signature coordinates. It is a
 * mutable bean with plain accessors.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.ArrayList;
import java.util.List;

public class SoOrdonnanceCheckingVO extends BaseVO {
    private String orderCode;
    private String outOrderCode;
    private String sysSourceStr;
    private String storeName;
    private String prescriptionUrl;
    private String patientName;
    /**
     * Sex and age are Strings here, unlike the Integer fields in SoOrderRxVO, so any conversion
     * happens before they are set.
     */
    private String patientSex;
    private String patientAge;
    /**
     * The field is declared as ArrayList, so the setter takes only an ArrayList. A caller holding
     * another List, such as one from List.of, must first copy it into an ArrayList.
     */
    private ArrayList<SoOrdonnanceItemCheckingVO> soOrdonnanceItems;
    /**
     * The setter keeps the caller's list of signature coordinates as given. A null value is not
     * replaced by an empty list.
     */
    private List<SoOrdonnanceSignCoordinate> singList;

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOutOrderCode() {
        return outOrderCode;
    }

    public void setOutOrderCode(String outOrderCode) {
        this.outOrderCode = outOrderCode;
    }

    public String getSysSourceStr() {
        return sysSourceStr;
    }

    public void setSysSourceStr(String sysSourceStr) {
        this.sysSourceStr = sysSourceStr;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getPrescriptionUrl() {
        return prescriptionUrl;
    }

    public void setPrescriptionUrl(String prescriptionUrl) {
        this.prescriptionUrl = prescriptionUrl;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public ArrayList<SoOrdonnanceItemCheckingVO> getSoOrdonnanceItems() {
        return soOrdonnanceItems;
    }

    /**
     * Accepts only an ArrayList. Passing any other List type will not compile.
     */
    public void setSoOrdonnanceItems(ArrayList<SoOrdonnanceItemCheckingVO> soOrdonnanceItems) {
        this.soOrdonnanceItems = soOrdonnanceItems;
    }

    /**
     * The property name is singList, as the getter spells it. Mappers that bind by name must use
     * that exact spelling.
     */
    public List<SoOrdonnanceSignCoordinate> getSingList() {
        return singList;
    }

    public void setSingList(List<SoOrdonnanceSignCoordinate> singList) {
        this.singList = singList;
    }
}
