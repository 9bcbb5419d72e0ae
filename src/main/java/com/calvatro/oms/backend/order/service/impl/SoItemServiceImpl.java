/*
 * Handles sales-order lines (so_item): it turns lines into delivery orders (DO), picks a shipping
 * warehouse for each line, and keeps line quantities and prices in step. Most of this work goes
 * through unDoNum, the quantity of a line not yet moved into a DO. A null unDoNum stands for the
 * whole productItemNum, and a value of zero or less means the line is fully converted.
 * updateWarehouseAndFrozenWithTx and updateItemsConvertDoWithTx both get live warehouse stock from
 * listItemRealWarehouse and write lines back with versioned, optimistic updates. Stock changes on
 * the product side are sent through OmsStockOperateMqService, and the other methods price, fill in
 * or delete lines through the mappers and SOA calls.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.Sort;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemServiceMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemConvertDoDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemWarehouseDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.dto.ToDoDTO;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.DoPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemServicePO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoItemConvertResultVO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.ToDoItemNumVO;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowRetryException;
import com.calvatro.oms.backend.util.StreamGrouper;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.project.message.Messages;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import golog.annotation.LogOperation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.product.request.BatchQueryProductInfoRequest;
import ody.soa.product.request.StockListMpWarehouseStockByPramRequest;
import ody.soa.product.request.StockListRealWarehouseByAreaCodeRequest;
import ody.soa.product.request.model.StockStockVirtualDeductionDTO;
import ody.soa.product.request.model.StockStockVirtualUnFreezeDTO;
import ody.soa.product.response.BatchQueryProductInfoResponse;
import ody.soa.product.response.StockListMpWarehouseStockByPramResponse;
import ody.soa.product.response.StockListRealWarehouseByAreaCodeResponse;
import ody.soa.util.BaseDTO;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.assertj.core.util.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoItemServiceImpl extends OdyEntityService<SoItemPO, SoItemVO, PageQueryArgs, QueryArgs, SoItemMapper> implements SoItemService {
    @Resource private SoMapper soMapper;
    /**
     * This is the same mapper type as soItemMapper below. This field backs getMapper and the
     * conversion and warehouse logic, while soItemMapper serves the return, delete and code-update
     * delegates near the end.
     */
    @Resource private SoItemMapper mapper;
    @Resource private DoMapper doMapper;
    @Resource private DoItemMapper doItemMapper;
    @Resource private SoReturnItemMapper soReturnItemMapper;
    @Resource private SoService soService;
    @Resource private SoPackageItemService soPackageItemService;
    @Resource private OrderStatusService orderStatusService;
    @Resource private SoItemServiceMapper soItemServiceMapper;

    @Resource
    SoItemMapper soItemMapper;

    /**
     * Both stock callers send one message per order line, each keyed by a fresh SEQUtil id:
     * virtual stock deduction during DO conversion and virtual stock unfreeze for compensation.
     */
    @Resource private OmsStockOperateMqService omsStockOperateMqService;

    /**
     * Overrides the base-class accessor so the inherited OdyEntityService queries use the injected
     * SoItemMapper.
     */
    @Override
    public SoItemMapper getMapper() {
        return mapper;
    }

    /**
     * listItemRealWarehouse and getToDoNum reach SoMapper through this accessor instead of the
     * field, so a subclass that overrides it changes what those methods query.
     */
    protected SoMapper getSoMapper() {
        return soMapper;
    }

    /**
     * listItemRealWarehouse and listPage reach SoService through this accessor rather than the
     * field.
     */
    protected SoService getSoService() {
        return soService;
    }

    /**
     * listPage reads actual out-of-stock quantities through this accessor.
     */
    protected SoPackageItemService getSoPackageItemService() {
        return soPackageItemService;
    }

    /**
     * Gives null instead of throwing when SEQUtil cannot produce an id, so any caller must allow
     * for a null id.
     */
    private static final Long newDoId() {
        try {
            return SEQUtil.getUUID();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The DO code is normally the SEQUtil id as a decimal string. If SEQUtil fails, it falls back
     * to the order code plus "D" plus the last three digits of System.nanoTime, so order "SO1"
     * could get "SO1D427".
     */
    public static final String newDoCode(String orderCode) {
        try {
            return Long.toString(SEQUtil.getUUID());
        } catch (Exception e) {
            return orderCode + "D" + (System.nanoTime() % 1000L);
        }
    }

    /**
     * 订单行转拆分单（DO）
     *
     * @param allowPartialSuccess 允许部分更新成功、部分更新失败
     * @param isFlow 流程调用时按可用库存上限冻结，否则按指定数量冻结
     */
    @LogOperation("转DO更新未发货数量")
    @Override
    public List<SoItemConvertResultVO> updateItemsConvertDoWithTx(ToDoDTO dto, boolean allowPartialSuccess,boolean isFlow) {
        // Each request entry names one order line by id, the warehouse it should ship from, and
        // the quantity wanted when isFlow is false.
        List<ToDoItemNumVO> orderItems = dto.getItems();
        logger.info(String.format(" ToStockOutFlow，soItemIdList：%s",JSON.toJSONString(orderItems)));
        // An empty request is rejected with 070085 before any query runs.
        if (CollectionUtils.isEmpty(orderItems)) {
            throw OdyExceptionFactory.businessException("070085");
        }

        // 查出订单行数据
        List<SoItemPO> siList = mapper.list(new Q().in("id",
                orderItems.stream().map(x->x.getId()).collect(Collectors.toList())));

        // Only lines that exist in the database get past this point; request ids with no row are
        // dropped without a result entry.
        logger.info(String.format(" ToStockOutFlow，siList：%s",JSON.toJSONString(siList)));
        // Collectors.toMap throws IllegalStateException if the request repeats a line id, so each
        // line may appear only once per call.
        Map<Long, ToDoItemNumVO> soItemIdToDoItemMap = orderItems.stream()
                .collect(Collectors.toMap(ToDoItemNumVO::getId,
                Function.identity()));

        List<SoItemConvertDoDTO> sicdList = Lists.newArrayList();
        //将订单转为 soitemConvertDo
        for (SoItemPO item:siList){
            SoItemConvertDoDTO sicd = new SoItemConvertDoDTO();
            ToDoItemNumVO toDoItemNumVO = soItemIdToDoItemMap.get(item.getId());
            if(toDoItemNumVO != null){
                sicd.setWarehouseId(toDoItemNumVO.getWarehouseId());
                sicd.setWarehouseCode(toDoItemNumVO.getWarehouseCode());
                sicd.setWarehouseName(toDoItemNumVO.getWarehouseName());
                // Copies the order line's same-named properties onto the DTO; the ConvDoCheck
                // predicates and the conversion loop below read these.
                BeanUtils.copyProperties(item, sicd);
                sicdList.add(sicd);
            }
        }

        logger.info(String.format(" ToStockOutFlow，sicdList：%s",JSON.toJSONString(sicdList)));
        // Sorts every line into a ConvDoCheck bucket: READY lines go on to conversion, and each
        // other bucket carries the reason the line cannot be converted.
        Map<ConvDoCheck, List<SoItemConvertDoDTO>> itemGroups = sicdList.stream()
                .collect(Collectors.groupingBy(ITEM_GROUPER));

        // In strict mode, any bucket other than READY fails the whole call. If no line was found
        // at all, nothing is thrown and an empty result list is returned.
        if(!allowPartialSuccess
                && (!itemGroups.containsKey(ConvDoCheck.READY)
                || itemGroups.size() > 1)) {
            Optional<Map.Entry<ConvDoCheck, List<SoItemConvertDoDTO>>> first = itemGroups.entrySet().stream()
                    .filter(e -> !ConvDoCheck.READY.equals(e.getKey()))
                    .findFirst();
            Map.Entry<ConvDoCheck, List<SoItemConvertDoDTO>> entry = null;
            if (first.isPresent()) {
                entry = first.get();
                // The error carries the check's message and the id of the first line in that
                // bucket, and nothing has been written yet at this point.
                throw OdyExceptionFactory.businessException("070208", entry.getKey().getErrMsg(), entry.getValue().stream()
                        .map(BaseEntity::getId).findFirst().orElse(null));
            }
        }

        // 转拆分单
        List<SoItemConvertResultVO> results = new ArrayList<>();
        // Lines from the same order going to the same warehouse share one new DO. For example,
        // lines of order A split across warehouses 1 and 2 give two DOs.
        itemGroups.getOrDefault(ConvDoCheck.READY, Collections.emptyList()).stream()
                .collect(Collectors.groupingBy(sicd -> Pair.of(sicd.getOrderCode(), sicd.getWarehouseId())))
                .forEach((cw, list) -> {
                    String orderCode = cw.getLeft();
                    Long warehouseId = cw.getRight();

                    // 将由于乐观锁原因导致STOCK扣减失败的ItemId保存，以避免进入实际拆单事务中
                    Set<Long> interruptItemIds = new TreeSet<>();

                    //查询订单的数据
                    SoPO so = soMapper.get(new Q().eq("orderCode", orderCode));
                    // doCode stays null when the order row is missing, and the result step below
                    // then marks every line of the group as failed with an order-not-found
                    // message.
                    String doCode = null;
                    if (so != null) {
                        // A no-warehouse order stops the whole call with 070004, even in
                        // partial-success mode.
                        if (soService.isNoWarehouseOrder(so)) {
                            throw OdyExceptionFactory.businessException("070004");
                        }

                        // 转拆分单
                        DoPO d = new DoPO();
                        // The DO header is a copy of the order, minus its id and audit columns, so
                        // the insert gets a new id and fresh audit data.
                        BeanUtils.copyProperties(so, d, "id", "createTime", "createUserid", "createUsername", "updateTime", "updateUserid", "updateUsername");
                        d.setDoRemark(dto.getRemark());
                        d.setIsDeleted(0);
                        d.setDoCode(newDoCode(so.getOrderCode()));
                        d.setDoLogisticsTime(so.getExpectDeliverDate());
                        // Each new DO starts at status 2000 with a zero product amount; the
                        // per-line loop below adds to that amount.
                        d.setStatus(2000);
                        d.setWarehouseId(warehouseId);
                        d.setProductAmount(BigDecimal.ZERO);
                        // All lines in the group share this warehouse id, so any non-null name or
                        // code from the request stands for the whole DO.
                        String warehouseName = list.stream().map(SoItemConvertDoDTO::getWarehouseName).filter(Objects::nonNull).findAny().orElse(null);
                        String warehouseCode = list.stream().map(SoItemConvertDoDTO::getWarehouseCode).filter(Objects::nonNull).findAny().orElse(null);

                        d.setWarehouseCode(warehouseCode);
                        d.setWarehouseName(warehouseName);
                        d.setDeliveryCompanyId(dto.getDeliveryCompanyId());

                        List<DoItemPO> diList = new ArrayList<>();
                        List<StockStockVirtualDeductionDTO> deductionList = new ArrayList<>();
                        list.forEach(si -> {
                            // Warehouse stock is fetched live for each line, so availability
                            // reflects the moment of conversion and not an earlier allocation.
                            List<SoItemStockVO> listItemRealWarehouse = listItemRealWarehouse(si.getId());

                            // 只取指定仓库的库存
                            List<SoItemStockVO> sisCollection = listItemRealWarehouse
                                    .stream()
                                    .filter(sis -> warehouseId.equals(sis.getWarehouseId()))
                                    .collect(Collectors.toList());

                            // A line whose requested warehouse has no positive stock aborts the
                            // call with 070014; this error is not collected even in partial mode.
                            if (CollectionUtils.isEmpty(sisCollection)) {
                                throw OdyExceptionFactory.businessException("070014", si.getId());
                            }

                            // listItemRealWarehouse keys its result by warehouse id, so at most
                            // one entry matches. The DO's WMS switch is set again for each line,
                            // and the last line processed decides it.
                            SoItemStockVO soItemStockVO = sisCollection.get(0);
                            d.setWmsSwitch(soItemStockVO.getWmsSwitch() == null ? 0 : soItemStockVO.getWmsSwitch().intValue());

                            // 将要冻结的数量
                            BigDecimal availableNum = soItemStockVO.getAvailableNum();
                            // By default the whole remaining quantity is frozen: unDoNum, or
                            // productItemNum when unDoNum is null.
                            BigDecimal freezeItemNum = si.getUnDoNum() != null ? si.getUnDoNum() : si.getProductItemNum();
                            // In flow mode the freeze is capped at the available stock. For
                            // example, 5 remaining with 3 available freezes 3 and leaves unDoNum
                            // at 2, so the line can be converted again later.
                            if (isFlow){
                                if (availableNum.compareTo(freezeItemNum) < 0) {
                                    // 冻结的库存为库存最大值
                                    freezeItemNum = availableNum;
                                }
                            }else {
                                // 按指定数量冻结，指定数量超过可用库存或不大于0时报错
                                Optional<ToDoItemNumVO> findFirst = orderItems.stream()
                                        .filter(x -> si.getId().equals(x.getId()))
                                        .findFirst();
                                if (findFirst.isPresent()) {
                                    ToDoItemNumVO toDoItemNumVO = findFirst.get();
                                    // In manual mode the requested quantity must be positive and
                                    // no more than the available stock. For example, requesting 4
                                    // with 3 available throws 070006 with the line id and 3.
                                    if (availableNum.compareTo(toDoItemNumVO.getNum()) < 0
                                            || toDoItemNumVO.getNum().compareTo(BigDecimal.ZERO) <= 0) {
                                        throw OdyExceptionFactory.businessException("070006", si.getId(), availableNum);
                                    }
                                    // 按照期望出库的数量来冻结
                                    freezeItemNum = toDoItemNumVO.getNum();
                                }
                            }

                            // A virtual stock deduction is queued only when the line still holds
                            // frozen virtual stock.
                            if (si.getFrozenVirtalStockNum() != null
                                    && si.getFrozenVirtalStockNum().compareTo(BigDecimal.ZERO) > 0
                            ) {
                                // 扣减虚拟库存
                                si.setFrozenVirtalStockNum(si.getFrozenVirtalStockNum().subtract(si.getProductItemNum()));

                                StockStockVirtualDeductionDTO deduction = new StockStockVirtualDeductionDTO();
                                deduction.setItemId(si.getStoreMpId());
                                deduction.setStockNum(si.getProductItemNum());
                                // A failure to get a message id raises FlowRetryException, so the
                                // surrounding flow can retry the conversion.
                                try {
                                    deduction.setMessageId(SEQUtil.getUUID() + "");
                                } catch (Exception e1) {
                                    throw new FlowRetryException("070210");
                                }
                                deduction.setOrderCode(orderCode);
                                deduction.setBillCode(si.getId() + "");
                                deduction.setThirdMerchantProductCode(si.getThirdMerchantProductCode());

                                deductionList.add(deduction);
                            }

                            // 减去未发货数量
                            BigDecimal undeliveryNum = si.getUnDoNum() != null ? si.getUnDoNum() : si.getProductItemNum();
                            // For example, a null unDoNum with productItemNum 5 and a freeze of 3
                            // gives an unDoNum of 2 for the versioned write below.
                            si.setUnDoNum(undeliveryNum.subtract(freezeItemNum));

                            // The versioned update must touch exactly one row. Zero rows means the
                            // line changed since it was read, for example because another
                            // conversion ran at the same time.
                            if (1 == mapper.updateItemStockWithVersionNo(si)) {
                                // 生成do_item
                                DoItemPO di = new DoItemPO();
                                // The DO item copies the line's fields except its id and audit
                                // columns; the quantity and link fields are set explicitly below.
                                BeanUtils.copyProperties(si, di, "id", "createTime", "createUserid", "createUsername", "updateTime", "updateUserid", "updateUsername");
                                di.setIsDeleted(0);

                                // The last conversion of a line takes the line amount minus
                                // everything already in non-9000 DOs, so rounding differences end
                                // up in the final DO.
                                if (si.getUnDoNum().compareTo(BigDecimal.ZERO) == 0) {
                                    // 全部转完：行金额减去已转拆分单金额之和
                                    BigDecimal doItemSum = this.getDoItemSum(si.getOrderCode(),si.getId());
                                    // For example, amount 100 over 3 units converted one at a time
                                    // gives 33.33, then 33.33, then 100 − 66.66 = 33.34.
                                    di.setProductItemAmount(si.getProductItemAmount().subtract(doItemSum));
                                } else {
                                    // 部分转单
                                    di.setProductItemAmount(
                                            si.getProductItemAmount().multiply(freezeItemNum)
                                                    .divide(si.getProductItemNum(), 2, RoundingMode.HALF_UP)
                                    );
                                }

                                // 累计计算DO总金额
                                BigDecimal productAmount = d.getProductAmount();
                                // The DO's productAmount is the running sum of the amounts of its
                                // items.
                                d.setProductAmount(productAmount.add(di.getProductItemAmount()));
                                // 数据对齐
                                di.setDoCode(d.getDoCode());
                                di.setLineNo(si.getLineNum());
                                di.setSoItemId(si.getId());
                                // Ordered, undelivered and real-frozen quantities of the new DO
                                // item all start at the frozen amount.
                                di.setProductItemNum(freezeItemNum);
                                di.setUndeliveredNum(freezeItemNum);
                                di.setFrozenRealStockNum(freezeItemNum);
                                di.setThirdMerchantProductCode(si.getThirdMerchantProductCode());
                                diList.add(di);
                            } else {
                                // In partial mode a lost optimistic update becomes a failure
                                // result, and the line id is remembered so it gets no success
                                // entry below.
                                if  (allowPartialSuccess) {
                                    // 更新失败，记录请求失败数据
                                    SoItemConvertResultVO optimisticFail = new SoItemConvertResultVO();
                                    optimisticFail.setSoItemId(si.getId());
                                    optimisticFail.setLineNum(si.getLineNum());
                                    optimisticFail.setSuccess(false);
                                    optimisticFail.setMessage("已经生成交货单或者因为同时更新行项目导致失败");
                                    results.add(optimisticFail);
                                    interruptItemIds.add(si.getId());
                                } else {
                                    // In strict mode a lost optimistic update aborts the call with
                                    // 070050.
                                    throw OdyExceptionFactory.businessException("070050", si.getId());
                                }
                            }
                        });

                        logger.info(String.format(" ToStockOutFlow，deductionList：%s",JSON.toJSONString(deductionList)));
                        // The deduction message is sent before the DO rows are inserted. Send
                        // failures are only logged, so the DO is still created without the virtual
                        // deduction.
                        if (!deductionList.isEmpty()) {
                            try {
                                String logDeductionJSON = JSON.toJSONString(deductionList);
                                logger.info(String.format("try deduction virtual stock, inputs: %s", logDeductionJSON));
                                this.omsStockOperateMqService.sendStockVirtualDeductMqMsg(
                                        orderCode,
                                        deductionList,
                                        "com.calvatro.oms.backend.order.service.impl.SoItemServiceImpl.updateItemsConvertDoWithTx"
                                );
                            } catch (SendFailedException e) {
                                logger.error(String.format("failed to deduction virtual stock, error: %s", e.getMessage()));
                                // ignore error
                            } catch (Exception e) {
                                logger.error("deduction virtual stock failed.", e);
                            }
                        }

                        logger.info(String.format(" ToStockOutFlow，diList：%s",JSON.toJSONString(diList)));
                        // The DO and its items are written only if at least one line of the group
                        // passed its versioned update.
                        if (!diList.isEmpty()) {
                            // 修改订单状态为待出库
                            orderStatusService.updateItemByIdListWithTx(OrderStatus.TO_DELIVERY, list.stream().map(BaseEntity::getId).collect(Collectors.toList()));

                            // 生成do
                            doMapper.add(new InsertParam<>(d));
                            // All DO items of this warehouse group are inserted in one batch after
                            // their parent DO.
                            doItemMapper.batchAdd(new BatchInsertParam<>(diList));
                        }
                        // doCode is set whenever the order exists, even when no line was written,
                        // because the lines that failed are filtered out of the success results by
                        // id.
                        doCode = d.getDoCode();
                    }

                    // The lambda below needs an effectively final copy of doCode.
                    final String finalDoCode = doCode;
                    results.addAll(list.stream()
                            .filter(si -> !interruptItemIds.contains(si.getId())) // 过滤事务内执行失败的存在中断的列表
                            .map(si -> {
                                SoItemConvertResultVO result = new SoItemConvertResultVO();
                                result.setSoItemId(si.getId());
                                result.setLineNum(si.getLineNum());
                                result.setDoCode(finalDoCode);
                                // A line counts as a success only when its group produced a DO
                                // code, that is when the order row was found.
                                result.setSuccess(finalDoCode != null);
                                result.setMessage(result.isSuccess() ? null : String.format("订单编号 %s 不存在", orderCode));
                                return result;
                            })
                            .collect(Collectors.toList()));
                });

        // 转拆分单失败的对象
        results.addAll(
                itemGroups.entrySet().stream()
                        .filter(e -> !ConvDoCheck.READY.equals(e.getKey()))
                        .flatMap(e -> {
                            // Lines that failed a ConvDoCheck get a failure result with that
                            // check's message. This is reached only in partial mode, since strict
                            // mode has already thrown on any such bucket.
                            return e.getValue().stream().map(si -> {
                                SoItemConvertResultVO result = new SoItemConvertResultVO();
                                result.setSoItemId(si.getId());
                                result.setLineNum(si.getLineNum());
                                result.setSuccess(false);
                                result.setMessage(e.getKey().getErrMsg());
                                return result;
                            });
                        })
                        .collect(Collectors.toList())
        );

        // Results come group by group: for each order and warehouse, optimistic-lock failures come
        // first and then that group's other lines; lines that failed a check are listed last.
        return results;
    }

    /**
     * 查询该订单行已有拆分单的金额合计
     */
    private BigDecimal getDoItemSum(String orderCode ,Long itemId) {
        // Only DOs of the order whose status is not 9000 count toward the amount already
        // converted.
        List<DoPO> doList = doMapper.list(
                new Q("id","doCode").eq("orderCode",orderCode)
                        .neq("status",9000));

        if (CollectionUtils.isEmpty(doList)) {
            return BigDecimal.ZERO;
        }

        List<String> collect = doList.stream().map(x->x.getDoCode()).collect(Collectors.toList());
        List<DoItemPO> doItemList = doItemMapper.list(new Q().in("doCode",collect).eq("soItemId",itemId));
        // Adds up the item amounts of those DOs for this one line; when there are no DO items the
        // sum is zero.
        BigDecimal sum = doItemList.stream().map(DoItemPO::getProductItemAmount).reduce(BigDecimal.ZERO,BigDecimal::add);
        return sum;
    }

    @Override
    public List<SoItemStockVO> batchListItemRealWarehouse(List<SoItemDTO> list) {
        // An empty or null list is rejected with 080090.
        if (CollectionUtils.isEmpty(list)){
            throw OdyExceptionFactory.businessException("080090");
        }
        List<Long> ids = list.stream().map(SoItemDTO::getId).collect(Collectors.toList());
        // Each line's candidate warehouses are looked up separately and flattened. Every entry
        // keeps its soItemId, so callers can split the result back per line.
        List<SoItemStockVO> warehouseCandidates = ids.stream().flatMap(sid -> {
            List<SoItemStockVO> listRealWarehouse = listItemRealWarehouse(sid);
            return listRealWarehouse.stream();
        }).collect(Collectors.toList());
        return warehouseCandidates;
    }

    /**
     * 实时分配发货仓并冻结库存
     */
    @LogOperation("分配和冻结仓库库存")
    @Override
    public Map<String,BigDecimal> updateWarehouseAndFrozenWithTx(String orderCode, List<Long> soItemIds, final int strategyType,
            List<SoItemWarehouseDTO> soItemWarehouseList, final Long preferredWarehouseId) {
        // 冻结的so_item id队列
        Set<Long> processingQueue = new TreeSet<>(soItemIds);

        //根据订单商品ID找出所有可能的的发货仓
        List<SoItemStockVO> warehouseCandidates = soItemIds.stream().flatMap(sid -> listItemRealWarehouse(sid).stream()).collect(Collectors.toList());
        // Total positive stock per line across all candidate warehouses, keyed by the line id as a
        // string. For example, stock 3 in one warehouse and 4 in another gives "id" → 7.
        Map<String, BigDecimal> itemStockMap = warehouseCandidates.stream()
                .collect(Collectors.groupingBy(item -> String.valueOf(item.getSoItemId()),
                        Collectors.mapping(SoItemStockVO::getAvailableNum, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));

        // If any requested line has no warehouse with stock, nothing is assigned and only the
        // stock map is returned. Callers can spot the missing line by its absent key.
        if (warehouseCandidates.stream().map(SoItemStockVO::getSoItemId).distinct().count() < processingQueue.size() ) {
            // 没有找到某个订单品项的仓库
            return itemStockMap;
        }

        // 进行库存分配的项的顺序是按照部分冻结库存的仓库均匀出库或者尽快完成出库的策略
        logger.info(String.format("分配冻结候选仓库：%s", JSON.toJSONString(warehouseCandidates)));
        List<SoItemStockVO> selectedWarehouse = new ArrayList<>();

        // The preferred warehouse first takes every queued line it can supply; each line is
        // removed from the queue as soon as it gets a warehouse.
        if (preferredWarehouseId != null) {
            // 优先从首选仓分配
             warehouseCandidates.stream()
                    .collect(Collectors.groupingBy(SoItemStockVO::getWarehouseId))
                    .entrySet().stream()
                     .filter(o -> preferredWarehouseId.equals(o.getKey()))
                     .flatMap(e ->  e.getValue().stream())
                     .forEach(s -> {
                        if (processingQueue.contains(s.getSoItemId())) {
                            // 分配冻结的库存来自首选仓
                            selectedWarehouse.add(s);
                            processingQueue.remove(s.getSoItemId());
                        }
             });
        }

        // The remaining lines take the first warehouse, in strategy order, that lists them.
        // Warehouses that tie keep the iteration order of the HashMap built by groupingBy.
        warehouseCandidates.stream()
                .collect(Collectors.groupingBy(SoItemStockVO::getWarehouseId))
                .entrySet().stream()
                .sorted((e1, e2) -> {
                    if (strategyType == 1) {
                        // 尽快完成的出库的策略
                        return Integer.compare(e2.getValue().size(), e1.getValue().size());
                    }
                    // 均匀出库
                    BigDecimal s1 = e1.getValue().stream().map(SoItemStockVO::getAvailableNum).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal s2 = e2.getValue().stream().map(SoItemStockVO::getAvailableNum).reduce(BigDecimal.ZERO, BigDecimal::add);
                    return s2.compareTo(s1);
                })
                .flatMap(e -> e.getValue().stream())
                .forEach(s -> {
                    if (processingQueue.contains(s.getSoItemId())) {
                        // 其余订单行按策略排序后的仓库分配
                        selectedWarehouse.add(s);
                        processingQueue.remove(s.getSoItemId());
                    }
                });

        logger.info(String.format("确认将分配和冻结：%s", JSON.toJSONString(selectedWarehouse)));

        // The chosen warehouses are recorded with no order-status check; assumeOrderStatus is
        // passed as null.
        try {
            updateItemStockWithTx(selectedWarehouse,null,soItemWarehouseList);
            return itemStockMap;
        } catch (Exception e) {
            // Any failure, including an optimistic-lock retry exception, is wrapped as a
            // STOCK-type FlowException with code 070045 and the original message.
            throw new FlowException(SoErrorErrorTypeEnum.STOCK, e, "070045", StringUtils.isNotBlank(e.getMessage()) ? e.getMessage() : "");
        }
    }

    @Override
    public List<SoItemStockVO> listItemRealWarehouse(long soItemId) {
        logger.info("ToStockOutFlow listItemRealWarehouse  soItemId ...... ===== >" + soItemId);
        // Only the columns needed to build the stock query are loaded.
        SoItemPO po = getMapper().get(new Q("orderCode", "merchantId","storeId", "mpId","productItemNum","id","virtalWarehouseId").eq("id", soItemId));
        logger.info("ToStockOutFlow listItemRealWarehouse  SoItemPO ...... ===== >" + JsonUtils.objectToJsonString(po));
        // A missing line throws 070051 and a missing order throws 070052; both abort instead of
        // returning an empty list.
        if (po == null) {
            throw OdyExceptionFactory.businessException("070051", soItemId);
        }

        //查询订单
        SoPO soPO = getSoMapper().get(new Q("goodReceiverAreaCode", "orderCode", "merchantId", "orderSource", "companyId", "orderType","sysSource")
                .eq("orderCode", po.getOrderCode()));
        logger.info("ToStockOutFlow listItemRealWarehouse  SoPO ...... ===== >" + JsonUtils.objectToJsonString(soPO));
        if (soPO == null) {
            throw OdyExceptionFactory.businessException("070052", po.getOrderCode());
        }
        // Orders that ship without a warehouse have no real-warehouse stock to look up, and this
        // throws 070086.
        if (getSoService().isNoWarehouseOrder(soPO)) {
            throw OdyExceptionFactory.businessException("070086");
        }

        // Fills in the session company id from the order only when none is set, so later SOA calls
        // run under the order's company.
        if (SessionHelper.getCompanyId() == null) {
            SessionHelper.setCompanyId(soPO.getCompanyId());
        }

        // merchantId is used only in the failure log below; the request takes the merchant from
        // the order.
        Long merchantId = po.getMerchantId() != null ? po.getMerchantId() : soPO.getMerchantId();
        StockListRealWarehouseByAreaCodeRequest inDTO = new StockListRealWarehouseByAreaCodeRequest();
        // 扫码订单或系统来源为120001时按门店查仓，否则按区域查仓
        if (soPO.getOrderSource().equals(SoConstant.ORDER_SOURCE_SCAN_BAR) ||
                soPO.getSysSource().equals("120001")){
            // Scene "2" looks warehouses up by store, for scan-bar orders or sysSource "120001".
            inDTO.setSceneType("2");
            inDTO.setMerchantId(soPO.getMerchantId());
            inDTO.setStoreId(po.getStoreId());
            inDTO.setChannelCode(soPO.getSysSource());
        }else{
            // Scene "1" looks warehouses up by the receiver's area code, limited to the line's
            // virtual warehouse.
            inDTO.setSceneType("1");
            inDTO.setMerchantId(soPO.getMerchantId());
            inDTO.setChannelCode(soPO.getSysSource());
            inDTO.setAreaCode(soPO.getGoodReceiverAreaCode());
            inDTO.setVirtualWarehouseId(po.getVirtalWarehouseId());
        }
        List<StockListRealWarehouseByAreaCodeResponse> invoke = null;
        try {
            // An SOA response error is logged and turned into an empty list, so callers treat it
            // the same as "no warehouse".
            invoke = SoaSdk.invoke(new StockListRealWarehouseByAreaCodeRequest().copyFrom(inDTO));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error(e.getMessage(), e);
            logger.error(String.format("failed list merchant(%d) real stock in area(%s)", merchantId, soPO.getGoodReceiverAreaCode()));
            return Collections.emptyList();
        }

        logger.info("ToStockOutFlow StockListRealWarehouseByAreaCodeResponse ...... ===== >" + JsonUtils.objectToJsonString(invoke));
        if ((invoke == null) || invoke.isEmpty())
            return Collections.emptyList();

        // One stock VO per warehouse id; if the SOA returns the same warehouse twice, the later
        // entry wins. availableNum is filled in from the paged stock query below.
        Map<Long, SoItemStockVO> warehouseMap = invoke.stream().collect(Collectors.toMap(BaseDTO::getId,
                s -> {
                    SoItemStockVO vo = new SoItemStockVO();
                    vo.setSoItemId(soItemId);
                    vo.setWarehouseId(s.getId());
                    vo.setWarehouseCode(s.getWarehouseCode());
                    vo.setWarehouseName(s.getWarehouseName());

                    // 优先级统一默认为0
                    vo.setPriorLevel(0);
                    // Every priority is 0, so the final descending sort by priority leaves the
                    // map's own iteration order unchanged.
                    vo.setWmsSwitch(s.getWmsSwitch());

                    return vo;
                },
                (a, b) -> b));

        int pageNo = 1;
        PageResponse<StockListMpWarehouseStockByPramResponse> stockMpStock;
        // Reads the product's warehouse stock in pages of 100 while pages come back full. For
        // example, 230 rows take pages of 100, 100 and 30, and the short third page ends the loop.
        do {
            StockListMpWarehouseStockByPramRequest in = new StockListMpWarehouseStockByPramRequest();
            in.setMpIds(ImmutableList.of(po.getMpId()));
            in.setCurrentPage(pageNo++);
            in.setItemsPerPage(100);

            stockMpStock = null;
            try {
                stockMpStock = SoaSdk.invoke(new StockListMpWarehouseStockByPramRequest().copyFrom(in));
            } catch (SoaSdkException.SoaSdkResponseException e) {
                logger.error(e.getMessage(), e);
                // A failed page stops paging but keeps the stock already read from earlier pages.
                break;
            }
            if (stockMpStock == null
                    || CollectionUtils.isEmpty(stockMpStock.getListObj()))
            {
                break;
            }

            stockMpStock
                    .getListObj()
                    .stream()
                    .filter(s -> warehouseMap.containsKey(s.getTargetWarehouseId()))
                    .forEach(s -> {
                        SoItemStockVO stockVO = warehouseMap.get(s.getTargetWarehouseId());
                        // Warehouses missing from every stock row keep a null availableNum. The
                        // final filter drops them together with warehouses whose stock is zero or
                        // negative.
                        stockVO.setAvailableNum(s.getAvailableStockNum());
                    });
        } while (stockMpStock.getListObj().size() >= 100);

        // 排除可用库存为 0 的实时仓
        return warehouseMap.values().stream()
                .filter(s -> s.getAvailableNum() != null
                        && s.getAvailableNum().compareTo(BigDecimal.ZERO) > 0)
                .sorted((a, b) -> Integer.compare(b.getPriorLevel(), a.getPriorLevel()))
                .collect(Collectors.toList());
    }

    /**
     * Per-thread switch: while it holds TRUE on the calling thread, updateItemStockWithTx skips
     * fully converted lines instead of throwing 070087. Callers that set it must clear it on the
     * same thread.
     */
    public static final ThreadLocal<Boolean> IGNORE_ALREADY_DELIVERD_ERROR = new ThreadLocal<>();

    static {
        // Runs once at class initialisation and clears the value only for the thread that
        // initialises the class.
        IGNORE_ALREADY_DELIVERD_ERROR.remove();
    }

    /**
     * READY is passed first with no predicate of its own; each of the other three checks pairs its
     * predicate with its bucket key.
     */
    private static final StreamGrouper<SoItemConvertDoDTO, ConvDoCheck> ITEM_GROUPER = StreamGrouper.of(
            ConvDoCheck.READY,
            ConvDoCheck.WITHOUT_REAL_WAREHOUSE.predicate, ConvDoCheck.WITHOUT_REAL_WAREHOUSE,
            ConvDoCheck.ALREADY_CONVERTED_DO.predicate, ConvDoCheck.ALREADY_CONVERTED_DO,
            ConvDoCheck.ALREADY_CLOSED.predicate, ConvDoCheck.ALREADY_CLOSED);

    /**
     * Reasons a line cannot be turned into a DO, each with a message key for getErrMsg and a
     * predicate over the conversion DTO.
     */
    enum ConvDoCheck {
        READY(null, null),
        /**
         * A line fails when the request gave it no warehouse id.
         */
        WITHOUT_REAL_WAREHOUSE("do.convert.withoutRealWarehouse", sicd -> {
            return sicd.getWarehouseId() == null;
        }),
        /**
         * A line fails when its unDoNum is set and zero or less; a null unDoNum still counts as
         * fully open.
         */
        ALREADY_CONVERTED_DO("do.convert.alreadyConvertedDo", sicd -> {
            return sicd.getUnDoNum() != null
                    && sicd.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0;
        }),
        /**
         * A line fails when its item status equals the CLOSED code.
         */
        ALREADY_CLOSED("do.convert.alreadyClosed", sicd -> {
            return OrderStatus.CLOSED.code.equals(sicd.getItemStatus());
        });

        final String errMsgCode;
        final Predicate<SoItemConvertDoDTO> predicate;

        ConvDoCheck(String errMsgCode, Predicate<SoItemConvertDoDTO> predicate) {
            this.errMsgCode = errMsgCode;
            this.predicate = predicate;
        }

        /**
         * Resolves the message key through Messages when building error texts and failure results.
         */
        public String getErrMsg() {
            return Messages.getMsg(errMsgCode);
        }
    }

    /**
     * 校验订单行的待发货数量，记录发货仓，并按版本号更新订单行
     *
     * @param itemStockVoList
     * @param assumeOrderStatus null 表示不检查订单的状态
     * @param soItemWarehouseList 记录发货仓的相关信息
     */
    @LogOperation("增加/更新发货仓")
    @Override
    public void updateItemStockWithTx(List<SoItemStockVO> itemStockVoList, final Set<Integer> assumeOrderStatus,List<SoItemWarehouseDTO> soItemWarehouseList) throws Exception {
        // Null or empty input is a no-op, so callers do not need to guard for it.
        if (itemStockVoList == null || itemStockVoList.isEmpty()) {
            return;
        }

        // Each entry must carry a line id and the warehouse id, code and name, because all four
        // are copied into soItemWarehouseList below.
        itemStockVoList.forEach(Validator.fieldNotNull("soItemId", "warehouseId", "warehouseCode", "warehouseName"));

        // 查询订单行
        final Map<Long, SoItemPO> soItemMap = mapper.list(new Q().in("id",
                itemStockVoList.stream().map(SoItemStockVO::getSoItemId).distinct().collect(Collectors.toList())))
                .stream().collect(Collectors.toMap(BaseEntity::getId, Function.identity()));

        // 存在已全部转DO的订单行时报错，除非设置了忽略标记
        if (0L < soItemMap.values().stream()
                .filter(si -> si.getUnDoNum() != null && si.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0)
                .count()) {
            // Any fully converted line fails the whole batch unless IGNORE_ALREADY_DELIVERD_ERROR
            // is TRUE on this thread.
            if (!Boolean.TRUE.equals(IGNORE_ALREADY_DELIVERD_ERROR.get())) {
                throw OdyExceptionFactory.businessException("070087");
            }
        }

        // 根据各个的so_code校验订单的状态，是否给到的订单的状态为允许的状态
        final List<String> orderCodes = soItemMap.values().stream()
                .map(SoItemPO::getOrderCode)
                .distinct()
                .collect(Collectors.toList());
        // Orders are keyed by order code; duplicate rows keep the later one.
        final Map<String, SoPO> soMap = soMapper.list(new Q("orderCode", "orderStatus", "sysSource").in("orderCode", orderCodes))
                .stream().collect(Collectors.toMap(SoPO::getOrderCode, Function.identity(), (a, b) -> b));
        // With a status set given, every order involved must be in it, or 070054 is thrown with
        // the allowed set. With null, the check is skipped.
        if (assumeOrderStatus != null && 0L < soMap.values().stream()
                .filter(so -> !assumeOrderStatus.contains(so.getOrderStatus()))
                .count()) {
            throw OdyExceptionFactory.businessException("070054", assumeOrderStatus);
        }

        logger.info(String.format("updateItemStockWithTx(%s, %s)",
                JSON.toJSONString(itemStockVoList),
                assumeOrderStatus));

        // 已申请退货的数量，按订单行汇总
        Map<Long, SoReturnItemServiceImpl.ReturnedItemInfo> listExistReturnedItems = listExistReturnedItems(orderCodes);

        // Lines are handled in input order, and a failure part-way leaves the earlier versioned
        // writes in place inside the current transaction.
        for (SoItemStockVO itemStockVO : itemStockVoList) {
            SoItemPO po = soItemMap.get(itemStockVO.getSoItemId());
            if (po == null) {
                throw OdyExceptionFactory.businessException("070055", itemStockVO.getSoItemId());
            }

            // Fully converted lines reach this point only when the ignore flag is set, and they
            // are skipped without being recorded.
            if (po.getUnDoNum() != null
                    && po.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                logger.warn(String.format("尝试更新已转DO的so_item(%d)，已忽略", po.getId()));
                continue;
            }

            // 支持null表示全额转DO
            if (po.getUnDoNum() == null) {
                // A null unDoNum is made explicit as the full quantity, and the versioned write
                // below stores it.
                po.setUnDoNum(po.getProductItemNum());
            }

            // This fills stockNum on the caller's VO when missing, so the caller sees the default
            // afterwards.
            if (itemStockVO.getStockNum() == null) {
                itemStockVO.setStockNum(po.getUnDoNum());
            }

            // The quantity to ship may not exceed what is still unconverted; otherwise 070056 is
            // thrown with the line code and its unDoNum.
            if (itemStockVO.getStockNum().compareTo(po.getUnDoNum()) > 0) {
                throw OdyExceptionFactory.businessException("070056", po.getCode(), po.getUnDoNum());
            }

            // 判断是否存在已退货数量
            if (po.getUnDoNum().compareTo(po.getProductItemNum()) < 0) {
                // When part of the line is gone, returned quantities must cover the gap. For
                // example, productItemNum 5 and unDoNum 3 pass with 2 returned (3 + 2 = 5) but
                // fail with 1 returned (4 < 5).
                SoReturnItemServiceImpl.ReturnedItemInfo returnedItemInfo = listExistReturnedItems.get(po.getId());
                if (returnedItemInfo == null) {
                    throw OdyExceptionFactory.businessException("070088");
                }
                BigDecimal totalReturnNum = returnedItemInfo.getTotalReturnNum();

                if (po.getUnDoNum().add(totalReturnNum).compareTo(po.getProductItemNum()) < 0) {
                    throw OdyExceptionFactory.businessException("070088");
                }
            }

            // 记录发货仓
            SoItemWarehouseDTO soItemWarehouse = new SoItemWarehouseDTO();
            // The chosen warehouse is added to the caller's list, which must therefore be mutable.
            soItemWarehouse.setSoItemId(itemStockVO.getSoItemId());
            soItemWarehouse.setWarehouseId(itemStockVO.getWarehouseId());
            soItemWarehouse.setWarehouseCode(itemStockVO.getWarehouseCode());
            soItemWarehouse.setWarehouseName(itemStockVO.getWarehouseName());
            soItemWarehouseList.add(soItemWarehouse);

            // A lost versioned update raises FlowRetryException 070211 so the flow can retry.
            if (mapper.updateItemStockWithVersionNo(po) != 1) {
                throw new FlowRetryException("070211"); // 乐观锁更新失败，重试
            }
        }
    }

    /**
     * 订单行/已申请退货数量映射
     */
    private Map<Long, SoReturnItemServiceImpl.ReturnedItemInfo> listExistReturnedItems(final List<String> orderCodes) {
        // Returns the return items already applied for across all the given orders.
        List<SoReturnItemDTO> dtos = soReturnItemMapper.selectAppliedReturnItems(orderCodes);
        // Groups returns by line and folds each group through ReturnedItemInfo.of and
        // ReturnedItemInfo.add, starting from an empty ReturnedItemInfo.
        Map<Long, SoReturnItemServiceImpl.ReturnedItemInfo> map = dtos.stream()
                .collect(Collectors.groupingBy(SoReturnItemDTO::getSoItemId
                        , Collectors.reducing(new SoReturnItemServiceImpl.ReturnedItemInfo(),
                                SoReturnItemServiceImpl.ReturnedItemInfo::of, SoReturnItemServiceImpl.ReturnedItemInfo::add)));

        return map;
    }

    @LogOperation("修改unDoNum数量")
    @Override
    public void changeUnDoNumWithTx(Long id, BigDecimal num) throws Exception {
        // Loads only the id, company, unDoNum and version columns, which are the ones the
        // versioned write needs.
        SoItemPO po = mapper.get(new Q("id", "companyId", "unDoNum", "versionNo").eq("id", id));
        if (po == null) {
            throw OdyExceptionFactory.businessException("070089");
        }

        // 修改 undo_num
        BigDecimal unDoNum = po.getUnDoNum();

        // A null unDoNum counts as zero here, so the new value is just num.
        if (unDoNum == null) {
            unDoNum = BigDecimal.ZERO;
        }

        // num is added as given, so a positive value gives quantity back to the line and a
        // negative value takes it away.
        unDoNum = unDoNum.add(num);
        po.setUnDoNum(unDoNum);

        // The mapper write must affect exactly one row; otherwise 070209 is thrown with the line
        // id.
        if (1 != mapper.changeUnDoNumForCancelDo(po)) {
            throw OdyExceptionFactory.businessException("070209", id);
        }
    }

    @LogOperation("修改订单列表购买单价")
    @Override
    public void modifyPriceItemWithTx(SoItemDTO u) throws Exception {
        // The line id must be present and productItemAmount must pass Validator.numberMinValue(0,
        // ...).
        Validator.byAnd(
                Validator.fieldNotNull("id"),
                Validator.numberMinValue(0, "productItemAmount")
        ).accept(u);

        String orderCode = u.getOrderCode();

        SoPO soPO = soMapper.get(new Q("id", "orderStatus", "orderPaymentStatus","parentOrderCode",
                "orderDeliveryFee", "orderPaymentType")
                .eq("orderCode", orderCode));
        // notNull stops the price change when no order matches the code in the request.
        notNull(soPO);

        // A price change is allowed when the order is not closed and its payment status equals
        // PAYMENT_STATUS_PREPAY, or when the payment type equals ORDER_PAYMENT_TYPE_UNDER and the
        // status is still below TO_DELIVERY; otherwise 070090 is thrown.
        if ( (  soPO.getOrderStatus().intValue() != OrderStatus.CLOSED.code
                    && (soPO.getOrderPaymentStatus().intValue() == SoConstant.PAYMENT_STATUS_PREPAY))
            || ( soPO.getOrderPaymentType().intValue() == SoConstant.ORDER_PAYMENT_TYPE_UNDER
                    && soPO.getOrderStatus().intValue() < OrderStatus.TO_DELIVERY.code)){

            // Only the line's productItemAmount and productPriceSale are written.
            updateFieldsByIdWithTx(u, "productItemAmount", "productPriceSale");

            // 更新订单中的总金额
            List<SoItemPO> soItemPOList = mapper.list(new Q("productItemAmount").eq("orderCode", orderCode));

            // The order total is the sum of all its line amounts, read after the line update so
            // the new price is included; with no lines it stays zero and the order row is left
            // alone.
            BigDecimal totalItemAmount = BigDecimal.ZERO;
            //计算金额
            Optional<BigDecimal> totalItemAmountOp = soItemPOList.stream().map(SoItemPO::getProductItemAmount)
                    .reduce(BigDecimal::add);
            if (totalItemAmountOp.isPresent())
            {
                totalItemAmount = totalItemAmountOp.get();
                //更新订单
                soMapper.updateField(new UF().update("orderAmount", totalItemAmount).eq("orderCode", orderCode));
            }

            // 存在父订单时，按子订单金额之和更新父订单金额
            if (StringUtils.isNotBlank(soPO.getParentOrderCode()) && !StringUtils.equals("0", soPO.getParentOrderCode())) {
                // A parent order's amount becomes the sum of its children's amounts. This runs
                // after the child total is written, so the child's new amount is counted.
                List<SoPO> childrenSoList = soMapper
                        .list(new Q("orderAmount").eq("parentOrderCode", soPO.getParentOrderCode()));
                Optional<BigDecimal> parentAmountOp = childrenSoList.stream().map(SoPO::getOrderAmount).reduce(BigDecimal::add);
                if(parentAmountOp.isPresent()) {
                    BigDecimal parentAmount = parentAmountOp.get();
                    soMapper.updateField(new UF().update("orderAmount", parentAmount).eq("orderCode", soPO.getParentOrderCode()));
                }
            }

            // The payment status is recomputed from the new line total and the order's delivery
            // fee.
            soService.updatePaymentStatusForModifyPrice(orderCode, totalItemAmount, soPO.getOrderDeliveryFee());

            logger.info(String.format("update_product_item_amount: id -> %d, orderCode -> %s, value -> %s ", u.getId(), u.getOrderCode(), u.getProductItemAmount().toString()));
        } else {
            throw OdyExceptionFactory.businessException("070090");
        }
    }

    @Override
    public PageVO<SoItemVO> listPage(PageQueryArgs args) {
        // Pages are always sorted by ascending line number, whatever sort the caller asked for.
        args.withSort(Sort.asc("lineNum"));
        PageVO<SoItemVO> vo = super.listPage(args);
        List<SoItemVO> list = vo.getList();
        if (CollectionUtils.isEmpty(list)) {
            return vo;
        }

        // Delivered and shipped-out quantities are filled in only when the query asks for
        // productItemOutNum.
        if (args.hasJoinField("productItemOutNum")) {
            PageVO<SoItemVO> toDoNum = getToDoNum(vo);
            vo = toDoNum;

            // The order code comes from the query filters, so this branch needs an orderCode
            // filter.
            String orderCode = (String)args.getFilters().get("orderCode");
            SoPO po = getSoService().getPO(new Q("id", "orderType", "orderStatus", "orderSource")
                    .eq("orderCode",orderCode));

            // For scan-bar orders that are past TO_DELIVERY and not closed, the out quantity is
            // the bought quantity and package data is not read.
            if (SoConstant.ORDER_SOURCE_SCAN_BAR.equals(po.getOrderSource())
                    && po.getOrderStatus() > OrderStatus.TO_DELIVERY.code
                    && !OrderStatus.CLOSED.code.equals(po.getOrderStatus())) {
                // 扫码下单已过待出库且未关闭的订单，出库数量即购买数量
                list.forEach(item -> item.setProductItemOutNum(item.getProductItemNum()));
                return vo;
            }

            // 查询实际出库的数量
            List<Long> soItemIds = list.stream().map(BaseVO::getId).collect(Collectors.toList());
            // For other orders the actual out quantity comes from package items of the page's
            // lines; lines with no package row keep their current value.
            List<SoPackageItemVO> soPackageItemList = getSoPackageItemService().listItemOutNum(soItemIds);
            if (CollectionUtils.isEmpty(soPackageItemList)) {
                return vo;
            }

            // One package entry per line is expected; a repeated soItemId makes toMap throw.
            Map<Long, SoPackageItemVO> map = soPackageItemList.stream().collect(Collectors.toMap(SoPackageItemVO::getSoItemId, Functions.identity()));
            list.forEach(item -> {
                if (null != map.get(item.getId())) {
                    item.setProductItemOutNum(map.get(item.getId()).getProductItemOutNum());
                }
            });
        }
        return vo;
    }

    private PageVO<SoItemVO> getToDoNum(PageVO<SoItemVO> vo) {

        List<SoItemVO> list = vo.getList();
        // The whole page is treated as one order, taken from its first row.
        String orderCode = list.get(0).getOrderCode();
        // 已关闭订单的已发货数量置0
        SoPO soPO = getSoMapper().get(new Q( "orderStatus")
                .eq("orderCode", orderCode));
        // On a closed order every line reports zero already-delivered quantity.
        if (soPO != null && OrderStatus.CLOSED.getCode().equals(soPO.getOrderStatus())) {
            for (SoItemVO item : list) {
                item.setAlreadyDeliveryNum( BigDecimal.ZERO ) ;
            }
            vo.setList(list);
            return vo;
        }

        // Only DOs whose status is not 9000 count toward the delivered quantity.
        List<DoPO> doCodeList = doMapper.list(new Q("doCode")
                .eq("orderCode", orderCode)
                .neq("status",9000));
        List<Long> ids = list.stream().map(BaseVO::getId).collect(Collectors.toList());

        // Lines are matched by soItemId and, just below, limited to the order's counted DO codes.
        QueryParam in = new Q("undeliveredNum","productItemNum","soItemId").in("soItemId",ids);
        if (CollectionUtils.isNotEmpty(doCodeList)) {
            List<String> doCodes = doCodeList.stream().map(DoPO::getDoCode).collect(Collectors.toList());
            in.in("doCode",doCodes);
            List<DoItemPO> doItemList = doItemMapper.list(in);
            if(CollectionUtils.isEmpty(doItemList)){
                return vo;
            }
            // 按订单行分组
            Map<Long,List<DoItemPO>> doItemCollect = doItemList.stream().collect(Collectors.groupingBy(DoItemPO::getSoItemId));
            // 汇总各订单行的拆单数量
            Map<Long,BigDecimal> doItemNum = new HashMap<>();
            Set<Long> doItemKeySet = doItemCollect.keySet();
            for (Long lo : doItemKeySet){
                List<DoItemPO> li = doItemCollect.get(lo);
                BigDecimal sum = BigDecimal.ZERO;
                for(DoItemPO dio : li){
                    sum = sum.add(dio.getProductItemNum());
                }
                doItemNum.put(lo, sum);
            }

            // Lines with no DO item get zero.
            for (SoItemVO item : list) {
                item.setAlreadyDeliveryNum(
                        Optional.ofNullable(doItemNum.get(item.getId()))
                                .orElse(BigDecimal.ZERO));
            }

            vo.setList(list);
            return vo;

        }
        // With no counted DO, alreadyDeliveryNum is left as loaded.
        return vo;

    }

    @Override
    public Integer getMaxLineNum(String orderCode) {
        // The select expression is an SQL max over the lineNum column for the order, so it gives
        // the highest line number used so far.
        Integer lineNum = this.mapper.getForInteger(new Q("max(${lineNum})").eq("orderCode", orderCode));
        return lineNum;
    }

    @Override
    public SoItemServicePO selectByOrderCode(String orderCode) {
        // Only the order code and service code columns are loaded.
        SoItemServicePO soItemServiceVO = soItemServiceMapper.get(new Q("orderCode", "serviceCode").eq("orderCode", orderCode));
        return soItemServiceVO;
    }

    @Override
    public void updateServiceOrderCode(String orderCode) {
        // The status is written only when a service row exists for the order. It then sets
        // serviceStatus to 1 on every service row with that order code.
        SoItemServicePO selectByOrderCoder = soItemServiceMapper.get(new Q("orderCode", "serviceCode").eq("orderCode", orderCode));
        if (selectByOrderCoder != null) {
            SoItemServicePO updateSIS = new SoItemServicePO();
            updateSIS.setOrderCode(orderCode);
            updateSIS.setServiceStatus(1);
            soItemServiceMapper.updateField( new UF("serviceStatus", updateSIS.getServiceStatus()).eq("orderCode", updateSIS.getOrderCode()) );
        }
    }

    @Override
    public List<SoItemVO> queryReturnTimeBeOverdueList() {
        // The overdue-return rules live entirely in the mapper queries; this method and the count
        // below pass their results through unchanged.
        List<SoItemVO> returnTimeOverdList = soItemMapper.queryReturnTimeBeOverdueList();
        return returnTimeOverdList;
    }

    @Override
    public Integer queryReturnTimeBeOverdueListCount() {
        return soItemMapper.queryReturnTimeBeOverdueListCount();
    }

    @Override
    public void updateStatusSignedByReturnWithTx(List<Long> ids) {
        // Both status updates for returned lines are single mapper calls over the given ids.
        soItemMapper.updateStatusSignedByReturnWithTx(ids);
    }

    @Override
    public void updateStatusCompletedByReturnWithTx(List<Long> ids) {
        soItemMapper.updateStatusCompletedByReturnWithTx(ids);
    }

    @Override
    public void deleteSOItemWithTx(SoDTO input) {
        // Which lines are deleted is decided by the mapper from the SoDTO.
        mapper.deleteSOItem(input);
    }

    @Override
    public void updateThirdMerchantProductCodeWithTx(String thirdMerchantProductCode, Long id) {
        // The PO carries only the new third-party merchant product code, and the row is matched by
        // id.
        SoItemPO soItem = new SoItemPO();
        soItem.setThirdMerchantProductCode(thirdMerchantProductCode);
        soItemMapper.update(
                new UpdateParam<>(soItem, true)
                        .eq("id", id)
        );
    }

    @Override
    public Integer deleteByOrderCodeList(List<String> orderCodeDelete) {
        return soItemMapper.deleteByOrderCodeList(orderCodeDelete);
    }

    @Override
    public void updatePurchasePrice(List<SoItemPO> soItemList) {
        // Only lines with a storeMpId and a missing or non-positive purchase price are looked up;
        // if none qualify, no SOA call is made.
        List<Long> storeMpIdIds = soItemList.stream()
                .filter(i -> (null == i.getPurchasePrice() || i.getPurchasePrice().compareTo(BigDecimal.ZERO) <= 0) && null != i.getStoreMpId())
                .map(item -> item.getStoreMpId()).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(storeMpIdIds)) {
            return;
        }
        // 查询商品成本价作为采购价
        BatchQueryProductInfoRequest batchQueryProductInfoRequest = new BatchQueryProductInfoRequest();
        batchQueryProductInfoRequest.setMpIds(storeMpIdIds);

        try {
            List<BatchQueryProductInfoResponse> responses = SoaSdk.invoke(batchQueryProductInfoRequest);
            if (CollectionUtils.isNotEmpty(responses)) {
                // Responses without an mpId are dropped, and for a repeated mpId the first
                // response wins.
                Map<Long, BatchQueryProductInfoResponse> productInfoMap = responses.stream()
                        .filter(r -> null != r.getMpId())
                        .collect(Collectors.toMap(BatchQueryProductInfoResponse::getMpId,
                                Function.identity(), (k1, k2) -> k1));
                soItemList.stream().forEach(si -> {
                    // The cost price fills the purchase price in memory only; no database write
                    // happens here.
                    if (null != si.getStoreMpId() && (null == si.getPurchasePrice() || si.getPurchasePrice().compareTo(BigDecimal.ZERO) <= 0)
                            && productInfoMap.containsKey(si.getStoreMpId()) && null != productInfoMap.get(si.getStoreMpId())
                            && null != productInfoMap.get(si.getStoreMpId()).getCostPrice()) {
                        si.setPurchasePrice(productInfoMap.get(si.getStoreMpId()).getCostPrice());
                    }
                });
            }

        }  catch (Exception e) {
            // Any SOA or processing error is logged and swallowed, so lines keep whatever purchase
            // price they had.
            logger.error("根据店铺商品id查询成本价异常,SOA参数信息为：" + JSON.toJSONString(batchQueryProductInfoRequest)
                    + ",异常信息为{}", e);
        }
    }

    @Override
    public void updatedisDisMount(List<SoItemPO> itemList) {
        // Every line's storeMpId is sent, including null ones; the call is skipped only when the
        // item list is empty.
        List<Long> storeMpIdIds = itemList.stream().map(item -> item.getStoreMpId()).collect(Collectors.toList());
        logger.info("FlowNode.CREATE_SO_CREATE_SO_ITEM节点itemList参数信息为："+JSON.toJSONString(storeMpIdIds));
        if (CollectionUtils.isEmpty(storeMpIdIds)) {
            return;
        }
        // 查询商品拆零信息
        BatchQueryProductInfoRequest batchQueryProductInfoRequest = new BatchQueryProductInfoRequest();

        batchQueryProductInfoRequest.setMpIds(storeMpIdIds);
        logger.info("FlowNode.CREATE_SO_CREATE_SO_ITEM节点batchQueryProductInfoRequest,SOA参数信息为："+JSON.toJSONString(batchQueryProductInfoRequest));
        try {
            List<BatchQueryProductInfoResponse> responses = SoaSdk.invoke(batchQueryProductInfoRequest);
            logger.info("FlowNode.CREATE_SO_CREATE_SO_ITEM节点responses,SOA参数信息为："+JSON.toJSONString(responses));
            if (CollectionUtils.isNotEmpty(responses)) {
                // Product info is keyed by mpId, and for a repeated mpId the first response wins.
                Map<Long, BatchQueryProductInfoResponse> productInfoMap = responses.stream()
                        .collect(Collectors.toMap(BatchQueryProductInfoResponse::getMpId,
                                Function.identity(), (k1, k2) -> k1));
                itemList.stream().forEach(si -> {
                    if (null != si.getStoreMpId()
                            && productInfoMap.containsKey(si.getStoreMpId()) && null != productInfoMap.get(si.getStoreMpId())) {
                        BatchQueryProductInfoResponse br =productInfoMap.get(si.getStoreMpId());
                        // The dismount flag and both dismount counts are copied onto every matched
                        // line before the flag is checked.
                        si.setDismountFlag(br.getDismountFlag());
                        si.setSystemDismountNum(br.getSystemDismountNum());
                        si.setManualDismountNum(br.getManualDismountNum());
                        // With the flag at 1, dismountNum is productItemNum times the manual
                        // count, or times the system count when no manual count is set. For
                        // example, 2 units with a manual count of 10 give 20.000000.
                        if (1 == br.getDismountFlag()) {
                            if (Objects.nonNull(br.getManualDismountNum())) {
                                si.setDismountNum(si.getProductItemNum().multiply(br.getManualDismountNum()).setScale(6, BigDecimal.ROUND_HALF_UP));
                            } else if (Objects.nonNull(br.getSystemDismountNum())) {
                                si.setDismountNum(si.getProductItemNum().multiply(br.getSystemDismountNum()).setScale(6, BigDecimal.ROUND_HALF_UP));

                            } else {
                                si.setDismountNum(null);
                            }
                            // Unit dismount price = original price × quantity ÷ dismountNum, to 6
                            // places; price 5 with 2 units and dismountNum 20 gives 0.500000, and
                            // dismountPrice is 10.000000.
                            if (Objects.nonNull(si.getDismountNum())) {
                                si.setDismountItemPrice(si.getProductPriceOriginal().multiply(si.getProductItemNum()).divide(si.getDismountNum(), 6, BigDecimal.ROUND_HALF_UP));
                                si.setDismountPrice(si.getProductPriceOriginal().multiply(si.getProductItemNum()).setScale(6, BigDecimal.ROUND_HALF_UP));

                            }
                        }
                    }
                });
            }

        }  catch (Exception e) {
            // Any error, including arithmetic in the block above, is logged and swallowed; lines
            // handled before it keep their new values.
            logger.error("FlowNode.CREATE_SO_CREATE_SO_ITEM节点根据店铺商品id查询成本价异常,SOA参数信息为：" + JSON.toJSONString(batchQueryProductInfoRequest)
                    + ",异常信息为{}", e);
        }
    }

    /**
     * 解冻订单行的全部虚拟库存
     */
    @Override
    public void stockUnVirtualFreezeAllNum(SoPO so, List<Long> soItemIds) throws Exception {
        // A null order is logged and ignored rather than raising an error.
        if (so == null) {
            logger.error("[库存操作定时任务补偿] 解冻店铺库存  参数缺失 so={} soItemIds={}", so, soItemIds);
            return;
        }
        logger.info("[库存操作定时任务补偿] --解冻店铺库存开始 orderCode={}", so.getOrderCode());
        String orderCode = so.getOrderCode();
        //查询订单中的商品明细
        List<SoItemPO> soItemPOList = this.listPO(new Q().in("id",soItemIds).selectAll());
        List<SoItemPO> soItems = new ArrayList<SoItemPO>();
        List<StockStockVirtualUnFreezeDTO>  stockVirtualUnFreezeList =  new ArrayList<StockStockVirtualUnFreezeDTO>();
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(soItemPOList)) {
            logger.info("[库存操作定时任务补偿] 解冻店铺库存  封装StockStockVirtualUnFreezeDTO orderCode={}", orderCode);
            for (SoItemPO soItem : soItemPOList) {
                StockStockVirtualUnFreezeDTO stockVirtualUnFreezeDTO = new StockStockVirtualUnFreezeDTO();
                stockVirtualUnFreezeDTO.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
                // The whole productItemNum is unfrozen, whatever is currently recorded in
                // frozenVirtalStockNum.
                BigDecimal unFreezing = soItem.getProductItemNum();//本次待解冻的数量
                // Lines with a quantity of zero or less produce no message and keep their frozen
                // count.
                if ( unFreezing.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                stockVirtualUnFreezeDTO.setItemId(soItem.getStoreMpId());
                // A SEQUtil failure here is thrown straight out of the method, since the method
                // declares Exception.
                stockVirtualUnFreezeDTO.setMessageId(String.valueOf(SEQUtil.getUUID()));
                stockVirtualUnFreezeDTO.setStockNum(unFreezing);
                stockVirtualUnFreezeDTO.setBillCode(String.valueOf(soItem.getId()));
                stockVirtualUnFreezeDTO.setOrderCode(orderCode);
                stockVirtualUnFreezeList.add(stockVirtualUnFreezeDTO);

                // The in-memory line is zeroed now, but it is written to the database only after
                // the message is sent.
                soItem.setFrozenVirtalStockNum(BigDecimal.ZERO);
                soItems.add(soItem);
            }
        }
        // 发送解冻虚拟库存消息
        if (org.apache.commons.collections4.CollectionUtils.isNotEmpty(stockVirtualUnFreezeList)) {
            try {
                logger.info("[库存操作定时任务补偿] 解冻店铺库存 发送mq消息开始   stockVirtualUnFreezeList {}", JSONObject.toJSONString(stockVirtualUnFreezeList));
                // frozenVirtalStockNum is written only after a successful send, so a failed send
                // leaves the stored frozen counts untouched.
                omsStockOperateMqService.sendStockVirtualUnFreezeMqMsg(orderCode, stockVirtualUnFreezeList, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.rollbackStock");
                if (CollectionUtils.isNotEmpty(soItems))
                {
                    // 清零订单行的已冻结虚拟库存
                    batchUpdateFieldsByIdWithTx(soItems, "frozenVirtalStockNum");
                }
            } catch (SendFailedException e) {
                logger.info("[库存操作定时任务补偿] 解冻店铺库存失败 发送解冻虚拟库存mq消息异常");
                // A send failure becomes business error 999999, so the calling compensation job
                // sees the failure.
                throw new OdyBusinessException("999999", new Object[] { "解冻商品明细全部虚拟库存失败" });
            }
        }
        logger.info("[库存操作定时任务补偿] --解冻店铺库存结束 orderCode={}", so.getOrderCode());
    }

    @Override
    public void updateSoItemSnapshotId(Long itemId, Long snapshotId) {
        // Both snapshot updates, by line id or by order code and related mpId, are single mapper
        // calls.
        this.mapper.updateSoItemSnapshotId(itemId, snapshotId);
    }

    @Override
    public void updateSoItemSnapshotIdByRelationMpId(String orderCode, Long relationMpId, Long snapshotId) {
        this.mapper.updateSoItemSnapshotIdByRelationMpId(orderCode, relationMpId, snapshotId);
    }

    @Override
    public void updateUnDoNumForOrderCode(String orderCode) {
        // How unDoNum is recalculated for the order is defined entirely by the mapper statement.
        this.mapper.updateUnDoNumForOrderCode(orderCode);
    }
}
