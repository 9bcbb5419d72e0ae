/*
 * Updates a DDJK order status through an injected UpdateOrderStatus and adapts its ObjectResult
 * reply into an OutputDTO carrying a DefaultResult. The request and the reply are each logged as
 * JSON, and the reply's code is copied onto both the wrapper and the payload.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.soa.annotation.SoaMethodRegister;

import javax.annotation.Resource;

import ody.soa.oms.DDJKOrderStatusService;
import ody.soa.oms.request.DefaultResult;
import ody.soa.oms.request.UpdateDDJKOrderStatusVO;

import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("ddjkOrderStatusService")
public class DDJKOrderStatusOptionImpl implements DDJKOrderStatusService {
    private static final Logger logger = LogUtils.getLogger(DDJKOrderStatusOptionImpl.class);
    @Resource
    private UpdateOrderStatus updateOrderStatus;

    /**
     * 更新DDJK订单状态，并将处理结果转换为 DefaultResult 返回
     */
    @SoaMethodRegister(ignoreDoc = true)
    public OutputDTO<DefaultResult> updateDDJKOrderStatus(InputDTO<UpdateDDJKOrderStatusVO> pram) {
        OutputDTO<DefaultResult> resp = new OutputDTO<>();
        logger.info("updateDDJKOrderStatus req:{}", JSONObject.toJSONString(pram));
        OutputDTO<ObjectResult> resut = updateOrderStatus.updateDDJKOrderStatus(pram);
        logger.info("updateDDJKOrderStatus rep:{}", JSONObject.toJSONString(resut));
        DefaultResult data = new DefaultResult();
        data.setCode(resut.getCode());
        resp.setCode(resut.getCode());
        // A code other than OK takes the failure branch; both branches read the reply's data, so
        // it must be non-null.
        if (!CodeEnum.OK.getCode().equals(resut.getCode())) {
            // On failure the message goes only to the wrapper's error text, leaving the payload
            // message unset.
            resp.setErrorMessage(resut.getData().getMessage());
            resp.setFlag(false);
        } else {
            data.setMessage(resut.getData().getMessage());
            resp.setSuccessMsg(resut.getData().getMessage());
        }
        // The payload is attached on both branches, so callers always receive the code.
        resp.setData(data);
        return resp;
    }

}
