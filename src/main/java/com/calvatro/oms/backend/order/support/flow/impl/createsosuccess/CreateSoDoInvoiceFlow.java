/*
 * Registers invoices for a newly created order as a flow step. onFlow takes the order from the
 * flow context, walks each child order (or the order itself), and hands each of its invoice DTOs
 * to execute. Before an invoice is sent, the order's invoice DTOs are filled in place with
 * defaults, order codes, user id, matched order-item fields and a summed value, then trimmed.
 * Plain invoices go to the plain-invoice service only after a required-field check; VAT invoices
 * go straight to the VAT service. Errors inside execute are logged per invoice and not rethrown,
 * so one bad invoice does not stop the others.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsosuccess;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.InvoiceTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceDTO;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceItemDTO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.service.SoInvoiceService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.soa.CommonInputDTO;
import com.calvatro.soa.InputDTO;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Spring bean that getNode binds to the CREATE_SO_DO_INVOICE flow node.
 */
@Component
public class CreateSoDoInvoiceFlow implements IFlowable{

	private static final Logger logger = LogUtils.getLogger(CreateSoDoInvoiceFlow.class);

	@Resource
	SoInvoiceService soInvoiceService;

	@Resource
	SoCreateParamService soCreateParamService;

	@Override
	public void onFlow(FlowContext ctx, String nodeName) throws Exception {
		logger.info("CreateSoDoInvoiceFlow.start... ");

		// The order is read from the "input" key first, and from the soCreateParam flow data only
		// when that key holds null; if both are null, the call on input two lines below throws.
		CreateSoDTO input = (CreateSoDTO) ctx.get("input");
		if (Objects.isNull(input)) {
			input = (CreateSoDTO) ctx.getData(FlowDataEnum.soCreateParam);
		}

		logger.info("input " + JSONObject.toJSON(input));

		List<CreateSoDTO> childOrderList = input.getChildOrderList();
		// A parent with child orders gets no invoice of its own here: only the children's invoice
		// lists are processed, each with the parent's user id.
		if (CollectionUtils.isNotEmpty(childOrderList)) {
			List<CreateSoDTO> list = input.getChildOrderList();
			for (CreateSoDTO userOrder : list) {
				executeInvoice(userOrder, input.getUserId());
			}
		} else {
			executeInvoice(input, input.getUserId());
		}

		logger.info("CreateSoDoInvoiceFlow.onFlow end: ");

	}

	@Override
	public IFlowNode getNode() {
		return FlowNode.CREATE_SO_DO_INVOICE;
	}

	private void executeInvoice(CreateSoDTO order, Long userId) {

		logger.info("CreateSoDoInvoiceFlow.executeInvoice start...");

		List<SoInvoiceDTO> soInvoiceInputDTOList = order.getSoInvoiceDTOList();
		logger.info("soInvoiceInputDTOList:{}", JSONObject.toJSONString(soInvoiceInputDTOList));
		if (CollectionUtils.isNotEmpty(soInvoiceInputDTOList)) {
			for (SoInvoiceDTO soInvoiceInputDTO:soInvoiceInputDTOList ) {
				execute(soInvoiceInputDTO, order, userId);
			}
		}

		logger.info("CreateSoDoInvoiceFlow.executeInvoice end...");

	}

	/**
	 * 执行发票逻辑
	 * @param soInvoiceInputDTO
	 * @param order
	 */
	private void execute(SoInvoiceDTO soInvoiceInputDTO, CreateSoDTO order, Long userId) {
		// Company id comes from the current SystemContext, while user id is the top-level order's
		// id passed down from onFlow.
		InputDTO<SoInvoiceDTO> inputDTO = new InputDTO<>();
		inputDTO.setCompanyId(SystemContext.getCompanyId());
		inputDTO.setUserid(userId);
		inputDTO.setData(soInvoiceInputDTO);
		try {
			CommonInputDTO<SoInvoiceDTO> commonInputDTO = CommonInputDTO.commonInputDTO(inputDTO);
			// When the order has no child orders, this rewrites every invoice DTO of the order in
			// place, including soInvoiceInputDTO. A missing invoice type is therefore already
			// NORMAL before the comparison below. It runs again for each invoice of the order, and
			// each pass writes the same values.
			setSoInvoiceData(order, userId);
			logger.info("CreateSoDoInvoiceFlow.execute: commonInputDTO " + JSON.toJSONString(commonInputDTO));
			// Only NORMAL and ADDED type codes are handled; NORMAL is validated first, ADDED goes
			// to the VAT service without any field check, and any other code creates nothing.
			if(soInvoiceInputDTO.getInvoiceType().intValue() == InvoiceTypeEnum.NORMAL.getCode().intValue()){
				//普票
				if(logger.isDebugEnabled()){
					logger.debug("创建订单后置_创建发票入参_orderCode="+order.getOrderCode()+":"+JSON.toJSONString(commonInputDTO));
				}
				// Holds the name of the first required field found missing across the order's
				// invoices, or null when all are present; a miss only logs an error and skips this
				// invoice.
				String isInvaild = invaildParameter(order);
				if (isInvaild == null){
					//创建普票相关
					createPlainInvoiceAndSoWithTx(commonInputDTO);
				}else{
					LogUtils.getLogger(getClass()).error(String.format("下单后创建发票失败，传入参数：%s不能为空！当前orderCode：%s",isInvaild,order.getOrderCode()));
				}
			} else if(soInvoiceInputDTO.getInvoiceType().intValue() == InvoiceTypeEnum.ADDED.getCode().intValue()){
				//增票
				soInvoiceService.createVATInvoiceAndSoWithTx(commonInputDTO);
			}
		} catch (Exception e) {
			// Any exception, including one from the service calls, is logged and swallowed, so
			// onFlow carries on with the remaining invoices and returns normally.
			OdyExceptionFactory.log(e);
			LogUtils.getLogger(getClass()).error("下单异步流程中处理发票相关信息异常", e);
		}
	}

	/**
	 * Applies setSoInvoice to each child order when there are any, otherwise to the order itself,
	 * the same branching that invaildParameter uses.
	 */
	private void setSoInvoiceData(CreateSoDTO userOrder, Long userId) {
		boolean hasChildOrder = CollectionUtils.isNotEmpty(userOrder.getChildOrderList());
		if(hasChildOrder){
			List<CreateSoDTO> list = userOrder.getChildOrderList();
			for (CreateSoDTO childOrder : list) {
				setSoInvoice(childOrder, userId);
			}
		} else {
			setSoInvoice(userOrder, userId);
		}
	}

	/**
	 * Steps run in a fixed order because calculationInvoiceValue sums the productItemAmount values
	 * that soInvoiceItemSetOrderItem has just copied from matching order items; trimming comes
	 * last and covers only the invoice DTO's own String properties.
	 */
	private void setSoInvoice(CreateSoDTO userOrder, Long userId) {
		if (CollectionUtils.isNotEmpty(userOrder.getSoInvoiceDTOList())) {
			for (SoInvoiceDTO soInvoiceDTO : userOrder.getSoInvoiceDTOList()) {

				//下单未传发票类型, 设置为普票
				Integer invoiceType = soInvoiceDTO.getInvoiceType() == null ? InvoiceTypeEnum.NORMAL.getCode() : soInvoiceDTO.getInvoiceType();
				soInvoiceDTO.setInvoiceType(invoiceType);

				// Mode defaults to INVOICE_MODE_1 when absent; type, mode and title type are only
				// filled when null, never overwritten.
				if (soInvoiceDTO.getInvoiceMode() == null) {
					soInvoiceDTO.setInvoiceMode(SoConstant.INVOICE_MODE_1);
				}
				// Title type is chosen by the taxpayer code: a non-empty code gives BUYER_TYPE_2,
				// a null or empty one gives BUYER_TYPE_1.
				if (soInvoiceDTO.getInvoiceTitleType() == null) {
					soInvoiceDTO.setInvoiceTitleType(StringUtils.isNotEmpty(soInvoiceDTO.getTaxpayerIdentificationCode()) ? SoConstant.BUYER_TYPE_2
							: SoConstant.BUYER_TYPE_1);
				}
				soInvoiceDTO.setOrderCode(userOrder.getOrderCode());
				soInvoiceDTO.setUserId(userId);
				soInvoiceItemSetOrderCode(userOrder, soInvoiceDTO);
				soInvoiceItemSetOrderItem(userOrder, soInvoiceDTO);
				// Must follow soInvoiceItemSetOrderItem, whose copied item amounts are what gets
				// summed; any caller-supplied invoiceValue is overwritten.
				calculationInvoiceValue(userOrder, soInvoiceDTO);
				trimInvoiceDto(soInvoiceDTO);
			}
		}
	}

	/**
	 * 去除发票参数首尾空格，不是空则将首尾空格trim掉
	 *
	 * @param invoiceDto
	 */
	private void trimInvoiceDto(SoInvoiceDTO invoiceDto) {
		try {
			// Introspection covers every readable property, but only String-typed ones are read,
			// and null or empty strings are left untouched.
			PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(invoiceDto);
			for (PropertyDescriptor propertyDescriptor : descriptors) {
				if (propertyDescriptor.getPropertyType().equals(String.class)) {
					String value = (String) PropertyUtils.getProperty(invoiceDto, propertyDescriptor.getName());
					if (StringUtils.isNotEmpty(value)) {
						PropertyUtils.setProperty(invoiceDto, propertyDescriptor.getName(), StringUtils.trim(value));
					}
				}
			}
		} catch (Exception e) {
			// A failure on one property abandons the rest of the loop, leaving later properties
			// untrimmed, and is only logged.
			OdyExceptionFactory.log(e);
			logger.error("去除发票参数首尾空格错误");
		}
	}

	private void calculationInvoiceValue(CreateSoDTO userOrder, SoInvoiceDTO soInvoiceDTO) {
		BigDecimal productItemAmountTotal = calculationInvoiceValue(soInvoiceDTO);
		soInvoiceDTO.setInvoiceValue(productItemAmountTotal);
	}

	/**
	 * 发票金额为各发票项商品金额之和
	 */
	public BigDecimal calculationInvoiceValue(SoInvoiceDTO soInvoiceInputDTO) {
		BigDecimal invoiceValue = BigDecimal.ZERO;
		List<SoInvoiceItemDTO> soInvoiceItemDTOList = soInvoiceInputDTO.getSoInvoiceItemDTOList();
		// A null or empty item list yields zero.
		if(CollectionUtils.isEmpty(soInvoiceItemDTOList)){
			return invoiceValue;
		}

		for(SoInvoiceItemDTO dto : soInvoiceItemDTOList){
			// Null item amounts count as zero: items of 10.50, null and 4.25 give an invoice value
			// of 14.75.
			BigDecimal productItemAmount = dto.getProductItemAmount() == null ? BigDecimal.ZERO : dto.getProductItemAmount();
			invoiceValue = invoiceValue.add(productItemAmount);
		}

		return invoiceValue;
	}

	private void soInvoiceItemSetOrderCode(CreateSoDTO userOrder, SoInvoiceDTO soInvoiceInputDTO) {
		if (CollectionUtils.isEmpty(soInvoiceInputDTO.getSoInvoiceItemDTOList())) {
			return;
		}
		// Every invoice item receives the order's code, even one that later matches no order item.
		for (SoInvoiceItemDTO dto : soInvoiceInputDTO.getSoInvoiceItemDTOList()) {
			dto.setOrderCode(userOrder.getOrderCode());
		}
	}

	/**
	 * 订单项字段值赋值到soInvoiceItemDTOList中，按发票项mpId与订单项storeMpId匹配.
	 *
	 * @param userOrder
	 * @param soInvoiceInputDTO
	 */
	private void soInvoiceItemSetOrderItem(CreateSoDTO userOrder, SoInvoiceDTO soInvoiceInputDTO) {
		// Nothing is copied when either list is null or empty.
		if (CollectionUtils.isEmpty(userOrder.getOrderItemList()) || CollectionUtils.isEmpty(soInvoiceInputDTO.getSoInvoiceItemDTOList())) {
			return;
		}
		for (CreateSoItemDTO orderItem : userOrder.getOrderItemList()) {
			if (orderItem.getMpId() == null) {
				continue;
			}
			for (SoInvoiceItemDTO soInvoiceItemDTO : soInvoiceInputDTO.getSoInvoiceItemDTOList()) {
				// An invoice item matches when its mpId equals the order item's storeMpId; every
				// matching pair is copied, so if several order items share that storeMpId the last
				// one in the list wins.
				if (soInvoiceItemDTO.getMpId() == null ||
						!soInvoiceItemDTO.getMpId().equals(orderItem.getStoreMpId())) {
					continue;
				}
				//赋值
				soInvoiceItemDTO.setSoItemId(orderItem.getId());
				soInvoiceItemDTO.setProductPicPath(orderItem.getProductPicPath());
				soInvoiceItemDTO.setProductCname(orderItem.getProductCname());
				soInvoiceItemDTO.setProductUnit(orderItem.getUnit());
				soInvoiceItemDTO.setThirdMerchantProductCode(orderItem.getThirdMerchantProductCode());
				soInvoiceItemDTO.setCode(orderItem.getCode());
				// This replaces the invoice item's mpId with the order item's mpId, so later order
				// items in the outer loop, and later runs of this method, compare their storeMpId
				// against the replaced value.
				soInvoiceItemDTO.setMpId(orderItem.getMpId());
				soInvoiceItemDTO.setStoreMpId(orderItem.getStoreMpId());
				// productCode and code both take the order item's code.
				soInvoiceItemDTO.setProductCode(orderItem.getCode());
				soInvoiceItemDTO.setTaxRate(orderItem.getTaxRate());
				soInvoiceItemDTO.setTaxGroupCode(orderItem.getTaxGroupCode());
				soInvoiceItemDTO.setProductItemAmount(orderItem.getProductItemAmount());
				// The delivery-fee share is copied only when the order item carries share amounts;
				// otherwise the invoice item keeps its previous value.
				if (orderItem.getSoShareAmountDTO() != null) {
					soInvoiceItemDTO.setAmountShareDeliveryFee(orderItem.getSoShareAmountDTO().getAmountShareDeliveryFee());
				}
				// soItemId, mpId, productItemAmount and the quantity taken from productItemNum are
				// the item fields that invaildParam later requires.
				soInvoiceItemDTO.setItemQuantity(orderItem.getProductItemNum());
			}
		}

	}



	/**
	 * 检查必传参数
	 * @param userOrder
	 * @return
	 */
	private String invaildParameter(CreateSoDTO userOrder) {
		// First missing field wins: child orders are checked in list order and the scan stops at
		// the first one that reports a field.
		boolean hasChildOrder = CollectionUtils.isNotEmpty(userOrder.getChildOrderList());
		if(hasChildOrder){
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				String isInvaild = invaildParam(childOrder);
				if (isInvaild != null){
					return isInvaild;
				}
			}
		} else {
			String isInvaild = invaildParam(userOrder);
			if (isInvaild != null){
				return isInvaild;
			}
		}
		return null;
	}

	/**
	 * 检查必传参数
	 * @param userOrder
	 * @return
	 */
	private String invaildParam(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getSoInvoiceDTOList())) {
			for (SoInvoiceDTO soInvoiceDTO : userOrder.getSoInvoiceDTOList()) {
				// Checks run in a fixed order per invoice and return the first missing field's
				// name. For the same order, setSoInvoice has already filled invoiceTitleType,
				// invoiceMode and invoiceType, so a miss here comes from orderCode, userId or the
				// items.
				if (soInvoiceDTO.getInvoiceTitleType() == null ) {
					return "invoiceTitleType";
				}
				if (soInvoiceDTO.getOrderCode() == null) {
					return "orderCode";
				}
				if (soInvoiceDTO.getInvoiceMode() == null) {
					return "invoiceMode";
				}
				//userId 补充：外部渠道、众安渠道及210018渠道的订单不校验此字段
				if (soInvoiceDTO.getUserId() == null && !InitializedSoConstant.OUT_CHANNELS.contains(userOrder.getSysSource())
						&& !InitializedSoConstant.ZHONGAN_CHANNELS.contains(userOrder.getSysSource())
						&& !Objects.equals(InitializedSoConstant.CHANNEL_CODE_210018, userOrder.getSysSource())) {
					return "userId";
				}
				// An invoice with no items fails here, while an order with an empty invoice list
				// passes the whole check.
				if (CollectionUtils.isEmpty(soInvoiceDTO.getSoInvoiceItemDTOList())) {
					return "soInvoiceItemDTOList";
				}
				if (soInvoiceDTO.getInvoiceType() == null) {
					return "invoiceType";
				}
				for (SoInvoiceItemDTO soInvoiceItemDTO : soInvoiceDTO.getSoInvoiceItemDTOList()) {
					// soItemId stays null unless it came with the input or was copied from an
					// order item whose storeMpId matched this item's mpId.
					if (soInvoiceItemDTO.getSoItemId() == null) {
						return "soItemId";
					}
					if (soInvoiceItemDTO.getMpId() == null) {
						return "mpId";
					}
					if (soInvoiceItemDTO.getProductItemAmount() == null) {
						return "productItemAmount";
					}
					if (soInvoiceItemDTO.getItemQuantity() == null) {
						return "itemQuantity";
					}
				}
			}
		}

		return null;
	}


	/**
	 * Used by execute for plain invoices only; it logs the request at debug level and delegates
	 * the combined creation to createSoAndPlainInvoiceWithTx.
	 */
	public void createPlainInvoiceAndSoWithTx(CommonInputDTO<SoInvoiceDTO> commonInputDTO) throws Exception {
		LogUtils.getLogger(getClass()).debug("更新用户普票信息，生成普票与订单的关联关系:"+ JSON.toJSONString(commonInputDTO));
		soInvoiceService.createSoAndPlainInvoiceWithTx(commonInputDTO);
	}

}
