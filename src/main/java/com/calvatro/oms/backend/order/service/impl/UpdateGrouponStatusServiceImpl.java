/*
 * Reports a groupon order's payment to the promotion service and writes the group state it returns
 * back onto local orders. It also closes and cancels orders when a group-result notification
 * reports failure. syncPromotionPaymentStatusWithTx takes the order code from the input data and
 * lists its items, then builds a request with transferToPromotionInputDTO and calls
 * PromotionFacade. It maps the returned creation status to a stored promotion status and a result
 * code. For status 3 it also builds a notification with transferPoolingDTO, marks every order the
 * response lists with status 1002, and returns the codes now holding that status.
 * syncGroupResultWithTx acts only on a notification whose status is 1003 and whose type is 1.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.UpdateGrouponStatusService;
import com.calvatro.oms.backend.order.soa.facade.promotion.PromotionFacade;
import com.calvatro.oms.backend.order.soa.model.dto.PoolingResultDTO;
import com.calvatro.oms.backend.order.soa.model.dto.PromotionNotifyInputDTO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.soa.CommonInputDTO;
import com.calvatro.util.BeanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.promotion.request.PatchGrouponUpdatePatchGrouponPaymentStatusRequest;
import ody.soa.promotion.response.PatchGrouponUpdatePatchGrouponPaymentStatusResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class UpdateGrouponStatusServiceImpl implements UpdateGrouponStatusService {
    private static final Logger logger = LogUtils.getLogger(UpdateGrouponStatusServiceImpl.class);

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoService soService;

    /**
     * The caller gets a PoolingResultDTO with no code set when the promotion call fails or returns
     * null, or when the creation status is anything but 1, 2 or 3. Statuses 1 and 2 update only
     * the caller's order, while 3 also updates the other orders in the group.
     */
    @Override
    public PoolingResultDTO syncPromotionPaymentStatusWithTx(CommonInputDTO<String> inputDTO, SoPO soPO) throws Exception {
        PoolingResultDTO poolingResultDTO = new PoolingResultDTO();
        String orderCode = inputDTO.getData();
        List<SoItemPO> soItemPOs = soItemService.listPO(new Q().eq("orderCode", orderCode));
        // Long.valueOf on the order's source code runs here, outside the try below, so a null or
        // non-numeric source code throws NumberFormatException straight to the caller.
        PatchGrouponUpdatePatchGrouponPaymentStatusRequest patchGrouponSoInputDTO = transferToPromotionInputDTO(soPO, soItemPOs);
        PatchGrouponUpdatePatchGrouponPaymentStatusResponse patchGrouponSoOutputDTO = null;
        try {
            // A failed call is logged and swallowed, which leaves the response null, so the check
            // below returns the empty result instead of throwing.
            patchGrouponSoOutputDTO = PromotionFacade.syncPromotionPoolingStatus(patchGrouponSoInputDTO);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("调用促销接口PatchGrouponWrite.updatePatchGrouponPaymentStatus出错,错误信息:{}", e.getMessage(), e);
        }
        if (patchGrouponSoOutputDTO == null) {
            return poolingResultDTO;
        }
        PatchGrouponUpdatePatchGrouponPaymentStatusResponse grouponSoOutputDTO = patchGrouponSoOutputDTO;
        if (grouponSoOutputDTO != null) {
            if (grouponSoOutputDTO.getPatchGrouponCreationStatus() == 1) {
                // The instance id returned by the promotion service is written into sourceCode, so
                // afterwards the order holds the instance the service reports rather than the one
                // sent in the request.
                updateOrderWithPoolingStatusByOrderCodeWithTx(orderCode, 1006, grouponSoOutputDTO.getPatchGrouponInstID());
                poolingResultDTO.setCode(OrderDict.SYNC_PAYMENT_STATUS_RESULT_0);
                return poolingResultDTO;
            } else if (grouponSoOutputDTO.getPatchGrouponCreationStatus() == 2) {
                updateOrderWithPoolingStatusByOrderCodeWithTx(orderCode, 1005, grouponSoOutputDTO.getPatchGrouponInstID());
                poolingResultDTO.setCode(OrderDict.SYNC_PAYMENT_STATUS_RESULT_1);
                return poolingResultDTO;
            } else if (grouponSoOutputDTO.getPatchGrouponCreationStatus() == 3) {
                updateOrderWithPoolingStatusByOrderCodeWithTx(orderCode, 1006, grouponSoOutputDTO.getPatchGrouponInstID());
                // The notification carries the order codes from the response, not just the
                // caller's order, so syncOrderGroupResultWithTx gives each listed order status
                // 1002 and the same instance id.
                CommonInputDTO<PromotionNotifyInputDTO> poolingInputDto = transferPoolingDTO(inputDTO, soPO, grouponSoOutputDTO.getOrderCodes(), grouponSoOutputDTO.getPatchGrouponInstID());
                syncOrderGroupResultWithTx(poolingInputDto);
                poolingResultDTO.setCode(OrderDict.SYNC_PAYMENT_STATUS_RESULT_2);
                // This query runs after the update above, so the returned list includes the orders
                // just set to 1002 whose order source matches, plus any that already held that
                // status for the same source code.
                poolingResultDTO.setOrderCodeList(getPoolingSuccessOrderBySourceCode(poolingInputDto, 1002));
            }
        }
        return poolingResultDTO;
    }

    /**
     * Any exception while listing, cancelling or updating is rethrown as a FlowException with code
     * 070115. Notifications with another status or type return without touching any order.
     */
    @Override
    public void syncGroupResultWithTx(CommonInputDTO<PromotionNotifyInputDTO> inputDTO) {
        logger.info("syncGroupResultWithTx" + inputDTO);
        List<SoPO> soPOs = null;
        PromotionNotifyInputDTO data = inputDTO.getData();
        if (1003 == data.getStatus() && 1 == data.getType()) {
            try {
                String userName = null;
                // Orders that are already closed are left out of the load, so a repeated failure
                // notification does not cancel them again.
                soPOs = soService.listPO(new Q().eq("sourceCode", data.getSourceCode()).neq("orderStatus", OrderStatus.CLOSED.code));
                if (soPOs != null && soPOs.size() > 0) {
                    for (SoPO soPO : soPOs) {
                        // Orders with a blank user name are recorded under the fixed system label
                        // when their cancel type is saved.
                        userName = StringUtils.isBlank(soPO.getUserName()) ? "系统" : soPO.getUserName();
                        SoDTO soDTO = new SoDTO();
                        // The DTO is copied before the PO's status fields change below, so the
                        // cancel call sees the order as loaded and not the closed state.
                        BeanUtils.copyProperties(soPO, soDTO);
                        soDTO.setOrderCsCancelReason("拼团失败取消");
                        soDTO.setOrderCancelReasonId(2);
                        soDTO.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_PTERROR.getCode());
                        // These changes stay on the in-memory PO and are written for all loaded
                        // orders at once by the batch update after the loop.
                        soPO.setOrderPromotionStatus(data.getStatus());
                        soPO.setOrderStatus(OrderStatus.CLOSED.getCode());
                        logger.info("cancelOrderPromotionWithTx方法开始");
                        soService.cancelOrderPromotionWithTx(soDTO, false, true, SoConstant.ORDER_CANCEL_SOURCE_BACK);
                        soService.updSoExtendCancelType(soPO.getOrderCode(), soDTO.getOrderCancelType(), userName);
                    }
                    soService.batchUpdateFieldsByIdWithTx(soPOs, "orderPromotionStatus", new String[]{"orderStatus"});
                }
            } catch (Exception e) {
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, e, "070115");
            }
        }
    }

    /**
     * Builds one entry per order item, carrying the store product id, merchant id and item
     * quantity. An empty item list gives a request with an empty entry list.
     */
    private PatchGrouponUpdatePatchGrouponPaymentStatusRequest transferToPromotionInputDTO(SoPO soPO, List<SoItemPO> soItemPOs) {
        PatchGrouponUpdatePatchGrouponPaymentStatusRequest patchGrouponSoInputDTO = new PatchGrouponUpdatePatchGrouponPaymentStatusRequest();
        patchGrouponSoInputDTO.setOrderCode(soPO.getOrderCode());
        patchGrouponSoInputDTO.setPatchGrouponInstID(Long.valueOf(soPO.getSourceCode()));
        patchGrouponSoInputDTO.setUserId(soPO.getUserId());
        List<PatchGrouponUpdatePatchGrouponPaymentStatusRequest.PatchGrouponMpInputDTO> grouponMpInputDTOs = new ArrayList<>();
        for (SoItemPO soItemPO : soItemPOs) {
            PatchGrouponUpdatePatchGrouponPaymentStatusRequest.PatchGrouponMpInputDTO patchGrouponMpInputDTO = new PatchGrouponUpdatePatchGrouponPaymentStatusRequest.PatchGrouponMpInputDTO();
            patchGrouponMpInputDTO.setMpId(soItemPO.getStoreMpId());
            patchGrouponMpInputDTO.setMerchantId(soItemPO.getMerchantId());
            patchGrouponMpInputDTO.setSoldNum(soItemPO.getProductItemNum());
            grouponMpInputDTOs.add(patchGrouponMpInputDTO);
        }
        patchGrouponSoInputDTO.setPatchGrouponMpInputDTOList(grouponMpInputDTOs);
        return patchGrouponSoInputDTO;
    }

    /**
     * Builds a PO holding only the order code, the new promotion status and the instance id as
     * text, and passes it with those field names to soService.updateFieldsWithTx. A null instId
     * becomes the text "null" through String.valueOf.
     */
    private void updateOrderWithPoolingStatusByOrderCodeWithTx(String orderCode, Integer orderPromotionStatus, Long instId) throws Exception {
        SoPO updatePo = new SoPO();
        updatePo.setOrderCode(orderCode);
        updatePo.setOrderPromotionStatus(orderPromotionStatus);
        updatePo.setSourceCode(String.valueOf(instId));
        soService.updateFieldsWithTx(updatePo, "orderCode", "orderPromotionStatus", new String[]{"sourceCode"});
    }

    /**
     * Copies the caller's company, merchant, user type, user id and merchant ids so the
     * notification keeps the same request context. Its data carries the instance id as text, the
     * groupon order source as type, status 1002 and the order codes from the promotion response.
     */
    private CommonInputDTO<PromotionNotifyInputDTO> transferPoolingDTO(CommonInputDTO<String> inputDTO, SoPO soPO, List<String> list, Long patchGrouponInstID) {
        CommonInputDTO<PromotionNotifyInputDTO> poolingInputDto = new CommonInputDTO<>();
        poolingInputDto.setCompanyId(inputDTO.getCompanyId());
        poolingInputDto.setMerchantId(inputDTO.getMerchantId());
        poolingInputDto.setUserType(inputDTO.getUserType());
        poolingInputDto.setUserid(inputDTO.getUserid());
        poolingInputDto.setMerchantIds(inputDTO.getMerchantIds());
        PromotionNotifyInputDTO promotionNotifyInputDTO = new PromotionNotifyInputDTO();
        promotionNotifyInputDTO.setSourceCode(String.valueOf(patchGrouponInstID));
        promotionNotifyInputDTO.setType(SoConstant.ORDER_SOURCE_GROUPON);
        promotionNotifyInputDTO.setStatus(1002);
        promotionNotifyInputDTO.setOrderCodeList(list);
        poolingInputDto.setData(promotionNotifyInputDTO);
        return poolingInputDto;
    }

    private void syncOrderGroupResultWithTx(CommonInputDTO<PromotionNotifyInputDTO> poolingInputDto) throws FlowException {
        PromotionNotifyInputDTO promotionNotifyInputDTO = poolingInputDto.getData();
        List<String> orderCodeList = promotionNotifyInputDTO.getOrderCodeList();
        // String.valueOf on a null instance id yields the text "null", so that value is rejected
        // with validation code 070150 just like a blank one.
        if (StringUtils.isBlank(promotionNotifyInputDTO.getSourceCode()) || Objects.equals("null", promotionNotifyInputDTO.getSourceCode())) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070150");
        }
        // An empty order code list skips the update entirely. A failed update is logged and
        // rethrown with code 070118.
        if (orderCodeList.size() > 0) {
            try {
                UF update = new UF("orderPromotionStatus", Integer.valueOf(1002), "sourceCode", promotionNotifyInputDTO.getSourceCode());
                update.in("orderCode", orderCodeList);
                soService.updateFieldsWithTx(update);
            } catch (Exception e) {
                logger.error("批量更新拼团订单异常", e);
                throw new FlowException(SoErrorErrorTypeEnum.OTHER, e, "070118");
            }
        }
    }

    /**
     * Collects the codes of orders that match the notification's source code, its type as order
     * source, and the given promotion status. A failed query is logged and yields an empty list
     * instead of an exception.
     */
    private List<String> getPoolingSuccessOrderBySourceCode(CommonInputDTO<PromotionNotifyInputDTO> inputDTO, Integer status) {
        List<String> orderList = new ArrayList<>();
        PromotionNotifyInputDTO data = inputDTO.getData();
        try {
            List<SoPO> soPOs = soService.listPO(new Q().eq("sourceCode", data.getSourceCode()).eq("orderSource", data.getType()).eq("orderPromotionStatus", status));
            if (soPOs != null && soPOs.size() > 0) {
                for (SoPO soPO : soPOs) {
                    orderList.add(soPO.getOrderCode());
                }
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("根据订单来源号查询SO信息异常", e);
        }
        return orderList;
    }

    /**
     * A failed lookup is rethrown as a FlowException with code 070116. Each order found is copied
     * into a SoDTO and cancelled through soService.cancelOrderWithTx, and an empty result cancels
     * nothing.
     */
    private void updatePromotionOrderFailWithTx(List<String> failedOrderList) throws Exception {
        List<SoPO> soPOs = null;
        try {
            soPOs = soService.listPO(new Q().in("orderCode", failedOrderList));
        } catch (Exception e) {
            logger.error("根据类型及团单号查出当前未取消的订单异常", e);
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, e, "070116");
        }
        if (soPOs != null && soPOs.size() > 0) {
            for (SoPO soPO : soPOs) {
                SoDTO soDTO = new SoDTO();
                BeanUtils.copyProperties(soPO, soDTO);
                soService.cancelOrderWithTx(soDTO, false, true);
            }
        }
    }
}
