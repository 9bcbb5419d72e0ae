/*
 * Cancels the group-buy records of a failed order when rollBackMark has key 66. It uses the cached
 * CreateSoDTO, or loads and caches it under "input". It collects the child order codes, or the
 * parent's own code when there are no children, and sends one promotion-service cancel request per
 * code. The first failing call throws and ends the loop, so later codes are not cancelled.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.promotion.request.PatchGrouponCancelPatchGrouponDetailRequest;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
public class CreateSoRollbackGroupBuyFlow implements IFlowable {

    @Resource
    private SoCreateParamService soCreateParamService;
    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        //回滚拼团信息,调用促销接口
        Map<Integer, Object> rollBackMarkMap = (Map<Integer, Object>) ctx.get("rollBackMark");
        // If the context holds no rollBackMark, the map is null and containsKey throws
        // NullPointerException.
        boolean containsKey = rollBackMarkMap.containsKey(66);
        if (containsKey) {
            CreateSoDTO input = (CreateSoDTO) ctx.get("input");
            if (input == null) {
                input = soCreateParamService.getParams(ctx.getFlowCode());
                ctx.set("input", input);
            }
            List<String> orderCodes = Lists.newArrayList();
            // A parent code is used only without children. For example, parent P with children C1
            // and C2 gives [C1, C2], and P alone gives [P].
            if(CollectionUtils.isEmpty(input.getChildOrderList())){
                orderCodes.add(input.getOrderCode());
            }else for (CreateSoDTO item : input.getChildOrderList()) {
                orderCodes.add(item.getOrderCode());
            }
            if(CollectionUtils.isNotEmpty(orderCodes)){
                orderCodes.forEach(orderCode->{
                    PatchGrouponCancelPatchGrouponDetailRequest dto = new PatchGrouponCancelPatchGrouponDetailRequest();
                    dto.setOrderCode(orderCode);
                    try {
                        // The invoke result is discarded, so only an exception counts as failure
                        // here.
                        SoaSdk.invoke(new PatchGrouponCancelPatchGrouponDetailRequest().copyFrom(dto));
                        LogUtils.getLogger(this.getClass()).info("下单失败回滚-调用回滚拼团信息-调用成功");
                        // This return leaves only the current lambda call, and forEach continues
                        // with the next order code.
                        return;
                    } catch (SoaSdkException.SoaSdkResponseException e) {
                        LogUtils.getLogger(this.getClass()).error("下单失败回滚-调用回滚拼团信息-调用失败",e.getMessage());
                        // A FlowException thrown in this catch is not caught by the catch below,
                        // so response errors surface as SYSTEM 070162 and all other errors as
                        // OTHER 070163.
                        throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070162");
                    } catch (Exception e){
                        LogUtils.getLogger(this.getClass()).error("下单失败回滚-调用回滚拼团信息-调用接口报错",e.getMessage());
                        throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070163");
                    }
                });
            }
        }
    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_ROLLBACK_GROUP_BUY;
    }
}
