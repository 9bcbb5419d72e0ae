/*
 * Runs the two-stage prescription review for sales orders: a customer-service review, then a
 * pharmacist review, each with a single-order and a batch entry point, plus list, export and
 * review-worksheet queries. A customer-service approval sets check type 2 with pharmacist status
 * 1, and the pharmacist entry points act only on records in that pharmacist state before
 * delegating to updatePharmacistServiceWithTx. Both review stages write the order's Rx row through
 * soOrderRxService, may notify POP channels through popClientService, and publish an audit-status
 * sync message through omsDecouplingService. The single and batch pharmacist paths share one
 * Redisson lock key per order code, so they cannot process the same order at the same time.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.dubbo.common.utils.CollectionUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.calvatro.common.DateUtil;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.OrdonnaceConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrdonnanceCheckMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoOrdonnanceCheckDTO;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.model.vo.BatchQuerySoOrdonnanceVO;
import com.calvatro.oms.backend.order.model.vo.PrescriptSoItemVo;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceBatchCheckVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckExportVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckingVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckingWithUserVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceItemCheckingVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceSignCoordinate;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceSingleCheckDTO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.MzClientService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoOrdonnanceCheckService;
import com.calvatro.oms.backend.order.service.SoRxSignTaskService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.OssPictureRequest;
import com.calvatro.oms.backend.util.OssPictureResult;
import com.calvatro.project.component.lock.ProjectRedissonLock;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.api.UserContainer;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.util.BeanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * <p>
 * (SoOrdonnanceCheck)表服务实现类
 * </p>
 */
@Service("soOrdonnanceCheckService")
public class SoOrdonnanceCheckServiceImpl extends OdyEntityService<SoOrdonnanceCheckPO, SoOrdonnanceCheckVO, PageQueryArgs, QueryArgs, SoOrdonnanceCheckMapper> implements SoOrdonnanceCheckService {

    Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private StateMachineService stateMachineService;

    /**
     * Same mapper instance that getMapper hands to the base service, so inherited CRUD calls and
     * the direct calls in this class hit the same table.
     */
    @Resource
    private SoOrdonnanceCheckMapper mapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    protected SoService soService;

    @Resource
    private SoErrorService soErrorService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private OssPicture ossPicture;

    @Resource
    protected MessageCenterManageService messageCenterManageService;

    @Autowired
    private PopClientServiceImpl popClientService;

    @Resource
    private SoOrderRxService soOrderRxService;

    @Resource
    OmsDecouplingService omsDecouplingService;

    @Resource
    OrderManager orderManager;

    @Resource
    private SoTypeService soTypeService;

    @Resource
    private ProjectRedissonLock projectRedissonLock;

    @Resource
    private MzClientService mzClientService;

    @Resource
    private SoRxSignTaskService soRxSignTaskService;

    @Value("${api.pop.baseURL}")
    private String baseURL;

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;


    @Override
    protected SoOrdonnanceCheckMapper getMapper() {
        return mapper;
    }

    /**
     * Resolves the Rx service through HisOrderUtil.getService. The batch customer-service path and
     * the local getSoOrderRxVo use this accessor, while the other methods call the injected field
     * directly.
     */
    protected SoOrderRxService getSoOrderRxService() {
        return HisOrderUtil.getService(soOrderRxService, SoOrderRxService.class);
    }

    /**
     * Builds the paged filter against the "main" alias, with the converter limited to the listed
     * keys. The list must be kept in step with the QueryArgs overload below so that paging and
     * export filter the same way.
     */
    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(PageQueryArgs args) {
        String[] mainSearchFields = new String[]{
                "extField1",
                "extField2",
                "extField3",
                "extField4",
                "extField5", "orderCode", "checkType", "customerserviceCheck", "pharmacistCheck", "startCustomerserviceChecktime", "endCustomerserviceChecktime", "startPharmacistChecktime", "endPharmacistChecktime",
                "customerserviceChecktitle", "pharmacistChecktitle", "customerservice", "customerserviceId", "customerserviceIp"
                , "pharmacist", "pharmacistId", "pharmacistIp", "startPharmacistCheckupdatetime","endPharmacistCheckupdatetime","startCustomerserviceCheckupdatetime",
                "endCustomerserviceCheckupdatetime"
        };

        EntityQueryParam main = args.getConverter().withIncludeKeys(mainSearchFields)
                .buildParam(new EQ(SoOrdonnanceCheckVO.class, "main"));

        // Maps the id sort/filter key onto the id column of the main alias.
        main.alias("id", "id");
        return main;
    }

    /**
     * Export reuses the unpaged filter and falls back to descending id when the caller set no
     * sort, so repeated exports come back in a stable order.
     */
    @Override
    public List<SoOrdonnanceCheckExportVO> listForExport(QueryArgs args) {
        EntityQueryParam main = (EntityQueryParam) toQueryFilterParam(args);
        if(!main.hasAnySort()) {
            main.desc("id");
        }
        return mapper.listForEntity(main.withResultClass(SoOrdonnanceCheckExportVO.class));
    }

    /**
     * Unpaged counterpart of the PageQueryArgs filter with the same whitelist of keys, used by
     * listForExport.
     */
    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(QueryArgs args) {
        String[] mainSearchFields = new String[]{
                "extField1",
                "extField2",
                "extField3",
                "extField4",
                "extField5", "orderCode", "checkType", "customerserviceCheck", "pharmacistCheck", "startCustomerserviceChecktime", "endCustomerserviceChecktime", "startPharmacistChecktime", "endPharmacistChecktime",
                "customerserviceChecktitle", "pharmacistChecktitle", "customerservice", "customerserviceId", "customerserviceIp", "pharmacist",
                "pharmacistId", "pharmacistIp", "startPharmacistCheckupdatetime","endPharmacistCheckupdatetime","startCustomerserviceCheckupdatetime", "endCustomerserviceCheckupdatetime"
        };
        EntityQueryParam main = args.getConverter().withIncludeKeys(mainSearchFields)
                .buildParam(new EQ(SoOrdonnanceCheckVO.class, "main"));

        main.alias("id", "id");
        return main;
    }

    /**
     * Returns null only when the order code is blank and the check type is null at the same time.
     * In every other case it looks up by order code alone and returns an empty VO, not null, when
     * no row matches.
     */
    @Override
    public SoOrdonnanceCheckVO getSoOrdonnanceCheckByCheckType(SoOrdonnanceCheckDTO dto) {
        if(StringUtils.isBlank(dto.getOrderCode()) && dto.getCheckType() ==null){
            logger.info("SoOrdonnanceCheckServiceImpl------getSoOrdonnanceCheckByCheckType---dto.getOrderCode():" + dto.getOrderCode()+"---dto.getCheckType():" + dto.getCheckType());
            return null;
        }
        //根据code 取
        SoOrdonnanceCheckPO sr = mapper.get(
                new Q().eq("orderCode", dto.getOrderCode())
        );

        // An empty VO is returned when the record is missing, so callers must check its fields
        // rather than test for null.
        SoOrdonnanceCheckVO vo = new SoOrdonnanceCheckVO();

        if(sr != null) {
            BeanUtils.copyProperties(sr, vo);
        }
        return vo;
    }

    /**
     * Hand-written paged listing: normalises the filter values, applies the caller's data
     * permissions, runs mapper.queryList under PageHelper, then masks names and fills the status
     * text on each row.
     */
    @Override
    public PageVO<SoOrdonnanceCheckVO> queryList(SoOrdonnanceCheckVO vo){
        // Defaults apply only when page is null, giving page 1 with 10 rows.
        if(vo.getPage() ==null){
            vo.setPage(1);
            vo.setLimit(10);
        }
        // PageHelper paging attaches to the next query on this thread, so no other mapper call may
        // run between here and mapper.queryList.
        PageHelper.startPage(vo.getPage(), vo.getLimit());

        String goodReceiverMobile = vo.getGoodReceiverMobile();
        // Receiver mobiles are stored as ciphertext, so the search value is encrypted with the
        // same EncryptUtil before it is compared.
        if(StringUtils.isNotBlank(goodReceiverMobile)){
            vo.setGoodReceiverMobile(StringUtils.isNotBlank(goodReceiverMobile)? EncryptUtil.encrypt(goodReceiverMobile):goodReceiverMobile);// 手机号密文
        }

        String format = "yyyy-MM-dd";
        // Start date text in yyyy-MM-dd form is re-rendered through DateUtil.getFormatTime, so it
        // matches from the start of that day.
        if (StringUtils.isNotBlank(vo.getStartOrderCreateTime())) {
            Date date = DateUtil.getDateFromString(vo.getStartOrderCreateTime(),format);
            vo.setStartOrderCreateTime(DateUtil.getFormatTime(date));
        }
        // The end date is moved forward one day, so a search ending on day D takes in all of D, up
        // to the start of D+1.
        if (StringUtils.isNotBlank(vo.getEndOrderCreateTime())) {
            Date date = DateUtil.getDateFromString(vo.getEndOrderCreateTime(),format);
            Date dateAdd = DateUtil.getDateAdd(date,1);
            vo.setEndOrderCreateTime(DateUtil.getFormatTime(dateAdd));
        }
        // 设置权限
        AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
        // With no auth info, no permission filter is set. Merchant ids are applied only when their
        // count is within SoConstant.MERCHANT_MAX_NUM; above that limit the merchant filter is
        // dropped, while the store and channel filters are always set.
        if(authInfo != null) {
            List<Long> authMerchantIds = authInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            List<Long> authStoreIds = authInfo.getAuthStoreList().stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
            List<String> authChannelCodes = authInfo.getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
            if(authMerchantIds.size()<= SoConstant.MERCHANT_MAX_NUM) {
                vo.setAuthMerchantIds(authMerchantIds);
            }
            vo.setAuthStoreIds(authStoreIds);
            vo.setAuthChannelCodes(authChannelCodes);
        }

        List<SoOrdonnanceCheckVO> soOrdonnanceCheckVOList = mapper.queryList(vo);
        // PageInfo must wrap the list PageHelper returned, before any other query runs, so that
        // the total and page counts read later are correct.
        PageInfo<SoOrdonnanceCheckVO> pageInfo = new PageInfo<SoOrdonnanceCheckVO>(soOrdonnanceCheckVOList);

        for(SoOrdonnanceCheckVO so:soOrdonnanceCheckVOList){
            //只保留第一个字，其余替换为*
            if(StringUtils.isNotBlank(so.getGoodReceiverName())){
                // Keeps the first character and replaces each later one with an asterisk: a
                // three-character name becomes its first character followed by "**".
                StringBuilder masked = new StringBuilder();
                masked.append(so.getGoodReceiverName().charAt(0));
                for (int i = 1; i < so.getGoodReceiverName().length(); i++) {
                    masked.append('*');
                }
                so.setGoodReceiverName(masked.toString());
            }
            // Check type 1 is the customer-service stage, so its status text comes from the
            // customer-service check. Any other type shows the pharmacist status.
            if(OrdonnaceConstant.CHECK_TYPE_1.compareTo(so.getCheckType()) ==0){
                so.setConditionStr(OrdonnaceConstant.CHECK_STATUS_MAP.get(so.getCustomerServiceCheck()));
            }else {
                so.setConditionStr(OrdonnaceConstant.CHECK_STATUS_MAP.get(so.getPharmacistCheck()));
            }
        }
        // Clears the thread's paging state so later queries on this thread are not paged.
        PageHelper.clearPage();
        PageVO<SoOrdonnanceCheckVO> pageVO = new PageVO<>();
        pageVO.setList(soOrdonnanceCheckVOList);
        pageVO.setTotal(pageInfo.getTotal());
        pageVO.setTotalPages(pageInfo.getPages());
        return pageVO;
    }

    /**
     * Records the customer-service decision on the review row loaded by id and raises its check
     * count. Status 3 cancels the order, depending on channel; any other status hands the order to
     * pharmacist review. Both outcomes end by publishing the audit-status sync message.
     */
    @Override
    public void updateCustomerServiceWithTx(SoOrdonnanceCheckVO vo) {
        //根据id 取
        SoOrdonnanceCheckPO oldPO = getPOById(vo.getId());
        // Fails with 050112 when no review row exists for the given id, before anything is
        // written.
        if(oldPO == null) {
            throw new OdyBusinessException("050112", new Object[]{ "处方审核记录不能为空"});
        }
        SoOrdonnanceCheckPO soOrdonnanceCheckPO = new SoOrdonnanceCheckPO();
        soOrdonnanceCheckPO.setId(vo.getId()) ;
        soOrdonnanceCheckPO.setCustomerServiceCheckTime(new Date());
        soOrdonnanceCheckPO.setCustomerServiceCheck(vo.getCustomerServiceCheck());
        soOrdonnanceCheckPO.setCustomerServiceId(vo.getCustomerServiceId());
        soOrdonnanceCheckPO.setCustomerService(vo.getCustomerService());
        soOrdonnanceCheckPO.setCustomerServiceReason(vo.getCustomerServiceReason());
        soOrdonnanceCheckPO.setCustomerServiceCheckTime(new Date());
        soOrdonnanceCheckPO.setCustomerServiceCheckUpdateTime(new Date());
        //查询处方审核表处方审核次数
        int checkCount = oldPO.getCheckCount() == null ? 1 : oldPO.getCheckCount() + 1;
        // Counts review rounds: a null count becomes 1, and an existing 2 becomes 3. The new value
        // is also passed to the MZ push below.
        soOrdonnanceCheckPO.setCheckCount(checkCount);
        //根据订单号查询订单
        SoVO soVO = soService.get(new Q().eq("orderCode",vo.getOrderCode()));

        // Shared update builder. Each branch adds its own fields and the order-code condition
        // before passing it to the Rx service.
        UF uf = new UF();

        // Status 3 is the rejection path: it saves the rejected review, optionally tells the POP
        // channel, cancels the order unless the channel is exempt, and marks the Rx audit status
        // as 3.
        if(OrdonnaceConstant.CHECK_STATUS_3.equals(vo.getCustomerServiceCheck())){//取消订单

            soOrdonnanceCheckPO.setCustomerServiceCheck(OrdonnaceConstant.CHECK_STATUS_3);
            soOrdonnanceCheckPO.setCustomerServiceCheckTitle(vo.getCustomerServiceCheckTitle());
            updateWithTx(soOrdonnanceCheckPO);
            //取消订单
            SoDTO cancelOrderInputDTO = new SoDTO();
            cancelOrderInputDTO.setOrderCode(vo.getOrderCode());
            cancelOrderInputDTO.setDefineCancelReason(vo.getCustomerServiceReason());
            cancelOrderInputDTO.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_KFRETURN.getCode());
            //若为POP订单，先通知渠道审核未通过
            if(InitializedSoConstant.POP_CHANNEL_CODE_B2C.contains(soVO.getSysSource())
                    && InitializedSoConstant.PRESCRIPTION_CHECK_FALSE_SEND_POP.contains(soVO.getSysSource())){
                // POP is told of the failure only when the order's sysSource is in both the B2C
                // POP list and the fail-notify list. This happens before the order is cancelled.
                popClientService.prescriptionCheck(vo.getCustomerServiceReason(), soVO.getSysSource(), soVO.getOrderCode(), SoConstant.POP_ACTION_TYPE_PRESCRIPTION_FAILED);
            }

            //根据渠道判断是否关闭订单
            if(!InitializedSoConstant.PRESCRIPTION_CHECK_FALSE_NOT_CLOSE_ORDER.contains(soVO.getSysSource())) {
                // Channels listed in PRESCRIPTION_CHECK_FALSE_NOT_CLOSE_ORDER keep their order
                // open. For them both this cancel and the cancel-reason update below are skipped.
                soService.cancelOrderWithTx(cancelOrderInputDTO, true, true, SoConstant.ORDER_CANCEL_SOURCE_BACK);
            }

            //推送消息
            messageCenterManageService.pushMessage(cancelOrderInputDTO.getOrderCode());

            // The Rx audit status becomes 3 for every channel, whether or not the order itself was
            // closed.
            uf.update("prescriptionAuditStatus",OrdonnaceConstant.CHECK_STATUS_3).eq("orderCode",vo.getOrderCode());
            soOrderRxService.updateFieldsByParamWithTx(uf);

            //根据渠道判断是否关闭订单
            if(!InitializedSoConstant.PRESCRIPTION_CHECK_FALSE_NOT_CLOSE_ORDER.contains(soVO.getSysSource())) {
                // Records cancel operate type 2 and the fixed rejection reason on the order, under
                // the same channel condition as the cancel call.
                soService.updateFieldsWithTx(new UpdateFieldParam<SoPO>("orderCanceOperateType", 2, "orderCsCancelReason", "处方审核未通过").eq("orderCode", vo.getOrderCode()));
            }

        }else{
            // Approval moves the record to check type 2 with pharmacist status 1. That is the
            // exact state pharmacistCheck and the batch pharmacist method require before they act.
            soOrdonnanceCheckPO.setCheckType(OrdonnaceConstant.CHECK_TYPE_2);
            soOrdonnanceCheckPO.setPharmacistCheck(OrdonnaceConstant.CHECK_STATUS_1) ;
            soOrdonnanceCheckPO.setCustomerServiceCheckTitle(vo.getCustomerServiceCheckTitle());
            updateWithTx(soOrdonnanceCheckPO);

            //处方药
            uf.update("patientName",vo.getRxUserName());
            // Overwrites the Rx patient fields with the values carried on the VO. The batch caller
            // fills them through the Rx service accessor, without this class's card-number
            // masking.
            uf.update("patientSex",vo.getRxSex());
            uf.update("patientAge",vo.getRxAge());
            uf.update("cardNo",vo.getRxCardId());
            uf.update("remark",vo.getRxMedicationRemarks());
            uf.eq("orderCode",vo.getOrderCode());

            soOrderRxService.updateFieldsByParamWithTx(uf);
            //未同步时推送处方并标记已同步
            if(!Objects.equals(soOrdonnanceCheckPO.getSyncFlag(),1)) {
                // Pushes the Rx to MzClientService with the current review round, then records
                // sync flag 1 with an empty error remark on this review row.
                mzClientService.pushOrderRxToMZ(vo.getOrderCode(), checkCount);
                this.updateSyncFlagWithTx(soOrdonnanceCheckPO.getId(), 1, "");
            }
        }

        // Sent in both branches with business type 1, so downstream systems see each
        // customer-service decision.
        JSONObject request = new JSONObject();
        request.put("orderCode", vo.getOrderCode());
        request.put("businessType", 1);//客服确认
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN, SoOrdonnanceCheckServiceImpl.class.getName()+".updateCustomerServiceWithTx");
    }

    /**
     * Single-order pharmacist review. It checks that a review row exists, takes the per-order
     * lock, and checks that the pharmacist stage is still at status 1. It then builds the VO from
     * the request, the Rx data and the session user, and passes it to
     * updatePharmacistServiceWithTx.
     */
    @Override
    public void pharmacistCheck(SoOrdonnanceSingleCheckDTO singleCheck) {
        String code = singleCheck.getOrderCode();
        // Unboxed to int before the lock is taken, so a request with no status fails here without
        // touching the lock.
        int checkStatus = singleCheck.getCheckStatus();
        List<SoOrdonnanceCheckPO> soOrdonnanceCheckPOS = mapper.list(new QueryParam()
                .eq("orderCode", singleCheck.getOrderCode()));

        if (CollectionUtils.isEmpty(soOrdonnanceCheckPOS)) {
            throw new OdyBusinessException("150000", new Object[]{"订单处方审核记录不存在"});
        }

        // 加锁
        String lockKey = "oms:soa:SoOrdonnanceCheckServiceImpl:batchUpdatePharmacist:" + code;
        // Tracks whether this call holds the lock, so the finally block releases only a lock it
        // acquired.
        boolean lock = false;
        try {
            // Key format matches the batch pharmacist method, so the single and batch paths
            // exclude each other per order code.
            lock = projectRedissonLock.tryLock(lockKey, 10, TimeUnit.MINUTES);
            if (!lock) {
                throw new OdyBusinessException("150000", new Object[]{"其他人正在处理中code" + code});
            }

            SoOrdonnanceCheckVO vo = new SoOrdonnanceCheckVO();
            // When several rows share the order code, only the first is used.
            SoOrdonnanceCheckPO sr = soOrdonnanceCheckPOS.get(0);

            if (sr != null) {
                Integer pharmacistCheck = sr.getPharmacistCheck();
                // Anything other than status 1 means the pharmacist stage was already decided, so
                // the call is refused rather than overwriting the decision.
                if (!OrdonnaceConstant.CHECK_STATUS_1.equals(pharmacistCheck)) {
                    throw new OdyBusinessException("150000", new Object[]{"其他人已成功处理code" + code});
                }

                vo.setId(sr.getId());
                vo.setOrderCode(sr.getOrderCode());
                // Request values win when they are non-blank; otherwise the stored title and
                // reason are kept.
                if (StringUtils.isNotBlank(singleCheck.getPharmacistCheckTitle())) {
                    vo.setPharmacistCheckTitle(singleCheck.getPharmacistCheckTitle());
                } else {
                    vo.setPharmacistCheckTitle(sr.getPharmacistCheckTitle());
                }
                if (StringUtils.isNotBlank(singleCheck.getRemark())) {
                    vo.setPharmacistReason(singleCheck.getRemark());
                } else {
                    vo.setPharmacistReason(sr.getPharmacistReason());
                }
            }

            SoOrderRxVO rxVO = getSoOrderRxVo(code);
            vo.setRxAge(rxVO.getPatientAge());
            vo.setRxCardId(rxVO.getCardNo());
            vo.setRxMedicationRemarks(rxVO.getRemark());
            vo.setRxSex(rxVO.getPatientSex());
            vo.setRxUserName(rxVO.getPatientName());
            vo.setPharmacistCheck(checkStatus);
            vo.setPharmacist(SessionHelper.getUsername());
            vo.setPharmacistId(SessionHelper.getUserId());
            // With notifyThird false, channels in ZT_PRESCRIPTION_CHECK_NOT_SEND_POP get no POP
            // notice on approval.
            vo.setNotifyThird(false);
            if (Objects.nonNull(singleCheck.getSignCoordinateMap())) {
                vo.setSignCoordinate(singleCheck.getSignCoordinateMap().get(code));
            }

            updatePharmacistServiceWithTx(vo);
        } catch (Exception e) {
            throw new OdyBusinessException("150000", new Object[]{e.getMessage()});
        } finally {
            if (lock) {
                projectRedissonLock.unlock(lockKey);
            }
        }
    }

    /**
     * Applies a pharmacist decision to the order code's review row. It returns early when the row
     * is already approved or already holds the requested status. An approval may first go through
     * a signing task, whose status then becomes the result. Approval and rejection update the Rx
     * audit status. A sync message goes out unless POP was notified or the status is 4, and the
     * final status is written back to the review row last.
     */
    @Override
    public void updatePharmacistServiceWithTx(SoOrdonnanceCheckVO vo) {
        //根据code 取
        SoOrdonnanceCheckPO sr = mapper.get(
                new Q().eq("orderCode", vo.getOrderCode())
        );
        // Fails with 050112 when the order has no review row.
        if(sr == null) {
            throw new OdyBusinessException("050112", new Object[]{ "没有处方药审核信息"});
        }
        //已成功处理后，直接返回成功
        if (Objects.nonNull(sr.getPharmacistCheck()) && (Objects.equals(sr.getPharmacistCheck(), OrdonnaceConstant.CHECK_STATUS_2) || Objects.equals(sr.getPharmacistCheck(), vo.getPharmacistCheck())) ) {
            // Makes repeats harmless: a stored 2 or a stored status equal to the request ends the
            // call with no side effects. For example, stored 3 with requested 3 returns here,
            // while stored 3 with requested 2 goes on.
            logger.info("订单{}已审核通过，直接返回成功", vo.getOrderCode());
            return;
        }

        Integer pharmacistCheck = vo.getPharmacistCheck();

        //已通知渠道或待签名时，不再发送审核状态同步消息
        boolean prescriptionCheckSend = false;

        // Loads only the order columns needed here; sysSource decides every channel branch below.
        SoPO soPO = getSoPOByOrderCode(vo.getOrderCode());

        //判断是否需要提交签名任务
        if(InitializedSoConstant.NEED_RX_SIGN_CHANNELS.contains(soPO.getSysSource())
                && OrdonnaceConstant.CHECK_STATUS_2.compareTo(vo.getPharmacistCheck())==0){
            // For signing channels an approval is not final: the status returned by
            // soRxSignTaskService replaces both the local value written back at the end and the VO
            // status tested by the branches below.
            pharmacistCheck = soRxSignTaskService.pharmacistSign(soPO.getSysSource(), soPO.getOrderCode(),vo.getSignCoordinate());
            // 以签名任务返回的状态作为审核结果
            vo.setPharmacistCheck(pharmacistCheck);
        }

        if(OrdonnaceConstant.CHECK_STATUS_2.compareTo(vo.getPharmacistCheck())==0){
            //审核通过,主要针对B2C的POP
            if(InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource())) {
                // POP hears of the approval only for channels in the send list. Channels also in
                // ZT_PRESCRIPTION_CHECK_NOT_SEND_POP need notifyThird to be anything but false,
                // and both callers in this class pass false.
                if(InitializedSoConstant.PRESCRIPTION_CHECK_TRUE_SEND_POP.contains(soPO.getSysSource())
                        && (!InitializedSoConstant.ZT_PRESCRIPTION_CHECK_NOT_SEND_POP.contains(soPO.getSysSource())
                            || !Objects.equals(vo.getNotifyThird(),false))){
                    popClientService.prescriptionCheck("审核通过", soPO.getSysSource(), vo.getOrderCode(), SoConstant.POP_ACTION_TYPE_PRESCRIPTION);
                    prescriptionCheckSend = true;
                }
                // B2C POP orders move the order and its items to CONFIRMED by order code right
                // away.
                if (InitializedSoConstant.POP_CHANNEL_CODE_B2C.contains(soPO.getSysSource())) {
                    List<String> needUpdateItem = new ArrayList<>();
                    needUpdateItem.add(vo.getOrderCode());
                    stateMachineService.updateSoByFieldWithTx("orderCode", needUpdateItem, OrderStatus.CONFIRMED, null);
                    stateMachineService.updateSoItemByFieldWithTx("orderCode", needUpdateItem, OrderStatus.CONFIRMED, null);
                }

            }
            // Marks the Rx row approved. A non-blank new prescription URL is written to both URL
            // columns so they agree.
            UF uf = new UF();
            uf.update("prescriptionAuditStatus", OrdonnaceConstant.CHECK_STATUS_2).eq("orderCode", vo.getOrderCode());

            //更新电子处方图片
            if (StrUtil.isNotBlank(vo.getPrescriptionNewUrl())) {
                uf.update("prescriptionUrl", vo.getPrescriptionNewUrl());
                uf.update("cfzxPrescriptionUrl", vo.getPrescriptionNewUrl());
            }
            soOrderRxService.updateFieldsByParamWithTx(uf);

            // The order flow start is passed to AfterTxExecutor rather than run inline, and the
            // flow is chosen by the order type's string form.
            AfterTxExecutor.run(() -> {
                orderManager.startFlow(soPO.getOrderCode(), soTypeService.getOrderFlow(soPO.getOrderType().toString()));
            });
        } else if (OrdonnaceConstant.CHECK_STATUS_3.compareTo(vo.getPharmacistCheck())==0) {
            // Rejection marks the Rx audit status 3 and, like approval, may replace both
            // prescription URLs.
            UF uf = new UF();
            uf.update("prescriptionAuditStatus", OrdonnaceConstant.CHECK_STATUS_3).eq("orderCode", vo.getOrderCode());
            if (StrUtil.isNotBlank(vo.getPrescriptionNewUrl())) {
                uf.update("prescriptionUrl", vo.getPrescriptionNewUrl());
                uf.update("cfzxPrescriptionUrl", vo.getPrescriptionNewUrl());
            }
            soOrderRxService.updateFieldsByParamWithTx(uf);
        } else if(OrdonnaceConstant.CHECK_STATUS_4.compareTo(vo.getPharmacistCheck())==0){
            // Status 4 has no Rx update and is treated like an already-notified case, so no sync
            // message is published for it.
            prescriptionCheckSend = true;
        }
        // Publishes the audit-status sync only when neither a POP notice nor status 4 has already
        // covered the change.
        if(!prescriptionCheckSend) {
            JSONObject request = new JSONObject();
            request.put("orderCode", vo.getOrderCode());
            request.put("businessType", 1);
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN, SoOrdonnanceCheckServiceImpl.class.getName()+".updatePharmacistServiceWithTx");
        }
        //回写药师审核结果
        SoOrdonnanceCheckPO soOrdonnanceCheckPO = new SoOrdonnanceCheckPO();
        // Partial update keyed by the VO id. The status written is the one possibly replaced by
        // the signing task.
        soOrdonnanceCheckPO.setId(vo.getId());
        soOrdonnanceCheckPO.setPharmacist(vo.getPharmacist());
        soOrdonnanceCheckPO.setPharmacistCheckTime(new Date());
        soOrdonnanceCheckPO.setPharmacistCheck(pharmacistCheck);
        soOrdonnanceCheckPO.setPharmacistCheckTitle(vo.getPharmacistCheckTitle());
        soOrdonnanceCheckPO.setPharmacistId(vo.getPharmacistId());
        soOrdonnanceCheckPO.setPharmacistReason(vo.getPharmacistReason());
        // A pharmacist rejection puts the customer-service check back to status 1 and sets sync
        // flag 2 on the row.
        if(OrdonnaceConstant.CHECK_STATUS_3.compareTo(vo.getPharmacistCheck())==0){
            soOrdonnanceCheckPO.setCustomerServiceCheck(OrdonnaceConstant.CHECK_STATUS_1);
            soOrdonnanceCheckPO.setSyncFlag(2);
        }

        updateWithTx(soOrdonnanceCheckPO);
    }

    /**
     * Runs updateCustomerServiceWithTx once for each comma-separated order code, using the session
     * user as reviewer. There is no lock and no per-code catch, so the first failure stops the
     * remaining codes.
     */
    @Override
    public void batchUpdateCustomerServiceWithTx(SoOrdonnanceBatchCheckVO batchCheck) {
        String orderCodes = batchCheck.getOrderCodes();
        int checkStatus = batchCheck.getCheckStatus();
        String[] codes = orderCodes.split(",");

        for (String code : codes) {
            SoOrdonnanceCheckVO vo = new SoOrdonnanceCheckVO();
            SoOrdonnanceCheckPO sr = mapper.get(
                    new Q().eq("orderCode", code)
            );

            if(sr != null) {
                vo.setId(sr.getId());
                vo.setOrderCode(sr.getOrderCode());
                vo.setCustomerServiceCheckTitle(sr.getCustomerServiceCheckTitle());
                // A supplied remark replaces the stored reason; otherwise the stored
                // customer-service reason is kept.
                if(batchCheck.getRemark() != null && batchCheck.getRemark() !=""){
                    vo.setCustomerServiceReason(batchCheck.getRemark());
                }else{
                    vo.setCustomerServiceReason(sr.getCustomerServiceReason());
                }

            }

            // Patient fields come straight from the Rx service without card masking, because
            // updateCustomerServiceWithTx writes them back to the Rx row.
            SoOrderRxVO rxVO = getSoOrderRxService().getSoOrderRxVo(code);
            vo.setRxAge(rxVO.getPatientAge());
            vo.setRxCardId(rxVO.getCardNo());
            vo.setRxMedicationRemarks(rxVO.getRemark());
            vo.setRxSex(rxVO.getPatientSex());
            vo.setRxUserName(rxVO.getPatientName());

            vo.setCustomerServiceId(SessionHelper.getUserId());
            vo.setCustomerService(SessionHelper.getUsername());
            vo.setCustomerServiceCheck(checkStatus);
            updateCustomerServiceWithTx(vo);
        }

    }

    /**
     * 批量药师审核，返回成功、失败、已被处理掉的数量说明
     * @param batchCheck
     * @return
     */
    @Override
    public Result batchUpdatePharmacistServiceWithTx(SoOrdonnanceBatchCheckVO batchCheck) {
        // Codes are handled one at a time, and each outcome lands in one of three buckets:
        // success, error, or skipped. A code is skipped when its lock is held elsewhere or its
        // pharmacist stage is already decided, and skipped codes are counted in neither success
        // nor error.
        String orderCodes = batchCheck.getOrderCodes();
        int checkStatus = batchCheck.getCheckStatus();
        String[] codes = orderCodes.split(",");
        // An empty code array is rejected with 105005 before any query runs.
        if (codes.length == 0) {
            logger.error("获取待审核列表信息入参校验失败 u={}", batchCheck);
            throw OdyExceptionFactory.businessException("105005", new Object[]{"入参不能为空！"});
        }

        int successHandleCount = 0;
        int errorHandleCount = 0;
        List<SoOrdonnanceCheckPO> soOrdonnanceCheckPOS = mapper.list(new QueryParam()
                .in("orderCode", codes));
        // toMap has no merge function, so two review rows with the same order code throw here and
        // fail the whole batch before any lock is taken.
        Map<String, SoOrdonnanceCheckPO> orderCodeOrdonnanceMap = soOrdonnanceCheckPOS.stream().collect(Collectors.toMap(SoOrdonnanceCheckPO::getOrderCode, ordonnance -> ordonnance));

        for (String code : codes) {
            // 加锁
            String lockKey = "oms:soa:SoOrdonnanceCheckServiceImpl:batchUpdatePharmacist:" + code;
            // Same per-order lock key as pharmacistCheck; it is released in finally only when it
            // was acquired.
            boolean lock = false;
            try {
                lock = projectRedissonLock.tryLock(lockKey, 10, TimeUnit.MINUTES);
                if (!lock) {
                    logger.info("其他人正在处理中code {}", code);
                    // A busy lock skips this code without counting it as success or error.
                    continue;
                }

                SoOrdonnanceCheckVO vo = new SoOrdonnanceCheckVO();
                SoOrdonnanceCheckPO sr = orderCodeOrdonnanceMap.get(code);

                if (sr != null) {
                    Integer pharmacistCheck = sr.getPharmacistCheck();
                    if (!OrdonnaceConstant.CHECK_STATUS_1.equals(pharmacistCheck)) {
                        logger.info("其他人已成功处理code {}", code);
                        // An already-decided pharmacist stage is skipped silently and not counted.
                        continue;
                    }

                    vo.setId(sr.getId());
                    vo.setOrderCode(sr.getOrderCode());
                    if (StringUtils.isNotBlank(batchCheck.getPharmacistCheckTitle())) {
                        vo.setPharmacistCheckTitle(batchCheck.getPharmacistCheckTitle());
                    } else {
                        vo.setPharmacistCheckTitle(sr.getPharmacistCheckTitle());
                    }
                    if (StringUtils.isNotBlank(batchCheck.getRemark())) {
                        vo.setPharmacistReason(batchCheck.getRemark());
                    } else {
                        vo.setPharmacistReason(sr.getPharmacistReason());
                    }
                }

                SoOrderRxVO rxVO = getSoOrderRxVo(code);
                vo.setRxAge(rxVO.getPatientAge());
                vo.setRxCardId(rxVO.getCardNo());
                vo.setRxMedicationRemarks(rxVO.getRemark());
                vo.setRxSex(rxVO.getPatientSex());
                vo.setRxUserName(rxVO.getPatientName());
                vo.setPharmacistCheck(checkStatus);
                vo.setPharmacist(SessionHelper.getUsername());
                vo.setPharmacistId(SessionHelper.getUserId());
                vo.setNotifyThird(false);
                if (Objects.nonNull(batchCheck.getSignCoordinateMap())) {
                    vo.setSignCoordinate(batchCheck.getSignCoordinateMap().get(code));
                }
                updatePharmacistServiceWithTx(vo);
                successHandleCount++;
            } catch (Exception e) {
                logger.error("订单号：" + code + ",batchUpdatePharmacistServiceWithTx异常:" + e.getMessage(), e);
                errorHandleCount++;
            } finally {
                if (lock) {
                    projectRedissonLock.unlock(lockKey);
                }
            }
        }
        String msg = "操作成功";

        // Any shortfall gives a summary message. For example, 5 codes with 3 successes, 1 error
        // and 1 skip report 3 succeeded, 1 failed, and the rest handled by others. The result code
        // stays "0" in every case.
        if (successHandleCount != codes.length) {
            msg = "已成功审核" + successHandleCount + "条，"
                    + (errorHandleCount == 0 ? "" : ("失败" + errorHandleCount + "条，"))
                    + "剩余已被其他人审核过或正在审核中";
        }
        return new Result("0", msg);

    }

    /**
     * Returns the Rx VO with the card number masked: the regex keeps the first and last word
     * characters and puts a fixed run of asterisks between them, whatever the input length. A null
     * card number is left as is.
     */
    public SoOrderRxVO getSoOrderRxVo(String orderCode){
        SoOrderRxVO vo = getSoOrderRxService().getSoOrderRxVo(orderCode);
        //身份证号
        String cardNo = vo.getCardNo();
        if(cardNo !=null) {
            vo.setCardNo(cardNo.replaceAll("(\\w{1})\\w*(\\w{1})", "$1****************$2"));
        }
        return vo;
    }

    /**
     * POP第三方回传
     */
    public boolean notifyTripartite(SoPO soPo) {
        // Builds an agreed order-receive notice (ident 1) from the order's outer code and service
        // numbers, and returns popClientService's result.
        OrderReceivePO orderReceivePO = new OrderReceivePO();

        orderReceivePO.setIsAgreed(true);
        orderReceivePO.setPlatformOrderId(soPo.getOutOrderCode());
        orderReceivePO.setReason("确认接单");
        orderReceivePO.setSerProdNo(soPo.getSerProdNo());
        orderReceivePO.setSerBizNo(soPo.getSerBizNo());
        orderReceivePO.setIdent(1);
        return popClientService.orderReceive(orderReceivePO, soPo.getOrderCode(), SoConstant.POP_ACTION_TYPE_RECEIVE, soPo.getSysSource(), soPo.getStoreId(), false);
    }

    /**
     * Reads a fixed subset of order columns. When the order code is empty, no order-code condition
     * is added to the query.
     */
    private SoPO getSoPOByOrderCode(String orderCode){
        SoPO soPO = null;
        EntityQueryParam q = new EQ(SoPO.class).selects("id","outOrderCode","orderGivePoints","orderCode","orderStatus","isLeaf","parentOrderCode","orderPaymentStatus","orderSource","sysSource","orderPaymentType","storeId","orderType","serProdNo","serBizNo");

        //组装数据
        if(StringUtils.isNotEmpty(orderCode)) {
            q.eq("orderCode", orderCode);
        }
        soPO=  soMapper.get(q);
        return soPO;
    }

    /**
     * Delegates to the base service's addWithTx with the DTO unchanged.
     */
    @Override
    public void addSoOrdonnanceWithTx(SoOrdonnanceCheckDTO soOrdonnanceCheckDTO){
        addWithTx(soOrdonnanceCheckDTO);
    }


    /**
     * Builds the pharmacist review worksheet for comma-separated order codes. Item rows are
     * grouped by order, each order's first row supplies the header fields, and each order gets its
     * signature coordinates and the current user name.
     */
    @Override
    public SoOrdonnanceCheckingWithUserVO soOrdonnanceBatchQuery(BatchQuerySoOrdonnanceVO batchQuery) {
        String orderCodes = batchQuery.getOrderCodes();
        String[] codes = orderCodes.split(",");
        if(codes.length ==0){
            logger.error("获取待审核列表信息入参校验失败 req={}", batchQuery);
            throw OdyExceptionFactory.businessException("105005",new Object[]{"入参不能为空！"});
        }

        List<String> waitChekingCodes = Arrays.asList(codes);

        // One row per prescription item. Codes with no rows simply do not appear in the worksheet.
        List<PrescriptSoItemVo> prescriptSoItemVos = soMapper.batchQueryPrescriptSoItems(waitChekingCodes);

        // An empty result is rejected with 105005 rather than returning an empty worksheet.
        if (CollectionUtils.isEmpty(prescriptSoItemVos)) {
            logger.error("获取待审核列表信息失败 waitChekingCodes={}", waitChekingCodes);
            throw OdyExceptionFactory.businessException("105005", new Object[]{"入参不能为空！"});
        }

        // Grouping uses a hash map, so worksheet order follows the map's iteration, not the order
        // of the input codes.
        Map<String, List<PrescriptSoItemVo>> orderCodePrescriptInfoMap = prescriptSoItemVos.stream().collect(Collectors.groupingBy(PrescriptSoItemVo::getOrderCode));

        SoOrdonnanceCheckingWithUserVO soOrdonnanceCheckingWithUserVO = new SoOrdonnanceCheckingWithUserVO();
        List<SoOrdonnanceCheckingVO> soOrdonnanceCheckingVOS = new ArrayList<>();
        // 批量获取签名位置
        Map<String, List<SoOrdonnanceSignCoordinate>> signCoordinateMap = soRxSignTaskService.getRxSignCoordinate(prescriptSoItemVos.get(0).getSysSource(), waitChekingCodes);
        // Signature coordinates are fetched once, for all codes, using the sysSource of the first
        // item row.
        for (Map.Entry<String, List<PrescriptSoItemVo>> orderCodePrescriptInfo : orderCodePrescriptInfoMap.entrySet()) {
            SoOrdonnanceCheckingVO soOrdonnanceCheckingVO = new SoOrdonnanceCheckingVO();
            String orderCode = orderCodePrescriptInfo.getKey();
            List<PrescriptSoItemVo> orderProductInfoList = orderCodePrescriptInfo.getValue();
            ArrayList<SoOrdonnanceItemCheckingVO> soOrdonnanceItemCheckingVOS = new ArrayList<>();
            PrescriptSoItemVo prescriptSoItem = orderProductInfoList.get(0);
            String sysSource = prescriptSoItem.getSysSource();
            soOrdonnanceCheckingVO.setOrderCode(orderCode);
            soOrdonnanceCheckingVO.setOutOrderCode(prescriptSoItem.getOutOrderCode());
            // 生成处方签
            generatePrescriptionUrl(orderCode, prescriptSoItem, sysSource);

            // generatePrescriptionUrl has already changed prescriptSoItem's URL, so it must run
            // before the prescription URL is copied onto the worksheet below.
            if (StringUtils.isNotBlank(sysSource)) {
                String sysSourceStr = DictUtils.getName("SYS_CHANNEL", sysSource);
                soOrdonnanceCheckingVO.setSysSourceStr(sysSourceStr);
            }

            soOrdonnanceCheckingVO.setStoreName(prescriptSoItem.getStoreName());
            soOrdonnanceCheckingVO.setPrescriptionUrl(prescriptSoItem.getPrescriptionUrl());
            soOrdonnanceCheckingVO.setPatientName(prescriptSoItem.getPatientName());
            soOrdonnanceCheckingVO.setPatientSex(prescriptSoItem.getPatientSex());
            soOrdonnanceCheckingVO.setPatientAge(prescriptSoItem.getPatientAge());

            for (PrescriptSoItemVo prescriptSoItemVo : orderProductInfoList) {
                SoOrdonnanceItemCheckingVO soOrdonnanceItem = new SoOrdonnanceItemCheckingVO();
                soOrdonnanceItem.setProductCname(prescriptSoItemVo.getProductCname());
                soOrdonnanceItem.setStandard(prescriptSoItemVo.getStandard());
                soOrdonnanceItem.setMedicalStandard(prescriptSoItemVo.getMedicalStandard());
                soOrdonnanceItem.setProductItemNum(prescriptSoItemVo.getProductItemNum());
                soOrdonnanceItem.setMedicineType(prescriptSoItemVo.getMedicineType());
                soOrdonnanceItem.setMedicalOtcType(prescriptSoItemVo.getPrescriptionCategory());

                soOrdonnanceItemCheckingVOS.add(soOrdonnanceItem);
            }
            soOrdonnanceCheckingVO.setSoOrdonnanceItems(soOrdonnanceItemCheckingVOS);

            soOrdonnanceCheckingVO.setSingList(signCoordinateMap.get(orderCode));
            soOrdonnanceCheckingVOS.add(soOrdonnanceCheckingVO);
        }
        soOrdonnanceCheckingWithUserVO.setSoOrdonnanceCheckingList(soOrdonnanceCheckingVOS);
        soOrdonnanceCheckingWithUserVO.setCurrentUserName(currentUserName());
        return soOrdonnanceCheckingWithUserVO;
    }


    /**
     * Takes the first non-blank username from the user context, then the employee context, then
     * the session. Returns an empty string when none of them has one.
     */
    private String currentUserName() {
        String username = "";
        if (UserContainer.getUserInfo() != null && StringUtils.isNotBlank(UserContainer.getUserInfo().getUsername())) {
            username = UserContainer.getUserInfo().getUsername();
        } else if (EmployeeContainer.getUserInfo() != null && StringUtils.isNotBlank(EmployeeContainer.getUserInfo().getUsername())) {
            username = EmployeeContainer.getUserInfo().getUsername();
        } else if (SessionHelper.getUser() != null && StringUtils.isNotBlank(SessionHelper.getUser().getUsername())) {
            username = SessionHelper.getUser().getUsername();
        }
        return username;
    }


    /**
     * 生成处方签
     *
     * @param orderCode         订单编号
     * @param prescriptSoItem   订单信息
     * @param sysSource         渠道
     */
    private void generatePrescriptionUrl(String orderCode, PrescriptSoItemVo prescriptSoItem, String sysSource) {

        // Chooses the prescription URL shown for an order and sets it on the item in place. For
        // configured channels, an http URL is kept, or else the prescription-center URL is used.
        // Otherwise an http URL with a non-null order source other than 900 is copied to OSS and
        // saved. Other URLs prefer the prescription-center link, and an unchanged URL is expanded
        // through orderManager.getFullUrl.
        Integer orderSource = prescriptSoItem.getOrderSource();
        String cfzxPrescriptionUrl = prescriptSoItem.getCfzxPrescriptionUrl();
        String prescriptionUrl = prescriptSoItem.getPrescriptionUrl();
        logger.info("订单编号为：{}，配置信息PUSH_CFZX_CHANNELS：{}，当前sysSource：{}", orderCode, Objects.isNull(InitializedSoConstant.PUSH_CFZX_CHANNELS) ?
                null : JSON.toJSONString(InitializedSoConstant.PUSH_CFZX_CHANNELS), sysSource);
        logger.info("订单编号为：{}，配置信息NOT_PUSH_OSS_CHANNELS：{}，当前sysSource：{}", orderCode, JSON.toJSONString(InitializedSoConstant.CF_NOT_PUSH_OSS_CHANNELS), sysSource);
        // 配置的处方签渠道不转存OSS
        if (InitializedSoConstant.PUSH_CFZX_CHANNELS.contains(sysSource) || InitializedSoConstant.CF_NOT_PUSH_OSS_CHANNELS.contains(sysSource)) {
            // 已是http链接直接使用，否则取处方中心的
            if (StringUtils.isNotBlank(prescriptionUrl)) {
                // A blank prescription URL leaves the item untouched, even when a
                // prescription-center URL exists.
                if (prescriptionUrl.contains("http")) {
                    prescriptSoItem.setPrescriptionUrl(prescriptionUrl);
                } else if (StringUtils.isNotBlank(cfzxPrescriptionUrl)) {
                    prescriptSoItem.setPrescriptionUrl(cfzxPrescriptionUrl);
                }
            }
        } else {

            // 获取新的url
            logger.info("订单编号为：{}，处方笺图片链接：{}", orderCode, prescriptionUrl);

            if (StringUtils.isNotBlank(prescriptionUrl)) {
                // 获取新url
                logger.info("订单编号为：{}，处方笺图片链接：{}，订单来源：{}", orderCode, prescriptionUrl, orderSource);
                // http链接且订单来源不是900时，转存到OSS
                if (prescriptionUrl.contains("http") && orderSource != null && orderSource != 900) {
                    // Each comma-separated URL is uploaded separately. Only successful uploads are
                    // appended, each followed by a comma, and the Rx service turns the old path
                    // plus this list into the stored path.
                    try {
                        String[] prescriptionUrls = prescriptionUrl.split(",");
                        StringBuilder url = new StringBuilder();
                        for (String preUrl : prescriptionUrls) {
                            OssPictureRequest ossPictureRequest = new OssPictureRequest();
                            ossPictureRequest.setDir("myjk");
                            ossPictureRequest.setUrl(preUrl);
                            OssPictureResult ossLogo = ossPicture.uploadProtectedFileByUrl(ossPictureRequest);
                            logger.info("处方笺图片：{}，{}", preUrl, JSON.toJSONString(ossLogo));
                            if (null != ossLogo && ossLogo.getSuccess()) {
                                url.append(ossLogo.getData().toString()).append(",");
                            }
                        }

                        SoOrderRxVO soOrderRxVO = new SoOrderRxVO();
                        soOrderRxVO.setId(prescriptSoItem.getSoOrderRxId());

                        // 旧路径，返回新路径
                        prescriptionUrl = soOrderRxService.updatePrescriptionWithTx(prescriptionUrl, url, soOrderRxVO);
                        // Upload or save failures are caught and only logged, leaving the item's
                        // URL as it was and the local variable at the original value.
                        prescriptSoItem.setPrescriptionUrl(prescriptionUrl);
                    } catch (Exception e) {
                        logger.error("处方笺图片上传失败：{}，e:{}", prescriptionUrl, e.getMessage());
                    }
                } else {
                    // 优先取处方中心的
                    logger.info("订单编号为：{}，处方笺图片链接：{}，处方中心图片链接：{}", orderCode, prescriptionUrl, cfzxPrescriptionUrl);
                    // When a prescription-center URL exists it replaces the item URL, and the
                    // expansion step below then leaves it alone.
                    if (StringUtils.isNotBlank(cfzxPrescriptionUrl)) {
                        prescriptSoItem.setPrescriptionUrl(cfzxPrescriptionUrl);
                    } else {
                        prescriptSoItem.setPrescriptionUrl(prescriptionUrl);
                    }
                }

                // 获取新路径
                if (StringUtils.equals(prescriptionUrl, prescriptSoItem.getPrescriptionUrl())) {
                    // Expands only when the item still holds the local path, meaning it was not
                    // replaced by a prescription-center URL. For example, a relative path with no
                    // center URL is expanded, and so is the path returned after an OSS upload.
                    prescriptionUrl = orderManager.getFullUrl(prescriptionUrl);
                    prescriptSoItem.setPrescriptionUrl(prescriptionUrl);
                }
            }
        }
    }

    /**
     * Stamps the given sync flag, the current time and the error remark onto the review row with
     * this id through updateFieldsWithTx.
     */
    @Override
    public void updateSyncFlagWithTx(Long id, Integer syncFlag, String errorRemark) {
        SoOrdonnanceCheckPO checkPO = new SoOrdonnanceCheckPO();
        checkPO.setId(id);
        checkPO.setSyncFlag(syncFlag);
        checkPO.setSyncTime(new Date());
        checkPO.setErrorRemark(errorRemark);
        updateFieldsWithTx(checkPO, "id", "syncFlag", new String[]{"syncTime", "errorRemark"});
    }
}
