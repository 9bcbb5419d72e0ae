/*
 * Reacts to SoReturnPassedEvent by choosing between the audit-passed and goods-passed return flows
 * of SoReturnServiceExt, based on the type of the event's source.
 */
package com.calvatro.oms.backend.order.support.flow;

import com.calvatro.oms.backend.order.event.SoReturnPassedEvent;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.service.ext.SoReturnServiceExt;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * Starts the return flow once an approval (source SoReturnPO) or a goods check (source SoReturnDTO) is committed.
 */
@Component
public class SoReturnFlowListener {
    @Resource
    private SoReturnServiceExt soReturnServiceExt;

    @Async
    @TransactionalEventListener(fallbackExecution = true)
    public void onSoReturnPassed(SoReturnPassedEvent event) throws Exception {
        if (event.getSource() instanceof SoReturnPO) {
            SoReturnPO soReturn = (SoReturnPO) event.getSource();
            // The event data is copied into a new map, so adding orderCode does not change it.
            // orderCode is put last and so replaces any orderCode the event data already had.
            Map<String, Object> flowData = new HashMap<>();
            if (event.getData() != null) {
                flowData.putAll(event.getData());
            }
            flowData.put("orderCode", soReturn.getOrderCode());
            soReturnServiceExt.returnFlowOnAuditPassed(soReturn.getReturnCode(), soReturn.getIsPickUp(), flowData);
        } else {
            // Any source that is not a SoReturnPO is cast to SoReturnDTO, so another source type
            // fails here with ClassCastException.
            soReturnServiceExt.returnFlowOnGoodsPassed(((SoReturnDTO) event.getSource()).getReturnCode());
        }
    }
}
