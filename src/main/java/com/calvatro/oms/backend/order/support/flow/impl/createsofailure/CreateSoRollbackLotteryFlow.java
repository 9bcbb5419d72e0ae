/*
 * When key 41 is present in the context's rollback-mark map, cancels the lottery draws tied to the
 * failed order through one SOA call. The order comes from context key "input", or is loaded by
 * flow code and cached back there. Draw entries are taken from items bought with buy type
 * ORDER_ITEM_BUY_TYPE_3, from the order itself or from each child order, and nothing is sent when
 * none match. A response exception becomes a SYSTEM FlowException and any other failure an OTHER
 * one.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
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
import ody.soa.promotion.request.LotteryCancelLotterySORequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.curator.shaded.com.google.common.base.Objects;
import org.springframework.stereotype.Component;

/**
 * 下单失败流程：调用回滚抽奖信息
 *
 */
@Component
public class CreateSoRollbackLotteryFlow implements IFlowable {
    @Resource
    private SoCreateParamService soCreateParamService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        CreateSoDTO createSoDTO = null;


        // The map's values are never read here; only whether key 41 exists.
        Map<Integer, Object> rollBackMarkMap = (Map<Integer, Object>) ctx.get("rollBackMark");
        boolean containsKey = rollBackMarkMap.containsKey(41);
        if (containsKey) {
            createSoDTO = (CreateSoDTO)ctx.get("input");
            if(createSoDTO == null){
                createSoDTO = soCreateParamService.getParams(ctx.getFlowCode());
                ctx.set("input",createSoDTO);
            }
            // One list gathers entries from every order, so all draws are cancelled in a single
            // request.
            List<LotteryCancelLotterySORequest.LotterySODTO> paras = Lists.newArrayList();
            // 循环所有的SO订单
            if(CollectionUtils.isEmpty(createSoDTO.getChildOrderList())){
                // Child orders, when present, replace the parent's own items, so the parent's item
                // list is not scanned in that case.
                getSoaDtoList(createSoDTO.getOrderCode(),createSoDTO.getOrderItemList(),paras);

            } else {
                for(CreateSoDTO item : createSoDTO.getChildOrderList()){

                    // Each child's own order code goes into its entries, for example two lottery
                    // items in child C1 give two entries coded C1.
                    getSoaDtoList(item.getOrderCode(),item.getOrderItemList(),paras);
                }
            }


            // With no lottery items the remote call is skipped and the node ends quietly.
            if (CollectionUtils.isNotEmpty(paras)) {
                // 将paras数据设置进去
                LotteryCancelLotterySORequest lotterySOInputDTO = new LotteryCancelLotterySORequest();
                lotterySOInputDTO.setLotterySODTOList(paras);

                //调用gateway
                try {
                    // The request is filled first and then copied into a fresh request object, and
                    // only that copy is invoked.
                    SoaSdk.invoke(new LotteryCancelLotterySORequest().copyFrom(lotterySOInputDTO));
                    LogUtils.getLogger(getClass()).info("下单失败回滚-调用回滚抽奖信息-调用成功");
                } catch (SoaSdkException.SoaSdkResponseException e) {
                    LogUtils.getLogger(getClass()).error("调用返回出错，下单失败回滚-调用回滚抽奖信息-调用接口报错",e.getMessage());
                    throw new FlowException(SoErrorErrorTypeEnum.SYSTEM,"070146");
                } catch (Exception e) {
                    LogUtils.getLogger(getClass()).error("其他异常，下单失败回滚-调用回滚抽奖信息-调用接口报错",e.getMessage());
                    throw new FlowException(SoErrorErrorTypeEnum.OTHER,"070147");
                }
            }
        }
    }

    /**
     * 设置数据
     */
    private void getSoaDtoList(String orderCode,List<CreateSoItemDTO> list,List<LotteryCancelLotterySORequest.LotterySODTO> paras) throws Exception {
        // A null or empty item list adds nothing.
        if (CollectionUtils.isNotEmpty(list)) {
            for (CreateSoItemDTO item : list) {
                Integer type = item.getBuyType();
                // Only lottery-bought items count; each one adds an entry whose draw record id is
                // the item's main activity id.
                if (type != null && Objects.equal(type, OrderDict.ORDER_ITEM_BUY_TYPE_3)) {
                    LotteryCancelLotterySORequest.LotterySODTO lotterySODTO = new LotteryCancelLotterySORequest.LotterySODTO();
                    lotterySODTO.setDrawRecordId(item.getMainActivityId());
                    lotterySODTO.setOrderCode(orderCode);
                    paras.add(lotterySODTO);
                }
            }
        }
    }


    @Override
    public FlowNode getNode() {
        // Identifies this step to the flow framework.
        return FlowNode.CREATE_SO_ROLLBACK_LOTTERY;
    }

}
