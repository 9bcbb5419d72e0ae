/*
 * Deducts the part of an order's amount that is paid from the user's account balance, and marks
 * the deduction for rollback if order creation fails later. onFlow skips everything unless the
 * order's share DTO holds a positive paid-by-account amount. It then gathers the items to report,
 * either from qualifying child orders or from the order itself. requestObj sends one subtract
 * request for the whole amount to the user account service. A non-null response puts rollback key
 * 2 into the output. A null response, or a BusinessException, records error ODY-1001-61-008 and
 * throws a FlowException.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.BusinessException;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoRebateDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.soa.facade.dto.user.AccountDTO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import ody.soa.SoaSdk;
import ody.soa.ouser.request.UserAccountProcessUserAccountRequest;
import ody.soa.ouser.response.UserAccountProcessUserAccountResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 下单使用佣金抵扣
 */
@Component
public class CreateSoCommissionFlow implements IFlowable {
    private Logger logger = LogUtils.getLogger(this.getClass());

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        CreateSoDTO input = ctx.get("input");
        CreateOrderOutput output = ctx.get("output");

        Long userId = input.getUserId();
        Long companyId = SessionHelper.getCompanyId();

        try {
            // 如果分摊佣金不为空需要执行佣金抵扣操作

            SoShareAmountDTO soShareAmountDTO = input.getSoShareAmountDTO();
            // A missing, zero or negative amount returns without calling the service and without
            // setting a rollback mark.
            if (soShareAmountDTO == null || soShareAmountDTO.getPmPaidByAccount() == null || soShareAmountDTO.getPmPaidByAccount().compareTo(BigDecimal.ZERO) <= 0) {
                return;
            }

            List<CreateSoItemDTO> list;
            // Only children whose own share DTO has a positive account amount contribute items.
            // The amount deducted still comes from the parent's share DTO, not from a sum over the
            // children.
            if (CollectionUtils.isNotEmpty(input.getChildOrderList())) {
                list = new ArrayList<>();
                input.getChildOrderList()
                        .stream()
                        .filter(o1 -> {
                            SoShareAmountDTO soShareAmountDTO1 = o1.getSoShareAmountDTO();
                            if (soShareAmountDTO1 == null || soShareAmountDTO1.getPmPaidByAccount() == null
                                    || soShareAmountDTO1.getPmPaidByAccount().compareTo(BigDecimal.ZERO) <= 0) {
                                return false;
                            }
                            return true;
                        })
                        .forEach(o1 -> {
                            list.addAll(o1.getOrderItemList());
                        });
            } else {
                list = input.getOrderItemList();
            }

            logger.info("处理分摊佣金支付，使用分摊佣金等信息 SoShareAmountDTO: " + JSON.toJSONString(input.getSoShareAmountDTO()));
            // The result is true exactly when the account service returned a non-null response.
            boolean isRollBack = requestObj(input, userId, companyId, list);
            logger.info("佣金支付处理结果：" + isRollBack);
            if (!isRollBack) {
                output.recordException("ODY-1001-61-008", "调用佣金服务失败，账户佣金余额不足");
                throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070175");
            } else {
                // Key 2 in the rollback mark tells the rollback handling that a commission
                // deduction was made for this order.
                output.getRollBackMark().put(2, "调用佣金成功，如果下单失败，需要回滚");
            }
        } catch (BusinessException ex) {
            output.recordException("ODY-1001-61-008", ex.getMessage());
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, ex, "070136");
        }
    }

    /**
     * Returns the rebate user id of the first rebate entry whose type equals REBATE_TYPE_2, or
     * null when there is no rebate list or no such entry.
     */
    private Long getAgentUserId(CreateSoDTO input) {
        if (input.getSoRebateDTOList()!=null){
            List<SoRebateDTO> soRebateDTOList = input.getSoRebateDTOList().stream().filter(o -> SoConstant.REBATE_TYPE_2.equals(o.getRebateType())).collect(Collectors.toList());
            if (soRebateDTOList!=null&&soRebateDTOList.size()>0){
                SoRebateDTO soRebateDTO = soRebateDTOList.get(0);
                Long rebateUserId = soRebateDTO.getRebateUserId();
                return rebateUserId;
            }
        }
        return null;
    }


    /**
     * Builds the process detail and the subtract request, sends it, and reports success only as "a
     * response came back".
     */
    private Boolean requestObj(CreateSoDTO userOrder, Long userId, Long companyId, List<CreateSoItemDTO> list) throws BusinessException {
        // 分摊佣金
        BigDecimal pmPaidByAccountTotal = userOrder.getSoShareAmountDTO().getPmPaidByAccount();

        JSONObject processDetail = new JSONObject();
        processDetail.put("orderCode", userOrder.getOrderCode());
        processDetail.put("pmPaidByAccountTotal", pmPaidByAccountTotal);
        processDetail.put("commissionOptionDesc", "下单，佣金抵扣");
        // Maps item id to that item's paid-by-account amount. Items without a share DTO are left
        // out. The same map instance is stored under "soItems", so entries added after the put
        // still appear in the detail. An empty list never sets the key.
        Map<Long, BigDecimal> map = new HashMap<>();
        for (CreateSoItemDTO createSoItemDTO : list) {
            processDetail.put("soItems", map);

            if (createSoItemDTO.getSoShareAmountDTO() != null) {
                BigDecimal pmPaidByAccount = createSoItemDTO.getSoShareAmountDTO().getPmPaidByAccount();
                map.put(createSoItemDTO.getId(), pmPaidByAccount);
            }
        }

        // 处理余额变更入参
        UserAccountProcessUserAccountRequest accountDTO = new UserAccountProcessUserAccountRequest();
        accountDTO.setEntityId(userId);
        accountDTO.setAmount(pmPaidByAccountTotal);
        // The amount goes out with the subtract process type, so the whole positive total is taken
        // from the user's balance.
        accountDTO.setProcessType(AccountDTO.PROCESS_TYPE_SUB);
        // A new random UUID is used on every call, so each invocation is sent with a distinct
        // identification.
        accountDTO.setUniqueIdentification(UUID.randomUUID().toString());
        accountDTO.setProcessDetail(processDetail);
        //调用佣金服务处理佣金
        if (logger.isDebugEnabled()) {
            logger.debug("调用佣金抵扣接口入参为:" + JsonUtils.objectToJsonString(accountDTO));
        }
        UserAccountProcessUserAccountResponse result = SoaSdk.invoke(new UserAccountProcessUserAccountRequest().copyFrom(accountDTO));
        // Only a null response counts as failure; the response content is not inspected.
        return result != null;
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_COMMISSION;
    }
}
