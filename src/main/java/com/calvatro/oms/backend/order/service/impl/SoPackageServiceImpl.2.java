package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.collection.CollUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.kd.MiddlePlatPackageStatus;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.SoPackageReissueVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoPackageReissueService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.util.BeanUtils;

import golog.annotation.LogOperation;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {

    @Resource
    private SoPackageMapper mapper;

    /**
     * Self-reference through the container, so calls on it go through the Spring proxy rather than
     * straight to this instance.
     */
    @Resource(name = "soPackageServiceImpl")
    private SoPackageService soPackageService;

    @Resource
    private SoPackageItemMapper soPackageItemMapper;

    @Resource
    private SoService soService;

    @Resource
    private StateMachineService stateMachineService;

    @Resource
    private SoReturnMapper soReturnMapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoPackageReissueService soPackageReissueService;
    @Override
    public SoPackageVO getById(Long id) {
        return mapper.getbyId(id);
    }

    /**
     * Applies a package status change. Reissue packages, matched by packageCode, only get their
     * status and timestamps written and return early. Regular packages may also mark order items
     * signed and set the order's logistics time.
     */
    @Override
    @LogOperation(value = "更新包裹状态")
    public void updatePackageStatusWithTx(SoPackageDTO packageDto) {
    	SoPackageVO packageVO = new SoPackageVO();
    	boolean isReissue = false;
    	String packageCode = packageDto.getPackageCode();

    	// Without a packageCode the package is looked up by id alone, and reissue packages are
    	// never considered.
    	if(StringUtils.isNotBlank(packageCode)){
            SoPackageReissuePO soPackageReissue = soPackageReissueService.getPO(new Q().eq("packageCode",packageDto.getPackageCode()));
            if(Objects.nonNull(soPackageReissue)){
                logger.info("签收的包裹为补发货包裹，包裹号{}",packageDto.getPackageCode());
                isReissue = true;
				BeanUtils.copyProperties(soPackageReissue, packageVO);
            }else {
				// Both id and packageCode must match; a DTO whose code belongs to a different id
				// ends in the "070067" exception below.
				packageVO = soPackageService.get(new Q().eq("id",packageDto.getId()).eq("packageCode",packageDto.getPackageCode()));
			}
		}else {
			Long packageId = packageDto.getId();
			packageVO = this.getById(packageId);
		}
        if (packageVO == null || StringUtils.isBlank(packageVO.getPackageCode())) {
            throw OdyExceptionFactory.businessException("070067");
        }
		// Status 3040 triggers the item sign-off check, but only for regular packages.
		if(isReissue == false && packageDto.getPackageStatus() == 3040){
			// Other packages of the same order already at 3040. Their shipped quantities count
			// toward each item's total, together with the current package's.
			List<SoPackageVO> soPackageListDelivered = this.list(new Q(new String[]{"id","packageCode"}).eq("packageStatus", 3040).eq("orderCode", packageVO.getOrderCode()));
			List<SoPackageItemPO> packageItemPOList = soPackageItemMapper.list(new Q(new String[]{"id", "soItemId","productItemNum","productItemOutNum"}).eq("packageCode", packageVO.getPackageCode()));
			if (CollectionUtils.isNotEmpty(packageItemPOList)){
				List<SoPackageItemPO> packageItemPOS = new ArrayList<>();
				if (CollectionUtils.isNotEmpty(soPackageListDelivered)){
					// The current package's code is added to the delivered codes, so its own out
					// quantities are included even though it is not yet 3040 in the database.
					QueryParam in = new Q(new String[]{"soItemId", "productItemNum","productItemOutNum", "doCode"}).in("soItemId", packageItemPOList.stream().map(p -> p.getSoItemId()).collect(Collectors.toList()));
					List<String> codes = soPackageListDelivered.stream().map(SoPackageVO::getPackageCode).collect(Collectors.toList());
					codes.add(packageVO.getPackageCode());
					in.in("packageCode", codes);
					packageItemPOS = soPackageItemMapper.list(in);
				}else {
					packageItemPOS = packageItemPOList;
				}
				// Only return orders that are audit-passed or completed reduce the quantity that
				// still has to be delivered.
				List<Long> soReturnIds = soReturnMapper.listForLong(new Q(new String[]{"id"}).eq("orderCode", packageVO.getOrderCode())
						.eq("type", ReturnConstant.RETURN_TYPE_RO).in("returnStatus", ImmutableList.of(ReturnConstant.RETURN_STATUS_AUDIT_PASS, ReturnConstant.RETURN_STATUS_COMPLETED)));
				Map<Long, BigDecimal> returnSoItemNumMap = Maps.newHashMap();
				if (CollectionUtils.isNotEmpty(soReturnIds)){
					//获取所有售后的商品项
					List<SoReturnItemPO> soReturnItems = soReturnItemMapper.list(new Q<>(new String[]{"soItemId", "returnProductItemNum"}).in("returnId", soReturnIds));
					returnSoItemNumMap = soReturnItems.stream().collect(Collectors.groupingBy(SoReturnItemPO::getSoItemId, Collectors.reducing(BigDecimal.ZERO, SoReturnItemPO::getReturnProductItemNum, BigDecimal::add)));
				}
				//所有下单商品的集合
				Map<Long, BigDecimal> soItemNumMap = soItemMapper.list(new Q<>(new String[]{"id", "productItemNum"}).eq("orderCode", packageVO.getOrderCode())).stream().collect(Collectors.toMap(SoItemPO::getId, SoItemPO::getProductItemNum));
				//获取需要更新的商品项
				List<Long> needUpdateItem = new ArrayList<>();
				// Out quantity per soItemId, summed over every package row in the delivered set.
				// For example, 2 in one package plus 3 in another gives 5.
				Map<Long, BigDecimal> packageItemNumMap = packageItemPOS.stream().collect(Collectors.groupingBy(SoPackageItemPO::getSoItemId, Collectors.reducing(BigDecimal.ZERO, SoPackageItemPO::getProductItemOutNum, BigDecimal::add)));
				// An item is signed only when ordered = shipped + returned, exactly. For example,
				// ordered 5, shipped 3, returned 2 counts as fully delivered. Over- or
				// under-shipment leaves the item unchanged. A soItemId missing from either map
				// causes a NullPointerException here.
				for (SoPackageItemPO po : packageItemPOList) {
					Long soItemId = po.getSoItemId();
					BigDecimal productItemNum = soItemNumMap.get(soItemId);
					BigDecimal packageItemNum = packageItemNumMap.get(soItemId);
					BigDecimal returnItemNum = Optional.ofNullable(returnSoItemNumMap.get(soItemId)).orElse(BigDecimal.ZERO);
					if (productItemNum.compareTo(packageItemNum.add(returnItemNum)) == 0){
						needUpdateItem.add(soItemId);
					}
				}
				if (CollectionUtils.isNotEmpty(needUpdateItem)) {
					stateMachineService.updateSoItemByFieldWithTx("id", needUpdateItem, OrderStatus.SIGNED, null);
				}
			}
		}

        // Optional extra columns. Blank deliverer name or mobile values are ignored, so they never
        // overwrite existing data.
        Map<String, Object> moreUpdates = new HashMap<>();
        if (StringUtils.isNotBlank(packageDto.getDeliverName())) {
            moreUpdates.put("deliverName", packageDto.getDeliverName());
        }
        if (StringUtils.isNotBlank(packageDto.getDeliverMobile())) {
            moreUpdates.put("deliverMobile", packageDto.getDeliverMobile());
        }
        Date date = new Date();
        // Each timestamp is filled only once, when still null; repeated callbacks keep the first
        // time. At most one of these branches runs per call.
        if (packageVO.getCollectionTime() == null && MiddlePlatPackageStatus.HAS_FETCH_GOODS.getCode().equals(packageDto.getPackageStatus())) {
            moreUpdates.put("collectionTime", date);
        }else if (packageVO.getDeliveryTime() == null && MiddlePlatPackageStatus.HAS_SEND_TO.getCode().equals(packageDto.getPackageStatus())) {
            moreUpdates.put("deliveryTime", date);
        } else if (packageVO.getSignTime() == null && MiddlePlatPackageStatus.HAS_ARRIVED.getCode().equals(packageDto.getPackageStatus())) {
            moreUpdates.put("signTime", date);
            // A sign without any earlier delivery event also backfills deliveryTime with the same
            // moment.
            if(packageVO.getDeliveryTime() == null){
                moreUpdates.put("deliveryTime", date);
            }

        }

		// For reissue packages, only status and the three timestamps are copied; deliverer fields
		// in moreUpdates are dropped. The update targets rows by packageCode, not by id.
		if(isReissue){
            logger.info("订单：{}，补发货包裹信息，数据：{}", packageVO.getOrderCode(), JSONObject.toJSONString(moreUpdates));
			UpdateFieldParam update = new UF().update("packageStatus", packageDto.getPackageStatus());
			if(moreUpdates.containsKey("collectionTime")){
				update.update("collectionTime",moreUpdates.get("collectionTime"));
			}
			if(moreUpdates.containsKey("deliveryTime")){
				update.update("deliveryTime",moreUpdates.get("deliveryTime"));
			}
			if(moreUpdates.containsKey("signTime")){
				update.update("signTime",moreUpdates.get("signTime"));
			}
			update.eq("packageCode",packageDto.getPackageCode());
			soPackageReissueService.updateFieldsByParamWithTx(update);
			return;
		}
        //如果是o2o渠道，则要为订单的发货时间做赋值
		SoVO soVO = soService.get(new Q().eq("orderCode",packageVO.getOrderCode()));
        // For O2O channels, pickup also stamps the logistics time on both the order and the
        // package, each only if it is still null. soVO is assumed non-null here.
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soVO.getSysSource()) && MiddlePlatPackageStatus.HAS_FETCH_GOODS.getCode().equals(packageDto.getPackageStatus())){
            logger.info("订单：{}，进入O2O渠道订单发货时间是否维护逻辑", packageVO.getOrderCode());
            if (soVO.getOrderLogisticsTime() == null){
                soService.updateFieldsWithTx(new UpdateFieldParam("orderLogisticsTime", date).eq("orderCode", packageVO.getOrderCode()));
			}
			if (packageVO.getOrderLogisticsTime() == null){
				moreUpdates.put("orderLogisticsTime", date);
			}
		}

        logger.info("订单：{}，更新包裹信息，数据：{}", packageVO.getOrderCode(), JSONObject.toJSONString(moreUpdates));
        // A cancelled package that receives a late accepted or delivered callback only has its
        // updateTime touched through the state machine. The collected timestamps are discarded.
        if ((packageDto.getPackageStatus().intValue() == PackageStatusEnum.ACCEPTED.getCode() || packageDto.getPackageStatus().intValue() == PackageStatusEnum.DELIVERED.getCode())
                && packageVO.getPackageStatus().intValue() == PackageStatusEnum.CANCEL.getCode()){
            //若包裹状态为已取消，现修改为已接单或者已送达，则只改修改时间
            logger.info("updatePackageStatusWithTx--包裹状态为已取消，现修改为已接单或者已送达,orderCode:{},packageStatus:{}",packageVO.getOrderCode(),packageDto.getPackageStatus());
			Map<String, Object> moreUpdate = new HashMap<>();
			moreUpdate.put("updateTime",date);
            // Updates by the DTO id, not by packageVO's id, so a lookup done by packageCode still
            // needs the DTO id to be set.
            stateMachineService.updateSoPackageByFieldWithTx("id", ImmutableList.of(packageDto.getId()), packageDto.getPackageStatus(),moreUpdate);
        }else {
            stateMachineService.updateSoPackageByFieldWithTx("id", ImmutableList.of(packageDto.getId()), packageDto.getPackageStatus(),moreUpdates);
        }

    }
    /**
     *功能描述:
     *  获取列表信息
     *@Param: [queryArgs]
     *@Return: com.calvatro.db.query.PageVO<com.calvatro.oms.backend.order.model.vo.SoPackageVO>
     */
	@Override
	public PageVO<SoPackageVO> listForPage(PageQueryArgs queryArgs) {
		// Lists regular packages, then fills pages past their end with reissue packages, as one
		// continuous paged list. The reissue filters are rebuilt from the same query arguments.
		String sysSource = (String)queryArgs.get("sysSource");
		PageVO<SoPackageVO> listPage = null;
		Map<String, Object> filters = queryArgs.getFilters();
		String orderNo = (String)filters.get("orderNo");
		List<Long> storeIds = (List<Long>)filters.get("storeIds");
		String phone = (String)queryArgs.get("phone");


		// These keys are removed so the generic QueryParamBuilder does not turn them into column
		// filters. They are put back before the reissue list call, which reads them.
		filters.remove("orderNo");
		filters.remove("storeIds");
		filters.remove("phone");
		filters.remove("sysSource");

    	EntityQueryParam spJoin = new QueryParamBuilder(queryArgs).buildEntityQueryParam(this.entityClass, "sp").withResultClass(this.resultClass);
		EntityQueryParam sOPackageReissueQueryParam =  new QueryParamBuilder(queryArgs).buildEntityQueryParam(SoPackageReissueVO.class,"spr");

		if (StringUtils.isNotBlank(orderNo)) {
			spJoin.leftBracket().eq("orderCode", orderNo).or().eq("outOrderCode", orderNo).rightBracket();
			sOPackageReissueQueryParam.leftBracket().eq("orderCode", orderNo).or().eq("outOrderCode", orderNo).rightBracket();
		}
		// Both queries join the order table as "so" so that authorisation, store, channel and
		// phone filters can apply to order columns.
		EntityQueryParam<SoPO> soJoin  = new EQ<>(SoPO.class, "so").withSkipNullValueFilter(true);
		spJoin.join(soJoin).on("orderCode", "orderCode");
		sOPackageReissueQueryParam.join(soJoin).on("orderCode", "orderCode");

		AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
		if (authInfo != null) {
			List<Long> merchantIds = authInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
			List<Long> storeIds2 = authInfo.getAuthStoreList().stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
			List<String> channelIds = authInfo.getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());

			// 授权商家数不超过上限时才按权限过滤
			if (merchantIds.size() <= SoConstant.MERCHANT_MAX_NUM.intValue()) {
				// The merchant, store and channel grants are OR-ed. A user passes by matching any
				// one of them.
				spJoin.leftBracket().in("so.merchantId", merchantIds).or().in("so.storeId", storeIds2).or().in("so.sysSource", channelIds).rightBracket();
				sOPackageReissueQueryParam.leftBracket().in("so.merchantId", merchantIds).or().in("so.storeId", storeIds2).or().in("so.sysSource", channelIds).rightBracket();

			}
		}


		if (CollUtil.isNotEmpty(storeIds)) {
			spJoin.in("so.storeId", storeIds);
			sOPackageReissueQueryParam.in("so.storeId", storeIds);
		}
		if (StringUtils.isNotBlank(sysSource)) {
			spJoin.eq("so.sysSource", sysSource);
			sOPackageReissueQueryParam.eq("so.sysSource", sysSource);
		}

		if (StringUtils.isNotBlank(phone)) {
			spJoin.leftBracket().eq("good_receiver_mobile", phone).or().eq("good_sender_mobile", phone).rightBracket();
			sOPackageReissueQueryParam.leftBracket().eq("good_receiver_mobile", phone).or().eq("good_sender_mobile", phone).rightBracket();
		}


		// Both queries sort by the expression "id + 1" in descending order, which orders by id.
		spJoin.desc("id + 1");
		sOPackageReissueQueryParam.desc("id + 1");
		listPage = getSoPackageService().listPage(spJoin, queryArgs.getPage(), queryArgs.getLimit());
		long total = listPage.getTotal();//总条数
		int size = listPage.getList().size();
		int reissueCount = 0;
		//如果查询结果不少于分页条数则查询补发货包裹
		if(size >= queryArgs.getLimit()){
			PageVO<SoPackageReissueVO> reissuePage =  soPackageReissueService.listPage(sOPackageReissueQueryParam, queryArgs.getPage(), queryArgs.getLimit());
			reissueCount = (reissuePage == null ? 0 : new Long(reissuePage.getTotal()).intValue());
		}

		int totpage = Integer.parseInt(String.valueOf(listPage.getTotalPages()));//总页数
		int tot = Integer.parseInt(String.valueOf(listPage.getTotal()));//总条数
		if(size < queryArgs.getLimit()) {

			PageVO<SoPackageReissueVO> reissueListPage = null;
			int queryPage = 1;
			int limit = queryArgs.getLimit();
			// Page index counted past the last regular page: 0 means the page that holds the
			// regular tail, 1 or more means pages made only of reissues.
			queryPage = queryArgs.getPage() - totpage;
			//主包裹最后一页的条数
			int residueCount = tot % queryArgs.getLimit();
			//计算出补发货包裹的开始位置 =（补发货的查询页数*每页限制条数）-（主包裹总条数%每页限制条数）
			int stnum = (queryArgs.getPage() - totpage ) * queryArgs.getLimit() - residueCount;
			stnum = stnum <= 0 ? 0 : stnum;
			//查询条数，查询最后一页的时候 = 每页的限制条数 - 总条数取余（最后一页的条数），其余为每页限制条数
			int limitNum = queryPage == 0 ? queryArgs.getLimit() - residueCount : queryArgs.getLimit() ;
			filters.put("orderNo", orderNo);
			filters.put("storeIds", storeIds);
			filters.put("phone", phone);
			filters.put("sysSource", sysSource);
			reissueListPage = soPackageReissueService.getPackageReissueList(queryArgs, stnum, limitNum);
			reissueCount = (reissueListPage == null ? 0 : Integer.parseInt(String.valueOf(reissueListPage.getTotal())));
			if(reissueListPage != null && CollectionUtils.isNotEmpty(reissueListPage.getList())){
				List<SoPackageVO> listVo = new ArrayList<>();
				for (SoPackageReissueVO soPackageReissueVO : reissueListPage.getList()) {
					SoPackageVO packagevo = new SoPackageVO();
					BeanUtils.copyProperties(soPackageReissueVO,packagevo);
					listVo.add(packagevo);
				}
				listPage.getList().addAll(listVo);
			}
		}

		if (reissueCount > 0) {
			// The total becomes the regular count plus the reissue count, and the number of pages
			// is rounded up. Example: 23+5=28 with limit 10 gives 3 pages.
			listPage.setTotal(listPage.getTotal() + reissueCount);
			listPage.setTotalPages(listPage.getTotal() % queryArgs.getLimit() == 0 ? listPage.getTotal() / queryArgs.getLimit() : listPage.getTotal() / queryArgs.getLimit() + 1);
		}

		// Merchant and store names come from the orders in one batch lookup. Packages without a
		// matching order keep these fields empty. A duplicate orderCode in the lookup result would
		// make toMap throw.
		if (total > 0 && listPage.getList().size() > 0) {
			List<SoPackageVO> listvo = listPage.getList();
			List<String> orderCodes = listvo.stream().map(SoPackageVO::getOrderCode).collect(Collectors.toList());
			Long companyId = SystemContext.getCompanyId();
			List<SoVO> list = getSoService().findSoByOrderCodes(companyId,orderCodes);
			Map<String, SoVO> orderCodemap = list.stream().collect(Collectors.toMap(SoVO::getOrderCode, Functions.identity()));
			for (SoPackageVO item : listvo) {
				SoVO soVO = orderCodemap.get(item.getOrderCode());
				if(soVO != null){
					item.setMerchantName(soVO.getMerchantName());
					item.setStoreName(soVO.getStoreName());
				}
			}
			listPage.setList(listvo);
		}
		return listPage;
	}



}
