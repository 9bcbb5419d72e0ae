/*
 * Holds a configuration header made of class and type code/name pairs, a dictBuConfigId and an
 * isDisabled flag. The item, channel-mode and order-type classes point back to it through the same
 * Long dictBuConfigId. That id is declared here, next to whatever BasePO provides, and is set and
 * read only through its own accessors.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DictBuConfigPO extends BasePO {

    private String classCode;
    private String className;
    private Long dictBuConfigId;
    /**
     * This is a nullable Integer, and no accessor here checks its value or range.
     */
    private Integer isDisabled;
    private String typeCode;
    private String typeName;

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Long getDictBuConfigId() {
        return dictBuConfigId;
    }

    public void setDictBuConfigId(Long dictBuConfigId) {
        this.dictBuConfigId = dictBuConfigId;
    }

    public Integer getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Integer isDisabled) {
        this.isDisabled = isDisabled;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
