package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableList;
import com.jzt.jk.center.odts.api.order.OrderClientApi;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.Filter;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.ClientType;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.core.omq.OmsProducer;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.OmsSyncMapper;
import com.calvatro.oms.backend.order.mapper.PreSoItemMapper;
import com.calvatro.oms.backend.order.mapper.PreSoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.PreSoReturnMapper;
import com.calvatro.oms.backend.order.mapper.RefundmentMapper;
import com.calvatro.oms.backend.order.mapper.SoAutoConfigMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemRelationMapper;
import com.calvatro.oms.backend.order.mapper.SoItemServiceMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnPicMapper;
import com.calvatro.oms.backend.order.mapper.SoShareAmountMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoAutoConfigPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.ReturnInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.oms.backend.order.service.HjErpClientService;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.RefundmentService;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.oms.backend.order.service.SoCouponItemService;
import com.calvatro.oms.backend.order.service.SoCouponService;
import com.calvatro.oms.backend.order.service.SoItemIngredientService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemServiceService;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.oms.backend.order.service.SoReturnHandleHistoryService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnOperationLogService;
import com.calvatro.oms.backend.order.service.SoReturnPicService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.service.SyncSoService;
import com.calvatro.oms.backend.order.service.SysChannelService;
import com.calvatro.oms.backend.order.service.TimeoutAlertTrackService;
import com.calvatro.oms.backend.order.service.XxSoService;
import com.calvatro.oms.backend.order.service.ext.MdtAsyncServiceExt;
import com.calvatro.oms.backend.order.service.ext.OrderPushServiceCkerp;
import com.calvatro.oms.backend.order.soa.ddjk.FeignSoReturnService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.third.auth.service.auth.api.business.JiuZhouService;
import com.calvatro.third.sms.service.writer.message.MessageWriteService;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.StoreInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * 退货单(SO_RETURN)表服务实现类
 */
@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoReturnMapper mapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoItemRelationMapper soItemRelationMapper;

    @Resource
    private SoReturnPicMapper soReturnPicMapper;

    @Resource
    private SoPackageItemMapper soPackageItemMapper;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private SoReturnPicService soReturnPicService;

    @Resource
    private RefundmentService refundmentService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoService soService;

    @Resource
    private SysChannelService sysChannelService;

    @Resource
    private DoItemMapper doItemMapper;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private StateMachineService stateMachineService;

    @Resource
    private TimeoutAlertTrackService timeoutAlertTrackService;

    @Resource
    private SoShareAmountMapper soShareAmountMapper;

    @Resource
    RefundmentMapper refundmentMapper;

    @Resource
    private DoItemService doItemService;

    @Resource
    private SoItemIngredientService soItemIngredientService;

    @Resource
    private SoAutoConfigService soAutoConfigService;

    @Resource
    private SoAutoConfigMapper soAutoConfigMapper;

    @Resource
    private JiuZhouService jiuZhouService;

    @Resource
    private HjErpClientService hjErpClientService;

    @Resource
    private SoItemServiceService soItemServiceService;

    @Resource(name = "soReturnServiceImpl")
    private SoReturnService soReturnService;

    @Resource
    private MessageCenterManageService messageCenterManageService;

    @Resource
    MessageWriteService messageWriteService;

    @Resource
    private SendSmsService sendSmsService;

    @Resource
    private SoCouponService soCouponService;

    @Resource
    private SoCouponItemService soCouponItemService;

    @Value("${api.kd100.url}")
    private String kd100Url;

    @Value("${api.kd100.customer}")
    private String kd100Customer;

    @Value("${api.kd100.key}")
    private String kd100Key;

    @Value("${kd100.switch}")
    private String kd100Switch;

    @Resource
    private PageInfoManager pageInfoManager;

    @Resource
    private ConfigManager configManager;

    @Resource
    private Switcher switcher;

    @Resource
    private SoReturnHandleHistoryService soReturnHandleHistoryService;

    @Autowired
    private PopClientServiceImpl popClientService;

    @Resource
    private SoItemServiceMapper soItemServiceMapper;

    @Resource
    private SoOrderTeamService soOrderTeamService;

    @Resource
    private SoOrderRxServiceImpl soOrderRxService;

    @Resource
    private SoReturnOperationLogService soReturnOperationLogService;

    @Resource
    private EnvironmentGrayLogServiceImpl environmentGrayLogService;

    @Resource
    OmsDecouplingService omsDecouplingService;

    @Resource
    OmsProducer omsUniformProducer;

    @Resource
    MessageProducerService messageProducerService;

    @Resource
    private SyncSoService syncSoService;

    @Resource
    private OmsSyncMapper omsSyncMapper;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private XxSoService xxSoService;

    @Resource
    private OrderPushServiceCkerp orderPushService;

    @Resource
    private PreSoReturnMapper preSoReturnMapper;

    @Resource
    private PreSoReturnItemMapper preSoReturnItemMapper;

    @Resource
    private PreSoItemMapper preSoItemMapper;

    @Resource
    private OrderClientApi orderClientApi;

    static final List<Integer> returnStatusList = Arrays.asList(new Integer[]{ReturnConstant.RETURN_STATUS_AUDIT_REJECT,
            ReturnConstant.RETURN_STATUS_CLOSED, ReturnConstant.RETURN_STATUS_CHECK_REJECT});

    @Resource
    private FeignSoReturnService feignSoReturnService;

    @Resource
    private MdtAsyncServiceExt mdtAsyncServiceExt;

    @Override
    public SoReturnMapper getMapper() {
        return this.mapper;
    }

    public SoMapper getSoMapper() {
        return soMapper;
    }

    public SoReturnItemService getSoReturnItemService() {
        return soReturnItemService;
    }

    protected SoOrderTeamService getSoOrderTeamService() {
        return HisOrderUtil.getService(soOrderTeamService, SoOrderTeamService.class);
    }

    protected SoService getService() {
        return HisOrderUtil.getService(soService, SoService.class);
    }


    @Override
    public void checkSoItemSupportsReturn(String orderCode) {
        doAnySoItemSupportsReturn(orderCode, true);
    }

    @Override
    public List<ReturnInfoVO> getSupportReturnItems(String orderCode) {
        List<ReturnInfoVO> infoVOList = doAnySoItemSupportsReturn(orderCode, false);
        return infoVOList;
    }

    public List<ReturnInfoVO> doAnySoItemSupportsReturn(String orderCode, boolean throwError) {
        SoPO so = getSoMapper().get(new Q("orderCode", "orderStatus", "sysSource", "orderReceiveDate", "orderPaymentType", "orderPaymentStatus", "isLeaf", "orderType", "orderSource").eq("orderCode", orderCode));
        if (so != null && 2 == so.getIsLeaf().intValue()){
            if (throwError) {
                throw OdyExceptionFactory.businessException("080073");
            }
            return null;
        }

        if (so == null) {
            if (throwError) {
                throw OdyExceptionFactory.businessException("080019");
            }
            return null;
        }

        List<ReturnInfoVO> list = getSoReturnItemService().calcSupportedReturns(ImmutableList.of(so), null, false, null);
        if (CollectionUtils.isEmpty(list)) {
            if (throwError) {
                throw OdyExceptionFactory.businessException("050039");
            }
            return null;
        }
        list.forEach(a -> a.setOrderType(so.getOrderType()));
        // 没有可退商品时，提示无可售后商品
        if (list.stream().filter(r -> r.getType() != null).count() <= 0) {
            if (throwError) {
                if (InitializedSoConstant.RETURN_SKIP_ITEM_CHECK_CHANNELS.contains(so.getSysSource())) {
                    logger.info("orderCode:{},跳过售后商品数量校验",orderCode);
                    return null;
                }
                Optional<ReturnInfoVO> first = list.stream().filter(r->StringUtils.isNotBlank(r.getReason())).findFirst();
                if(first.isPresent()){
                    throw new RuntimeException(first.get().getReason());
                }
                throw OdyExceptionFactory.businessException("050039");
            }
            return null;
        }
        return list.stream().filter(t -> t.getType() != null).collect(Collectors.toList());
    }


    @Override
    public PageVO<SoReturnVO> listForPage(PageQueryArgs args) {
        Map<String, Object> filters = args.getFilters();
        Object sort = filters.remove("sort");
        QueryParam param = new QueryParamBuilder(args).withFilterConfig("userName", Filter.Operator.EQ).withLikeKeys("storeName").buildQueryParam();
        if ("asc".equals(sort)) {
            param.asc("createTime");
        } else {
            param.desc("createTime");
        }

        //门店过滤
        Integer platformId = EmployeeContainer.getDomainInfo().getPlatformId();
        logger.debug("plat form id:" + platformId);
        if(platformId != null && platformId == 4){
            StoreInfo storeInfo = EmployeeContainer.getStoreInfo();
            List<AuthStoreDTO> authStoreList = storeInfo.getAuthStoreList();
            if(CollectionUtils.isNotEmpty(authStoreList)){
                List<Long> collect = authStoreList.stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
                logger.debug("store info:"+JSON.toJSONString(authStoreList));
                param.in("storeId",collect);
            }
        }

        PageVO<SoReturnVO> listPage = listPage(param, args.getPage(), args.getLimit());
        List<SoReturnVO> soReturnVOs = listPage.getList();
        for (SoReturnVO soReturnVO : soReturnVOs) {
            SoAutoConfigPO soAutoConfigPO = soAutoConfigService.getSoAutoConfig(3, soReturnVO.getType(),soReturnVO.getSysSource());
            if (soAutoConfigPO != null) {
                soReturnVO.setTriggerAfterMinutes(soAutoConfigPO.getTriggerAfterMinutes());
            }
        }
        return listPage;
    }


    @Override
    public void updateStatusWithTx(SoReturnDTO dto) {
        fieldNotNull(dto, "returnStatus");
        SoReturnPO po = null;
        if (dto.getId() != null) {
            po = getPOById(dto.getId());
        }
        if (po == null) {
            throw OdyExceptionFactory.businessException("080075");
        }
        if (dto.getUserId() != null && !dto.getUserId().equals(po.getUserId())) {
            throw OdyExceptionFactory.businessException("080075");
        }
        List<Integer> list = new ArrayList<>();
        list.add(ReturnConstant.RETURN_STATUS_TO_AUDIT);
        list.add(ReturnConstant.RETURN_STATUS_AUDIT_PASS);
        list.add(ReturnConstant.RETURN_STATUS_AUDIT_REJECT);
        list.add(ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        if (!ReturnConstant.RETURN_STATUS_CLOSED.equals(dto.getReturnStatus())) {
            //没有关闭
            mapper.updateField(new UF("returnStatus", dto.getReturnStatus(), "extField1", dto.getExtField1()).eq("id", po.getId()));
        } else {
            //关闭
            if (!list.contains(po.getReturnStatus())) {
                //判断是否在以上状态  否就抛异常
                throw OdyExceptionFactory.businessException("080076");
            }
            if (StringUtils.isNotBlank(SessionHelper.getUt())) {
                //判断是app还是pc
                dto.setExtField1(ClientType.APP.getType().toString());
            }
            mapper.updateField(new UF("returnStatus", dto.getReturnStatus(), "extField1", dto.getExtField1()).eq("id", po.getId()));

        }
        SoPO soPo = (SoPO) ((IBaseService) soService).getPO(new EQ(SoPO.class).eq("orderCode", po.getOrderCode()));
        po.setReturnStatus(dto.getReturnStatus());
        // 发送同步售后消息
        sendMsgWithAftersaleStatusSyn(soPo, po, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.updateStatusWithTx");

    }

    @Override
    public void mayiUpdateStatusWithTx(SoReturnDTO dto) {
        fieldNotNull(dto, "returnStatus");
        List<SoReturnDTO> updateIdList = new ArrayList<>();
        if (dto.getOrderCode() != null) {
            updateIdList = mapper.querySoReturnByOrderCode(dto.getOrderCode());
        }
        if (CollectionUtils.isEmpty(updateIdList)) {
            throw OdyExceptionFactory.businessException("080075");
        }
        List<Integer> list = new ArrayList<>();
        list.add(ReturnConstant.RETURN_STATUS_TO_AUDIT);
        list.add(ReturnConstant.RETURN_STATUS_AUDIT_PASS);
        list.add(ReturnConstant.RETURN_STATUS_AUDIT_REJECT);
        list.add(ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        for (SoReturnDTO updateDto : updateIdList) {
            if (ReturnConstant.RETURN_STATUS_CLOSED.equals(dto.getReturnStatus())) {
                if (!list.contains(updateDto.getReturnStatus())) {
                    // 不在以上状态时跳过
                    logger.info("此工单{}状态已经是最终状态，不能修改",updateDto.getReturnCode());
                    continue;
                }
                dto.setExtField1(ClientType.MAYI.getType().toString());
                mapper.updateField(new UF("returnStatus", dto.getReturnStatus(), "extField1", dto.getExtField1()).eq("id", updateDto.getId()));
                SoReturnPO po = getPOById(updateDto.getId());
                SoPO soPo = (SoPO) ((IBaseService) soService).getPO(new EQ(SoPO.class).eq("orderCode", po.getOrderCode()));
                po.setReturnStatus(dto.getReturnStatus());
                // 发送同步售后消息
                sendMsgWithAftersaleStatusSyn(soPo, po, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.mayiUpdateStatusWithTx");

            }
        }


    }

}
