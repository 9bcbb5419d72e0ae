/*
 * Implements the order ("so") service on top of SoMapper and many collaborating services: it
 * builds filtered, permission-scoped order queries, assembles detail and list views, and drives
 * state changes such as confirmation, cancellation, status callbacks, address edits and gift
 * edits. Cancellation runs getValidateCancelSo and then cancelOrderWithTxAfter, which pushes the
 * cancel through omsDecouplingService, closes the order through orderStatusService, recomputes and
 * possibly closes the parent order, sends messages and starts cancel flows. Stock changes go out
 * as virtual freeze or unfreeze messages through omsStockOperateMqService. Several calls go
 * through the injected bean `service` rather than `this`.
 */
package com.calvatro.oms.backend.order.service.impl;
import com.google.common.collect.Lists;
import com.jzt.jk.center.odts.api.order.OrderClientApi;
import com.jzt.jk.channel.api.channelinfo.ChannelInfoClient;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.Filter;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.DictCodeMapper;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoAttachmentMapper;
import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;
import com.calvatro.oms.backend.order.mapper.SoCouponMapper;
import com.calvatro.oms.backend.order.mapper.SoErrorMapper;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoPromotionDetailMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderTeamPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPartnerInfoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoStockOutPO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.CkERPClientService;
import com.calvatro.oms.backend.order.service.DdjkCallbackLogService;
import com.calvatro.oms.backend.order.service.DistributionModeItemService;
import com.calvatro.oms.backend.order.service.FreightTemplateService;
import com.calvatro.oms.backend.order.service.MessageProducerService;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoAttachmentService;
import com.calvatro.oms.backend.order.service.SoAuditService;
import com.calvatro.oms.backend.order.service.SoDeliveryRuleService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.oms.backend.order.service.SoInfoService;
import com.calvatro.oms.backend.order.service.SoItemIngredientService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemServiceService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoOrderTeamService;
import com.calvatro.oms.backend.order.service.SoOrderpayFllowService;
import com.calvatro.oms.backend.order.service.SoPartnerInfoService;
import com.calvatro.oms.backend.order.service.SoPrescriptionProgressService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.SoSplitRuleService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.service.SysChannelService;
import com.calvatro.oms.backend.order.soa.ddjk.DdjkHealthService;
import com.calvatro.oms.backend.order.soa.ddjk.OrderCancelService;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.third.auth.service.auth.api.business.MenDianTongService;
import com.calvatro.third.sms.service.writer.message.MessageWriteService;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import com.calvatro.util.flow.FlowManager;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import ody.soa.merchant.MerchantService;
import ody.soa.oms.OrderEditService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.project.util.ValidUtils;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import golog.annotation.LogOperation;
import golog.annotation.ParameterContext;
import java.util.Objects;
import ody.soa.oms.request.OrderEdtStatusRequest;
import cn.hutool.core.util.StrUtil;
import com.google.common.collect.ImmutableMap;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.constants.SoPrescriptionProgressType;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.vo.SoCouponVO;
import com.calvatro.oms.backend.order.model.vo.SoInfoVo;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoPrescriptionProgressVO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionItemVO;
import com.calvatro.oms.backend.order.model.vo.SoShareAmountVO;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.util.BeanUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.Sort;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.enums.BuyType;
import com.calvatro.oms.backend.order.model.dto.PrescriptionQueryArgs;
import com.calvatro.oms.backend.order.model.dto.SoListQueryArgs;
import com.calvatro.oms.backend.order.model.vo.DistributionModeItemVO;
import com.calvatro.oms.backend.order.model.vo.PrescriptionSoVo;
import com.calvatro.oms.backend.order.model.vo.SoErrorVO;
import com.calvatro.oms.backend.order.model.vo.SoExportVO;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoLineVO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionDetailVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.util.ExcelUtils;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.user.client.model.dto.StoreInfo;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import ody.soa.SoaSdk;
import ody.soa.merchant.request.MerchantGetOrgInfoByCodeRequest;
import ody.soa.merchant.response.MerchantGetOrgInfoByCodeResponse;
import com.google.common.collect.ImmutableList;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OmsMsgCenterEnum;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.model.po.pop.OrderCancelPO;
import com.calvatro.oms.backend.order.model.vo.SoItemIngredientVO;
import com.calvatro.oms.backend.order.util.LogHelper;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.session.SessionHelper;
import java.math.RoundingMode;
import java.util.Set;
import ody.soa.odts.response.PopResponse;
import ody.soa.promotion.request.PatchGrouponCancelPatchGrouponDetailRequest;
import org.apache.commons.lang3.tuple.Pair;
import com.calvatro.mq.consumer.BackoutMessageException;
import com.calvatro.oms.backend.order.enums.ElecOrderStatusEnum;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.vo.SoExtendVO;
import com.calvatro.oms.backend.order.soa.ddjk.query.OrderCancelParam;
import com.calvatro.oms.backend.order.soa.ddjk.query.OrderStatusParam;
import com.calvatro.oms.backend.order.soa.model.dto.ReturnResult;
import com.calvatro.oms.backend.order.support.flow.Flow;
import com.calvatro.third.sms.service.constants.ChannelCodeEnum;
import com.calvatro.third.sms.service.model.request.SendAppPushRequest;
import com.calvatro.third.sms.service.model.request.SendAssignChannelRequest;
import com.calvatro.third.sms.service.model.request.SendBatchInnerMsgRequest;
import com.calvatro.third.sms.service.model.response.SendAssignChannelResponse;
import com.calvatro.util.flow.FlowIn;
import com.calvatro.common.context.UserContext;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.vo.SoAnnexAndRemarksVO;
import com.calvatro.oms.backend.order.model.vo.SoAttachmentVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.oms.backend.order.model.vo.SoPayInfoVO;
import com.calvatro.oms.backend.util.OmsHelper;
import com.calvatro.util.reflect.ReflectUtils;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Optional;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.model.dto.SoAuditDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.project.message.Messages;
import com.calvatro.user.client.api.DomainContainer;
import com.calvatro.user.client.api.MemberContainer;
import ody.soa.product.request.model.StockStockVirtualFreezeDTO;
import ody.soa.product.request.model.StockStockVirtualUnFreezeDTO;
import org.apache.commons.collections4.MapUtils;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.order.exception.OrderManageException;
import com.calvatro.oms.backend.order.model.po.SoItemServicePO;
import com.calvatro.oms.backend.order.model.po.SoOrderpayFllowPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoInfo;
import com.calvatro.oms.backend.order.model.vo.SoStatisticsVO;
import com.calvatro.oms.backend.util.NumberUtils;
import com.calvatro.util.value.ValueUtils;
import com.calvatro.oms.backend.order.constants.SoItemServiceStatus;
import com.calvatro.oms.backend.order.model.dto.SoPartnerInfoDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.support.flow.SoFlow;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.util.flow.IFlow;
import ody.soa.merchant.request.MerchantQueryOrgInfoContactInformationRequest;
import ody.soa.merchant.response.MerchantQueryOrgInfoContactInformationResponse;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.oms.backend.order.constants.OrderCancelledEnum;
import com.calvatro.oms.backend.order.model.po.DdjkCallbackLogPo;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.oms.backend.util.OrderUtils;
import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.third.auth.service.auth.api.request.mendiantong.UpdateOrderStatuRequest;
import com.calvatro.third.auth.service.auth.api.response.mendiantong.MenDianTongBaseResponse;
import ody.soa.odts.request.OrderCancelRequest;
import ody.soa.oms.request.PartnerVO;
import ody.soa.oms.request.UpdateDDJKOrderStatusVO;
import ody.soa.util.CommonConstant;
import com.alibaba.fastjson.JSONArray;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.order.OrderAddressOdtsWebDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderUpdateAddressOdtsWebDTO;
import com.jzt.jk.center.odts.model.vo.ThirdRegionVO;
import com.jzt.jk.center.odts.model.vo.UpdateAddressVO;
import com.calvatro.oms.backend.common.model.vo.PackageDevileryVo;
import com.calvatro.oms.backend.order.omsenum.EpidemicRegisterStatusEnum;
import ody.soa.oms.request.EpidemicDrugUseInfoRequest;
import org.springframework.util.Assert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import com.jzt.jk.channel.model.dto.channelinfo.ChanneServiceQueryResp;
import com.jzt.jk.channel.model.dto.channelinfo.ChannelInfoApiQueryReq;
import com.jzt.jk.channel.model.dto.channelinfo.ChannelServiceDTO;
import com.calvatro.oms.backend.order.config.GeneralConfig;
import com.calvatro.oms.backend.order.model.dto.OmsMsgCenterPushDTO;
import com.calvatro.oms.backend.order.model.po.GeneralProduct;
import com.calvatro.oms.backend.order.model.vo.FreightTemplateVO;
import com.calvatro.oms.backend.order.omsenum.GeneralProductStates;
import com.calvatro.oms.backend.order.util.Collections3;
import com.calvatro.oms.backend.order.util.ComparatorsUtil;
import com.calvatro.oms.backend.order.util.HttpUtils;
import java.io.IOException;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.request.IsRestrictedAreaForMerchantRequest;
import ody.soa.oms.request.FreightFindFreightBySoRequest;
import ody.soa.oms.response.FreightFindFreightBySoResponse;
import ody.soa.product.request.ProductCheckSaleAreaRequest;
import ody.soa.product.response.ProductCheckSaleAreaResponse;
import ody.soa.search.request.SearchBusinessCheckMerchantProductSaleAreaRequest;
import org.apache.http.entity.ContentType;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import com.calvatro.db.mybatis.JoinQueryParam;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.SoAttachmentDTO;
import com.calvatro.oms.backend.order.model.po.DictCodePO;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.SoAttachmentPO;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.util.DateUtils;
import ody.soa.odts.request.OrderPickingCompletedRequest;

@Service
@Primary
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    private static final String SYS_CODE = "SYS_CODE";

    /**
     * Used both as the filter key read from the query args and as the column name on the
     * SoOrderTeamPO join in toQuery; TEAM_NAME below plays the same double role.
     */
    private static final String TEAM_ID = "teamId";

    private static final String TEAM_NAME = "teamName";
    private static final String ORDER_CODE = "orderCode";

    /**
     * Table alias for the SoOrderTeamPO join built in toQuery; it has to stay distinct from the
     * other aliases used there (s, si, sp, siv, sr, sto).
     */
    private static final String SOT = "sot";

    /**
     * 包裹状态：已发货或已收货
     */
    private static final List<Integer> HAS_SEND_TO_OR_HAS_ARRIVED_PACKAGE_STATUS_LIST = Lists.newArrayList(PackageStatusEnum.HAS_SEND_TO.getCode(), PackageStatusEnum.DELIVERED.getCode());

    @Resource
    MessageWriteService messageWriteService;

    @Resource
    SoItemMapper soItemMapper;
    @Autowired
    CkERPClientService ckERPClientService;

    /**
     * Self-reference looked up by bean name. getQuery, updateDDJKOrderStatusWithTx, updateAddrTx
     * and addressVerification call through it instead of this, so those calls reach the
     * container-managed bean rather than the raw instance.
     */
    @Resource(name = "soServiceImpl")
    private SoService service;

    @Resource
    private SoErrorService soErrorService;

    /**
     * Exposed to the base class through the getMapper override below, so base-class helpers and
     * this class work on the same mapper instance.
     */
    @Resource
    private SoMapper mapper;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    @Resource
    private SoAttachmentService soAttachmentService;

    @Resource
    private SoItemService soItemService;
    @Resource
    private SoErrorMapper soErrorMapper;
    @Resource
    private SoPromotionDetailMapper soPromotionDetailMapper;
    @Resource
    private SoCouponMapper soCouponMapper;

    /**
     * These accessors are used inside this class instead of the fields in getSoDetail, listSoPage,
     * getSoOrderLineDetail, getSoPayInfo and getSoStatistics; being protected, a subclass can
     * return a different collaborator.
     */
    protected SoOrderpayFllowService getSoOrderpayFllowService() {
        return soOrderpayFllowService;
    }

    protected SoShareAmountService getSoShareAmountService() {
        return soShareAmountService;
    }

    protected SoItemService getSoItemService() {
        return soItemService;
    }

    protected SoReturnService getSoReturnService() {
        return soReturnService;
    }

    protected SoPackageMapper getSoPackageMapper() {
        return soPackageMapper;
    }

    protected SoCouponItemMapper getSoCouponItemMapper() {
        return soCouponItemMapper;
    }

    protected SoCouponMapper getSoCouponMapper() {
        return soCouponMapper;
    }

    protected SoExtendMapper getSoExtendMapper() {
        return soExtendMapper;
    }

    @Resource
    private SoOrderpayFllowService soOrderpayFllowService;
    @Resource
    private SysChannelService sysChannelService;
    @Resource
    private DistributionModeItemService distributionModeItemService;
    @Resource
    private FlowManager flowManager;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private SoSplitRuleService soSplitRuleService;

    @Resource
    private SoShareAmountService soShareAmountService;

    @Resource
    private SoItemIngredientService soItemIngredientService;

    @Resource
    private SoAuditService soAuditService;

    @Resource
    private SoReturnMapper soReturnMapper;
    @Resource
    private SoExtendMapper soExtendMapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private ConfigManager configManager;
    @Resource
    private PageInfoManager pageInfoManager;
    @Resource
    private SoPackageMapper soPackageMapper;
    @Resource
    private SoDeliveryRuleService soDeliveryRuleService;

    @Resource
    private SoTypeService soTypeService;

    @Resource
    private SoReturnService soReturnService;

    @Resource
    private SoItemServiceService soItemServiceService;

    @Autowired
    private OrderCancelService orderCancelService;

    @Resource
    private MerchantService merchantService;

    @Resource
    private DdjkHealthService ddjkHealthService;

    @Resource
    private SoCouponItemMapper soCouponItemMapper;

    /**
     * The default after the colon applies when the property is not set; smsSend puts this number
     * into the cancel-message template as the platform service phone.
     */
    @Value("${order.customer.servicePhone:01000000000}")
    private String servicePhone;

    @Resource
    private OrderEditService orderEditService;

    @Autowired
    private PopClientService popClientService;

    @Resource
    private DdjkCallbackLogService ddjkCallbackLogService;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private SoPartnerInfoService soPartnerInfoService;

    @Resource
    private MenDianTongService menDianTongService;

    @Resource
    private SoOrderRxService soOrderRxService;

    @Autowired
    private SoExtendService soExtendService;

    @Resource
    private QueryKuaidi100Service queryKuaidi100Service;

    @Autowired
    private Kd100ServiceImpl kd100Service;

    @Autowired
    private SendSmsService sendSmsService;

    @Resource
    private FreightTemplateService freightTemplateService;

    @Resource
    private SoOrderTeamService soOrderTeamService;

    @Resource
    private OmsDecouplingService omsDecouplingService;
    @Resource
    private SoPrescriptionProgressService soPrescriptionProgressService;

    @Resource
    private SoInfoService soInfoService;

    @Resource
    private DoItemMapper doItemMapper;
    @Resource
    private DictCodeMapper dictCodeMapper;
    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Resource
    private OrderClientApi orderClientApi;

    @Resource
    private MessageProducerService messageProducerService;

    /**
     * The payLink properties and mDomainInfo feed getMsgShortCode: mDomainInfo prefixes the long
     * payment URL, the domain name prefixes the register endpoint, and the app id and secret key
     * travel only as request headers, which that method keeps out of its log lines.
     */
    @Value("${payLink.app_id}")
    private String payLinkAppId;
    @Value("${payLink.secret_key}")
    private String payLinkSecretKey;

    @Value("${payLink.domainName}")
    private String payLinkDomainName;
    @Value("${mDomainInfo}")
    private String mDomainInfo;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private ChannelInfoClient channelInfoClient;

    @Resource
    private SoAttachmentMapper soAttachmentMapper;


    @Override
    public SoMapper getMapper() {
        return mapper;
    }

    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(PageQueryArgs args) {
        // Validates the requested select fields against SoVO before building. Passing null for
        // both column arrays means the item and invoice tables are only used as EXISTS filters, so
        // each order appears once per page.
        args.checkSelectFields(SoVO.class);
        return toQuery(args, null, null);
    }

    protected EntityQueryParam toQuery(QueryArgs args, String[] selectSoItemFields, String[] selectSoInvoiceFields) {
        // Keys listed here are skipped by the converter's automatic column filters because they
        // are not plain so columns; each one is read back below and turned into a join, an EXISTS
        // clause or a bracketed OR.
        args.getConverter().ignore("requireInvoice", "existReturn", "stockOut","code", "productCname","orderCode","supplierName","partnerId", "fullName",TEAM_ID,TEAM_NAME);
        Object orderNo = args.get("orderNo");
        String phone = args.get("phone");
        // 订单备注
        String orderRemarkUser = args.get("orderRemarkUser");
        // Three-way remark filter: a null value leaves the column unfiltered, an empty string
        // becomes NOTNULL (any remark present), and non-empty text becomes LIKE. The next block
        // applies the same rule to the merchant-to-user remark.
        if (orderRemarkUser != null) {
            args.getConverter().withFilterConfig("orderRemarkUser", StringUtils.isEmpty(orderRemarkUser) ? Filter.Operator.NOTNULL : Filter.Operator.LIKE);
        }
        // 客服订单备注
        String orderRemarkMerchant2user = args.get("orderRemarkMerchant2user");
        if (orderRemarkMerchant2user != null) {
            args.getConverter().withFilterConfig("orderRemarkMerchant2user", StringUtils.isEmpty(orderRemarkMerchant2user) ? Filter.Operator.NOTNULL : Filter.Operator.LIKE);
        }
        List<Long> merchantIds = args.get("merchantIds");
        List<Long> storeIds = args.get("storeIds");
        // Values are read first and then removed from the filter map, so buildParam does not emit
        // them as direct equality filters; merchantIds and storeIds come back as IN clauses
        // further down, orderNo and phone as bracketed ORs, and departmentIds is dropped.
        args.getFilters().remove("merchantIds");
        args.getFilters().remove("storeIds");
        args.getFilters().remove("departmentIds");
        args.getFilters().remove("orderNo");
        args.getFilters().remove("phone");
        // Alias s is what the raw having clause and the pay-flow join string in countByOrderStatus
        // refer to, so renaming it would break those hand-written fragments.
        EntityQueryParam s = args.getConverter().buildParam(new EQ(entityClass, "s").withResultClass(resultClass));
        s.withSkipNullValueFilter(true);
        // orderNo may be an array, a collection or a single value, and is matched against
        // orderCode, parentOrderCode and outOrderCode inside one bracket; for example ["A1","B2"]
        // yields (orderCode IN (A1,B2) OR parentOrderCode IN (A1,B2) OR outOrderCode IN (A1,B2)).
        // An empty collection adds no condition, while an array is passed on whatever its length.
        if (orderNo != null) {
            if (orderNo.getClass().isArray()) {
                Object[] array = (Object[]) orderNo;
                s.leftBracket().in("orderCode", array).or().in("parentOrderCode", array).or().in("outOrderCode", array).rightBracket();
            } else if (Collection.class.isAssignableFrom(orderNo.getClass())) {
                Collection<?> coll = (Collection<?>) orderNo;
                if (coll.size() > 0) {
                    s.leftBracket().in("orderCode", coll).or().in("parentOrderCode", coll).or().in("outOrderCode", coll).rightBracket();
                }
            } else {
                s.leftBracket().eq("orderCode", orderNo).or().eq("parentOrderCode", orderNo).or().eq("outOrderCode", orderNo).rightBracket();
            }
        }

        // A blank phone adds nothing; otherwise the value matches either the receiver mobile or
        // the buyer mobile.
        if(StringUtils.isNotBlank(phone)){
            s.leftBracket().eq("goodReceiverMobile", phone).or().eq("userMobile", phone).rightBracket();
        }

        Object code = args.get("code");
        Object productCname = args.get("productCname");
        Object supplierName =args.get("supplierName");
        // The item table is needed when filtering by item code, product name or supplier name, or
        // when the caller asks for item columns.
        boolean joinSoItem = code != null || productCname != null || selectSoItemFields!=null || supplierName!=null;
        if (joinSoItem) {
            EQ si = new EQ(SoItemPO.class, "si").withSkipNullValueFilter(true);
            // With item columns requested (getSoOrderLineDetail) this is an inner join, so the
            // result has one row per matching item; otherwise EXISTS keeps one row per order.
            if (selectSoItemFields != null) {
                s.join(si).on(ORDER_CODE, ORDER_CODE);
                // The item id is aliased to soItemId and extInfo to soItemExtInfo so they do not
                // collide with the order's own id and extInfo in the result class.
                si.selects(selectSoItemFields).select("id", "soItemId");
                si.select("extInfo", "soItemExtInfo");
            } else {
                s.exists(si).on(ORDER_CODE, ORDER_CODE);
            }
            if (code != null) {
                si.eq("code", code);
            }
            if (productCname != null) {
                // Product name uses a prefix match, supplier name a general LIKE, and the item
                // code an exact match.
                si.likePrefix("productCname", productCname);
            }
            if (supplierName != null) {
                si.like("supplierName", supplierName);
            }
        }


        Object partnerId = args.get("partnerId");
        Object fullName = args.get("fullName");

        // Spring's StringUtils.isEmpty treats null and the empty string as empty, so either key
        // with a real value triggers an inner join to partner info; orders without partner rows
        // then drop out of the result.
        if((!org.springframework.util.StringUtils.isEmpty(partnerId)) || (!org.springframework.util.StringUtils.isEmpty(fullName))
        ){
            EQ soPartnerInfo =new QueryParamBuilder(args, "partnerId", "fullName")
                    .withFilterConfig("fullName", Filter.Operator.EQ)
                    .withSkipSelectFields()
                    .buildParam(new EQ(SoPartnerInfoPO.class, "sp"));
            // Partner columns are selected onto the result rows, so an order with several partner
            // rows shows up once per partner row.
            soPartnerInfo.selects(
                    "partnerId",
                    "fullName",
                    "orgName",
                    "deptName",
                    "titleName",
                    "orderCode"
            );
            s.join(soPartnerInfo).on(ORDER_CODE, ORDER_CODE);
            if(partnerId != null){
                soPartnerInfo.eq("partnerId",partnerId);
            }
            if(fullName != null){
                soPartnerInfo.eq("fullName",fullName);
            }
        }


        Object teamId = args.get(TEAM_ID);
        Object teamName = args.get(TEAM_NAME);
        if(!org.springframework.util.StringUtils.isEmpty(teamId) || !org.springframework.util.StringUtils.isEmpty(teamName)){
            // Same pattern for teams: an inner join on SoOrderTeamPO, with teamId and teamName
            // matched exactly and each only when it is non-empty.
            EQ soOrderTeam = new EQ(SoOrderTeamPO.class, SOT).withSkipNullValueFilter(true);
            s.join(soOrderTeam).on(ORDER_CODE, ORDER_CODE);
            if (!org.springframework.util.StringUtils.isEmpty(teamId)) {
                soOrderTeam.eq(TEAM_ID, teamId);
            }
            if (!org.springframework.util.StringUtils.isEmpty(teamName)) {
                soOrderTeam.eq(TEAM_NAME, teamName);
            }
        }

        Boolean requireInvoice = args.get("requireInvoice", Boolean.class);
        Boolean existReturn = args.get("existReturn", Boolean.class);
        Boolean stockOut = args.get("stockOut", Boolean.class);
        // Invoice handling: when invoice columns are requested (exportListSoByPage) a left join
        // keeps orders without invoices and leaves those columns null; requireInvoice=true on its
        // own becomes an EXISTS filter instead.
        if ((requireInvoice != null && requireInvoice) || selectSoInvoiceFields != null) {
            EQ siv = new EQ(SoInvoicePO.class, "siv");
            if(selectSoInvoiceFields != null){
                s.leftJoin(siv).on(ORDER_CODE, ORDER_CODE);
                siv.selects(selectSoInvoiceFields);
            }else {
                s.exists(siv).on(ORDER_CODE, ORDER_CODE);
            }

        }
        // existReturn and stockOut only narrow the result when true; false or null adds nothing,
        // so these flags cannot select orders that lack returns or stock-outs.
        if (existReturn != null && existReturn) {
            s.exists(new EQ(SoReturnPO.class, "sr")).on(ORDER_CODE, ORDER_CODE);
        }

        if (stockOut != null && stockOut) {
            s.exists(new EQ(SoStockOutPO.class, "sto")).on(ORDER_CODE, ORDER_CODE);
        }

        // Explicit merchant and store lists from the caller are ANDed with every other condition,
        // including the authorisation bracket below.
        if (CollectionUtils.isNotEmpty(merchantIds)) {
            s.in("merchantId", merchantIds);
        }

        if (CollectionUtils.isNotEmpty(storeIds)) {
            s.in("storeId", storeIds);
        }

        // When an employee is logged in, results are limited to orders whose merchant, store or
        // channel is among the employee's grants. Above SoConstant.MERCHANT_MAX_NUM authorised
        // merchants the merchant IN list is left out and only store and channel grants apply; with
        // no auth info no restriction is added here.
        AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
        if (authInfo != null) {
            List<Long> authMerchantIds = authInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            List<Long> authStoreIds = authInfo.getAuthStoreList().stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
            List<String> authChannelCodes = authInfo.getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
            if(authMerchantIds.size()> SoConstant.MERCHANT_MAX_NUM){
                s.leftBracket().in("storeId", authStoreIds).or().in("sysSource", authChannelCodes).rightBracket();
            }else{
                s.leftBracket().in("merchantId", authMerchantIds).or().in("storeId", authStoreIds).or().in("sysSource", authChannelCodes).rightBracket();
            }
        }

        // Newest orders first; countByOrderStatus clears these sorts before it groups.
        s.desc("orderCreateTime");
        return s;
    }


    /**
     * 修改订单状态，通过id是so表的id,  通过orderCode是so表的orderCode
     *
     * @param vo
     */
    @Override
    @LogOperation("operation.so.status")
    public void updateStatusWithTx(SoVO vo) {
        // Confirms an order by hand. The steps run in a fixed order and each external failure
        // records an so_error row and throws before the local status changes: third-party
        // confirmation through popClientService, then the store-system sync through
        // orderEditService, then the local status update.
        logger.info("updateStatusWithTx start...");
        Validator.fieldNotNull("orderStatus").accept(vo);
        // The lookup uses id when present and otherwise orderCode; only the columns selected in
        // getSoPOByIdOrOrderCode are filled on soPO.
        SoPO soPO = this.getSoPOByIdOrOrderCode(vo.getId(), vo.getOrderCode(), null, null);
        ValidUtils.notNull(soPO);

        boolean requestPopStatus = true;
        // mdtJd equal to 1 marks orders whose confirmation is not sent through popClientService
        // here, even when their channel is in the confirm list.
        boolean pushPop = soPO.getMdtJd() != null && soPO.getMdtJd() == 1;

        // 需要手动确认接单的渠道（非处方单且非pushPop）
        if (InitializedSoConstant.JZT_THIRD_CONFIRM_ORDER_CHANNELS.contains(soPO.getSysSource())
                && !Objects.equals(OrderDict.YES, soPO.getIsRx())
                && !pushPop) {
            // 调用pop确认接单接口
            OrderReceivePO orderReceivePO = new OrderReceivePO();
            // The receipt carries agreement plus the platform order id and the two service numbers
            // copied from the order; ident 1 is passed as the reason code and the text is fixed.
            orderReceivePO.setIsAgreed(true);
            orderReceivePO.setPlatformOrderId(soPO.getOutOrderCode());
            orderReceivePO.setReason("确认接单");
            orderReceivePO.setSerProdNo(soPO.getSerProdNo());
            orderReceivePO.setSerBizNo(soPO.getSerBizNo());
            orderReceivePO.setIdent(1);
            requestPopStatus = popClientService.orderReceive(orderReceivePO, soPO.getOrderCode(), SoConstant.POP_ACTION_TYPE_RECEIVE, soPO.getSysSource(), soPO.getStoreId(), false);
            // A false result stops the whole confirmation; the error row is written before the
            // exception so the failure stays visible in the order's error list.
            if (!requestPopStatus) {

                soErrorService.addSoErrorData(soPO.getOrderCode(),
                        null, "手动接单通知pop失败！");
                throw new RuntimeException("同步pop接单状态失败！");
            }
        }

        // 如果是门店通的单
        if (StringUtils.equals(soPO.getPushSource(), PushSourceEnum.PUSH_SOURCE_MDT.getCode()) ||
                StringUtils.equals(soPO.getPushSource(), PushSourceEnum.PUSH_SOURCE_CHAINERP.getCode())) {
            logger.info("pushSource == MDT || CHAINERP");
            // 判断订单数据有没同步到门店通
            if (!Objects.equals(soPO.getSyncFlag(), 1)) {
                soErrorService.addSoErrorData(soPO.getOrderCode(),
                        null, "手动接单订单数据尚未同步到门店通，请稍后重试。");
                // 只允许手动操作已同步数据
                throw OdyExceptionFactory.businessException("232003");
            }

            // 外卖渠道不进行接单操作
            if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource())) {
                // 接单操作
                logger.info("edtStatus start...");
                // The store-system request names the order by its database id (as refId) and by
                // its code; any exception from edtOrderStatus is logged, recorded as an so_error
                // row and rethrown as a RuntimeException.
                OrderEdtStatusRequest data = new OrderEdtStatusRequest();
                data.setRefId(soPO.getId().toString());
                data.setOrderCode(soPO.getOrderCode());
                InputDTO<OrderEdtStatusRequest> inputDTO = new InputDTO<>();
                inputDTO.setData(data);
                try {

                    OutputDTO<Void> outputDTO = orderEditService.edtOrderStatus(inputDTO);
                    logger.info("outputDTO:{}", JSONObject.toJSONString(outputDTO));
                } catch (Exception e) {
                    logger.info("{}", e);
                    soErrorService.addSoErrorData(soPO.getOrderCode(),
                            null, "手动接单同步门店通接单状态失败！");
                    throw new RuntimeException("同步门店通接单状态失败！");
                }
                logger.info("edtStatus end...");
            }

        }

        // 外卖渠道及B2C渠道的处方单不在此直接更新订单状态
        if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource())
                && (
                !InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(soPO.getSysSource())
                        || !Objects.equals(OrderDict.YES, soPO.getIsRx())
        )) {
            // Worked case: a B2C channel order with isRx YES skips this update, as does every O2O
            // channel order; a B2C order without the prescription flag, or an order from a channel
            // in neither set, is moved to the requested status by its code.
            orderStatusService.updateByCodesWithTx(OrderStatus.of(vo.getOrderStatus()), soPO.getOrderCode());
        }

        // Item-level statuses are updated only when item ids are supplied, and independently of
        // whether the order-level update above ran.
        if (CollectionUtils.isNotEmpty(vo.getItemIdList())) {
            orderStatusService.updateItemByIdListWithTx(OrderStatus.of(vo.getOrderStatus()), vo.getItemIdList());
        }
        logger.info("updateStatusWithTx end...");
    }

    @Override
    @ParameterContext("{0}.orderStatus(statusStr)|codeName(ORDER_STATUS)")
    @LogOperation(value = "operation.so.statusTo", args = "statusStr", details = false, models = "So")
    public void updateAllStatusWithTx(SoDTO dto) {
        // orderStatus is required; id takes precedence over orderCode when both are given, and
        // with neither the call fails with 070070 before any update.
        Validator.fieldNotNull("orderStatus").accept(dto);

        if (dto.getId() != null) {
            orderStatusService.updateByIdsWithTx(OrderStatus.of(dto.getOrderStatus()), dto.getId());
        } else if (dto.getOrderCode() != null) {
            orderStatusService.updateByCodesWithTx(OrderStatus.of(dto.getOrderStatus()), dto.getOrderCode());
        } else {
            throw OdyExceptionFactory.businessException("070070");
        }
    }

    @Override
    public Integer updateFieldsWithTx(UpdateFieldParam ufp) {
        // Direct mapper update with no status or permission checks; the caller supplies both the
        // values and the where clause.
        return mapper.updateField(ufp);
    }

    @Override
    public boolean isNoWarehouseOrder(SoPO so) {
        // 始终视为无仓订单
        return true;
    }

    @Override
    public boolean isNoWarehouseOrder(SoPO so, List<SoItemPO> items) {
        // 始终视为无仓订单
        return true;
    }

    private SoPO getSoPOByIdOrOrderCode(Long id, String orderCode, Long userId, String thirdUserId) {
        // Loads a trimmed order row. Conditions combine with AND: id or else orderCode, plus
        // userId and thirdUserId when given, so an order owned by someone else comes back as null
        // instead of throwing. Columns outside the selects list stay null on the returned object,
        // which matters to cancelOrderWithTx when it fills in cancel defaults.
        SoPO soPO = null;
        EntityQueryParam q = new EQ(SoPO.class)
                .selects("id", "userId", "orderGivePoints", "orderCode", "outOrderCode", "orderStatus", "isLeaf",
                        "parentOrderCode", "orderPaymentStatus", "orderSource", "sysSource", "orderPaymentType", "orderType", "pushSource", "syncFlag",
                        "serProdNo", "storeId", "serBizNo", "isRx", "thirdUserId", "channelMode", "defineCancelReason", "orderCsCancelReason", "mdtJd");
        if (id != null) {
            q.eq("id", id);
        } else {
            q.eq("orderCode", orderCode);
        }
        if (userId != null) {
            q.eq("userId", userId);
        }
        if (thirdUserId != null) {
            q.eq("thirdUserId", thirdUserId);
        }
        soPO = this.mapper.get((AbstractQueryFilterParam) q);
        return soPO;
    }

    @Override
    public Object getSoDetail(SoVO vo) {
        // Builds the detail map for one order: the so view with money breakdowns and masked
        // contact data, the open error count, the noWarehouse flag, gift promotions, coupons and
        // prescription progress.
        SoPO soPO = null;
        SoVO soVO = null;
        if (vo.getId() != null) {
            soPO = getMapper().get(new Q().eq("id", vo.getId()).selectAll());
        } else if (StringUtils.isNotBlank(vo.getOrderCode())) {
            soPO = getMapper().get(new Q().eq("orderCode", vo.getOrderCode()).selectAll());
        } else {
            throw OdyExceptionFactory.businessException("070071");
        }
        // Both id and orderCode go into the 070049 message, so its text can show whichever one was
        // used for the lookup.
        if (soPO == null) {
            throw OdyExceptionFactory.businessException("070049", vo.getId(), vo.getOrderCode());
        }
        if (soPO != null) {

            soVO = BeanUtils.copyProperties(soPO, SoVO.class);
            //订单包装费 需要从ext里面获取
            BigDecimal packageAmount = BigDecimal.ZERO;
            // The package fee lives in the extInfo JSON; the text check only parses when the key
            // occurs, and otherwise the fee stays zero. Example: extInfo {"packageMoney":3.5}
            // gives a packageAmount of 3.5.
            if(StringUtils.isNotBlank(soPO.getExtInfo()) && soPO.getExtInfo().indexOf("packageMoney") > 0){
                JSONObject jsonObject = JSONObject.parseObject(soPO.getExtInfo());
                packageAmount = new BigDecimal(jsonObject.get("packageMoney").toString());
            }
            soVO.setPackageAmount(packageAmount);
            logger.info("订单{}包装费:{}",soPO.getOrderCode(),packageAmount);

            //订单优惠信息
            SoShareAmountVO soShareAmountVO = getSoShareAmountService().get(
                    new Q().eq("orderCode", soPO.getOrderCode()).nvl("soItemId")
            );
            // Without an order-level share row a zero-filled VO is used, and the null checks after
            // it set zeros for fields a stored row may leave empty, so the sums further down start
            // from numbers.
            if(soShareAmountVO == null ){
                soShareAmountVO = new SoShareAmountVO();
                soShareAmountVO.setAmountShareCoupon(BigDecimal.ZERO);
                soShareAmountVO.setAmountSharePromotion(BigDecimal.ZERO);
                soShareAmountVO.setOrderReferralAmount(BigDecimal.ZERO);
                soShareAmountVO.setPmUsedPoints(0L);
                soShareAmountVO.setPmUsedMoney(BigDecimal.ZERO);
                soShareAmountVO.setPlatformAmountShareCoupon(BigDecimal.ZERO);
                soShareAmountVO.setSellerAmountShareCoupon(BigDecimal.ZERO);
                soShareAmountVO.setMktCostSeller(BigDecimal.ZERO);
                soShareAmountVO.setMktCostPlatform(BigDecimal.ZERO);
            }
            if(soShareAmountVO.getPlatformAmountShareCoupon() == null){
                soShareAmountVO.setPlatformAmountShareCoupon(BigDecimal.ZERO);
            }
            if(soShareAmountVO.getSellerAmountShareCoupon() == null){
                soShareAmountVO.setSellerAmountShareCoupon(BigDecimal.ZERO);
            }
            if(soShareAmountVO.getMktCostSeller() == null){
                soShareAmountVO.setMktCostSeller(BigDecimal.ZERO);
            }
            if(soShareAmountVO.getMktCostPlatform() == null){
                soShareAmountVO.setMktCostPlatform(BigDecimal.ZERO);
            }

            //===========厂商券===============
            Integer soCouponItemCount = this.soCouponItemMapper.count(new Q().eq("orderCode", soPO.getOrderCode()));
            if (null != soCouponItemCount && soCouponItemCount > 0) {
                SoCouponItemPO soCouponItemPO = getSoCouponItemMapper().getSoDiscountAmount(soPO.getOrderCode());
                if (soCouponItemPO != null) {
                    soVO.setPlatformShareProportionAmount(soCouponItemPO.getSumPlatformShareAmount());
                    soVO.setSellerShareProportionAmount(soCouponItemPO.getSumSellerShareAmount());

                    soShareAmountVO.setPlatformAmountShareCoupon(soCouponItemPO.getSumPlatformShareAmount());
                    soShareAmountVO.setSellerAmountShareCoupon(soCouponItemPO.getSumSellerShareAmount());

                    soShareAmountVO.setThridShareAmount(soCouponItemPO.getThridShareAmount());
                }
            }
            // Promotion discounts fall back first to the marketing cost columns and then to zero.
            if (null == soShareAmountVO.getPlatformPromotionDiscountAmount()) {
                soShareAmountVO.setPlatformPromotionDiscountAmount(soShareAmountVO.getMktCostPlatform());
            }

            if (null == soShareAmountVO.getSellerPromotionDiscountAmount()) {
                soShareAmountVO.setSellerPromotionDiscountAmount(soShareAmountVO.getMktCostSeller());
            }

            if(soShareAmountVO.getPlatformPromotionDiscountAmount() == null){
                soShareAmountVO.setPlatformPromotionDiscountAmount(BigDecimal.ZERO);
            }
            if(soShareAmountVO.getSellerPromotionDiscountAmount() == null){
                soShareAmountVO.setSellerPromotionDiscountAmount(BigDecimal.ZERO);
            }
            // The third-party coupon share is copied into thridShareAmount only when that field is
            // still empty after the coupon-item step.
            if (null != soShareAmountVO.getThirdShareAmountCoupon() && null == soShareAmountVO.getThridShareAmount()) {
                soShareAmountVO.setThridShareAmount(soShareAmountVO.getThirdShareAmountCoupon());
            }
            soShareAmountVO.setThirdPromotionDiscountAmount(soShareAmountVO.getThirdShareAmountPromotion());

            // The reduced amount per party is coupon share plus promotion discount; for example a
            // platform coupon share of 5.00 and a platform promotion discount of 2.00 give a
            // platformReducedAmount of 7.00.
            soShareAmountVO.setPlatformReducedAmount(soShareAmountVO.getPlatformAmountShareCoupon().add(soShareAmountVO.getPlatformPromotionDiscountAmount()));
            soShareAmountVO.setSellerReducedAmount(soShareAmountVO.getSellerAmountShareCoupon().add(soShareAmountVO.getSellerPromotionDiscountAmount()));

            soVO.setSoShareAmountVO(soShareAmountVO);

            soVO.setSysSourceStr(DictUtils.getName("SYS_CHANNEL", soVO.getSysSource()));

            // 处理渠道信息
            Integer orderChannel = soVO.getOrderChannel();
            if(Objects.isNull(orderChannel)){
                soVO.setOrderChannelStr(InitializedSoConstant.ORDER_CHANNEL_MAP.get(OrderDict.SO_ORDER_CHANNEL_OTHER+ ""));
            } else {
                soVO.setOrderChannelStr(InitializedSoConstant.ORDER_CHANNEL_MAP.get(soVO.getOrderChannel() + ""));
            }
        }
        vo.setOrderCode(soPO.getOrderCode());
        // Only orders waiting for delivery get a suggested delivery company, matched from all
        // their items by soDeliveryRuleService.
        if (OrderStatus.TO_DELIVERY.code.equals(soPO.getOrderStatus())) {
            List<SoItemPO> items = getSoItemService().listPO(new Q().eq("orderCode", soPO.getOrderCode()));
            String deliveryCompanyId = soDeliveryRuleService.matchDeliverRuleItem(items, soPO);
            soVO.setDeliveryCompanyId(deliveryCompanyId);
        }
        // isNoWarehouseOrder returns true in this class, so the map's noWarehouse entry is 1 here.
        boolean noWarehouse = isNoWarehouseOrder(soPO);// 是否为无仓订单(即支持无仓配订单)
        int noWarhouseFlag = noWarehouse ? 1 : 0;
        // Counts only open errors (status 0) for the order; the page receives the number, not the
        // rows.
        int soErrors = soErrorMapper.count(new Q().eq("orderCode", soPO.getOrderCode()).eq("status", 0).selectAll());
        vo.setOrderCode(soPO.getOrderCode());
        List<SoPromotionItemVO> promotions = getPromotionDetail(soPO);
        List<SoCouponVO> coupons = getSoCouponMapper().listWithProductInfo(vo);
        SoPartnerInfoVO soPartnerInfoVO = new SoPartnerInfoVO();
        if (null != vo.getOrderCode()) {
            // The partner query result, which may be null, replaces the empty VO created above.
            soPartnerInfoVO = this.getMapper().querySoPaternInfoByOrderCode(vo.getOrderCode());
            soVO.setSoPartnerInfoVO(soPartnerInfoVO);
        }
        SoInfoVo soInfoVo = mapper.soInfoVoQuery(vo.getOrderCode());
        // Extra fields from the soInfo query are copied only when a row exists; dictionary codes
        // are turned into display names through OrderDictUtils.
        if (soInfoVo != null) {
            soVO.setThirdPrescriptionId(soInfoVo.getThirdPrescriptionId());
            soVO.setProdTypeStr(OrderDictUtils.getCodeName("PROD_TYPE", soInfoVo.getProdType()));
            soVO.setProdCode(soInfoVo.getProdCode());
            soVO.setProdName(soInfoVo.getProdName());
            soVO.setThirdInvoiceTypeStr(OrderDictUtils.getCodeName("THIRD_INVOICE_TYPE",soInfoVo.getThirdInvoiceType()));
            soVO.setHealthPayAmount(soInfoVo.getHealthPayAmount());
            soVO.setPersonPay(soInfoVo.getPersonPay());
            soVO.setDeratePay(soInfoVo.getDeratePay());
            soVO.setPremium(soInfoVo.getPremium());
            soVO.setPlanCode(soInfoVo.getPlanCode());
            soVO.setPlanName(soInfoVo.getPlanName());
        }
        // Null delivery fees are shown as zero.
        soVO.setOriginalDeliveryFee((soVO.getOriginalDeliveryFee() == null ? BigDecimal.ZERO : soVO.getOriginalDeliveryFee()));
        soVO.setDiscountDeliveryFee((soVO.getDiscountDeliveryFee() == null ? BigDecimal.ZERO : soVO.getDiscountDeliveryFee()));

        List<SoPackageVO> soPackage = soPackageMapper.packageListByOrderCode(vo.getOrderCode());
        soVO.setOrderLogisticsStatus("");
        Integer packageStatusNum = 0;
        Boolean advancedState = true;
        // Logistics text stays empty when there are no packages. With packages it is 已送达 only when
        // every package is DELIVERED or HAS_SEND_TO and the non-deleted items' unDoNum and
        // unDeliveryNum each sum to zero or less; otherwise 未送达. Example: two delivered packages
        // with items whose unDeliveryNum is 0 and 1 sum to 1, giving 未送达.
        for (int i = 0; i < soPackage.size(); i++) {
            packageStatusNum++;
            if (!Objects.equals(soPackage.get(i).getPackageStatus(), PackageStatusEnum.DELIVERED.getCode())
                    && !Objects.equals(soPackage.get(i).getPackageStatus(), PackageStatusEnum.HAS_SEND_TO.getCode())) {
                advancedState = false;
            }
        }
        // packageStatusNum is incremented once per package, so it ends equal to the list size and
        // this block runs whenever at least one package exists.
        if (packageStatusNum > 0 && packageStatusNum == soPackage.size()) {
            if (advancedState) {
                List<SoItemPO> soItemPOS = soItemService.listPO(
                        new Q().eq("orderCode", soPO.getOrderCode())
                                .eq("isDeleted",0));
                BigDecimal standard = BigDecimal.ZERO;
                BigDecimal unDeliveryNum = BigDecimal.ZERO;
                for (SoItemPO soItemPO : soItemPOS) {
                    standard = standard.add(soItemPO.getUnDoNum());
                    unDeliveryNum = unDeliveryNum.add(soItemPO.getUnDeliveryNum());
                }
                logger.info("standard.compareTo(BigDecimal.ZERO) :{}, unDeliveryNum.compareTo(BigDecimal.ZERO) : {}, advancedState:{}",standard.compareTo(BigDecimal.ZERO), unDeliveryNum.compareTo(BigDecimal.ZERO), advancedState);
                if (standard.compareTo(BigDecimal.ZERO) <= 0
                        && unDeliveryNum.compareTo(BigDecimal.ZERO) <= 0) {
                    soVO.setOrderLogisticsStatus("已送达");
                } else {
                    soVO.setOrderLogisticsStatus("未送达");
                }
            } else {
                soVO.setOrderLogisticsStatus("未送达");
            }
        }
        // A stored channelMode decides O2O directly; only when it is empty is the channel code
        // passed to soInfoService.
        if(StrUtil.isNotEmpty(soPO.getChannelMode())){
            // O2O配送
            soVO.setO2oOrder("O2O".equals(soPO.getChannelMode()));
        }else{
            // 对外接口计算
            soVO.setO2oOrder(soInfoService.isO2OOrder(soVO.getSysSource()));
        }

        Integer isRx = soPO.getIsRx();// 是否为处方单
        List<SoPrescriptionProgressVO> soPrescriptionProgressVOList = new ArrayList<>();
        // Progress is loaded only for prescription orders (isRx 1) at or past PAIED; all other
        // orders get an empty list.
        if (Objects.equals(isRx, Integer.valueOf(1)) && soPO.getOrderStatus() >= OrderStatus.PAIED.getCode()) {// 处方单,已支付
            soPrescriptionProgressVOList = soPrescriptionProgressService.list(new EQ(SoPrescriptionProgressVO.class).eq("orderCode", soPO.getOrderCode()));
            soPrescriptionProgressVOList = CollectionUtils.isNotEmpty(soPrescriptionProgressVOList) ? soPrescriptionProgressVOList : new ArrayList<>();
            if(CollectionUtils.isNotEmpty(soPrescriptionProgressVOList)) {
                // Sorted by each progress code's SoPrescriptionProgressType sort value and then
                // reversed, so the step with the highest sort value comes first.
                soPrescriptionProgressVOList.sort(Comparator.comparing(
                        SoPrescriptionProgressVO::getPrescriptionProgressCode,
                        (x,y) -> SoPrescriptionProgressType.getByCode(x).getSort().compareTo( SoPrescriptionProgressType.getByCode(y).getSort())
                ).reversed());
            }

        }
        //扩展属性
        SoExtendPO soExtendPO = getSoExtendMapper().get(new EQ(SoExtendPO.class).eq("orderCode",soPO.getOrderCode()).eq("isDeleted", OrderDict.NO));
        if(Objects.nonNull(soExtendPO)){
            soVO.setPrisonerCode(soExtendPO.getPrisonerCode());
            soVO.setPrisonerRelativeMobile(soExtendPO.getPrisonerRelativeMobile());
        }

        //中台是否确认送达已下传POP按钮开关,仅CKERP、HJERP推送的订单生效
        if(InitializedSoConstant.ZT_BTN_DELIVERY_TO_POP_CHANNELS.contains(soVO.getSysSource())
                && (Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(),soVO.getPushSource()) || Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(),soVO.getPushSource()))){
            soVO.setZTDeliveryToPopChannelsFlag(true);
        }

        // 渠道需要隐藏撤单按钮
        if(InitializedSoConstant.ZT_BTN_HIDE_CANCEL_ORDER_CHANNELS.contains(soVO.getSysSource())){
            soVO.setIsHideCancelBtn(OrderDict.YES);
        }

        //对收货人的名称、电话、地址、接货人名称、电话进行脱敏
        //收货人名称星号处理
        if(StringUtils.isNotBlank(soVO.getGoodReceiverName())){
            // Masking runs after all lookups, so only the returned view changes;
            // getSoGoodReceiverInfo returns the stored values. Names keep their first character
            // and every further character becomes '*', e.g. "Alice" becomes "A****".
            StringBuilder goodReceiverName = new StringBuilder();
            goodReceiverName.append(soVO.getGoodReceiverName().charAt(0));
            for(int i = 1; i < soVO.getGoodReceiverName().length(); i++) {
                goodReceiverName.append('*');
            }
            soVO.setGoodReceiverName(goodReceiverName.toString());
        }
        //接货人名称星号处理
        if(StringUtils.isNotBlank(soVO.getSelfPickerName())){
            StringBuilder selfPickerName = new StringBuilder();
            selfPickerName.append(soVO.getSelfPickerName().charAt(0));
            for(int i = 1; i < soVO.getSelfPickerName().length(); i++) {
                selfPickerName.append('*');
            }
            soVO.setSelfPickerName(selfPickerName.toString());
        }

        //收货地址
        if (StringUtils.isNotBlank(soVO.getGoodReceiverAddress())) {
            // The address is replaced by a fixed mask whatever its length.
            soVO.setGoodReceiverAddress("*********");
        }
        //手机号处理
        if(StringUtils.isNotBlank(soVO.getGoodReceiverMobile())){
            // The regex masks four digits that have three digits before them and four after;
            // "13812345678" becomes "138****5678". Runs of fewer than eleven digits are left
            // unchanged.
            soVO.setGoodReceiverMobile(soVO.getGoodReceiverMobile().replaceAll("(?<=\\d{3})\\d{4}(?=\\d{4})", "****"));
        }
        if(StringUtils.isNotBlank(soVO.getSelfPickerMobile())){
            soVO.setSelfPickerMobile(soVO.getSelfPickerMobile().replaceAll("(?<=\\d{3})\\d{4}(?=\\d{4})", "****"));
        }

        // ImmutableMap rejects null values, so each value put here has to be non-null; the
        // progress list is replaced by an empty list above when its query returns nothing.
        return ImmutableMap.builder().put("so", soVO).put("soErrors", soErrors)
                .put("noWarehouse", noWarhouseFlag).put("promotions", promotions).put("coupons", coupons)
                .put("soPrescriptionProgressVOList", soPrescriptionProgressVOList)
                .build();
    }

    @Override
    public Object getSoGoodReceiverInfo(SoVO vo) {
        SoPO soPO = null;
        if (vo.getId() != null) {
            soPO = getMapper().get(new Q().eq("id", vo.getId()).selectAll());
        } else if (StringUtils.isNotBlank(vo.getOrderCode())) {
            soPO = getMapper().get(new Q().eq("orderCode", vo.getOrderCode()).selectAll());
        } else {
            throw OdyExceptionFactory.businessException("070071");
        }

        SoVO soVO = new SoVO();
        soVO.setGoodReceiverName(soPO.getGoodReceiverName());
        soVO.setGoodReceiverMobile(soPO.getGoodReceiverMobile());
        soVO.setGoodReceiverAddress(soPO.getGoodReceiverAddress());
        soVO.setSelfPickerName(soPO.getSelfPickerName());
        soVO.setSelfPickerMobile(soPO.getSelfPickerMobile());

        return ImmutableMap.builder().put("so", soVO).build();
    }

    private List<SoPromotionItemVO> getPromotionDetail(SoPO soPO) {

        // Turns gift promotion detail rows into promotion items; null rows are skipped and an
        // empty or null query result yields an empty list.
        List<SoPromotionItemVO> promotionItems = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("orderCode", soPO.getOrderCode());

        List<SoPromotionDetailVO> promotionDetails = this.soPromotionDetailMapper.selectGiftPromotionDetail(params);
        if (CollectionUtils.isEmpty(promotionDetails)) {
            return promotionItems;
        } else {
            for (SoPromotionDetailVO promotionDetail : promotionDetails) {
                if (null == promotionDetail) {
                    continue;
                }
                SoPromotionItemVO promotionItemVO = new SoPromotionItemVO();
                promotionItemVO.setOrderCode(promotionDetail.getOrderCode());
                promotionItemVO.setPromotionId(promotionDetail.getPromotionId());
                promotionItemVO.setProductItemNum(promotionDetail.getProductItemNum());
                promotionItemVO.setAmountSharePromotion(promotionDetail.getMktCost());
                promotionItemVO.setPlatformSharePromotion(promotionDetail.getMktCostPlatform());
                promotionItemVO.setSellerSharePromotion(promotionDetail.getMktCostSeller());
                // promotionMsg is JSON; the name is read from its promotionName key, and a null
                // parse result leaves the name null.
                JSONObject jsonObject = JSONObject.parseObject(promotionDetail.getPromotionMsg());
                String promotionName = null;
                if (null != jsonObject) {
                    promotionName = jsonObject.getString("promotionName");
                }
                promotionItemVO.setPromotionName(promotionName);
                // 赠品类型为2，其余为1
                Integer buyType = promotionDetail.getBuyType();
                int type = 1;
                // buyType is compared as text with BuyType.Gift's value, so a null buyType becomes
                // "null", never matches, and gets type 1.
                if (Objects.equals(buyType + "", BuyType.Gift.value().toString())) {
                    type = 2;
                }
                promotionItemVO.setType(type);
                promotionItemVO.setSoItemId(promotionDetail.getSoItemId());
                promotionItemVO.setBuyType(buyType);
                promotionItemVO.setProductCname(promotionDetail.getProductCname());
                promotionItemVO.setProductCode(promotionDetail.getCode());
                promotionItemVO.setProductUnit(promotionDetail.getUnit());
                promotionItemVO.setMpId(promotionDetail.getStoreMpId());
                promotionItems.add(promotionItemVO);
            }
        }
        return promotionItems;
    }

    @Override
    public PageResult<SoPO> listSoByPage(SoListQueryArgs queryVO) {
        // Asking for orders without returns (soReturnExist 0) while also giving a return code is
        // answered with an empty page without querying.
        if (Objects.equals(0, queryVO.getSoReturnExist()) && StringUtils.isNotBlank(queryVO.getReturnCode())) {
            return PageResult.ok(Collections.emptyList());
        }

        // 平台id=4时只查询用户授权门店的订单
        Integer platformId = EmployeeContainer.getDomainInfo().getPlatformId();
        logger.debug("plat form id:" + platformId);
        if (platformId != null && platformId == 4) {
            StoreInfo storeInfo = EmployeeContainer.getStoreInfo();
            List<AuthStoreDTO> authStoreList = storeInfo.getAuthStoreList();
            // An empty authorised store list leaves storeIds as the caller passed them.
            if (CollectionUtils.isNotEmpty(authStoreList)) {
                logger.debug("store ids:" + JSON.toJSONString(authStoreList));
                List<Long> collect = authStoreList.stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
                queryVO.setStoreIds(collect);
            }

        }
        // PageHelper applies the page only to the next mapper query on this thread, so listSo has
        // to follow it directly.
        PageHelper.startPage(queryVO.getPage(), queryVO.getLimit());
        Page<SoPO> page = this.mapper.listSo(queryVO);
        return PageResult.ok(new PageVO(page.getTotal(), page.getResult()));
    }

    @Override
    public PageResult<PrescriptionSoVo> listPrescriptionPage(PrescriptionQueryArgs queryVO) {
        // An org code is first resolved to an org id through SoaSdk; only the first match is used,
        // and no match returns an empty page.
        if (queryVO.getOrgCode() != null) {
            MerchantGetOrgInfoByCodeRequest request = new MerchantGetOrgInfoByCodeRequest();
            request.setOrgCodes(Arrays.asList(queryVO.getOrgCode()));
            List<MerchantGetOrgInfoByCodeResponse> list = SoaSdk.invoke(request);
            if (list == null || list.size() == 0) {
                return PageResult.ok(new PageVO());
            }
            queryVO.setOrgId(Arrays.asList(list.get(0).getId()));
        }

        PageHelper.startPage(queryVO.getCurrentPage(), queryVO.getItemsPerPage());
        Page<PrescriptionSoVo> page = this.getMapper().listPrescriptionPage(queryVO);
        // Status and channel codes in the page are replaced by their configured names; a code
        // without a name becomes null, and Collectors.toMap throws if the configuration repeats a
        // code.
        List<Code> orderStatus = configManager.list("ORDER_STATUS");
        Map<String, String> collect = orderStatus.stream().collect(Collectors.toMap(Code::getCode, Code::getName));
        List<Code> sysChannel = configManager.list("SYS_CHANNEL");
        Map<String, String> collect1 = sysChannel.stream().collect(Collectors.toMap(Code::getCode, Code::getName));
        for (PrescriptionSoVo vo : page.getResult()) {
            vo.setSysSource(collect1.get(vo.getSysSource()));
            vo.setOrderStatus(collect.get(vo.getOrderStatus()));
        }
        return PageResult.ok(new PageVO(page.getTotal(), page.getResult()));
    }

    @Override
    public PageVO<SoVO> listSoPage(PageQueryArgs args) {
        // This list is built by getQuery, not toQuery, so the employee authorisation bracket from
        // toQuery is not part of this query.
        EntityQueryParam buildEntityQueryParam = this.getQuery(args);
        PageVO<SoVO> list = this.listPage(buildEntityQueryParam, args.getPage(), args.getLimit());

        if (!list.getList().isEmpty()) {
            Map<String, SoVO> soMap = StreamUtils.collectionToMap(list.getList(), SoVO::getOrderCode);
            // Items are attached in two passes: first only orderCode and id for all orders on the
            // page, keeping the first four ids per order in returned row order, then the full rows
            // for those ids. Example: an order with six items gets four in soItemList.
            if (args.hasJoinField("soItemList")) {
                // 每个订单最多取前4条商品行id
                List<SoItemVO> itemsWithId = getSoItemService().list(
                        new Q("orderCode", "id").in("orderCode", soMap.keySet()));
                Map<String, List<Long>> itemIdMap = Maps.newHashMap();
                for (SoItemVO item : itemsWithId) {
                    List<Long> itemIds = itemIdMap.get(item.getOrderCode());
                    if (itemIds == null) {
                        itemIds = Lists.newArrayListWithExpectedSize(4);
                        itemIdMap.put(item.getOrderCode(), itemIds);
                    }
                    if (itemIds.size() >= 4) continue;

                    itemIds.add(item.getId());
                }
                List<SoItemVO> items = getSoItemService()
                        .list(new Q().selectAll().in("id", itemIdMap.values().stream().flatMap(t -> t.stream()).toArray()));
                for (SoItemVO item : items) {
                    SoVO vo = soMap.get(item.getOrderCode());
                    List<SoItemVO> soItems = vo.getSoItemList();
                    if (soItems == null) {
                        // itemIdMap has an entry for every order seen here, because the second
                        // query only fetched ids that were collected into it.
                        soItems = Lists.newArrayListWithExpectedSize(itemIdMap.get(vo.getOrderCode()).size());
                        vo.setSoItemList(soItems);
                    }
                    soItems.add(item);
                }
            }
            // Orders of type 105 get a status override: when their status is 1999 and the newest
            // refunded return (returnStatus 4099, refundStatus 2) was refunded before the service
            // end time, the page shows 9000 instead.
            List<String> soItemServiceCode = list.getList().stream().filter(x -> x.getOrderType().equals(105)).map(SoVO::getOrderCode).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(soItemServiceCode)) {
                // groupBy orderCode returns one service row per order, and the merge function
                // keeps the later value should a code still repeat.
                List<SoItemServiceVO> soItemServiceList = soItemServiceService.list(new Q().selectAll().in("orderCode", soItemServiceCode).groupBy("orderCode"));
                Map<String, Date> soItemServiceCode_EndTime = soItemServiceList.stream()
                        .collect(Collectors.toMap(SoItemServiceVO::getOrderCode, SoItemServiceVO::getServiceEndDateTime
                                , (key1, key2) -> key2));
                Map<String, Integer> soItemServiceCode_OrderStauts = list.getList().stream().filter(x -> x.getOrderType().equals(105))
                        .collect(Collectors.toMap(SoVO::getOrderCode, SoVO::getOrderStatus
                                , (key1, key2) -> key2));
                for (String serviceCode : soItemServiceCode_OrderStauts.keySet()) {
                    if (soItemServiceCode_OrderStauts.get(serviceCode) == 1999) {
                        // Returns are sorted by refundTime descending, so index 0 is the latest
                        // refund and only its time is compared with the service end time.
                        List<SoReturnVO> returnItems = getSoReturnService().list(new Q().selectAll().eq("orderCode", serviceCode).eq("returnStatus", "4099").eq("refundStatus", "2").desc("refundTime"));
                        if (CollectionUtils.isNotEmpty(returnItems) && returnItems.get(0).getRefundTime().before(soItemServiceCode_EndTime.get(serviceCode))) {
                            soMap.get(serviceCode).setOrderStatus(9000);
                        }
                    }
                }
            }

            // Error remarks are loaded only when requested, from open errors (status 0) in the
            // order flows; with several errors on one order the last one read wins.
            if (args.hasJoinField("errorRemark")) {
                List<SoErrorVO> errorList = soErrorService.list(new Q("errorRemark", "orderCode")
                        .in("orderCode", soMap.keySet())
                        .eq("status", 0).in("flow", soTypeService.listOrderFlows()));
                for (SoErrorVO error : errorList) {
                    SoVO so = soMap.get(error.getOrderCode());
                    if (so != null) {
                        so.setErrorRemark(error.getErrorRemark());
                    }
                }
            }
        }

        return list;
    }

    /**
     * Builds the list query from the caller's filters and mutates that filter map in place, so
     * afterwards args no longer holds storeId, the partner and product-name keys, or the keys
     * removed after building.
     */
    protected EntityQueryParam getQuery(QueryArgs args) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> filters = args.getFilters();
        // 门店
        if (filters.get("storeId") != null) {
            Object str = args.getFilters().get("storeId");
            Long storeId = Long.parseLong(str.toString());
            Long merchantId = service.getMerchantId(storeId);
            filters.remove("storeId");
            //添加组织id
            filters.put("merchantId", merchantId);
        }
        if (args.hasFilter("partnerId")) {
            map.put("partnerId", args.get("partnerId"));
        }
        if (args.hasFilter("fullName") && filters.get("fullName") != null) {
            map.put("fullName", args.getFilters().get("fullName"));
        }
        if (args.hasFilter("productCname") && filters.get("productCname") != null) {
            map.put("productCname", args.getFilters().get("productCname"));
        }

        // 去除关联表的查询参数,只留下主表查询条件
        filters.remove("partnerId");
        filters.remove("fullName");
        filters.remove("productCname");

        EntityQueryParam buildEntityQueryParam = new QueryParamBuilder(args)
                .ignore("goodReceiverMobile", "goodReceiverName", "requireInvoice", "existReturn", "stockOut")
                .withLikeKeys("serviceDesc")
                .buildParam(new EQ<>(SoPO.class, "so").withResultClass(SoVO.class))
                .desc("createTime");

        // These keys are dropped from the shared filter map once the main query has been built
        // from it.
        filters.remove("userMobile");
        filters.remove("orderType");
        filters.remove("orderSource");
        filters.remove("customerId");
        filters.remove("orderPaymentStatus");
        filters.remove("orderDeliveryMethodId");

        // 按商品名称的关联查询
        if (map.get("productCname") != null) {
            filters.put("productCname", map.get("productCname"));
            EntityQueryParam soItem = new QueryParamBuilder(args, "productCname").withSkipSelectFields()
                    .buildParam(new EQ<>(SoItemPO.class, "si"))
                    .selectAll();
            buildEntityQueryParam.join(soItem).on("orderCode", "orderCode");

        }

        // 按合作方信息的关联查询
        if (map.get("partnerId") != null || map.get("fullName") != null) {
            filters.remove("merchantId");
            filters.remove("productCname");
            if (map.get("partnerId") != null) {
                filters.put("partnerId", map.get("partnerId"));
            }
            if (map.get("fullName") != null) {
                filters.put("fullName", map.get("fullName"));
            }
            EntityQueryParam soPartnerInfo = new QueryParamBuilder(args, "partnerId", "fullName")
                    .withFilterConfig("fullName", Filter.Operator.EQ)
                    .withSkipSelectFields()
                    .buildParam(new EQ<>(SoPartnerInfoPO.class, "sp"))
                    .selects("partnerId", "fullName", "orgName", "deptName", "titleName", "orderCode");
            buildEntityQueryParam.join(soPartnerInfo).on("orderCode", "orderCode");

        }
        return buildEntityQueryParam;
    }

    @Override
    public List<SoExportVO> exportListSoByPage(QueryArgs args) {
        // Export: invoice columns are selected through a left join, the row limit comes from
        // ExcelUtils, and PageHelper's count query is switched off by the third argument.
        args.withSort(Sort.desc("createTime"));
        args.getConverter().withSkipSelectFields();
        EntityQueryParam q = toQuery(args, null, new String[]{"isInvoice", "invoiceTitleContent", "taxpayerIdentificationCode", "invoiceContent"});
        PageHelper.startPage(1, ExcelUtils.getMaxExportMaxRows(), false);
        super.filterDefault(q, 1);
        List<SoExportVO> list = getMapper().listForEntity(q.withResultClass(SoExportVO.class));
        Map<String, String> sysMap = sysChannelService.mapAll();
        List<DistributionModeItemVO> ModeList = distributionModeItemService.list(new QueryArgs());
        // Delivery modes are indexed by shipping code; Collectors.toMap throws if two modes share
        // one.
        Map<String, DistributionModeItemVO> modeCollect = ModeList.stream().collect(Collectors.toMap(DistributionModeItemVO::getShippingCode, distributionModeItemVO -> distributionModeItemVO));
        List<SoExportVO> listVO = new ArrayList<>();
        for (SoExportVO soVO : list) {
            // With the invoice left join, a non-null isInvoice means an invoice row exists, and
            // any such value is reported as 1; orders without invoice rows keep null.
            if (soVO.getIsInvoice() != null) {
                soVO.setIsInvoice(1);
            }
            listVO.add(soVO);
            String sysStr = sysMap.get(soVO.getSysSource());
            if (sysStr != null) {
                soVO.setSysSourceStr(sysStr);
            }
            DistributionModeItemVO itemVO = modeCollect.get(soVO.getOrderDeliveryMethodId());
            if (itemVO != null) {
                soVO.setOrderDeliveryMethodStr(itemVO.getDistributionMode());
            }
        }
        return listVO;
    }


    @Override
    public List<SoLineVO> getSoOrderLineDetail(QueryArgs args) {
        // Line-level export: item columns are selected, so toQuery inner-joins items and the
        // result has one row per order item, each then enriched with ingredients and its share
        // amounts.
        args.withSort(Sort.desc("createTime"));
        args.getConverter().withSkipSelectFields();
        AbstractQueryFilterParam<?> q = this.toQuery(args, new String[]{
                "productCname", "code", "thirdMerchantProductCode", "barCode", "artNo", "brandName", "extInfo",
                "categoryName", "unit", "productItemNum", "productPriceOriginal", "remark",
                "productPriceFinal", "productItemAmount", "productPriceSale", "productItemBeforeAmount", "purchasePrice", "supplierName",
                "setmealCode", "setmealName", "setmealNum", "virtalWarehouseId", "standard"}, null
        );
        EntityQueryParam eq = (EntityQueryParam) q;
        super.filterDefault(eq, 1);
        PageHelper.startPage(1, ExcelUtils.getMaxExportMaxRows(), false);
        List<SoLineVO> list = getMapper().listForEntity(eq.withResultClass(SoLineVO.class));
        this.injectIngredient(list);
        //查询优惠券和促销活动总金额 字段
        SoShareAmountService ssaService = getSoShareAmountService();
        // Share amounts are fetched in one IN query over all soItemIds of the result; for a
        // duplicated soItemId the first row is kept.
        List<SoShareAmountVO> soShareAmountVOList = ssaService.list(new Q("soItemId", "amountSharePromotion", "amountShareCoupon")
                .in("soItemId", list.stream().map(SoLineVO::getSoItemId).collect(Collectors.toSet())));
        Map<Long, SoShareAmountVO> soShareAmountVOMap = soShareAmountVOList.stream().collect(Collectors.toMap(SoShareAmountVO::getSoItemId, Function.identity(), (v1, v2) -> v1));

        Map<String, String> sysMap = sysChannelService.mapAll();
        for (SoLineVO soVO : list) {
            String sysStr = sysMap.get(soVO.getSysSource());
            if (sysStr != null) {
                soVO.setSysSourceStr(sysStr);
            }
            //过滤赋值优惠券 活动金额
            SoShareAmountVO soShareAmountVO = soShareAmountVOMap.get(soVO.getSoItemId());
            if (soShareAmountVO != null) {
                soVO.setAmountShareCoupon(soShareAmountVO.getAmountShareCoupon());
                soVO.setAmountSharePromotion(soShareAmountVO.getAmountSharePromotion());
            }
        }
        return list;
    }


    private void injectIngredient(List<SoLineVO> listForEntity) {
        // Attaches type-1 ingredients to each line, keyed by (orderCode, soItemId). Order codes
        // are queried in batches of 500: pages is the ceiling of count/500, so 1201 codes give
        // three batches of 500, 500 and 201. Dividing by 500 always terminates, so
        // BigDecimal.divide without a scale cannot throw here. Lines without ingredients get null.
        Map<Pair<String, Long>, List<SoItemIngredientVO>> soItemIngredientVoMap = Maps.newHashMap();
        // 按订单号分批查询商品成分
        Set<String> orderCodeSet = listForEntity.stream().map(SoVO::getOrderCode).collect(Collectors.toSet());
        List<String> orderCodeList = Lists.newArrayList(orderCodeSet);
        int totalSize = orderCodeList.size();
        int batchSize = 500;
        int pages = new BigDecimal(totalSize).divide(new BigDecimal(batchSize)).setScale(0, RoundingMode.CEILING).intValue();
        for (int i = 0; i < pages; i++) {
            List<String> batchOrderCode = orderCodeList.subList(i * batchSize, Math.min(totalSize, (i + 1) * batchSize));
            Map<Pair<String, Long>, List<SoItemIngredientVO>> partSoItemIngredientVOMap = soItemIngredientService.list(new Q("id", "soItemId", "orderCode", "productCname", "productItemNum", "productPriceSale", "productUnit", "productUnitCode")
                    .eq("type", SoConstant.SO_ITEM_INGREDIENT_TYPE_1)
                    .in("orderCode", batchOrderCode)).stream().collect(Collectors.groupingBy(item -> Pair.of(item.getOrderCode(), item.getSoItemId())));
            soItemIngredientVoMap.putAll(partSoItemIngredientVOMap);
        }
        listForEntity.forEach(item -> item.setSoItemIngredientList(soItemIngredientVoMap.get(Pair.of(item.getOrderCode(), item.getSoItemId()))));
    }

    @Override
    public void cancelOrderWithTx(SoDTO soDTO, boolean judgePayStatus, boolean needFlow) {
        // Back-office entry point: the four-argument version with ORDER_CANCEL_SOURCE_BACK, which
        // skips the user ownership check in getValidateCancelSo.
        this.cancelOrderWithTx(soDTO, judgePayStatus, needFlow, SoConstant.ORDER_CANCEL_SOURCE_BACK);
    }

    @Override
    public void cancelOrderWithTx(SoDTO soDTO, boolean judgePayStatus, boolean needFlow, Integer cancelSource) {
        logger.info(soDTO.getOrderCode()+ "订单取消cancelOrderWithTx进入，{}", JSON.toJSONString(soDTO));
        // Validation loads the order with the trimmed column list, so orderCancelDate,
        // isCancelled, orderCancelReasonId and orderCanceOperateType are null on soPO and the
        // checks below take them from the DTO or the defaults.
        SoPO soPO =  getValidateCancelSo(soDTO.getOrderCode(), judgePayStatus, cancelSource);
        // Prescription orders, by flag or by ELEC_PRESCRIPTION source, are reported to the
        // prescription center before any local change is made.
        if (Objects.equals(soPO.getIsRx(), 1) || Objects.equals(soPO.getOrderSource(), OrderSourceEnum.ELEC_PRESCRIPTION.getCode())) {
            logger.info("取消订单进入推送处方中心逻辑，订单：{}", soDTO.getOrderCode());
            soOrderRxService.orderRxPushCfzxUpdate(soDTO.getOrderCode(), 2, "0");
        }
        // Cancel reasons already stored on the order take precedence; only empty fields are
        // filled, from the DTO or the fixed text 用户主动取消. soPO is later put into the decoupling
        // request and the message pushes, so these values travel with it.
        if (StringUtils.isBlank(soPO.getOrderCsCancelReason())) {
            soPO.setOrderCsCancelReason((StringUtils.isBlank(soDTO.getOrderCsCancelReason()) ? "用户主动取消" : soDTO.getOrderCsCancelReason()));
        }
        if (Objects.isNull(soPO.getOrderCancelDate())) {
            soPO.setOrderCancelDate((Objects.isNull(soDTO.getOrderCancelDate()) ? new Date() : soDTO.getOrderCancelDate()));
        }
        if (StringUtils.isBlank(soPO.getDefineCancelReason())) {
            soPO.setDefineCancelReason((StringUtils.isBlank(soDTO.getDefineCancelReason())? "用户主动取消" : soDTO.getDefineCancelReason()));
        }
        if (Objects.isNull(soPO.getIsCancelled())) {
            soPO.setIsCancelled((Objects.isNull(soDTO.getIsCancelled())? 1 : soDTO.getIsCancelled()));
        }
        if (Objects.isNull(soPO.getOrderCancelReasonId())) {
            soPO.setOrderCancelReasonId(soDTO.getOrderCancelReasonId());
        }
        if (Objects.isNull(soPO.getOrderCanceOperateType())) {
            soPO.setOrderCanceOperateType(soDTO.getOrderCanceOperateType());
        }
        // Any failure in the cancel tail is logged here and rethrown unchecked, so callers of this
        // overload see that the cancel failed. cancelOrderWithTxByPop has no such catch and lets
        // the exception reach its caller.
        try {
            cancelOrderWithTxAfter(soDTO, judgePayStatus, needFlow ,cancelSource, soPO);
        } catch (Exception e) {
            logger.error("订单取消cancelOrderWithTx失败,reason:{} ",e.getMessage());
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
    }

    @Override
    public void cancelOrderWithTxByPop(SoDTO soDTO, boolean judgePayStatus, boolean needFlow, Integer cancelSource) throws Exception{
        // POP-originated cancel: the define reason is overwritten from the DTO even when that is
        // null, the cancel date is kept if set (it is not among the loaded columns, so it becomes
        // now), and isCancelled is forced to 1.
        logger.info("cancelOrderWithTx进入，{}", JSON.toJSONString(soDTO));
        SoPO soPO =  getValidateCancelSo(soDTO.getOrderCode(), judgePayStatus,cancelSource);
        soPO.setDefineCancelReason(soDTO.getDefineCancelReason());
        soPO.setOrderCancelDate(soPO.getOrderCancelDate() == null ? new Date() : soPO.getOrderCancelDate());
        soPO.setIsCancelled(1);
        cancelOrderWithTxAfter(soDTO, judgePayStatus, needFlow,cancelSource ,soPO);
    }

    public void sendPop(SoDTO soDTO,SoPO soPO) {
        // Notifies third-party platforms of a cancel. MAYI channels get a prescription-failed
        // check, with reason id 1 replaced by a fixed timeout text; other channels in
        // JZT_THIRD_CHANNELS get a POP cancel. The channel list is copied first so removeAll does
        // not change the shared constant.
        String orderCode = soDTO.getOrderCode();
        logger.info("cancelOrderWithT SysSourc: " + soPO.getSysSource() + " SerProdNo: " + soPO.getSerProdNo() + " soOrderStatus: " + soPO.getOrderStatus() + " orderSource: "+soPO.getOrderSource());
        // 判断是否蚂蚁的处方
        if (InitializedSoConstant.MAYI_CHANNELS.contains(soPO.getSysSource())) {
            logger.info(" prescriptionCheck 进入");
            String reason = null == soDTO.getOrderCsCancelReason() ? "" : soDTO.getOrderCsCancelReason();
            if(null != soDTO.getOrderCancelReasonId() && soDTO.getOrderCancelReasonId() == 1){
                reason = "超时未接单系统取消";
            }
            popClientService.prescriptionCheck(reason, soPO.getSysSource(), orderCode, SoConstant.POP_ACTION_TYPE_PRESCRIPTION_FAILED);
        }
        // 判断 聚中台取消POP
        ArrayList<String> thirdChannelList = Lists.newArrayList(InitializedSoConstant.JZT_THIRD_CHANNELS);
        //聚中台渠道中看有没有蚂蚁标识，如果有 则已处理并去除
        thirdChannelList.removeAll(InitializedSoConstant.MAYI_CHANNELS);
        if (thirdChannelList.contains(soPO.getSysSource())) {
            OrderCancelPO orderCancelPO = new OrderCancelPO();
            orderCancelPO.setPlatformOrderId(soPO.getOutOrderCode());
            // 若文本为空，则传空字符串，不传null
            orderCancelPO.setReason(null == soDTO.getOrderCsCancelReason() ? "" : soDTO.getOrderCsCancelReason());
            // The catch also receives the business exceptions thrown inside the try for a null or
            // failed response, so those cases write a second so_error row and surface with the
            // generic 232006 text.
            try{
                PopResponse popResponse = popClientService.cancelOrder(orderCancelPO,soPO.getSysSource(),orderCode,SoConstant.POP_ACTION_TYPE_CANCEL_ORDER);
                if(Objects.isNull(popResponse)){
                    soErrorService.addSoErrorData(soDTO.getOrderCode(),null,"取消订单调用pop接口失败！");
                    throw OdyExceptionFactory.businessException("232006", "调用取消SOA接口返回空");
                }
                Integer status = popResponse.getStatus();
                String code = popResponse.getCode();
                // Success needs status 0 and code "0"; every other combination is treated as
                // failure.
                if (status != 0 || Objects.equals("0", code) == false) {
                    soErrorService.addSoErrorData(soDTO.getOrderCode(),null,"取消订单调用pop接口失败！");
                    throw OdyExceptionFactory.businessException("232006",
                            org.apache.commons.lang.StringUtils.isEmpty(popResponse.getMsg()) ? "" : popResponse.getMsg());
                }
            } catch (Exception e){
                logger.error("【调用pop取消订单接口异常】异常{}", e);
                soErrorService.addSoErrorData(soDTO.getOrderCode(),null,"取消订单调用pop接口失败！");
                e.printStackTrace();
                throw OdyExceptionFactory.businessException("232006", "调用取消SOA接口异常");
            }

        }
    }

    public void cancelOrderWithTxAfter(SoDTO soDTO, boolean judgePayStatus, boolean needFlow, Integer cancelSource, SoPO soPO) throws Exception {
        // Shared tail of the cancel paths. Order of work: group-buy cancel, point reset, extension
        // record, third-party cancel through omsDecouplingService, local close, messages and SMS,
        // parent recomputation, operation log, then cancel flows. The third-party call comes
        // before the local close, so if it throws, this method leaves the order status untouched.
        String orderCode = soDTO.getOrderCode();
        Integer soOrderStatus = soPO.getOrderStatus();
        // Orders with orderSource 1 in one of the listed statuses also cancel their group-buy
        // record through SoaSdk; the request is built and then copied into a fresh instance before
        // sending.
        if (1 == soPO.getOrderSource()) {
            List<Integer> status = Arrays.asList(1010, 1020, 1030, 1031, 1040, 1050);
            if (status.contains(soOrderStatus)) {
                // 调用营销接口取消拼团
                PatchGrouponCancelPatchGrouponDetailRequest patchGrouponCancelPatchGrouponDetailRequest = new PatchGrouponCancelPatchGrouponDetailRequest();
                patchGrouponCancelPatchGrouponDetailRequest.setOrderCode(soPO.getOrderCode());
                SoaSdk.invoke(new PatchGrouponCancelPatchGrouponDetailRequest().copyFrom(patchGrouponCancelPatchGrouponDetailRequest));
            }
        }

        // 判断是否需要更新订单的送积分数目为0
        String stringByKey = pageInfoManager.getStringByKey("crm", "sendPointNode");
        logger.info("取消订单：{}, 送积分节点为：{}, 取消前订单状态为：{}, cancelSource：{}", orderCode, stringByKey, soPO.getOrderStatus(), cancelSource);
        if(StringUtils.isNotBlank(stringByKey)){
            Integer sendPointOrderStatus = Integer.valueOf(stringByKey);
            // 判断取消的订单达到送积分状态没有
            if(soOrderStatus < sendPointOrderStatus && Objects.nonNull(soPO.getOrderGivePoints()) && soPO.getOrderGivePoints().compareTo(BigDecimal.ZERO) > 0) {
                updateFieldsWithTx(new UF("orderGivePoints", BigDecimal.ZERO).eq("orderCode", orderCode));
                logger.info("更新订单：{}, 送积分数值为0", orderCode);
            }
        }

        // The operator name comes from the session and may be blank for system cancels;
        // updSoExtendCancelType stores a blank one as 其他 in the extension row.
        String userName = SessionHelper.getUsername();
        soDTO.setOrderCanceOperateId(userName);
        updSoExtendCancelType(orderCode, soDTO.getOrderCancelType(), userName);

        // 调用状态机
        Map<String, Object> updates = new HashMap<String, Object>();
        updates.put("orderCancelReasonId", soDTO.getOrderCancelReasonId());
        updates.put("orderCsCancelReason", (StringUtils.isBlank(soDTO.getOrderCsCancelReason()) ? "用户主动取消" : soDTO.getOrderCsCancelReason()));
        updates.put("orderCanceOperateType", (Objects.nonNull(soDTO.getOrderCanceOperateType()) ? soDTO.getOrderCanceOperateType() : soPO.getOrderCanceOperateType()));
        updates.put("orderCanceOperateId", soDTO.getOrderCanceOperateId());
        updates.put("defineCancelReason", (StringUtils.isBlank(soDTO.getDefineCancelReason())? (StringUtils.isBlank(soPO.getDefineCancelReason()) ? "用户主动取消" : soPO.getDefineCancelReason()) : soDTO.getDefineCancelReason()));
        updates.put("orderCancelDate", (Objects.nonNull(soPO.getOrderCancelDate())? soPO.getOrderCancelDate() : (Objects.isNull(soDTO.getOrderCancelDate())? new Date(): soDTO.getOrderCancelDate())));
        updates.put("isCancelled", 1);
        // The request carries the whole soPO plus routing keys; OMQ_OMS_ORDER_CANCEL_SYNC selects
        // the scene and the last argument names this method as the caller.
        JSONObject request = new JSONObject();
        request.put("soPo", soPO);
        request.put("orderCode", soPO.getOrderCode());
        request.put("buType", 1);
        request.put("sysSource", soPO.getSysSource());
        request.put("cancelSource", cancelSource);

        logger.info(orderCode + "-----------优先开始调用三方取消订单--------");
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_CANCEL_SYNC, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.cancelOrderWithTxAfter");
        logger.info(orderCode + "---------调用三方取消订单成功---------");
        logger.info(orderCode + "【调用状态机】订单取消更新参数为: " + JSON.toJSONString(updates));
        // An update count of zero is turned into BackoutMessageException by
        // checkSoOrderStatusRenewResult, stopping the tail before messages and parent handling.
        int orderStatusRenewResult = orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED, ImmutableList.of(orderCode), updates);
        checkSoOrderStatusRenewResult(orderStatusRenewResult, orderCode);
        // After this line userName is non-blank: the session name, else the order's userName, else
        // 用户.
        userName = StringUtils.isBlank(userName) ? StringUtils.isBlank(soPO.getUserName()) ? "用户" : soPO.getUserName() : userName;
        // Back-office cancels notify the merchant-cancel node and every other source the
        // user-cancel node; the unique key is the node code followed by the order code.
        if (Objects.equals(SoConstant.ORDER_CANCEL_SOURCE_BACK, cancelSource)) {// 后台取消
            messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.MERCHANT_CANCEL.code, OmsMsgCenterEnum.MERCHANT_CANCEL.code + soPO.getOrderCode(), soPO, null, null);
        } else {
            messageProducerService.omsMsgCenterPushAsync(OmsMsgCenterEnum.USER_CANCEL.code, OmsMsgCenterEnum.USER_CANCEL.code + soPO.getOrderCode(), soPO, null, null);
        }
        // 渠道210022的订单在后台取消时，短信通知用户
        if (InitializedSoConstant.CHANNEL_CODE_210022.equals(soPO.getSysSource()) && SoConstant.ORDER_CANCEL_SOURCE_BACK.equals(cancelSource)) {
            // The SMS is skipped when the order's cancel reason equals one of the
            // ORDER_CANCEL_OPERATOR_MAP values; a null reason is compared as an empty string.
            String csCancelReason = soPO.getOrderCsCancelReason() == null ? "" : soPO.getOrderCsCancelReason();
            if (!SoConstant.ORDER_CANCEL_OPERATOR_MAP.containsValue(csCancelReason)) {// 取消原因在ORDER_CANCEL_OPERATOR_MAP中时不发短信
                sendSmsService.sendTxUserRemindMessage(soPO, "2");
            }
        }
        // 取消子订单时，按未关闭的子订单重算父订单的金额
        if(!"0".equals(soPO.getParentOrderCode()) && !Objects.equals(soPO.getIsLeaf(), 1)){
            Map<String, Object> parentInfo =  mapper.getForMap(new Q().select("sum(${orderAmount})", "sumOrderAmount")
                    .select("sum(${productAmount})","sumProductAmount")
                    .select("sum(${orderDeliveryFee})", "sumOrderDeliveryFee")
                    .eq("parentOrderCode", soPO.getParentOrderCode())
                    .neq("orderStatus", OrderStatus.CLOSED.getCode()).withSelectAsAlias());
            if(parentInfo != null){
                mapper.updateField(new UF("orderAmount", parentInfo.get("sumOrderAmount"), "productAmount", parentInfo.get("sumProductAmount"))
                        .update("orderDeliveryFee", parentInfo.get("sumOrderDeliveryFee")).eq("orderCode", soPO.getParentOrderCode()));
            }
            logger.info("检查子订单：{}, 查询同辈子订单是否全部取消", orderCode);
            List<SoVO> noCloseList = list(new Q("id").eq("parentOrderCode", soPO.getParentOrderCode())
                    .neq("orderCode", soPO.getOrderCode()).neq("orderStatus", OrderStatus.CLOSED.getCode()));
            // With no open sibling left, the parent is closed with the same update fields. The
            // merchant, store and channel session filters are disabled around that update and
            // re-enabled after it, so the parent can be updated even when it lies outside the
            // current session's scope.
            if(CollectionUtils.isEmpty(noCloseList)){
                logger.info("检查子订单：{}同辈订单已经全部取消, 现在进行取消父单操作", orderCode);
                SessionHelper.disableFilterMerchantIds();
                SessionHelper.disableFilterStoreIds();
                SessionHelper.disableFilterChannelCodes();
                int renewOrderStatusResult = orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED, ImmutableList.of(soPO.getParentOrderCode()), updates);
                checkSoOrderStatusRenewResult(renewOrderStatusResult, orderCode);
                SessionHelper.enableFilterMerchantIds();
                SessionHelper.enableFilterStoreIds();
                SessionHelper.enableFilterChannelCodes();
            }
        }

        if (StringUtils.isNotBlank(userName)) {
            LogHelper.logOperation("取消订单");
        } else {
            LogHelper.logOperation("系统取消订单");
        }
        // Cancel flows start last, after every status write in this method.
        if (needFlow) {
            logger.info("开始取消Flow");
            addCancelFlow(soPO);
        }
    }

    /**
     * 添加取消流程
     */
    private void addCancelFlow(SoPO so) {
        // Leaf orders get one SO_CANCEL task and a try-run flow of their own order type; parents
        // get one per child order loaded by parentOrderCode, and a parent without children gets
        // none. A null order returns after logging.
        logger.info("{},====调用取消订单创建取消Flow：start====:{}", this.getClass(), JSON.toJSONString(so));
        if (null == so) {
            return;
        }
        String orderCode = so.getOrderCode();
        if (so.getIsLeaf() == 1) {
            logger.info("无子单取消Flow");
            flowManager.taskFlow(orderCode, Flow.SO_CANCEL);
            FlowIn in = new FlowIn(orderCode, getSoFlow(so.getOrderType()), false);
            in.setTryRun(true);
            flowManager.startFlow(in);
        } else {
            logger.info("有子单取消Flow");
            List<SoPO> list = mapper.list(new Q("orderCode", "orderType").eq("parentOrderCode", orderCode));
            if (CollectionUtils.isNotEmpty(list)) {
                for (SoPO item : list) {
                    flowManager.taskFlow(item.getOrderCode(), Flow.SO_CANCEL);
                    FlowIn in = new FlowIn(item.getOrderCode(), getSoFlow(item.getOrderType()), false);
                    in.setTryRun(true);
                    flowManager.startFlow(in);
                }
            }
        }
        logger.info("====调用取消订单创建取消Flow：end====");

    }

    /**
     * 更新结果检测
     */
    private void checkSoOrderStatusRenewResult(int result, String orderCode) throws Exception {
        // Any non-positive update count is treated as failure.
        if (result <= 0) {
            throw new BackoutMessageException("SO订单状态更新失败! orderCode: " + orderCode);
        }
    }

    @Override
    public void updSoExtendCancelType(String soCode, Integer orderCancelType, String createUser) {
        // Inserts an extension row with the cancel type when the order has none, otherwise updates
        // only cancel type, update time and update user, keyed by orderCode; a blank user is
        // stored as 其他.
        SoExtendVO soExtend = soExtendService.get(new Q().eq("orderCode", soCode));
        createUser = StringUtils.isBlank(createUser) ? "其他" : createUser;
        if (Objects.isNull(soExtend)) {
            //新增订单拓展信息
            SoExtendPO soExtendNew = new SoExtendPO();
            soExtendNew.setOrderCode(soCode);
            soExtendNew.setOrderCancelType(orderCancelType);
            soExtendNew.setCreateTime(new Date());
            soExtendNew.setCreateUser(createUser);
            soExtendNew.setUpdateTime(new Date());
            soExtendNew.setUpdateUser(createUser);
            long returnCode = soExtendService.addWithTx(soExtendNew);
            logger.info("【取消订单】【订单】{}，取消影响行数：{}", soCode, returnCode);
        } else {
            //更新订单拓展信息
            SoExtendPO updateExtend = new SoExtendPO();
            updateExtend.setOrderCode(soCode);
            updateExtend.setOrderCancelType(orderCancelType);
            updateExtend.setUpdateTime(new Date());
            updateExtend.setUpdateUser(createUser);
            Integer returnCode = soExtendService.updateFieldsWithTx(updateExtend,"orderCode","orderCancelType","updateTime","updateUser");
            logger.info("【取消订单】【订单】{}，取消影响行数：{}", soCode, returnCode);
        }

    }

    /**
     * 调用多点取消接口
     */
    public void cancelToDDJK(Integer cancelSource, SoPO soPO){
        // Sends the cancel to orderCancelService for three order sources, and reports cancelled,
        // unpaid electronic prescriptions back through ddjkHealthService.
        String orderCode = soPO.getOrderCode();
        Integer orderSource = soPO.getOrderSource();
        Integer orderPaymentStatus = soPO.getOrderPaymentStatus();
        logger.info("orderCode:{},orderSource:{},cancelSource:{},orderPaymentStatus:{}",orderCode,orderSource,cancelSource,orderPaymentStatus);
        /**
         * 是否调用多点接口
         */
        if ((Objects.equals(orderSource, OrderSourceEnum.DDJK_WENZHEN.getCode()) && InitializedSoConstant.SPECIAL_WENZHEN_CHANNEL.contains(soPO.getSysSource()))
                || Objects.equals(orderSource, OrderSourceEnum.DDJK_CYWENZHEN.getCode())
                || Objects.equals(orderSource, OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode())) {
            logger.info("orderCancelNotice start...");
            // 取消类型按取消来源和支付状态（3）确定
            Integer cancelBy = 0;
            // cancelBy table: source 0 gives -12 when orderPaymentStatus is 3 and -11 otherwise;
            // source 1 gives -14 and -13; any other source leaves 0. Example: a cancel with source
            // 1 of an order with payment status 3 sends -14.
            if (0 == cancelSource) {
                if (Objects.equals(orderPaymentStatus, 3)) {
                    cancelBy = -12;
                } else {
                    cancelBy = -11;
                }
            } else if (1 == cancelSource) {
                if (Objects.equals(orderPaymentStatus, 3)) {
                    cancelBy = -14;
                } else {
                    cancelBy = -13;
                }
            }
            logger.info("cancelBy_:{},orderCode:{}",cancelBy,orderCode);
            ReturnResult responseData = new ReturnResult();
            // Only DDJK_WENZHEN orders use cancelOrder; the other two sources use cancelCyOrder.
            if (Objects.equals(orderSource, OrderSourceEnum.DDJK_WENZHEN.getCode())) {
                responseData = orderCancelService.cancelOrder(new OrderCancelParam(orderCode, cancelBy));
            } else {
                //其余订单来源走另一个取消接口
                responseData = orderCancelService.cancelCyOrder(new OrderCancelParam(orderCode, cancelBy));
            }
            logger.info("orderCancelNotice,orderCode:{},end...{}",orderCode, JSONObject.toJSONString(responseData));
            // Only a code of "200" after trimming counts as success; anything else, or a null
            // response, records an so_error row and throws.
            if (null == responseData || null == responseData.getCode() || !"200".equals(responseData.getCode().trim())) {
                logger.info("取消订单失败");
                //200 表示取消成功业务正常
                soErrorService.addSoErrorData(orderCode, null,"取消订单失败!");
                throw new RuntimeException("取消订单失败!");
            }
        }
        /**
         * 回调多点平台取消电子处方单
         */
        if(Objects.equals(orderSource, OrderSourceEnum.ELEC_PRESCRIPTION.getCode()) && Objects.equals(orderPaymentStatus, 0)){
            SoOrderRxPO soOrderRxPO = soOrderRxMapper.get(new Q().eq("orderCode", orderCode));
            // A prescription record with either a prescription id or an rx order code is needed;
            // otherwise the report is skipped with a log line.
            if(null != soOrderRxPO && (null != soOrderRxPO.getPrescriptionId() || StringUtils.isNotBlank(soOrderRxPO.getRxOrderCode()))){
                String prescriptionId = soOrderRxPO.getPrescriptionId();
                soOrderRxPO.getRxOrderCode();
                String oId = "";
                String nId = "";
                //订单id则是一段字符串，比如：T191010127647-123829
                //而处方Id则是：T191010127647-123829-345678
                int count = StringUtils.countMatches(prescriptionId, "-");
                if(count == 2){
                    nId = prescriptionId;
                }else{
                    oId = prescriptionId;
                }

                OrderStatusParam orderStatusParam = new OrderStatusParam(orderCode,oId,nId,ElecOrderStatusEnum.CANCEL.getCode());
                logger.info("syncElecOrderStatus start...orderStatusParam:{}",JSONObject.toJSONString(orderStatusParam));
                ReturnResult responseData = ddjkHealthService.syncElecOrderStatus(orderStatusParam);
                logger.info("syncElecOrderStatus end...{}",JSONObject.toJSONString(responseData));
                if (null == responseData || null == responseData.getCode() || !"200".equals(responseData.getCode().trim())) {
                    logger.info("推送电子处方单状态失败, 调用多点接口失败");
                }
            }else{
                logger.info("推送电子处方单状态失败, 无法找到订单:{}关联的电子处方单",orderCode);
            }
        }
    }

    /**
     * 订单取消消息推送
     */
    private void smsSend(SoPO so) {
        //订单包裹商品图片
        List<SoItemPO> soItemPOS = soItemMapper.list(new Q("orderCode", "productPicPath").eq("orderCode", so.getOrderCode()));
        Map<String, Object> siteTemplateParams = new HashMap<>();
        Map<String, Object> extras = new HashMap<>();
        if (CollectionUtils.isNotEmpty(soItemPOS) && org.apache.commons.lang.StringUtils.isNotEmpty(soItemPOS.get(0).getProductPicPath())) {
            siteTemplateParams.put("productPhoto", soItemPOS.get(0).getProductPicPath());
            extras.put("productPhoto", soItemPOS.get(0).getProductPicPath());
        }
        extras.put("orderCode", so.getOrderCode());
        siteTemplateParams.put("订单号", so.getOrderCode());
        siteTemplateParams.put("平台客服电话", servicePhone);
        siteTemplateParams.put("orderCode", so.getOrderCode());
        logger.info("订单取消消息推送开始{}");
        logger.info("站内页推送{}");
        SendAssignChannelRequest sendAssignChannelRequest = new SendAssignChannelRequest();
        List<Integer> channelCodes = Arrays.asList(ChannelCodeEnum.APP_PUSH.getCode(), ChannelCodeEnum.INNER.getCode());
        sendAssignChannelRequest.setChannelCodes(channelCodes);
        SendBatchInnerMsgRequest sendSiteInnerRequest = new SendBatchInnerMsgRequest();
        sendSiteInnerRequest.setUserId(String.valueOf(so.getUserId()));
        sendSiteInnerRequest.setTemplateCode("");
        sendSiteInnerRequest.setUserType(5);
        sendSiteInnerRequest.setTemplateParams(siteTemplateParams);
        sendSiteInnerRequest.setNodeCode("ORDER_CANCEL_WARN");
        logger.info("app push推送{}");
        SendAppPushRequest sendAppPushRequest = new SendAppPushRequest();
        sendAppPushRequest.setMsgTitle("订单取消");
        sendAppPushRequest.setMsgContent("您有一笔订单已取消，点击查看详情 >");
        sendAppPushRequest.setClientUserId(String.valueOf(so.getUserId()));
        sendAppPushRequest.setExtras(extras);
        sendAppPushRequest.setNodeCode("ORDER_CANCEL_WARN");
        sendAppPushRequest.setExtras(extras);
        //推送对象
        sendAppPushRequest.setRegisterIds(so.getUserId() + "");
        sendAssignChannelRequest.setSendAppPushRequest(sendAppPushRequest);
        sendAssignChannelRequest.setSendSiteInnerRequest(sendSiteInnerRequest);
        logger.info("【订单取消】请求消息中心发送消息：{}",JSON.toJSONString(sendAssignChannelRequest));
        SendAssignChannelResponse response = messageWriteService.sendAssignChannel(sendAssignChannelRequest);
        logger.info("【订单取消】请求消息中心发送消息结果：{}",JSON.toJSONString(response));

    }

    @Override
    public void updateCancelOrderStatusWithTx(SoPO soPOBean, boolean judgePayStatus, Integer cancelSource) {
        // Lighter cancel: validates, closes this order with the four cancel fields, and recomputes
        // and possibly closes the parent. Unlike cancelOrderWithTxAfter it makes no third-party
        // call, sends no messages, starts no flow and does not check the update count.
        logger.info("updateCancelOrderStatusWithTx进入");
        //验证可取消的so
        String orderCode = soPOBean.getOrderCode();
        //查询原订单
        SoPO so = getValidateCancelSo(soPOBean.getOrderCode(), judgePayStatus, cancelSource);
        String curUsername = SessionHelper.getUsername();
        soPOBean.setOrderCanceOperateId(curUsername);

        Map<String,Object> items=new HashMap<>();
        items.put("orderCancelReasonId",soPOBean.getOrderCancelReasonId());
        items.put("orderCsCancelReason",soPOBean.getOrderCsCancelReason());
        items.put("orderCanceOperateType",soPOBean.getOrderCanceOperateType());
        items.put("orderCanceOperateId",soPOBean.getOrderCanceOperateId());
        //关闭当前订单
        orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED, ImmutableList.of(orderCode),items);
        //父单判断
        if (!"0".equals(so.getParentOrderCode())) {
            Map<String, Object> orderMap = mapper.getForMap(new Q().select("sum(${orderAmount})", "sumOrderAmount")
                    .select("sum(${productAmount})", "sumProductAmount").select("sum(${orderDeliveryFee})", "sumOrderDeliveryFee").eq("parentOrderCode", so.getParentOrderCode())
                    .neq("orderStatus", OrderStatus.CLOSED.getCode()).withSelectAsAlias());
            if (orderMap != null) {
                mapper.updateField(new UF("orderAmount", orderMap.get("sumOrderAmount"), "productAmount", orderMap.get("sumProductAmount"))
                        .update("orderDeliveryFee", orderMap.get("sumOrderDeliveryFee")).eq("orderCode",so.getParentOrderCode()));
            }
            //父单取消操作
            logger.info("检查子订单：{}, 查询同辈子订单是否全部取消", orderCode);
            List<SoVO> soList = list(new Q("id").eq("parentOrderCode", so.getParentOrderCode()).neq("orderCode",so.getOrderCode()).neq("orderStatus", OrderStatus.CLOSED.getCode()));
            if (CollectionUtils.isEmpty(soList)) {
                logger.info("检查子订单：{}同辈订单已经全部取消, 现在进行取消父单操作", orderCode);
                SessionHelper.disableFilterMerchantIds();
                SessionHelper.disableFilterStoreIds();
                SessionHelper.disableFilterChannelCodes();
                orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED, ImmutableList.of(so.getParentOrderCode()),items);
                SessionHelper.enableFilterMerchantIds();
                SessionHelper.enableFilterStoreIds();
                SessionHelper.enableFilterChannelCodes();
            }
        }
        if(StringUtils.isNotBlank(curUsername)){
            LogHelper.logOperation("取消订单");
        }else{
            LogHelper.logOperation("系统取消订单");
        }
    }


    @Override
    public void cancelOrderPromotionWithTx(SoDTO soDTO,boolean judgePayStatus,boolean needFlow,Integer cancelSource) {
        // Promotion cancel: the same point reset as the main path, but this method does not change
        // the order's own status; it only starts cancel flows when needFlow is true, and for a
        // parent it first writes the cancel fields to the children with a null status.
        logger.info("cancelOrderPromotionWithTx进入");
        String orderCode = soDTO.getOrderCode();
        SoPO soPO = getValidateCancelSo(soDTO.getOrderCode(), judgePayStatus,cancelSource);
        Integer soOrderStatus = soPO.getOrderStatus();
        String stringByKey = this.pageInfoManager.getStringByKey("crm", "sendPointNode");
        logger.info("取消订单：{}, 送积分节点为：{}, 取消前订单状态为：{}", orderCode, stringByKey, soPO.getOrderStatus());
        if(StringUtils.isNotBlank(stringByKey)){
            Integer sendPointOrderStatus = Integer.valueOf(stringByKey);
            if(soOrderStatus < sendPointOrderStatus
                    && soPO.getOrderGivePoints()!=null && soPO.getOrderGivePoints().compareTo(BigDecimal.ZERO)>0){
                //更新为0
                this.updateFieldsWithTx(new UF("orderGivePoints", BigDecimal.ZERO).eq("orderCode",orderCode));
                logger.info("更新订单：{}, 送积分数值为0",orderCode);
            }
        }
        String userName = SessionHelper.getUsername();
        soDTO.setOrderCanceOperateId(userName);
        Map<String,Object> updates = new HashMap<>();
        updates.put("orderCancelReasonId",soDTO.getOrderCancelReasonId());
        updates.put("orderCsCancelReason",soDTO.getOrderCsCancelReason());
        updates.put("orderCanceOperateType",soDTO.getOrderCanceOperateType());
        updates.put("orderCanceOperateId",soDTO.getOrderCanceOperateId());
        if (needFlow) {
            logger.info("开始取消Flow");
            if (soPO.getIsLeaf() == 1) {
                // 无子单
                logger.info("无子单取消Flow");
                flowManager.taskFlow(orderCode, Flow.SO_CANCEL);
                FlowIn in = new FlowIn(orderCode,
                        getSoFlow(soPO.getOrderType()), false);
                in.setTryRun(true);
                flowManager.startFlow(in);
            } else {
                logger.info("有子单取消Flow");
                // 有子单
                List<SoPO> list = mapper.list(new Q<SoPO>(new String[] {
                    "orderCode","orderType"
                }).eq("parentOrderCode", orderCode));
                if(CollectionUtils.isNotEmpty(list)){
                    List<String> orders = list.stream().map(SoPO::getOrderCode).collect(Collectors.toList());
                    orderStatusService.updateByCodeListWithTx(null,orders, updates);
                    for (SoPO item:list) {
                        flowManager.taskFlow(item.getOrderCode(), Flow.SO_CANCEL);
                        FlowIn in = new FlowIn(item.getOrderCode(), getSoFlow(item.getOrderType()), false);
                        in.setTryRun(true);
                        flowManager.startFlow(in);
                    }
                }
            }
        }
        if (StringUtils.isNotBlank(userName)){
            LogHelper.logOperation("取消订单");
        }else {
            LogHelper.logOperation("系统取消订单");
        }
    }

    @Override
    public SoAnnexAndRemarksVO getSoAnnexAndRemarksVOByOrderCode(String orderCode) {
        // An order that is not found still yields a VO, with only the attachments filled;
        // attachments are filtered by order code plus company and non-deleted rows.
        SoPO soPO = getMapper().get(new Q<SoPO>().eq("orderCode", orderCode));
        SoAnnexAndRemarksVO soAnnexAndRemarksVO = new SoAnnexAndRemarksVO();
        if (soPO != null) {
            soAnnexAndRemarksVO.setOrderCancelDate(soPO.getOrderCancelDate());
            soAnnexAndRemarksVO.setOrderCancelReasonId(soPO.getOrderCancelReasonId());
            soAnnexAndRemarksVO.setOrderCode(soPO.getOrderCode());
            soAnnexAndRemarksVO.setOrderCsCancelReason(soPO.getOrderCsCancelReason());
            soAnnexAndRemarksVO.setOrderRemarkUser(soPO.getOrderRemarkUser());
            soAnnexAndRemarksVO.setOrderRemarkCompany(soPO.getOrderRemarkCompany());
            soAnnexAndRemarksVO.setOrderRemarkMerchant(soPO.getOrderRemarkMerchant());
            soAnnexAndRemarksVO.setOrderCanceOperateId(soPO.getOrderCanceOperateId());
        }

        QueryParam args = new QueryParam();
        args.eq("orderCode", orderCode);
        OmsHelper.filterCompanyIdAndUndeleted(args);

        List<SoAttachmentVO> soAttachmentVOS =  soAttachmentService.list(args);
        if(CollectionUtils.isNotEmpty(soAttachmentVOS))
            soAnnexAndRemarksVO.setSoAttachmentVOS(soAttachmentVOS);

        return soAnnexAndRemarksVO;
    }

    @LogOperation("operation.so.remark")
    @Override
    public void updateSoAnnexAndRemarksWithTx(SoAnnexAndRemarksVO soAnnexAndRemarksVO) {
        // The VO's orderRemarkMerchant value is stored in the orderRemarkMerchant2user column,
        // together with the update time and current user id; no status or existence check is made.
        mapper.updateField(new UF("orderRemarkUser", soAnnexAndRemarksVO.getOrderRemarkUser())
                            .update("orderRemarkCompany", soAnnexAndRemarksVO.getOrderRemarkCompany())
                            .update("orderRemarkMerchant2user", soAnnexAndRemarksVO.getOrderRemarkMerchant())
                            .update("updateTime", new Date())
                            .update("updateUserid", UserContext.getUserId())
                            .eq("orderCode", soAnnexAndRemarksVO.getOrderCode()));
    }

    @Override
    public SoPayInfoVO getSoPayInfo(String orderCode) {
        // Pay info for one order; an order that is not found returns an empty VO.
        SoPO soPO = getMapper().get(new Q<SoPO>(new String[] { "taxAmount","orderCode","orderAmount",
                "orderDeliveryFee","orderPaymentStatus","orderPaymentType","orderPaymentConfirmDate","parentOrderCode" }).eq("orderCode", orderCode));
        SoPayInfoVO soPayInfoVO = new SoPayInfoVO();
        if (soPO != null) {
            soPayInfoVO.setOrderCode(soPO.getOrderCode());
            soPayInfoVO.setOrderAmount(soPO.getOrderAmount());
            soPayInfoVO.setOrderDeliveryFee(soPO.getOrderDeliveryFee());
            soPayInfoVO.setOrderPaymentStatus(soPO.getOrderPaymentStatus());
            soPayInfoVO.setOrderPaymentType(soPO.getOrderPaymentType());
            soPayInfoVO.setTaxAmount(soPO.getTaxAmount());
            soPayInfoVO.setOrderPaymentConfirmDate(soPO.getOrderPaymentConfirmDate());

            //支付流水查询，本单无流水时查父单
            QueryParam args = new QueryParam();
            args.eq("orderCode", orderCode);
            args.desc("id");
            SoOrderpayFllowService sofService = getSoOrderpayFllowService();
            List<SoOrderpayFllowVO> soOrderpayFllowVOS = sofService.list(args);

            // When the order has no pay-flow rows and has a parent (code neither null nor "0"),
            // the parent's flows are returned instead, newest id first.
            if (CollectionUtil.isEmpty(soOrderpayFllowVOS) && soPO.getParentOrderCode()!=null && !Objects.equals(soPO.getParentOrderCode(),"0")){
                QueryParam args2 = new QueryParam();
                args2.eq("orderCode", soPO.getParentOrderCode());
                args2.desc("id");
                soOrderpayFllowVOS = sofService.list(args2);
            }
            soPayInfoVO.setSoOrderpayFllowVOS(soOrderpayFllowVOS);
        }
        return soPayInfoVO;
    }

    @LogOperation("operation.so.expectDeliverDate")
    @Override
    public void updateExpectDeliverDateWithTx(SoVO vo) {
        // Allowed only before TO_DELIVERY; the update is keyed by the loaded row's orderCode, and
        // zero affected rows fail with 070076. The formatted date is used only in the log line.
        SoVO byId = get(new Q<SoVO>(new String[]{"orderStatus","orderCode"}).eq("id",vo.getId()));
        if (byId.getOrderStatus() >= OrderStatus.TO_DELIVERY.code) {
            throw OdyExceptionFactory.businessException("070075", new Object[0]);
        }
        int updateField = mapper.updateField(new UF("expectDeliverDate", vo.getExpectDeliverDate()).eq("orderCode", byId.getOrderCode()));
        if(updateField<1){
            throw OdyExceptionFactory.businessException("070076", new Object[0]);
        }
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd");
        Date date = vo.getExpectDeliverDate();
        String format = sdf.format(date);
        logger.info(String.format("update_so_expect_deliver_date: id -> %d, orderCode -> %s, value -> %s",vo.getId(),vo.getOrderCode(),format));
    }

    @LogOperation("operation.so.freight")
    @Override
    public void modifyFreightPriceWithTx(SoVO vo) {
        vo.setCompanyId(SessionHelper.getCompanyId());
        SoVO byId = get(new Q<SoVO>(new String[]{"id","orderStatus","orderPaymentStatus","parentOrderCode",
                "orderCode","orderAmount","orderPaymentType"}).eq("id", vo.getId()));
        notNull(byId);
        // && binds tighter than ||: editable when (not CLOSED and payment status
        // PAYMENT_STATUS_PREPAY) or (payment type ORDER_PAYMENT_TYPE_UNDER and status before
        // TO_DELIVERY). Example: a cash-on-delivery order in a status before TO_DELIVERY passes
        // whatever its payment status.
        if (byId.getOrderStatus().intValue() != OrderStatus.CLOSED.code.intValue()
                && byId.getOrderPaymentStatus().intValue() == SoConstant.PAYMENT_STATUS_PREPAY.intValue()
                || byId.getOrderPaymentType().intValue() == SoConstant.ORDER_PAYMENT_TYPE_UNDER.intValue()
                && byId.getOrderStatus().intValue() < OrderStatus.TO_DELIVERY.code.intValue()) {
            SoPO soPO = new SoPO();
            soPO.setId(vo.getId());
            soPO.setOrderDeliveryFee(vo.getOrderDeliveryFee());
            // Only the delivery fee is set on the new PO; the update is keyed by orderCode.
            mapper.update(new UpdateParam(soPO,true).eq("orderCode", byId.getOrderCode()));

            //更新父单运费为各子单运费之和
            if (StringUtils.isNotBlank(byId.getParentOrderCode()) && !StringUtils.equals("0", byId.getParentOrderCode())) {
                List<SoPO> childrenSoList = mapper.list(new Q<SoPO>(new String[]{"orderDeliveryFee"}).eq("parentOrderCode", byId.getParentOrderCode()));
                Optional<BigDecimal> parentDeliveryFeeOp = childrenSoList.stream().map(SoPO::getOrderDeliveryFee).reduce(BigDecimal::add);
                if(parentDeliveryFeeOp.isPresent()) {
                    BigDecimal parentDeliveryFee = parentDeliveryFeeOp.get();
                    mapper.updateField(new UF().update("orderDeliveryFee", parentDeliveryFee).eq("orderCode", byId.getParentOrderCode()));
                }
            }
            // Uses the stored orderAmount with the new delivery fee, so an order whose total drops
            // to zero is moved to PAIED.
            updatePaymentStatusForModifyPrice(byId.getOrderCode(),byId.getOrderAmount(),vo.getOrderDeliveryFee());
            logger.info(String.format("update_so_order_delivery_fee: id -> %d, orderCode -> %s, value -> %s ",vo.getId(),vo.getOrderCode(),vo.getOrderDeliveryFee().toString()));
            return;
        } else {
            throw OdyExceptionFactory.businessException("070077", new Object[0]);
        }
    }

    @Override
    public void updatePaymentStatusForModifyPrice(String orderCode,BigDecimal totalItemAmount,BigDecimal deliveryFee) {
        // Null amounts count as zero; only a total equal to zero by compareTo (so 0.00 qualifies)
        // moves the order to PAIED, and any other total changes nothing.
        if(null==totalItemAmount){
            totalItemAmount = BigDecimal.ZERO;
        }
        if(null==deliveryFee){
            deliveryFee = BigDecimal.ZERO;
        }
        if(totalItemAmount.add(deliveryFee).compareTo(BigDecimal.ZERO)==0) {
            orderStatusService.updateByCodesWithTx(OrderStatus.PAIED,orderCode);
        }
    }

    @LogOperation("operation.so.label")
    @Override
    public void updateLabelWithTx(SoVO vo) throws Exception {
        // Closed and completed orders cannot be relabelled; beforeUpdate fills the audit fields,
        // which are written together with orderLabel. Old and new labels are comma-separated codes
        // translated to names through the ORDER_LABLE dictionary, with 无 standing for an empty
        // label.
        SoVO byId = get(new Q<SoVO>(new String[]{"orderCode","orderStatus","orderLabel"}).eq("id", vo.getId()));
        if (byId.getOrderStatus().equals(OrderStatus.CLOSED.code) || byId.getOrderStatus().equals(OrderStatus.COMPLETED.code)) {
            throw OdyExceptionFactory.businessException("070078", new Object[0]);
        }
        SoPO soPO = new SoPO();
        soPO.setId(vo.getId());
        soPO.setOrderLabel(vo.getOrderLabel());
        soPO.beforeUpdate();

        updateFieldsByIdWithTx(soPO,"orderLabel",new String[]{"updateUserid", "updateUsername", "updateTime"});

        logger.info(String.format("update_so_order_label: id -> %d, orderCode -> %s, value -> %s ",vo.getId(),vo
                .getOrderCode(),vo.getOrderLabel()));
        StringBuilder oldLabel = new StringBuilder();
        StringBuilder newLabel = new StringBuilder();
        String oldOrderLabel = byId.getOrderLabel();
        if(StringUtils.isNotEmpty(oldOrderLabel)) {
            String[] split = oldOrderLabel.split(",");
            for(String item : split) {
                String codeName = OrderDictUtils.getCodeName("ORDER_LABLE", item);
                oldLabel.append(codeName).append(" ");
            }
        } else {
            oldLabel.append("无 ");
        }
        String newOrderLabel = vo.getOrderLabel();
        if(StringUtils.isNotEmpty(newOrderLabel)) {
            String[] split = newOrderLabel.split(",");
            for(String item : split) {
                String codeName = OrderDictUtils.getCodeName("ORDER_LABLE", item);
                newLabel.append(codeName).append(" ");
            }
        } else {
            newLabel.append("无 ");
        }
    }

    @Override
    public SoVO splitOrderUpgrade(CreateSoDTO dto) {
        // Splits a cart into child orders by the fields soSplitRuleService returns. With no split
        // fields the result is one order described by its first item, so the item list must not be
        // empty; with fields, a single resulting group is returned as the order itself and several
        // groups go into childOrderList.
        ValidUtils.notNull(dto);
        ValidUtils.fieldNotNull(dto, "orderItemList");
        // 分单规则
        List<String> fieldList = soSplitRuleService.mappingSplitRule(dto);
        // 子单信息
        SoVO resultVO = new SoVO();

        List<SoItemVO> soItemList = BeanUtils.copyList(dto.getOrderItemList(), SoItemVO.class);

        if (CollectionUtils.isEmpty(fieldList)) {
            // 商品不分单
            resultVO.setSoItemList(soItemList);
            SoItemVO itemVO = resultVO.getSoItemList().get(0);
            resultVO.setWarehouseId(itemVO.getWarehouseId());
            resultVO.setFreightTemplateId(itemVO.getFreightTemplateId());
            resultVO.setMerchantId(itemVO.getMerchantId());
            resultVO.setWarehouseType(SoConstant.WAREHOUSE_TYPE_NO_REAL);
            resultVO.setType(itemVO.getType());
            resultVO.setStoreId(itemVO.getStoreId());
        } else {
            // 商品分单
            List<SoVO> soVOList = splitSoItems(fieldList, soItemList, dto);
            // 分单后仅有一笔子单时处理单笔订单
            if (soVOList.size() == 1) {
                resultVO = soVOList.get(0);
            } else {
                resultVO.setChildOrderList(soVOList);
            }
        }
        return resultVO;
    }


    private List<SoVO> splitSoItems(List<String> fieldList, List<SoItemVO> soItemList, SoDTO dto) {

        // Groups items by the split key, stamping each with the DTO's payment type first; HashMap
        // iteration leaves the order of child orders unspecified.
        Map<String, List<SoItemVO>> map = Maps.newHashMap();

        // 根据分单规则对订单项进行分单
        for (SoItemVO itemVO : soItemList) {
            itemVO.setOrderPaymentType(dto.getOrderPaymentType());

            String key = handleSplitKey(fieldList, itemVO);
            List<SoItemVO> groupItemList = map.get(key);
            if (CollectionUtils.isEmpty(groupItemList)) {
                groupItemList = Lists.newArrayList();
                map.put(key, groupItemList);
            }
            groupItemList.add(itemVO);
        }

        List<SoVO> soList = Lists.newArrayList();
        // 将分单后的订单项放入对应子单
        for (Map.Entry<String, List<SoItemVO>> entry : map.entrySet()) {
            List<SoItemVO> itemList = entry.getValue();
            SoItemVO itemVO = itemList.get(0);

            SoVO childSo = converSplitSO(dto, itemVO);
            // 填充子单信息
            childSo.setSoItemList(itemList);
            // 填充子单分单依据属性
            for (String field : fieldList) {
                // 获取对应属性的值
                Object value = ReflectUtils.callGetMethod(itemVO, field);

                // Each split field found non-null on the group's first item is copied to the child
                // through reflection, and only when the child class has a matching setter.
                if (null != value) {
                    Method setter = ReflectUtils.setter4Safe(childSo.getClass(), field);
                    if(setter != null) {
                        ReflectUtils.callSetMethod(childSo, field, value.getClass(), value);
                    }
                }
            }
            soList.add(childSo);
        }

        return soList;
    }

    private String handleSplitKey(List<String> fieldList, SoItemVO itemVO) {

        // The key is "_" plus each non-null field value in fieldList order: fields [warehouseId,
        // merchantId] with values 7 and 3 give "_7_3", and with no non-null values the key is
        // empty.
        String key = "";

        for (String field : fieldList) {
            // 获取对应属性的值
            Object value = ReflectUtils.callGetMethod(itemVO, field);
            if (null != value) {
                key = key + "_" + value;
            }
        }
        return key;
    }

    private SoVO converSplitSO(SoDTO dto, SoItemVO itemVO) {
        // merchantId is first taken from the DTO and then overwritten by the item's merchant id;
        // warehouse type is fixed to WAREHOUSE_TYPE_NO_REAL.
        SoVO soVO = new SoVO();
        soVO.setMerchantId(dto.getMerchantId());
        soVO.setOrderSource(dto.getOrderSource());
        soVO.setSysSource(dto.getSysSource());

        soVO.setFreightTemplateId(itemVO.getFreightTemplateId());
        soVO.setMerchantId(itemVO.getMerchantId());
        soVO.setWarehouseId(itemVO.getWarehouseId());
        soVO.setWarehouseType(SoConstant.WAREHOUSE_TYPE_NO_REAL);
        soVO.setStoreId(itemVO.getStoreId());

        return soVO;
    }
    private SoPO getValidateCancelSo(String orderCode, boolean judgePayStatus, Integer cancelSource){
        // Loads the order to cancel and enforces who may cancel it. Cancels not from the back
        // office are scoped to the caller: the third-party user id for the JWT_CHANNEL system
        // code, the session user id otherwise, so another user's order reads as not found
        // (080024).
        SoPO soPO = null;
        Long userId = null;
        String thirdUserId = null;
        String sysCode = DomainContainer.getSysCode();
        if(!SoConstant.ORDER_CANCEL_SOURCE_BACK.equals(cancelSource)){
            //前台取消需要判断用户一致性
            if(StringUtils.equalsAny(sysCode, SoConstant.JWT_CHANNEL)){//jwt 三方用户id
                thirdUserId = MemberContainer.getThirdUserId();
            }else{
                userId = SessionHelper.getUserId();
            }
        }
        soPO = getSoPOByIdOrOrderCode(null, orderCode, userId, thirdUserId);
        if(soPO == null){
            throw OdyExceptionFactory.businessException("080024");
        }
        int oldOrderStatus = soPO.getOrderStatus() == null ? 0 : soPO.getOrderStatus();
        // MAYI channel orders ignore judgePayStatus and are blocked only when SIGNED; other orders
        // are checked only when judgePayStatus is true.
        if(InitializedSoConstant.MAYI_CHANNELS.contains(soPO.getSysSource())){//蚂蚁渠道本地订单，不可取消已签收订单
            if(oldOrderStatus == OrderStatus.SIGNED.code){
                throw OdyExceptionFactory.businessException("260001");
            }
        }else{
            if(judgePayStatus){ // 为false时表示强制取消
                if (oldOrderStatus == OrderStatus.CLOSED.code){
                    //已关闭
                    throw OdyExceptionFactory.businessException("080069");
                }
            // Orders not paid on delivery cannot be cancelled after TO_DELIVERY; cash-on-delivery
            // orders pass this check at any status.
            if (!soPO.getOrderPaymentType().equals(SoConstant.ORDER_PAYMENT_TYPE_UNDER)
                        && soPO.getOrderStatus() > OrderStatus.TO_DELIVERY.code) {
                    // 当前订单已经付款
                        //已付款且已经配货
                        throw OdyExceptionFactory.businessException("080070");
                    }
            }
        }
        return soPO;
    }

    /**
     * 批量更新订单管理数据
     * @param u
     * @throws Exception
     */
    @Override
    public Object batchUpdateWithTx(SoDTO u) throws Exception {
        // Dispatches on batchStatus: 0 confirms each order, 2 closes all, 3 and 4 pass or fail the
        // audit, 5 deletes a gift product, 6 and 7 set the merchant remark. Any other value
        // returns an empty map.
        Map<String,Object> result = Maps.newHashMap();
        List<String> orderCodes=u.getOrderCodes();
        if(u.getBatchStatus()==0){//批量确认接单
            // Confirmation repeats the updateStatusWithTx checks for each code in turn but targets
            // CONFIRMED; the first failure throws and stops the loop, so later codes are not
            // processed.
            for (String orderCode:orderCodes) {
                SoPO soPO = getSoPOByIdOrOrderCode( null, orderCode, null,null);
                boolean requestPopStatus = true;
                boolean pushPop = soPO.getMdtJd()!=null&&soPO.getMdtJd()==1;//是否代表京东门店通订单
                if (InitializedSoConstant.JZT_THIRD_CONFIRM_ORDER_CHANNELS.contains(soPO.getSysSource()) && !Objects.equals(OrderDict.YES, soPO.getIsRx()) && !pushPop) {
                    OrderReceivePO orderReceivePO = new OrderReceivePO();
                    orderReceivePO.setIsAgreed(Boolean.TRUE);// 是否同意接单
                    orderReceivePO.setPlatformOrderId(soPO.getOutOrderCode());
                    orderReceivePO.setReason("批量确认接单");
                    orderReceivePO.setSerProdNo(soPO.getSerProdNo());
                    orderReceivePO.setSerBizNo(soPO.getSerBizNo());
                    orderReceivePO.setIdent(1);//事由编码
                    requestPopStatus=popClientService.orderReceive(orderReceivePO,orderCode,SoConstant.POP_ACTION_TYPE_RECEIVE,soPO.getSysSource(),soPO.getStoreId(),false);
                    if (!requestPopStatus) {
                        soErrorService.addSoErrorData(soPO.getOrderCode(), null,"批量确认接单调用pop接口失败!");
                        throw new RuntimeException("确认订单同步pop失败");
                    }
                }
                if (StringUtils.equals(soPO.getPushSource(),PushSourceEnum.PUSH_SOURCE_MDT.getCode())
                        || StringUtils.equals(soPO.getPushSource(), PushSourceEnum.PUSH_SOURCE_CHAINERP.getCode())) {
                    logger.info("pushSource == MDT || CHAINERP");
                    if (!Objects.equals(soPO.getSyncFlag(), 1)){//门店通单据同步成功才可以确认订单
                        soErrorService.addSoErrorData(soPO.getOrderCode(), null,"批量确认接单订单数据尚未同步到门店通，请稍后重试。");
                        throw OdyExceptionFactory.businessException("232003");
                    }
                    if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource())){
                        logger.info("edtStatus start...");
                        OrderEdtStatusRequest data=new OrderEdtStatusRequest();
                        data.setRefId(soPO.getId().toString());
                        data.setOrderCode(soPO.getOrderCode());
                        InputDTO<OrderEdtStatusRequest> inputDTO = new InputDTO();
                        inputDTO.setData(data);
                        try {
                            OutputDTO<Void> outputDTO = this.orderEditService.edtOrderStatus(inputDTO);
                            logger.info("outputDTO:{}",JSONObject.toJSONString(outputDTO));
                        }catch (Exception e){
                            logger.info("{}",e);
                            soErrorService.addSoErrorData(soPO.getOrderCode(),null,"批量确认接单同步门店通接单状态失败！");
                            throw new RuntimeException("同步门店通接单状态失败！");
                        }
                        logger.info("edtStatus end...");
                    }
                }
                if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource()) && (!InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(soPO.getSysSource()) || !Objects.equals(OrderDict.YES, soPO.getIsRx()))) {
                    // The batch confirm writes CONFIRMED, whereas updateStatusWithTx writes
                    // whatever status the caller passes.
                    orderStatusService.updateByCodesWithTx(OrderStatus.CONFIRMED,orderCode);
                }
            }
        }else if(u.getBatchStatus()==2){//批量关闭
            orderStatusService.updateByCodeListWithTx(OrderStatus.CLOSED,orderCodes);
        }else if(u.getBatchStatus()==3){//批量合格
            SoAuditDTO dto = new SoAuditDTO();
            dto.setOrderCodes(orderCodes);
            dto.setStatus(2);
            // Audit statuses 2 and 3 are handed to soAuditService for all codes in one call.
            soAuditService.updateStatusWithTx(dto);
        }else if(u.getBatchStatus()==4){//批量不合格
            SoAuditDTO dto = new SoAuditDTO();
            dto.setOrderCodes(orderCodes);
            dto.setStatus(3);
            soAuditService.updateStatusWithTx(dto);
        }else if(u.getBatchStatus() == 5){//批量删除赠品
            result = deleteGiftWithTx(orderCodes, u.getProductCode());
        }else if(u.getBatchStatus() == 6 || u.getBatchStatus() == 7){//批量添加备注
            // Remarks are written only to orders at or before TO_DELIVERY; successCount is the
            // number of rows updated, which can be smaller than the number of codes given.
            UpdateFieldParam updateParams =  new UF("orderRemarkMerchant", u.getOrderRemarkMerchant())
                    .in("orderCode", orderCodes).lte("orderStatus", OrderStatus.TO_DELIVERY.code);
            int count = updateFieldsByParamWithTx(updateParams);
            result.put("success", true);
            result.put("successCount", count);
        }
        return result;
    }


    /**
     * 删除赠品
     * @param orderCodes
     * @param productCode
     * @throws Exception
     */
    @Override
    public Map<String, Object> deleteGiftWithTx(List<String> orderCodes, String productCode) throws Exception {
        // Deletes one gift product (productSaleType 4 with the given code) from orders still at or
        // before TO_AUDIT, skipping gift lines that sit in a return waiting for audit, then
        // releases their frozen stock and marks them deleted. Each early exit returns success
        // false with a message instead of throwing.
        Map<String, Object> result = Maps.newHashMap();
        List<SoPO> lessThanAuditOrderCodes = mapper.list(new Q("orderCode", "sysSource").in("orderCode", orderCodes).lte("orderStatus", OrderStatus.TO_AUDIT.code));
        if (CollectionUtils.isEmpty(lessThanAuditOrderCodes)) {
            result.put("success", false);
            result.put("message", Messages.getMsg("so.gift.delete.code.miss"));
            return result;
        }
        Map<String, String> orderToSysSource = lessThanAuditOrderCodes
                .stream()
                .collect(Collectors.toMap(SoPO::getOrderCode, SoPO::getSysSource));
        //先确认对应的code是赠品才执行删除操作
        Map<Long, SoItemPO> soItemPoMap =
        soItemService.listPO(new Q().in("orderCode", orderToSysSource.keySet()).eq("productSaleType", 4).eq("code", productCode))
                .stream()
                .collect(Collectors.toMap(SoItemPO::getId, Function.identity()));
        if(MapUtils.isEmpty(soItemPoMap)){
            result.put("success", false);
            result.put("message", Messages.getMsg("so.gift.delete.code.miss"));
            return result;
        }
        //查询出这些赠品所在的待审核退货单商品
        EQ param = new EQ(SoReturnItemPO.class, "sri");
        EQ sr = new EQ(SoReturnPO.class, "sr");
        param.selects("id", "soItemId", "returnId")
                .in("soItemId", soItemPoMap.keySet())
                .in("orderCode", orderToSysSource.keySet());
        param.join(sr)
                .on("returnId", "id");
        param.in("sr.orderCode", orderToSysSource.keySet())
                .eq("sr.returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT);
        List<SoReturnItemPO> toAuditReturnItem = soReturnItemMapper.listForEntity(param);
        List<Long> toAuditReturnSoItemId = StreamUtils.collectionToFieldList(toAuditReturnItem, SoReturnItemPO::getSoItemId);
        toAuditReturnSoItemId.forEach(item -> soItemPoMap.remove(item));

        if(MapUtils.isEmpty(soItemPoMap)){
            result.put("success", false);
            result.put("message", Messages.getMsg("so.gift.delete.validate.failure"));
            return result;
        }
        HashMap<String, List<StockStockVirtualUnFreezeDTO>> orderCodeStocksMap = new HashMap<>();
        //赠品删除 按订单汇总需释放的库存
        for (SoItemPO soItem : soItemPoMap.values()) {
            String orderCode = soItem.getOrderCode();
            List<StockStockVirtualUnFreezeDTO> stockVirtualDeducList = orderCodeStocksMap.get(orderCode);
            if(stockVirtualDeducList==null){
                stockVirtualDeducList = Lists.newArrayListWithCapacity(soItemPoMap.keySet().size());
            }
            StockStockVirtualUnFreezeDTO deduction = new StockStockVirtualUnFreezeDTO();
            deduction.setItemId(soItem.getStoreMpId());
            deduction.setStockNum(soItem.getUnDoNum());
            soItem.setIsDeleted(OrderDict.IS_DELETED_1);
            if(BigDecimal.ZERO.compareTo(deduction.getStockNum()) >=0){
                continue;
            }
            deduction.setMessageId(String.valueOf(SEQUtil.getUUID()));
            deduction.setBillCode(String.valueOf(soItem.getId()));
            deduction.setOrderCode(orderCode);
            deduction.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
            stockVirtualDeducList.add(deduction);
            orderCodeStocksMap.put(orderCode, stockVirtualDeducList);
        }
        //释放虚拟冻结库存
        for(Map.Entry<String, List<StockStockVirtualUnFreezeDTO>> codeStocksEntry : orderCodeStocksMap.entrySet()){
            List<StockStockVirtualUnFreezeDTO> stocks = codeStocksEntry.getValue();
            String orderCode = codeStocksEntry.getKey();
            if(CollectionUtils.isEmpty(stocks)||(StringUtils.isBlank(orderCode))){
                logger.error("释放库存失败orderCode={} stocks={}", orderCode, stocks);
                result.put("success", false);
                result.put("message", Messages.getMsg("释放库存失败,请检查入参"));
                return result;
            }
            stockVirtualUnFreeze(orderCode, stocks);
        }
        // Deletion is written after all unfreeze messages have been sent; a send failure throws
        // from stockVirtualUnFreeze before this line.
        soItemService.batchUpdateFieldsByIdWithTx(ImmutableList.copyOf(soItemPoMap.values()), "isDeleted");
        result.put("success", true);
        result.put("successCount", soItemPoMap.values().size());
        return result;
    }


    /**
     * 编辑赠品
     *
     * @param giveProducts
     * @throws Exception
     */
    @Override
    public void editGiveProductWithTx(List<SoItemVO> giveProducts) throws Exception {
        // Gifts with an id are edits, deletions included through isDeleted, and those without an
        // id are new. The order code is read from the first entry, so the list must not be empty.
        Map<Boolean, List<SoItemVO>> groupItem = giveProducts.stream().collect(Collectors.partitioningBy(item -> item.getId() == null));
        String orderCode = giveProducts.get(0).getOrderCode();
        SoVO soVO = get(new Q("sysSource").eq("orderCode", orderCode));
        List<SoItemVO> editList = groupItem.get(false);
        if (CollectionUtils.isNotEmpty(editList)) {
            //删除赠品前先判断是否已存在待审核的退货单
            List<SoItemVO> toDeletedGiftList = editList.stream().filter(item -> OrderDict.IS_DELETED_1.equals(item.getIsDeleted())).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(toDeletedGiftList)) {
                EQ param = new EQ(SoReturnItemPO.class, "sri");
                param.selects("id", "returnId")
                        .in("soItemId", StreamUtils.collectionToFieldList(toDeletedGiftList, SoItemVO::getId))
                        .eq("orderCode", orderCode);
                param
                        .join(new EQ(SoReturnPO.class, "sr").eq("orderCode", orderCode).eq("returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT))
                        .on("returnId", "id");
                Integer toAuditReturnItemCount = soReturnItemMapper.count(param);
                if (toAuditReturnItemCount != null && toAuditReturnItemCount > 0) {
                    //已存在待审核退货单该商品不能删除
                    throw OdyExceptionFactory.businessException("070001");
                }
            }
            //处理被删除的赠品
            soItemService.batchUpdateFieldsByIdWithTx(editList, "isDeleted");
            //被删除的赠品释放库存
            List<StockStockVirtualUnFreezeDTO> stockVirtualDeductionList = Lists.newArrayListWithCapacity(editList.size());
            // Only lines being deleted with unDoNum above zero release stock, while the isDeleted
            // update above covers the whole edit list.
            for (SoItemVO soItem : editList) {
                if (OrderDict.IS_DELETED_1.equals(soItem.getIsDeleted())) {
                    StockStockVirtualUnFreezeDTO deduction = new StockStockVirtualUnFreezeDTO();
                    deduction.setItemId(soItem.getStoreMpId());
                    deduction.setStockNum(soItem.getUnDoNum());
                    if(BigDecimal.ZERO.compareTo(deduction.getStockNum()) >=0){
                        continue;
                    }
                    deduction.setMessageId(String.valueOf(SEQUtil.getUUID()));
                    deduction.setBillCode(String.valueOf(soItem.getId()));
                    deduction.setOrderCode(orderCode);
                    deduction.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
                    stockVirtualDeductionList.add(deduction);
                }
            }
            if (CollectionUtils.isNotEmpty(stockVirtualDeductionList)) {
                stockVirtualUnFreeze(orderCode, stockVirtualDeductionList);
            }
        }
        List<SoItemVO> addList = groupItem.get(true);
        List<SoItemPO> poList = Lists.newArrayListWithCapacity(addList.size());
        if (CollectionUtils.isNotEmpty(addList)) {
            //占库存数+增加赠品
            Integer lineNum = soItemService.getMaxLineNum(orderCode);
            List<StockStockVirtualFreezeDTO> stockVirtualFreezeList = Lists.newArrayListWithCapacity(addList.size());
            for (SoItemVO soItem : addList) {
                soItem.setProductSaleType(4);
                soItem.setProductItemAmount(BigDecimal.ZERO);
                soItem.setProductPriceOriginal(BigDecimal.ZERO);
                soItem.setProductPriceMarket(BigDecimal.ZERO);
                soItem.setProductPriceSale(BigDecimal.ZERO);
                soItem.setProductItemBeforeAmount(BigDecimal.ZERO);
                soItem.setProductPriceBeforeFinal(BigDecimal.ZERO);
                soItem.setFrozenVirtalStockNum(soItem.getProductItemNum());
                soItem.setVirtalWarehouseId(soItem.getWarehouseId());
                soItem.setLineNum(++lineNum);
                poList.add(BeanUtils.copyProperties(soItem, SoItemPO.class));
            }
            soItemService.batchAddWithTx(poList);
            // Freeze requests are built after batchAddWithTx from the same PO objects, using each
            // PO's id as bill code, and sent as one message for the order with its sysSource.
            for (SoItemPO soItem : poList) {
                stockVirtualFreezeList.add(getStockVirtualFreeze(soVO, soItem));
            }
            stockVirtualFreeze(orderCode, soVO.getSysSource(), stockVirtualFreezeList);
        }
        LogHelper.logOperation("编辑赠品");
    }




    @Override
    public List<Map<String, Object>> countByOrderStatus(QueryArgs args) {
        /**落单角色搜索标志*/
        String orderFlag = (String) args.getFilters().getOrDefault("orderFlag", "");
        String packageStatus = "";
        if (!Objects.equals(args.getFilters().get("packageStatus"), null) && !Objects.equals(args.getFilters().get("packageStatus"), "")) {
            /**配送状态*/
            packageStatus = args.getFilters().get("packageStatus").toString();
            args.getFilters().remove("packageStatus");
        }
        args.getFilters().remove("packageStatus");
        String prodName = "";
        if (!Objects.equals(args.getFilters().get("prodName"), null) && !Objects.equals(args.getFilters().get("prodName"), "")) {
            /**商品名称*/
            prodName = args.getFilters().get("prodName").toString();
            args.getFilters().remove("prodName");
        }
        /**处方单号*/
		String thirdPrescriptionId = "";
		if (Objects.nonNull(args.getFilters().get("thirdPrescriptionId")) && StringUtils.isNotBlank(args.getFilters().getOrDefault("thirdPrescriptionId", "").toString())) {
			thirdPrescriptionId = args.getFilters().get("thirdPrescriptionId").toString();
			args.getFilters().remove("thirdPrescriptionId");
		}
        /**支付单号*/
        List<String> paymentNo = null;
        if (!Objects.equals(args.getFilters().get("paymentNo"), null)) {
            paymentNo = (List<String>) args.getFilters().get("paymentNo");
            args.getFilters().remove("paymentNo");
        }
        /**囚犯编号*/
        String prisonerCode = null;
        if(Objects.nonNull(args.getFilters().get("prisonerCode")) && StringUtils.isNotBlank(args.getFilters().getOrDefault("prisonerCode","").toString())){
            prisonerCode = args.getFilters().get("prisonerCode").toString();
            args.getFilters().remove("prisonerCode");
        }
        Map<String,Object> statusMap = configManager.select("ORDER_STATUS");
		// With orderFlag equal to YES only statuses 1999 and 9000 are kept from the configuration,
		// so only those entries are counted and returned.
		if (Objects.equals(orderFlag,OrderDict.YES.toString())) {
		    statusMap.keySet().removeIf(key -> !Arrays.asList("1999,9000".split(",")).contains(key));
		    args.getFilters().remove("orderFlag");
		}
		// 构造SQL语句
		args.getConverter().withSkipSelectFields();
		EntityQueryParam q = this.toQuery(args, null, null);
		q.getSorts().clear();

		// count(id) per orderStatus, with the status selected under the alias code; the status IN
		// list limits counting to configured statuses.
		q.select("count(${id})", "count")
		        .select("orderStatus","code")
				.selects("merchant_id","store_id")
				.in("orderStatus", statusMap.keySet());

        // 按商品名称搜索
        if (!Objects.equals(prodName, "")) {
            EntityQueryParam joindedEq = new EntityQueryParam(SoInfo.class,"frc");
            q.leftJoin(joindedEq).on("orderCode","orderCode");
            q.like("frc.prodName",prodName);
        }

		// 按处方单号搜索
		if (StringUtils.isNotBlank(thirdPrescriptionId)) {
			EntityQueryParam joindedEq = new EntityQueryParam(SoOrderRxPO.class,"sor");
			q.leftJoin(joindedEq).on("orderCode","orderCode").on("isDeleted","isDeleted");
			q.eq("sor.thirdPrescriptionId", thirdPrescriptionId);
		}

        // 按配送状态搜索
        // 已送达、已发送至站点搜索
        EntityQueryParam packageJoinQ = new EntityQueryParam(SoPackagePO.class,"sp");
        // Package status 3040: orders joined to at least one package in HAS_SEND_TO or DELIVERED,
        // grouped per order so each order contributes one row.
        if (!Objects.equals(packageStatus, "") && Objects.equals(packageStatus, "3040")) {
            q.leftJoin(packageJoinQ).on("orderCode","orderCode");
            q.in("sp.package_status", HAS_SEND_TO_OR_HAS_ARRIVED_PACKAGE_STATUS_LIST)
                    .groupBy("order_code");
        }
        // 部分发货搜索 未送达 - 已发送至站点搜索
        if (!Objects.equals(packageStatus, "") && Objects.equals(packageStatus, "3000")) {
            q.leftJoin(packageJoinQ).on("orderCode","orderCode");
            q.notIn("sp.package_status", HAS_SEND_TO_OR_HAS_ARRIVED_PACKAGE_STATUS_LIST)
                    .groupBy("order_code")
                    .having("count(s.order_code) = (select count(so.order_code) from so_package so where so.order_code =  s.order_code group by so.order_code)");
        }

        // 按支付单号搜索
        if (Objects.nonNull(paymentNo) && !CollectionUtils.isEmpty(paymentNo) && paymentNo.size() > 0) {
            EntityQueryParam joindedEq = new EntityQueryParam(SoOrderpayFllowPO.class,"spf");
            q.leftJoin(joindedEq).on("(spf.order_code","s.order_code or spf.order_code = s.parent_order_code) ");
            q.in("spf.paymentNo", paymentNo);
        }

        // 按囚犯编号搜索
        if (StringUtils.isNotBlank(prisonerCode)) {
            EntityQueryParam joindedEq = new EntityQueryParam(SoExtendPO.class, "se");
            q.leftJoin(joindedEq).on("orderCode", "orderCode").on("isDeleted", "isDeleted");
            q.eq("se.prisonerCode", prisonerCode);
        }

        q.groupBy("orderStatus").withSelectAsAlias();
        List<Map<String, Object>> countListMap = new ArrayList<>();
        // With a package filter the grouped query becomes subquery soo and its rows are counted
        // per code, turning one row per order into one count per status.
        if (Objects.equals(packageStatus, "3040") || Objects.equals(packageStatus, "3000")) {
            countListMap = this.getMapper().listForMap(new EntityQueryParam(q,"soo").select("code","code")
                    .select("count(${code})","count").groupBy("soo.code"));
        }else{
            countListMap = this.getMapper().listForMap(q);
        }
        // Rows with an empty code or count are dropped and counts are summed per code text, which
        // merges rows if the grouping returned a status more than once.
        Map<String, Long> countStatusMap = countListMap.stream()
                .filter(x -> Objects.nonNull(x.get("code")) && !"".equals(x.get("code")) && Objects.nonNull(x.get("count")) && !"".equals(x.get("count")))
                // 按状态编码分组
                .collect(Collectors.groupingBy(x -> x.get("code").toString(),
                        // 此处求count字段的数值之和
                        Collectors.summingLong(x -> Long.parseLong(x.get("count").toString()))));
        // The raw row list is cleared and refilled with one entry per summed code, reusing the
        // same list object.
        countListMap.clear();
        // 生成结果集
        Long count = Long.valueOf(0);
        for (Map.Entry<String, Long> statusCountEntry : countStatusMap.entrySet()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("code",statusCountEntry.getKey());
            map.put("count",statusCountEntry.getValue());
            count += statusCountEntry.getValue();
            countListMap.add(map);
        }
        List<Map<String, Object>> result = new ArrayList<>();
        // Every configured status appears with a default count of 0, matched by comparing codes as
        // text. The 全部 total is the sum over counted statuses, which all lie in the configured set
        // because of the IN filter.
        for (Map.Entry<String, Object> entry : statusMap.entrySet()) {
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);
            map.put("code", entry.getKey());
            map.put("name", entry.getValue());
            map.put("count", 0);
            countListMap.stream()
                    .filter(c -> (entry.getKey()+"").equals(c.get("code")+""))
                    .findFirst()
                    .ifPresent(v -> map.put("count", v.get("count")));
            result.add(map);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("name", "全部");
        map.put("code", "1000");
        map.put("count", count);
        result.add(map);
        return result;
    }

    @Override
    public List<Map<String, Object>> countWithAmountByOrderStatus(QueryArgs args) {

        // Per-status count and money for configured statuses; productAmount in the answer is order
        // amount plus delivery fee, so sums of 100 and 10 give 110. Statuses with no orders get
        // count 0 and amount 0.
        Map<String,Object> statusMap = configManager.select("ORDER_STATUS");

        args.getConverter().withSkipSelectFields();

        EntityQueryParam q = this.toQuery(args, null, null);
        q.select("count(${id})", "count")
                .select("orderStatus","code")
                .select("sum(${orderAmount})","productAmount")
                .select("sum(${orderDeliveryFee})","orderDeliveryFee")
                .in("orderStatus", statusMap.keySet())
                .groupBy("orderStatus")
                .withSelectAsAlias();

        List<Map<String, Object>> countListMap = this.getMapper().listForMap(q);

        // 生成结果集

        Map<Integer, Object> countMap = Maps.newHashMap();
        Map<Integer, Object> amountMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(countListMap)) {
            for (Map<String, Object> item : countListMap) {
                Integer code = ValueUtils.convert(item.get("code"), Integer.class);
                countMap.put(code, item.get("count"));

                BigDecimal productAmount = ValueUtils.convert(item.get("productAmount"), BigDecimal.class);
                BigDecimal orderDeliveryFee = ValueUtils.convert(item.get("orderDeliveryFee"), BigDecimal.class);
                // NumberUtils.safeAdd combines the two converted sums, and each group is stored
                // under its code converted to Integer so the lookup below uses the same key type.
                BigDecimal result = NumberUtils.safeAdd(productAmount, orderDeliveryFee);
                amountMap.put(code, result);
            }
        }
        List<Map<String, Object>> result = Lists.newArrayListWithExpectedSize(countListMap.size());
        for (Map.Entry<String, Object> entry : statusMap.entrySet()) {
            Map<String, Object> map = Maps.newHashMapWithExpectedSize(3);
            map.put("code", entry.getKey());
            map.put("name", entry.getValue());

            Integer code = ValueUtils.convert(entry.getKey(), Integer.class);
            Object count = ValueUtils.convert(countMap.get(code), Integer.class);
            map.put("count", count != null ? count : 0);

            BigDecimal productAmount = ValueUtils.convert(amountMap.get(code), BigDecimal.class);
            map.put("productAmount", productAmount != null ? productAmount : BigDecimal.ZERO);

            result.add(map);
        }

        return result;
    }

    private StockStockVirtualFreezeDTO getStockVirtualFreeze(SoVO soVO, SoItemPO soItem) {
        // The freeze quantity is the line's full productItemNum. If SEQUtil fails, the error is
        // logged and the message id stays null instead of aborting the edit.
        StockStockVirtualFreezeDTO stockVirtualFreeze = new StockStockVirtualFreezeDTO();
        stockVirtualFreeze.setItemId(soItem.getStoreMpId());
        try {
            stockVirtualFreeze.setMessageId(String.valueOf(SEQUtil.getUUID()));
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("回滚虚拟库存获取MessageId异常", e);
        }
        stockVirtualFreeze.setStockNum(soItem.getProductItemNum());
        stockVirtualFreeze.setBillCode(String.valueOf(soItem.getId()));
        stockVirtualFreeze.setOrderCode(soItem.getOrderCode());
        stockVirtualFreeze.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
        return stockVirtualFreeze;
    }

    /**
     * 冻结虚拟库存
     *
     * @throws OrderManageException
     */
    private void stockVirtualFreeze(String orderCode, String sysSource, List<StockStockVirtualFreezeDTO> data) throws OrderManageException {
        // Send failures map to 160024 without the cause; any other exception maps to the same code
        // with the cause attached.
        LogUtils.getLogger(getClass()).debug("冻结虚拟库存-入参:{}", JSON.toJSONString(data));
        try {
            omsStockOperateMqService.sendStockVirtualFreezeMqMsg(orderCode, data, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.stockVirtualFreeze");
        } catch (SendFailedException e) {
            LogUtils.getLogger(getClass()).error("冻结虚拟库存失败：{}", e.getMessage());
            throw OdyExceptionFactory.businessException("160024");
        } catch (Exception e) {
            LogUtils.getLogger(getClass()).error("冻结虚拟库存失败", e);
            throw OdyExceptionFactory.businessException(e, "160024");
        }
    }

    /**
     * 解冻虚拟库存
     *
     * @throws OrderManageException
     */
    private void stockVirtualUnFreeze(String orderCode, List<StockStockVirtualUnFreezeDTO> data) throws OrderManageException {
        // Only SendFailedException is translated (to 070122); other exceptions propagate
        // unchanged.
        LogUtils.getLogger(getClass()).info("解冻虚拟库存-入参:{}", JSON.toJSONString(data));
        try {
            omsStockOperateMqService.sendStockVirtualUnFreezeMqMsg(orderCode, data, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.stockVirtualUnFreeze");
        } catch (SendFailedException e) {
            LogUtils.getLogger(getClass()).error("解冻虚拟库存失败：{}", JSON.toJSONString(data), e);
            throw OdyExceptionFactory.businessException("070122");
        }
    }

    /**
     * 订单统计
     */
    @Override
    public SoStatisticsVO getSoStatistics(QueryArgs args) {
        // Four independent aggregates over the same raw filter map: paid orders, sent packages,
        // users and product amount.
        SoStatisticsVO statistics = new SoStatisticsVO();
        statistics.setPayNum(this.getMapper().getPayCount(args.getFilters()));
        statistics.setSendNum(this.getSoPackageMapper().getSendCount(args.getFilters()));
        statistics.setUserNum(this.getMapper().getUserNum(args.getFilters()));
        statistics.setProductAmount(this.getMapper().getProductAmount(args.getFilters()));
        return statistics;
    }

    @Override
    @LogOperation("operation.so.modifyServiceTime")
    public void modifyServiceTimeWithTx(SoVO vo) {
        // Service time can change only up to DELIVERED. Date and both times are stored together as
        // one JSON string in serviceDateTime, with null parts written as empty strings, so giving
        // only the times stores serviceDate as "".
        SoVO byId = this.get(new Q("orderStatus", "orderCode").eq("id", vo.getId()));
        if (byId.getOrderStatus() > OrderStatus.DELIVERED.code) {
            throw OdyExceptionFactory.businessException("070274");
        }
        Map<String, String> updateItems = ImmutableMap.of(
                "serviceDate", StringUtils.defaultString(vo.getServiceDate()),
                "serviceTimeStart", StringUtils.defaultString(vo.getServiceTimeStart()),
                "serviceTimeEnd", StringUtils.defaultString(vo.getServiceTimeEnd())
        );
        vo.setServiceDateTime(JSON.toJSONString(updateItems));
        this.updateFieldsByIdWithTx(vo, "serviceDateTime");
    }

    @Override
    @LogOperation("operation.so.validateServiceCode")
    public void validateServiceCodeWithTx(SoVO vo) {

        // Verifying a service code: the order must be DELIVERED, have no return waiting for audit,
        // and the code must equal the item service code stored for the order; the order then
        // becomes SIGNED, with the merchant remark added when given, and the item service codes
        // are updated.
        SoVO byId = this.get(new Q("orderStatus", "orderCode", "serviceCode").eq("id", vo.getId()));

        if (!OrderStatus.DELIVERED.code.equals(byId.getOrderStatus())) {
            throw OdyExceptionFactory.businessException("070272");
        }

        List<SoReturnVO> returnList = soReturnService.list(new Q("id").eq("orderCode", byId.getOrderCode()).eq("returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT));
        if (CollectionUtils.isNotEmpty(returnList)) {
            throw OdyExceptionFactory.businessException("070275");
        }

        SoItemServicePO selectByOrderCoder = soItemService.selectByOrderCode(byId.getOrderCode());

        if (selectByOrderCoder==null || !StringUtils.equals(vo.getServiceCode(), selectByOrderCoder.getServiceCode())) {
            throw OdyExceptionFactory.businessException("070273");
        }

        Map<String, Object> moreUpdate = Maps.newHashMap();
        if (StringUtils.isNotEmpty(vo.getOrderRemarkMerchant2user())) {
            moreUpdate = ImmutableMap.of("orderRemarkMerchant2user", vo.getOrderRemarkMerchant2user());
        }
        orderStatusService.updateByCodeListWithTx(OrderStatus.SIGNED, ImmutableList.of(byId.getOrderCode()), moreUpdate);

        soItemService.updateServiceOrderCode(byId.getOrderCode());

    }

    @Override
    @LogOperation(value = "operation.so.validateServiceCode")
    public void validateSoItemServiceCode(SoItemServiceVO soItemServiceVO) {
        // Verifies one service code of one item. Checks run in order: the code exists for the
        // order (230006), its status is neither SERVICE_STATUS_IS_NOT_USE (230004) nor
        // SERVICE_STATUS_RETURN (230007), it belongs to the given item (230006), it has not
        // expired (230008), and unused codes minus approved returns for the item stay above zero
        // (230005).
        List<SoItemServiceVO> list = soItemServiceService.list(new Q().eq("orderCode", soItemServiceVO.getOrderCode()));
        if(CollectionUtils.isNotEmpty(list)){
            // Both maps are keyed by service code; when a code repeats, the later row wins.
            Map<String, SoItemServiceVO> soItemServiceVOMap = list.stream().collect(Collectors.toMap(SoItemServiceVO::getServiceCode, Function.identity(), (key1, key2) -> key2));
            Map<String, Integer> itemServiceCode = list.stream().collect(Collectors.toMap(SoItemServiceVO::getServiceCode, SoItemServiceVO::getServiceStatus, (key1, key2) -> key2));
            List<SoItemServiceVO> canReturnList = soItemServiceService.list(new Q().eq("orderCode", soItemServiceVO.getOrderCode()).eq("serviceStatus", 0).eq("soItemId", soItemServiceVO.getSoItemId()));
            Integer canReturnNum = 0;
            if(CollectionUtils.isNotEmpty(canReturnList)){
                canReturnNum = canReturnList.size();
            }
            logger.info("服务码核销，可用服务码数量："+canReturnNum+",订单号："+soItemServiceVO.getOrderCode());
            Integer approvedNum = soReturnItemMapper.getReturnStatusIsApproved(soItemServiceVO.getOrderCode(), soItemServiceVO.getSoItemId());
            if(approvedNum==null){
                approvedNum=0;
            }
            SoItemServiceVO soItemServiceVO1 =  soItemServiceVOMap.get(soItemServiceVO.getServiceCode());
            logger.info("服务商品核销码："+ JsonUtils.objectToJsonString(soItemServiceVO1));

            if(Objects.isNull(soItemServiceVO1)){
                throw OdyExceptionFactory.businessException("230006");
            } else if(soItemServiceVO1.getServiceStatus().equals(SoItemServiceStatus.SERVICE_STATUS_IS_NOT_USE)){
                throw OdyExceptionFactory.businessException("230004");
            }else if(soItemServiceVO1.getServiceStatus().equals(SoItemServiceStatus.SERVICE_STATUS_RETURN)){
                throw OdyExceptionFactory.businessException("230007");
            }else if(!soItemServiceVO1.getSoItemId().equals(soItemServiceVO.getSoItemId())) {
                throw OdyExceptionFactory.businessException("230006");
            }else if(soItemServiceVO1.getServiceEndDateTime().before(new Date())){
                throw OdyExceptionFactory.businessException("230008");
            }
            logger.info("服务码核销，售后中的服务码数量："+approvedNum+",订单号："+soItemServiceVO.getOrderCode());
            // Example: three codes of the item still at status 0 and three units in approved
            // returns give 0, so the verification is refused.
            if((canReturnNum-approvedNum)<=0){
                throw OdyExceptionFactory.businessException("230005");
            }

            //更改服务商品码状态 供b端使用
            soItemServiceVO1.setServiceStatus(SoItemServiceStatus.SERVICE_STATUS_IS_NOT_USE);
            soItemServiceService.updateFieldsByIdWithTx(soItemServiceVO1,"serviceStatus");
            itemServiceCode.put(soItemServiceVO.getServiceCode(), SoItemServiceStatus.SERVICE_STATUS_IS_NOT_USE);
            // When no code of the order still holds SERVICE_STATUS_IS_USE the order is marked
            // SIGNED; for order types other than 104, 105 and 108 an inner message then goes to
            // the buyer with the merchant's contact number and the first item's picture.
            if (!itemServiceCode.containsValue(SoItemServiceStatus.SERVICE_STATUS_IS_USE)) {
                Map<String, Object> moreUpdate = Maps.newHashMap();
                if (StringUtils.isNotEmpty(soItemServiceVO.getOrderRemarkMerchant2user())) {
                    moreUpdate = ImmutableMap.of("orderRemarkMerchant2user", soItemServiceVO.getOrderRemarkMerchant2user());
                }
                orderStatusService.updateByCodeListWithTx(OrderStatus.SIGNED, ImmutableList.of(list.get(0).getOrderCode()), moreUpdate);
                //推送站内信
                SoPO soPO = mapper.get(new Q().eq("orderCode", soItemServiceVO.getOrderCode()));
                //查询商家手机号
                List<Integer> orderTypes =  Arrays.asList(104, 105, 108);
                if(!orderTypes.contains(soPO.getOrderType())){
                    List<Long> merchantIds= new ArrayList<>();
                    merchantIds.add(soPO.getMerchantId());
                    InputDTO<MerchantQueryOrgInfoContactInformationRequest> inputDTO = new InputDTO();
                    MerchantQueryOrgInfoContactInformationRequest data = new MerchantQueryOrgInfoContactInformationRequest();
                    data.setOrgIds(merchantIds);
                    inputDTO.setData(data);
                    OutputDTO<MerchantQueryOrgInfoContactInformationResponse> outputDTO = merchantService.queryOrgInfoContactInformation(inputDTO);
                    Map<Long, String> contactInformationByOrgId = outputDTO.getData().getContactInformationByOrgId();
                    Map<String, Object> map = new HashMap<>(5);
                    List<SoItemPO> soItemPOs = soItemMapper.list(new Q().eq("orderCode", soItemServiceVO.getOrderCode()));
                    if(CollectionUtils.isNotEmpty(soItemPOs) && StringUtils.isNotEmpty(soItemPOs.get(0).getProductPicPath())){
                        map.put("productPhoto",soItemPOs.get(0).getProductPicPath());
                    }
                    if(!contactInformationByOrgId.isEmpty()){
                        String contactInfomation = contactInformationByOrgId.get(soPO.getMerchantId());
                        map.put("手机号",contactInfomation);
                    }
                    map.put("orderCode",soItemServiceVO.getOrderCode());
                    SendAssignChannelRequest sendAssignChannelRequest = new SendAssignChannelRequest();
                    //仅发送站内信
                    sendAssignChannelRequest.setChannelCodes(Collections.singletonList(ChannelCodeEnum.INNER.getCode()));
                    SendBatchInnerMsgRequest innerMsgRequest = new SendBatchInnerMsgRequest();
                    //收信人
                    innerMsgRequest.setUserId(String.valueOf(soPO.getUserId()));
                    innerMsgRequest.setTemplateCode("ORDER_COUPON_CODE_REDEEM_SUCCESS");
                    innerMsgRequest.setUserType(5);
                    innerMsgRequest.setTemplateParams(map);
                    innerMsgRequest.setNodeCode("ORDER_COUPON_CODE_REDEEM_SUCCESS");
                    sendAssignChannelRequest.setSendSiteInnerRequest(innerMsgRequest);
                    logger.info("服务劵码核销成功站内信开始推送：{}",JSON.toJSONString(sendAssignChannelRequest));
                    SendAssignChannelResponse sendAssignChannelResponse = messageWriteService.sendAssignChannel(sendAssignChannelRequest);
                    logger.info("服务劵码核销成功站内信推送结果：{}",JSON.toJSONString(sendAssignChannelResponse));
                }
            }
        }else {
            // An order without any service codes is refused with 230008.
            throw OdyExceptionFactory.businessException("230008");
        }

    }

    @Override
    public void updateSoSyncFlag(int syncFlag, String orderCode) {
        // Blank codes are ignored; otherwise only syncFlag and syncTime are written.
        if (StringUtils.isBlank(orderCode)) {
            return;
        }
        SoPO po = new SoPO();
        po.setSyncFlag(syncFlag);
        po.setSyncTime(new Date());
        mapper.update(new UpdateParam(po, true).withUpdateFields("syncFlag", "syncTime").eq("orderCode", orderCode));
    }

    @Override
    public void updateSoSyncFlag2(int syncFlag, String orderCode) {
        // Writes syncFlag2 only, without touching syncTime.
        if (StringUtils.isBlank(orderCode)) {
            return;
        }
        SoPO po = new SoPO();
        po.setSyncFlag2(syncFlag);
        mapper.update(new UpdateParam(po, true).withUpdateFields("syncFlag2").eq("orderCode", orderCode));
    }

    @Override
    public Long getMerchantId(Long storeId) {
        return mapper.getMerchantId(storeId);
    }

    private IFlow getSoFlow(Integer orderType) {
        // Maps the numeric order type to its configured flow name and then to the flow definition.
        return SoFlow.get(soTypeService.getOrderFlow(orderType.toString()));
    }

    @Override
    public long updateSoSyncFlag5(String orderCode, List<SoItemPO> soItemPOList) {
        // Remaining quantity is sold minus completed-return quantity, each truncated by longValue.
        // Example: 5 sold and 2 returned give 3; 2 and 2 give 0, which sets syncFlag to 5 and
        // returns 0. Fractions are dropped, so 2.5 sold counts as 2.
        logger.info("updateSoSyncFlag5 start...");
        Pair<BigDecimal, BigDecimal> sumProductItemNums = getProductItemNum(soItemPOList);
        Long left = sumProductItemNums.getLeft().longValue();
        Long right = sumProductItemNums.getRight().longValue();
        long productItemNum = left - right;
        logger.info("left:{},right:{},productItemNum:{}", left, right, productItemNum);
        if (productItemNum < 1) {
            logger.info("sumProductItemNum < 1，尝试更改syncFlag = 5");
            updateSoSyncFlag(5, orderCode);
            return 0L;
        }
        logger.info("updateSoSyncFlag5 start...");
        return productItemNum;
    }

    @Override
    public Pair<BigDecimal, BigDecimal> getProductItemNum(List<SoItemPO> soItemPOList) {
        // Left is the summed productItemNum of the given lines, nulls skipped; right is the summed
        // returnProductItemNum of their return items in return status 4099. An empty input gives
        // (0, 0).
        logger.info("getProductItemNum start...");
        Pair<BigDecimal, BigDecimal> pair = Pair.of(BigDecimal.ZERO, BigDecimal.ZERO);
        if (CollectionUtils.isEmpty(soItemPOList)) {
            logger.info("isEmpty soItemPOList");
            return pair;
        }
        List<Long> soItemIds = soItemPOList.stream().map(BaseEntity::getId).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(soItemPOList)) {
            logger.info("isEmpty soItemPOList");
            return pair;
        }
        // 订单销售商品总数
        BigDecimal sumNums = soItemPOList.stream().filter(i -> null != i.getProductItemNum()).map(SoItemPO::getProductItemNum)
                .reduce(BigDecimal::add).orElse(BigDecimal.ZERO);
        logger.info("sumNums:{}", sumNums);
        // 售后中商品总数
        List<SoReturnItemDTO> soReturnItems = soReturnItemMapper.selectSoReturnItem(soItemIds);
        if (CollectionUtils.isEmpty(soReturnItems)) {
            logger.info("isEmpty soReturnItems");
            return Pair.of(sumNums,BigDecimal.ZERO);
        }
        BigDecimal sumReturnNums = soReturnItems.stream()
                .filter(r -> null != r.getReturnStatus() && 4099 == r.getReturnStatus() && null != r.getReturnProductItemNum())
                .map(SoReturnItemDTO::getReturnProductItemNum).reduce(BigDecimal::add).orElse(new BigDecimal("0"));
        logger.info("sumReturnNums:{}", sumReturnNums);

        return Pair.of(sumNums,null==sumReturnNums?BigDecimal.ZERO:sumReturnNums);
    }

    @Override
    public void updateStatusSignedByReturnWithTx(List<SoPO> soPOS) {
        mapper.updateStatusSignedByReturnWithTx(soPOS);
    }

    @Override
    public void updateStatusCompletedByReturnWithTx(List<SoPO> soPOS) {
        mapper.updateStatusCompletedByReturnWithTx(soPOS);
    }

    @Override
    public BigDecimal getSumFreight(String orderCode) {
        // Sums freight over the order's returns in status 4099, skipping null freight; a blank
        // code or no such return gives 0.
        logger.info("getReturnFreight start...");
        if (StringUtils.isBlank(orderCode)) {
            return new BigDecimal(0);
        }
        List<SoReturnPO> returnPOS = soReturnMapper.list(new QueryParam().eq("orderCode", orderCode).eq("returnStatus",4099));
        if (CollectionUtil.isEmpty(returnPOS)) {
            return new BigDecimal(0);
        }
        return returnPOS.stream().filter(r -> null != r.getFreight())
                .map(SoReturnPO::getFreight).reduce(BigDecimal::add).orElse(new BigDecimal(0));
    }

    @Override
    public List<String> getOrderCode(SoPartnerInfoDTO soPartnerInfoDTO) {
        return mapper.queryOrderCode(soPartnerInfoDTO);
    }

    @Override
    public void updateSyncFlagWithTx(String orderCode, Integer syncFlag) {
        mapper.updateSyncFlag(orderCode, syncFlag);
    }

    public void deleteSOWithTx(SoDTO input) {
        mapper.deleteSO(input);

    }

    @Override
    public void autoCompleteFromLogistic() {
        int row = mapper.autoCompleteFromLogistic();
        logger.info("row:{}", row);
    }

    @Override
    public int updateStatusByPayWithTx(SoPO input) {
        return mapper.updateStatusByPay(input);
    }

    @Override
    public String getPharmacistCheck(String orderCode) {
        return mapper.getPharmacistCheck(orderCode);
    }

    @Override
    public List<SoReturnPO> listForEntity(EntityQueryParam withResultClass) {
        return  mapper.listForEntity(withResultClass);
    }

    /**
     * 店得健康状态回传
     */
    @Override
    public OutputDTO<ObjectResult> updateDDJKOrderStatusWithTx(InputDTO<UpdateDDJKOrderStatusVO> vo) {
        // Applies a status callback for one order. Every path returns an OutputDTO instead of
        // throwing, and exceptions become a 系统异常 error response. Inside the try, a per-order lock
        // rejects concurrent duplicates, and the finally block releases it and writes a callback
        // log with the final response.
        logger.info("updateDDJKOrderStatus start...{}", JSONObject.toJSONString(vo));
        OutputDTO<ObjectResult> resultOutputDTO = new OutputDTO<>();
        resultOutputDTO.setFlag(Boolean.TRUE);
        resultOutputDTO.setCode(CodeEnum.OK.getCode());
        resultOutputDTO.setSuccessMsg("操作成功");
        // Null input, a blank order code or a null status are answered before the try, so those
        // requests take no lock and write no callback log.
        if (null == vo) {
            resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
            resultOutputDTO.setErrorMessage("未获取到InputDTO");
            return resultOutputDTO;
        }

        UpdateDDJKOrderStatusVO data = vo.getData();
        String orderCode = data.getOrderCode();
        Integer orderStatus = data.getOrderStatus();

        Integer operationType = data.getOperationType();
        Date actualEndTime = data.getActualEndTime();
        logger.info("orderCode:{},orderStatus:{},actualEndTime:{}", orderCode,orderStatus,actualEndTime);
        if (StringUtils.isBlank(orderCode) || null == orderStatus) {
            resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
            resultOutputDTO.setErrorMessage("未获取到orderCode或orderStatus");
            return resultOutputDTO;
        }

        // The company id is put into SystemContext before locking; the order lookup below also
        // filters on CommonConstant.COMPANY_ID explicitly.
        SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
        String lockKey = "oms:updateDDJKOrderStatus:" + orderCode;
        boolean lock = false;
        try {

            // tryLock does not wait: a second callback for the same order while the first holds
            // the lock gets 请勿重复请求, and the finally block skips unlock because lock stays false.
            lock = projectLock.tryLock(lockKey);
            if (!lock) {
                logger.info("重复的请求");
                resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                resultOutputDTO.setErrorMessage("请勿重复请求");
                return resultOutputDTO;
            }


            QueryParam queryParam = new QueryParam(new String[]{"id", "orderGivePoints", "orderCode", "orderStatus", "isLeaf",
                            "parentOrderCode", "orderPaymentStatus", "orderSource", "orderPaymentType", "orderType", "sysSource"})
                    .eq("orderCode", orderCode)
                    .eq("companyId", CommonConstant.COMPANY_ID);
            SoPO so = mapper.get(queryParam);

            if (Objects.isNull(so)) {
                resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                resultOutputDTO.setErrorMessage("订单号不存在");
                return resultOutputDTO;
            }

            // 存在实际服务结束时间或服务开始/结束时间时，更新团队服务时间

            if (!Objects.isNull(actualEndTime) || !Objects.isNull(data.getTeamServiceStartTime())
                    || !Objects.isNull(data.getTeamServiceEndTime())) {
                List<SoOrderTeamPO> soOrderTeamPOList = soOrderTeamService.listPO(new Q().eq("orderCode", orderCode)
                        .selectAll());
                logger.info("订单:{}, 获取团队疾病数据集为{}", orderCode, JSONObject.toJSONString(soOrderTeamPOList));
                if (CollectionUtils.isNotEmpty(soOrderTeamPOList)) {
                    SoOrderTeamPO team = soOrderTeamPOList.get(0);
                    SoOrderTeamPO soOrderTeamPO = new SoOrderTeamPO();
                    soOrderTeamPO.setOrderCode(orderCode);
                    soOrderTeamPO.setActualEndTime(Objects.isNull(actualEndTime) ? team.getActualEndTime() : actualEndTime);
                    soOrderTeamPO.setStartTime(Objects.isNull(data.getTeamServiceStartTime()) ? team.getStartTime() : data.getTeamServiceStartTime());
                    soOrderTeamPO.setExpectEndTime(Objects.isNull(data.getTeamServiceEndTime()) ? team.getExpectEndTime() : data.getTeamServiceEndTime());
                    soOrderTeamService.updateFieldsWithTx(soOrderTeamPO, param -> param.eqField("orderCode"), "actualEndTime",
                            "startTime", "expectEndTime");
                }
            }


            Integer soOrderStatus = so.getOrderStatus();
            logger.info("订单orderCode:{},   数据状态soOrderStatus:{}, 参数orderStatus:{}", orderCode,soOrderStatus,orderStatus);
            // Repeating the current status returns success without further change, so duplicate
            // callbacks have no effect.
            if (Objects.equals(orderStatus, soOrderStatus)) {
                return resultOutputDTO;
            }

            //来源为903的订单由待发货变为已妥投时，保存服务人员信息
            if (
                    so.getOrderSource().equals(903) &&
                            Objects.equals(OrderStatus.TO_DELIVERY.getCode(), so.getOrderStatus()) &&
                            Objects.equals(OrderStatus.DELIVERED.getCode(), orderStatus)
            ) {

                PartnerVO partner = vo.getData().getPartner();
                logger.info("partner:{}", partner);
                if (Objects.isNull(partner)) {
                    resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                    resultOutputDTO.setErrorMessage("医生信息不存在");
                    return resultOutputDTO;
                }

                SoPartnerInfoVO soPartnerInfoVO = new SoPartnerInfoVO();
                BeanUtils.copyProperties(partner, soPartnerInfoVO);
                soPartnerInfoVO.setOrderCode(orderCode);
                soPartnerInfoService.addWithTx(soPartnerInfoVO);

            }


            //校验状态流转是否正确
            if (Objects.equals(OrderStatus.DELIVERED.getCode(), orderStatus)) {
                if (!Objects.equals(OrderStatus.TO_DELIVERY.getCode(), soOrderStatus)
                        && !InitializedSoConstant.SERIVCE_ORDER_CHANNEL.contains(so.getSysSource())) {
                    resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                    resultOutputDTO.setErrorMessage("订单目标状态异常");
                    return resultOutputDTO;
                }

            } else if (Objects.equals(OrderStatus.COMPLETED.getCode(), orderStatus)) {
                if (!Objects.equals(OrderStatus.DELIVERED.getCode(), soOrderStatus)
                        && !Objects.equals(OrderStatus.SIGNED.getCode(), soOrderStatus)) {
                    resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                    resultOutputDTO.setErrorMessage("订单目标状态异常");
                    return resultOutputDTO;
                }

            } else if (Objects.equals(OrderStatus.CLOSED.getCode(), orderStatus)) {
                if (Objects.equals(OrderStatus.SIGNED.getCode(), soOrderStatus)
                        || Objects.equals(OrderStatus.COMPLETED.getCode(), soOrderStatus)) {
                    resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
                    resultOutputDTO.setErrorMessage("订单目标状态异常");
                    return resultOutputDTO;
                }
            }

            // Closing goes through the full cancel path on the service bean with judgePayStatus
            // and needFlow true; operationType 1 gives cancelSource 1 and any other value 0.
            if (Objects.equals(OrderStatus.CLOSED.code, orderStatus)) {
                logger.info("cancelOrderWithTx start...");
                SoDTO soDTO = new SoDTO();
                soDTO.setOrderCode(orderCode);
                Integer cancelSource = 0;
                if (operationType == 1) {
                    cancelSource = 1;
                }
                soDTO.setOrderCanceOperateType(cancelSource);
                //订单取消原因
                soDTO.setDefineCancelReason(OrderCancelledEnum.ORDER_CANCELLED_BY_USER.getDesc());
                // 订单取消时间
                soDTO.setOrderCancelDate(new Date());
                // 是否已取消
                soDTO.setIsCancelled(1);
                // 订单取消类型
                soDTO.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_RXOPENERROR.getCode());
                logger.info("soDTO:{}", JSONObject.toJSONString(soDTO));
                service.cancelOrderWithTx(soDTO, true, true, cancelSource);
                logger.info("cancelOrderWithTx end...");
            } else {
                logger.info("9000 != orderStatus updateStatus start...orderCode:{},orderStatus:{}", orderCode, orderStatus);
                Integer orderStatus_ = orderStatus;
                // For sources other than DDJK_DISEASE_TEAM a COMPLETED request is stored as
                // SIGNED; disease-team orders keep COMPLETED.
                if (!Objects.equals(so.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {
                    orderStatus_ =  Objects.equals(OrderStatus.COMPLETED.code, orderStatus) ? OrderStatus.SIGNED.code : orderStatus;
                }
                logger.info("orderStatus_:{}", orderStatus_);
                int row = orderStatusService.updateByCodesWithTx(OrderStatus.of(orderStatus_), orderCode);
                // 服务类渠道已妥投时，将订单行都标记为已妥投
                if (Objects.equals(OrderStatus.DELIVERED.code, orderStatus) && InitializedSoConstant.SERIVCE_ORDER_CHANNEL.contains(so.getSysSource())) {
                    List<SoItemPO> soItems = soItemMapper.list(new Q().eq("orderCode", so.getOrderCode()).selectAll());

                    List<SoItemPO> deliveryFinishedItems = soItems.stream().map(s -> {
                        SoItemPO itemPO = new SoItemPO();
                        itemPO.setId(s.getId());
                        itemPO.setUnDeliveryNum(new BigDecimal(0));
                        itemPO.setUnDoNum(new BigDecimal(0));
                        itemPO.setItemStatus(OrderStatus.DELIVERED.getCode());
                        return itemPO;
                    }).collect(Collectors.toList());

                    soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", "unDoNum", "itemStatus");
                }
                logger.info("updateStatus end... row:{}", row);
            }
        } catch (Exception e) {
            logger.info("updateDDJKOrderStatus异常：{}", e);
            resultOutputDTO.setCode(CodeEnum.ERROR.getCode());
            resultOutputDTO.setErrorMessage("系统异常");
            return resultOutputDTO;
        } finally {
            if (lock) {
                projectLock.unlock(lockKey);
            }

            logger.info("记录日志 start...");
            // The log takes the order code from the request data and the response as it stands
            // when the method ends, early returns inside the try included; resCode is the response
            // code parsed as an integer.
            DdjkCallbackLogPo ddjkCallbackLogPo = new DdjkCallbackLogPo();
            ddjkCallbackLogPo.setBusinessCode(data.getOrderCode());
            ddjkCallbackLogPo.setCreateTime(new Date());
            ddjkCallbackLogPo.setReqMsg(JSONObject.toJSONString(vo));
            ddjkCallbackLogPo.setRepMsg(JSONObject.toJSONString(resultOutputDTO));
            ddjkCallbackLogPo.setResCode(Integer.parseInt(resultOutputDTO.getCode()));
            ddjkCallbackLogPo.setServerPath("/updateDDJKOrderStatus");

            ddjkCallbackLogService.create(ddjkCallbackLogPo);
            logger.info("记录日志 end...");

        }
        logger.info("updateDDJKOrderStatus end");
        return resultOutputDTO;
    }

    @Override
    public Integer selectStatusByCode(String orderCode) {
        if (StringUtils.isBlank(orderCode)) {
            return null;
        }
        return mapper.selectStatusByCode(orderCode);
    }

    @Override
    public Long GetPayOrdeNumberByUserId(Long userId, List<String> channelCode) {
        return mapper.GetPayOrdeNumberByUserId(userId, channelCode);
    }

    @Override
    public void autoCheckCompleteFromLogistic() {
        int row = mapper.autoCheckCompleteFromLogistic();
        logger.info("Check row:{}", row);
    }

    @Override
    public void canalThridO2OOrder(String orderCode, String canalReason) throws Exception {
        // Cancels an O2O third-party order at the platform and then locally. An order that is not
        // found or not O2O is refused, an already CLOSED order returns quietly, and any status
        // past TO_DELIVERY is refused.
        SoPO soPO = mapper.get(new Q().eq("orderCode", orderCode));
        if (soPO == null) {
            throw OdyExceptionFactory.businessException("080140", orderCode);
        }
        if (!InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(soPO.getSysSource())) {
            throw OdyExceptionFactory.businessException("080141", orderCode);
        }
        if (OrderStatus.CLOSED.code.equals(soPO.getOrderStatus())) {
            return;
        }
        if (soPO.getOrderStatus() > OrderStatus.TO_DELIVERY.code) {
            throw OdyExceptionFactory.businessException("080142", orderCode);
        }
        //渠道210022且货到付款的订单跳过以下发货校验
        if ((!InitializedSoConstant.CHANNEL_CODE_210022.equals(soPO.getSysSource())
                || !SoConstant.ORDER_PAYMENT_TYPE_UNDER.equals(soPO.getOrderPaymentType()))) {
            // For orders waiting for delivery by logistics (no self-picker mobile) that already
            // have packages, the cancel is refused once a delivery company is set or while either
            // send lock is held elsewhere.
            if (OrderStatus.TO_DELIVERY.code.equals(soPO.getOrderStatus())) {
                if (StringUtils.isBlank(soPO.getSelfPickerMobile())) {//物流配送
                    List<SoPackageVO> packageVOList = soPackageMapper.packageListByOrderCode(orderCode);
                    if (CollectionUtils.isNotEmpty(packageVOList)) {
                        String deliveryCompanyId = packageVOList.get(0).getDeliveryCompanyId();
                        if (!StringUtils.isBlank(deliveryCompanyId)) {
                            throw OdyExceptionFactory.businessException("080148");
                        }

                        // Both send locks are taken and released straight away in the finally
                        // block, serving as a probe; a failed tryLock refuses the cancel with
                        // 080148.
                        boolean lock1 = true;
                        boolean lock2 = true;
                        String lockKey1 = "oms:dosendorder:" + orderCode;
                        String lockKey2 = "oms:sendorder:" + orderCode;
                        try {
                            lock1 = projectLock.tryLock(lockKey1);
                            lock2 = projectLock.tryLock(lockKey2);
                            if (!lock1 || !lock2) {
                                throw OdyExceptionFactory.businessException("080148");
                            }
                        } finally {
                            if (lock1) {
                                projectLock.unlock(lockKey1);
                            }
                            if (lock2) {
                                projectLock.unlock(lockKey2);
                            }
                        }
                    }
                }

            }
        }

        int total = 0;

        //通知三方平台取消订单
        OrderCancelRequest orderCancelRequest = new OrderCancelRequest();
        orderCancelRequest.setOrderCode(soPO.getOrderCode());
        orderCancelRequest.setPlatformOrderId(soPO.getOutOrderCode());
        orderCancelRequest.setActionType(14);
        orderCancelRequest.setReason(canalReason);
        orderCancelRequest.setChannelCode(soPO.getSysSource());
        orderCancelRequest.setMerchantShopId(soPO.getStoreId() + "");
        // Platform success needs a non-null response with status 0 and code "0"; any other answer
        // fails with 080143 before anything local changes.
        PopResponse popResponse = SoaSdk.invoke(orderCancelRequest);
        if (popResponse != null && popResponse.getStatus() == 0 && popResponse.getCode().equals("0")) {
            Integer syncFlag = 1;
            // Orders synced to the store system (syncFlag 1) are also updated there to status 5,
            // with the source type mapped from sysSource; an unsuccessful reply stops with 080144
            // before the local cancel.
            if (syncFlag.equals(soPO.getSyncFlag())) {
                UpdateOrderStatuRequest updateOrderStatuRequest = new UpdateOrderStatuRequest();
                updateOrderStatuRequest.setOrderCode(orderCode);
                updateOrderStatuRequest.setOrderId(orderCode);
                updateOrderStatuRequest.setSourceType(Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(soPO.getSysSource())));
                updateOrderStatuRequest.setOrderSource(1);
                updateOrderStatuRequest.setOrderStatus(5);
                Integer orderType = OrderUtils.isMdtB2c(InitializedSoConstant.MDT_B2C_CHANNELS, soPO.getSysSource());
                updateOrderStatuRequest.setOrderType(orderType);
                MenDianTongBaseResponse menDianTongBaseResponse = menDianTongService.updateOrderStatu(updateOrderStatuRequest);
                if (!menDianTongBaseResponse.getSuccess()) {
                    throw OdyExceptionFactory.businessException("080144", orderCode);
                }
            }

            // The local cancel uses the SJCSWJDQX reason: its detail text from REASON_DETAIL_MAP
            // when configured, otherwise the enum message, with customer-service operate type and
            // the SHIPNOTENOUGH cancel type; any failure there becomes 080145.
            SoDTO dto = BeanUtils.copyProperties(soPO, SoDTO.class);
            dto.setOrderCancelReasonId(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getCode());
            // 订单取消的详细原因  orderCsCancelReason
            if (MapUtils.isNotEmpty(InitializedSoConstant.REASON_DETAIL_MAP) && InitializedSoConstant.REASON_DETAIL_MAP.containsKey(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getCode() + "")) {
                dto.setOrderCsCancelReason(InitializedSoConstant.REASON_DETAIL_MAP.get(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getCode() + ""));
                dto.setDefineCancelReason(InitializedSoConstant.REASON_DETAIL_MAP.get(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getCode() + ""));
            } else {
                dto.setDefineCancelReason(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getMsg());
                dto.setOrderCsCancelReason(OmsEnums.REASON_CONFIG_CANCELORDER_SYSTEM_ITEM_SJCSWJDQX.getMsg());
            }
            //订单详细状态
            dto.setOrderStatus(OrderStatus.CLOSED.code);
            //取消类型：客服取消
            dto.setOrderCanceOperateType(SoConstant.ORDER_CANCEL_TYPE_CS);

            dto.setOrderCancelType(OmsEnums.ORDER_CANCEL_TYPE_SHIPNOTENOUGH.getCode());
            try {
                cancelOrderWithTx(dto, true, true);
            } catch (Exception e) {
                e.printStackTrace();
                throw OdyExceptionFactory.businessException("080145", orderCode);
            }

        } else {
            throw OdyExceptionFactory.businessException("080143", orderCode);
        }

    }


    /**
     * com.jzt.jk.center.odts.api.order.OrderClientApi#provincesAndMunicipalities(com.jzt.jk.center.odts.model.dto.order.OrderAddressOdtsWebDTO)
     */
    @Override
    public Object getThirdAddrList(Long thirdRegionParentId, Integer level, String sysSource, Long storeId) throws Exception {

        // Queries third-party regions through the order client; a null store id is sent as an
        // empty shop id. Only code 200 returns the list, and an exception or any other code
        // becomes 050112 with the underlying message.
        OrderAddressOdtsWebDTO orderAddressOdtsWebDTO = new OrderAddressOdtsWebDTO();
        orderAddressOdtsWebDTO.setParentId(thirdRegionParentId);
        orderAddressOdtsWebDTO.setLevel(level);
        orderAddressOdtsWebDTO.setMerchantShopId(storeId == null ? "" : String.valueOf(storeId));
        orderAddressOdtsWebDTO.setChannelCode(sysSource);

        OdtsRes<List<ThirdRegionVO>> odtsRes;
        try {
            logger.info("查询三方地址，请求参数：{}", JSON.toJSONString(orderAddressOdtsWebDTO));
            odtsRes = orderClientApi.provincesAndMunicipalities(orderAddressOdtsWebDTO);
            logger.info("查询三方地址，返回参数：{}", JSON.toJSONString(odtsRes));
        } catch (Exception e) {
            throw OdyExceptionFactory.businessException("050112", "调用odts查询地址异常" + ":" + e.getMessage());
        }
        if (odtsRes != null && odtsRes.getCode() == 200) {
            List<ThirdRegionVO> list = odtsRes.getData();
            return list;
        }
        throw OdyExceptionFactory.businessException("050112", "调用odts查询地址异常" + ":" + (odtsRes == null ? "odts无返回" : odtsRes.getMessage()));
    }

    /**
     * 接单后是否允许修改地址
     *
     * @param orderCode
     * @return JSONObject
     */
    @Override
    public Object thirdAddrUpdCheck(String orderCode) throws Exception {

        // Asks the ERP whether the address may still change. Orders not synced (syncFlag not 1)
        // are allowed without asking, and a non-zero ERP status throws 792002. Otherwise the first
        // data element decides: no data or isDy 0 allows; isDy 1, or data without isDy, refuses
        // with a tip.
        if (StringUtils.isNotBlank(orderCode)) {
            SoPO soPO = getMapper().get(new Q().eq("orderCode", orderCode).selectAll());
            if (Objects.isNull(soPO)) {
                throw OdyExceptionFactory.businessException("070071");
            }

            JSONObject result = new JSONObject();

            if (Objects.isNull(soPO.getSyncFlag()) || soPO.getSyncFlag() != 1) {
                result.put("orderCode", orderCode);
                result.put("tips", "");
                result.put("isAllowUpdAddrFlag", true);
                return result;
            }

            logger.info("log:" + this.getClass().getSimpleName() + ":" + JSONObject.toJSONString(Arrays.asList(new String[]{orderCode})));
            JSONObject erpResult = ckERPClientService.addrUpdCheck(Arrays.asList(orderCode));
            logger.info("log:" + this.getClass().getSimpleName() + ":" + JSONObject.toJSONString(Arrays.asList(new String[]{orderCode})) + ":" + JSONObject.toJSONString(erpResult));

            Integer status = erpResult.getInteger("status");
            String msg = erpResult.getString("msg");
            if (Objects.isNull(status) || status != 0) {   //erp失败
                throw OdyExceptionFactory.businessException("792002", msg);
            }

            JSONArray erpResultData = erpResult.getJSONArray("data");       //erp接单后能否改地址反参
            JSONObject data = CollectionUtils.isEmpty(erpResultData) ? null : JSONObject.parseObject(JSONObject.toJSONString(erpResultData.get(0)));
            //订单是否允许修改地址   true:允许订单地址修改   false: 不允许订单地址修改
            Boolean flag = (Objects.nonNull(data) && Objects.nonNull(data.getInteger("isDy")) && data.getInteger("isDy") == 0) || Objects.isNull(data);

            result.put("orderCode", orderCode);
            result.put("tips", flag ? "" : "仓库已发货-无法修改发货地址");
            result.put("isAllowUpdAddrFlag", flag);
            return result;
        } else {
            throw OdyExceptionFactory.businessException("070071");
        }
    }

    /**
     * 修改发货地址
     *
     * @param soDTO 新的收货地址信息
     * @return SoDTO
     */
    @Override
    public SoDTO updateAddrTx(SoDTO soDTO) throws Exception {
        // Changes the receiving address once per order: statuses 1020 and 9000 are refused, as is
        // any status past TO_DELIVERY, and an extension row with addressStatus 1 means the address
        // was already changed.
        String orderCode = soDTO.getOrderCode();
        SoPO soPO = getMapper().get(new Q().eq("orderCode", orderCode).selectAll());
        String sysSource = soPO.getSysSource();


        if (soPO.getOrderStatus().equals(1020)) {
            throw OdyExceptionFactory.businessException("801216");
        }
        if (soPO.getOrderStatus().equals(9000)) {
            throw OdyExceptionFactory.businessException("801217");
        }
        if(soPO.getOrderStatus() > OrderStatus.TO_DELIVERY.code){
            throw OdyExceptionFactory.businessException("050112", "当前订单已发货，修改失败");
        }
        SoExtendPO soExtendPO = soExtendMapper.getAddressStatus(soPO.getOrderCode());
        if (soExtendPO == null) {
            // When the order has no extension row, a bare one is inserted first so the address
            // status can be stored later.
            soExtendPO = new SoExtendPO();
            soExtendPO.setOrderCode(orderCode);
            soExtendPO.setCreateTime(new Date());
            soExtendPO.setUpdateTime(new Date());
            soExtendService.addWithTx(soExtendPO);
        }
        if (Objects.equals(soExtendPO.getAddressStatus(), 1)) {
            throw OdyExceptionFactory.businessException("801218");
        }
        // The in-memory extension gets addressStatus 1 here; it is persisted only at the end of
        // whichever branch runs.
        soExtendPO.setAddressStatus(1);
        soExtendPO.setOrderCode(orderCode);

        //修改地区/详细地址
        soPO.setGoodReceiverProvinceCode(soDTO.getGoodReceiverProvinceCode());
        soPO.setGoodReceiverCityCode(soDTO.getGoodReceiverCityCode());
        soPO.setGoodReceiverAreaCode(soDTO.getGoodReceiverAreaCode());
        soPO.setGoodReceiverStreetCode(soDTO.getGoodReceiverStreetCode());
        soPO.setGoodReceiverProvince(soDTO.getGoodReceiverProvince());
        soPO.setGoodReceiverCity(soDTO.getGoodReceiverCity());
        soPO.setGoodReceiverArea(soDTO.getGoodReceiverArea());
        soPO.setGoodReceiverStreetName(soDTO.getGoodReceiverStreetName());
        soPO.setGoodReceiverName(soDTO.getGoodReceiverName());
        soPO.setGoodReceiverMobile(soDTO.getGoodReceiverMobile());
        soPO.setGoodReceiverAddress(soDTO.getGoodReceiverAddress());


        // Channels outside JZT_THIRD_CHANNELS are re-validated: sale area first, then freight,
        // which throws if the stored delivery fee no longer matches the fee computed for the new
        // address.
        if (!InitializedSoConstant.JZT_THIRD_CHANNELS.contains(sysSource)){
            //订单修改收货地址后调用地址校验接口
            verifyAddress(soPO);
            //订单地址信息改变，重新计算运费
            freightVerification(soPO);
        }
        // For these channels the address is pushed to the platform; synced orders first ask
        // thirdAddrUpdCheck and stop only when it refuses with a non-blank tip.
        if (Arrays.asList(InitializedSoConstant.CHANNEL_CODE_210010, InitializedSoConstant.CHANNEL_CODE_210008, InitializedSoConstant.CHANNEL_CODE_PDD_DF).contains(sysSource)) {

            if(Objects.equals(soPO.getSyncFlag(), 1)) {
                //是否允许推送三方修改地址
                JSONObject checkDeliveryResultJson = (JSONObject) thirdAddrUpdCheck(orderCode);
                Boolean isAllowUpdAddrFlag = checkDeliveryResultJson.getBoolean("isAllowUpdAddrFlag");
                String tips = checkDeliveryResultJson.getString("tips");
                if (!isAllowUpdAddrFlag && StringUtils.isNotBlank(tips)) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:" + tips);
                }
            }
            //推送三方接口修改地址
            OrderUpdateAddressOdtsWebDTO req = new OrderUpdateAddressOdtsWebDTO();
            req.setPlatformOrderId(soPO.getOutOrderCode());
            req.setProvince(soDTO.getGoodReceiverProvince());
            // Region codes are sent as integers and a null code as 0; a non-numeric code makes
            // Integer.valueOf throw.
            req.setProvinceId(soDTO.getGoodReceiverProvinceCode() == null ? 0 : Integer.valueOf(soDTO.getGoodReceiverProvinceCode()));
            req.setCity(soDTO.getGoodReceiverCity());
            req.setCityId(soDTO.getGoodReceiverCityCode() == null ? 0 : Integer.valueOf(soDTO.getGoodReceiverCityCode()));
            req.setCountry(soDTO.getGoodReceiverArea());
            req.setCountryId(soDTO.getGoodReceiverAreaCode() == null ? 0 : Integer.valueOf(soDTO.getGoodReceiverAreaCode()));
            req.setTown(soDTO.getGoodReceiverStreetName());
            req.setTownId(soDTO.getGoodReceiverStreetCode() == null ? 0 : Integer.valueOf(soDTO.getGoodReceiverStreetCode()));
            req.setAddress(soDTO.getGoodReceiverAddress());
            req.setReceiverName(soDTO.getGoodReceiverName());
            req.setReceiverPhone(soDTO.getGoodReceiverMobile());
            req.setMerchantShopId(Objects.toString(soPO.getStoreId()));
            req.setChannelCode(soPO.getSysSource());
            OdtsRes<UpdateAddressVO> odtsRes;
            try {
                logger.info("推送三方修改地址，请求参数:{}", JSON.toJSONString(req));
                odtsRes = orderClientApi.pushAddress(req);
                logger.info("推送三方修改地址，返回参数:{}", JSON.toJSONString(odtsRes));
            } catch (Exception e) {
                throw OdyExceptionFactory.businessException("050112", "调用三方平台修改地址失败:" + e.getMessage());
            }
            if (odtsRes == null || odtsRes.getCode() != 200 || odtsRes.getData() == null) {
                throw OdyExceptionFactory.businessException("050112", "三方平台修改地址失败:" + (odtsRes == null ? "odts返回空" : odtsRes.getMessage()));
            }
            //推送后页面显示掩码数据
            UpdateAddressVO res = odtsRes.getData();
            soDTO.setGoodReceiverName(res.getReceiverNameMask());
            soDTO.setGoodReceiverMobile(res.getReceiverPhoneMask());
            soDTO.setGoodReceiverAddress(res.getReceiverAddressMask());//数据库存的掩码数据
            soPO.setGoodReceiverName(soDTO.getGoodReceiverName());
            soPO.setGoodReceiverMobile(soDTO.getGoodReceiverMobile());
            soPO.setGoodReceiverAddress(soDTO.getGoodReceiverAddress());
            //原始库单表修改地址状态
            service.updateWithTx(soPO);
            if (Objects.equals(soPO.getSyncFlag(), 1)) {
                //erp修改地址
                Map<String, Object> map = new HashMap<>();
                map.put("province", soDTO.getGoodReceiverProvince());
                map.put("city", soDTO.getGoodReceiverCity());
                map.put("area", soDTO.getGoodReceiverArea());
                map.put("street", soDTO.getGoodReceiverStreetName());

                map.put("shipAddr", res.getReceiverAddressMask());
                map.put("shipMobile", res.getReceiverPhoneMask());
                map.put("shipName", res.getReceiverNameMask());
                map.put("encodeShipAddr", res.getEncodeReceiverAddress());
                map.put("encodeShipName", res.getEncodeReceiverName());
                map.put("encodeShipMobile", res.getEncodeReceiverPhone());

                map.put("orderCode", orderCode);
                map.put("platformOrderId", soPO.getOutOrderCode());
                logger.info("erp修改发货地址请求，请求参数：{}", JSON.toJSONString(map));
                JSONObject result = ckERPClientService.updateOrderAddress(map);
                logger.info("erp修改发货地址返回，订单：{}，erp出参：{}", orderCode, result == null ? "ERP无返回" : result.toJSONString());
                if (Objects.isNull(result)) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:erp返回空数据");
                }
                // The ERP answer is checked in layers: non-null, status 0, data present,
                // data.resultCode present, resultCode "1"; each failure throws 050112 with its own
                // text.
                Integer status = result.getInteger("status");
                if (Objects.isNull(status) || 0 != status) {
                    throw OdyExceptionFactory.businessException("050112", "ERP修改地址失败：" + result.getString("msg"));
                }
                if (!result.containsKey("data")) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:erp返回data为空");
                }
                if (!result.getJSONObject("data").containsKey("resultCode")) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:erp返回resultCode为空");
                }
                if (!"1".equals(result.getJSONObject("data").getString("resultCode"))) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:" + result.getJSONObject("data").getString("resultMsg"));
                }
            }
            //扩展表数据入库修改状态
            soExtendPO.setEncodeReceiverName(res.getEncodeReceiverName());
            soExtendPO.setEncodeReceiverMobile(res.getEncodeReceiverPhone());
            soExtendPO.setEncodeAddress(res.getEncodeReceiverAddress());
            soExtendPO.setUpdateTime(new Date());
            // The third argument lists further fields, so addressStatus is written together with
            // the encoded receiver data and update time, keyed by orderCode.
            soExtendService.updateFieldsWithTx(soExtendPO, "orderCode", "encodeReceiverName", new String[]{"encodeReceiverMobile", "encodeAddress", "updateTime", "addressStatus"});

        } else {
            //原始库单表修改地址状态
            service.updateWithTx(soPO);
            //扩展表数据入库修改状态
            soExtendMapper.updateAddressStatus(soExtendPO);
        }
        return soDTO;
    }

    @Override
    public void updateEpidemicStatus(EpidemicDrugUseInfoRequest request, SoVO so) {
        Boolean flag = checkEpidemicDrugUseInfo(request);
        Integer epidemicRegister;
        if (flag) {
            epidemicRegister = EpidemicRegisterStatusEnum.APPROVED.getCode();
        } else {
            //原来是待审核；就更改状态为：疫情登记不通过；
            epidemicRegister = EpidemicRegisterStatusEnum.AUDIT_REJECT.getCode();
            soReturnService.updateFieldsByParamWithTx(new UF("returnStatus", 4020, "auditReason", "疫情登记不通过")
                    .eq("orderCode", so.getOrderCode())
                    .eq("returnStatus", 4000));
        }
        if (so != null) {
            mapper.updateEpidemicRegister(epidemicRegister, request.getOutOrderCode());
        }
    }

    private Boolean checkEpidemicDrugUseInfo(EpidemicDrugUseInfoRequest request) {
        // Any absent input (temperature, symptoms or travel flag) passes. Otherwise the threshold
        // comes from the DISEASE_RECORD_SETTING config; a temperature at or below it, symptoms "0"
        // and travel flag 0 pass. Example: a threshold of 37.3 and a temperature of 37.5 fail.
        if (request.getBodyTemperature() == null || StringUtils.isEmpty(request.getAbnormalSymptoms()) || request.getHighRiskAreaTrave() == null) {
            return true;
        }
        Double bodyTemperature = request.getBodyTemperature();
        String abnormalSymptoms = request.getAbnormalSymptoms();
        Integer highRiskAreaTrave = request.getHighRiskAreaTrave();
        Map<String, Object> param = new HashMap();
        param.put("categorys", "DISEASE_RECORD_SETTING");
        param.put("pool", "oms");
        // The parameter map is built just above with categorys set, so this assertion holds and
        // categories resolves to DISEASE_RECORD_SETTING.
        Assert.isTrue(param.get("categories") != null || param.get("categorys") != null, "Key categories is required");
        String[] categories = ValueUtils.convert(param.get("categories") != null ? param.get("categories") : param.get("categorys"), String[].class);
        String pool = ValueUtils.convert(param.get("pool"), String.class);
        Map<String, Map<String, Object>> mapObjectResult = this.configManager.selectMulti(pool != null ? pool : this.configManager.getPool(), categories);
        Double bodyTemperatureToday = Double.parseDouble(mapObjectResult.get("DISEASE_RECORD_SETTING").get("bodyTemperature").toString());
        // 体温正常，无异常症状，非高危地区，审核通过
        if (bodyTemperature <= bodyTemperatureToday && abnormalSymptoms.equals("0") && (highRiskAreaTrave == 0)) {
            return true;
        }
        return false;
    }

    @Override
    public List<PackageDevileryVo> queryKuaidi100(String orderCode) {
        //从包裹表查询出物流信息
        List<SoPackageVO> packageVOList = soPackageMapper.packageListByOrderCode(orderCode);
        List<PackageDevileryVo> packageDeliveryList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(packageVOList)) {
            SoPackageVO soPackageVO = null;
            for (int i = 0; i < packageVOList.size(); i++) {
                String result = queryKuaidi100Service.actualQueryKuaidi100(packageVOList.get(i).getGoodSenderMobile(), packageVOList.get(i).getDeliveryCompanyId(), packageVOList.get(i).getDeliveryExpressNbr(), null);
                soPackageVO = packageVOList.get(i);
                if (StringUtils.isNotBlank(result)) {
                    JSONObject delivery = JSONObject.parseObject(result);
                    if ("ok".equals(delivery.getString("message"))) {
                        String num = delivery.getString("nu");
                        delivery.getString("com");
                        JSONArray deliveryArry = delivery.getJSONArray("data");
                        Object deliveryMsg = deliveryArry.get(0);
                        String context = JSONObject.parseObject(deliveryMsg.toString()).getString("context");
                        PackageDevileryVo packageDevileryVo = new PackageDevileryVo();
                        packageDevileryVo.setDeliveryName(soPackageVO.getDeliveryCompanyName());
                        packageDevileryVo.setDeliveryNumber(num);
                        packageDevileryVo.setDeliveryTrack(context);
                        packageDevileryVo.setPackageName("包裹" + (i + 1));
                        packageDeliveryList.add(packageDevileryVo);

                        kd100Service.saveQueryDeliveryMsg(soPackageVO.getPackageCode(), result);
                    }
                }
            }
        }

        return packageDeliveryList;
    }

    @Override
    public Long selectCountByCode(String outOrderCode) {
        Long sum = mapper.selectCountByCode(outOrderCode);
        return sum;
    }

    @Override
    public void sendMsg(String orderCode)throws Exception{
        // Only orders in TO_PAY can get the payment SMS. The short link is created first, and the
        // unique code ends with the current time text at second resolution, so sends in different
        // seconds carry different keys.
        SoPO soPO = this.getPO(new Q().eq("orderCode", orderCode));
        if (!Objects.equals(soPO.getOrderStatus(), OrderStatus.TO_PAY.getCode())) {
            throw new Exception("订单状态异常");
        }
        String shortCode = this.getMsgShortCode(soPO);
        logger.info("人工下单，准备发送短信orderCode:{},shortCode:{}", orderCode, shortCode);
        OmsMsgCenterPushDTO omsMsgCenterPushDTO = new OmsMsgCenterPushDTO();
        omsMsgCenterPushDTO.setOrderNodeCode(OmsMsgCenterEnum.ORDER_PAYMENT_SMS.code);
        omsMsgCenterPushDTO.setUniqueCode(OmsMsgCenterEnum.ORDER_PAYMENT_SMS.code + orderCode + DateUtil.now());
        omsMsgCenterPushDTO.setSoPO(soPO);
        omsMsgCenterPushDTO.setShortCode(shortCode);
        messageProducerService.omsMsgCenterPush(omsMsgCenterPushDTO);
    }

    @Override
    public void autoCheckCompleteFromLogisticByHj() {
        int row=mapper.autoCheckCompleteFromLogisticByHj();
        logger.info("Check row:{}",row);
    }

    private String getMsgShortCode(SoPO soPO) throws IOException {
        // Builds the long pay URL from mDomainInfo with orderCode and payAmount, where payAmount
        // is order amount plus delivery fee with nulls as zero (100 and 8 give 108), registers it
        // at the payLink endpoint and returns the shortUrl field of the reply.
        StringBuilder originalUrl = new StringBuilder(mDomainInfo);
        originalUrl.append("client/pay/#/payment/middle?");
        originalUrl.append("orderCode=").append(soPO.getOrderCode());
        originalUrl.append("&payAmount=").append((soPO.getOrderAmount() == null ? BigDecimal.ZERO : soPO.getOrderAmount()).add(soPO.getOrderDeliveryFee() == null ? BigDecimal.ZERO : soPO.getOrderDeliveryFee()));

        String url = payLinkDomainName + "api/register";
        logger.info("url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");
        headers.put("app_id", payLinkAppId);
        headers.put("secret_key", payLinkSecretKey);
        Map<String, Object> clientMap = new HashMap<>();
        clientMap.put("domainName", payLinkDomainName);
        clientMap.put("originalUrl", originalUrl.toString());
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(clientMap));
        // 只记录请求体，请求头中含有密钥
        logger.info("getMsgShortCode request:{}", JSONObject.toJSONString(clientMap));
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("getMsgShortCode response:{}", body);
        JSONObject jsonObject = JSON.parseObject(body);
        // 返回短链接
        return jsonObject.getString("shortUrl");
    }

    public void addressVerification(SoPO input) throws Exception{

        // Address check for an input carrying only changed fields: refuses statuses 1020 and 9000
        // and an already changed address, marks addressStatus 1 before validating, overlays the
        // input's non-null fields on the stored order, validates sale area and freight on that
        // merged copy, and finally writes the input itself through the service bean.
        String orderCode = input.getOrderCode();
        SoPO soPO = getMapper().get(new Q().eq("orderCode", orderCode).selectAll());
        SoExtendPO soExtendPO = soExtendMapper.getAddressStatus(soPO.getOrderCode());
        if(soPO.getOrderStatus().equals(1020)){
            throw OdyExceptionFactory.businessException("801216");
        }
        if(soPO.getOrderStatus().equals(9000)){
            throw OdyExceptionFactory.businessException("801217");
        }
        if(soExtendPO.getAddressStatus().equals(1)) {
            throw OdyExceptionFactory.businessException("801218");
        }
        soExtendPO.setAddressStatus(1);
        soExtendMapper.updateAddressStatus(soExtendPO);
        input.setId(input.getId() == null ? soPO.getId() : input.getId());
        List<String> fieldList = getFieldList(input);
        // getFieldList returns the input's null properties, passed as the ignore list, so only the
        // fields the caller set overwrite soPO.
        BeanUtils.copyProperties(input, soPO, fieldList.toArray(new String[0]));
        //地址校验
        verifyAddress(soPO);
        //运费校验
        freightVerification(soPO);
        service.updateWithTx(input);
    }

    private static List<String> getFieldList(SoPO input) {
        // Uses MyBatis MetaObject to read every getter and collects the names whose value is null.
        // Example: an input with only id and goodReceiverCity set yields every other getter name.
        MetaObject metaObject = SystemMetaObject.forObject(input);
        String[] getterNames = metaObject.getGetterNames();
        List<String> fieldList = Lists.newArrayList();
        for (String getterName : getterNames) {
            Object value = metaObject.getValue(getterName);
            // 判断对象属性是否为空
            if (value == null) {
                fieldList.add(getterName);
            }
        }
        return fieldList;
    }

    public void verifyAddress(SoPO input) throws Exception {
        // Checks that the order's items can be sold to its area; no items or no resolvable area
        // code skips the check. Items are copied to GeneralProduct so the sale-area state can be
        // set on them.
        Integer areaCode = ComparatorsUtil.getAreaCodeByPriority(input);
        List<SoItemPO> productList = soItemMapper.list(new Q().eq("orderCode", input.getOrderCode()).selectAll());
        List<GeneralProduct> generalProductList = new ArrayList<>();
        for (SoItemPO soItemPO : productList) {
            GeneralProduct generalProduct = new GeneralProduct();
            BeanUtils.copyProperties(soItemPO,generalProduct);
            generalProductList.add(generalProduct);
        }
        if (CollectionUtils.isEmpty(generalProductList) || null == areaCode) {
            return;
        }
        List<Long> mpIds = Lists.newArrayList();
        for (GeneralProduct product : generalProductList) {
            mpIds.add(product.getStoreMpId());
        }
        Map<Long, Boolean> saleAreaMap = getProductAndMerchantSaleLimit(mpIds, areaCode);
        setSaleAreaProperties(generalProductList, saleAreaMap);
    }

    public  Map<Long, Boolean> getProductAndMerchantSaleLimit(List<Long> mpIds, Integer areaCode) {
        // 1、校验商品销售区域
        ProductCheckSaleAreaRequest productCheckSaleAreaRequest = new ProductCheckSaleAreaRequest();
        productCheckSaleAreaRequest.setMpIds(mpIds.stream().distinct().collect(Collectors.toList()));
        String areaCodeStr = String.valueOf(areaCode);
        if (Objects.nonNull(areaCode) && areaCodeStr.length() == 6) {
            areaCodeStr = areaCodeStr + "000";
        }
        productCheckSaleAreaRequest.setAreaCode(areaCodeStr);
        logger.info("校验商品销售区域soa接口请求：req= {}", JSON.toJSONString(productCheckSaleAreaRequest));
        List<ProductCheckSaleAreaResponse> responseList = SoaSdk.invoke(productCheckSaleAreaRequest);
        logger.info("校验商品销售区域soa接口返回：resp= {}", JSON.toJSONString(responseList));

        Map<Long, Boolean> resultMap = new HashMap<>(mpIds.size());

        if (CollectionUtils.isNotEmpty(responseList)) {
            // 2、查商家限购信息
            List<Long> merchantIds = Collections3.extractToList(responseList, "merchantId");
            Map<Long, Boolean> merchantCheck = new HashMap<>(merchantIds.size());
            Integer finalAreaCode = StringUtils.isEmpty(areaCodeStr) ? null : Integer.parseInt(areaCodeStr);
            logger.info("校验商品限购信息，商家Ids: {}", JSON.toJSONString(merchantIds));
            merchantIds.stream().distinct().forEach(item -> {
                IsRestrictedAreaForMerchantRequest merchantRequest = new IsRestrictedAreaForMerchantRequest();
                merchantRequest.setMerchantId(item);
                merchantRequest.setAreaCode(finalAreaCode);
                logger.info("校验商品限购信息，查询商家限购信息: req= {}", JSON.toJSONString(merchantRequest));
                merchantCheck.put(item, SoaSdk.invoke(merchantRequest));
            });

            // 3、汇总结果，key为商品mpId，商家限售时为false
            responseList.forEach(product -> {
                if (!merchantCheck.get(product.getMerchantId())) {
                    resultMap.put(product.getMpId(), product.getCheck());
                } else {
                    resultMap.put(product.getMpId(), false);
                }
            });
        }
        return resultMap;
    }

    private void setSaleAreaProperties(List<GeneralProduct> products, Map<Long, Boolean> saleAreaMaps) {
        // Throws 801214 at the first product that validateSaleArea flags.
        if (CollectionUtils.isEmpty(products)) {
            return;
        }
        for (GeneralProduct product : products) {
            if (validateSaleArea(product, saleAreaMaps.get(product.getStoreMpId()))) {
                throw OdyExceptionFactory.businessException("801214");
            }
        }
    }

    private  boolean validateSaleArea(GeneralProduct product, Boolean inSaleArea) {
        // With sale-area validation switched off nothing is flagged; with it on, the product's
        // state is set from inSaleArea, and only strict mode turns an invalid area into a failure.
        if (GeneralConfig.validateSaleArea) {
            GeneralProductStates.setState(product, ComparatorsUtil.isFalse(inSaleArea) ? GeneralProductStates.INVALID_SALES_AREA : null);
            return GeneralConfig.useStrict && GeneralProductStates.isAbnormal(product, GeneralProductStates.INVALID_SALES_AREA);
        }

        return false;
    }

    public  Map<Long, Boolean> checkMerchantProductSaleArea(List<Long> mpIds, Long areaCode) {
        // Checks sale areas in chunks of 20 ids: 45 ids give calls for 0-20, 20-40 and 40-45. A
        // six-digit area code is multiplied by 1000 on the first chunk and has nine digits
        // afterwards. A null answer for a chunk is logged and its ids get no entry.
        Map<Long, Boolean> resultMap = Maps.newHashMap();
        if (CollectionUtils.isEmpty(mpIds)) {
            return resultMap;
        }

        // 1、校验商品销售区域
        int maxNumPerCall = 20;
        int i = 0;
        while (true) {
            int fromIndex = i * maxNumPerCall;
            int toIndex = (i + 1) * maxNumPerCall;
            if (fromIndex >= mpIds.size()) {
                break;
            }
            if (toIndex > mpIds.size()) {
                toIndex = mpIds.size();
            }
            List<Long> tempList = mpIds.subList(fromIndex, toIndex);
            if (CollectionUtils.isEmpty(tempList)) {
                break;
            }
            // 调用商家商品销售区域校验接口
            SearchBusinessCheckMerchantProductSaleAreaRequest searchAreaRequest = new SearchBusinessCheckMerchantProductSaleAreaRequest();
            searchAreaRequest.setMpIds(tempList);
            searchAreaRequest.setChannelCode(DomainContainer.getChannelCode());
            if (String.valueOf(areaCode).length() == 6) {
                areaCode = Math.multiplyExact(areaCode, 1000L);
            }
            searchAreaRequest.setAreaCode(areaCode);
            searchAreaRequest.setCompanyId(SystemContext.getCompanyId());
            Map<Long, Boolean> tempResultMap = SoaSdk.invoke(searchAreaRequest);
            if (tempResultMap == null) {
                logger.info("判断地址是否在商品销售区域返回为空, tempList={}, areaCode={}", tempList, areaCode);
            } else {
                resultMap.putAll(tempResultMap);
            }
            i++;
        }
        return resultMap;
    }

    public void freightVerification(SoPO soPO) throws Exception{
        // Recomputes freight and compares each distribution's total, scaled to two decimals, with
        // the stored delivery fee using BigDecimal.equals, which also compares scale: a stored
        // 8.00 matches a computed 8, a stored 8.0 does not. A mismatch throws 801215; only SOA
        // response errors are converted to 130068.
        List<FreightFindFreightBySoResponse> response = new ArrayList<>();
        FreightFindFreightBySoRequest input = buildFreightInput(soPO);
        try {
            logger.info("【计算运费】参数：{}", JSONObject.toJSONString(input));
            response = SoaSdk.invoke(input);
            logger.info("【计算运费】返回参数:{}", JSONObject.toJSONString(response));
            for (FreightFindFreightBySoResponse response1 : response) {
                List<FreightFindFreightBySoResponse.DistributionVO> freightList = response1.getMerchantProductFreightCalcResultDTO();
                for(FreightFindFreightBySoResponse.DistributionVO fright: freightList) {
                    if (soPO.getOrderDeliveryFee().equals(fright.getTotalFreight().setScale(2))) {
                        logger.info("【重新计算后的原始运费】:{}", JSONObject.toJSONString(fright.getTotalFreight()));
                    } else {
                        throw OdyExceptionFactory.businessException("801215");
                    }
                }
            }
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw OdyExceptionFactory.businessException(e,"130068");
        }
    }

    public FreightFindFreightBySoRequest buildFreightInput(SoPO soPO) {
        // One freight line per order item, each using the default freight template for the item's
        // store and merchant when one exists. Quantities must be whole numbers after stripping
        // trailing zeros (2.000 becomes 2), and region codes must be numeric.
        List<SoItemPO> productList = soItemMapper.list(new Q().eq("orderCode", soPO.getOrderCode()));
        FreightFindFreightBySoRequest request = new FreightFindFreightBySoRequest();
        List<FreightFindFreightBySoRequest.OrderItemDTO> freightItemList = new ArrayList<>();

        for (SoItemPO product : productList) {
            FreightFindFreightBySoRequest.OrderItemDTO freightItem = new FreightFindFreightBySoRequest.OrderItemDTO();
            freightItem.setBuyType(product.getBuyType());
            FreightTemplateVO freightTemplateVO = freightTemplateService.get(new Q("id").eq("storeOrgInfoId", product.getStoreId()).eq("merchantId", product.getMerchantId())
                    .eq("isDft", 1));
            if (freightTemplateVO != null) {
                freightItem.setFreightTemplateId(freightTemplateVO.getId());
            }
            freightItem.setFreeShipping(product.getFreeShipping() == null ? 0 : product.getFreeShipping().intValue());
            freightItem.setProductItemAmount(product.getProductItemAmount());
            freightItem.setProductItemNum(Integer.valueOf(product.getProductItemNum().stripTrailingZeros().toPlainString()));
            freightItem.setProductGrossWeight(product.getProductGrossWeight());
            freightItemList.add(freightItem);
        }
        request.setOrderItemList(freightItemList);
        request.setStoreId(soPO.getStoreId());
        request.setId(soPO.getId());
        request.setProvinceCode(Integer.valueOf(soPO.getGoodReceiverProvinceCode()));
        request.setCityCode(Integer.valueOf(soPO.getGoodReceiverCityCode()));
        request.setRegionCode(Integer.valueOf(soPO.getGoodReceiverAreaCode()));
        request.setMerchantId(soPO.getMerchantId());
        return request;
    }

    @Override
    public void pushOrderPickingStatusWithTx(String orderCode) {
        // Pushes picking completion for an order; an order that is not found, or one whose
        // pickingStatus is already 1, returns at once. Every exception is caught and logged, so
        // callers see no failure.
        try {
            SoPO soPO = this.getPO(new Q().selectAll().eq("orderCode",orderCode));
            if (soPO == null) {
                return;
            }
            if(ObjectUtil.equal(soPO.getPickingStatus(),1)){
                return;
            }
            JSONObject request = new JSONObject();
            request.put("soPO",soPO);
            request.put("orderCode",soPO.getOrderCode());
            request.put("sysSource",soPO.getSysSource());
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.pushOrderPickingStatusWithTx");
            // The flag is read back from the request object after businessDo; true leaves
            // pickingStatus as it was, and because the guard above only skips orders already at 1,
            // a later call pushes again.
            if(request.getBoolean("pickingCompletedToPopFlag")){
                return;
            }
            SoPO updateSoPo = new SoPO();
            updateSoPo.setOrderCode(soPO.getOrderCode());
            updateSoPo.setPickingStatus(OrderDict.ORDER_PICKING_STATUS_1);
            updateSoPo.setUpdateTime(new Date());
            // Only pickingStatus and updateTime are written, keyed by orderCode.
            updateFieldsWithTx(updateSoPo,"orderCode","pickingStatus",new String[]{"updateTime"});
            logger.info("订单"+soPO.getOrderCode()+"拣货状态同步odts成功");
        }
        catch (Exception e){
            logger.error(orderCode+"拣货状态同步odts成功，更新中台订单拣货状态异常,异常信息为：",e);
        }
    }

    @Override
    public Map<String, String> getChannelMap(List<String> channelCodes) {
        // Looks up all given channel service codes in one page of Integer.MAX_VALUE size; service
        // type O+O maps to O2O and every other type, null included, to B2C.
        if(CollectionUtils.isEmpty(channelCodes)) {
            return new HashMap<>();
        }
        ChannelInfoApiQueryReq req = new ChannelInfoApiQueryReq();
        req.setChannelServiceCodes(channelCodes);
        req.setPage(1);
        req.setPageSize(Integer.MAX_VALUE);
        ChanneServiceQueryResp resp = channelInfoClient.queryChannelServiceInfoByPost(req);

        Map<String,String> map = new HashMap<>();
        for(ChannelServiceDTO channelServiceDTO : resp.getList()) {
            if(channelServiceDTO.getServiceType() !=null && channelServiceDTO.getServiceType().equals("O+O")) {
                map.put(channelServiceDTO.getChannelServiceCode(),"O2O");
            }else {
                map.put(channelServiceDTO.getChannelServiceCode(),"B2C");
            }
        }
        return map;
    }

    /**
     * 同步拣货完成状态到odts，同步成功返回false，否则返回true
     */
    public boolean pickingCompletedToPop(SoPO soPO) {
        // Success needs a response with status 0 and code "0"; a null response counts as failure.
        OrderPickingCompletedRequest request = new OrderPickingCompletedRequest();
        request.setOrderCode(soPO.getOrderCode());
        request.setChannelCode(soPO.getSysSource());
        request.setPlatformOrderId(soPO.getOutOrderCode());
        request.setMerchantShopId(soPO.getStoreId().toString());
        PopResponse popResponse = SoaSdk.invoke(request);
        logger.info("订单" + soPO.getOrderCode() + "拣货状态同步odts，返回值为:" + JSON.toJSONString(popResponse));
        if (null != popResponse && Objects.equals(0, popResponse.getStatus())
                && null != popResponse.getCode() && Objects.equals("0", popResponse.getCode())) {
            return false;
        }
        return true;
    }

    @Override
    public void rollbackStock(String orderCode, Long returnId) throws Exception {

        // Releases virtual stock for a whole order or for one return. Without a returnId each
        // line's full frozen quantity above zero is released and set to zero; with a returnId each
        // returned line releases the smaller of returned and frozen quantity.
        logger.info("回滚订单商品库存入参orderCode:{},returnId:{}", orderCode, returnId);

        List<SoItemPO> soItems = new ArrayList<>();
        List<StockStockVirtualUnFreezeDTO> stockVirtualUnFreezeList = new ArrayList<>();
        SoPO so = mapper.get(new Q().eq("orderCode", orderCode));
        if (so == null) {
            return;
        }
        if (returnId == null) {
            List<SoItemPO> soItemPOList = soItemMapper.list(new Q().eq("orderCode", orderCode));
            for (SoItemPO soItem: soItemPOList) {
                StockStockVirtualUnFreezeDTO stockVirtualUnFreezeDTO = new StockStockVirtualUnFreezeDTO();
                stockVirtualUnFreezeDTO.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
                BigDecimal frozenVirtalStockNum = soItem.getFrozenVirtalStockNum() == null? BigDecimal.ZERO:soItem.getFrozenVirtalStockNum();
                if (frozenVirtalStockNum.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                stockVirtualUnFreezeDTO.setItemId(soItem.getStoreMpId());
                stockVirtualUnFreezeDTO.setMessageId(String.valueOf(SEQUtil.getUUID()));
                stockVirtualUnFreezeDTO.setStockNum(frozenVirtalStockNum);
                stockVirtualUnFreezeDTO.setBillCode(String.valueOf(soItem.getId()));
                stockVirtualUnFreezeDTO.setOrderCode(orderCode);
                stockVirtualUnFreezeList.add(stockVirtualUnFreezeDTO);
                soItem.setFrozenVirtalStockNum(BigDecimal.ZERO);
                soItems.add(soItem);
            }
        } else {
            EQ<SoItemPO> si = new EQ<>(SoItemPO.class, "si");
            si.selects("id", "unDoNum", "frozenVirtalStockNum", "storeMpId", "virtalWarehouseId", "productItemNum", "thirdMerchantProductCode");
            si.join(new EQ<SoReturnItemPO>(SoReturnItemPO.class, "sri").eq("returnId", returnId).select("id")).on("id", "soItemId");
            List<SoItemPO> soItemPOList = soItemMapper.list(si);
            List<Long> soItemIds = soItemPOList.stream().map(BaseEntity::getId).collect(Collectors.toList());
            List<SoReturnItemPO> returnItemList = soReturnItemMapper.list(new Q<SoReturnItemPO>("soItemId", "returnProductItemNum").eq("returnId", returnId));
            doItemMapper.list(new Q<DoItemPO>("warehouseId", "mpId", "id", "soItemId", "frozenRealMessageId", "frozenRealStockNum", "undeliveredNum", "productItemNum", "thirdMerchantProductCode").eq("orderCode", so.getOrderCode()).in("soItemId", soItemIds));
            // Return items are keyed by soItemId; Collectors.toMap throws if one return lists the
            // same item twice.
            Map<Long, SoReturnItemPO> returnMap = returnItemList.stream().collect(Collectors.toMap(SoReturnItemPO :: getSoItemId, Function.identity()));
            for (SoItemPO soItem: soItemPOList) {
                SoReturnItemPO soReturnItemPO = returnMap.get(soItem.getId());
                StockStockVirtualUnFreezeDTO stockVirtualUnFreezeDTO = new StockStockVirtualUnFreezeDTO();
                stockVirtualUnFreezeDTO.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
                BigDecimal frozenVirtalStockNum = soItem.getFrozenVirtalStockNum() == null? BigDecimal.ZERO:soItem.getFrozenVirtalStockNum();
                // Example: frozen 5 and returned 3 release 3 and leave 2; returned 7 with frozen 5
                // release 5 and leave 0.
                BigDecimal unFreezing = soReturnItemPO.getReturnProductItemNum().compareTo(frozenVirtalStockNum) <= 0? soReturnItemPO.getReturnProductItemNum() : frozenVirtalStockNum;
                if (unFreezing.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                stockVirtualUnFreezeDTO.setItemId(soItem.getStoreMpId());
                stockVirtualUnFreezeDTO.setMessageId(String.valueOf(SEQUtil.getUUID()));
                stockVirtualUnFreezeDTO.setStockNum(unFreezing);
                stockVirtualUnFreezeDTO.setBillCode(String.valueOf(soItem.getId()));
                stockVirtualUnFreezeDTO.setOrderCode(orderCode);
                stockVirtualUnFreezeList.add(stockVirtualUnFreezeDTO);
                soItem.setFrozenVirtalStockNum(frozenVirtalStockNum.subtract(unFreezing));
                soItems.add(soItem);
            }
        }
        if (CollectionUtils.isNotEmpty(stockVirtualUnFreezeList)) {
            try {
                LogUtils.getLogger(this.getClass()).info("rollbackStock 解冻虚拟库存 stockVirtualUnFreezeList {}", JSONObject.toJSONString(stockVirtualUnFreezeList));
                // New frozen quantities are written only after the unfreeze message has been sent;
                // a send failure becomes FlowException 070122 and leaves the lines as they were.
                omsStockOperateMqService.sendStockVirtualUnFreezeMqMsg(orderCode, stockVirtualUnFreezeList ,"com.calvatro.oms.backend.order.service.impl.SoServiceImpl.rollbackStock");
                if (CollectionUtils.isNotEmpty(soItems)) {
                soItemService.batchUpdateFieldsByIdWithTx(soItems,"frozenVirtalStockNum", new String[0]);
        }
            } catch (SendFailedException e) {
                LogUtils.getLogger(this.getClass()).error("调用回滚虚拟库存接口异常");
                throw  new FlowException(SoErrorErrorTypeEnum.OTHER, "070122", e.getMessage());
            }
        }
    }

    @Override
    public List<String> selectAutoCompleteFromLogistic() {
        // The channel list for auto-completion comes from one dictionary entry whose name holds
        // comma-separated channel codes, so "A,B" queries two channels; no entry or a blank name
        // returns null, not an empty list.
        QueryParam queryParam =
                new Q()
                        .eq("category", "AUTO_COMPLETE_LOGISTICS_NOT_IN_SYS_SOURCE")
                        .eq("code", "AUTO_COMPLETE_LOGISTICS_NOT_IN_SYS_SOURCE")
                        .eq("isAvailable", 1)
                        .eq("isDeleted", 0);
        DictCodePO po = dictCodeMapper.get(queryParam);

        if(Objects.isNull(po) || StringUtils.isBlank(po.getName())){
            logger.info("【AutoCompleteFromLogisticJob】查询到未配置相关渠道信息");
            return null;
        }
        String sysSourceConfig = po.getName();
        logger.info("【AutoCompleteFromLogisticJob】配置渠道信息为：{}",sysSourceConfig);
        String[] sysSourceArr = sysSourceConfig.split(",");
        List<String> orderCodeList =  mapper.selectAutoCompleteFromLogistic(sysSourceArr);

        return orderCodeList;
    }

    @Override
    public void updateOrderStatusByLogistics(String orderCode) {
        logger.info("更新订单编号为：{}，状态为自动签收", orderCode);
        // Writes SIGNED and the receive date directly through a field update keyed by orderCode,
        // without going through orderStatusService.
        SoPO updateSoPo = new SoPO();
        updateSoPo.setOrderCode(orderCode);
        updateSoPo.setOrderStatus(OrderStatus.SIGNED.getCode());
        updateSoPo.setOrderReceiveDate(new Date());
        updateSoPo.setUpdateTime(new Date());
        this.updateFieldsWithTx(updateSoPo, "orderCode", "orderStatus", "orderReceiveDate", "updateTime");
    }

    @Override
    public List<String> selectAutoCheckCompleteFromLogistic() {
        // Same dictionary pattern as selectAutoCompleteFromLogistic with the
        // AUTO_COMPLETE_LOGISTICS_IN_SYS_SOURCE entry; null when not configured.
        QueryParam queryParam =
                new Q()
                        .eq("category", "AUTO_COMPLETE_LOGISTICS_IN_SYS_SOURCE")
                        .eq("code", "AUTO_COMPLETE_LOGISTICS_IN_SYS_SOURCE")
                        .eq("isAvailable", 1)
                        .eq("isDeleted", 0);
        DictCodePO po = dictCodeMapper.get(queryParam);

        if(Objects.isNull(po) || StringUtils.isBlank(po.getName())){
            logger.info("【autoCheckCompleteFromLogisticJob】查询到未配置相关渠道信息");
            return null;
        }
        String sysSourceConfig = po.getName();
        logger.info("【autoCheckCompleteFromLogisticJob】配置渠道信息为：{}",sysSourceConfig);
        String[] sysSourceArr = sysSourceConfig.split(",");
        List<String> orderCodeList =  mapper.selectAutoCheckCompleteFromLogistic(sysSourceArr);

        return orderCodeList;
    }
    @Override
    public List<String> selectHjAutoCheckCompleteFromLogistic() {
        // Same pattern again for the AUTO_CHECK_COMPLETE_LOGISTIC_HJ_IN_SYS_SOURCE entry, feeding
        // mapper.selectHjAutoCheckCompleteFromLogistic.
        QueryParam queryParam =
                new Q()
                        .eq("category", "AUTO_CHECK_COMPLETE_LOGISTIC_HJ_IN_SYS_SOURCE")
                        .eq("code", "AUTO_CHECK_COMPLETE_LOGISTIC_HJ_IN_SYS_SOURCE")
                        .eq("isAvailable", 1)
                        .eq("isDeleted", 0);
        DictCodePO po = dictCodeMapper.get(queryParam);

        if(Objects.isNull(po) || StringUtils.isBlank(po.getName())){
            logger.info("【autoCheckCompleteFromLogisticByHjJob】查询到未配置相关渠道信息");
            return null;
        }
        String sysSourceConfig = po.getName();
        logger.info("【autoCheckCompleteFromLogisticByHjJob】配置渠道信息为：{}",sysSourceConfig);
        String[] sysSourceArr = sysSourceConfig.split(",");
        List<String> orderCodeList =  mapper.selectHjAutoCheckCompleteFromLogistic(sysSourceArr);

        return orderCodeList;
    }

    @Override
    public SoPO getOrderByOutOrderCode(String outOrderCode) {
        // Returns the first non-deleted order with this outer code, or null; with several matches
        // the first row returned wins.
        SoPO soPO = null;
        List<SoPO> soPOList = mapper.list(new Q().eq("outOrderCode", outOrderCode).eq("isDeleted",0));
        if(CollectionUtil.isNotEmpty(soPOList)){
            soPO = soPOList.get(0);
        }
        return soPO;
    }

    /**
     * 校验推送订单状态同步到pop
     */
    public boolean validSendPop(SoPO soPo){
        // Decides whether a status may be pushed to POP. The answer is false only when completed
        // returns cover the whole ordered quantity and the channel is in
        // RETURN_PASS_SO_ORDER_STATUS; 3 ordered and 3 returned in such a channel give false. Any
        // exception is logged and the answer stays true.
        boolean flag = true;
        try {
            JoinQueryParam q = new EQ<>(SoReturnItemPO.class, "sri")
                    .selects("returnProductItemNum", "soItemId")
                    .eq("orderCode",soPo.getOrderCode())
                    .join(new EQ(SoReturnPO.class, "sr").eq("orderCode", soPo.getOrderCode()).eq("returnStatus", ReturnConstant.RETURN_STATUS_COMPLETED))
                    .on("returnId", "id");
            List<SoReturnItemPO> soReturnItemPOList = soReturnItemService.listPO(q.get());

            List<SoItemVO> soItemVOList = soItemService.list(new Q().eq("orderCode",soPo.getOrderCode()).selectAll());
            if(CollectionUtils.isNotEmpty(soReturnItemPOList)){
                logger.info("已经退款完毕的工单商品list为{}", JSONObject.toJSONString(soReturnItemPOList));
                BigDecimal num = soReturnItemPOList.stream().map(soReturnItemPO -> soReturnItemPO.getReturnProductItemNum()).reduce(BigDecimal.ZERO, BigDecimal::add);

                BigDecimal orderItemNum = soItemVOList.stream().map(soItemVO -> soItemVO.getProductItemNum()).reduce(BigDecimal.ZERO, BigDecimal::add);
                if(num.compareTo(orderItemNum) == 0 && !InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soPo.getSysSource())) {
                    flag = true;
                } else if(num.compareTo(orderItemNum) == 0 && InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soPo.getSysSource())) {
                    flag = false;
                }
            }
            logger.info("【校验是否推送pop】订单号{},是否推送pop{}",soPo.getOrderCode(), flag);
        } catch (Exception e){
            e.printStackTrace();
            logger.error("【校验是否推送pop】异常{}",e);
        }
        return flag;
    }


    @Override
    public List<SoVO> findSoByOrderCodes(Long companyId, List<String> orderCodes){
        return mapper.findSoByOrderCodes(companyId,orderCodes);
    }

    @Override
    public List<SoAttachmentDTO> getSoAttachment(SoAttachmentDTO dto){
        // Attachments by order code, optionally narrowed by type; createTime is returned as
        // yyyy-MM-dd HH:mm:ss text.
        QueryParam q = new Q().eq("orderCode",dto.getOrderCode());
        if(dto.getAttachmentType() != null){
            q.eq("attachmentType",dto.getAttachmentType());
        }
        List<SoAttachmentPO> list = soAttachmentMapper.list(q);
        List<SoAttachmentDTO> resultList = new ArrayList<>();
        for(SoAttachmentPO soAttachPO : list){
            SoAttachmentDTO soAttachmentDTO = new SoAttachmentDTO();
            soAttachmentDTO.setOrderCode(dto.getOrderCode());
            soAttachmentDTO.setAttachmentType(soAttachPO.getAttachmentType());
            soAttachmentDTO.setPath(soAttachPO.getPath());
            soAttachmentDTO.setName(soAttachPO.getName());
            soAttachmentDTO.setCreateTime(DateUtils.DateToString(soAttachPO.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
            resultList.add(soAttachmentDTO);
        }
        return resultList;
    }
}
