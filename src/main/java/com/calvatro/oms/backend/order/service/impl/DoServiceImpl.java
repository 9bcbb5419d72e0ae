/*
 * Manages delivery orders (DOs) cut from sales orders (SOs): it builds filtered DO queries,
 * cancels DOs, confirms shipments as packages, bulk-ships DOs from imported spreadsheet rows,
 * creates DOs from an external request and reacts to external status changes. Shipping flows from
 * confirmSendDoWithTx through generateSoPackageAndUpdateDoItem, which writes the package and the
 * remaining DO item quantities, into updateSoItemInfo, which lowers the SO items' undelivered
 * counts and marks lines delivered. The import validates every row first, caching the DOs and area
 * lists it loads, then feeds each consistent DO group into confirmSendDoWithTx. Creation inserts
 * DOs and items, lowers the SO items' unDoNum with a version check, and then pushes all new DOs to
 * an ERP endpoint in one request.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.Filter;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.dto.DoDTO;
import com.calvatro.oms.backend.order.model.dto.DoImportDTO;
import com.calvatro.oms.backend.order.model.dto.DoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.DistributionModeItemPO;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.DoPO;
import com.calvatro.oms.backend.order.model.po.MerchantExpressConfigPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.DoItemVO;
import com.calvatro.oms.backend.order.model.vo.DoVO;
import com.calvatro.oms.backend.order.service.CkERPClientService;
import com.calvatro.oms.backend.order.service.DistributionModeItemService;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.oms.backend.order.service.MerchantExpressConfigService;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.OdyHelper;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.area.Area;
import com.calvatro.project.support.config.area.AreaManager;
import com.calvatro.project.support.config.area.AreaQuery;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.project.support.session.SessionHelper;

import golog.annotation.LogOperation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.oms.request.CreateDoRequest;
import ody.soa.oms.request.UpdateDoStatusRequest;
import ody.soa.oms.response.CreateDoResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DoServiceImpl extends OdyEntityService<DoPO, DoVO, PageQueryArgs, QueryArgs, DoMapper> implements DoService {

    /**
     * Returned by getMapper for the base entity service; doMapper further down is a second
     * injection of the same mapper type.
     */
    @Resource
    private DoMapper mapper;
    @Resource
    private DoItemMapper doItemMapper;
    @Resource
    private DoItemService doItemService;
    @Resource
    private SoItemService soItemService;
    @Resource
    private SoPackageService soPackageService;
    @Resource
    private SoPackageItemService soPackageItemService;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private SoService soService;
    @Resource
    private SoReturnService soReturnService;
    @Resource
    private SoReturnItemService soReturnItemService;
    @Resource
    private DistributionModeItemService distributionModeItemService;
    @Resource
    private MerchantExpressConfigService merchantExpressConfigService;
    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private StateMachineService stateMachineService;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private AreaManager areaManager;
    @Resource
    private MessageCenterManageService messageCenterManageService;
    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Autowired
    private DoMapper doMapper;
    @Autowired
    private SoMapper soMapper;
    @Autowired
    private IProjectLock projectLock;
    @Autowired
    private CkERPClientService ckERPClientService;

    /**
     * Page size for listExport, so an export returns at most 50000 DOs as a single first page.
     */
    private static final int MAX_NUM = 50000;
    @Override
    public DoMapper getMapper() {
        return mapper;
    }

    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(PageQueryArgs args) {
        // PageQueryArgs is passed to toQuery(QueryArgs), so both argument kinds share the same
        // filter building.
        return toQuery(args);
    }

    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(QueryArgs args) {
        return toQuery(args);
    }

    /**
     * 查询商品条码/包装条码/所属仓内码 时 需要关联查询sc_do_item 表
     *
     */
    private AbstractQueryFilterParam<?> toQuery(QueryArgs args) {
        // These four filters name columns of the DO item and SO tables, not the DO table. They are
        // read here and then hidden from the converter, and later applied as correlated
        // exists-subqueries.
        Object outOrderCode = args.getFilters().get("outOrderCode");
        Object barCode = args.getFilters().get("barCode");
        Object artNo = args.getFilters().get("artNo");
        Object code = args.getFilters().get("code");
        args.getConverter().ignore("outOrderCode", "barCode", "artNo", "code");

        // A null storeName keeps the default filter config. An empty string switches the filter to
        // NOTNULL, so "" matches any DO that has a store name. Any other value is matched with
        // LIKE.
        String storeName = args.get("storeName");
        if (storeName != null) {
            args
                    .getConverter()
                    .withFilterConfig("storeName", StringUtils.isEmpty(storeName) ? Filter.Operator.NOTNULL : Filter.Operator.LIKE);

        }

        // The converted DO query uses alias "d". The subqueries below correlate to it by field
        // name.
        EntityQueryParam doQuery = args.getConverter().convertToEntity(resultClass, "d");
        // default filter
        OdyHelper.filterCompanyIdAndUndeleted(doQuery);

        // A single item subquery holds all item-level conditions. A DO therefore matches only when
        // at least one of its items, joined on both doCode and orderCode, satisfies every given
        // item filter together.
        if (code != null || barCode != null || artNo != null) {
            EntityQueryParam si = new EQ(DoItemPO.class, "si");
            doQuery.exists(si)
                    .on("doCode", "doCode")
                    .on("orderCode", "orderCode");
            if(code != null) {
                si.eq("code",code);
            }
            if (barCode != null) {
                si.eq("barCode", barCode);
            }
            if (artNo != null) {
                si.eq("barCode", artNo);
            }
        }
        // The external order code lives on the SO, so the DO matches when an SO with the same
        // orderCode has that outOrderCode.
        if (outOrderCode != null) {
            EntityQueryParam s = new EQ(SoPO.class, "ps");
            doQuery.exists(s).on("orderCode", "orderCode");
            s.eq("outOrderCode", outOrderCode);
        }

        return doQuery;
    }

    @Override
    public DoVO getByDoCode(String doCode) {
        // Looks the DO up by doCode alone and returns null when none exists. Callers such as
        // cancelDoWithTx and confirmSendDoWithTx turn that null into business error 080058.
        DoPO po = mapper.get(new Q().eq("doCode", doCode).selectAll());
        if (po == null) {
            return null;
        }
        DoVO vo = new DoVO();
        BeanUtils.copyProperties(po, vo);
        return vo;
    }

    @Override
    public List<DoVO> listExport(QueryArgs args) {
        // companyId is always overwritten from the session, whatever the caller passed.
        args.with("companyId", SessionHelper.getCompanyId());
        // PageHelper applies the page to the next query run on this thread. No other query may run
        // between this line and the list call, or that query would take the page limit instead.
        PageHelper.startPage(1,MAX_NUM);
        return this.list(args);
    }

    @LogOperation("do单取消")
    @Override
    public void cancelDoWithTx(String doCode, boolean needUpdateSoItem, boolean ignoreCanceled) throws Exception {
        DoVO exist = getByDoCode(doCode);
        if (exist == null) {
            throw OdyExceptionFactory.businessException("080058");
        }
        Integer status = exist.getStatus();
        // Example: status 9000 with ignoreCanceled true returns here without any change; the same
        // DO with ignoreCanceled false reaches the else branch and raises 080096.
        if (ignoreCanceled && status == 9000) {
            //忽略 取消的订单
            return;
        }

        if(status != null && (status == 2000 || status == 2010 || status == 2020)) {
            stateMachineService.updateDoByFieldWithTx("doCode", ImmutableList.of(doCode), 9000, null);

            // Each DO item's current undeliveredNum is passed back to its SO item through
            // changeUnDoNumWithTx, so only the part not yet shipped returns to unDoNum. This must
            // run before the batch update below sets undeliveredNum to zero, or zeros would be
            // handed back.
            if (needUpdateSoItem) {
                List<DoItemVO> items = doItemService.list(new Q("soItemId","undeliveredNum").eq("doCode", doCode));
                for (DoItemVO vo : items) {
                    soItemService.changeUnDoNumWithTx(vo.getSoItemId(), vo.getUndeliveredNum());
                }
            }

            SoPO so = soService.getPO(new Q().eq("orderCode", exist.getOrderCode()));
            List<DoItemPO> doUpdateList = new ArrayList<DoItemPO>();
            //查询数据
            List<DoItemPO> list = doItemMapper.list(new Q("id","productItemNum", "undeliveredNum","frozenRealMessageId", "mpId","warehouseId","frozenRealStockNum").eq("doCode", doCode));
            // Only items with a frozenRealMessageId get updated; items without one keep their
            // frozen stock and undelivered numbers.
            for(DoItemPO item : list) {
                if(item.getFrozenRealMessageId() != null) {
                    // A sparse PO with just the id and the two zeroed fields keeps the batch
                    // update from touching any other column.
                    DoItemPO doItemPO = new DoItemPO();
                    doItemPO.setId(item.getId());
                    doItemPO.setFrozenRealStockNum(BigDecimal.ZERO);
                    doItemPO.setUndeliveredNum(BigDecimal.ZERO);
                    doUpdateList.add(doItemPO);
                }
            }
            try {
                if(CollectionUtils.isNotEmpty(doUpdateList)) {
                    doItemService.batchUpdateFieldsByIdWithTx(doUpdateList, "frozenRealStockNum", new String[]{"undeliveredNum"});
                }
            } catch (Exception e) {
                logger.error(String.format("unfreeze real stock failed."), e);
            }
        } else {
            throw OdyExceptionFactory.businessException("080096");
        }
    }

    @LogOperation("批量取消do单")
    @Override
    public void batchCancelDoWithTx(final List<String> doCodeList,final boolean needUpdateSoItem,final boolean ignoreCanceled) throws Exception{
        // A null list does nothing. DOs are cancelled one by one in list order, and an exception
        // from one stops the loop and leaves the rest of the list untouched.
        if(doCodeList != null){
            for(String doCode : doCodeList){
                this.cancelDoWithTx(doCode,needUpdateSoItem,ignoreCanceled);
            }
        }
    }

    @LogOperation("do单发运")
    @Override
    public void confirmSendDoWithTx(DoDTO dto) throws Exception {
        DoVO exist = getByDoCode(dto.getDoCode());
        if (exist == null) {
            throw OdyExceptionFactory.businessException("080058");
        }
        Integer status = exist.getStatus();
        if (status == null || status == 9000 || status == 2030) {
            throw OdyExceptionFactory.businessException("080096");
        }
        //校验行项的售后单
        String orderCode = dto.getOrderCode();
        List<DoItemDTO> itemList = dto.getItemList();
        if (CollectionUtils.isEmpty(itemList)) {
            throw OdyExceptionFactory.businessException("070226");
        }
        // These SO item ids drive three later steps: the return check, the lookup of earlier
        // package lines and the SO item update.
        List<Long> deliverySoItemIdList = itemList.stream().map(DoItemDTO::getSoItemId).collect(Collectors.toList());
        // Looks for RO-type returns on the order that are still to audit or to check, and only
        // queries their items when any exist. Example: a pending return holds SO item 7, so
        // shipping 7 raises 070227, while shipping only item 8 passes.
        List<SoReturnPO> soReturnPOList = soReturnService.listPO(new Q("id", "orderCode").eq("orderCode", orderCode).eq("type", ReturnConstant.RETURN_TYPE_RO)
                .in("returnStatus", ImmutableList.of(ReturnConstant.RETURN_STATUS_TO_AUDIT, ReturnConstant.RETURN_STATUS_TO_CHECK)));
        if (CollectionUtils.isNotEmpty(soReturnPOList)) {
            List<SoReturnItemPO> soReturnItemPoList = soReturnItemService.listPO(new Q("id", "soItemId").eq("orderCode", orderCode)
                    .in("soItemId", deliverySoItemIdList)
                    .in("returnId", soReturnPOList.stream().map(BaseEntity::getId).collect(Collectors.toList())));
            if (CollectionUtils.isNotEmpty(soReturnItemPoList)) {
                throw OdyExceptionFactory.businessException("070227");
            }
        }

        List<SoPackageItemPO> soPackageItemPOList = Lists.newArrayList();
        // Only DO items with undeliveredNum above zero are loaded, keyed by soItemId with the
        // later row winning on a duplicate key. A line already fully shipped is therefore absent,
        // and generateSoPackageAndUpdateDoItem rejects it with 070011.
        Map<Long, DoItemPO> doItemMap = doItemMapper.list(new Q("soItemId", "doCode", "orderCode", "productItemNum",
                "productItemAmount", "undeliveredNum", "frozenRealMessageId", "mpId", "warehouseId").eq("doCode", dto.getDoCode()).gt("undeliveredNum", 0))
            .stream().collect(Collectors.toMap(DoItemPO::getSoItemId, Function.identity(), (v1, v2) -> v2));
        SoPO so = soService.getPO(new Q().eq("orderCode", orderCode));
        // 生成包裹/更新行项
        generateSoPackageAndUpdateDoItem(dto, soPackageItemPOList, deliverySoItemIdList, doItemMap);

        // 更新订单汇总行项
        Map<Long, BigDecimal> packageOutNumMap = soPackageItemPOList.stream().collect(Collectors.toMap(SoPackageItemPO::getSoItemId, SoPackageItemPO::getProductItemOutNum, (v1, v2) -> v1.add(v2)));
        updateSoItemInfo(orderCode, packageOutNumMap, deliverySoItemIdList);
    }

    private void generateSoPackageAndUpdateDoItem(DoDTO dto, List<SoPackageItemPO> soPackageItemPOList,
                                                  List<Long> deliverySoItemIdList, Map<Long, DoItemPO> doItemMap) throws Exception {
        // Earlier package lines for this DO and these SO items are read before the new ones are
        // added, so calculateAmount sees only previous shipments when it settles the last batch.
        List<SoPackageItemPO> existSoPackageItemPOList = ((IBaseService) soPackageItemService).listPO(new Q("soItemId", "productItemOutNum").eq("doCode", dto.getDoCode()).in("soItemId", deliverySoItemIdList));
        SoPackageDTO soPackageDTO = new SoPackageDTO();
        // The DO DTO's fields seed the package, except id, so the package gets its own key.
        BeanUtils.copyProperties(dto, soPackageDTO, new String[]{"id"});
        String packageCode = CodeUtils.generatePackageCode();
        soPackageDTO.setPackageCode(packageCode);


        logger.info("交货单目前有{}行未发运", doItemMap.size());
        logger.info("交货单本次发运{}行", dto.getItemList().size());
        BigDecimal totalAmount = BigDecimal.ZERO;
        // The DO counts as finished only when every still-undelivered line is shipped in this call
        // and none keeps a remainder. Example: 3 open lines, all 3 shipped in full → status 2030;
        // only 2 lines shipped → no status change.
        boolean isDoFinished = doItemMap.size() == dto.getItemList().size();
        for (DoItemDTO doItemDTO : dto.getItemList()) {
        // 生成SoPackageItemPO
            SoPackageItemPO soPackageItemPO = new SoPackageItemPO();
            BeanUtils.copyProperties(doItemDTO, soPackageItemPO, new String[]{"id"});
            soPackageItemPO.setPackageCode(packageCode);
            soPackageItemPO.setWarehouseId(dto.getWarehouseId());
            soPackageItemPO.setWarehouseName(dto.getWarehouseName());
            soPackageItemPO.setProductItemOutNum(doItemDTO.getDeliveringNum());
        // 更新DoItem
            DoItemPO doItemPo = doItemMap.get(doItemDTO.getSoItemId());
            // All checks in this loop run before any write in this method, so a rejected line
            // leaves the DO, its items and the packages unchanged.
            if (doItemPo == null) {
                throw OdyExceptionFactory.businessException("070011", doItemDTO.getLineNo());
            }
            if (doItemDTO.getDeliveringNum().compareTo(doItemPo.getUndeliveredNum()) > 0) {
                throw OdyExceptionFactory.businessException("070012", doItemDTO.getLineNo());
            }
            // The remainder is stored in the DTO, and the batch update below writes that DTO list
            // by id, so each DoItemDTO must carry its DO item's id. Example: undelivered 5,
            // delivering 2 → 3.
            doItemDTO.setUndeliveredNum(doItemPo.getUndeliveredNum().subtract(doItemDTO.getDeliveringNum()));
            if (doItemDTO.getUndeliveredNum().compareTo(BigDecimal.ZERO) > 0) {
                isDoFinished = false;
            }

            totalAmount = totalAmount.add(calculateAmount(doItemDTO, doItemPo, existSoPackageItemPOList));
            soPackageItemPOList.add(soPackageItemPO);
        }

        if (isDoFinished) {
            logger.info("整个DO单{}完成", dto.getDoCode());
            // DO维度发运完成
            dto.setStatus(2030);
            // The status update selects the DO by the id in the DTO, so callers must supply the
            // DO's id and not just its doCode.
            stateMachineService.updateDoByFieldWithTx("id", ImmutableList.of(dto.getId()), dto.getStatus(), ImmutableMap.of());
        }

        logger.info("批量更新{}的undeliveredNum字段", JSON.toJSONString(dto.getItemList()));
        doItemService.batchUpdateFieldsByIdWithTx(dto.getItemList(), "undeliveredNum");
        soPackageDTO.setOutTotalAmount(totalAmount);
        soPackageDTO.setOrderLogisticsTime(new Date());
        // The package is saved with status 3000 and the current time, and its items are added
        // after it with the same packageCode.
        soPackageDTO.setPackageStatus(3000);
        soPackageService.addWithTx(soPackageDTO);

        soPackageItemService.batchAddWithTx(soPackageItemPOList);
    }

    /**
     * Normally the amount is the DTO line amount × deliveringNum ÷ DO item productItemNum, rounded
     * down to 2 decimals. The DO item's productItemNum must not be zero. When this shipment
     * empties the line, the amount instead settles the rounding remainder so that all shipments
     * add up to the DO item's full amount.
     */
    private BigDecimal calculateAmount(DoItemDTO doItemDTO, DoItemPO doItemPo, List<SoPackageItemPO> soPackageItemPOList) {
        if (doItemDTO.getUndeliveredNum().compareTo(BigDecimal.ZERO) == 0) {
            // 发完最后一批，需要处理尾差
            BigDecimal alreadyOutAmount = BigDecimal.ZERO;
            BigDecimal alreadyOutNum = BigDecimal.ZERO;
            for (SoPackageItemPO item : soPackageItemPOList) {
                if (item.getSoItemId().equals(doItemDTO.getSoItemId())) {
                    // Earlier shipments are re-priced with the same round-down formula, so their
                    // sum matches what was charged to them. Example: amount 10.00 and 3 units,
                    // with two earlier 1-unit shipments → 3.33 each, 6.66 in all.
                    alreadyOutAmount = alreadyOutAmount.add(doItemPo.getProductItemAmount().multiply(item.getProductItemOutNum()).divide(doItemPo.getProductItemNum(), 2, RoundingMode.DOWN));
                    alreadyOutNum = alreadyOutNum.add(item.getProductItemOutNum());
                }
            }
            // Continuing the example: 3 − 2 = 1 equals the 1 unit delivered now, so this returns
            // 10.00 − 6.66 = 3.34. BigDecimal.equals also compares scale, so the numbers need the
            // same scale for this branch to apply.
            if (doItemPo.getProductItemNum().subtract(alreadyOutNum).equals(doItemDTO.getDeliveringNum())) {
                return doItemPo.getProductItemAmount().subtract(alreadyOutAmount);
            }

        }
        return doItemDTO.getProductItemAmount().multiply(doItemDTO.getDeliveringNum())
                .divide(doItemPo.getProductItemNum(), 2, RoundingMode.DOWN);
    }

    @Override
    public void updateSoItemInfo(String orderCode, Map<Long, BigDecimal> packageOutNumMap, List<Long> deliverySoItemIdList) throws Exception {

        // Only the shipped SO items of this order are loaded, and every loaded item is written
        // back below; items without package quantities keep their loaded unDeliveryNum.
        List<SoItemPO> soItemPOs = soItemService.listPO(new Q("id", "unDoNum", "itemStatus", "unDeliveryNum", "productItemNum", "mpId", "storeMpId").in("id", deliverySoItemIdList).eq("orderCode", orderCode));
        // 预加载售后单信息
        List<String> orderCodes = new ArrayList<>();
        orderCodes.add(orderCode);
        List<SoReturnItemDTO> dtos = soReturnItemMapper.selectAppliedReturnItems(orderCodes);

        Map<Long, SoReturnItemServiceImpl.ReturnedItemInfo> collect = new HashMap<>();
        if (CollectionUtils.isNotEmpty(dtos)) {
            // Applied return items are folded per SO item into one ReturnedItemInfo, starting from
            // an empty instance and combining with ReturnedItemInfo::add.
            collect = dtos.stream().collect(Collectors.groupingBy(
                    SoReturnItemDTO::getSoItemId,
                    Collectors.reducing(new SoReturnItemServiceImpl.ReturnedItemInfo(), SoReturnItemServiceImpl.ReturnedItemInfo::of, SoReturnItemServiceImpl.ReturnedItemInfo::add)
            ));
        }
        List<Long> deliveryFinishedItemIdsForUpdateLine = new ArrayList<>();
        for (SoItemPO soItemPO : soItemPOs) {
            Long soItemId = soItemPO.getId();
            if (packageOutNumMap.containsKey(soItemId)) {
                soItemPO.setUnDeliveryNum(soItemPO.getUnDeliveryNum().subtract(packageOutNumMap.get(soItemId)));
                SoReturnItemServiceImpl.ReturnedItemInfo returnedItemInfo = collect.getOrDefault(soItemId, new SoReturnItemServiceImpl.ReturnedItemInfo());
                // 判断订单行是否要更新为发货完成
                if (soItemPO.getUnDeliveryNum().subtract(returnedItemInfo.getTotalReturnNum()).compareTo(BigDecimal.ZERO) <= 0) {
                    deliveryFinishedItemIdsForUpdateLine.add(soItemId);
                }
            }
        }
        logger.debug("发货后更新订单商品行的未发货数量：{}", JSON.toJSONString(soItemPOs));
        soItemService.batchUpdateFieldsByIdWithTx(soItemPOs, "unDeliveryNum");

        // order line item 更新状态
        if (CollectionUtils.isNotEmpty(deliveryFinishedItemIdsForUpdateLine)) {
            logger.info("deliveryFinishedItemIdsForUpdateLine : {}", JsonUtils.objectToJsonString(deliveryFinishedItemIdsForUpdateLine));
            orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, deliveryFinishedItemIdsForUpdateLine);
        }
    }

    @LogOperation("更改do单状态")
    @Override
    public void changeDOStatusByOrderCodeWithTx(String orderCode, Integer statusCode) {
        // Passes orderCode as the match field, so the state machine updates DOs by their order
        // code instead of by a single doCode.
        stateMachineService.updateDoByFieldWithTx("orderCode", ImmutableList.of(orderCode), statusCode, null);
    }

    @LogOperation("更新do状态")
    @Override
    public void updateDoStatusSignWithTx(String doCode, String orderCode, List<Long> soItemIdList) {
        // Moves the DO with this doCode to status 2040 through the state machine service.
        stateMachineService.updateDoByFieldWithTx("doCode", ImmutableList.of(doCode), 2040, null);
    }

    private Boolean canChangeSoStatus(String orderCode, String doCode, Integer doStatusCode) {
        //查询so单的总未转do数量，必须不大于0
        List<Integer> soItemList = soItemMapper.listForInteger(new Q("unDoNum").eq("orderCode", orderCode));
        if (CollectionUtils.isEmpty(soItemList)) {
            throw OdyExceptionFactory.businessException("070101");
        }
        Integer undoNum = 0;
        for (Integer num : soItemList) {
            undoNum = undoNum + num;
        }
        if (undoNum > 0) {
            return false;
        }
        //查询该订单下除当前交货单外是否还有状态低于指定状态的交货单
        QueryParam q = new Q().eq("orderCode", orderCode).lt("status", doStatusCode).notIn("doCode", Lists.newArrayList(doCode));
        // exists uses this service's own DO table, and the current doCode is excluded so the DO
        // being changed does not block itself.
        Boolean allSign = exists(q);
        if (allSign) {
            return false;
        }
        return true;
    }


    @Override
    public List<ExcelMsg> importDoResultWithTx(List<DoImportDTO> list) throws Exception {
        //参数校验
        Map<Integer, ExcelMsg> errorInfo = Maps.newHashMap();
        List<DistributionModeItemPO> distributionModeItemList = distributionModeItemService
                .listPO(new Q("shippingCode", "distributionMode").eq("isAvailable", 1));
        List<MerchantExpressConfigPO> merchantExpressConfigList = merchantExpressConfigService
                .listPO(new Q("deliveryCompanyId", "deliveryCompanyName", "merchantId").eq("isAvailable", 1));
        List<Area> areaListLevel1 = areaManager.list(new AreaQuery.Builder().parentCode(100000).level(1).build());
        Map<String, List<Area>> pmap = new HashMap<>();
        Map<String, List<Area>> cmap = new HashMap<>();
        List<DoDTO> doList = new ArrayList<>();//存放do
        verifyDeliveryOrderData(errorInfo, distributionModeItemList, merchantExpressConfigList,
                areaListLevel1, pmap, cmap, doList, list);
        //调用批量接口
        //1 过滤出导入list中正确的数据
        Set<Integer> errorSet = errorInfo.keySet();
        List<DoImportDTO> correctDTO = new ArrayList<>();
        // Rows with errors are dropped one by one, so a DO whose other rows are valid still ships
        // those rows.
        for (int i = 0; i < list.size(); i++) {
            DoImportDTO dto = list.get(i);
            if (!errorSet.contains(dto.getRow())) {
                correctDTO.add(dto);
            }
        }
        //2 按照do code 分组
        Map<String, List<DoImportDTO>> groupDTO = new HashMap<>();
        if (CollectionUtils.isNotEmpty(correctDTO)) {
            groupDTO = correctDTO.stream().collect(Collectors.groupingBy(DoImportDTO::getDoCode));
        }

        //3 do下的数据是否一致 不一致移除map
        for (String x : new ArrayList<>(groupDTO.keySet())) {
            List<DoImportDTO> ds = groupDTO.get(x);
            Set<String> stbSet = new HashSet<>();
            for (DoImportDTO y : ds) {
                StringBuilder stb = new StringBuilder();
                // The nine delivery fields are concatenated into one string per row, with null
                // appended as "null". Any two different strings inside one DO group reject the
                // whole DO.
                stb.append(y.getDeliveryExpressNbr())
                        .append(y.getOrderDeliveryMethodId())
                        .append(y.getDeliveryCompanyId())
                        .append(y.getGoodReceiverName())
                        .append(y.getGoodReceiverMobile())
                        .append(y.getGoodReceiverProvince())
                        .append(y.getGoodReceiverCity())
                        .append(y.getGoodReceiverArea())
                        .append(y.getGoodReceiverAddress());
                stbSet.add(stb.toString());
            }
            if (stbSet.size() > 1) {
                StringBuilder stringBuilder = new StringBuilder("相同交货单号：" + ds.get(0).getDoCode() + "下的配送信息不一致");
                // The error is recorded only on the group's first row, yet none of the group's
                // rows ship.
                addErrorInfo(errorInfo, ds.get(0).getRow(), stringBuilder);
                groupDTO.remove(x);
            }
        }

        //4 开始循环发货
        Set<String> keySet = groupDTO.keySet();
        for (String x : keySet) {
            List<DoImportDTO> realDTOList = groupDTO.get(x);
            DoImportDTO doImportDTO = realDTOList.get(0);
            // Every row left here passed checkImportDoAbout, which put its DO in doList, so get(0)
            // finds the cached DO with its items.
            DoDTO doDTO = doList.stream().filter(d ->
                    d.getDoCode().equals(doImportDTO.getDoCode())).collect(Collectors.toList()).get(0);
            // Same-named properties of the first row, such as the delivery fields and the company
            // name set during validation, are copied onto the cached DO before shipping.
            BeanUtils.copyProperties(doImportDTO, doDTO);

            List<Pair<String, String>> productCodeList = realDTOList.stream().map(p ->
                    Pair.of(p.getLineNo(), p.getCode())).collect(Collectors.toList());
            List<DoItemDTO> itemList = doDTO.getItemList();
            List<DoItemDTO> realItemList = new ArrayList<>(0);
            for (Pair<String, String> codeAndLineNo : productCodeList) {
                // Each row is matched to its cached item by code and by lineNo as a string.
                // Validation already confirmed that such an item exists.
                DoItemDTO doItemDTO = itemList.stream().filter(f ->
                        codeAndLineNo.getRight().equals(f.getCode()) &&
                                codeAndLineNo.getLeft().equals(String.valueOf(f.getLineNo()))).collect(Collectors.toList()).get(0);
                // Imported rows always ship the whole remaining quantity of their line.
                doItemDTO.setDeliveringNum(doItemDTO.getUndeliveredNum());
                realItemList.add(doItemDTO);
            }
            doDTO.setItemList(realItemList);
            try {
                // Each DO ships in its own call; a failure is recorded on the group's first row
                // with the exception message, and the next DO is still tried.
                confirmSendDoWithTx(doDTO);
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                StringBuilder stringBuilder = new StringBuilder("交货单号：" + doDTO.getDoCode() + ":" + e.getMessage());
                addErrorInfo(errorInfo, doImportDTO.getRow(), stringBuilder);
            }
        }
        return Lists.newArrayList(errorInfo.values());
    }

    private void verifyDeliveryOrderData(Map<Integer, ExcelMsg> errorInfo,
                                         List<DistributionModeItemPO> distributionModeItemList,
                                         List<MerchantExpressConfigPO> merchantExpressConfigList,
                                         List<Area> areaListLevel1,
                                         Map<String, List<Area>> pmap,
                                         Map<String, List<Area>> cmap,
                                         List<DoDTO> doList,
                                         List<DoImportDTO> list) {
        // The checks run as a chain and each runs only if the previous one passed. Each failing
        // check appends its text and records it, so a row ends with the message of its first
        // failed check.
        for (int i = 0; i < list.size(); i++) {
            DoImportDTO dto = list.get(i);
            int row = dto.getRow();
            StringBuilder stringBuilder = new StringBuilder();
            //设置配送方式
            String deliveryExpressNbr = dto.getDeliveryExpressNbr();
            // A null or empty express number selects DELIVERY_MODE_2; any other value selects
            // DELIVERY_MODE_1.
            if (deliveryExpressNbr == null || "".equals(deliveryExpressNbr)) {
                dto.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
            } else {
                dto.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
            }

            //1 字段非空 数据库是否存在交货单号
            boolean checkImportField = checkImportField(dto, stringBuilder, errorInfo, row);
            if (checkImportField) {
                //2 校验交货单+商品行号 是否重复
                boolean checkImportProductRepeat = checkImportProductRepeat(dto, list, stringBuilder, errorInfo, row);
                if (checkImportProductRepeat) {
                    //3 校验配送方式 是否存在
                    boolean checkImportDeliveryCode = checkImportDeliveryCode(dto, distributionModeItemList, stringBuilder, errorInfo, row);
                    if (checkImportDeliveryCode) {
                        //4 校验地区 是否存在
                        boolean checkImportArea = checkImportArea(dto, areaListLevel1, pmap, cmap, stringBuilder, errorInfo, row);
                        if (checkImportArea) {
                            //5 剩下的校验放最后 少从数据库查询
                            checkImportDoAbout(dto, doList, stringBuilder, errorInfo, row, merchantExpressConfigList);
                        }
                    }
                }
            }
        }
    }

    private boolean checkImportField(DoImportDTO dto, StringBuilder stringBuilder, Map<Integer, ExcelMsg> errorInfo, int i) {
        //1字段非空
        try {
            // Any exception from the required-field check, whichever field caused it, is reported
            // as incomplete data.
            Validator.fieldNotNull("lineNo", "doCode", "orderCode", "code", "orderDeliveryMethodId",
                    "deliveryCompanyId", "deliveryExpressNbr", "goodReceiverName", "goodReceiverMobile",
                    "goodReceiverProvince", "goodReceiverCity", "goodReceiverArea", "goodReceiverAddress").accept(dto);
        } catch (Exception e) {
            stringBuilder.append("数据不完整；");
            addErrorInfo(errorInfo, i, stringBuilder);
            return false;
        }
        //2 数据库是否存在交货单号
        DoPO doPO = mapper.get(new Q().eq("doCode", dto.getDoCode()).selectAll());
        if (doPO == null) {
            stringBuilder.append("交货单不存在；");
            addErrorInfo(errorInfo, i, stringBuilder);
            return false;
        }
        return true;
    }


    private boolean checkImportProductRepeat(DoImportDTO dto, List<DoImportDTO> list, StringBuilder stringBuilder, Map<Integer, ExcelMsg> errorInfo, int i) {
        String doCode = dto.getDoCode();
        String lineNo = dto.getLineNo();
        long doCodeCount = list.stream().filter(x -> x.getDoCode().equals(doCode) &&
                x.getLineNo().equals(lineNo)).count();
        if (doCodeCount > 1) {
            stringBuilder.append("该交货单下该行商品行号重复；");
            addErrorInfo(errorInfo, i, stringBuilder);
            return false;
        }
        return true;
    }

    private boolean checkImportDeliveryCode(DoImportDTO dto, List<DistributionModeItemPO> distributionModeItemList, StringBuilder stringBuilder, Map<Integer, ExcelMsg> errorInfo, int i) {
        String orderDeliveryMethodId = dto.getOrderDeliveryMethodId();
        // orderDeliveryMethodId must equal the shippingCode of an available distribution mode.
        long distributionCount = distributionModeItemList.stream().filter(x -> x.getShippingCode()
                .equals(orderDeliveryMethodId)).count();
        if (distributionCount < 1) {
            stringBuilder.append("配送方式编码不存在；");
            addErrorInfo(errorInfo, i, stringBuilder);
            return false;
        }
        return true;
    }

    private boolean checkImportArea(DoImportDTO dto,
                                    List<Area> areaListLevel1,
                                    Map<String, List<Area>> pmap,
                                    Map<String, List<Area>> cmap,
                                    StringBuilder stringBuilder,
                                    Map<Integer, ExcelMsg> errorInfo,
                                    int i) {
        String goodReceiverProvince = dto.getGoodReceiverProvince();
        // Province names are matched exactly against the level-1 areas, and the first match is
        // used.
        List<Area> areaCollect = areaListLevel1.stream().filter(x ->
                x.getName().equals(goodReceiverProvince)).collect(Collectors.toList());
        if (areaCollect.size() < 1) {
            stringBuilder.append("省份不存在；");
            addErrorInfo(errorInfo, i, stringBuilder);
            return false;
        } else {
            Area areaPO = areaCollect.get(0);
            // The city lists are cached by province name and the county lists by city code, so
            // each province and city is looked up in the area service once per import.
            if (pmap.get(areaPO.getName()) == null) {
                List<Area> cityCollect = areaManager.list(new AreaQuery.Builder().parentCode(areaPO.getCode()).level(2).build());
                pmap.put(areaPO.getName(), cityCollect);
            }
            dto.setGoodReceiverProvinceCode(areaPO.getCode().toString());
        }
        String goodReceiverCity = dto.getGoodReceiverCity();
        // pmap was filled under the matched province's name, which equals goodReceiverProvince, so
        // this lookup finds the list cached above.
        List<Area> dtoCity = pmap.get(goodReceiverProvince);
        List<Area> cityCollect = dtoCity.stream().filter(x ->
                x.getName().equals(goodReceiverCity)).collect(Collectors.toList());
        if (cityCollect.size() < 1) {
            stringBuilder.append("城市填写错误；");
            addErrorInfo(errorInfo, i, stringBuilder);
            return false;
        } else {
            Area areaPO = cityCollect.get(0);
            if (cmap.get(areaPO.getCode().toString()) == null) {
                List<Area> countyCollect = areaManager.list(new AreaQuery.Builder().parentCode(areaPO.getCode()).level(3).build());
                cmap.put(areaPO.getCode().toString(), countyCollect);
            }
            // The province, city and county codes written onto the row travel with its other
            // fields to the shipping step.
            dto.setGoodReceiverCityCode(areaPO.getCode().toString());
        }
        String goodReceiverArea = dto.getGoodReceiverArea();
        // The county cache is keyed by city code, so cities with the same name under different
        // provinces keep their own lists.
        List<Area> dtoCounty = cmap.get(dto.getGoodReceiverCityCode());
        List<Area> areasCollect = dtoCounty.stream().filter(x ->
                x.getName().equals(goodReceiverArea)).collect(Collectors.toList());
        if (areasCollect.size() < 1) {
            stringBuilder.append("区域不存在；");
            addErrorInfo(errorInfo, i, stringBuilder);
            return false;
        } else {
            dto.setGoodReceiverAreaCode(areasCollect.get(0).getCode().toString());
        }
        return true;
    }

    private boolean checkImportDoAbout(DoImportDTO dto, List<DoDTO> doList,
                                       StringBuilder stringBuilder, Map<Integer, ExcelMsg> errorInfo, int i,
                                       List<MerchantExpressConfigPO> merchantExpressConfigList) {
        //校验交货单是否已发货与交货单订单号是否一致
        String doCode = dto.getDoCode();
        String code = dto.getCode();
        String lineNo = dto.getLineNo();
        // The first row of a DO loads it and its lines into doList. Later rows reuse that copy
        // without querying again. Only a DO that passed the status-2000 check is cached.
        List<DoDTO> doCollect = doList.stream().filter(x1 -> x1.getDoCode().equals(doCode)).collect(Collectors.toList());
        if (doCollect.size() < 1) {
            // Looked up again here because checkImportField's result is not kept; only a DO in
            // status 2000 continues.
            DoPO doPO = mapper.get(new Q().eq("doCode", doCode).selectAll());
            if (doPO == null) {
                stringBuilder.append("交货单号不存在；");
                addErrorInfo(errorInfo, i, stringBuilder);
                return false;
            }
            //查询交货单状态，若不是已接单状态，则报错；
            if (2000 != doPO.getStatus()) {
                stringBuilder.append("交货单不是已接单状态；");
                addErrorInfo(errorInfo, i, stringBuilder);
                return false;
            }
            DoDTO doDTO = new DoDTO();
            BeanUtils.copyProperties(doPO, doDTO);
            // Adding the new DTO to doCollect lets the get(0) below work for both the cached and
            // the freshly loaded case.
            doCollect.add(doDTO);
            List<DoItemPO> doItemList = doItemMapper.list(new Q().eq("doCode", doCode).selectAll());
            List<DoItemDTO> doItemDTOList = new ArrayList<>();
            for (DoItemPO x : doItemList) {
                DoItemDTO doItemDTO = new DoItemDTO();
                BeanUtils.copyProperties(x, doItemDTO);
                doItemDTOList.add(doItemDTO);
            }
            doDTO.setItemList(doItemDTOList);
            doList.add(doDTO);
        }
        DoDTO doDTO = doCollect.get(0);

        String doOrderCode = dto.getOrderCode();
        //查询订单号与交货单订单号是否一致；
        if (!doDTO.getOrderCode().equals(doOrderCode)) {
            stringBuilder.append("该交货单对应的订单编号不正确；");
            addErrorInfo(errorInfo, i, stringBuilder);
            return false;
        }
        //校验商家配送商是否为该交货单对应的商家的；
        String deliveryCompanyId = dto.getDeliveryCompanyId();
        // The delivery company must be configured for the DO's own merchant; its name is copied
        // onto the row for shipping.
        Optional<MerchantExpressConfigPO> merchantExpressConfigPO = merchantExpressConfigList.stream().filter(x1 ->
                doDTO.getMerchantId().equals(x1.getMerchantId()) &&
                        x1.getDeliveryCompanyId().equals(deliveryCompanyId)).findAny();
        if (merchantExpressConfigPO.isPresent()) {
            dto.setDeliveryCompanyName(merchantExpressConfigPO.get().getDeliveryCompanyName());
            //校验行号+商品编码是否与初始化数据一致
            DoDTO thisDoDTO = doList.stream().filter(x1 -> x1.getDoCode().equals(doCode)).collect(Collectors.toList()).get(0);
            List<DoItemDTO> itemList = thisDoDTO.getItemList();
            // Line numbers are compared as strings, so the row's lineNo text must match the
            // numeric line number's string form exactly.
            List<DoItemDTO> itemCodeCollect = itemList.stream().filter(x1 -> x1.getCode().equals(code)
                    && lineNo.equals(String.valueOf(x1.getLineNo()))).collect(Collectors.toList());
            if (itemCodeCollect.size() < 1) {
                stringBuilder.append("该交货单对应的行号+商品编码不存在；");
                addErrorInfo(errorInfo, i, stringBuilder);
                return false;
            } else {
                DoItemDTO doItemDTO = itemCodeCollect.get(0);
                // A line whose cached undeliveredNum is zero has nothing left to ship.
                if (doItemDTO.getUndeliveredNum().compareTo(BigDecimal.ZERO) == 0) {
                    stringBuilder.append("该交货单对应的该商品已经发货；");
                    addErrorInfo(errorInfo, i, stringBuilder);
                    return false;
                }
                return true;
            }
        } else {
            stringBuilder.append("商家配送商编码不存在；");
            addErrorInfo(errorInfo, i, stringBuilder);
            return false;
        }
    }

    private void addErrorInfo(Map<Integer, ExcelMsg> errorInfo, Integer index, StringBuilder stringBuilder) {
        // An empty builder records nothing, and a later error for the same row replaces the
        // earlier one.
        if (stringBuilder.length() > 0) {
            errorInfo.put(index, new ExcelMsg(index, stringBuilder.toString()));
        }
    }

    @Override
    public CreateDoResponse createDoWithTx(CreateDoRequest createDoRequest) {
        // Problems with single DOs go into failList and do not stop the request. Missing orders
        // for the whole request, a failed version update or a failed ERP push throw instead.
        CreateDoResponse responseData = new CreateDoResponse();
        List<CreateDoResponse.CreateDoResponseDTO> failList = new ArrayList<>();
        responseData.setFailList(failList);
        // 一个订单下都可能有多个发货单

        Long storeId = createDoRequest.getStoreId();
        List<CreateDoRequest.CreateDoDTO> doList = createDoRequest.getDoList();

        // Request DOs are grouped by external order number so that each SO and its items are
        // handled once.
        Map<String, List<CreateDoRequest.CreateDoDTO>> orderDoListMap = doList.stream().collect(Collectors.groupingBy(CreateDoRequest.CreateDoDTO::getOrderNo));
        List<SoPO> tempSoPOList = soMapper.list(new Q().eq("storeId", storeId).in("outOrderCode", orderDoListMap.keySet()));
        if (CollectionUtils.isEmpty(tempSoPOList)) {
            throw new OdyBusinessException("999999", "订单不存在");
        }
        // Collectors.toMap throws IllegalStateException if two loaded SOs share an outOrderCode.
        Map<String, SoPO> soPOMap = tempSoPOList.stream().collect(Collectors.toMap(SoPO::getOutOrderCode, Function.identity()));
        List<String> orderCodeList = tempSoPOList.stream().map(SoPO::getOrderCode).collect(Collectors.toList());

        List<SoItemPO> tempSoItemPOList = soItemMapper.list(new Q().in("orderCode", orderCodeList));
        Map<String, List<SoItemPO>> soItemPOMap = tempSoItemPOList.stream().collect(Collectors.groupingBy(SoItemPO::getOrderCode));

        List<String> shipmentNoList = doList.stream().map(CreateDoRequest.CreateDoDTO::getShipmentNo).collect(Collectors.toList());
        // Shipments already stored as DOs for this store are looked up once. A request DO whose
        // shipmentNo is found is skipped without a failList entry, so repeated requests do not
        // create duplicates.
        List<DoPO> doPOList = doMapper.list(new Q().eq("storeId", storeId).in("outDoCode", shipmentNoList));
        Map<String, DoPO> doPOMap = doPOList.stream().collect(Collectors.toMap(DoPO::getOutDoCode, Function.identity()));

        List<Map> dataMapList = new ArrayList<>();

        for (Map.Entry<String, List<CreateDoRequest.CreateDoDTO>> entry : orderDoListMap.entrySet()) {
            if (!soPOMap.containsKey(entry.getKey())) {
                for (CreateDoRequest.CreateDoDTO createDoDTO : entry.getValue()) {
                    logger.info("订单{}还未创建,直接先跳过", entry.getKey());
                    failList.add(new CreateDoResponse.CreateDoResponseDTO(createDoDTO, "订单还未创建"));
                }
                continue;
            }
            SoPO soPO = soPOMap.get(entry.getKey());
            List<SoItemPO> soItemPOList = soItemPOMap.get(soPO.getOrderCode());
            // Request items name the store product id, so SO items are keyed by storeMpId; toMap
            // throws if two items of one order share it.
            Map<Long, SoItemPO> soItemMap = soItemPOList.stream().collect(Collectors.toMap(SoItemPO::getStoreMpId, Function.identity()));

            //还需要更新明细的未转do数量
            Map<Long, Integer> itemCountMap = new HashMap<>();
            doLoop:
            for (CreateDoRequest.CreateDoDTO createDoDTO : entry.getValue()) {
                // The no-warehouse check depends only on the order and its items, so every DO of
                // such an order fails the same way.
                if (soService.isNoWarehouseOrder(soPO, soItemPOList)) {
                    logger.info("订单{}属于无仓订单", createDoDTO.getOrderNo());
                    failList.add(new CreateDoResponse.CreateDoResponseDTO(createDoDTO, "无仓订单"));
                    continue;
                }
                if (doPOMap.containsKey(createDoDTO.getShipmentNo())) {
                    logger.info("发货单{}已存在，直接跳过", createDoDTO.getShipmentNo());
                    continue;
                }

                DoPO doPO = convertDo(createDoDTO, soPO);
                List<DoItemPO> doItemPOS = new ArrayList<>();

                // Quantities for the same storeMpId within one DO are summed. Example: items (5,
                // 2) and (5, 1) give 5 → 3.
                Map<Long, Integer> doItemCountMap = createDoDTO.getItemList().stream().collect(Collectors.toMap(e1 -> e1.getStoreMpId(), e2 -> e2.getNum(), (v1, v2) -> v1 + v2));
                for (Map.Entry<Long, Integer> itemCountEntry : doItemCountMap.entrySet()) {
                    SoItemPO soItemPO = soItemMap.get(itemCountEntry.getKey());

                    // 任一明细不合法时整个发货单跳过
                    if (soItemPO == null) {
                        logger.error("订单{}明细{}不存在", createDoDTO.getOrderNo(), itemCountEntry.getKey());
                        failList.add(new CreateDoResponse.CreateDoResponseDTO(createDoDTO, "发货单对应订单明细不存在"));
                        continue doLoop;
                    }
                    if (Objects.equals(soItemPO.getItemStatus(), OrderStatus.CLOSED.code)) {
                        logger.error("订单{}明细{}已关闭", createDoDTO.getOrderNo(), itemCountEntry.getKey());
                        failList.add(new CreateDoResponse.CreateDoResponseDTO(createDoDTO, "订单明细已关闭"));
                        continue doLoop;
                    }
                    // This check requires unDoNum to be null or positive; the requested count is
                    // subtracted later, in updateSoItemUnDoNum.
                    if (soItemPO.getUnDoNum() != null && soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                        logger.error("订单{}明细{}已全部转发货单", createDoDTO.getOrderNo(), itemCountEntry.getKey());
                        failList.add(new CreateDoResponse.CreateDoResponseDTO(createDoDTO, "订单明细已全部转发货单"));
                        continue doLoop;
                    }
                    DoItemPO doItemPO = convertDoItem(createDoDTO, itemCountEntry.getValue(), soItemPO);
                    doItemPO.setDoCode(doPO.getDoCode());
                    doItemPOS.add(doItemPO);
                    BigDecimal productAmount = doPO.getProductAmount();
                    // productAmount starts at zero in convertDo and gathers each item's rounded
                    // amount.
                    doPO.setProductAmount(productAmount.add(doItemPO.getProductItemAmount()));
                }

                // The DO is inserted before its items, and each item already carries the new
                // doCode.
                addWithTx(doPO);
                doItemService.batchAddWithTx(doItemPOS);

                //组装待推送erp对象
                Map dataMap = convertPushErpData(doPO, doItemPOS);
                dataMapList.add(dataMap);

                // Quantities are summed across all created DOs of this order, so each SO item's
                // unDoNum is updated once. Example: DO1 ships 3 of product 5 and DO2 ships 2 → 5.
                for (Map.Entry<Long, Integer> doItemCountEntry : doItemCountMap.entrySet()) {
                    if (itemCountMap.containsKey(doItemCountEntry.getKey())) {
                        itemCountMap.put(doItemCountEntry.getKey(), itemCountMap.get(doItemCountEntry.getKey()) + doItemCountEntry.getValue());
                    } else {
                        itemCountMap.put(doItemCountEntry.getKey(), doItemCountEntry.getValue());
                    }

                }
            }
            List<Long> diList = new ArrayList<>();
            for (Map.Entry<Long, Integer> itemEntry : itemCountMap.entrySet()) {
                SoItemPO soItemPO = soItemMap.get(itemEntry.getKey());
                updateSoItemUnDoNum(soItemPO, itemEntry.getValue());
                diList.add(soItemPO.getId());
            }
            if (CollectionUtils.isNotEmpty(diList)) {
                // Every SO item that received a new DO is set to TO_DELIVERY.
                orderStatusService.updateItemByIdListWithTx(OrderStatus.TO_DELIVERY, diList.stream().collect(Collectors.toList()));
            }
        }

        //推送erp
        if (CollectionUtils.isNotEmpty(dataMapList)) {
            JSONObject jsonObject;
            try {
                logger.info("往ERP推送DO单数据{}", JSON.toJSONString(dataMapList));
                // One ERP request carries all DOs created in this call, and it is sent only after
                // all of them were written.
                jsonObject = ckERPClientService.pushJsonRequest("/erp/v1/delivery/batchCreate", JSON.toJSONString(dataMapList));
            } catch (Exception e) {
                logger.error("DO单推送ERP异常", e);
                throw new OdyBusinessException("999999", "推送ERP异常");
            }
            // A null response counts as success; any response whose code is not 0 throws after the
            // inserts above.
            if (jsonObject != null && !Objects.equals(jsonObject.getInteger("code"), 0)) {
                throw new OdyBusinessException("999999", "推送ERP失败");
            }
        }

        return responseData;
    }

    /**
     * 订单转do单
     */
    private DoPO convertDo(CreateDoRequest.CreateDoDTO createDoDTO, SoPO so) {
        DoPO d = new DoPO();
        // The DO takes over the SO's fields except id and the create and update audit fields,
        // which the new row sets for itself.
        BeanUtils.copyProperties(so, d, new String[]{"id", "createTime", "createUserid", "createUsername", "updateTime", "updateUserid", "updateUsername"});
        d.setDoRemark(createDoDTO.getRemark());
        d.setIsDeleted(0);
        // The doCode is generated from the order code, and the external shipment number is kept as
        // outDoCode for the duplicate check in createDoWithTx.
        d.setDoCode(SoItemServiceImpl.newDoCode(so.getOrderCode()));
        d.setOutDoCode(createDoDTO.getShipmentNo());
        d.setDoLogisticsTime(so.getExpectDeliverDate());  //字段为期望发货日期
        d.setStatus(2000);
        // 无仓冻结
        d.setWarehouseId(null);
        d.setWarehouseCode(null);
        d.setWarehouseName(null);
        // The zero amount is the starting value that createDoWithTx adds each item's amount to.
        d.setProductAmount(BigDecimal.ZERO);
        d.setWmsSwitch(0);
        return d;
    }

    /**
     * so单行 转 do单行
     *
     * @param createDoDTO   发货单请求对象
     * @param productNum    发货数量
     * @param si            soItem
     * @return DoItem
     */
    private DoItemPO convertDoItem(CreateDoRequest.CreateDoDTO createDoDTO, Integer productNum, SoItemPO si) {
        // The request count becomes the item's total, undelivered and frozen quantity. The amount
        // is the SO line amount × count ÷ SO line quantity, rounded half-up to 2 decimals.
        // Example: 10.00 for 3 units, shipping 1 → 3.33, shipping 2 → 6.67.
        BigDecimal freezeItemNum = new BigDecimal(productNum);

        DoItemPO di = new DoItemPO();
        BeanUtils.copyProperties(si, di, new String[]{"id", "createTime", "createUserid", "createUsername", "updateTime", "updateUserid", "updateUsername"});
        di.setIsDeleted(0);
        // 金额
        di.setProductItemAmount(si.getProductItemAmount()
                .multiply(freezeItemNum)
                .divide(si.getProductItemNum(), 2, RoundingMode.HALF_UP));
        di.setOutDoCode(createDoDTO.getShipmentNo());
        di.setLineNo(si.getLineNum());
        // 主数据
        di.setSoItemId(si.getId());
        // 数量
        di.setProductItemNum(freezeItemNum);
        di.setUndeliveredNum(freezeItemNum);
        di.setFrozenRealStockNum(freezeItemNum);
        di.setFrozenRealMessageId(null);
        di.setThirdMerchantProductCode(si.getThirdMerchantProductCode());
        return di;
    }

    /**
     * 更新明细的未转do数量
     */
    private void updateSoItemUnDoNum(SoItemPO si, Integer productNum) {
        BigDecimal freezeItemNum = new BigDecimal(productNum);
        // A null unDoNum means nothing was cut into DOs yet, so the full productItemNum is the
        // starting point. Example: productItemNum 5, unDoNum null, count 3 → 2.
        BigDecimal undeliveryNum = si.getUnDoNum() != null ? si.getUnDoNum() : si.getProductItemNum();

        si.setUnDoNum(undeliveryNum.subtract(freezeItemNum));
        // The update goes through the version-checked mapper method, and any result other than
        // exactly one updated row is treated as a concurrent change and aborts with an exception.
        int count = soItemMapper.updateItemStockWithVersionNo(si);
        if (count != 1) {
            logger.error("订单{}更新明细{}的do数量失败", si.getOutOrderCode(), si.getStoreMpId());
            throw new OdyBusinessException("999999", "更新发货单明细异常");
        }
    }

    private Map convertPushErpData(DoPO doPO, List<DoItemPO> doItemPOList) {
        Map dataMap = new HashMap();
        // The ERP identifies the DO by its external shipment number and the order by the external
        // order code that convertDo copied from the SO.
        dataMap.put("orderNumber", doPO.getOutDoCode());
        dataMap.put("originalOrderNumber", doPO.getOutOrderCode());
        dataMap.put("orderFlag", "");
        List<Map> itemMapList = new ArrayList<>();
        for (DoItemPO itemPO : doItemPOList) {
            Map<String, Object> itemMap = new HashMap<>();
            itemMap.put("productId", itemPO.getThirdMerchantProductCode());
            // intValue drops any fractional part of the quantity.
            itemMap.put("count", itemPO.getProductItemNum().intValue());
            itemMapList.add(itemMap);
        }
        dataMap.put("itemList", itemMapList);
        return dataMap;
    }

    @Override
    public void updateDoStatusWithTx(UpdateDoStatusRequest request) {
        // The DO is found by store and external shipment number; if none exists the request is
        // rejected.
        DoPO doPO = doMapper.get(new Q().eq("storeId", request.getStoreId())
                .eq("outDoCode", request.getShipmentNo()));
        if (doPO == null) {
            throw new OdyBusinessException("999999", "发货单不存在");
        }
        // Only the CLOSED status triggers work here; any other status leaves the DO unchanged.
        if (Objects.equals(request.getStatus(), OrderStatus.CLOSED.code)) {
            // 已取消
            try {
                // Undelivered quantities are handed back to the SO items, and an already cancelled
                // DO is accepted quietly, so a repeated close still pushes the cancel to the ERP
                // below.
                this.cancelDoWithTx(doPO.getDoCode(), true, true);
            } catch (Exception e) {
                logger.error("更新发货单状态异常", e);
                throw new OdyBusinessException("更新发货单状态失败");
            }

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("orderNumber", doPO.getOutDoCode());
            JSONObject jsonObject;
            try {
                logger.info("往ERP推送取消DO单数据{}", JSON.toJSONString(dataMap));
                jsonObject = ckERPClientService.pushJsonRequest("/erp/v1/delivery/cancel", JSON.toJSONString(dataMap));
            } catch (Exception e) {
                logger.error("往ERP推送取消DO单异常", e);
                throw new OdyBusinessException("999999", "推送ERP失败");
            }
            // As with creation, a null response counts as success and any code other than 0 throws
            // after the local cancel.
            if (jsonObject != null && !Objects.equals(jsonObject.getInteger("code"), 0)) {
                throw new OdyBusinessException("999999", "推送ERP失败");
            }
        }
    }


}
