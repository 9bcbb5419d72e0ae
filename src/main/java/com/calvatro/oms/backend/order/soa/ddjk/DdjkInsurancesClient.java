/*
 * Builds and sends a rights-freeze claim request to the insurance service for an order, then turns
 * any failure into a business exception. handleInsuranceBusiness copies order identifiers, amounts
 * and line items from a CreateSoDTO into a RightsFreezeInsurancesVO. It then calls
 * DdjkInsurancesService and checks the returned code. Every error path, including a null or
 * non-200 reply, ends as a business exception with code 050112.
 */
package com.calvatro.oms.backend.order.soa.ddjk;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.exception.OrderManageException;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.vo.RightsFreezeInsurancesVO;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 理赔冻结请求
 */
@Component
public class DdjkInsurancesClient {

    private final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private DdjkInsurancesService ddjkInsurancesService;

    /**
     * @des 处理请求理赔业务
     * @param createSoDTO 订单信息
     * @param operateType 操作类型
     */
    public void handleInsuranceBusiness(CreateSoDTO createSoDTO, int operateType) throws OrderManageException {
        try {
            //理赔请求入参
            RightsFreezeInsurancesVO rightsFreezeInsurancesVO = new RightsFreezeInsurancesVO();
            //订单支付信息
            RightsFreezeInsurancesVO.OrderAmountRequest orderAmountRequest = new RightsFreezeInsurancesVO.OrderAmountRequest();

            List<RightsFreezeInsurancesVO.OrderItemRequest> orderItemRequestList = new ArrayList<>();

            //复制属性
            rightsFreezeInsurancesVO.setSysSource(createSoDTO.getSysSource());
            rightsFreezeInsurancesVO.setOutOrderCode(createSoDTO.getOutOrderCode());
            rightsFreezeInsurancesVO.setOrderCode(createSoDTO.getOrderCode());
            rightsFreezeInsurancesVO.setOperateType(operateType);
            rightsFreezeInsurancesVO.setUserId(createSoDTO.getUserId());
            rightsFreezeInsurancesVO.setInsuranceOrderId(createSoDTO.getInsuranceOrderId());

            //支付信息
            orderAmountRequest.setTotalAmount(createSoDTO.getProductAmount());//总金额，取商品金额
            orderAmountRequest.setProductAmount(createSoDTO.getProductAmount());//商品金额
            orderAmountRequest.setOriginalDeliveryFee(createSoDTO.getOriginalDeliveryFee());//原始配送费用
            //第三方补贴运费金额
            orderAmountRequest.setThirdFreightReducedAmount(Objects.isNull(createSoDTO.getSoShareAmountDTO())?new BigDecimal(0):Objects.isNull(createSoDTO.getSoShareAmountDTO().getThirdFreightReducedAmount())?new BigDecimal(0):createSoDTO.getSoShareAmountDTO().getThirdFreightReducedAmount());
            //平台优惠承担
          orderAmountRequest.setPlatformGoodsReducedAmount(Objects.isNull(createSoDTO.getSoShareAmountDTO())?new BigDecimal(0):Objects.isNull(createSoDTO.getSoShareAmountDTO().getPlatformGoodsReducedAmount())?new BigDecimal(0):createSoDTO.getSoShareAmountDTO().getPlatformGoodsReducedAmount());
            rightsFreezeInsurancesVO.setOrderAmount(orderAmountRequest);

            //订单item信息
            if(CollectionUtils.isNotEmpty(createSoDTO.getOrderItemList())){
                createSoDTO.getOrderItemList().forEach(item->{
                    RightsFreezeInsurancesVO.OrderItemRequest orderItemRequest = new RightsFreezeInsurancesVO.OrderItemRequest();
                    orderItemRequest.setNum(item.getProductItemNum());
                    orderItemRequest.setPrice(item.getProductPriceSale());
                    orderItemRequest.setProductItemSum(item.getProductItemAmount());
                    // Null store and product ids become empty strings; otherwise their toString
                    // form is sent.
                    orderItemRequest.setStoreId(Objects.isNull(item.getStoreId())?"":item.getStoreId().toString());
                    orderItemRequest.setMpId(Objects.isNull(item.getMpId())?"":item.getMpId().toString());
                    // The item's code is sent as the SKU id.
                    orderItemRequest.setSkuId(item.getCode());
                    orderItemRequestList.add(orderItemRequest);

                });
                rightsFreezeInsurancesVO.setOrderItemList(orderItemRequestList);
            }

            logger.info("【请求禾安处理理赔请求】{}", JSONObject.toJSONString(rightsFreezeInsurancesVO));

            //请求处理
            ReturnResult returnResult = ddjkInsurancesService.rightsFreezeInsurances(rightsFreezeInsurancesVO);

            logger.info("【请求禾安处理理赔返回】{}", JSONObject.toJSONString(returnResult));

            if(Objects.isNull(returnResult)){
                throw OdyExceptionFactory.businessException("050112", new Object[]{"请求禾安理赔失败：返回请求结果为空"});
            }

            // Only the exact string "200" counts as success. Any other code, null included, fails
            // with the service's error message.
            if(!Objects.equals(returnResult.getCode(), "200") ){
                throw OdyExceptionFactory.businessException("050112", new Object[]{"请求禾安理赔失败:"+returnResult.getErrorMsg()});
            }


        }catch (Exception e){
            e.printStackTrace();
            logger.error("【请求禾安理赔失败】{}",e);
            throw OdyExceptionFactory.businessException("050112", new Object[]{"请求禾安理赔失败："+e.getMessage()});
        }
    }

}
