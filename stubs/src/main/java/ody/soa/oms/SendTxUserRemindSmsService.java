// Stand-in for the order centre's SMS reminder SOA interface (implemented by this module's SendSmsService).
package ody.soa.oms;

import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.dto.SendSmsListDto;
import com.calvatro.soa.InputDTO;
import com.calvatro.third.sms.service.model.response.PushEventResponse;
import ody.soa.oms.request.SmsSendSubmitSuccessRequest;
import ody.soa.oms.request.SmsSendTXMsgRequest;

public interface SendTxUserRemindSmsService {
    PushEventResponse sendSmsList(SendSmsListDto dto);
    void sendTxSubmitOrderMessage(InputDTO<SmsSendSubmitSuccessRequest> inputDTO);
    void sendTxUserRemindMessage(SoPO so, String templateType);
    void sendRejectReturnMsg(SoPO soPO, SoReturnVO soReturnVo);
    void sendReturnsAmountRemindMessage(InputDTO<SmsSendTXMsgRequest> inputDTO);
}
