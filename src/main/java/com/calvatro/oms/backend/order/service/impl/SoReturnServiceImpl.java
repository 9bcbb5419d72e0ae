/*
 * Runs the after-sale (return and refund) order service. It creates return orders from requests,
 * checks quantities and amounts against the source order, and audits returns as passed or
 * rejected. It also records inspection of goods sent back, computes refund amounts, writes refund
 * records, and reacts to refund callbacks and to status messages from outside platforms. Most
 * flows load the return, its lines and the source order through the mappers, change status and
 * amount fields, and then call the POP client, the MDT service and the order-status service. They
 * finish by queuing an after-sale status message that sendMsgWithAftersaleStatusSynAfterTx builds
 * once the transaction is done. Creation and editing live in this class's overrides of the base
 * entity service's batch add and update hooks, and each audit holds a lock keyed
 * "oms:auditReturnApply:" plus the return id while it runs.
 */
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
import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemIngredientPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.vo.SoItemIngredientVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnExportVO;
import com.calvatro.oms.backend.order.omsenum.OrderLabelEnums;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.support.base.OdyHelper;
import com.calvatro.project.support.base.model.BasePO;
import com.calvatro.util.BeanUtils;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import org.apache.commons.lang3.tuple.Pair;
import com.google.common.collect.ImmutableMap;
import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPicPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.project.support.base.model.BaseEntity;
import java.util.function.Function;
import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.request.StoreQueryConditionListRequest;
import ody.soa.merchant.response.StoreQueryConditionListResponse;
import ody.soa.ouser.request.model.StoreQueryConditionDTO;
import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import com.calvatro.db.mybatis.JoinQueryParam;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.vo.SoOrderTeamVO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnDetailVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnPicVO;
import com.calvatro.oms.backend.util.DaoUtils;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundRejectPO;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.oms.backend.util.OmsBeanUtils;
import com.calvatro.project.message.Messages;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.user.client.model.dto.UserInfo;
import golog.annotation.SessionContext;
import ody.soa.odts.response.PopResponse;
import cn.hutool.core.util.StrUtil;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.event.SoReturnPassedEvent;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundAgreePO;
import com.calvatro.util.spring.SpringApplicationContext;
import cn.hutool.core.collection.CollUtil;
import com.calvatro.common.DateUtil;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.common.enums.RefundMethodEnum;
import com.calvatro.oms.backend.order.constants.SoItemServiceStatus;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.third.sms.service.constants.ChannelCodeEnum;
import com.calvatro.third.sms.service.model.request.SendAssignChannelRequest;
import com.calvatro.third.sms.service.model.request.SendBatchInnerMsgRequest;
import com.calvatro.third.sms.service.model.response.SendAssignChannelResponse;
import com.google.common.base.Functions;
import com.google.common.collect.Sets;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.oms.backend.order.model.dto.SoReturnPicDTO;
import com.calvatro.oms.backend.order.model.vo.SoReturnAttachmentDTO;
import golog.annotation.LogOperation;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OmsMsgCenterEnum;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.soa.ddjk.query.ReturnParam;
import com.calvatro.oms.backend.order.soa.model.dto.RefundCallbackDTO;
import com.calvatro.oms.backend.order.soa.model.dto.RefundDetailsDTO;
import com.calvatro.oms.backend.util.ValidationUtils;
import com.calvatro.project.util.ValidUtils;
import org.apache.commons.collections.MapUtils;
import com.calvatro.exception.BusinessException;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.RefundmentTypeEnum;
import java.text.DecimalFormat;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.oms.backend.order.model.dto.CreateRefundmentDTO;
import com.calvatro.oms.backend.order.model.vo.ReturnExpressPackageVo;
import com.calvatro.oms.backend.util.HttpHelper;
import com.calvatro.oms.backend.util.MD5;
import com.alibaba.fastjson.JSONArray;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.po.SoPartnerInfoPO;
import com.calvatro.project.support.config.area.AreaQuery;
import com.calvatro.project.support.config.page.PageInfo;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.util.value.ValueUtils;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import ody.soa.SoaSdkException;
import ody.soa.merchant.request.StoreQueryOrderReturnSettingRequest;
import ody.soa.merchant.response.StoreQueryOrderReturnSettingResponse;
import ody.soa.product.request.StockListStoreWarehouseByPageRequest;
import ody.soa.product.response.StockListStoreWarehouseByPageResponse;
import ody.soa.util.PageResponse;
import com.calvatro.oms.backend.order.model.po.SoItemServicePO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.util.OmsOrderHelper;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.soa.InputDTO;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.OrderLockResponse;
import ody.soa.odts.request.RefundAddressQueryRequest;
import ody.soa.odts.response.RefundAddressQueryResponse;
import cn.hutool.core.date.DateTime;
import com.calvatro.mq.consumer.BackoutMessageException;
import com.calvatro.project.base.UpdateParamBuilder;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.po.SoCouponPO;
import com.calvatro.oms.backend.order.model.po.SoReturnOperationLogPO;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.common.mq.AftersaleStatusSyncMessage;
import com.calvatro.oms.backend.order.model.vo.SoReturnResultItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnResultVO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang.math.NumberUtils;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.order.OrderInStorageReplyDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderStockInReplyDTO;
import com.calvatro.oms.backend.order.model.dto.ReturnFeedbackDTO;
import com.calvatro.oms.backend.order.model.dto.ReturnResultDTO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.jzt.jk.center.odts.model.dto.order.OrderStockOutReplyDTO;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.common.enums.XxSoTypeEnum;
import com.calvatro.oms.backend.order.model.dto.OrderRefundDTO;
import com.calvatro.oms.backend.order.model.dto.OutOfStockDTO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.util.OrderUtils;

/**
 * 退货单(SO_RETURN)表服务实现类
 * 售后单接口服务类
 */
@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    /**
     * The same SoReturnMapper is returned by getMapper, so base-class queries and the direct
     * mapper calls in this class read and write the same return rows.
     */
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

    /**
     * Self-reference to this service bean, injected by bean name. Calls such as getPOById,
     * updateFieldsWithTx, sendMsgWithAftersaleStatusSyn, get and list go through the injected bean
     * instead of a plain call on this.
     */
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

    /**
     * Endpoint, customer id and key used by queryReturnExpressPackage to sign and post a tracking
     * query. If any of the three is null, that method returns null without calling out.
     */
    @Value("${api.kd100.url}")
    private String kd100Url;

    @Value("${api.kd100.customer}")
    private String kd100Customer;

    @Value("${api.kd100.key}")
    private String kd100Key;

    /**
     * Only the value "0" enables queryReturnExpressPackage. Any other value makes it log and
     * return null.
     */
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

    /**
     * Statuses treated as ended: audit rejected, closed and check rejected. updateOrderLabel
     * leaves out returns in these statuses when it derives the order's return labels.
     */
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

    /**
     * Resolves the team service through HisOrderUtil.getService from the injected bean and the
     * interface type. buildReturnDetailVo reads team data through this accessor.
     */
    protected SoOrderTeamService getSoOrderTeamService() {
        return HisOrderUtil.getService(soOrderTeamService, SoOrderTeamService.class);
    }

    /**
     * Resolves the order service the same way, through HisOrderUtil.getService with the interface
     * type.
     */
    protected SoService getService() {
        return HisOrderUtil.getService(soService, SoService.class);
    }


    /**
     * Validation-only entry. It runs the shared returnability check in throwing mode, so an order
     * that cannot be returned raises a business error instead of returning null.
     */
    @Override
    public void checkSoItemSupportsReturn(String orderCode) {
        doAnySoItemSupportsReturn(orderCode, true);
    }

    /**
     * Non-throwing form of the same check. It returns null when the order is missing, has isLeaf
     * 2, or has no returnable line; otherwise it returns only the entries whose type is set.
     */
    @Override
    public List<ReturnInfoVO> getSupportReturnItems(String orderCode) {
        List<ReturnInfoVO> infoVOList = doAnySoItemSupportsReturn(orderCode, false);
        return infoVOList;
    }

    /**
     * Loads a narrow projection of the order and asks the return-item service which lines can be
     * returned. At each failure point, throwError chooses between raising a business exception and
     * returning null. The checks run in this order: isLeaf equal to 2, order missing, empty
     * support list, and finally no entry with a non-null type.
     */
    public List<ReturnInfoVO> doAnySoItemSupportsReturn(String orderCode, boolean throwError) {
        SoPO so = getSoMapper().get(new Q("orderCode", "orderStatus", "sysSource", "orderReceiveDate", "orderLogisticsTime", "orderPaymentType", "orderPaymentStatus", "isLeaf", "orderType", "orderSource").eq("orderCode", orderCode));
        // isLeaf value 2 is refused. The null check sits in the same condition because the
        // missing-order case is handled just below with its own error.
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

        // Single-order call: the order goes in as the only element, with no explicit order lines,
        // no edit mode and no request lines. Entries whose type comes back null are treated below
        // as not returnable and may carry a reason text.
        List<ReturnInfoVO> list = getSoReturnItemService().calcSupportedReturns(ImmutableList.of(so), null, false, null);
        if (CollectionUtils.isEmpty(list)) {
            if (throwError) {
                throw OdyExceptionFactory.businessException("050039");
            }
            return null;
        }
        // Copies the order type onto every entry so the caller gets it without a second lookup.
        list.forEach(a -> a.setOrderType(so.getOrderType()));
        // 没有可退商品时，提示无可售后商品
        if (list.stream().filter(r -> r.getType() != null).count() <= 0) {
            if (throwError) {
                // In throwing mode, channels in RETURN_SKIP_ITEM_CHECK_CHANNELS still pass and
                // return null. For other channels, the first non-blank reason becomes the message
                // of a RuntimeException, and the generic business error is the fallback when no
                // entry gives a reason.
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
        // Only entries with a type, the returnable ones, reach the caller.
        return list.stream().filter(t -> t.getType() != null).collect(Collectors.toList());
    }


    /**
     * Pages returns newest first unless the "sort" filter is "asc". The sort key is removed from
     * the filter map before the query builder reads it, so it is not turned into a column
     * condition.
     */
    @Override
    public PageVO<SoReturnVO> listForPage(PageQueryArgs args) {
        Map<String, Object> filters = args.getFilters();
        Object sort = filters.remove("sort");
        // userName is matched exactly and storeName with LIKE; every other filter uses the
        // builder's defaults.
        QueryParam param = new QueryParamBuilder(args).withFilterConfig("userName", Filter.Operator.EQ).withLikeKeys("storeName").buildQueryParam();
        if ("asc".equals(sort)) {
            param.asc("createTime");
        } else {
            param.desc("createTime");
        }

        //门店过滤
        Integer platformId = EmployeeContainer.getDomainInfo().getPlatformId();
        logger.debug("plat form id:" + platformId);
        // For platform id 4 the rows are narrowed to the employee's authorised stores. If the
        // authorised store list is empty, no store restriction is added.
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
        // Attaches a per-row processing delay taken from the type-3 auto config that matches the
        // row's return type and channel. Rows without a matching config keep a null delay. There
        // is one config lookup per row on the page.
        for (SoReturnVO soReturnVO : soReturnVOs) {
            SoAutoConfigPO soAutoConfigPO = soAutoConfigService.getSoAutoConfig(3, soReturnVO.getType(),soReturnVO.getSysSource());
            if (soAutoConfigPO != null) {
                soReturnVO.setTriggerAfterMinutes(soAutoConfigPO.getTriggerAfterMinutes());
            }
        }
        return listPage;
    }


    /**
     * Sets returnStatus and extField1 on a return by id. The return must exist and, when a userId
     * is given, belong to that user. Closing is only allowed from to-audit, audit-pass,
     * audit-reject or check-reject, while any other target status is written as given. Afterwards
     * the order is loaded and a status-sync message is queued to run after the transaction.
     */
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
        // Ownership check. A userId that does not match is reported with the same error code as a
        // missing return, so the caller cannot tell the two cases apart.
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
            // A non-blank session ut marks the close as coming from the app client and overrides
            // any extField1 the caller sent.
            if (StringUtils.isNotBlank(SessionHelper.getUt())) {
                //判断是app还是pc
                dto.setExtField1(ClientType.APP.getType().toString());
            }
            mapper.updateField(new UF("returnStatus", dto.getReturnStatus(), "extField1", dto.getExtField1()).eq("id", po.getId()));

        }
        SoPO soPo = (SoPO) ((IBaseService) soService).getPO(new EQ(SoPO.class).eq("orderCode", po.getOrderCode()));
        // The in-memory return gets the new status so the queued sync message carries it without
        // reloading the row.
        po.setReturnStatus(dto.getReturnStatus());
        // 发送同步售后消息
        sendMsgWithAftersaleStatusSyn(soPo, po, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.updateStatusWithTx");

    }

    /**
     * Applies a status to every return of an order code. Only a close target changes anything,
     * because the update sits inside the closed-status branch. Returns not in to-audit,
     * audit-pass, audit-reject or check-reject are logged and skipped. Each closed return gets
     * extField1 set to the MAYI client type, is reloaded, and gets its own post-transaction sync
     * message.
     */
    @Override
    public void mayiUpdateStatusWithTx(SoReturnDTO dto) {
        fieldNotNull(dto, "returnStatus");
        List<SoReturnDTO> updateIdList = new ArrayList<>();
        if (dto.getOrderCode() != null) {
            updateIdList = mapper.querySoReturnByOrderCode(dto.getOrderCode());
        }
        // A null order code, or an order with no returns, raises the same not-found error.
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


	@Override
	public List<SoReturnExportVO> exportSoReturnListByPage(PageQueryArgs args) {
		Map filters = args.getFilters();
		Object sort = filters.remove("sort");
		logger.info("当前导出用户授权商户：{}", JSON.toJSONString(SessionHelper.getMerchantIds()));
		if (args.hasFilter("tabReturnStatus") && filters.get("tabReturnStatus") != null) {
			String tabReturnStatus = (String) args.getFilters().get("tabReturnStatus");
			// A comma-separated tab value such as "4000,4010" becomes an IN list on returnStatus.
			// A single value becomes an equality filter.
			if (tabReturnStatus.indexOf(",") != -1) {
				List returnStatusList = new ArrayList<>(Arrays.asList(tabReturnStatus.split(",")));
				args.with("returnStatus", returnStatusList);
			} else {
				filters.put("returnStatus", args.getFilters().get("tabReturnStatus"));
			}
		}
		filters.remove("tabReturnStatus");
		String goodReceiverMobile=null;
		// Receiver mobile is stored on the order, so it is removed from the return filters and
		// applied to the joined order query instead.
		if (args.hasFilter("goodReceiverMobile") && filters.get("goodReceiverMobile") != null) {
			goodReceiverMobile= (String) args.getFilters().get("goodReceiverMobile");
			filters.remove("goodReceiverMobile");
		}

		EntityQueryParam buildEntityQueryParam = new QueryParamBuilder(args).withLikeKeys("storeName", "serviceDesc")
				.buildEntityQueryParam(SoReturnExportVO.class, "si")
				.selects("applyTime", "id", "returnCode", "orderCode", "returnStatus", "type", "merchantId", "merchantName",
						"returnReason","returnRemark", "goodsReturnType", "applyReturnAmount", "logisticsCompany", "courierNumber",
						"serviceReturnReason", "auditReason", "actualReturnAmount", "compensatoryAmount",
						"sysSource", "createTime","applyReturnAmount","auditTime","refundStatus","outOrderCode",
						"userName","freight","storeName","refundTime","deadlineTime","outReturnCode");
		if ("asc".equals(sort)) { buildEntityQueryParam.asc("createTime"); }
		else { buildEntityQueryParam.desc("createTime"); }

		EntityQueryParam entityQueryParam = new EQ(SoPO.class, "so")
				.selects("goodReceiverAddress","goodReceiverPostcode","goodReceiverName", "goodReceiverMobile","goodReceiverCountry","customerName","userName",
						"goodReceiverProvince","goodReceiverCity","goodReceiverCounty","goodReceiverArea","orderCode",
				"goodReceiverCountryCode","goodReceiverProvinceCode","goodReceiverCityCode","goodReceiverAreaCode");

		if(goodReceiverMobile!=null){
			entityQueryParam.eq("goodReceiverMobile", goodReceiverMobile);
		}

		buildEntityQueryParam.join(entityQueryParam).on("orderCode", "orderCode");
		List<SoReturnExportVO> listForEntity = this.getMapper().listForEntity(buildEntityQueryParam);
		if(CollectionUtils.isEmpty(listForEntity)){
			return listForEntity;
		}
		injectIngredient(listForEntity);
		Map<String,String> sysMap = sysChannelService.mapAll();
		for (SoReturnExportVO x : listForEntity) {
			// A positive refunded amount gets the freight added for display; a null freight counts
			// as zero. A zero or negative amount stays as it is, and a null amount becomes zero
			// just below.
			if (x.getActualReturnAmount() != null && x.getActualReturnAmount().compareTo(BigDecimal.ZERO)>0) {
				x.setActualReturnAmount( x.getActualReturnAmount().add( x.getFreight()== null ? BigDecimal.ZERO:x.getFreight()));
			}
			if (x.getActualReturnAmount() == null) {
				x.setActualReturnAmount(BigDecimal.ZERO);
			}
			String sysStr=sysMap.get(x.getSysSource());
			if(sysStr!=null){
				x.setSysSourceStr(sysStr);
			}
			// Any refund status other than REFUND_STATUS_2 is shown as not refunded.
			x.setRefundStatusStr(ReturnConstant.REFUND_STATUS_2.equals(x.getRefundStatus())?"已退款":"未退款");
			Date s1=x.getDeadlineTime();
			String deadlimeTimeStr="";
			if(s1!=null){
				// Time left until deadlineTime is shown as, for example, "1d2h5m". The seconds
				// remaining are split into whole days, then hours and minutes of the remainder,
				// and zero parts are left out. For example, 93900 seconds left gives 1d2h5m. A
				// deadline already past gives negative parts, each clamped to 0, so the text
				// becomes "0m".
				int runTime=(int)((s1.getTime()-System.currentTimeMillis())/1000);
				int day=Math.floor(runTime/(60*60*24))>0?(int)Math.floor(runTime/(60*60*24)):0;
				if(day!=0){
					deadlimeTimeStr=deadlimeTimeStr+(day)+'d';
				}
				runTime=runTime%(60*60*24);
				int hour=Math.floor(runTime/(60*60))>0?(int)Math.floor(runTime/(60*60)):0;
				if(hour!=0){
					deadlimeTimeStr=deadlimeTimeStr+hour+'h';
				}
				runTime=runTime%(60*60);
				int minute=Math.floor(runTime/(60))>0?(int)Math.floor(runTime/(60))  :0;
				if(minute!=0){
					deadlimeTimeStr=deadlimeTimeStr+minute+'m';
				}
				x.setDeadlineTimeStr("".equals(deadlimeTimeStr)?"0m":deadlimeTimeStr);
			}else {
				x.setDeadlineTimeStr("0m");
			}
			// Receiver text is "name/mobile/" followed by country, province, city, county, area
			// and address joined without separators. Null parts are skipped.
			StringBuilder stringBuilder=new StringBuilder();
			if(x.getGoodReceiverName()!=null){
				stringBuilder.append(x.getGoodReceiverName()+"/");
			}
			if(x.getGoodReceiverMobile()!=null){
				stringBuilder.append(x.getGoodReceiverMobile()+"/");
			}
			stringBuilder.append(x.getGoodReceiverCountry()==null?"":x.getGoodReceiverCountry())
					.append(x.getGoodReceiverProvince()==null?"":x.getGoodReceiverProvince()).
					append(x.getGoodReceiverCity()==null?"":x.getGoodReceiverCity())
					.append(x.getGoodReceiverCounty()==null?"":x.getGoodReceiverCounty())
					.append(x.getGoodReceiverArea()==null?"":x.getGoodReceiverArea())
					.append(x.getGoodReceiverAddress()==null?"":x.getGoodReceiverAddress());
			x.setReceiveMsg(stringBuilder.toString());
		}
		return listForEntity;
	}

	/**
	 * Loads type-1 ingredient rows for all distinct order codes in the export, 500 codes per
	 * query, and groups them by (orderCode, soItemId). Each export row then gets the list matching
	 * its own pair, or null when there is none. For example, 1201 distinct codes run three queries
	 * of 500, 500 and 201 codes.
	 */
	private void injectIngredient(List<SoReturnExportVO> listForEntity) {
		Map<Pair<String, Long>, List<SoItemIngredientVO>> soItemIngredientVoMap = Maps.newHashMap();
		Set<String> orderCodeSet = listForEntity.stream().map(SoReturnExportVO::getOrderCode).collect(Collectors.toSet());
		List<String> orderCodeList = Lists.newArrayList(orderCodeSet);
		int totalSize = orderCodeList.size();
		int batchSize = 500;
		// Number of pages is the ceiling of size / 500. The division always terminates because 500
		// has only 2 and 5 as prime factors, so BigDecimal.divide without a scale does not throw
		// here.
		int pages = new BigDecimal(totalSize).divide(new BigDecimal(batchSize)).setScale(0, RoundingMode.CEILING).intValue();
		for (int i = 0; i < pages; i++) {
			List<String> batchOrderCode = orderCodeList.subList(i * batchSize, Math.min(totalSize, (i + 1) * batchSize));
			Map<Pair<String, Long>, List<SoItemIngredientVO>> partSoItemIngredientVOMap = soItemIngredientService.list(new Q<SoItemIngredientPO>("id","soItemId", "orderCode", "productCname", "productItemNum", "productPriceSale", "productUnit", "productUnitCode")
					.eq("type", SoConstant.SO_ITEM_INGREDIENT_TYPE_1)
					.in("orderCode", batchOrderCode))
					.stream()
					.collect(Collectors.groupingBy(item -> Pair.of(item.getOrderCode(), item.getSoItemId())));
			soItemIngredientVoMap.putAll(partSoItemIngredientVOMap);
		}
		listForEntity.forEach( item -> item.setSoItemIngredientList(soItemIngredientVoMap.get(Pair.of(item.getOrderCode(), item.getSoItemId()))));
	}

	private void checkRepeatProduct(List<SoReturnDTO> list) {
		for(SoReturnDTO item:list){
			if(InitializedSoConstant.MT_ELM_B2C_CHANNELS.contains(item.getSysSource())){
				continue;
			}
			List<SoReturnItemDTO> returnItems = item.getReturnItems();
			if(CollectionUtils.isEmpty(returnItems)){
				continue;
			}

			Set<String> mpIds = new HashSet<>();
			for (SoReturnItemDTO mpIdItem : returnItems) {
				Long soItemId = mpIdItem.getSoItemId();
				if(soItemId == null){
					continue;
				}
				boolean add = mpIds.add(OdyHelper.toString(soItemId));
				if (!add) {
					throw OdyExceptionFactory.businessException("080077");
				}
			}
		}

	}

	/**
	 * Entry point for creating returns. It checks service items and returnability on the first
	 * DTO's order, can split each DTO into one return per line, adds order labels for the return
	 * types, then persists the returns through batchAddWithTx and writes gray-environment logs.
	 * Only the first DTO's order is checked and labelled, and the list must not be empty. The
	 * returned list is the one actually saved, which after splitting can be longer than the input.
	 */
	@Override
	public List<SoReturnDTO> dealBatchAddWithTx(List<SoReturnDTO> list) throws Exception {
		logger.info("dealBatchAddWithTx start...");
		checkServiceOrder(list.get(0));
		checkSoItemSupportsReturn(list.get(0).getOrderCode());

		List<SoReturnDTO> addList = list;
		//特殊场景拆单-售后单
		if (switcher.getBoolean("oms.splitReturnOrder.require", true)) {
			// The switch defaults to true. When it is on, a DTO with three return lines becomes
			// three DTOs, each holding the DTO's properties with its return items replaced by that
			// single line.
			addList = Lists.newArrayList();
			for (IEntity u : list) {
				SoReturnDTO dto = (SoReturnDTO) u;
				// 每条售后明细拆成一张售后单
					for (SoReturnItemDTO item : dto.getReturnItems()) {
						SoReturnDTO clone = new SoReturnDTO();
						BeanUtils.copyProperties(dto, clone);
						// Stamps the order code on the line so it keeps it after being split off.
						item.setOrderCode(dto.getOrderCode());
						clone.setReturnItems(Lists.newArrayList(item));
						addList.add(clone);
					}
			}
		}
		// Return types map to OrderLabelEnums entries by code, and the distinct labels are added
		// to the order in one call before the returns are saved.
		List<Integer> typeList = addList.stream().map(c -> c.getType()).distinct().collect(Collectors.toList());

		List<String> labelList = Arrays.stream(OrderLabelEnums.values())
				.filter(c -> typeList.contains(c.getCode()))
				.map(c -> c.getLabel())
				.distinct()
				.collect(Collectors.toList());

		logger.info("orderCode:{},更新标签：{}",list.get(0).getOrderCode(),JSON.toJSONString(labelList));
		syncSoService.batchAddOrderLabel(list.get(0).getOrderCode(),labelList);

		batchAddWithTx(addList);
		// A failure in the gray log is logged and swallowed, so it does not propagate to the
		// caller after the returns are saved.
		try {
			environmentGrayLogService.addReturnEnvironmentGraySoReturnLogList(addList);
		}catch (Exception e){
			logger.error("增加灰度售后单数据异常 {}",e.getMessage());
			logger.error("增加灰度售后单数据异常售后信息  {}", JSONObject.toJSONString(addList));
		}

		logger.info("dealBatchAddWithTx end...");
		return addList;
	}

	/**
	 * Runs before the returns are inserted. For each DTO it copies order-level fields (codes,
	 * channel, merchant, store, user), assigns a new return code and default statuses, and works
	 * out isAllReturn. Then either the whole order amount is taken (external BBC or JZT-third
	 * channels outside ANTS, on a full return) or checkBeforeSave validates the lines, and
	 * setApplyReturnAmount runs last. A second pass sets the source and a deadline from the type-3
	 * auto config. The order must exist.
	 */
	@Override
	protected List<SoReturnPO> beforeBatchAdd(List<? extends IEntity> list) throws Exception {
		//前置校验- 全退时 取整单金额
		for(IEntity e : list) {
			SoReturnDTO dto = (SoReturnDTO)e;
			logger.info("发起售后请求入参改变前{}",JsonUtils.objectToJsonString(dto));
			SoPO so = soMapper.get(new Q<SoPO>().excludeClassFields(BasePO.class).eq("orderCode", dto.getOrderCode()).selectAll());
			//叶子标识为2的订单不允许售后
			if (2 == so.getIsLeaf().intValue()) {
				throw OdyExceptionFactory.businessException("080073");
			}
			dto.setOrderCode(so.getOrderCode());
			dto.setOutOrderCode(so.getOutOrderCode());
			dto.setParentOrderCode(so.getParentOrderCode());
			dto.setThirdOrderCode(so.getThirdOrderCode());
			dto.setSysSource(so.getSysSource());
			dto.setMerchantId(so.getMerchantId());
			dto.setMerchantName(so.getMerchantName());
			dto.setStoreId(so.getStoreId());
			dto.setStoreName(so.getStoreName());
			dto.setUserId(so.getUserId());
			dto.setUserName(so.getUserName());
			dto.setUserMobile(so.getUserMobile());
			dto.setThirdUserId(so.getThirdUserId());
			// A serBizNo supplied by the caller wins; otherwise the order's value is used.
			dto.setSerBizNo((StringUtils.isNotEmpty(dto.getSerBizNo()))?dto.getSerBizNo(): so.getSerBizNo());

			if (StringUtils.isNotEmpty(dto.getReturnReason())) {
				dto.setServiceReturnReason(dto.getReturnReason());
			}
			dto.setReturnCode(CodeUtils.generateSoReturnCode());
			// Status defaults to to-audit when unset and is switched to to-audit-appeal when the
			// request is an appeal (isAppeal 1). Refund status defaults to REFUND_STATUS_1.
			if(Objects.isNull(dto.getReturnStatus())) {
				dto.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_AUDIT);
			}
			if (ReturnConstant.RETURN_STATUS_TO_AUDIT.equals(dto.getReturnStatus()) && ReturnConstant.IS_APPEAL_1.equals(dto.getIsAppeal())){
				dto.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_AUDIT_APPEAL);
			}
			if(Objects.isNull(dto.getRefundStatus())) {
				dto.setRefundStatus(ReturnConstant.REFUND_STATUS_1);
			}
			/**
			 * 是否有效
			 */
			dto.setIsAvailable(1);
			// syncFlag is reset to null on every new return, whatever the input held.
			dto.setSyncFlag(null);
			// A caller-supplied isAllReturn of 1 is kept as given. Any other value is recomputed
			// from the lines by checkIsAllReturn.
			dto.setIsAllReturn(Objects.equals(dto.getIsAllReturn(),1) ? 1 : checkIsAllReturn(dto));
			logger.info("发起售后请求入参改变后{}",JsonUtils.objectToJsonString(dto));
			//外部渠道全退时取整单金额，其余渠道做前置校验
			if( (InitializedSoConstant.OUT_BBC_CHANNELS.contains(dto.getSysSource())
					|| InitializedSoConstant.JZT_THIRD_CHANNELS.contains(dto.getSysSource()))
					&& (!InitializedSoConstant.ANTS_CHANNELS.contains(dto.getSysSource()))
			){
				// For these channels a full return takes the order amount as the applied amount,
				// and line validation is skipped. A partial return keeps the caller's applied
				// amount as given.
				if(dto.getIsAllReturn() == 1){
					dto.setApplyReturnAmount(so.getOrderAmount());
				}
			}else {
				//前置校验
				checkBeforeSave(dto,false);
			}
			// Runs for every channel after the branch above, so ZHONGAN channels override the
			// applied amount and type-1 returns may set freight.
			setApplyReturnAmount(dto,so);
		}
		for (IEntity e : list) {
			SoReturnDTO x = (SoReturnDTO)e;
			// A null source defaults to "1".
			x.setSource(x.getSource()==null?"1":x.getSource());
			SoAutoConfigPO soAutoConfig = soAutoConfigService.getSoAutoConfig(3, x.getType(), x.getSysSource());
			// deadlineTime is now plus triggerAfterMinutes from the type-3 auto config for this
			// type and channel; a config of "30" gives a deadline 30 minutes after creation. A
			// blank config leaves the deadline unset, and a non-numeric value makes
			// Integer.valueOf throw.
			if (soAutoConfig != null && StringUtils.isNotBlank(soAutoConfig.getTriggerAfterMinutes())){
				Calendar cal=Calendar.getInstance();
				 cal.add(Calendar.MINUTE,Integer.valueOf(soAutoConfig.getTriggerAfterMinutes()));
				x.setDeadlineTime(cal.getTime());
			}
		}
		return super.beforeBatchAdd(list);
	}

	/**
	 * 所有订单明细的退货数量都等于下单数量时为整单退
	 *
	 * @param soReturnDTO
	 * @return 1:整单退 0:部分退
	 */
	private Integer checkIsAllReturn(SoReturnDTO soReturnDTO) {
		// Only non-deleted order lines count. An order with none raises a FlowException carrying
		// the external order code.
		List<SoItemPO> soItemPOS = soItemMapper.list(new Q<SoItemPO>().eq("orderCode", soReturnDTO.getOrderCode()).eq("isDeleted", 0));
		if(CollectionUtils.isEmpty(soItemPOS)) {
			throw new FlowException(SoErrorErrorTypeEnum.VALIDATE, "070107", soReturnDTO.getOutOrderCode());
		}

		// Sums requested quantities per soItemId and ignores null quantities. For example, two
		// request lines of 1 and 2 on the same order line give 3.
		Map<Long, BigDecimal> returnItemMap = new HashMap<>();
		soReturnDTO.getReturnItems()
				.stream()
				.collect(Collectors.groupingBy(SoReturnItemDTO::getSoItemId))
				.forEach((k, v) -> returnItemMap.put(k, v
						.stream()
						.map(SoReturnItemDTO::getReturnProductItemNum)
						.filter(Objects::nonNull)
						.reduce(BigDecimal::add)
						.orElse(BigDecimal.ZERO))
				);

		// Every order line must appear in the request with a total equal to its ordered quantity.
		// One missing or short line makes the result 0 (partial); otherwise it is 1.
		for (SoItemPO soItemPO : soItemPOS) {
			if(returnItemMap.get(soItemPO.getId()) == null || !ObjectUtil.equal(soItemPO.getProductItemNum(), returnItemMap.get(soItemPO.getId()))) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Adjusts the applied amount and freight by channel. ZHONGAN channels take the order amount
	 * and, for type 1, the full delivery fee. Other channels set freight only on type-1 returns of
	 * ANTS channels, and only when isLastReturn finds that this return covers the last remaining
	 * quantity of the order.
	 */
	private void setApplyReturnAmount(SoReturnDTO dto, SoPO so) {
		logger.info("setApplyReturnAmount start...");
		// 众安渠道：申请退款金额取订单金额
		if (InitializedSoConstant.ZHONGAN_CHANNELS.contains(so.getSysSource())) {
			logger.info("ZHONGAN_CHANNELS = sysSource");
			dto.setApplyReturnAmount(so.getOrderAmount());
		}

		BigDecimal orderDeliveryFee = (null == so.getOrderDeliveryFee()) ? BigDecimal.ZERO : so.getOrderDeliveryFee();
		BigDecimal applyReturnAmount = (null == dto.getApplyReturnAmount()) ? BigDecimal.ZERO : dto.getApplyReturnAmount();
		logger.info("orderDeliveryFee:{},applyReturnAmount:{}", orderDeliveryFee, applyReturnAmount);
		// 售后类型为1时处理运费
		if (null != dto.getType() && Objects.equals(dto.getType(), 1)) {
			logger.info("type == 1,returnCode:{}", dto.getReturnCode());
			// 众安渠道直接退订单运费
			if (InitializedSoConstant.ZHONGAN_CHANNELS.contains(so.getSysSource())) {
				logger.info("众安渠道...:{}", dto.getOutReturnCode());
				dto.setFreight(orderDeliveryFee);
			} else { // 其他渠道：蚂蚁渠道最后一次退货时退运费
				logger.info("普通渠道...:{}", dto.getOutReturnCode());
				List<SoItemPO> soItems = soItemMapper.list(new Q("id", "orderCode", "mpId", "storeMpId", "storeId", "productItemNum", "unDoNum", "itemStatus", "productItemAmount", "lineNum", "unDeliveryNum", "productSaleType").eq("orderCode", so.getOrderCode()));
				List<SoReturnItemPO> returnItemPOList = new ArrayList();
				if (CollectionUtils.isNotEmpty(dto.getReturnItems())) {
					returnItemPOList = BeanUtils.copyList(dto.getReturnItems(), SoReturnItemPO.class);
				}
				// A temporary SoReturnPO carries only the id and order code, the only two fields
				// isLastReturn reads from it.
				SoReturnPO soReturnPO = new SoReturnPO();
				soReturnPO.setId(dto.getId());
				soReturnPO.setOrderCode(dto.getOrderCode());
				if (isLastReturn(null, soReturnPO, soItems, returnItemPOList)) {
					logger.info("isLastReturn:{}", dto.getOutReturnCode());
					if (InitializedSoConstant.ANTS_CHANNELS.contains(so.getSysSource())) {
						dto.setFreight(orderDeliveryFee);
					}
				}
			}
		}
		logger.info("setApplyReturnAmount end...:{}", dto.getOutReturnCode());
	}


	private void setMaYiReturnSo(SoReturnDTO soReturnDTO, SoPO soPO) {
		logger.info("setMaYiReturnSo start...");
		String sysSource = soPO.getSysSource();
		logger.info("sysSource:{}", sysSource);
		if(!InitializedSoConstant.ANTS_CHANNELS.contains(sysSource)){
			logger.info("非蚂蚁渠道");
			return;
		}
		BigDecimal orderAmount = soPO.getOrderAmount();
		BigDecimal orderDeliveryFee = soPO.getOrderDeliveryFee();
		logger.info("orderAmount:{},orderDeliveryFee:{}", orderAmount, orderDeliveryFee);
		orderAmount = (null == orderAmount) ? BigDecimal.ZERO : orderAmount;
		orderDeliveryFee = (null == orderDeliveryFee) ? BigDecimal.ZERO : orderDeliveryFee;
		BigDecimal applyReturnAmount = orderAmount.add(orderDeliveryFee);
		logger.info("orderAmount:{},orderDeliveryFee:{},applyReturnAmount:{}", orderAmount, orderDeliveryFee, applyReturnAmount);
		soReturnDTO.setApplyReturnAmount(applyReturnAmount);
		logger.info("setMaYiReturnSo end...");
	}

	/**
	 * Runs after the returns are inserted and pairs each input DTO with the inserted PO by
	 * position. For each return it saves request pictures as type 1, fills each line from its
	 * order line and saves the lines, and starts timeout tracking. If the refund is already
	 * finished it also rolls back stock and tries to close lines and update the order status. It
	 * then logs an operation when an auditor is set, schedules the B2C lock step after commit, and
	 * tries auto-audit for status 4000. Failures in rollback, status changes and auto-audit are
	 * logged and swallowed.
	 */
	@Override
	protected void afterBatchAdd(List<? extends SoReturnPO> elist, List<? extends IEntity> ulist) throws Exception {
		super.afterBatchAdd(elist, ulist);
		int idx = 0;
		List<Long> storeIds = ulist.stream().map(e -> ((SoReturnDTO) e).getStoreId()).collect(Collectors.toList());

		for (IEntity u : ulist) {
			SoReturnPO po = elist.get(idx);
			SoReturnDTO dto = (SoReturnDTO) u;
			List<String> returnPicList = dto.getReturnPicList();
			if (CollectionUtils.isNotEmpty(returnPicList)) {
				List<SoReturnPicPO> picList = Lists.newArrayList();
				for(String url:returnPicList){
					SoReturnPicPO pic = new SoReturnPicPO();
					pic.setPicUrl(url);
					pic.setType(1);
					pic.setIsAvailable(1);
					pic.setOrderCode(po.getOrderCode());
					pic.setReturnId(po.getId());
					picList.add(pic);
				}
				soReturnPicService.batchAddWithTx(picList);
			}


			// Each request line is filled from its order line, then the fields that must differ
			// are set: return id, availability, mpType from the order line's type, and a null id
			// so the line is inserted as a new row.
			for (SoReturnItemDTO item : dto.getReturnItems()) {
				SoItemPO soItem = soItemMapper.get(new Q().excludeClassFields(BasePO.class).eq("id", item.getSoItemId()));
				BeanUtils.copyProperties(soItem, item);
				item.setProductTotalAmount(soItem.getProductItemAmount());
				item.setReturnId(po.getId());
				item.setIsAvailable(1);
				item.setMpType(soItem.getType());
				item.setId(null);

				//若无计件单位，则取订单行的
				if (StringUtils.isEmpty(item.getPieceworkUnit())) {
					item.setPieceworkUnit(soItem.getUnit());
				}
                if (StringUtils.isNotBlank(soItem.getExtInfo())) {
                    item.setExtInfo(soItem.getExtInfo());
                }
				// The requested amount and quantity are stored as the original values at creation
				// time.
				item.setOriginalApplyReturnAmount(item.getApplyReturnAmount());
				item.setOriginalReturnProductItemNum(item.getReturnProductItemNum());
				item.setMedicalStandard(soItem.getMedicalStandard());
			}
			soReturnItemService.batchAddWithTx(dto.getReturnItems());

			//新增后同步触发超时预警记录表
			timeoutAlertTrackService.trackSoReturnWithTx(po.getId(), po.getReturnStatus(), po.getCreateTime());
			// idx must advance exactly once per DTO to keep elist and ulist aligned for the next
			// pair.
			idx++;

			//退款已完成时回滚库存
			if (Objects.equals(dto.getRefundStatus(), ReturnConstant.REFUND_STATUS_2)) {
				try {
					soService.rollbackStock(dto.getOrderCode(), po.getId());
				} catch (Exception e) {
					logger.error("售后转单-回滚库存失败，三方售后id:{},异常信息：{}", dto.getOutReturnCode(), ExceptionUtils.getFullStackTrace(e));
				}
				//退款已完成时关闭子订单，修改订单状态
				try {
					tryCloseSoItemFromCompleteAftersaleWithTx(po.getId()); //尝试关闭所有子订单
					tryUpdateOrderStatus(po); //尝试修改订单状态
				} catch (Exception e) {
					logger.error("售后转单-修改订单状态异常-三方售后id:{},异常信息：{}", dto.getOutReturnCode(), ExceptionUtils.getFullStackTrace(e));
				}
			}
			//有审核人时记录操作日志
			if (StringUtils.isNotBlank(po.getAuditUserName())) {
				handleSoReturnOperationLog(po, 1);
			}
			// 异步处理B2C业务
			handleB2CbuessinessAsync(dto, po);
            // 状态为4000时尝试自动审核
            if (Objects.equals(po.getReturnStatus(), ReturnStatusEnum.FRONT_RETURN_STATUS_4000.getStatus())) {
                try {
                    tryAutoAuditWithTx(po, dto);
                } catch (Exception e) {
                    logger.error(String.format("outRefundId:%s,orderCode:%s,售后自动审核异常:", po.getOutReturnCode(), po.getOrderCode()), e);
                }
            }
        }
    }


    /**
     * Fetches store details for the given ids in one SOA call and indexes them by store id. If two
     * entries in the response share a store id, toMap throws.
     */
    @Override
    public Map<Long, StoreQueryConditionDTO> getStoreOrgInfo(List<Long> storeIds) {
        StoreQueryConditionListRequest soaRequest = new StoreQueryConditionListRequest();
        soaRequest.setStoreIds(storeIds);

        StoreQueryConditionListResponse soaResponse = SoaSdk.invoke(soaRequest);
        Map<Long, StoreQueryConditionDTO> map = soaResponse.getStoreList().stream().collect(Collectors.toMap(StoreQueryConditionDTO::getStoreId, Function.identity()));
        return map;
    }

    private String handleExtInfo(String extInfo, BigDecimal productItemNum, BigDecimal returnProductItemNum, SoShareAmountPO soShareAmount) {
        JSONObject extInfoJson = StringUtils.isNotBlank(extInfo) ? JSON.parseObject(extInfo) : new JSONObject();
        if (null != soShareAmount) {
            if (null != soShareAmount.getPmUsedPoints()) {
                extInfoJson.put("pmUsedPoints", BigDecimal.valueOf(soShareAmount.getPmUsedPoints().longValue()).multiply(returnProductItemNum).divide(productItemNum, 2, BigDecimal.ROUND_HALF_UP).setScale(0, RoundingMode.CEILING));
            }
            if (null != soShareAmount.getPmUsedMoney()) {
                extInfoJson.put("pmUsedMoney", soShareAmount.getPmUsedMoney().multiply(returnProductItemNum).divide(productItemNum, 2, BigDecimal.ROUND_HALF_UP).setScale(0, RoundingMode.CEILING));
            }
        }
        return extInfoJson.toJSONString();
    }

    /**
     * Loads all type-3 auto configs, keeps those with autoRejectStatus 0, and matches one by
     * return type and channel. With a match, RO returns on channels CHANNEL_CODE_210017 and
     * CHANNEL_CODE_210015 are audited only when the return is locked (isLockOrder 1) if the config
     * requires a lock (orderLockStatus 1); without that requirement they are audited directly.
     * Every other return is audited directly.
     */
    private void tryAutoAuditWithTx(SoReturnPO po, SoReturnDTO dto) throws Exception {
        SoAutoConfigPO returnConfig = null;
        List<SoAutoConfigPO> configList = soAutoConfigMapper.list(new Q().eq("type", 3));
        // 只保留非自动拒绝的配置
        configList = configList.stream().filter(o -> Objects.equals(o.getAutoRejectStatus(), 0)).collect(Collectors.toList());
        // 匹配自动审核配置
        if (!configList.isEmpty()) {
            Map<String, Object> matchMap = ImmutableMap.of("returnType", po.getType(), "appChannels", po.getSysSource());
            returnConfig = soAutoConfigService.matchAny(matchMap, configList, true);
        }
        // 匹配到配置时触发审核逻辑
        if (returnConfig != null) {
            // 210017/210015渠道的RO类型售后需按配置判断是否锁单
            if ((Objects.equals(dto.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210017) || Objects.equals(dto.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210015))
                    && Objects.equals(dto.getType(), ReturnConstant.RETURN_TYPE_RO)) {
                if (Objects.equals(returnConfig.getOrderLockStatus(), 1)) {
                    if (Objects.equals(dto.getIsLockOrder(), 1)) {
                        AutoAuditWithTx(returnConfig, po, null);
                    }
                } else {
                    AutoAuditWithTx(returnConfig, po, null);
                }
            } else {
                // requestIdent 0 marks O2O audits. Further down, auditPassWithTx runs the MDT
                // validation and the MDT push only when requestIdent is null, so 0 skips both;
                // other channels pass null.
                Integer requestIdent = null;
                if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(dto.getSysSource())) {
                    requestIdent = 0;
                }
                AutoAuditWithTx(returnConfig, po, requestIdent);
            }
        }
    }

    /**
     * Passes the audit only when the config fires at once (triggerAfterMinutes null or "0") and
     * the return is either full, or partial with partReturnStatus 1. Delayed configs do nothing
     * here. isPickUp is set to 0 before auditing.
     */
    private void AutoAuditWithTx(SoAutoConfigPO returnConfig, SoReturnPO po, Integer requestIdent) throws Exception {
        String minutes = returnConfig.getTriggerAfterMinutes();
        // 立即触发时：整单退，或配置允许部分退且为部分退，直接审核通过
        if ((minutes == null || "0".equals(minutes)) &&
                (Objects.equals(po.getIsAllReturn(), 1) || (Objects.equals(returnConfig.getPartReturnStatus(), 1) && Objects.equals(po.getIsAllReturn(), 0)))) {
            po.setIsPickUp(0);
            auditReturnPassedWithTx(po, requestIdent);
        }
    }


            /**
             * Prepares edits of existing returns. Each stored return is loaded, its values fill
             * the DTO's null fields, and the edit is allowed only while the return is still
             * to-audit; an RO return may not change its type. Except for blank channels and
             * CHANNEL_CODE_210001, the lines are revalidated by checkBeforeSave in update mode.
             * Then amounts are adjusted and each request line is merged with its stored line.
             */
            @Override
            protected List<SoReturnPO> beforeBatchUpdate (List < ? extends IEntity > list) throws Exception {
                for (IEntity u : list) {
                    SoReturnDTO dto = (SoReturnDTO) u;
                    SoReturnPO po = mapper.get(new Q().eq("id", dto.getId()).selectAll());
                    if (po == null) {
                        throw OdyExceptionFactory.businessException("080077");
                    }
                    // Non-null DTO fields are excluded from the copy, so the caller's values win
                    // and only gaps are filled from the database.
                    BeanUtils.copyProperties(po, dto, BeanUtils.getNonNullFields(dto).stream().toArray(String[]::new));
                    Integer type = po.getType();
                    Integer returnStatus = po.getReturnStatus();
                    if (!returnStatus.equals(ReturnConstant.RETURN_STATUS_TO_AUDIT)) {
                        throw OdyExceptionFactory.businessException("080078");
                    }
                    // A type change is allowed from any type except RO; keeping RO as RO passes.
                    if (!type.equals(dto.getType()) && type.equals(ReturnConstant.RETURN_TYPE_RO)) {
                        throw OdyExceptionFactory.businessException("080079");
                    }
                    if (StringUtils.isNotEmpty(dto.getSysSource()) && !dto.getSysSource().equals(InitializedSoConstant.CHANNEL_CODE_210001)) {
                        checkBeforeSave(dto, true);
                    }

                    SoPO soPO = soMapper.get(new Q().excludeClassFields(BasePO.class).eq("orderCode", dto.getOrderCode()).selectAll());
                    // Return fields are copied onto the order object before setApplyReturnAmount,
                    // so fields with the same name on both carry the return's values.
                    BeanUtils.copyProperties(po, soPO);
                    setApplyReturnAmount(dto, soPO);
                    List<SoReturnItemPO> itemList = soReturnItemMapper.list(new Q().eq("returnId", dto.getId()).selectAll());
                    Map<Long, SoReturnItemPO> itemIdMap = itemList.stream().collect(Collectors.toMap(SoReturnItemPO::getId, Function.identity()));
                    for (SoReturnItemDTO item : dto.getReturnItems()) {
                        SoReturnItemPO itemPO = itemIdMap.get(item.getId());
                        // An explicit applied amount on a line also becomes that line's actual
                        // amount.
                        if (item.getApplyReturnAmount() != null) {
                            item.setActualReturnAmount(item.getApplyReturnAmount());
                        }
                        // Stored line values fill only the fields the request line left null.
                        // Lines are matched by line id.
                        BeanUtils.copyProperties(itemPO, item, BeanUtils.getNonNullFields(item).stream().toArray(String[]::new));
                    }
                }

                return super.beforeBatchUpdate(list);
            }

            /**
             * After the update, type-1 pictures are synced by set difference between the stored
             * and requested URLs. Then the lines are updated and timeout tracking is refreshed
             * with one shared operate time. For example, stored {a,b} and requested {b,c} deletes
             * a and adds c.
             */
            @Override
            protected void afterBatchUpdate (List < ? extends SoReturnPO > elist, List < ? extends IEntity > ulist) throws
            Exception {
                super.afterBatchUpdate(elist, ulist);
                Date operateTime = new Date();
                for (IEntity u : ulist) {
                    SoReturnDTO dto = (SoReturnDTO) u;
                    List<String> savedPicList = soReturnPicMapper.listForString(new Q("picUrl").eq("returnId", dto.getId()));
                    List<String> returnPicList = dto.getReturnPicList();
                    // 待删除的旧图片
                    List<String> preDelList = ListUtils.removeAll(savedPicList, returnPicList);
                    // 新增的图片
                    List<String> preAddList = ListUtils.removeAll(returnPicList, savedPicList);
                    if (preDelList.size() > 0) {
                        ((IBaseService) soReturnPicService).deletesWithTx(new WhereParam().eq("returnId", dto.getId()).in("picUrl", preDelList));
                    }
                    if (preAddList.size() > 0) {
                        List<SoReturnPicPO> picList = Lists.newArrayList();
                        for (String url : preAddList) {
                            SoReturnPicPO pic = new SoReturnPicPO();
                            pic.setOrderCode(dto.getOrderCode());
                            pic.setPicUrl(url);
                            pic.setType(1); // 退货图片
                            pic.setIsAvailable(1);
                            pic.setReturnId(dto.getId());
                            picList.add(pic);
                        }
                        soReturnPicService.batchAddWithTx(picList);

                    }

                    soReturnItemService.batchUpdateWithTx(dto.getReturnItems());
                    //更新后同步触发超时预警记录表
                    timeoutAlertTrackService.trackSoReturnWithTx(dto.getId(), null, operateTime);
                }
            }

            /**
             * Single-entity update hook. When the PO has no id but has a return code, the id is
             * looked up by that code so timeout tracking can still run; with neither, tracking is
             * skipped.
             */
            @Override
            protected void afterUpdate (SoReturnPO po, IEntity u) throws Exception {
                super.afterUpdate(po, u);
                if (po.getId() == null && StringUtils.isNotBlank(po.getReturnCode())) {
                    po.setId(mapper.getForLong(new Q("id").eq("returnCode", po.getReturnCode())));
                }
                if (po.getId() != null) {
                    timeoutAlertTrackService.trackSoReturnWithTx(po.getId(), null, null);
				}
            }

    /*校验*/
    private void checkBeforeSave(SoReturnDTO dto, boolean isUpdate) throws Exception {
        // Checks the requested lines against what the order still allows and fills in derived
        // amounts. For each line it finds the support entry with the same order-line id and type
        // (the line's own type, else the return's type). It checks the quantity against shipped
        // minus returned, then against the available quantity, then the amount against the
        // available amount plus 0.01; set items skip the amount check. It writes the actual
        // amount, productItemNum and a per-unit share, and sets the return's applied amount to the
        // sum of applied line amounts.
        List<SoReturnItemDTO> returnItems = dto.getReturnItems();
        if (CollectionUtils.isEmpty(returnItems)) {
            throw OdyExceptionFactory.businessException("080080");
        }

        List<SoPackageItemPO> packages = soPackageItemMapper.list(
                new Q("soItemId", "productItemOutNum").eq("orderCode", dto.getOrderCode()));
        // Shipped quantity per order line, taken from package items. If one order line appears in
        // two package rows, toMap throws.
        Map<Long, BigDecimal> soItemOutNumMap = packages.stream().collect(Collectors.toMap(SoPackageItemPO::getSoItemId, SoPackageItemPO::getProductItemOutNum));

        // 获取订单所有商品
        List<SoItemPO> items = soItemMapper.list(new Q().eq("orderCode", dto.getOrderCode()).orBracket(
                Filter.neq("itemStatus", OrderStatus.CLOSED.code),
                Filter.nvl("itemStatus")));

        // 计算该售后单所能申请的商品列表
        List<ReturnInfoVO> supportList = soReturnItemService.calcSupportedReturns(null, items, isUpdate, returnItems);

        // Lines that are not closed, or have a null status, are passed in as the order's lines for
        // the support calculation.
        Integer returnType = dto.getType();
        BigDecimal returnTotalAmount = BigDecimal.ZERO;
        BigDecimal actualAmount = BigDecimal.ZERO;
        ReturnInfoVO info = new ReturnInfoVO();

        Map<Long, BigDecimal> applyReturnItemMap = new HashMap<>();
        Map<Long, BigDecimal> mayReturnItemMap = new HashMap<>();
        for (SoReturnItemDTO item : returnItems) {
            // 验证是否可以申请商品
            logger.info("订单号：{}, 计算的售后列表数据，supportList：{}, 入参的itme数据，item{}", dto.getOrderCode(), JSONObject.toJSONString(supportList),
                    JSONObject.toJSONString(item));
            if (item.getType()!=null) {
                info = supportList.stream()
                        .filter(r -> com.google.common.base.Objects.equal(r.getId(), item.getSoItemId()))
                        .filter(r -> r.getType() != null && r.getType().equals(item.getType()))
                        .findFirst()
                        .orElse(null);

            }else {
                info = supportList.stream()
                        .filter(r -> com.google.common.base.Objects.equal(r.getId(), item.getSoItemId()))
                        .filter(r -> r.getType() != null && r.getType().equals(returnType))
                        .findFirst()
                        .orElse(null);
            }
            logger.info("订单号：{}, 售后验证调试-售后信息:{}", dto.getOrderCode(), JSON.toJSONString(info));
            if (info == null) {
                info = supportList.stream()
                        .filter(r -> com.google.common.base.Objects.equal(r.getId(), item.getSoItemId()))
                        .filter(r -> r.getReason() != null)
                        .findFirst()
                        .orElse(null);
                throw OdyExceptionFactory.businessException("080081");
            }
            // Shipped cap: for example, 5 shipped and 2 already returned allow at most 3 now.
            // Lines with no package row skip this check.
            BigDecimal returnProductItemNum = item.getReturnProductItemNum();
            BigDecimal outItemNum = soItemOutNumMap.get(item.getSoItemId());
            // 判断本次退货商品数量是否已超过
            if (outItemNum != null && returnProductItemNum.compareTo(outItemNum.subtract(new BigDecimal(info.getReturnedReturnProductItemNum().longValue()))) > 0) {
                throw OdyExceptionFactory.businessException("070015", returnProductItemNum, outItemNum.subtract(new BigDecimal(info.getReturnedReturnProductItemNum().longValue())));
            }

            // 判断本次退货数量是否已超过
            BigDecimal availableReturnProductItemNum = info.getAvailableReturnProductItemNum();
            BigDecimal availableReturnProductAmount = info.getAvailableReturnProductAmount(returnProductItemNum);
            if (returnProductItemNum.compareTo(availableReturnProductItemNum) > 0) {
                // For seckill requests whose first two lines are the same store product, the error
                // message reports quantities summed with the values stored for the earlier line.
                if (item.getSeckill() && returnItems.size() > 1 && Objects.equals(returnItems.get(0).getStoreMpId().toString(), returnItems.get(1).getStoreMpId().toString())){
                    availableReturnProductItemNum = availableReturnProductItemNum.add(applyReturnItemMap.get(item.getStoreMpId()) == null ? BigDecimal.ZERO : applyReturnItemMap.get(item.getStoreMpId()));
                    returnProductItemNum = returnProductItemNum.add(mayReturnItemMap.get(item.getStoreMpId()) == null ? BigDecimal.ZERO : mayReturnItemMap.get(item.getStoreMpId()));
                }
                throw OdyExceptionFactory.businessException("070016", returnProductItemNum, availableReturnProductItemNum);
            }

            // For seckill requests with more than one line, the available and requested quantities
            // are stored per storeMpId for that message.
            if (item.getSeckill() && returnItems.size() > 1){
                applyReturnItemMap.put(item.getStoreMpId(), availableReturnProductItemNum);
                mayReturnItemMap.put(item.getStoreMpId(), returnProductItemNum);
            }

            // 判断本次退货金额是否已超过
            BigDecimal applyReturnAmount = item.getApplyReturnAmount();
            // 套装不校验
            if (Objects.isNull(item.getSetmealCode()) && (applyReturnAmount == null || applyReturnAmount.compareTo(availableReturnProductAmount.add(new BigDecimal("0.01"))) > 0)) {
                // The 0.01 tolerance means an available 10.00 accepts up to 10.01. A null applied
                // amount fails unless the line belongs to a set.
                throw OdyExceptionFactory.businessException("070017", applyReturnAmount, availableReturnProductAmount);

            }
            // 若申请退款金额小于等于可退金额，即按申请退款金额退，否则按可退金额退
            if (applyReturnAmount != null && applyReturnAmount.compareTo(availableReturnProductAmount) <= 0) {
                // The actual amount is the applied amount when it does not exceed the available
                // amount, otherwise the available amount. For example, applied 10.01 with 10.00
                // available gives 10.00.
                item.setActualReturnAmount(applyReturnAmount);
            } else {
                item.setActualReturnAmount(availableReturnProductAmount);
            }
            // 设置商品数量
            item.setProductItemNum(info.getProductItemNum());
            actualAmount = actualAmount.add(item.getActualReturnAmount());
            returnTotalAmount = returnTotalAmount.add(item.getApplyReturnAmount());
            // Per-unit share is actual amount / quantity at scale 2, rounding HALF_DOWN. For
            // example, 10.00 over 3 units gives 3.33.
            item.setAmountShareActualReturn(item.getActualReturnAmount().divide(returnProductItemNum, 2, BigDecimal.ROUND_HALF_DOWN));
        }

        dto.setApplyReturnAmount(returnTotalAmount);
    }

    /**
     * Detail by return code, built the same way as getReturnDetail, set expansion included. An
     * unknown code raises inside buildReturnDetailVo.
     */
    @Override
    public SoReturnDetailVO getReturnDetailByReturnCode(String returnCode) {
        SoReturnVO soReturnVO = this.get(new Q().eq("returnCode", returnCode));
        SoReturnDetailVO detailVO = buildReturnDetailVo(soReturnVO);
        transferCombineItem(detailVO);
        return detailVO;
    }

    /**
     * Detail by id. A missing return raises inside buildReturnDetailVo.
     */
    @Override
    public SoReturnDetailVO getReturnDetail(Long returnId) {
        SoReturnVO soReturnVO = getById(returnId);
        SoReturnDetailVO detailVO = buildReturnDetailVo(soReturnVO);
        transferCombineItem(detailVO);
        return detailVO;
    }

    /**
     * Expands set (setmeal) return lines into their component products and appends one line per
     * component with combineFlag true. For each setmeal code only the last return line seen is
     * kept as the source of the returned quantity.
     */
    private void transferCombineItem(SoReturnDetailVO detailVO) {
        List<String> setmealCodeList = new ArrayList<>();
        Map<String, SoReturnItemVO> subReturnItemMap = new HashMap<>();
        List<SoReturnItemVO> returnItemVOList = detailVO.getReturnItemVOList();
        for (SoReturnItemVO vo : returnItemVOList) {
            if (vo.getSetmealCode() != null) {
                setmealCodeList.add(vo.getSetmealCode());
                subReturnItemMap.put(vo.getSetmealCode(), vo);
            }
        }
        if (setmealCodeList.size() == 0) {
            return;
        }

        // Component relations are grouped by mpId, so each component product yields at most one
        // added line.
        List<SoItemRelationPO> itemRelations = soItemRelationMapper.list(new Q().eq("orderCode", detailVO.getOrderCode()).eq("isDeleted", 0)
                .in("code", setmealCodeList).groupBy("mpId"));
        List<SoItemPO> items = soItemMapper.list(new Q().eq("orderCode", detailVO.getOrderCode()).eq("isDeleted", 0)
                .in("setmealCode", setmealCodeList));
        // When several order lines share a setmeal code, the first one wins.
        Map<String, SoItemPO> itemMap = items.stream().collect(Collectors.toMap(i -> i.getSetmealCode(), Function.identity(), (i1, i2) -> i1));
        for (SoItemRelationPO itemRelationPO : itemRelations) {
            SoReturnItemVO vo = new SoReturnItemVO();
            BeanUtils.copyProperties(itemRelationPO, vo);
            SoItemPO item = itemMap.get(itemRelationPO.getCode());
            // 占比数量
            BigDecimal soItemNumRelation = item.getProductItemNum().divide(new BigDecimal(item.getSetmealNum()));
            BigDecimal returnProductItemNum = subReturnItemMap.get(itemRelationPO.getCode()).getReturnProductItemNum().divide(soItemNumRelation, MathContext.DECIMAL64);
            vo.setReturnProductItemNum(returnProductItemNum);
            vo.setCombineFlag(true);
            // Component unit price is amount / quantity at 2 decimals HALF_UP; a zero amount gives
            // 0 without dividing.
            if (itemRelationPO.getProductItemAmount().compareTo(BigDecimal.ZERO)==0){
                vo.setProductPriceSale(BigDecimal.ZERO);
            }else {
                vo.setProductPriceSale(itemRelationPO.getProductItemAmount().divide(itemRelationPO.getProductItemNum(), 2, BigDecimal.ROUND_HALF_UP));
            }
            vo.setActualProductItemAmount(itemRelationPO.getActualProductItemAmount());
            returnItemVOList.add(vo);
        }
    }

    /**
     * Assembles the detail view. It combines the return; selected order fields; lines joined to
     * their order line's dismount fields; pictures by type (1 request, 3 audit, 4 inspection);
     * partner and team info; remaining freight; ingredients and barcodes per line; and lock-status
     * text. A missing return or order raises.
     */
    private SoReturnDetailVO buildReturnDetailVo(SoReturnVO soReturnVO) {
        if (soReturnVO == null) {
            throw OdyExceptionFactory.businessException("080075");
        }
        Long returnId = soReturnVO.getId();

        String orderCode = soReturnVO.getOrderCode();
        //根据订单号获取订单信息
        EntityQueryParam q = new EQ(SoPO.class).selects(new String[]{"id", "orderCode", "orderStatus", "goodReceiverName", "goodReceiverProvince", "goodReceiverCity", "goodReceiverArea", "pushSource", "goodReceiverAddress", "goodReceiverMobile", "orderCreateTime","sysSource","orderType", "orderDeliveryFee"});
        q.eq("orderCode", orderCode);
        SoPO soVO = getSoMapper().get(q);
        if (soVO == null) {
            throw OdyExceptionFactory.businessException("080024");
        }
        SoReturnDetailVO detailVO = new SoReturnDetailVO();
        BeanUtils.copyProperties(soReturnVO, detailVO);
        detailVO.setSysSource(soVO.getSysSource());
        detailVO.setOrderType(soVO.getOrderType());
        detailVO.setOrderCreateTime(soVO.getOrderCreateTime());
        detailVO.setOrderStatus(soVO.getOrderStatus());
        detailVO.setGoodReceiverName(soVO.getGoodReceiverName());
        detailVO.setGoodReceiverAddress(soVO.getGoodReceiverAddress());
        detailVO.setGoodReceiverMobile(soVO.getGoodReceiverMobile());
        detailVO.setReturnReasonStr(soReturnVO.getReturnReasonStr());
        detailVO.setCustomerReturnReasonStr(soReturnVO.getCustomerReturnReasonStr());
        detailVO.setOrderRefuseReasonStr(soReturnVO.getOrderRefuseReasonStr());
        detailVO.setGoodReceiverProvince(soVO.getGoodReceiverProvince());
        detailVO.setGoodReceiverCity(soVO.getGoodReceiverCity());
        detailVO.setGoodReceiverArea(soVO.getGoodReceiverArea());
        detailVO.setServiceReturnReasonStr(soReturnVO.getServiceReturnReasonStr());
        //意向拟退回标识
        detailVO.setIsAllReturn(soReturnVO.getIsAllReturn());

        EntityQueryParam eq = new EQ(SoReturnItemVO.class, "sri").selectAll().eq("returnId", returnId)
                .join(new EQ(SoItemPO.class, "sr").selects("dismountFlag", "systemDismountNum", "manualDismountNum", "dismountNum", "dismountItemPrice", "dismountPrice"))
                .on("soItemId", "id").get();

        List<SoReturnItemVO> returnItemVOList = getSoReturnItemService().list(eq);

        List<SoReturnPicVO> returnPicVOList = soReturnPicService.list(new Q().eq("returnId", returnId).eq("type", 1));
        //运营审核退货（退款）图片
        List<String> auditPicList = soReturnPicMapper.listForString(new Q("picUrl").eq("returnId", soReturnVO.getId()).eq("type", 3));
        //检测商品图片
        List<String> inspectionPicList = soReturnPicMapper.listForString(new Q("picUrl").eq("returnId", soReturnVO.getId()).eq("type", 4));

        detailVO.setAuditPicList(auditPicList);
        detailVO.setInspectionPicList(inspectionPicList);

        detailVO.setReturnItemVOList(returnItemVOList);
        detailVO.setReturnPicVOList(returnPicVOList);
        detailVO.setOrderDeliveryFee(soVO.getOrderDeliveryFee() + "");

        // 订单归属的合作方信息
        SoPartnerInfoVO soPartnerInfoVO = getSoMapper().querySoPaternInfoByOrderCode(soVO.getOrderCode());
        detailVO.setSoPartnerInfoVO(soPartnerInfoVO);

        //设置团队信息
        Set<String> orderCodes = new HashSet<>();
        orderCodes.add(soVO.getOrderCode());
        // When several team rows exist, only the first one is shown.
        List<SoOrderTeamVO> soOrderTeamVOs = getSoOrderTeamService()
                .list(new Q().in("orderCode", orderCodes));
        if (CollectionUtils.isNotEmpty(soOrderTeamVOs)) {
            detailVO.setTeamId(soOrderTeamVOs.get(0).getTeamId());
            detailVO.setTeamName(soOrderTeamVOs.get(0).getTeamName());
            detailVO.setTeamDiseaseCenterName(soOrderTeamVOs.get(0).getTeamDiseaseCenterName());
        }
        // Freight is shown as still refundable only when no return of the same order in an active
        // status already refunds freight; otherwise zero is shown.
        Boolean result = this.getIsCanReturnFreightFlag(soReturnVO);
        if (result) {
            detailVO.setSurplusDeliveryFee(soVO.getOrderDeliveryFee());
        } else {
            detailVO.setSurplusDeliveryFee(BigDecimal.ZERO);
        }

        if (CollectionUtils.isNotEmpty(returnItemVOList)) {
            // 添加商品配料及条码信息
            List<Long> soItemIdList = returnItemVOList.stream().map(SoReturnItemVO::getSoItemId).collect(Collectors.toList());
            Map<Long, List<SoItemIngredientVO>> soItemIngredientVOMap = soItemIngredientService.list(new Q("id","soItemId", "orderCode", "productCname", "productItemNum", "productPriceSale", "productUnit", "productUnitCode")
                    .eq("type", SoConstant.SO_ITEM_INGREDIENT_TYPE_1).eq("orderCode", orderCode).in("soItemId", soItemIdList)).stream().collect(Collectors.groupingBy(SoItemIngredientVO::getSoItemId));
            // Barcodes come from raw column maps, so the keys are the database column names id and
            // bar_code.
            List<Map<String, Object>> soItemMapList = soItemMapper.listForMap(new Q("id", "barCode").in("id", soItemIdList));
            Map<String, Object> soItemMap = DaoUtils.listMapToMap(soItemMapList, "id", "bar_code");
            returnItemVOList.forEach(item -> {
                item.setSoItemIngredientList(soItemIngredientVOMap.get(item.getSoItemId()));
                item.setBarCode((String) soItemMap.get(item.getSoItemId()));
            });
        }

        // Lock-status text comes from the IS_LOCK_ORDER dictionary; a null lock status shows "其他".
        if (detailVO.getIsLockOrder() != null) {
            String isLockOrderStr = OrderDictUtils.getCodeName("IS_LOCK_ORDER", detailVO.getIsLockOrder());
            detailVO.setIsLockOrderStr(isLockOrderStr);
        } else {
            detailVO.setIsLockOrderStr("其他");
        }

        detailVO.setReturnStatus(soReturnVO.getReturnStatus());
        detailVO.setAuditReason(soReturnVO.getAuditReason());
        detailVO.setOrderRefuseReason(soReturnVO.getOrderRefuseReason());
        detailVO.setInspectionResult(soReturnVO.getInspectionResult());
        detailVO.setInspectionDesc(soReturnVO.getInspectionDesc());
        detailVO.setPlatformId(SessionHelper.getPlatformId());

        return detailVO;
    }

    /**
     * Rejects each return in order. Because of the && short-circuit, once one call returns false
     * the later returns are not processed; an exception also stops the loop.
     */
    @Override
    public boolean auditReturnApplyNotPassAllWithTx(List<AuditReturnApplyRequestDTO> dtos, Integer requestIdent) throws Exception {
        Boolean returnFlag = true;
        for (AuditReturnApplyRequestDTO dto : dtos) {
            returnFlag = returnFlag && auditReturnApplyNotPassWithTx(dto, requestIdent);
        }
        return returnFlag;
    }


    /**
     * Rejects a return that is still to-audit. It builds an update with status audit-reject (or
     * check-reject for no send-back or channel CHANNEL_CODE_110003), zero actual amount, and audit
     * fields. Under the per-return lock it logs, tracks timeouts, checks MDT sync, refuses
     * channels that cannot reject, reports POP rejections and closes non-POP third-party returns.
     * It then saves, writes the operation log and history, and notifies MDT when requestIdent is
     * null. A status-sync message is queued last.
     */
    @SessionContext({"id(createUserid)", "username(createUsername)"})
    @Override
    public boolean auditReturnApplyNotPassWithTx(AuditReturnApplyRequestDTO dto, Integer requestIdent) throws Exception {
        logger.info("操作售后工单审核不通过{}", JSONObject.toJSONString(dto));
        Long id = dto.getReturnId();
        SoReturnVO soReturnPO = this.getById(id);
        if (soReturnPO == null) {
            throw OdyExceptionFactory.businessException("080075");
        }

        // The order is used below without a null check, so it must exist.
        SoPO so = soMapper.get(new Q().eq("orderCode", soReturnPO.getOrderCode()));

        String operationLog = "";
        LogHelper.logOperation(operationLog);

        if (!ReturnConstant.RETURN_STATUS_TO_AUDIT.equals(soReturnPO.getReturnStatus())) {
            throw OdyExceptionFactory.businessException("080086");
        }
        soReturnPO.setReturnStatus(ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        SoReturnDTO soReturn = new SoReturnDTO();
        BeanUtils.copyProperties(dto, soReturn);
        soReturn.setId(dto.getReturnId());
        if (dto.getOrderRefuseReason() != null) {
            soReturn.setOrderRefuseReason(dto.getOrderRefuseReason());
        }
        soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_AUDIT_REJECT);
        // A rejection with SEND_BACK_STATUS_0 ends as check-reject instead of audit-reject.
        // Channel CHANNEL_CODE_110003 always ends as check-reject.
        if (Objects.equals(soReturn.getSendBackStatus(), ReturnConstant.SEND_BACK_STATUS_0)) {
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        }
        if (InitializedSoConstant.CHANNEL_CODE_110003.equals(soReturnPO.getSysSource())) {
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_CHECK_REJECT);
        }
        //操作用户
        if (dto.getOperationUser() != null) {
            soReturn.setUpdateUsername(dto.getOperationUser());
            soReturn.setUpdateTime(new Date());
        }
        // 实际金额置0
        soReturn.setActualReturnAmount(BigDecimal.ZERO);
        // 审核时间
        soReturn.setAuditTime(new Date());
        // 审核人ID
        soReturn.setAuditUserId(SessionHelper.getUserId());
        // 审核人
        soReturn.setAuditUserName(dto.getOperationUser());
        // 问诊订单写入外部售后单号
        if (OrderSourceEnum.DDJK_WENZHEN.getCode().equals(so.getOrderSource()) || OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode().equals(so.getOrderSource())) {
            soReturn.setOutReturnCode(soReturnPO.getReturnCode());
        }

        // 分布式锁
        String key = "oms:auditReturnApply:" + soReturn.getId();
        // The lock is released in finally, so business errors raised inside still free it.
        try {

            projectLock.lock(key);
            // 日志
            operationLog = Messages.getMsg("soReturn.apply.notPassed");
            LogHelper.logOperation(operationLog, "SoReturn", soReturnPO.getReturnCode());
            // 处理时效跟踪
            timeoutAlertTrackService.trackSoReturnWithTx(id, null, null);

            // For MDT O2O channels a direct rejection (requestIdent null) requires the return to
            // be synced already; validReturnOrder raises on a blank syncFlag.
            if (InitializedSoConstant.RETURN_O2O_MDT.contains(so.getSysSource()) && requestIdent == null) {
                // 校验退货单
                validReturnOrder(dto);
            }

            // 这些渠道不允许审核不通过
            if (Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210010) ||
                    Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_PDD_DF)) {
                throw OdyExceptionFactory.businessException("232005");
            }
            // POP渠道上报平台拒绝退款
            if (InitializedSoConstant.THIRD_RETURN_POP.contains(so.getSysSource()) &&
                    !Objects.equals(dto.getAnotherReturnFlag(), true)) {
                // POP channels, except companion returns from a joint audit, report the rejection
                // to the platform first. A non-success reply (status not 0 or code not "0") aborts
                // with the platform message before the final save below.
                OrderRefundRejectPO refundRejectPO = new OrderRefundRejectPO();
                // 平台工单号 外部单号
                refundRejectPO.setPlatformRefundId(soReturnPO.getOutReturnCode());
                // 原单的平台订单号
                refundRejectPO.setPlatformOrderId(so.getOutOrderCode());
                // 指定渠道上报拒绝原因
                if (InitializedSoConstant.ANTS_CHANNELS.contains(so.getSysSource())) {
                    refundRejectPO.setReason(soReturn.getOrderRefuseReason());
                } else {
                    refundRejectPO.setReason("其他");
                }
                if (com.calvatro.soa.common.util.StringUtils.isNotEmpty(soReturnPO.getSerBizNo())) {
                    refundRejectPO.setSerBizNo(soReturnPO.getSerBizNo());
                } else {
                    refundRejectPO.setSerBizNo(so.getSerBizNo());
                }
                refundRejectPO.setSerProdNo(so.getSerProdNo());
                if ("lockOrder".equals(soReturnPO.getRefundType())) {
                    refundRejectPO.setIsLockOrder(1);
                }
                refundRejectPO.setServiceType(ReturnConstant.POP_SERVICE_MAPPING.get(soReturnPO.getType()));
                // 审核人名
                refundRejectPO.setCheckUserName(soReturn.getAuditUserName());
                // 备注
                refundRejectPO.setRemark(soReturn.getAuditReason());
                PopResponse popResponse = Optional.ofNullable(popClientService.refundReject(
                        refundRejectPO, so.getSysSource(), soReturnPO.getOrderCode(),
                        SoConstant.POP_ACTION_TYPE_REFUND_FAILED, Objects.isNull(so.getStoreId()) ? "" : so.getStoreId().toString(), dto.getOrderRefuseReason()))
                        .orElse(new PopResponse());
                logger.info("售后审核不通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturnPO.getOutReturnCode());
                if (!Objects.equals(popResponse.getStatus(), 0) || !Objects.equals(popResponse.getCode(), "0")) {
                    logger.info("工单审核不通过请求pop失败");
                    throw OdyExceptionFactory.businessException("232006", StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());
                }
                this.updateWithTx(soReturn);
            }
            // Non-POP third-party returns end closed instead of rejected.
            if (InitializedSoConstant.THIRD_RETURN_NOT_POP.contains(so.getSysSource())) {
                soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_CLOSED);
            }


            this.updateWithTx(soReturn);
            SoReturnPO soReturnPO2 = new SoReturnPO();
            // handleSoReturnOperationLog writes the reject text only for audit-reject, so the copy
            // for the log is set to that status whatever the saved outcome was.
            soReturnPO.setReturnStatus(ReturnConstant.RETURN_STATUS_AUDIT_REJECT);
            BeanUtils.copyProperties(soReturnPO, soReturnPO2);
            // 记录log
            this.handleSoReturnOperationLog(soReturnPO2, dto, null);

            // 添加历史记录
            try {
                // A failure while writing history is logged and does not fail the rejection.
                this.addSoReturnHandleHistoryNotPass(soReturnPO, dto);
            } catch (Exception e) {
                LogUtils.getLogger(this.getClass()).error("添加協商協商失败");
            }
            // Only direct rejections (requestIdent null) are pushed to MDT; afterSalesDistribute
            // passes 1 and so skips this.
            if (requestIdent == null) {
                SoReturnPO soReturnPO1 = this.getPOById(id);
                SoReturnDTO returnDTO = new SoReturnDTO();
                BeanUtils.copyProperties(soReturnPO1, returnDTO);
                List<SoReturnItemPO> returnItems = soReturnItemService.listPO(new Q(new String[]{"id", "productItemNum", "soItemId", "orderCode", "returnId", "mpId", "returnProductItemNum", "applyReturnAmount", "actualReturnAmount", "merchantId", "productCname", "returnProductItemNum", "productPriceSale", "productTotalAmount"}).eq("returnId", soReturnPO1.getId()));
                String json = JSON.toJSONString(returnItems);
                List<SoReturnItemDTO> soReturnItemDTOS = JSON.parseArray(json, SoReturnItemDTO.class);
                returnDTO.setReturnItems(soReturnItemDTOS);
                // MDT拒绝退款处理
                mdtAsyncServiceExt.handleMdtRefund(Lists.newArrayList(returnDTO), "reject", 1, null);
            }
            // 发送状态同步MQ
            BeanUtils.copyProperties(soReturn, soReturnPO2, OmsBeanUtils.getNullFields(soReturn).toArray(new String[]{}));
            // The update DTO's non-null fields were laid over the copy just above, so the message
            // carries the final status and reasons.
            sendMsgWithAftersaleStatusSyn(so, soReturnPO2, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.auditReturnApplyNotPassWithTx");

            return true;
        } finally {
            projectLock.unlock(key);
        }
    }


    /**
     * 添加拒绝退货历史记录
     */
    public void addSoReturnHandleHistoryNotPass(SoReturnVO soReturn, AuditReturnApplyRequestDTO dto) throws Exception {

        // The history entry is attributed to the merchant name, and carries the session user's id
        // and picture when a user is logged in.
        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO = new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        insetPO.setRecordUserName(soReturn.getMerchantName());
        insetPO.setReturnCode(soReturn.getReturnCode());
        insetPO.setRecordDate(new Date());
        List<String> contentList = new ArrayList<>();
        contentList.add("商家拒绝退款");
        if (dto.getOrderRefuseReason() != null) {
            // Reason text is looked up in REASON_DETAIL_MAP first, then in the
            // REFUSE_RETURN_REASON_1 dictionary when the map has no non-blank text.
            String reasonStr = InitializedSoConstant.REASON_DETAIL_MAP.get(dto.getOrderRefuseReason());
            reasonStr = org.apache.commons.lang3.StringUtils.isBlank(reasonStr) ? DictUtils.getName("REFUSE_RETURN_REASON_1", dto.getOrderRefuseReason()) : reasonStr;
            contentList.add("拒绝原因：" + reasonStr + "。");
        }
        if (dto.getAuditReason() != null) {
            contentList.add("拒绝说明：" + dto.getAuditReason() + "。");
        }
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);

        // Attachments in the request are stored as type-3 pictures of the return.
        saveReturnAttachmentMsg(dto.getReturnAttachmentVOList(), dto.getReturnId(), dto.getOrderCode());
    }

    /**
     * Approves each request in order with address checking on. Because of &&, once one call
     * returns false the rest are not processed.
     */
    @Override
    public boolean auditPassAllWithTx(List<AuditReturnApplyRequestDTO> dto,Integer requestIdent) throws Exception {
        Boolean returnFlag = true;
        for (AuditReturnApplyRequestDTO auditReturnApplyRequestDTO : dto) {
            returnFlag = returnFlag && this.auditPassWithTx(auditReturnApplyRequestDTO,requestIdent);
        }
        return returnFlag;
    }




    /**
     * Approves a return under the per-return lock. Before locking it checks the consignee address
     * (non-O2O, not RO or RD), checks that the return is still to-audit (companions of joint-audit
     * channels skip this), and refuses JLPY-labelled orders. Inside the lock, RO returns either
     * allow whole-order cancellation or release undone quantities. It then sets audit fields,
     * merges the request and computes refunds unless goods are to be picked up. Finally it updates
     * lines, reports to POP or completes non-POP returns, writes history, pushes MDT and queues
     * the sync message.
     */
    @SessionContext({"id(createUserid)", "username(createUsername)"})
    @Override
    public boolean auditPassWithTx(AuditReturnApplyRequestDTO dto, Integer requestIdent, boolean checkAddress) throws Exception {
        //打印日志
        logger.info("请求售后审核通过接口参数{}", JSONObject.toJSONString(dto));
        //新增收件人省市县地址
        String consigneeProvince = dto.getConsigneeProvince();
        String consigneeCity = dto.getConsigneeCity();
        String consigneeCounty = dto.getConsigneeCounty();
        String consigneeAddress = dto.getConsigneeAddress();
        Long returnId = dto.getReturnId();
        SoReturnPO soReturn = this.getPOById(returnId);
        // All four address parts present means the request already carries a split address, so no
        // parsing is needed.
        boolean flag = consigneeProvince != null && consigneeCity != null && consigneeCounty != null && consigneeAddress != null;
        if (!flag) {
            if (checkAddress && !InitializedSoConstant.ALL_O2O_CHANNELS.contains(soReturn.getSysSource()) && !Objects.equals(ReturnConstant.RETURN_TYPE_RO, soReturn.getType()) && !Objects.equals(ReturnConstant.RETURN_TYPE_RD, soReturn.getType())) {//o2o寄回类型不校验
                if (StringUtils.isBlank(consigneeAddress)) {
                    logger.error("售后单ID[" + dto.getReturnId() + "],收件详细地址为空！");
                    throw OdyExceptionFactory.businessException("010135");
                }
                // A combined address must be space-separated as province, city, county and detail;
                // "A B C 1号" gives four parts. Fewer than four parts raises, and parts after the
                // fourth are dropped.
                String[] split = consigneeAddress.split(" ");
                if (split.length < 4) {
                    logger.error("售后单ID[" + dto.getReturnId() + "]收件地址[" + consigneeAddress + "]格式有误");
                    throw OdyExceptionFactory.businessException("080100");
                }
                dto.setConsigneeProvince(split[0]);
                dto.setConsigneeCity(split[1]);
                dto.setConsigneeCounty(split[2]);
                dto.setConsigneeAddress(split[3]);
                if (StringUtils.isNotBlank(dto.getConsigneeMobile())) {
                    // A consignee mobile longer than 100 characters is rejected.
                    if (StringUtils.length(dto.getConsigneeMobile()) > 100) {
                        throw OdyExceptionFactory.businessException("232007");
                    }
                }
            }
        }
        //第四步，审核数据检查
        if (!(InitializedSoConstant.RETURN_AUDIT_TOGETHER_CHANNELS.contains(dto.getSysSource()) && Objects.equals(dto.getAnotherReturnFlag(), true))) {
            // Companion returns of joint-audit channels (anotherReturnFlag true) skip this
            // to-audit check.
            checkAuditData(soReturn);

        }

        String orderCode = soReturn.getOrderCode();
        SoPO so = soMapper.get(new Q().eq("orderCode", orderCode));
        //若为基量培育订单，不允许线上退款，仅允许线下退款，故调出该方法
        if (StringUtils.isNotBlank(so.getOrderLabel())) {
            String[] labelArray = so.getOrderLabel().split(",");
            // Labels are split on commas, and only an exact "JLPY" element blocks online approval.
            if (Arrays.stream(labelArray).anyMatch(e -> Objects.equals("JLPY", e))) {
                throw new OdyBusinessException("050112", new Object[]{"该订单为基量培育订单，不允许线上退款，请联系运营线下结算"});
            }
        }

        List<SoReturnItemPO> soReturnItems = soReturnItemService.listPO(new Q("id",
                "productItemNum", "soItemId",
                "orderCode", "returnId", "mpId",
                "returnProductItemNum",
                "applyReturnAmount", "actualReturnAmount",
                "merchantId", "productCname",
                "returnProductItemNum",
                "productPriceSale", "productTotalAmount", "mpType").eq("returnId", soReturn.getId()));
        List<SoItemPO> soItems = soItemMapper.list(new Q("id", "orderCode", "mpId", "storeMpId", "storeId", "productItemNum",
                "unDoNum", "itemStatus", "productItemAmount", "lineNum", "unDeliveryNum", "productSaleType", "productItemBeforeAmount").eq("orderCode", orderCode));

        Map<String, Object> flowData = null;
        boolean canCancelOrder = false;
        String key = "oms:auditReturnApply:" + soReturn.getId();
        try {//用于处理并发控制量
            projectLock.lock(key);

            // RO returns force isPickUp to 0. If approved returns plus this one cover every order
            // line in full, quantities are left as they are. Otherwise updateUndoNum releases them
            // and returns freeze data that is attached to the pass event.
            if (isReturnTypeRO(dto, soReturn)) {
                //第二步，寄回处理
                dto.setIsPickUp(ReturnConstant.IS_PICK_UP_0);
                canCancelOrder = canCancelOrder(orderCode, soItems, returnId);//判断订单是否可以作废
                if (!canCancelOrder) {
                    flowData = updateUndoNum(soReturn, soReturnItems, soItems);
                }
            }

            if (dto.getIsPickUp() != null) {
                soReturn.setIsPickUp(dto.getIsPickUp());
            }
            // setAuditStatus runs before the request is merged, so a non-null returnStatus in the
            // request overrides the status it sets. afterSalesDistribute clears returnStatus for
            // this reason.
            setAuditStatus(soReturn);
            BeanUtils.copyProperties(dto, soReturn, OmsBeanUtils.getNullFields(dto).toArray(new String[]{}));
            if (dto.getRefundMethod() != null) {
                soReturn.setRefundMethod(dto.getRefundMethod());
            }


            //第三步，返款处理
            if (ReturnConstant.IS_PICK_UP_1.equals(soReturn.getIsPickUp())) {
                // Pick-up returns wait for the goods: send-back status becomes 0, the actual
                // amount is cleared, and no refund is computed now.
                soReturn.setSendBackStatus(ReturnConstant.SEND_BACK_STATUS_0);
                soReturn.setActualReturnAmount(null);
            } else {
                if (soReturn.getIsPickUp() == null) {
                    soReturn.setIsPickUp(ReturnConstant.IS_PICK_UP_0);
                }
                // A type 3 return is approved as type 2.
                if (soReturn.getType().intValue() == 3) {
                    soReturn.setType(2);
                }

                // The actual amount comes from actualReturnItemAmount before calculateRefundAmount
                // reads dto.getActualReturnAmount().
                dto.setActualReturnAmount(dto.getActualReturnItemAmount());
                long l = System.currentTimeMillis();
                logger.info("开始时间：" + l);


                calculateRefundAmount(soReturn, so, soReturnItems, soItems, dto);
                logger.info("执行时间：" + (System.currentTimeMillis() - l));
                // The pass event is published here only for channels in
                // THIRD_RETURN_APLLY_RETURNMENT and only when the return is not an RR/RE pick-up.
                if (!((Objects.equals(soReturn.getType(), ReturnConstant.RETURN_TYPE_RR) || Objects.equals(soReturn.getType(), ReturnConstant.RETURN_TYPE_RE))
                        && ReturnConstant.IS_PICK_UP_1.equals(soReturn.getIsPickUp()))) {
                    logger.info("生成售后流程数据开始{}", JSONObject.toJSONString(soReturn));

                    if (InitializedSoConstant.THIRD_RETURN_APLLY_RETURNMENT.contains(so.getSysSource())) {
                        logger.warn("启动售后流程SoReturnPassedEvent-start：{}", JSONObject.toJSONString(flowData));
                        SpringApplicationContext.publishEvent(new SoReturnPassedEvent(soReturn, 0).withData(flowData));
                        logger.warn("启动售后流程SoReturnPassedEvent-end：{}", JSONObject.toJSONString(flowData));
                    }
                }
            }

            // Order type 105 also marks service records on the returned lines as returned.
            if (105 == so.getOrderType()) {
                returnSoItemService(soReturn, soReturnItems);
            }
            if (dto.getOperationUser() != null) {
                soReturn.setUpdateTime(new Date());
                soReturn.setUserName(dto.getOperationUser());
            }
            soReturn.setAuditTime(new Date());
            soReturn.setAuditUserId(SessionHelper.getUserId());
            soReturn.setAuditUserName(dto.getOperationUser());
            soReturn.setConsigneeProvince(dto.getConsigneeProvince());
            soReturn.setConsigneeCity(dto.getConsigneeCity());
            soReturn.setConsigneeCounty(dto.getConsigneeCounty());
            soReturn.setConsigneeAddress(dto.getConsigneeAddress());
            soReturn.setConsigneeName(dto.getConsigneeName());
            soReturn.setConsigneeMobile(dto.getConsigneeMobile());

            //客户申请退货的原因
            if (StringUtils.isNotBlank(dto.getCustomerReturnReason())) {
                soReturn.setCustomerReturnReason(dto.getCustomerReturnReason());
            }

            // Orders from the DDJK_WENZHEN and DDJK_DIRECTIONAL_WENZHEN sources use the internal
            // return code as the external one.
            if (OrderSourceEnum.DDJK_WENZHEN.getCode().equals(so.getOrderSource()) || OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode().equals(so.getOrderSource())) {
                soReturn.setOutReturnCode(soReturn.getReturnCode());
            }
            if (CollectionUtils.isNotEmpty(dto.getReturnAttachmentVOList())) {
                saveReturnAttachmentMsg(dto.getReturnAttachmentVOList(), returnId, orderCode);
            }
            passAddLog(soReturn);

            //第六步，返库存处理
            if (!canCancelOrder) {
                // Line statuses are changed only when the whole order is not being cancelled.
                changeLine(soReturnItems, soItems);
            }


            if (InitializedSoConstant.RETURN_O2O_MDT.contains(so.getSysSource())) {
                if (requestIdent == null) {
                    validReturnOrder(dto);
                }
            }
            // POP branch. The approval, with the actual amount or else the applied amount as the
            // refund, is pushed to the platform first; a failure aborts before any local save. On
            // success, type 3 and THIRD_RETURN_APLLY_RETURNMENT channels are only saved. Every
            // other POP return is completed at once: refund status 2, lines closed, order status
            // updated and the pass event published.
            if (InitializedSoConstant.THIRD_RETURN_POP.contains(so.getSysSource()) && !Objects.equals(dto.getAnotherReturnFlag(), true)) {
                OrderRefundAgreePO refundAgreePO = new OrderRefundAgreePO();
                //门户单号
                refundAgreePO.setPlatformRefundId(soReturn.getOutReturnCode());
                refundAgreePO.setPlatformOrderId(so.getOutOrderCode());
                refundAgreePO.setReason(null == soReturn.getAuditReason() ? "售后审核通过" : soReturn.getAuditReason());
                if (soReturn != null && StringUtils.isNotEmpty(soReturn.getSerBizNo())) {
                    refundAgreePO.setSerBizNo(soReturn.getSerBizNo());
                } else {
                    refundAgreePO.setSerBizNo(so.getSerBizNo());
                }
                refundAgreePO.setSerProdNo(so.getSerProdNo());
                refundAgreePO.setServiceType(ReturnConstant.POP_SERVICE_MAPPING.get(soReturn.getType()));
                refundAgreePO.setRemark(refundAgreePO.getReason());
                refundAgreePO.setCheckUserName(soReturn.getAuditUserName());
                String refundAmount = null;
                if (soReturn.getActualReturnAmount() != null) {
                    refundAmount = soReturn.getActualReturnAmount().toString();
                } else if (soReturn.getApplyReturnAmount() != null) {
                    refundAmount = soReturn.getApplyReturnAmount().toString();
                }
                refundAgreePO.setRefundAmount(refundAmount);
                // For channels CHANNEL_CODE_210010 and CHANNEL_CODE_PDD_DF, POP service type 3
                // also sends the chosen return address id.
                if (Objects.equals(ReturnConstant.POP_SERVICE_MAPPING.get(soReturn.getType()), 3) && (Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210010) || Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_PDD_DF))) {
                    refundAgreePO.setReturnAddressId(soReturn.getConsigneeAddressId());

                }
                if ("lockOrder".equals(soReturn.getRefundType())) {
                    refundAgreePO.setIsLockOrder(1);
                }
                refundAgreePO.setReturnCode(soReturn.getReturnCode());
                refundAgreePO.setOutUserId(so.getThirdUserId());
                // A blank freight flag or "1" is sent as 1; anything else is sent as 0.
                refundAgreePO.setIsReturnFreight(StrUtil.isBlank(soReturn.getIsReturnFreight()) || "1".equals(soReturn.getIsReturnFreight()) ? 1 : 0);
                refundAgreePO.setIsCompleted(Objects.equals(so.getOrderStatus(), OrderStatus.COMPLETED.getCode()) ? 1 : 0);
                refundAgreePO.setSource(soReturn.getSource());
                PopResponse popResponse = Optional.ofNullable(popClientService.refundAgree(refundAgreePO, so.getSysSource(), orderCode, SoConstant.POP_ACTION_TYPE_REFUND_SUCCESS, Objects.isNull(so.getStoreId()) ? "" : so.getStoreId().toString())).orElse(new PopResponse());
                logger.info("售后审核通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturn.getOutReturnCode());
                if (!Objects.equals(popResponse.getStatus(), 0) || !Objects.equals(popResponse.getCode(), "0")) {
                    logger.info("工单审核通过请求pop失败");
                    throw OdyExceptionFactory.businessException("232006", StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());

                } else if (Objects.equals(soReturn.getType(), 3) || InitializedSoConstant.THIRD_RETURN_APLLY_RETURNMENT.contains(so.getSysSource())) {
                    logger.info("要更新的审售后对象信息为：{}", JsonUtils.objectToJsonString(soReturn));
                    this.updateWithTx(soReturn);
                } else {
                    logger.info("第四个改变refoundStatus" + JSONObject.toJSONString(so));
                    //设置refundStatus
                    soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
                    soReturn.setRefundTime(new Date());
                    if (InitializedSoConstant.CHANNEL_CODE_0000950003.equals(so.getSysSource())) {
                        soReturn.setCompletionTime(new Date());
                    }
                    this.updateWithTx(soReturn);
                    //联合审核
                    if (InitializedSoConstant.RETURN_AUDIT_TOGETHER_CHANNELS.contains(so.getSysSource())) {
                        if (Objects.isNull(soReturn.getCompletionTime())) {
                            soReturn.setCompletionTime(new Date());
                        }
                        // In joint-audit channels, the order's other returns still in 4000 are
                        // completed in one update with the same refund fields, status, auditor and
                        // completion time.
                        updateFieldsWithTx(new UpdateFieldParam("returnStatus", soReturn.getReturnStatus())
                                .update("refundStatus", soReturn.getRefundStatus())
                                .update("refundTime", soReturn.getRefundTime())
                                .update("userName", soReturn.getUserName())
                                .update("auditUserName", soReturn.getAuditUserName())
                                .update("completionTime", soReturn.getCompletionTime())
                                .eq("orderCode", soReturn.getOrderCode())
                                .neq("id", soReturn.getId())
                                .eq("isDeleted", 0)
                                .eq("returnStatus", ReturnStatusEnum.FRONT_RETURN_STATUS_4000.getStatus()));
                    }
                    this.tryCloseSoItemFromCompleteAftersaleWithTx(soReturn.getId());
                    this.tryUpdateOrderStatus(soReturn);
                    logger.warn("启动售后流程SoReturnPassedEvent-start：{}", JSONObject.toJSONString(flowData));
                    SpringApplicationContext.publishEvent(new SoReturnPassedEvent(soReturn, 0).withData(flowData));
                    logger.warn("启动售后流程SoReturnPassedEvent-end：{}", JSONObject.toJSONString(flowData));
                }
            } else if (InitializedSoConstant.THIRD_RETURN_NOT_POP.contains(so.getSysSource())) {//非POP单子
                // Non-POP third-party returns: type 3 moves to to-check with send-back status 1 to
                // wait for goods, and other types complete at once. Both publish the pass event.
                if (Objects.equals(soReturn.getType(), 3)) {
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_CHECK);
                    soReturn.setSendBackStatus(ReturnConstant.SEND_BACK_STATUS_1);
                    this.updateWithTx(soReturn);
                } else {
                    soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
                    soReturn.setRefundTime(new Date());
                    this.updateWithTx(soReturn);
                    this.tryCloseSoItemFromCompleteAftersaleWithTx(soReturn.getId());
                    this.tryUpdateOrderStatus(soReturn);
                }
                //发布售后审核通过事件
                SpringApplicationContext.publishEvent(new SoReturnPassedEvent(soReturn, 0).withData(flowData));

            } else {
                logger.info("要更新的审售后对象信息为：{}", JsonUtils.objectToJsonString(soReturn));
                this.updateWithTx(soReturn);
            }


            //第七步，修改售后单操作日志
            handleSoReturnOperationLog(soReturn, dto, null);
            //售后单审核通过添加item日志

            try {
                // History: types 1 and 2, and order type 105, get the completed-refund text and,
                // when requestIdent is null, an MDT push. Other types get pass, reject or
                // completed text according to the inspection result (null, 0 or any other value).
                if (soReturn.getType() == 1 || 105 == so.getOrderType() || soReturn.getType() == 2) {
                    this.addSoReturnHandleHistoryComplete(soReturn);
                    // 售后同步mdt
                    if (requestIdent == null) {
                        afterSalesToPushMdt(soReturn, soReturnItems);
                    }
                } else {//售后单处理历史
                    if (soReturn.getInspectionResult() == null) {
                        this.addSoReturnHandleHistoryPass(soReturn, dto);
                    } else if (soReturn.getInspectionResult() == 0) {
                        this.addSoReturnHandleHistoryNotPass(soReturn, dto);
                    } else {
                        this.addSoReturnHandleHistoryComplete(soReturn);
                    }
                }

                // 售后状态拉取同步
                this.sendMsgWithAftersaleStatusSyn(so, soReturn, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.auditPassWithTx");

            } catch (Exception e) {
                // Failures in history, the MDT push or the sync message are logged, and the
                // approval still returns true.
                LogUtils.getLogger(this.getClass()).error("添加协商失败returnId=" + soReturn.getId());
            }
        } finally {
            projectLock.unlock(key);//无论最后的结果如何都要去解锁
        }
        return true;
    }

    /**
     * 审核通过，校验收件地址
     *
     * @param dto
     * @param requestIdent
     */
    @Override
    public boolean auditPassWithTx(AuditReturnApplyRequestDTO dto, Integer requestIdent) throws Exception {
        return auditPassWithTx(dto, requestIdent, true);
    }

    /**
     * Pre-audit checks that return (false, message) for the first failing request instead of
     * throwing. Stores listed in SO_RETURN_NOT_AUTO_AUDIT must give a refund method; online refund
     * is refused for types 2 and 3, and for type 1 unless payment was confirmed today. For
     * CKERP/HJERP orders and type-1 returns, the order must not be closed, completed or past
     * to-delivery, no returned line may be above status 1050, and a synced order must already be
     * locked. A failed lock needs passCheckLockFailOrder to pass.
     */
    @Override
    public Pair<Boolean, String> checkReturnOrder(List<AuditReturnApplyRequestDTO> dtos) throws Exception {

        String storeIds = OrderDictUtils.getCodeName("SO_RETURN_NOT_AUTO_AUDIT", "storeIds");
        List<String> storeList = StrUtil.isNotBlank(storeIds) ? Arrays.asList(StrUtil.split(storeIds, ",")) : null;
        for(AuditReturnApplyRequestDTO dto : dtos) {
            SoReturnPO soReturn = this.getPOById(dto.getReturnId());
            SoPO so = soMapper.get(new Q().eq("orderCode", dto.getOrderCode()));
            //校验店铺
            if(CollUtil.isNotEmpty(storeList)){
                if(storeList.contains(String.valueOf(soReturn.getStoreId()))){
                    if(dto.getRefundMethod() == null){
                        return Pair.of(false,"退款方式不能为空！");
                    }
                    if(soReturn.getType() == 1){ // 仅退款
                        //如果退款时间不是当天，不能选择线上退款
                        if(!DateUtil.getFormatDate(new Date()).equals(DateUtil.getFormatDate(so.getOrderPaymentConfirmDate()))){
                            if(RefundMethodEnum.ON_LINE_REFUND.getCode().equals(dto.getRefundMethod())){
                                return Pair.of(false,"不能进行线上退款！");
                            }
                        }
                    }else if(soReturn.getType() == 2 || soReturn.getType() == 3){
                        if(RefundMethodEnum.ON_LINE_REFUND.getCode().equals(dto.getRefundMethod())){
                            return Pair.of(false,"不能进行线上退款！");
                        }
                    }
                }
            }
            //状态大于发货前的需要判断，不允许审核操作
            if (PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equals(so.getPushSource())
                || PushSourceEnum.PUSH_SOURCE_HJERP.getCode().equals(so.getPushSource())) {
                if(soReturn.getType() != null && soReturn.getType() == 1){ //仅退款
                    Integer orderStatus = so.getOrderStatus();
                    if (Objects.equals(orderStatus, OrderStatus.CLOSED.getCode())) {
                        return Pair.of(false,"当前订单已关闭，请稍后再操作");
                    } else if(Objects.equals(orderStatus, OrderStatus.COMPLETED.getCode())) {
                        return Pair.of(false,"当前订单已完成，请稍后再操作");
                    } else if(orderStatus > OrderStatus.TO_DELIVERY.getCode()){
                        // 订单状态大于待发货，则审核时需要提示
                        return Pair.of(false,"商品已发货，需将售后类型变更为\"仅退款已发货\"，再操作审核。是否变更？");
                    } else {
                        List<SoReturnItemPO> soReturnItems =
                                soReturnItemService.listPO(new Q().eq("returnId", dto.getReturnId()));
                        Set<Long> soItemIdSet = soReturnItems.stream().map(SoReturnItemPO::getSoItemId).distinct()
                                .filter(Objects::nonNull).collect(Collectors.toSet());
                        // 批量查询订单明细
                        List<SoItemPO> soItemList = soItemMapper.list(new Q().in("id", soItemIdSet));
                        long count = soItemList.stream().filter(o -> o.getItemStatus() > 1050).count();
                        // 订单商品状态大于1050，则审核时需要提示
                        if (count > 0) {
                            return Pair.of(false,"商品已发货，需将售后类型变更为\"仅退款已发货\"，再操作审核。是否变更？");
                        }
                    }
                    //判断是否锁单成功
                    if(Objects.equals(so.getSyncFlag(),Integer.valueOf(1)) && (soReturn.getIsLockOrder() == null || soReturn.getIsLockOrder() == 0)) {
                        return Pair.of(false,"当前订单待锁单，请稍后再操作");
                    }
                    // isLockOrder -1 marks a failed lock. The caller can confirm and resend with
                    // passCheckLockFailOrder true to skip this check.
                    if(!(dto.getPassCheckLockFailOrder()!=null && dto.getPassCheckLockFailOrder())){
                        if(soReturn.getIsLockOrder() != null && soReturn.getIsLockOrder() == -1){
                            return Pair.of(false,"当前订单锁单失败，确认同意退款？");
                        }
                    }
                }
            }
        }

        return Pair.of(true, null);
    }



    /**
     * MDT O2O rule: the return, read again through the service bean, must carry a non-blank
     * syncFlag before it can be audited.
     */
    private void validReturnOrder(AuditReturnApplyRequestDTO dto) throws Exception {

        SoReturnVO soReturnVO = (SoReturnVO) ((IBaseService) soReturnService).get(new Q().eq("id", dto.getReturnId()));
        if(StringUtils.isBlank(soReturnVO.getSyncFlag())) {
            throw OdyExceptionFactory.businessException("232004");
        }
    }

    private void sendInner(AuditReturnApplyRequestDTO dto, SoReturnPO soReturn) {
        Map<String, Object> map = new HashMap<>(5);
        String productPhone = queryProductPhone(dto.getReturnId());
        map.put("productPhoto",productPhone);
        map.put("returnId",dto.getReturnId());
        SendAssignChannelRequest sendAssignChannelRequest = new SendAssignChannelRequest();
        //站内信
        sendAssignChannelRequest.setChannelCodes(Arrays.asList(ChannelCodeEnum.INNER.getCode()));
        SendBatchInnerMsgRequest sendSiteInnerRequest  = getSendBatchInnerMsgRequest(soReturn, map);
        sendAssignChannelRequest.setSendSiteInnerRequest(sendSiteInnerRequest);
        logger.info("商家同意退货推送消息中心：{}",JSON.toJSONString(sendAssignChannelRequest));
        SendAssignChannelResponse assignChannelResponse = getSendAssignChannelResponse(sendAssignChannelRequest);
        logger.info("商家同意退货推送消息中心推送结果{}", JSON.toJSONString(assignChannelResponse));
    }

    private SendAssignChannelResponse getSendAssignChannelResponse(SendAssignChannelRequest sendAssignChannelRequest) {
        return messageWriteService.sendAssignChannel( sendAssignChannelRequest);
    }

    private SendBatchInnerMsgRequest getSendBatchInnerMsgRequest(SoReturnPO soReturn, Map<String, Object> map) {
        SendBatchInnerMsgRequest sendSiteInnerRequest = new SendBatchInnerMsgRequest();
        sendSiteInnerRequest.setUserId(String.valueOf(soReturn.getUserId()));
        sendSiteInnerRequest.setTemplateCode("");
        sendSiteInnerRequest.setUserType(5);
        sendSiteInnerRequest.setTemplateParams(map);
        sendSiteInnerRequest.setNodeCode("MERCHANT_AGREE_RETURN_WARN");
        return sendSiteInnerRequest;
    }

    private String queryProductPhone(Long returnId) {
        List<SoReturnItemPO> soReturnItemPOs = soReturnItemMapper.list(new Q(new String[]{"returnId", "productPicPath"}).eq("returnId", returnId));
        if(CollectionUtils.isNotEmpty(soReturnItemPOs) && StringUtils.isNotEmpty(soReturnItemPOs.get(0).getProductPicPath())){
            return soReturnItemPOs.get(0).getProductPicPath();
        }
        return "";
    }

    /**
     * Marks service records of returned lines as returned. Lines whose mpType is not in the
     * serviceItemType list are considered. Each such line takes the first N services of its order
     * line, where N is its returned quantity, and only those still in use are switched. No
     * services at all, or more returned units than services, raises.
     */
    private void returnSoItemService(SoReturnPO soReturn, List<SoReturnItemPO> soReturnItems) throws Exception{
        //售后单中是否包含服务品
        List<String> itemTypeList = StringUtils.isBlank(pageInfoManager.getStringByKey("serviceItemType"))?new ArrayList<>()
                :Arrays.asList(pageInfoManager.getStringByKey("serviceItemType").split(","));
        List<Long> soItemIds = soReturnItems.stream().filter(i-> !Objects.isNull(i.getMpType())
                &&!itemTypeList.contains(i.getMpType().toString())
        ).map(SoReturnItemPO::getSoItemId).collect(Collectors.toList());
        if(!CollectionUtils.isNotEmpty(soItemIds)){
            return;
        }
        //查询订单中可用的服务品
        List<SoItemServiceVO> list = soItemServiceService.list(new Q().in("soItemId", soItemIds));
        //售后单服务品退货数量相加
        BigDecimal reduce = soReturnItems.stream().map(SoReturnItemPO::getReturnProductItemNum).reduce(BigDecimal.ZERO, BigDecimal::add);
        // The total returned quantity across all return lines, not only the filtered ones, is
        // compared with the number of services found.
        if(list.size()==0){
            throw OdyExceptionFactory.businessException("150187");
        }
        //退回服务品数量 是否大于 可用的服务品数量
        if(reduce.compareTo(new BigDecimal(list.size()))==1){
            throw OdyExceptionFactory.businessException("150188");
        }
        //k = SoItemId v = ReturnItem
        Map<Long, SoReturnItemPO> returnItemPOMap = soReturnItems.stream().collect(
                Collectors.toMap(SoReturnItemPO::getSoItemId, Function.identity(), (k1, k2) -> k1));
        //k = SoItemId v = 服务品
        Map<Long, List<SoItemServiceVO>> soItemService = list.stream().collect(Collectors.groupingBy(SoItemServiceVO::getSoItemId));
        List<SoItemServiceVO> soItemServiceVOS = new ArrayList<>();
        // A line whose quantity exceeds its own services is skipped and takes none.
        returnItemPOMap.forEach((k,v)->{
            List<SoItemServiceVO> itemServiceVOList = soItemService.get(k);
            //returnItem退货数量 <= 过滤完的服务品数量
            if(v.getReturnProductItemNum().compareTo(new BigDecimal(itemServiceVOList.size()))<=0){
                //循环退货数量，获取需要的服务品
                for(int i = 0;i<v.getReturnProductItemNum().intValue();i++){
                    soItemServiceVOS.add(itemServiceVOList.get(i));
                }
            }
        });
        // Only services still in SERVICE_STATUS_IS_USE are switched, so rows already marked
        // returned are left alone.
        List<Long> ids = soItemServiceVOS.stream().map(BaseVO::getId).collect(Collectors.toList());
        //更新使用到的服务品serviceStatus
        soItemServiceService.updateFieldsByParamWithTx(new UpdateFieldParam("serviceStatus", SoItemServiceStatus.SERVICE_STATUS_RETURN)
                .in("id", ids).eq("serviceStatus", SoItemServiceStatus.SERVICE_STATUS_IS_USE));
    }

    /**
     * Pass history text: an agreement line, then "收货人：" followed by consignee name, mobile and
     * full address when present, then the return remark when present.
     */
    public void addSoReturnHandleHistoryPass(SoReturnPO soReturn, AuditReturnApplyRequestDTO dto){
        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO=new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null){
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        insetPO.setRecordUserName(soReturn.getMerchantName());
        insetPO.setReturnCode(soReturn.getReturnCode());
        insetPO.setRecordDate(new Date());

        List<String> contentList=new ArrayList<String>();
        contentList.add("商家同意退款");

        StringBuffer receiverInfo = new StringBuffer();
        receiverInfo.append("收货人：");
        if (StringUtils.isNotBlank(soReturn.getConsigneeName())) {
            receiverInfo.append(soReturn.getConsigneeName() + ",");
        }
        if (StringUtils.isNotBlank(soReturn.getConsigneeMobile())) {
            receiverInfo.append(soReturn.getConsigneeMobile() + ",");
        }
        if (StringUtils.isNotBlank(soReturn.getConsigneeAddress())) {
            receiverInfo.append(soReturn.getConsigneeProvince() + soReturn.getConsigneeCity()
                    + soReturn.getConsigneeCounty() + " " + soReturn.getConsigneeAddress());
        }
        contentList.add(receiverInfo.toString());


        if (StringUtils.isNotBlank(soReturn.getReturnRemark())) {
            contentList.add("退货说明:" + soReturn.getReturnRemark() + "。");
        }
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
    }

    /**
     * Reject history with fixed text. This overload does not read the request's reasons or
     * attachments.
     */
    public void addSoReturnHandleHistoryNotPass(SoReturnPO soReturn, AuditReturnApplyRequestDTO dto){
        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO=new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null){
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        insetPO.setRecordUserName(soReturn.getMerchantName());
        insetPO.setReturnCode(soReturn.getReturnCode());
        insetPO.setRecordDate(new Date());

        List<String> contentList=new ArrayList<String>();
        contentList.add("商家拒绝退款");

        contentList.add("拒绝原因：我司正在核实,请顾客耐心等待。");

        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
    }

    /**
     * System auto-audit entry with a null requestIdent.
     */
    @Override
    public void auditReturnPassedWithTx(SoReturnPO po) throws Exception {
        auditReturnPassedWithTx(po, null);
    }

    /**
     * Builds a system audit request ("系统自动审核", operator admin_auto, operation type 1) from the
     * stored return. RR/RE returns default isPickUp to 1, and with goodsReturnType 0 they first
     * get a warehouse return address. RO returns are not audited once the order reaches DELIVERED.
     * The request is expanded with joint-audit companions by getAllReturnData and approved through
     * auditPassAllWithTx.
     */
    public void auditReturnPassedWithTx(SoReturnPO po, Integer requestIdent) throws Exception {
        AuditReturnApplyRequestDTO auditDTO = new AuditReturnApplyRequestDTO();
        auditDTO.setReturnId(po.getId());
        auditDTO.setType(po.getType());
        auditDTO.setMerchantId(po.getMerchantId());
        auditDTO.setIsReturnFreight(null);
        auditDTO.setAuditReason("系统自动审核");
        auditDTO.setIsPickUp(po.getIsPickUp());
        auditDTO.setServiceReturnReason(po.getReturnReason());
        auditDTO.setConsigneeProvince(po.getConsigneeProvince());
        auditDTO.setConsigneeCity(po.getConsigneeCity());
        auditDTO.setConsigneeCounty(po.getConsigneeCounty());
        auditDTO.setConsigneeAddress(po.getConsigneeAddress());
        auditDTO.setConsigneeName(po.getConsigneeName());
        auditDTO.setConsigneeMobile(po.getConsigneeMobile());
        auditDTO.setSysSource(po.getSysSource());
        if (ReturnConstant.RETURN_TYPE_RR.equals(po.getType()) || ReturnConstant.RETURN_TYPE_RE.equals(po.getType())) {
            auditDTO.setGoodsReturnType(po.getGoodsReturnType());
            if (po.getIsPickUp() == null) {
                auditDTO.setIsPickUp(ReturnConstant.IS_PICK_UP_1);
            }
            //申请退换货时没选择取件地址，需要补充默认值
            if (ReturnConstant.GOODS_RETURN_TYPE_0.equals(po.getGoodsReturnType())) {
                updateReturnAddressWithTx( po);
            }
        }
        //如果为仅退款,且订单已发货,则不自动审核
        if (Objects.equals(po.getType(), ReturnConstant.RETURN_TYPE_RO)) {
        	SoPO so = soMapper.get(new Q().eq("orderCode", po.getOrderCode()));
        	if (so!=null && so.getOrderStatus() >= OrderStatus.DELIVERED.code) {
        		return;
        	}
        }
        auditDTO.setOperationUser("admin_auto");
        auditDTO.setOperationType(1);
        this.auditPassAllWithTx(getAllReturnData(auditDTO), requestIdent);
    }

    /**
     * Writes the approval operation log by type. RO logs freight and the applied amount. RD, RR
     * and RE log freight, actual and compensatory amounts when there is no pick-up, or a
     * waiting-for-goods text on pick-up. Amounts are cut to 2 decimals with rounding mode 1
     * (down), so 12.349 shows as 12.34.
     */
    @SessionContext({"id(createUserid)", "username(createUsername)"})
    public void passAddLog(SoReturnPO soReturn) {
        Integer type = soReturn.getType();
        String logInfo = Messages.getMsg("soReturn.apply.passed");
        BigDecimal freight = soReturn.getFreight() == null ? BigDecimal.ZERO : soReturn.getFreight().setScale(2, 1);
        BigDecimal actualReturnAmount = soReturn.getActualReturnAmount() == null ? BigDecimal.ZERO : soReturn.getActualReturnAmount().setScale(2, 1);
        BigDecimal compensatoryAmount = soReturn.getCompensatoryAmount() == null ? BigDecimal.ZERO : soReturn.getCompensatoryAmount().setScale(2, 1);
        BigDecimal applyReturnAmount = soReturn.getApplyReturnAmount() == null ? BigDecimal.ZERO : soReturn.getApplyReturnAmount().setScale(2, 1);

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
     * Requires an existing return that is still to-audit.
     */
    private void checkAuditData(SoReturnPO soReturn) {
        if (soReturn == null) {
            throw OdyExceptionFactory.businessException("080075");
        }
        if (!ReturnConstant.RETURN_STATUS_TO_AUDIT.equals(soReturn.getReturnStatus())) {
            throw OdyExceptionFactory.businessException("080086");
        }
    }

    /**
     * Decided by the stored return's type alone; the request is not read.
     */
    private boolean isReturnTypeRO(AuditReturnApplyRequestDTO request, SoReturnPO soReturn) {
        return Objects.equals(soReturn.getType(), ReturnConstant.RETURN_TYPE_RO);
    }

    /**
     * Stamps audit time and user. A return in 4099 keeps its status; every other path sets
     * audit-pass, whether or not it is an RR/RE pick-up.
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
        // Releases the returned quantity first from the order line's unDoNum, then from the
        // undeliveredNum of its delivery lines in list order. For example, returning 5 with
        // unDoNum 2 and one delivery line holding 4 undelivered leaves unDoNum 0, undelivered 1,
        // and that line's productItemNum down by 3.
        Map<Long, SoItemPO> soItemMap = StreamUtils.collectionToMap(soItems, BaseEntity::getId);

        List<Long> soItemIds = StreamUtils.collectionToFieldList(soReturnItems, SoReturnItemPO::getSoItemId);
        // A return with no order-line ids is an error.
        if (CollectionUtils.isEmpty(soItemIds)) {
            throw OdyExceptionFactory.businessException("170293");
        }
        List<DoItemPO> doItems = doItemMapper.list((AbstractQueryFilterParam) new Q("id", "productPriceSale", "productItemAmount", "orderCode", "doCode", "undeliveredNum", "soItemId", "productItemNum", "frozenRealMessageId").in("soItemId", soItemIds));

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

        for (SoReturnItemPO item : soReturnItems) {
            //更新订单项未生成交货单数量
            SoItemPO soItemPO = soItemMap.get(item.getSoItemId());
            BigDecimal soUnDoNum = soItemPO.getUnDoNum();
            BigDecimal needReturnNum = item.getReturnProductItemNum();
            if (soUnDoNum != null && soUnDoNum.compareTo(BigDecimal.ZERO) > 0) {
                if (soUnDoNum.compareTo(needReturnNum) >= 0) {
                    soItemPO.setUnDoNum(soUnDoNum.subtract(needReturnNum));
                    needReturnNum = BigDecimal.ZERO;
                } else {
                    soItemPO.setUnDoNum(BigDecimal.ZERO);
                    needReturnNum = needReturnNum.subtract(soUnDoNum);
                }
                needSoItemUpdateList.add(soItemPO);
            }
            if (needReturnNum.compareTo(BigDecimal.ZERO) != 0) {
                List<DoItemPO> doItemList = doItemMap.get(item.getSoItemId());
                if (CollectionUtils.isNotEmpty(doItemList)) {
                    for (DoItemPO doItemPO : doItemList) {
                        if (needReturnNum.compareTo(BigDecimal.ZERO) == 0) {
                            break;
                        }
                        BigDecimal undeliveredNum = doItemPO.getUndeliveredNum();
                        BigDecimal unFrozenNum = BigDecimal.ZERO;
                        // Each touched delivery line adds an entry with soItemId, doItemId,
                        // frozenRealMessageId and the released quantity to the freeze data for the
                        // pass event.
                        if (undeliveredNum != null && undeliveredNum.compareTo(BigDecimal.ZERO) > 0) {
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

                                // Lines left with no undelivered quantity become candidates for
                                // deletion when they are not yet packaged.
                                needdoItemStatusChangeList.add(doItemPO);
                            } else {
                                doItemPO.setUndeliveredNum(BigDecimal.ZERO);
                                BigDecimal productItemNum = doItemPO.getProductItemNum();
                                doItemPO.setProductItemNum(productItemNum.subtract(undeliveredNum));
                                unFrozenNum = undeliveredNum;
                                needReturnNum = needReturnNum.subtract(undeliveredNum);

                                needdoItemStatusChangeList.add(doItemPO);
                            }
                            // Line amount is recomputed as the remaining quantity × sale price.
                            doItemPO.setProductItemAmount(doItemPO.getProductItemNum().multiply(doItemPO.getProductPriceSale()));
                            needDoItemUpdateList.add(doItemPO);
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
            soItemService.batchUpdateFieldsByIdWithTx(needSoItemUpdateList, "unDoNum", new String[]{"unDeliveryNum"});
        }
        if (CollectionUtils.isNotEmpty(needDoItemUpdateList)) {
            // Delivery-order status follows the new line quantities; see updateDoStatus.
            doItemService.batchUpdateFieldsByIdWithTx(needDoItemUpdateList, "productItemAmount", new String[]{"undeliveredNum", "productItemNum"});
            //根据交货单项的剩余数量更新交货单状态
            updateDoStatus(needDoItemUpdateList);
        }
        if (CollectionUtils.isNotEmpty(needdoItemStatusChangeList)) {
            List<Long> soItemIdList = needdoItemStatusChangeList.stream().map(DoItemPO::getSoItemId).collect(Collectors.toList());
            // Package membership is keyed by doCode followed by soItemId, and emptied lines with
            // no package are deleted. When no package row exists for any of these lines, nothing
            // is deleted.
            List<SoPackageItemPO> soPackageItems = soPackageItemMapper.list((AbstractQueryFilterParam) new Q("doCode,soItemId").in("soItemId", soItemIdList));
            List<String> existPackages = soPackageItems.stream().map(x -> {
                return x.getDoCode() + x.getSoItemId();
            }).collect(Collectors.toList());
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

        // Returned as {"frozenData": [...]} for SoReturnPassedEvent.withData.
        Map<String, Object> flowMap = Maps.newHashMap();
        flowMap.put("frozenData", flowData);
        return flowMap;

    }

    /**
     * For each affected delivery order: if every line has zero quantity it moves to status 9000;
     * otherwise, if every line has zero undelivered quantity, it moves to 2030. Updates carry
     * updateTime and, when a session user exists, that user's id and name.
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
     * Adjusts order-line status after approval using the order's applied returns other than those
     * still to-audit or to-check. Lines already delivered or signed are left alone. A line whose
     * total returned quantity equals its quantity is closed, but only if its status is at most
     * to-delivery. Otherwise, when its undelivered quantity equals the undelivered returned
     * quantity, it is marked delivered.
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
        // The order code is taken from the first return line, and all lines are read as belonging
        // to that order.
        List<String> orderCodes = Arrays.asList(soReturnItems.get(0).getOrderCode());
        List<SoReturnItemDTO> dtos = soReturnItemMapper.selectAppliedReturnItems(orderCodes);
        // Folds the applied return lines per order line into ReturnedItemInfo totals, overall and
        // undelivered returned quantities, through its of and add methods.
        Map<Long, SoReturnItemServiceImpl.ReturnedItemInfo> collect = dtos.stream().filter(x -> !ImmutableList.of(ReturnConstant.RETURN_STATUS_TO_AUDIT, ReturnConstant.RETURN_STATUS_TO_CHECK).contains(x.getReturnStatus())).collect(Collectors.groupingBy(SoReturnItemDTO::getSoItemId,
                Collectors.reducing(new SoReturnItemServiceImpl.ReturnedItemInfo(), SoReturnItemServiceImpl.ReturnedItemInfo::of, SoReturnItemServiceImpl.ReturnedItemInfo::add)));
        for (SoReturnItemPO item : soReturnItems) {
            Long soItemId = item.getSoItemId();
            SoItemPO soItemPO = soItemCollect.get(soItemId);
            if (OrderStatus.DELIVERED.code.equals(soItemPO.getItemStatus()) || OrderStatus.SIGNED.code.equals(soItemPO.getItemStatus())) {
                // 如果item的状态已经是已发货或已签收，则item不应该改成关闭
                continue;
            }
            // Compared with the quantity stored on the return line.
            BigDecimal productItemNum = item.getProductItemNum();
            SoReturnItemServiceImpl.ReturnedItemInfo returnedItemInfo = collect.get(soItemId);
            if (returnedItemInfo == null) continue;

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

                // For example, 4 undelivered and 4 returned before delivery leaves nothing to
                // ship, so the line is marked delivered.
                if (bigDecimal.subtract(undeliveredReturnNum).compareTo(BigDecimal.ZERO) == 0) {
                    deIds.add(id);
                }
            }
        }
        if (CollectionUtils.isNotEmpty(deIds)) {
            // 未发货部分已全部退回的更新成已发货
            stateMachineService.updateSoItemByFieldWithTx("id", deIds, OrderStatus.DELIVERED, null);
        }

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
        // Ids without a status in soItems are dropped, as are ids whose status is above
        // to-delivery.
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


    /**
     * True when no return of the same order in to-audit, audit-pass, check-pass or completed has
     * isReturnFreight "1". The return itself is counted too, so a return that already carries
     * freight gets false.
     */
    @Override
    public Boolean getIsCanReturnFreightFlag(SoReturnVO soReturnVO) {
        if (soReturnVO == null) {
            throw OdyExceptionFactory.businessException("080075");
        }
        List<Integer> returnStatusList = new ArrayList<>();
        returnStatusList.add(ReturnConstant.RETURN_STATUS_TO_AUDIT);
        returnStatusList.add(ReturnConstant.RETURN_STATUS_AUDIT_PASS);
        returnStatusList.add(ReturnConstant.RETURN_STATUS_CHECK_PASS);
        returnStatusList.add(ReturnConstant.RETURN_STATUS_COMPLETED);
        Integer result = this.getMapper().count(new Q().eq("orderCode", soReturnVO.getOrderCode())
                .eq("isReturnFreight", "1")
                .in("returnStatus", returnStatusList));
        return 0 == result ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Stores each attachment path as a type-3 picture of the return. A null or empty list saves
     * nothing.
     */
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

    /**
     * Inspection entry. It copies identity, type, freight and channel fields from the stored
     * return onto the request, dispatches on inspectionResult (1 passes, any other value rejects),
     * then refreshes timeout tracking. inspectionResult must be set, because it is unboxed for the
     * comparison.
     */
    @Override
    @SessionContext({"id(createUserid)", "username(createUsername)"})
    public void checkGoodsWithTx(SoReturnDTO dto) throws Exception {
        SoReturnPO po = getPOById(dto.getId());
        dto.setReturnCode(po.getReturnCode());
        dto.setOrderCode(po.getOrderCode());
        dto.setType(po.getType());
        dto.setIsReturnFreight(po.getIsReturnFreight());
        dto.setFreight(po.getFreight());
        dto.setSysSource(po.getSysSource());
        dto.setOutOrderCode(po.getOutOrderCode());
        dto.setOutReturnCode(po.getOutReturnCode());
        if (1 == dto.getInspectionResult()) {// 检测结果（1:检测通过，0:检测不通过）
            checkGoodsPassed(dto);
        } else {
            checkGoodsNotPassed(dto);
        }
        timeoutAlertTrackService.trackSoReturnWithTx(dto.getId(), null, null);
    }

    /**
     * Inspection pass. Except for RETURN_NO_FEIGHT channels, the actual amount minus refunded
     * freight and the order's package fee must not exceed the sum of line totals. It then sets
     * check-pass, saves pictures, merges the request and computes the refund (which may create a
     * refund record). After saving, it publishes the pass event with stage 1, logs amounts, writes
     * history, reports to POP and queues the sync message.
     */
    private void checkGoodsPassed(SoReturnDTO dto) throws Exception {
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
        if (!InitializedSoConstant.RETURN_NO_FEIGHT.contains(dto.getSysSource())) {
            if ("1".equals(dto.getIsReturnFreight())) {
                freightVal = so.getOrderDeliveryFee();
            }
            //这里应该是实退金额除去运费
            actualReturnAmount = actualReturnAmount.subtract(freightVal == null ? BigDecimal.ZERO : freightVal);
            if (StrUtil.isNotBlank(so.getExtInfo())) {
                JSONObject extInfo = JSON.parseObject(so.getExtInfo());
                // 这里退款金额也需要减去包装费
                BigDecimal packageMoney = extInfo.getBigDecimal("packageMoney");
                actualReturnAmount = actualReturnAmount.subtract(packageMoney == null ? BigDecimal.ZERO : packageMoney);
            }
            // For example, actual 58 with 8 freight refunded and a package fee of 2 leaves 48 to
            // compare with the line totals.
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

        if (StringUtils.isNotEmpty(soReturn.getIsReturnFreight())) {
            applyRequestDTO.setIsReturnFreight(soReturn.getIsReturnFreight());
        }
        if(dto.getOperationUser() != null){
            soReturn.setUpdateTime(new Date());
            soReturn.setUserName(dto.getOperationUser());
            soReturn.setAuditUserName(dto.getOperationUser());
        }
        // calculateRefundAmount reads this requested actual amount and fills returnAmount and
        // freight on the request object, which the log below reads.
        applyRequestDTO.setActualReturnAmount(dto.getActualReturnAmount());
        calculateRefundAmount(soReturn, so, soReturnItems, soItems, applyRequestDTO);
        updateWithTx(soReturn);

        //退货金额回传计算
        logger.warn("启动售后流程SoReturnPassedEvent-start：{}", "start");
        SpringApplicationContext.publishEvent(new SoReturnPassedEvent(dto, 1));
        logger.warn("启动售后流程SoReturnPassedEvent-end：{}", "end");

        // Freight shown in the log is the computed value, else the return's, else zero.
        BigDecimal freight = applyRequestDTO.getFreight() == null ? soReturn.getFreight() : applyRequestDTO.getFreight();
        if (freight == null) {
            freight = BigDecimal.ZERO;
        }
        BigDecimal productReturnAmount = applyRequestDTO.getReturnAmount();
        BigDecimal compensatoryAmount = dto.getCompensatoryAmount();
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
        Map<String, Object> map = new HashMap<>(5);
        List<SoReturnItemPO> soReturnItemPOs = soReturnItemMapper.list(new Q("returnId", "productPicPath").eq("returnId", soReturn.getId()));
        if (CollectionUtils.isNotEmpty(soReturnItemPOs) && StringUtils.isNotEmpty(soReturnItemPOs.get(0).getProductPicPath())) {
            map.put("productPhoto", soReturnItemPOs.get(0).getProductPicPath());
        }
        map.put("returnId", soReturn.getId());

        //厂商同步售后状态
        sendMsgWithAftersaleStatusSyn(so, soReturn, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.checkGoodsPassed");
    }

    /**
     * Inspection reject. It is refused for CHANNEL_CODE_210010 and CHANNEL_CODE_PDD_DF. Otherwise
     * it saves check-reject with operator fields, stores pictures, logs, reports to POP, writes
     * the operation log and a reject history with auditReason, and queues the sync message.
     */
    private void checkGoodsNotPassed(SoReturnDTO dto) throws Exception {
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
        updateWithTx(dto);
        createReturnPic(dto);
        LogHelper.logOperation(Messages.getMsg("soReturn.goods.notPassed"), "SoReturn", dto.getReturnCode());
        // The PO is built only from the request's non-null fields, which include those
        // checkGoodsWithTx copied from the stored return.
        SoReturnPO soReturn = new SoReturnPO();
        BeanUtils.copyProperties(dto, soReturn, OmsBeanUtils.getNullFields(dto).toArray(new String[0]));

        //通知POP修改退单状态
        checkGoodsStatusToPOP(soReturn);

        handleSoReturnOperationLog(soReturn, null, dto);

        // 添加协商历史
        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO = new SoReturnHandleHistoryPO();
        // 获取登录人信息
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        insetPO.setRecordUserName(dto.getMerchantName());
        insetPO.setReturnCode(dto.getReturnCode());
        insetPO.setRecordDate(new Date());
        List<String> contentList = new ArrayList<>();
        contentList.add("商家拒绝退款");
        contentList.add("拒绝原因：" + dto.getAuditReason() + "。");
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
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
        // Request pictures are forced to type 4 (inspection) before saving.
        if (CollectionUtils.isNotEmpty(dto.getReturnPicDTOList())) {
            for (SoReturnPicDTO soReturnPicDTO : dto.getReturnPicDTOList()) {
                soReturnPicDTO.setType(ReturnConstant.SO_RETURN_PIC_4);
            }
            soReturnPicService.batchAddWithTx(dto.getReturnPicDTOList());
        }
    }

    /**
     * Saves courier data; send-back status 1 also moves the return to to-check. A sync message is
     * queued only when an id and a return status are present, with the order looked up by the
     * request's orderCode.
     */
    @Override
    @LogOperation("修改用户返仓物流信息")
    public void updateForLogWithTx(SoReturnDTO u) throws Exception {
        logger.info("修改用户返仓物流信息,请求参数：{}", JSON.toJSONString(u));
        if (u.getSendBackStatus() != null && u.getSendBackStatus().equals(ReturnConstant.SEND_BACK_STATUS_1)) {
            u.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_CHECK);
        }
        updateWithTx(u);
        if (Objects.nonNull(u.getId()) && Objects.nonNull(u.getReturnStatus())){
            SoReturnPO soReturn = getPOById(u.getId());
            SoPO so = soMapper.get(new Q().eq("orderCode", u.getOrderCode()));
            //厂商同步售后状态
            sendMsgWithAftersaleStatusSyn(so, soReturn, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.updateForLogWithTx");
        }
    }

    /**
     * Handles a payment refund callback. Each detail marks its refund record as succeeded with
     * voucher and time, skipping records already succeeded, and pushes a message-center notice. If
     * a return code is given, the return must exist and not be refunded yet; it is completed when
     * it has no refund records or none is still REFUND_STATUS_1. A decoupled refund-complete sync
     * is sent last.
     */
    @Override
    public void refundCallbackWithTx(RefundCallbackDTO refundCallbackDto) throws Exception {
        logger.info("refundCallbackWithTx start...");
        // Every field except these two must be non-null.
        String[] ignores = {"returnCode", "refundDetailsDTOList"};
        ValidationUtils.checkNotNull(refundCallbackDto, ignores);
        String returnCode = refundCallbackDto.getReturnCode();
        List<RefundDetailsDTO> refundDetailsDtoList = refundCallbackDto.getRefundDetailsDTOList();
        SoPO soPO = null;
        String refundmentCode = null;
        if (CollectionUtils.isNotEmpty(refundDetailsDtoList)) {
            for (RefundDetailsDTO details : refundDetailsDtoList) {
                refundmentCode = details.getRefundmentCode();
                String voucher = details.getRefundNo();

                RefundmentPO refundmentPO = new RefundmentPO();
                refundmentPO.setRefundmentTime(new Date());
                refundmentPO.setVoucher(voucher);
                refundmentPO.setRefundmentStatus(ReturnConstant.REFUND_STATUS_2);

                refundmentPO.setRefundmentCode(refundmentCode);
                // A record already at REFUND_STATUS_2 is skipped, so a repeated callback does not
                // update or notify it again.
                RefundmentPO refundmentPO1 = refundmentService.getPO(new Q().eq("refundmentCode", refundmentCode).selectAll());
                // 已退款成功的退款单不重复处理
                if (refundmentPO1 != null && Objects.equals(refundmentPO1.getRefundmentStatus(), ReturnConstant.REFUND_STATUS_2)) {
                    continue;
                }
                refundmentService.updateFieldsWithTx(refundmentPO, "refundmentCode", "refundmentTime", new String[]{"voucher", "refundmentStatus"});
                try {
                    // 退款成功推送消息中心
                    if (!com.calvatro.common.utils.object.ObjectUtil.isBlank(refundmentPO1)) {
                        String orderCode = refundmentPO1.getOrderCode();
                        soPO = soService.getPO(new Q().eq("orderCode", orderCode).selectAll());
                        if (soPO != null) {
                            String orderNodeCode = OmsMsgCenterEnum.RETURN_COMPLETE.code;
                            messageProducerService.omsMsgCenterPush(orderNodeCode, orderNodeCode + refundmentPO1.getRefundmentCode(), soPO, null, null, refundmentPO1.getRefundmentCode());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.getLogger(this.getClass()).error("退款成功发送短信异常", e);
                }
            }
        }
        if (org.apache.commons.lang.StringUtils.isNotEmpty(returnCode)) {
            logger.info("isNotEmpty returnCode:{}", returnCode);
            SoReturnPO soReturnPo = getPO(new Q().eq("returnCode", returnCode).selectAll());
            ValidUtils.entityNotNull(soReturnPo, SoReturnPO.class);
            // A return already refunded raises, so a repeated callback carrying the return code
            // fails here.
            if (ReturnConstant.REFUND_STATUS_2.equals(soReturnPo.getRefundStatus())) {
                logger.info("2 == refundStatus");
                throw OdyExceptionFactory.businessException("070251");
            }

            List<RefundmentPO> refundmentList = refundmentService.listPO(new Q().eq("returnCode", returnCode).selectAll());
            if (CollectionUtils.isEmpty(refundmentList) || isRefundFinish(refundmentList)) {
                logger.info("isEmpty refundmentList || isRefundFinish refundmentList");
                completeUpdateReturnById(soReturnPo.getId(), refundCallbackDto);
            }
        }

        // soPO and refundmentCode hold the values from the last detail that reached them, and are
        // null when none did.
        JSONObject request = new JSONObject();
        //所属系统
        request.put("sysSource",Objects.isNull(soPO) ? null:soPO.getSysSource());
        //订单编号
        request.put("orderCode",Objects.isNull(soPO) ? null:soPO.getOrderCode());
        //退货申请单号
        request.put("returnCode",returnCode);
        //退款单号(可为null)
        request.put("refundmentCode",refundmentCode);
        //订单
        request.put("soPO",soPO);

        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_REFUND_COMPLETESTATUS_SYNC,"com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.refundCallbackWithTx");
        logger.info("refundCallbackWithTx end...");
    }

    /**
     * 售后完成后推送ddjk
     * @param soReturnPo
     */
    public void afterSaleRefundedDDJK(SoReturnPO soReturnPo){
        logger.info("afterSaleRefundedDDJK start...");
        String returnCode = soReturnPo.getReturnCode();
        String orderCode = soReturnPo.getOrderCode();
        logger.info("returnCode:{},orderCode:{}",returnCode,orderCode);
        if(org.apache.commons.lang.StringUtils.isBlank(returnCode) || org.apache.commons.lang.StringUtils.isBlank(orderCode)){
            logger.info("isBlank returnCode || orderCode");
            return;
        }
        // Only orders from DDJK_WENZHEN, DDJK_CYWENZHEN and DDJK_DIRECTIONAL_WENZHEN are pushed,
        // with the return marked completed.
        Integer orderSource = soMapper.getForInteger(new QueryParam().select("orderSource").eq("orderCode", orderCode));
        logger.info("orderSource:{}",orderSource);
        if (Objects.equals(orderSource, OrderSourceEnum.DDJK_WENZHEN.getCode()) ||
                Objects.equals(orderSource, OrderSourceEnum.DDJK_CYWENZHEN.getCode()) ||
                Objects.equals(orderSource, OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode())) {
            logger.info("问诊订单推送 start...");
            ReturnParam returnParam = new ReturnParam();
            returnParam.setAfterSaleNo(returnCode);
            //已完成
            returnParam.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
            String code=feignSoReturnService.afterSaleRefunded(returnParam);
            logger.info("问诊订单推送 end...:{}",code);
        }
        logger.info("afterSaleRefundedDDJK end...");
    }

	/**
	 * @Description:自动取消订单
	 * @param so
	 */
	private void cancelOrderForReturn(SoPO so) throws Exception{
		logger.info("准备自动取消订单：" + so.getOrderCode());
		SoDTO soCancelDTO = BeanUtils.copyProperties(so, SoDTO.class);
		soCancelDTO.setOrderCsCancelReason("退款未发货系统取消");
		soCancelDTO.setOrderCancelReasonId(SoConstant.ORDER_RETURN_CANCEL);
		soCancelDTO.setOrderStatus(OrderStatus.CLOSED.code);
		soCancelDTO.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_SYS);
		soService.cancelOrderWithTx(soCancelDTO, false, false);
	}
    
	/**
	 * True only when every order line's quantity equals the summed return quantity of the approved
	 * returns (audit-pass, completed, check-pass) plus the current one. No lines, or no return
	 * lines, give false. For example, lines of 2 and 3 covered by 2 and 3 give true, while 2 and 2
	 * give false. Quantities are compared with Objects.equals, so the BigDecimal scale matters.
	 */
	@Override
	public boolean canCancelOrder(String orderCode, List<SoItemPO> soItems, Long currentReturnId) {
		if (CollectionUtils.isEmpty(soItems)) {
			return false;
		}
		List<Long> returnIds = getAuditPassReturnIdWithOrderCode(orderCode);
		if (CollectionUtils.isEmpty(returnIds)) {
			returnIds = Lists.newArrayList();
		}
		// The current return is counted whatever its stored status.
		returnIds.add(currentReturnId);
		// 获取申请数量
		Map<Long, BigDecimal> returnNumMap = getReturnIdAndNumMap(returnIds);
		if (returnNumMap.isEmpty()) {
			return false;
		}
		List<Long> soItemIds = Lists.newArrayList();
		for (SoItemPO item : soItems) {
			BigDecimal returnNum = returnNumMap.get(item.getId());
			if (returnNum != null && Objects.equals(item.getProductItemNum(), returnNum)) {
				soItemIds.add(item.getId());
			} else {
				// 申请售后单数据异常 || 售后数量尚未达到购买数量
				return false;
			}
		}
		return returnNumMap.keySet().containsAll(soItemIds);
	}

	/**
	 * @Description: 获取售后商品id对应的申请数量
	 * @param returnIds
	 * @return
	 */
	private Map<Long, BigDecimal> getReturnIdAndNumMap(List<Long> returnIds) {
		// Sums returnProductItemNum per soItemId over every line of the given returns.
		Map<Long, BigDecimal> returnNumMap = new HashMap<>();
		List<SoReturnItemPO> returnItems = soReturnItemMapper.list(new Q(new String[]{"productItemNum", "returnProductItemNum", "soItemId"}).in("returnId", returnIds));
		if (CollectionUtils.isEmpty(returnItems)) {
			return returnNumMap;
		}
		List<Long> returnSoItemIds = Lists.newArrayList();
		returnItems.forEach(item -> {
			Long soItemId = item.getSoItemId();
			returnSoItemIds.add(soItemId);
			BigDecimal returnNum = item.getReturnProductItemNum();
			if (returnNumMap.containsKey(soItemId)) {
				returnNum = returnNum.add(returnNumMap.get(item.getSoItemId()));
			}
			returnNumMap.put(soItemId, returnNum);
		});
		return returnNumMap;
	}

	/**
	 * Ids of the order's returns in audit-pass, completed or check-pass.
	 */
	private List<Long> getAuditPassReturnIdWithOrderCode(String orderCode) {
		List<Long> returnIds = mapper.listForLong(new Q(new String[]{"id"}).eq("orderCode", orderCode).in("returnStatus", Lists.newArrayList(ReturnConstant.RETURN_STATUS_AUDIT_PASS,
				ReturnConstant.RETURN_STATUS_COMPLETED, ReturnConstant.RETURN_STATUS_CHECK_PASS)));
		return returnIds;
	}

	/**
	 * Finished when no refund record is still in REFUND_STATUS_1. An empty list counts as
	 * finished.
	 */
	private boolean isRefundFinish(List<RefundmentPO> refundmentList) {
		for (RefundmentPO refundment : refundmentList) {
			if (ReturnConstant.REFUND_STATUS_1.equals(refundment.getRefundmentStatus())) {
				return false;
			}
		}
		return true;
	}

    /**
     * 售后完成后，将已完成售后的退货数量达到购买数量的订单明细更新为完成状态，并推送处方中心。
     *
     * @param returnId
     */
    @Override
    public void tryCloseSoItemFromCompleteAftersaleWithTx(Long returnId) {
        // The return is loaded through the service bean, and only its channel is read, to decide
        // whether line status may change.
        SoReturnPO soReturnPO = soReturnService.getPOById(returnId);
        List<SoReturnItemPO> partialItems = soReturnItemService.listPO(new Q(new String[]{"orderCode", "soItemId"}).eq("returnId", returnId));
        if (CollectionUtils.isEmpty(partialItems)) {
            return;
        }
        Optional<String> first = partialItems.stream().map(SoReturnItemPO::getOrderCode).findFirst();
        String orderCode = null;
        if (first.isPresent()) {
            orderCode = first.get();
        }
        // Sums the returned quantities of the order's completed returns, limited to this return's
        // order lines.
        EntityQueryParam q = new EQ(SoReturnItemPO.class, "sri").selects(new String[]{"returnProductItemNum", "soItemId"})
                .eq("orderCode", orderCode)
                .in("soItemId", partialItems.stream().map(SoReturnItemPO::getSoItemId).collect(Collectors.toList()))
                .join(new EQ(SoReturnPO.class, "sr").eq("orderCode", orderCode).eq("returnStatus", ReturnConstant.RETURN_STATUS_COMPLETED))
                .on("returnId", "id").get();
        // 按订单明细累计已完成售后的退货数量
        Map<Long, BigDecimal> completedItemSum = soReturnItemService.listPO(q).stream().collect(Collectors.groupingBy(SoReturnItemPO::getSoItemId, Collectors.mapping(SoReturnItemPO::getReturnProductItemNum, Collectors.reducing(BigDecimal.ZERO, BigDecimal::add))));
        if (MapUtils.isEmpty(completedItemSum)) {
            return;
        }
        // Lines whose quantity is at most the completed returned sum count as finished. 3 ordered
        // with 3 returned qualifies; 3 ordered with 2 returned does not.
        List<Long> aftersaleCompletedItems = soItemMapper.list(new Q(new String[]{"id", "productItemNum", "itemStatus"})
                .eq("orderCode", orderCode)
                .in("id", partialItems.stream().map(SoReturnItemPO::getSoItemId).collect(Collectors.toList())))
                .stream()
                .filter(si -> si.getProductItemNum().compareTo(completedItemSum.getOrDefault(si.getId(), BigDecimal.ZERO)) <= 0)
                .map(SoItemPO::getId).collect(Collectors.toList());
        if (logger.isInfoEnabled()) {
            logger.info("更新订单明细为CLOSED，订单号：{}，订单行id：{}", orderCode, StringUtils.join(aftersaleCompletedItems.toArray(new Long[0])));
        }
        if (CollectionUtils.isNotEmpty(aftersaleCompletedItems)) {
            // Channels in RETURN_PASS_SO_ORDER_STATUS keep their line status, but the
            // soOrderRxService push below still runs.
            if(!Objects.isNull(soReturnPO) && !InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soReturnPO.getSysSource())){
                orderStatusService.updateItemByIdListWithTx(OrderStatus.COMPLETED, aftersaleCompletedItems);
            }
            // A push failure is only logged.
            try {
                //处方中心推送
                soOrderRxService.orderRxPushCfzxUpdate(orderCode,2,"0");
            }catch (Exception ex) {
                logger.error("推送处方中心失败:{}",ex.getStackTrace());
            }

        }
    }

    /**
     * Routes each listed return to the audit or inspection flow by the batch's target status:
     * audit-pass, audit-reject, check-pass or check-reject. Any other status does nothing. For
     * audits the requested actual amount is passed as both actual amounts.
     */
    @Override
    public void batchUpdateReturnStatusWithTx(SoReturnDTO soReturnDTO) throws Exception {
        List<SoReturnDTO> returnDTOS = soReturnDTO.getSoReturnDTOS();
        if(CollectionUtils.isNotEmpty(returnDTOS)){
            if(ReturnConstant.RETURN_STATUS_AUDIT_PASS.equals(soReturnDTO.getReturnStatus())){
                for(SoReturnDTO returnDTO : returnDTOS){
                    AuditReturnApplyRequestDTO requestDTO = new AuditReturnApplyRequestDTO();
                    requestDTO.setReturnId(returnDTO.getId());
                    requestDTO.setReturnStatus(soReturnDTO.getReturnStatus());
                    requestDTO.setActualReturnAmount(returnDTO.getActualReturnAmount());
                    requestDTO.setActualReturnItemAmount(returnDTO.getActualReturnAmount());
                    auditPassWithTx(requestDTO,null);
                }
            }
            if(ReturnConstant.RETURN_STATUS_AUDIT_REJECT.equals(soReturnDTO.getReturnStatus())){
                for(SoReturnDTO returnDTO : returnDTOS){
                    AuditReturnApplyRequestDTO requestDTO = new AuditReturnApplyRequestDTO();
                    requestDTO.setReturnId(returnDTO.getId());
                    requestDTO.setReturnStatus(soReturnDTO.getReturnStatus());
                    requestDTO.setActualReturnAmount(returnDTO.getActualReturnAmount());
                    requestDTO.setActualReturnItemAmount(returnDTO.getActualReturnAmount());
                    auditReturnApplyNotPassWithTx(requestDTO,null);
                }
            }
            if(ReturnConstant.RETURN_STATUS_CHECK_PASS.equals(soReturnDTO.getReturnStatus())){
                for(SoReturnDTO dto : returnDTOS){
                    SoReturnDTO returnDTO = new SoReturnDTO();
                    returnDTO.setId(dto.getId());
                    returnDTO.setActualReturnAmount(dto.getActualReturnAmount());
                    returnDTO.setInspectionResult(1);
                    checkGoodsWithTx(returnDTO);
                }
            }
            if(ReturnConstant.RETURN_STATUS_CHECK_REJECT.equals(soReturnDTO.getReturnStatus())){
                for(SoReturnDTO dto : returnDTOS){
                    SoReturnDTO returnDTO = new SoReturnDTO();
                    returnDTO.setId(dto.getId());
                    returnDTO.setActualReturnAmount(dto.getActualReturnAmount());
                    returnDTO.setInspectionResult(0);
                    checkGoodsWithTx(returnDTO);
                }
            }
        }
    }

    /**
     * Marks the return refunded (REFUND_STATUS_2) with refund time and confirmer. For refund types
     * ONLY_RETURN_MONEY_UN_DELIVER, RETURN_GOODS_RETURN_MONEY and ONLY_RETURN_MONEY_DELEVER it
     * also completes the return, queues a sync, closes finished lines, updates the order status
     * and adds history. Other types update only the refund fields. Any failure here is rethrown as
     * a business error.
     */
    private void completeUpdateReturnById(Long returnId, RefundCallbackDTO refundCallbackDto) throws BusinessException {
        logger.info("正常改变refoundStatus" + JSONObject.toJSONString(refundCallbackDto));
        SoReturnPO soReturn = new SoReturnPO();
        soReturn.setId(returnId);
        //更新refundConfirmUserId
        soReturn.setRefundConfirmUserId(refundCallbackDto.getRefundConfirmUserId());
        //更新refundStatus为2
        soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
        boolean hasResturnStatusField = false;
        Integer refundType = refundCallbackDto.getRefundType();
        //仅退款或退货退款类型，售后单置为完成并记录完成时间
        if (RefundmentTypeEnum.ONLY_RETURN_MONEY_UN_DELIVER.getCode().equals(refundType)
                || RefundmentTypeEnum.RETURN_GOODS_RETURN_MONEY.getCode().equals(refundType)
                || RefundmentTypeEnum.ONLY_RETURN_MONEY_DELEVER.getCode().equals(refundType)) {
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
            soReturn.setCompletionTime(new Date());
            hasResturnStatusField = true;
        }
        soReturn.setRefundTime(new Date());
        // updateTime is set to the same instant as refundTime.
        soReturn.setUpdateTime(soReturn.getRefundTime());
        try {
            if (hasResturnStatusField) {
                LogUtils.getLogger(this.getClass()).info("将更新售后单【ID={}】状态为完成", returnId);
                //更新退货单refundConfirmUserId、refundTime、refundStatus、returnStatus、completionTime和updateTime字段
                updateFieldsByIdWithTx(soReturn, "refundConfirmUserId", "refundStatus", "refundTime", "returnStatus", "completionTime", "updateTime");
                SoReturnPO soReturnPo = getPOById(returnId);
                sendMsgWithAftersaleStatusSyn(null, soReturnPo, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.completeUpdateReturnById");
                // 售后单完成，尝试关闭订单行
                tryCloseSoItemFromCompleteAftersaleWithTx(returnId);
                //尝试更新订单状态
                soReturnService.tryUpdateOrderStatus(soReturnPo);

                //添加售后协商历史
                try {
                    addSoReturnHandleHistoryComplete(soReturn);
                } catch (Exception e) {
                    LogUtils.getLogger(this.getClass()).error("添加協商協商失败");
                }
            } else {
                LogUtils.getLogger(this.getClass()).info("将售后单【ID={}】状态未完成。请求参数{}", returnId, JSON.toJSONString(refundCallbackDto));
                //只更新该退货单的refundConfirmUserId、refundTime和refundStatus字段
                updateFieldsByIdWithTx(soReturn, "refundConfirmUserId", "refundStatus", "refundTime");
            }
        } catch (Exception e) {
            LogUtils.getLogger(this.getClass()).error("更新退货单信息出现SQL异常,returnCode=" + refundCallbackDto.getReturnCode(), e);
            throw OdyExceptionFactory.businessException(e, "070252");
        }
    }

    // 添加商家同意退款的协商历史
    @Override
    public void addSoReturnHandleHistoryComplete(SoReturnPO soReturn) {
        LogUtils.getLogger(this.getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO = new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        insetPO.setRecordUserName(soReturn.getMerchantName());
        insetPO.setReturnCode(soReturn.getReturnCode());
        insetPO.setRecordDate(new Date());
        List<String> contentList = new ArrayList<>();
        // Amount text uses the pattern 0.00, so 12.5 shows as "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        if (soReturn.getFreight() == null) {
            soReturn.setFreight(BigDecimal.ZERO);
        }
        contentList.add("商家同意退款申请,¥" + df.format(soReturn.getActualReturnAmount()) + "元将会原路径退回给用户。");
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
    }

    /**
     * Computes what to refund and stores it on dto: cash, points, points money, account balance,
     * gift card and five extension amounts. A partial return prorates each from the per-line share
     * rows. The last return takes what remains of the order after earlier refunds. A positive
     * requested actual amount that is lower than the cash computed caps it. Then freight and
     * actual amount are written to the return (unless NOT_UPDATE_AMOUNT), and a refund record is
     * created when isCreateRefundment allows it.
     */
    @Override
    public void calculateRefundAmount(SoReturnPO soReturnPO, SoPO so, List<SoReturnItemPO> returnItemPOList, List<SoItemPO> itemPOList, AuditReturnApplyRequestDTO dto) throws Exception {
        if (CollectionUtils.isEmpty(returnItemPOList) || CollectionUtils.isEmpty(itemPOList)) {
            throw OdyExceptionFactory.businessException("080080");
        }

        BigDecimal returnAmount = BigDecimal.ZERO;
        BigDecimal returnPoint = BigDecimal.ZERO;
        BigDecimal returnAmountPoint = BigDecimal.ZERO;
        BigDecimal returnPaid = BigDecimal.ZERO;
        BigDecimal returnGiftCard = BigDecimal.ZERO;
        BigDecimal[] extFields = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };

        // 一个订单对应一个订单分摊实体
        SoShareAmountPO soShareAmountPO = null;
        Map<Long, SoShareAmountPO> shareAmountPOMap = null;
        // Manual-channel orders read no share rows, so every share-based amount stays zero.
        if (!OrderDict.SO_ORDER_CHANNEL_MANUAL.equals(so.getOrderChannel())) {
            List<SoShareAmountPO> allShareList = soShareAmountMapper.list(new Q("id", "soItemId", "pmUsedPoints", "pmUsedMoney", "pmPaidByAccount", "pmGiftCardAmount", "extField1", "extField2", "extField3", "extField4", "extField5").eq("orderCode", soReturnPO.getOrderCode()));
            if (CollectionUtils.isNotEmpty(allShareList)) {
                // The order-level share row is the one with a null soItemId. Line rows are keyed
                // by soItemId, and the last one wins on duplicates.
                soShareAmountPO = allShareList.stream().filter((shareAmountPO) -> shareAmountPO.getSoItemId() == null).collect(Collectors.toList()).get(0);
                List<SoShareAmountPO> shareAmountPOList = allShareList.stream().filter((shareAmountPO) -> shareAmountPO.getSoItemId() != null).collect(Collectors.toList());
                // 多个订单行分摊金额以订单行为维度
                shareAmountPOMap = shareAmountPOList.stream().collect(Collectors.toMap(SoShareAmountPO::getSoItemId, Function.identity(), (k1, k2) -> k2));
            }
        }

        Map<Long, SoItemPO> itemPOMap = itemPOList.stream().collect(Collectors.toMap(SoItemPO::getId, Function.identity(), (k1, k2) -> k2));
        // 非最后一次申请退款（部分退款）

        if (!isLastReturn(so, soReturnPO, itemPOList, returnItemPOList)) {
            // 查询订单已退过的积分
            Map<String, BigDecimal> returnPointMap = refundmentMapper.getSumPointByOrderCode(soReturnPO.getOrderCode());
            if (returnPointMap == null) {
                returnPointMap = new HashMap<>();
            }
            for (SoReturnItemPO sri : returnItemPOList) {
                SoItemPO soItemPO = itemPOMap.get(sri.getSoItemId());
                BigDecimal itemNum = soItemPO.getProductItemNum();
                // Cash is the sum of each line's actual return amount, with null counted as zero.
                returnAmount = returnAmount.add(sri.getActualReturnAmount() == null ? BigDecimal.ZERO : sri.getActualReturnAmount());
                if (shareAmountPOMap != null) {
                    SoShareAmountPO shareAmountItem = shareAmountPOMap.get(sri.getSoItemId());
                    // 部分退款根据退货商品计算出退货积分
                    returnPoint = calculateReturnPoint(returnPoint, soShareAmountPO, shareAmountItem, itemNum, sri, returnPointMap);

                    // Proration is share × returned quantity / ordered quantity at 2 decimals,
                    // rounding mode 4 (half up). For example, 10.00 on 3 units with 1 returned
                    // gives 3.33.
                    returnAmountPoint = returnAmountPoint.add(shareAmountItem.getPmUsedMoney() == null ? BigDecimal.ZERO : shareAmountItem.getPmUsedMoney().multiply(sri.getReturnProductItemNum()).divide(itemNum, 2, 4));
                    if (shareAmountItem.getPmPaidByAccount() != null) {
                        returnPaid = returnPaid.add(shareAmountItem.getPmPaidByAccount().multiply(sri.getReturnProductItemNum()).divide(itemNum, 2, 4));
                    }
                    if (shareAmountItem.getPmGiftCardAmount() != null) {
                        returnGiftCard = returnGiftCard.add(shareAmountItem.getPmGiftCardAmount().multiply(sri.getReturnProductItemNum()).divide(itemNum, 2, 4));
                    }
                    BigDecimal[] itemextFields = { shareAmountItem.getExtField1(), shareAmountItem.getExtField2(), shareAmountItem.getExtField3(), shareAmountItem.getExtField4(), shareAmountItem.getExtField5() };
                    for (int i = 0; i < itemextFields.length; i++) {
                        if (itemextFields[i] != null) {
                            extFields[i] = extFields[i].add(itemextFields[i].multiply(sri.getReturnProductItemNum()).divide(itemNum, 2, 4));
                        }
                    }
                }
            }
            logger.debug("申请实退金额为:{},计算退款金额为:{}", dto.getActualReturnAmount(), returnAmount);
            // 申请实退金额为正且小于计算金额时，按申请实退金额退款
            if ((dto.getActualReturnAmount() != null) && (dto.getActualReturnAmount().compareTo(BigDecimal.ZERO) > 0)
                && dto.getActualReturnAmount().compareTo(returnAmount) < 0) {
                returnAmount = dto.getActualReturnAmount();
            }

        } else {
            // 退款总金额
            BigDecimal sumReturnAmount = BigDecimal.ZERO;
            Map<String, BigDecimal> sumReturn = refundmentMapper.getSumAmountAndFreightByOrderCode(soReturnPO.getOrderCode());
            if (sumReturn != null) {
                // Earlier refunds count without their freight: totalAmount − totalFreight, so 120
                // refunded including 10 freight counts as 110. The cash left is then the order
                // amount minus this; an order of 300 leaves 190.
                sumReturnAmount = sumReturn.get("totalAmount") == null ? BigDecimal.ZERO : sumReturn.get("totalAmount").subtract(sumReturn.get("totalFreight") == null ? BigDecimal.ZERO : sumReturn.get("totalFreight"));
            }
            // 货到付款订单或不录入退款流水的系统来源订单，未取到退款总额时按售后单计算
            if ((SoConstant.ORDER_PAYMENT_TYPE_UNDER.equals(so.getOrderPaymentType())
                    || InitializedSoConstant.RETURN_APLLY_NON_RETURNMENT.contains(so.getSysSource()))
                    && sumReturnAmount == null) {
                sumReturnAmount = getReturnAmountExcCur(soReturnPO.getOrderCode(), soReturnPO.getId());
            }
            // 积分总退款
            Map<String, BigDecimal> sumReturnPointMap = refundmentMapper.getSumPointByOrderCode(soReturnPO.getOrderCode());
            // 账户支付金额总退款
            BigDecimal sumPaidAmount = refundmentMapper.getSumPaidByOrderCode(soReturnPO.getOrderCode());
            // 礼品卡总退款
            BigDecimal sumGiftCard = refundmentMapper.getSumGiftCardByOrderCode(soReturnPO.getOrderCode());
            // 退款金额为订单金额减去已退金额
            returnAmount = so.getOrderAmount().subtract(sumReturnAmount == null ? BigDecimal.ZERO : sumReturnAmount);
            // 申请实退金额为正且小于计算金额时，按申请实退金额退款
            if ((dto.getActualReturnAmount() != null) && (dto.getActualReturnAmount().compareTo(BigDecimal.ZERO) > 0)
                && dto.getActualReturnAmount().compareTo(returnAmount) < 0) {
                // A positive requested actual amount lower than that remainder is used instead.
                returnAmount = dto.getActualReturnAmount();
            }

            // 存在其他进行中的退单，并且当前申请退款金额不大于计算金额 -> 取当前申请退款金额
            // 「进行中的退单：待审核或待验货状态的退单」
            boolean existProgressReturn = CollectionUtils.isNotEmpty(mapper.listForLong(new Q("id")
                    .eq("orderCode",soReturnPO.getOrderCode())
                    .neq("returnCode", soReturnPO.getReturnCode())
                    .in("returnStatus", ImmutableList.of(ReturnConstant.RETURN_STATUS_TO_AUDIT, ReturnConstant.RETURN_STATUS_TO_CHECK))));
            // When other returns of the order are still to-audit or to-check, the stored applied
            // amount is used if it does not exceed the computed remainder.
            if (existProgressReturn && soReturnPO.getApplyReturnAmount().compareTo(returnAmount)<=0) {
                returnAmount = soReturnPO.getApplyReturnAmount();

            }

            // 退货商品均为销售类型4的商品时，退款金额为0
            List<Long> mpids = returnItemPOList.stream().map(SoReturnItemPO::getMpId).collect(Collectors.toList());
            // Counts order lines whose mpId is among the returned products and whose sale type is
            // 4. If the count equals the number of return lines, cash is zeroed.
            Long itemCount = itemPOList.stream().filter(x -> mpids.contains(x.getMpId()) && x.getProductSaleType() != null && 4 == x.getProductSaleType()).count();
            if (itemCount == returnItemPOList.size()) {
                returnAmount = BigDecimal.ZERO;
            }

            if (soShareAmountPO != null) {
                // Points left are the order's points minus points already refunded; 500 used and
                // 200 refunded gives 300.
                returnPoint = (soShareAmountPO.getPmUsedPoints() == null ? BigDecimal.ZERO : BigDecimal.valueOf(soShareAmountPO.getPmUsedPoints()))
                        .subtract(sumReturnPointMap == null ? BigDecimal.ZERO : sumReturnPointMap.get("totalAmount"));

                if (null != soShareAmountPO.getPmUsedMoney()) {
                    returnAmountPoint = soShareAmountPO.getPmUsedMoney().subtract(sumReturnPointMap == null ? BigDecimal.ZERO : sumReturnPointMap.get("totalOriginalAmount"));
                }

                if (soShareAmountPO.getPmPaidByAccount() != null) {
                    returnPaid = soShareAmountPO.getPmPaidByAccount().subtract(sumPaidAmount == null ? BigDecimal.ZERO : sumPaidAmount);
                }
                if (soShareAmountPO.getPmGiftCardAmount() != null) {
                    returnGiftCard = soShareAmountPO.getPmGiftCardAmount().subtract(sumGiftCard == null ? BigDecimal.ZERO : sumGiftCard);
                }
                // 支付网关
                BigDecimal[] soShareextFields = { soShareAmountPO.getExtField1(), soShareAmountPO.getExtField2(), soShareAmountPO.getExtField3(), soShareAmountPO.getExtField4(), soShareAmountPO.getExtField5() };
                for (int i = 0; i < soShareextFields.length; i++) {
                    if (soShareextFields[i] != null) {
                        // 扩展字段的退款金额总和
                        BigDecimal amountExtSum = refundmentMapper.getSumExtAmountByOrderCode(soReturnPO.getOrderCode(), String.valueOf(SoConstant.ORDER_PAYMENT_GATEWAY_EXT_ALL[i]));
                        extFields[i] = soShareextFields[i].subtract(amountExtSum == null ? BigDecimal.ZERO : amountExtSum);
                    }
                }
            }

            // RO returns take freight from the sum already recorded on the order's returns, else
            // the order delivery fee.
            if (ReturnConstant.RETURN_TYPE_RO.equals(soReturnPO.getType())) {
                BigDecimal freight = mapper.getSumFreightByOrderCode(soReturnPO.getOrderCode());
                if (freight != null && freight.compareTo(BigDecimal.ZERO) > 0) {
                    dto.setFreight(freight);
                } else {
                    dto.setFreight(so.getOrderDeliveryFee());
                }
            }

        }

        // 疾病团队来源的订单按申请实退金额退款
        if (Objects.equals(so.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {
            // Orders from DDJK_DISEASE_TEAM refund exactly the requested actual amount, overriding
            // both paths above.
            returnAmount = dto.getActualReturnAmount();
        }

        dto.setReturnAmount(returnAmount);
        dto.setReturnPoint(returnPoint);
        dto.setReturnAmountPoint(returnAmountPoint);
        dto.setReturnPaid(returnPaid);
        dto.setReturnGiftCard(returnGiftCard);
        dto.setReturnExtField1(extFields[0]);
        dto.setReturnExtField2(extFields[1]);
        dto.setReturnExtField3(extFields[2]);
        dto.setReturnExtField4(extFields[3]);
        dto.setReturnExtField5(extFields[4]);

        if (!InitializedSoConstant.NOT_UPDATE_AMOUNT.contains(so.getSysSource())) {
            updateReturnAmount(soReturnPO, so, dto, itemPOList, returnItemPOList);
        }
        //判断是否生成退款单，生成就创建退款单
        if (isCreateRefundment(soReturnPO)) {
            logger.debug("开始创建退款单,入参信息为「", so.getOrderCode());
            createRefundment(soReturnPO, so, dto, returnItemPOList, itemPOList);
        }
    }

    /**
     * Prorates an order line's points with ceiling rounding and caps the running total at the
     * order's points, never going below zero. For example, 100 line points, 3 ordered and 1
     * returned gives ceil(33.3) = 34. With 480 of 500 already refunded, only 20 is granted.
     * totalAmount in returnPointMap is updated so the next line sees the new total.
     */
    private BigDecimal calculateReturnPoint(BigDecimal returnPoint, SoShareAmountPO orderShareAmount, SoShareAmountPO shareAmountItem, BigDecimal itemNum, SoReturnItemPO sri, Map<String, BigDecimal> returnPointMap) {
        BigDecimal orderUsedPoints = orderShareAmount.getPmUsedPoints() != null ? BigDecimal.valueOf(orderShareAmount.getPmUsedPoints()) : BigDecimal.ZERO;
        BigDecimal totalReturnPoint = returnPointMap.get("totalAmount") != null ? returnPointMap.get("totalAmount") : BigDecimal.ZERO;
        // 获取当前退货积分
        BigDecimal point = shareAmountItem.getPmUsedPoints() == null ? BigDecimal.ZERO : BigDecimal.valueOf(shareAmountItem.getPmUsedPoints()).multiply(sri.getReturnProductItemNum()).divide(itemNum, 0, RoundingMode.CEILING);
        // 已退积分加本次积分超过订单使用积分时，本次只退剩余部分，不为负
        if (totalReturnPoint.add(point).compareTo(orderUsedPoints) > 0) {
            point = orderUsedPoints.subtract(totalReturnPoint);
            if (point.compareTo(BigDecimal.ZERO) < 0) {
                point = BigDecimal.ZERO;
            }
        }
        // 更新已退积分
        returnPointMap.put("totalAmount", totalReturnPoint.add(point));
        return returnPoint.add(point);
    }
	
	/**
	 * A refund record is created for RO always, for RD in audit-pass or check-pass, for RR/RE in
	 * check-pass, and for RR/RE in audit-pass when isPickUp is 0.
	 */
	private boolean isCreateRefundment(SoReturnPO soReturnPO) {
		boolean result = false;

	    //根据退货类型和退货状态判断是否需要创建退款单
	    if ((ReturnConstant.RETURN_TYPE_RO).equals(soReturnPO.getType()) || (
	            (ReturnConstant.RETURN_TYPE_RD).equals(soReturnPO.getType()) && ((ReturnConstant.RETURN_STATUS_AUDIT_PASS).equals(soReturnPO.getReturnStatus())
	                    || (ReturnConstant.RETURN_STATUS_CHECK_PASS).equals(soReturnPO.getReturnStatus()))
	    )) {
	    		result = true;
	    }

	    if (((ReturnConstant.RETURN_TYPE_RR).equals(soReturnPO.getType())||(ReturnConstant.RETURN_TYPE_RE).equals(soReturnPO.getType())) && (
	    		ReturnConstant.RETURN_STATUS_CHECK_PASS).equals(soReturnPO.getReturnStatus())) {
	            result = true;
	    }
	    
	    if (((ReturnConstant.RETURN_TYPE_RR).equals(soReturnPO.getType())||(ReturnConstant.RETURN_TYPE_RE).equals(soReturnPO.getType())) && (
	    		ReturnConstant.IS_PICK_UP_0).equals(soReturnPO.getIsPickUp())&&( ReturnConstant.RETURN_STATUS_AUDIT_PASS).equals(soReturnPO.getReturnStatus())) {
	            result = true;
	    }
		return result;
	}

	/**
	 * Sets freight and actual amount on the return. Freight is the sum already on the order's
	 * returns, or the order delivery fee when that sum is null or zero. With isReturnFreight "1",
	 * actual = applied + freight, so applied 90 and freight 10 give 100. Otherwise actual =
	 * computed returnAmount + dto freight, and freight becomes dto freight. RO returns of channel
	 * CHANNEL_CODE_0000950003 always take the second path.
	 */
	private void updateReturnAmount(SoReturnPO soReturn, SoPO so, AuditReturnApplyRequestDTO dto, List<SoItemPO> soItems, List<SoReturnItemPO> returnItemPOList) {
		BigDecimal freight = mapper.getSumFreightByOrderCode(soReturn.getOrderCode());
		//如果退过，退过之和为0，重新设置退货单的订单运费
		if(freight == null || freight.compareTo(BigDecimal.ZERO) == 0){
			freight = Objects.isNull(so.getOrderDeliveryFee())? BigDecimal.ZERO : so.getOrderDeliveryFee();
		}
		if(InitializedSoConstant.CHANNEL_CODE_0000950003.equals(so.getSysSource())&&ReturnConstant.RETURN_TYPE_RO.equals(soReturn.getType())){
			dto.setIsReturnFreight(null);
		}
		if("1".equals(dto.getIsReturnFreight())){
			soReturn.setIsReturnFreight("1");
			soReturn.setFreight(freight);
			//实际应退金额=商品申请退款金额+退运费
			soReturn.setActualReturnAmount(soReturn.getApplyReturnAmount().add(freight));
		} else {
			soReturn.setActualReturnAmount(dto.getReturnAmount().add(Objects.isNull(dto.getFreight()) ? BigDecimal.ZERO : dto.getFreight()));
			soReturn.setFreight(dto.getFreight());
		}
	}

	/**
	 * True when the quantity returned by the order's other returns plus this return's lines equals
	 * the total ordered quantity; 10 ordered, 6 elsewhere and 4 now gives true. sopo is not read.
	 * compareTo makes the check ignore BigDecimal scale.
	 */
	public  boolean isLastReturn(SoPO sopo, SoReturnPO soReturnPO, List<SoItemPO> itemPOList, List<SoReturnItemPO> returnItemPOList) {
		logger.info("isLastReturn start...");
		boolean result = false;
		// 获取 除自己之外的数量
		BigDecimal alyReturnNum = mapper.getReturnNumExcCur(soReturnPO.getOrderCode(),soReturnPO.getId());

		// 当前退货的数量
		BigDecimal curReturnNum = returnItemPOList.stream().map(SoReturnItemPO::getReturnProductItemNum)
			.reduce(BigDecimal.ZERO, BigDecimal::add);
		BigDecimal itemNum = itemPOList.stream().map(SoItemPO::getProductItemNum).reduce(BigDecimal.ZERO, BigDecimal::add);

		BigDecimal totalReturnNum = curReturnNum;
		logger.info("alyReturnNum:{},curReturnNum:{},itemNum:{}", alyReturnNum, curReturnNum, itemNum);

		//如果有其它申请
		if (null != alyReturnNum) {
			totalReturnNum = totalReturnNum.add(alyReturnNum);
			logger.info("totalReturnNum:{}", totalReturnNum);
		}

		//如果计数一致，说明当前为最后一次退货申请
		if (itemNum.equals(totalReturnNum) || itemNum.compareTo(totalReturnNum) == 0) {
			logger.info("itemNum == itemNum");
			result = true;
		}

		logger.info("isLastReturn end...result:{}", result);
		return result;
	}


	/**
	 * Builds and saves the refund record for the return. The requested actual amount minus the
	 * order delivery fee must not exceed the order amount minus what other returns already refund,
	 * except for RETURN_APLLY_NON_RETURNMENT channels. The record amount is dto.returnAmount plus
	 * the return's freight. Points, points money, balance, gift card and extension amounts are set
	 * only when positive, and the zhifubao coupon share comes from actAlipayCouponAmount.
	 */
	private void createRefundment(SoReturnPO soReturnPO, SoPO so, AuditReturnApplyRequestDTO dto, List<SoReturnItemPO> returnItemPOList, List<SoItemPO> itemPOList) throws Exception {
		logger.debug("退款详情为:{}",JsonUtils.objectToJsonString(dto));
		BigDecimal alyActualReturnAmount = getReturnAmountExcCur(soReturnPO.getOrderCode(), soReturnPO.getId());
		BigDecimal returnAmount = dto.getActualReturnAmount();
		BigDecimal canReturnAmount = so.getOrderAmount();
		if ( null == returnAmount) {
			returnAmount = BigDecimal.ZERO;
		}
		// For example, actual 110 with a delivery fee of 10 checks 100 against order 300 minus 150
		// returned elsewhere, which is 150, and passes.
		logger.info("alyActualReturnAmount:{},returnAmount:{},canReturnAmount:{}", alyActualReturnAmount, returnAmount, canReturnAmount);
		// 订单申请金额 <= 订单金额 - 订单已退款金额，申请金额先减去订单运费
		returnAmount = returnAmount.subtract(null == so.getOrderDeliveryFee() ? BigDecimal.ZERO : so.getOrderDeliveryFee());
		logger.info("returnAmount:{}", returnAmount);

		//不退款渠道的退货单,不进行金额判断
		if (returnAmount.compareTo(canReturnAmount.subtract(alyActualReturnAmount)) > 0 && (! InitializedSoConstant.RETURN_APLLY_NON_RETURNMENT.contains(soReturnPO.getSysSource()))) {
			throw OdyExceptionFactory.businessException("070017" ,returnAmount, canReturnAmount.subtract(alyActualReturnAmount));
		}
		CreateRefundmentDTO createRefundmentDTO = new CreateRefundmentDTO();
		createRefundmentDTO.setOrderCode(soReturnPO.getOrderCode());
		createRefundmentDTO.setParentOrderCode(so.getParentOrderCode());
		createRefundmentDTO.setReturnCode(soReturnPO.getReturnCode());
		// 获取对应的退款类型
		createRefundmentDTO.setRefundmentType(RefundmentTypeEnum.getByReturnType(soReturnPO.getType()).getCode());
		createRefundmentDTO.setAmount(dto.getReturnAmount().add(soReturnPO.getFreight() == null ? BigDecimal.ZERO : soReturnPO.getFreight()));
		createRefundmentDTO.setFreight(soReturnPO.getFreight() == null? BigDecimal.ZERO:soReturnPO.getFreight());
		createRefundmentDTO.setChannelCode(soReturnPO.getSysSource());
		createRefundmentDTO.setEquipCode(soReturnPO.getEquipCode());
		createRefundmentDTO.setOrderSource(so.getOrderSource());
		//积分抵扣金额
		if(dto.getReturnAmountPoint().compareTo(BigDecimal.ZERO) > 0) {
			createRefundmentDTO.setPointsUsedMoney(dto.getReturnAmountPoint());
		}
		//退还积分
		if(dto.getReturnPoint().compareTo(BigDecimal.ZERO) > 0) {
			createRefundmentDTO.setOrderUsedPoints(dto.getReturnPoint());
		}
		//预存款
		if(dto.getReturnPaid().compareTo(BigDecimal.ZERO) > 0) {
			createRefundmentDTO.setAccountAmount(dto.getReturnPaid());
		}
		
		//礼品卡
		if(dto.getReturnGiftCard().compareTo(BigDecimal.ZERO) > 0) {
			createRefundmentDTO.setGiftCardAmount(dto.getReturnGiftCard());
		}
		
		//渠道预留字段
		BigDecimal [] extFields = createRefundmentDTO.getExtFields();
		//如果extFields为空，设置零
		if (extFields == null || extFields.length == 0) {
			// Extension slots default to five zeros, and only positive computed amounts replace
			// them.
			extFields = new BigDecimal[]{BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO};
		}
		if(dto.getReturnExtField1().compareTo(BigDecimal.ZERO) > 0) {
			extFields[0] = dto.getReturnExtField1();
		}
		if(dto.getReturnExtField2().compareTo(BigDecimal.ZERO) > 0) {
			extFields[1] = dto.getReturnExtField2();
		}
		if(dto.getReturnExtField3().compareTo(BigDecimal.ZERO) > 0) {
			extFields[2] = dto.getReturnExtField3();
		}
		if(dto.getReturnExtField4().compareTo(BigDecimal.ZERO) > 0) {
			extFields[3] = dto.getReturnExtField4();
		}
		if(dto.getReturnExtField5().compareTo(BigDecimal.ZERO) > 0) {
			extFields[4] = dto.getReturnExtField5();
		}
		createRefundmentDTO.setExtFields(extFields);
		
		BigDecimal payCouponAmount = actAlipayCouponAmount(soReturnPO, so, dto, returnItemPOList, itemPOList, returnAmount);
		logger.info("orderCode:{},payCouponAmount:{}", soReturnPO.getOrderCode(), payCouponAmount);
		createRefundmentDTO.setPayCouponAmount(payCouponAmount);

		refundmentService.createRefundmentWithTx(createRefundmentDTO);
	}

	/**
	 * Actual amount of the order's other returns, with the current id excluded, taken from the
	 * mapper; null counts as zero.
	 */
	private BigDecimal  getReturnAmountExcCur(String orderCode, Long returnId) {
		Map<String, Object> map = new HashMap<>();
		map.put("orderCode", orderCode);
		map.put("id", returnId);
		BigDecimal alyActualReturnAmount = mapper.getReturnAmountExcCur(map) == null ? BigDecimal.ZERO : mapper.getReturnAmountExcCur(map);
		return alyActualReturnAmount;
	}


	/**
	 * Queries courier tracking from the configured endpoint; it is disabled unless the switch is
	 * "0" and all three settings are present. The form fields are param (JSON with com and num),
	 * customer, and sign, which is the uppercase MD5 of param JSON + key + customer. A response
	 * with "data" is mapped to ReturnExpressPackageVo; otherwise its message is raised as a
	 * business error.
	 */
	@Override
	public List<ReturnExpressPackageVo> queryReturnExpressPackage(String logisticsCompany, String courierNumber) throws Exception {
		
		if(!Objects.equals(kd100Switch, "0")) {
			logger.debug("快递100开关关闭");
			return null;
		}
		
		if(kd100Key == null || kd100Customer == null || kd100Url == null){
			logger.debug("快递100配置不全，检查：${api.kd100.url},${api.kd100.customer},${api.kd100.key}");
			return null;
		}
		
		JSONObject param = new JSONObject();
		param.put("com", logisticsCompany);
		param.put("num", courierNumber);
		String sign = MD5.md5(param.toJSONString() + kd100Key + kd100Customer);
		sign = sign.toUpperCase();
		Map<String, String> params = new HashMap<String, String>();
		params.put("param", param.toJSONString());
		params.put("sign", sign);
		params.put("customer", kd100Customer);
		String result = HttpHelper.postForm(kd100Url + "/query.do", params, null);
		JSONObject json = JSONObject.parseObject(result);
		if (json.containsKey("data")) {
			return json.getJSONArray("data").toJavaList(ReturnExpressPackageVo.class);
		} else {
			logger.debug("快递100查询物流信息失败！result = {}",result);
			throw OdyExceptionFactory.businessException("070057",json.getString("message"));
		}
	}

	/**
	 * Pages returns through toQuery, then for each row: prefers thirdOrderCode as the displayed
	 * outOrderCode, fills lock-status text, and sets cjModFlag for stores listed in
	 * SO_RETURN_NOT_AUTO_AUDIT. When soReturnItemList is requested it attaches up to four lines
	 * per return using two queries, then sets the inspection feedback flag.
	 */
	@Override
	public PageVO<SoReturnVO> listSoReturnPage(PageQueryArgs args) {
		EntityQueryParam buildEntityQueryParam = toQuery(args);
		PageVO<SoReturnVO> pageVO = listPage(buildEntityQueryParam, args.getPage(), args.getLimit());
		if(!pageVO.getList().isEmpty()) {
			String storeIds = OrderDictUtils.getCodeName("SO_RETURN_NOT_AUTO_AUDIT", "storeIds");
			List<String> storeList = StrUtil.isNotBlank(storeIds) ? Arrays.asList(StrUtil.split(storeIds, ",")) : null;
			for (SoReturnVO vo : pageVO.getList()) {
				if(StringUtils.isNotEmpty(vo.getThirdOrderCode())) {
					vo.setOutOrderCode(vo.getThirdOrderCode());
				}
				vo.setOrderStatusStr(vo.getOrderStatusStr());
				if (vo.getIsLockOrder()!=null) {
					String isLockOrderStr = OrderDictUtils.getCodeName("IS_LOCK_ORDER", vo.getIsLockOrder());
					vo.setIsLockOrderStr(isLockOrderStr);
				}else {
					vo.setIsLockOrderStr("其他");
				}
				if (CollUtil.isNotEmpty(storeList) && storeList.contains(String.valueOf(vo.getStoreId()))) {
					vo.setCjModFlag(true);
				}else {
					vo.setCjModFlag(false);
				}
			}
			if( args.hasJoinField("soReturnItemList")) {
				Map<Long,SoReturnVO> returnCodeMap = StreamUtils.collectionToMap(pageVO.getList(), BaseVO::getId);
				List<SoReturnItemVO> itemsWithId = this.getSoReturnItemService().list(new Q(new String[]{"returnId","id"}).in("returnId", returnCodeMap.keySet()));
				Map<Long,List<Long>> itemIdMap = Maps.newHashMap();
				for(SoReturnItemVO item : itemsWithId) {
					List<Long> itemIds = itemIdMap.get(item.getReturnId());
					if(itemIds == null) {
						itemIds = Lists.newArrayListWithExpectedSize(4);
						itemIdMap.put(item.getReturnId(), itemIds);
					}
					// At most four line ids are kept per return, and later lines are skipped.
					if(itemIds.size()>= 4) {
						continue;
					}
					itemIds.add(item.getId());
				}
				// The second query loads full rows only for the collected ids and appends each to
				// its return's list.
				List<SoReturnItemVO> items = this.getSoReturnItemService().list(new Q().selectAll().in("id", itemIdMap.values().stream().flatMap(t -> t.stream()).toArray()));
				for(SoReturnItemVO item : items) {
					SoReturnVO vo = returnCodeMap.get(item.getReturnId());
					List<SoReturnItemVO> soItems = vo.getSoReturnItemList();
					if(soItems == null) {
						soItems = Lists.newArrayListWithExpectedSize(itemIdMap.get(vo.getId()).size());
						vo.setSoReturnItemList(soItems);
					}
					soItems.add(item);
				}
				
			}
			setCheckGoodsFlag(pageVO.getList());
		}
		return pageVO;
	}

	/**
	 * For returns in RETURN_FEEDBACK_CHANNELS that are past to-check and have an external code,
	 * the flag is 2 when feedback exists in the pre-return table and 1 while it is still awaited.
	 * Every other row gets 0.
	 */
	private void setCheckGoodsFlag(List<SoReturnVO> list){
		List<String> outReturnCodeList = list.stream()
				.filter(o -> InitializedSoConstant.RETURN_FEEDBACK_CHANNELS.contains(o.getSysSource())
								&& StringUtils.isNotBlank(o.getOutReturnCode())
								&& o.getReturnStatus().intValue() > ReturnConstant.RETURN_STATUS_TO_CHECK.intValue())
				.map(SoReturnVO::getOutReturnCode)
				.collect(Collectors.toList());
		if(CollectionUtil.isEmpty(outReturnCodeList)){
			return;
		}

		List<String> feedbackList = preSoReturnMapper.selectReturnFeedback(outReturnCodeList, InitializedSoConstant.RETURN_FEEDBACK_CHANNELS);
		for(SoReturnVO vo : list){
			if(feedbackList.contains(vo.getOutReturnCode())){
				//已反馈
				vo.setCheckGoodsFlag(2);
			}else if(outReturnCodeList.contains(vo.getOutReturnCode())){
				//待反馈
				vo.setCheckGoodsFlag(1);
			}else{
				//无需反馈
				vo.setCheckGoodsFlag(0);
			}
		}

	}

    /**
     * Turns page filters into an entity query on returns (alias sr) joined to orders (so), and to
     * partner info (sp) and order team (sot) when those filters are given. Special keys (orderNo,
     * phone, refundStatus, tabReturnStatus, merchant and store ids, partner and team keys) are
     * removed from the generic map and applied by hand. The employee's authorised merchants,
     * stores and channels restrict the rows last.
     */
    protected EntityQueryParam toQuery(QueryArgs args) {
        Map<String, String> map = new HashMap<>();
        Map<String, Object> filters = args.getFilters();
        String orderNo = (String) filters.get("orderNo");
        String phone = (String) filters.get("phone");
        String refundStatus = (String) filters.get("refundStatus");
        if(args.hasFilter("tabReturnStatus") && filters.get("tabReturnStatus") != null){
            String tabReturnStatus = (String)args.getFilters().get("tabReturnStatus");
            // A comma-separated tab value becomes an IN list, and a single value an equality
            // filter, as in the export.
            if(tabReturnStatus.contains(",")){
                List<String> returnStatusList = new ArrayList<>(Arrays.asList(tabReturnStatus.split(",")));
                args.with("returnStatus",returnStatusList);
            }else{
                filters.put("returnStatus",args.getFilters().get("tabReturnStatus"));
            }
        }
        if(args.hasFilter("sysSource") && filters.get("sysSource") != null){
            Object sysSource = filters.get("sysSource");
            if(StringUtils.isNotBlank(sysSource.toString())){
                map.put("sysSource",sysSource.toString());
            }
        }
        if(args.hasFilter("partnerId") && filters.get("partnerId") != null && StringUtils.isNotBlank(filters.get("partnerId").toString())){
            map.put("partnerId",args.getFilters().get("partnerId") + "");
        }
        if(args.hasFilter("fullName") && filters.get("fullName") != null && StringUtils.isNotBlank(filters.get("fullName").toString())){
            map.put("fullName",(String)args.getFilters().get("fullName"));
        }
        if(args.hasFilter("teamId") && filters.get("teamId") != null && StringUtils.isNotBlank(filters.get("teamId").toString())){
            map.put("teamId",args.getFilters().get("teamId") + "");
        }
        if(args.hasFilter("teamName") && filters.get("teamName") != null && StringUtils.isNotBlank(filters.get("teamName").toString())){
            map.put("teamName",args.getFilters().get("teamName") + "");
        }

        // merchantIds and storeIds are read before being removed, so they are applied as IN
        // filters instead of by the builder.
        List<Long> merchantIds = (List)args.get("merchantIds");
        List<Long> storeIds = (List)args.get("storeIds");
        args.get("departmentIds");
        args.getFilters().remove("merchantIds");
        args.getFilters().remove("storeIds");
        args.getFilters().remove("departmentIds");
        filters.remove("tabReturnStatus");
        filters.remove("userMobile");
        filters.remove("partnerId");
        filters.remove("fullName");
        filters.remove("teamId");
        filters.remove("teamName");
        filters.remove("orderNo");
        filters.remove("phone");
        filters.remove("refundStatus");
        EntityQueryParam buildEntityQueryParam = new QueryParamBuilder(args)
                .ignore("goodReceiverMobile", "goodReceiverName", "isLockOrder")
                .withLikeKeys("serviceDesc")
                .buildParam(new EQ(SoReturnPO.class, "sr")
                        .withResultClass(SoReturnVO.class)).desc("createTime");
        if (CollectionUtils.isNotEmpty(merchantIds)) {
            buildEntityQueryParam.in("merchantId", merchantIds);
        }
        if (CollectionUtils.isNotEmpty(storeIds)) {
            buildEntityQueryParam.in("storeId", storeIds);
        }
        // isLockOrder present with a null value selects rows whose isLockOrder is null.
        if (args.hasFilter("isLockOrder")) {
            if (args.get("isLockOrder") == null) {
                buildEntityQueryParam.nvl("isLockOrder");
            } else {
                buildEntityQueryParam.eq("isLockOrder", args.get("isLockOrder"));
            }
        }
        if(StringUtils.isNotBlank(orderNo)){
            // orderNo matches either the internal or the external order code.
            buildEntityQueryParam.leftBracket().eq("orderCode",orderNo).or().eq("outOrderCode",orderNo).rightBracket();
        }
        if(StringUtils.isNotBlank(phone)){
            // phone matches either the consignee mobile or the user mobile.
            buildEntityQueryParam.leftBracket().eq("consigneeMobile",phone).or().eq("userMobile",phone).rightBracket();
        }
        if(StringUtils.isNotBlank(refundStatus)){
            buildEntityQueryParam.eq("refundStatus",refundStatus);
        }

        // The order-side builder only takes userMobile, goodReceiverMobile and goodReceiverName
        // from the filters, and goodReceiverName is matched exactly.
        EntityQueryParam so = new QueryParamBuilder(args, new String[]{"userMobile", "goodReceiverMobile", "goodReceiverName"})
                .withFilterConfig("goodReceiverName", Filter.Operator.EQ)
                .withSkipSelectFields().buildParam(new EQ(SoPO.class, "so")).selects(new String[]{"goodReceiverAddress","goodReceiverPostcode",
                "goodReceiverName","goodReceiverMobile","goodReceiverCountry"
                , "customerName", "userName", "userMobile", "goodReceiverProvince", "goodReceiverCity", "goodReceiverCounty", "goodReceiverArea", "orderCode", "orderType"
                , "goodReceiverCountryCode", "goodReceiverProvinceCode", "goodReceiverCityCode", "orderSource", "outOrderCode","thirdOrderCode","goodReceiverAreaCode","orderDeliveryFee","orderStatus",
                "orderLabel","orderPaymentConfirmDate"
        });
        //渠道过滤
        if(args.hasFilter("sysSource") && filters.get("sysSource") != null){
            Object sysSource = filters.get("sysSource");
            if(null != sysSource){
                // A list-valued sysSource becomes an IN filter on the order. castList returns null
                // for a non-list value, which adds nothing.
                List<String> sysSourceList = castList(sysSource, String.class);
                if(null != sysSourceList && sysSourceList.size() > 0){
                    so.in("sysSource",sysSourceList);
                }
            }
        }
        //退货状态为4030时排除O2O渠道
        if(args.hasFilter("returnStatus") && filters.get("returnStatus") != null
                && StringUtils.isNotBlank(filters.get("returnStatus").toString()) && "4030".equals(filters.get("returnStatus"))){
            so.notIn("sysSource",InitializedSoConstant.ALL_O2O_CHANNELS);
        }
        buildEntityQueryParam.join(so).on("orderCode","orderCode");
        // The partner keys were removed above and are put back here so the partner sub-builder,
        // restricted to those keys, can read them.
        if(map.get("partnerId") != null || map.get("fullName") != null){
            filters.remove("userMobile");
            if(map.get("partnerId") != null){
                filters.put("partnerId",map.get("partnerId"));
            }
            if(map.get("fullName") != null){
                filters.put("fullName",map.get("fullName"));
            }
            EntityQueryParam soPartnerInfo = new QueryParamBuilder(args, new String[]{"partnerId","fullName"})
                    .withFilterConfig("fullName", Filter.Operator.EQ)
                   .withSkipSelectFields().buildParam(new EQ(SoPartnerInfoPO.class, "sp")).selects(new String[]{"partnerId","fullName","orgName","deptName",
                        "titleName","orderCode"
                });
            buildEntityQueryParam.join(soPartnerInfo).on("orderCode","orderCode");
        }
        if(map.get("teamId") != null || map.get("teamName") != null){
            if(map.get("teamId") != null){
                filters.put("teamId",map.get("teamId"));
            }
            if(map.get("teamName") != null){
                filters.put("teamName",map.get("teamName"));
            }
            EntityQueryParam soOrderTeamPO = new QueryParamBuilder(args, new String[]{"teamId","teamName"})
                    .withFilterConfig("teamName", Filter.Operator.EQ)
                    .withSkipSelectFields().buildParam(new EQ(SoOrderTeamPO.class, "sot")).selects(new String[]{"teamId","teamName","teamDiseaseCenterName","serviceExpirationTime"
            });
            buildEntityQueryParam.join(soOrderTeamPO).on("orderCode","orderCode");
        }
        AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
        if(authInfo != null){
            List<Long> authMerchantIds = authInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            List<Long> authStoreIds = authInfo.getAuthStoreList().stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
            List<String> authChannelCodes = authInfo.getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());

            // Above MERCHANT_MAX_NUM authorised merchants the merchant list is dropped, and a row
            // is authorised by store or channel only.
            if(authMerchantIds.size()> SoConstant.MERCHANT_MAX_NUM.intValue()){
                buildEntityQueryParam.leftBracket()
                        .in("storeId",authStoreIds)
                        .or()
                        .in("sysSource",authChannelCodes)
                        .rightBracket();
            }else{
                buildEntityQueryParam.leftBracket()
                        .in("merchantId",authMerchantIds)
                        .or()
                        .in("storeId",authStoreIds)
                        .or()
                        .in("sysSource",authChannelCodes)
                        .rightBracket();
            }
        }
        return buildEntityQueryParam;
    }
    
    /**
     * 统计订单退货退款状态类型
     */
    @Override
    public Map<String, Set<Integer>> listReturnTypeWithoutClose(SoReturnDTO soReturnDto) {
        // Groups the given orders' returns that are not rejected or closed by order, type and
        // status. It collects, per order, the set of types with a positive count, for example
        // {"A": [1, 2]}.
        QueryParam q = new Q().selects("orderCode","type").select("count(${id})", "count");
        q.in("orderCode", soReturnDto.getOrderCodes())
                .notIn("returnStatus", ImmutableList.of(ReturnConstant.RETURN_STATUS_AUDIT_REJECT, ReturnConstant.RETURN_STATUS_CHECK_REJECT, ReturnConstant.RETURN_STATUS_CLOSED));
        q.groupBy("orderCode","type","returnStatus");
        List<Map<String, Object>> queryMapList = this.getMapper().listForMap(q);
        Map<String, Set<Integer>> returnTypeMap = Maps.newHashMap();
        if(CollectionUtils.isNotEmpty(queryMapList)) {
            for(Map<String, Object> queryMap : queryMapList) {
                // Column keys come back in snake case, such as order_code.
                String orderCode = ValueUtils.convert(queryMap.get("order_code"), String.class);
                Integer type = ValueUtils.convert(queryMap.get("type"), Integer.class);
                Integer count = ValueUtils.convert(queryMap.get("count"), Integer.class);
                if(StringUtils.isNotEmpty(orderCode) && count != null && count > 0) {
                    Set<Integer> types = returnTypeMap.get(orderCode);
                    if(types == null) {
                        types = Sets.newHashSet();
                    }
                    types.add(type);
                    returnTypeMap.put(orderCode, types);
                }
            }
        }
        return returnTypeMap;
    }

    /**
     * Fills in a warehouse return address for send-back returns. It logs and stops unless the type
     * is RETURN_TYPE_SEND_BACK, and the channel is in the AUTO_WAREHOUSE_CHANNELS JSON list. It
     * also needs a store id, a store return setting with backFlag neither null nor 1, and the
     * configured warehouse code among the merchant's non-virtual warehouses. The address is the
     * province, city and district names plus the warehouse return address, saved with the contact
     * name, mobile and time.
     */
    @Override
    public void updateReturnAddressWithTx(SoReturnPO soReturnPO) throws Exception {
        if (soReturnPO.getType().intValue() != SoConstant.RETURN_TYPE_SEND_BACK.intValue()) {
            logger.info("No need send back goods[returnCode={}]!", soReturnPO.getReturnCode());
            return;
        }
        PageInfo pageInfo =  pageInfoManager.getByKey("AUTO_WAREHOUSE_CHANNELS");
        if (pageInfo == null || StringUtils.isBlank(pageInfo.getValue())) {
            logger.warn("No config WAREHOUSE_CHANNELS [returnCode={}]!", soReturnPO.getReturnCode());
            return;
        }
        List<String> channels = JSONArray.parseArray(pageInfo.getValue(), String.class);
        if (CollectionUtils.isEmpty(channels) || !channels.contains(soReturnPO.getSysSource())) {
            logger.warn("No config WAREHOUSE_CHANNELS [returnCode={}]!", soReturnPO.getReturnCode());
            return;
        }
        if (soReturnPO.getStoreId() == null) {
            logger.warn("No storeId in return order, ignore setting return warehouse!");
            return;
        }
        StoreQueryOrderReturnSettingRequest query = new StoreQueryOrderReturnSettingRequest();
        query.setOrgId(soReturnPO.getStoreId());
        StoreQueryOrderReturnSettingResponse output = null;
        try {
            output = (StoreQueryOrderReturnSettingResponse) SoaSdk.invoke(
                    (SoaSdkRequest) new StoreQueryOrderReturnSettingRequest().copyFrom(query));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            logger.error("No order_return_setting was found! {}", soReturnPO.getReturnCode(), e);
            return;
        }
        if (output == null) {
            logger.error("No order_return_setting was found! {}", soReturnPO.getReturnCode());
            return;
        }
        StoreQueryOrderReturnSettingResponse settingDTO = output;

        if (settingDTO.getBackFlag() == null || settingDTO.getBackFlag().intValue() == 1) {
            logger.info("Not back_log(2) setting in order_return_setting! {}", soReturnPO.getReturnCode());
            return;
        }
        String warehouseCode = settingDTO.getWarehouseId();
        StockListStoreWarehouseByPageRequest warehouseInDTO = new StockListStoreWarehouseByPageRequest();
        warehouseInDTO.setMerchantId(soReturnPO.getMerchantId());
        warehouseInDTO.setIsVirtualWarehouse(0);
        warehouseInDTO.setCurrentPage(1);
        // Only the first page of 100 warehouses is searched for the configured code.
        warehouseInDTO.setItemsPerPage(100);
        PageResponse<StockListStoreWarehouseByPageResponse> baseInfoDTO = (PageResponse<StockListStoreWarehouseByPageResponse>) SoaSdk.invoke(
                (SoaSdkRequest) new StockListStoreWarehouseByPageRequest().copyFrom(warehouseInDTO));
        if (CollectionUtils.isEmpty(baseInfoDTO.getListObj())) {
            LogUtils.getLogger(this.getClass()).info("No warehouse found by merchantId[{}]!", soReturnPO.getMerchantId());
            return;
        }
        StockListStoreWarehouseByPageResponse warehouse = null;
        for (StockListStoreWarehouseByPageResponse dto : baseInfoDTO.getListObj()) {
            if (warehouseCode.equals(dto.getWarehouseCode())) {
                warehouse = dto;
                break;
            }
        }
        if (warehouse == null) {
            LogUtils.getLogger(this.getClass()).info("No warehouse[code={}] found!", warehouseCode);
            return;
        }
        soReturnPO.setConsigneeWarehouseId(warehouse.getId());
        soReturnPO.setConsigneeName(warehouse.getReturnContacter());
        StringBuilder address = new StringBuilder();
        // Area names are resolved by code within their parent: province under ROOT_CODE, city
        // under province, district under city.
        if (warehouse.getProvinceCode() != null) {
            String name = DictUtils.getAreaName(warehouse.getProvinceCode().intValue(), AreaQuery.ROOT_CODE);
            if(name != null){
                address.append(name);
            }
        }
        if (warehouse.getCityCode() != null) {
            String name = DictUtils.getAreaName(warehouse.getCityCode().intValue(), warehouse.getProvinceCode().intValue());
            if(name != null){
                address.append(name);
            }
        }
        if (warehouse.getDistrictCode() != null) {
            String name = DictUtils.getAreaName(warehouse.getDistrictCode().intValue(), warehouse.getCityCode().intValue());
            if(name != null){
                address.append(name);
            }
        }
        if (StringUtils.isNotBlank(warehouse.getReturnAddress())) {
            address.append(warehouse.getReturnAddress());
        }
        soReturnPO.setConsigneeAddress(address.toString());
        soReturnPO.setConsigneeMobile(warehouse.getReturnContacterMobile());
        soReturnPO.setConsigneeCreateTime(new Date());
        this.updateFieldsByIdWithTx(soReturnPO, "consigneeWarehouseId",
                new String[]{"consigneeName", "consigneeAddress", "consigneeMobile", "consigneeCreateTime"});
    }
    /**
     * Counts returns for every status in the SO_RETURN_STATUS config, with the same filters as
     * toQuery, and returns one {code, name, count} map per configured status; statuses without
     * rows get 0. A non-numeric partnerId filter empties the counts, so every status shows 0.
     */
    @Override
    public List<Map<String, Object>> countByReturnStatus(QueryArgs args) {
        Map<String, Object> statusMap = configManager.select("SO_RETURN_STATUS");
        args.getConverter().withSkipSelectFields();
        EntityQueryParam q = toQuery(args);
        q.select("count(${id})", "count").select("returnStatus", "code")
                .in("returnStatus", statusMap.keySet());
        q.groupBy("returnStatus").withSelectAsAlias();
        Object partnerIdObj = args.getFilters().get("partnerId");
        List<Map<String, Object>> countListMap = getMapper().listForMap(q);
        if(!org.springframework.util.StringUtils.isEmpty(partnerIdObj)){
            String partnerId = partnerIdObj.toString();
            String paternStr = "[0-9]*";
            Pattern pattern = Pattern.compile(paternStr);
            Matcher isNum = pattern.matcher(partnerId);
            if(!isNum.matches()){
                countListMap = new ArrayList<>();
            }
        }
        Map<Integer, Object> countMap = DaoUtils.listMapToMap(countListMap, "code", "count");
        List<Map<String, Object>> result = Lists.newArrayListWithExpectedSize(countListMap.size());
        for (Map.Entry<String, Object> entry : statusMap.entrySet()) {
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);
            map.put("code", entry.getKey());
            map.put("name", entry.getValue());
            // Config keys are strings and database codes are integers, so each key is converted to
            // Integer before the lookup.
            Object count = ValueUtils.convert(countMap.get(ValueUtils.convert(entry.getKey(), Integer.class)), Integer.class);
            map.put("count", count != null ? count : 0);
            result.add(map);
        }
        return result;
    }

    /**
     * Adds to each return the other types it may be changed to: RR to RD/RE, RD to RR/RE, RE to
     * RR/RD, minus the types excluded for its order by excludeReturnTypeConfig. Returns whose
     * order is missing get nothing set; other types get an empty list.
     */
    @Override
    public List<SoReturnVO> list(QueryArgs args) {
        List<SoReturnVO> list = super.list(args);
        Set<String> orderCodes = list.stream().map(SoReturnVO::getOrderCode).collect(Collectors.toSet());
        if (CollectionUtils.isNotEmpty(orderCodes)) {
            Map<String, SoPO> soPoMap = soMapper.list(new Q().in("orderCode", orderCodes)).stream().collect(Collectors.toMap(SoPO::getOrderCode, Function.identity(), (v1, v2)->v2));
            String excludeReturnTypeConfig = pageInfoManager.getStringByKey("excludeReturnTypeConfig");
            for (SoReturnVO soReturnVO : list) {
                SoPO so = soPoMap.get(soReturnVO.getOrderCode());
                if (so != null) {
                    Set<Integer> excludeReturnTypeSet = OmsOrderHelper.getFilterResult(excludeReturnTypeConfig, so, "excludeReturnType", Integer.class);
                    List<Integer> exchangeTypeList = Lists.newArrayList();
                    if (soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR)) {
                        exchangeTypeList = Arrays.asList(ReturnConstant.RETURN_TYPE_RD, ReturnConstant.RETURN_TYPE_RE);
                    } else if (soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RD)) {
                        exchangeTypeList = Arrays.asList(ReturnConstant.RETURN_TYPE_RR, ReturnConstant.RETURN_TYPE_RE);
                    } else if (soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RE)) {
                        exchangeTypeList = Arrays.asList(ReturnConstant.RETURN_TYPE_RR, ReturnConstant.RETURN_TYPE_RD);
                    }
                    if (CollectionUtils.isNotEmpty(excludeReturnTypeSet)) {
                        soReturnVO.setAllowModificationType(Lists.newArrayList(CollectionUtils.removeAll(exchangeTypeList, excludeReturnTypeSet)));
                    } else {
                        soReturnVO.setAllowModificationType(exchangeTypeList);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public List<SoReturnPO> getSoReturnByParam(SoReturnVO soReturnVo) {
        QueryParam q = new Q().selects(new String[]{"id", "applyReturnAmount", "orderCode", "parentOrderCode", "returnStatus", "type", "sysSource", "consigneeCreateTime", "outReturnCode", "actualReturnAmount", "source"})
                .eq("type", soReturnVo.getType())
                .eq("returnStatus", soReturnVo.getReturnStatus());
        return listPO(q);
    }

    @Override
    public Integer getSoReturnByParamCount(SoReturnVO soReturnVo) {
        QueryParam q = new Q().selects(new String[]{"id", "applyReturnAmount", "orderCode", "parentOrderCode", "returnStatus", "type", "sysSource", "consigneeCreateTime", "outReturnCode"})
                .eq("type", soReturnVo.getType())
                .eq("returnStatus", soReturnVo.getReturnStatus());
        return mapper.count(q);
    }

    @Override
    public SoPO getSoPO(String orderCode) {
        QueryParam query = new Q(new String[]{"orderCode", "orderStatus", "sysSource", "orderReceiveDate", "orderPaymentType", "orderPaymentStatus", "isLeaf", "orderType", "orderSource"})
                .eq("orderCode", orderCode);
        SoPO soPO = getSoMapper().get(query);
        return soPO;
    }

    /**
     * Looks up order lines by the ids carried on the request items. If any has type 37, the order
     * must have at least as many service records as there are such lines, else a business error is
     * raised.
     */
    void checkServiceOrder(SoReturnDTO soReturnDTO) {
        List<SoReturnItemDTO> returnItems = soReturnDTO.getReturnItems();
        Map<Long, Long> map = new HashMap<>();
        for (SoReturnItemDTO soReturnItemDTO : returnItems) {
            map.put(soReturnItemDTO.getId(), soReturnItemDTO.getId());
        }
        if (map.size() == 0) {
            return;
        }
        // 获取子单详情
        QueryParam q = new Q(new String[]{"id", "orderCode", "type"})
                .in("id", map.keySet());
        List<SoItemPO> soItems = soItemMapper.list(q);
        if (CollectionUtils.isNotEmpty(soItems)) {
            List<Long> soItemIdList = soItems.stream().filter(x -> x.getType() != null && x.getType().equals(37)).map(BaseEntity::getId).collect(Collectors.toList());
            // 类型为37的商品须有对应的服务记录
            if (CollectionUtils.isNotEmpty(soItemIdList)) {
                QueryParam serviceQuery = new Q(new String[]{"id"}).eq("orderCode", soReturnDTO.getOrderCode());
                List<SoItemServicePO> soItemServiceList = soItemServiceMapper.list(serviceQuery);
                // Counts every service record of the order, not only those of the type-37 lines.
                if (CollectionUtils.isEmpty(soItemServiceList) || soItemServiceList.size() < soItemIdList.size()) {
                    throw OdyExceptionFactory.businessException("782000");
                }
            }
        }
    }

    /**
     * 按售后状态分发处理：
     * 4010审核通过 4020审核不通过 4040验货通过 4041验货不通过
     */
    @Override
    public boolean afterSalesDistribute(AuditReturnApplyRequestDTO dto) throws Exception {
        // Dispatches with requestIdent 1, so the MDT validation and pushes that need a null
        // requestIdent are skipped. Status 4010 clears returnStatus so the status computed during
        // approval is kept. Unknown statuses return false.
        boolean auditStatus = false;
        switch (dto.getReturnStatus()) {
            case 4010:
                dto.setReturnStatus(null);
                auditStatus = this.auditPassWithTx(dto, 1);
                break;
            case 4020:
                auditStatus = this.auditReturnApplyNotPassWithTx(dto, 1);
                break;
            case 4040:
                dto.setInspectionResult(1);
                this.checkGoodsWithTx(dto);
                auditStatus = true;
                break;
            case 4041:
                dto.setInspectionResult(0);
                this.checkGoodsWithTx(dto);
                auditStatus = true;
                break;
        }
        return auditStatus;
    }

    /**
     * Direct field update through the mapper, with no hooks or tracking.
     */
    @Override
    public Integer updateFieldsWithTx(UpdateFieldParam ufp) {
        return mapper.updateField(ufp);
    }

    /**
     * Sums the applied amounts of the order's MAYI-channel returns that are not closed, completed
     * or rejected, rounding the running total to 2 decimals HALF_UP after each addition, and lists
     * their return codes.
     */
    @Override
    public Map<String, Object> splitInfo(String orderCode, String sysSource) {
        List<Object> objects = Lists.newArrayList();
        objects.add(ReturnConstant.RETURN_STATUS_CLOSED);
        objects.add(ReturnConstant.RETURN_STATUS_COMPLETED);
        objects.add(ReturnConstant.RETURN_STATUS_AUDIT_REJECT);
        List<SoReturnPO> returnPOList = mapper.list(new QueryParam(new String[]{"orderCode", "returnCode", "applyReturnAmount"})
                .eq("orderCode", orderCode)
                .in("sysSource", InitializedSoConstant.MAYI_CHANNELS)
                .eq("isDeleted", 0)
                .notIn("returnStatus", objects));
        BigDecimal totalApplyAmount = BigDecimal.ZERO;
        List<String> returnCodeList = new ArrayList<>();
        for (SoReturnPO po : returnPOList) {
            totalApplyAmount = totalApplyAmount.add(po.getApplyReturnAmount()).setScale(2, RoundingMode.HALF_UP);
            returnCodeList.add(po.getReturnCode());
        }
        Map<String, Object> resMap = new HashMap<>();
        resMap.put("totalApplyAmount", totalApplyAmount);
        resMap.put("returnCodeList", returnCodeList);
        return resMap;
    }

    /**
     * Turns the return and its lines into DTOs through JSON and notifies MDT with "agree" and
     * status 2. Errors are only logged.
     */
    private void afterSalesToPushMdt(SoReturnPO soReturn, List<SoReturnItemPO> soReturnItems) {
        try {
            SoReturnDTO soReturnDTO = new SoReturnDTO();
            BeanUtils.copyProperties(soReturn, soReturnDTO);
            String soReturnItemsJson = JSON.toJSONString(soReturnItems);
            List<SoReturnItemDTO> soReturnItemDTOS = JSON.parseArray(soReturnItemsJson, SoReturnItemDTO.class);
            soReturnDTO.setReturnItems(soReturnItemDTOS);
            mdtAsyncServiceExt.handleMdtRefund(Lists.newArrayList(soReturnDTO), "agree", 2,null);
        } catch (Exception e) {
            logger.error("中台售后状态同步门店通失败 error:", e);
        }
    }


    /**
     * Reports an inspection outcome for POP channels. MAYI orders without serBizNo or serProdNo
     * are skipped. On check-pass it sends an agreement with service type 4; a platform failure
     * reverts the return to to-check, saves it and raises. On success, channels outside
     * OUT_NON_PAYMENT_CHANNELS are completed with refund status 2, lines closed and order status
     * updated. On check-reject it sends a rejection with service type 5 and also reverts to
     * to-check on failure.
     */
    private void checkGoodsStatusToPOP(SoReturnPO soReturn) throws Exception {
        if (InitializedSoConstant.THIRD_RETURN_POP.contains(soReturn.getSysSource())) {
            SoPO so = soMapper.get(new Q().eq("orderCode", soReturn.getOrderCode()));
            if (InitializedSoConstant.MAYI_CHANNELS.contains(so.getSysSource()) && (StringUtils.isBlank(so.getSerBizNo()) || StringUtils.isBlank(so.getSerProdNo()))) {
                return;
            }
            if (ReturnConstant.RETURN_STATUS_CHECK_PASS.equals(soReturn.getReturnStatus())) {
                OrderRefundAgreePO refundAgreePO = new OrderRefundAgreePO();
                refundAgreePO.setPlatformRefundId(soReturn.getOutReturnCode());
                refundAgreePO.setPlatformOrderId(soReturn.getOutOrderCode());
                refundAgreePO.setReason(null == soReturn.getAuditReason() ? "验货通过" : soReturn.getAuditReason());
                refundAgreePO.setSerBizNo(so.getSerBizNo());
                refundAgreePO.setSerProdNo(so.getSerProdNo());
                refundAgreePO.setServiceType(4);
                refundAgreePO.setRemark(refundAgreePO.getReason());
                refundAgreePO.setCheckUserName(soReturn.getAuditUserName());
                refundAgreePO.setRefundAmount(soReturn.getActualReturnAmount() == null ? null : soReturn.getActualReturnAmount().toString());
                if (Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_210010) || Objects.equals(so.getSysSource(), InitializedSoConstant.CHANNEL_CODE_PDD_DF)) {
                    refundAgreePO.setOperateTime(new Date().getTime());
                    refundAgreePO.setReverseTrackingNumber(soReturn.getCourierNumber());
                }
                refundAgreePO.setReturnCode(soReturn.getReturnCode());
                refundAgreePO.setOutUserId(so.getThirdUserId());
                refundAgreePO.setIsReturnFreight("1".equals(soReturn.getIsReturnFreight()) ? 1 : 0);
                refundAgreePO.setIsCompleted(Objects.equals(so.getOrderStatus(), OrderStatus.COMPLETED.getCode()) ? 1 : 0);
                refundAgreePO.setSource(soReturn.getSource());
                PopResponse popResponse = popClientService.refundAgree(refundAgreePO, so.getSysSource(), soReturn.getOrderCode(), SoConstant.POP_ACTION_TYPE_REFUND_SUCCESS, Objects.isNull(so.getStoreId())?"":so.getStoreId().toString());
                logger.info("售后验货通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturn.getOutReturnCode());
                if (!Objects.equals(0, popResponse.getStatus()) || !Objects.equals("0", popResponse.getCode())) {
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_CHECK);
                    updateWithTx(soReturn);
                    throw OdyExceptionFactory.businessException("232006", StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());
                }
                // 非免退款渠道才更新退款状态并完成售后
                if (!InitializedSoConstant.OUT_NON_PAYMENT_CHANNELS.contains(soReturn.getSysSource())) {
                    logger.info("第三个改变refoundStatus" + JSONObject.toJSONString(soReturn));
                    soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_2);
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_COMPLETED);
                    soReturn.setRefundTime(new Date());
                    updateWithTx(soReturn);
                    tryCloseSoItemFromCompleteAftersaleWithTx(soReturn.getId());
                    // 判断是否要更新订单状态
                    tryUpdateOrderStatus(soReturn);
                }
            }
            if (ReturnConstant.RETURN_STATUS_CHECK_REJECT.equals(soReturn.getReturnStatus())) {
                OrderRefundRejectPO refundRejectPO = new OrderRefundRejectPO();
                refundRejectPO.setPlatformRefundId(soReturn.getOutReturnCode());
                refundRejectPO.setPlatformOrderId(soReturn.getOutOrderCode());
                refundRejectPO.setReason("其他");
                refundRejectPO.setSerBizNo(so.getSerBizNo());
                refundRejectPO.setSerProdNo(so.getSerProdNo());
                refundRejectPO.setServiceType(5);
                refundRejectPO.setCheckUserName(soReturn.getAuditUserName());
                refundRejectPO.setRemark(soReturn.getAuditReason());
                PopResponse popResponse = popClientService.refundReject(refundRejectPO, so.getSysSource(), soReturn.getOrderCode(), SoConstant.POP_ACTION_TYPE_REFUND_FAILED, Objects.isNull(so.getStoreId())?"":so.getStoreId().toString(),null);
                logger.info("售后不通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturn.getOutReturnCode());
                if (!Objects.equals(0, popResponse.getStatus()) || !Objects.equals("0", popResponse.getCode())) {
                    soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_TO_CHECK);
                    updateWithTx(soReturn);
                    throw OdyExceptionFactory.businessException("232006", StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());
                } else {
                    logger.info("调用验货不通过同步pop成功");
                }
            }
        }
    }

    /**
     * Skips channels in RETURN_PASS_NOT_CHANGE_ORDER_STATUS. It sums returned quantities over the
     * order's completed returns and compares them with the ordered quantity of all lines. When
     * they are equal the order becomes completed, or closed for RETURN_PASS_SO_ORDER_STATUS
     * channels; 5 ordered with completed returns of 2 and 3 finishes the order.
     */
    @Override
    public void tryUpdateOrderStatus(SoReturnPO soReturn) throws Exception {
        // 以下渠道售后完成不改变订单状态
        if (InitializedSoConstant.RETURN_PASS_NOT_CHANGE_ORDER_STATUS.contains(soReturn.getSysSource())) {
            logger.info("售后已完成不改变订单状态，订单号：{}，售后单号：{}", soReturn.getOrderCode(), soReturn.getReturnCode());
            return;
        }
        EntityQueryParam q = new EQ(SoReturnItemPO.class, "sri").selects("returnProductItemNum", "soItemId")
                .eq("orderCode", soReturn.getOrderCode())
                .join(new EQ(SoReturnPO.class, "sr").eq("orderCode", soReturn.getOrderCode()).eq("returnStatus", ReturnConstant.RETURN_STATUS_COMPLETED)).on("returnId", "id").get();
        List<SoReturnItemPO> soReturnItemPOList = soReturnItemService.listPO(q);
        List<SoItemVO> soItemVOList = soItemService.list(new Q().eq("orderCode", soReturn.getOrderCode()).selectAll());
        if (CollectionUtils.isNotEmpty(soReturnItemPOList)) {
            logger.info("已经退款完毕的工单商品list为{}", JSONObject.toJSONString(soReturnItemPOList));
            BigDecimal num = soReturnItemPOList.stream()
                    .map(soReturnItemPO -> soReturnItemPO.getReturnProductItemNum())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal orderItemNum = soItemVOList.stream().map(soItemVO -> soItemVO.getProductItemNum())
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            if (num.compareTo(orderItemNum) == 0 && !InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soReturn.getSysSource())) {
                //商品已全部退完，订单状态改为已完成
                orderStatusService.updateByCodesWithTx(OrderStatus.COMPLETED, soReturn.getOrderCode());
            } else if (num.compareTo(orderItemNum) == 0 && InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soReturn.getSysSource())) {
                orderStatusService.updateByCodesWithTx(OrderStatus.CLOSED, soReturn.getOrderCode());
            }
        }
    }

    /**
     * Asks the POP address service for the order's channel and store and returns its refund
     * address list. No order, or any exception, gives null. A non-success reply is only logged
     * before its data is parsed.
     */
    @Override
    public List<RefundAddressQueryResponse.AddressDTO > popRefundAddressList(String orderCode) {
        try {
            QueryParam qp=new QueryParam().eq("orderCode",orderCode);
            List<SoPO> soList = soService.listPO(qp);
            if(CollectionUtils.isEmpty(soList)){
                return null;
            }
            InputDTO inputDTO = new InputDTO();
            RefundAddressQueryRequest request=new RefundAddressQueryRequest();
            request.setChannelCode(soList.get(0).getSysSource());
            request.setMerchantShopId(soList.get(0).getStoreId()+"");
            PopResponse  response = SoaSdk.invoke(request);
            logger.info(orderCode + ":pop售后订单获取退货地址列表返回值为" + JSON.toJSONString(response));
            if (Objects.isNull(response)){
                logger.info(orderCode +":pop售后订单获取退货地址列表返回为空");
            }
            Integer statusPop = response.getStatus();
            String codePop = response.getCode();
            if (Objects.isNull(statusPop) || Objects.isNull(codePop) || !Objects.equals(codePop, "0") || !Objects.equals(statusPop, 0) ||  Objects.isNull(response.getData())){
                logger.info(orderCode +":pop售后订单获取退货地址列表返回失败,原因为"+response.getMsg());
            }
            RefundAddressQueryResponse refundAddressQueryResponse =  JSONObject.parseObject(
                    JSONObject.toJSONString(response.getData()),RefundAddressQueryResponse.class) ;
            return Objects.isNull(refundAddressQueryResponse) ? null : refundAddressQueryResponse.getRefundAddressList();
        } catch (Exception e) {
            logger.error(orderCode + ":pop售后订单获取退货地址列表Exception,异常信息为:" + e.getMessage(),e);
        }
        return null;
}

    /**
     * Starts with the request itself and adds one companion request per other return found by
     * getOtherReturnInfo for joint-audit channels. Companions get anotherReturnFlag true and their
     * applied amount as the actual item amount. They also take the original request's operator,
     * reasons, attachments, pick-up and refund method.
     */
    @Override
    public List<AuditReturnApplyRequestDTO> getAllReturnData(AuditReturnApplyRequestDTO dto) {
        List<AuditReturnApplyRequestDTO> allReturns = new ArrayList<>();
        allReturns.add(dto);
        List<SoReturnPO> soReturnList = mapper.getOtherReturnInfo(InitializedSoConstant.RETURN_AUDIT_TOGETHER_CHANNELS, Arrays.asList(dto)).stream()
                .filter(s -> !Objects.equals(s.getId(), dto.getReturnId())).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(soReturnList)) {
            soReturnList.forEach(anotherReturn -> {
                AuditReturnApplyRequestDTO anotherDto = BeanUtils.copyProperties(anotherReturn, AuditReturnApplyRequestDTO.class);
                anotherDto.setReturnId(anotherReturn.getId());
                anotherDto.setActualReturnItemAmount(anotherDto.getApplyReturnAmount());
                anotherDto.setAuditReason(dto.getAuditReason());
                anotherDto.setCustomerReturnReason(dto.getCustomerReturnReason());
                anotherDto.setReturnAttachmentVOList(dto.getReturnAttachmentVOList());
                anotherDto.setIsPickUp(dto.getIsPickUp());
                anotherDto.setAnotherReturnFlag(true);
                anotherDto.setOperationUser(dto.getOperationUser());
                // 设置退款方式
                anotherDto.setRefundMethod(dto.getRefundMethod());
                allReturns.add(anotherDto);
            });
        }
        return allReturns;
    }

    /**
     * Groups requests by order code; within an order, every request after the first is flagged as
     * a companion. Returns found by getOtherReturnInfo but not requested are added as companions,
     * copying reason, attachments and pick-up from the order's first request. Requests with no
     * matching row are left out.
     */
    @Override
    public Map<String, List<AuditReturnApplyRequestDTO>> getAllReturnData4Batch(List<AuditReturnApplyRequestDTO> dtos) {
        Map<String, List<AuditReturnApplyRequestDTO>> allReturns = new HashMap<>();
        Map<Long, SoReturnPO> returnPOMap = mapper.getOtherReturnInfo(InitializedSoConstant.RETURN_AUDIT_TOGETHER_CHANNELS, dtos).stream().collect(Collectors.toMap(BaseEntity::getId, Function.identity()));
        for (AuditReturnApplyRequestDTO dto : dtos) {
            SoReturnPO returnPO = returnPOMap.get(dto.getReturnId());
            if (returnPO == null){continue;}
            dto.setOrderCode(returnPO.getOrderCode());
            dto.setSysSource(returnPO.getSysSource());
            if (!allReturns.containsKey(returnPO.getOrderCode())){
                allReturns.put(returnPO.getOrderCode(), new ArrayList<>());
            }
            if (allReturns.get(returnPO.getOrderCode()).size() >= 1){
                dto.setAnotherReturnFlag(true);
            }
            allReturns.get(returnPO.getOrderCode()).add(dto);
            // Removing each matched id leaves only unrequested companions for the second loop.
            returnPOMap.remove(returnPO.getId());
        }
        for (SoReturnPO po : returnPOMap.values()) {
            List<AuditReturnApplyRequestDTO> list = allReturns.get(po.getOrderCode());
            AuditReturnApplyRequestDTO anotherDto = BeanUtils.copyProperties(po, AuditReturnApplyRequestDTO.class);
            anotherDto.setReturnId(po.getId());
            anotherDto.setActualReturnItemAmount(anotherDto.getApplyReturnAmount());
            anotherDto.setAuditReason(list.get(0).getAuditReason());
            anotherDto.setReturnAttachmentVOList(list.get(0).getReturnAttachmentVOList());
            anotherDto.setIsPickUp(list.get(0).getIsPickUp());
            anotherDto.setAnotherReturnFlag(true);
            list.add(anotherDto);
        }
        return allReturns;
    }

    /**
     * Casts each element of a List to the class. A non-list value gives null, and a wrong element
     * type throws ClassCastException.
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        if(obj instanceof List<?>) {
            for (Object o : (List<?>) obj) {
                result.add(clazz.cast(o));
            }
            return result;
        }
        return null;
    }

    /**
     * Runs the lock step through AfterTxExecutor. On any failure it records isLockOrder -1 with
     * "系统异常" by return code. It then copies the lock state to the PO and calls the
     * after-transaction sender directly.
     */
    public void handleB2CbuessinessAsync(SoReturnDTO dto, SoReturnPO po) {
        AfterTxExecutor.run(() -> {
            try {
                //1:已锁单成功；0:未锁单；-1:锁单失败
                handleB2Cbuessiness(dto);
            } catch (Exception e) {
                dto.setIsLockOrder(-1);
                dto.setLockOrderErrorMeg("系统异常");
                soReturnService.updateFieldsWithTx(dto, "returnCode", "isLockOrder", "lockOrderErrorMeg");
                logger.error("异步更新锁单状态失败：{}", JSONObject.toJSONString(dto), e);
            }
            //事务提交后，发送MQ消息
            po.setIsLockOrder(dto.getIsLockOrder());
            sendMsgWithAftersaleStatusSynAfterTx(null, po, "com.calvatro.oms.backend.order.service.impl.SoReturnServiceImpl.handleB2CbuessinessAsync");
        });
    }

    /**
     * Locks the order in the ERP for CKERP or HJERP orders and skips RR returns. Orders with
     * syncFlag 1 are locked by the external order code, or by the internal one when that is blank
     * or longer than 23 characters. Code 0 stores isLockOrder 1; another code is stored as
     * isLockOrder with the message cut to 250 characters; a null reply or an exception stores -1.
     * Other orders store 0. The result is saved by return code, and save failures are only logged.
     */
    public void handleB2Cbuessiness(SoReturnDTO dto) throws Exception {
        SoPO so = soMapper.get(new Q().excludeClassFields(BasePO.class).eq("orderCode", dto.getOrderCode()).selectAll());
        // 只有CKERP、HJERP推送来源的订单才进行退货锁单
        if (so == null || (!Objects.equals(so.getPushSource(), PushSourceEnum.PUSH_SOURCE_CKERP.getCode()) && !Objects.equals(so.getPushSource(), PushSourceEnum.PUSH_SOURCE_HJERP.getCode()))) {
            return;
        }
        if (ReturnConstant.RETURN_TYPE_RR.intValue() == dto.getType().intValue()) {
            return;
        }
        // 如果此订单子需要推送上游，则才进行退货锁单
        if (Objects.equals(so.getSyncFlag(), 1)) {
            try {
                String orderNumber = StringUtils.isEmpty(dto.getOutOrderCode()) ? dto.getOrderCode() : dto.getOutOrderCode();
                if (StringUtils.length(orderNumber) > 23) {
                    orderNumber = dto.getOrderCode(); // 锁单，改用主订单号锁
                }

                OrderLockResponse jiuZhouResponse = null;
                if (Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(), so.getPushSource())) {
                    jiuZhouResponse = jiuZhouService.lockOrder(orderNumber);
                } else if (Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(), so.getPushSource())) {
                    jiuZhouResponse = hjErpClientService.lockOrder(orderNumber);
                }
                // 成功 - 1
                if (!Objects.isNull(jiuZhouResponse)) {
                    if (Objects.equals(jiuZhouResponse.getCode(), 0)) {
                        dto.setIsLockOrder(1);
                    } else {
                        dto.setIsLockOrder(jiuZhouResponse.getCode() == null ? -1 : jiuZhouResponse.getCode());
                        dto.setLockOrderErrorMeg(StrUtil.subPre(jiuZhouResponse.getMsg(), 250));
                    }
                } else {
                    dto.setIsLockOrder(-1);
                    dto.setLockOrderErrorMeg("系统异常");
                }
            } catch (Exception e) {
                logger.info("调用ERP锁单接口失败订单号{},工单号{}", dto.getOrderCode(), dto.getRefundNo());
                dto.setIsLockOrder(-1);
                dto.setLockOrderErrorMeg("系统异常");
            }
        } else {
            //无需推送上游的订单无需锁单
            dto.setIsLockOrder(0);
        }
        try {
            soReturnService.updateFieldsWithTx(dto, "returnCode", "isLockOrder", "lockOrderErrorMeg");
        } catch (Exception e) {
            logger.info("更新锁单状态失败{}", JSONObject.toJSONString(dto));
        }
    }

    public static boolean isNum(String str){
        return str.matches("^[+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
    }

    public static void main(String[] args) {
        System.out.println(new Date().getTime());
    }

    /**
     * Builds an audit request holding the return's auditor and the operation type, then writes the
     * operation log.
     */
    @Override
    public void handleSoReturnOperationLog(SoReturnPO soReturn, Integer operationType) {
        AuditReturnApplyRequestDTO dto = new AuditReturnApplyRequestDTO();
        dto.setOperationUser(soReturn.getAuditUserName());
        dto.setOperationType(operationType);
        handleSoReturnOperationLog(soReturn, dto, null);
    }

    /**
     * Applies an outside status message to a return found by returnCode, else by outReturnCode.
     * Non-RR returns that receive 4010 with an external code are handled as 4099. The update runs
     * only when the new status is higher than the stored one, or when 4001 arrives on a 4020
     * return. Otherwise a missing return raises BackoutMessageException and a backward move is
     * logged and ignored. Each status sets its own fields and MDT refund type, then the return is
     * saved, synced and logged.
     */
    @Override
    public boolean updateReturnStatus(SoReturnPO soReturnPO) throws BackoutMessageException {
        String outReturnCode = soReturnPO.getOutReturnCode();
        String returnCode = soReturnPO.getReturnCode();
        Integer returnStatus = soReturnPO.getReturnStatus();
        Date auditTime = soReturnPO.getAuditTime();
        String auditUser = soReturnPO.getAuditUserName();
        String returnReason = soReturnPO.getReturnReason();

        SoReturnVO soReturnVO = null;
        if (StringUtils.isNotBlank(returnCode)) {
            soReturnVO = soReturnService.get(new Q().eq("returnCode", returnCode));
        } else {
            soReturnVO = soReturnService.get(new Q().eq("outReturnCode", outReturnCode));
        }

        if (soReturnVO != null && StringUtils.isNotBlank(outReturnCode) && !Objects.equals(soReturnVO.getType(), ReturnConstant.RETURN_TYPE_RR)){
            //非退货退款单收到4010时按4099处理
            if (Objects.equals(returnStatus, ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus())){
                returnStatus = ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus();
            }
        }

        //状态前进时更新，否则视为逆流忽略此消息
        if ((soReturnVO != null) && (soReturnVO.getReturnStatus() < returnStatus) || (soReturnVO != null && ReturnStatusEnum.FRONT_RETURN_STATUS_4001.getStatus().equals(returnStatus) && ReturnStatusEnum.FRONT_RETURN_STATUS_4020.getStatus().equals(soReturnVO.getReturnStatus()))) {
            if (Objects.isNull(returnReason)) {
                returnReason = soReturnVO.getAuditReason();
            }

            DateTime now = DateTime.now();
            JSONObject refundType = new JSONObject();
            Boolean ismdt = false, isUpdate = false;
            String orderRefuseReason = null;
            UpdateFieldParam updateFieldParam = new UF();
            //前置返回4030状态 存库状态为4010 待仓库验货
            if(ReturnStatusEnum.FRONT_RETURN_STATUS_4030.getStatus().equals(returnStatus)) {

                // 4030 is stored as 4010; every other status is stored as received.
                updateFieldParam.update("returnStatus", ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus());
            } else {

                updateFieldParam.update("returnStatus", returnStatus);
            }

            updateFieldParam.update("updateTime", now);

            logger.info("售后状态变更--soReturnVO.getReturnStatus:{},returnStatus:{},outRefundCode:{},refundCode:{}",soReturnVO.getReturnStatus(),returnStatus,outReturnCode,soReturnVO.getReturnCode());
            if (ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus().equals(returnStatus)) {
                // 同意退款
                refundType.put("refundType", "agree");
                refundType.put("refundStatus", 2);// 退款同意
                ismdt = true;
                isUpdate = true;

                BigDecimal actualReturnAmount = null;
                // For 4099 the actual amount is the stored one when positive, else applied minus
                // freight; applied 50 with freight 5 gives 45.
                if(Objects.isNull(soReturnVO.getActualReturnAmount()) || soReturnVO.getActualReturnAmount().compareTo(BigDecimal.ZERO) <=0) {
                    BigDecimal freight = Objects.isNull(soReturnVO.getFreight()) ? BigDecimal.ZERO : soReturnVO.getFreight();
                    actualReturnAmount = soReturnVO.getApplyReturnAmount().subtract(freight);
                }else{
                    actualReturnAmount = soReturnVO.getActualReturnAmount();
                }


                updateFieldParam.update("refundTime", auditTime)
                        .update("completionTime", auditTime)
                        .update("actualReturnAmount", actualReturnAmount)
                        .update("refundStatus", SoConstant.REFUND_STATUS_2);


                if(soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR) ){
                    logger.info("售后状态消息接收 RefundStatusByRefundIdHandler--4010进行isPickUp=1打标 RefundStatusByRefundIdHandler--soReturnVO.getReturnStatus（当前数据库状态）:{},outReturnCode:{},returnCode:{}"
                            ,soReturnVO.getReturnStatus(),outReturnCode,soReturnVO.getReturnCode());
                    updateFieldParam.update("isPickUp",1);
                }
                auditUser = org.apache.commons.lang3.StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";


                // A stock rollback failure is logged and the status update continues.
                try {
                    soService.rollbackStock(soReturnVO.getOrderCode(), soReturnVO.getId());
                } catch (Exception e) {
                    logger.error("售后状态消息接收 RefundStatusByRefundIdHandler--回滚库存失败：{}", ExceptionUtils.getFullStackTrace(e));
                }


            } else if (ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus().equals(returnStatus)) {
                // 待仓库验货
                refundType.put("refundType", "agree");
                refundType.put("refundStatus", 2);// 退款同意
                ismdt = true;
                isUpdate = true;

                auditUser = org.apache.commons.lang3.StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";


                if(soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR) ){
                    logger.info("售后状态消息接收 RefundStatusByRefundIdHandler--4010进行isPickUp=1打标 RefundStatusByRefundIdHandler--soReturnVO.getReturnStatus（当前数据库状态）:{},outReturnCode:{},returnCode:{}"
                            ,soReturnVO.getReturnStatus(),outReturnCode,soReturnVO.getReturnCode());
                    updateFieldParam.update("isPickUp",1);

                    refundType.put("refundType", "agree_goods");
                    refundType.put("refundStatus", 9);// 退款同意
                }

            } else if (ReturnStatusEnum.FRONT_RETURN_STATUS_4020.getStatus().equals(returnStatus)) {
                // 拒绝退款
                refundType.put("refundType", "reject");
                refundType.put("refundStatus", 1);// 拒绝返回
                ismdt = true;
                isUpdate = true;
                orderRefuseReason = "其他";//默认为其他
                auditUser = StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";

                updateFieldParam.update("auditReason", returnReason)
                        .update("orderRefuseReason", orderRefuseReason);

                if(soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR)  ){
                    if(ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus().compareTo(soReturnVO.getReturnStatus()) != 0){
                        refundType.put("refundType", "reject_goods");
                        refundType.put("refundStatus", 10);// 退款拒绝
                    }

                }

            }else if(ReturnStatusEnum.FRONT_RETURN_STATUS_4030.getStatus().equals(returnStatus)) {

                //当前状态早于4010时按同意处理，否则忽略此次4030推送
                if (ReturnStatusEnum.FRONT_RETURN_STATUS_4010.getStatus().compareTo(soReturnVO.getReturnStatus()) > 0) {
                    refundType.put("refundType", "agree");
                    refundType.put("refundStatus", 2);// 退款同意
                    ismdt = true;
                    isUpdate = true;

                    auditUser = org.apache.commons.lang3.StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";


                    if(soReturnVO.getType().equals(ReturnConstant.RETURN_TYPE_RR) ){
                        logger.info("售后状态消息接收 RefundStatusByRefundIdHandler--4010进行isPickUp=1打标 RefundStatusByRefundIdHandler--soReturnVO.getReturnStatus（当前数据库状态）:{},outReturnCode:{},returnCode:{}"
                                ,soReturnVO.getReturnStatus(),outReturnCode,soReturnVO.getReturnCode());
                        updateFieldParam.update("isPickUp",1);

                        refundType.put("refundType", "agree_goods");
                        refundType.put("refundStatus", 9);// 退款同意
                    }
                }else{
                    logger.info("售后状态消息接收为4030（待验货忽略此次推送） RefundStatusByRefundIdHandler--soReturnVO.getReturnStatus（当前数据库状态）:{},outReturnCode:{},returnCode:{}"
                            ,soReturnVO.getReturnStatus(),outReturnCode,soReturnVO.getReturnCode());
                }

            } else if (ReturnStatusEnum.FRONT_RETURN_STATUS_9000.getStatus().equals(returnStatus)) {
                // 退款取消
                refundType.put("refundType", "cancelRefund");
                refundType.put("refundStatus", 7);
                ismdt = true;
                isUpdate = true;
            } else if (ReturnStatusEnum.FRONT_RETURN_STATUS_4001.getStatus().equals(returnStatus)) {
                // 申诉
                refundType.put("refundType", "apply");
                refundType.put("refundStatus", 0);
                isUpdate = true;
                ismdt = true;

                // An appeal replaces the status set above with to-audit-appeal and sets isAppeal
                // 1.
                updateFieldParam.update("isAppeal", ReturnConstant.IS_APPEAL_1)
                        .update("returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT_APPEAL);
            }

            if (Objects.nonNull(auditTime)) {
                updateFieldParam.update("auditTime", auditTime);

                // An audit time without an auditor name records "三方无审核人".
                auditUser = org.apache.commons.lang3.StringUtils.isNotBlank(auditUser) ? auditUser : "三方无审核人";


            }

            if (Objects.nonNull(auditUser)) {
                updateFieldParam.update("auditUserName", auditUser);
            }

            if (isUpdate) {
                soReturnService.updateFieldsByParamWithTx(updateFieldParam.eq("id", soReturnVO.getId()));
                SoPO so = soMapper.get(new Q().eq("orderCode", soReturnVO.getOrderCode()).eq("isDeleted", 0));
                //同步售后状态
                SoReturnPO soReturn = soReturnService.getPOById(soReturnVO.getId());
                soReturnService.sendMsgWithAftersaleStatusSyn(so,soReturn,"com.calvatro.oms.api.business.odts.mq.handler.impl.RefundStatusByRefundIdHandler.process");
                if (Objects.nonNull(auditUser)) {
                    soReturnService.handleSoReturnOperationLog(soReturn, 1);
                }
    
                // After 4099, updateSoStatus may move the order to closed or completed.
                if (ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus().equals(returnStatus)) {
    
                    //同意退款后更新订单状态
                    this.updateSoStatus(so, soReturnVO);
                }
            }
            if (ismdt) {
                if (InitializedSoConstant.ORDER_BY_ODTS_O2O_CHANNELS.contains(soReturnVO.getSysSource())) {
                    if (!"1".equals(soReturnVO.getSyncFlag())) {
                        logger.error("售后状态消息接收 RefundStatusByRefundIdHandler--此售后单还没有推送幂店通,soReturnVO.getReturnStatus:{},returnStatus:{},outReturnCode:{},returnCode:{}",soReturnVO.getReturnStatus(),returnStatus,outReturnCode,soReturnVO.getReturnCode());
                        // MDT-notified channels need the return synced (syncFlag "1"); otherwise
                        // BackoutMessageException is raised for the consumer.
                        throw new BackoutMessageException();
                    }

                    SoReturnDTO soReturnDTO = new SoReturnDTO();
                    SoReturnPO soReturnParam = soReturnService.getPOById(soReturnVO.getId());
                    BeanUtils.copyProperties(soReturnParam,soReturnDTO);
                    List<SoReturnItemPO> soReturnItems = soReturnItemService.listPO(new Q("id", "productItemNum", "soItemId", "orderCode", "returnId", "mpId", "returnProductItemNum", "applyReturnAmount", "actualReturnAmount", "merchantId", "productCname", "returnProductItemNum","productPriceSale","productTotalAmount").eq("returnId", soReturnVO.getId()));
                    String soReturnItemsJson = JSON.toJSONString(soReturnItems);
                    List<SoReturnItemDTO> soReturnItemDTOS = JSON.parseArray(soReturnItemsJson,SoReturnItemDTO.class);

                    soReturnDTO.setReturnItems(soReturnItemDTOS);
                    if (orderRefuseReason != null) {
                        soReturnDTO.setOrderRefuseReason(orderRefuseReason);
                    }
                    logger.info("售后状态消息接收 RefundStatusByRefundIdHandler--售后状态变化通知门店通,参数soReturnDTO:{},refundType:{}", JSON.toJSONString(soReturnDTO), JSON.toJSONString(refundType));
                    mdtAsyncServiceExt.handleMdtRefund(Lists.newArrayList(soReturnDTO), refundType.getString("refundType"), refundType.getInteger("refundStatus"), null);
                }
            }
        } else {
            if (soReturnVO == null) {
                logger.error("售后状态消息接收 RefundStatusByRefundIdHandler--此售后单还没有生成,returnStatus:{},refundId:{}", returnStatus, outReturnCode);
                throw new BackoutMessageException();
            }

            logger.error("售后状态消息接收 RefundStatusByRefundIdHandler--收判断为逆流,soReturnVO.getReturnStatus:{},returnStatus:{},refundId:{}",soReturnVO.getReturnStatus(),returnStatus,outReturnCode);
        }
        return true;
    }

    /**
     * Recomputes the return-type labels on the order from its returns that are not in the ended
     * statuses. When the order has no labels, the return labels are written. Otherwise labels not
     * produced by returns are kept and the current return labels appended, written as ",a,b,"; for
     * example, ",X,R1," with only an R2-producing return left becomes ",X,R2,". If nothing
     * remains, the label becomes empty.
     */
    @Override
    public void updateOrderLabel(SoPO soPo){
        String orderLabel = soPo.getOrderLabel();
        List<String> orderLabelList = new ArrayList<>();
        if(StringUtils.isNotEmpty(orderLabel)){
            // Leading and trailing commas give empty parts, which are dropped.
            String[] orderLabelArr = orderLabel.split(",");
            orderLabelList = Arrays.stream(orderLabelArr).filter(c->StringUtils.isNotEmpty(c)).collect(Collectors.toList());
        }
        //查询未驳回、未关闭的售后单
        List<SoReturnPO> soReturnPOList = soReturnService.listPO(new EQ<>(SoReturnPO.class).eq("orderCode",soPo.getOrderCode())
                .notIn("returnStatus",returnStatusList));

        List<Integer> typeList = soReturnPOList.stream().map(c->c.getType()).distinct().collect(Collectors.toList());

        List<String> labelList = Arrays.stream(OrderLabelEnums.values()).filter(c->{
            return typeList.contains(c.getCode());
        }).map(c->{
            return c.getLabel();
        }).distinct().collect(Collectors.toList());

        List<String> allLabel = OrderLabelEnums.getAllLabel();
        //如果原来的标签为空，且查到存在售后单
        if(CollectionUtils.isEmpty(orderLabelList) && CollectionUtils.isNotEmpty(labelList)){
            String label = labelList.stream().collect(Collectors.joining(","));

            soPo.setOrderLabel(","+label+",");
            logger.info("订单号：{}，更新标签：{}",soPo.getOrderCode(),soPo.getOrderLabel());
            soService.updateWithTx(soPo, new UpdateParamBuilder().eqFields("orderCode").updateFields("orderLabel"));
        }
        if(CollectionUtils.isNotEmpty(orderLabelList)){
            List<String> newLabelList = orderLabelList.stream().filter(c->!allLabel.contains(c)).collect(Collectors.toList());
            newLabelList.addAll(labelList);
            String label = newLabelList.stream().collect(Collectors.joining(","));
            if(StringUtils.isNotEmpty(label)){
                soPo.setOrderLabel(","+label+",");
            }else{
                soPo.setOrderLabel("");
            }
            logger.info("订单号：{}，更新标签：{}",soPo.getOrderCode(),label);
            soMapper.updateLabel(soPo.getOrderCode(),soPo.getOrderLabel());
        }
    }


    /**
     * 记录售后操作日志
     *
     * @param soReturn
     * @param dto
     */
    public void handleSoReturnOperationLog(SoReturnPO soReturn, AuditReturnApplyRequestDTO dto, SoReturnDTO soReturnDTO) {
        // Writes one operation log row. With soReturnDTO (inspection) the text is the inspection
        // outcome. Otherwise it is the reject text for audit-reject and the agree text for any
        // other status. The operator is the given name, else the session user's identity-card name
        // or username. Any failure is printed and logged, never thrown.
        try {
            String username = null;
            com.calvatro.user.client.model.dto.UserInfo userInfo = SessionHelper.getUser();
            if (Objects.nonNull(userInfo)) {
                username = Objects.isNull(userInfo.getIdentityCardName()) ? userInfo.getUsername() : userInfo.getIdentityCardName();
            }
            SoReturnOperationLogPO soReturnOperationLogPO = new SoReturnOperationLogPO();
            if (!Objects.isNull(soReturnDTO)) {
                if (Objects.equals(soReturnDTO.getInspectionResult(), 0)) {
                    soReturnOperationLogPO.setOperationContent("验货不通过");
                }
                if (Objects.equals(soReturnDTO.getInspectionResult(), 1)) {
                    soReturnOperationLogPO.setOperationContent("验货通过");
                }
                soReturnOperationLogPO.setOperationUser(StringUtils.isBlank(soReturnDTO.getOperationUser()) ? username : soReturnDTO.getOperationUser());
                soReturnOperationLogPO.setType(soReturnDTO.getOperationType());
            } else {
                if (Objects.equals(soReturn.getReturnStatus(), ReturnConstant.RETURN_STATUS_AUDIT_REJECT)) {
                    soReturnOperationLogPO.setOperationContent("驳回售后申请");
                } else {
                    soReturnOperationLogPO.setOperationContent("同意售后申请");
                }
                soReturnOperationLogPO.setOperationUser(StringUtils.isBlank(dto.getOperationUser()) ? username : dto.getOperationUser());
                soReturnOperationLogPO.setType(dto.getOperationType());
            }
            soReturnOperationLogPO.setOperationTime(new Date());
            soReturnOperationLogPO.setOrderCode(soReturn.getOrderCode());
            soReturnOperationLogPO.setOutOrderCode(soReturn.getOutOrderCode());
            soReturnOperationLogPO.setOutReturnCode(soReturn.getOutReturnCode());
            soReturnOperationLogPO.setReturnCode(soReturn.getReturnCode());
            soReturnOperationLogService.addWithTx(soReturnOperationLogPO);
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("插入审核日志失败{}", e);
        }
    }
    /**
     * 计算退款应退回的支付宝折扣金额
     * @param soReturnPO
     * @param returnItemPOList
     * @param itemPOList
     * @param returnAmount
     */
    private BigDecimal actAlipayCouponAmount(SoReturnPO soReturnPO, SoPO so, AuditReturnApplyRequestDTO dto, List<SoReturnItemPO> returnItemPOList, List<SoItemPO> itemPOList, BigDecimal returnAmount) throws Exception {
        // Uses the order's "zhifubao" coupons; with none it returns null. A return that covers
        // every order line gets the whole coupon total. Otherwise each returned line gets its line
        // coupon share plus its part of the delivery coupon (share type 0), and the sum is rounded
        // to 2 decimals HALF_UP.
        if (!CollectionUtils.isEmpty(itemPOList) && !CollectionUtils.isEmpty(returnItemPOList)) {
            List<SoCouponPO> soCouponPOList = soCouponService
                    .listPO(new Q().eq("orderCode", soReturnPO.getOrderCode()).eq("couponCode", "zhifubao").selectAll());
            if (CollectionUtils.isEmpty(soCouponPOList)) {
                return null;
            }
            // Total of all zhifubao coupon rows. isAllOrderReturn only checks that every order
            // line appears among the return lines, not their quantities.
            BigDecimal orderCouponAmount = soCouponPOList.stream().map(SoCouponPO::getCouponAmount).reduce(BigDecimal::add).get();
            //整单退
            if (isAllOrderReturn(returnItemPOList, itemPOList)) {
                return orderCouponAmount;
            }
            // 配送折扣
            List<SoCouponPO> deliveryCoupons = soCouponPOList.stream().filter(s -> null != s.getCouponShareType() && s.getCouponShareType() == 0).collect(Collectors.toList());
            BigDecimal deliveryCoupon = CollectionUtils.isNotEmpty(deliveryCoupons) ? deliveryCoupons.get(0).getCouponAmount() : BigDecimal.ZERO;
            // 将配送折扣金额分割到每个订单商品上面
            Map<Long, BigDecimal> itemDeliveryAliPayCouponMap = actItemIdDeliveryAliPayCoupon(itemPOList, deliveryCoupon);
            // 总退 支付宝折扣金额
            BigDecimal payCouponAmount = BigDecimal.ZERO;
            List<SoCouponItemPO> soCouponItemPOList = soCouponItemService.listPO(new Q().eq("orderCode", soReturnPO.getOrderCode()).eq("couponCode", "zhifubao").selectAll());
            for (SoReturnItemPO soReturnItemPO : returnItemPOList) {
                List<SoCouponItemPO> soCouponItemPOs = soCouponItemPOList.stream().filter(s -> s.getSoItemId().equals(soReturnItemPO.getSoItemId())).collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(soCouponItemPOs)) {
                    SoCouponItemPO soCouponItemPO = soCouponItemPOs.get(0);
                    // 分摊的 支付宝折扣金额
                    BigDecimal itemApplyCouponAmount = BigDecimal.ZERO;
                    BigDecimal itemDeliveryAliPayCoupon = itemDeliveryAliPayCouponMap.get(soReturnItemPO.getSoItemId());
                    itemApplyCouponAmount = soCouponItemPO.getCouponAmount().add(itemDeliveryAliPayCoupon);
                    payCouponAmount = payCouponAmount.add(itemApplyCouponAmount);
                }
            }
            return payCouponAmount.setScale(2, BigDecimal.ROUND_HALF_UP);
        } else {
            return null;
        }
    }

    /**
     * 判断订单商品是否全部退货
     *
     * @param returnItemPOList
     * @param itemPOList
     * @return
     */
    private boolean isAllOrderReturn(List<SoReturnItemPO> returnItemPOList, List<SoItemPO> itemPOList) {
        // An empty itemPOList returns true.
        for (SoItemPO itemPO : itemPOList) {
            List<SoReturnItemPO> soReturnItemPOs = returnItemPOList.stream().filter(s -> s.getSoItemId().equals(itemPO.getId())).collect(Collectors.toList());
            if (CollectionUtils.isEmpty(soReturnItemPOs)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将配送折扣按商品金额占比分摊到每个商品上(四舍五入到小数点后两位，最后一个商品取剩余金额)
     *
     * @param itemPOList
     * @param deliveryCoupon
     * @return
     */
    private Map<Long, BigDecimal> actItemIdDeliveryAliPayCoupon(List<SoItemPO> itemPOList, BigDecimal deliveryCoupon) {
        // For example, a coupon of 10 over lines worth 30 and 70 gives 3.00 to the first and 10 −
        // 3.00 = 7.00 to the last, so the shares always add up to the coupon.
        BigDecimal itemApplyCouponAmountTot = BigDecimal.ZERO;
        Map<Long, BigDecimal> map = new HashMap<>();
        // 商品金额合计
        BigDecimal productItemBeforeAmountTot = itemPOList.stream().map(SoItemPO::getProductItemBeforeAmount).reduce(BigDecimal::add).get();
        for (int i = 0; i < itemPOList.size(); i++) {
            BigDecimal itemApplyCouponAmount = BigDecimal.ZERO;
            SoItemPO itemPO = itemPOList.get(i);
            // A zero coupon gives 0 to every line.
            if (BigDecimal.ZERO.compareTo(deliveryCoupon) != 0) {
                if (i == itemPOList.size() - 1) {
                    itemApplyCouponAmount = deliveryCoupon.subtract(itemApplyCouponAmountTot);
                } else {
                    itemApplyCouponAmount = deliveryCoupon.multiply(itemPO.getProductItemBeforeAmount()).divide(productItemBeforeAmountTot, 2, BigDecimal.ROUND_HALF_UP);
                }
                itemApplyCouponAmountTot = itemApplyCouponAmountTot.add(itemApplyCouponAmount);
            }
            map.put(itemPO.getId(), itemApplyCouponAmount);
        }
        return map;
    }

    /**
     * 添加售后历史
     *
     * @param returncode
     */
    @Override
    public void addSoReturnHandleHistory(String returncode) {
        // Records the application history. RO and RD produce the not-received text and RR the
        // received text, each with the reason when present and the applied amount plus freight
        // formatted to 2 decimals. Other types record an empty string. The return must exist for
        // the code.
        LogUtils.getLogger(getClass()).info("添加协商历史");
        SoReturnHandleHistoryPO insetPO = new SoReturnHandleHistoryPO();
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            insetPO.setRecordUserId(userInfo.getUserId());
            insetPO.setRecordUserName(userInfo.getNickname());
            insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());
        }
        SoReturnVO soReturnVO = soReturnService.get(new QueryParam().eq("returnCode", returncode));
        insetPO.setRecordDate(new Date());
        insetPO.setReturnCode(returncode);
        List<String> contentList = new ArrayList<>();
        String content = "";
        if (soReturnVO.getFreight() == null) {
            soReturnVO.setFreight(BigDecimal.ZERO);
        }
        if (soReturnVO.getApplyReturnAmount() == null) {
            soReturnVO.setApplyReturnAmount(BigDecimal.ZERO);
        }
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数  
        if (soReturnVO.getType() != null && Objects.equals(soReturnVO.getType(), ReturnConstant.RETURN_TYPE_RO)) {
            content = "发起了仅退款申请,货物状态：未收到货";
            if (org.apache.commons.lang3.StringUtils.isNotBlank(soReturnVO.getReturnReasonStr())) {
                content += ",原因:" + soReturnVO.getReturnReasonStr();
            }
            content +=
                    ",金额:¥" + new BigDecimal(df.format(soReturnVO.getApplyReturnAmount().add(soReturnVO.getFreight())));
        } else if (soReturnVO.getType() != null && Objects.equals(soReturnVO.getType(), ReturnConstant.RETURN_TYPE_RD.intValue())) {
            content = "发起了仅退款申请,货物状态：未收到货";
            if (org.apache.commons.lang3.StringUtils.isNotBlank(soReturnVO.getReturnReasonStr())) {
                content += ",原因:" + soReturnVO.getReturnReasonStr();
            }
            content +=
                    ",金额:¥" + new BigDecimal(df.format(soReturnVO.getApplyReturnAmount().add(soReturnVO.getFreight())));
        } else if (soReturnVO.getType() != null && Objects.equals(soReturnVO.getType(), ReturnConstant.RETURN_TYPE_RR.intValue())) {
            content = "发起了退货退款申请,货物状态：已收到货";
            if (org.apache.commons.lang3.StringUtils.isNotBlank(soReturnVO.getReturnReasonStr())) {
                content += ",原因:" + soReturnVO.getReturnReasonStr();
            }
            content +=
                    ",金额:¥" + new BigDecimal(df.format(soReturnVO.getApplyReturnAmount().add(soReturnVO.getFreight())))
                            + "。";
        }

        contentList.add(content);
        insetPO.setRecordContent(JSON.toJSONString(contentList));
        soReturnHandleHistoryService.addWithTx(insetPO);
    }

    @Override
    public void sendMsgWithAftersaleStatusSyn(SoPO soPO, SoReturnPO soReturnPO, String callMethod) {
        // Defers the sync message until AfterTxExecutor runs it. Callers may pass a null order, in
        // which case the sender loads it only when needed.
        AfterTxExecutor.run(() -> sendMsgWithAftersaleStatusSynAfterTx(soPO, soReturnPO, callMethod));
    }

    /**
     * 售后单状态变更后同步MQ并推送消息中心
     *
     * @param callMethod 调用方法，用于日志追踪
     */
    public void sendMsgWithAftersaleStatusSynAfterTx(SoPO soPO, SoReturnPO soReturnPO, String callMethod) {
        // A null return is logged and nothing is sent.
        if (Objects.isNull(soReturnPO)) {
            logger.info("售后单状态变更推送MQ售后单详情为空！callMethod:{}", callMethod);
            return;
        }

        logger.info("售后单状态变更推送MQ开始,returnCode={},returnStatus={},orderCode={},sysSource={},callMethod={}",
                soReturnPO.getReturnCode(), soReturnPO.getReturnStatus(), soReturnPO.getOrderCode(), soReturnPO.getSysSource(), callMethod);
        AftersaleStatusSyncMessage aftersaleStatusSyncMessage = new AftersaleStatusSyncMessage();
        aftersaleStatusSyncMessage.setOrderCode(soReturnPO.getOrderCode());
        aftersaleStatusSyncMessage.setOutReturnCode(soReturnPO.getOutReturnCode());
        aftersaleStatusSyncMessage.setReturnStatus(soReturnPO.getReturnStatus());
        aftersaleStatusSyncMessage.setAuditReason(soReturnPO.getAuditReason());
        aftersaleStatusSyncMessage.setOrderRefuseReason(soReturnPO.getOrderRefuseReason());
        // Refuse-reason text comes from REASON_DETAIL_MAP, then from the REFUSE_RETURN_REASON_1
        // dictionary.
        if (StringUtils.isNotBlank(aftersaleStatusSyncMessage.getOrderRefuseReason())) {
            String reasonStr = InitializedSoConstant.REASON_DETAIL_MAP.get(aftersaleStatusSyncMessage.getOrderRefuseReason());
            reasonStr = StringUtils.isBlank(reasonStr) ? DictUtils.getName("REFUSE_RETURN_REASON_1", aftersaleStatusSyncMessage.getOrderRefuseReason()) : reasonStr;
            aftersaleStatusSyncMessage.setOrderRefuseReasonDesc(reasonStr);
        }

        aftersaleStatusSyncMessage.setReturnCode(soReturnPO.getReturnCode());
        aftersaleStatusSyncMessage.setReturnStatusDesc(ReturnStatusEnum.getStatusStr(soReturnPO.getReturnStatus()).getStatusStr());
        aftersaleStatusSyncMessage.setSysSource(soReturnPO.getSysSource());
        aftersaleStatusSyncMessage.setOutOrderCode(soReturnPO.getOutOrderCode());
        aftersaleStatusSyncMessage.setCustomerReturnReason(soReturnPO.getCustomerReturnReason());
        // A blank or non-numeric return reason is sent as "1008".
        aftersaleStatusSyncMessage.setReturnReason(StringUtils.isNotBlank(soReturnPO.getReturnReason()) && NumberUtils.isNumber(soReturnPO.getReturnReason()) ? soReturnPO.getReturnReason() : "1008");
        aftersaleStatusSyncMessage.setIsLockOrder(soReturnPO.getIsLockOrder());
        aftersaleStatusSyncMessage.setStoreId(soReturnPO.getStoreId());
        aftersaleStatusSyncMessage.setChannelMode(soPO == null ? null : soPO.getChannelMode());
        aftersaleStatusSyncMessage.setPushSource(soPO == null ? null : soPO.getPushSource());
        aftersaleStatusSyncMessage.setReturnReasonDesc(new SoReturnVO().getReturnReasonStr(aftersaleStatusSyncMessage.getReturnReason()));
        aftersaleStatusSyncMessage.setIsAllReturn(soReturnPO.getIsAllReturn());
        aftersaleStatusSyncMessage.setType(soReturnPO.getType());
        Map<String, String> properties = new HashMap<>();
        properties.put("onlyBody", "true");
        // queueSelectorId is the order code, so all messages of one order share the same selector.
        properties.put("queueSelectorId", soReturnPO.getOrderCode());
        Integer returnStatus = soReturnPO.getReturnStatus();
        String orderNodeCode = null;
        // Message-center node: RR audit-pass, audit-reject and check-reject each have one;
        // completed and every other status send null.
        if (ReturnConstant.RETURN_STATUS_AUDIT_PASS.equals(returnStatus) && ReturnConstant.RETURN_TYPE_RR.equals(soReturnPO.getType())) {
            orderNodeCode = OmsMsgCenterEnum.RETURN_3_AUDIT_PASS.code;
        } else if (ReturnConstant.RETURN_STATUS_COMPLETED.equals(returnStatus)) {
            // 售后完成不设置消息中心节点
        } else if (ReturnConstant.RETURN_STATUS_AUDIT_REJECT.equals(returnStatus)) {
            orderNodeCode = OmsMsgCenterEnum.AUDIT_REJECT.code;
        } else if (ReturnConstant.RETURN_STATUS_CHECK_REJECT.equals(returnStatus)) {
            orderNodeCode = OmsMsgCenterEnum.RETURN_4041.code;
        }
        // Only SendFailedException is caught and logged; other exceptions from sending or the
        // message-center push propagate. The order is loaded only when a node code exists and none
        // was passed in.
        try {
            String msgId = omsUniformProducer.sendMessage(aftersaleStatusSyncMessage, properties, OmsStrEnums.AFTERSALE_STATUS_CHANGE.getCode(), ProtocolType.JSON);
            logger.info("售后单状态变更推送MQ成功,returnCode={},orderCode={},callMethod={},messageId={}",
                    soReturnPO.getReturnCode(), soReturnPO.getOrderCode(), callMethod, msgId);
            soPO = soPO == null && StringUtils.isNotBlank(orderNodeCode) ? soMapper.get(new Q().eq("orderCode", soReturnPO.getOrderCode())) : soPO;
            logger.info("开始同步消息中心,orderNodeCode={},returnCode={},orderCode={},callMethod={}", orderNodeCode, soReturnPO.getReturnCode(), soReturnPO.getOrderCode(), callMethod, msgId);
            messageProducerService.omsMsgCenterPush(orderNodeCode, orderNodeCode + soReturnPO.getReturnCode(), soPO, soReturnPO, null);
        } catch (SendFailedException e) {
            logger.error("售后单状态变更推送MQ异常,returnId={},orderCode={},callMethod={},错误信息：{}",
                    soReturnPO.getId(), soReturnPO.getOrderCode(), callMethod, e.getMessage(), e);
        }
    }

    /**
     * 售后单完全退款且已关闭时，通知ERP解锁订单并记录解锁状态
     */
    @Override
    public void erpUnLockOrder(SoReturnPO po,SoPO so) {

        // Only applies to RETURN_UNLOCK_ORDER channels and to full returns that are closed. The
        // unlock time is the stored one when an unlock was already recorded, else updateTime or
        // now, which is then saved. The CKERP or HJERP unlock is called, and status 0 saves
        // unlockStatus 1. Any other outcome saves unlockStatus 0 unless it is already 0.
        logger.info("待解锁售后单信息,{}", JSON.toJSONString(po));
        if (!InitializedSoConstant.RETURN_UNLOCK_ORDER.contains(po.getSysSource())) {
            return;
        }
        //完全退款完毕
        if (1 == po.getIsAllReturn() && Objects.equals(ReturnConstant.RETURN_STATUS_CLOSED, po.getReturnStatus())) {
            UpdateFieldParam param = new UpdateFieldParam().eq("id", po.getId());
            try {
                String unlockTime;
                if (po.getUnlockStatus() != null && po.getUnlockTime() != null) {
                    unlockTime = DateUtil.getFormatTime(po.getUnlockTime());
                } else {
                    unlockTime = po.getUpdateTime() != null ? DateUtil.getFormatTime(po.getUpdateTime()) : DateUtil.getCurrentDateTime();
                    param.update("unlockTime", DateUtil.getDateFromString(unlockTime, "yyyy-MM-dd HH:mm:ss"));
                }

                OrderLockResponse response = null;
                if(Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(),so.getPushSource())){
                    response = jiuZhouService.unLockOrder(po.getOrderCode(), 0, "用户撤销申请时间:" + unlockTime);
                }else if(Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(),so.getPushSource())){
                    response = hjErpClientService.unLockOrder(po.getOrderCode(), 0, "用户撤销申请时间:" + unlockTime);
                }

                logger.info("【ERP】解锁售后单,订单号：{},返回参数：{}", po.getOrderCode(), JSON.toJSONString(response));
                Integer status = response.getStatus();
                if (status != null && status == 0) {
                    param.update("unlockStatus", 1);
                    this.updateFieldsByParamWithTx(param);
                    return;
                }
            } catch (Exception e) {
                logger.error("【ERP】解锁售后单失败,订单号：{}", po.getOrderCode(), e);
            }
            if (po.getUnlockStatus() != null && po.getUnlockStatus() == 0) {
                return;
            }
            param.update("unlockStatus", 0);
            this.updateFieldsByParamWithTx(param);
        }
    }

    /**
     * Moves the order to closed (RETURN_PASS_SO_ORDER_STATUS channels) or completed when the
     * quantities on passed returns equal all non-deleted ordered quantities. It stops if the
     * stored return status is already 4099, if the order or its status is missing, or if there are
     * no lines or passed returns. It also stops when the totals differ, or the order is already
     * closed or completed.
     */
    private void updateSoStatus(SoPO so, SoReturnVO soReturnVO) {

        Integer returnStatus = soReturnVO.getReturnStatus();
        String returnCode = soReturnVO.getReturnCode();
        logger.info("updateSoStatus--soReturnVO.returnStatus:{}", returnStatus);
        if (so == null || so.getOrderStatus() == null) {
            return;
        }

        String orderCode = so.getOrderCode();
        if (ReturnStatusEnum.FRONT_RETURN_STATUS_4099.getStatus().equals(returnStatus)) {
            logger.info("updateSoStatus--soReturnVO.returnCode:{}", returnCode);
            return;
        }

        List<SoItemPO> soItems = soItemMapper.list(new Q("id", "orderCode", "mpId", "storeMpId", "storeId", "productItemNum", "unDoNum", "itemStatus", "productItemAmount", "lineNum", "unDeliveryNum", "productSaleType").eq("orderCode", orderCode).eq("isDeleted", 0));
        if (soItems == null || soItems.size() == 0) {
            logger.info("updateSoStatus--soItems is empty.returnCode:{}", returnCode);
            return;
        }

        List<SoReturnItemDTO> soReturnItemDTOS = soReturnItemService.selectReturnItemsPass(Arrays.asList(orderCode));
        if (soReturnItemDTOS == null || soReturnItemDTOS.size() == 0) {
            logger.info("updateSoStatus--soReturnItemDTOS is empty.returnCode:{}", returnCode);
            return;
        }

        //订单商品数量判断
        BigDecimal productItemNumSun = BigDecimal.ZERO;
        BigDecimal returnProductItemNumSun = BigDecimal.ZERO;
        for (SoItemPO soItemPO : soItems) {
            productItemNumSun = productItemNumSun.add(soItemPO.getProductItemNum());
        }

        for (SoReturnItemDTO soReturnItem : soReturnItemDTOS) {
            returnProductItemNumSun = returnProductItemNumSun.add(soReturnItem.getReturnProductItemNum());

        }
        logger.info("updateSoStatus--orderCode:{},productItemNumSun:{},returnProductItemNumSun:{}", orderCode, productItemNumSun, returnProductItemNumSun);
        if (productItemNumSun.compareTo(returnProductItemNumSun) != 0) {
            //订单商品和退货商品数量不相等
            return;
        }

        logger.info("updateSoStatus--orderCode:{}, orderStatus:{}", orderCode, so.getOrderStatus());
        //判断当前状态为关闭或已完成不处理
        if (so.getOrderStatus() == OrderStatus.CLOSED.getCode() || so.getOrderStatus() == OrderStatus.COMPLETED.getCode()) {
            return;
        }

        //指定渠道关闭订单，其余渠道改为已完成
        if (InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(so.getSysSource())) {
            logger.info("updateSoStatus--符合条件的渠道，售后完成，订单关闭--orderCode:{}", orderCode, so.getOrderStatus());
            so.setOrderStatus(OrderStatus.CLOSED.getCode());
        } else {
            so.setOrderStatus(OrderStatus.COMPLETED.getCode());
        }

        logger.info("updateSoStatus----orderCode:{}, orderStatus:{}", orderCode, so.getOrderStatus());

        //更新订单状态
        if (so.getOrderStatus().equals(OrderStatus.CLOSED.getCode())) {
            orderStatusService.updateByCodesWithTx(OrderStatus.CLOSED, orderCode);

        } else if (so.getOrderStatus().equals(OrderStatus.COMPLETED.getCode())) {
            orderStatusService.updateByCodesWithTx(OrderStatus.COMPLETED, orderCode);
        }
    }

    /**
     * 根据售后单创建线下单
     */
    @Override
    public void createXxOrderByReturn(String returnCode) {
        // Creates an offline order for a return only once. A 1 ms try-lock on the return code
        // turns away concurrent duplicates, and filterOrder plus syncFlag 1 decide whether to
        // build. The lock is released in finally only after it was taken.
        logger.info("线下单推送开始,returnCode: {}", returnCode);

        //获取分布式锁
        String lockKey = "oms:repeatRefundIdCreateXxcode:"+returnCode;
        boolean lock = false;
        try {
            lock = projectLock.tryLock(lockKey,1L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            logger.error("创建线下单获取锁异常："+returnCode,e);
        }
        if(!lock){
            logger.info("重复的创建线下单请求：{}",returnCode);
            return;
        }
        try {
            SoReturnPO soReturnPo = soReturnService.getPO(new Q().eq("returnCode", returnCode));
            if (soReturnPo == null) {
                logger.info("此售后单不存在，售后单号：{}", returnCode);
                return;
            }
            SoPO soPo = soService.getPO(new Q().eq("orderCode", soReturnPo.getOrderCode()));
            if(!filterOrder(soPo,soReturnPo)){
                logger.info("此售后单不满足推送条件，售后单号：{}", returnCode);
                return;
            }
            if (!Objects.equals(soPo.getSyncFlag(), 1)) {
                logger.info("此售后单不满足推送条件-订单未推送erp，售后单号：{}", returnCode);
                return;
            }
            saveXxOrderInfo(soPo, soReturnPo);
        }finally {
            projectLock.unlock(lockKey);
        }
        logger.info("线下单推送MQ-消费结束,returnCode: {}", returnCode);
    }

    /**
     * Returns the return's codes with its result lines from the pre-return table, matched by
     * external code and channel; an unknown code gives null.
     */
    @Override
    public SoReturnResultVO getReturnResult(String returnCode) {
        SoReturnPO po = mapper.get(
                new Q().selects("returnCode", "orderCode", "outReturnCode", "outOrderCode", "sysSource").eq("returnCode", returnCode)
        );
        if (po == null) {
            return null;
        }

        List<SoReturnResultItemVO> items = preSoReturnMapper.selectReturnResultList(po.getOutReturnCode(), po.getSysSource());
        SoReturnResultVO result = new SoReturnResultVO();
        result.setOrderCode(po.getOrderCode());
        result.setOutOrderCode(po.getOutOrderCode());
        result.setReturnCode(po.getReturnCode());
        result.setOutReturnCode(po.getOutReturnCode());
        result.setItems(items);
        return result;
    }

    /**
     * Saves per-line inspection results, then sends the stock-in reply to the platform with sender
     * and receiver taken from the pre-return extInfo. Only a successful reply marks the return
     * completed and refunded. Every failure raises a business error.
     */
    @Override
    public void updateReturnResultWithTx(SoReturnResultVO soReturnResultVO) {
        SoReturnPO soReturn = mapper.get(new Q().eq("returnCode", soReturnResultVO.getReturnCode()));
        if (Objects.isNull(soReturn)) {
            throw OdyExceptionFactory.businessException("070164");
        }
        for (SoReturnResultItemVO item : soReturnResultVO.getItems()) {
            preSoReturnMapper.updateReturnResult(item);
        }
        //获取售后申请外部信息
        PreSoReturnPO preSoReturn = preSoReturnMapper.get(new Q()
                .selects("extInfo")
                .eq("outRefundId", soReturn.getOutReturnCode())
                .eq("sysSource",soReturn.getSysSource()));
        List<SoReturnResultItemVO> items = preSoReturnMapper.selectReturnResultList(soReturn.getOutReturnCode(), soReturn.getSysSource());
        /*
        售后入库回告
         */
        OrderStockInReplyDTO orderStockInReplyDTO = new OrderStockInReplyDTO();
        orderStockInReplyDTO.setPlatformRefundId(soReturn.getOutReturnCode());
        orderStockInReplyDTO.setChannelCode(soReturn.getSysSource());
        //入库时间
        orderStockInReplyDTO.setInstorageTime(DateUtil.getCurrentDateTime());
        orderStockInReplyDTO.setMerchantShopId(soReturn.getStoreId().toString());
        orderStockInReplyDTO.setPlatformOrderId(soReturn.getOutOrderCode());
        //门店编码
        orderStockInReplyDTO.setStoreCode(items.get(0).getStoreCode());
        orderStockInReplyDTO.setLgOrderCode(items.get(0).getLgOrderCode());
        JSONObject extInfo = JSON.parseObject(preSoReturn.getExtInfo());
        JSONObject senderInfoObj = JSON.parseObject(extInfo.getString("senderInfo"));
        JSONObject receiverInfoObj = JSON.parseObject(extInfo.getString("receiverInfo"));
        OrderStockInReplyDTO.ReceiverInfo receiverInfo = new OrderStockInReplyDTO.ReceiverInfo();
        OrderStockInReplyDTO.SenderInfo senderInfo = new OrderStockInReplyDTO.SenderInfo();
        if (Objects.nonNull(receiverInfoObj) && Objects.nonNull(senderInfoObj)){
            receiverInfo.setReceiverCity(receiverInfoObj.getString("receiverCity"));
            receiverInfo.setReceiverName(receiverInfoObj.getString("receiverName"));
            receiverInfo.setReceiverCountry(receiverInfoObj.getString("receiverCountry"));
            receiverInfo.setReceiverProvince(receiverInfoObj.getString("receiverProvince"));
            senderInfo.setSenderCity(senderInfoObj.getString("senderCity"));
            senderInfo.setSenderCountry(senderInfoObj.getString("senderCountry"));
            senderInfo.setSenderName(senderInfoObj.getString("senderName"));
            senderInfo.setSenderProvince(senderInfoObj.getString("senderProvince"));
            orderStockInReplyDTO.setReceiverInfo(receiverInfo);
            orderStockInReplyDTO.setSenderInfo(senderInfo);
        }
        List<OrderStockInReplyDTO.OutOfStockItems> orderItems = items.stream().map(o -> {
            OrderStockInReplyDTO.OutOfStockItems orderItem = new OrderStockInReplyDTO.OutOfStockItems();
            orderItem.setSubOrderCode(o.getSubOrderCode());
            orderItem.setPlatformSkuId(o.getSkuId());
            orderItem.setActualReceivedQuantity(o.getActualReturnNum());
            // Missing quantity is applied minus received; 5 applied and 3 received gives 2.
            orderItem.setActualLackQuantity(o.getApplyReturnNum() - o.getActualReturnNum());
            orderItem.setItemId(o.getScItemId());
            orderItem.setLgOrderGoodsId(o.getLgOrderGoodsId());
            orderItem.setBatchCode(o.getBatchCode());
            orderItem.setProduceDate(o.getProduceDate());
            orderItem.setDueDate(o.getValDate());
            List<OrderStockInReplyDTO.InstorageDetail> instorageDetails = new ArrayList<>();
            OrderStockInReplyDTO.InstorageDetail qualifiedItem = new OrderStockInReplyDTO.InstorageDetail();
            // Each line reports two storage details: type "1" with the qualified quantity and
            // "101" with the unqualified quantity.
            qualifiedItem.setStorageType("1");
            qualifiedItem.setReceivedQuantity(o.getQualifiedNum());
            OrderStockInReplyDTO.InstorageDetail unqualifiedItem = new OrderStockInReplyDTO.InstorageDetail();
            unqualifiedItem.setStorageType("101");
            unqualifiedItem.setReceivedQuantity(o.getUnqualifiedNum());
            instorageDetails.add(qualifiedItem);
            instorageDetails.add(unqualifiedItem);
            orderItem.setInstorageDetails(instorageDetails);
            return orderItem;
        }).collect(Collectors.toList());
        //缺货商品
        orderStockInReplyDTO.setOrderItems(orderItems);
        OdtsRes odtsRes;
        try{
            logger.info("售后包裹入库回告，请求参数:{}", JSON.toJSONString(orderStockInReplyDTO));
            odtsRes = orderClientApi.orderStockInReply(orderStockInReplyDTO);
            logger.info("售后包裹入库回告，返回参数:{}", JSON.toJSONString(odtsRes));
        }catch (Exception e){
            throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹入库回告失败:"+e.getMessage());
        }
        if(Objects.nonNull(odtsRes) && odtsRes.isSuccess()){
            //更新退货状态
            mapper.updateField(new UF().update("returnStatus",ReturnConstant.RETURN_STATUS_COMPLETED)
                    .update("refundStatus",ReturnConstant.REFUND_STATUS_2)
                    .eq("returnCode",soReturnResultVO.getReturnCode()));
        } else {
            throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹入库回告失败:"+(Objects.isNull(odtsRes) ? "odts返回空" : odtsRes.getMessage()));
        }
    }

    /**
     * Sends the arrival-at-warehouse reply with courier number and operate and receive times. A
     * call error, a null reply or an unsuccessful reply raises.
     */
    @Override
    public void notifyReturnResultWithTx(ReturnResultDTO returnResult) {
        SoReturnPO soReturn = mapper.get(new Q().eq("returnCode", returnResult.getReturnCode()));
        if (Objects.isNull(soReturn)) {
            throw OdyExceptionFactory.businessException("070164");
        }
        /*
        售后包裹到仓回告
         */
        OrderInStorageReplyDTO orderInStorageReplyDTO = new OrderInStorageReplyDTO();
        orderInStorageReplyDTO.setPlatformRefundId(soReturn.getOutReturnCode());
        orderInStorageReplyDTO.setChannelCode(soReturn.getSysSource());
        //店铺id
        orderInStorageReplyDTO.setMerchantShopId(soReturn.getStoreId().toString());
        //售后物流单号
        orderInStorageReplyDTO.setAfterSalesLogisticsNum(soReturn.getCourierNumber());
        //操作时间
        orderInStorageReplyDTO.setOperateTime(returnResult.getOperateTime());
        //操作人
        orderInStorageReplyDTO.setOperateName(returnResult.getOperateName());
        //实际入库时间
        orderInStorageReplyDTO.setReceivedTime(returnResult.getOrderConfirmTime());
        OdtsRes odtsRes;
        try{
            logger.info("售后包裹到仓回告，请求参数:{}", JSON.toJSONString(orderInStorageReplyDTO));
            odtsRes = orderClientApi.orderInStorageReply(orderInStorageReplyDTO);
            logger.info("售后包裹到仓回告，返回参数:{}", JSON.toJSONString(odtsRes));
        }catch (Exception e){
            throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹到仓回告失败:"+e.getMessage());
        }
        if(!Objects.nonNull(odtsRes) || !odtsRes.isSuccess()){
            throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹到仓回告失败:"+(Objects.isNull(odtsRes) ? "odts返回空" : odtsRes.getMessage()));
        }
    }

    /**
     * Stores the feedback flags and, when a batch code is given, copies it with its dates to every
     * pre-return line. If feedback is finished (isFinished not 0) and not unqualified
     * (isUnqualified not 1), every line is recorded as fully received and qualified. Then the
     * stock-in reply is sent, and the return is completed on success.
     */
    @Override
    public void notifyReturnFeedbackWithTx(ReturnFeedbackDTO returnFeedback) {
        SoReturnPO soReturn = mapper.get(new Q().eq("returnCode", returnFeedback.getReturnCode()));
        if (Objects.isNull(soReturn)) {
            throw OdyExceptionFactory.businessException("070164");
        }
        mapper.updateReturnFeedback(returnFeedback.getReturnCode(), returnFeedback.getIsFinished(), returnFeedback.getIsUnqualified());
        List<PreSoReturnItemPO> preSoReturnItemList = preSoReturnItemMapper.list(new Q().eq("outRefundId", soReturn.getOutReturnCode()));
        //回填批号到售后申请表
        if (StringUtils.isNotBlank(returnFeedback.getBatchCode())) {
            preSoReturnItemList.forEach(o -> {
                SoReturnResultItemVO item = new SoReturnResultItemVO();
                item.setId(o.getId());
                item.setBatchCode(returnFeedback.getBatchCode());
                item.setProduceDate(returnFeedback.getProduceDate());
                item.setValDate(returnFeedback.getValDate());
                preSoReturnMapper.updateReturnBatchCode(item);
            });
        }
        //非挂起 全良品自动入库逻辑
        if(!Objects.equals(returnFeedback.getIsFinished(),0) && !Objects.equals(returnFeedback.getIsUnqualified(),1)){
            //获取售后申请外部信息
            PreSoReturnPO preSoReturn = preSoReturnMapper.get(new Q()
                    .selects("extInfo")
                    .eq("outRefundId", soReturn.getOutReturnCode())
                    .eq("sysSource",soReturn.getSysSource()));
            preSoReturnItemList.forEach(o -> {
                SoReturnResultItemVO item = new SoReturnResultItemVO();
                item.setId(o.getId());
                item.setApplyReturnNum(o.getNum());
                item.setActualReturnNum(o.getNum());
                //实收合格数
                item.setQualifiedNum(o.getNum());
                item.setUnqualifiedNum(0);
                preSoReturnMapper.updateReturnResult(item);
            });
            List<SoReturnResultItemVO> items = preSoReturnMapper.selectReturnResultList(soReturn.getOutReturnCode(), soReturn.getSysSource());
            /*
             售后入库回告
             */
            OrderStockInReplyDTO orderStockInReplyDTO = new OrderStockInReplyDTO();
            orderStockInReplyDTO.setPlatformRefundId(soReturn.getOutReturnCode());
            orderStockInReplyDTO.setChannelCode(soReturn.getSysSource());
            //入库时间
            orderStockInReplyDTO.setInstorageTime(DateUtil.getCurrentDateTime());
            orderStockInReplyDTO.setMerchantShopId(soReturn.getStoreId().toString());
            orderStockInReplyDTO.setPlatformOrderId(soReturn.getOutOrderCode());
            //门店编码
            orderStockInReplyDTO.setStoreCode(items.get(0).getStoreCode());
            orderStockInReplyDTO.setLgOrderCode(items.get(0).getLgOrderCode());
            JSONObject extInfo = JSON.parseObject(preSoReturn.getExtInfo());
            JSONObject senderInfoObj = JSON.parseObject(extInfo.getString("senderInfo"));
            JSONObject receiverInfoObj = JSON.parseObject(extInfo.getString("receiverInfo"));
            if (Objects.nonNull(receiverInfoObj) && Objects.nonNull(senderInfoObj)){
                OrderStockInReplyDTO.ReceiverInfo receiverInfo = new OrderStockInReplyDTO.ReceiverInfo();
                OrderStockInReplyDTO.SenderInfo senderInfo = new OrderStockInReplyDTO.SenderInfo();
                receiverInfo.setReceiverCity(receiverInfoObj.getString("receiverCity"));
                receiverInfo.setReceiverName(receiverInfoObj.getString("receiverName"));
                receiverInfo.setReceiverCountry(receiverInfoObj.getString("receiverCountry"));
                receiverInfo.setReceiverProvince(receiverInfoObj.getString("receiverProvince"));
                senderInfo.setSenderCity(senderInfoObj.getString("senderCity"));
                senderInfo.setSenderCountry(senderInfoObj.getString("senderCountry"));
                senderInfo.setSenderName(senderInfoObj.getString("senderName"));
                senderInfo.setSenderProvince(senderInfoObj.getString("senderProvince"));
                orderStockInReplyDTO.setReceiverInfo(receiverInfo);
                orderStockInReplyDTO.setSenderInfo(senderInfo);
            }
            List<OrderStockInReplyDTO.OutOfStockItems> orderItems = items.stream().map(o -> {
                OrderStockInReplyDTO.OutOfStockItems orderItem = new OrderStockInReplyDTO.OutOfStockItems();
                orderItem.setSubOrderCode(o.getSubOrderCode());
                orderItem.setPlatformSkuId(o.getSkuId());
                orderItem.setActualReceivedQuantity(o.getActualReturnNum());
                orderItem.setActualLackQuantity(o.getApplyReturnNum() - o.getActualReturnNum());
                orderItem.setItemId(o.getScItemId());
                orderItem.setLgOrderGoodsId(o.getLgOrderGoodsId());
                orderItem.setBatchCode(o.getBatchCode());
                orderItem.setProduceDate(o.getProduceDate());
                orderItem.setDueDate(o.getValDate());
                List<OrderStockInReplyDTO.InstorageDetail> instorageDetails = new ArrayList<>();
                OrderStockInReplyDTO.InstorageDetail qualifiedItem = new OrderStockInReplyDTO.InstorageDetail();
                qualifiedItem.setStorageType("1");
                qualifiedItem.setReceivedQuantity(o.getQualifiedNum());
                OrderStockInReplyDTO.InstorageDetail unqualifiedItem = new OrderStockInReplyDTO.InstorageDetail();
                unqualifiedItem.setStorageType("101");
                unqualifiedItem.setReceivedQuantity(o.getUnqualifiedNum());
                instorageDetails.add(qualifiedItem);
                instorageDetails.add(unqualifiedItem);
                orderItem.setInstorageDetails(instorageDetails);
                return orderItem;
            }).collect(Collectors.toList());
            //缺货商品
            orderStockInReplyDTO.setOrderItems(orderItems);
            OdtsRes odtsRes;
            try{
                logger.info("售后包裹入库回告，请求参数:{}", JSON.toJSONString(orderStockInReplyDTO));
                odtsRes = orderClientApi.orderStockInReply(orderStockInReplyDTO);
                logger.info("售后包裹入库回告，返回参数:{}", JSON.toJSONString(odtsRes));
            }catch (Exception e){
                throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹入库回告失败:"+e.getMessage());
            }
            if(Objects.nonNull(odtsRes) && odtsRes.isSuccess()){
                //更新退货状态
                mapper.updateField(new UF().update("returnStatus",ReturnConstant.RETURN_STATUS_COMPLETED)
                        .update("refundStatus",ReturnConstant.REFUND_STATUS_2)
                        .eq("returnCode",soReturn.getReturnCode()));
            } else {
                throw OdyExceptionFactory.businessException("050112","调用三方平台售后包裹入库回告失败:"+(Objects.isNull(odtsRes) ? "odts返回空" : odtsRes.getMessage()));
            }
        }
    }

    /**
     * 通知渠道，订单缺货
     *
     * @param outOfStockDTO
     */
    @Override
    public void notifyOrderOutOfStock(OutOfStockDTO outOfStockDTO) {
        // Cancels the order as a system cancel if its status is below closed. Then it sends the
        // out-of-stock reply listing every pre-order line with its full quantity as lacking;
        // failures raise.
        SoPO so = soMapper.get(new Q().selects(new String[]{"orderCode", "outOrderCode", "sysSource", "storeId", "orderStatus"}).eq("orderCode", outOfStockDTO.getOrderCode()));
        if (null == so) {
            throw OdyExceptionFactory.businessException("070018");
        }
        if (so.getOrderStatus() < OrderStatus.CLOSED.getCode()) {
            //没有取消则调用取消接口
            SoDTO dto = BeanUtils.copyProperties(so, SoDTO.class);
            dto.setOrderCsCancelReason("erp缺货回告，自动取消订单");
            dto.setOrderCancelReasonId(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM.getCode());
            dto.setDefineCancelReason("取消原因-系统");
            dto.setOrderStatus(OrderStatus.CLOSED.code);
            dto.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_SYS);
            dto.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_USERCANCEL.getCode());
            soService.cancelOrderWithTx(dto, false, true);
        }
        List<PreSoItemPO> preSoItems = preSoItemMapper.list(new Q().eq("orderCode", so.getOrderCode()));
        OrderStockOutReplyDTO orderStockOutReplyDTO = new OrderStockOutReplyDTO();
        orderStockOutReplyDTO.setOrderId(so.getOrderCode());
        orderStockOutReplyDTO.setPlatformOrderId(so.getOutOrderCode());
        orderStockOutReplyDTO.setChannelCode(so.getSysSource());
        orderStockOutReplyDTO.setMerchantShopId(so.getStoreId().toString());
        List<OrderStockOutReplyDTO.OutOfStockItem> items = new ArrayList<>();
        for (PreSoItemPO preSoItem : preSoItems) {
            OrderStockOutReplyDTO.OutOfStockItem item = new OrderStockOutReplyDTO.OutOfStockItem();
            item.setSubOrderCode(preSoItem.getOutTradeCode());
            item.setPlatformSkuId(preSoItem.getChannelItemCode());
            item.setLackQuantity(preSoItem.getProductItemNum().intValue());
            items.add(item);
        }
        orderStockOutReplyDTO.setItems(items);

        OdtsRes odtsRes;
        try {
            logger.info("缺货回告，请求参数:{}",  JSON.toJSONString(orderStockOutReplyDTO));
            odtsRes = orderClientApi.stockOutReply(orderStockOutReplyDTO);
            logger.info("缺货回告，返回参数:{}",  JSON.toJSONString(odtsRes));
        } catch (Exception e) {
           throw OdyExceptionFactory.businessException("050112", "调用三方平台缺货回告失败:" + e.getMessage());
        }

        if (odtsRes == null || !odtsRes.isSuccess()) {
            throw OdyExceptionFactory.businessException("050112", "调用三方平台缺货回告失败:" + (odtsRes==null ? "odts返回空" : odtsRes.getMessage()));
        }
    }

    /**
     * 售后审核通过
     *
     * @param dto
     * @return
     */
    @Override
    public Boolean orderRefundWithTx(OrderRefundDTO dto) {
        // Uses the order's first return that is not closed, or creates an approved full return.
        // The new return is type 2 over all lines, with applied = order amount and actual = order
        // amount plus delivery fee when freight is refunded. Either way it sends a POP refund
        // agreement marked completed and returns whether the platform accepted it; a rejection
        // gives false rather than an exception.
        SoReturnPO soReturn = mapper.get(new Q().eq("orderCode", dto.getOrderCode()).neq("returnStatus", ReturnConstant.RETURN_STATUS_CLOSED));
        SoPO so = soMapper.get(new Q().eq("orderCode", dto.getOrderCode()));
        if (soReturn == null) {
            soReturn = new SoReturnPO();
            soReturn.setOrderCode(so.getOrderCode());
            soReturn.setOutOrderCode(so.getOutOrderCode());
            soReturn.setParentOrderCode(so.getParentOrderCode());
            soReturn.setThirdOrderCode(so.getThirdOrderCode());
            soReturn.setSysSource(so.getSysSource());
            soReturn.setMerchantId(so.getMerchantId());
            soReturn.setMerchantName(so.getMerchantName());
            soReturn.setStoreId(so.getStoreId());
            soReturn.setStoreName(so.getStoreName());
            soReturn.setUserId(so.getUserId());
            soReturn.setUserName(so.getUserName());
            soReturn.setUserMobile(so.getUserMobile());
            soReturn.setThirdUserId(so.getThirdUserId());
            soReturn.setReturnReason("订单已完成，客服退款");
            soReturn.setServiceReturnReason(soReturn.getReturnReason());
            soReturn.setReturnCode(CodeUtils.generateSoReturnCode());
            soReturn.setReturnStatus(ReturnConstant.RETURN_STATUS_AUDIT_PASS);  //售后单状态为审核通过
            soReturn.setRefundStatus(ReturnConstant.REFUND_STATUS_1);
            soReturn.setType(2);
            soReturn.setIsReturnFreight(dto.getIsReturnFreight().toString());
            soReturn.setIsAllReturn(1);
            soReturn.setIsAvailable(1);
            soReturn.setSyncFlag(null);
            soReturn.setApplyReturnAmount(so.getOrderAmount());         //申请金额同订单金额
            soReturn.setAuditUserName(dto.getOperationUser());
            soReturn.setApplyTime(new Date());
            soReturn.setAuditTime(new Date());           //审核时间
            if (soReturn.getIsReturnFreight().equals("1")) {
                //实际退款包含运费
                soReturn.setActualReturnAmount(so.getOrderAmount().add(so.getOrderDeliveryFee()));
            } else {
                soReturn.setActualReturnAmount(so.getOrderAmount());
            }
            soReturn.setFreight(so.getOrderDeliveryFee());               //运费
            // The insert must fill soReturn's id, because the lines below copy soReturn.getId() as
            // their return id.
            this.mapper.add(new InsertParam(soReturn));  //添加售后单

            //插入售后单明细
            // 售后商品明细
            List<SoItemPO> soItemPOList = soItemService.listPO(new Q().eq("orderCode", dto.getOrderCode()));
            List<SoReturnItemPO> soReturnItemPOList = new ArrayList<>();
            for (SoItemPO soItemPO : soItemPOList) {
                SoReturnItemPO soReturnItemPO = new SoReturnItemPO();

                soReturnItemPO.setOrderCode(so.getOrderCode());
                soReturnItemPO.setReturnId(soReturn.getId());
                soReturnItemPO.setMerchantId(soItemPO.getMerchantId());
                soReturnItemPO.setMpId(soItemPO.getMpId());
                soReturnItemPO.setStoreMpId(soItemPO.getStoreMpId());
                soReturnItemPO.setProductItemNum(soItemPO.getProductItemNum());
                soReturnItemPO.setProductTotalAmount(soItemPO.getProductItemAmount());
                soReturnItemPO.setActualReturnAmount(soItemPO.getProductItemAmount());
                soReturnItemPO.setApplyReturnAmount(soItemPO.getProductItemAmount()); // 申请退款价格
                soReturnItemPO.setOriginalApplyReturnAmount(soItemPO.getProductItemAmount());
                soReturnItemPO.setReturnProductItemNum(soItemPO.getProductItemNum());
                soReturnItemPO.setOriginalReturnProductItemNum(soItemPO.getProductItemNum());
                soReturnItemPO.setProductCname(soItemPO.getProductCname());
                soReturnItemPO.setIsAvailable(1);
                soReturnItemPO.setProductPicPath(soItemPO.getProductPicPath());
                soReturnItemPO.setSoItemId(soItemPO.getId()); //订单明细id
                soReturnItemPO.setProductPriceSale(soItemPO.getProductPriceSale());
                soReturnItemPO.setCode(soItemPO.getCode());
                soReturnItemPO.setBrandName(soItemPO.getBrandName());
                soReturnItemPO.setBrandId(soItemPO.getBrandId());
                soReturnItemPO.setThirdMerchantProductCode(soItemPO.getThirdMerchantProductCode());
                soReturnItemPO.setSetmealCode(soItemPO.getSetmealCode());
                soReturnItemPO.setSetmealName(soItemPO.getSetmealName());
                soReturnItemPO.setMedicalStandard(soItemPO.getMedicalStandard());
                soReturnItemPOList.add(soReturnItemPO);
            }
            soReturnItemMapper.batchAdd(new BatchInsertParam(soReturnItemPOList));
        }

        //反调pop接口
        OrderRefundAgreePO refundAgreePO = new OrderRefundAgreePO();
        refundAgreePO.setPlatformRefundId(soReturn.getOutReturnCode());//平台售后单号
        refundAgreePO.setPlatformOrderId(so.getOutOrderCode());
        refundAgreePO.setReason(null == soReturn.getAuditReason() ? "售后审核通过" : soReturn.getAuditReason());//售后说明
        refundAgreePO.setRemark(refundAgreePO.getReason());
        refundAgreePO.setCheckUserName(soReturn.getAuditUserName());
        refundAgreePO.setRefundAmount(soReturn.getActualReturnAmount() == null ? null : soReturn.getActualReturnAmount().toString());
        refundAgreePO.setReturnCode(soReturn.getReturnCode());
        refundAgreePO.setOutUserId(so.getThirdUserId());
        refundAgreePO.setIsReturnFreight("1".equals(soReturn.getIsReturnFreight()) ? 1 : 0);
        refundAgreePO.setIsCompleted(1);
        refundAgreePO.setSource(soReturn.getSource());
        PopResponse popResponse = Optional.ofNullable(popClientService.refundAgree(refundAgreePO, so.getSysSource(),so.getOrderCode(), SoConstant.POP_ACTION_TYPE_REFUND_SUCCESS, so.getStoreId().toString()))
                .orElse(new PopResponse());
        logger.info("售后审核通过请求pop返回参数{},工单号{}", JSONObject.toJSONString(popResponse), soReturn.getOutReturnCode());
        if (Objects.equals(popResponse.getStatus(), 0) && Objects.equals(popResponse.getCode(), "0")) {
            logger.info("工单审核通过请求pop成功");
            return true;
        } else {
            logger.info("工单审核通过请求pop失败");
            return false;
        }
    }

    /**
     * 处理自动解锁线下单
     *
     * @param soPo
     * @param soReturnPo
     */
    private void saveXxOrderInfo(SoPO soPo, SoReturnPO soReturnPo) {
        //将已存在的老的线下单标记释放
        xxSoService.updateFieldsByParamWithTx(new UpdateFieldParam("syncFlag", 99)
                .eq("orderCode", soPo.getOrderCode())
                .neq("returnCode", soReturnPo.getReturnCode())
                .notIn("syncFlag", ImmutableList.of(1, 99)));//99:已释放标记

        //创建线下单和线下单明细
        String xxdCode = "XXDZT" + OrderUtils.getOrderCode(Long.valueOf(OrderUtils.random3()));
        // Earlier offline orders of the order for other returns are first marked 99, unless
        // already 1 or 99. The new code is "XXDZT" plus an order code from a random seed. A push
        // failure marks that offline order syncFlag 4 and is logged.
        this.buildXxSo(soPo, soReturnPo.getReturnCode(), xxdCode);

        try {
            orderPushService.xxdOrderPush(xxdCode);
        } catch (Exception e) {
            //推送异常，标记线下单失败
            xxSoService.updateFieldsByParamWithTx(new UF("syncFlag", 4)
                    .eq("xxdCode", xxdCode));
            logger.error("XXD推送ERP异常,xxdCode:" + xxdCode, e);
        }
    }

    /**
     * 创建线下单
     *
     * @param soPo
     * @param returnCode
     * @param xxdCode
     */
    private void buildXxSo(SoPO soPo, String returnCode, String xxdCode) {
        // 待创建的商品明细
        List<SoReturnItemDTO> xxdItems = mapper.selectXxdItems(soPo.getOrderCode());
        // Only items with a positive quantity become offline-order lines, keyed by order-line id
        // in a JSON object. When none remain, nothing is built.
        xxdItems = xxdItems.stream().filter(item -> item.getProductItemNum().intValue() > 0).collect(Collectors.toList());
        // 订单明细id -> 商品数量
        JSONObject soItemMap = new JSONObject();
        for (SoReturnItemDTO xxdItem : xxdItems) {
            soItemMap.put(String.valueOf(xxdItem.getSoItemId()), xxdItem.getProductItemNum());
        }
        logger.info("xxd号:{},订单号:{},生成线下单商品明细:{}", new Object[]{xxdCode, soPo.getOrderCode(), soItemMap.toJSONString()});
        if (soItemMap.isEmpty()) {
            return;
        }
        List<Long> soItemIds = soItemMap.keySet().stream().map(Long::valueOf).collect(Collectors.toList());
        List<SoItemPO> soItemPOList = soItemService.listPO(new Q().in("id", soItemIds));
        xxSoService.buildXxOrderWithTx(soPo, soItemMap, xxdCode, returnCode, soItemPOList, XxSoTypeEnum.AFTERSALE.code);
    }

    /**
     * 过滤不满足创建线下单条件的售后单
     *
     * @param soPO       订单对象
     * @param soReturnPO 售后单对象
     * @return 返回是否可以创建线下单
     */
    private boolean filterOrder(SoPO soPO, SoReturnPO soReturnPO) {
        //1. 过滤对应渠道不是要求的异常的不符合条件的售后单
        logger.info("过滤不满足条件的售后单：soPO:{}, soReturnPO{}", soPO != null ? JSON.toJSONString(soPO) : null, soReturnPO != null ? JSON.toJSON(soReturnPO) : null);
        // Every condition must hold: the channel is in RETURN_UNLOCK_ORDER, the return is closed
        // or completed, the push source is CKERP (case-insensitive), and the order is to-delivery.
        // The return must also be locked and of type 1, with no offline order yet, and
        // canPushXxOrder must pass. Short-circuit evaluation runs the two queries only after the
        // cheaper checks pass.
        return soPO != null && soReturnPO != null && InitializedSoConstant.RETURN_UNLOCK_ORDER.contains(soPO.getSysSource()) &&
                //2. 售后单已关闭或已完成
                (Objects.equals(ReturnConstant.RETURN_STATUS_CLOSED, soReturnPO.getReturnStatus()) || Objects.equals(ReturnConstant.RETURN_STATUS_COMPLETED, soReturnPO.getReturnStatus()))
                //3. ERP推送
                && PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equalsIgnoreCase(soPO.getPushSource())
                // 4.待收货
                && Objects.equals(soPO.getOrderStatus(), OrderStatus.TO_DELIVERY.code)
                // 5.是否锁单
                && Objects.equals(soReturnPO.getIsLockOrder(), 1)
                // 6.售后类型
                && Objects.equals(soReturnPO.getType(), 1)
                //7.该售后单尚未创建线下单
                && repeatXxOrder(soReturnPO)
                //8.当前售后单满足推送线下单条件
                && canPushXxOrder(soReturnPO);
    }

    /**
     * 过滤已经创建了线下单的重复售后单
     *
     * @param soReturnPO 售后单对象
     * @return 返回是否尚未创建线下单
     */
    private boolean repeatXxOrder(SoReturnPO soReturnPO) {
        // True when no offline order exists for this return code.
        XxSoPO xxSoPO = xxSoService.getPO(new Q().eq("returnCode", soReturnPO.getReturnCode()));
        if (xxSoPO != null) {
            logger.info("此线下单已创建，售后单号{}", soReturnPO.getReturnCode());
        }
        // 已创建过线下单，则xxSoPO不为空
        return xxSoPO == null;
    }

    /**
     * 判断是否可以创建线下单：
     * 统计该订单其它售后单中类型不符、未关闭/未完成、未锁单或全部退货标记为空的数量并记录，
     * 当前售后单须为该订单最近更新的一笔售后单
     *
     * @param soReturnPO
     * @return
     */
    private boolean canPushXxOrder(SoReturnPO soReturnPO) {
        // Counts and logs the order's other returns that would disqualify it: type not 1, not
        // closed or completed, not locked, or null isAllReturn. The result depends only on this
        // return being the order's most recently updated one, with ties broken by the highest id.
        QueryParam query = new Q()
                .eq("orderCode", soReturnPO.getOrderCode()).neq("returnCode", soReturnPO.getReturnCode())
                .eq("isDeleted", 0)
                .leftBracket()
                // 类型不符
                .neq("type", 1)
                // 未关闭或未完成
                .or().notIn("returnStatus", Arrays.asList(ReturnConstant.RETURN_STATUS_CLOSED, ReturnConstant.RETURN_STATUS_COMPLETED))
                // 未锁单
                .or().neq("isLockOrder", 1)
                .or().nvl("isLockOrder")
                // 全部退货标记为空
                .or().nvl("isAllReturn")
                .rightBracket();
        List<SoReturnVO> list = soReturnService.list(query);
        int count = CollectionUtil.isEmpty(list) ? 0 : list.size();
        logger.info("判断是否满足推送线下单条件-售后单号:{}, count={}", soReturnPO.getReturnCode(), count);
        // 当前售后单须为该订单最近更新的一笔售后单
        SoReturnPO po = mapper.list(new Q().eq("orderCode", soReturnPO.getOrderCode()).eq("isDeleted", 0).desc("updateTime").desc("id")).stream().findFirst().orElse(new SoReturnPO());
        return Objects.equals(po.getReturnCode(), soReturnPO.getReturnCode());
    }
}
