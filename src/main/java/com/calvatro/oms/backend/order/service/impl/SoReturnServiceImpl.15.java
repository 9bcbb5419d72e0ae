package com.calvatro.oms.backend.order.service.impl;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.HjErpClientService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.model.BasePO;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.soa.InputDTO;
import com.calvatro.third.auth.service.auth.api.business.JiuZhouService;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.OrderLockResponse;
import com.calvatro.util.BeanUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.request.RefundAddressQueryRequest;
import ody.soa.odts.response.PopResponse;
import ody.soa.odts.response.RefundAddressQueryResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnMapper mapper;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoService soService;
    @Resource
    private JiuZhouService jiuZhouService;
    @Resource
    private HjErpClientService hjErpClientService;
    /**
     * Calls go through this proxied bean rather than this object, so updateFieldsWithTx runs
     * inside the transaction the container adds; a direct call from inside this class would bypass
     * that.
     */
    @Resource(name = "soReturnServiceImpl")
    private SoReturnService soReturnService;

    @Override
    public List<RefundAddressQueryResponse.AddressDTO > popRefundAddressList(String orderCode) {
        try {
            QueryParam qp=new QueryParam().eq("orderCode",orderCode);
            List<SoPO> soList = soService.listPO(qp);
            if(CollectionUtils.isEmpty(soList)){
                // Returns null, not an empty list, when the order is unknown. Every failure in
                // this method also ends in null.
                return null;
            }
            InputDTO inputDTO = new InputDTO();
            RefundAddressQueryRequest request=new RefundAddressQueryRequest();
            request.setChannelCode(soList.get(0).getSysSource());
            request.setMerchantShopId(soList.get(0).getStoreId()+"");
            PopResponse  response = SoaSdk.invoke(request);
            logger.info(orderCode + ":pop售后订单获取退货地址列表返回值为" + JSON.toJSONString(response));
            // A null response is only logged. The next line then throws, and the catch block
            // returns null.
            if (Objects.isNull(response)){
                logger.info(orderCode +":pop售后订单获取退货地址列表返回为空");
            }
            Integer statusPop = response.getStatus();
            String codePop = response.getCode();
            // Success needs both status 0 and code "0" with data present. A failure is only
            // logged, and parsing still goes on.
            if (Objects.isNull(statusPop) || Objects.isNull(codePop) || !Objects.equals(codePop, "0") || !Objects.equals(statusPop, 0) ||  Objects.isNull(response.getData())){
                logger.info(orderCode +":pop售后订单获取退货地址列表返回失败,原因为"+response.getMsg());
            }
            // The data is sent through JSON again to turn the untyped payload into
            // RefundAddressQueryResponse.
            RefundAddressQueryResponse refundAddressQueryResponse =  JSONObject.parseObject(
                    JSONObject.toJSONString(response.getData()),RefundAddressQueryResponse.class) ;
            return Objects.isNull(refundAddressQueryResponse) ? null : refundAddressQueryResponse.getRefundAddressList();
        } catch (Exception e) {
            logger.error(orderCode + ":pop售后订单获取退货地址列表Exception,异常信息为:" + e.getMessage(),e);
        }
        return null;
}

    @Override
    public List<AuditReturnApplyRequestDTO> getAllReturnData(AuditReturnApplyRequestDTO dto) {
        List<AuditReturnApplyRequestDTO> allReturns = new ArrayList<>();
        allReturns.add(dto);
        // Finds returns audited together for this return. The given return itself is removed by id
        // so it is not added twice; dto always stays first in the result.
        List<SoReturnPO> soReturnList = mapper.getOtherReturnInfo(InitializedSoConstant.RETURN_AUDIT_TOGETHER_CHANNELS, Arrays.asList(dto)).stream()
                .filter(s -> !Objects.equals(s.getId(), dto.getReturnId())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(soReturnList)) {
            soReturnList.forEach(anotherReturn -> {
                AuditReturnApplyRequestDTO anotherDto = BeanUtils.copyProperties(anotherReturn, AuditReturnApplyRequestDTO.class);
                anotherDto.setReturnId(anotherReturn.getId());
                // The actual refunded amount of a related return is set to its applied amount, so
                // it is refunded in full.
                anotherDto.setActualReturnItemAmount(anotherDto.getApplyReturnAmount());
                anotherDto.setAuditReason(dto.getAuditReason());
                anotherDto.setCustomerReturnReason(dto.getCustomerReturnReason());
                anotherDto.setReturnAttachmentVOList(dto.getReturnAttachmentVOList());
                anotherDto.setIsPickUp(dto.getIsPickUp());
                anotherDto.setAnotherReturnFlag(true);
                anotherDto.setOperationUser(dto.getOperationUser());
                // 设置退款方式
                anotherDto.setRefundMethod(dto.getRefundMethod());
                allReturns.add(anotherDto);
            });
        }
        return allReturns;
    }

    @Override
    public Map<String, List<AuditReturnApplyRequestDTO>> getAllReturnData4Batch(List<AuditReturnApplyRequestDTO> dtos) {
        Map<String, List<AuditReturnApplyRequestDTO>> allReturns = new HashMap<>();
        // toMap throws IllegalStateException if the query returns the same id twice.
        Map<Long, SoReturnPO> returnPOMap = mapper.getOtherReturnInfo(InitializedSoConstant.RETURN_AUDIT_TOGETHER_CHANNELS, dtos).stream().collect(Collectors.toMap(BaseEntity::getId, Function.identity()));
        for (AuditReturnApplyRequestDTO dto : dtos) {
            SoReturnPO returnPO = returnPOMap.get(dto.getReturnId());
            // Input returns that the query does not return are skipped and do not appear in the
            // result.
            if (returnPO == null){continue;}
            dto.setOrderCode(returnPO.getOrderCode());
            dto.setSysSource(returnPO.getSysSource());
            if (!allReturns.containsKey(returnPO.getOrderCode())){
                allReturns.put(returnPO.getOrderCode(), new ArrayList<>());
            }
            // In each order group, only the first given return keeps its own flag; every later one
            // is marked as another return.
            if (allReturns.get(returnPO.getOrderCode()).size() >= 1){
                dto.setAnotherReturnFlag(true);
            }
            allReturns.get(returnPO.getOrderCode()).add(dto);
            // Removing matched ids leaves only the related returns that were not in the input.
            // These are attached in the loop below.
            returnPOMap.remove(returnPO.getId());
        }
        for (SoReturnPO po : returnPOMap.values()) {
            List<AuditReturnApplyRequestDTO> list = allReturns.get(po.getOrderCode());
            AuditReturnApplyRequestDTO anotherDto = BeanUtils.copyProperties(po, AuditReturnApplyRequestDTO.class);
            anotherDto.setReturnId(po.getId());
            anotherDto.setActualReturnItemAmount(anotherDto.getApplyReturnAmount());
            // The first return in the order's group supplies the audit reason, attachments and
            // pick-up flag. If no input return shares this order code, list is null and this line
            // throws.
            anotherDto.setAuditReason(list.get(0).getAuditReason());
            anotherDto.setReturnAttachmentVOList(list.get(0).getReturnAttachmentVOList());
            anotherDto.setIsPickUp(list.get(0).getIsPickUp());
            anotherDto.setAnotherReturnFlag(true);
            list.add(anotherDto);
        }
        return allReturns;
    }

    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        // Returns null for any value that is not a List. Each element must be of clazz, or
        // clazz.cast throws ClassCastException.
        if(obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return null;
    }

    public void handleB2CbuessinessAsync(SoReturnDTO dto, SoReturnPO po) {
        // Runs only after the surrounding transaction commits, so the lock call sees the committed
        // return record. Any exception is turned into lock status -1 and saved, so a failure is
        // still recorded.
        AfterTxExecutor.run(() -> {
            try {
                //1:已锁单成功；0:未锁单；-1:锁单失败
                handleB2Cbuessiness(dto);
            } catch (Exception e) {
                dto.setIsLockOrder(-1);
                dto.setLockOrderErrorMeg("系统异常");
                soReturnService.updateFieldsWithTx(dto, "returnCode", "isLockOrder", "lockOrderErrorMeg");
                logger.error("异步更新锁单状态失败：{}", JSONObject.toJSONString(dto), e);
            }
            //事务提交后，发送MQ消息
            po.setIsLockOrder(dto.getIsLockOrder());
            sendMsgWithAftersaleStatusSynAfterTx(null, po, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.handleB2CbuessinessAsync");
        });
    }

    public void handleB2Cbuessiness(SoReturnDTO dto) throws Exception {
        SoPO so = soMapper.get(new Q().excludeClassFields(BasePO.class).eq("orderCode", dto.getOrderCode()).selectAll());
        // 只有CKERP、HJERP推送来源的订单才进行退货锁单
        if (so == null || (!Objects.equals(so.getPushSource(), PushSourceEnum.PUSH_SOURCE_CKERP.getCode()) && !Objects.equals(so.getPushSource(), PushSourceEnum.PUSH_SOURCE_HJERP.getCode()))) {
            return;
        }
        // Returns of type RR are never locked, and their lock status is left as it is.
        if (ReturnConstant.RETURN_TYPE_RR.intValue() == dto.getType().intValue()) {
            return;
        }
        // 如果此订单子需要推送上游，则才进行退货锁单
        if (Objects.equals(so.getSyncFlag(), 1)) {
            try {
                String orderNumber = StringUtils.isEmpty(dto.getOutOrderCode()) ? dto.getOrderCode() : dto.getOutOrderCode();
                // Order numbers longer than 23 characters fall back to the main order code for
                // locking. For example, a 30-character out order code is replaced by
                // dto.getOrderCode().
                if (StringUtils.length(orderNumber) > 23) {
                    orderNumber = dto.getOrderCode(); // 锁单，改用主订单号锁
                }

                OrderLockResponse jiuZhouResponse = null;
                if (Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(), so.getPushSource())) {
                    jiuZhouResponse = jiuZhouService.lockOrder(orderNumber);
                } else if (Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(), so.getPushSource())) {
                    jiuZhouResponse = hjErpClientService.lockOrder(orderNumber);
                }
                // 成功 - 1
                if (!Objects.isNull(jiuZhouResponse)) {
                    if (Objects.equals(jiuZhouResponse.getCode(), 0)) {
                        dto.setIsLockOrder(1);
                    } else {
                        // A non-zero code from the ERP is stored as the lock status as it is; only
                        // a null code becomes -1. The message is cut to its first 250 characters.
                        dto.setIsLockOrder(jiuZhouResponse.getCode() == null ? -1 : jiuZhouResponse.getCode());
                        dto.setLockOrderErrorMeg(StrUtil.subPre(jiuZhouResponse.getMsg(), 250));
                    }
                } else {
                    dto.setIsLockOrder(-1);
                    dto.setLockOrderErrorMeg("系统异常");
                }
            } catch (Exception e) {
                logger.info("调用ERP锁单接口失败订单号{},工单号{}", dto.getOrderCode(), dto.getRefundNo());
                dto.setIsLockOrder(-1);
                dto.setLockOrderErrorMeg("系统异常");
            }
        } else {
            //无需推送上游的订单无需锁单
            dto.setIsLockOrder(0);
        }
        // A failed status update is only logged, so the caller never sees it.
        try {
            soReturnService.updateFieldsWithTx(dto, "returnCode", "isLockOrder", "lockOrderErrorMeg");
        } catch (Exception e) {
            logger.info("更新锁单状态失败{}", JSONObject.toJSONString(dto));
        }
    }

    public static boolean isNum(String str){
        // Accepts an optional leading plus, digits with an optional fraction, or a bare fraction
        // like ".5". The empty string also matches because the fraction group is optional; a null
        // str throws.
        return str.matches("^[+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    public static void main(String[] args) {
        System.out.println(new Date().getTime());
    }

    @Override
    public void handleSoReturnOperationLog(SoReturnPO soReturn, Integer operationType) {
        // The operator recorded in the log is the return's audit user.
        AuditReturnApplyRequestDTO dto = new AuditReturnApplyRequestDTO();
        dto.setOperationUser(soReturn.getAuditUserName());
        dto.setOperationType(operationType);
        handleSoReturnOperationLog(soReturn, dto, null);
    }

}
