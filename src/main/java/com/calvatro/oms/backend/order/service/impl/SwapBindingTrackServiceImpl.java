/*
 * Re-points order lines and return lines from an original store product to a new one, and keeps a
 * tracking row for each line it changes. convertMessageContent turns a JSON array of code-change
 * messages into tracking VOs. searchAndSwapBinding then fetches matching completed or closed order
 * items and return items in selected statuses through the mapper, using a start time 30 days back.
 * It hands them to handlerSoSwap and handlerReturnSwap, which rewrite the product fields,
 * batch-update the rows and then insert or update the tracking records. dealPreSoSwapBinding runs
 * asynchronously over pre-orders: it rewrites their match-info text and resets their flow runs to
 * START.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.calvatro.common.DateUtil;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SwapBindingTrackPoMapper;
import com.calvatro.oms.backend.order.model.dto.input.mq.CodeChangeDTO;
import com.calvatro.oms.backend.order.model.po.SwapBindingTrackPO;
import com.calvatro.oms.backend.order.model.vo.PreSoVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.model.vo.SwapBindingTrackVO;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SwapBindingTrackService;
import com.calvatro.project.base.BatchUpdateParamBuilder;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.core.mapper.FlowRunMapper;
import com.calvatro.util.flow.core.mapper.FlowRunTrackMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.context.annotation.Primary;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Primary
@Service
public class SwapBindingTrackServiceImpl extends OdyEntityService<SwapBindingTrackPO, SwapBindingTrackVO, PageQueryArgs, QueryArgs, SwapBindingTrackPoMapper>
        implements SwapBindingTrackService {

    /**
     * Injected table mapper; it is returned by getMapper, and both handlers insert tracking rows
     * through it with batchAdd.
     */
    @Resource
    private SwapBindingTrackPoMapper mapper;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private PreSoService preSoService;

    @Resource
    private FlowRunMapper flowRunMapper;

    @Resource
    private FlowRunTrackMapper flowRunTrackMapper;

    /**
     * Only order items in one of these two order statuses are passed to the order-item query.
     */
    private static final List<Integer> SO_SWAP_STATUS = Lists.newArrayList(
            OrderStatus.COMPLETED.code,
            OrderStatus.CLOSED.code
    );

    /**
     * Status codes passed to the return-item query; only return items in these after-sale statuses
     * are re-pointed.
     */
    private static final List<Integer> RETURN_SWAP_STATUS = Lists.newArrayList(
            ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus(),
            ReturnStatusEnum.FRONT_RETURN_STATUS_4020.getStatus(),
            ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus(),
            ReturnStatusEnum.FRONT_RETURN_STATUS_9000.getStatus()
    );

    /**
     * Negative, so DateUtil.getDateAdd moves today back by 30 days to give the lower bound of the
     * search window.
     */
    private static final int INTERVAL_DAY = -30;

    @Override
    protected SwapBindingTrackPoMapper getMapper() {
        return this.mapper;
    }

    /**
     * Exceptions from the item batch updates are caught inside the handlers and do not reach this
     * method. Any other exception, such as a failed tracking insert, escapes the lambda and rolls
     * back the work already done for earlier VOs in the list.
     */
    @Transactional(value = "transactionManager", rollbackFor = Exception.class)
    @Override
    public void searchAndSwapBinding(List<SwapBindingTrackVO> swapBindingTrackVOs) throws Exception {
        // The early return below only ends this element's lambda, so the next element is still
        // processed; an element with no matching orders still reaches the return-order step.
        swapBindingTrackVOs.forEach( swapBindingTrackVO -> {
            logger.info("开始订单换绑,执行参数: [{}]", JSON.toJSONString(swapBindingTrackVO));
            // 1. 查询近一个月内订单信息
            Date startTime = DateUtil.getDateAdd(new Date(), INTERVAL_DAY);
            // Both ids go to both queries, so order items and return items are matched on the same
            // original store product and merchant product.
            Long originStoreMpId = swapBindingTrackVO.getOriginStoreMpId();
            Long originMpId = swapBindingTrackVO.getOriginMpId();
            // 2. 查询原店铺商品id绑定的已完成/已关闭订单
            List<SoItemVO> soItemVOS = mapper.selectSoOrders(startTime, originStoreMpId, originMpId, SO_SWAP_STATUS);
            // An empty result only skips the order step; it does not return.
            if (CollectionUtil.isEmpty(soItemVOS)){
                logger.info("没有找到原店铺商品id=[{}]需要换绑的【订单】", originStoreMpId);
            } else {
                // 3. 更新订单中的商品信息
                handlerSoSwap(swapBindingTrackVO, soItemVOS);
            }

            // 4. 查询原店铺商品id绑定的指定售后状态的售后单
            List<SoReturnItemVO> soReturnItemVOS = mapper.selectReturnOrders(startTime, originStoreMpId, originMpId, RETURN_SWAP_STATUS);
            // Return orders are looked up after the order step, whether or not orders were found.
            if (CollectionUtil.isEmpty(soReturnItemVOS)){
                logger.info("没有找到原店铺商品id=[{}]需要换绑的【售后单】", originStoreMpId);
                return;
            }
            // 5. 更新售后单中的商品信息
            handlerReturnSwap(swapBindingTrackVO, soReturnItemVOS);
        });
    }

    /**
     * Runs on the orderTaskExecutor pool, so the caller does not wait for it. Failures in the
     * update steps for one VO are logged and the loop moves on to the next VO.
     */
    @Async("orderTaskExecutor")
    @Override
    public void dealPreSoSwapBinding(List<SwapBindingTrackVO> swapBindingTrackVOs){
        if (CollectionUtil.isEmpty(swapBindingTrackVOs)){
            return;
        }
        // Same 30-day window as INTERVAL_DAY. The single date below is shared as the update time
        // of every pre-order changed in this call.
        Date startTime =  DateUtil.getDateAdd(new Date(), -30);
        Date date = new Date();
        swapBindingTrackVOs.forEach(vo -> {
            // Loads only the id, match info and out-order code columns. The LIKE on match_info
            // matches any pre-order whose text contains the original store product id as a
            // substring, within the fixed company and handled-flag filters.
            List<PreSoVO> list = preSoService.list(new Q("id", "matchInfo", "outOrderCode")
                    .gte("create_time_db", startTime)
                    .eq("is_handled", 2)
                    .eq("company_id", 2915L)
                    .eq("is_deleted",0)
                    .like("match_info", String.valueOf(vo.getOriginStoreMpId())));

            // Declared outside the try so the catch block can log which flow codes were being
            // reset.
            List<String> flowCodes = new ArrayList<>();
            if (CollectionUtil.isEmpty(list)){
                logger.info("没有需要处理的换绑订单,storeMpId=[{}]", vo.getOriginStoreMpId());
                return;
            }
            logger.info("需要重置的换绑订单：[{}]", JSON.toJSONString(list));
            try {
                // replaceAll reads its first argument as a regular expression. The replacements
                // run in order: store product id, then merchant product id, then code. For
                // example, with store id 101 and new id 202, every "101" in the text becomes
                // "202", including one that is part of a longer number.
                for (PreSoVO preSoVO : list) {
                    // 更新预匹配信息中信息
                    String matchInfo = preSoVO.getMatchInfo().replaceAll(String.valueOf(vo.getOriginStoreMpId()), String.valueOf(vo.getNewStoreMpId()))
                            .replaceAll(String.valueOf(vo.getOriginMpId()), String.valueOf(vo.getNewMpId()))
                            .replaceAll(vo.getOriginCode(), vo.getNewCode());
                    preSoVO.setMatchInfo(matchInfo);
                    preSoVO.setUpdateTime(date);
                    // Each pre-order's out-order code is used as the flow code for the reset
                    // below.
                    flowCodes.add(preSoVO.getOutOrderCode());
                }
                // 更新需要重置的订单的预匹配信息及更新时间
                preSoService.batchUpdateFieldsByIdWithTx(list, "matchInfo", new String[]{"updateTime"});

                // 重置流程
                flowRunMapper.updateField(new UpdateFieldParam( "node","START").in("flowCode", flowCodes));
                // Soft-deletes only the tracks still marked as not deleted for these flow codes,
                // after the flow runs have been set back to node START.
                flowRunTrackMapper.updateField(new UpdateFieldParam("isDeleted", 1).in("flowCode", flowCodes).eq("isDeleted", 0));
            } catch (Exception e) {
                logger.error("重置未转单的换绑订单失败,flowCodes=[{}]", flowCodes, e);
            }
        });
    }


    /**
     * Sets the new store product id, merchant product id, code and name on every order item. It
     * builds one tracking row per item, keyed by order code. Existing tracking rows are updated
     * and the rest are inserted.
     */
    private void handlerSoSwap(SwapBindingTrackVO swapBindingTrackVO, List<SoItemVO> soItemVOS) {
        logger.info("开始对【订单】进行换绑,订单号：[{}],换绑商品信息：[{}]",
                soItemVOS.stream().map(SoItemVO::getOrderCode).collect(Collectors.toList()), JSON.toJSONString(swapBindingTrackVO));
        // a. 更新订单明细表的绑定信息
        soItemVOS.forEach(item -> {
            item.setStoreMpId(swapBindingTrackVO.getNewStoreMpId());
            item.setMpId(swapBindingTrackVO.getNewMpId());
            item.setCode(swapBindingTrackVO.getNewCode());
            item.setProductCname(swapBindingTrackVO.getNewMpName());
        });
        // b. 保存替换绑定信息
        List<SwapBindingTrackPO> saveList = new ArrayList<>();
        List<SwapBindingTrackPO> updateList = new ArrayList<>();
        soItemVOS.forEach(item -> {
            // Non-null only when the select has already tied the item to a tracking row; that
            // row's id is reused, so the item gets an update rather than a second insert.
            Long swapBindingTrackId = item.getSwapBindingTrackId();
            SwapBindingTrackPO swapBindingTrackPO = BeanUtils.copyProperties(
                    swapBindingTrackVO, SwapBindingTrackPO.class);
            swapBindingTrackPO.setUnionBuCode(item.getOrderCode());
            // Starts as handled (1). The catch below switches every tracking row to 2 if the
            // order-item update fails.
            swapBindingTrackPO.setIsHandled(1);
            swapBindingTrackPO.setCreateTime(new Date());
            swapBindingTrackPO.setUpdateTime(new Date());
            if (Objects.nonNull(swapBindingTrackId)){
                swapBindingTrackPO.setId(swapBindingTrackId);
                updateList.add(swapBindingTrackPO);
            }else {
                saveList.add(swapBindingTrackPO);
            }
            // The update time is set here so it is among the fields written by the batch update
            // that follows.
            item.setUpdateTime(new Date());
        });

        // A failure here does not stop the method. The tracking rows are still written, with the
        // failure flag, and nothing is rethrown.
        try {
            // c. 批量更新订单明细
            soItemService.batchUpdateWithTx(soItemVOS, new BatchUpdateParamBuilder().skipNullFields(true)
                    .updateFields("storeMpId", "mpId", "code", "productCname", "updateTime")
                    .eqFields("id"));
        }catch (Exception e){
            logger.error("商品交换绑定-更新订单商品信息失败,原店铺商品id=[{}]", swapBindingTrackVO.getOriginStoreMpId());
            updateList.forEach(item -> item.setIsHandled(2));
            saveList.forEach(item -> item.setIsHandled(2));
        }

        // updateTime and id are not in the insert column list, so new rows carry only createTime
        // as their timestamp.
        if (CollectionUtil.isNotEmpty(saveList)){
            logger.info("订单新增换绑记录：[{}]", JSON.toJSONString(saveList));
            getMapper().batchAdd(new BatchInsertParam(saveList).
                    withInsertFields(("messageId,unionBuCode,originStoreMpId,originCode,originMpId,originThirdMerchantProductCode," +
                            "originMpName,newStoreMpId,newCode,newMpId,newMpName,isHandled,createTime").split(",")));
        }
        if (CollectionUtil.isNotEmpty(updateList)){
            logger.info("订单更新换绑记录：[{}]", JSON.toJSONString(updateList));
            // Only isHandled and updateTime are written to existing tracking rows; the other
            // fields copied from the VO stay as they were in the table.
            batchUpdateWithTx(updateList, new BatchUpdateParamBuilder().skipNullFields(true)
                    .updateFields("isHandled", "updateTime")
                    .eqFields("id"));
        }
    }

    /**
     * Same steps as handlerSoSwap, but for return items. It writes through soReturnItemService and
     * keys each tracking row by return code instead of order code.
     */
    private void handlerReturnSwap(SwapBindingTrackVO swapBindingTrackVO, List<SoReturnItemVO> soReturnItemVOS) {
        logger.info("开始对【售后单】进行换绑,订单号：[{}],换绑商品信息：[{}]",
                soReturnItemVOS.stream().map(SoReturnItemVO::getOrderCode).collect(Collectors.toList()), JSON.toJSONString(swapBindingTrackVO));
        soReturnItemVOS.forEach(item -> {
            item.setStoreMpId(swapBindingTrackVO.getNewStoreMpId());
            item.setMpId(swapBindingTrackVO.getNewMpId());
            item.setCode(swapBindingTrackVO.getNewCode());
            item.setProductCname(swapBindingTrackVO.getNewMpName());
        });
        // b. 保存替换绑定信息
        List<SwapBindingTrackPO> saveList = new ArrayList<>();
        List<SwapBindingTrackPO> updateList = new ArrayList<>();
        soReturnItemVOS.forEach(item -> {
            Long swapBindingTrackId = item.getSwapBindingTrackId();
            SwapBindingTrackPO swapBindingTrackPO = BeanUtils.copyProperties(
                    swapBindingTrackVO, SwapBindingTrackPO.class);
            // The return code, not the order code, identifies the tracking row, so one order can
            // have separate rows for its order and its return.
            swapBindingTrackPO.setUnionBuCode(item.getReturnCode());
            swapBindingTrackPO.setIsHandled(1);
            swapBindingTrackPO.setCreateTime(new Date());
            swapBindingTrackPO.setUpdateTime(new Date());
            if (Objects.nonNull(swapBindingTrackId)){
                swapBindingTrackPO.setId(swapBindingTrackId);
                updateList.add(swapBindingTrackPO);
            }else {
                saveList.add(swapBindingTrackPO);
            }
            item.setUpdateTime(new Date());
        });

        try {
            // c. 批量更新售后单明细
            soReturnItemService.batchUpdateWithTx(soReturnItemVOS, new BatchUpdateParamBuilder().skipNullFields(true)
                    .updateFields("storeMpId", "mpId", "code", "productCname", "updateTime")
                    .eqFields("id"));
        }catch (Exception e){
            logger.error("商品交换绑定-更新订单商品信息失败,原店铺商品id=[{}]", swapBindingTrackVO.getOriginStoreMpId());
            // Marks every pending tracking row as failed (2) so the failure is still recorded in
            // the tracking table.
            updateList.forEach(item -> item.setIsHandled(2));
            saveList.forEach(item -> item.setIsHandled(2));
        }

        if (CollectionUtil.isNotEmpty(saveList)){
            logger.info("售后单新增换绑记录：[{}]", JSON.toJSONString(saveList));
            getMapper().batchAdd(new BatchInsertParam(saveList).
                    withInsertFields(("messageId,unionBuCode,originStoreMpId,originCode,originMpId,originThirdMerchantProductCode," +
                            "originMpName,newStoreMpId,newCode,newMpId,newMpName,isHandled,createTime").split(",")));
        }
        // The update goes through the inherited batchUpdateWithTx, which is the same call
        // handlerSoSwap uses for order tracking rows.
        if (CollectionUtil.isNotEmpty(updateList)){
            logger.info("售后单更新换绑记录：[{}]", JSON.toJSONString(updateList));
            batchUpdateWithTx(updateList, new BatchUpdateParamBuilder().skipNullFields(true)
                    .updateFields("isHandled", "updateTime")
                    .eqFields("id"));
        }
    }

    /**
     * The message is expected to be a JSON array of CodeChangeDTO. The old-prefixed fields fill
     * the origin side and the plain fields fill the new side.
     */
    public static List<SwapBindingTrackVO> convertMessageContent(String messageContent){
        List<CodeChangeDTO> codeChangeDTOS = JSON.parseArray(messageContent, CodeChangeDTO.class);
        List<SwapBindingTrackVO> collect = codeChangeDTOS.stream().map(dto -> {
            SwapBindingTrackVO swapBindingTrackVO = new SwapBindingTrackVO();
            swapBindingTrackVO.setOriginStoreMpId(dto.getOldStoreProductId());
            swapBindingTrackVO.setOriginCode(dto.getOldCode());
            swapBindingTrackVO.setOriginMpId(dto.getOldMerchantProductId());
            // The goods code is kept only on the origin side; the VO has no new-side counterpart
            // set here.
            swapBindingTrackVO.setOriginThirdMerchantProductCode(dto.getGoodsCode());
            swapBindingTrackVO.setOriginMpName(dto.getProductName());
            swapBindingTrackVO.setNewStoreMpId(dto.getStoreProductId());
            swapBindingTrackVO.setNewCode(dto.getCode());
            swapBindingTrackVO.setNewMpId(dto.getMerchantProductId());
            // The same product name fills both the origin and the new name.
            swapBindingTrackVO.setNewMpName(dto.getProductName());
            return swapBindingTrackVO;
        }).collect(Collectors.toList());
        return collect;
    }
}
