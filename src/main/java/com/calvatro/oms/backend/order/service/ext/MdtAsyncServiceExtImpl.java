/*
 * Builds MdtReturnOrderReqDTO requests from return work orders and sends them through the
 * mdtClient MdtClientService. handleMdtRefund filters the batch by the order's source and sync
 * flag. It then splits the batch into whole-order and partial refunds by comparing item
 * quantities, and calls handleMdtParam to fill one shared request before each refundPush or
 * partRefundPush. handleMdtParam resolves the reason text and looks up the order again to set the
 * source and, for RD returns, an audit deadline. Push failures are logged per work order, and
 * other exceptions are caught once and end the batch.
 */
package com.calvatro.oms.backend.order.service.ext;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.mdt.MdtReturnOrderItemReqDTO;
import com.calvatro.oms.backend.order.model.dto.mdt.MdtReturnOrderReqDTO;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.service.MdtClientService;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BasePO;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class MdtAsyncServiceExtImpl implements MdtAsyncServiceExt{

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource(name = "mdtClient")
    private MdtClientService mdtClientService;

    @Resource
    private ConfigManager configManager;

    @Resource
    private SoAutoConfigService soAutoConfigService;

    protected final Logger logger = LogUtils.getLogger(getClass());

    /**
     * Failures never reach the caller. Per-order push errors are logged in their own try blocks.
     * Any other exception, such as a null order sync flag or a work order without return items, is
     * logged by the outer catch and stops the rest of the batch.
     */
    @Override
    public void handleMdtRefund(List<SoReturnDTO> soReturnDTOList, String refundType, int refundStatus, Integer type) {

        try {
            logger.info("开始处理门店通异步请求{} refundType：{} refundStatus：{} type：{}",JSONObject.toJSONString(soReturnDTOList),refundType,refundStatus,type);

            // returnDTOS holds the work orders that pass the filter; they are then split between
            // returnDTOList (whole refund) and partReturnDTOList (partial refund).
            List<SoReturnDTO> returnDTOS = Lists.newArrayList();
            List<SoReturnDTO> returnDTOList = Lists.newArrayList();
            List<SoReturnDTO> partReturnDTOList = Lists.newArrayList();

            if (CollectionUtils.isNotEmpty(soReturnDTOList)){
                soReturnDTOList.forEach(soReturnDTO -> {
                    // A work order whose order code matches no order is skipped.
                    SoPO so = soMapper.get(new Q().excludeClassFields(BasePO.class).eq("orderCode",soReturnDTO.getOrderCode()).selectAll());
                    if (Objects.isNull(so)){
                        return;
                    }

                    // Only orders from a RETURN_O2O_MDT source with sync flag 1 go on. For any
                    // refundType other than apply, every such work order is pushed.
                    if (InitializedSoConstant.RETURN_O2O_MDT.contains(so.getSysSource()) && Objects.equals(so.getSyncFlag().intValue(),1)){
                        //申请时只推送未同步或申诉待审核的工单
                        if (StringUtils.isNotBlank(refundType) && Objects.equals(refundType,"apply")){
                            // The work order's sync flag is a String here, so both "0" and null
                            // count as not yet synced.
                            if (Objects.equals(soReturnDTO.getSyncFlag(),"0") || Objects.isNull(soReturnDTO.getSyncFlag())
                                    || ReturnConstant.RETURN_STATUS_TO_AUDIT_APPEAL.equals(soReturnDTO.getReturnStatus())){
                                returnDTOS.add(soReturnDTO);
                            }
                        }else {
                            returnDTOS.add(soReturnDTO);
                        }
                    }
                });
            }

            //判断该工单关联的明细是否是全部退款单
            if (CollectionUtils.isNotEmpty(returnDTOS)){
                returnDTOS.forEach(soReturnDTO -> {
                    // Sums the ordered quantities over all items of the order named by the first
                    // return item. Example: order items of 2 and 3 give 5. Returning 2 and 3 also
                    // gives 5, so the refund is whole; returning only 2 gives a partial refund.
                    int itemSum = soItemMapper.list(new Q().excludeClassFields(BasePO.class).eq("order_code", soReturnDTO.getReturnItems().get(0).getOrderCode()).selectAll())
                            .stream().mapToInt(soItemPO -> soItemPO.getProductItemNum().intValue()).sum();
                    int returnSum = soReturnDTO.getReturnItems().stream().mapToInt(soItem -> soItem.getReturnProductItemNum().intValue()).sum();
                    if (Objects.equals(itemSum,returnSum)){
                        returnDTOList.add(soReturnDTO);
                    }else {
                        partReturnDTOList.add(soReturnDTO);
                    }
                });
            }

            // One request object is reused for every work order, so fields set for an earlier
            // order (such as orderItemList) stay unless overwritten.
            MdtReturnOrderReqDTO mdtReturnOrderReqDTO = new MdtReturnOrderReqDTO();
            // Set once for the batch; handleMdtParam reads it back to decide whether the reject
            // reason mapping applies.
            mdtReturnOrderReqDTO.setRefundType(refundType);

            //全部退款数据处理
            if (CollectionUtils.isNotEmpty(returnDTOList)){
                returnDTOList.forEach(soReturnDTO -> {
                    handleMdtParam(mdtReturnOrderReqDTO,soReturnDTO,refundStatus);

                    try {
                        mdtClientService.refundPush(mdtReturnOrderReqDTO);
                    } catch (Exception e) {
                        e.printStackTrace();
                        logger.error("推送门店通整单退款接口异常,工单号{}",soReturnDTO.getRefundNo());
                    }
                });
            }

           //部分退处理
            if (CollectionUtils.isNotEmpty(partReturnDTOList)){
                partReturnDTOList.forEach(soReturnDTO -> {
                    List<MdtReturnOrderItemReqDTO> mdtReturnOrderItemReqDTOList = new ArrayList<>();
                    handleMdtParam(mdtReturnOrderReqDTO,soReturnDTO,refundStatus);
                    // Any non-null type marks the push as a partial refund; with a null type the
                    // caller's refundType is kept.
                    if (!(Objects.isNull(type))){
                        //部分退款
                        mdtReturnOrderReqDTO.setRefundType("part");
                    }

                    soReturnDTO.getReturnItems().forEach(soReturnItemDTO -> {
                        MdtReturnOrderItemReqDTO mdtReturnOrderItemReqDTO = new MdtReturnOrderItemReqDTO();
                        // A missing order item id is sent as an empty string.
                        mdtReturnOrderItemReqDTO.setTripartiteOrderItemId(Objects.isNull(soReturnItemDTO.getSoItemId()) ? "" : soReturnItemDTO.getSoItemId().toString());
                        mdtReturnOrderItemReqDTO.setItemName(soReturnItemDTO.getProductCname());
                        mdtReturnOrderItemReqDTO.setNums(soReturnItemDTO.getReturnProductItemNum().intValue());
                        mdtReturnOrderItemReqDTO.setPrice(soReturnItemDTO.getProductPriceSale());
                        mdtReturnOrderItemReqDTO.setReturnPrice(soReturnItemDTO.getApplyReturnAmount());
                        mdtReturnOrderItemReqDTOList.add(mdtReturnOrderItemReqDTO);
                    });
                    // A fresh item list is built for each partial work order and replaces the one
                    // set for the previous order.
                    mdtReturnOrderReqDTO.setOrderItemList(mdtReturnOrderItemReqDTOList);
                    // As in the whole-refund branch, a failed push is logged and the loop goes on
                    // with the next work order.
                    try {
                        mdtClientService.partRefundPush(mdtReturnOrderReqDTO);
                    } catch (Exception e) {
                        logger.error("推送门店通部分退款接口异常,工单号{}",soReturnDTO.getRefundNo(),e);
                    }
                });
            }

        } catch (Exception e){
            logger.error("调用门店通数据异常:{}",e.getMessage(),e);
        }
    }

    /**
     * Overwrites the request's order, reason, service type, status, time, amount, source,
     * deadline, operator and appeal fields from one work order. It queries the order again and
     * throws if the order is missing or its source does not map to a number.
     */
    public void handleMdtParam(MdtReturnOrderReqDTO mdtReturnOrderReqDTO, SoReturnDTO soReturnDTO, int refundStatus){

        String returnReson = "";
        // Reason text comes first from REASON_DETAIL_MAP, keyed by the return reason code.
        returnReson = InitializedSoConstant.REASON_DETAIL_MAP.get(soReturnDTO.getReturnReason());

        String category = "";
        // category is a fixed non-blank code, so the config lookup below runs whenever the map
        // gave no text.
        category = "RETURN_REASON_11";

        //公共配置
        if (StringUtils.isBlank(returnReson) && StringUtils.isNotBlank(category)){

            List<Code> codes = configManager.list("oms", category);
            logger.info("获取公共配置信息为{}", JSONObject.toJSONString(codes));

            // Takes the name of the first RETURN_REASON_11 entry whose code equals the return
            // reason.
            Optional<Code> codeName = codes.stream().filter(configCode -> configCode.getCode().equals(soReturnDTO.getReturnReason())).findFirst();

            if (codeName.isPresent()) {

                Code code = codeName.get();
                returnReson = code.getName();
            }else{
                logger.info("公共配置中无code{}",soReturnDTO.getReturnReason());
                returnReson = "其他";
            }
        }

        mdtReturnOrderReqDTO.setPlatformOrderId(soReturnDTO.getOrderCode());
        mdtReturnOrderReqDTO.setOrderCode(soReturnDTO.getOrderCode());
        mdtReturnOrderReqDTO.setPlatformRefundId(soReturnDTO.getReturnCode());

        // Reject requests take their reason from the refuse-reason code instead of the return
        // reason; a null refuse reason is treated like an unknown code.
        if (Objects.equals(mdtReturnOrderReqDTO.getRefundType(),"reject")){

            //拒单原因按编码映射
            String orderRefuseReason = soReturnDTO.getOrderRefuseReason();
            // Switching on a null String throws NullPointerException, so null is turned into the
            // empty string first.
            switch(Objects.isNull(orderRefuseReason) ? "" : orderRefuseReason) {

                case "11060":
                    mdtReturnOrderReqDTO.setReason("买家已签收");
                    break;
                case "11061":
                    mdtReturnOrderReqDTO.setReason("退回的商品影响二次销售");
                    break;
                case "11062":
                    mdtReturnOrderReqDTO.setReason("商品无问题，买家未举证");
                    break;
                case "11063":
                    mdtReturnOrderReqDTO.setReason("未收到买家退货");
                    break;
                case "11064":
                    mdtReturnOrderReqDTO.setReason("其他");
                    break;
                default:
                    // 未知编码按其他处理
                    mdtReturnOrderReqDTO.setReason("其他");
                    break;
            }
        }else{
            // Non-reject requests use the resolved text, or the raw reason code if that text is
            // still empty, for example when a matched config entry has an empty name.
            mdtReturnOrderReqDTO.setReason(StringUtils.isEmpty(returnReson) ? soReturnDTO.getReturnReason() : returnReson);
        }

        //退货
        if (soReturnDTO.getType() != null && soReturnDTO.getType().equals(ReturnConstant.RETURN_TYPE_RR)){
            // Any other type, null included, is sent as 1.
            mdtReturnOrderReqDTO.setServiceType(2);
        }else{
            //退款
            mdtReturnOrderReqDTO.setServiceType(1);
        }

        mdtReturnOrderReqDTO.setRefundStatus(refundStatus);
        // Times are epoch milliseconds; a missing apply time falls back to the current time.
        mdtReturnOrderReqDTO.setRefundTime(Objects.isNull(soReturnDTO.getApplyTime()) ? new Date().getTime() : soReturnDTO.getApplyTime().getTime());
        mdtReturnOrderReqDTO.setRefundAmount(soReturnDTO.getApplyReturnAmount());

        SoPO soPo = soMapper.get(new Q().eq("orderCode", soReturnDTO.getOrderCode()));
        // The order's sysSource is mapped through MdtSourceUtil and parsed as an integer. A null
        // order or a non-numeric value throws here, outside the push try blocks, so
        // handleMdtRefund's outer catch ends the batch.
        Integer sourceType = Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soPo.getSysSource()));
        logger.info("handleMdtParam--sourceType:{}", sourceType);
        mdtReturnOrderReqDTO.setSource(sourceType);

        //自动拒单时间
        if (Objects.equals(soReturnDTO.getType(),ReturnConstant.RETURN_TYPE_RD)){
            mdtReturnOrderReqDTO.setAuditDeadlineTime(getAutoRefuseConfigTime(soPo.getSysSource(),soPo.getOrderStatus()));
        }else{
            // Cleared explicitly because the request object is reused, so a deadline from an
            // earlier RD work order does not carry over.
            mdtReturnOrderReqDTO.setAuditDeadlineTime(null);
        }

        //操作人固定为superadmin
        mdtReturnOrderReqDTO.setOperator("superadmin");
        // A null appeal flag is sent as 0.
        mdtReturnOrderReqDTO.setIsAppeal(Objects.isNull(soReturnDTO.getIsAppeal()) ? 0 : soReturnDTO.getIsAppeal());
        mdtReturnOrderReqDTO.setCreateTime(new Date().getTime());
    }

    /**
     * Returns the auto-reject deadline in seconds, as configured minutes times 60; for example, 30
     * minutes gives 1800. Closed or signed orders use the signed minutes, and other orders use the
     * unsigned ones. It returns null for non-O2O channels, for CHANNEL_CODE_110102, or when no RD
     * config exists for the source. A non-numeric minutes value throws.
     */
    private Long getAutoRefuseConfigTime(String sysSource, Integer orderStatus){
        if(InitializedSoConstant.ALL_O2O_CHANNELS.contains(sysSource) && !sysSource.equals(InitializedSoConstant.CHANNEL_CODE_110102)) {
            //获取系统后台配置
            SoAutoConfigPO configPO = soAutoConfigService.getReturnRejectBySysSource(ReturnConstant.RETURN_TYPE_RD, sysSource);
            if (null != configPO) {
                if (Objects.equals(orderStatus, OrderStatus.CLOSED.code) || Objects.equals(orderStatus, OrderStatus.SIGNED.code)) {
                    return (Long.parseLong(configPO.getSignRejectMinutes())) * 60;
                } else {
                    return (Long.parseLong(configPO.getNotSignRejectMinutes())) * 60;
                }
            }
        }
        return null;
    }

}
