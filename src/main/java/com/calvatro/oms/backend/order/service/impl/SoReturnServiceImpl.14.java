package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemServiceMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemServicePO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundAgreePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundRejectPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.ext.MdtAsyncServiceExt;
import com.calvatro.oms.backend.order.util.OmsOrderHelper;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.odts.response.PopResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnMapper mapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private PageInfoManager pageInfoManager;

    @Autowired
    private PopClientServiceImpl popClientService;

    @Resource
    private SoItemServiceMapper soItemServiceMapper;

    @Resource
    private MdtAsyncServiceExt mdtAsyncServiceExt;

    /**
     * For each return, allowModificationType is set to the other two of RR, RD and RE. Any types
     * listed under excludeReturnType in the excludeReturnTypeConfig for that order are removed.
     * Returns of any other type get an empty list, and returns whose order is not found get no
     * value at all.
     */
    @Override
    public List<SoReturnVO> list(QueryArgs args) {
        List<SoReturnVO> list = super.list(args);
        Set<String> orderCodes = list.stream().map(SoReturnVO::getOrderCode).collect(Collectors.toSet());
        if (CollectionUtils.isNotEmpty(orderCodes)) {
            // If several orders share one orderCode, the last one listed wins.
            Map<String, SoPO> soPoMap = soMapper.list(new Q().in("orderCode", orderCodes)).stream().collect(Collectors.toMap(SoPO::getOrderCode, Function.identity(), (v1, v2)->v2));
            String excludeReturnTypeConfig = pageInfoManager.getStringByKey("excludeReturnTypeConfig");
            for (SoReturnVO soReturnVO : list) {
                SoPO so = soPoMap.get(soReturnVO.getOrderCode());
                if (so != null) {
                    Set<Integer> excludeReturnTypeSet = OmsOrderHelper.getFilterResult(excludeReturnTypeConfig, so, "excludeReturnType", Integer.class);
                    List<Integer> exchangeTypeList = Lists.newArrayList();
                    if (soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR)) {
                        exchangeTypeList = Arrays.asList(ReturnConstant.RETURN_TYPE_RD, ReturnConstant.RETURN_TYPE_RE);
                    } else if (soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RD)) {
                        exchangeTypeList = Arrays.asList(ReturnConstant.RETURN_TYPE_RR, ReturnConstant.RETURN_TYPE_RE);
                    } else if (soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RE)) {
                        exchangeTypeList = Arrays.asList(ReturnConstant.RETURN_TYPE_RR, ReturnConstant.RETURN_TYPE_RD);
                    }
                    if (CollectionUtils.isNotEmpty(excludeReturnTypeSet)) {
                        soReturnVO.setAllowModificationType(Lists.newArrayList(CollectionUtils.removeAll(exchangeTypeList, excludeReturnTypeSet)));
                    } else {
                        soReturnVO.setAllowModificationType(exchangeTypeList);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public List<SoReturnPO> getSoReturnByParam(SoReturnVO soReturnVo) {
        // Only these columns are loaded, so other fields of the returned POs stay empty.
        QueryParam q = new Q().selects(new String[]{"id", "applyReturnAmount", "orderCode", "parentOrderCode", "returnStatus", "type", "sysSource", "consigneeCreateTime", "outReturnCode", "actualReturnAmount", "source"})
                .eq("type", soReturnVo.getType())
                .eq("returnStatus", soReturnVo.getReturnStatus());
        return listPO(q);
    }

    @Override
    public Integer getSoReturnByParamCount(SoReturnVO soReturnVo) {
        // The selected columns do not affect the count; only type and returnStatus filter it.
        QueryParam q = new Q().selects(new String[]{"id", "applyReturnAmount", "orderCode", "parentOrderCode", "returnStatus", "type", "sysSource", "consigneeCreateTime", "outReturnCode"})
                .eq("type", soReturnVo.getType())
                .eq("returnStatus", soReturnVo.getReturnStatus());
        return mapper.count(q);
    }

    @Override
    public SoPO getSoPO(String orderCode) {
        // Only these columns are loaded; other SoPO fields stay empty.
        QueryParam query = new Q(new String[]{"orderCode", "orderStatus", "sysSource", "orderReceiveDate", "orderPaymentType", "orderPaymentStatus", "isLeaf", "orderType", "orderSource"})
                .eq("orderCode", orderCode);
        SoPO soPO = getSoMapper().get(query);
        return soPO;
    }

    /**
     * Throws 782000 when the order has fewer service records than returned items of type 37. Only
     * the counts are compared; records are not matched to item ids. Duplicate item ids are counted
     * once because they are collected as map keys.
     */
    void checkServiceOrder(SoReturnDTO soReturnDTO) {
        List<SoReturnItemDTO> returnItems = soReturnDTO.getReturnItems();
        Map<Long, Long> map = new HashMap<>();
        for (SoReturnItemDTO soReturnItemDTO : returnItems) {
            map.put(soReturnItemDTO.getId(), soReturnItemDTO.getId());
        }
        // An empty list of return items needs no check.
        if (map.size() == 0) {
            return;
        }
        // 获取子单详情
        QueryParam q = new Q(new String[]{"id", "orderCode", "type"})
                .in("id", map.keySet());
        List<SoItemPO> soItems = soItemMapper.list(q);
        if (CollectionUtils.isNotEmpty(soItems)) {
            List<Long> soItemIdList = soItems.stream().filter(x -> x.getType() != null && x.getType().equals(37)).map(BaseEntity::getId).collect(Collectors.toList());
            // 类型为37的商品须有对应的服务记录
            if (CollectionUtils.isNotEmpty(soItemIdList)) {
                QueryParam serviceQuery = new Q(new String[]{"id"}).eq("orderCode", soReturnDTO.getOrderCode());
                List<SoItemServicePO> soItemServiceList = soItemServiceMapper.list(serviceQuery);
                if (CollectionUtils.isEmpty(soItemServiceList) || soItemServiceList.size() < soItemIdList.size()) {
                    throw OdyExceptionFactory.businessException("782000");
                }
            }
        }
    }

    /**
     * 按售后状态分发处理：
     * 4010审核通过 4020审核不通过 4040验货通过 4041验货不通过
     */
    @Override
    public boolean afterSalesDistribute(AuditReturnApplyRequestDTO dto) throws Exception {
        // Any status other than the four below returns false without doing anything. The two
        // inspection cases return true whenever checkGoodsWithTx does not throw.
        boolean auditStatus = false;
        switch (dto.getReturnStatus()) {
            case 4010:
                // The status is cleared before the audit-pass call, so 4010 is not carried into
                // it.
                dto.setReturnStatus(null);
                auditStatus = this.auditPassWithTx(dto, 1);
                break;
            case 4020:
                auditStatus = this.auditReturnApplyNotPassWithTx(dto, 1);
                break;
            case 4040:
                // An inspection result of 1 means passed; 0 below means not passed.
                dto.setInspectionResult(1);
                this.checkGoodsWithTx(dto);
                auditStatus = true;
                break;
            case 4041:
                dto.setInspectionResult(0);
                this.checkGoodsWithTx(dto);
                auditStatus = true;
                break;
        }
        return auditStatus;
    }

    @Override
    public Integer updateFieldsWithTx(UpdateFieldParam ufp) {
        return mapper.updateField(ufp);
    }

    /**
     * Totals the applied amount of MAYI-channel returns that are not deleted and not closed,
     * completed or audit-rejected. The total is rounded HALF_UP to 2 decimals after each addition.
     * For example, 10.004 + 5.003 gives 10.00 first and then 15.00.
     */
    @Override
    public Map<String, Object> splitInfo(String orderCode, String sysSource) {
        List<Object> objects = Lists.newArrayList();
        objects.add(ReturnConstant.RETURN_STATUS_CLOSED);
        objects.add(ReturnConstant.RETURN_STATUS_COMPLETED);
        objects.add(ReturnConstant.RETURN_STATUS_AUDIT_REJECT);
        List<SoReturnPO> returnPOList = mapper.list(new QueryParam(new String[]{"orderCode", "returnCode", "applyReturnAmount"})
                .eq("orderCode", orderCode)
                .in("sysSource", InitializedSoConstant.MAYI_CHANNELS)
                .eq("isDeleted", 0)
                .notIn("returnStatus", objects));
        BigDecimal totalApplyAmount = BigDecimal.ZERO;
        List<String> returnCodeList = new ArrayList<>();
        for (SoReturnPO po : returnPOList) {
            totalApplyAmount = totalApplyAmount.add(po.getApplyReturnAmount()).setScale(2, RoundingMode.HALF_UP);
            returnCodeList.add(po.getReturnCode());
        }
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("totalApplyAmount", totalApplyAmount);
        resMap.put("returnCodeList", returnCodeList);
        return resMap;
    }

    /**
     * The items are copied to DTOs by a JSON round trip, so only fields with matching names carry
     * over. Any failure is only logged, so a failed sync never undoes the caller's work.
     */
    private void afterSalesToPushMdt(SoReturnPO soReturn, List<SoReturnItemPO> soReturnItems) {
        try {
            SoReturnDTO soReturnDTO = new SoReturnDTO();
            BeanUtils.copyProperties(soReturn, soReturnDTO);
            String soReturnItemsJson = JSON.toJSONString(soReturnItems);
            List<SoReturnItemDTO> soReturnItemDTOS = JSON.parseArray(soReturnItemsJson, SoReturnItemDTO.class);
            soReturnDTO.setReturnItems(soReturnItemDTOS);
            mdtAsyncServiceExt.handleMdtRefund(Lists.newArrayList(soReturnDTO), "agree", 2,null);
        } catch (Exception e) {
            logger.error("中台售后状态同步门店通失败 error:", e);
        }
    }


    /**
     * Reports an inspection result to POP, but only for returns whose sysSource is in
     * THIRD_RETURN_POP. A pass with a non-zero status or non-"0" code from POP resets the return
     * to RETURN_STATUS_TO_CHECK, saves it, then throws 232006. On success the return may be
     * completed locally.
     */
    private void checkGoodsStatusToPOP(SoReturnPO soReturn) throws Exception {
        if (InitializedSoConstant.THIRD_RETURN_POP.contains(soReturn.getSysSource())) {
            SoPO so = soMapper.get(new Q().eq("orderCode", soReturn.getOrderCode()));
            // MAYI-channel orders that lack either serBizNo or serProdNo are not reported to POP
            // at all, and the return status is left as it is.
            if (InitializedSoConstant.MAYI_CHANNELS.contains(so.getSysSource()) && (StringUtils.isBlank(so.getSerBizNo()) || StringUtils.isBlank(so.getSerProdNo()))) {
                return;
            }
            if (ReturnConstant.RETURN_STATUS_CHECK_PASS.equals(soReturn.getReturnStatus())) {
                OrderRefundAgreePO refundAgreePO = new OrderRefundAgreePO();
                refundAgreePO.setPlatformRefundId(soReturn.getOutReturnCode());
                refundAgreePO.setPlatformOrderId(soReturn.getOutOrderCode());
                refundAgreePO.setReason(null == soReturn.getAuditReason() ? "验货通过" : soReturn.getAuditReason());
                refundAgreePO.setSerBizNo(so.getSerBizNo());
                refundAgreePO.setSerProdNo(so.getSerProdNo());
                refundAgreePO.setServiceType(4);
                refundAgreePO.setRemark(refundAgreePO.getReason());
                refundAgreePO.setCheckUserName(soReturn.getAuditUserName());
                refundAgreePO.setRefundAmount(soReturn.getActualReturnAmount() == null ? null : soReturn.getActualReturnAmount().toString());
                // Only these two channels receive the operation time and the reverse tracking
                // number.
                if (Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210010) || Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_PDD_DF)) {
                    refundAgreePO.setOperateTime(new Date().getTime());
                    refundAgreePO.setReverseTrackingNumber(soReturn.getCourierNumber());
                }
                refundAgreePO.setReturnCode(soReturn.getReturnCode());
                refundAgreePO.setOutUserId(so.getThirdUserId());
                refundAgreePO.setIsReturnFreight("1".equals(soReturn.getIsReturnFreight()) ? 1 : 0);
                refundAgreePO.setIsCompleted(Objects.equals(so.getOrderStatus(), OrderStatus.COMPLETED.getCode()) ? 1 : 0);
                refundAgreePO.setSource(soReturn.getSource());
                PopResponse popResponse = popClientService.refundAgree(refundAgreePO, so.getSysSource(), soReturn.getOrderCode(), SoConstant.POP_ACTION_TYPE_REFUND_SUCCESS, Objects.isNull(so.getStoreId())?"":so.getStoreId().toString());
                logger.info("售后验货通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturn.getOutReturnCode());
                // Both checks must succeed: status must be integer 0 and code must be the string
                // "0". The status is saved as TO_CHECK before throwing so the return can be
                // inspected again.
                if (!Objects.equals(0, popResponse.getStatus()) || !Objects.equals("0", popResponse.getCode())) {
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_CHECK);
                    updateWithTx(soReturn);
                    throw OdyExceptionFactory.businessException("232006", StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());
                }
                // 非免退款渠道才更新退款状态并完成售后
                if (!InitializedSoConstant.OUT_NON_PAYMENT_CHANNELS.contains(soReturn.getSysSource())) {
                    logger.info("第三个改变refoundStatus" + JSONObject.toJSONString(soReturn));
                    soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
                    soReturn.setRefundTime(new Date());
                    updateWithTx(soReturn);
                    tryCloseSoItemFromCompleteAftersaleWithTx(soReturn.getId());
                    // 判断是否要更新订单状态
                    tryUpdateOrderStatus(soReturn);
                }
            }
            if (ReturnConstant.RETURN_STATUS_CHECK_REJECT.equals(soReturn.getReturnStatus())) {
                OrderRefundRejectPO refundRejectPO = new OrderRefundRejectPO();
                refundRejectPO.setPlatformRefundId(soReturn.getOutReturnCode());
                refundRejectPO.setPlatformOrderId(soReturn.getOutOrderCode());
                refundRejectPO.setReason("其他");
                refundRejectPO.setSerBizNo(so.getSerBizNo());
                refundRejectPO.setSerProdNo(so.getSerProdNo());
                // Service type 5 marks a rejection; the agree request above uses 4. The reason
                // sent is always the fixed value "其他", while the audit reason goes in the remark.
                refundRejectPO.setServiceType(5);
                refundRejectPO.setCheckUserName(soReturn.getAuditUserName());
                refundRejectPO.setRemark(soReturn.getAuditReason());
                PopResponse popResponse = popClientService.refundReject(refundRejectPO, so.getSysSource(), soReturn.getOrderCode(), SoConstant.POP_ACTION_TYPE_REFUND_FAILED, Objects.isNull(so.getStoreId())?"":so.getStoreId().toString(),null);
                logger.info("售后不通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturn.getOutReturnCode());
                if (!Objects.equals(0, popResponse.getStatus()) || !Objects.equals("0", popResponse.getCode())) {
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_CHECK);
                    updateWithTx(soReturn);
                    throw OdyExceptionFactory.businessException("232006", StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());
                } else {
                    logger.info("调用验货不通过同步pop成功");
                }
            }
        }
    }

    /**
     * Sums the returned quantities over all COMPLETED returns of the order and compares the total
     * with the ordered quantity. Only an exact match changes the order status. For example,
     * ordered 3 with returns of 1 and 2 gives 3, so the status changes; a returned total of 2
     * leaves it unchanged.
     */
    @Override
    public void tryUpdateOrderStatus(SoReturnPO soReturn) throws Exception {
        // 以下渠道售后完成不改变订单状态
        if (InitializedSoConstant.RETURN_PASS_NOT_CHANGE_ORDER_STATUS.contains(soReturn.getSysSource())) {
            logger.info("售后已完成不改变订单状态，订单号：{}，售后单号：{}", soReturn.getOrderCode(), soReturn.getReturnCode());
            return;
        }
        EntityQueryParam q = new EQ(SoReturnItemPO.class, "sri").selects("returnProductItemNum", "soItemId")
                .eq("orderCode", soReturn.getOrderCode())
                .join(new EQ(SoReturnPO.class, "sr").eq("orderCode", soReturn.getOrderCode()).eq("returnStatus", ReturnConstant.RETURN_STATUS_COMPLETED)).on("returnId", "id").get();
        List<SoReturnItemPO> soReturnItemPOList = soReturnItemService.listPO(q);
        List<SoItemVO> soItemVOList = soItemService.list(new Q().eq("orderCode", soReturn.getOrderCode()).selectAll());
        // With no completed return items, the order status is never touched.
        if (CollectionUtils.isNotEmpty(soReturnItemPOList)) {
            logger.info("已经退款完毕的工单商品list为{}", JSONObject.toJSONString(soReturnItemPOList));
            BigDecimal num = soReturnItemPOList.stream()
                    .map(soReturnItemPO -> soReturnItemPO.getReturnProductItemNum())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal orderItemNum = soItemVOList.stream().map(soItemVO -> soItemVO.getProductItemNum())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            // compareTo ignores scale, so 3.00 and 3 count as equal. Channels in
            // RETURN_PASS_SO_ORDER_STATUS get CLOSED instead of COMPLETED.
            if (num.compareTo(orderItemNum) == 0 && !InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soReturn.getSysSource())) {
                //商品已全部退完，订单状态改为已完成
                orderStatusService.updateByCodesWithTx(OrderStatus.COMPLETED, soReturn.getOrderCode());
            } else if (num.compareTo(orderItemNum) == 0 && InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soReturn.getSysSource())) {
                orderStatusService.updateByCodesWithTx(OrderStatus.CLOSED, soReturn.getOrderCode());
            }
        }
    }


}
