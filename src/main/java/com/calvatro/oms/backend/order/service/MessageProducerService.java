/*
 * Declares overloaded message-center pushes. Each Async and non-Async pair has a form with and
 * without refundmentCode, and one more form takes a prepared OmsMsgCenterPushDTO.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.OmsMsgCenterPushDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;

public interface MessageProducerService {

    /**
     * SoPO, SoReturnPO and packageCode are passed side by side with the node and unique codes.
     */
    void omsMsgCenterPushAsync(String orderNodeCode, String uniqueCode, SoPO soPO, SoReturnPO soReturnPO, String packageCode);

    void omsMsgCenterPushAsync(String orderNodeCode, String uniqueCode, SoPO soPO, SoReturnPO soReturnPO, String packageCode, String refundmentCode);

    void omsMsgCenterPush(String orderNodeCode, String uniqueCode, SoPO soPO, SoReturnPO soReturnPO, String packageCode, String refundmentCode);

    void omsMsgCenterPush(String orderNodeCode, String uniqueCode, SoPO soPO, SoReturnPO soReturnPO, String packageCode);

    /**
     * This form takes everything in a single OmsMsgCenterPushDTO instead of separate arguments.
     */
    void omsMsgCenterPush(OmsMsgCenterPushDTO omsMsgCenterPushDTO);
}
