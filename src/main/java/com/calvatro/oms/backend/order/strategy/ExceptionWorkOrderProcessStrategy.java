/*
 * Contract for exception work order strategies: one method performs the handling and the other
 * undoes it. Extending InitializingBean gives each Spring-managed implementation an
 * afterPropertiesSet hook that runs after injection.
 */
package com.calvatro.oms.backend.order.strategy;

import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;

import org.springframework.beans.factory.InitializingBean;

public interface ExceptionWorkOrderProcessStrategy extends InitializingBean {
    /**
     * @Description 执行异常工单处理
     */
    void doProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException;

    /**
     * @Description 撤销异常工单处理
     */
    void unDoProcess(ExceptionWorkOrderProcessDTO processDTO) throws OdyBusinessException;
}
