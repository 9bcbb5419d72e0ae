package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.SoAutoConfigMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnPicMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPicPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnPicService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.TimeoutAlertTrackService;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.model.BasePO;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.request.StoreQueryConditionListRequest;
import ody.soa.merchant.response.StoreQueryConditionListResponse;
import ody.soa.ouser.request.model.StoreQueryConditionDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper>
		implements SoReturnService {

	@Resource
	private SoReturnMapper mapper;

	@Resource
	private SoReturnItemMapper soReturnItemMapper;

	@Resource
	private SoMapper soMapper;
	@Resource
	private SoItemMapper soItemMapper;

	@Resource
	private SoReturnPicMapper soReturnPicMapper;

	@Resource
	private SoReturnItemService soReturnItemService;

	@Resource
	private SoReturnPicService soReturnPicService;

	@Resource
	private SoService soService;

	@Resource
	private TimeoutAlertTrackService timeoutAlertTrackService;



	@Resource
	private SoAutoConfigService soAutoConfigService;

	@Resource
	private SoAutoConfigMapper soAutoConfigMapper;

	private void setApplyReturnAmount(SoReturnDTO dto, SoPO so) {
		logger.info("setApplyReturnAmount start...");
		// 众安渠道：申请退款金额取订单金额
		if (InitializedSoConstant.ZHONGAN_CHANNELS.contains(so.getSysSource())) {
			logger.info("ZHONGAN_CHANNELS = sysSource");
			dto.setApplyReturnAmount(so.getOrderAmount());
		}

		// Null fees and amounts are read as zero so the freight branch never sees null.
		BigDecimal orderDeliveryFee = (null == so.getOrderDeliveryFee()) ? BigDecimal.ZERO : so.getOrderDeliveryFee();
		BigDecimal applyReturnAmount = (null == dto.getApplyReturnAmount()) ? BigDecimal.ZERO : dto.getApplyReturnAmount();
		logger.info("orderDeliveryFee:{},applyReturnAmount:{}", orderDeliveryFee, applyReturnAmount);
		// 售后类型为1时处理运费
		if (null != dto.getType() && Objects.equals(dto.getType(), 1)) {
			logger.info("type == 1,returnCode:{}", dto.getReturnCode());
			// 众安渠道直接退订单运费
			if (InitializedSoConstant.ZHONGAN_CHANNELS.contains(so.getSysSource())) {
				logger.info("众安渠道...:{}", dto.getOutReturnCode());
				dto.setFreight(orderDeliveryFee);
			} else { // 其他渠道：蚂蚁渠道最后一次退货时退运费
				logger.info("普通渠道...:{}", dto.getOutReturnCode());
				List<SoItemPO> soItems = soItemMapper.list(new Q("id", "orderCode", "mpId", "storeMpId", "storeId", "productItemNum", "unDoNum", "itemStatus", "productItemAmount", "lineNum", "unDeliveryNum", "productSaleType").eq("orderCode", so.getOrderCode()));
				List<SoReturnItemPO> returnItemPOList = new ArrayList();
				if (CollectionUtils.isNotEmpty(dto.getReturnItems())) {
					returnItemPOList = BeanUtils.copyList(dto.getReturnItems(), SoReturnItemPO.class);
				}
				SoReturnPO soReturnPO = new SoReturnPO();
				soReturnPO.setId(dto.getId());
				soReturnPO.setOrderCode(dto.getOrderCode());
				// Freight is refunded only when this return completes the order, and only for the
				// ANTS channels; other channels leave freight untouched. A new DTO may carry a
				// null id here.
				if (isLastReturn(null, soReturnPO, soItems, returnItemPOList)) {
					logger.info("isLastReturn:{}", dto.getOutReturnCode());
					if (InitializedSoConstant.ANTS_CHANNELS.contains(so.getSysSource())) {
						dto.setFreight(orderDeliveryFee);
					}
				}
			}
		}
		logger.info("setApplyReturnAmount end...:{}", dto.getOutReturnCode());
	}


	private void setMaYiReturnSo(SoReturnDTO soReturnDTO, SoPO soPO) {
		logger.info("setMaYiReturnSo start...");
		String sysSource = soPO.getSysSource();
		logger.info("sysSource:{}", sysSource);
		if(!InitializedSoConstant.ANTS_CHANNELS.contains(sysSource)){
			logger.info("非蚂蚁渠道");
			return;
		}
		BigDecimal orderAmount = soPO.getOrderAmount();
		BigDecimal orderDeliveryFee = soPO.getOrderDeliveryFee();
		logger.info("orderAmount:{},orderDeliveryFee:{}", orderAmount, orderDeliveryFee);
		orderAmount = (null == orderAmount) ? BigDecimal.ZERO : orderAmount;
		orderDeliveryFee = (null == orderDeliveryFee) ? BigDecimal.ZERO : orderDeliveryFee;
		// For ANTS channels the applied amount is the order amount plus delivery fee, with nulls
		// counted as zero. Example: 100 plus 8 gives 108. Any caller-supplied amount is replaced.
		BigDecimal applyReturnAmount = orderAmount.add(orderDeliveryFee);
		logger.info("orderAmount:{},orderDeliveryFee:{},applyReturnAmount:{}", orderAmount, orderDeliveryFee, applyReturnAmount);
		soReturnDTO.setApplyReturnAmount(applyReturnAmount);
		logger.info("setMaYiReturnSo end...");
	}

	@Override
	protected void afterBatchAdd(List<? extends SoReturnPO> elist, List<? extends IEntity> ulist) throws Exception {
		super.afterBatchAdd(elist, ulist);
		// elist and ulist are paired by position, so idx must advance once per DTO. Both lists
		// must have the same size and order.
		int idx = 0;
		List<Long> storeIds = ulist.stream().map(e -> ((SoReturnDTO) e).getStoreId()).collect(Collectors.toList());

		for (IEntity u : ulist) {
			SoReturnPO po = elist.get(idx);
			SoReturnDTO dto = (SoReturnDTO) u;
			List<String> returnPicList = dto.getReturnPicList();
			if (CollectionUtils.isNotEmpty(returnPicList)) {
				List<SoReturnPicPO> picList = Lists.newArrayList();
				for(String url:returnPicList){
					SoReturnPicPO pic = new SoReturnPicPO();
					pic.setPicUrl(url);
					pic.setType(1);
					pic.setIsAvailable(1);
					pic.setOrderCode(po.getOrderCode());
					pic.setReturnId(po.getId());
					picList.add(pic);
				}
				soReturnPicService.batchAddWithTx(picList);
			}


			for (SoReturnItemDTO item : dto.getReturnItems()) {
				// Each return item is filled from its order line. A missing order line leaves
				// soItem null, and the reads after copyProperties then fail.
				SoItemPO soItem = soItemMapper.get(new Q().excludeClassFields(BasePO.class).eq("id", item.getSoItemId()));
				BeanUtils.copyProperties(soItem, item);
				item.setProductTotalAmount(soItem.getProductItemAmount());
				item.setReturnId(po.getId());
				item.setIsAvailable(1);
				item.setMpType(soItem.getType());
				// The id is cleared so the batch add inserts new rows and does not reuse the order
				// line id copied in above.
				item.setId(null);

				//若无计件单位，则取订单行的
				if (StringUtils.isEmpty(item.getPieceworkUnit())) {
					item.setPieceworkUnit(soItem.getUnit());
				}
                if (StringUtils.isNotBlank(soItem.getExtInfo())) {
                    item.setExtInfo(soItem.getExtInfo());
                }
				// The original amount and quantity are snapshotted after the copy, so they keep
				// the values as first applied.
				item.setOriginalApplyReturnAmount(item.getApplyReturnAmount());
				item.setOriginalReturnProductItemNum(item.getReturnProductItemNum());
				item.setMedicalStandard(soItem.getMedicalStandard());
			}
			soReturnItemService.batchAddWithTx(dto.getReturnItems());

			//新增后同步触发超时预警记录表
			timeoutAlertTrackService.trackSoReturnWithTx(po.getId(), po.getReturnStatus(), po.getCreateTime());
			idx++;

			//退款已完成时回滚库存
			if (Objects.equals(dto.getRefundStatus(), ReturnConstant.REFUND_STATUS_2)) {
				try {
					soService.rollbackStock(dto.getOrderCode(), po.getId());
				} catch (Exception e) {
					logger.error("售后转单-回滚库存失败，三方售后id:{},异常信息：{}", dto.getOutReturnCode(), ExceptionUtils.getFullStackTrace(e));
				}
				//退款已完成时关闭子订单，修改订单状态
				try {
					tryCloseSoItemFromCompleteAftersaleWithTx(po.getId()); //尝试关闭所有子订单
					tryUpdateOrderStatus(po); //尝试修改订单状态
				} catch (Exception e) {
					logger.error("售后转单-修改订单状态异常-三方售后id:{},异常信息：{}", dto.getOutReturnCode(), ExceptionUtils.getFullStackTrace(e));
				}
			}
			//有审核人时记录操作日志
			if (StringUtils.isNotBlank(po.getAuditUserName())) {
				handleSoReturnOperationLog(po, 1);
			}
			// 异步处理B2C业务
			handleB2CbuessinessAsync(dto, po);
            // 状态为4000时尝试自动审核
            if (Objects.equals(po.getReturnStatus(), ReturnStatusEnum.FRONT_RETURN_STATUS_4000.getStatus())) {
                try {
                    tryAutoAuditWithTx(po, dto);
                } catch (Exception e) {
                    logger.error(String.format("outRefundId:%s,orderCode:%s,售后自动审核异常:", po.getOutReturnCode(), po.getOrderCode()), e);
                }
            }
        }
    }


    @Override
    public Map<Long, StoreQueryConditionDTO> getStoreOrgInfo(List<Long> storeIds) {
        StoreQueryConditionListRequest soaRequest = new StoreQueryConditionListRequest();
        soaRequest.setStoreIds(storeIds);

        StoreQueryConditionListResponse soaResponse = SoaSdk.invoke(soaRequest);
        // toMap throws IllegalStateException if the response lists one storeId twice, and a null
        // store list fails here as well.
        Map<Long, StoreQueryConditionDTO> map = soaResponse.getStoreList().stream().collect(Collectors.toMap(StoreQueryConditionDTO::getStoreId, Function.identity()));
        return map;
    }

    private String handleExtInfo(String extInfo, BigDecimal productItemNum, BigDecimal returnProductItemNum, SoShareAmountPO soShareAmount) {
        JSONObject extInfoJson = StringUtils.isNotBlank(extInfo) ? JSON.parseObject(extInfo) : new JSONObject();
        if (null != soShareAmount) {
            if (null != soShareAmount.getPmUsedPoints()) {
                // Points are prorated by returned quantity, rounded half-up to 2 decimals, then
                // rounded up to a whole number. Example: 10 points, 1 of 3 items returned gives
                // 3.33, stored as 4. productItemNum of zero makes divide throw
                // ArithmeticException.
                extInfoJson.put("pmUsedPoints", BigDecimal.valueOf(soShareAmount.getPmUsedPoints().longValue()).multiply(returnProductItemNum).divide(productItemNum, 2, BigDecimal.ROUND_HALF_UP).setScale(0, RoundingMode.CEILING));
            }
            if (null != soShareAmount.getPmUsedMoney()) {
                // Money uses the same proration and also ends up at scale 0 rounded up, so 10.00
                // for 1 of 3 becomes 3.33 then 4, not 3.33.
                extInfoJson.put("pmUsedMoney", soShareAmount.getPmUsedMoney().multiply(returnProductItemNum).divide(productItemNum, 2, BigDecimal.ROUND_HALF_UP).setScale(0, RoundingMode.CEILING));
            }
        }
        return extInfoJson.toJSONString();
    }

    private void tryAutoAuditWithTx(SoReturnPO po, SoReturnDTO dto) throws Exception {
        SoAutoConfigPO returnConfig = null;
        // Type 3 configs are loaded, and those with autoRejectStatus other than 0 are dropped
        // before matching. With none left, no audit happens.
        List<SoAutoConfigPO> configList = soAutoConfigMapper.list(new Q().eq("type", 3));
        // 只保留非自动拒绝的配置
        configList = configList.stream().filter(o -> Objects.equals(o.getAutoRejectStatus(), 0)).collect(Collectors.toList());
        // 匹配自动审核配置
        if (!configList.isEmpty()) {
            Map<String, Object> matchMap = ImmutableMap.of("returnType", po.getType(), "appChannels", po.getSysSource());
            returnConfig = soAutoConfigService.matchAny(matchMap, configList, true);
        }
        // 匹配到配置时触发审核逻辑
        if (returnConfig != null) {
            // 210017/210015渠道的RO类型售后需按配置判断是否锁单
            if ((Objects.equals(dto.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210017) || Objects.equals(dto.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210015))
                    && Objects.equals(dto.getType(), ReturnConstant.RETURN_TYPE_RO)) {
                if (Objects.equals(returnConfig.getOrderLockStatus(), 1)) {
                    if (Objects.equals(dto.getIsLockOrder(), 1)) {
                        AutoAuditWithTx(returnConfig, po, null);
                    }
                } else {
                    AutoAuditWithTx(returnConfig, po, null);
                }
            } else {
                Integer requestIdent = null;
                // O2O channels pass requestIdent 0; all others pass null.
                if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(dto.getSysSource())) {
                    requestIdent = 0;
                }
                AutoAuditWithTx(returnConfig, po, requestIdent);
            }
        }
    }

    private void AutoAuditWithTx(SoAutoConfigPO returnConfig, SoReturnPO po, Integer requestIdent) throws Exception {
        String minutes = returnConfig.getTriggerAfterMinutes();
        // 立即触发时：整单退，或配置允许部分退且为部分退，直接审核通过
        if ((minutes == null || "0".equals(minutes)) &&
                (Objects.equals(po.getIsAllReturn(), 1) || (Objects.equals(returnConfig.getPartReturnStatus(), 1) && Objects.equals(po.getIsAllReturn(), 0)))) {
            po.setIsPickUp(0);
            auditReturnPassedWithTx(po, requestIdent);
        }
    }


            @Override
            protected List<SoReturnPO> beforeBatchUpdate (List < ? extends IEntity > list) throws Exception {
                for (IEntity u : list) {
                    SoReturnDTO dto = (SoReturnDTO) u;
                    SoReturnPO po = mapper.get(new Q().eq("id", dto.getId()).selectAll());
                    if (po == null) {
                        throw OdyExceptionFactory.businessException("080077");
                    }
                    // Stored values fill only the fields the caller left null, so the fields sent
                    // in take precedence over the stored row.
                    BeanUtils.copyProperties(po, dto, BeanUtils.getNonNullFields(dto).stream().toArray(String[]::new));
                    Integer type = po.getType();
                    Integer returnStatus = po.getReturnStatus();
                    // Only returns still awaiting audit can be updated. An RO return cannot have
                    // its type changed, while other types may change.
                    if (!returnStatus.equals(ReturnConstant.RETURN_STATUS_TO_AUDIT)) {
                        throw OdyExceptionFactory.businessException("080078");
                    }
                    if (!type.equals(dto.getType()) && type.equals(ReturnConstant.RETURN_TYPE_RO)) {
                        throw OdyExceptionFactory.businessException("080079");
                    }
                    // Channel 210001 and an empty sysSource skip checkBeforeSave.
                    if (StringUtils.isNotEmpty(dto.getSysSource()) && !dto.getSysSource().equals(InitializedSoConstant.CHANNEL_CODE_210001)) {
                        checkBeforeSave(dto, true);
                    }

                    SoPO soPO = soMapper.get(new Q().excludeClassFields(BasePO.class).eq("orderCode", dto.getOrderCode()).selectAll());
                    // The return's fields are copied onto the loaded order before the amount
                    // calculation, so overlapping fields take the return's values.
                    BeanUtils.copyProperties(po, soPO);
                    setApplyReturnAmount(dto, soPO);
                    List<SoReturnItemPO> itemList = soReturnItemMapper.list(new Q().eq("returnId", dto.getId()).selectAll());
                    Map<Long, SoReturnItemPO> itemIdMap = itemList.stream().collect(Collectors.toMap(SoReturnItemPO::getId, Function.identity()));
                    for (SoReturnItemDTO item : dto.getReturnItems()) {
                        // Items are matched by id among this return's stored items. An id from
                        // another return gives null here.
                        SoReturnItemPO itemPO = itemIdMap.get(item.getId());
                        // A submitted apply amount also becomes the actual refund amount.
                        if (item.getApplyReturnAmount() != null) {
                            item.setActualReturnAmount(item.getApplyReturnAmount());
                        }
                        BeanUtils.copyProperties(itemPO, item, BeanUtils.getNonNullFields(item).stream().toArray(String[]::new));
                    }
                }

                return super.beforeBatchUpdate(list);
            }

            @Override
            protected void afterBatchUpdate (List < ? extends SoReturnPO > elist, List < ? extends IEntity > ulist) throws
            Exception {
                super.afterBatchUpdate(elist, ulist);
                Date operateTime = new Date();
                for (IEntity u : ulist) {
                    SoReturnDTO dto = (SoReturnDTO) u;
                    List<String> savedPicList = soReturnPicMapper.listForString(new Q("picUrl").eq("returnId", dto.getId()));
                    List<String> returnPicList = dto.getReturnPicList();
                    // 待删除的旧图片
                    List<String> preDelList = ListUtils.removeAll(savedPicList, returnPicList);
                    // 新增的图片
                    List<String> preAddList = ListUtils.removeAll(returnPicList, savedPicList);
                    if (preDelList.size() > 0) {
                        ((IBaseService) soReturnPicService).deletesWithTx(new WhereParam().eq("returnId", dto.getId()).in("picUrl", preDelList));
                    }
                    if (preAddList.size() > 0) {
                        List<SoReturnPicPO> picList = Lists.newArrayList();
                        for (String url : preAddList) {
                            SoReturnPicPO pic = new SoReturnPicPO();
                            pic.setOrderCode(dto.getOrderCode());
                            pic.setPicUrl(url);
                            pic.setType(1); // 退货图片
                            pic.setIsAvailable(1);
                            pic.setReturnId(dto.getId());
                            picList.add(pic);
                        }
                        soReturnPicService.batchAddWithTx(picList);

                    }

                    soReturnItemService.batchUpdateWithTx(dto.getReturnItems());
                    //更新后同步触发超时预警记录表
                    timeoutAlertTrackService.trackSoReturnWithTx(dto.getId(), null, operateTime);
                }
            }

            @Override
            protected void afterUpdate (SoReturnPO po, IEntity u) throws Exception {
                super.afterUpdate(po, u);
                // Updates done by returnCode may arrive without an id, so the id is looked up for
                // tracking. Without either, tracking is skipped.
                if (po.getId() == null && StringUtils.isNotBlank(po.getReturnCode())) {
                    po.setId(mapper.getForLong(new Q("id").eq("returnCode", po.getReturnCode())));
                }
                if (po.getId() != null) {
                    timeoutAlertTrackService.trackSoReturnWithTx(po.getId(), null, null);
				}
            }

}
