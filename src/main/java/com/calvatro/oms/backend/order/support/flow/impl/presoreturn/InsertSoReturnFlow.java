/*
 * Converts a staged third-party after-sale record into a return order inside a flow engine step.
 * onFlow takes the staged return header and its item rows from the FlowContext and hands them to
 * insertSoReturn. insertSoReturn finds the order, skips known returns, maps statuses, audit data,
 * amounts and logistics onto one SoReturnDTO, and builds its items. It then saves under a
 * per-order lock and pushes to the store channel. Items come first from doNewPreSoReturnItem,
 * which follows each staged order item's so-item id JSON. If that yields nothing or throws, they
 * come from matching channel item codes against the order's items.
 */
package com.calvatro.oms.backend.order.support.flow.impl.presoreturn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.enums.BuyType;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.PreSoItemService;
import com.calvatro.oms.backend.order.service.PreSoReturnItemService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.ext.MdtReturnPushRefundService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

import static com.calvatro.oms.backend.order.constants.ReturnConstant.*;

/**
 * @Description: 创建逆向单
 */
@Component
public class InsertSoReturnFlow implements IFlowable {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private SoReturnService soReturnService;
    @Resource
    private PreSoReturnItemService preSoReturnItemService;
    @Resource
    private SoService soService;
    @Resource
    private ConfigManager configManager;
    @Resource
    private SoItemService soItemService;
    @Resource
    private MdtReturnPushRefundService mdtReturnPushRefundService;
    @Resource
    private PreSoItemService preSoItemService;
    @Resource
    private PreSoService preSoService;
    /**
     * Lock keyed per order code in insertSoReturn, so that returns of one order are converted one
     * at a time.
     */
    @Resource
    private IProjectLock projectLock;


    /**
     * Needs the preSoReturn and preSoItemReturn entries to be put into the context by an earlier
     * node; checks them before any database work.
     */
    @Override
    public void onFlow(FlowContext flowContext, String traceId) throws Exception {
        PreSoReturnPO preSoReturnPO = (PreSoReturnPO) flowContext.getData(FlowDataEnum.preSoReturn);
        // A missing header fails as a validation error before anything is logged or looked up.
        if (preSoReturnPO == null) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070164");
        }
        // Unchecked cast. The list may still be null here; it is logged as-is and rejected just
        // below.
        List<PreSoReturnItemPO> preSoReturnItemPOList = (List<PreSoReturnItemPO>) flowContext.getData(FlowDataEnum.preSoItemReturn);
        logger.info("开始处理INSERT_SO_RETURN,三方售后单号:{},商品数据为{}",preSoReturnPO.getOutRefundId(), JSONObject.toJSONString(preSoReturnItemPOList));

        // Both a null and an empty item list are rejected, so insertSoReturn always receives at
        // least one row.
        if (CollectionUtils.isEmpty(preSoReturnItemPOList)) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070166");
        }

        // FlowException passes through unchanged so its error type and code survive. Any other
        // exception becomes a SYSTEM error carrying the stack trace.
        try {
            insertSoReturn(preSoReturnPO,preSoReturnItemPOList);
        } catch (FlowException e) {
            throw e;
        } catch (Exception e) {
            // The stack trace is capped at its first 2000 characters; a 3500-character trace keeps
            // characters 0 to 1999, and a shorter one is kept whole.
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "232006", ExceptionUtils.getFullStackTrace(e).length() >= 2000 ?
                    ExceptionUtils.getFullStackTrace(e).substring(0, 2000) : ExceptionUtils.getFullStackTrace(e));
        }
    }

    /**
     * Steps run in a set order: find the order, check for a duplicate early, fill the DTO and its
     * items, then take the lock, check again, save, patch fields and push.
     */
    public void insertSoReturn(PreSoReturnPO preSoReturnPO, List<PreSoReturnItemPO> preSoReturnItemPOList) throws Exception {

        // The order is found by the third-party order code plus the source system; if none
        // matches, the flow fails with that code.
        SoVO soVO = soService.get(new Q().eq("outOrderCode", preSoReturnPO.getOutTid()).eq("sysSource",preSoReturnPO.getSysSource()));
        if (soVO == null) {
            throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070107", preSoReturnPO.getOutTid());
        }
        // The staged order with the same keys supplies the paid amount for full returns and the
        // matchInfo JSON read by doNewPreSoReturnItem.
        PreSoPO preSoPO = preSoService.getPO(new Q().eq("outOrderCode", preSoReturnPO.getOutTid()).eq("sysSource",preSoReturnPO.getSysSource()));

        // Cheap early check on third-party return code plus order code; a replayed return ends
        // here quietly. The check is repeated under the lock further down.
        boolean exist = soReturnService.exists(new Q().eq("outReturnCode",preSoReturnPO.getOutRefundId()).eq("orderCode",soVO.getOrderCode()));
        if (exist) {
            logger.warn("售后单已存在，outReturnCode: {}", preSoReturnPO.getOutRefundId());
            return;
        }

        // The checks below treat a null result as having no refundType.
        JSONObject extInfo = JSON.parseObject(preSoReturnPO.getExtInfo());
        List<SoReturnDTO> soReturnDTOList = new ArrayList<>();
        SoReturnDTO soReturnDTO = new SoReturnDTO();
        // 2 新增售后单
        // 2.1 默认设置退款状态待退款
        if (extInfo != null && extInfo.get("refundType")!=null){
            // The value is turned into a string by concatenation, so a numeric refundType of 2 is
            // stored as "2".
            soReturnDTO.setRefundType(extInfo.get("refundType")+"");
        }
        soReturnDTO.setParentOrderCode(soVO.getParentOrderCode());
        soReturnDTO.setOrderCode(soVO.getOrderCode());
        soReturnDTO.setUserId(soVO.getUserId());
        soReturnDTO.setMerchantId(soVO.getMerchantId());
        soReturnDTO.setCustomerId(soVO.getCustomerId());
        // Refund status starts as pending and is raised to REFUND_STATUS_2 only when the final
        // return status is completed.
        soReturnDTO.setRefundStatus(ReturnConstant.REFUND_STATUS_1);
        // Copies the incoming status; the next two rules may replace it on the DTO only.
        soReturnDTO.setReturnStatus(preSoReturnPO.getReturnStatus());
        //申诉中
        if (RETURN_STATUS_TO_AUDIT.equals(preSoReturnPO.getReturnStatus())&&IS_APPEAL_1.equals(preSoReturnPO.getIsAppeal())){
            // A return waiting for audit that carries the appeal flag gets the separate appeal
            // status.
            soReturnDTO.setReturnStatus(RETURN_STATUS_TO_AUDIT_APPEAL);
        }
        soReturnDTO.setIsAppeal(preSoReturnPO.getIsAppeal());
        /**
         * 非RR类型：审核通过即为已完成
         * RR类型：保持审核通过状态
         */
        if (RETURN_STATUS_AUDIT_PASS.equals(preSoReturnPO.getReturnStatus())&&
                !Objects.equals(preSoReturnPO.getType(), ReturnConstant.RETURN_TYPE_RR)){
            // Audit pass becomes completed for every type except RR, which keeps audit pass.
            soReturnDTO.setReturnStatus(RETURN_STATUS_COMPLETED);

        }
        // Reads the DTO status rather than the incoming one, so it covers both an incoming
        // completed status and the promotion just above. Refund and completion time both take the
        // audit time.
        if (Objects.equals(soReturnDTO.getReturnStatus(), RETURN_STATUS_COMPLETED)) {
            soReturnDTO.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
            soReturnDTO.setRefundTime(preSoReturnPO.getAuditTime());
            soReturnDTO.setCompletionTime(preSoReturnPO.getAuditTime());
        }

        // Audit fields are filled only for the incoming statuses completed, audit pass, audit
        // reject and closed. A blank audit user is replaced by a fixed placeholder name, which is
        // also used as the operator.
        if (Objects.equals(preSoReturnPO.getReturnStatus(),RETURN_STATUS_COMPLETED)||Objects.equals(preSoReturnPO.getReturnStatus(), RETURN_STATUS_AUDIT_PASS)
                ||Objects.equals(preSoReturnPO.getReturnStatus(),RETURN_STATUS_AUDIT_REJECT)||Objects.equals(preSoReturnPO.getReturnStatus(),RETURN_STATUS_CLOSED)
        ) {
            // 审核人和审核时间
            String auditUserName = StringUtils.isNotBlank(preSoReturnPO.getAuditUser()) ?
                    preSoReturnPO.getAuditUser() : "三方无审核人";
            soReturnDTO.setAuditTime(preSoReturnPO.getAuditTime());
            soReturnDTO.setAuditUserName(auditUserName);
            // 操作人
            soReturnDTO.setOperationUser(auditUserName);

            // For rejected or closed returns, the third-party reason fills both reason fields and
            // the refuse reason is a fixed literal.
            if (Objects.equals(preSoReturnPO.getReturnStatus(),RETURN_STATUS_AUDIT_REJECT)||Objects.equals(preSoReturnPO.getReturnStatus(),RETURN_STATUS_CLOSED)){
                //拒单原因
                soReturnDTO.setReturnReason(preSoReturnPO.getReason());
                soReturnDTO.setCustomerReturnReason(preSoReturnPO.getReason());
                soReturnDTO.setOrderRefuseReason("其他");
            }
        }
        // 2.3 RR/RE类型在审核通过、待验货或已完成状态时视为上门取货
        if ((Objects.equals(preSoReturnPO.getType(), ReturnConstant.RETURN_TYPE_RR) || Objects.equals(preSoReturnPO.getType(), ReturnConstant.RETURN_TYPE_RE)) &&
                Arrays.asList(RETURN_STATUS_AUDIT_PASS, RETURN_STATUS_TO_CHECK, RETURN_STATUS_COMPLETED).contains(preSoReturnPO.getReturnStatus())) {
            // RR and RE returns count as pick-up once they reach audit pass, to-check or
            // completed.
            soReturnDTO.setIsPickUp(IS_PICK_UP_1);
        }
        // 待验货状态时，为用户已退货
        if (Objects.equals(preSoReturnPO.getReturnStatus(), RETURN_STATUS_TO_CHECK)) {
            // The to-check status means the goods are already on the way back, so the send-back
            // status is set.
            soReturnDTO.setSendBackStatus(SEND_BACK_STATUS_1);
        }
        // 2.4 金额信息
        if(Objects.isNull(preSoReturnPO.getRefundFee()) && Objects.equals(preSoReturnPO.getIsAllReturn(),1)){
            // Only for full returns (isAllReturn 1) with no refund fee: the order's paid amount
            // becomes the fee. The value is written onto preSoReturnPO, so the later field update
            // also uses it.
            preSoReturnPO.setRefundFee(preSoPO.getOrderPaymentConfirmAmount());//用户支付总金额
        }
        // Apply and actual amounts both start as the same third-party fee. The channel rule below
        // may replace them with item totals.
        soReturnDTO.setActualReturnAmount(preSoReturnPO.getRefundFee());
        soReturnDTO.setApplyReturnAmount(preSoReturnPO.getRefundFee());
        soReturnDTO.setApplyTime(preSoReturnPO.getCreated());
        soReturnDTO.setCreateTime(preSoReturnPO.getCreated());
        // Overwrites returnReason for every status with the same source the reject branch used.
        soReturnDTO.setReturnReason(preSoReturnPO.getReason());
        soReturnDTO.setReturnRemark(preSoReturnPO.getOutDesc());
        // 2.6 物流信息
        soReturnDTO.setLogisticsCompany(preSoReturnPO.getCompanyName());
        soReturnDTO.setCourierNumber(preSoReturnPO.getSid());
        soReturnDTO.setSysSource(soVO.getSysSource());
        soReturnDTO.setType(preSoReturnPO.getType());
        // The sub-order code (OutOid) is stored as outOrderCode, while the order lookup above used
        // OutTid.
        soReturnDTO.setOutOrderCode(preSoReturnPO.getOutOid());
        soReturnDTO.setOutReturnCode(preSoReturnPO.getOutRefundId());
        soReturnDTO.setMerchantName(soVO.getMerchantName());
        soReturnDTO.setStoreId(soVO.getStoreId());
        soReturnDTO.setStoreName(soVO.getStoreName());
        // The company id comes from configuration, not from the order.
        soReturnDTO.setCompanyId(configManager.getCompanyId());//默认租户
        // Items are built before the lock is taken; this may run several item queries.
        soReturnDTO.setReturnItems(doPreSoReturnItem(preSoReturnItemPOList, soVO, preSoReturnPO,preSoPO));
        soReturnDTO.setReturnPicList(stringToList(preSoReturnPO.getPicUrls()));
        soReturnDTO.setIsAllReturn(preSoReturnPO.getIsAllReturn());
        soReturnDTOList.add(soReturnDTO);

        //该渠道的售后单金额按明细汇总计算
        if(Objects.equals(soReturnDTO.getSysSource(), InitializedSoConstant.CHANNEL_CODE_0000430007)){
            BigDecimal amount = soReturnDTO.getReturnItems().stream().map(SoReturnItemDTO::getApplyReturnAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            preSoReturnPO.setRefundFee(amount);
            soReturnDTO.setApplyReturnAmount(amount);
            soReturnDTO.setActualReturnAmount(amount);
            // Staged items are keyed by channel item code; if codes repeat, the first item wins.
            // Rows whose numIid finds no entry keep their title.
            Map<String, PreSoItemPO> preSoItemMap = preSoItemService.listPO(new Q().eq("orderCode", soVO.getOrderCode())).stream().collect(
                    Collectors.toMap(PreSoItemPO::getChannelItemCode, Function.identity(), (a, b) -> a)
            );
            preSoReturnItemPOList.forEach(e -> {
                PreSoItemPO preSoItemPO = preSoItemMap.get(e.getNumIid());
                if (preSoItemPO != null) {
                    e.setTitle(preSoItemPO.getProductNameZh());
                }
            });
            // Writes back only the title column, matched by row id.
            preSoReturnItemService.batchUpdateFieldsWithTx(preSoReturnItemPOList,"id","title");
        }


        // Every return of the same order shares this key, whichever third-party return it belongs
        // to.
        String lockKey = "oms:excutePreSoReturnFlow:" + soVO.getOrderCode();
        boolean lock = false;
        try {
            // Full returns call tryLock without a wait argument; partial returns wait up to 2000
            // ms for the lock.
            if(Objects.equals(preSoReturnPO.getIsAllReturn(),1)){
                lock = projectLock.tryLock(lockKey);
            }else {
                lock = projectLock.tryLock(lockKey, 2000L, TimeUnit.MILLISECONDS);
            }
            // Failing to get the lock is a validation error that names the sub-order, so the flow
            // can be retried later.
            if (!lock) {
                String errorMsg = "该订单有另一个售后单正在进行售后转单,三方订单号:"+preSoReturnPO.getOutOid();
                logger.info(errorMsg);
                throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "232006", errorMsg);
            }

            // Checked again while holding the lock, so two conversions of the same return cannot
            // both insert. The check at the top only saves work.
            if (soReturnService.exists(new Q().eq("outReturnCode",preSoReturnPO.getOutRefundId()).eq("orderCode",soVO.getOrderCode()))) {
                logger.warn("售后单已存在，outReturnCode: {}", preSoReturnPO.getOutRefundId());
                return;
            }
            logger.info("正在执行INSERT_SO_RETURN,outRefundId:{},最终数据为:{}",
                    preSoReturnPO.getOutRefundId(), JSONObject.toJSONString(soReturnDTOList));
            // The list always holds this single DTO.
            soReturnService.dealBatchAddWithTx(soReturnDTOList);

            //更新时间和退货金额
            soReturnService.updateFieldsWithTx(new UpdateFieldParam("createTime", preSoReturnPO.getCreated(),"applyReturnAmount", preSoReturnPO.getRefundFee())
                    .eq("outReturnCode", preSoReturnPO.getOutRefundId()));

            // 门店通渠道推送售后单
            if (InitializedSoConstant.RETURN_O2O_MDT.contains(soVO.getSysSource())) {
                try {
                    mdtReturnPushRefundService.postSalePush(soVO.getOrderCode(), preSoReturnPO.getOutRefundId());
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("门店通售后单推送异常：{}", e);
                }
            }
        }finally {
            // Unlocks only a lock that was actually taken. The finally block also runs on the
            // duplicate return and on exceptions.
            if (lock) {
                projectLock.unlock(lockKey);
            }
        }
    }

    //将图片集合拆分
    private List<String> stringToList(String picUrls) {
        // A null input gives an empty list. Otherwise the string is split on commas: "a.jpg,b.jpg"
        // gives two entries, and an empty string gives one empty entry.
        List<String> list = new ArrayList<>();
        if (picUrls!=null) {
            String[] split = picUrls.split(",");
            for (String string : split) {
                list.add(string);
            }
        }
        return list;
    }

    private List<SoReturnItemDTO> doPreSoReturnItem(List<PreSoReturnItemPO> preSoReturnItemPOList, SoVO soVO, PreSoReturnPO preSoReturnPO, PreSoPO preSoPO) throws Exception {
        // The item-id path is tried only when isAllReturn is set. A non-empty result wins, while
        // an empty result or an exception (logged by message only) falls through to matching by
        // channel item code.
        if (Objects.nonNull(preSoReturnPO.getIsAllReturn())) {
            List<SoReturnItemDTO> soReturnItemDTOS = null;
            try {
                soReturnItemDTOS = doNewPreSoReturnItem(preSoReturnItemPOList, soVO, preSoReturnPO, preSoPO);
                logger.info("获取soReturnItem数据,outRefundId:{},soReturnItemDTOS:{}",
                        preSoReturnPO.getOutRefundId(), JSONObject.toJSONString(soReturnItemDTOS));

                if (!CollectionUtils.isEmpty(soReturnItemDTOS)) {
                    return soReturnItemDTOS;
                }
            } catch (Exception e) {
                logger.error("新获取售后单明细异常,outRefundId:{},错误信息:{}", preSoReturnPO.getOutRefundId(), e.getMessage());
            }
        }
        String orderCode = soVO.getOrderCode();
        Set<String> channelItemCodes = Collections.emptySet();
        // Distinct non-null numIid values as strings. The set is changed further down as codes get
        // matched.
        channelItemCodes = preSoReturnItemPOList.stream()
                .map(x -> x.getNumIid())
                .filter(Objects::nonNull)
                .map(String::valueOf)
                .filter(StringUtils::isNotEmpty)
                .collect(Collectors.toSet());

        // Items whose product code is one of the returned codes, narrowed to those without
        // relationMpId, that is plain items.
        List<SoItemVO> soItemVOSE = soItemService.list(new Q().eq("orderCode", orderCode).in("thirdMerchantProductCode", channelItemCodes));
        if (!CollectionUtils.isEmpty(soItemVOSE)) {
            soItemVOSE = soItemVOSE.stream().filter(item -> Objects.isNull(item.getRelationMpId())).collect(Collectors.toList());
        }

        // Items linked to a returned code through relationMpId.
        List<SoItemVO> soItemVOZH = soItemService.list(new Q().eq("orderCode", orderCode).in("relationMpId", channelItemCodes));

        List<SoItemVO> newSoItemVO = new ArrayList<>();
        Iterator<SoItemVO> iterator = soItemVOSE.iterator();
        for (String str : channelItemCodes) {
            while (iterator.hasNext()) {
                SoItemVO soItemVO = iterator.next();
                if (!Objects.isNull(soItemVO.getRelationMpId()) && Objects.equals(soItemVO.getThirdMerchantProductCode(), str)) {
                    iterator.remove();
                    newSoItemVO.add(soItemVO);
                }
            }
        }
        //套装的数据
        Map<String, List<SoItemVO>> returnItemMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(newSoItemVO)) {
            returnItemMap = newSoItemVO.stream().collect(Collectors.groupingBy(SoItemVO::getThirdMerchantProductCode));
        }

        Map<String, List<SoItemVO>> returnItemVOMap = new HashMap<>();
        Map<Long, List<SoItemVO>> zhReturnItemVOMap = new HashMap<>();
        // Builds the two lookups used per return row: plain items by product code, and linked
        // items by relationMpId.
        if (!CollectionUtils.isEmpty(soItemVOSE) || !CollectionUtils.isEmpty(soItemVOZH)) {
            List<SoItemVO> soItemVOS = new ArrayList<>();
            if (!CollectionUtils.isEmpty(soItemVOSE)) {
                for (SoItemVO soItem : soItemVOSE) {
                    if (Objects.isNull(soItem.getRelationMpId())) {
                        soItemVOS.add(soItem);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(soItemVOS)) {
                for (SoItemVO soItemVO : soItemVOS) {
                    // Codes already matched by a plain item are removed. For codes {A, B} with a
                    // plain item for A, only B remains for the relationMpId query.
                    if (!channelItemCodes.isEmpty()) {
                        channelItemCodes.remove(soItemVO.getThirdMerchantProductCode());
                    }
                }
            }
            List<SoItemVO> soItemZhVOS = new ArrayList<>();
            if (!channelItemCodes.isEmpty()) {
                // Linked items for the codes not matched yet are added to the same working list.
                soItemZhVOS = soItemService.list(new Q().eq("orderCode", orderCode).in("relationMpId", channelItemCodes));
                soItemVOS.addAll(soItemZhVOS);
            }
            // Each group keeps only its items without relationMpId, so the linked items added
            // above do not enter returnItemVOMap.
            Map<String, List<SoItemVO>> returnItemVOMaps = soItemVOS.stream().collect(Collectors.groupingBy(SoItemVO::getThirdMerchantProductCode));

            for (Map.Entry<String, List<SoItemVO>> entry : returnItemVOMaps.entrySet()) {
                String k = entry.getKey();
                List<SoItemVO> soItemVOList = entry.getValue();
                List<SoItemVO> newList = new ArrayList<>();
                for (SoItemVO soItem : soItemVOList) {
                    if (Objects.isNull(soItem.getRelationMpId())) {
                        newList.add(soItem);
                    }
                }
                returnItemVOMap.put(k, newList);
            }

            // Linked items are grouped by their Long relationMpId; each return row looks them up
            // with its code parsed as a Long.
            if (!channelItemCodes.isEmpty()) {
                List<SoItemVO> soItemVOList = new ArrayList<>();
                for (SoItemVO soItemVO : soItemVOS) {
                    if (!Objects.isNull(soItemVO.getRelationMpId())) {
                        soItemVOList.add(soItemVO);
                    }
                }
                if (!CollectionUtils.isEmpty(soItemVOList)) {
                    zhReturnItemVOMap = soItemVOList.stream().collect(Collectors.groupingBy(SoItemVO::getRelationMpId));
                }
            }
        }

        List<SoReturnItemDTO> soReturnItemDTOList = new ArrayList<>();
        /**
         * 第三方退单明细的唯一键：三方售后单号+sku
         * 避免第三方数据重复保存，唯一键防重
         */
        List<Pair<String,String>> existPreSoReturnItemKey = Lists.newArrayList();
        for (PreSoReturnItemPO preSoReturnItemVO : preSoReturnItemPOList) {
            // Quantity is taken as an int and then used as a BigDecimal factor in the proration
            // below.
            BigDecimal applyReturnNum = new BigDecimal(preSoReturnItemVO.getNum().intValue());
            List<SoItemVO> soItemVOList = Collections.emptyList();
            List<SoItemVO> zhSoItemVOList = Collections.emptyList();
            List<SoItemVO> dgzhItemVOList = Collections.emptyList();
            String channelItemCode = String.valueOf(preSoReturnItemVO.getNumIid());
            // Rows with no numIid produce no items.
            if(preSoReturnItemVO.getNumIid()==null){
                continue;
            }
            Pair<String,String> key = Pair.of(preSoReturnItemVO.getOutRefundId(),channelItemCode);
            if(existPreSoReturnItemKey.contains(key)){
                continue;
            }
            existPreSoReturnItemKey.add(key);

            // Lookup order: plain items by product code first, then linked items by relationMpId.
            // A non-numeric code throws NumberFormatException here when linked items exist, and
            // the flow fails with a SYSTEM error.
            soItemVOList = returnItemVOMap.getOrDefault(channelItemCode, Collections.emptyList());
            if (CollectionUtils.isEmpty(soItemVOList) && !zhReturnItemVOMap.isEmpty()) {
                zhSoItemVOList = zhReturnItemVOMap.getOrDefault(Long.valueOf(channelItemCode), Collections.emptyList());
                soItemVOList = zhSoItemVOList;
            }

            // Entries grouped by product code are then added to, or stand in for, the match.
            if (!returnItemMap.isEmpty()) {
                dgzhItemVOList = returnItemMap.getOrDefault(channelItemCode, Collections.emptyList());
                if (CollectionUtils.isEmpty(soItemVOList)) {
                    soItemVOList = dgzhItemVOList;
                } else {
                    soItemVOList.addAll(dgzhItemVOList);
                }
            }
            logger.info("获取到的商品信息为:{}", JsonUtils.objectToJsonString(soItemVOList));
            // One return item per matched order item, each prorated by the returned quantity.
            for (SoItemVO soItemVO : soItemVOList) {
                SoReturnItemDTO soReturnItemDTO = new SoReturnItemDTO();
                soReturnItemDTO.setOrderCode(soItemVO.getOrderCode());
                soReturnItemDTO.setMerchantId(soItemVO.getMerchantId());
                soReturnItemDTO.setMpId(soItemVO.getMpId());
                soReturnItemDTO.setProductPriceSale(soItemVO.getProductPriceSale());//销售单价
                // Multiplies by the returned quantity and divides by the set count when it is
                // positive, otherwise by the line quantity; the result has 2 decimals, HALF_UP.
                // For example, returning 1 from a line of 3 items worth 30.00 gives quantity 1.00
                // and amount 10.00.
                Function<BigDecimal, BigDecimal> percentage;
                if(soItemVO.getSetmealNum()!=null && soItemVO.getSetmealNum()>0){
                    percentage = v -> applyReturnNum.multiply(v).divide(new BigDecimal(soItemVO.getSetmealNum()), 2, RoundingMode.HALF_UP);
                }else{
                    percentage = v -> applyReturnNum.multiply(v).divide(soItemVO.getProductItemNum(), 2, RoundingMode.HALF_UP);
                }
                soReturnItemDTO.setProductItemNum(percentage.apply(soItemVO.getProductItemNum()));
                soReturnItemDTO.setReturnProductItemNum(percentage.apply(soItemVO.getProductItemNum()));
                // The total amount stays the full line amount; only the quantities and the apply
                // amount are prorated.
                soReturnItemDTO.setProductTotalAmount(soItemVO.getProductItemAmount());//总金额
                soReturnItemDTO.setApplyReturnAmount(percentage.apply(soItemVO.getProductItemAmount()));//申请退款金额
                soReturnItemDTO.setProductCname(soItemVO.getProductCname());//商品名称
                soReturnItemDTO.setSoItemId(soItemVO.getId());
                // Every item is stored with buy type Normal.
                soReturnItemDTO.setBuyType(BuyType.Normal.value());//购买类型
                soReturnItemDTO.setThirdMerchantProductCode(soItemVO.getThirdMerchantProductCode());
                soReturnItemDTO.setCompanyId(soItemVO.getCompanyId());
                soReturnItemDTO.setProductPicPath(soItemVO.getProductPicPath());
                soReturnItemDTO.setType(preSoReturnPO.getType());
                soReturnItemDTOList.add(soReturnItemDTO);
            }
        }
        return soReturnItemDTOList;
    }

    private List<SoReturnItemDTO> doNewPreSoReturnItem(List<PreSoReturnItemPO> preSoReturnItemPOList, SoVO soVO, PreSoReturnPO preSoReturnPO, PreSoPO preSoPO) {
        Integer isAllReturn = preSoReturnPO.getIsAllReturn();
        // The caller has already checked isAllReturn for null before unboxing. A full return
        // copies every item of the order unscaled and ignores the staged rows.
        if (isAllReturn == 1) {
            List<SoItemVO> soItemVOList = soItemService.list(new Q().eq("orderCode", soVO.getOrderCode()));
            return soItemVOList.stream().map(soItemVO -> getSoReturnItem(soItemVO, preSoReturnPO.getType())).collect(Collectors.toList());
        }
        // For partial returns, each staged return row points to a staged order item, whose
        // soItemIds JSON lists the real order items.
        List<Long> preSoItemIds = preSoReturnItemPOList.stream().map(PreSoReturnItemPO::getPreSoItemId).collect(Collectors.toList());


        List<PreSoItemPO> preSoItemPOS = preSoItemService.listPO(new Q().in("id", preSoItemIds));
        List<SoReturnItemDTO> soReturnItemDTOS = Lists.newArrayList();
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(preSoItemPOS)) {
            List<Long> soItemIdList = Lists.newArrayList();
            Map<Long, List<SoItemPO>> preSoItemMap = Maps.newHashMap();
            List<SoItemPO> soItemPOS = null;
            Map<Long, SoItemPO> soItemPOMap = null;
            for (PreSoItemPO preSoItemPO : preSoItemPOS) {
                //历史售后单soItemIds没数据
                if(StringUtils.isBlank(preSoItemPO.getSoItemIds())){
                    if(CollectionUtils.isEmpty(soItemPOS)){
                        // The order's items that are not deleted are loaded once per call and
                        // keyed by storeMpId, first wins. An unknown storeMpId makes the lookup
                        // below throw, which sends the caller to the fallback path.
                        soItemPOS = soItemService.listPO(new Q().eq("orderCode", soVO.getOrderCode()).eq("isDeleted", 0));
                        soItemPOMap = soItemPOS.stream().collect(Collectors.toMap(SoItemPO::getStoreMpId, Function.identity(),(v1,v2)->v1));
                    }
                    JSONObject matchInfoObj = JSON.parseObject(preSoPO.getMatchInfo());
                    JSONObject productItems = matchInfoObj.getJSONObject("productItems");
                    JSONObject channelItem = productItems.getJSONObject(preSoItemPO.getChannelItemCode());
                    if(channelItem!=null){
                        JSONObject mpCombineGroupMap = channelItem.getJSONObject("mpCombineGroupMap");
                        JSONObject soItemIdsJson = new JSONObject();
                        // 关联套装
                        if (mpCombineGroupMap != null){
                            for (Map.Entry<String, Object> entry : mpCombineGroupMap.entrySet()) {
                                soItemIdsJson.put(String.valueOf(soItemPOMap.get(Long.valueOf(entry.getKey())).getId()) , entry.getValue());
                            }
                        }else{
                            // 非关联套装
                            Long storeMpId = channelItem.getLong("storeMpId");
                            soItemIdsJson.put(String.valueOf(soItemPOMap.get(storeMpId).getId()) , 1);
                        }
                        preSoItemPO.setSoItemIds(soItemIdsJson.toJSONString());
                    }
                }

                // Keys are order item ids and values are quantities per returned unit, as in
                // {"501":2,"502":1}. Non-numeric keys and null values are skipped.
                JSONObject jsonMap = JSON.parseObject(preSoItemPO.getSoItemIds());
                List<SoItemPO> soItemPoList = Lists.newArrayList();
                if (Objects.nonNull(jsonMap)) {
                    for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                        String soItemId = entry.getKey();
                        if (StringUtils.isNotBlank(soItemId) && StringUtils.isNumeric(soItemId) && Objects.nonNull(entry.getValue())) {
                            SoItemPO soItemPO = new SoItemPO();
                            soItemPO.setId(Long.valueOf(soItemId));
                            BigDecimal num = new BigDecimal(entry.getValue().toString());
                            soItemPO.setProductItemNum(num);
                            soItemPoList.add(soItemPO);
                            soItemIdList.add(Long.valueOf(soItemId));
                        }
                    }
                }
                // The SoItemPO objects here carry only the id and the per-unit quantity. The real
                // rows are fetched in one query next.
                preSoItemMap.put(preSoItemPO.getId(), soItemPoList);
            }
            // The query is limited to this order, so ids that belong elsewhere find no row and are
            // skipped by the containsKey check below.
            List<SoItemVO> allSoItemVOs = soItemService.list(new Q().eq("orderCode", soVO.getOrderCode()).in("id", soItemIdList));
            Map<Long, SoItemVO> allSoItemMap = allSoItemVOs.stream().collect(Collectors.toMap(BaseVO::getId, Function.identity(),(v1,v2)->v1));
            for (PreSoReturnItemPO preSoReturnItemPO : preSoReturnItemPOList) {
                Long preSoItemId = preSoReturnItemPO.getPreSoItemId();
                // Returned quantity times per-unit quantity. Returning 3 sets that each hold 2 of
                // item 501 gives 6.
                BigDecimal applyReturnNum = new BigDecimal(preSoReturnItemPO.getNum().intValue());
                List<SoItemPO> soItemList = preSoItemMap.getOrDefault(preSoItemId, Collections.emptyList());
                soItemList.forEach(soItem -> {
                    if (allSoItemMap.containsKey(soItem.getId())) {
                        SoItemVO targetSoItem = allSoItemMap.getOrDefault(soItem.getId(), new SoItemVO());
                        SoReturnItemDTO soReturnItem = getSoReturnItem(targetSoItem, preSoReturnPO.getType());
                        BigDecimal num1 = applyReturnNum.multiply(soItem.getProductItemNum());
                        soReturnItem.setProductItemNum(num1);
                        soReturnItem.setReturnProductItemNum(num1);
                        Function<BigDecimal, BigDecimal> percentage;
                        // Same proration as the legacy path. For example, item 501 with quantity
                        // 4, amount 80.00 and set count 2: returning 1 set gives 1 × 80 / 2 =
                        // 40.00.
                        if(targetSoItem.getSetmealNum()!=null && targetSoItem.getSetmealNum()>0){
                            percentage = v -> applyReturnNum.multiply(v).divide(new BigDecimal(targetSoItem.getSetmealNum()), 2, RoundingMode.HALF_UP);
                        }else{
                            percentage = v -> applyReturnNum.multiply(v).divide(targetSoItem.getProductItemNum(), 2, RoundingMode.HALF_UP);
                        }
                        soReturnItem.setApplyReturnAmount(percentage.apply(targetSoItem.getProductItemAmount()));
                        soReturnItemDTOS.add(soReturnItem);
                    }
                });
            }
        }
        return soReturnItemDTOS;
    }

    /**
     * Copies one whole order line unscaled; partial callers then overwrite the quantities and the
     * apply amount.
     */
    private SoReturnItemDTO getSoReturnItem(SoItemVO soItemVO, Integer type) {
        SoReturnItemDTO soReturnItemDTO = new SoReturnItemDTO();
        soReturnItemDTO.setOrderCode(soItemVO.getOrderCode());
        soReturnItemDTO.setMerchantId(soItemVO.getMerchantId());
        soReturnItemDTO.setMpId(soItemVO.getMpId());
        soReturnItemDTO.setProductPriceSale(soItemVO.getProductPriceSale());//销售单价
        soReturnItemDTO.setProductItemNum(soItemVO.getProductItemNum());
        soReturnItemDTO.setReturnProductItemNum(soItemVO.getProductItemNum());
        soReturnItemDTO.setProductTotalAmount(soItemVO.getProductItemAmount());//总金额
        soReturnItemDTO.setApplyReturnAmount(soItemVO.getProductItemAmount());//总金额
        soReturnItemDTO.setProductCname(soItemVO.getProductCname());//商品名称
        soReturnItemDTO.setSoItemId(soItemVO.getId());
        soReturnItemDTO.setBuyType(BuyType.Normal.value());//购买类型
        soReturnItemDTO.setThirdMerchantProductCode(soItemVO.getThirdMerchantProductCode());
        soReturnItemDTO.setCompanyId(soItemVO.getCompanyId());
        soReturnItemDTO.setProductPicPath(soItemVO.getProductPicPath());
        soReturnItemDTO.setType(type);
        return soReturnItemDTO;
    }

    /**
     * Ties this handler to the INSERT_SO_RETURN node of the flow.
     */
    @Override
    public IFlowNode getNode() {
        return FlowNode.INSERT_SO_RETURN;
    }
}
