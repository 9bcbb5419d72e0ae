/*
 * When key 3 is present in the context's rollback-mark map, builds a points rollback message for
 * the failed order and sends it through the rejectGoodPointProducer MQ producer. The order is read
 * from context key "input", or loaded by flow code through SoCreateParamService and stored back so
 * later nodes reuse it. Items come from the child orders that used points, or from the order
 * itself when it has no children, and each item becomes one account detail carrying its own used
 * points. An empty item set stops the node with a validation FlowException before anything is
 * sent.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.alibaba.fastjson.JSON;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.soa.facade.dto.user.AccountDetailInputDTO;
import com.calvatro.oms.backend.order.soa.facade.dto.user.FlowDetailDTO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 下单失败流程：调用回滚积分
 *
 */
@Component
public class CreateSoRollbackIntegralFlow implements IFlowable {

    /**
     * Used only for the debug logs around the MQ send; the empty-items error goes through a logger
     * fetched on the spot.
     */
    private static final Logger logger = LogUtils.getLogger(CreateSoRollbackIntegralFlow.class);

    @Resource(name = "rejectGoodPointProducer")
    private Producer rejectGoodPointProducer;

    @Resource
    private SoCreateParamService soCreateParamService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {

        //调用回滚积分
        Map<Integer, String> rollBackMark = (Map<Integer, String>) ctx.get("rollBackMark");
        // Only the presence of key 3 decides whether points are rolled back; the mapped value is
        // never read.
        boolean containsKey = rollBackMark.containsKey(3);
        if (containsKey) {
            CreateSoDTO createSoDTO = (CreateSoDTO)ctx.get("input");
            // Storing the loaded order back under "input" lets other rollback nodes in the same
            // flow skip the reload.
            if(createSoDTO == null){
                createSoDTO = soCreateParamService.getParams(ctx.getFlowCode());
                ctx.set("input",createSoDTO);
            }

            FlowDetailDTO dto = new FlowDetailDTO();
            dto.setUserId(createSoDTO.getUserId()); // 进行返回赠送积分的用户ID
            dto.setCompanyId(createSoDTO.getCompanyId());
            // 进行返回赠送积分的订单号
            dto.setOrderNo(createSoDTO.getOrderCode());
            // The header amount is the order-level used points cut to int by intValue, for example
            // 150 points gives 150; it stays null when the share-amount object or its points are
            // missing.
            if (createSoDTO.getSoShareAmountDTO() != null) {
                dto.setAmount(createSoDTO.getSoShareAmountDTO().getPmUsedPoints()==null?null:createSoDTO.getSoShareAmountDTO().getPmUsedPoints().intValue());
            } else {
                dto.setAmount(null);
            }

            // The transaction time is the moment the message is built, not the order time.
            dto.setAmountTransTime(new Date());
            dto.setActionType(99); // 操作类型

            // 有子订单时只回滚使用了积分的子订单商品
            boolean masterOrder = CollectionUtils.isNotEmpty(createSoDTO.getChildOrderList());
            // For a master order, soItems collects items only from children whose used points are
            // above zero; children with 0 or 20 points give nothing and everything respectively.
            List<CreateSoItemDTO> soItems = new ArrayList<>();
            if(masterOrder){
                for (CreateSoDTO childrenSo : createSoDTO.getChildOrderList()) {
                    if(childrenSo.getSoShareAmountDTO()!=null&&childrenSo.getSoShareAmountDTO().getPmUsedPoints()!=null
                            &&new BigDecimal(childrenSo.getSoShareAmountDTO().getPmUsedPoints()).compareTo(BigDecimal.ZERO) > 0){
                        // A child's items are all added together once its order-level points pass
                        // the check, whatever each item's own points are.
                        soItems.addAll(childrenSo.getOrderItemList());
                    }
                }
            }else {
                // Without children the order's own item list is used directly; the loop below only
                // reads it.
                soItems = createSoDTO.getOrderItemList();
            }
            // 校验商品是否为空
            if (CollectionUtils.isEmpty(soItems)) {
                // Also reached when every child of a master order used no points, so a message
                // with no details is never sent.
                LogUtils.getLogger(getClass()).error("下单失败回滚-调用回滚积分-商品为空");
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE,"070153");
            }

            List<AccountDetailInputDTO> accountDetailInputDTOs = new ArrayList<>();
            // 设定商品信息
            for (CreateSoItemDTO soItem : soItems) {
                AccountDetailInputDTO detail = new AccountDetailInputDTO();
                detail.setOrderNo(soItem.getOrderCode()); // 进行返回的订单号
                detail.setProductId(soItem.getMpId()); // 商品ID
                detail.setProductCount(soItem.getProductItemNum()); // 商品数量
                // Each detail returns the points that item itself used, with a null value sent as
                // 0.
                detail.setAmountTrans(Optional.ofNullable(soItem.getSoShareAmountDTO().getPmUsedPoints()).orElse(0L));//按用户的消费积分退回
                accountDetailInputDTOs.add(detail);
            }

            dto.setListDetail(accountDetailInputDTOs);
            if (logger.isDebugEnabled()) {
                logger.debug(String
                        .format("发送回滚积分MQ消息开始：%s", JSON.toJSONString(dto)));
            }

            // The returned string is used only for the debug log that follows.
            String msg = rejectGoodPointProducer.sendMessage(dto, ProtocolType.JSON);
            if (logger.isDebugEnabled()) {
                logger.debug(String
                        .format("发送回滚积分MQ消息结束：%s", JSON.toJSONString(msg)));
            }
        }
    }

    @Override
    public FlowNode getNode() {
        // Identifies this step to the flow framework.
        return FlowNode.CREATE_SO_ROLLBACK_INTEGRAL;
    }

}
