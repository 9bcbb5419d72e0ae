/*
 * Turns order events (packing, prescription audit rejection, signing) into message-center pushes
 * through MessageProducerService's async overloads. Each push uses an OmsMsgCenterEnum code as the
 * node code. Its unique code is that enum code concatenated with an order or package code, so the
 * same event for the same order or package always gives the same unique code. Only packingPackage
 * reads the database: it checks packages and undelivered item quantities before deciding whether
 * to push and which event to send.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.common.enums.OmsMsgCenterEnum;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.service.MsgCenterService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.soa.msgcenter.MsgEventClient;
import com.calvatro.project.support.base.db.Q;

import java.util.List;

import javax.annotation.Resource;

import ody.soa.ouser.UUserRegistrationService;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MsgCenterServiceImpl implements MsgCenterService {


    private static final Logger LOGGER = LoggerFactory.getLogger(MsgCenterServiceImpl.class);

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoPackageService soPackageService;

    @Resource
    private SoPackageMapper soPackageMapper;


    @Resource
    private MessageProducerService messageProducerService;

    @Resource
    private MsgEventClient msgEventClient;

    @Resource
    private UUserRegistrationService uUserRegistrationService;

    @Resource
    private SoItemMapper soItemMapper;

    /**
     * @param soPO
     * @Description 打包成功，调用消息中心
     */
    @Override
    public void packingPackage(SoPO soPO) {
        LOGGER.info("MsgCenterServiceImpl.packingPackage 入参：{}", JSONObject.toJSONString(soPO));
        // Only non-deleted packages of this order count; with none, nothing is pushed.
        List<SoPackagePO> soPackagePOS = soPackageMapper.list(new QueryParam().eq("orderCode", soPO.getOrderCode()).eq("isDeleted", "0"));
        if (CollectionUtils.isEmpty(soPackagePOS)) {
            LOGGER.warn("MsgCenterServiceImpl.packingPackage未获取到包裹");
            return;
        }

        // 订单及关联item
        List<SoItemPO> list = soItemMapper.list(new Q().eq("orderCode", soPO.getOrderCode()));
        // Undelivered quantities are summed over all of the order's items, each taken as an int. A
        // nonzero sum means goods are still waiting, and no push is sent.
        int UnDeliveryNumSum = list.stream().mapToInt(o -> o.getUnDeliveryNum().intValue()).sum();

        // 已全部完成拆包裹后让包裹，否则不让打包
        if (UnDeliveryNumSum == 0) {
            // 多个包裹，按拆包裹推送
            if (soPackagePOS.size() > 1) {
                // Two or more packages: one PACKAGE_SPLIT event for the whole order, with its
                // unique code built from the order code and no package code passed.
                LOGGER.info("MsgCenterServiceImpl.packingPackage 进入拆包裹逻辑，包裹数量{}入参：{}", soPackagePOS.size(), JSONObject.toJSONString(soPO));
                messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.PACKAGE_SPLIT.code,
                        OmsMsgCenterEnum.PACKAGE_SPLIT.code + soPO.getOrderCode(), soPO, null, null);
            } else {
                // Exactly one package: a PACKAGE event keyed by that package's code, which is also
                // sent as packageCode.
                LOGGER.info("MsgCenterServiceImpl.packingPackage 进入非拆包裹逻辑：{}", JSONObject.toJSONString(soPO));
                // 根据包裹，不存在拆包裹的场景
                messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.PACKAGE.code,
                        OmsMsgCenterEnum.PACKAGE.code + soPackagePOS.get(0).getPackageCode(), soPO, null, soPackagePOS.get(0).getPackageCode());
            }
        }
    }

    /**
     * @param soPO
     * @Description 处方审核驳回
     */
    @Override
    public void prescriptionAuditReject(SoPO soPO) {
        LOGGER.info("MsgCenterServiceImpl.prescriptionAuditReject 入参：{}", JSONObject.toJSONString(soPO));
        // Passes only the order record; the package code is null, and the refundment code is null
        // through the five-argument overload.
        messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.RX_THIRD_AUDIT_REJECT.code,
                OmsMsgCenterEnum.RX_THIRD_AUDIT_REJECT.code + soPO.getOrderCode(), soPO, null, null);
    }

    /**
     * @param soPO
     * @Description 签收包裹
     */
    @Override
    public void signPackage(SoPO soPO) {
        LOGGER.info("MsgCenterServiceImpl.signPackage 入参：{}", JSONObject.toJSONString(soPO));
        // Same shape as the rejection push, with the SIGN code prefixed to the order code.
        messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.SIGN.code, OmsMsgCenterEnum.SIGN.code + soPO.getOrderCode(), soPO, null, null);
    }
}
