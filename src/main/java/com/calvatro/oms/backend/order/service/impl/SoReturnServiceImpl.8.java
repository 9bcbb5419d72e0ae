package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.project.message.Messages;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.model.dto.UserInfo;
import golog.annotation.SessionContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoPackageItemMapper soPackageItemMapper;

    @Resource
    private SoItemService soItemService;

    @Resource
    private DoItemMapper doItemMapper;

    @Resource
    private StateMachineService stateMachineService;

    @Resource
    private DoItemService doItemService;

    /**
     * Writes the audit-passed operation log. Amounts default to zero when null and are cut to two
     * decimals with rounding mode 1 (ROUND_DOWN), so 12.349 is shown as 12.34.
     */
    @SessionContext({"id(createUserid)", "username(createUsername)"})
    public void passAddLog(SoReturnPO soReturn) {
        Integer type = soReturn.getType();
        String logInfo = Messages.getMsg("soReturn.apply.passed");
        BigDecimal freight = soReturn.getFreight() == null ? BigDecimal.ZERO : soReturn.getFreight().setScale(2, 1);
        BigDecimal actualReturnAmount = soReturn.getActualReturnAmount() == null ? BigDecimal.ZERO : soReturn.getActualReturnAmount().setScale(2, 1);
        BigDecimal compensatoryAmount = soReturn.getCompensatoryAmount() == null ? BigDecimal.ZERO : soReturn.getCompensatoryAmount().setScale(2, 1);
        BigDecimal applyReturnAmount = soReturn.getApplyReturnAmount() == null ? BigDecimal.ZERO : soReturn.getApplyReturnAmount().setScale(2, 1);

        // The message depends on the return type and on the pick-up flag. Types with a pick-up
        // flag of 1 log the waiting-for-goods message without amounts; any other combination keeps
        // the generic passed message.
        if (type.equals(ReturnConstant.RETURN_TYPE_RO)) {
            logInfo = Messages.getMsg("soReturn.apply.passedNoCompensatory", new Object[]{freight, applyReturnAmount});
        } else if (type.equals(ReturnConstant.RETURN_TYPE_RD)) {
            Integer isPickUp = soReturn.getIsPickUp();
            if (ReturnConstant.IS_PICK_UP_0.equals(isPickUp)) {
                logInfo = Messages.getMsg("soReturn.apply.passedWithCompensatory", new Object[]{freight, actualReturnAmount, compensatoryAmount});
            } else if (ReturnConstant.IS_PICK_UP_1.equals(isPickUp)) {
                logInfo = Messages.getMsg("soReturn.apply.passed.waitGoods");
            }
        } else if (type.equals(ReturnConstant.RETURN_TYPE_RR) || type.equals(ReturnConstant.RETURN_TYPE_RE)) {
            Integer isPickUp = soReturn.getIsPickUp();
            if (ReturnConstant.IS_PICK_UP_0.equals(isPickUp)) {
                logInfo = Messages.getMsg("soReturn.apply.passedWithCompensatory", new Object[]{freight, actualReturnAmount, compensatoryAmount});
            } else if (ReturnConstant.IS_PICK_UP_1.equals(isPickUp)) {
                logInfo = Messages.getMsg("soReturn.apply.passed.waitGoods");
            }
        }
        LogHelper.logOperation(logInfo, "SoReturn", soReturn.getReturnCode());
    }

    /**
     * Only an existing return that is still waiting for audit may be audited.
     */
    private void checkAuditData(SoReturnPO soReturn) {
        if (soReturn == null) {
            throw OdyExceptionFactory.businessException("080075");
        }
        if (!ReturnConstant.RETURN_STATUS_TO_AUDIT.equals(soReturn.getReturnStatus())) {
            throw OdyExceptionFactory.businessException("080086");
        }
    }

    private boolean isReturnTypeRO(AuditReturnApplyRequestDTO request, SoReturnPO soReturn) {
        return Objects.equals(soReturn.getType(), ReturnConstant.RETURN_TYPE_RO);
    }

    /**
     * Stamps the audit time and the current session user before the status is set. Status 4099 is
     * left as it is.
     */
    private void setAuditStatus(SoReturnPO soReturn) {
        soReturn.setAuditTime(new Date());
        soReturn.setAuditUserId(SessionHelper.getUserId());
        if (Objects.equals(soReturn.getReturnStatus(), ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus())) {
            // 状态 4099 保持不变
        } else if (!(Objects.equals(soReturn.getType(), ReturnConstant.RETURN_TYPE_RR) || Objects.equals(soReturn.getType(), ReturnConstant.RETURN_TYPE_RE)) || !ReturnConstant.IS_PICK_UP_1.equals(soReturn.getIsPickUp())) {
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_AUDIT_PASS);
            if (InitializedSoConstant.CHANNEL_CODE_110003.equals(soReturn.getSysSource())) {
                soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_AUDIT_PASS);
            }
        } else {
            // 待回货
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_AUDIT_PASS);
        }
    }


    /**
     * 更新订单项和交货单项的数量
     *
     * @param soReturn      退货信息
     * @param soReturnItems 退货订单项
     * @param soItems       订单项
     */
    private Map<String, Object> updateUndoNum(SoReturnPO soReturn, List<SoReturnItemPO> soReturnItems, List<SoItemPO> soItems) throws Exception {
        // Builds an id-keyed view of the passed order items; every returned item's soItemId must
        // be present here, because the loop below dereferences the lookup without a null check.
        Map<Long, SoItemPO> soItemMap = StreamUtils.collectionToMap(soItems, BaseEntity::getId);

        List<Long> soItemIds = StreamUtils.collectionToFieldList(soReturnItems, SoReturnItemPO::getSoItemId);
        // An empty return item list is rejected before the delivery item query, so the "in" filter
        // never runs with an empty id list.
        if (CollectionUtils.isEmpty(soItemIds)) {
            throw OdyExceptionFactory.businessException("170293");
        }
        List<DoItemPO> doItems = doItemMapper.list((AbstractQueryFilterParam) new Q("id", "productPriceSale", "productItemAmount", "orderCode", "doCode", "undeliveredNum", "soItemId", "productItemNum", "frozenRealMessageId").in("soItemId", soItemIds));

        // Groups delivery items by order item id so that one order item's return quantity can be
        // spread across several delivery items.
        Map<Long, List<DoItemPO>> doItemMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(doItems) && CollectionUtils.isNotEmpty(soItemIds)) {
            doItems.forEach(x -> {
                List<DoItemPO> list = null;
                if (!doItemMap.containsKey(x.getSoItemId())) {
                    list = Lists.newArrayList();
                    doItemMap.put(x.getSoItemId(), list);
                } else {
                    list = doItemMap.get(x.getSoItemId());
                }
                list.add(x);
            });
        }

        List<SoItemPO> needSoItemUpdateList = Lists.newArrayList();
        List<DoItemPO> needDoItemUpdateList = Lists.newArrayList();
        List<DoItemPO> needdoItemStatusChangeList = Lists.newArrayList();
        List<Map<String, Object>> flowData = Lists.newArrayList();

        // For each returned item, the quantity is first taken from the order item's
        // not-yet-delivery-itemised quantity and only the remainder is taken from delivery items.
        // Example: unDoNum 3, return 5 leaves unDoNum 0 and 2 to take from delivery items.
        for (SoReturnItemPO item : soReturnItems) {
            //更新订单项未生成交货单数量
            SoItemPO soItemPO = soItemMap.get(item.getSoItemId());
            BigDecimal soUnDoNum = soItemPO.getUnDoNum();
            BigDecimal needReturnNum = item.getReturnProductItemNum();
            if (soUnDoNum != null && soUnDoNum.compareTo(BigDecimal.ZERO) > 0) {
                // When unDoNum covers the whole return quantity, nothing is left for delivery
                // items and the block below is skipped.
                if (soUnDoNum.compareTo(needReturnNum) >= 0) {
                    soItemPO.setUnDoNum(soUnDoNum.subtract(needReturnNum));
                    needReturnNum = BigDecimal.ZERO;
                } else {
                    soItemPO.setUnDoNum(BigDecimal.ZERO);
                    needReturnNum = needReturnNum.subtract(soUnDoNum);
                }
                needSoItemUpdateList.add(soItemPO);
            }
            // Any remainder is taken from the delivery items in query order, each giving up at
            // most its undelivered quantity, until the remainder reaches zero.
            if (needReturnNum.compareTo(BigDecimal.ZERO) != 0) {
                List<DoItemPO> doItemList = doItemMap.get(item.getSoItemId());
                if (CollectionUtils.isNotEmpty(doItemList)) {
                    for (DoItemPO doItemPO : doItemList) {
                        if (needReturnNum.compareTo(BigDecimal.ZERO) == 0) {
                            break;
                        }
                        BigDecimal undeliveredNum = doItemPO.getUndeliveredNum();
                        BigDecimal unFrozenNum = BigDecimal.ZERO;
                        // Delivery items with a null or zero undelivered quantity are passed over
                        // and produce no flow record.
                        if (undeliveredNum != null && undeliveredNum.compareTo(BigDecimal.ZERO) > 0) {
                            // Three cases: more undelivered than needed leaves the delivery item
                            // open; an exact match or a shortfall empties its undelivered
                            // quantity, so it is queued for the package check and possible
                            // deletion.
                            if (undeliveredNum.compareTo(needReturnNum) > 0) {
                                doItemPO.setUndeliveredNum(undeliveredNum.subtract(needReturnNum));
                                doItemPO.setProductItemNum(doItemPO.getProductItemNum().subtract(needReturnNum));
                                unFrozenNum = needReturnNum;
                                needReturnNum = BigDecimal.ZERO;
                            } else if (undeliveredNum.compareTo(needReturnNum) == 0) {
                                doItemPO.setUndeliveredNum(BigDecimal.ZERO);
                                BigDecimal productItemNum = doItemPO.getProductItemNum();
                                doItemPO.setProductItemNum(productItemNum.subtract(undeliveredNum));
                                unFrozenNum = needReturnNum;
                                needReturnNum = BigDecimal.ZERO;

                                needdoItemStatusChangeList.add(doItemPO);
                            } else {
                                // Shortfall case. Example: undelivered 2, needed 5 gives
                                // unFrozenNum 2, productItemNum down by 2, and 3 still to take
                                // from the next delivery item.
                                doItemPO.setUndeliveredNum(BigDecimal.ZERO);
                                BigDecimal productItemNum = doItemPO.getProductItemNum();
                                doItemPO.setProductItemNum(productItemNum.subtract(undeliveredNum));
                                unFrozenNum = undeliveredNum;
                                needReturnNum = needReturnNum.subtract(undeliveredNum);

                                needdoItemStatusChangeList.add(doItemPO);
                            }
                            // Amount is recomputed from the reduced quantity times the sale price,
                            // so it always matches productItemNum after this step.
                            doItemPO.setProductItemAmount(doItemPO.getProductItemNum().multiply(doItemPO.getProductPriceSale()));
                            needDoItemUpdateList.add(doItemPO);
                            // One flow record per touched delivery item, carrying how much
                            // quantity is released for its frozen message id.
                            Map<String, Object> doItemflowData = Maps.newHashMap();
                            doItemflowData.put("soItemId", doItemPO.getSoItemId());
                            doItemflowData.put("doItemId", doItemPO.getId());
                            doItemflowData.put("frozenRealMessageId", doItemPO.getFrozenRealMessageId());
                            doItemflowData.put("unFrozenNum", unFrozenNum);
                            flowData.add(doItemflowData);

                        }
                    }
                }
            }

        }
        if (CollectionUtils.isNotEmpty(needSoItemUpdateList)) {
            // Order items are written before delivery items so the delivery order status check
            // below reads the updated delivery rows.
            soItemService.batchUpdateFieldsByIdWithTx(needSoItemUpdateList, "unDoNum", new String[]{"unDeliveryNum"});
        }
        if (CollectionUtils.isNotEmpty(needDoItemUpdateList)) {
            doItemService.batchUpdateFieldsByIdWithTx(needDoItemUpdateList, "productItemAmount", new String[]{"undeliveredNum", "productItemNum"});
            //根据交货单项的剩余数量更新交货单状态
            updateDoStatus(needDoItemUpdateList);
        }
        if (CollectionUtils.isNotEmpty(needdoItemStatusChangeList)) {
            List<Long> soItemIdList = needdoItemStatusChangeList.stream().map(DoItemPO::getSoItemId).collect(Collectors.toList());
            // A delivery item that has been emptied is deleted only when no package item exists
            // for the same doCode and soItemId pair; the key is the two values concatenated as
            // strings.
            List<SoPackageItemPO> soPackageItems = soPackageItemMapper.list((AbstractQueryFilterParam) new Q("doCode,soItemId").in("soItemId", soItemIdList));
            List<String> existPackages = soPackageItems.stream().map(x -> {
                return x.getDoCode() + x.getSoItemId();
            }).collect(Collectors.toList());
            // If no package item is found at all, nothing is deleted.
            if (CollectionUtils.isNotEmpty(existPackages)) {
                needdoItemStatusChangeList.forEach(
                        doItem -> {
                            if (!existPackages.contains(doItem.getDoCode() + doItem.getSoItemId())) {//该订单项未打包，删除交货单项
                                stateMachineService.deleteDoItemByFieldWithTx("soItemId", ImmutableList.of(doItem.getId()));
                            }
                        }
                );
            }
        }

        // The result holds the frozen flow list under "frozenData"; the list is empty when no
        // delivery item was touched.
        Map<String, Object> flowMap = Maps.newHashMap();
        flowMap.put("frozenData", flowData);
        return flowMap;

    }

    /**
     * Re-evaluates every delivery order that had an item changed. An order whose items all have
     * zero quantity goes to status 9000; otherwise, if every item has zero undelivered quantity,
     * it goes to 2030. An order matches at most one of the two, because of the continue.
     */
    private void updateDoStatus(List<DoItemPO> needDoItemUpdateList) {
        Set<String> doCodes = needDoItemUpdateList.stream().map(DoItemPO::getDoCode).collect(Collectors.toSet());
        Set<String> closeDoCodes = Sets.newHashSet();
        Set<String> deliveryDoCodes = Sets.newHashSet();
        for (String doCode : doCodes) {
            List<DoItemPO> list = doItemMapper.list((AbstractQueryFilterParam) new Q("id", "undeliveredNum", "productItemNum").eq("doCode", doCode));
            List<DoItemPO> itemCollect = list.stream().filter(x -> x.getProductItemNum().compareTo(BigDecimal.ZERO) != 0).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(itemCollect)) {
                closeDoCodes.add(doCode);
                continue;
            }
            List<DoItemPO> deliveryCollect = list.stream().filter(x -> x.getUndeliveredNum().compareTo(BigDecimal.ZERO) != 0).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(deliveryCollect)) {
                deliveryDoCodes.add(doCode);
            }
        }
        // The same audit fields, with user id and name only when a session user exists, are
        // applied to both status updates.
        Map<String, Object> updates = new HashMap<String, Object>();
        updates.put("updateTime", new Date());
        UserInfo user = SessionHelper.getUser();
        if (user != null) {
            updates.put("updateUserid", user.getUserId());
            updates.put("updateUsername", user.getUsername());
        }

        if (CollectionUtils.isNotEmpty(closeDoCodes)) {
            stateMachineService.updateDoByFieldWithTx("doCode", ImmutableList.copyOf(closeDoCodes), 9000, ImmutableMap.copyOf(updates));
        }
        if (CollectionUtils.isNotEmpty(deliveryDoCodes)) {
            stateMachineService.updateDoByFieldWithTx("doCode", ImmutableList.copyOf(deliveryDoCodes), 2030, ImmutableMap.copyOf(updates));
        }
    }


    /**
     * Closes or marks as delivered the order items of this return, based on all return records of
     * the order that are past the audit and check statuses. The order code is taken from the first
     * returned item only, so all items are expected to belong to one order.
     */
    private void changeLine(List<SoReturnItemPO> soReturnItems, List<SoItemPO> soItems) {
        if (soReturnItems.isEmpty()) {
            return;
        }
        List<Long> soIds = soReturnItems.stream().map(SoReturnItemPO::getSoItemId).collect(Collectors.toList());
        List<SoItemPO> soItemList = soItemMapper.list((AbstractQueryFilterParam) new Q("id", "itemStatus", "productItemNum", "unDeliveryNum").in("id", soIds));
        Map<Long, SoItemPO> soItemCollect = soItemList.stream().collect(Collectors.toMap(BaseEntity::getId, Functions.identity()));

        //需要修改成订单关闭的 id
        List<Long> updateIds = new ArrayList<>();
        //需要检查未发货数量的 id
        List<Long> checkIds = new ArrayList<>();
        List<Long> deIds = new ArrayList<>();
        List<String> orderCodes = Arrays.asList(soReturnItems.get(0).getOrderCode());
        List<SoReturnItemDTO> dtos = soReturnItemMapper.selectAppliedReturnItems(orderCodes);
        // Sums the returned quantities per order item across the applied returns, leaving out
        // returns still waiting for audit or check.
        Map<Long, SoReturnItemServiceImpl.ReturnedItemInfo> collect = dtos.stream().filter(x -> !ImmutableList.of(ReturnConstant.RETURN_STATUS_TO_AUDIT, ReturnConstant.RETURN_STATUS_TO_CHECK).contains(x.getReturnStatus())).collect(Collectors.groupingBy(SoReturnItemDTO::getSoItemId,
                Collectors.reducing(new SoReturnItemServiceImpl.ReturnedItemInfo(), SoReturnItemServiceImpl.ReturnedItemInfo::of, SoReturnItemServiceImpl.ReturnedItemInfo::add)));
        for (SoReturnItemPO item : soReturnItems) {
            Long soItemId = item.getSoItemId();
            SoItemPO soItemPO = soItemCollect.get(soItemId);
            // Items already delivered or signed keep their status.
            if (OrderStatus.DELIVERED.code.equals(soItemPO.getItemStatus()) || OrderStatus.SIGNED.code.equals(soItemPO.getItemStatus())) {
                // 如果item的状态已经是已发货或已签收，则item不应该改成关闭
                continue;
            }
            BigDecimal productItemNum = item.getProductItemNum();
            SoReturnItemServiceImpl.ReturnedItemInfo returnedItemInfo = collect.get(soItemId);
            // Items without any counted return are left unchanged.
            if (returnedItemInfo == null) continue;

            // A fully returned item is a close candidate; a partly returned one is checked against
            // its undelivered quantity.
            if (returnedItemInfo.getTotalReturnNum().compareTo(productItemNum) == 0) {
                updateIds.add(item.getSoItemId());
            } else {
                checkIds.add(item.getSoItemId());
            }
        }
        if (CollectionUtils.isNotEmpty(checkIds)) {
            for (Long id : checkIds) {
                BigDecimal bigDecimal = soItemCollect.get(id).getUnDeliveryNum();
                SoReturnItemServiceImpl.ReturnedItemInfo returnedItemInfo = collect.get(id);
                if (returnedItemInfo == null) continue;
                BigDecimal undeliveredReturnNum = returnedItemInfo.undeliveredReturnNum;

                // When the returned undelivered quantity equals the item's undelivered quantity,
                // nothing is left to ship, so the item becomes delivered. Example: unDeliveryNum
                // 2, undeliveredReturnNum 2 gives 0.
                if (bigDecimal.subtract(undeliveredReturnNum).compareTo(BigDecimal.ZERO) == 0) {
                    deIds.add(id);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(deIds)) {
            // 未发货部分已全部退回的更新成已发货
            stateMachineService.updateSoItemByFieldWithTx("id", deIds, OrderStatus.DELIVERED, null);
        }

        // Status is read from the passed order items, not from the reloaded ones, so only items at
        // or below the waiting-for-delivery status are closed.
        List<Long> filterIds = filterByOrderStatus(updateIds, soItems);
        logger.info("需要更新的soItem：" + JSON.toJSONString(filterIds));
        if (CollectionUtils.isNotEmpty(filterIds)) {
            stateMachineService.updateSoItemByFieldWithTx("id", filterIds, OrderStatus.CLOSED, null);
        }
    }

    /**
     * 只保留状态不高于待发货的订单项 id
     *
     * @param updateIds 待更新的订单项 id
     * @param soItems   订单项
     * @return 过滤后的订单项 id
     */
    private List<Long> filterByOrderStatus(List<Long> updateIds, List<SoItemPO> soItems) {
        // Ids with no matching order item, or with a null status, are dropped.
        List<Long> returnList = Lists.newArrayList();
        Map<Long, Integer> map = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(soItems)) {
            soItems.forEach(x -> {
                map.put(x.getId(), x.getItemStatus());
            });
        }
        if (CollectionUtils.isNotEmpty(updateIds)) {
            updateIds.forEach(x -> {
                Integer itemStatus = map.get(x);
                if (itemStatus != null && itemStatus <= OrderStatus.TO_DELIVERY.getCode()) {
                    returnList.add(x);
                }
            });
        }
        return returnList;
    }
}
