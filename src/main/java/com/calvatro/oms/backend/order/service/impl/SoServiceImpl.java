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

@Service
@Primary
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    private static final String SYS_CODE = "SYS_CODE";

    private static final String TEAM_ID = "teamId";

    private static final String TEAM_NAME = "teamName";
    private static final String ORDER_CODE = "orderCode";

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
     * This is this bean's own proxy, so internal calls made through it still go through Spring
     * proxies such as transactions.
     */
    @Resource(name = "soServiceImpl")
    private SoService service;

    @Resource
    private SoErrorService soErrorService;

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
     * Customer service phone. The default is used when the property is missing.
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
        args.checkSelectFields(SoVO.class);
        return toQuery(args, null, null);
    }

    protected EntityQueryParam toQuery(QueryArgs args, String[] selectSoItemFields, String[] selectSoInvoiceFields) {
        // These keys are not order-table columns. Ignoring them keeps the converter from building
        // filters on "s"; each one is handled by hand further down.
        args.getConverter().ignore("requireInvoice", "existReturn", "stockOut","code", "productCname","orderCode","supplierName","partnerId", "fullName",TEAM_ID,TEAM_NAME);
        Object orderNo = args.get("orderNo");
        String phone = args.get("phone");
        // 订单备注
        String orderRemarkUser = args.get("orderRemarkUser");
        if (orderRemarkUser != null) {
            // An empty but non-null remark means "has any remark" (NOTNULL); a non-empty one is a
            // LIKE match. A null value adds no filter.
            args.getConverter().withFilterConfig("orderRemarkUser", StringUtils.isEmpty(orderRemarkUser) ? Filter.Operator.NOTNULL : Filter.Operator.LIKE);
        }
        // 客服订单备注
        String orderRemarkMerchant2user = args.get("orderRemarkMerchant2user");
        if (orderRemarkMerchant2user != null) {
            args.getConverter().withFilterConfig("orderRemarkMerchant2user", StringUtils.isEmpty(orderRemarkMerchant2user) ? Filter.Operator.NOTNULL : Filter.Operator.LIKE);
        }
        List<Long> merchantIds = args.get("merchantIds");
        List<Long> storeIds = args.get("storeIds");
        args.getFilters().remove("merchantIds");
        args.getFilters().remove("storeIds");
        args.getFilters().remove("departmentIds");
        args.getFilters().remove("orderNo");
        args.getFilters().remove("phone");
        // The custom keys below are taken out of the filters first, so buildParam does not turn
        // them into plain equality filters on the order table.
        EntityQueryParam s = args.getConverter().buildParam(new EQ(entityClass, "s").withResultClass(resultClass));
        s.withSkipNullValueFilter(true);
        // One order number matches against the order code, the parent order code or the external
        // order code. All three are ORed inside brackets so they do not mix with the other AND
        // conditions.
        if (orderNo != null) {
            if (orderNo.getClass().isArray()) {
                Object[] array = (Object[]) orderNo;
                s.leftBracket().in("orderCode", array).or().in("parentOrderCode", array).or().in("outOrderCode", array).rightBracket();
            } else if (Collection.class.isAssignableFrom(orderNo.getClass())) {
                Collection<?> coll = (Collection<?>) orderNo;
                // An empty collection adds no condition at all, so the query is not limited by
                // order number. An empty array is not checked this way and is passed straight to
                // in().
                if (coll.size() > 0) {
                    s.leftBracket().in("orderCode", coll).or().in("parentOrderCode", coll).or().in("outOrderCode", coll).rightBracket();
                }
            } else {
                s.leftBracket().eq("orderCode", orderNo).or().eq("parentOrderCode", orderNo).or().eq("outOrderCode", orderNo).rightBracket();
            }
        }

        // The phone matches either the receiver mobile or the buyer mobile. A blank phone is
        // ignored.
        if(StringUtils.isNotBlank(phone)){
            s.leftBracket().eq("goodReceiverMobile", phone).or().eq("userMobile", phone).rightBracket();
        }

        Object code = args.get("code");
        Object productCname = args.get("productCname");
        Object supplierName =args.get("supplierName");
        // The item table is only needed when filtering by item fields or when the caller asks for
        // item columns. Passing select fields switches from an EXISTS subquery to an inner join.
        boolean joinSoItem = code != null || productCname != null || selectSoItemFields!=null || supplierName!=null;
        if (joinSoItem) {
            EQ si = new EQ(SoItemPO.class, "si").withSkipNullValueFilter(true);
            if (selectSoItemFields != null) {
                // With a join, the result has one row per order item, not one per order. The item
                // id and extInfo are aliased to soItemId and soItemExtInfo so they do not clash
                // with the order's own id and extInfo.
                s.join(si).on(ORDER_CODE, ORDER_CODE);
                si.selects(selectSoItemFields).select("id", "soItemId");
                si.select("extInfo", "soItemExtInfo");
            } else {
                // EXISTS only filters. It returns each order once, however many of its items
                // match.
                s.exists(si).on(ORDER_CODE, ORDER_CODE);
            }
            if (code != null) {
                si.eq("code", code);
            }
            if (productCname != null) {
                // The product name is a prefix match, while supplierName uses like and code must
                // match exactly.
                si.likePrefix("productCname", productCname);
            }
            if (supplierName != null) {
                si.like("supplierName", supplierName);
            }
        }


        Object partnerId = args.get("partnerId");
        Object fullName = args.get("fullName");

        // Spring's isEmpty treats null and "" as empty. A blank partnerId or fullName therefore
        // adds no join.
        if((!org.springframework.util.StringUtils.isEmpty(partnerId)) || (!org.springframework.util.StringUtils.isEmpty(fullName))
        ){
            // The builder is handed only the partnerId and fullName keys, and fullName is set to
            // exact match instead of the default operator.
            EQ soPartnerInfo =new QueryParamBuilder(args, "partnerId", "fullName")
                    .withFilterConfig("fullName", Filter.Operator.EQ)
                    .withSkipSelectFields()
                    .buildParam(new EQ(SoPartnerInfoPO.class, "sp"));
            soPartnerInfo.selects(
                    "partnerId",
                    "fullName",
                    "orgName",
                    "deptName",
                    "titleName",
                    "orderCode"
            );
            // This is an inner join. Orders with no partner-info row drop out, and an order with
            // several matching rows comes back more than once.
            s.join(soPartnerInfo).on(ORDER_CODE, ORDER_CODE);
            // These null checks are looser than the isEmpty check above. An empty-string value
            // that passes here adds an eq condition on "".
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
            // This is also an inner join, so only orders that have a team record are kept.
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
        // When invoice columns are asked for, a left join keeps orders that have no invoice. A
        // plain requireInvoice=true turns into an EXISTS filter.
        if ((requireInvoice != null && requireInvoice) || selectSoInvoiceFields != null) {
            EQ siv = new EQ(SoInvoicePO.class, "siv");
            if(selectSoInvoiceFields != null){
                s.leftJoin(siv).on(ORDER_CODE, ORDER_CODE);
                siv.selects(selectSoInvoiceFields);
            }else {
                s.exists(siv).on(ORDER_CODE, ORDER_CODE);
            }

        }
        // Boolean false and null both mean "no filter". They do not mean "orders without returns".
        if (existReturn != null && existReturn) {
            s.exists(new EQ(SoReturnPO.class, "sr")).on(ORDER_CODE, ORDER_CODE);
        }

        if (stockOut != null && stockOut) {
            s.exists(new EQ(SoStockOutPO.class, "sto")).on(ORDER_CODE, ORDER_CODE);
        }

        // An empty or null merchantIds or storeIds list adds no restriction.
        if (CollectionUtils.isNotEmpty(merchantIds)) {
            s.in("merchantId", merchantIds);
        }

        if (CollectionUtils.isNotEmpty(storeIds)) {
            s.in("storeId", storeIds);
        }

        // Data permission for the logged-in employee: the order must fall under one of their
        // merchants, stores or channels. With no auth info, for example outside an employee
        // context, no permission filter is added.
        AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
        if (authInfo != null) {
            List<Long> authMerchantIds = authInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            List<Long> authStoreIds = authInfo.getAuthStoreList().stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
            List<String> authChannelCodes = authInfo.getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());
            // Past MERCHANT_MAX_NUM authorised merchants, the merchant IN list is dropped,
            // presumably to keep the SQL small. Access is then granted only by store or channel.
            if(authMerchantIds.size()> SoConstant.MERCHANT_MAX_NUM){
                s.leftBracket().in("storeId", authStoreIds).or().in("sysSource", authChannelCodes).rightBracket();
            }else{
                s.leftBracket().in("merchantId", authMerchantIds).or().in("storeId", authStoreIds).or().in("sysSource", authChannelCodes).rightBracket();
            }
        }

        // Results are sorted newest first by order creation time.
        s.desc("orderCreateTime");
        return s;
    }

}
