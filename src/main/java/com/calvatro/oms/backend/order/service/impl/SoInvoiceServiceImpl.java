/*
 * Manages invoice records for orders. It creates plain and VAT invoice rows, decides whether an
 * order may be invoiced, works out which order lines can still be invoiced after returns, and
 * sends apply or hongChong requests through SoaSdk. isInvoice and invoiceWithTx share one item
 * pipeline: getSupportedInvoiceItems loads the lines flagged for invoicing,
 * getAvailableInvoiceItems subtracts the returned quantities and amounts summed by
 * sumReturnItemsByItemId, and caclInvoiceAmount totals what is left. After invoicing, afterInvoice
 * turns each stored PDF URL into one stacked JPG, uploads it and saves the image URLs.
 * completeInvoice then pushes the result either to a channel client or to a decoupled message
 * topic.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.base.Joiner;
import com.google.common.collect.Maps;
import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;
import com.calvatro.architecture.odfs.upload.client.domain.UploadResult;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.constants.Constant;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.InvoiceModeEnum;
import com.calvatro.oms.backend.order.enums.InvoiceSyncStatusEnum;
import com.calvatro.oms.backend.order.enums.InvoiceTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoInvoiceConfigMapper;
import com.calvatro.oms.backend.order.mapper.SoInvoiceMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceDTO;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceItemDTO;
import com.calvatro.oms.backend.order.model.dto.jzt.JZTInvoiceDTO;
import com.calvatro.oms.backend.order.model.po.SoInvoiceConfigPO;
import com.calvatro.oms.backend.order.model.po.SoInvoiceItemPO;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderInvoicePO;
import com.calvatro.oms.backend.order.model.po.pop.PddOrderInvoicePO;
import com.calvatro.oms.backend.order.model.vo.IfInvoiceVO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceItemVO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoInvoiceItemService;
import com.calvatro.oms.backend.order.service.SoInvoiceService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.TimeoutAlertTrackService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.util.OmsOrderHelper;
import com.calvatro.oms.backend.util.DateUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.OmsBeanUtils;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.util.MailSender;
import com.calvatro.soa.CommonInputDTO;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.value.ValueUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.finance.request.InvoiceInvoiceApplyRequest;
import ody.soa.merchant.request.ChannelQueryChannelRequest;
import ody.soa.merchant.response.ChannelQueryChannelResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.icepdf.core.pobjects.Document;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoInvoiceServiceImpl extends OdyEntityService<SoInvoicePO, SoInvoiceVO, PageQueryArgs, QueryArgs, SoInvoiceMapper> implements SoInvoiceService {

    private static final Logger logger = LogUtils.getLogger(SoInvoiceServiceImpl.class);
    /**
     * Invoice table mapper. getMapper returns it, so base-class CRUD and the local queries in this
     * class use the same instance.
     */
    @Resource
    private SoInvoiceMapper mapper;
    @Resource
    private SoInvoiceItemService soInvoiceItemService;
    @Resource
    private SoReturnItemService soReturnItemService;
    @Resource
    private SoReturnService soReturnService;
    @Resource
    private SoInvoiceConfigMapper soInvoiceConfigMapper;
    @Resource
    private SoService soService;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoReturnMapper soReturnMapper;
    @Resource
    private SoReturnItemMapper soReturnItemMapper;
    @Resource
    private TimeoutAlertTrackService timeoutAlertTrackService;
    /**
     * Concrete client injected by class. completeInvoice uses it to push invoice URLs and details
     * to third-party channels.
     */
    @Autowired
    private PopClientServiceImpl popClientService;
    @Resource
    private SoMapper soMapper;
    /**
     * Publishes invoice-sync work for orders that are not from the third-party channel set in
     * completeInvoice.
     */
    @Resource
    OmsDecouplingService omsDecouplingService;


    @Override
    public SoInvoiceMapper getMapper() {
        return mapper;
    }

    /**
     * Hook that runs after a base-class insert. super runs first, then the invoice's order code,
     * id and status are registered with the timeout alert tracker using the current time.
     */
    @Override
    protected void afterAdd(SoInvoicePO po, IEntity entity) throws Exception {
        super.afterAdd(po, entity);
        //发票追踪
        timeoutAlertTrackService.trackSoInvoice(po.getOrderCode(), po.getId(), po.getInvoiceStatus(),new Date());
    }

    /**
     * Same tracking as afterAdd, run after a base-class update so the tracker sees the new invoice
     * status.
     */
    @Override
    protected void afterUpdate(SoInvoicePO po, IEntity entity) throws Exception {
        super.afterUpdate(po, entity);
        //发票追踪
        timeoutAlertTrackService.trackSoInvoice(po.getOrderCode(), po.getId(), po.getInvoiceStatus(),new Date());
    }


    /**
     * Protected accessors let subclasses supply other item and return services to listWithItem and
     * getReturnAmountWithoutFreight.
     */
    protected SoInvoiceItemService getSoInvoiceItemService() {
        return this.soInvoiceItemService;
    }

    protected SoReturnService getSoReturnService() {
        return this.soReturnService;
    }

    /**
     * Loads invoices matching args and attaches each one's item rows, with one item query per
     * invoice. It then adds a dictionary label for a non-null third-party invoice type and masks
     * the title so only its first character stays readable.
     */
    @Override
    public List<SoInvoiceVO> listWithItem(QueryArgs args) {
        List<SoInvoiceVO> invoiceVOList = list(args);
        for (SoInvoiceVO invoiceVO : invoiceVOList) {
            List<SoInvoiceItemVO> invoiceItemVOList = getSoInvoiceItemService().list(new Q<SoInvoiceItemVO>().selectAll().eq("soInvoiceId", invoiceVO.getId()));
            invoiceVO.setSoInvoiceItemVOList(invoiceItemVOList);
        }
        for (SoInvoiceVO soInvoiceVO : invoiceVOList) {
            if (soInvoiceVO.getThirdInvoiceType() != null) {
                soInvoiceVO.setThirdInvoiceTypeStr(OrderDictUtils.getCodeName("THIRD_INVOICE_TYPE", soInvoiceVO.getThirdInvoiceType()));
            }
            if (StringUtils.isNotBlank(soInvoiceVO.getInvoiceTitleContent())) {
                // Example: the title ABCD becomes A***. A one-character title is left as it is,
                // because the loop starts at index 1 and adds no asterisks.
                StringBuilder masked = new StringBuilder();
                masked.append(soInvoiceVO.getInvoiceTitleContent().charAt(0));
                for (int i = 1; i < soInvoiceVO.getInvoiceTitleContent().length(); i++) {
                    masked.append('*');
                }
                soInvoiceVO.setInvoiceTitleContent(masked.toString());
            }
        }
        return invoiceVOList;
    }

    /**
     * Returns the invoice rows with titles unmasked, unlike listWithItem.
     */
    @Override
    public List<SoInvoiceVO> invoiceTitle(QueryArgs args) {
        return this.list(args);
    }

    /**
     * Builds a plain-type invoice in waiting status and not yet invoiced, with audit status 1.
     * thirdInvoiceType defaults to 1 when absent. The row takes the order's receiver address, is
     * inserted, and then its item rows are inserted under the new id. Any failure inside the try
     * is logged and rethrown as FlowException 070203, including a missing order, which first
     * raises business code 080024.
     */
    @Override
    public void createSoAndPlainInvoiceWithTx(CommonInputDTO<SoInvoiceDTO> inputDTO) throws Exception {
        SoInvoiceDTO soInvoiceInputDTO = inputDTO.getData();
        SoInvoicePO record = new SoInvoicePO();
        record.setOrderCode(soInvoiceInputDTO.getOrderCode());
        record.setInvoiceValue(soInvoiceInputDTO.getInvoiceValue());
        record.setIsInvoice(0);
        record.setInvoiceStatus(SoConstant.INVOICE_STATUS_WAITING);
        record.setInvoiceMode(soInvoiceInputDTO.getInvoiceMode());
        record.setExtraCode(soInvoiceInputDTO.getExtraCode());
        if(soInvoiceInputDTO.getThirdInvoiceType() != null){
            record.setThirdInvoiceType(soInvoiceInputDTO.getThirdInvoiceType());
        }else {
            record.setThirdInvoiceType(1);
        }
        record.setUserId(soInvoiceInputDTO.getUserId());
        record.setInvoiceTitleType(soInvoiceInputDTO.getInvoiceTitleType());
        record.setInvoiceTitleContent(soInvoiceInputDTO.getInvoiceTitleContent());
        record.setIsNeedDetails(soInvoiceInputDTO.getIsNeedDetails());
        record.setInvoiceContentId(soInvoiceInputDTO.getInvoiceContentId());
        record.setInvoiceContent(soInvoiceInputDTO.getInvoiceContent());
        record.setInvoiceType(InvoiceTypeEnum.NORMAL.getCode());
        record.setGoodReceiverMobile(soInvoiceInputDTO.getGoodReceiverMobile());
        record.setGoodReceiverMail(soInvoiceInputDTO.getGoodReceiverMail());
        record.setIsDefauiltInvoiceInformation(1);
        record.setAuditStatus(1);

        //添加发票基本信息
        record.setVersionNo(0);
        record.setCreateUserid(inputDTO.getUserid());
        record.setCreateUsername(inputDTO.getUserName());
        record.setCompanyId(inputDTO.getCompanyId());
        record.setPdfUrl(soInvoiceInputDTO.getPdfUrl());
        record.setInvoiceCode(soInvoiceInputDTO.getInvoiceCode());
        record.setBankDeposit(soInvoiceInputDTO.getBankDeposit());
        record.setBankAccount(soInvoiceInputDTO.getBankAccount());
        record.setRegisterAddress(soInvoiceInputDTO.getRegisterAddress());
        record.setRegisterPhone(soInvoiceInputDTO.getRegisterPhone());
        // A SEQUtil id becomes extraCode only when the caller supplied none. If generation fails,
        // the error is logged and the row is saved with the blank extraCode.
        if (StringUtil.isBlank(record.getExtraCode())) {
            try {
                record.setExtraCode(String.valueOf(SEQUtil.getUUID()));
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                LogUtils.getLogger(getClass()).error("生成extraCode失败");
            }
        }
        record.setTaxpayerIdentificationCode(soInvoiceInputDTO.getTaxpayerIdentificationCode());
        //电子发票
        if (InvoiceModeEnum.ELECTRONIC.getCode().equals(record.getInvoiceMode())) {
            record.setSyncFlag(InvoiceSyncStatusEnum.SYNC_WAIT.getValue());
        } else {
            record.setSyncFlag(InvoiceSyncStatusEnum.UNWANTED.getValue());
        }
        try{
            SoPO goodReceiveInfo = soService.getPO(new Q().selectAll().eq("orderCode", soInvoiceInputDTO.getOrderCode()));
            if (goodReceiveInfo == null) {
                throw OdyExceptionFactory.businessException("080024");
            }
            // 并且自动完善邮箱
            record.setGoodReceiverMail(soInvoiceInputDTO.getGoodReceiverMail());
            record.setGoodReceiverAddress(goodReceiveInfo.getGoodReceiverAddress());
            record.setGoodReceiverPostcode(goodReceiveInfo.getGoodReceiverPostcode());
            record.setGoodReceiverName(goodReceiveInfo.getGoodReceiverName());
            record.setGoodReceiverMobile(goodReceiveInfo.getGoodReceiverMobile());
            record.setGoodReceiverCountry(goodReceiveInfo.getGoodReceiverCountry());
            record.setGoodReceiverProvince(goodReceiveInfo.getGoodReceiverProvince());
            record.setGoodReceiverCity(goodReceiveInfo.getGoodReceiverCity());
            record.setGoodReceiverArea(goodReceiveInfo.getGoodReceiverArea());

            logger.info("SoInvoiceServiceImpl.createSoAndPlainInvoiceWithTx: record:"+JSON.toJSONString(record));
            // The generated id is written back to the DTO because saveSoInvoiceItem reads it as
            // each item's soInvoiceId. The insert must therefore come before the item save.
            Long invoiceId = this.addWithTx(record);
            soInvoiceInputDTO.setId(invoiceId);
            if(CollectionUtils.isNotEmpty(soInvoiceInputDTO.getSoInvoiceItemDTOList())){
                this.saveSoInvoiceItem(soInvoiceInputDTO);
            }

            timeoutAlertTrackService.trackSoInvoice(record.getOrderCode(),record.getId(),record.getInvoiceStatus(),new Date());
        } catch (Exception e){
            logger.error("同步创建订单与普通发票的关联关系时出错：", e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070203");
        }
    }

    /**
     * Inserts a VAT (ADDED) invoice with audit status 0, invoice status 1 and no sync needed.
     * There is no order lookup, no receiver address and no item rows. An insert failure is logged
     * and rethrown as FlowException 070205. A failure to generate extraCode is only logged.
     */
    @Override
    public void createVATInvoiceAndSoWithTx(CommonInputDTO<SoInvoiceDTO> inputDTO) throws Exception {
        SoInvoiceDTO soInvoiceInputDTO = inputDTO.getData();
        SoInvoicePO record = new SoInvoicePO();
        //增值发票 新增状态改为待审核
        record.setAuditStatus(0);

        record.setUserId(soInvoiceInputDTO.getUserId());
        record.setOrderCode(soInvoiceInputDTO.getOrderCode());
        record.setInvoiceValue(soInvoiceInputDTO.getInvoiceValue());
        record.setIsInvoice(0);
        record.setInvoiceStatus(1);
        record.setInvoiceType(InvoiceTypeEnum.ADDED.getCode());
        record.setCompanyId(inputDTO.getCompanyId());
        record.setInvoiceMode(soInvoiceInputDTO.getInvoiceMode());
        record.setSyncFlag(InvoiceSyncStatusEnum.UNWANTED.getValue());
        if (soInvoiceInputDTO.getThirdInvoiceType() != null) {
            record.setThirdInvoiceType(soInvoiceInputDTO.getThirdInvoiceType());
        }
        // record is newly created, so extraCode, mobile, mail, licence path and taxpayer code are
        // all empty here. Each of these checks therefore takes the generated value or the DTO
        // value.
        if (StringUtil.isBlank(record.getExtraCode())) {
            try {
                record.setExtraCode(String.valueOf(SEQUtil.getUUID()));
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                LogUtils.getLogger(getClass()).error("生成extraCode失败");
            }
        }
        if(org.apache.commons.lang.StringUtils.isEmpty(record.getGoodReceiverMobile())){
            record.setGoodReceiverMobile(soInvoiceInputDTO.getGoodReceiverMobile());
        }
        if(org.apache.commons.lang.StringUtils.isEmpty(record.getGoodReceiverMail())){
            record.setGoodReceiverMail(soInvoiceInputDTO.getGoodReceiverMail());
        }
        if(org.apache.commons.lang.StringUtils.isEmpty(record.getBankAcctOpenLicensePath())){
            record.setBankAcctOpenLicensePath(soInvoiceInputDTO.getBankAcctOpenLicensePath());
        }
        if (org.apache.commons.lang.StringUtils.isBlank(record.getTaxpayerIdentificationCode())) {
            record.setTaxpayerIdentificationCode(soInvoiceInputDTO.getTaxpayerIdentificationCode());
        }
        try{
            record.setIsSendMail(0);
            logger.info("SoInvoiceServiceImpl.createVATInvoiceAndSoWithTx:record: "+JSON.toJSONString(record));
            this.addWithTx(record);
        }catch (Exception e){
            LogUtils.getLogger(getClass()).error("创建订单与增值发票的关联关系时出错："+e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070205");
        }
    }

    /**
     * Copies each item DTO into a PO and links it to the invoice id already stored on the DTO and
     * to the DTO's user, then inserts them all in one batch. The caller must make sure the item
     * list is non-empty; createSoAndPlainInvoiceWithTx checks this first.
     */
    private void saveSoInvoiceItem(SoInvoiceDTO soInvoiceInputDTO) throws Exception {
        List<SoInvoiceItemPO> pos = new ArrayList<>();
        for(SoInvoiceItemDTO dto : soInvoiceInputDTO.getSoInvoiceItemDTOList()){
            SoInvoiceItemPO po = new SoInvoiceItemPO();
            BeanUtils.copyProperties(dto, po);
            po.setSoInvoiceId(soInvoiceInputDTO.getId());
            po.setUserId(soInvoiceInputDTO.getUserId());
            pos.add(po);
        }
        soInvoiceItemService.batchAddWithTx(pos);
    }

    /**
     * Convenience overload that loads everything itself and runs in non-apply mode. The receipt
     * date, any earlier invoice and the allowed-hours window are all checked.
     */
    @Override
    public IfInvoiceVO isInvoice(String orderCode) {
        return this.isInvoice(orderCode, null, null, null, false);
    }

    /**
     * Runs the eligibility checks in a fixed order and returns the first failure as an
     * IfInvoiceVO. Passing null for so, soInvoicePO or matchedInvoiceConfig makes the method load
     * them. applyMode skips the signed-receipt check, the already-invoiced check and the too-early
     * check, but the forbidden-days limit still applies.
     */
    @Override
    public IfInvoiceVO isInvoice(String orderCode, SoPO so, SoInvoicePO soInvoicePO, SoInvoiceConfigPO matchedInvoiceConfig, boolean applyMode) {
        if (so == null) {
            // Only the columns the checks read are selected. A so passed in by the caller should
            // carry orderAmount, sysSource, merchantId, isLeaf, orderStatus and orderReceiveDate.
            so = soService.getPO(new Q<SoPO>("orderAmount",
                    "orderCode", "orderReceiveDate",
                    "sysSource", "merchantId",
                    "isLeaf", "orderStatus")
                    .eq("orderCode", orderCode));
        }
        if (so == null){
            return new IfInvoiceVO(orderCode, false, "找不到该订单");
        }
        if (OrderStatus.CLOSED.code.equals(so.getOrderStatus())){
            return new IfInvoiceVO(orderCode, false, "订单已取消不允许开票", true);
        }
        if (Objects.equals(SoConstant.SO_IS_LEAF_2, so.getIsLeaf())) {
            return new IfInvoiceVO(orderCode, false, "父订单不允许开票");
        }
        // A missing channel, merchant or amount stops the check before the config lookup, so that
        // response carries no config.
        if (so.getSysSource() == null || so.getMerchantId() == null
                || so.getOrderAmount() == null){
            return new IfInvoiceVO(orderCode, false, "参数不全");
        }
        //查询开票配置
        if (matchedInvoiceConfig == null){
            matchedInvoiceConfig = getMatchedInvoiceConfig(so);
        }
        // The config is looked up before this check so the unsigned response can still return it
        // to the caller.
        if (!applyMode && so.getOrderReceiveDate() == null){
            return new IfInvoiceVO(so.getOrderCode(), false, "当前订单还未签收", matchedInvoiceConfig);
        }
        //订单金额等于0不允许开票
        if (so.getOrderAmount().compareTo(BigDecimal.ZERO) == 0){
            return new IfInvoiceVO(orderCode, false, "0元订单不可以申请开票",matchedInvoiceConfig, true);
        }
        //是否开过
        if (soInvoicePO == null){
            soInvoicePO = mapper.get(new Q<>("isInvoice",
                    "invoiceStatus")
                    .eq("orderCode", orderCode));
        }
        // An earlier invoice blocks a new application unless its status is failed or waiting. The
        // response still reports that invoice's isInvoice flag.
        if (!applyMode
                && soInvoicePO != null
                && !SoConstant.INVOICE_STATUS_FAILED.equals(soInvoicePO.getInvoiceStatus())
                && !SoConstant.INVOICE_STATUS_WAITING.equals(soInvoicePO.getInvoiceStatus())) {
            IfInvoiceVO ifInvoiceVO = new IfInvoiceVO(orderCode, false, "您已申请开过发票", matchedInvoiceConfig);
            ifInvoiceVO.setIsInvoice(soInvoicePO.getIsInvoice());
            return ifInvoiceVO;
        }
        //该订单支持开票的订单商品
        List<SoItemPO> supportedInvoiceItems = getSupportedInvoiceItems(orderCode);
        //可开票的订单商品
        List<SoInvoiceItemPO> availableInvoiceItems = getAvailableInvoiceItems(orderCode, supportedInvoiceItems);
        // An empty list means every line that supports invoicing has been fully returned, or that
        // no line is flagged for invoicing with a positive amount.
        if (availableInvoiceItems.isEmpty()) {
            return new IfInvoiceVO(orderCode, false, "当前订单不能开票，可开票商品已经全部售后完毕", true);
        }
        // With no matching config there is no time window to enforce, so the order is allowed.
        if (matchedInvoiceConfig == null){
            return new IfInvoiceVO(orderCode, true, "该订单允许开票");
        }
        String allowHours = matchedInvoiceConfig.getAllowHours();
        String forbiddenDays = matchedInvoiceConfig.getForbiddenDays();
        Date orderReceiveDate = so.getOrderReceiveDate();
        Date now = new Date();
        // In apply mode an unsigned order uses now as its receipt time, so sectionTime is zero. It
        // passes the forbidden check unless forbiddenDays is 0.
        if (orderReceiveDate == null) {
            orderReceiveDate = now;
        }
        Long sectionTime = now.getTime() - orderReceiveDate.getTime();
        // allowHours may be fractional: hours times 60 is cut to whole minutes by longValue and
        // then scaled to the unit of sectionTime. Example: 1.5 gives 90 minutes, while 0.01 gives
        // 0.6, which is cut to 0. allowHours must be a numeric string.
        Long allowTime = new BigDecimal(allowHours).multiply(new BigDecimal(60)).
                longValue() * 60 * Constant.LONG_1000;
        // forbiddenDays must be an integer string for Long.valueOf. Example: 7 gives 604,800,000
        // ms. The arithmetic is done in long because the left operand is a Long.
        Long forbiddenTime = Long.valueOf(forbiddenDays) * 24 * 60 * 60 * 1000;
        // && binds tighter than ||, so this reads as (too early and not applyMode) or too late.
        // Example: with allowHours 24 and forbiddenDays 30, an order signed 2 hours ago is too
        // early in normal mode, and one signed 31 days ago is too late in either mode.
        if (sectionTime < allowTime && !applyMode || sectionTime >= forbiddenTime) {
            // When sectionTime is below allowTime this message is chosen even if the forbidden
            // limit was also reached. Only the too-late response carries the trailing true flag.
            if (sectionTime < allowTime) {
                return new IfInvoiceVO(orderCode, false, "该订单不允许开票，还未达到允许开票时间", allowHours, forbiddenDays);
            }
            return new IfInvoiceVO(orderCode, false, "该订单不允许开票，已超过可开票时间", allowHours, forbiddenDays, true);
        }
        return new IfInvoiceVO(orderCode, true, "该订单允许开票", allowHours, forbiddenDays);
    }

    /**
     * Returns the first enabled config of the order's merchant whose appChannels match the order's
     * sysSource according to OmsOrderHelper.matchAnyChannels. Returns null when none matches. If
     * several match, list order decides.
     */
    private SoInvoiceConfigPO getMatchedInvoiceConfig(SoPO so) {
        List<SoInvoiceConfigPO> configList = soInvoiceConfigMapper.list(new Q<SoInvoiceConfigPO>("appChannels", "allowHours", "forbiddenDays")
                .eq("isDisable", 0)
                .eq("merchantId", so.getMerchantId()));
        for (SoInvoiceConfigPO po : configList) {
            String appChannels = po.getAppChannels();
            if (OmsOrderHelper.matchAnyChannels(so.getSysSource(), appChannels)) {
                return po;
            }
        }
        return null;
    }

    /**
     * Loads the whole order row by orderCode and passes it on to the two-argument overload.
     */
    @Override
    public void invoiceWithTx(SoInvoicePO invoice) throws Exception {
        SoPO so = soService.getPO(new Q<SoPO>().eq("orderCode", invoice.getOrderCode()));
        invoiceWithTx(invoice,so);
    }

    /**
     * Chooses between inserting, updating and applying, hongChong, or recording a failure. The
     * invoiceable lines and the total are always recomputed. A positive total with at least one
     * line either inserts a waiting row, with no SOA call, or calls the invoicing service and then
     * updates the row. Otherwise an existing row that is already invoiced goes to
     * hongChongInvoice, and any other row is saved as failed.
     */
    @Override
    public void invoiceWithTx(SoInvoicePO invoice, SoPO so) throws Exception {

        logger.debug("准备发起开票申请,入参:{}",JsonUtils.objectToJsonString(invoice));
        // Starts as true so that an id given by the caller is treated as an existing row without
        // reloading it.
        boolean isUpdate = true;
        if (invoice.getId() == null) {
            SoInvoicePO invoicePo = mapper.get(new Q<SoInvoicePO>("id",
                    "invoiceValue",
                    "isInvoice",
                    "invoiceCode",
                    "invoiceNum",
                    "serialno")
                    .eq("orderCode", invoice.getOrderCode()));
            if (invoicePo == null) {
                isUpdate = false;
            } else {
                // Fields that are already non-null on invoice are passed as the ignore list. The
                // stored row therefore fills only what the caller left empty, including the id.
                BeanUtils.copyProperties(invoicePo, invoice, OmsBeanUtils.getNonNullFields(invoice).toArray(new String[0]));
            }
        }
        //是否需要红冲
        boolean reopen = false;
        // Reopen applies only to existing rows already marked as invoiced. It makes the apply
        // request carry the earlier codes. If nothing is invoiceable any more, it sends the row to
        // hongChongInvoice instead of marking it failed.
        if (isUpdate && SoConstant.IS_INVOICE_YES.equals(invoice.getIsInvoice())) {
            reopen = true;
        }
        //获取可开票的订单商品
        List<SoInvoiceItemPO> availableInvoiceItems = getAvailableInvoiceItems(invoice.getOrderCode(), getSupportedInvoiceItems(invoice.getOrderCode()));
        // 汇总订单商品可开票金额
        BigDecimal invoiceAmount = caclInvoiceAmount(availableInvoiceItems);
        // 可开票子单金额为0，或者无可开票商品，则直接处理为开票失败
        boolean isZeroInvoiceAmount = invoiceAmount.compareTo(BigDecimal.ZERO) <= 0;
        boolean noAvailableInvoiceItems = CollectionUtils.isEmpty(availableInvoiceItems);

        // The recomputed total replaces any value from the caller on both the insert path and the
        // update path.
        invoice.setInvoiceValue(invoiceAmount);
        //包装待开票信息
        if (!isUpdate) {
            wrapSoInvoiceBySo(invoice, so);
        }
        if (!isZeroInvoiceAmount && !noAvailableInvoiceItems) {
            //申请开票
            if (!isUpdate) {
                // A new row is stored in waiting status together with its lines. No SOA call is
                // made on this path.
                this.insertInvoice(invoice, availableInvoiceItems);
            } else {
                List<InvoiceInvoiceApplyRequest.InvoiceItemDTO> soaItemList = buildInvoiceItemDtoList(availableInvoiceItems);

                InvoiceInvoiceApplyRequest invoiceDTO = buildInvoiceDto(so, invoice, invoiceAmount, soaItemList, reopen);
                logger.debug("发起开票申请,入参:{}", JsonUtils.objectToJsonString(invoiceDTO));
                try {
                    // The SOA call happens before the local update, so a rejected call leaves the
                    // stored row unchanged. One specific error message maps to 070257; any other
                    // response error maps to 080089.
                    SoaSdk.invoke(new InvoiceInvoiceApplyRequest().copyFrom(invoiceDTO));
                } catch (SoaSdkException.SoaSdkResponseException e) {
                    logger.error("申请开票发送SOA请求出现异常:", e);
                    if ("businessmen.do.not.currently.have.basic.invoicing.information.configured".equals(e.getMessage())) {
                        throw OdyExceptionFactory.businessException("070257");
                    }
                    throw OdyExceptionFactory.businessException("080089");
                }
                // 发票记录和商品记录更新
                updateInvoice(invoice, availableInvoiceItems, reopen);
            }
        } else {
            // 不可开票
            if (reopen) {
                //红冲
                hongChongInvoice(invoice,so);
            } else {
                invoice.setInvoiceStatus(SoConstant.INVOICE_STATUS_FAILED);
                invoice.setInvoiceFailedReason(isZeroInvoiceAmount ? "Invoice amount is zero" : "No product invoicing");
                if (isUpdate) {
                    // An existing row updates only its status and reason. A new row is inserted in
                    // full with the failed status.
                    this.updateFieldsByIdWithTx(invoice, "invoiceStatus", "invoiceFailedReason");
                } else {
                    this.addWithTx(invoice);
                }
            }
        }
    }

    /**
     * Maps each invoice line to an SOA item DTO with item type 0. The unit price with tax is first
     * set from priceWithTax and then overwritten with amount divided by quantity, to 6 places
     * HALF_UP. Example: 10.00 over 3 units gives 3.333333.
     */
    private List<InvoiceInvoiceApplyRequest.InvoiceItemDTO> buildInvoiceItemDtoList(List<SoInvoiceItemPO> availableInvoiceItems) {
        // 发票记录商品信息处理
        List<InvoiceInvoiceApplyRequest.InvoiceItemDTO> soaItemList = new ArrayList<>();
        for (SoInvoiceItemPO item : availableInvoiceItems) {
            InvoiceInvoiceApplyRequest.InvoiceItemDTO invoiceItemDTO = new InvoiceInvoiceApplyRequest.InvoiceItemDTO();
            invoiceItemDTO.setItemName(item.getProductCname());
            invoiceItemDTO.setItemCount(item.getItemQuantity());
            invoiceItemDTO.setItemMpCode(item.getProductCode());
            invoiceItemDTO.setItemUnit(item.getProductUnit());
            invoiceItemDTO.setUserId(item.getUserId());
            invoiceItemDTO.setItemTaxRate(item.getTaxRate());
            invoiceItemDTO.setItemThirdMpCode(item.getThirdMerchantProductCode());

            invoiceItemDTO.setItemWithTaxUnitAmount(item.getPriceWithTax());
            // 含税单价 = 含税金额 / 商品数量
            BigDecimal price = item.getProductAmountWithtax().divide(item.getItemQuantity(), 6, RoundingMode.HALF_UP);
            invoiceItemDTO.setItemWithTaxUnitAmount(price);
            invoiceItemDTO.setItemWithTaxAmount(item.getProductAmountWithtax());
            invoiceItemDTO.setItemType(0);//折扣行标志
            invoiceItemDTO.setTaxGroupCode(item.getTaxGroupCode());
            soaItemList.add(invoiceItemDTO);
        }
        return soaItemList;
    }

    /**
     * Starts from a property copy of the order, then sets the buyer, amount, type and bank fields
     * from the invoice. The buyer name falls back to unitName when the title is empty. Billing
     * type is 2 when reopening and 0 otherwise. Reopening also carries the earlier invoice code,
     * serial number and invoice number.
     */
    private InvoiceInvoiceApplyRequest buildInvoiceDto(SoPO so, SoInvoicePO invoice, BigDecimal invoiceAmount, List<InvoiceInvoiceApplyRequest.InvoiceItemDTO> soaItemList, boolean reopen) {
        InvoiceInvoiceApplyRequest invoiceDTO = new InvoiceInvoiceApplyRequest();
        BeanUtils.copyProperties(so, invoiceDTO);
        Integer invoiceTitleType = invoice.getInvoiceTitleType();
        invoiceDTO.setBuyerTaxpayerIdentificationCode(invoice.getTaxpayerIdentificationCode());
        invoiceDTO.setBuyerName(invoice.getInvoiceTitleContent());
        if (org.apache.commons.lang.StringUtils.isEmpty(invoiceDTO.getBuyerName())) {
            invoiceDTO.setBuyerName(invoice.getUnitName());
        }
        invoiceDTO.setBuyerType(invoiceTitleType);
        Integer invoiceBillingType = reopen ? 2 : 0;
        if (reopen) {
            invoiceDTO.setInvoiceCode(invoice.getInvoiceCode());
            invoiceDTO.setProInvoiceTradeNo(invoice.getSerialno());
            invoiceDTO.setProInvoiceCode(invoice.getInvoiceCode());
            invoiceDTO.setProInvoiceNo(invoice.getInvoiceNum());
        }
        invoiceDTO.setInvoiceWithtaxAmount(invoiceAmount);
        invoiceDTO.setInvoiceBillingType(invoiceBillingType);
        invoiceDTO.setInvoiceType(invoice.getInvoiceType());
        invoiceDTO.setInvoiceFileType(invoice.getInvoiceMode());
        invoiceDTO.setBuyerMobile(invoice.getGoodReceiverMobile());
        invoiceDTO.setBuyerEmail(invoice.getGoodReceiverMail());
        invoiceDTO.setUserId(so.getUserId());
        invoiceDTO.setMerchantId(so.getMerchantId());
        invoiceDTO.setCompanyId(so.getCompanyId());
        invoiceDTO.setInvoiceItemDTOs(soaItemList);
        invoiceDTO.setBuyerAddress(invoice.getRegisterAddress());
        invoiceDTO.setBuyerTel(invoice.getRegisterPhone());
        invoiceDTO.setBuyerBankAddress(invoice.getBankDeposit());
        invoiceDTO.setBuyerBankAccount(invoice.getBankAccount());
        return invoiceDTO;
    }

    /**
     * Fills a new invoice from its order. Receiver address, creator, company and user come from
     * the order, while the mobile keeps the caller's value when it is non-empty. Audit status is
     * 1, version 0, the sync flag follows the mode, and extraCode is generated if blank. Tracking
     * runs here before the insert, so the id passed to the tracker is still null on the
     * invoiceWithTx path.
     */
    private void wrapSoInvoiceBySo(SoInvoicePO invoice, SoPO so) {
        invoice.setGoodReceiverAddress(so.getGoodReceiverAddress());
        invoice.setGoodReceiverPostcode(so.getGoodReceiverPostcode());
        invoice.setGoodReceiverName(so.getGoodReceiverName());
        invoice.setGoodReceiverMobile(org.apache.commons.lang.StringUtils.defaultIfEmpty(invoice.getGoodReceiverMobile(),so.getGoodReceiverMobile()));
        invoice.setGoodReceiverCountry(so.getGoodReceiverCountry());
        invoice.setGoodReceiverProvince(so.getGoodReceiverProvince());
        invoice.setGoodReceiverCity(so.getGoodReceiverCity());
        invoice.setGoodReceiverArea(so.getGoodReceiverArea());
        invoice.setIsDefauiltInvoiceInformation(1);
        invoice.setAuditStatus(1);

        //添加发票基本信息
        invoice.setVersionNo(0);
        invoice.setCreateUserid(so.getCreateUserid());
        invoice.setCreateUsername(so.getCreateUsername());
        invoice.setCompanyId(so.getCompanyId());
        invoice.setUserId(so.getUserId());
        if (StringUtil.isBlank(invoice.getExtraCode())) {
            try {
                invoice.setExtraCode(String.valueOf(SEQUtil.getUUID()));
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                LogUtils.getLogger(getClass()).error("生成extraCode失败");
            }
        }
        //电子发票
        if (InvoiceModeEnum.ELECTRONIC.getCode().equals(invoice.getInvoiceMode())) {
            invoice.setSyncFlag(InvoiceSyncStatusEnum.SYNC_WAIT.getValue());
        } else {
            invoice.setSyncFlag(InvoiceSyncStatusEnum.UNWANTED.getValue());
        }
        //发票追踪
        timeoutAlertTrackService.trackSoInvoice(invoice.getOrderCode(), invoice.getId(), invoice.getInvoiceStatus(),new Date());
    }

    /**
     * Adds up productAmountWithtax over all lines; an empty list gives zero. Example: 12.50 and
     * 7.50 give 20.00.
     */
    private BigDecimal caclInvoiceAmount(List<SoInvoiceItemPO> availableInvoiceItems) {
        BigDecimal invoiceAmount = BigDecimal.ZERO;
        for (SoInvoiceItemPO soInvoiceItemPO : availableInvoiceItems) {
            invoiceAmount = invoiceAmount.add(soInvoiceItemPO.getProductAmountWithtax());
        }
        return invoiceAmount;
    }

    /**
     * Marks the invoice as not invoiced and waiting, and inserts it. The new id is then stamped on
     * every line before the batch insert, so the lines cannot be saved first.
     */
    private void insertInvoice(SoInvoicePO invoicePo, List<SoInvoiceItemPO> list) throws Exception {
        invoicePo.setIsInvoice(SoConstant.IS_INVOICE_NO);
        invoicePo.setInvoiceStatus(SoConstant.INVOICE_STATUS_WAITING);
        Long addId = addWithTx(invoicePo);
        list.stream().forEach(item -> item.setSoInvoiceId(addId));
        soInvoiceItemService.batchAddWithTx(list);
    }

    /**
     * Sets the status to in progress and clears the failure reason. isInvoice is reset to not
     * invoiced unless reopening, and reopenNum is written only when it is set. Existing item rows
     * are then matched to the current lines by soItemId. Matches take the new amounts, prices and
     * quantity; rows with no current line are flagged as deleted. Current lines with no stored row
     * are not added.
     */
    private void updateInvoice(SoInvoicePO invoice, List<SoInvoiceItemPO> availableInvoiceItems, boolean reopen) throws Exception {
        if (!reopen) {
            invoice.setIsInvoice(SoConstant.IS_INVOICE_NO);
        }
        invoice.setInvoiceStatus(SoConstant.INVOICE_STATUS_ING);
        invoice.setInvoiceFailedReason(null);
        List<String> moreFields = Lists.newArrayList("invoiceStatus", "invoiceFailedReason");
        if(invoice.getReopenNum() != null){
            moreFields.add("reopenNum");
        }
        super.updateFieldsByIdWithTx(invoice, "isInvoice",
                moreFields.toArray(new String[0]));
        availableInvoiceItems.stream().forEach(item -> item.setSoInvoiceId(invoice.getId()));
        //有些商品第二次已全部售后，不再可开票
        List<SoInvoiceItemPO> existItems = soInvoiceItemService.listPO(new Q<>().selectAll().eq("soInvoiceId", invoice.getId()));
        // Keys the current lines by soItemId. getAvailableInvoiceItems yields at most one line per
        // order item, so keys do not repeat.
        Map<Long, SoInvoiceItemPO> availableItemsMap = StreamUtils.collectionToMapWithUnique(availableInvoiceItems, SoInvoiceItemPO::getSoItemId);
        existItems.forEach(existItem -> {
            SoInvoiceItemPO item = availableItemsMap.get(existItem.getSoItemId());
            if (item != null) {
                existItem.setProductAmountWithtax(item.getProductAmountWithtax());
                existItem.setProductItemAmount(item.getProductItemAmount());
                existItem.setPriceWithTax(item.getPriceWithTax());
                existItem.setPriceWithoutTax(item.getPriceWithoutTax());
                existItem.setItemQuantity(item.getItemQuantity());
            } else {
                existItem.setIsDeleted(1);
            }
        });
        // Skips the batch call when the invoice has no stored item rows, for example a row created
        // by createVATInvoiceAndSoWithTx.
        if (!existItems.isEmpty()) {
            soInvoiceItemService.batchUpdateWithTx(Lists.newArrayList(existItems));
        }
    }

    /**
     * Sends a request with billing type 1 that references the earlier serial number, invoice code
     * and invoice number, then sets the row to flush status with no failure reason. A response
     * error becomes FlowException 070129 carrying the order code, and the row is left unchanged.
     */
    private void hongChongInvoice(SoInvoicePO invoicePO,SoPO soPO) throws Exception {

        InvoiceInvoiceApplyRequest invoiceDTO = new InvoiceInvoiceApplyRequest();
        invoiceDTO.setOrderCode(invoicePO.getOrderCode());
        invoiceDTO.setProInvoiceTradeNo(invoicePO.getSerialno());
        invoiceDTO.setInvoiceBillingType(1);
        invoiceDTO.setProInvoiceCode(invoicePO.getInvoiceCode());
        invoiceDTO.setProInvoiceNo(invoicePO.getInvoiceNum());
        invoiceDTO.setMerchantId(soPO.getMerchantId());
        invoiceDTO.setCompanyId(invoicePO.getCompanyId());
        invoiceDTO.setBuyerType(invoicePO.getInvoiceTitleType());
        invoiceDTO.setBuyerMobile(invoicePO.getGoodReceiverMobile());
        invoiceDTO.setBuyerEmail(invoicePO.getGoodReceiverMail());
        invoiceDTO.setUserId(invoicePO.getUserId());
        invoiceDTO.setStoreId(soPO.getStoreId());
        invoiceDTO.setStoreName(soPO.getStoreName());
        invoiceDTO.setOrderCreateTime(soPO.getOrderCreateTime());//订单创建时间
        invoiceDTO.setBuyerAddress(invoicePO.getRegisterAddress());
        invoiceDTO.setBuyerTel(invoicePO.getRegisterPhone());
        invoiceDTO.setBuyerBankAddress(invoicePO.getBankDeposit());
        invoiceDTO.setBuyerBankAccount(invoicePO.getBankAccount());
        try {
            SoaSdk.invoke(new InvoiceInvoiceApplyRequest().copyFrom(invoiceDTO));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070129", invoicePO.getOrderCode());
        }
        invoicePO.setInvoiceStatus(SoConstant.INVOICE_STATUS_FLUSH);
        invoicePO.setInvoiceFailedReason(null);
        updateFieldsByIdWithTx(invoicePO, "invoiceStatus","invoiceFailedReason");
    }


    //计算已经退货的商品总金额(不包含运费)
    @Override
    public BigDecimal getReturnAmountWithoutFreight(String orderCode) {
        // Adds up actualReturnAmount over the order's counted returns (see filterReturnItems) and
        // subtracts the freight where isReturnFreight is the string 1. Example: returns of 50 with
        // 5 freight refunded and 30 without freight give 75.
        QueryParam<SoReturnPO> q = new Q<>("id", "actualReturnAmount",
                "isReturnFreight", "freight")
                .eq("orderCode", orderCode);
        filterReturnItems(q);
        List<SoReturnPO> otherReturnListPO = getSoReturnService().listPO(q);
        BigDecimal amount = BigDecimal.ZERO;
        for (SoReturnPO item : otherReturnListPO) {
            amount = amount.add(item.getActualReturnAmount());
            if ("1".equals(item.getIsReturnFreight())) {
                amount = amount.subtract(item.getFreight());
            }
        }
        return amount;
    }

    @Override
    public PageVO<SoInvoiceVO> listSoInvoicePage(PageQueryArgs args) {
        // startPage must come right before the mapper query it paginates. changeArgs only rewrites
        // the filter map and runs no query, so it can sit between them.
        PageHelper.startPage(args.getPage(),args.getLimit());
        changeArgs(args);
        Page<SoInvoiceVO> data = this.getMapper().listPage(args.getFilters());
        if (CollectionUtils.isNotEmpty(data.getResult())){
            // The channel list is fetched once per non-empty page, not once per row.
            Map<String, ChannelQueryChannelResponse> channelMap = this.getChannelMap();
            for (SoInvoiceVO soInvoiceVO : data.getResult()){
                if (soInvoiceVO.getCreateTime() != null){
                    soInvoiceVO.setCreateTimeStr(DateUtils.time2Str(soInvoiceVO.getCreateTime()));
                }
                if (soInvoiceVO.getInvoiceDate() != null){
                    soInvoiceVO.setInvoiceDateStr(DateUtils.date2Str(soInvoiceVO.getInvoiceDate()));
                }
                // A sysSource with no matching channel leaves sysSourceName unset.
                if (channelMap.get(soInvoiceVO.getSysSource()) != null){
                    soInvoiceVO.setSysSourceName(channelMap.get(soInvoiceVO.getSysSource()).getChannelName());
                }
            }
        }
        PageVO<SoInvoiceVO> result = new PageVO<>(data.getTotal(),data.getPages(),data.getResult());
        return result;
    }

    /**
     * Loads order lines flagged supportInvoice with a positive productItemAmount. Only the columns
     * that getAvailableInvoiceItems copies or reads are selected.
     */
    private List<SoItemPO> getSupportedInvoiceItems(String orderCode) {
        return soItemMapper.list(new Q<>("orderCode", "code", "userId",
                "merchantId", "mpId", "storeMpId", "productItemAmount",
                "productPriceSale", "productCname", "productPicPath", "extInfo",
                "standard", "productItemNum", "unit", "id",
                "thirdMerchantProductCode", "supportInvoice",
                "taxRate", "taxGroupCode")
                .eq("supportInvoice", SoConstant.SUPPORT_INVOICE_YES)
                .gt("productItemAmount", BigDecimal.ZERO)
                .eq("orderCode", orderCode));
    }

    /**
     * For each supported line, subtracts the summed returned quantity and the actual returned
     * amount. A line is kept only when both the remaining quantity and the remaining amount are
     * positive. Example: 3 units at 90.00, with 1 unit and 30.00 returned, leaves 2 units and
     * 60.00 with tax.
     */
    private List<SoInvoiceItemPO> getAvailableInvoiceItems(String orderCode, List<SoItemPO> supportedInvoiceItems){
        // 已售后的商品信息
        List<SoReturnItemPO> sumReturnItemsByItemId = sumReturnItemsByItemId(orderCode);
        logger.info("售后信息：" + JSON.toJSONString(sumReturnItemsByItemId));
        // Keyed by soItemId because sumReturnItemsByItemId groups by that column, giving at most
        // one summed row per line.
        Map<Long, SoReturnItemPO> returnItemMap = StreamUtils.collectionToMap(sumReturnItemsByItemId, SoReturnItemPO::getSoItemId);

        List<SoInvoiceItemPO> invoiceItemList = new ArrayList<>();
        for (SoItemPO item : supportedInvoiceItems) {
            BigDecimal quantity = item.getProductItemNum();
            BigDecimal amount = item.getProductItemAmount();
            SoReturnItemPO returnItem = returnItemMap.get(item.getId());
            if (returnItem != null) {
                // A null sum counts as zero, so a return row with a quantity but no amount still
                // reduces the quantity.
                quantity = quantity.subtract(ValueUtils.ifNull(returnItem.getReturnProductItemNum(), BigDecimal.ZERO));
                amount = amount.subtract(ValueUtils.ifNull(returnItem.getActualReturnAmount(), BigDecimal.ZERO));
            }
            // 可开票商品信息转换
            if (quantity.compareTo(BigDecimal.ZERO) > 0 && BigDecimal.ZERO.compareTo(amount) < 0) {
                SoInvoiceItemPO invoiceItem = new SoInvoiceItemPO();
                BeanUtils.copyProperties(item, invoiceItem);

                invoiceItem.setItemQuantity(quantity);
                // extInfo is parsed only when it looks like a JSON object. Its attributeList
                // array, if present, becomes productStandard as JSON text.
                if (org.apache.commons.lang.StringUtils.isNotBlank(item.getExtInfo()) && item.getExtInfo().startsWith("{")
                        && item.getExtInfo().endsWith("}")) {
                    JSONArray array = JSON.parseObject(item.getExtInfo()).getJSONArray("attributeList");
                    if (array != null) {
                        invoiceItem.setProductStandard(array.toJSONString());
                    }
                }
                invoiceItem.setProductUnit(item.getUnit());
                invoiceItem.setProductCode(item.getCode());
                invoiceItem.setTaxRate(item.getTaxRate());
                invoiceItem.setSoItemId(item.getId());
                // 开票金额为扣除售后实退金额后的剩余金额
                invoiceItem.setProductAmountWithtax(amount);
                // Scales the original line amount to the remaining quantity, to 2 places HALF_UP.
                // Example: 90.00 times 2 over 3 gives 60.00. Unlike productAmountWithtax, this
                // ignores the amount actually refunded.
                invoiceItem.setProductItemAmount(item.getProductItemAmount().multiply(quantity).divide(item.getProductItemNum(), 2, RoundingMode.HALF_UP));
                invoiceItem.setPriceWithTax(item.getProductPriceSale());
                invoiceItemList.add(invoiceItem);
            }
        }
        return invoiceItemList;
    }

    /**
     * First fetches the ids of the order's counted returns, then sums the returned quantity and
     * actual amount per soItemId over their lines. The aliases map the sums back onto the PO
     * fields. When no return qualifies, the second query is skipped and an empty list is returned.
     */
    private List<SoReturnItemPO> sumReturnItemsByItemId(String orderCode) {
        QueryParam<SoReturnPO> q = new Q<>("id").eq("orderCode", orderCode);
        filterReturnItems(q);
        List<Long> returnIds = soReturnMapper.listForLong(q);
        logger.info("订单号：" + orderCode + ",售后单数据：" + JSON.toJSONString(returnIds));
        if (CollectionUtils.isNotEmpty(returnIds)) {
            QueryParam<SoReturnItemPO> qry = new Q<>("soItemId").select("sum(${returnProductItemNum})", "return_product_item_num").select("sum(${actualReturnAmount})", "actual_return_amount").in("returnId", returnIds).groupBy("soItemId");
            return soReturnItemService.listPO(qry);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Appends one bracketed condition: type RO in audit-passed or completed status, or type RD/RR
     * either without pick-up in audit-passed or completed status, or with isPickUp 1 in
     * check-passed or completed status. The outer brackets keep the OR from escaping the caller's
     * orderCode condition.
     */
    private void filterReturnItems(QueryParam q) {
        q.leftBracket();
        q.leftBracket()
            .eq("type", ReturnConstant.RETURN_TYPE_RO)
            .and().in("returnStatus", new Integer[]{ReturnConstant.RETURN_STATUS_AUDIT_PASS, ReturnConstant.RETURN_STATUS_COMPLETED})
            .rightBracket();
            q.or();
            q.leftBracket();
                q.in("type", new Integer[]{ReturnConstant.RETURN_TYPE_RD, ReturnConstant.RETURN_TYPE_RR});
            q.and();
                q.leftBracket();
                q.leftBracket().neq("isPickUp", 1).in("returnStatus", new Integer[]{ReturnConstant.RETURN_STATUS_AUDIT_PASS, ReturnConstant.RETURN_STATUS_COMPLETED}).rightBracket();
                q.or();
                q.leftBracket().eq("isPickUp", 1).in("returnStatus", new Integer[]{ReturnConstant.RETURN_STATUS_CHECK_PASS, ReturnConstant.RETURN_STATUS_COMPLETED}).rightBracket();
                q.rightBracket();
            q.rightBracket();
        q.rightBracket();
    }

    /**
     * Fetches all channels through SoaSdk, keyed by the values that callers compare with
     * sysSource. A null response is logged and replaced with an empty map, so callers can look up
     * keys without a null check.
     */
    private Map<String,ChannelQueryChannelResponse> getChannelMap(){
        ChannelQueryChannelRequest param = new ChannelQueryChannelRequest();
        Map<String,ChannelQueryChannelResponse> invoke = SoaSdk.invoke(new ChannelQueryChannelRequest().copyFrom(param));
        if (invoke != null){
            return invoke;
        }
        logger.error("调用查询渠道接口报错:"+ JSON.toJSONString(invoke));
        return Maps.newHashMap();
    }

    /**
     * Rewrites the four date filters in place: start values through getDateStrBegin and end values
     * through getDateStrEnd. Blank or absent values are left as they are. The casts require String
     * values.
     */
    private void changeArgs(PageQueryArgs args){
        Map<String,Object> filters = args.getFilters();
        String startCreateTime = (String) filters.get("startCreateTime");
        String endCreateTime = (String) filters.get("endCreateTime");
        String startInvoiceDate = (String) filters.get("startInvoiceDate");
        String endInvoiceDate = (String) filters.get("endInvoiceDate");
        if (org.apache.commons.lang.StringUtils.isNotBlank(startCreateTime)){
            filters.put("startCreateTime", DateUtils.getDateStrBegin(startCreateTime));
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(endCreateTime)){
            filters.put("endCreateTime",DateUtils.getDateStrEnd(endCreateTime));
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(startInvoiceDate)){
            filters.put("startInvoiceDate", DateUtils.getDateStrBegin(startInvoiceDate));
        }
        if (org.apache.commons.lang.StringUtils.isNotBlank(endInvoiceDate)){
            filters.put("endInvoiceDate",DateUtils.getDateStrEnd(endInvoiceDate));
        }
    }

    @Override
    public void afterInvoice(String orderCode){
        // A blank order code or an order with no invoices ends without doing anything.
        if(org.apache.commons.lang.StringUtils.isBlank(orderCode)){
            return;
        }
        List<SoInvoicePO> invoices = this.mapper.list(new QueryParam().eq("orderCode", orderCode));
        if(CollectionUtils.isEmpty(invoices)){
            return;
        }
        // Only invoices with an id and a non-blank pdfUrl are converted, one at a time, each with
        // its own update.
        invoices.stream().filter(i->(null!=i && null!=i.getId() && org.apache.commons.lang.StringUtils.isNotBlank(i.getPdfUrl())))
                .forEach(i->pdfToImg(i));
    }


    @Override
    public Integer completeInvoice(String orderCode) {
        // Returns 0 when the order code is blank, when no invoice or order exists, or when a
        // third-party channel has no PDF link. Otherwise it returns 1 after handing off the work.
        if(org.apache.commons.lang.StringUtils.isBlank(orderCode)){
           logger.info("通知中台发票信息完成请求订单编号为空");
           return 0;
        }
        List<SoInvoicePO> invoices = this.mapper.list(new QueryParam().eq("orderCode", orderCode));
        if(CollectionUtils.isEmpty(invoices)){
            logger.info("通知中台发票信息完成请求订单编号为：{}，查询数据库so_invoice发票信息返回结果为空", orderCode);
            return 0;
        }
        logger.info("订单编号为：{}，发票信息开票完成，查询到发票信息为：{}", orderCode, JSON.toJSONString(invoices));
        // 获取订单信息
        SoPO so = soService.getPO(new Q().eq("orderCode", orderCode));
        if(Objects.isNull(so)){
            logger.info("通知中台发票信息完成请求订单编号为：{}，查询数据库so订单信息返回结果为空", orderCode);
            return 0;
        }
        logger.info("订单编号为：{}，外部订单号为：{}，渠道编码为：{}，发票信息开票完成，查询到订单信息为：{}", orderCode, so.getOutOrderCode(), so.getSysSource(), JSON.toJSONString(invoices));
        // Orders in JZT_THIRD_CHANNELS get every invoice's PDF URL joined with commas. ANTS
        // channels receive an OrderInvoicePO keyed by the internal order code. The other channels
        // in the set receive a PddOrderInvoicePO keyed by the external order code.
        if(InitializedSoConstant.JZT_THIRD_CHANNELS.contains(so.getSysSource())){
            List<String> pdfList = invoices.stream().filter(item -> org.apache.commons.lang.StringUtils.isNotEmpty(item.getPdfUrl()))
                    .map(SoInvoicePO::getPdfUrl).collect(Collectors.toList());
            if(CollectionUtils.isEmpty(pdfList)){
                logger.info("通知中台发票信息完成请求订单编号为：{}，查询数据库so_invoice发票链接信息为空", orderCode);
                return 0;
            }
            OrderInvoicePO invoicePO = new OrderInvoicePO();
            invoicePO.setPlatformOrderId(orderCode);
            invoicePO.seteInvoiceUrl(org.apache.commons.lang.StringUtils.join(pdfList, ","));
            invoicePO.setSerBizNo(so.getSerBizNo());
            invoicePO.setSerProdNo(so.getSerProdNo());
            if (InitializedSoConstant.ANTS_CHANNELS.contains(so.getSysSource())) {
                popClientService.invoiceRefund(invoicePO, so.getSysSource(), orderCode, SoConstant.POP_ACTION_TYPE_INVOICE);
            } else {
                // Only the first invoice row supplies the detailed fields, but the joined URLs
                // still cover every row.
                SoInvoicePO soInvoicePO = invoices.get(0);
                PddOrderInvoicePO pddOrderInvoicePO = assemblePddOrderInvoicePO(soInvoicePO);
                pddOrderInvoicePO.setPlatformOrderId(so.getOutOrderCode());
                pddOrderInvoicePO.seteInvoiceUrl(invoicePO.geteInvoiceUrl());
                pddOrderInvoicePO.setSerBizNo(so.getSerBizNo());
                pddOrderInvoicePO.setSerProdNo(so.getSerProdNo());
                popClientService.invoiceRefund(pddOrderInvoicePO, so.getSysSource(), orderCode, SoConstant.POP_ACTION_TYPE_PDD_INVOICE);
            }
        }else{
            // All other channels publish an invoice-sync message with businessType 1 instead of
            // calling the client directly.
            JSONObject request = new JSONObject();
            request.put("orderCode", orderCode);
            request.put("businessType", 1); // 业务编码
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_INVOICE_SYNC, "com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl.invoiceRefund");
        }
        return 1;
    }

    /**
     * Copies the buyer and bank fields and dates the invoice by invoiceDate, or by createTime when
     * that is null, in epoch milliseconds. When erpInvoiceInfo parses to a non-empty list, every
     * entry becomes an InvoiceItem. The first entry then overrides the order number, drawer, date
     * and the present sum, tax and rate fields. Invoice type and operation type are set to 0 only
     * in that case.
     */
    private PddOrderInvoicePO assemblePddOrderInvoicePO(final SoInvoicePO invoicePO){
        PddOrderInvoicePO pddOrderInvoicePO = new PddOrderInvoicePO();
        pddOrderInvoicePO.setInvoiceDate(Objects.isNull(invoicePO.getInvoiceDate()) ? invoicePO.getCreateTime().getTime() : invoicePO.getInvoiceDate().getTime());
        pddOrderInvoicePO.setBusinessType(invoicePO.getInvoiceTitleType());
        pddOrderInvoicePO.setPayerRegisterNo(invoicePO.getTaxpayerIdentificationCode());
        pddOrderInvoicePO.setBankName(invoicePO.getBankDeposit());
        pddOrderInvoicePO.setBankAccount(invoicePO.getBankAccount());
        pddOrderInvoicePO.setCompanyAddress(invoicePO.getRegisterAddress());
        pddOrderInvoicePO.setCompanyMobile(invoicePO.getRegisterPhone());
        pddOrderInvoicePO.setOrderNo(invoicePO.getOrderCode());
        String erpInvoiceInfo = invoicePO.getErpInvoiceInfo();
        if(org.apache.commons.lang.StringUtils.isNotBlank(erpInvoiceInfo)){
            List<JZTInvoiceDTO> invoiceDTOList = JsonUtils.json2List(erpInvoiceInfo, JZTInvoiceDTO.class);
            if(CollectionUtils.isNotEmpty(invoiceDTOList)){
                List<PddOrderInvoicePO.InvoiceItem> invoiceItemList = Lists.newArrayList();
                for (JZTInvoiceDTO jztInvoiceDTO : invoiceDTOList) {
                    PddOrderInvoicePO.InvoiceItem invoiceItem = new PddOrderInvoicePO.InvoiceItem();
                    invoiceItem.setInvoiceAmount(jztInvoiceDTO.getKphjje());
                    invoiceItem.setInvoiceCode(jztInvoiceDTO.getFpdm());
                    invoiceItem.setInvoiceFileContent(jztInvoiceDTO.getPdfUrl());
                    invoiceItem.setInvoiceNo(jztInvoiceDTO.getInvoiceNo());
                    invoiceItem.setXmlUrl(jztInvoiceDTO.getXmlUrl());
                    invoiceItemList.add(invoiceItem);
                }
                JZTInvoiceDTO jztInvoiceDTO = invoiceDTOList.get(0);
                pddOrderInvoicePO.setInvoiceType(0);
                if(org.apache.commons.lang.StringUtils.isNotBlank(jztInvoiceDTO.getInvoiceDate())){
                    pddOrderInvoicePO.setInvoiceDate(DateUtils.str2Time(jztInvoiceDTO.getInvoiceDate()).getTime());
                }
                // 业务类型
                pddOrderInvoicePO.setOptType(0);
                pddOrderInvoicePO.setOrderNo(jztInvoiceDTO.getOrderNo());
                pddOrderInvoicePO.setPayeeOperator(jztInvoiceDTO.getDrawer());
                pddOrderInvoicePO.setPayerName(invoicePO.getInvoiceTitleContent());
                if(Objects.nonNull(jztInvoiceDTO.getHjbhsje())){
                    pddOrderInvoicePO.setSumPrice(jztInvoiceDTO.getHjbhsje());
                }
                if(Objects.nonNull(jztInvoiceDTO.getHjse())){
                    pddOrderInvoicePO.setSumTax(jztInvoiceDTO.getHjse());
                }
                if(Objects.nonNull(jztInvoiceDTO.getTaxRate())){
                    pddOrderInvoicePO.setTaxRate(jztInvoiceDTO.getTaxRate());
                }
                pddOrderInvoicePO.setInvoiceItemList(invoiceItemList);
            }
        }
        return pddOrderInvoicePO;
    }

    /**
     * Converts each comma-separated PDF URL in turn and stores the image URLs, joined with commas,
     * in pdfImgUrl, keeping their positions. A failed conversion is stored as -. Example:
     * a.pdf,b.pdf with b failing gives imgA,-. split yields at least one element, so the update
     * always runs.
     */
    private void pdfToImg(SoInvoicePO invoice) {
        String imagUrl = null;
        List<String> imagUrls = new ArrayList<>();
        String[] pdfUrls = invoice.getPdfUrl().split(",");
        for (String url : pdfUrls) {
            // 处理一个
            imagUrl = handlePdfUrl(url);
            if(StringUtils.isBlank(imagUrl)){
                imagUrl = "-";
            }
            imagUrls.add(imagUrl);
        }
        if(CollectionUtils.isNotEmpty(imagUrls)){
            SoInvoicePO po = new SoInvoicePO();
            po.setPdfImgUrl(Joiner.on(",").join(imagUrls));
            this.mapper.update(new UpdateParam<>(po).withUpdateFields("pdfImgUrl").eq("id", invoice.getId()));
        }
    }

    /**
     * Downloads the PDF into memory and writes it under /data/tempFile/pdf/. It renders a JPG with
     * the same base name under /data/tempFile/img/, uploads it, and returns the first uploaded
     * URL. Returns null for blank input, for any exception, or for a null upload result. The
     * finally block closes the streams and deletes both temporary files.
     */
    private String handlePdfUrl(String pdfUrl){
        if(StringUtils.isBlank(pdfUrl)){
            return null;
        }
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outStream = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream stream = null;
        // 文件夹临时文件
        File tempPdf = null;
        File pdf_ = null;
        File tempImg = null;
        File img_ = null;
        if (pdfUrl.indexOf("https") < 0) {
            pdfUrl = pdfUrl.replaceAll("http","https");
        }
        StringBuilder fileName = new StringBuilder();
        // The shared base name is the current millisecond count plus a random suffix from 0 to 99,
        // so the PDF and the JPG differ only by extension.
        fileName.append(System.currentTimeMillis())
                .append("_")
                .append(new Random().nextInt(100));
        StringBuilder tempName = new StringBuilder();
        OdfsUploadClient odfsUploadClient = OdfsUploadClient.getInstanceFromConfig();
        UploadResult uploadResult = null;
        try {
            // pdfUrl转换成imgUrl
            URL imageUrl = new URL(pdfUrl);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            inputStream = new BufferedInputStream(conn.getInputStream());
            byte[] buffer = new byte[1024];
            int len = 0;
            outStream = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            //在服务器上生成pdf文件
            String folderPathTemp = "/data/tempFile/pdf/";
            tempPdf = new File(folderPathTemp);
            if(!tempPdf.exists()){
                tempPdf.mkdirs();
            }
            String fileName_ = tempName.append(folderPathTemp).append(fileName).append(".pdf").toString();
            pdf_ = new File(fileName_);
            fileOutputStream = new FileOutputStream(pdf_);
            stream = new BufferedOutputStream(fileOutputStream);
            stream.write(outStream.toByteArray());
            String temppath = pdf_.getPath();
            logger.info("【生成本地.pdf图片成功】信息:{}", temppath);
            //在服务器上生成图片文件
            folderPathTemp = "/data/tempFile/img/";
            tempImg = new File(folderPathTemp);
            if(!tempImg.exists()){
                tempImg.mkdirs();
            }
            tempName = new StringBuilder();
            fileName_ = tempName.append(folderPathTemp).append(fileName).append(".jpg").toString();
            img_ = new File(fileName_);
            pdf2jpg(temppath, fileName_);
            uploadResult = odfsUploadClient.upload(fileName_, "oms-so-invoice", img_);
            if(Objects.nonNull(uploadResult)){
                // Only the URL of the first result detail is returned.
                String url = uploadResult.getResultDetail().get(0).getUrl();
                return url;
            }
            return null;
        } catch (Exception e) {
            logger.error("【转换图片url失败】异常:{}",e);
            return null;
        } finally {
            try {
                if (null != stream) {
                    stream.close();
                }
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
                if (null != outStream) {
                    outStream.close();
                }
                if (null != inputStream) {
                    inputStream.close();
                }
                if (null != img_) {
                    img_.delete();
                }
                if (null != pdf_) {
                    pdf_.delete();
                }
            } catch (Exception e) {
                logger.error("关闭流异常", e);
            }
        }
    }

    /**
     * Renders every page of the PDF at scale 2.5 with no rotation and stacks the pages vertically
     * into one image, which is written as a JPG. No file is written when loading fails or the
     * document has no pages; errors are logged, not thrown. The document is disposed in every
     * case.
     */
    public static void pdf2jpg(String pdffilepath,String jpgfilepath) {

        Document document = new Document();
        try{
            //(Java版本)从指定路径下读取文件至Document对象
            document.setFile(pdffilepath);
            //缩放比例
            float scale = 2.5f;
            //旋转角度
            float rotation = 0f;
            //循环遍历PDF每一页拼接成一张图片
            BufferedImage combined = null;
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                BufferedImage image = (BufferedImage) document.getPageImage(
                        i, 1, 2, rotation, scale);
                try {
                    // The page image is flushed once appending returns, because appendPage has
                    // already copied its pixels into the new combined image.
                    combined = appendPage(combined, image);
                } finally {
                    //释放图片资源
                    image.flush();
                }
            }
            if (combined != null) {
                RenderedImage rendImage = combined;
                try {
                    File file = new File(jpgfilepath);
                    ImageIO.write(rendImage, "jpg", file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            logger.error("【转换图片失败】异常:{}",e);
        }
        finally {
            //释放PDF Document资源
            document.dispose();
        }
    }

    /**
     * Creates a new RGB image as wide as the wider input and as tall as both together, fills it
     * white, draws top at the origin and page below it. Example: a 600x800 top and a 500x800 page
     * give 600x1600, with a 100-pixel white strip beside the second page. Each call copies the
     * whole image built so far.
     */
    private static BufferedImage appendPage(BufferedImage top, BufferedImage page) {
        int width = top == null ? page.getWidth() : Math.max(top.getWidth(), page.getWidth());
        int height = top == null ? page.getHeight() : top.getHeight() + page.getHeight();
        BufferedImage joined = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = joined.createGraphics();
        try {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, width, height);
            int y = 0;
            if (top != null) {
                g.drawImage(top, 0, 0, null);
                y = top.getHeight();
            }
            g.drawImage(page, 0, y, null);
        } finally {
            g.dispose();
        }
        return joined;
    }

    /** 发送邮件 */
    public void sendMail(SoInvoicePO invoice){
        // Builds the HTML body and sends it synchronously to goodReceiverMail. Nothing is sent
        // when the invoice is null or the mail is blank. Any exception is logged rather than
        // thrown, so callers see no failure.
        try {
            // 处理邮件内容
            String content = handleContent(invoice);
            if(StringUtils.isBlank(content)){
                return;
            }
            // 发送邮件
            String goodReceiverMail = invoice.getGoodReceiverMail();
            logger.info("goodReceiverMail:{}",goodReceiverMail);
            if(StringUtils.isBlank(goodReceiverMail)){
                return;
            }
            MailSender.getInstance().sendMailSync("【示例商城】电子发票查收（订单 ："+
                            invoice.getOrderCode()+"）",
                    content,
                    com.google.common.collect.Lists.newArrayList(goodReceiverMail));
        }catch (Exception e){
            logger.error("sendMail",e.getMessage());
        }
    }

    /** 处理邮件内容 */
    private String handleContent(SoInvoicePO invoice) {
        // Returns null only for a null invoice. Otherwise the body contains the greeting, the
        // download links and the title table.
        if(null == invoice){
            return null;
        }
        String orderCode = invoice.getOrderCode();
        // The title and the taxpayer code are HTML-escaped before going into the markup. The order
        // code and the PDF URLs are inserted as stored.
        String invoiceTitle = StringEscapeUtils.escapeHtml4(invoice.getInvoiceTitleContent());
        String invoiceTaxpayerNo = StringEscapeUtils.escapeHtml4(invoice.getTaxpayerIdentificationCode());
        Integer invoiceTitletype =  invoice.getInvoiceTitleType();
        StringBuffer content = new StringBuffer();
        content.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
        content.append("<html><head><style class=\"fox_global_style\">div.fox_html_content { line-height: 1.5; }" +
                "p { margin-top: 0px; margin-bottom: 0px; }</style></head>");
        content.append("<body>");
        content.append("<p><img src=\"http://design.shop.example/new_site/static/images/logo.jpg\"></p>");
        content.append("<p>尊敬的用户您好：</p>");
        content.append("<p><span>&nbsp;&nbsp; &nbsp; &nbsp; 已为您开具订单【</span>");
        content.append("<span style=\"font-weight:700;\">"+orderCode+"</span>");
        int num = 0;
        String pdfUrl = invoice.getPdfUrl();
        if(StringUtils.isNotBlank(pdfUrl)){
            String[] pdfUrls = pdfUrl.split(",");
            // One numbered download link is added for each comma-separated PDF URL, counting from
            // 1. A blank pdfUrl adds no links.
            for (String url : pdfUrls) {
                num++;
                content.append( "“<a style=\"text-decoration:none;\" href=\"");
                content.append(url);
                content.append("\" ><span style=\"color: rgb(51, 153, 255);\">下载第"
                        +num+"张电子发票</span></a>” ");
            }
        }
        content.append("<span>获取该发票文件。</span>"+
                "</p>");
        content.append("<p><table style=\"font-size: 10pt; border-collapse:collapse;margin-left: 35px;\" width=\"50%\" cellspacing=\"0\" cellpadding=\"2\" bordercolor=\"#3399ff\" border=\"1\">"
                +"<tbody><tr> <td height=\"30px;\"><font size=\"2\" face=\"Verdana\"><div style=\"color:#3399ff\">&nbsp;发票抬头："+invoiceTitle+"</div></font></td> </tr>");
        // The taxpayer code row is shown only when the title type is 1.
        if( null != invoiceTitletype && 1 == invoiceTitletype.intValue()){
            content.append("<tr> <td  height=\"30px;\"><font size=\"2\" face=\"Verdana\"><div style=\"color:#3399ff\">&nbsp;公司税号："+invoiceTaxpayerNo+"</div></font></td> </tr>");
        }
        content.append("</tbody></table></p>");
        content.append("<p>&nbsp; &nbsp; &nbsp; 【更多收票指引】登录示例商城官网&nbsp;<a style=\"text-decoration:none;\" href=\"http://www.shop.example/\">"+
                "<span style=\"font-size: 10.5pt; color: rgb(51, 153, 255); background-color: transparent;\">"+
                "http://www.shop.example/</span></a>&nbsp;，进入“我的订单”，查看订单详情，点击【下载发票】即可下载发票。</p>");
        return content.toString();
    }

    @Override
    public SoInvoiceVO getInvoiceDetail(Long id) {
        // A null id, a missing invoice or a missing order each raises a different business
        // exception. The order is nested in the returned VO together with the invoice's item rows,
        // and the title is not masked, unlike listWithItem.
        if (null == id) {
            throw OdyExceptionFactory.businessException("070071");
        }
        SoInvoicePO soInvoicePO = getMapper().get(new Q<SoInvoicePO>().eq("id",id).selectAll());
        if (null == soInvoicePO) {
            throw OdyExceptionFactory.businessException("060148");
        }
        SoPO soPO = soMapper.get(new Q<SoPO>().eq("orderCode",soInvoicePO.getOrderCode()).selectAll());
        if (null == soPO) {
            throw OdyExceptionFactory.businessException("070018");
        }
        SoInvoiceVO soInvoiceVO = new SoInvoiceVO();
        SoVO soVO = new SoVO();
        BeanUtils.copyProperties(soPO,soVO);
        BeanUtils.copyProperties(soInvoicePO,soInvoiceVO);
        soInvoiceVO.setSoVO(soVO);
        //发票商品
        List<SoInvoiceItemVO> soInvoiceItemVOList =
                soInvoiceItemService.list(new Q<SoInvoiceItemVO>().selectAll().eq("soInvoiceId",soInvoicePO.getId()));
        soInvoiceVO.setSoInvoiceItemVOList(soInvoiceItemVOList);
        return soInvoiceVO;
    }

}
