package com.calvatro.oms.backend.util;

import com.calvatro.oms.backend.order.model.dto.PopCreateLogisticsOrderRequestDto;
import com.calvatro.oms.backend.order.model.dto.SendLogisticsOrderContext;
import com.calvatro.oms.backend.order.model.dto.jzt.MDTDeliveryStatusDTO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.PopVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.util.Date;

import ody.soa.merchant.response.MerchantDeliveryRuleResponse;

import org.springframework.beans.BeanUtils;

/** Rider (logistics) orders of O2O packages. */
public class SendLogisticsOrderUtils {

    /**
     * A booked delivery is sent now when it is due within the lead time (setting
     * oms.logistics.send-ahead-minutes, default 60); an order without a booking is sent now.
     */
    public static boolean isSendNow(Date expectDeliverDate) {
        if (expectDeliverDate == null) {
            return true;
        }
        // The setting is read on each call, and a non-numeric value throws NumberFormatException.
        // With 60 minutes, a booking due in 45 minutes (2 700 000 ms ≤ 3 600 000) is sent now, and
        // so is one already past due.
        long ahead = Long.parseLong(OccPropertiesLoaderUtils.getSetting("oms.logistics.send-ahead-minutes", "60")) * 60000L;
        return expectDeliverDate.getTime() - System.currentTimeMillis() <= ahead;
    }

    /** The delivery record of a package (rider delivery, type 1, not yet synced). */
    public static SoDeliveryPO constructSoDelivery(SoPackageVO pkg) {
        SoDeliveryPO delivery = new SoDeliveryPO();
        // Each call generates a new delivery code, so repeated calls give distinct records.
        delivery.setCode(ExpNoUtils.generateExpNo());
        delivery.setOrderCode(pkg.getOrderCode());
        delivery.setPackageCode(pkg.getPackageCode());
        delivery.setDeliveryCompanyId(pkg.getDeliveryCompanyId());
        delivery.setDeliveryCompanyName(pkg.getDeliveryCompanyName());
        delivery.setDeliveryExpressNbr(pkg.getDeliveryExpressNbr());
        delivery.setType(1);
        delivery.setSyncFlag(0);
        delivery.setIsAvailable(1);
        // The logistics time is the moment the record is built.
        delivery.setLogisticsTime(new Date());
        return delivery;
    }

    /** The order fields the store terminal sync reads. */
    public static SoPO constructSoPO(SoVO so) {
        SoPO po = new SoPO();
        // Copies properties whose names match and whose types are assignable; SoVO properties that
        // SoPO lacks are dropped.
        BeanUtils.copyProperties(so, po);
        return po;
    }

    /** A delivery status for the store terminal: status 0 rider called, 7 call failed. */
    public static MDTDeliveryStatusDTO constructDeliveryStatusDto(int status, String message) {
        MDTDeliveryStatusDTO dto = new MDTDeliveryStatusDTO();
        dto.setStatus(status);
        dto.setMessage(message);
        // Epoch milliseconds at the time the status is built.
        dto.setUpdateTime(System.currentTimeMillis());
        return dto;
    }

    /** The rider order request of the package for the delivery channel. */
    public static PopCreateLogisticsOrderRequestDto convert2PopSendLogisticsRequestDto(SendLogisticsOrderContext context,
            MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse channel) {
        PopCreateLogisticsOrderRequestDto dto = new PopCreateLogisticsOrderRequestDto();
        dto.setOrderCode(context.getSo().getOrderCode());
        return dto;
    }

    /** The platform accepted the rider order (code "0" or status 1). */
    public static boolean isSuccessSendLogisticsOrder(PopVO popVO) {
        // Either signal is enough; a null response counts as failure.
        return popVO != null && ("0".equals(popVO.getCode()) || Integer.valueOf(1).equals(popVO.getStatus()));
    }
}
