/*
 * Holds one configuration entry keyed by dictBuConfigId, with a class code and name, a type code
 * and name, and a disable flag. Order types and channel modes each appear twice. One form is a
 * light list, OrderTypeBean entries or plain Strings. The other is a list of DictBuOrderTypeRelPO
 * or DictBuChannelModeRelPO records. The class does not keep the paired lists in step, and each
 * setter replaces only its own field.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.DictBuChannelModeRelPO;
import com.calvatro.oms.backend.order.model.po.DictBuOrderTypeRelPO;
import com.calvatro.project.support.base.model.BaseVO;
import java.io.Serializable;
import java.util.List;

public class DictBuConfigVO extends BaseVO {
    /**
     * Elements are OrderTypeBean, defined below, each pairing an Integer order type with its
     * description.
     */
    private List<OrderTypeBean> orderTypeList;
    private String classCode;
    private String typeCode;
    /**
     * Channel modes as bare Strings; the record form sits separately in
     * dictBuChannelModeRelPOList.
     */
    private List<String> channelModeList;
    /**
     * Set independently of orderTypeList, so the two may differ in length or content unless the
     * caller fills both.
     */
    private List<DictBuOrderTypeRelPO> dictBuOrderTypeRelPOList;
    private List<DictBuChannelModeRelPO> dictBuChannelModeRelPOList;
    private Long dictBuConfigId;
    private String className;
    /**
     * Integer flag, so null is possible; compare with equals, or check for null before unboxing.
     */
    private Integer isDisabled;
    private String typeName;

    public List<OrderTypeBean> getOrderTypeList() {
        return orderTypeList;
    }

    public void setOrderTypeList(List<OrderTypeBean> orderTypeList) {
        this.orderTypeList = orderTypeList;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public List<String> getChannelModeList() {
        return channelModeList;
    }

    public void setChannelModeList(List<String> channelModeList) {
        this.channelModeList = channelModeList;
    }

    public List<DictBuOrderTypeRelPO> getDictBuOrderTypeRelPOList() {
        return dictBuOrderTypeRelPOList;
    }

    public void setDictBuOrderTypeRelPOList(List<DictBuOrderTypeRelPO> dictBuOrderTypeRelPOList) {
        this.dictBuOrderTypeRelPOList = dictBuOrderTypeRelPOList;
    }

    public List<DictBuChannelModeRelPO> getDictBuChannelModeRelPOList() {
        return dictBuChannelModeRelPOList;
    }

    public void setDictBuChannelModeRelPOList(List<DictBuChannelModeRelPO> dictBuChannelModeRelPOList) {
        this.dictBuChannelModeRelPOList = dictBuChannelModeRelPOList;
    }

    public Long getDictBuConfigId() {
        return dictBuConfigId;
    }

    public void setDictBuConfigId(Long dictBuConfigId) {
        this.dictBuConfigId = dictBuConfigId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Integer getIsDisabled() {
        return isDisabled;
    }

    public void setIsDisabled(Integer isDisabled) {
        this.isDisabled = isDisabled;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Static nested, so it is created without an outer DictBuConfigVO. It declares Serializable
     * itself, and both of its fields, Integer and String, are Serializable types.
     */
    public static class OrderTypeBean implements Serializable {
        private Integer orderType;
        private String orderTypeDesc;

        public Integer getOrderType() {
            return orderType;
        }

        public void setOrderType(Integer orderType) {
            this.orderType = orderType;
        }

        public String getOrderTypeDesc() {
            return orderTypeDesc;
        }

        public void setOrderTypeDesc(String orderTypeDesc) {
            this.orderTypeDesc = orderTypeDesc;
        }
    }
}
