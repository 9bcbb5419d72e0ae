/*
 * Pushes a paid status for prescription records to DdjkHealthService and records each outcome as a
 * sync row under one fixed buType. Candidates come from soOrderRxMapper, and records that already
 * have a successful row for that buType are dropped. The rest are pushed one at a time, and each
 * result goes through setPushStatus before the next push. Failures don't stop the loop, but the
 * method throws once the loop is done.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.ElecOrderStatusEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.OmsSyncMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.model.po.OmsSyncPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.ElecOrderNewService;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkHealthService;
import com.calvatro.oms.backend.order.soa.ddjk.query.OrderStatusParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("elecOrderNewService")
public class ElecOrderServiceImpl implements ElecOrderNewService {

    protected final Logger logger = LogUtils.getLogger(getClass());
    @Resource
    private DdjkHealthService ddjkHealthService;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    @Resource
    private OmsSyncMapper omsSyncMapper;
    @Resource
    OrderManager orderManager;

    @Override
    public void orderStatusPush(Map<String, String> map) {
        // The buType carries no status suffix, so a single successful row excludes a record from
        // every later run.
        String code = OmsStrEnums.OMS_ELEC_ORDER_DDJK.getCode();

        List<SoOrderRxPO> soOrderRxList = soOrderRxMapper.selectNeedPushDdjkElecOrder();
        // These are prescription record ids; setPushStatus stores the same ids as unionBuId, so
        // this query finds this service's earlier pushes.
        List<Long> collect = soOrderRxList.stream().map(BaseEntity::getId).distinct().collect(Collectors.toList());
        List<OmsSyncPO> list = omsSyncMapper.list(new Q()
                .eq("buType", code)
                .in("unionBuId", collect)
                .eq("syncStatus", 1)
                .eq("isDeleted", 0));

        List<SoOrderRxPO> rxList = soOrderRxList.stream().parallel()
                .filter(soOrderRxPo ->
                        list.stream().noneMatch(omsSync -> Objects.equals(soOrderRxPo.getId(), omsSync.getUnionBuId()))
                ).collect(Collectors.toList());
        logger.info("\u8fc7\u6ee4\u540e\u7684\u9700\u8981\u7535\u5b50\u5904\u65b9\u7684\u8ba2\u5355\uff1a{}", JSONObject.toJSONString(rxList));

        boolean failed = false;
        for (SoOrderRxPO soOrderRx : rxList) {
            JSONObject re = new JSONObject();

            String prescriptionId = soOrderRx.getPrescriptionId();
            String orderCode = soOrderRx.getOrderCode();
            String oid = "";
            String nid = "";
            // 按prescriptionId中"-"的个数区分oid和nid
            int countMatches = StringUtils.countMatches(prescriptionId, "-");
            if (countMatches == 2) {
                nid = prescriptionId;
            } else {
                oid = prescriptionId;
            }

            // Every record is pushed with the PAYED status code.
            OrderStatusParam orderStatusParam = new OrderStatusParam(orderCode, oid, nid, ElecOrderStatusEnum.PAYED.getCode());
            logger.info("syncElecOrderStatus start...orderStatusParam:{}", JSONObject.toJSONString(orderStatusParam));
            ReturnResult result = ddjkHealthService.syncElecOrderStatus(orderStatusParam);
            logger.info("syncElecOrderStatus end...{}", JSONObject.toJSONString(result));
            // Success means a non-null code equal to "200" after trimming; a null result or any
            // other code is recorded as a failure.
            if (null != result && null != result.getCode() && "200".equals(result.getCode().trim())){
                re.put("flag", true);
                re.put("msg", orderCode + ":" + "\u63a8\u9001\u7535\u5b50\u5904\u65b9\u5355\u72b6\u6001\u6210\u529f, \u8c03\u7528\u591a\u70b9\u63a5\u53e3\u6210\u529f");
                setPushStatus(soOrderRx.getId(), re);
            }else{
                logger.error("\u63a8\u9001\u7535\u5b50\u5904\u65b9\u5355\u72b6\u6001\u5931\u8d25, \u8c03\u7528\u591a\u70b9\u63a5\u53e3\u5931\u8d25");
                re.put("flag", false);
                re.put("msg", orderCode + ":" + "\u63a8\u9001\u7535\u5b50\u5904\u65b9\u5355\u72b6\u6001\u5931\u8d25, \u8c03\u7528\u591a\u70b9\u63a5\u53e3\u5931\u8d25");
                setPushStatus(soOrderRx.getId(), re);
                // A failure is recorded and the loop goes on with later orders; it is thrown once
                // the whole run has been pushed.
                failed = true;
            }
        }
        if (failed) {
            throw new RuntimeException("\u63a8\u9001\u7535\u5b50\u5904\u65b9\u5355\u72b6\u6001\u5931\u8d25, \u8c03\u7528\u591a\u70b9\u63a5\u53e3\u5931\u8d25");
        }
    }

    /**
     * Writes the sync row under the fixed buType code; the flag in re is what tells success from
     * failure.
     */
    private void setPushStatus(Long unionBuId, JSONObject re) {
        logger.info("ElecOrderServiceImpl setPushStatus start...");

        logger.info("\u5c1d\u8bd5\u66f4\u65b0\u63a8\u9001\u6807\u8bc6");
        orderManager.saveOmsSync(unionBuId, re, OmsStrEnums.OMS_ELEC_ORDER_DDJK.getCode());

        logger.info("ElecOrderServiceImpl setPushStatus end...");
    }
}
