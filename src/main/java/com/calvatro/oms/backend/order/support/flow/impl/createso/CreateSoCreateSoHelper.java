/*
 * Fills in default values on an order DTO and its child orders, then stores the parent and each
 * child along with their share amounts, give points, attachments and prescription records.
 * createSo runs a fixed chain of private setters that change the input in place. It then checks
 * the session company id, turns each DTO into a SoPO through buildSoPO and writes it through the
 * services. Most setters share one shape: with a non-empty child list they apply the rule to the
 * parent and to each child, otherwise to the parent alone.
 * getOrderWebStatusByOrderStatusAndPaymentStatus stands apart and maps status codes to a display
 * code using three static lists.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.enums.ChannelType;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoTypeEnum;
import com.calvatro.oms.backend.order.exception.OrderException;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoAttachmentDTO;
import com.calvatro.oms.backend.order.model.dto.SoOrdonnanceCheckDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.po.SoGivePO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.service.SoAttachmentService;
import com.calvatro.oms.backend.order.service.SoGiveService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoOrdonnanceCheckService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.impl.EnvironmentGrayLogServiceImpl;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class CreateSoCreateSoHelper {
    private Logger logger = LogUtils.getLogger(getClass());
    @Resource
    SoService soService;

    @Resource
    SoShareAmountService soShareAmountService;

    @Resource
    SoGiveService soGiveService;

    @Resource
    private SoAttachmentService soAttachmentService;

    @Resource
    private SoOrderRxService soOrderRxService;


    @Resource
    private SoOrdonnanceCheckService soOrdonnanceCheckService;


    @Resource
    private EnvironmentGrayLogServiceImpl environmentGrayLogService;

    /**
     * The setter order matters, because later setters read values that earlier ones fill in, and
     * buildSoPO reads all of them. A new default must therefore run before the company id check
     * and buildSoPO. The input and its children are changed in place and are not restored if a
     * later step throws.
     */
    public void createSo(CreateSoDTO input) throws Exception {
        CreateSoDTO userOrder = input;
        SessionHelper.getCompanyId();
        setIsLeaf(userOrder);
        // The order status comes from the payment status: 3 gives PAIED, anything else gives
        // TO_PAY. It is read here before setPayStatus below fills in its default, so a missing
        // payment status also gives TO_PAY.
        setOrderStatus(input);
        setPayStatus(userOrder);
        setOrderDeleteStatus(userOrder);
        setIsAvailable(userOrder);
        setIsDeleted(userOrder);
        setOrderInvoiceType(userOrder);
        setVersionNo(userOrder);
        setOrderDeliveryFee(userOrder);
        setOrderPaidByCoupon(userOrder);
        setSysSource(userOrder);
        setOrderDeliveryMethod(userOrder);
        setOrderUsedPoints(userOrder);
        setOrderPromotionDiscount(userOrder);
        setOrderGivePoints(userOrder);
        setOrderDeliveryFeeAccounting(userOrder);
        setTaxAmount(userOrder);
        setOrderPromotionStatus(userOrder);
        setCommentStatus(userOrder);
        setOrderType(userOrder);
        setManualType(userOrder);
        setExpectDeliverDate(userOrder);
        // The company id is checked only after every default is applied, so a FlowException here
        // leaves the input DTO and its children already changed.
        if (SessionHelper.getCompanyId() == null) {
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070171");
        }
    SoPO soPO = buildSoPO(input);
    // The parent is stored first. The order code read from soPO after this call keys the share,
    // give, attachment and prescription records that follow.
    soService.addWithTx(soPO);

    // A failing grey-environment log is only logged and swallowed, so order creation goes on and
    // the stored parent is kept.
    try { //记录灰度环境订单数据
      environmentGrayLogService.addReturnEnvironmentGraySoLog(soPO.getOrderCode());
    } catch (Exception e) {
      logger.error("增加灰度数据记录异常 订单号{}", soPO.getOrderCode());
      logger.error("addEnvironmentGrayLogError:{}", e.getMessage());
    }
    SoShareAmountDTO soShareAmountDTO = input.getSoShareAmountDTO();
    // Share data is optional; when present it is tied to the parent by order code before being
    // stored. setOrderPaidByCoupon, setOrderUsedPoints and setOrderPromotionDiscount have already
    // filled its null amounts.
    if (soShareAmountDTO != null) {
      soShareAmountDTO.setOrderCode(soPO.getOrderCode());
      if (logger.isDebugEnabled()) {
        logger.debug("开始保存分摊数据信息:" + JsonUtils.objectToJsonString(soShareAmountDTO));
      }
      soShareAmountService.addWithTx(soShareAmountDTO);
    }

    // Only the parent gets a give record, and only when its give points are above zero.
    // setOrderGivePoints has already replaced a null with OrderDict.ORDER_GIVE_POINTS, so the
    // comparison never sees null. Example: 0 or a negative amount writes nothing, while 10 writes
    // one "point" record of 10.
    if (input.getOrderGivePoints() != null && input.getOrderGivePoints().compareTo(BigDecimal.ZERO) > 0) {
      SoGivePO orderGive = new SoGivePO();
      orderGive.setOrderCode(soPO.getOrderCode());
      orderGive.setGiveType("point");
      orderGive.setGiveAmount(input.getOrderGivePoints());
      if (logger.isDebugEnabled()) {
        logger.debug("开始保存订单赠送权益表:" + JsonUtils.objectToJsonString(orderGive));
      }
      soGiveService.addWithTx(orderGive);
    }
    if (logger.isDebugEnabled()) {
      logger.debug("保存分摊数据信息结束:" + JsonUtils.objectToJsonString(soShareAmountDTO));
    }

    // buildSoAttachmentList stamps the parent's order code and parent order code onto the input's
    // own attachment DTOs before the batch insert.
    if (CollectionUtils.isNotEmpty(input.getSoAttachmentDTOList())) {
      soAttachmentService.batchAddWithTx(buildSoAttachmentList(soPO, input));
    }


    logger.debug("保存处分笺数据:"+ JsonUtils.objectToJsonString(userOrder.getSoOrderRxDTO()));
    // A prescription DTO on the parent gives one prescription record and one ordonnance check
    // record, both keyed by the parent's order code.
    if(Objects.nonNull(userOrder.getSoOrderRxDTO())){
     SoOrderRxVO soOrderRxDTO = userOrder.getSoOrderRxDTO();
      soOrderRxDTO.setOrderCode(soPO.getOrderCode());
     soOrderRxService.addByPrescriptionInfoWithTx(soOrderRxDTO);
      SoOrdonnanceCheckDTO ordonnanceCheckDTO = new SoOrdonnanceCheckDTO();
      ordonnanceCheckDTO.setOrderCode(soPO.getOrderCode());
      soOrdonnanceCheckService.addSoOrdonnanceWithTx(ordonnanceCheckDTO);
    }


    // The prescription DTO is taken from the first child only. That same instance is passed for
    // every child, with its order code and parent order code overwritten before each call.
    if (CollectionUtils.isNotEmpty(input.getChildOrderList())) {
      SoOrderRxVO orderRxDTO =  input.getChildOrderList().get(0).getSoOrderRxDTO();

      for (CreateSoDTO childorder : input.getChildOrderList()) {
        // Each child is built and stored on its own. Children get share data and attachments but
        // no give-points record.
        SoPO childSoPO = buildSoPO(childorder);
        soService.addWithTx(childSoPO);
        try { //记录灰度环境订单数据
          environmentGrayLogService.addReturnEnvironmentGraySoLog(soPO.getOrderCode());
        } catch (Exception e) {
          logger.error("增加灰度数据记录异常 订单号{}", soPO.getOrderCode());
          logger.error("addEnvironmentGrayLogError:{}", e.getMessage());
        }
        SoShareAmountDTO childsoShareAmountDTO = childorder.getSoShareAmountDTO();
        if (childsoShareAmountDTO != null) {
          childsoShareAmountDTO.setOrderCode(childSoPO.getOrderCode());
          soShareAmountService.addWithTx(childsoShareAmountDTO);
        }

        if (CollectionUtils.isNotEmpty(childorder.getSoAttachmentDTOList())) {
          soAttachmentService.batchAddWithTx(buildSoAttachmentList(childSoPO, childorder));
        }
        if(Objects.nonNull(orderRxDTO)){
          orderRxDTO.setOrderCode(childSoPO.getOrderCode());
          // The parent order code is read from the child's own SoPO, not from the parent's record.
          orderRxDTO.setParentOrderCode(childSoPO.getParentOrderCode());
          soOrderRxService.addByPrescriptionInfoWithTx(orderRxDTO);
          SoOrdonnanceCheckDTO ordonnanceCheckDTO = new SoOrdonnanceCheckDTO();
          ordonnanceCheckDTO.setOrderCode(childSoPO.getOrderCode());
          soOrdonnanceCheckService.addSoOrdonnanceWithTx(ordonnanceCheckDTO);
        }
      }
    }
  }

  //为附件数据设置订单号和父订单号
  private List<SoAttachmentDTO> buildSoAttachmentList(SoPO soPO, CreateSoDTO input) {
    // The attachment DTOs are changed in place and the same list is returned. A null or empty list
    // gives a new empty list, though createSo only calls this when the list has entries.
    List<SoAttachmentDTO> soAttachmentDTOList = input.getSoAttachmentDTOList();
    if (CollectionUtils.isNotEmpty(soAttachmentDTOList)) {
      soAttachmentDTOList.forEach(e -> {
        e.setOrderCode(soPO.getOrderCode());
        e.setParentOrderCode(soPO.getParentOrderCode());
      });
      return soAttachmentDTOList;
    }
    return Lists.newArrayList();
  }

  /**
   * Rules are tried in order and the first match wins: completed or signed gives 8, closed gives
   * 10, the pay-first and pay-later checks give 1 or 2, delivered gives 3, and anything else gives
   * 99. Pay-first means getIsAfterPpaymentDelivery returns 1 for the payment type. Example: type
   * 22, payment status 1 and status TO_DELIVERY give 1, because the unpaid check comes before the
   * wait-for-warehouse check; the same order with payment status 3 gives 2. A completed order
   * gives 8 whatever its payment status.
   */
  public int getOrderWebStatusByOrderStatusAndPaymentStatus(int orderStatus, int orderPaymentStatus, int orderPaymentType) {
    final List<Integer> waitOutWarehouseLists = new ArrayList<>();
    waitOutWarehouseLists.add(OrderStatus.TO_DELIVERY.code);
    waitOutWarehouseLists.add(OrderStatus.TO_AUDIT.code);
    waitOutWarehouseLists.add(OrderStatus.TO_CONFIRM.code);
    waitOutWarehouseLists.add(OrderStatus.CONFIRMED.code);
    int isAfterPpaymentDelivery = getIsAfterPpaymentDelivery(orderPaymentType);
    if (OrderStatus.COMPLETED.code.intValue() == orderStatus || OrderStatus.SIGNED.code.intValue() == orderStatus) {
      return 8;
    }
    if (OrderStatus.CLOSED.code.intValue() == orderStatus) {
      return 10;
    }
    if (waitPay.contains(orderPaymentStatus) && isAfterPpaymentDelivery == 1) {
      return 1;
    }
    if (waitOutWarehouseLists.contains(orderStatus) && isAfterPpaymentDelivery == 1 && orderPaymentStatus == 3) {
      return 2;
    }
    if (waitOutWarehouseLists.contains(orderStatus) && isAfterPpaymentDelivery != 1) {
      return 2;
    }
    if (waitPay.contains(orderStatus) && isAfterPpaymentDelivery != 1 && orderPaymentType == 2) {
      return 2;
    }
    if (waitReceivedGoodsList.contains(orderStatus)) {
      return 3;
    }
    return 99;
  }

  //需先付款再发货的支付方式
  private static List<Integer> beforePpaymentList = new ArrayList<>();
  /**
   * waitPay holds 0, 1 and 2, and waitReceivedGoodsList holds only DELIVERED. All three lists are
   * filled once in the static block below and only read after it.
   */
  private static List<Integer> waitPay = new ArrayList<>();
  private static List<Integer> waitReceivedGoodsList = new ArrayList<>();

  static {
    waitReceivedGoodsList.add(OrderStatus.DELIVERED.code);
    waitPay.add(0);
    waitPay.add(1);
    waitPay.add(2);
    beforePpaymentList.add(0);
    beforePpaymentList.add(1);
    beforePpaymentList.add(22);
    beforePpaymentList.add(7);
  }

  /**
   * Returns 1 when the payment type is in beforePpaymentList (0, 1, 22 or 7) and 2 otherwise; for
   * example, 7 gives 1 and 3 gives 2. The default payment type 1 from setPayStatus therefore
   * counts as pay-first.
   */
  private int getIsAfterPpaymentDelivery(int orderPaymentType) {
    if (beforePpaymentList.contains(orderPaymentType)) {
      return 1;
    } else {
      return 2;
    }
  }

  /**
   * Builds the stored record from one DTO, parent or child. orderSource must be set, since it is
   * compared with equals and a null would throw NullPointerException. For the four consultation
   * sources the record gets push source "DDJK" and has its source, channel, store, merchant and
   * merchant remark set from the DTO. The id is cleared. The before-amount takes the product
   * amount when sysSource is "120001" and the order amount otherwise, and a missing create time
   * becomes now. Coupon and promotion amounts come from the share DTO when present, and tableNo is
   * merged into the JSON ext info, keeping existing keys.
   */
  private SoPO buildSoPO(CreateSoDTO order) {
    SoPO po = new SoPO();
    BeanUtils.copyProperties(order, po);
    if (order.getOrderSource().equals(OrderSourceEnum.DDJK_WENZHEN.getCode()) ||
        order.getOrderSource().equals(OrderSourceEnum.DDJK_CYWENZHEN.getCode()) ||
        order.getOrderSource().equals(OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode()) ||
        order.getOrderSource().equals(OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {
      po.setPushSource("DDJK");
      //ddjk source
      po.setOrderSource(order.getOrderSource());
      po.setOrderChannel(order.getOrderChannel());
      po.setStoreId(order.getStoreId());
      po.setStoreName(order.getStoreName());
      po.setMerchantId(order.getMerchantId());
      po.setMerchantName(order.getMerchantName());
      po.setOrderRemarkMerchant(order.getOrderRemarkMerchant());
    }
    po.setId(null);
    po.setOrderBeforeAmount("120001".equals(order.getSysSource()) ? order.getProductAmount() : order.getOrderAmount());
    po.setOrderBeforeDeliveryFee(order.getOrderDeliveryFee());
    Date orderCreateTime = order.getOrderCreateTime() == null ? new Date() : order.getOrderCreateTime();
    po.setOrderCreateTime(orderCreateTime);

    // 优惠券和促销优惠金额取自分摊数据
    if (order.getSoShareAmountDTO() != null) {
      po.setOrderPaidByCoupon(order.getSoShareAmountDTO().getAmountShareCoupon());
      po.setOrderPromotionDiscount(order.getSoShareAmountDTO().getAmountSharePromotion());
    }
    // 桌号写入扩展信息
    JSONObject extInfo = po.getExtInfo()!= null ?JSON.parseObject(po.getExtInfo()):null ;
    if(extInfo == null){
      extInfo = new JSONObject();
    }
    extInfo.put("tableNo",order.getTableNo());
    po.setExtInfo(extInfo.toJSONString());
    return po;
  }

  /**
   * 期望配送时间为空时默认为当前时间
   * */
  private void setExpectDeliverDate(CreateSoDTO userOrder) {
    // The default is applied to the parent and to each child separately, so a child with no date
    // gets the current time even when the parent has one. Each new Date() is a separate call, so
    // the parent's and children's times can differ by milliseconds.
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getExpectDeliverDate() == null) {
        userOrder.setExpectDeliverDate(new Date());
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getExpectDeliverDate() == null) {
          childOrder.setExpectDeliverDate(new Date());
        }
      }
    } else {
      if (userOrder.getExpectDeliverDate() == null) {
        userOrder.setExpectDeliverDate(new Date());
      }
    }
  }

  /**
   * A null manual type becomes 0 on the parent and on each child, each checked on its own.
   */
  private void setManualType(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getManualType() == null) {
        userOrder.setManualType(0);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getManualType() == null) {
          childOrder.setManualType(0);
        }
      }
    } else {
      if (userOrder.getManualType() == null) {
        userOrder.setManualType(0);
      }
    }
  }

  /**
   * The method is recursive, so each child, and any deeper child, gets its own defaults. A null
   * order type becomes SoTypeEnum.WAREHOUSE. A null warehouse type is derived from the items:
   * WAREHOUSE_TYPE_NO_REAL if any item has it, otherwise WAREHOUSE_TYPE_HAS_REAL; for example,
   * items [HAS_REAL, NO_REAL] give NO_REAL. With no items the warehouse type stays null.
   */
  private void setOrderType(CreateSoDTO userOrder) {
    if (userOrder.getOrderType() == null) {
      userOrder.setOrderType(SoTypeEnum.WAREHOUSE.getType());
    }
    if (userOrder.getWarehouseType() == null && CollectionUtils.isNotEmpty(userOrder.getOrderItemList())) {
      Integer noReal = SoConstant.WAREHOUSE_TYPE_HAS_REAL;
      List<CreateSoItemDTO> itemList = userOrder.getOrderItemList();
      for (CreateSoItemDTO item : itemList) {
        if (SoConstant.WAREHOUSE_TYPE_NO_REAL.equals(item.getWarehouseType())) {
          noReal = SoConstant.WAREHOUSE_TYPE_NO_REAL;
        }
      }
      userOrder.setWarehouseType(noReal);
    }
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        setOrderType(childOrder);
      }
    }
  }


  /**
   * A null comment status becomes OrderDict.COMMENT_STATUS_0, checked separately on the parent and
   * on each child.
   */
  private void setCommentStatus(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getCommentStatus() == null) {
        userOrder.setCommentStatus(OrderDict.COMMENT_STATUS_0);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getCommentStatus() == null) {
          childOrder.setCommentStatus(OrderDict.COMMENT_STATUS_0);
        }
      }
    } else {
      if (userOrder.getCommentStatus() == null) {
        userOrder.setCommentStatus(OrderDict.COMMENT_STATUS_0);
      }
    }

  }

  /**
   * For a presell order source this sets promotion status 3001 through the two-argument overload.
   * It then sets TO_PAY on the parent and every child, whatever their current status. companyId is
   * not read.
   */
  private void setStatus(CreateSoDTO userOrder, Long companyId) throws OrderException {
    if (checkPromotionType(userOrder, SoConstant.ORDER_SOURCE_PRESELL)) {
      setOrderPromotionStatus(userOrder, 3001);
    }
    Integer orderStatus = OrderStatus.TO_PAY.code;
    setOrderStatus(userOrder, orderStatus);
  }

  /**
   * Unlike the null-filling setters, this overwrites the status of the parent and every child with
   * the one given value.
   */
  private void setOrderStatus(CreateSoDTO userOrder, Integer orderStatus) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      userOrder.setOrderStatus(orderStatus);
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        childOrder.setOrderStatus(orderStatus);
      }
    } else {
      userOrder.setOrderStatus(orderStatus);
    }
  }

  /**
   * Only the parent's payment status is read, so a child's own payment status does not affect its
   * order status. Example: a parent payment status of 3 gives PAIED on the parent and every child,
   * while 0, 2 or null gives TO_PAY to all.
   */
  private void setOrderStatus(CreateSoDTO userOrder) {
    Integer paymentStatus = userOrder.getOrderPaymentStatus();
    int orderStatus = OrderStatus.TO_PAY.code;
    if (paymentStatus != null && paymentStatus == 3)
      orderStatus = OrderStatus.PAIED.code;
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      userOrder.setOrderStatus(orderStatus);
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        childOrder.setOrderStatus(orderStatus);
      }
    } else {
      userOrder.setOrderStatus(orderStatus);
    }
  }

  /**
   * 为预售订单及其预售子单设置促销状态
   */
  private void setOrderPromotionStatus(CreateSoDTO userOrder, int orderPromotionStatus) {
    // This uses checkPromotionType, so an order with a null source is left untouched rather than
    // throwing.
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (checkPromotionType(userOrder, SoConstant.ORDER_SOURCE_PRESELL)) {
        userOrder.setOrderPromotionStatus(orderPromotionStatus);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {//遍历子单设置促销状态
        if (checkPromotionType(childOrder, SoConstant.ORDER_SOURCE_PRESELL)) {
          childOrder.setOrderPromotionStatus(orderPromotionStatus);
        }
      }
    } else {//单笔无子单
      if (checkPromotionType(userOrder, SoConstant.ORDER_SOURCE_PRESELL)) {
        userOrder.setOrderPromotionStatus(orderPromotionStatus);
      }
    }
  }

  /**
   * This runs after setPayStatus, so the payment status is non-null by the time a presell source
   * reaches the unboxed comparisons. The promotion value is chosen from the parent alone but
   * applied to every order whose own source matches. For example, a presell parent with payment
   * status 2 gives 3002 to itself and each presell child, while a parent of another source gives
   * 3001 to any presell child. Groupon and draw-groupon orders then get 1001. The zero default
   * fills only nulls, and the later calls overwrite it for matching sources.
   */
  private void setOrderPromotionStatus(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getOrderPromotionStatus() == null) {
        userOrder.setOrderPromotionStatus(0);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getOrderPromotionStatus() == null) {
          childOrder.setOrderPromotionStatus(0);
        }
      }
    } else {
      if (userOrder.getOrderPromotionStatus() == null) {
        userOrder.setOrderPromotionStatus(0);
      }
    }

    if (SoConstant.ORDER_SOURCE_PRESELL.intValue() == userOrder.getOrderSource().intValue() && 2 == userOrder.getOrderPaymentStatus()) {
      setOrderPromotionStatus(userOrder, 3002, SoConstant.ORDER_SOURCE_PRESELL);
    } else if (SoConstant.ORDER_SOURCE_PRESELL.intValue() == userOrder.getOrderSource().intValue() && 3 == userOrder.getOrderPaymentStatus()) {
      setOrderPromotionStatus(userOrder, 3004, SoConstant.ORDER_SOURCE_PRESELL);
    } else { //不包括其他因素的，即没有支付
      setOrderPromotionStatus(userOrder, 3001, SoConstant.ORDER_SOURCE_PRESELL);
    }
    setOrderPromotionStatus(userOrder, 1001, SoConstant.ORDER_SOURCE_GROUPON);
    setOrderPromotionStatus(userOrder, 1001, SoConstant.ORDER_SOURCE_DRAW_GROUPON);
  }


  /**
   * orderSource is unboxed directly, so the parent and each child passed here must have a non-null
   * source or a NullPointerException is thrown.
   */
  private void setOrderPromotionStatus(CreateSoDTO userOrder, int orderPromotionStatus, int orderPromotionType) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getOrderSource().intValue() == orderPromotionType) {
        userOrder.setOrderPromotionStatus(orderPromotionStatus);
      }
      // This logs at info level on every call, and setOrderPromotionStatus(CreateSoDTO) calls this
      // method three times per order.
      LogUtils.getLogger(getClass()).info("当前订单：" + userOrder.getChildOrderList().size());
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getOrderSource().intValue() == orderPromotionType) {
          childOrder.setOrderPromotionStatus(orderPromotionStatus);
        }
      }
    } else {
      if (userOrder.getOrderSource().intValue() == orderPromotionType) {
        userOrder.setOrderPromotionStatus(orderPromotionStatus);
      }
    }
  }

  /**
   * A scan-bar source sets delivery method "20". A matching child sets it on its own DTO.
   */
  private void setOrderDeliveryMethod(CreateSoDTO userOrder) {
    // The source is unboxed directly, so a null source on the parent or any child throws. A
    // matching order has its delivery method replaced even if one was already set.
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (SoConstant.ORDER_SOURCE_SCAN_BAR.intValue() == userOrder.getOrderSource().intValue()) {
        userOrder.setOrderDeliveryMethodId("20");
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (SoConstant.ORDER_SOURCE_SCAN_BAR.intValue() == childOrder.getOrderSource().intValue()) {
          childOrder.setOrderDeliveryMethodId("20");
        }
      }
    } else {
      if (SoConstant.ORDER_SOURCE_SCAN_BAR.intValue() == userOrder.getOrderSource().intValue()) {
        userOrder.setOrderDeliveryMethodId("20");
      }
    }
  }


  /**
   * A null order source gives false, so callers need no null check of their own.
   */
  private boolean checkPromotionType(CreateSoDTO userOrder, int orderPromotionType) {
    Integer promotionType = userOrder.getOrderSource();
    if (promotionType != null && promotionType.intValue() == orderPromotionType) {
      return true;
    }
    return false;
  }

  /**
   * A null payment type becomes 1 and a null payment status becomes 0, checked per order. Type 1
   * is in beforePpaymentList, so getOrderWebStatusByOrderStatusAndPaymentStatus treats the default
   * as pay-first.
   */
  private void setPayStatus(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getOrderPaymentType() == null) {
        userOrder.setOrderPaymentType(1);
      }
      if (userOrder.getOrderPaymentStatus() == null) {
        userOrder.setOrderPaymentStatus(0);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getOrderPaymentType() == null) {
          childOrder.setOrderPaymentType(1);
        }
        if (childOrder.getOrderPaymentStatus() == null) {
          childOrder.setOrderPaymentStatus(0);
        }
      }
    } else {
      if (userOrder.getOrderPaymentType() == null) {
        userOrder.setOrderPaymentType(1);
      }
      if (userOrder.getOrderPaymentStatus() == null) {
        userOrder.setOrderPaymentStatus(0);
      }
    }
  }

  /**
   * A parent with children is marked 2, while each child and each standalone order is marked 1.
   */
  private void setIsLeaf(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      userOrder.setIsLeaf(2);
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        childOrder.setIsLeaf(1);
      }
    } else {
      userOrder.setIsLeaf(1);
    }
  }

  /**
   * The delete status is forced to 0 on every order, replacing any value sent in.
   */
  private void setOrderDeleteStatus(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      userOrder.setOrderDeleteStatus(0);
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        childOrder.setOrderDeleteStatus(0);
      }
    } else {
      userOrder.setOrderDeleteStatus(0);
    }
  }

  /**
   * Availability is forced to 1 on every order, replacing any value sent in.
   */
  private void setIsAvailable(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      userOrder.setIsAvailable(1);
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        childOrder.setIsAvailable(1);
      }
    } else {
      userOrder.setIsAvailable(1);
    }
  }

  /**
   * The parent's invoice type, or 0 when null, is copied to every child, replacing whatever
   * invoice type a child carried. Example: a parent with null and a child with 2 both end with 0.
   */
  private void setOrderInvoiceType(CreateSoDTO userOrder) {
    Integer orderInvoiceType = userOrder.getOrderInvoiceType();
    if (orderInvoiceType == null) {
      orderInvoiceType = 0;
    }
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      userOrder.setOrderInvoiceType(orderInvoiceType);
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        childOrder.setOrderInvoiceType(orderInvoiceType);
      }
    } else {
      userOrder.setOrderInvoiceType(orderInvoiceType);
    }
  }

  /**
   * OrderDict.IS_DELETED_0 is forced on every order, replacing any value sent in.
   */
  private void setIsDeleted(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      userOrder.setIsDeleted(OrderDict.IS_DELETED_0);
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        childOrder.setIsDeleted(OrderDict.IS_DELETED_0);
      }
    } else {
      userOrder.setIsDeleted(OrderDict.IS_DELETED_0);
    }
  }

  /**
   * The version is reset to 0 on every order, replacing any value sent in.
   */
  private void setVersionNo(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      userOrder.setVersionNo(0);
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        childOrder.setVersionNo(0);
      }
    } else {
      userOrder.setVersionNo(0);
    }
  }

  /**
   * A null delivery fee becomes OrderDict.ORDER_DELIVERY_FEE per order. buildSoPO then writes this
   * value as the record's before-delivery fee.
   */
  private void setOrderDeliveryFee(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getOrderDeliveryFee() == null) {
        userOrder.setOrderDeliveryFee(OrderDict.ORDER_DELIVERY_FEE);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getOrderDeliveryFee() == null) {
          childOrder.setOrderDeliveryFee(OrderDict.ORDER_DELIVERY_FEE);
        }
      }
    } else {
      if (userOrder.getOrderDeliveryFee() == null) {
        userOrder.setOrderDeliveryFee(OrderDict.ORDER_DELIVERY_FEE);
      }
    }
  }

  /**
   * Only orders that have a share DTO are touched. A null coupon share becomes
   * OrderDict.ORDER_PAID_BY_COUPON, which buildSoPO then writes as the record's paid-by-coupon
   * amount.
   */
  private void setOrderPaidByCoupon(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getAmountShareCoupon() == null) {
        userOrder.getSoShareAmountDTO().setAmountShareCoupon(OrderDict.ORDER_PAID_BY_COUPON);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getSoShareAmountDTO() != null && childOrder.getSoShareAmountDTO().getAmountShareCoupon() == null) {
          childOrder.getSoShareAmountDTO().setAmountShareCoupon(OrderDict.ORDER_PAID_BY_COUPON);
        }
      }
    } else {
      if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getAmountShareCoupon() == null) {
        userOrder.getSoShareAmountDTO().setAmountShareCoupon(OrderDict.ORDER_PAID_BY_COUPON);
      }
    }
  }

  /**
   * When used points are null, points become 0 and used money is set to
   * OrderDict.POINTS_USED_MONEY, even if a money value was already present. Orders without a share
   * DTO are skipped.
   */
  private void setOrderUsedPoints(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getPmUsedPoints() == null) {
        userOrder.getSoShareAmountDTO().setPmUsedPoints(0L);
        userOrder.getSoShareAmountDTO().setPmUsedMoney(OrderDict.POINTS_USED_MONEY);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getSoShareAmountDTO() != null && childOrder.getSoShareAmountDTO().getPmUsedPoints() == null) {
          childOrder.getSoShareAmountDTO().setPmUsedPoints(0L);
          childOrder.getSoShareAmountDTO().setPmUsedMoney(OrderDict.POINTS_USED_MONEY);
        }
      }
    } else {
      if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getPmUsedPoints() == null) {
        userOrder.getSoShareAmountDTO().setPmUsedPoints(0L);
        userOrder.getSoShareAmountDTO().setPmUsedMoney(OrderDict.POINTS_USED_MONEY);
      }
    }
  }

  /**
   * A null promotion share becomes OrderDict.ORDER_PROMOTION_DISCOUNT, which buildSoPO then writes
   * as the record's promotion discount. Orders without a share DTO are skipped.
   */
  private void setOrderPromotionDiscount(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getAmountSharePromotion() == null) {
        userOrder.getSoShareAmountDTO().setAmountSharePromotion(OrderDict.ORDER_PROMOTION_DISCOUNT);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getSoShareAmountDTO() != null && childOrder.getSoShareAmountDTO().getAmountSharePromotion() == null) {
          childOrder.getSoShareAmountDTO().setAmountSharePromotion(OrderDict.ORDER_PROMOTION_DISCOUNT);
        }
      }
    } else {
      if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getAmountSharePromotion() == null) {
        userOrder.getSoShareAmountDTO().setAmountSharePromotion(OrderDict.ORDER_PROMOTION_DISCOUNT);
      }
    }
  }

  /**
   * A null give-points value becomes OrderDict.ORDER_GIVE_POINTS on each order. createSo reads
   * only the parent's value when deciding whether to write a give record.
   */
  private void setOrderGivePoints(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getOrderGivePoints() == null) {
        userOrder.setOrderGivePoints(OrderDict.ORDER_GIVE_POINTS);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getOrderGivePoints() == null) {
          childOrder.setOrderGivePoints(OrderDict.ORDER_GIVE_POINTS);
        }
      }
    } else {
      if (userOrder.getOrderGivePoints() == null) {
        userOrder.setOrderGivePoints(OrderDict.ORDER_GIVE_POINTS);
      }
    }
  }

  /**
   * A null delivery fee accounting value becomes OrderDict.ORDER_DELIVERY_FEE_ACCOUNTING, checked
   * separately per order.
   */
  private void setOrderDeliveryFeeAccounting(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getOrderDeliveryFeeAccounting() == null) {
        userOrder.setOrderDeliveryFeeAccounting(OrderDict.ORDER_DELIVERY_FEE_ACCOUNTING);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getOrderDeliveryFeeAccounting() == null) {
          childOrder.setOrderDeliveryFeeAccounting(OrderDict.ORDER_DELIVERY_FEE_ACCOUNTING);
        }
      }
    } else {
      if (userOrder.getOrderDeliveryFeeAccounting() == null) {
        userOrder.setOrderDeliveryFeeAccounting(OrderDict.ORDER_DELIVERY_FEE_ACCOUNTING);
      }
    }
  }

  /**
   * A null tax amount becomes OrderDict.TAX_AMOUNT, checked separately per order.
   */
  private void setTaxAmount(CreateSoDTO userOrder) {
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      if (userOrder.getTaxAmount() == null) {
        userOrder.setTaxAmount(OrderDict.TAX_AMOUNT);
      }
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (childOrder.getTaxAmount() == null) {
          childOrder.setTaxAmount(OrderDict.TAX_AMOUNT);
        }
      }
    } else {
      if (userOrder.getTaxAmount() == null) {
        userOrder.setTaxAmount(OrderDict.TAX_AMOUNT);
      }
    }
  }

  /**
   * sysSource为空时默认为ODY
   */
  private void setSysSource(CreateSoDTO userOrder) {
    // Blank covers null, empty and whitespace-only values, and each order is checked on its own.
    // The parent is handled outside the child branch because its rule is the same with or without
    // children.
    if (StringUtils.isBlank(userOrder.getSysSource())) {
      userOrder.setSysSource(ChannelType.ODY.value());
    }
    if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
      for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
        if (StringUtils.isBlank(childOrder.getSysSource())) {
          childOrder.setSysSource(ChannelType.ODY.value());
        }
      }
    }
  }


}
