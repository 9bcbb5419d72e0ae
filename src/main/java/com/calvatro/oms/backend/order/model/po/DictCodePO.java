/*
 * Holds a coded entry: a category, a code and a name, with codeDoc and nameDoc stored next to code
 * and name, plus a bussinessDoc string and an isAvailable flag. All values pass through the
 * accessors unchanged.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DictCodePO extends BasePO {

    private String bussinessDoc;
    private String category;
    private String code;
    private String codeDoc;
    /**
     * This flag is named for availability, whereas the DictBu classes use isDisabled, so check
     * which field a class has before reading a value as on or off. Because it is an Integer it may
     * also be null.
     */
    private Integer isAvailable;
    private String name;
    private String nameDoc;

    public String getBussinessDoc() {
        return bussinessDoc;
    }

    public void setBussinessDoc(String bussinessDoc) {
        this.bussinessDoc = bussinessDoc;
    }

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

    public String getCodeDoc() {
        return codeDoc;
    }

    public void setCodeDoc(String codeDoc) {
        this.codeDoc = codeDoc;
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

    public String getNameDoc() {
        return nameDoc;
    }

    public void setNameDoc(String nameDoc) {
        this.nameDoc = nameDoc;
    }

}
