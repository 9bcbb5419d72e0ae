package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jzt.jk.center.odts.api.order.OrderClientApi;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.order.OrderInStorageReplyDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderStockInReplyDTO;
import com.calvatro.common.DateUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.PreSoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.PreSoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.ReturnFeedbackDTO;
import com.calvatro.oms.backend.order.model.dto.ReturnResultDTO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnResultItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnResultVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnMapper mapper;

    @Resource
    private PreSoReturnMapper preSoReturnMapper;

    @Resource
    private PreSoReturnItemMapper preSoReturnItemMapper;

    @Resource
    private OrderClientApi orderClientApi;

    @Override
    public void updateReturnResultWithTx(SoReturnResultVO soReturnResultVO) {
        SoReturnPO soReturn = mapper.get(new Q().eq("returnCode", soReturnResultVO.getReturnCode()));
        if (Objects.isNull(soReturn)) {
            throw OdyExceptionFactory.businessException("070164");
        }
        // Item results are written before the result list is read back, so the stock-in reply
        // carries the counts just saved.
        for (SoReturnResultItemVO item : soReturnResultVO.getItems()) {
            preSoReturnMapper.updateReturnResult(item);
        }
        //获取售后申请外部信息
        PreSoReturnPO preSoReturn = preSoReturnMapper.get(new Q()
                .selects("extInfo")
                .eq("outRefundId", soReturn.getOutReturnCode())
                .eq("sysSource",soReturn.getSysSource()));
        List<SoReturnResultItemVO> items = preSoReturnMapper.selectReturnResultList(soReturn.getOutReturnCode(), soReturn.getSysSource());
        /*
        售后入库回告
         */
        OrderStockInReplyDTO orderStockInReplyDTO = new OrderStockInReplyDTO();
        orderStockInReplyDTO.setPlatformRefundId(soReturn.getOutReturnCode());
        orderStockInReplyDTO.setChannelCode(soReturn.getSysSource());
        //入库时间
        orderStockInReplyDTO.setInstorageTime(DateUtil.getCurrentDateTime());
        // storeId must be non-null, or toString throws.
        orderStockInReplyDTO.setMerchantShopId(soReturn.getStoreId().toString());
        orderStockInReplyDTO.setPlatformOrderId(soReturn.getOutOrderCode());
        //门店编码
        orderStockInReplyDTO.setStoreCode(items.get(0).getStoreCode());
        orderStockInReplyDTO.setLgOrderCode(items.get(0).getLgOrderCode());
        // extInfo must hold a JSON object, because a null extInfo leaves extInfo null and the next
        // getString throws. If no pre-return row matches outRefundId and sysSource, preSoReturn
        // itself is null.
        JSONObject extInfo = JSON.parseObject(preSoReturn.getExtInfo());
        JSONObject senderInfoObj = JSON.parseObject(extInfo.getString("senderInfo"));
        JSONObject receiverInfoObj = JSON.parseObject(extInfo.getString("receiverInfo"));
        OrderStockInReplyDTO.ReceiverInfo receiverInfo = new OrderStockInReplyDTO.ReceiverInfo();
        OrderStockInReplyDTO.SenderInfo senderInfo = new OrderStockInReplyDTO.SenderInfo();
        // Receiver and sender details are sent only when both objects are present. If either one
        // is missing, neither is set on the request.
        if (Objects.nonNull(receiverInfoObj) && Objects.nonNull(senderInfoObj)){
            receiverInfo.setReceiverCity(receiverInfoObj.getString("receiverCity"));
            receiverInfo.setReceiverName(receiverInfoObj.getString("receiverName"));
            receiverInfo.setReceiverCountry(receiverInfoObj.getString("receiverCountry"));
            receiverInfo.setReceiverProvince(receiverInfoObj.getString("receiverProvince"));
            senderInfo.setSenderCity(senderInfoObj.getString("senderCity"));
            senderInfo.setSenderCountry(senderInfoObj.getString("senderCountry"));
            senderInfo.setSenderName(senderInfoObj.getString("senderName"));
            senderInfo.setSenderProvince(senderInfoObj.getString("senderProvince"));
            orderStockInReplyDTO.setReceiverInfo(receiverInfo);
            orderStockInReplyDTO.setSenderInfo(senderInfo);
        }
        List<OrderStockInReplyDTO.OutOfStockItems> orderItems = items.stream().map(o -> {
            OrderStockInReplyDTO.OutOfStockItems orderItem = new OrderStockInReplyDTO.OutOfStockItems();
            orderItem.setSubOrderCode(o.getSubOrderCode());
            orderItem.setPlatformSkuId(o.getSkuId());
            orderItem.setActualReceivedQuantity(o.getActualReturnNum());
            // Lack quantity is applied minus actually received, e.g. applied 5 and received 3
            // gives 2. A null count on either side throws an unboxing NullPointerException.
            orderItem.setActualLackQuantity(o.getApplyReturnNum() - o.getActualReturnNum());
            orderItem.setItemId(o.getScItemId());
            orderItem.setLgOrderGoodsId(o.getLgOrderGoodsId());
            orderItem.setBatchCode(o.getBatchCode());
            orderItem.setProduceDate(o.getProduceDate());
            orderItem.setDueDate(o.getValDate());
            List<OrderStockInReplyDTO.InstorageDetail> instorageDetails = new ArrayList<>();
            // Every line sends two storage details, type "1" carrying the qualified count and type
            // "101" carrying the unqualified count. Both are added even when a count is zero or
            // null.
            OrderStockInReplyDTO.InstorageDetail qualifiedItem = new OrderStockInReplyDTO.InstorageDetail();
            qualifiedItem.setStorageType("1");
            qualifiedItem.setReceivedQuantity(o.getQualifiedNum());
            OrderStockInReplyDTO.InstorageDetail unqualifiedItem = new OrderStockInReplyDTO.InstorageDetail();
            unqualifiedItem.setStorageType("101");
            unqualifiedItem.setReceivedQuantity(o.getUnqualifiedNum());
            instorageDetails.add(qualifiedItem);
            instorageDetails.add(unqualifiedItem);
            orderItem.setInstorageDetails(instorageDetails);
            return orderItem;
        }).collect(Collectors.toList());
        //缺货商品
        orderStockInReplyDTO.setOrderItems(orderItems);
        OdtsRes odtsRes;
        try{
            logger.info("售后包裹入库回告，请求参数:{}", JSON.toJSONString(orderStockInReplyDTO));
            odtsRes = orderClientApi.orderStockInReply(orderStockInReplyDTO);
            logger.info("售后包裹入库回告，返回参数:{}", JSON.toJSONString(odtsRes));
        }catch (Exception e){
            throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹入库回告失败:"+e.getMessage());
        }
        // Return and refund status move to completed only after the platform reports success. On
        // any other outcome an exception is thrown, so the item result updates made earlier roll
        // back with the transaction.
        if(Objects.nonNull(odtsRes) && odtsRes.isSuccess()){
            //更新退货状态
            mapper.updateField(new UF().update("returnStatus",ReturnConstant.RETURN_STATUS_COMPLETED)
                    .update("refundStatus",ReturnConstant.REFUND_STATUS_2)
                    .eq("returnCode",soReturnResultVO.getReturnCode()));
        } else {
            throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹入库回告失败:"+(Objects.isNull(odtsRes) ? "odts返回空" : odtsRes.getMessage()));
        }
    }

    @Override
    public void notifyReturnResultWithTx(ReturnResultDTO returnResult) {
        SoReturnPO soReturn = mapper.get(new Q().eq("returnCode", returnResult.getReturnCode()));
        if (Objects.isNull(soReturn)) {
            throw OdyExceptionFactory.businessException("070164");
        }
        /*
        售后包裹到仓回告
         */
        OrderInStorageReplyDTO orderInStorageReplyDTO = new OrderInStorageReplyDTO();
        orderInStorageReplyDTO.setPlatformRefundId(soReturn.getOutReturnCode());
        orderInStorageReplyDTO.setChannelCode(soReturn.getSysSource());
        //店铺id
        orderInStorageReplyDTO.setMerchantShopId(soReturn.getStoreId().toString());
        //售后物流单号
        orderInStorageReplyDTO.setAfterSalesLogisticsNum(soReturn.getCourierNumber());
        //操作时间
        orderInStorageReplyDTO.setOperateTime(returnResult.getOperateTime());
        //操作人
        orderInStorageReplyDTO.setOperateName(returnResult.getOperateName());
        //实际入库时间
        orderInStorageReplyDTO.setReceivedTime(returnResult.getOrderConfirmTime());
        OdtsRes odtsRes;
        try{
            logger.info("售后包裹到仓回告，请求参数:{}", JSON.toJSONString(orderInStorageReplyDTO));
            odtsRes = orderClientApi.orderInStorageReply(orderInStorageReplyDTO);
            logger.info("售后包裹到仓回告，返回参数:{}", JSON.toJSONString(odtsRes));
        }catch (Exception e){
            throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹到仓回告失败:"+e.getMessage());
        }
        // A null response and an unsuccessful response both count as failure.
        if(!Objects.nonNull(odtsRes) || !odtsRes.isSuccess()){
            throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹到仓回告失败:"+(Objects.isNull(odtsRes) ? "odts返回空" : odtsRes.getMessage()));
        }
    }

    @Override
    public void notifyReturnFeedbackWithTx(ReturnFeedbackDTO returnFeedback) {
        SoReturnPO soReturn = mapper.get(new Q().eq("returnCode", returnFeedback.getReturnCode()));
        if (Objects.isNull(soReturn)) {
            throw OdyExceptionFactory.businessException("070164");
        }
        // Feedback flags are saved before the platform call, so a failing call throws and rolls
        // them back inside the transaction.
        mapper.updateReturnFeedback(returnFeedback.getReturnCode(), returnFeedback.getIsFinished(), returnFeedback.getIsUnqualified());
        // Items are selected by outRefundId only, without sysSource, whereas the pre-return and
        // result list below filter on both.
        List<PreSoReturnItemPO> preSoReturnItemList = preSoReturnItemMapper.list(new Q().eq("outRefundId", soReturn.getOutReturnCode()));
        //回填批号到售后申请表
        if (StringUtils.isNotBlank(returnFeedback.getBatchCode())) {
            // The single batch code and its produce and valid dates from the feedback are written
            // to every item of the return.
            preSoReturnItemList.forEach(o -> {
                SoReturnResultItemVO item = new SoReturnResultItemVO();
                item.setId(o.getId());
                item.setBatchCode(returnFeedback.getBatchCode());
                item.setProduceDate(returnFeedback.getProduceDate());
                item.setValDate(returnFeedback.getValDate());
                preSoReturnMapper.updateReturnBatchCode(item);
            });
        }
        //非挂起 全良品自动入库逻辑
        if(!Objects.equals(returnFeedback.getIsFinished(),0) && !Objects.equals(returnFeedback.getIsUnqualified(),1)){
            //获取售后申请外部信息
            PreSoReturnPO preSoReturn = preSoReturnMapper.get(new Q()
                    .selects("extInfo")
                    .eq("outRefundId", soReturn.getOutReturnCode())
                    .eq("sysSource",soReturn.getSysSource()));
            // For automatic stock-in, every item is treated as fully received with nothing
            // missing. Applied, actual and qualified counts all equal the item num and the
            // unqualified count is 0, so the lack quantity sent below is 0.
            preSoReturnItemList.forEach(o -> {
                SoReturnResultItemVO item = new SoReturnResultItemVO();
                item.setId(o.getId());
                item.setApplyReturnNum(o.getNum());
                item.setActualReturnNum(o.getNum());
                //实收合格数
                item.setQualifiedNum(o.getNum());
                item.setUnqualifiedNum(0);
                preSoReturnMapper.updateReturnResult(item);
            });
            // The result list is read back after the updates above so that it reflects the
            // auto-filled counts.
            List<SoReturnResultItemVO> items = preSoReturnMapper.selectReturnResultList(soReturn.getOutReturnCode(), soReturn.getSysSource());
            /*
             售后入库回告
             */
            OrderStockInReplyDTO orderStockInReplyDTO = new OrderStockInReplyDTO();
            orderStockInReplyDTO.setPlatformRefundId(soReturn.getOutReturnCode());
            orderStockInReplyDTO.setChannelCode(soReturn.getSysSource());
            //入库时间
            orderStockInReplyDTO.setInstorageTime(DateUtil.getCurrentDateTime());
            orderStockInReplyDTO.setMerchantShopId(soReturn.getStoreId().toString());
            orderStockInReplyDTO.setPlatformOrderId(soReturn.getOutOrderCode());
            //门店编码
            orderStockInReplyDTO.setStoreCode(items.get(0).getStoreCode());
            orderStockInReplyDTO.setLgOrderCode(items.get(0).getLgOrderCode());
            // A null preSoReturn or extInfo throws before the platform is called.
            JSONObject extInfo = JSON.parseObject(preSoReturn.getExtInfo());
            JSONObject senderInfoObj = JSON.parseObject(extInfo.getString("senderInfo"));
            JSONObject receiverInfoObj = JSON.parseObject(extInfo.getString("receiverInfo"));
            if (Objects.nonNull(receiverInfoObj) && Objects.nonNull(senderInfoObj)){
                OrderStockInReplyDTO.ReceiverInfo receiverInfo = new OrderStockInReplyDTO.ReceiverInfo();
                OrderStockInReplyDTO.SenderInfo senderInfo = new OrderStockInReplyDTO.SenderInfo();
                receiverInfo.setReceiverCity(receiverInfoObj.getString("receiverCity"));
                receiverInfo.setReceiverName(receiverInfoObj.getString("receiverName"));
                receiverInfo.setReceiverCountry(receiverInfoObj.getString("receiverCountry"));
                receiverInfo.setReceiverProvince(receiverInfoObj.getString("receiverProvince"));
                senderInfo.setSenderCity(senderInfoObj.getString("senderCity"));
                senderInfo.setSenderCountry(senderInfoObj.getString("senderCountry"));
                senderInfo.setSenderName(senderInfoObj.getString("senderName"));
                senderInfo.setSenderProvince(senderInfoObj.getString("senderProvince"));
                orderStockInReplyDTO.setReceiverInfo(receiverInfo);
                orderStockInReplyDTO.setSenderInfo(senderInfo);
            }
            List<OrderStockInReplyDTO.OutOfStockItems> orderItems = items.stream().map(o -> {
                OrderStockInReplyDTO.OutOfStockItems orderItem = new OrderStockInReplyDTO.OutOfStockItems();
                orderItem.setSubOrderCode(o.getSubOrderCode());
                orderItem.setPlatformSkuId(o.getSkuId());
                orderItem.setActualReceivedQuantity(o.getActualReturnNum());
                // Applied minus actual is 0 here when the rows carry the counts written above.
                orderItem.setActualLackQuantity(o.getApplyReturnNum() - o.getActualReturnNum());
                orderItem.setItemId(o.getScItemId());
                orderItem.setLgOrderGoodsId(o.getLgOrderGoodsId());
                orderItem.setBatchCode(o.getBatchCode());
                orderItem.setProduceDate(o.getProduceDate());
                orderItem.setDueDate(o.getValDate());
                List<OrderStockInReplyDTO.InstorageDetail> instorageDetails = new ArrayList<>();
                OrderStockInReplyDTO.InstorageDetail qualifiedItem = new OrderStockInReplyDTO.InstorageDetail();
                qualifiedItem.setStorageType("1");
                qualifiedItem.setReceivedQuantity(o.getQualifiedNum());
                OrderStockInReplyDTO.InstorageDetail unqualifiedItem = new OrderStockInReplyDTO.InstorageDetail();
                unqualifiedItem.setStorageType("101");
                unqualifiedItem.setReceivedQuantity(o.getUnqualifiedNum());
                instorageDetails.add(qualifiedItem);
                instorageDetails.add(unqualifiedItem);
                orderItem.setInstorageDetails(instorageDetails);
                return orderItem;
            }).collect(Collectors.toList());
            //缺货商品
            orderStockInReplyDTO.setOrderItems(orderItems);
            OdtsRes odtsRes;
            try{
                logger.info("售后包裹入库回告，请求参数:{}", JSON.toJSONString(orderStockInReplyDTO));
                odtsRes = orderClientApi.orderStockInReply(orderStockInReplyDTO);
                logger.info("售后包裹入库回告，返回参数:{}", JSON.toJSONString(odtsRes));
            }catch (Exception e){
                throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹入库回告失败:"+e.getMessage());
            }
            // Status changes only after the platform reports success. Otherwise 050112 is thrown
            // and the updates above roll back.
            if(Objects.nonNull(odtsRes) && odtsRes.isSuccess()){
                //更新退货状态
                mapper.updateField(new UF().update("returnStatus",ReturnConstant.RETURN_STATUS_COMPLETED)
                        .update("refundStatus",ReturnConstant.REFUND_STATUS_2)
                        .eq("returnCode",soReturn.getReturnCode()));
            } else {
                throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹入库回告失败:"+(Objects.isNull(odtsRes) ? "odts返回空" : odtsRes.getMessage()));
            }
        }
    }

}
