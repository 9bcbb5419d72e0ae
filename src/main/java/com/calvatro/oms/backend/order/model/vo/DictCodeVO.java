/*
 * Describes one dictionary code: its category, code, name and an isAvailable flag, plus three more
 * Strings, bussinessDoc, codeDoc and nameDoc. All of these are stored exactly as given, with no
 * checks and no defaults.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class DictCodeVO extends BaseVO {
    private String category;
    private String code;
    /**
     * Integer, not boolean, so null, 0 or any other value may be stored; nothing here maps it to
     * true or false.
     */
    private Integer isAvailable;
    private String name;
    private String bussinessDoc;
    private String codeDoc;
    private String nameDoc;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getIsAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(Integer isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBussinessDoc() {
        return bussinessDoc;
    }

    public void setBussinessDoc(String bussinessDoc) {
        this.bussinessDoc = bussinessDoc;
    }

    public String getCodeDoc() {
        return codeDoc;
    }

    public void setCodeDoc(String codeDoc) {
        this.codeDoc = codeDoc;
    }

    public String getNameDoc() {
        return nameDoc;
    }

    public void setNameDoc(String nameDoc) {
        this.nameDoc = nameDoc;
    }
}
