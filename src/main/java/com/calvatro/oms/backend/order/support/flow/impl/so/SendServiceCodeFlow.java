/*
 * Creates one service code for each purchased unit of each item in an order. It loads the order's
 * items and fetches product data for all their mpIds in one SOA call. For each unit it builds a
 * SoItemServiceDTO whose end date is its start plus the product's canReturnTime in days. The same
 * return settings are written back onto the items, and the item updates and new service rows are
 * then saved in two batch calls. The code length comes from configuration and generateServcieCode
 * clamps it to 3 through 18.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.calvatro.oms.backend.order.constants.SoItemServiceStatus;
import com.calvatro.oms.backend.order.model.dto.SoItemServiceDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemServiceService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoServiceCodeService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.response.MerchantProductListResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SendServiceCodeFlow implements IFlowable {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Resource
    SoService soService;

	@Resource
	MessageCenterManageService messageCenterManageService;

	@Resource
	SoServiceCodeService soServiceCodeService;

	@Resource
	SoItemServiceService soItemServiceService;

	@Resource
	SoItemService soItemService;

	@Resource
    MerchantProductReadService merchantProductReadService;

	/**
	 * The configured code length; out-of-range values are clamped in generateServcieCode rather
	 * than rejected.
	 */
	@Value("${order.serviceCode.length}")
	private Integer serviceCodeLength;

	private static final Integer MIN_CODE_LENGTH = 3;

	private static final Integer MAX_CODE_LENGTH = 18;

	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {

		// The order must be in the context, because its order code is read straight away.
		SoPO so = ctx.getData(FlowDataEnum.so);

		// Loads the order's items by order code, naming the fields this method reads.
		List<SoItemVO> soItemVOS = soItemService.list(new Q("id", "orderCode", "productItemNum", "serviceShopId", "serviceShopName", "mpId").eq("orderCode", so.getOrderCode()));

		logger.info("FLOW-流程节点：SEND_SERVICE_CODE，soItemVOS：" + JsonUtils.objectToJsonString(soItemVOS));

		// mpIds are passed on as found, duplicates included; the map below keeps one product per
		// mpId.
		List<Long> mpIds = soItemVOS.stream().map(SoItemVO::getMpId).collect(Collectors.toList());

		//调用商品查询接口，获取相关信息
		InputDTO<MerchantProductListRequest> inputDTO = new InputDTO<>();
		MerchantProductListRequest inputData = new MerchantProductListRequest();
		inputData.setMpIds(mpIds);
		inputDTO.setData(inputData);

		logger.info("soa调用查询商品接口，入参：" + JsonUtils.objectToJsonString(inputDTO));
		OutputDTO<List<MerchantProductListResponse>> outputDTO = merchantProductReadService.listMerchantProduct(inputDTO);

		// A null or empty result leaves the product map empty, so every item falls back to the
		// defaults below.
		List<MerchantProductListResponse> mpList = outputDTO.getData();
		logger.info("soa调用查询商品接口，出参：" + JsonUtils.objectToJsonString(mpList));

		Map<Long, MerchantProductListResponse> productInfoList = new HashMap<>();

		if(CollectionUtils.isNotEmpty(mpList)){
			// When mpIds repeat, the merge function keeps the first response.
			productInfoList = mpList.stream().collect(Collectors.toMap(MerchantProductListResponse::getMpId, Function.identity(), (k1, k2) -> k1));
		}
		logger.info("转换后的商品集合Map："+JsonUtils.objectToJsonString(productInfoList));

		//遍历soItem并生成服务码
		List<SoItemServiceDTO> serviceDTOArrayList = new ArrayList<>();

		for (SoItemVO soItemVO : soItemVOS) {
			BigDecimal productItemNum = soItemVO.getProductItemNum();
			//生成服务码的方式，soItem的行数量 * 数量(数量为整数)
			int itemCount = productItemNum.intValue();
			for (int i = 0; i < itemCount; i++) {
				String serviceCode = generateServcieCode(so);
				SoItemServiceDTO soItemServiceDTO = new SoItemServiceDTO();
				soItemServiceDTO.setOrderCode(soItemVO.getOrderCode());
				soItemServiceDTO.setSoItemId(soItemVO.getId());
				soItemServiceDTO.setServiceShopId(soItemVO.getServiceShopId());
				soItemServiceDTO.setServiceShopName(soItemVO.getServiceShopName());
				soItemServiceDTO.setServiceBeginDateTime(new Date());
				// Start and end both default to now; the end moves only when product data exists.
				soItemServiceDTO.setServiceEndDateTime(new Date());
				soItemServiceDTO.setServiceCode(serviceCode);
				soItemServiceDTO.setServiceStatus(SoItemServiceStatus.SERVICE_STATUS_IS_USE);

				// Defaults for an unknown product: no return days and an overIsCanReturn of 1.
				Integer canReturnTime=0;
				Integer overIsCanReturn=1;

				if (productInfoList.get(soItemVO.getMpId()) != null) {
					// Null product fields fall back to the same defaults; e.g. a canReturnTime of
					// 7 puts the end date seven days after the start.
					canReturnTime=productInfoList.get(soItemVO.getMpId()).getCanReturnTime()==null?0: productInfoList.get(soItemVO.getMpId()).getCanReturnTime();
					overIsCanReturn=productInfoList.get(soItemVO.getMpId()).getOverIsCanReturn()==null?1:productInfoList.get(soItemVO.getMpId()).getOverIsCanReturn();
					//设置soItemService的canReturnTime
					soItemServiceDTO.setCanReturnTime(canReturnTime);
					//设置 结束时间为 canReturnTime 天之后
					soItemServiceDTO.setServiceEndDateTime(DateUtils.addDays(soItemServiceDTO.getServiceBeginDateTime(),canReturnTime));
				}

				logger.info(("soItem订单:" + soItemVO.getOrderCode() + ",设置可售后日期CanReturnTime=" + canReturnTime + ",设置售后是否可退OverIsCanReturn=" + overIsCanReturn));
				logger.info("soItemService服务码:" + soItemServiceDTO.getServiceCode() + ",设置可售后日期CanReturnTime=" + canReturnTime);
				//设置soItem的canReturnTime
				soItemVO.setCanReturnTime(canReturnTime);
				soItemVO.setOverIsCanReturn(overIsCanReturn);

				serviceDTOArrayList.add(soItemServiceDTO);

			}
		}

		logger.info("要更新的soItem集合，soItemVOS："+JsonUtils.objectToJsonString(soItemVOS));
		//更新soItem并保存服务码
		soItemService.batchUpdateFieldsByIdWithTx(soItemVOS, "canReturnTime", new String[] {"overIsCanReturn"});
		soItemServiceService.batchAddWithTx(serviceDTOArrayList);

	}

	/**
	 * Clamps the configured length, e.g. 2 becomes 3, 25 becomes 18 and 10 stays 10; a null
	 * setting would fail when it is unboxed.
	 */
	private String generateServcieCode(SoPO so) {
		// 兜底，限定合理范围
		Integer length = Math.max(MIN_CODE_LENGTH, serviceCodeLength);
		length = Math.min(length, MAX_CODE_LENGTH);
		return soServiceCodeService.generateServiceCode(so, length);
	}

	@Override
	public IFlowNode getNode() {
		return FlowNode.SEND_SERVICE_CODE;
	}

}
