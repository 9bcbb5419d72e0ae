package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.exception.OrderManageException;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemServicePO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoInfo;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.model.vo.SoStatisticsVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.util.NumberUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.util.value.ValueUtils;

import golog.annotation.LogOperation;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.product.request.model.StockStockVirtualFreezeDTO;
import ody.soa.product.request.model.StockStockVirtualUnFreezeDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    /**
     * 已送达或已发送至站点包裹状态
     */
    private static final List<Integer> HAS_SEND_TO_OR_HAS_ARRIVED_PACKAGE_STATUS_LIST = Lists.newArrayList(
            PackageStatusEnum.HAS_SEND_TO.getCode(), PackageStatusEnum.DELIVERED.getCode());
    @Resource
    private SoItemService soItemService;
    @Resource
    private OrderStatusService orderStatusService;
    @Resource
    private ConfigManager configManager;
    @Resource
    private SoReturnService soReturnService;
    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;




    @Override
    public List<Map<String, Object>> countByOrderStatus(QueryArgs args) {
        /**落单角色搜索标志*/
        String orderFlag = (String) args.getFilters().getOrDefault("orderFlag", "");
        // Filters that are not columns of the order table are taken out of the filter map before
        // toQuery, so the generic converter does not turn them into conditions on the main table;
        // each is reapplied below through a join.
        String packageStatus = "";
        if (!Objects.equals(args.getFilters().get("packageStatus"), null) && !Objects.equals(args.getFilters().get("packageStatus"), "")) {
            /**配送状态*/
            packageStatus = args.getFilters().get("packageStatus").toString();
            args.getFilters().remove("packageStatus");
        }
        args.getFilters().remove("packageStatus");
        String prodName = "";
        if (!Objects.equals(args.getFilters().get("prodName"), null) && !Objects.equals(args.getFilters().get("prodName"), "")) {
            /**商品名称*/
            prodName = args.getFilters().get("prodName").toString();
            args.getFilters().remove("prodName");
        }
        /**处方单号*/
		String thirdPrescriptionId = "";
		if (Objects.nonNull(args.getFilters().get("thirdPrescriptionId")) && StringUtils.isNotBlank(args.getFilters().getOrDefault("thirdPrescriptionId", "").toString())) {
			thirdPrescriptionId = args.getFilters().get("thirdPrescriptionId").toString();
			args.getFilters().remove("thirdPrescriptionId");
		}
        /**支付单号*/
        List<String> paymentNo = null;
        if (!Objects.equals(args.getFilters().get("paymentNo"), null)) {
            paymentNo = (List<String>) args.getFilters().get("paymentNo");
            args.getFilters().remove("paymentNo");
        }
        /**囚犯编号*/
        String prisonerCode = null;
        if(Objects.nonNull(args.getFilters().get("prisonerCode")) && StringUtils.isNotBlank(args.getFilters().getOrDefault("prisonerCode","").toString())){
            prisonerCode = args.getFilters().get("prisonerCode").toString();
            args.getFilters().remove("prisonerCode");
        }
        Map<String,Object> statusMap = configManager.select("ORDER_STATUS");
		if (Objects.equals(orderFlag,OrderDict.YES.toString())) {
		    // Removes every key from the ORDER_STATUS config map except "1999" and "9000", so both
		    // the IN filter and the result list are limited to those two statuses; the map is
		    // changed in place, so this relies on select returning a map the caller may modify.
		    statusMap.keySet().removeIf(key -> !Arrays.asList("1999,9000".split(",")).contains(key));
		    args.getFilters().remove("orderFlag");
		}
		// 构造SQL语句
		args.getConverter().withSkipSelectFields();
		EntityQueryParam q = this.toQuery(args, null, null);
		// Sorting is cleared because the query is grouped and only returns aggregates.
		q.getSorts().clear();

		q.select("count(${id})", "count")
		        .select("orderStatus","code")
				.selects("merchant_id","store_id")
				.in("orderStatus", statusMap.keySet());

        // 按商品名称搜索
        if (!Objects.equals(prodName, "")) {
            EntityQueryParam joindedEq = new EntityQueryParam(SoInfo.class,"frc");
            q.leftJoin(joindedEq).on("orderCode","orderCode");
            q.like("frc.prodName",prodName);
        }

		// 按处方单号搜索
		if (StringUtils.isNotBlank(thirdPrescriptionId)) {
			EntityQueryParam joindedEq = new EntityQueryParam(SoOrderRxPO.class,"sor");
			q.leftJoin(joindedEq).on("orderCode","orderCode").on("isDeleted","isDeleted");
			q.eq("sor.thirdPrescriptionId", thirdPrescriptionId);
		}

        // 按配送状态搜索
        // 已送达、已发送至站点搜索
        EntityQueryParam packageJoinQ = new EntityQueryParam(SoPackagePO.class,"sp");
        if (!Objects.equals(packageStatus, "") && Objects.equals(packageStatus, "3040")) {
            q.leftJoin(packageJoinQ).on("orderCode","orderCode");
            // Grouping by order_code makes an order with several sent or delivered packages count
            // once per status, not once per package.
            q.in("sp.package_status", HAS_SEND_TO_OR_HAS_ARRIVED_PACKAGE_STATUS_LIST)
                    .groupBy("order_code");
        }
        // 部分发货搜索 未送达 - 已发送至站点搜索
        if (!Objects.equals(packageStatus, "") && Objects.equals(packageStatus, "3000")) {
            q.leftJoin(packageJoinQ).on("orderCode","orderCode");
            // Keeps orders where every package row is outside the sent/delivered statuses: the
            // HAVING compares the surviving joined rows with the order's total package count, so
            // an order with 3 packages and 1 delivered yields 2 against 3 and is dropped.
            q.notIn("sp.package_status", HAS_SEND_TO_OR_HAS_ARRIVED_PACKAGE_STATUS_LIST)
                    .groupBy("order_code")
                    .having("count(s.order_code) = (select count(so.order_code) from so_package so where so.order_code =  s.order_code group by so.order_code)");
        }

        // 按支付单号搜索
        if (Objects.nonNull(paymentNo) && !CollectionUtils.isEmpty(paymentNo) && paymentNo.size() > 0) {
            EntityQueryParam joindedEq = new EntityQueryParam(SoOrderpayFllowPO.class,"spf");
            // The ON text is split across the two arguments so the join matches payment rows by
            // either the order's own code or its parent order code.
            q.leftJoin(joindedEq).on("(spf.order_code","s.order_code or spf.order_code = s.parent_order_code) ");
            q.in("spf.paymentNo", paymentNo);
        }

        // 按囚犯编号搜索
        if (StringUtils.isNotBlank(prisonerCode)) {
            EntityQueryParam joindedEq = new EntityQueryParam(SoExtendPO.class, "se");
            q.leftJoin(joindedEq).on("orderCode", "orderCode").on("isDeleted", "isDeleted");
            q.eq("se.prisonerCode", prisonerCode);
        }

        // Rows are grouped by status; select aliases let the result maps be read by "code" and
        // "count".
        q.groupBy("orderStatus").withSelectAsAlias();
        List<Map<String, Object>> countListMap = new ArrayList<>();
        if (Objects.equals(packageStatus, "3040") || Objects.equals(packageStatus, "3000")) {
            // For delivery-status filters the inner query is grouped per order, so it is wrapped
            // as subquery "soo" and regrouped by code; the outer count is then the number of
            // matching orders per status, not rows from the package join.
            countListMap = this.getMapper().listForMap(new EntityQueryParam(q,"soo").select("code","code")
                    .select("count(${code})","count").groupBy("soo.code"));
        }else{
            countListMap = this.getMapper().listForMap(q);
        }
        // Rows with a missing or empty code or count are dropped; counts are summed per code
        // because the wrapped and plain queries may return several rows for one status once
        // merchant_id and store_id are selected.
        Map<String, Long> countStatusMap = countListMap.stream()
                .filter(x -> Objects.nonNull(x.get("code")) && !"".equals(x.get("code")) && Objects.nonNull(x.get("count")) && !"".equals(x.get("count")))
                // 按状态编码分组
                .collect(Collectors.groupingBy(x -> x.get("code").toString(),
                        // 此处求count字段的数值之和
                        Collectors.summingLong(x -> Long.parseLong(x.get("count").toString()))));
        countListMap.clear();
        // 生成结果集
        Long count = Long.valueOf(0);
        for (Map.Entry<String, Long> statusCountEntry : countStatusMap.entrySet()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("code",statusCountEntry.getKey());
            map.put("count",statusCountEntry.getValue());
            // The running total becomes the "全部" entry and covers only statuses that returned
            // rows, which are already limited to the configured status keys.
            count += statusCountEntry.getValue();
            countListMap.add(map);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        // Every configured status is returned, with count 0 when no row matched; keys are compared
        // as strings because database codes may come back as numbers.
        for (Map.Entry<String, Object> entry : statusMap.entrySet()) {
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);
            map.put("code", entry.getKey());
            map.put("name", entry.getValue());
            map.put("count", 0);
            countListMap.stream()
                    .filter(c -> (entry.getKey()+"").equals(c.get("code")+""))
                    .findFirst()
                    .ifPresent(v -> map.put("count", v.get("count")));
            result.add(map);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("name", "全部");
        // "1000" is the code for the overall total row, appended last after the per-status rows.
        map.put("code", "1000");
        map.put("count", count);
        result.add(map);
        return result;
    }

    @Override
    public List<Map<String, Object>> countWithAmountByOrderStatus(QueryArgs args) {

        Map<String,Object> statusMap = configManager.select("ORDER_STATUS");

        args.getConverter().withSkipSelectFields();

        EntityQueryParam q = this.toQuery(args, null, null);
        q.select("count(${id})", "count")
                .select("orderStatus","code")
                .select("sum(${orderAmount})","productAmount")
                .select("sum(${orderDeliveryFee})","orderDeliveryFee")
                .in("orderStatus", statusMap.keySet())
                .groupBy("orderStatus")
                .withSelectAsAlias();

        List<Map<String, Object>> countListMap = this.getMapper().listForMap(q);

        // 生成结果集

        Map<Integer, Object> countMap = Maps.newHashMap();
        Map<Integer, Object> amountMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(countListMap)) {
            for (Map<String, Object> item : countListMap) {
                // Codes are converted to Integer so lookups below match config keys, which are
                // strings converted the same way.
                Integer code = ValueUtils.convert(item.get("code"), Integer.class);
                countMap.put(code, item.get("count"));

                BigDecimal productAmount = ValueUtils.convert(item.get("productAmount"), BigDecimal.class);
                BigDecimal orderDeliveryFee = ValueUtils.convert(item.get("orderDeliveryFee"), BigDecimal.class);
                // The amount reported per status is order amount plus delivery fee; safeAdd is
                // used because either sum can be null for a status.
                BigDecimal result = NumberUtils.safeAdd(productAmount, orderDeliveryFee);
                amountMap.put(code, result);
            }
        }
        List<Map<String, Object>> result = Lists.newArrayListWithExpectedSize(countListMap.size());
        for (Map.Entry<String, Object> entry : statusMap.entrySet()) {
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);
            map.put("code", entry.getKey());
            map.put("name", entry.getValue());

            Integer code = ValueUtils.convert(entry.getKey(), Integer.class);
            // Statuses with no matching orders report count 0 and amount zero instead of being
            // left out.
            Object count = ValueUtils.convert(countMap.get(code), Integer.class);
            map.put("count", count != null ? count : 0);

            BigDecimal productAmount = ValueUtils.convert(amountMap.get(code), BigDecimal.class);
            map.put("productAmount", productAmount != null ? productAmount : BigDecimal.ZERO);

            result.add(map);
        }

        return result;
    }

    private StockStockVirtualFreezeDTO getStockVirtualFreeze(SoVO soVO, SoItemPO soItem) {
        StockStockVirtualFreezeDTO stockVirtualFreeze = new StockStockVirtualFreezeDTO();
        stockVirtualFreeze.setItemId(soItem.getStoreMpId());
        try {
            // If no sequence id can be obtained the error is only logged and the DTO is returned
            // without a message id.
            stockVirtualFreeze.setMessageId(String.valueOf(SEQUtil.getUUID()));
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("回滚虚拟库存获取MessageId异常", e);
        }
        stockVirtualFreeze.setStockNum(soItem.getProductItemNum());
        // The order item id is used as the bill code, so each item gets its own freeze record.
        stockVirtualFreeze.setBillCode(String.valueOf(soItem.getId()));
        stockVirtualFreeze.setOrderCode(soItem.getOrderCode());
        stockVirtualFreeze.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
        return stockVirtualFreeze;
    }

    /**
     * 冻结虚拟库存
     *
     * @throws OrderManageException
     */
    private void stockVirtualFreeze(String orderCode, String sysSource, List<StockStockVirtualFreezeDTO> data) throws OrderManageException {
        LogUtils.getLogger(getClass()).debug("冻结虚拟库存-入参:{}", JSON.toJSONString(data));
        try {
            omsStockOperateMqService.sendStockVirtualFreezeMqMsg(orderCode, data, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.stockVirtualFreeze");
        } catch (SendFailedException e) {
            LogUtils.getLogger(getClass()).error("冻结虚拟库存失败：{}", e.getMessage());
            // A failed send is turned into business error 160024, so the caller's transaction can
            // roll back; any other exception is wrapped under the same code.
            throw OdyExceptionFactory.businessException("160024");
        } catch (Exception e) {
            LogUtils.getLogger(getClass()).error("冻结虚拟库存失败", e);
            throw OdyExceptionFactory.businessException(e, "160024");
        }
    }

    /**
     * 解冻虚拟库存
     *
     * @throws OrderManageException
     */
    private void stockVirtualUnFreeze(String orderCode, List<StockStockVirtualUnFreezeDTO> data) throws OrderManageException {
        LogUtils.getLogger(getClass()).info("解冻虚拟库存-入参:{}", JSON.toJSONString(data));
        try {
            // Only SendFailedException is mapped to error 070122; other runtime errors propagate
            // unchanged.
            omsStockOperateMqService.sendStockVirtualUnFreezeMqMsg(orderCode, data, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.stockVirtualUnFreeze");
        } catch (SendFailedException e) {
            LogUtils.getLogger(getClass()).error("解冻虚拟库存失败：{}", JSON.toJSONString(data), e);
            throw OdyExceptionFactory.businessException("070122");
        }
    }

    /**
     * 订单统计
     */
    @Override
    public SoStatisticsVO getSoStatistics(QueryArgs args) {
        SoStatisticsVO statistics = new SoStatisticsVO();
        statistics.setPayNum(this.getMapper().getPayCount(args.getFilters()));
        statistics.setSendNum(this.getSoPackageMapper().getSendCount(args.getFilters()));
        statistics.setUserNum(this.getMapper().getUserNum(args.getFilters()));
        statistics.setProductAmount(this.getMapper().getProductAmount(args.getFilters()));
        return statistics;
    }

    @Override
    @LogOperation("operation.so.modifyServiceTime")
    public void modifyServiceTimeWithTx(SoVO vo) {
        SoVO byId = this.get(new Q("orderStatus", "orderCode").eq("id", vo.getId()));
        // The service time may be changed only while the order status code is at most DELIVERED.
        if (byId.getOrderStatus() > OrderStatus.DELIVERED.code) {
            throw OdyExceptionFactory.businessException("070274");
        }
        Map<String, String> updateItems = ImmutableMap.of(
                "serviceDate", StringUtils.defaultString(vo.getServiceDate()),
                "serviceTimeStart", StringUtils.defaultString(vo.getServiceTimeStart()),
                "serviceTimeEnd", StringUtils.defaultString(vo.getServiceTimeEnd())
        );
        // The three fields are stored together as one JSON string; null inputs become empty
        // strings so every key is always present.
        vo.setServiceDateTime(JSON.toJSONString(updateItems));
        this.updateFieldsByIdWithTx(vo, "serviceDateTime");
    }

    @Override
    @LogOperation("operation.so.validateServiceCode")
    public void validateServiceCodeWithTx(SoVO vo) {

        SoVO byId = this.get(new Q("orderStatus", "orderCode", "serviceCode").eq("id", vo.getId()));

        // The service code can be checked only on an order that is exactly in DELIVERED status.
        if (!OrderStatus.DELIVERED.code.equals(byId.getOrderStatus())) {
            throw OdyExceptionFactory.businessException("070272");
        }

        // A return still awaiting audit blocks completion, so the order is not signed while a
        // refund may still be pending.
        List<SoReturnVO> returnList = soReturnService.list(new Q("id").eq("orderCode", byId.getOrderCode()).eq("returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT));
        if (CollectionUtils.isNotEmpty(returnList)) {
            throw OdyExceptionFactory.businessException("070275");
        }

        SoItemServicePO selectByOrderCoder = soItemService.selectByOrderCode(byId.getOrderCode());

        // The submitted code must equal the service item's stored code; an order with no service
        // item is rejected with the same error.
        if (selectByOrderCoder==null || !StringUtils.equals(vo.getServiceCode(), selectByOrderCoder.getServiceCode())) {
            throw OdyExceptionFactory.businessException("070273");
        }

        Map<String, Object> moreUpdate = Maps.newHashMap();
        // The merchant remark is written along with the status change only when one is given, so
        // an empty value never clears an existing remark.
        if (StringUtils.isNotEmpty(vo.getOrderRemarkMerchant2user())) {
            moreUpdate = ImmutableMap.of("orderRemarkMerchant2user", vo.getOrderRemarkMerchant2user());
        }
        // The order moves to SIGNED before the service order code is updated; both calls run in
        // this method's transaction.
        orderStatusService.updateByCodeListWithTx(OrderStatus.SIGNED, ImmutableList.of(byId.getOrderCode()), moreUpdate);

        soItemService.updateServiceOrderCode(byId.getOrderCode());

    }

}
