package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoItemServiceStatus;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoPartnerInfoDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemServiceService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.support.flow.SoFlow;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.third.sms.service.constants.ChannelCodeEnum;
import com.calvatro.third.sms.service.model.request.SendAssignChannelRequest;
import com.calvatro.third.sms.service.model.request.SendBatchInnerMsgRequest;
import com.calvatro.third.sms.service.model.response.SendAssignChannelResponse;
import com.calvatro.third.sms.service.writer.message.MessageWriteService;
import com.calvatro.util.flow.IFlow;

import golog.annotation.LogOperation;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.merchant.MerchantService;
import ody.soa.merchant.request.MerchantQueryOrgInfoContactInformationRequest;
import ody.soa.merchant.response.MerchantQueryOrgInfoContactInformationResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    @Resource
    MessageWriteService messageWriteService;

    @Resource
    SoItemMapper soItemMapper;

    @Resource
    private SoMapper mapper;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private SoReturnMapper soReturnMapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private SoTypeService soTypeService;

    @Resource
    private SoItemServiceService soItemServiceService;
    
    @Resource
    private MerchantService merchantService;

    @Override
    @LogOperation(value = "operation.so.validateServiceCode")
    public void validateSoItemServiceCode(SoItemServiceVO soItemServiceVO) {
        List<SoItemServiceVO> list = soItemServiceService.list(new Q().eq("orderCode", soItemServiceVO.getOrderCode()));
        if(CollectionUtils.isNotEmpty(list)){
            // On a duplicate service code the later entry wins; both maps use the same merge rule,
            // so they always agree on which row a code maps to.
            Map<String, SoItemServiceVO> soItemServiceVOMap = list.stream().collect(Collectors.toMap(SoItemServiceVO::getServiceCode, Function.identity(), (key1, key2) -> key2));
            Map<String, Integer> itemServiceCode = list.stream().collect(Collectors.toMap(SoItemServiceVO::getServiceCode, SoItemServiceVO::getServiceStatus, (key1, key2) -> key2));
            // Counts only codes of this order item still at status 0, which the limit check below
            // depends on.
            List<SoItemServiceVO> canReturnList = soItemServiceService.list(new Q().eq("orderCode", soItemServiceVO.getOrderCode()).eq("serviceStatus", 0).eq("soItemId", soItemServiceVO.getSoItemId()));
            Integer canReturnNum = 0;
            if(CollectionUtils.isNotEmpty(canReturnList)){
                canReturnNum = canReturnList.size();
            }
            logger.info("服务码核销，可用服务码数量："+canReturnNum+",订单号："+soItemServiceVO.getOrderCode());
            // A null count from the mapper is read as no approved returns.
            Integer approvedNum = soReturnItemMapper.getReturnStatusIsApproved(soItemServiceVO.getOrderCode(), soItemServiceVO.getSoItemId());
            if(approvedNum==null){
                approvedNum=0;
            }
            SoItemServiceVO soItemServiceVO1 =  soItemServiceVOMap.get(soItemServiceVO.getServiceCode());
            logger.info("服务商品核销码："+ JsonUtils.objectToJsonString(soItemServiceVO1));

            // Checks run in a fixed order, so a code that is both used and expired reports the
            // used error, not the expiry error.
            if(Objects.isNull(soItemServiceVO1)){
                throw OdyExceptionFactory.businessException("230006");
            } else if(soItemServiceVO1.getServiceStatus().equals(SoItemServiceStatus.SERVICE_STATUS_IS_NOT_USE)){
                throw OdyExceptionFactory.businessException("230004");
            }else if(soItemServiceVO1.getServiceStatus().equals(SoItemServiceStatus.SERVICE_STATUS_RETURN)){
                throw OdyExceptionFactory.businessException("230007");
            }else if(!soItemServiceVO1.getSoItemId().equals(soItemServiceVO.getSoItemId())) {
                throw OdyExceptionFactory.businessException("230006");
            }else if(soItemServiceVO1.getServiceEndDateTime().before(new Date())){
                throw OdyExceptionFactory.businessException("230008");
            }
            logger.info("服务码核销，售后中的服务码数量："+approvedNum+",订单号："+soItemServiceVO.getOrderCode());
            // The code counts as usable only while unused codes for this item outnumber the codes
            // already tied to approved returns; e.g. 3 unused and 3 approved gives 0 and the
            // redemption is refused.
            if((canReturnNum-approvedNum)<=0){
                throw OdyExceptionFactory.businessException("230005");
            }

            //更改服务商品码状态 供b端使用
            soItemServiceVO1.setServiceStatus(SoItemServiceStatus.SERVICE_STATUS_IS_NOT_USE);
            soItemServiceService.updateFieldsByIdWithTx(soItemServiceVO1,"serviceStatus");
            // The local status map is patched by hand so that the check below sees this redemption
            // without another query.
            itemServiceCode.put(soItemServiceVO.getServiceCode(), SoItemServiceStatus.SERVICE_STATUS_IS_NOT_USE);
            // The order moves to SIGNED only once no code in the whole order is still in the
            // SERVICE_STATUS_IS_USE state, so one order with several codes is signed by its last
            // redemption.
            if (!itemServiceCode.containsValue(SoItemServiceStatus.SERVICE_STATUS_IS_USE)) {
                Map<String, Object> moreUpdate = Maps.newHashMap();
                if (StringUtils.isNotEmpty(soItemServiceVO.getOrderRemarkMerchant2user())) {
                    moreUpdate = ImmutableMap.of("orderRemarkMerchant2user", soItemServiceVO.getOrderRemarkMerchant2user());
                }
                // The first listed row supplies the order code; every row in the list was queried
                // by the same order code, so any row would do.
                orderStatusService.updateByCodeListWithTx(OrderStatus.SIGNED, ImmutableList.of(list.get(0).getOrderCode()), moreUpdate);
                //推送站内信
                SoPO soPO = mapper.get(new Q().eq("orderCode", soItemServiceVO.getOrderCode()));
                //查询商家手机号
                List<Integer> orderTypes =  Arrays.asList(104, 105, 108);
                // Order types 104, 105 and 108 get no in-app message; all others notify the buyer.
                if(!orderTypes.contains(soPO.getOrderType())){
                    List<Long> merchantIds= new ArrayList<>();
                    merchantIds.add(soPO.getMerchantId());
                    InputDTO<MerchantQueryOrgInfoContactInformationRequest> inputDTO = new InputDTO();
                    MerchantQueryOrgInfoContactInformationRequest data = new MerchantQueryOrgInfoContactInformationRequest();
                    data.setOrgIds(merchantIds);
                    inputDTO.setData(data);
                    OutputDTO<MerchantQueryOrgInfoContactInformationResponse> outputDTO = merchantService.queryOrgInfoContactInformation(inputDTO);
                    // Assumes the merchant service returns data; a null payload would raise here
                    // after the code is already marked used.
                    Map<Long, String> contactInformationByOrgId = outputDTO.getData().getContactInformationByOrgId();
                    Map<String, Object> map = new HashMap<>(5);
                    List<SoItemPO> soItemPOs = soItemMapper.list(new Q().eq("orderCode", soItemServiceVO.getOrderCode()));
                    // Only the first item's picture is sent, and only when it is non-empty.
                    if(CollectionUtils.isNotEmpty(soItemPOs) && StringUtils.isNotEmpty(soItemPOs.get(0).getProductPicPath())){
                        map.put("productPhoto",soItemPOs.get(0).getProductPicPath());
                    }
                    // The phone entry is put even when this merchant has no contact in the map,
                    // leaving a null value.
                    if(!contactInformationByOrgId.isEmpty()){
                        String contactInfomation = contactInformationByOrgId.get(soPO.getMerchantId());
                        map.put("手机号",contactInfomation);
                    }
                    map.put("orderCode",soItemServiceVO.getOrderCode());
                    SendAssignChannelRequest sendAssignChannelRequest = new SendAssignChannelRequest();
                    //仅发送站内信
                    sendAssignChannelRequest.setChannelCodes(Collections.singletonList(ChannelCodeEnum.INNER.getCode()));
                    SendBatchInnerMsgRequest innerMsgRequest = new SendBatchInnerMsgRequest();
                    //收信人
                    innerMsgRequest.setUserId(String.valueOf(soPO.getUserId()));
                    innerMsgRequest.setTemplateCode("ORDER_COUPON_CODE_REDEEM_SUCCESS");
                    innerMsgRequest.setUserType(5);
                    innerMsgRequest.setTemplateParams(map);
                    innerMsgRequest.setNodeCode("ORDER_COUPON_CODE_REDEEM_SUCCESS");
                    sendAssignChannelRequest.setSendSiteInnerRequest(innerMsgRequest);
                    logger.info("服务劵码核销成功站内信开始推送：{}",JSON.toJSONString(sendAssignChannelRequest));
                    SendAssignChannelResponse sendAssignChannelResponse = messageWriteService.sendAssignChannel(sendAssignChannelRequest);
                    logger.info("服务劵码核销成功站内信推送结果：{}",JSON.toJSONString(sendAssignChannelResponse));
                }
            }
        }else {
            // An order with no service codes at all fails with the same error code as an expired
            // code.
            throw OdyExceptionFactory.businessException("230008");
        }

    }

    @Override
    public void updateSoSyncFlag(int syncFlag, String orderCode) {
        if (StringUtils.isBlank(orderCode)) {
            return;
        }
        SoPO po = new SoPO();
        po.setSyncFlag(syncFlag);
        po.setSyncTime(new Date());
        mapper.update(new UpdateParam(po, true).withUpdateFields("syncFlag", "syncTime").eq("orderCode", orderCode));
    }

    @Override
    public void updateSoSyncFlag2(int syncFlag, String orderCode) {
        if (StringUtils.isBlank(orderCode)) {
            return;
        }
        SoPO po = new SoPO();
        po.setSyncFlag2(syncFlag);
        mapper.update(new UpdateParam(po, true).withUpdateFields("syncFlag2").eq("orderCode", orderCode));
    }

    @Override
    public Long getMerchantId(Long storeId) {
        return mapper.getMerchantId(storeId);
    }

    /**
     * The order type is turned into a string to look up its flow; a null type throws here.
     */
    private IFlow getSoFlow(Integer orderType) {
        return SoFlow.get(soTypeService.getOrderFlow(orderType.toString()));
    }

    @Override
    public long updateSoSyncFlag5(String orderCode, List<SoItemPO> soItemPOList) {
        logger.info("updateSoSyncFlag5 start...");
        Pair<BigDecimal, BigDecimal> sumProductItemNums = getProductItemNum(soItemPOList);
        Long left = sumProductItemNums.getLeft().longValue();
        Long right = sumProductItemNums.getRight().longValue();
        long productItemNum = left - right;
        logger.info("left:{},right:{},productItemNum:{}", left, right, productItemNum);
        // Zero or negative remaining quantity counts as fully returned.
        if (productItemNum < 1) {
            logger.info("sumProductItemNum < 1，尝试更改syncFlag = 5");
            updateSoSyncFlag(5, orderCode);
            return 0L;
        }
        logger.info("updateSoSyncFlag5 start...");
        return productItemNum;
    }

    @Override
    public Pair<BigDecimal, BigDecimal> getProductItemNum(List<SoItemPO> soItemPOList) {
        logger.info("getProductItemNum start...");
        Pair<BigDecimal, BigDecimal> pair = Pair.of(BigDecimal.ZERO, BigDecimal.ZERO);
        if (CollectionUtils.isEmpty(soItemPOList)) {
            logger.info("isEmpty soItemPOList");
            return pair;
        }
        List<Long> soItemIds = soItemPOList.stream().map(BaseEntity::getId).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(soItemPOList)) {
            logger.info("isEmpty soItemPOList");
            return pair;
        }
        // 订单销售商品总数
        BigDecimal sumNums = soItemPOList.stream().filter(i -> null != i.getProductItemNum()).map(SoItemPO::getProductItemNum)
                .reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
        logger.info("sumNums:{}", sumNums);
        // 售后中商品总数
        List<SoReturnItemDTO> soReturnItems = soReturnItemMapper.selectSoReturnItem(soItemIds);
        if (CollectionUtils.isEmpty(soReturnItems)) {
            logger.info("isEmpty soReturnItems");
            return Pair.of(sumNums,BigDecimal.ZERO);
        }
        // Only status 4099 lines count toward the returned total.
        BigDecimal sumReturnNums = soReturnItems.stream()
                .filter(r -> null != r.getReturnStatus() && 4099 == r.getReturnStatus() && null != r.getReturnProductItemNum())
                .map(SoReturnItemDTO::getReturnProductItemNum).reduce(BigDecimal::add).orElse(new BigDecimal("0"));
        logger.info("sumReturnNums:{}", sumReturnNums);

        return Pair.of(sumNums,null==sumReturnNums?BigDecimal.ZERO:sumReturnNums);
    }

    @Override
    public void updateStatusSignedByReturnWithTx(List<SoPO> soPOS) {
        mapper.updateStatusSignedByReturnWithTx(soPOS);
    }

    @Override
    public void updateStatusCompletedByReturnWithTx(List<SoPO> soPOS) {
        mapper.updateStatusCompletedByReturnWithTx(soPOS);
    }

    @Override
    public BigDecimal getSumFreight(String orderCode) {
        logger.info("getReturnFreight start...");
        if (StringUtils.isBlank(orderCode)) {
            return new BigDecimal(0);
        }
        List<SoReturnPO> returnPOS = soReturnMapper.list(new QueryParam().eq("orderCode", orderCode).eq("returnStatus",4099));
        if (CollectionUtil.isEmpty(returnPOS)) {
            return new BigDecimal(0);
        }
        return returnPOS.stream().filter(r -> null != r.getFreight())
                .map(SoReturnPO::getFreight).reduce(BigDecimal::add).orElse(new BigDecimal(0));
    }

    @Override
    public List<String> getOrderCode(SoPartnerInfoDTO soPartnerInfoDTO) {
        return mapper.queryOrderCode(soPartnerInfoDTO);
    }

    @Override
    public void updateSyncFlagWithTx(String orderCode, Integer syncFlag) {
        mapper.updateSyncFlag(orderCode, syncFlag);
    }

    public void deleteSOWithTx(SoDTO input) {
        mapper.deleteSO(input);

    }

    @Override
    public void autoCompleteFromLogistic() {
        int row = mapper.autoCompleteFromLogistic();
        logger.info("row:{}", row);
    }

    @Override
    public int updateStatusByPayWithTx(SoPO input) {
        return mapper.updateStatusByPay(input);
    }

    @Override
    public String getPharmacistCheck(String orderCode) {
        return mapper.getPharmacistCheck(orderCode);
    }

    @Override
    public List<SoReturnPO> listForEntity(EntityQueryParam withResultClass) {
        return  mapper.listForEntity(withResultClass);
    }
}
