package com.calvatro.oms.backend.order.service.impl;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.event.SoReturnPassedEvent;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnPicDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnAttachmentDTO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnHandleHistoryService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnPicService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.TimeoutAlertTrackService;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.oms.backend.util.OmsBeanUtils;
import com.calvatro.project.message.Messages;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.spring.SpringApplicationContext;

import golog.annotation.LogOperation;
import golog.annotation.SessionContext;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoReturnItemService soReturnItemService;
    @Resource
    private SoReturnPicService soReturnPicService;
    @Resource
    private SoItemService soItemService;
    @Resource
    private TimeoutAlertTrackService timeoutAlertTrackService;
    @Resource
    private SoReturnHandleHistoryService soReturnHandleHistoryService;

    static final List<Integer> returnStatusList = Arrays.asList(
            ReturnConstant.RETURN_STATUS_AUDIT_REJECT,
            ReturnConstant.RETURN_STATUS_CLOSED,
            ReturnConstant.RETURN_STATUS_CHECK_REJECT);


    @Override
    public Boolean getIsCanReturnFreightFlag(SoReturnVO soReturnVO) {
        if (soReturnVO == null) {
            throw OdyExceptionFactory.businessException("080075");
        }
        // This local list shadows the static returnStatusList and holds the active or finished
        // statuses, not the rejected or closed ones.
        List<Integer> returnStatusList = new ArrayList<>();
        returnStatusList.add(ReturnConstant.RETURN_STATUS_TO_AUDIT);
        returnStatusList.add(ReturnConstant.RETURN_STATUS_AUDIT_PASS);
        returnStatusList.add(ReturnConstant.RETURN_STATUS_CHECK_PASS);
        returnStatusList.add(ReturnConstant.RETURN_STATUS_COMPLETED);
        // Freight may be refunded only once per order: any return of this order already carrying
        // isReturnFreight "1" in one of these statuses blocks another.
        Integer result = this.getMapper().count(new Q().eq("orderCode", soReturnVO.getOrderCode())
                .eq("isReturnFreight", "1")
                .in("returnStatus", returnStatusList));
        // A zero count means no such return exists, so freight may still be refunded.
        return 0 == result ? Boolean.TRUE : Boolean.FALSE;
    }

    private void saveReturnAttachmentMsg(List<SoReturnAttachmentDTO> returnAttachmentDTOList, Long returnId, String orderCode) throws Exception {
        List<SoReturnPicDTO> returnPicDTOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(returnAttachmentDTOList)) {
            for (SoReturnAttachmentDTO soReturnAttachmentDTO : returnAttachmentDTOList) {
                SoReturnPicDTO returnPicDTO = new SoReturnPicDTO();
                returnPicDTO.setReturnId(returnId);
                returnPicDTO.setPicUrl(soReturnAttachmentDTO.getPath());
                returnPicDTO.setType(ReturnConstant.SO_RETURN_PIC_3);
                returnPicDTO.setIsAvailable(1);
                returnPicDTO.setOrderCode(orderCode);
                returnPicDTOList.add(returnPicDTO);
            }
            soReturnPicService.batchAddWithTx(returnPicDTOList);
        }
    }

    @Override
    @SessionContext({"id(createUserid)", "username(createUsername)"})
    public void checkGoodsWithTx(SoReturnDTO dto) throws Exception {
        // Values read from the stored return overwrite what the caller sent, so the fields used
        // below for freight, channel and sync always come from the database.
        SoReturnPO po = getPOById(dto.getId());
        dto.setReturnCode(po.getReturnCode());
        dto.setOrderCode(po.getOrderCode());
        dto.setType(po.getType());
        dto.setIsReturnFreight(po.getIsReturnFreight());
        dto.setFreight(po.getFreight());
        dto.setSysSource(po.getSysSource());
        dto.setOutOrderCode(po.getOutOrderCode());
        dto.setOutReturnCode(po.getOutReturnCode());
        // A null inspectionResult throws on unboxing; any value other than 1 is treated as failed.
        if (1 == dto.getInspectionResult()) {// 检测结果（1:检测通过，0:检测不通过）
            checkGoodsPassed(dto);
        } else {
            checkGoodsNotPassed(dto);
        }
        // Runs after either branch so the timeout tracking sees the new status.
        timeoutAlertTrackService.trackSoReturnWithTx(dto.getId(), null, null);
    }

    private void checkGoodsPassed(SoReturnDTO dto) throws Exception {
        // The return is reloaded here so the copy below merges the dto's non-null fields onto
        // current stored values.
        SoReturnPO soReturn = getPOById(dto.getId());
        SoPO so = soMapper.get(new Q().eq("orderCode", soReturn.getOrderCode()));
        List<SoReturnItemPO> soReturnItems =
                soReturnItemService.listPO(new Q("id", "soItemId",
                        "orderCode", "returnId", "mpId",
                        "returnProductItemNum", "productTotalAmount",
                        "applyReturnAmount", "actualReturnAmount").
                        eq("returnId", soReturn.getId()));
        List<SoItemPO> soItems = soItemService.listPO(new Q("id", "orderCode",
                "mpId", "storeMpId", "storeId", "productItemNum", "unDoNum",
                "itemStatus", "productItemAmount").eq("orderCode", soReturn.getOrderCode()));
        //验证实退金额是否大于商品总金额
        BigDecimal productTotalAmount = BigDecimal.ZERO;
        for (SoReturnItemPO itemPO : soReturnItems) {
            productTotalAmount = productTotalAmount.add(itemPO.getProductTotalAmount());
        }
        BigDecimal actualReturnAmount = dto.getActualReturnAmount();
        BigDecimal freightVal = null;
        // Platforms listed in RETURN_NO_FEIGHT skip this cap entirely, so for them the actual
        // refund is never compared with the item total.
        if (!InitializedSoConstant.RETURN_NO_FEIGHT.contains(dto.getSysSource())) {
            if ("1".equals(dto.getIsReturnFreight())) {
                freightVal = so.getOrderDeliveryFee();
            }
            //这里应该是实退金额除去运费
            actualReturnAmount = actualReturnAmount.subtract(freightVal == null ? BigDecimal.ZERO : freightVal);
            // extInfo is parsed only when not blank; a missing packageMoney key counts as zero.
            // Malformed JSON throws from the parser and aborts the check.
            if (StrUtil.isNotBlank(so.getExtInfo())) {
                JSONObject extInfo = JSON.parseObject(so.getExtInfo());
                // 这里退款金额也需要减去包装费
                BigDecimal packageMoney = extInfo.getBigDecimal("packageMoney");
                actualReturnAmount = actualReturnAmount.subtract(packageMoney == null ? BigDecimal.ZERO : packageMoney);
            }
            // Equality is allowed; only an amount strictly above the item total is rejected, with
            // both values passed to the message.
            if (actualReturnAmount.compareTo(productTotalAmount) > 0) {
                throw OdyExceptionFactory.businessException("070017", actualReturnAmount, productTotalAmount);
            }
        }

        //修改状态
        dto.setReturnStatus(ReturnConstant.RETURN_STATUS_CHECK_PASS);
        //创建图片
        createReturnPic(dto);
        //修改PO
        BeanUtils.copyProperties(dto, soReturn, OmsBeanUtils.getNullFields(dto).toArray(new String[0]));

        //申请退货dto 用于实际逻辑计算
        AuditReturnApplyRequestDTO applyRequestDTO = new AuditReturnApplyRequestDTO();

        // An empty flag is not copied, leaving the apply DTO's own default for
        // calculateRefundAmount.
        if (StringUtils.isNotEmpty(soReturn.getIsReturnFreight())) {
            applyRequestDTO.setIsReturnFreight(soReturn.getIsReturnFreight());
        }
        if(dto.getOperationUser() != null){
            soReturn.setUpdateTime(new Date());
            soReturn.setUserName(dto.getOperationUser());
            soReturn.setAuditUserName(dto.getOperationUser());
        }
        // The full amount entered is passed on, not the freight- and package-reduced value used
        // only for the cap check.
        applyRequestDTO.setActualReturnAmount(dto.getActualReturnAmount());
        // Must run before updateWithTx so the refund figures it sets on soReturn are persisted.
        calculateRefundAmount(soReturn, so, soReturnItems, soItems, applyRequestDTO);
        updateWithTx(soReturn);

        //退货金额回传计算
        logger.warn("启动售后流程SoReturnPassedEvent-start：{}", "start");
        // Published after the update so listeners read the check-passed status.
        SpringApplicationContext.publishEvent(new SoReturnPassedEvent(dto, 1));
        logger.warn("启动售后流程SoReturnPassedEvent-end：{}", "end");

        // Prefers the freight computed by calculateRefundAmount and falls back to the stored
        // freight, then to zero, so the log message never formats null.
        BigDecimal freight = applyRequestDTO.getFreight() == null ? soReturn.getFreight() : applyRequestDTO.getFreight();
        if (freight == null) {
            freight = BigDecimal.ZERO;
        }
        // The return amount is assumed set by calculateRefundAmount; if it stays null, setScale
        // below throws.
        BigDecimal productReturnAmount = applyRequestDTO.getReturnAmount();
        BigDecimal compensatoryAmount = dto.getCompensatoryAmount();
        // Only a positive compensatory amount selects the three-amount message; null, zero or
        // negative use the two-amount one.
        if (compensatoryAmount != null && compensatoryAmount.compareTo(BigDecimal.ZERO) > 0) {
            LogHelper.logOperation(Messages.getMsg("soReturn.goods.passedWithCompensatory",
                    freight.setScale(2, BigDecimal.ROUND_DOWN), productReturnAmount.setScale(2,
                            BigDecimal.ROUND_DOWN), compensatoryAmount.setScale(2, BigDecimal.ROUND_DOWN)),
                    "SoReturn", dto.getReturnCode());
        } else {
            LogHelper.logOperation(Messages.getMsg("soReturn.goods.passedNoCompensatory",
                    freight.setScale(2, BigDecimal.ROUND_DOWN), productReturnAmount.setScale(2,
                            BigDecimal.ROUND_DOWN)), "SoReturn", dto.getReturnCode());
        }

        //添加售后处理历史
        addSoReturnHandleHistoryComplete(soReturn);

        //检查POP商家是否设置  通知POP修改退单状态
        checkGoodsStatusToPOP(soReturn);
        handleSoReturnOperationLog(soReturn, null, dto);
        // This map is filled but not passed on further in this method.
        Map<String, Object> map = new HashMap<>(5);
        List<SoReturnItemPO> soReturnItemPOs = soReturnItemMapper.list(new Q("returnId", "productPicPath").eq("returnId", soReturn.getId()));
        // Only the first return item's picture is used, and only when it has a path.
        if (CollectionUtils.isNotEmpty(soReturnItemPOs) && StringUtils.isNotEmpty(soReturnItemPOs.get(0).getProductPicPath())) {
            map.put("productPhoto", soReturnItemPOs.get(0).getProductPicPath());
        }
        map.put("returnId", soReturn.getId());

        //厂商同步售后状态
        sendMsgWithAftersaleStatusSyn(so, soReturn, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.checkGoodsPassed");
    }

    private void checkGoodsNotPassed(SoReturnDTO dto) throws Exception {
        // Returns from these two channels cannot be failed at inspection; the request is rejected
        // before any change is made.
        if(Objects.equals(dto.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210010) ||
                Objects.equals(dto.getSysSource(), InitializedSoConstant.CHANNEL_CODE_PDD_DF)){
            throw OdyExceptionFactory.businessException("232005");
        }
        dto.setReturnStatus(ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        if(dto.getOperationUser() != null){
            dto.setUpdateTime(new Date());
            dto.setUserName(dto.getOperationUser());
            dto.setAuditUserName(dto.getOperationUser());
        }
        // The dto itself is written, so only its non-null fields change besides the reject status
        // set above.
        updateWithTx(dto);
        createReturnPic(dto);
        LogHelper.logOperation(Messages.getMsg("soReturn.goods.notPassed"), "SoReturn", dto.getReturnCode());
        SoReturnPO soReturn = new SoReturnPO();
        // The PO is built from the dto rather than reloaded, so it holds only what the dto
        // carries, which checkGoodsNotPassed filled in from the stored return.
        BeanUtils.copyProperties(dto, soReturn, OmsBeanUtils.getNullFields(dto).toArray(new String[0]));

        //通知POP修改退单状态
        checkGoodsStatusToPOP(soReturn);

        handleSoReturnOperationLog(soReturn, null, dto);

        // 添加协商历史
        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO = new SoReturnHandleHistoryPO();
        // 获取登录人信息
        UserInfo userInfo = SessionHelper.getUser();
        // Without a session user the history entry still is written, just without user id and
        // picture.
        if (userInfo != null) {
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        insetPO.setRecordUserName(dto.getMerchantName());
        insetPO.setReturnCode(dto.getReturnCode());
        insetPO.setRecordDate(new Date());
        List<String> contentList = new ArrayList<>();
        contentList.add("商家拒绝退款");
        // A null audit reason is written literally as "null" in the history text.
        contentList.add("拒绝原因：" + dto.getAuditReason() + "。");
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
        // The order is looked up only after all writes, for the status sync.
        SoPO so = soMapper.get(new Q().eq("orderCode", soReturn.getOrderCode()));
        //厂商同步售后状态
        sendMsgWithAftersaleStatusSyn(so, soReturn, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.checkGoodsNotPassed");
    }

    /**
     * 创建退单图片
     *
     * @param dto
     * @throws Exception
     */
    private void createReturnPic(SoReturnDTO dto) throws Exception {
        if (CollectionUtils.isNotEmpty(dto.getReturnPicDTOList())) {
            for (SoReturnPicDTO soReturnPicDTO : dto.getReturnPicDTOList()) {
                soReturnPicDTO.setType(ReturnConstant.SO_RETURN_PIC_4);
            }
            soReturnPicService.batchAddWithTx(dto.getReturnPicDTOList());
        }
    }

    @Override
    @LogOperation("修改用户返仓物流信息")
    public void updateForLogWithTx(SoReturnDTO u) throws Exception {
        logger.info("修改用户返仓物流信息,请求参数：{}", JSON.toJSONString(u));
        // Marking goods as sent back moves the return to awaiting inspection in the same update.
        if (u.getSendBackStatus() != null && u.getSendBackStatus().equals(ReturnConstant.SEND_BACK_STATUS_1)) {
            u.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_CHECK);
        }
        updateWithTx(u);
        // Sync runs only when an id and a status are present; the return is reloaded after the
        // update so the sync sends the stored state.
        if (Objects.nonNull(u.getId()) && Objects.nonNull(u.getReturnStatus())){
            SoReturnPO soReturn = getPOById(u.getId());
            // The order is found by the caller's orderCode, not the one stored on the return.
            SoPO so = soMapper.get(new Q().eq("orderCode", u.getOrderCode()));
            //厂商同步售后状态
            sendMsgWithAftersaleStatusSyn(so, soReturn, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.updateForLogWithTx");
        }
    }

}
