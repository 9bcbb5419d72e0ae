/*
 * Stores, reads and changes pre-return records from an outside system, each one found by the
 * triple outRefundId, outOid and sysSource. Adding writes nothing when that triple already exists;
 * otherwise it inserts the header, its items and, outside the "prod" namespace, a gray-environment
 * log row. The detail query copies the header into a response and, on request, the items. Updating
 * overwrites header fields from the request, mirrors reason, fee and description onto the matching
 * SoReturn row, and publishes a status message when a return status is given.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.order.mapper.EnvironmentGrayLogMapper;
import com.calvatro.oms.backend.order.mapper.PreSoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.PreSoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.EnvironmentGrayLogPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.PreSoReturnVO;
import com.calvatro.oms.backend.order.service.PreSoReturnService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.oms.request.PreOrderReturnChangeRequest;
import ody.soa.oms.request.PreOrderReturnQueryDetailRequest;
import ody.soa.oms.request.PreOrderReturnRequest;
import ody.soa.oms.response.PreOrderReturnDetailResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * PreSoReturnService
 */
@Service
public class PreSoReturnServiceImpl extends OdyEntityService<PreSoReturnPO, PreSoReturnVO, PageQueryArgs, QueryArgs,PreSoReturnMapper> implements PreSoReturnService {

    @Resource
    private PreSoReturnMapper mapper;

    @Resource
    private PreSoReturnItemMapper preSoReturnItemMapper;

    @Resource
    private EnvironmentGrayLogMapper environmentGrayLogMapper;

    @Resource
    private Producer odtsOmsProducer;
    @Resource
    private SoReturnMapper soReturnMapper;

    @Override
    protected PreSoReturnMapper getMapper() {
        return mapper;
    }

    @Override
    public boolean addPreSoReturnWithTx(PreOrderReturnRequest request) throws Exception {
        // If a record with this triple exists the method returns true at once, so a repeated
        // request inserts nothing and the caller cannot tell a new insert from a duplicate.
        PreSoReturnPO preSoReturnPo = mapper.get(new EQ<>(PreSoReturnPO.class)
                .eq("outRefundId",request.getOutRefundId()).eq("outOid",request.getOutOid()).eq("sysSource",request.getSysSource()));
        if (!Objects.isNull(preSoReturnPo)) {
            return true;
        }
        PreSoReturnPO preSoReturn = new PreSoReturnPO();
        // Same-named properties are copied from the request; id and isHandled are then set
        // explicitly.
        BeanUtil.copyProperties(request,preSoReturn);
        // returnId is kept in a local because the gray log below stores it as its dataCode.
        long returnId = SEQUtil.getUUID();
        preSoReturn.setId(returnId);
        preSoReturn.setIsHandled(0);
        mapper.add(new InsertParam<>(preSoReturn));

        // Each item gets its own SEQUtil id, but nothing here links it to returnId. The detail
        // query finds items by outRefundId and oid, so those values must come with each item
        // through copyProperties.
        if (CollUtil.isNotEmpty(request.getReturnItemList())) {
            List<PreSoReturnItemPO> returnItemList = new ArrayList<>();
            for (PreOrderReturnRequest.PreOrderReturnItem preOrderReturnItem : request.getReturnItemList()) {
                PreSoReturnItemPO item = new PreSoReturnItemPO();
                BeanUtil.copyProperties(preOrderReturnItem,item);
                item.setId(SEQUtil.getUUID());
                returnItemList.add(item);
            }
            // The batch insert runs only for a non-empty list, so a request without items stores
            // just the header.
            preSoReturnItemMapper.batchAdd(new BatchInsertParam<>(returnItemList));
        }

        String namespace = OccPropertiesLoaderUtils.getNamespace();
        // Example: namespace "test" writes a log row with type 2, status 1 and dataCode
        // String.valueOf(returnId); "prod", an empty string or null writes none.
        if (StringUtils.isNotEmpty(namespace) &&!Objects.equals("prod",namespace)) {
            EnvironmentGrayLogPO po = new EnvironmentGrayLogPO();
            po.setType(2);
            po.setEnvironmentGrayStatus(1);
            po.setDataCode(String.valueOf(returnId));
            po.setEnvironmentVariable(namespace);
            environmentGrayLogMapper.add(new InsertParam<>(po));
        }

        return true;
    }

    @Override
    public PreOrderReturnDetailResponse selectPreSoReturnDetail(PreOrderReturnQueryDetailRequest request) throws Exception {
        // Unlike the update method, a missing record here returns null rather than throwing.
        PreSoReturnPO preSoReturnPo = mapper.get(new EQ<>(PreSoReturnPO.class)
                .eq("outRefundId",request.getOutRefundId()).eq("outOid",request.getOutOid()).eq("sysSource",request.getSysSource()));
        if (Objects.isNull(preSoReturnPo)) {
            return null;
        }
        PreOrderReturnDetailResponse response = new PreOrderReturnDetailResponse();
        BeanUtil.copyProperties(preSoReturnPo,response);
        // getNeedDetails returns a wrapper type, so a null value is treated as false.
        if (Boolean.TRUE.equals(request.getNeedDetails())) {
            // Items are filtered only by outRefundId and oid equal to the request's outOid;
            // sysSource is not part of this filter.
            List<PreSoReturnItemPO> preSoReturnItems = preSoReturnItemMapper.list(new EQ<>(PreSoReturnItemPO.class)
                    .eq("outRefundId", request.getOutRefundId()).eq("oid", request.getOutOid()));
            // When no items match, this method leaves the response's returnItemList unset.
            if (CollUtil.isNotEmpty(preSoReturnItems)) {
                List<PreOrderReturnRequest.PreOrderReturnItem> returnItemList = preSoReturnItems.stream()
                        .map(preSoReturnItem -> {
                    PreOrderReturnRequest.PreOrderReturnItem orderReturnItem = new PreOrderReturnRequest.PreOrderReturnItem();
                    BeanUtil.copyProperties(preSoReturnItem, orderReturnItem);
                    return orderReturnItem;
                }).collect(Collectors.toList());
                response.setReturnItemList(returnItemList);
            }
        }
        return response;
    }

    @Override
    public boolean updatePreSoReturnWithTx(PreOrderReturnChangeRequest request) throws Exception {
        PreSoReturnPO preSoReturnPo = mapper.get(new EQ<>(PreSoReturnPO.class)
                .eq("outRefundId",request.getOutRefundId()).eq("outOid",request.getOutOid()).eq("sysSource",request.getSysSource()));
        if (Objects.isNull(preSoReturnPo)) {
            // Missing record gives business error 232006; its message says the pre-return order
            // does not exist.
            throw OdyExceptionFactory.businessException("232006", "该预售后单不存在");
        }
        // A fresh PO is filled only with the changeable fields, so identifying fields such as id
        // are not part of the update values.
        PreSoReturnPO updateSoReturn = new PreSoReturnPO();
        updateSoReturn.setRefundFee(request.getRefundFee());
        updateSoReturn.setCompanyName(request.getCompanyName());
        updateSoReturn.setSid(request.getSid());
        updateSoReturn.setReason(request.getReason());
        updateSoReturn.setReturnStatus(request.getReturnStatus());
        updateSoReturn.setIsLogisticsHandled(request.getIsLogisticsHandled());
        updateSoReturn.setAuditTime(request.getAuditTime());
        updateSoReturn.setAuditUser(request.getAuditUser());
        updateSoReturn.setExpressCode(request.getExpressCode());
        updateSoReturn.setOutDesc(request.getOutDesc());
        //更新预售后单表
        mapper.update(new UpdateParam<>(updateSoReturn, true)
                .eq("outRefundId",request.getOutRefundId()).eq("outOid",request.getOutOid()).eq("sysSource",request.getSysSource()));
        //更新售后单表
        if (StringUtils.isNotBlank(request.getReason()) || request.getRefundFee() != null || StringUtils.isNotBlank(request.getOutDesc())) {
            // This runs only if the reason or description is non-blank or the fee is non-null; for
            // example, a request carrying only a returnStatus skips it but still sends the message
            // below. Both the actual and the applied amount take refundFee.
            SoReturnPO updateReturn = new SoReturnPO();
            updateReturn.setReturnReason(request.getReason());
            updateReturn.setActualReturnAmount(request.getRefundFee());
            updateReturn.setApplyReturnAmount(request.getRefundFee());
            updateReturn.setReturnRemark(request.getOutDesc());
            updateReturn.setOutReturnCode(request.getOutRefundId());
            updateReturn.setOutOrderCode(request.getOutOid());
            updateReturn.setSysSource(request.getSysSource());
            soReturnMapper.updateReturnField(updateReturn);
        }
        //发送变更通知
        if (!Objects.isNull(request.getReturnStatus())) {
            // data and updates are serialized to JSON strings and nested as string values, e.g.
            // {"type":"REFUND_STATUS_BYREFUNDID","data":"{\"refundId\":\"R1\"}","updates":"{\"refundStatus\":\"3\"}"}
            // for refund R1 and status 3.
            JSONObject data = new JSONObject();
            data.put("refundId", request.getOutRefundId());
            JSONObject updates = new JSONObject();
            // The status is sent as text, so 3 becomes "3".
            updates.put("refundStatus", String.valueOf(request.getReturnStatus()));
            if (!Objects.isNull(request.getAuditTime())) {
                // auditTime and auditUser are added only when present, so a consumer must handle
                // updates without them.
                updates.put("auditTime", request.getAuditTime().getTime());
            }
            if(StrUtil.isNotBlank(request.getAuditUser())){
                updates.put("auditUser", request.getAuditUser());
            }
            JSONObject msg = new JSONObject();
            msg.put("type", "REFUND_STATUS_BYREFUNDID");
            msg.put("data", data.toJSONString());
            msg.put("updates", updates.toJSONString());
            // The message goes out after both database updates in this method, and it is logged
            // only after sending.
            odtsOmsProducer.sendMessage(msg, ProtocolType.JSON);
            logger.info("预售后单：{}，状态变更通知消息，内容为：{}", request.getOutRefundId(), msg.toJSONString());
        }
        return true;
    }


}
