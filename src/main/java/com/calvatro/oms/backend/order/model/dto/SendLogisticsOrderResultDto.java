/*
 * Reports whether a send succeeded, together with a PopVO and a logistics company enum value. It
 * can be built empty and filled by setters, or built in one constructor call.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.enums.O2OLogisticsCompanyEnum;
import com.calvatro.oms.backend.order.model.vo.PopVO;
import com.calvatro.project.base.IEntity;

public class SendLogisticsOrderResultDto implements IEntity {
    /**
     * This is a primitive boolean, so a result built with the no-argument constructor reads as
     * unsuccessful until setSuccess(true) is called.
     */
    private boolean success;
    private PopVO popVO;
    private O2OLogisticsCompanyEnum logisticCompanyEnum;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public PopVO getPopVO() {
        return popVO;
    }

    public void setPopVO(PopVO popVO) {
        this.popVO = popVO;
    }

    public O2OLogisticsCompanyEnum getLogisticCompanyEnum() {
        return logisticCompanyEnum;
    }

    public void setLogisticCompanyEnum(O2OLogisticsCompanyEnum logisticCompanyEnum) {
        this.logisticCompanyEnum = logisticCompanyEnum;
    }

    public SendLogisticsOrderResultDto() {
    }

    /**
     * The argument order is popVO, success, enum, which differs from the field declaration order,
     * so positional calls must follow this signature.
     */
    public SendLogisticsOrderResultDto(PopVO popVO, boolean success, O2OLogisticsCompanyEnum logisticCompanyEnum) {
        this.popVO = popVO;
        this.success = success;
        this.logisticCompanyEnum = logisticCompanyEnum;
    }
}
