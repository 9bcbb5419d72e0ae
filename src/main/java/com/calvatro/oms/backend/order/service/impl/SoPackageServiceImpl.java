/*
 * Manages sales-order delivery packages. It creates packages and their item lines when an order
 * ships, through manual confirmation, ERP callbacks, instant-delivery notices and store-fulfilled
 * B2C notices. It also moves package and order-line statuses forward, edits logistics numbers, and
 * lists packages with reissue packages merged in. The shipping paths turn order lines into package
 * item DTOs and insert the package before its items. They then reduce unDeliveryNum and unDoNum on
 * the order lines, mark finished lines delivered, append a trajectory row through createDelivery
 * and send a virtual stock deduction message. Third-party sync goes to omsDecouplingService by
 * topic scene, and two shipping entries hold a per-order lock.
 */
package com.calvatro.oms.backend.order.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jzt.jk.center.odts.api.platform.PlatformClientApi;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageUtils;
import com.calvatro.db.query.PageVO;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.config.OmsConfig;
import com.calvatro.oms.backend.order.constants.EleBirdPackageStatusEnum;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.mapper.OmsSyncMapper;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemRelationMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemReissueMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageReissueMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.mapper.XxSoMapper;
import com.calvatro.oms.backend.order.model.dto.OrderInstantDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.SoLogisticsModifyLogDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoLogisticsModifyLogPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoLogisticsModifyLogVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.DistributionModeItemService;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.MsgCenterService;
import com.calvatro.oms.backend.order.service.OdtsClientService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.OrderFlowLogService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.service.SoInfoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoLogisticsModifyLogService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageReissueService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.service.XxSoItemService;
import com.calvatro.oms.backend.order.util.RestTemplateUtil;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import cn.hutool.core.collection.CollUtil;
import com.google.common.base.Functions;
import com.google.common.collect.ImmutableList;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.kd.MiddlePlatPackageStatus;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.SoPackageReissueVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.project.query.QueryParamBuilder;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.ChannelInfoOutDTO;
import golog.annotation.LogOperation;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Optional;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.OrderFlowLogTypeEnum;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.OrderFlowLogPO;
import com.calvatro.oms.backend.order.model.vo.DeliveryFailPackageVO;
import com.calvatro.oms.backend.util.CodeUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.util.date.DateUtils;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Iterator;
import ody.soa.product.request.model.StockStockVirtualDeductionDTO;
import org.apache.commons.lang3.tuple.MutableTriple;
import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.common.enums.OpenApiCodeEnum;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderVO;
import com.calvatro.oms.backend.order.model.vo.XxSoItemVO;
import com.calvatro.oms.backend.order.omsenum.DeliveryEnum;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.apache.commons.collections4.MapUtils;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.order.model.po.SoPackageItemReissuePO;
import ody.soa.util.CommonConstant;
import com.calvatro.oms.backend.order.enums.DutyEnum;
import com.calvatro.oms.backend.order.enums.ExceptionNodeEnum;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.soa.SoaHelper;
import com.calvatro.oms.backend.order.support.flow.data.ExceptionWorkExceptionDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import cn.hutool.core.date.DateUtil;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import ody.soa.SoaSdk;
import ody.soa.merchant.request.StoreQueryReturnWarehouseByStoreIdsRequest;
import ody.soa.merchant.response.StoreReturnWarehouseCacheResponse;
import com.alibaba.fastjson.JSONArray;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryDTO;
import com.calvatro.oms.backend.order.model.po.pop.OrderStatusChangePO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.util.value.ValueUtils;
import java.util.function.Function;
import com.google.common.base.Joiner;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.order.model.po.OmsSyncPO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.soa.facade.backproduct.AssembleStockDeductionParam;
import com.calvatro.project.support.base.db.U;
import org.apache.commons.lang.exception.ExceptionUtils;
import com.calvatro.db.mybatis.JoinQueryParam;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import ody.soa.odts.request.OdtsSelfOrderCheckoutRequest;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorReasonEnum;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.user.client.util.OpenAuthUtils;
import jodd.util.StringUtil;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.platform.DeliveryMappingDTO;
import com.jzt.jk.center.odts.model.dto.platform.DeliveryMappingReq;
import java.util.Collections;

/**
 * <p>SoPackage 表 service 实现类</p>
 * Builds and hands off the channel delivery sync for third-party channel orders; registered as the
 * primary SoPackageService bean so unqualified injections resolve to this class.
 * Service for sales order delivery packages.
 * @Description 包裹
 */
@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs,QueryArgs, SoPackageMapper> implements SoPackageService  {

    public static final String SYSTEM_USER = "system";

    /**
     * Returned by getMapper for the inherited base-service operations, and also used directly here
     * for package reads, list queries and field updates.
     */
    @Resource
    private SoPackageMapper mapper;

    /**
     * Self reference resolved by bean name. Calls through it go to the container's bean, so any
     * proxy behaviour on those methods, such as transactional handling, applies. A plain this-call
     * would bypass that behaviour.
     */
    @Resource(name = "soPackageServiceImpl")
    private SoPackageService soPackageService;

    @Resource
    private SoPackageItemService soPackageItemService;

    @Resource
    private SoPackageItemMapper soPackageItemMapper;

    @Resource
    private DoService doService;

    @Resource
    private DoMapper doMapper;

    @Resource
    private DoItemMapper doItemMapper;

    @Resource
    private SoService soService;

    @Resource
    private DistributionModeItemService distributionModeItemService;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private StateMachineService stateMachineService;

    @Resource
    private SoReturnMapper soReturnMapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoDeliveryMapper soDeliveryMapper;

    @Resource
    private PreSoMapper preSoMapper;

    /**
     * Distributed lock taken with tryLock and a per-order key in confirmSendWithTx and
     * doDfB2cDeliveryWithTx. A failed tryLock raises business error 080062 at once instead of
     * waiting.
     */
    @Resource
    private IProjectLock projectLock;

    @Resource
    private SoMapper soMapper;

    /**
     * Producer that publishes the stock-failure records built by addSoErrorData, serialised with
     * the JSON protocol type.
     */
    @Resource(name = "soErrorInfoProducer")
    private Producer soErrorInfoProducer;

    /**
     * Holds retry records for failed stock deductions. recordErrorOmsSync either raises an
     * existing record's error count or inserts a new record.
     */
    @Resource
    OmsSyncMapper omsSyncMapper;

    @Resource
    private MessageCenterManageService messageCenterManageService;

    @Resource
    private SoDeliveryService soDeliveryService;

    @Resource
    private OdtsClientService odtsClientService;

    @Resource
    private DoItemService doItemService;

    @Resource
    private OrderFlowLogService orderFlowLogService;

    @Resource
    private SoInfoService soInfoService;

    @Resource
    private SoLogisticsModifyLogService soLogisticsModifyLogService;

    @Resource
    private OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    /**
     * Dispatcher for the asynchronous sync scenes (order delivery, logistics status, picking
     * status). It takes a JSONObject request, a scene and a caller name. createPOP and
     * notifyOrderInstantDeliveryWithTx read results back from the same request object after the
     * call.
     */
    @Resource
    private OmsDecouplingService omsDecouplingService;

    @Resource
    private SoPackageReissueService soPackageReissueService;

    @Resource
    private SoExtendMapper soExtendMapper;

    @Resource
    private SoPackageReissueMapper soPackageReissueMapper;

    @Resource
    private SoPackageItemReissueMapper soPackageItemReissueMapper;

    @Resource
    private ExceptionWorkOrderService exceptionWorkOrderService;

    @Resource
    OmsConfig omsConfig;

    @Resource
    private XxSoItemService xxSoItemService;

    @Resource
    private PopClientService popClientService;

    /**
     * Platform client used by doDfB2cDeliveryWithTx to map a delivery company number to the
     * channel's own company code and name.
     */
    @Resource
    private PlatformClientApi platformClientApi;

    @Resource
    private XxSoMapper xxSoMapper;



    @Resource
    RestTemplateUtil restTemplateUtil;

    /**
     * JDBC access to the misc schema. It is used only by b2cConfirmShiped, to read the latest auth
     * project and authorization rows.
     */
    @Resource
    @Qualifier("misc")
    JdbcDao miscJdbcDao;

    @Resource
    OrderManager orderManager;

    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Resource
    private SoItemRelationMapper soItemRelationMapper;

    @Resource
    private MsgCenterService msgCenterService;

    /**
     * Supplies the injected package mapper to the generic OdyEntityService operations such as
     * list, get and listPage.
     */
    @Override
    public SoPackageMapper getMapper() {
        return mapper;
    }

    /**
     * Protected accessors over injected beans. listForPage pages through getSoPackageService and
     * enriches rows through getSoService, and listPageWithItem reads package lines through
     * getSoPackageItemMapper.
     */
    protected SoPackageService getSoPackageService(){return soPackageService;}

    protected SoService getSoService(){return soService;}

    protected SoItemMapper getSoItemMapper(){return soItemMapper;}

    protected SoPackageItemMapper getSoPackageItemMapper() {
        return soPackageItemMapper;
    }



    @Override
    public Pair<Boolean, String> updateDeliveryExpressNbrByOms(SoPackageDTO u) {
        SoPackageVO soPackage = getSoPackageVO(u);
        // Neither the package table nor the reissue table matched the given code, order code or
        // id, so a failure pair is returned instead of throwing.
        if(Objects.isNull(soPackage)){
            return Pair.of(false,"未查到包裹信息");
        }
        Integer packageStatus = soPackage.getPackageStatus();
        // A package with no status passes. Any status other than WAIT_DELIVER is rejected, so
        // logistics can only be changed while the package waits to be dispatched.
        if(packageStatus != null && !packageStatus.equals(PackageStatusEnum.WAIT_DELIVER.getCode())){
            return Pair.of(false,"包裹非待调度状态，不允许修改物流");
        }
        // The order is read only to copy its sysSource onto the VO, which updateDeliveryExpressNbr
        // uses to refuse O2O orders. The order must exist for the package's order code, because
        // its sysSource is read without a null check.
        SoPO soPO = soMapper.get(new EQ(SoPO.class).eq("orderCode", u.getOrderCode()));
        soPackage.setSysSource(soPO.getSysSource());
        Pair<Boolean, String> pair = this.updateDeliveryExpressNbr(u, soPackage, SessionHelper.getUsername());
        return pair;
    }

    @Override
    public SoPackageVO getSoPackageVO(SoPackageDTO u){
        EntityQueryParam eq = new EQ(SoPackagePO.class);
        if(StringUtils.isNotBlank(u.getPackageCode())){
            eq.eq("packageCode",u.getPackageCode());
        }
        if(StringUtils.isNotBlank(u.getOrderCode())){
            eq.eq("orderCode",u.getOrderCode());
        }
        if(Objects.nonNull(u.getId())){
            eq.eq("id",u.getId());
        }
        // The main package table is tried first. The same filter is rebuilt against the reissue
        // table only when the main table finds nothing.
        SoPackagePO soPackagePO = mapper.get(eq);
        SoPackageVO soPackage = null;
        if(Objects.isNull(soPackagePO)){
            EntityQueryParam eqp = new EQ(SoPackageReissuePO.class);
            if(StringUtils.isNotBlank(u.getPackageCode())){
                eqp.eq("packageCode",u.getPackageCode());
            }
            if(StringUtils.isNotBlank(u.getOrderCode())){
                eqp.eq("orderCode",u.getOrderCode());
            }
            if(Objects.nonNull(u.getId())){
                eqp.eq("id",u.getId());
            }
            SoPackageReissuePO soPackageReissuePO = soPackageReissueMapper.get(eqp);
            if(Objects.nonNull(soPackageReissuePO)){
                soPackage = new SoPackageVO();
                BeanUtils.copyProperties(soPackageReissuePO, soPackage);
                // targetClass records which table the VO came from. updateDeliveryExpressNbr uses
                // it to write the change back to the reissue table rather than the main one.
                soPackage.setTargetClass(SoPackageReissuePO.class);
            }
        }else {
            soPackage = new SoPackageVO();
            BeanUtils.copyProperties(soPackagePO, soPackage);
            soPackage.setTargetClass(SoPackagePO.class);
        }
        // Returns null when neither table matches. Both branches copy the found PO's properties
        // onto a fresh VO, so callers never hold the PO itself.
        return soPackage;
    }


    @Override
    public Pair<Boolean, String> updateDeliveryExpressNbr(SoPackageDTO u, SoPackageVO soPackage, String Operator) {
        logger.info("接收到物流变更请求,数据：{}", JSONObject.toJSONString(u));
        try {
            // The O2O check uses the sysSource the caller copied onto the VO. O2O packages are
            // refused with a failure pair before anything is written.
            boolean isO2OOrder = soInfoService.isO2OOrder(soPackage.getSysSource());
            if(isO2OOrder){
                logger.error("包裹id：{}，更新运单失败！", u.getId());
                return Pair.of(false,"非B2C订单！");
            }
            String remark = u.getRemark();
            // Length limits apply only to non-blank values. A blank remark or blank tracking
            // number passes and is written exactly as given.
            if(StringUtils.isNotBlank(remark) && remark.length() > 100){
                return Pair.of(false,"备注不能超过100位");
            }
            String deliveryExpressNbr = u.getDeliveryExpressNbr();
            // Example: a 21-character tracking number is rejected, and a 20-character one passes.
            if(StringUtils.isNotBlank(deliveryExpressNbr) && deliveryExpressNbr.length() >20){
                return Pair.of(false,"物流单号不能超过20位");
            }
            SoLogisticsModifyLogDTO dto = new SoLogisticsModifyLogDTO();
            dto.setPackageCode(soPackage.getPackageCode());
            // Counts earlier edits by package code. With 0, 1 or 2 logs the edit goes ahead; once
            // 3 logs exist every further edit is refused. A package can therefore be re-routed at
            // most three times.
            List<SoLogisticsModifyLogVO> soLogisticsModifyLogVOS =  soLogisticsModifyLogService.selectListByPackageCode(dto);
            if(soLogisticsModifyLogVOS.size() >= 3){
                return Pair.of(false,"物流信息最多修改3次，请勿反复修改");
            }
            // The log stores the package's values before this change, read from the stored VO
            // rather than the request, so it records what is being replaced.
            SoLogisticsModifyLogPO soLogisticsModifyLog = new SoLogisticsModifyLogPO();
            soLogisticsModifyLog.setPackageCode(soPackage.getPackageCode());
            soLogisticsModifyLog.setPackageStatus(soPackage.getPackageStatus());
            // 发货公司Id
            soLogisticsModifyLog.setDeliveryCompanyId(soPackage.getDeliveryCompanyId());
            // 快递公司
            soLogisticsModifyLog.setDeliveryCompanyName(soPackage.getDeliveryCompanyName());
            // 快递单号
            soLogisticsModifyLog.setDeliveryExpressNbr(soPackage.getDeliveryExpressNbr());
            // The log's deliveryTime is filled from the package's createTime, not from any
            // shipping timestamp.
            soLogisticsModifyLog.setDeliveryTime(soPackage.getCreateTime());
            soLogisticsModifyLog.setOperator(Operator);
            soLogisticsModifyLog.setCreateTime(new Date());
            soLogisticsModifyLog.setRemark(soPackage.getRemark());
            soLogisticsModifyLog.setCompanyId(SessionHelper.getCompanyId());
            soLogisticsModifyLog.setWarehouseName(soPackage.getWarehouseName());
            soLogisticsModifyLog.setGoodReceiverMobile(soPackage.getGoodReceiverMobile());
            soLogisticsModifyLog.setChannelSyncFlag(soPackage.getChannelSyncFlag());
            //存储物流轨迹
            SoDeliveryPO o = soDeliveryService.getPO(new Q().eq("orderCode", soPackage.getOrderCode()).eq("packageCode", soPackage.getPackageCode()).eq("isDeleted", 0));
            if(Objects.nonNull(o)){
                soLogisticsModifyLog.setLogisticsTrajectory(o.getRemark());
                // Soft-deleting the old trajectory row means the createDelivery call at the end
                // finds no active row. It inserts a fresh track for the new tracking number
                // instead of appending to the old one.
                SoDeliveryPO po = new SoDeliveryPO();
                po.setIsDeleted(1);
                po.setId(o.getId());
                soDeliveryService.updateFieldsWithTx(po, "id","isDeleted");
            }
            soLogisticsModifyLogService.addWithTx(soLogisticsModifyLog);
            // syncFlag is reset to 0 so the package counts as not yet synced after the change. The
            // new carrier id, name, number and remark all come from the request.
            UpdateFieldParam ufp = new UF().update("syncFlag", 0)
                    .update("deliveryCompanyId",u.getDeliveryCompanyId())
                    .update("deliveryCompanyName",u.getDeliveryCompanyName())
                    .update("deliveryExpressNbr",u.getDeliveryExpressNbr())
                    .update("remark",u.getRemark())
            ;
            // 渠道同步标记为1或2时，改为2
            if(Objects.equals(Integer.valueOf(1), soPackage.getChannelSyncFlag())
                    || Objects.equals(Integer.valueOf(2), soPackage.getChannelSyncFlag())){
                // Flag 2 marks a package whose already-synced logistics were changed. createPOP
                // later sends such packages as a new/old pair, taking the old values from the
                // newest modify log with channelSyncFlag 1. Packages with any other flag keep that
                // flag.
                ufp.update("channelSyncFlag",2);
            }
            // The update is keyed by the request's identifiers, the same ones used for the lookup,
            // so it targets the row that was found.
            if(StringUtils.isNotBlank(u.getPackageCode())){
                ufp.eq("packageCode",u.getPackageCode());
            }
            if(StringUtils.isNotBlank(u.getOrderCode())){
                ufp.eq("orderCode",u.getOrderCode());
            }
            if(Objects.nonNull(u.getId())){
                ufp.eq("id",u.getId());
            }
            // A VO built outside getSoPackageVO has no targetClass, and its update goes to the
            // main package table.
            if(Objects.nonNull(soPackage.getTargetClass())){
                if(soPackage.getTargetClass() == SoPackagePO.class){
                    mapper.updateField(ufp);
                }else {
                    soPackageReissueMapper.updateField(ufp);
                }
            }else {
                mapper.updateField(ufp);
            }

            // The DTO for createDelivery carries the stored package fields with the new carrier
            // and number, so the fresh trajectory row is written against the new tracking number.
            SoPackageDTO soPackageDTO = new SoPackageDTO();
            BeanUtils.copyProperties(soPackage,soPackageDTO);
            soPackageDTO.setDeliveryExpressNbr(u.getDeliveryExpressNbr());
            soPackageDTO.setDeliveryCompanyId(u.getDeliveryCompanyId());
            soPackageDTO.setDeliveryCompanyName(u.getDeliveryCompanyName());

            OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();


            // The empty DeliveryInfo leaves courier, timestamp and cancel data null. B2C mode
            // gives the entry the WAIT_DELIVER status's B2C remark.
            createDelivery(deliveryInfo,soPackageDTO, PackageStatusEnum.WAIT_DELIVER, "B2C");
            
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("包裹id：{}，更新运单失败！", u.getId());
            // The exception message becomes the failure text; an exception without a message
            // yields a false pair with null text.
            return Pair.of(false, e.getMessage());
        }

        return Pair.of(true, null);
    }

    @Override
    public boolean isOrderAllDelivered(String orderCode) {

        List<SoItemVO> list = soItemService.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
        // Lines with an unDeliveryNum above zero count as not yet shipped. The field must be
        // non-null on every line because compareTo is called on it.
        long count1 = list.stream().filter(o -> o.getUnDeliveryNum().compareTo(BigDecimal.ZERO) > 0).count();

        logger.info("订单号：{}，商品行未全部发货：{}", orderCode, count1);

        List<SoPackageVO> soPackageList = soPackageService.list(new Q().eq("orderCode",  orderCode).eq("isDeleted", 0));
        // Packages are read through the self reference. Any status other than the delivered code,
        // including null, counts as not delivered.
        long count = soPackageList.stream().filter(o -> !Objects.equals(o.getPackageStatus(), EleBirdPackageStatusEnum.DELIVERED.getCode())).count();
        logger.info("订单号：{}，包裹未全部签收：{}", orderCode, count);
        return (count1 == 0) && (count == 0);

    }

    @Override
    public boolean isOrderAllShiped(String orderCode) {
        List<SoItemVO> list = soItemService.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
        long count1 = list.stream().filter(o -> o.getUnDeliveryNum().compareTo(BigDecimal.ZERO) > 0).count();

        logger.info("订单号：{}，商品行未全部发货：{}", orderCode, count1);
        return (count1 == 0);
    }

    /**
     * 分页查询包裹，并附带包裹商品行
     */
    @Override
    public PageVO<SoPackageVO> listPageWithItem(PageQueryArgs args) {
        PageVO<SoPackageVO> pageVo = listPage(args);
        pageVo.getList().stream().forEach(x->{
            // Decryption is tried only when both receiver fields are present. A value of 16
            // characters or fewer is taken as plain text and left alone.
            if(null!=x.getGoodReceiverMobile() && null!=x.getGoodReceiverAddress()){
                String goodReceiverAddress = x.getGoodReceiverAddress();
                String goodReceiverMobile = x.getGoodReceiverMobile();
                logger.info("goodReceiverAddress:{},goodReceiverMobile:{}", goodReceiverAddress,goodReceiverMobile);
                try{
                    if(goodReceiverAddress.length()>16) {
                        x.setGoodReceiverAddress(EncryptUtil.decrypt(goodReceiverAddress));
                    }
                    // The mobile may have been encrypted twice, so a result still longer than 16
                    // characters after one decryption is decrypted again.
                    if (goodReceiverMobile.length()>16) {
                        x.setGoodReceiverMobile(EncryptUtil.decrypt(goodReceiverMobile));
                        // 解密后长度仍超过16时，再解密一次
                        if(x.getGoodReceiverMobile().length()>16){
                            x.setGoodReceiverMobile(EncryptUtil.decrypt(x.getGoodReceiverMobile()));
                        }
                    }
                }catch (Exception e){
                    // On any decryption error, both fields are restored to their original stored
                    // values, so the row is shown consistently rather than half-decrypted.
                    x.setGoodReceiverAddress(goodReceiverAddress);
                    x.setGoodReceiverMobile(goodReceiverMobile);
                }
            }
        });

        List<SoPackageVO> list = pageVo.getList();
        if(CollectionUtils.isNotEmpty(list)) {
            List<String> packageCodes = list.stream().map(SoPackageVO::getPackageCode).collect(Collectors.toList());
            // One query for all package codes on the page, selecting only the columns the list
            // shows, avoids one query per package.
            List<SoPackageItemPO> itemPOList = getSoPackageItemMapper().list(new Q("lineNo", "productCname", "code", "extInfo", "artNo", "unit", "productItemOutNum", "warehouseName","packageCode").in("packageCode", packageCodes));
            Map<String, List<SoPackageItemVO>> map = Maps.newHashMap();
            // Groups item lines into per-package lists keyed by package code, creating each list
            // when its first line is seen.
            for (SoPackageItemPO itemPO : itemPOList) {
                List<SoPackageItemVO> itemvoList = map.get(itemPO.getPackageCode());
                if (null == itemvoList) {
                    itemvoList = Lists.newArrayList();
                    map.put(itemPO.getPackageCode(), itemvoList);
                }
                itemvoList.add(BeanUtils.copyProperties(itemPO, SoPackageItemVO.class));
            }
            // Packages with no item lines in the result keep whatever itemList they already had.
            list.forEach(item -> {
                if (null != map.get(item.getPackageCode())) {
                    item.setItemList(map.get(item.getPackageCode()));
                }
            });
        }
        // The total is read by casting the page list to the paging library's Page. listPage must
        // therefore return the Page produced by the paged query. The page count is then derived
        // from that total and the request limit.
        long total = ((Page) list).getTotal();
        return new PageVO<>(total, PageUtils.countPages((int) total, args.getLimit()), list);
    }

    @Override
    public SoPackageVO getById(Long id) {
        return mapper.getbyId(id);
    }

    @Override
    @LogOperation(value = "更新包裹状态")
    public void updatePackageStatusWithTx(SoPackageDTO packageDto) {
    	SoPackageVO packageVO = new SoPackageVO();
    	boolean isReissue = false;
    	String packageCode = packageDto.getPackageCode();

    	// With a package code, the reissue table is checked first; the main-table lookup then
    	// matches both the DTO's id and its code. Without a code, the package is fetched by id
    	// alone through getById.
    	if(StringUtils.isNotBlank(packageCode)){
            SoPackageReissuePO soPackageReissue = soPackageReissueService.getPO(new Q().eq("packageCode",packageDto.getPackageCode()));
            if(Objects.nonNull(soPackageReissue)){
                logger.info("签收的包裹为补发货包裹，包裹号{}",packageDto.getPackageCode());
                isReissue = true;
				BeanUtils.copyProperties(soPackageReissue, packageVO);
            }else {
				packageVO = soPackageService.get(new Q().eq("id",packageDto.getId()).eq("packageCode",packageDto.getPackageCode()));
			}
		}else {
			Long packageId = packageDto.getId();
			packageVO = this.getById(packageId);
		}
        // A package that cannot be found, or that has no code, raises business error 070067.
        if (packageVO == null || StringUtils.isBlank(packageVO.getPackageCode())) {
            throw OdyExceptionFactory.businessException("070067");
        }
		// The signing logic runs only for main-table packages moving to status 3040. packageStatus
		// must be non-null because the comparison unboxes it.
		if(isReissue == false && packageDto.getPackageStatus() == 3040){
			// Other packages of the same order already at status 3040, read with id and code only,
			// so their shipped quantities can be added to this package's.
			List<SoPackageVO> soPackageListDelivered = this.list(new Q(new String[]{"id","packageCode"}).eq("packageStatus", 3040).eq("orderCode", packageVO.getOrderCode()));
			List<SoPackageItemPO> packageItemPOList = soPackageItemMapper.list(new Q(new String[]{"id", "soItemId","productItemNum","productItemOutNum"}).eq("packageCode", packageVO.getPackageCode()));
			if (CollectionUtils.isNotEmpty(packageItemPOList)){
				List<SoPackageItemPO> packageItemPOS = new ArrayList<>();
				// When such packages exist, the item query is widened to every package line for
				// the same order lines across those packages and this one. Otherwise this
				// package's own lines are enough.
				if (CollectionUtils.isNotEmpty(soPackageListDelivered)){
					QueryParam in = new Q(new String[]{"soItemId", "productItemNum","productItemOutNum", "doCode"}).in("soItemId", packageItemPOList.stream().map(p -> p.getSoItemId()).collect(Collectors.toList()));
					List<String> codes = soPackageListDelivered.stream().map(SoPackageVO::getPackageCode).collect(Collectors.toList());
					// This package is added because the list of delivered packages comes from
					// stored statuses and may not yet include it.
					codes.add(packageVO.getPackageCode());
					in.in("packageCode", codes);
					packageItemPOS = soPackageItemMapper.list(in);
				}else {
					packageItemPOS = packageItemPOList;
				}
				// Only approved or completed returns of type RO are counted. Returns still pending
				// do not help an order line reach its signed total.
				List<Long> soReturnIds = soReturnMapper.listForLong(new Q(new String[]{"id"}).eq("orderCode", packageVO.getOrderCode())
						.eq("type", ReturnConstant.RETURN_TYPE_RO).in("returnStatus", ImmutableList.of(ReturnConstant.RETURN_STATUS_AUDIT_PASS, ReturnConstant.RETURN_STATUS_COMPLETED)));
				Map<Long, BigDecimal> returnSoItemNumMap = Maps.newHashMap();
				if (CollectionUtils.isNotEmpty(soReturnIds)){
					//获取所有售后的商品项
					List<SoReturnItemPO> soReturnItems = soReturnItemMapper.list(new Q<>(new String[]{"soItemId", "returnProductItemNum"}).in("returnId", soReturnIds));
					// Sums the returned quantities per order line across those returns, starting
					// from zero.
					returnSoItemNumMap = soReturnItems.stream().collect(Collectors.groupingBy(SoReturnItemPO::getSoItemId, Collectors.reducing(BigDecimal.ZERO, SoReturnItemPO::getReturnProductItemNum, BigDecimal::add)));
				}
				//所有下单商品的集合
				Map<Long, BigDecimal> soItemNumMap = soItemMapper.list(new Q<>(new String[]{"id", "productItemNum"}).eq("orderCode", packageVO.getOrderCode())).stream().collect(Collectors.toMap(SoItemPO::getId, SoItemPO::getProductItemNum));
				//获取需要更新的商品项
				List<Long> needUpdateItem = new ArrayList<>();
				// Sums productItemOutNum per order line over the collected package lines, so one
				// order line split over several packages gets its total shipped quantity.
				Map<Long, BigDecimal> packageItemNumMap = packageItemPOS.stream().collect(Collectors.groupingBy(SoPackageItemPO::getSoItemId, Collectors.reducing(BigDecimal.ZERO, SoPackageItemPO::getProductItemOutNum, BigDecimal::add)));
				for (SoPackageItemPO po : packageItemPOList) {
					Long soItemId = po.getSoItemId();
					BigDecimal productItemNum = soItemNumMap.get(soItemId);
					BigDecimal packageItemNum = packageItemNumMap.get(soItemId);
					BigDecimal returnItemNum = Optional.ofNullable(returnSoItemNumMap.get(soItemId)).orElse(BigDecimal.ZERO);
					// An order line is signed once shipped plus returned equals what was ordered.
					// Example: ordered 5, this package ships 2, an earlier 3040 package shipped 2
					// and 1 was returned; 2 + 2 + 1 = 5, so the line becomes SIGNED. Without the
					// earlier package at 3040 the sum is 3 and the line stays. compareTo ignores
					// scale, so 5 and 5.00 match.
					if (productItemNum.compareTo(packageItemNum.add(returnItemNum)) == 0){
						needUpdateItem.add(soItemId);
					}
				}
				if (CollectionUtils.isNotEmpty(needUpdateItem)) {
					// All qualifying lines move to SIGNED in one state-machine call keyed by id.
					stateMachineService.updateSoItemByFieldWithTx("id", needUpdateItem, OrderStatus.SIGNED, null);
				}
			}
		}

        // Courier name and mobile are added to the update only when non-blank, so a callback
        // without them does not erase stored values.
        Map<String, Object> moreUpdates = new HashMap<>();
        if (StringUtils.isNotBlank(packageDto.getDeliverName())) {
            moreUpdates.put("deliverName", packageDto.getDeliverName());
        }
        if (StringUtils.isNotBlank(packageDto.getDeliverMobile())) {
            moreUpdates.put("deliverMobile", packageDto.getDeliverMobile());
        }
        Date date = new Date();
        // Node times keep their first value: each is set only while still empty and when the new
        // status matches. The else-if chain fills at most one of collection, delivery or sign
        // time. The exception is arrival, which also fills deliveryTime if it was never set, so a
        // package jumping straight to arrived still gets both.
        if (packageVO.getCollectionTime() == null && MiddlePlatPackageStatus.HAS_FETCH_GOODS.getCode().equals(packageDto.getPackageStatus())) {
            moreUpdates.put("collectionTime", date);
        }else if (packageVO.getDeliveryTime() == null && MiddlePlatPackageStatus.HAS_SEND_TO.getCode().equals(packageDto.getPackageStatus())) {
            moreUpdates.put("deliveryTime", date);
        } else if (packageVO.getSignTime() == null && MiddlePlatPackageStatus.HAS_ARRIVED.getCode().equals(packageDto.getPackageStatus())) {
            moreUpdates.put("signTime", date);
            if(packageVO.getDeliveryTime() == null){
                moreUpdates.put("deliveryTime", date);
            }

        }

		// Reissue packages skip the order-level work below. Only the status and the node times
		// collected above are written, matched by package code; courier fields are not written.
		if(isReissue){
            logger.info("订单：{}，补发货包裹信息，数据：{}", packageVO.getOrderCode(), JSONObject.toJSONString(moreUpdates));
			UpdateFieldParam update = new UF().update("packageStatus", packageDto.getPackageStatus());
			if(moreUpdates.containsKey("collectionTime")){
				update.update("collectionTime",moreUpdates.get("collectionTime"));
			}
			if(moreUpdates.containsKey("deliveryTime")){
				update.update("deliveryTime",moreUpdates.get("deliveryTime"));
			}
			if(moreUpdates.containsKey("signTime")){
				update.update("signTime",moreUpdates.get("signTime"));
			}
			update.eq("packageCode",packageDto.getPackageCode());
			soPackageReissueService.updateFieldsByParamWithTx(update);
			return;
		}
        //如果是o2o渠道，则要为订单的发货时间做赋值
		SoVO soVO = soService.get(new Q().eq("orderCode",packageVO.getOrderCode()));
        // For O2O channels, the HAS_FETCH_GOODS status fills the order's orderLogisticsTime and
        // the package's own orderLogisticsTime, each only if still empty.
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soVO.getSysSource()) && MiddlePlatPackageStatus.HAS_FETCH_GOODS.getCode().equals(packageDto.getPackageStatus())){
            logger.info("订单：{}，进入O2O渠道订单发货时间是否维护逻辑", packageVO.getOrderCode());
            if (soVO.getOrderLogisticsTime() == null){
                soService.updateFieldsWithTx(new UpdateFieldParam("orderLogisticsTime", date).eq("orderCode", packageVO.getOrderCode()));
			}
			if (packageVO.getOrderLogisticsTime() == null){
				moreUpdates.put("orderLogisticsTime", date);
			}
		}

        logger.info("订单：{}，更新包裹信息，数据：{}", packageVO.getOrderCode(), JSONObject.toJSONString(moreUpdates));
        // When a late accepted or delivered status arrives for a cancelled package, it keeps its
        // node times and courier fields. Only updateTime goes with the status into the state
        // machine.
        if ((packageDto.getPackageStatus().intValue() == PackageStatusEnum.ACCEPTED.getCode() || packageDto.getPackageStatus().intValue() == PackageStatusEnum.DELIVERED.getCode())
                && packageVO.getPackageStatus().intValue() == PackageStatusEnum.CANCEL.getCode()){
            //若包裹状态为已取消，现修改为已接单或者已送达，则只改修改时间
            logger.info("updatePackageStatusWithTx--包裹状态为已取消，现修改为已接单或者已送达,orderCode:{},packageStatus:{}",packageVO.getOrderCode(),packageDto.getPackageStatus());
			Map<String, Object> moreUpdate = new HashMap<>();
			moreUpdate.put("updateTime",date);
            stateMachineService.updateSoPackageByFieldWithTx("id", ImmutableList.of(packageDto.getId()), packageDto.getPackageStatus(),moreUpdate);
        }else {
            // Both branches key the state-machine update on the DTO's id. Callers must therefore
            // send the id even when the package was found by code.
            stateMachineService.updateSoPackageByFieldWithTx("id", ImmutableList.of(packageDto.getId()), packageDto.getPackageStatus(),moreUpdates);
        }

    }
    /**
     *功能描述:
     *  获取列表信息
     *@Param: [queryArgs]
     *@Return: com.calvatro.db.query.PageVO<com.calvatro.oms.backend.order.model.vo.SoPackageVO>
     */
	@Override
	public PageVO<SoPackageVO> listForPage(PageQueryArgs queryArgs) {
		// sysSource and phone are read through queryArgs.get, while orderNo and storeIds come from
		// the filter map. All four are removed from the filters so QueryParamBuilder does not turn
		// them into plain column conditions.
		String sysSource = (String)queryArgs.get("sysSource");
		PageVO<SoPackageVO> listPage = null;
		Map<String, Object> filters = queryArgs.getFilters();
		String orderNo = (String)filters.get("orderNo");
		List<Long> storeIds = (List<Long>)filters.get("storeIds");
		String phone = (String)queryArgs.get("phone");


		filters.remove("orderNo");
		filters.remove("storeIds");
		filters.remove("phone");
		filters.remove("sysSource");

    	// Two parallel queries are built: alias sp over the package table and alias spr over the
    	// reissue table. Each is joined to the order table, aliased so, on orderCode.
    	EntityQueryParam spJoin = new QueryParamBuilder(queryArgs).buildEntityQueryParam(this.entityClass, "sp").withResultClass(this.resultClass);
		EntityQueryParam sOPackageReissueQueryParam =  new QueryParamBuilder(queryArgs).buildEntityQueryParam(SoPackageReissueVO.class,"spr");

		if (StringUtils.isNotBlank(orderNo)) {
			// The order number matches either the internal order code or the channel's outer order
			// code.
			spJoin.leftBracket().eq("orderCode", orderNo).or().eq("outOrderCode", orderNo).rightBracket();
			sOPackageReissueQueryParam.leftBracket().eq("orderCode", orderNo).or().eq("outOrderCode", orderNo).rightBracket();
		}
		EntityQueryParam<SoPO> soJoin  = new EQ<>(SoPO.class, "so").withSkipNullValueFilter(true);
		spJoin.join(soJoin).on("orderCode", "orderCode");
		sOPackageReissueQueryParam.join(soJoin).on("orderCode", "orderCode");

		// Employee permissions add an OR filter on merchant, store and channel. When the employee
		// has more merchants than MERCHANT_MAX_NUM, no permission filter is added at all.
		AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
		if (authInfo != null) {
			List<Long> merchantIds = authInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
			List<Long> storeIds2 = authInfo.getAuthStoreList().stream().map(AuthStoreDTO::getStoreId).collect(Collectors.toList());
			List<String> channelIds = authInfo.getAuthChannelList().stream().map(ChannelInfoOutDTO::getChannelCode).collect(Collectors.toList());

			// 授权商家数不超过上限时才按权限过滤
			if (merchantIds.size() <= SoConstant.MERCHANT_MAX_NUM.intValue()) {
				spJoin.leftBracket().in("so.merchantId", merchantIds).or().in("so.storeId", storeIds2).or().in("so.sysSource", channelIds).rightBracket();
				sOPackageReissueQueryParam.leftBracket().in("so.merchantId", merchantIds).or().in("so.storeId", storeIds2).or().in("so.sysSource", channelIds).rightBracket();

			}
		}


		// Explicit store, channel and phone filters are applied to both queries alike, so the two
		// halves of the combined list follow the same rules.
		if (CollUtil.isNotEmpty(storeIds)) {
			spJoin.in("so.storeId", storeIds);
			sOPackageReissueQueryParam.in("so.storeId", storeIds);
		}
		if (StringUtils.isNotBlank(sysSource)) {
			spJoin.eq("so.sysSource", sysSource);
			sOPackageReissueQueryParam.eq("so.sysSource", sysSource);
		}

		if (StringUtils.isNotBlank(phone)) {
			// The phone matches either the receiver mobile or the sender mobile column.
			spJoin.leftBracket().eq("good_receiver_mobile", phone).or().eq("good_sender_mobile", phone).rightBracket();
			sOPackageReissueQueryParam.leftBracket().eq("good_receiver_mobile", phone).or().eq("good_sender_mobile", phone).rightBracket();
		}


		spJoin.desc("id + 1");
		sOPackageReissueQueryParam.desc("id + 1");
		// The main table is paged with the caller's page and limit through the self reference.
		listPage = getSoPackageService().listPage(spJoin, queryArgs.getPage(), queryArgs.getLimit());
		long total = listPage.getTotal();//总条数
		int size = listPage.getList().size();
		int reissueCount = 0;
		//如果查询结果不少于分页条数则查询补发货包裹
		if(size >= queryArgs.getLimit()){
			PageVO<SoPackageReissueVO> reissuePage =  soPackageReissueService.listPage(sOPackageReissueQueryParam, queryArgs.getPage(), queryArgs.getLimit());
			reissueCount = (reissuePage == null ? 0 : new Long(reissuePage.getTotal()).intValue());
		}

		int totpage = Integer.parseInt(String.valueOf(listPage.getTotalPages()));//总页数
		int tot = Integer.parseInt(String.valueOf(listPage.getTotal()));//总条数
		// A short main page means the main rows run out on or before this page, so reissue rows
		// fill the remainder.
		if(size < queryArgs.getLimit()) {

			PageVO<SoPackageReissueVO> reissueListPage = null;
			int queryPage = 1;
			int limit = queryArgs.getLimit();
			// queryPage is how many pages past the main table's last page this request is. A value
			// of 0 means the page that holds the main table's final rows.
			queryPage = queryArgs.getPage() - totpage;
			//主包裹最后一页的条数
			int residueCount = tot % queryArgs.getLimit();
			//计算出补发货包裹的开始位置 =（补发货的查询页数*每页限制条数）-（主包裹总条数%每页限制条数）
			int stnum = (queryArgs.getPage() - totpage ) * queryArgs.getLimit() - residueCount;
			// Example with limit 10 and 23 main packages (3 pages, 3 rows on the last). Page 3
			// gives stnum -3, clamped to 0, and limitNum 7, so reissue rows 0 to 6 follow the 3
			// main rows. Page 4 gives stnum 7 and limitNum 10, so reissue rows 7 to 16.
			stnum = stnum <= 0 ? 0 : stnum;
			//查询条数，查询最后一页的时候 = 每页的限制条数 - 总条数取余（最后一页的条数），其余为每页限制条数
			int limitNum = queryPage == 0 ? queryArgs.getLimit() - residueCount : queryArgs.getLimit() ;
			// The removed filters are put back because getPackageReissueList builds its own query
			// from queryArgs.
			filters.put("orderNo", orderNo);
			filters.put("storeIds", storeIds);
			filters.put("phone", phone);
			filters.put("sysSource", sysSource);
			reissueListPage = soPackageReissueService.getPackageReissueList(queryArgs, stnum, limitNum);
			reissueCount = (reissueListPage == null ? 0 : Integer.parseInt(String.valueOf(reissueListPage.getTotal())));
			if(reissueListPage != null && CollectionUtils.isNotEmpty(reissueListPage.getList())){
				List<SoPackageVO> listVo = new ArrayList<>();
				for (SoPackageReissueVO soPackageReissueVO : reissueListPage.getList()) {
					SoPackageVO packagevo = new SoPackageVO();
					BeanUtils.copyProperties(soPackageReissueVO,packagevo);
					listVo.add(packagevo);
				}
				// Reissue rows are copied into package VOs and appended after the main rows on the
				// same page.
				listPage.getList().addAll(listVo);
			}
		}

		// Example: 23 main and 12 reissue packages with limit 10 give a total of 35. Since 35 is
		// not a multiple of 10, the page count is 35 / 10 + 1 = 4.
		if (reissueCount > 0) {
			listPage.setTotal(listPage.getTotal() + reissueCount);
			listPage.setTotalPages(listPage.getTotal() % queryArgs.getLimit() == 0 ? listPage.getTotal() / queryArgs.getLimit() : listPage.getTotal() / queryArgs.getLimit() + 1);
		}

		// Merchant and store names are filled from the orders in the current company. This runs
		// only when the main table had at least one match; packages whose order is not found keep
		// empty names.
		if (total > 0 && listPage.getList().size() > 0) {
			List<SoPackageVO> listvo = listPage.getList();
			List<String> orderCodes = listvo.stream().map(SoPackageVO::getOrderCode).collect(Collectors.toList());
			Long companyId = SystemContext.getCompanyId();
			List<SoVO> list = getSoService().findSoByOrderCodes(companyId,orderCodes);
			// toMap needs findSoByOrderCodes to return each order code once, or it throws on the
			// duplicate key.
			Map<String, SoVO> orderCodemap = list.stream().collect(Collectors.toMap(SoVO::getOrderCode, Functions.identity()));
			for (SoPackageVO item : listvo) {
				SoVO soVO = orderCodemap.get(item.getOrderCode());
				if(soVO != null){
					item.setMerchantName(soVO.getMerchantName());
					item.setStoreName(soVO.getStoreName());
				}
			}
			listPage.setList(listvo);
		}
		return listPage;
	}

    @Override
    public MutableTriple<Boolean, List<SoItemVO>, String> confirmSendWithTx(SoPickDTO u) throws Exception {
        // The lock key is per order, so two shipments of the same order cannot interleave. The
        // lock is released in finally on every path, including early returns.
        String lockKey = "oms:SoPackageService:confirmSendWithTx:" + u.getOrderCode();
        boolean lock = projectLock.tryLock(lockKey);
        if (!lock) {
            throw OdyExceptionFactory.businessException("080062", new Object[0]);
        }
        try {
            List<SoItemVO> itemVOList = u.getItemVOList();
            if (CollectionUtil.isEmpty(itemVOList)) {
                logger.info("itemVOList为空，订单号：{}", u.getOrderCode());
                return MutableTriple.of(null, null, "订单发货,请检查商品请求参数不能为空,订单号:" + u.getOrderCode());
            }

            // Only the listed order columns are loaded. Later steps such as convertSoPackageData
            // and the sync requests see null for any field outside this list.
            SoPO soPO = soMapper.get(new Q(
                    new String[]{"id", "orderType", "orderCode", "parentOrderCode", "userId", "sysSource", "merchantId",
                            "outOrderCode", "storeId", "goodReceiverName", "goodReceiverMobile", "goodReceiverProvince",
                            "goodReceiverCity", "goodReceiverArea", "goodReceiverAddress", "orderLogisticsTime",
                            "goodReceiverPostcode", "goodReceiverProvinceCode", "goodReceiverCityCode", "goodReceiverAreaCode",
                            "serProdNo", "serBizNo", "channelMode", "pushSource"})
                    .eq("orderCode", u.getOrderCode()));

            if (null == soPO) {
                logger.info("soPO为空，订单号：{}", u.getOrderCode());
                return MutableTriple.of(null, null, "订单发货,订单不存在,订单号:" + u.getOrderCode());
            }

            //构建需要发货的数据、库存扣减的数据
            List<SoItemVO> sendList = Lists.newArrayList();
            List<StockStockVirtualDeductionDTO> deductionList = Lists.newArrayList();
            // Fills sendList with the order lines that may ship and deductionList with their
            // virtual stock deductions. It throws for lines in a pending return, fully returned
            // lines, or lines with more out than ordered.
            this.covertSendAndStockData(soPO, itemVOList, sendList, deductionList);
            if (CollectionUtils.isEmpty(sendList)) {
                logger.info("sendList为空，订单号：{}", u.getOrderCode());
                return MutableTriple.of(null, null, "订单发货,请检查商品请求参数:商品id是否正确,订单号:" + u.getOrderCode());
            }

            // A package code supplied by the caller is reused, otherwise a new one is generated.
            String packageCode = StringUtils.isNotBlank(u.getPackageCode()) ? u.getPackageCode() : CodeUtils.generatePackageCode();
            List<SoPackageItemDTO> soPackageItemDTOList = Lists.newArrayList();
            BigDecimal totalAmount = BigDecimal.ZERO;

            List<SoItemPO> deliveryFinishedItems = Lists.newArrayList();
            // totalAmount is BigDecimal and immutable, so the callee cannot change this variable;
            // the total is summed here from the package items the callee built.
            this.convertSoPackageItemData(packageCode, soPackageItemDTOList, totalAmount, sendList, deliveryFinishedItems, soPO.getOrderCode(), soPO.getParentOrderCode(), soPO);
            totalAmount = soPackageItemDTOList.stream().map(SoPackageItemDTO::getProductItemAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            // The shipping time comes from the request in yyyy-MM-dd HH:mm:ss form, or is now when
            // absent. It is set on the order object so convertSoPackageData copies it onto the
            // package.
            Date deliveryTime = StringUtils.isNotBlank(u.getDeliveryTime()) ? DateUtils.str2Date(u.getDeliveryTime(), "yyyy-MM-dd HH:mm:ss") : new Date();
            soPO.setOrderLogisticsTime(deliveryTime);
            SoPackageDTO soPackageDTO = this.convertSoPackageData(packageCode, u, totalAmount, soPO);

            Boolean repeatPackageItem = false;

            String sysSource = soPO.getSysSource();
            // For channels in O2O_ORDER_QUERY, any existing package for the order skips the
            // package and item inserts, so a repeated call does not create a second package.
            if (InitializedSoConstant.O2O_ORDER_QUERY.contains(sysSource)) {
                List<SoPackagePO> soPackagePOList = mapper.list(new Q(
                        new String[]{"packageCode", "orderCode", "userId", "storeId"})
                        .eq("orderCode", u.getOrderCode()));
                repeatPackageItem = CollectionUtils.isNotEmpty(soPackagePOList);
            }

            if (!repeatPackageItem) {
                // The package row is inserted before its item lines.
                this.addWithTx(soPackageDTO);

                int size = 0;
                logger.info("soPackageItemDTOList orderCode:{} packageCode:{}", soPO.getOrderCode(), packageCode);

                if (null != soPackageItemDTOList && !soPackageItemDTOList.isEmpty()) {
                    logger.info("soPackageItemDTOList  有数据");
                    Iterator<SoPackageItemDTO> iter = soPackageItemDTOList.iterator();

                    // Drops item DTOs whose order line already has an undeleted row under this
                    // package and order; size counts the DTOs that are kept.
                    while (iter.hasNext()) {
                        SoPackageItemDTO soPackageItemDTO = iter.next();

                        List<SoPackageItemVO> soPackageItemVOS = soPackageItemService.list((new QueryParam()).eq("packageCode", soPackageItemDTO.getPackageCode()).eq("soItemId", soPackageItemDTO.getSoItemId()).eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));

                        if (soPackageItemVOS.size() > 0) {
                            iter.remove();
                        } else {
                            size++;
                        }
                    }
                }

                if (null != soPackageItemDTOList && !soPackageItemDTOList.isEmpty()) {
                    soPackageItemService.batchAddWithTx(soPackageItemDTOList);
                }

                // The list keeps exactly the entries counted in size, so this reload takes effect
                // when nothing new was inserted. The DTO list is then replaced by the item rows
                // already stored under this package, which later feed the delivery sync.
                if (size == 0 || (size > 0 && size != soPackageItemDTOList.size())) {
                    logger.info(" size:{}", size);
                    List<SoPackageItemVO> soPackageItemVOS = soPackageItemService.list((new QueryParam()).eq("packageCode", packageCode).eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
                    if (null != soPackageItemVOS && !soPackageItemVOS.isEmpty()) {
                        soPackageItemDTOList = BeanUtils.copyList(soPackageItemVOS, SoPackageItemDTO.class);
                    }
                }
            }
            // update销售项未配数量
            soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", new String[]{"unDoNum"});

            // Lines whose unDoNum reached zero or below become DELIVERED. The quantity update just
            // above runs even when the package insert was skipped for a repeated O2O call.
            List<Long> finishIds = Lists.newArrayList();
            deliveryFinishedItems.forEach(soItemPO -> {
                if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                    finishIds.add(soItemPO.getId());
                }
            });

            if (CollectionUtils.isNotEmpty(finishIds)) {
                logger.debug("SoPackageServiceImpl.deliveryFinishedItemIdsForUpdateLine : {}", JsonUtils.objectToJsonString(finishIds));
                orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, finishIds);
            }

            // 新增（主站）发货批次信息
            boolean isO2OOrder = soInfoService.isO2OOrder(soPO.getSysSource());
            // Only non-O2O orders get a B2C trajectory row here, starting with the WAIT_DELIVER
            // status.
            if (!isO2OOrder) {
                OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();
                createDelivery(deliveryInfo, soPackageDTO, PackageStatusEnum.WAIT_DELIVER, "B2C");
            }

            // 订单发货，之后，扣减库存
            this.deductionStock(soPO, deductionList);


            // Stock deduction has already run just above; it handles its own failures, so shipping
            // continues when stock cannot be deducted. From here the package and its item lines
            // are packed into a DeliveryPackageDTO for the sync scenes.
            DeliveryPackageDTO inDTO = new DeliveryPackageDTO();
            inDTO.setOrderCode(u.getOrderCode());
            // Orders pushed from CKERP get channel code SKERP, which createPOP checks; other
            // orders carry no channel code.
            inDTO.setChannelCode("CKERP".equals(soPO.getPushSource()) ? "SKERP" : null);
            List<DeliveryPackageDTO.Package> packageList = new ArrayList<>();
            DeliveryPackageDTO.Package packages = new DeliveryPackageDTO.Package();
            BeanUtils.copyProperties(soPackageDTO, packages);
            List<DeliveryPackageDTO.Item> itemList = soPackageItemDTOList.stream().map(item -> {
                DeliveryPackageDTO.Item dItem = new DeliveryPackageDTO.Item();
                BeanUtils.copyProperties(item, dItem);
                // Each item's deliveryNum is the productItemOutNum of its package line.
                dItem.setDeliveryNum(item.getProductItemOutNum());
                return dItem;
            }).collect(Collectors.toList());
            packages.setItems(itemList);
            packageList.add(packages);
            inDTO.setPackages(packageList);

            // Third-party and ANTS channels get extra handling. The JZT_THIRD_B2C_CHANNELS subset
            // may finish the order here and push it through createPOP. The other channels publish
            // a logistics status sync for the stored package before the common sync below.
            if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource()) || InitializedSoConstant.ANTS_CHANNELS.contains(sysSource)) {
                if (InitializedSoConstant.JZT_THIRD_B2C_CHANNELS.contains(sysSource)) {
                    //判断当前订单发货数量是否已经扣减完毕
                    List<Long> collect = itemVOList.stream().map(BaseVO::getId).collect(Collectors.toList());
                    // Order lines outside this request that still have an unDeliveryNum above zero
                    // mean the order is not fully shipped yet.
                    List<SoItemVO> list = soItemService.list(new Q().eq("orderCode", u.getOrderCode()).notIn("id", collect));
                    List<SoItemVO> collect1 = list.stream().filter(o -> Objects.nonNull(o.getUnDeliveryNum()) && o.getUnDeliveryNum().intValue() > 0).filter(Objects::nonNull)
                            .collect(Collectors.toList());
                    logger.info("订单号：{}，幂店通B2C发货，全部发货：{}", u.getOrderCode(), collect1.size() == 0);
                    // 判断更新订单状态的itemId，是否存在未全发的
                    long count = deliveryFinishedItems.stream().filter(o -> Objects.nonNull(o.getUnDeliveryNum()) && o.getUnDeliveryNum().intValue() > 0).filter(Objects::nonNull).count();
                    if (collect1.size() <= 0 && count <= 0) {
                        // 更新订单状态：发货
                        Instant instant = LocalDateTime.now().atZone(ZoneOffset.systemDefault()).toInstant();
                        // The static from call resolves to java.util.Date.from, so now keeps the
                        // full time of day rather than only the date.
                        Date now = java.sql.Date.from(instant);
                        OrderFlowLogPO orderFlowLogPO = new OrderFlowLogPO();
                        orderFlowLogPO.setOrderCode(u.getOrderCode());
                        orderFlowLogPO.setCreateTime(now);
                        orderFlowLogPO.setFlowType(OrderFlowLogTypeEnum.FLOW_TYPE_105.getFlowType());
                        orderFlowLogPO.setFlowDesc(OrderFlowLogTypeEnum.FLOW_TYPE_105.getFlowDesc());
                        orderFlowLogPO.setFlowTypeDesc(OrderFlowLogTypeEnum.FLOW_TYPE_105.getFlowTypeDesc());
                        orderFlowLogPO.setCreateTimeDb(now);
                        orderFlowLogPO.setCompanyId(soPO.getCompanyId());
                        orderFlowLogService.addWithTx(orderFlowLogPO);
                        Map<String, Object> updates = new HashMap<>();
                        updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
                        updates.put("orderLogisticsTime", deliveryTime);
                        // A flow log entry of type 105 is added, then the order moves to DELIVERED
                        // with the shipping time as its logistics time.
                        orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(u.getOrderCode()), updates);

                        //发货数量已经扣减完毕 同步发货信息到三方 走pop
                        List<DeliveryFailPackageVO> failPackageVOList = this.createPOP(inDTO, soPO, 4, "Y");
                        if (CollectionUtils.isNotEmpty(failPackageVOList)) {
                            throw new OdyBusinessException("050112", new Object[]{"发货通知三方失败,pop返回:" + failPackageVOList.get(0).getErrorMessage()});
                        }

                        // The finished-order path returns here, skipping the common delivery and
                        // logistics sync messages below.
                        return MutableTriple.of(soPackageService.isOrderAllShiped(soPO.getOrderCode()), null, "订单发货,pop返回:成功,订单号:" + u.getOrderCode());
                    }
                    // Not all lines are shipped yet, so this returns false with the sent lines,
                    // again skipping the common sync messages.
                    return MutableTriple.of(false, sendList, "");
                }
                JSONObject request = new JSONObject();
                // The package is re-read from the table so the sync message carries the stored
                // row, including fields filled on insert. The package must exist, since its order
                // code is read directly.
                SoPackagePO soPackagePO = this.mapper.get(new EQ(SoPackagePO.class).eq("packageCode", packageCode).eq("isDeleted", 0));
                request.put("soPackagePO", soPackagePO);
                request.put("packageStatusOriginal", null);
                request.put("orderCode", soPackagePO.getOrderCode());
                omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, SoPackageServiceImpl.class.getName() + ".confirmSendWithTx");
            }

            // 确认发货 将发货信息、物流信息发送到发货中心
            JSONObject request = new JSONObject();
            request.put("deliveryPackageDTO", inDTO);
            request.put("orderCode", soPO.getOrderCode());
            request.put("sysSource", sysSource);
            request.put("soPo", soPO);
            // buType 1 tags these requests; createPOP sends its own delivery request with buType
            // 0.
            request.put("buType", 1);
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, SoPackageServiceImpl.class.getName() + ".confirmSendWithTx");
            //同步物流状态
            JSONObject requestStatus = new JSONObject();
            SoPackagePO soPackagePO = this.mapper.get(new EQ(SoPackagePO.class).eq("packageCode", packageCode).eq("isDeleted", 0));
            requestStatus.put("soPackagePO", soPackagePO);
            requestStatus.put("packageStatusOriginal", null);
            requestStatus.put("orderCode", soPackagePO.getOrderCode());
            requestStatus.put("buType", 1);
            omsDecouplingService.businessDo(requestStatus, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, SoPackageServiceImpl.class.getName() + ".confirmSendWithTx");

            // The flag comes from isOrderAllShiped through the self reference, read after this
            // call's quantity updates.
            return MutableTriple.of(soPackageService.isOrderAllShiped(soPO.getOrderCode()), sendList, soPO.getOrderCode());
        } finally {
            projectLock.unlock(lockKey);
        }
    }

    @Override
    public List<SoItemVO> confirmMDTOrderSendWithTx(SoPickDTO u) throws Exception {
        List<SoItemVO> itemVOList = u.getItemVOList();
        if (CollectionUtil.isEmpty(itemVOList)) {
            return null;
        }

        SoPO soPO = soMapper.get(new Q(
                new String[]{"orderType", "orderCode", "parentOrderCode", "userId", "sysSource", "merchantId",
                        "outOrderCode", "goodReceiverName", "goodReceiverMobile", "goodReceiverProvince",
                        "goodReceiverCity", "goodReceiverArea", "goodReceiverAddress", "orderLogisticsTime",
                        "goodReceiverPostcode", "goodReceiverProvinceCode", "goodReceiverCityCode",
                        "goodReceiverAreaCode", "selfPickerName", "selfPickerMobile", "orderPaymentType"
                }).eq("orderCode", u.getOrderCode()));

        if (null == soPO) {
            return null;
        }

        //构建需要发货的数据、库存扣减的数据
        List<SoItemVO> sendList = Lists.newArrayList();
        List<StockStockVirtualDeductionDTO> deductionList = Lists.newArrayList();
        this.covertSendAndStockData(soPO, itemVOList, sendList, deductionList);
        if (CollectionUtils.isEmpty(sendList)) {
            return null;
        }

        // A fixed package code means every shipment of the order targets the same code, so a
        // second call for an O2O channel is stopped by the existing-package check.
        String packageCode = "P" + u.getOrderCode();
        List<SoPackageItemDTO> soPackageItemDTOList = Lists.newArrayList();
        BigDecimal totalAmount = BigDecimal.ZERO;

        List<SoItemPO> deliveryFinishedItems = Lists.newArrayList();
        this.convertSoPackageItemData(packageCode, soPackageItemDTOList, totalAmount, sendList, deliveryFinishedItems, soPO.getOrderCode(), soPO.getParentOrderCode(), soPO);
        totalAmount = soPackageItemDTOList.stream().map(SoPackageItemDTO::getProductItemAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
        SoPackageDTO soPackageDTO = this.convertSoPackageData(packageCode, u, totalAmount, soPO);

        Boolean repeatPackageItem = false;

        String sysSource = soPO.getSysSource();
        // O2O channels clear the collection time that convertSoPackageData set, and skip the
        // insert when the order already has a package.
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(sysSource)) {
            soPackageDTO.setCollectionTime(null);

            List<SoPackagePO> soPackagePOList = mapper.list(new Q(
                    new String[]{"packageCode", "orderCode", "userId", "storeId"})
                    .eq("orderCode", u.getOrderCode()));
            repeatPackageItem = CollectionUtils.isNotEmpty(soPackagePOList);
        }

        if (!repeatPackageItem) {
            this.addWithTx(soPackageDTO);

            SoPackageDTO dto = new SoPackageDTO();
            dto.setPackageCode(soPackageDTO.getPackageCode());
            dto.setOrderCode(soPackageDTO.getOrderCode());
            dto.setUpdateTime(new Date());
            // Touches updateTime on the new package, matched by order code and package code,
            // through the self reference.
            soPackageService.updateFieldsWithTx(dto,
                    param -> param.eqField("orderCode").eqField("packageCode"), new String[]{"updateTime"});

            // Item lines are inserted without the duplicate check used in confirmSendWithTx.
            soPackageItemService.batchAddWithTx(soPackageItemDTOList);

            //如果是自提（需要区分是否到店自提）更该订单提货状态
            if (StringUtils.isNotBlank(soPO.getSelfPickerMobile()) && StringUtils.isNotBlank(soPO.getSelfPickerName())
                    && !(InitializedSoConstant.CHANNEL_CODE_210022.equals(soPO.getSysSource()) && SoConstant.ORDER_PAYMENT_TYPE_UNDER.equals(soPO.getOrderPaymentType()))) {
                //更新订单提货完成状态
                this.updateOrderStatusIsPickup(soPO);
            }
        }

        return sendList;
    }
	/**
	 * 修改自提订单商品为已发货
	 *
	 * @param soVO
	 */
	private void updateOrderStatusIsPickup(SoPO soVO) throws Exception {
		final List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", soVO.getOrderCode()).eq("isDeleted",0));
		final BigDecimal zero = BigDecimal.ZERO;
		List<SoItemPO> deliveryFinishedItems = soItems.stream().map(s -> {
			SoItemPO itemPO = new SoItemPO();
			itemPO.setId(s.getId());
			itemPO.setUnDeliveryNum(zero);
			itemPO.setUnDoNum(zero);
			return itemPO;
		}).collect(Collectors.toList());
		soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", new String[]{"unDoNum"});
		List<Long> finishIds = Lists.newArrayList();
		// Every line was just set to zero, so each id lands in finishIds.
		deliveryFinishedItems.forEach(soItemPO -> {
			if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
				finishIds.add(soItemPO.getId());
			}
		});
		SoExtendPO soExtendPO = soExtendMapper.get(new Q().eq("orderCode", soVO.getOrderCode()));
		// When the order extension's erpSwitchStatus is 5, the quantities stay zeroed but the line
		// statuses are left as they are.
		if (Objects.nonNull(soExtendPO) && Objects.nonNull(soExtendPO.getErpSwitchStatus()) && soExtendPO.getErpSwitchStatus() == 5) {
			logger.info("【药柜订单】【自提订单自动生成包裹】订单状态不改为已发货,订单:{}",soVO.getOrderCode());
			return;
		}
		if (CollectionUtils.isNotEmpty(finishIds)) {
			orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, finishIds);
		}
	}
	@Override
	public JSONObject deliveryPackageCallBackWithTx(DeliveryPackageDTO inDTO,SoPO soPO,List<SoItemVO> soItemVOList) throws Exception {
		logger.info("deliveryPackageCallBack start...");
		JSONObject resultJson = new JSONObject();
		logger.info("订单编号为：{}，订单发货结果信息回传开始，参数为：{}",inDTO.getOrderCode(),JSON.toJSONString(inDTO));
		String orderCode = inDTO.getOrderCode();
		//查询已处理或无需处理的无商品发货异常工单
		List<ExceptionWorkOrderVO> workOrderVOList = exceptionWorkOrderService.list(new Q().eq("orderCode", orderCode)
				.eq("billType", BillTypeEnum.DELIVER_GOODS.getCode()).eq("exceptionTypeCode", ExceptionTypeEnum.FHYC_200001.getCode())
				.in("billStatus", Arrays.asList(BillStatusEnum.HAD_DONE.getCode(), BillStatusEnum.NEED_NOT_DONE.getCode())));
		// 获取不发货的包裹code
		Set<String> noProductPackageSet = new HashSet<>();
		// Packages named by a delivery work order of type FHYC_200001 that is done or needs no
		// action are not shipped. The work order's billCode is used as the package code.
		if(CollectionUtils.isNotEmpty(workOrderVOList)){
			noProductPackageSet = workOrderVOList.stream().map(e -> e.getBillCode()).collect(Collectors.toSet());
		}
		//查询订单已有包裹
		List<SoPackagePO> oldPackageList = soPackageService.listPO(new Q().eq("orderCode",inDTO.getOrderCode()));
		// Stored packages keyed by code. toMap throws if the order holds two packages with the
		// same code.
		Map<String,SoPackagePO> oldPackageMap = oldPackageList.stream().collect(Collectors.toMap(e -> e.getPackageCode(),e -> e));
		// 获取已同步成功或标记忽略的包裹快递单号
		Set<String> deliveryExpressNbrSet = oldPackageList.stream().filter(p -> (StringUtils.isNotBlank(p.getDeliveryExpressNbr())) && (p.getChannelSyncFlag() != null) && (p.getChannelSyncFlag() == 1 || p.getChannelSyncFlag() == 2 || OrderDict.IGNORE.equals(p.getChannelSyncFlag())))
				.map(SoPackagePO::getDeliveryExpressNbr).collect(Collectors.toSet());
		// 所有发货包裹快递单号均已同步 或 所有包裹均无需处理，直接return
		if (deliveryExpressNbrSet.containsAll(inDTO.getPackages().stream().map(e-> e.getDeliveryExpressNbr()).collect(Collectors.toSet()))
				|| noProductPackageSet.containsAll(inDTO.getPackages().stream().map(e-> e.getPackageCode()).collect(Collectors.toSet()))) {
			// Reached when every incoming tracking number already belongs to a stored package with
			// flag 1, 2 or IGNORE, or when every incoming package code has such a work order.
			// Nothing is written in that case.
			logger.info("订单{}所有包裹均已同步到三方或标记无需处理，直接给erp返回成功", orderCode);
			resultJson.put("isReturn",true);
			return resultJson;
		}
		// 移除已同步或无需处理的包裹
        Iterator<DeliveryPackageDTO.Package> packageIterator = inDTO.getPackages().iterator();
        // Drops the individual packages that meet either condition, so a mixed callback processes
        // only the new ones.
        while(packageIterator.hasNext()) {
            DeliveryPackageDTO.Package pack = packageIterator.next(); 
			if(deliveryExpressNbrSet.contains(pack.getDeliveryExpressNbr()) || noProductPackageSet.contains(pack.getPackageCode())) {
                packageIterator.remove();
			}
		}
		//包裹属于线下子单时，扣减线下单库存
		List<DeliveryPackageDTO.Package> packages = inDTO.getPackages();
		try {
			for (DeliveryPackageDTO.Package item : packages) {
				// A package whose subOrderCode differs from the order code and matches an offline
				// order's xxdCode deducts stock for that order. Only offline lines whose
				// third-party product code appears among the package's item codes are deducted.
				if (StringUtils.isNotBlank(item.getSubOrderCode()) && !Objects.equals(item.getSubOrderCode(), inDTO.getOrderCode())) {
					// The lookup uses each package's own subOrderCode, so every qualifying package
					// deducts against its own offline order.
					XxSoPO xxdCode = xxSoMapper.get(new Q().eq("xxdCode", item.getSubOrderCode()));
					if (xxdCode != null) {
						List<XxSoItemVO> xxSoItemVOS = xxSoItemService.list(new Q().eq("xxdCode", item.getSubOrderCode()));
						List<String> thirdProductCode = item.getItems().stream().map(i -> i.getCode()).collect(Collectors.toList());
						List<Long> ids = xxSoItemVOS.stream().filter(i -> thirdProductCode.contains(i.getThirdMerchantProductCode())).map(BaseEntity::getId).collect(Collectors.toList());
						deductXxdStock(xxdCode, ids);
					}
				}
			}
		} catch (Exception e) {
			// Offline deduction errors are logged and swallowed so the main callback continues.
			logger.info("线下单通知异常 {}" , JSONObject.toJSONString(inDTO),e);
		}
        // Channel checks may throw, rewrite package codes, strip unknown items or move packages to
        // the reissue tables. A true result means nothing is left to ship.
        boolean isReturn = logicValidAndFillParam(inDTO,soPO,soItemVOList,oldPackageList);
        if(isReturn) {
        	logger.info("订单发货】订单{},此处发货全部被过滤,跳过后续处理",orderCode);
        	resultJson.put("isReturn",true);
        	return resultJson;
        }
		logger.info("订单编号为：{}，订单渠道编码为：{}，配送方式为：{}，生成包裹信息开始",
				inDTO.getOrderCode(),
				inDTO.getChannelCode(),
				inDTO.getDeliveryMode());
		// Converts each request package into a SoPackageDTO with its item lines. Packages with no
		// items are left out, and for SKERP items already packaged are filtered away.
		List<SoPackageDTO> packageDTOList = checkAndConvertPackage(inDTO,soPO,soItemVOList);
		Set<String> packageCodeSet = new HashSet<>();
		for(SoPackageDTO soPackageDTO : packageDTOList){
			List<SoPackageItemDTO> soPackageItemDTOList = soPackageDTO.getPackageItemList();
			// A package whose item list is empty after filtering is skipped, with no package row,
			// trajectory or quantity change.
			if(CollectionUtils.isEmpty(soPackageItemDTOList)){
				logger.info("订单:{}的包裹{}所有商品行已全部发过货", soPO.getOrderCode(), soPackageDTO.getPackageCode());
				continue;
			}
			// Set.add returns false for a code already seen in this callback, so a package
			// repeated in one request is processed once.
			if(!packageCodeSet.add(soPackageDTO.getPackageCode())) {
				// 同一包裹号只处理一次
				logger.info("订单:{}的包裹{}包裹号重复，直接过滤", soPO.getOrderCode(), soPackageDTO.getPackageCode());
				continue;
			}
			// savePackage can return without writing when the stored package is already picked or
			// the status would not advance. The trajectory, quantity, status and stock steps below
			// still run for that package.
			savePackage(soPO,soPackageDTO,oldPackageMap.get(soPackageDTO.getPackageCode()));
			createDelivery(inDTO,soPackageDTO);
			// This package's order lines are written as fully shipped and then moved to DELIVERED;
			// only the returned ids are charged against stock.
			List<SoItemPO> deliveryFinishedItems = updUnDeliveryNum(soPackageItemDTOList);
			List<Long> finishIds = updateOrderStatus(soPO, deliveryFinishedItems);
			deductStock(soPO, finishIds);
		}
		// Orders with channelMode B2C get a packing notification after all packages are handled.
		if(Objects.equals("B2C", soPO.getChannelMode())){
			msgCenterService.packingPackage(soPO);
		}
		return resultJson;
	}

	/**
	 * 按渠道校验并补全发货包裹参数
	 * @param inDTO
	 * @param soPO
	 * @param soItemVOList
	 * @return true:跳过后续处理
	 */
	private boolean logicValidAndFillParam(DeliveryPackageDTO inDTO, SoPO soPO, List<SoItemVO> soItemVOList,
			List<SoPackagePO> oldPackageList) {
		List<DeliveryPackageDTO.Package> packageList = inDTO.getPackages();
		String orderCode = inDTO.getOrderCode();
		if(OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(inDTO.getChannelCode())){
			logger.info("O2O = sysSource || MDT = channelCode");
			// An MDT self-pickup shipment without a pickup code is rejected.
			if (SoConstant.DELIVERYMODE_MOEL_SELF.equals(inDTO.getDeliveryMode())) {
				if(StringUtils.isBlank(inDTO.getSelfPickCode())) {
					throw new OdyBusinessException("050112", new Object[]{"自提订单，自提码不能为空！"});
				}
			}
			// MDT allows exactly one package. The list must also be non-empty, because its first
			// entry is read below.
			if(packageList.size() > 1) {
				logger.info("o2o 统一包裹编号：P + 订单号，且不支持拆包裹");
				throw new OdyBusinessException("050112", new Object[]{"O2O暂不支持拆包裹！"});
			}
			DeliveryPackageDTO.Package dp = packageList.get(0);
			String packageCode = "P" + orderCode;
			logger.info("packageCode:{}" , packageCode);
			// Carrier id, name and tracking prefix come from DeliveryEnum by delivery mode. The
			// tracking number is that prefix followed by the order code, so it stays the same for
			// the order.
			String companyId = DeliveryEnum.getId(inDTO.getDeliveryMode());
			String companyName = DeliveryEnum.getName(inDTO.getDeliveryMode());
			String pcode = DeliveryEnum.getCode(inDTO.getDeliveryMode());
			dp.setPackageCode(packageCode);
			dp.setDeliveryCompanyId(companyId);
			dp.setDeliveryCompanyName(companyName);
			dp.setDeliveryExpressNbr(pcode + orderCode);
		}else if(OpenApiCodeEnum.CHANNEL_CODE_SKERP.getCode().equals(inDTO.getChannelCode())){

			// Third-party codes of the order lines, used to recognise package items.
			List<String> codeListDb = soItemVOList.stream().map(item -> item.getThirdMerchantProductCode()).collect(Collectors.toList());

			// 移除不存在于订单商品行中的包裹商品
			for (DeliveryPackageDTO.Package p : packageList) {
				Iterator<DeliveryPackageDTO.Item> itemIterator = p.getItems().iterator();
                while (itemIterator.hasNext()) {
                    DeliveryPackageDTO.Item item = itemIterator.next();
                    if (!codeListDb.contains(item.getCode())) {
						logger.info("移除包裹{}内商品{}", p.getPackageCode(), item.getCode());
                        itemIterator.remove();
                    }
                }
            }

			// 所有包裹的商品集合都为空时，已有同步成功的包裹则跳过，否则抛出商品不存在异常
			if (packageList.stream().allMatch(e->CollectionUtils.isEmpty(e.getItems()))) {
				logger.info("订单{}发货包裹移除不存在商品后为空",orderCode);
				if (CollectionUtils.isEmpty(oldPackageList) || !oldPackageList.stream().anyMatch(p -> Objects.equals(p.getChannelSyncFlag(),1))) {
					logger.info("发货回传校验商品信息订单编号为：{}，soItemList中不含有deliveryPackageDTO中商品信息，返回商品不存在错误", orderCode);
					throw new OdyBusinessException("105012", new Object[0]);
				}
				return true;
			}

            Iterator<DeliveryPackageDTO.Package> packageIterator = packageList.iterator();
            // Empty packages are removed so later steps only see packages with items.
            while(packageIterator.hasNext()) {
				DeliveryPackageDTO.Package p = packageIterator.next();
				if (CollectionUtils.isEmpty(p.getItems())) {
                    logger.info("移除订单{}内包裹{}", orderCode, p.getPackageCode());
                    packageIterator.remove();
                }
			}

			// Reissue handling may move packages to the reissue tables. A true result means
			// everything in this callback was a reissue and nothing else needs processing.
			boolean isAllItemReissue = dealReissuePackage(inDTO,soPO,soItemVOList,oldPackageList);
			if(isAllItemReissue) {
				logger.info("【订单发货】订单{},此处发货全部的(包裹/商品)为补发(包裹/商品),跳过后续处理", orderCode);
				return true;
			}
		}
		return false;
	}

	/**
	 * 处理补发数据
	 * @param inDTO
	 * @param soPO
	 * @param soItemVOList
	 * @return  true:所有补发包裹内商品均为补发商品,后续不处理
	 *         false:没有补发或仍有非补发商品,后续还要处理
	 */
	private boolean dealReissuePackage(DeliveryPackageDTO inDTO,SoPO soPO,List<SoItemVO> soItemVOList,
			List<SoPackagePO> oldPackageList){
		List<DeliveryPackageDTO.Package> packageList = inDTO.getPackages();
		//记录本次发货中,所有为补发的包裹和对应的补发商品id和code
		Map<String, List<JSONObject>> allPackageReissueItemMap = new HashMap<>();

		List<DeliveryPackageDTO.Package> reissuePackageList = null;
		//循环所有包裹,找出包裹商品中已无待发数量的订单商品行
		packageList.stream().forEach(pack -> {
			List<JSONObject> eachPackageReissueItemIdList = pack.getItems()
					.stream().map(i -> {
						return soItemVOList.stream()
								.filter(si -> Objects.nonNull(i.getSoItemId())?Objects.equals(si.getId(), i.getSoItemId()):Objects.equals(si.getThirdMerchantProductCode(), i.getCode()))
								.filter(si -> si.getUnDeliveryNum().intValue() == 0)
								.map(si -> {
									JSONObject json = new JSONObject();
									json.put("soItemId", si.getId());
									json.put("code", i.getCode());
									return json;
								}).collect(Collectors.toList());
					}).reduce(new ArrayList<JSONObject>(), (all, item) -> {
						all.addAll(item);
						return all;
					});
			// A package whose code is already in the main table is not treated as reissue here, so
			// a repeated callback for a stored package goes through the normal path.
			List<String> packageCodeListDb = CollectionUtils.isNotEmpty(oldPackageList)?oldPackageList.stream().map(sp -> sp.getPackageCode()).collect(Collectors.toList()):new ArrayList<String>();
			//统计所有补发商品ITEM对应的包裹
			if(CollectionUtils.isNotEmpty(eachPackageReissueItemIdList) && !packageCodeListDb.contains(pack.getPackageCode())) {
				allPackageReissueItemMap.put(pack.getPackageCode(), eachPackageReissueItemIdList);
			}
		});
		//为空代表没有补发
		if(MapUtils.isEmpty(allPackageReissueItemMap)) {
			return false;
		}

		logger.info("【订单发货】订单{}为补发(包裹/商品)", soPO.getOrderCode());
		reissuePackageList = inDTO.getPackages().stream()
				.filter(item -> allPackageReissueItemMap.containsKey(item.getPackageCode())).collect(Collectors.toList());

		//每个补发包裹内的商品均为补发商品时,生成补发包裹后直接返回
		if(allPackageReissueItemMap.entrySet()
				.stream().filter(item -> item.getValue().size() == inDTO.getPackages().stream().filter(pack -> Objects.equals(item.getKey(),pack.getPackageCode())).findFirst().orElse(new DeliveryPackageDTO.Package()).getItems().size()).count() == allPackageReissueItemMap.size()) {
			buildReissuePackage(inDTO,reissuePackageList,allPackageReissueItemMap,soItemVOList,soPO);
			return true;
		}
		buildReissuePackage(inDTO,reissuePackageList,allPackageReissueItemMap,soItemVOList,soPO);

		//从包裹中移除补发商品
		packageList.stream().map(pack -> {
			List<JSONObject> reissueItemList = allPackageReissueItemMap.get(pack.getPackageCode());
			if(CollectionUtils.isEmpty(reissueItemList)) return pack;
			List<String> reissueItemCodeList = reissueItemList.stream().map(ri -> ri.getString("code")).collect(Collectors.toList());
			pack.setItems(pack.getItems().stream().filter(item -> !reissueItemCodeList.contains(item.getCode())).collect(Collectors.toList()));
			return pack;
		}).collect(Collectors.toList());
		return false;
	}

    /**
     * Persists the reissue packages not yet in the reissue table. When every requested code
     * already exists, the call does nothing, so repeats are harmless.
     */
    private void buildReissuePackage(DeliveryPackageDTO inDTO, List<DeliveryPackageDTO.Package> reissuePackageList, Map<String, List<JSONObject>> allPackageReissueItemMap, List<SoItemVO> soItemVOList, SoPO soPO) {
        if (CollectionUtils.isEmpty(reissuePackageList)) {
            logger.info("【订单发货】订单:{},补发货包裹集合为空,跳过处理", soPO.getOrderCode());
            return;
        }

        List<SoPackageReissuePO> soPackageReissuePOList = soPackageReissueMapper.list(
                new EQ(SoPackageReissuePO.class)
                        .eq("orderCode", inDTO.getOrderCode())
                        .in("packageCode", reissuePackageList.stream().map(DeliveryPackageDTO.Package::getPackageCode).collect(Collectors.toList()))
        );
        // Equal counts mean every requested reissue package was stored by an earlier call.
        if (soPackageReissuePOList.size() == reissuePackageList.size()) {
            logger.info("【订单发货】接口幂等,订单:{},所有包裹记录已存在:{}", inDTO.getOrderCode(), JSONObject.toJSONString(soPackageReissuePOList));
            return;
        }

        List<String> packageCodeReissueList = soPackageReissuePOList.stream().map(pr -> pr.getPackageCode()).collect(Collectors.toList());
        // 只处理物流包裹不存在的即可
        List<DeliveryPackageDTO.Package> packageList = reissuePackageList
                .stream()
                .filter(pack ->
                        !packageCodeReissueList.contains(pack.getPackageCode())
                )
                .collect(Collectors.toList());

        // Only packages whose code is not yet in the reissue table reach the insert step.
        buildReissuePackageDB(inDTO, packageList, allPackageReissueItemMap, soItemVOList, soPO);
    }

    /**
     * Builds reissue item rows for every item in the package. isReissue is 1 only for items whose
     * order line is among the package's reissue entries. Every item must match an order line by
     * soItemId or code, since the match is dereferenced.
     */
    private List<SoPackageItemReissuePO> buildReissuePackageItemPoList(SoPackageReissuePO soPackageReissuePO, DeliveryPackageDTO.Package pack, Map<String, List<JSONObject>> allPackageReissueItemMap, List<SoItemVO> soItemVOList) {
        List<DeliveryPackageDTO.Item> itemList = pack.getItems();
        List<SoPackageItemReissuePO> soPackageItemReissueList = new ArrayList<>();
        long reissueItemCount = 0;
        for (DeliveryPackageDTO.Item item : itemList) {
            SoPackageItemReissuePO soPackageItemReissuePO = new SoPackageItemReissuePO();
            SoItemVO soItemVO = soItemVOList.stream().filter(si -> Objects.nonNull(item.getSoItemId()) ? Objects.equals(si.getId(), item.getSoItemId()) : Objects.equals(si.getThirdMerchantProductCode(), item.getCode())).findFirst().orElse(null);
            SoItemVO finalSoItemVO = soItemVO;
            // Properties are copied in the order package, request item, order line, so where names
            // overlap the order line's values win.
            BeanUtils.copyProperties(soPackageReissuePO, soPackageItemReissuePO);
            BeanUtils.copyProperties(item, soPackageItemReissuePO);
            BeanUtils.copyProperties(soItemVO, soPackageItemReissuePO);
            soPackageItemReissuePO.setSoItemId(soItemVO.getId());
            // Counts this package's reissue entries carrying this order line's id; any match flags
            // the row as a reissue item.
            reissueItemCount = allPackageReissueItemMap.get(pack.getPackageCode()).stream().filter(reItem -> Objects.equals(reItem.getLong("soItemId"), finalSoItemVO.getId())).count();
            soPackageItemReissuePO.setIsReissue(reissueItemCount > 0 ? 1 : 0);
            soPackageItemReissuePO.setExtInfo(null);
            // The id and extInfo carried over by the copies are cleared, so the insert gets a
            // fresh id.
            soPackageItemReissuePO.setId(null);
            soPackageItemReissueList.add(soPackageItemReissuePO);
        }
        return soPackageItemReissueList;
    }

    /**
     * Inserts one reissue package with its item rows per request package, then writes its
     * trajectory through the channel-based createDelivery.
     */
    private void buildReissuePackageDB(DeliveryPackageDTO dto, List<DeliveryPackageDTO.Package> packageList, Map<String, List<JSONObject>> allPackageReissueItemMap, List<SoItemVO> soItemVOList, SoPO soPO) {
        Date curDate = new Date();
        Set<String> packageCodeSet = new HashSet<>();
        for (int i = 0; i < packageList.size(); i++) {
            DeliveryPackageDTO.Package pack = packageList.get(i);
            // A code repeated in the request is logged and skipped after its first occurrence.
            if (!packageCodeSet.add(pack.getPackageCode())) {
                logger.error("补发包裹{}包裹号重复", pack.getPackageCode());
                continue;
            }
            SoPackageReissuePO soPackageReissuePO = new SoPackageReissuePO();
            // Order fields are copied first, then the request package, so package values override
            // same-named order values.
            BeanUtils.copyProperties(soPO, soPackageReissuePO);
            BeanUtils.copyProperties(pack, soPackageReissuePO);

            String packageCode = pack.getPackageCode();
            // A blank code becomes P plus the order code plus the 1-based position in the list.
            // Example: for order SO1, a blank third package becomes PSO13.
            packageCode = StringUtils.isNotBlank(packageCode) ? packageCode : "P" + soPO.getOrderCode() + (i + 1);
            soPackageReissuePO.setSyncFlag(0);
            soPackageReissuePO.setPackageCode(packageCode);
            soPackageReissuePO.setPackageStatus(PackageStatusEnum.WAIT_DELIVER.getCode());
            soPackageReissuePO.setSubOrderCode(pack.getSubOrderCode());
            soPackageReissuePO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
            soPackageReissuePO.setIsAvailable(1);
            soPackageReissuePO.setPackageType(1);
            soPackageReissuePO.setCustomerCode(pack.getCustomerCode());
            soPackageReissuePO.setGoodSenderMobile(pack.getSendPhone());
            soPackageReissuePO.setOrderLogisticsTime(StringUtils.isNotBlank(pack.getDeliverTime()) ? com.calvatro.oms.backend.util.DateUtils.str2Time(pack.getDeliverTime()) : new Date());
            // Warehouse fields come from the first item only, and only when non-blank.
            if (null != pack.getItems() && !pack.getItems().isEmpty()) {
                DeliveryPackageDTO.Item item = pack.getItems().get(0);
                if (StringUtils.isNotBlank(item.getWarehouseCode())) {
                    soPackageReissuePO.setWarehouseCode(item.getWarehouseCode());
                }
                if (StringUtils.isNotBlank(item.getWarehouseId())) {
                    soPackageReissuePO.setWarehouseId(Long.parseLong(item.getWarehouseId()));
                }
                if (StringUtils.isNotBlank(item.getWarehouseName())) {
                    soPackageReissuePO.setWarehouseName(item.getWarehouseName());
                }
            }

            soPackageReissuePO.setCreateTime(curDate);
            soPackageReissuePO.setUpdateTime(curDate);
            soPackageReissuePO.setCompanyId(CommonConstant.COMPANY_ID);

            List<SoPackageItemReissuePO> soPackageItemReissuePOList = buildReissuePackageItemPoList(soPackageReissuePO, pack, allPackageReissueItemMap, soItemVOList);
            // The package total is the sum of its item amounts. The package needs at least one
            // item, and the amounts must be non-null, for reduce to produce a value.
            soPackageReissuePO.setOutTotalAmount(soPackageItemReissuePOList.stream().map(sp -> sp.getProductItemAmount()).reduce(BigDecimal::add).get());
            soPackageReissuePO.setId(null);
            soPackageReissueMapper.add(new InsertParam(soPackageReissuePO));
            soPackageItemReissueMapper.batchAdd(new BatchInsertParam(soPackageItemReissuePOList));
            SoPackageDTO pkgDto = new SoPackageDTO();
            BeanUtils.copyProperties(soPackageReissuePO, pkgDto);
            createDelivery(dto, pkgDto);
        }
    }

    /**
     * 同步发货包裹，返回同步失败的包裹
     */
    private List<DeliveryFailPackageVO> sendDeliveryPackage(DeliveryPackageDTO inDTO) {
        List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();
        logger.info("sendDeliveryPackageWithTx方法调用开始,参数信息为：{}", JSON.toJSONString(inDTO));

        String channelCode = inDTO.getChannelCode();
        String orderCode = inDTO.getOrderCode();
        Integer deliveryMode = inDTO.getDeliveryMode();
        SoPO soPO = soMapper.get(new Q().eq("orderCode", orderCode));
        String sysSource = soPO.getSysSource();
        // An empty package list means earlier filtering left nothing, so an empty failure list is
        // returned.
        if(CollectionUtils.isEmpty(inDTO.getPackages())){
            logger.info("所有包裹均已同步成功过，直接返回");
            return new ArrayList<>();
        }
        // Channels in PUSH_ORDER_PICKING_STATUS get the picking status pushed synchronously; the
        // others publish it as an asynchronous picking-status scene.
        if (InitializedSoConstant.PUSH_ORDER_PICKING_STATUS.contains(soPO.getSysSource())) {
            soService.pushOrderPickingStatusWithTx(soPO.getOrderCode());
        } else {
            JSONObject request = new JSONObject();
            request.put("soPO", soPO);
            request.put("orderCode", soPO.getOrderCode());
            request.put("sysSource", soPO.getSysSource());
            request.put("buType", 1);
            omsDecouplingService.businessDo(request,
                    OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC,
                    "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.pushOrderPickingStatusWithTx");
        }

        // O2O或门店通渠道的自提订单走自提核销，其余订单调用pop发货
        if (("O2O".equals(sysSource) || OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(channelCode)) && SoConstant.DELIVERYMODE_MOEL_SELF.equals(deliveryMode)) {
            // O2O-source or MDT self-pickup orders are checked out with the pickup code; a false
            // answer raises 050112.
            boolean result = sendOdtsSelfOrderCheckOut(soPO, inDTO.getSelfPickCode());
            if (!result) {
                throw new OdyBusinessException("050112", new Object[]{"自提订单核销同步失败,调用pop返回fale！"});
            }
        } else {
            // asyncCheck true means the delivery scene is configured as not-send for this channel.
            // No push is made and no package is reported failed.
            if (!asyncCheck(OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, sysSource, "_ISNOTSEND_FLAG")) {
                failPackageVOList = this.createPOP(inDTO, soPO, 4, "N");
                logger.info("订单编号为：{}，订单渠道编码为：{}，配送方式为：{}，调用pop接口返回为：{}", inDTO.getOrderCode(), channelCode, deliveryMode, JSON.toJSONString(failPackageVOList));
            }
        }
        //剔除失败的包裹，需要同步三方状态
        Iterator<DeliveryPackageDTO.Package> iterator = inDTO.getPackages().iterator();
        while (iterator.hasNext()) {
            DeliveryPackageDTO.Package pack = iterator.next();
            // Failed packages are removed from the request itself, so the flagging and sync below
            // cover only packages that went through.
            if (failPackageVOList.stream().anyMatch(p -> Objects.equals(p.getPackageCode(), pack.getPackageCode()))) {
                iterator.remove();
            }
        }
        logger.info("订单{}移除失败包裹后剩余{}",orderCode,JSON.toJSONString(inDTO));
        if(CollectionUtils.isEmpty(inDTO.getPackages())){
            logger.info("订单{}所有包裹均同步失败，直接返回",orderCode);
            return failPackageVOList;
        }
        logger.info("订单编号为：{}，更新同步三方发货状态标识", soPO.getOrderCode());
        for (DeliveryPackageDTO.Package pack : inDTO.getPackages()) {
            SoPackagePO soPackagePO = new SoPackagePO();
            soPackagePO.setPackageCode(pack.getPackageCode());
            // Third-party channels mark successful packages with flag 1, and others get IGNORE.
            // deliveryPackageCallBackWithTx counts both as already synced.
            if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource())) {
                soPackagePO.setChannelSyncFlag(1);
            }else {
                soPackagePO.setChannelSyncFlag(OrderDict.IGNORE);
            }
            soPackageService.updateFieldsWithTx(soPackagePO, "packageCode", "channelSyncFlag");
        }
        JSONObject request = new JSONObject();
        request.put("deliveryPackageDTO", inDTO);
        request.put("orderCode", soPO.getOrderCode());
        request.put("sysSource", sysSource);
        request.put("soPo", soPO);
        request.put("buType", 1);
        omsDecouplingService.businessDo(request,
                OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC,
                "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.sendDeliveryPackageWithTx");
        //同步运输物流和发货物流
        for (DeliveryPackageDTO.Package p : inDTO.getPackages()) {
            // Each package is re-read from the table so its logistics status message carries the
            // stored row.
            SoPackagePO soPackagePO = mapper.get(new EQ(SoPackagePO.class).eq("packageCode", p.getPackageCode()).eq("isDeleted", 0));
            JSONObject requestStatus = new JSONObject();
            requestStatus.put("buType", 1);
            requestStatus.put("soPackagePO", soPackagePO);
            requestStatus.put("packageStatusOriginal", null);
            requestStatus.put("orderCode", soPO.getOrderCode());
            omsDecouplingService.businessDo(requestStatus,
                    OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC,
                    "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.sendDeliveryPackageWithTx");

        }
        return failPackageVOList;
    }

    @Override
    public List<DeliveryFailPackageVO> sendDeliveryPackageWithTx(DeliveryPackageDTO inDTO) throws Exception {
        List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();
        logger.info("sendDeliveryPackageWithTx方法调用开始,参数信息为：{}", JSON.toJSONString(inDTO));
        String channelCode = inDTO.getChannelCode();
        String orderCode = inDTO.getOrderCode();
        Integer deliveryMode = inDTO.getDeliveryMode();
        SoPO soPO = soMapper.get(new Q().eq("orderCode", orderCode));
        String sysSource = soPO.getSysSource();

        if (CollectionUtils.isEmpty(inDTO.getPackages())) {
            logger.info("所有包裹均已同步成功过，直接返回");
            return new ArrayList<>();
        }

        if (InitializedSoConstant.PUSH_ORDER_PICKING_STATUS.contains(soPO.getSysSource())) {
            soService.pushOrderPickingStatusWithTx(soPO.getOrderCode());
        } else {
            JSONObject requestStatus = new JSONObject();
            requestStatus.put("soPO", soPO);
            requestStatus.put("orderCode", soPO.getOrderCode());
            requestStatus.put("sysSource", soPO.getSysSource());
            requestStatus.put("buType", 1);
            omsDecouplingService.businessDo(requestStatus, OmqTopicSceneEnum.OMQ_OMS_ORDER_PICKINGSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoServiceImpl.pushOrderPickingStatusWithTx");
        }

        //调用POP创建订单
        if (((("O2O".equals(sysSource) || OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(channelCode))
                && SoConstant.DELIVERYMODE_MOEL_SELF.equals(deliveryMode))) ){
            // 自提订单进行核销；且修改订单自提表的核销状态
            boolean result = sendOdtsSelfOrderCheckOut(soPO, inDTO.getSelfPickCode());
            if(!result){
                throw new OdyBusinessException("050112", "自提订单核销同步失败,调用pop返回fale！");
            }
            // A successful self-pickup checkout signs the order with its company id and pickup
            // code.
            updateSelfOrderStatus(orderCode, soPO.getCompanyId(), inDTO.getSelfPickCode());
        }else if(!asyncCheck(OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, sysSource, "_ISNOTSEND_FLAG")){
            failPackageVOList = createPOP(inDTO, soPO, 4,"N");
            logger.info("订单编号为：{}，订单渠道编码为：{}，配送方式为：{}，调用pop接口返回为：{}", inDTO.getOrderCode(), channelCode, deliveryMode, JSON.toJSONString(failPackageVOList));
        }

        // 过滤掉同步失败的包裹
        Iterator<DeliveryPackageDTO.Package> iterator = inDTO.getPackages().iterator();
        while (iterator.hasNext()) {
            DeliveryPackageDTO.Package pack = iterator.next();
            // 判断此包裹是否为发送失败的列表
            if (failPackageVOList.stream().anyMatch(p -> Objects.equals(p.getPackageCode(), pack.getPackageCode()))) {
                iterator.remove();
            }
        }
        logger.info("订单{}移除失败包裹后剩余{}", orderCode, JSON.toJSONString(inDTO));

        if (CollectionUtils.isEmpty(inDTO.getPackages())) {
            logger.info("订单{}所有包裹均同步失败，直接返回", orderCode);
            return failPackageVOList;
        }

        // Packages of other channels keep their channelSyncFlag unchanged here.
        if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource())) {
            logger.info("订单编号为：{}，更新同步三方发货状态标识", orderCode);
            for (DeliveryPackageDTO.Package pack : inDTO.getPackages()) {
                SoPackagePO soPackagePO = new SoPackagePO();
                soPackagePO.setPackageCode(pack.getPackageCode());
                soPackagePO.setChannelSyncFlag(1);
                soPackageService.updateFieldsWithTx(soPackagePO, "packageCode","channelSyncFlag");

            }
        }

        //发货通知同步
        JSONObject request = new JSONObject();
        request.put("deliveryPackageDTO", inDTO);
        request.put("orderCode", soPO.getOrderCode());
        request.put("sysSource", sysSource);
        request.put("soPo", soPO);
        request.put("buType", 1);
        omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.sendDeliveryPackageWithTx");

        for (DeliveryPackageDTO.Package p : inDTO.getPackages()) {
            SoPackagePO soPackagePO = mapper.get(new EQ<>(SoPackagePO.class).eq("packageCode", p.getPackageCode()).eq("isDeleted", 0));
            JSONObject requestStatus = new JSONObject();
            requestStatus.put("buType", 1);
            requestStatus.put("soPackagePO", soPackagePO);
            requestStatus.put("packageStatusOriginal", null);
            requestStatus.put("orderCode", soPO.getOrderCode());
            omsDecouplingService.businessDo(requestStatus, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.sendDeliveryPackageWithTx");
        }
        return failPackageVOList;
    }

    @Override
    public List<DeliveryFailPackageVO> invokePopWithTx(DeliveryPackageDTO dto, SoPO soPO) {

        // 中间件传递,上下文初始化,调用技术POP
        SoaHelper.flowInvokeContextDTO.set(new InvokeContextDTO());

        // 调用Pop接口：快递信息同步(发货)
        List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();

        try {
            failPackageVOList = sendDeliveryPackage(dto);
        } catch (Exception e) {
            // Any exception from the push marks every package still in the request as failed with
            // one generic reason.
            logger.error("订单{}调用pop-soa接口：快递信息同步(发货)，接口异常", dto.getOrderCode(), e);
            for (DeliveryPackageDTO.Package failPackage : dto.getPackages()) {
                failPackageVOList.add(new DeliveryFailPackageVO(failPackage.getPackageCode(), "调用pop-soa接口异常"));
            }
        }

        if (CollectionUtils.isNotEmpty(failPackageVOList)) {
            // 针对失败订单产生工单 && 同步失败修改订单标识
            Iterator<DeliveryFailPackageVO> iterator = failPackageVOList.iterator();
            while (iterator.hasNext()) {
                DeliveryFailPackageVO failPackage = iterator.next();
                // Default duty is the technical party. A known error code maps to its exception
                // type, and an unknown or missing one maps to FHYC_100000. FHYC_100005 moves the
                // duty to the business party.
                Integer duty = DutyEnum.TECHNICAL_PARTY.getCode();
                String exceptionCode;
                if (StringUtils.isNotBlank(failPackage.getErrorCode())) {
                    ExceptionTypeEnum anEnum = ExceptionTypeEnum.getByCode(failPackage.getErrorCode());
                    if (anEnum == null) {
                        exceptionCode = ExceptionTypeEnum.FHYC_100000.getCode();
                    } else {
                        exceptionCode = anEnum.getCode();
                    }

                    // 该异常类型由业务方负责
                    if (ExceptionTypeEnum.FHYC_100005.getCode().equals(exceptionCode)) {
                        duty = DutyEnum.BUSINESS_PARTY.getCode();
                    }
                } else {
                    exceptionCode = ExceptionTypeEnum.FHYC_100000.getCode();
                }

                // POP潜在重复性订单,运单号重复,视为生成成功,修改状态为已办结
                InvokeContextDTO invokeContextDTO = SoaHelper.flowInvokeContextDTO.get();
                // 此处特殊处理,如果是潜在重复,那么当前工单状态为不需处理状态
                if (!ExceptionTypeEnum.FHYC_100003.getCode().equals(exceptionCode) && !ExceptionTypeEnum.FHYC_10008.getCode().equals(exceptionCode)) {
                    ExceptionWorkExceptionDTO exceptionDTO = new ExceptionWorkExceptionDTO(exceptionCode, ExceptionTypeEnum.getByCode(exceptionCode).getName(), failPackage.getErrorMessage(), duty);
                    // popSoa的异常
                    exceptionDTO.setExceptionNode(ExceptionNodeEnum.DELIVERY_NOTIFY_POP.getCode());
                    ExceptionWorkOrderPO exceptionWorkOrderPO = exceptionWorkOrderService.convertDeliveryWorkOrder(failPackage.getPackageCode(), soPO, exceptionDTO, invokeContextDTO);
                    exceptionWorkOrderService.saveWorkOrderWithNewTx(exceptionWorkOrderPO);
                } else {
                    ExceptionWorkExceptionDTO exceptionDTO = new ExceptionWorkExceptionDTO(exceptionCode, ExceptionTypeEnum.getByCode(exceptionCode).getName(), failPackage.getErrorMessage(), duty);
                    // popSoa的异常
                    exceptionDTO.setExceptionNode(ExceptionNodeEnum.DELIVERY_NOTIFY_POP.getCode());
                    ExceptionWorkOrderPO exceptionWorkOrderPO = exceptionWorkOrderService.convertDeliveryWorkOrder(failPackage.getPackageCode(), soPO, exceptionDTO, invokeContextDTO);
                    exceptionWorkOrderPO.setBillStatus(BillStatusEnum.NEED_NOT_DONE.getCode());
                    exceptionWorkOrderPO.setUpdateUsername("system");
                    exceptionWorkOrderPO.setUpdateUserid(-1L);
                    exceptionWorkOrderPO.setUpdateTime(new Date());
                    exceptionWorkOrderPO.setRemark("系统自动处理");
                    exceptionWorkOrderService.addWithTx(exceptionWorkOrderPO);
                    SoPackagePO soPackagePO = new SoPackagePO();
                    soPackagePO.setPackageCode(failPackage.getPackageCode());
                    soPackagePO.setChannelSyncFlag(OrderDict.IGNORE);
                    soPackageService.updateFieldsWithTx(soPackagePO,"packageCode","channelSyncFlag");
                    iterator.remove();
                }
            }
        }
        // 根据包裹是否同步成功,清除相关的失败工单
        for (DeliveryPackageDTO.Package pk : dto.getPackages()) {
            // Each package with a code and no remaining failure entry, including ones turned into
            // successes above, has its earlier delivery work orders cleared.
            if (StringUtils.isNotBlank(pk.getPackageCode()) && !failPackageVOList.stream().anyMatch(e -> Objects.equals(e.getPackageCode(), pk.getPackageCode()))) {
                // 包裹号存在,且同步成功的情况下,清除原有工单
                exceptionWorkOrderService.clearRelatedWorkOrderWithTx(pk.getPackageCode(), BillTypeEnum.DELIVER_GOODS.getCode());
            }
        }

        // 中间件传递
        SoaHelper.flowInvokeContextDTO.remove();

        return failPackageVOList;
    }


    @Override
    public List<DeliveryFailPackageVO> createPOP(DeliveryPackageDTO inDTO, SoPO soPO, int status, String clearPackage) {

        logger.info("订单编号为：{}，渠道编码为：{}，开始创建pop发货请求,start",soPO.getOrderCode(),soPO.getSysSource());
        String sysSource = soPO.getSysSource();
        String serBizNo = soPO.getSerBizNo();
        String serProdNo = soPO.getSerProdNo();
        logger.info("订单编号为：{}，渠道编码为：{}， size:{},serBizNo:{},serProdNo:{}",soPO.getOrderCode(),sysSource,inDTO.getPackages().size(),serBizNo,serProdNo);
        List<DeliveryFailPackageVO> failPackageVOList = new ArrayList<>();
        // Orders outside JZT_THIRD_CHANNELS, and requests without packages, return an empty
        // failure list at once. With Y passed, the request must still carry a package to get past
        // this check.
        if(!InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource()) || CollectionUtils.isEmpty(inDTO.getPackages())) {
            logger.info("非三方渠道或包裹为空直接返回");
            return failPackageVOList;
        }
        logger.info("orderStatusChange start...");

        if ("SKERP".equals(inDTO.getChannelCode()) || InitializedSoConstant.MDT_B2C_TO_THIRD_CHANNEL.contains(soPO.getSysSource())) {
            // Y empties the request's package list, so only the stored packages added below are
            // pushed.
            if ("Y".equals(clearPackage)) {
                inDTO.setPackages(new ArrayList<>());
            }
            List<DeliveryPackageDTO.Package> packages = inDTO.getPackages();
            List<String> deliveryExpressNbrList = packages.stream().map(DeliveryPackageDTO.Package::getDeliveryExpressNbr).filter(StringUtils::isNotBlank).collect(Collectors.toList());

            // add the order's stored packages whose express number is not in the request
            if(status == 4 && InitializedSoConstant.DELIVERY_PACKAGE_COVER_CHANNELS.contains(soPO.getSysSource())){
                // For cover channels at status 4, each stored package whose tracking number is not
                // in the request is added with items from its stored lines. Every stored package
                // must have item lines, since the lookup result is iterated directly.
                List<SoPackagePO> soPackagePOList = mapper.list(new Q(new String[]{"packageCode","orderCode","deliveryCompanyId","deliveryCompanyName","deliveryExpressNbr"}).eq("orderCode",soPO.getOrderCode()).eq("isDeleted",0));
                List<SoPackageItemPO> packageItemPOList = soPackageItemMapper.list(new Q().eq("orderCode",soPO.getOrderCode()).eq("isDeleted",0));
                Map<String, List<SoPackageItemPO>> packageItemMap = packageItemPOList.stream().collect(Collectors.groupingBy(SoPackageItemPO::getPackageCode));
                if (CollectionUtils.isNotEmpty(soPackagePOList)){
                    soPackagePOList.forEach(
                            soPackage -> {
                                if (!deliveryExpressNbrList.contains(soPackage.getDeliveryExpressNbr())){
                                    DeliveryPackageDTO.Package deliveryPackage = new DeliveryPackageDTO.Package();
                                    deliveryPackage.setDeliveryCompanyId(soPackage.getDeliveryCompanyId());
                                    deliveryPackage.setDeliveryCompanyName(soPackage.getDeliveryCompanyName());
                                    deliveryPackage.setDeliveryExpressNbr(soPackage.getDeliveryExpressNbr());
                                    deliveryPackage.setPackageCode(soPackage.getPackageCode());
                                    List<DeliveryPackageDTO.Item> items = new ArrayList<>();

                                    List<SoPackageItemPO> itemPOList = packageItemMap.get(soPackage.getPackageCode());
                                    itemPOList.stream().forEach(e -> {
                                        DeliveryPackageDTO.Item item = new DeliveryPackageDTO.Item();
                                        item.setSoItemId(e.getSoItemId());
                                        item.setDeliveryNum(e.getProductItemOutNum());
                                        items.add(item);
                                    });
                                    deliveryPackage.setItems(items);
                                    packages.add(deliveryPackage);
                                }
                            }
                    );
                }
            }

            List<SoItemVO> soItemVOList = soItemService.list(new Q().eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
            Set<String> orderCodeList = new HashSet<>();
            orderCodeList.add(soPO.getOrderCode());
            // isCompleted sums intValue of unDeliveryNum over undeleted lines, so fractions below
            // 1 count as zero. Example: remainders 0.5 and 0 sum to 0, so the order counts as
            // completed.
            int UnDeliveryNumSum = soItemVOList.stream().mapToInt(soItem -> soItem.getUnDeliveryNum().intValue()).sum();
            boolean isCompleted = UnDeliveryNumSum <= 0;

            // A completed order counts as split only when it has more than one package. An order
            // with quantities still open is always treated as split.
            boolean isSplitOrder;
            if (isCompleted) {
                List<SoPackageVO> SoPackageVOList = soPackageService.list(new Q().eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
                isSplitOrder = SoPackageVOList.size() > 1;
            } else {
                isSplitOrder = true;
            }
            // channels that are pushed only once: stop if a package was already pushed
            if (isSplitOrder && InitializedSoConstant.MDT_B2C_TO_PACKAGE_ONE.contains(soPO.getSysSource())) {
                // Only-once channels push a split order a single time. Unless one of the request's
                // packages carries flag 2, an already synced package with flag 1 stops the push
                // with no failures.
                long count = packages.stream().filter(item -> Objects.equals(item.getChannelSyncFlag(), 2)).count();
                if (count == 0) {
                    List<SoPackageVO> soPackageVOList = soPackageService.list(new Q().eq("orderCode", soPO.getOrderCode()).eq("channelSyncFlag", 1).eq("isDeleted", 0));
                    if (CollectionUtils.isNotEmpty(soPackageVOList)) {
                        logger.info(soPO.getOrderCode()+"只推送一次渠道存在"+soPackageVOList.size()+"条已经推送的订单，直接返回");
                        return failPackageVOList;
                    }
                }
            }
            // Any package with a mergePackageCode makes this a merged shipment.
            boolean isMergeOrder = inDTO.getPackages().stream().map(DeliveryPackageDTO.Package::getMergePackageCode).anyMatch(StringUtils::isNotBlank);
            if (isMergeOrder) {
                // Merge codes are comma separated; for example, A,B splits into two codes that
                // must all exist as packages.
                List<String> mergePackageList = inDTO.getPackages().stream().map(DeliveryPackageDTO.Package::getMergePackageCode).filter(StringUtils::isNotBlank).flatMap(s -> Arrays.stream(s.split(","))).collect(Collectors.toList());
                List<SoPackageVO> soMergePackageList = soPackageService.list(new Q().in("packageCode", mergePackageList).eq("isDeleted", 0));
                // If any merge code has no stored package, the first request package is reported
                // as failed with an auto-skip reason and nothing is pushed.
                if (!CollUtil.containsAll(soMergePackageList.stream().map(SoPackageVO::getPackageCode).collect(Collectors.toList()), mergePackageList)) {
                    DeliveryFailPackageVO failPackageVO = new DeliveryFailPackageVO(inDTO.getPackages().get(0).getPackageCode(), "合单发货第一个订单自动跳过");
                    failPackageVOList.add(failPackageVO);
                    return failPackageVOList;
                }
                // add the merged packages to the request
                for (SoPackageVO soPackageVO : soMergePackageList) {
                    // Each merged package is added with its carrier, courier, times and items. Its
                    // order code joins orderCodeList, so lines and relations of all merged orders
                    // are loaded.
                    DeliveryPackageDTO.Package packageDto = new DeliveryPackageDTO.Package();
                    packageDto.setDeliveryCompanyId(soPackageVO.getDeliveryCompanyId());
                    packageDto.setDeliveryCompanyName(soPackageVO.getDeliveryCompanyName());
                    packageDto.setDeliveryExpressNbr(soPackageVO.getDeliveryExpressNbr());
                    packageDto.setPackageCode(soPackageVO.getPackageCode());
                    packageDto.setDeliverName(soPackageVO.getDeliverName());
                    packageDto.setDeliverMobile(soPackageVO.getDeliverMobile());
                    packageDto.setCustomerCode(inDTO.getCustomerCode());
                    packageDto.setDeliverTime(DateUtil.formatDateTime(soPackageVO.getDeliveryTime()));
                    packageDto.setChannelSyncFlag(soPackageVO.getChannelSyncFlag());
                    packageDto.setSubOrderCode(soPackageVO.getSubOrderCode());
                    packageDto.setItems(Lists.newArrayList());
                    List<SoPackageItemPO> packageItemPOList = soPackageItemMapper.list(new Q().eq("packageCode", soPackageVO.getPackageCode()).eq("isDeleted", 0));
                    List<DeliveryPackageDTO.Item> items = new ArrayList<>();
                    packageItemPOList.forEach(e -> {
                        DeliveryPackageDTO.Item item = new DeliveryPackageDTO.Item();
                        item.setSoItemId(e.getSoItemId());
                        item.setDeliveryNum(e.getProductItemOutNum());
                        items.add(item);
                    });
                    packageDto.setItems(items);
                    packages.add(packageDto);
                    orderCodeList.add(soPackageVO.getOrderCode());
                }
                // The line list is reloaded for every merged order; this query has no isDeleted
                // filter.
                soItemVOList = soItemService.list(new Q().in("orderCode", orderCodeList));
            }

            List<Map<String, Object>> list = new ArrayList<>();
            // Packages with flag 2 need the logistics they replace, which come from the modify
            // logs.
            List<String> packageCodeList = packages.stream().filter(item -> Objects.equals(item.getChannelSyncFlag(), 2)).map(DeliveryPackageDTO.Package::getPackageCode).collect(Collectors.toList());
            // latest logistics modify log per package code
            Map<String, Pair<Long, SoLogisticsModifyLogVO>> logModifyMap = new HashMap<>();
            if (CollectionUtils.isNotEmpty(packageCodeList)) {
                List<SoLogisticsModifyLogVO> logisticsModifyLogVOS = soLogisticsModifyLogService.list(new Q().in("packageCode", packageCodeList).eq("channelSyncFlag", 1));
                for (SoLogisticsModifyLogVO vo : logisticsModifyLogVOS) {
                    // Keeps the log with the highest id per package. Example: logs 11 and 15 for
                    // P1 leave P1 mapped to 15, whichever comes first.
                    if (logModifyMap.containsKey(vo.getPackageCode()) && logModifyMap.get(vo.getPackageCode()).getKey() < vo.getId()) {
                        logModifyMap.put(vo.getPackageCode(), Pair.of(vo.getId(), vo));
                    } else if (!logModifyMap.containsKey(vo.getPackageCode())) {
                        logModifyMap.put(vo.getPackageCode(), Pair.of(vo.getId(), vo));
                    }
                }
            }

            // third-party return warehouse id per express number
            Map<String, String> thirdWarehouseMap = new HashMap<>();
            // Channels that need a return warehouse map each stored package's tracking number to
            // the store's third-party return warehouse id, looked up by warehouse code.
            if(InitializedSoConstant.NEED_DELIVERY_RETURN_WAREHOUSE_CHANNELS.contains(soPO.getSysSource())){
                List<SoPackagePO> soPackageList = mapper.list(new Q(new String[]{"warehouseCode","deliveryExpressNbr"}).notNvl("warehouseCode").neq("warehouseCode", "").eq("orderCode",soPO.getOrderCode()).eq("isDeleted",0));
                if(CollUtil.isNotEmpty(soPackageList)){
                    List<StoreReturnWarehouseCacheResponse> warehouseResponseList = SoaSdk.invoke(new StoreQueryReturnWarehouseByStoreIdsRequest(soPO.getStoreId(),soPackageList.stream().map(SoPackagePO::getWarehouseCode).collect(Collectors.toList())));
                    if(CollUtil.isNotEmpty(warehouseResponseList)){
                        // On duplicate warehouse codes in the response, the later entry wins.
                        Map<String, String> map = warehouseResponseList.stream().collect(Collectors.toMap(StoreReturnWarehouseCacheResponse::getWarehouseCode, StoreReturnWarehouseCacheResponse::getThirdReturnWarehouseId, (v1, v2) -> v2));
                        for(SoPackagePO po:soPackageList){
                            if(po.getWarehouseCode() != null && map.containsKey(po.getWarehouseCode())){
                                thirdWarehouseMap.put(po.getDeliveryExpressNbr(),map.get(po.getWarehouseCode()));
                            }
                        }
                    }
                }

            }

            List<SoItemVO> finalSoItemVOList = soItemVOList;
            packages.forEach(pkg -> {
                Map<String, Object> map1 = Maps.newHashMap();
                String deliveryCompanyId,deliveryCompanyName,deliveryExpressNbr,packageCode;
                deliveryCompanyId = pkg.getDeliveryCompanyId();
                deliveryCompanyName = pkg.getDeliveryCompanyName();
                deliveryExpressNbr = pkg.getDeliveryExpressNbr();
                packageCode = pkg.getPackageCode();
                String goodReceiverMobile = soPO.getGoodReceiverMobile();
                // Flag 2 sends the current carrier and number as the new values and the latest
                // logged ones as the old values; with no log, an empty VO supplies nulls. Other
                // packages send the current carrier as both the original and the current one.
                if (Objects.equals(2, pkg.getChannelSyncFlag())) {
                    map1.put("newLogisticsProviderCode", deliveryCompanyId);
                    map1.put("newLogisticsCode", deliveryExpressNbr);
                    SoLogisticsModifyLogVO value = logModifyMap.getOrDefault(pkg.getPackageCode(), Pair.of(0L, new SoLogisticsModifyLogVO())).getValue();
                    map1.put("logisticsProviderCode", value.getDeliveryCompanyId());
                    map1.put("logisticsCode", value.getDeliveryExpressNbr());
                } else {
                    map1.put("logisticsProviderCodeOriginal", deliveryCompanyId);
                    map1.put("logisticsProviderCode", deliveryCompanyId);
                    map1.put("logisticsCode", deliveryExpressNbr);
                }
                map1.put("logisticsProviderName", deliveryCompanyName);
                map1.put("packageCode", packageCode);
                map1.put("recipientPhone", goodReceiverMobile);
                map1.put("isSync", 0);
                map1.put("platformOrderId", pkg.getSubOrderCode());
                // The return warehouse id is sent only for packages whose tracking number has a
                // mapping.
                if(thirdWarehouseMap.containsKey(deliveryExpressNbr) && deliveryExpressNbr != null){
                    map1.put("thirdReturnWarehouseId",thirdWarehouseMap.get(deliveryExpressNbr));
                }

                // item details are sent for split or merged orders and for item-level channels
                if (isSplitOrder || InitializedSoConstant.DELIVERY_PACKAGE_ITEM_CHANNELS.contains(sysSource) || isMergeOrder) {
                    Map<Long, SoItemVO> soItemMap = finalSoItemVOList.stream().collect(Collectors.toMap(BaseVO::getId, e -> e));
                    List<SoPackageItemVO> soPackageItemList = soPackageItemService.list(new QueryParam().eq("packageCode", packageCode).eq("isDeleted", 0));
                    ArrayList<Map<String, Object>> itemList = Lists.newArrayList();
                    soPackageItemList.forEach(b -> {
                        SoItemVO soItem = soItemMap.get(b.getSoItemId());
                        Map<String, Object> itemMap = Maps.newHashMap();
                        itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId())?soItem.getCode():soItem.getOutMpCusSkuId());
                        itemMap.put("merchantSkuName", b.getProductCname());
                        itemMap.put("nums", b.getProductItemOutNum());
                        itemMap.put("platformSkuId", soItem.getOutSkuCode());
                        itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                        itemMap.put("barCode", soItem.getExtField4());
                        itemMap.put("outTradeCode", soItem.getExtField3());
                        itemMap.put("batchCode", b.getBatchCode());
                        itemMap.put("produceDate", b.getProduceDate());
                        itemMap.put("dueDate", b.getValDate());
                        itemMap.put("acceptor", b.getAcceptor());
                        itemMap.put("price", soItem.getProductPriceSale());
                        itemMap.put("totalPrice", soItem.getProductItemAmount());
                        itemMap.put("storeMpId", soItem.getStoreMpId());
                        itemList.add(itemMap);
                    });
                    map1.put("itemList", itemList);

                    // related items are reported once per relation with the original product count
                    Map<Long , Long> itemRelationMap = finalSoItemVOList.stream().filter(e -> e.getRelationMpId()!=null).collect(Collectors.toMap(BaseVO::getId, SoItemVO::getSoItemRelationId));
                    List<SoItemRelationPO> itemRelationList = soItemRelationMapper.list( new Q().in("orderCode", orderCodeList));
                    Map<Long, BigDecimal> relationNumMap = itemRelationList.stream().collect(Collectors.toMap(BaseEntity::getId, SoItemRelationPO::getProductItemNum));
                    Map<Long , BigDecimal> originalProductCountMap = finalSoItemVOList.stream().filter(e -> e.getSoItemRelationId()!=null).collect(Collectors.toMap(BaseVO::getId, e -> relationNumMap.get(e.getSoItemRelationId())));
                    Map<Long , List<Long>> relationItemMap = finalSoItemVOList.stream().filter(e -> e.getSoItemRelationId()!=null).collect(Collectors.groupingBy(SoItemVO::getSoItemRelationId, Collectors.mapping(BaseVO::getId, Collectors.toList())));
                    Set<Long> relationMpIdSet = new HashSet<>();
                    ArrayList<Map<String, Object>> thirdItemList = Lists.newArrayList();
                    soPackageItemList.forEach(b -> {
                        if(originalProductCountMap.containsKey(b.getSoItemId())) {
                            if(relationMpIdSet.add(itemRelationMap.get(b.getSoItemId()))) {
                                SoItemVO soItem = soItemMap.get(b.getSoItemId());
                                Map<String, Object> itemMap = Maps.newHashMap();
                                itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId()) ? soItem.getCode() : soItem.getOutMpCusSkuId());
                                itemMap.put("merchantSkuName", b.getProductCname());
                                itemMap.put("nums", originalProductCountMap.get(b.getSoItemId()));
                                itemMap.put("platformSkuId", soItem.getOutSkuCode());
                                itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                                itemMap.put("barCode", soItem.getExtField4());
                                itemMap.put("outTradeCode", soItem.getExtField3());
                                itemMap.put("batchCode", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(b.getSoItemId())),SoPackageItemVO::getBatchCode));
                                itemMap.put("produceDate", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(b.getSoItemId())),SoPackageItemVO::getProduceDate));
                                itemMap.put("dueDate", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(b.getSoItemId())),SoPackageItemVO::getValDate));
                                itemMap.put("acceptor", b.getAcceptor());
                                itemMap.put("storeMpId", soItem.getRelationMpId());
                                thirdItemList.add(itemMap);
                            }
                        }else {
                            SoItemVO soItem = soItemMap.get(b.getSoItemId());
                            Map<String, Object> itemMap = Maps.newHashMap();
                            itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId())?soItem.getCode():soItem.getOutMpCusSkuId());
                            itemMap.put("merchantSkuName", b.getProductCname());
                            itemMap.put("nums", b.getProductItemOutNum());
                            itemMap.put("platformSkuId", soItem.getOutSkuCode());
                            itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                            itemMap.put("barCode", soItem.getExtField4());
                            itemMap.put("outTradeCode", soItem.getExtField3());
                            itemMap.put("batchCode", b.getBatchCode());
                            itemMap.put("produceDate", b.getProduceDate());
                            itemMap.put("dueDate", b.getValDate());
                            itemMap.put("acceptor", b.getAcceptor());
                            itemMap.put("storeMpId", soItem.getStoreMpId());
                            thirdItemList.add(itemMap);
                        }
                    });
                    map1.put("thirdItemList", thirdItemList);
                    // channels that are pushed only once get all order items
                    if (isSplitOrder && InitializedSoConstant.MDT_B2C_TO_PACKAGE_ONE.contains(soPO.getSysSource())) {
                        ArrayList<Map<String, Object>> soItemOneList = Lists.newArrayList();
                        soItemMap.values().forEach(soItem -> {
                            Map<String, Object> itemMap = Maps.newHashMap();
                            itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId())?soItem.getCode():soItem.getOutMpCusSkuId());
                            itemMap.put("merchantSkuName", soItem.getProductCname());
                            itemMap.put("nums", soItem.getProductItemNum());
                            itemMap.put("platformSkuId", soItem.getOutSkuCode());
                            itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                            itemMap.put("barCode", soItem.getExtField4());
                            itemMap.put("outTradeCode", soItem.getExtField3());
                            itemMap.put("batchCode", "");
                            itemMap.put("produceDate", "");
                            itemMap.put("dueDate", "");
                            itemMap.put("acceptor", "");
                            itemMap.put("price", soItem.getProductPriceSale());
                            itemMap.put("totalPrice", soItem.getProductItemAmount());
                            itemMap.put("storeMpId", soItem.getStoreMpId());
                            soItemOneList.add(itemMap);
                        });
                        map1.put("itemList", soItemOneList);
                        ArrayList<Map<String, Object>> thirdItemOneList = Lists.newArrayList();
                        Set<Long> relationMpIdOneSet = new HashSet<>();
                        soItemMap.values().forEach(soItem -> {
                            if(originalProductCountMap.containsKey(soItem.getId())) {
                                if (relationMpIdOneSet.add(itemRelationMap.get(soItem.getId()))) {
                                    Map<String, Object> itemMap = Maps.newHashMap();
                                    itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId()) ? soItem.getCode() : soItem.getOutMpCusSkuId());
                                    itemMap.put("merchantSkuName", soItem.getProductCname());
                                    itemMap.put("nums", originalProductCountMap.get(soItem.getId()));
                                    itemMap.put("platformSkuId", soItem.getOutSkuCode());
                                    itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                                    itemMap.put("barCode", soItem.getExtField4());
                                    itemMap.put("outTradeCode", soItem.getExtField3());
                                    itemMap.put("batchCode", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(soItem.getId())),SoPackageItemVO::getBatchCode));
                                    itemMap.put("produceDate", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(soItem.getId())),SoPackageItemVO::getProduceDate));
                                    itemMap.put("dueDate", concatField(soPackageItemList,relationItemMap.get(itemRelationMap.get(soItem.getId())),SoPackageItemVO::getValDate));
                                    itemMap.put("acceptor", "");
                                    itemMap.put("storeMpId", soItem.getRelationMpId());
                                    thirdItemOneList.add(itemMap);
                                }
                            }else {
                                Map<String, Object> itemMap = Maps.newHashMap();
                                itemMap.put("merchantSkuId", java.util.Objects.isNull(soItem.getOutMpCusSkuId())?soItem.getCode():soItem.getOutMpCusSkuId());
                                itemMap.put("merchantSkuName", soItem.getProductCname());
                                itemMap.put("nums", soItem.getProductItemNum());
                                itemMap.put("platformSkuId", soItem.getOutSkuCode());
                                itemMap.put("platformGoodsId", soItem.getOutSpuCode());
                                itemMap.put("barCode", soItem.getExtField4());
                                itemMap.put("outTradeCode", soItem.getExtField3());
                                itemMap.put("batchCode", "");
                                itemMap.put("produceDate", "");
                                itemMap.put("dueDate", "");
                                itemMap.put("acceptor", "");
                                itemMap.put("storeMpId", soItem.getStoreMpId());
                                thirdItemOneList.add(itemMap);
                            }
                        });
                        map1.put("thirdItemList", thirdItemOneList);
                    }
                }
                list.add(map1);
            });

            // The request-level map carries the order identifiers, the logistics list, the status
            // and the merge, split and completed flags for the consumer.
            Map<String, Object> map = Maps.newHashMap();
            map.put("platformOrderId", soPO.getOutOrderCode());
            map.put("orderId", soPO.getOrderCode());
            map.put("logisticsList", list);
            map.put("status", status);
            map.put("isMergeOrder", isMergeOrder);
            map.put("isSplitOrder", isSplitOrder);
            map.put("isCompleted", isCompleted);
            map.put("serBizNo",soPO.getSerBizNo());
            map.put("serProdNo",soPO.getSerProdNo());

            // The channel shop id comes from the pre-order's store code when a pre-order exists.
            PreSoPO preSoPO = preSoMapper.get(new Q().eq("orderCode", soPO.getOrderCode()));
            if(!Objects.isNull(preSoPO)){
                map.put("platformShopId",preSoPO.getStoreCode());
            }
            map.put("outUserId", soPO.getThirdUserId());
            map.put("orderLogisticsTime", soPO.getOrderLogisticsTime());

            JSONObject request = new JSONObject();
            request.put("deliveryPackageDTO",inDTO);
            request.put("orderCode", soPO.getOrderCode());
            request.put("sysSource", sysSource);
            request.put("soPo", soPO);
            request.put("popDeliveryMap",map);
            request.put("buType", 0);
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.createPOP");
            // Failures are read back from the errorList key of the same request object after
            // businessDo returns. The result is null when that key was never set.
            failPackageVOList = (List<DeliveryFailPackageVO>) request.get("errorList");
        } else {
            // sync the logistics status of the first package
            JSONObject request = new JSONObject();
            // Only the first package is synced, and it must exist in the table because the read is
            // dereferenced.
            SoPackagePO soPackagePO = mapper.get(new EQ(SoPackagePO.class).eq("packageCode", inDTO.getPackages().get(0).getPackageCode()).eq("isDeleted", 0));

            // For ANTS_CHANNELS_B2C, the carrier id is sent in the deliverMobile field and the
            // tracking number in the deliverName field. Other channels send the courier mobile and
            // name.
            String deliverMobile = InitializedSoConstant.ANTS_CHANNELS_B2C.contains(soPO.getSysSource()) ? inDTO.getPackages().get(0).getDeliveryCompanyId() : inDTO.getPackages().get(0).getDeliverMobile();
            String deliverName = InitializedSoConstant.ANTS_CHANNELS_B2C.contains(soPO.getSysSource()) ? inDTO.getPackages().get(0).getDeliveryExpressNbr() : inDTO.getPackages().get(0).getDeliverName();
            soPackagePO.setDeliverMobile(deliverMobile);
            soPackagePO.setDeliverName(deliverName);
            request.put("soPackagePO", soPackagePO);
            request.put("packageStatusOriginal", null);
            request.put("orderCode", soPackagePO.getOrderCode());
            request.put("requestPopStatus", false);
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.createPOP");

            boolean requestPopStatus = request.getBooleanValue("requestPopStatus");
            // requestPopStatus starts false. Unless the handler sets it true, every request
            // package is reported as failed.
            if (!requestPopStatus) {
                for (DeliveryPackageDTO.Package p : inDTO.getPackages()) {
                    DeliveryFailPackageVO failPackageVO = new DeliveryFailPackageVO(p.getPackageCode(), "发货同步pop失败");
                    failPackageVOList.add(failPackageVO);
                }
            }
        }
        logger.info("orderStatusChange end...");

        logger.info("订单编号为：{}，渠道编码为：{}，开始创建pop发货请求,end",soPO.getOrderCode(),soPO.getSysSource());
        return failPackageVOList;
    }


    /**
     * Joins with / the non-null values that fun takes from package lines whose order line id is in
     * the list. Example: batch codes B1, null and B2 give B1/B2, and no matching line gives an
     * empty string.
     */
    private String concatField(List<SoPackageItemVO> soPackageItemList, List<Long> soItemIdList, Function<SoPackageItemVO, String> fun) {
        return soPackageItemList.stream().filter(o -> soItemIdList.contains(o.getSoItemId())).map(fun).filter(Objects::nonNull).collect(Collectors.joining("/"));
    }


    @Override
    public void notifyOrderInstantDeliveryWithTx(OrderInstantDeliveryDTO deliveryDTO) throws Exception {

        logger.info("notifyOrderInstantDelivery start...");

        // 1. 基础入参校验
        final String orderCode = deliveryDTO.getOrderCode();
        logger.info("orderCode:{}", orderCode);
        // A null order code or null delivery info throws NullPointerException before any lookup.
        Objects.requireNonNull(orderCode);
        final OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = deliveryDTO.getDeliveryInfo();
        Objects.requireNonNull(deliveryInfo);


        // 2. 获取SoPO
        SoPO soPO = soMapper.get(new Q(new String[]{"orderType", "orderCode", "parentOrderCode", "userId", "sysSource", "merchantId", "merchantName", "outOrderCode", "goodReceiverName", "goodReceiverMobile", "goodReceiverProvince", "goodReceiverCity", "goodReceiverArea", "goodReceiverAddress", "goodReceiverPostcode", "goodReceiverProvinceCode", "goodReceiverCityCode", "goodReceiverAreaCode", "sysSource", "serBizNo", "storeId", "serProdNo", "orderStatus", "selfPickerMobile"}).eq("orderCode", orderCode));
        // The order is loaded with a column list that leaves out orderLogisticsTime, so
        // updateO2OOrderStatus below sees that field as unset.
        if (null == soPO) {
            logger.info("null == soPO");
            throw new OdyBusinessException("070018");
        }
        String sysSource = soPO.getSysSource();
        Integer orderStatus = soPO.getOrderStatus();
        String selfPickerMobile = soPO.getSelfPickerMobile();
        Integer deliveryStatus = deliveryInfo.getStatus();
        logger.info("sysSource:{},orderStatus:{},selfPickerMobile:{},deliveryStatus:{}", sysSource, orderStatus, selfPickerMobile, deliveryStatus);

        // 3. 订单类型校验，不支持B2C
        if (InitializedSoConstant.CHANNEL_CODE_110001.equals(sysSource) || "B2C".equals(sysSource)) {
            // Channel 110001 and the B2C source are refused.
            logger.info("不支持B2C订单");
            throw new OdyBusinessException("150000", "不支持B2C订单！");
        }

        // 4. 订单未发货时不允许签收
        if (Objects.equals(deliveryStatus, PackageStatusEnum.DELIVERED.getMeituanCode()) && !Objects.equals(orderStatus, OrderStatus.DELIVERED.getCode())) {
            // A delivered notice is accepted only once the order itself is DELIVERED.
            logger.info("订单未发货，无法签收！");
            throw new OdyBusinessException("150000", "订单未发货，无法签收！");
        }

        // 5. 根据物流状态查询包裹状态
        // 6. 保存包裹和明细
        DeliveryPackageDTO inDTO = new DeliveryPackageDTO();
        inDTO.setDeliveryMode(deliveryDTO.getDeliveryMode());
        inDTO.setRemark(deliveryDTO.getRemark());
        // Carrier fields derive from the delivery mode. The tracking number is the mode's prefix
        // plus the order code, so repeated notices for the order share it.
        String companyId = DeliveryEnum.getId(deliveryDTO.getDeliveryMode());
        String companyName = DeliveryEnum.getName(deliveryDTO.getDeliveryMode());
        String pcode = DeliveryEnum.getCode(deliveryDTO.getDeliveryMode());


        DeliveryPackageDTO.Package packageDTO = new DeliveryPackageDTO.Package();
        packageDTO.setDeliveryCompanyId(companyId);
        packageDTO.setDeliveryCompanyName(companyName);
        packageDTO.setDeliveryExpressNbr(pcode + orderCode);

        packageDTO.setDeliverName(deliveryInfo.getCourierName());
        packageDTO.setDeliverMobile(deliveryInfo.getCourierPhone());

        // convertSoPackageData sets a default status, which is then replaced by the status mapped
        // from the incoming delivery status code.
        final SoPackageDTO pkgDto = convertSoPackageData(inDTO, packageDTO, soPO);
        PackageStatusEnum packageStatusEnum = PackageStatusEnum.getByMeituanCode(deliveryStatus);
        Integer code = packageStatusEnum.getCode();
        pkgDto.setPackageStatus(code);
        final String packageCode = "P" + orderCode;
        logger.info("code:{},packageCode:{}", code, packageCode);
        pkgDto.setPackageCode(packageCode);
        pkgDto.setOrderCode(orderCode);
        pkgDto.setDeliverName(deliveryInfo.getCourierName());
        pkgDto.setDeliverMobile(deliveryInfo.getCourierPhone());
        // One package per order: an existing undeleted P package is advanced, otherwise a new one
        // is inserted.
        SoPackageVO soPackageVO = get(new QueryParam().eq("packageCode", packageCode).eq("orderCode", orderCode).eq("isDeleted", 0));
        if (null == soPackageVO) {
            // 2.1 插入包裹

            logger.info("null == soPackageVO，尝试插入");
            // The collection time set here is replaced a few lines below by the node time from
            // handlerNodeTime. That value is non-null only for an O2O package arriving in PICKED
            // status.
            if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())) {
                pkgDto.setCollectionTime(new Date());
            }
            // The id is assigned up front from the sequence service rather than left to the
            // insert.
            pkgDto.setId(SEQUtil.getUUID());
            SoPackagePO updatePackage = new SoPackagePO();
            //设置节点
            handlerNodeTime(soPO, soPackageVO, pkgDto, updatePackage);
            pkgDto.setCollectionTime(updatePackage.getCollectionTime());
            pkgDto.setDeliveryTime(updatePackage.getDeliveryTime());
            pkgDto.setSignTime(updatePackage.getSignTime());
            // The new package is inserted through the self reference.
            soPackageService.addWithTx(pkgDto);
        } else {
            // 2.2 更新包裹
            logger.info("null != soPackageVO，尝试更新");
            try {
                // The status must strictly advance; a repeated or backwards status becomes
                // business error 150000.
                checkPackageStatus(soPackageVO.getPackageStatus(), code);
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw new OdyBusinessException("150000", e.getMessage());
            }
            SoPackagePO updatePackage = new SoPackagePO();
            updatePackage.setId(soPackageVO.getId());
            updatePackage.setPackageStatus(pkgDto.getPackageStatus());

            //设置节点
            handlerNodeTime(soPO,soPackageVO,pkgDto,updatePackage);
            Map<String, Object> moreUpdates = new HashMap<>();
            // The state machine updates by package code. Zero rows changed is reported as a
            // duplicate call.
            int row = stateMachineService.updateSoPackageByFieldWithTx("packageCode", ImmutableList.of(soPackageVO.getPackageCode()), pkgDto.getPackageStatus(), moreUpdates);
            if (row < 1) {
                throw new OdyBusinessException("150000", "该订单已" + packageStatusEnum.getName() + "，请勿重复调用！");
            }

            if (StringUtils.isNotBlank(deliveryInfo.getCourierName()) || StringUtils.isNotBlank(deliveryInfo.getCourierPhone())) {
                // Courier name and mobile are written only when at least one of them is non-blank.
                updateFieldsByParamWithTx(new UF("deliverName", deliveryInfo.getCourierName()).update("deliverMobile", deliveryInfo.getCourierPhone()).withSkipNullValueFilter(true).eq("packageCode", soPackageVO.getPackageCode()).eq("orderCode", orderCode));
            }

            // The stored package fields are copied onto the DTO, so the trajectory entry uses
            // stored values together with the courier from this notice.
            BeanUtils.copyProperties(soPackageVO, pkgDto);
            pkgDto.setDeliverName(deliveryInfo.getCourierName());
            pkgDto.setDeliverMobile(deliveryInfo.getCourierPhone());
        }

        final Integer orderType = soPO.getOrderType();
        // Order type 103 packages get delivery method 20 and mode 2. createDelivery then writes an
        // empty status remark, since method 20 in O2O mode gets no courier text.
        if (Objects.equals(orderType, OmsEnums.SO_ORDER_TYPE_103)) {
            pkgDto.setOrderDeliveryMethodId("20");
            pkgDto.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
        }

        // 7. 插入配送信息
        createDelivery(deliveryInfo, pkgDto, packageStatusEnum, "O2O");


        // 9. 第三方渠道同步配送状态
        if (InitializedSoConstant.JZT_THIRD_CHANNELS.contains(soPO.getSysSource())
                || InitializedSoConstant.ANTS_CHANNELS.contains(soPO.getSysSource())) {
            OrderStatusChangePO statusChangePO = new OrderStatusChangePO();
            statusChangePO.setSerBizNo(soPO.getSerBizNo());
            statusChangePO.setSerProdNo(soPO.getSerProdNo());
            // Channels 210012 and 1002470003 take the courier phone as rider name and the courier
            // name as rider phone; other channels take them as named.
            if (InitializedSoConstant.CHANNEL_CODE_210012.equals(sysSource) || InitializedSoConstant.CHANNEL_CODE_1002470003.equals(sysSource)) {
                statusChangePO.setRiderName(deliveryInfo.getCourierPhone());
                statusChangePO.setRiderPhone(deliveryInfo.getCourierName());
            } else {
                statusChangePO.setRiderName(deliveryInfo.getCourierName());
                statusChangePO.setRiderPhone(deliveryInfo.getCourierPhone());
            }
            statusChangePO.setPlatformOrderId(soPO.getOutOrderCode());
            // 骑手已取货时同步物流状态
            if (deliveryInfo.getStatus().equals(PackageStatusEnum.PICKED.getMeituanCode())) {
                // On PICKED, the stored package is sent as a logistics status sync. If the handler
                // sets requestPopStatus true, the order and its lines move to delivered and stock
                // is deducted.
                JSONObject request = new JSONObject();
                //获取包裹详情
                SoPackagePO soPackagePO = mapper.get(new EQ(SoPackagePO.class).eq("packageCode", packageCode).eq("isDeleted", 0));
                request.put("soPackagePO", soPackagePO);
                request.put("packageStatusOriginal", null);
                request.put("orderCode", soPackagePO.getOrderCode());
                this.omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.notifyOrderInstantDelivery");
                Object requestPopStatus = request.get("requestPopStatus");
                if (requestPopStatus instanceof Boolean && (Boolean) requestPopStatus) {
                    //更新主订单状态
                    updateO2OOrderStatus(soPO);
                }
            }
            if (deliveryInfo.getStatus().equals(PackageStatusEnum.DELIVERED.getMeituanCode())) {
                // On delivered, ZHONGAN_CHANNELS orders are completed with the current time.
                // Channel 0000240003 completes only when isOrderAllDelivered confirms every line
                // and package is done.
                if (InitializedSoConstant.ZHONGAN_CHANNELS.contains(soPO.getSysSource())) {
                    String updateTime = DateUtils.date2Str(new Date());
                    // 根据是否有其它拆分包裹未签收来决定是否更新主订单为已签收
                    boolean orderAllDelivered = true;
                    if (InitializedSoConstant.CHANNEL_CODE_0000240003.equals(soPO.getSysSource())) {
                        orderAllDelivered = isOrderAllDelivered(soPO.getOrderCode());
                    }
                    if (orderAllDelivered) {
                        Map<String, Object> updates = new HashMap<>();
                        updates.put("orderStatus", OrderStatus.COMPLETED.getCode());
                        // 签收就完结掉订单
                        updates.put("orderCompleteDate", updateTime);
                        orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(soPO.getOrderCode()), updates);
                    }
                }
            }
        }

        //更新主订单状态
        if (InitializedSoConstant.O2O_DELIVERY_CHANGE_ORDER_STATUS_OFF.contains(soPO.getSysSource()) && deliveryInfo.getStatus().equals(PackageStatusEnum.PICKED.getMeituanCode())) {
            // Channels in O2O_DELIVERY_CHANGE_ORDER_STATUS_OFF also ship the order on PICKED,
            // whatever the sync result. A channel in both sets runs updateO2OOrderStatus twice.
            updateO2OOrderStatus(soPO);
        }

        logger.info("notifyOrderInstantDelivery end...");

    }

    /**
     * Sets at most one node time on updatePackage, and only for O2O channels: PICKED fills
     * collectionTime, HAS_SEND_TO deliveryTime and DELIVERED signTime. Each is filled only when
     * the stored package lacks it, and a null stored package lacks all three.
     */
    private void handlerNodeTime(SoPO soPO, SoPackageVO soPackageVO, SoPackageDTO pkgDto, SoPackagePO updatePackage) {
        //设置节点
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())) {
            Date date = new Date();
            if((Objects.isNull(soPackageVO)||soPackageVO.getCollectionTime()==null)
                    && PackageStatusEnum.PICKED.getCode().equals(pkgDto.getPackageStatus())){
                updatePackage.setCollectionTime(date);
            }else if((Objects.isNull(soPackageVO)||soPackageVO.getDeliveryTime()==null)
                    && PackageStatusEnum.HAS_SEND_TO.getCode().equals(pkgDto.getPackageStatus())){
                updatePackage.setDeliveryTime(date);
            }else if((Objects.isNull(soPackageVO)||soPackageVO.getSignTime()==null)
                    && PackageStatusEnum.DELIVERED.getCode().equals(pkgDto.getPackageStatus())){
                updatePackage.setSignTime(date);
            }
        }
    }

    /**
     * Chooses the trajectory entry for a callback package by channel. MDT writes an O2O entry with
     * PICKED status, SKERP a B2C entry with WAIT_DELIVER, and other channels write nothing.
     */
    private void createDelivery(DeliveryPackageDTO inDTO, SoPackageDTO pkgDto) {
        logger.info("createDelivery:{}", inDTO.getChannelCode());
        if (OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(inDTO.getChannelCode())) {
            logger.info("MDT更新物流轨迹");
            OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();
            createDelivery(deliveryInfo, pkgDto, PackageStatusEnum.PICKED, "O2O");
        } else if (OpenApiCodeEnum.CHANNEL_CODE_SKERP.getCode().equals(inDTO.getChannelCode())) {
            OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();
            createDelivery(deliveryInfo, pkgDto, PackageStatusEnum.WAIT_DELIVER, "B2C"
            );
        }
    }

    /**
     * Writes or extends the package's logistics trajectory. The first call inserts a delivery row
     * whose remark is a JSON array with one entry; later calls append one entry. B2C text uses the
     * status's B2C remark, O2O text uses courier and cancel data unless the delivery method is 20,
     * and anything else gets empty text.
     */
    private void createDelivery(OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo, SoPackageDTO pkgDto
            , PackageStatusEnum packageStatusEnum, String businessMode) {
        logger.info("createDelivery start...");
        Long timestamp = deliveryInfo.getTimestamp();
        final String cancelReason = deliveryInfo.getCancelReason();
        final String courierName = pkgDto.getDeliverName();
        final String courierPhone = pkgDto.getDeliverMobile();
        final String packageCode = pkgDto.getPackageCode();
        final String orderDeliveryMethodId = pkgDto.getOrderDeliveryMethodId();
        logger.info("timestamp:{},cancelReason:{},courierName:{},courierPhone:{},packageCode:{}", timestamp, cancelReason, courierName, courierPhone, packageCode);
        // Only an undeleted delivery row for the order and package counts.
        // updateDeliveryExpressNbr relies on this to start a new track after soft-deleting the old
        // one.
        SoDeliveryPO delivery = soDeliveryMapper.get(new Q().eq("orderCode", pkgDto.getOrderCode()).eq("packageCode", packageCode).eq("isDeleted", 0));

        String statusRemark = "";
        if (null == delivery) {
            logger.info("插入delivery");
            if (StringUtils.isNotBlank(businessMode) && "B2C".equals(businessMode)) {
                statusRemark = packageStatusEnum.getRemarkB2C();
            } else if ("O2O".equals(businessMode) && !Objects.equals("20", orderDeliveryMethodId)) {
                statusRemark = packageStatusEnum.getRemark(courierName, courierPhone, cancelReason);
            }

            Date curDate = new Date();
            // wayBillTime is the current time in yyyy-MM-dd HH:mm:ss form; the delivery info's own
            // timestamp is only logged.
            String wayBillTime = com.calvatro.oms.backend.util.DateUtils.date2Str(curDate, "yyyy-MM-dd HH:mm:ss");
            logger.info("timestamp:{},statusRemark:{},wayBillTime:{},cancel_reason:{}", timestamp, statusRemark, wayBillTime, cancelReason);

            JSONObject object = new JSONObject();
            object.put("wayBillDesc", statusRemark);
            object.put("wayBillTime", wayBillTime);

            delivery = new SoDeliveryPO();
            delivery.setUserId(pkgDto.getUserId());
            delivery.setPackageCode(pkgDto.getPackageCode());
            delivery.setOrderCode(pkgDto.getOrderCode());
            delivery.setLogisticsTime(pkgDto.getOrderLogisticsTime());
            delivery.setIsAvailable(1);
            delivery.setSyncFlag(0);
            // 物流公司id
            delivery.setDeliveryCompanyId(pkgDto.getDeliveryCompanyId());
            // 物流运单号
            delivery.setDeliveryExpressNbr(pkgDto.getDeliveryExpressNbr());
            // 物流公司
            delivery.setDeliveryCompanyName(pkgDto.getDeliveryCompanyName());
            // deliveryType records the package status code the row was created with; later appends
            // leave it unchanged.
            delivery.setType(SoConstant.DELIVERY_TYPE_1);
            delivery.setDeliveryType(packageStatusEnum.getCode());
            delivery.setIsAvailable(1);

            // Courier-side id, cancel code and cancel reason come from the delivery info. B2C
            // callers pass an empty info, so these stay null.
            delivery.setCode(deliveryInfo.getMtPeisongId());
            delivery.setThirdCancelCode(ValueUtils.convert(deliveryInfo.getCancelReasonId(), String.class));
            delivery.setThirdCancelReason(deliveryInfo.getCancelReason());
            delivery.setMerchantId(pkgDto.getMerchantId());
            delivery.setCreateTime(curDate);
            delivery.setCreateUserid(Kd100ServiceImpl.SYSTEM_USER_ID);
            delivery.setCreateUsername("system");

            JSONArray array = new JSONArray();
            array.add(object);
            // After the insert the remark is an array holding one object with wayBillDesc and
            // wayBillTime.
            delivery.setRemark(array.toJSONString());

            logger.info("delivery:{}", JSONArray.toJSON(delivery));

            // The row is inserted through the batch add, as a one-element list converted to a DTO.
            soDeliveryService.batchAddWithTx(Lists.newArrayList(delivery.convertTo(SoDeliveryDTO.class)));
        } else {
            logger.info("更新delivery");
            if (StringUtils.isNotBlank(businessMode) && "B2C".equals(businessMode)) {
                statusRemark = packageStatusEnum.getRemarkB2C();
            } else if ("O2O".equals(businessMode) && !Objects.equals("20", orderDeliveryMethodId)) {
                statusRemark = packageStatusEnum.getRemark(courierName, courierPhone, cancelReason);
            }
            String wayBillTime = com.calvatro.oms.backend.util.DateUtils.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
            logger.info("timestamp:{},statusRemark:{},wayBillTime:{},cancel_reason:{}", timestamp, statusRemark, wayBillTime, cancelReason);
            JSONObject object = new JSONObject();
            object.put("wayBillDesc", statusRemark);
            object.put("wayBillTime", wayBillTime);
            JSONArray array = null;
            String remark = delivery.getRemark();
            logger.info("remark:{}", remark);
            // A blank stored remark starts a new array; otherwise the stored JSON array is parsed
            // and the new entry is appended at the end. Example: a two-entry track becomes three
            // entries.
            if (StringUtils.isNotBlank(remark)) {
                array = JSONArray.parseArray(remark);
            } else {
                array = new JSONArray();
            }
            array.add(object);

            SoDeliveryPO deliveryPO = new SoDeliveryPO();
            deliveryPO.setRemark(array.toJSONString());
            deliveryPO.setId(delivery.getId());
            // Only the remark column is updated, matched by the row id.
            soDeliveryService.updateFieldsWithTx(deliveryPO, "id", "remark");
        }
    }



    /**
     * 保存包裹
     */
    private void savePackage(SoPO soPO, SoPackageDTO soPackageDTO, SoPackagePO oldPackage) {
        logger.info("soPackageDTO:{}", JSON.toJSONString(soPackageDTO));

        List<SoPackageItemDTO> soPackageItemDTOList = soPackageDTO.getPackageItemList();
        logger.info("soPackageItemDTOList orderCode:{} packageCode:{}", soPO.getOrderCode(), oldPackage);
        if (CollectionUtils.isEmpty(soPackageItemDTOList)) {//若包裹商品全部已发货 则取消执行
            logger.info("订单:{}所有商品行已全部发过货", soPO.getOrderCode());
            return;
        }

        if (null == oldPackage) {
            // Package row first, then its item lines. The update path below adds no item lines.
            this.addWithTx(soPackageDTO);
            soPackageItemService.batchAddWithTx(soPackageItemDTOList);
        } else {
            logger.info("尝试更新包裹状态");
            // 校验包裹状态是否可更新
            boolean needSkip = checkPackageStatus2(oldPackage.getPackageStatus(), soPackageDTO.getPackageStatus(), true);
            if (needSkip) {
                logger.info("跳过doSendPackageWithTx");
                return;
            }

            //执行发货
            SoPackageDTO pkgDto = new SoPackageDTO();

            pkgDto.setDeliverName(soPackageDTO.getDeliverName());
            pkgDto.setDeliverMobile(soPackageDTO.getDeliverMobile());
            pkgDto.setDeliveryCompanyId(soPackageDTO.getDeliveryCompanyId());
            pkgDto.setDeliveryCompanyName(soPackageDTO.getDeliveryCompanyName());
            pkgDto.setDeliveryExpressNbr(soPackageDTO.getDeliveryExpressNbr());
            pkgDto.setPackageStatus(soPackageDTO.getPackageStatus());
            pkgDto.setOrderLogisticsTime(soPackageDTO.getOrderLogisticsTime());
            pkgDto.setMergePackageCode(soPackageDTO.getMergePackageCode());
            // Warehouse fields are carried over only when the callback supplies them.
            if(null != soPackageDTO.getWarehouseId()){
                pkgDto.setWarehouseId(soPackageDTO.getWarehouseId());
            }
            if(StringUtils.isNotBlank(soPackageDTO.getWarehouseName())){
                pkgDto.setWarehouseName(soPackageDTO.getWarehouseName());
            }
            // 更新包裹数据，以原包裹状态做乐观校验
            int row = mapper.update(new UpdateParam(pkgDto, true)
                    .eq("id", oldPackage.getId())
                    .eq("packageStatus", oldPackage.getPackageStatus()));

            // The update matches both the id and the status read earlier. A concurrent change
            // makes it hit no row, and the call fails instead of overwriting.
            if (row < 1) {
                throw new OdyBusinessException("050112", new Object[]{"该订单已发货，请勿重复调用！"});
            }

            // The stored package's properties are copied onto the DTO, so the trajectory and later
            // steps use the stored row, including its id.
            BeanUtils.copyProperties(oldPackage, soPackageDTO);
        }

    }

    /**
     * 将订单及订单行状态更新为已发货，并扣减库存
     */
    private void updateO2OOrderStatus(SoPO soPO) {
        List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
        List<SoItemPO> finishedItems = Lists.newArrayList();

        if (soPO.getOrderLogisticsTime() == null) {
            Map<String, Object> updates = new HashMap<>();
            updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
            updates.put("updateTime", new Date());
            updates.put("orderLogisticsTime", new Date());
            orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(soPO.getOrderCode()), updates);
        }

        for (SoItemPO item : soItems) {
            // itemStatus is compared numerically with the DELIVERED code, so lines already at or
            // beyond it are left out.
            if (item.getItemStatus() < OrderStatus.DELIVERED.getCode()) {
                item.setItemStatus(OrderStatus.DELIVERED.getCode());
                finishedItems.add(item);
            }
        }
        if (!finishedItems.isEmpty()) {
            // All loaded lines are written back, but only the raised ones changed. Stock is
            // deducted only for the raised ids.
            soItemService.batchUpdateFieldsByIdWithTx(soItems, "itemStatus");
            List<Long> finishIds = finishedItems.stream().map(BaseEntity::getId).collect(Collectors.toList());
            this.deductStock(soPO, finishIds);
        }
    }

    /**
     * 将发货完成的订单行状态更新为已发货，返回这些行的id
     */
    private List<Long> updateOrderStatus(SoPO soPO, List<SoItemPO> deliveryFinishedItems) {
        List<Long> finishIds = Lists.newArrayList();
        //拆包裹渠道：补充订单的配送时间，更新订单及订单行状态
        if (InitializedSoConstant.IS_SPLIT_PACKAGE_CHANNEL.contains(soPO.getSysSource())) {
            List<SoItemPO> finishedItems = Lists.newArrayList();
            // Every package line is returned for stock deduction here, whether or not its status
            // changed.
            deliveryFinishedItems.forEach((soItemPO -> finishIds.add(soItemPO.getId())));
            // The order moves to DELIVERED with the current time only when the order object has no
            // orderLogisticsTime, so the first package ships the order.
            if (soPO.getOrderLogisticsTime() == null) {
                Map<String, Object> updates = new HashMap<>();
                updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
                updates.put("updateTime", new Date());
                updates.put("orderLogisticsTime", new Date());
                orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(soPO.getOrderCode()), updates);
            }
            for (SoItemPO item : deliveryFinishedItems) {
                // itemStatus comes from the order line snapshot taken when the package item was
                // built; lines already at or beyond DELIVERED are left out.
                if (item.getItemStatus() < OrderStatus.DELIVERED.getCode()) {
                    item.setItemStatus(OrderStatus.DELIVERED.getCode());
                    finishedItems.add(item);
                }
            }
            if (!finishedItems.isEmpty()) {
                soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "itemStatus");
            }

        } else {

            // updUnDeliveryNum sets unDoNum to zero for every line, so on this path every package
            // line qualifies.
            deliveryFinishedItems.forEach((soItemPO -> {
                if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                    finishIds.add(soItemPO.getId());
                }
            }));

            logger.error("SoPackageServiceImpl.deliveryFinishedItemIdsForUpdateLine入参：orderCode:{},finishIds:{}", soPO.getOrderCode(), JsonUtils.objectToJsonString(finishIds));

            if (CollectionUtils.isNotEmpty(finishIds)) {
                //更新已完成行
                int num = orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, finishIds);
                logger.error("SoPackageServiceImpl.deliveryFinishedItemIdsForUpdateLine结果 : orderCode:{},finishIds:{},num:{}", soPO.getOrderCode(), JsonUtils.objectToJsonString(finishIds), num);
            }
        }

        return finishIds;
    }

    /**
     * 处理未发货数量
     */
    private List<SoItemPO> updUnDeliveryNum(List<SoPackageItemDTO> soPackageItemDTOList) {
        List<SoItemPO> deliveryFinishedItems = soPackageItemDTOList.stream().map((s) -> {
            SoItemPO itemPO = new SoItemPO();
            //只包含id和需要更新的字段
            itemPO.setId(s.getSoItemId());
            itemPO.setUnDeliveryNum(BigDecimal.ZERO);
            itemPO.setUnDoNum(BigDecimal.ZERO);
            itemPO.setItemStatus(s.getItemStatus());
            itemPO.setProductItemOutNum(s.getProductItemOutNum());
            itemPO.setThirdNewCode(s.getThirdNewCode());
            return itemPO;
        }).collect(Collectors.toList());
        logger.info("deliveryFinishedItems:{}", JSON.toJSONString(deliveryFinishedItems));
        soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", "unDoNum", "thirdNewCode");
        return deliveryFinishedItems;
    }

    /**
     * 根据订单来源及发货成功后的行id集合，扣减库存
     *
     * @param soPO
     * @param lineIds
     */
    private void deductStock(SoPO soPO, List<Long> lineIds) {
        logger.info("deductionStock start...orderCode:{},sysSource:{},finishIds:{}", soPO.getOrderCode(), soPO.getSysSource(), Joiner.on(",").join(lineIds));

        String orderCode = soPO.getOrderCode();
        // All columns are loaded, since the deduction builder reads the full line.
        List<SoItemVO> soItemVOList = soItemService.list(new Q().in("id", lineIds).selectAll());
        if (CollectionUtils.isNotEmpty(soItemVOList)) {
            //构造库存扣减对象
            List<StockStockVirtualDeductionDTO> deductionList = soItemVOList.stream().map(s -> {
                try {
                    return AssembleStockDeductionParam.assembleStockVirtualDeduction(s, soPO.getSysSource(), s.getFrozenVirtalStockNum());
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("订单编号为：{}，创建库存扣减对象失败，异常信息为：{}", orderCode, e);
                    logger.error("创建\"扣减库存对象\"失败：", e);
                }
                return null;
            }).collect(Collectors.toList());

            //调用库存扣减接口
            if (CollectionUtils.isNotEmpty(deductionList)) {
                try {
                    deductionStock(soPO, deductionList);
                } catch (Exception e) {
                    logger.error("订单编号为：{}，调用库存扣减接口失败，请求信息为：{}，异常信息为：{}", orderCode, JSON.toJSONString(deductionList), ExceptionUtils.getFullStackTrace(e));
                    this.addSoErrorData(orderCode, null, "订单发货-发货结果回传异常(库存问题):" + e.getMessage());
                    recordErrorOmsSync(orderCode, OmsStrEnums.EXCEPTION_PACKAGE_TO_DEDUCTION_STOCK.getCode(), soPO.getId(), e);
                }
            }
        }
        logger.info("deductionStock end...");
    }

    /**
     * 根据订单来源及发货成功后的行id集合，扣减库存（XxSo订单）
     */
    private void deductXxdStock(XxSoPO xxSoPO, List<Long> finishIds) {
        logger.info("deductionStock start...orderCode:{},sysSource:{},finishIds:{}", xxSoPO.getOrderCode(), xxSoPO.getSysSource(), finishIds);

        String orderCode = xxSoPO.getOrderCode();
        List<XxSoItemVO> soItemVOList = xxSoItemService.list(new Q().in("id", finishIds).selectAll());
        if (CollectionUtils.isNotEmpty(soItemVOList)) {
            //构造库存扣减对象，扣减数量取商品数量
            List<StockStockVirtualDeductionDTO> deductionList = soItemVOList.stream().map(s -> {
                try {
                    SoItemVO soItemVO = new SoItemVO();
                    BeanUtils.copyProperties(s, soItemVO);
                    soItemVO.setFrozenVirtalStockNum(s.getProductItemNum());
                    return AssembleStockDeductionParam.assembleStockVirtualDeduction(soItemVO, xxSoPO.getSysSource(), s.getProductItemNum());
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.error("订单编号为：{}，创建库存扣减对象失败，异常信息为：{}", orderCode, e);
                    logger.error("创建\"扣减库存对象\"失败：", e);
                }
                return null;
            }).collect(Collectors.toList());

            //调用库存扣减接口
            if (CollectionUtils.isNotEmpty(deductionList)) {
                try {
                    // deductionStock needs only the order code here; the offline order's id keys
                    // the retry record in this method's catch.
                    SoPO soPO = new SoPO();
                    soPO.setOrderCode(xxSoPO.getOrderCode());
                    deductionStock(soPO, deductionList);
                } catch (Exception e) {
                    logger.error("订单编号为：{}，调用库存扣减接口失败，请求信息为：{}，异常信息为：{}", orderCode, JSON.toJSONString(deductionList), ExceptionUtils.getFullStackTrace(e));
                    this.addSoErrorData(orderCode, null, "订单发货-发货结果回传异常(库存问题):" + e.getMessage());
                    recordErrorOmsSync(orderCode, OmsStrEnums.EXCEPTION_PACKAGE_TO_DEDUCTION_STOCK.getCode(), xxSoPO.getId(), e);
                }
            }
        }
        logger.info("deductionStock end...");
    }

    /**
     * 记录扣减库存失败的同步记录：已有则累加失败次数，否则新增
     */
    private void recordErrorOmsSync(String orderCode, String buType, Long unionBuId, Exception e) {
        try {
            List<OmsSyncPO> list = omsSyncMapper.list(new Q().eq("buType", buType).eq("unionBuId", unionBuId).eq("isDeleted", 0));
            if (CollectionUtils.isNotEmpty(list)) {
                OmsSyncPO omsSyncPODB = list.get(0);
                OmsSyncPO omsSyncPO = new OmsSyncPO();
                omsSyncPO.setSyncStatus(2);
                omsSyncPO.setToDomainTime(new Date());
                // 错误信息最多保留100个字符
                omsSyncPO.setErrorMsg(org.apache.commons.lang.StringUtils.isNotBlank(e.getMessage()) && e.getMessage().length() > 100 ? e.getMessage().substring(0, 100) : e.getMessage());
                // A null stored count counts as 0, so the first increment gives 1. Messages longer
                // than 100 characters keep only their first 100.
                omsSyncPO.setErrorCount((Objects.isNull(omsSyncPODB.getErrorCount()) ? 0 : omsSyncPODB.getErrorCount()) + 1);
                omsSyncPO.setUpdateTime(new Date());
                omsSyncMapper.update(new U(omsSyncPO, true).eq("buType", buType).eq("unionBuId", omsSyncPODB.getUnionBuId()).eq("isDeleted", 0));
            } else {
                OmsSyncPO omsSyncPO = new OmsSyncPO();
                omsSyncPO.setBuType(buType);
                omsSyncPO.setUnionBuId(unionBuId);
                omsSyncPO.setSyncStatus(2);
                omsSyncPO.setToDomainTime(new Date());
                omsSyncPO.setErrorMsg(org.apache.commons.lang.StringUtils.isNotBlank(e.getMessage()) && e.getMessage().length() > 100 ? e.getMessage().substring(0, 100) : e.getMessage());
                omsSyncPO.setErrorCount(1);
                omsSyncPO.setCreateTime(new Date());
                // Only the listed columns are inserted.
                omsSyncMapper.add(new InsertParam(omsSyncPO).withInsertFields("buType,unionBuId,syncStatus,toDomainTime,errorMsg,errorCount,createTime".split(",")));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            logger.error("订单编号为：{}，记录扣减库存失败日志，发生异常,异常信息为：{}", orderCode, e);
        }
    }


    /**
     * 校验包裹状态是否可更新为 toPackageStatus
     */
    private void checkPackageStatus(Integer packageStatus, Integer toPackageStatus) {
        // Throws RuntimeException unless the target status is strictly greater than the current
        // one. Example: current 20 and target 20 throws, and target 30 passes. Both values must be
        // non-null because they are unboxed.
        logger.info("packageStatus:{},toPackageStatus:{}", packageStatus, toPackageStatus);
        if (toPackageStatus <= packageStatus) {
            logger.info("toPackageStatus <= packageStatus");
            throw new RuntimeException("目标状态 <= 当前状态，请求无意义！");
        }
    }

    /**
     * 校验包裹状态是否可更新为 toPackageStatus
     */
    private boolean checkPackageStatus2(Integer packageStatus, Integer toPackageStatus, boolean picked) {
        // Returns true when the update should be skipped, instead of throwing. With picked true, a
        // package already in PICKED status is skipped; with picked false, a PICKED target is
        // skipped. In both cases a target not above the current status is skipped.
        logger.info("packageStatus:{},toPackageStatus:{}", packageStatus, toPackageStatus);

        boolean needSkip = false;
        Integer code = PackageStatusEnum.PICKED.getCode();
        if (picked) {// 取货状态
            // The == compares boxed references; the equals call is what matches equal values.
            if (packageStatus == code || code.equals(packageStatus)) {
                logger.info("packageStatus == PICKED，该订单已发货，请勿重复调用！");
                needSkip = true;
            }
        } else {// 发货
            if (toPackageStatus == code || code.equals(toPackageStatus)) {
                logger.info("toPackageStatus == PICKED，目标状态为已取货，请走发货接口！");
                needSkip = true;
            }
        }

        if (toPackageStatus <= packageStatus) {
            logger.info("toPackageStatus <= packageStatus，目标状态 <= 当前状态，请求无意义！");
            needSkip = true;
        }
        return needSkip;
    }

    /**
     * 检查并转换包裹信息
     *
     * @param soPO
     */
    private List<SoPackageDTO> checkAndConvertPackage(DeliveryPackageDTO deliveryPackageDTO, SoPO soPO, List<SoItemVO> soItemListByCodeOrderCode) {

        List<SoPackageDTO> packageDTOList = new ArrayList<>();
        String orderCode = soPO.getOrderCode();
        /**
         * orderCode + 包裹序号
         */
        int pOrderCodeIdx = 0;

        // 已有包裹商品，按订单商品ID分组
        List<SoPackageItemVO> oldPackageItemList = soPackageItemService.list(new QueryParam().eq("orderCode", soPO.getOrderCode()));
        // Existing package lines of the order grouped by order line id, used only by the SKERP
        // filter.
        Map<Long, List<SoPackageItemVO>> packageItemMap = oldPackageItemList.stream().collect(Collectors.groupingBy(SoPackageItemVO::getSoItemId));
        for (DeliveryPackageDTO.Package packageDTO : deliveryPackageDTO.getPackages()) {

            if (StringUtils.isBlank(packageDTO.getPackageCode())) {
                logger.info("isBlank packageCode");
                // The suffix counts only blank-code packages. Example: order SO9 with packages A,
                // blank, blank gives PSO91 and PSO92, and the codes are written back to the
                // request packages.
                packageDTO.setPackageCode("P" + orderCode + ++pOrderCodeIdx);
            }
            // 组装SoPackage数据
            SoPackageDTO soPackageDTO = convertSoPackageData(deliveryPackageDTO, packageDTO, soPO);


            // O2O packages get the current time as collection time.
            if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())){
                // O2O 渠道订单设置领取时间
                soPackageDTO.setCollectionTime(new Date());
            }

            List<DeliveryPackageDTO.Item> itemList = packageDTO.getItems();
            // Packages with no items are not added to the result.
            if (CollectionUtil.isEmpty(itemList)) {
                logger.info("isEmpty itemList");
                continue;
            }
            List<SoPackageItemDTO> soPackageItemDTOS = this.convertPackageItemDTO(soPO, soItemListByCodeOrderCode, packageDTO);

            // SKERP 渠道回传的包裹数据，商品在包裹中已存在则不做处理
            if (OpenApiCodeEnum.CHANNEL_CODE_SKERP.getCode().equals(deliveryPackageDTO.getChannelCode())) {
                // SKERP drops lines already packaged anywhere in the order, so a repeated callback
                // adds nothing new. A package can end up with an empty list, which the caller
                // skips.
                soPackageItemDTOS = soPackageItemDTOS.stream().filter(i -> !packageItemMap.containsKey(i.getSoItemId())).collect(Collectors.toList());
            }

            // The total is computed only when items remain, and null amounts are left out of the
            // sum.
            if (CollectionUtil.isNotEmpty(soPackageItemDTOS)) {
                BigDecimal totalAmount = soPackageItemDTOS.stream().filter(c -> c.getProductItemAmount() != null)
                        .map(SoPackageItemDTO::getProductItemAmount)
                        .reduce(BigDecimal.ZERO, BigDecimal::add);
                logger.info("totalAmount:{}", totalAmount);
                soPackageDTO.setOutTotalAmount(totalAmount);
            }
            soPackageDTO.setPackageItemList(soPackageItemDTOS);
            packageDTOList.add(soPackageDTO);
        }
        return packageDTOList;
    }

    /**
     * 转换成包裹子项
     *
     * @param soPO
     * @param packageDTO
     * @return
     */
    private List<SoPackageItemDTO> convertPackageItemDTO(SoPO soPO, List<SoItemVO> soItemList, DeliveryPackageDTO.Package packageDTO) {
        List<SoPackageItemDTO> itemDTOList = new ArrayList<>();
        int lineNoIdx = 0;
        Map<String, Integer> codeIdx = new HashMap<>();
        for (DeliveryPackageDTO.Item item : packageDTO.getItems()) {
            String orderCode = soPO.getOrderCode();
            String parentOrderCode = soPO.getParentOrderCode();
            Map<Long, List<SoItemVO>> soItemVOIdMap = soItemList.stream().filter(s -> (null != s.getId())).collect(Collectors.groupingBy(SoItemVO::getId));
            Map<String, List<SoItemVO>> soItemVOCodeMap = soItemList.stream().filter(s -> (StringUtils.isNotBlank(s.getThirdMerchantProductCode()))).collect(Collectors.groupingBy(SoItemVO::getThirdMerchantProductCode));

            Long soItemId = 0L;
            //判断是否已经存在
            Map<Long, SoPackageItemDTO> itemIds = new HashMap<>();

            BigDecimal productItemAmount, productItemNum, unDoNum, unDeliveryNum;
            BigDecimal deliveryNum_ = item.getDeliveryNum();
            if (null == deliveryNum_) {
                logger.info("null == deliveryNum_");
                continue;
            }
            String code = item.getCode();
            logger.info("code:{}", code);
            // Lookup by soItemId comes first. Only when that fails is the third-party code used,
            // and it may match several order lines.
            List<SoItemVO> soItemVO = null != soItemVOIdMap ? soItemVOIdMap.get(item.getSoItemId()) : null;
            if (CollectionUtil.isEmpty(soItemVO)) {
                if (StringUtils.isBlank(code)) {
                    logger.info("isBlank code");
                    continue;
                }
                soItemVO = null != soItemVOCodeMap ? soItemVOCodeMap.get(code) : null;
                // The first time a code is seen, its index starts at 0.
                if (null == codeIdx.get(code)) {
                    logger.info("codeIdx put code");
                    codeIdx.put(code, 0);
                }
            }

            if (CollectionUtil.isEmpty(soItemVO)) {
                logger.info("isEmpty soItemVO");
                continue;
            }

            Integer itemIdIdx = codeIdx.get(code);
            itemIdIdx = null != itemIdIdx ? itemIdIdx : 0;
            logger.info("itemIdIdx:{}", itemIdIdx);
            // Picks the order line at the code's current index among the lines sharing that code.
            SoItemVO si = soItemVO.get(itemIdIdx);
            if (null == si) {
                logger.info("null == si");
                continue;
            }
            soItemId = si.getId();
            logger.info("soItemId:{}", soItemId);

            int size = soItemVO.size();
            logger.info("size:{}", size);
            // Several order lines can share one third-party code; the index moves to the next line
            // but stops at the last, so extra shipments keep landing on the final line. codeIdx is
            // kept across items, so the next item with this code uses the next line.
            if (null != codeIdx.get(code) && size > 0 && itemIdIdx < size - 1) {
                logger.info("是同一个发货码多个商品行，累加索引位");
                codeIdx.put(code, ++itemIdIdx);
            }

            productItemAmount = BigDecimal.ZERO;
            productItemNum = BigDecimal.ZERO;
            unDoNum = BigDecimal.ZERO;
            unDeliveryNum = BigDecimal.ZERO;
            SoPackageItemDTO toSoPkgItem = itemIds.get(soItemId);
            logger.info("soItemVO 接收参数 soItemVO：{}", soItemVO);
            if (null == toSoPkgItem) {
                logger.info("没有余下的发货数据");
                // Quantities are summed over every matched order line, so the partial check below
                // compares against the total still undelivered on all of them.
                for (SoItemVO itemVO : soItemVO) {
                    if (itemVO.getProductItemAmount() != null) {
                        productItemAmount = productItemAmount.add(itemVO.getProductItemAmount());
                    } else {
                        productItemAmount = productItemAmount.add(BigDecimal.ZERO);
                    }
                    productItemNum = productItemNum.add(itemVO.getProductItemNum());
                    unDoNum = unDoNum.add(itemVO.getUnDoNum());
                    unDeliveryNum = unDeliveryNum.add(itemVO.getUnDeliveryNum());
                }
            } else {
                logger.info("有余下的发货数据");
                productItemAmount = toSoPkgItem.getProductItemAmount();
                productItemNum = toSoPkgItem.getProductItemNum();
                unDoNum = toSoPkgItem.getUnDoNum();
                unDeliveryNum = toSoPkgItem.getUnDeliveryNum();
            }

            logger.info("productItemAmount:{},productItemNum:{},unDoNum:{},unDeliveryNum:{}", productItemAmount, productItemNum, unDoNum, unDeliveryNum);
            SoPackageItemDTO soPackageItemDTO = new SoPackageItemDTO();
            soPackageItemDTO.setId(null);
            soPackageItemDTO.setPackageCode(packageDTO.getPackageCode());
            // lineNo counts the items that reach this point in the package; the full-shipment
            // branch gives every matched line the same lineNo.
            soPackageItemDTO.setLineNo(lineNoIdx++);
            soPackageItemDTO.setOrderCode(orderCode);
            soPackageItemDTO.setParentOrderCode(parentOrderCode);

            soPackageItemDTO.setMpId(si.getMpId());
            soPackageItemDTO.setProductPicPath(si.getProductPicPath());
            soPackageItemDTO.setProductCname(si.getProductCname());
            soPackageItemDTO.setCode(si.getCode());
            soPackageItemDTO.setBarCode(si.getBarCode());
            soPackageItemDTO.setArtNo(si.getArtNo());
            soPackageItemDTO.setStandard(si.getStandard());
            soPackageItemDTO.setUnit(si.getUnit());
            soPackageItemDTO.setUserId(si.getUserId());
            soPackageItemDTO.setMerchantId(si.getMerchantId());
            soPackageItemDTO.setItemStatus(si.getItemStatus());
            soPackageItemDTO.setProductPriceSale(si.getProductPriceSale());
            soPackageItemDTO.setThirdNewCode(item.getNewCode());
            soPackageItemDTO.setBatchCode(item.getBatchCode());
            soPackageItemDTO.setProduceDate(item.getProduceDate());
            soPackageItemDTO.setValDate(item.getValDate());
            soPackageItemDTO.setAcceptor(item.getAcceptor());
            soPackageItemDTO.setThirdMerchantProductCode(si.getThirdMerchantProductCode());
            // Partial shipment gives one package line for the selected order line, with out
            // quantity and amount from the delivered count. Example: code C matches L1 and L2 with
            // 3 and 2 undelivered, and 4 are delivered. Since 4 is below 5, L1 gets a line with
            // out 4 and amount 4 times its price, and the index moves on so the next item with
            // code C targets L2.
            if (deliveryNum_.compareTo(unDeliveryNum) < 0) {
                logger.info("deliveryNum_ < unDeliveryNum");
                logger.info("deliveryNum :{} unDeliveryNum :{}", deliveryNum_, unDeliveryNum);
                BigDecimal remaining = unDeliveryNum.subtract(deliveryNum_);
                logger.info("remaining:{}", remaining);
                BigDecimal productItemAmount_ = remaining.multiply(si.getProductPriceSale());
                BigDecimal productItemNum_ = productItemNum.subtract(deliveryNum_);
                BigDecimal unDoNum_ = unDoNum.subtract(deliveryNum_);
                BigDecimal unDeliveryNum_ = unDoNum.subtract(deliveryNum_);
                logger.info("productItemAmount_:{},productItemNum_:{},unDoNum_:{},unDeliveryNum_:{}", productItemAmount_, productItemNum_, unDoNum_, unDeliveryNum_);
                SoPackageItemDTO piDTO = new SoPackageItemDTO();
                piDTO.setProductItemAmount(productItemAmount_);
                piDTO.setProductItemNum(productItemNum_);
                piDTO.setProductItemOutNum(productItemNum_);
                piDTO.setProductItemOutNum(productItemNum_);
                piDTO.setUnDoNum(unDoNum_);
                piDTO.setUnDeliveryNum(unDeliveryNum_);
                itemIds.put(soItemId, piDTO);

                productItemAmount = deliveryNum_.multiply(si.getProductPriceSale());
                productItemNum = deliveryNum_;
                logger.info("productItemAmount:{},productItemNum:{},unDoNum:{},unDeliveryNum:{}", productItemAmount, productItemNum, unDoNum, unDeliveryNum);
                soPackageItemDTO.setSoItemId(soItemId);
                soPackageItemDTO.setProductItemAmount(productItemAmount);
                soPackageItemDTO.setProductItemNum(productItemNum);
                soPackageItemDTO.setProductItemOutNum(productItemNum);
                soPackageItemDTO.setUnDoNum(unDoNum_);
                soPackageItemDTO.setUnDeliveryNum(unDeliveryNum_);
                soPackageItemDTO.setProductItemOutNum(deliveryNum_);
                itemDTOList.add(soPackageItemDTO);
            } else {
                logger.info("deliveryNum_ >= unDeliveryNum");
                if (null != toSoPkgItem) {
                    logger.info("null != toSoPkgItem");
                    //包装信息维护完毕，清除
                    itemIds.remove(soItemId);
                }

                SoPackageItemDTO itemDTO = null;
                for (SoItemVO itemVO : soItemVO) {
                    itemDTO = new SoPackageItemDTO();
                    BeanUtils.copyProperties(soPackageItemDTO, itemDTO);
                    itemDTO.setSoItemId(itemVO.getId());
                    itemDTO.setProductItemAmount(itemVO.getProductItemAmount());
                    itemDTO.setProductItemNum(itemVO.getProductItemNum());
                    itemDTO.setProductItemOutNum(itemVO.getProductItemNum());
                    itemDTO.setUnDoNum(BigDecimal.ZERO);
                    itemDTO.setUnDeliveryNum(BigDecimal.ZERO);
                    itemDTO.setThirdMerchantProductCode(itemVO.getThirdMerchantProductCode());
                    itemDTOList.add(itemDTO);
                }
            }
        }
        return itemDTOList;

    }

    /**
     * 转换 SO_PACGAGE 数据
     *
     * @param dto
     * @param deliveryPackage
     * @param soPO
     */
    private SoPackageDTO convertSoPackageData(DeliveryPackageDTO dto, DeliveryPackageDTO.Package deliveryPackage, SoPO soPO) {
        SoPackageDTO soPackageDTO = new SoPackageDTO();
        soPackageDTO.setRemark(dto.getRemark());
        // The request's delivery mode is replaced further down by the carrier-based mode.
        soPackageDTO.setDeliveryMode(dto.getDeliveryMode());
        soPackageDTO.setDeliverName(deliveryPackage.getDeliverName());
        soPackageDTO.setDeliverMobile(deliveryPackage.getDeliverMobile());
        soPackageDTO.setDeliveryCompanyId(deliveryPackage.getDeliveryCompanyId());
        soPackageDTO.setDeliveryCompanyName(deliveryPackage.getDeliveryCompanyName());
        soPackageDTO.setDeliveryExpressNbr(deliveryPackage.getDeliveryExpressNbr());
        soPackageDTO.setCustomerCode(deliveryPackage.getCustomerCode());
        soPackageDTO.setStoreId(soPO.getStoreId());
        soPackageDTO.setMerchantName(soPO.getMerchantName());
        soPackageDTO.setOrderCreateTime(soPO.getOrderCreateTime());


        soPackageDTO.setMerchantId(soPO.getMerchantId());
        // The logistics time is parsed from the package's deliverTime string when present,
        // otherwise it is now.
        soPackageDTO.setOrderLogisticsTime(StringUtils.isNotBlank(deliveryPackage.getDeliverTime()) ? com.calvatro.oms.backend.util.DateUtils.str2Time(deliveryPackage.getDeliverTime()) : new Date());
        soPackageDTO.setGoodReceiverName(soPO.getGoodReceiverName());
        soPackageDTO.setGoodReceiverMobile(soPO.getGoodReceiverMobile());
        soPackageDTO.setGoodReceiverPostcode(soPO.getGoodReceiverPostcode());
        soPackageDTO.setGoodReceiverProvinceCode(soPO.getGoodReceiverProvinceCode());
        soPackageDTO.setGoodReceiverCityCode(soPO.getGoodReceiverCityCode());
        soPackageDTO.setGoodReceiverAreaCode(soPO.getGoodReceiverAreaCode());
        soPackageDTO.setGoodReceiverProvince(soPO.getGoodReceiverProvince());
        soPackageDTO.setGoodReceiverCity(soPO.getGoodReceiverCity());
        soPackageDTO.setGoodReceiverArea(soPO.getGoodReceiverArea());
        soPackageDTO.setGoodReceiverAddress(soPO.getGoodReceiverAddress());
        soPackageDTO.setOrderCode(soPO.getOrderCode());
        soPackageDTO.setSubOrderCode(deliveryPackage.getSubOrderCode());
        soPackageDTO.setParentOrderCode(soPO.getParentOrderCode());
        soPackageDTO.setUserId(soPO.getUserId());
        soPackageDTO.setGoodSenderMobile(deliveryPackage.getSendPhone());
        soPackageDTO.setMergePackageCode(deliveryPackage.getMergePackageCode());
        soPackageDTO.setOutOrderCode(soPO.getOutOrderCode());

        if (null != deliveryPackage.getDeliveryCompanyId()) {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
        } else {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
        }
        soPackageDTO.setId(null);
        soPackageDTO.setPackageCode(deliveryPackage.getPackageCode());
        String sysSource = soPO.getSysSource();
        Integer packageStatus = EleBirdPackageStatusEnum.WAIT_DELIVER.getCode();
        String channelCode = dto.getChannelCode();
        // O2O 或 MDT 渠道的包裹默认为已拣货
        if ("O2O".equals(sysSource) || OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode().equals(channelCode)) {
            packageStatus = EleBirdPackageStatusEnum.PICKED.getCode();
        }
        soPackageDTO.setPackageStatus(packageStatus);

        String goodReceiverMobile = soPO.getGoodReceiverMobile();
        String goodReceiverAddress = soPO.getGoodReceiverAddress();
        logger.info("goodReceiverMobile:{},goodReceiverAddress:{}", goodReceiverMobile, goodReceiverAddress);
        if (StringUtils.isNotBlank(goodReceiverMobile)) {
            // isEncrypted keeps an already encrypted value from being encrypted a second time.
            if (EncryptUtil.isEncrypted(goodReceiverMobile)) {
                soPackageDTO.setGoodReceiverMobile(goodReceiverMobile);
            } else {
                soPackageDTO.setGoodReceiverMobile(EncryptUtil.encrypt(goodReceiverMobile));
            }
        }
        if (StringUtils.isNotBlank(goodReceiverAddress)) {
            if (EncryptUtil.isEncrypted(goodReceiverAddress)) {
                soPackageDTO.setGoodReceiverAddress(goodReceiverAddress);
            } else {
                soPackageDTO.setGoodReceiverAddress(EncryptUtil.encrypt(goodReceiverAddress));
            }
        }
        List<DeliveryPackageDTO.Item> itemList = deliveryPackage.getItems();
        if (null == itemList || itemList.isEmpty()) {
            return soPackageDTO;
        }
        DeliveryPackageDTO.Item item = itemList.get(0);
        if (StringUtils.isNotBlank(item.getWarehouseId())) {
            soPackageDTO.setWarehouseId(Long.parseLong(item.getWarehouseId()));
        }
        if (StringUtils.isNotBlank(item.getWarehouseCode())) {
            soPackageDTO.setWarehouseCode(item.getWarehouseCode());
        }
        if (StringUtils.isNotBlank(item.getWarehouseName())) {
            soPackageDTO.setWarehouseName(item.getWarehouseName());
        }
        return soPackageDTO;
    }

    @Override
    public MutableTriple<Boolean, List<SoItemVO>, String> warehouseConfirmSendWithTx(SoPickDTO dto) throws Exception {
        MutableTriple<Boolean, List<SoItemVO>, String> booleanListPair = confirmSendWithTx(dto);
        return booleanListPair;
    }


    /***
     * To-Do 检查
     * @return
     */
    @Override
    public boolean allToDo(String orderCode) {
        //其他所有商品不为0说明还没有备货完成
        List<Integer> soItemList = this.getSoItemMapper().listForInteger(new Q("unDoNum").eq("orderCode", orderCode));
        // The order's unDoNum values are read as integers. An order with no lines raises 070101;
        // otherwise the result is true when their sum is zero or below.
        if (org.apache.commons.collections.CollectionUtils.isEmpty(soItemList)) {
            throw OdyExceptionFactory.businessException("070101");
        }
        Integer undoNum = 0;
        for (Integer num : soItemList){
            undoNum += num;
        }

        return undoNum <= 0;

    }

    /**
     * Builds the package DTO for confirmSendWithTx and confirmMDTOrderSendWithTx. Receiver fields
     * prefer the request and fall back to the order (blank mobile or address, null for the rest).
     * Mobile and address are encrypted, with null becoming an empty string. The package starts in
     * status 3000, with mode 1 when a carrier id is given and 2 otherwise.
     */
    private SoPackageDTO convertSoPackageData(String packageCode, SoPickDTO dto, BigDecimal totalAmount, SoPO soPO) {

        SoPackageDTO soPackageDTO = new SoPackageDTO();

        //封装订单包裹信息
        soPackageDTO.setRemark(dto.getRemark());

        soPackageDTO.setStoreId(soPO.getStoreId());
        soPackageDTO.setMerchantName(soPO.getMerchantName());
        soPackageDTO.setOrderCreateTime(soPO.getOrderCreateTime());
        soPackageDTO.setMerchantId(soPO.getMerchantId());
        // orderLogisticsTime is whatever the caller set on the order object; confirmSendWithTx
        // sets the shipping time just before this call.
        soPackageDTO.setOrderLogisticsTime(soPO.getOrderLogisticsTime());
        //物流方式,1快递2自提,此处根据快递公司来判断一下
        soPackageDTO.setDeliveryMode(dto.getDeliveryMode());
        //配送人员工号
        soPackageDTO.setDeliverName(dto.getDeliverName());
        //配送人员电话
        soPackageDTO.setDeliverMobile(dto.getDeliverMobile());
        //自提时间
        Date date = new Date();
        // O2O channels record the current time as collection time; confirmMDTOrderSendWithTx
        // clears it again afterwards.
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())) {
            soPackageDTO.setCollectionTime(date);
        }
        //优先用发货单的
        String goodReceiverMobile = dto.getGoodReceiverMobile();
        if (StringUtils.isBlank(goodReceiverMobile)) {
            goodReceiverMobile = soPO.getGoodReceiverMobile();
        }
        //优先用发货单的
        String goodReceiverAddress = dto.getGoodReceiverAddress();
        if (StringUtils.isBlank(goodReceiverAddress)) {
            goodReceiverAddress = soPO.getGoodReceiverAddress();
        }
        //收货手机号
        soPackageDTO.setGoodReceiverMobile(goodReceiverMobile == null ? "" : EncryptUtil.encrypt(goodReceiverMobile));
        if (!Objects.equals(soPackageDTO.getGoodReceiverMobile(),"") && !Objects.equals(soPackageDTO.getGoodReceiverMobile(),null)){
            logger.info("soPackageDTO.goodReceiverMobile的信息:{},length:{}",soPackageDTO.getGoodReceiverMobile(),soPackageDTO.getGoodReceiverMobile().length());
        }
        //收货地址
        soPackageDTO.setGoodReceiverAddress(goodReceiverAddress == null ? "" : EncryptUtil.encrypt(goodReceiverAddress));
        //收件人
        soPackageDTO.setGoodReceiverName(dto.getGoodReceiverName() == null ? soPO.getGoodReceiverName() : dto.getGoodReceiverName());
        //收货邮编
        soPackageDTO.setGoodReceiverPostcode(dto.getGoodReceiverPostcode() == null ? soPO.getGoodReceiverPostcode() : dto.getGoodReceiverPostcode());
        //收货省编码
        soPackageDTO.setGoodReceiverProvinceCode(dto.getGoodReceiverProvinceCode() == null ? soPO.getGoodReceiverProvinceCode() : dto.getGoodReceiverProvinceCode());
        //收货市编码
        soPackageDTO.setGoodReceiverCityCode(dto.getGoodReceiverCityCode() == null ? soPO.getGoodReceiverCityCode() : dto.getGoodReceiverCityCode());
        //收货区/县编码
        soPackageDTO.setGoodReceiverAreaCode(dto.getGoodReceiverAreaCode() == null ? soPO.getGoodReceiverAreaCode() : dto.getGoodReceiverAreaCode());
        //承运公司ID
        soPackageDTO.setDeliveryCompanyId(dto.getDeliveryCompanyId());
        //承运公司名称
        soPackageDTO.setDeliveryCompanyName(dto.getDeliveryCompanyName());
        //运单号
        soPackageDTO.setDeliveryExpressNbr(dto.getDeliveryExpressNbr());
        //大单号
        soPackageDTO.setBigMark(dto.getBigMark());
        //大包号
        soPackageDTO.setBagAddr(dto.getBagAddr());
        //收货省编名
        soPackageDTO.setGoodReceiverProvince(dto.getGoodReceiverProvince() == null ? soPO.getGoodReceiverProvince() : dto.getGoodReceiverProvince());
        //收货市名称
        soPackageDTO.setGoodReceiverCity(dto.getGoodReceiverCity() == null ? soPO.getGoodReceiverCity() : dto.getGoodReceiverCity());
        //收货区/县名称
        soPackageDTO.setGoodReceiverArea(dto.getGoodReceiverArea() == null ? soPO.getGoodReceiverArea() : dto.getGoodReceiverArea());
        //订单编码
        soPackageDTO.setOrderCode(soPO.getOrderCode());

        soPackageDTO.setParentOrderCode(soPO.getParentOrderCode());

        soPackageDTO.setUserId(soPO.getUserId());

        soPackageDTO.setOutOrderCode(soPO.getOutOrderCode());
        //如果包含物流信息则物流方式为快递
        if (null != dto.getDeliveryCompanyId()) {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
        } else {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
        }
        soPackageDTO.setId(null);
        //包裹编号packageCode
        soPackageDTO.setPackageCode(packageCode);
        //出库总金额
        soPackageDTO.setOutTotalAmount(totalAmount);
        // Creation and update times share the timestamp taken for the collection time.
        soPackageDTO.setPackageStatus(3000);
        soPackageDTO.setUpdateTime(date);
        soPackageDTO.setCreateTime(date);
        //顾客code
        soPackageDTO.setCustomerCode(dto.getCustomerCode());
        return soPackageDTO;
    }

    /**
     * Turns each sendable line into a package line with out quantity deliveryNum and amount price
     * times deliveryNum. It also adds an update object with both remaining quantities reduced by
     * deliveryNum. Example: price 10, 5 undelivered and 5 undone, shipping 2: amount 20,
     * remainders 3 and 3, so the line is not finished yet.
     */
    private void convertSoPackageItemData(String packageCode, List<SoPackageItemDTO> soPackageItemDTOList, BigDecimal totalAmount, List<SoItemVO> sendList, List<SoItemPO> deliveryFinishedItems, String orderCode, String parentOrderCode, SoPO soPO) {

        for (SoItemVO itemVO : sendList) {
            SoPackageItemDTO soPackageItemDTO = new SoPackageItemDTO();
            //包裹明细信息
            BeanUtils.copyProperties(itemVO, soPackageItemDTO);
            //包裹编号
            soPackageItemDTO.setPackageCode(packageCode);
            soPackageItemDTO.setId(null);
            // The package line keeps the order line's line number.
            soPackageItemDTO.setLineNo(itemVO.getLineNum());
            soPackageItemDTO.setSoItemId(itemVO.getId());
            //本条出库商品总价
            BigDecimal notOutItemAmout = itemVO.getProductPriceSale().multiply(itemVO.getDeliveryNum());
            soPackageItemDTO.setProductItemOutNum(itemVO.getDeliveryNum());
            //设置本条出库商品总价
            soPackageItemDTO.setProductItemAmount(notOutItemAmout);
            soPackageItemDTO.setOrderCode(orderCode);
            soPackageItemDTO.setParentOrderCode(parentOrderCode);
            //计算包裹总额
            totalAmount = totalAmount.add(notOutItemAmout);
            soPackageItemDTOList.add(soPackageItemDTO);
            SoItemPO po = new SoItemPO();
            po.setId(itemVO.getId());
            BigDecimal productItemNum = itemVO.getProductItemNum();
            BigDecimal unDeliveryNum = itemVO.getUnDeliveryNum();
            BigDecimal unDoNum = itemVO.getUnDoNum();
            po.setUnDeliveryNum(unDeliveryNum.subtract(itemVO.getDeliveryNum()));
            po.setUnDoNum(unDoNum.subtract(itemVO.getDeliveryNum()));
            deliveryFinishedItems.add(po);
        }
    }

    /**
     * @Description :   封装可以发货的数据与发货前虚拟扣减库存的数据
     */
    private void covertSendAndStockData(SoPO soPO, List<SoItemVO> itemVOList, List<SoItemVO> sendList,
                                        List<StockStockVirtualDeductionDTO> deductionList) throws Exception{

        BigDecimal deliveryNum = BigDecimal.ZERO;
        List<SoItemVO> soItemList = this.getSoItemList(soPO.getOrderCode(), itemVOList);
        if(CollectionUtils.isEmpty(soItemList)) {
            return;
        }
        //判断退货单中是否有正在退货的单子
        EntityQueryParam q = new EQ(SoReturnItemPO.class,
                "sri").selects(new String[]{"soItemId"}).eq("orderCode", soPO.getOrderCode())
                .in("soItemId", soItemList.stream().map(BaseVO::getId).collect(Collectors.toList()))
                .join(new EQ(SoReturnPO.class, "sr")
                .eq("orderCode", soPO.getOrderCode()).eq("returnStatus", ReturnConstant.RETURN_STATUS_TO_AUDIT))
                .on("returnId", "id").get();
        // The join limits the check to returns of this order awaiting audit that include any of
        // the requested lines.
        List<SoReturnItemPO> returnItemPOS = this.soReturnItemService.listPO((AbstractQueryFilterParam) q);
        if (CollectionUtils.isNotEmpty(returnItemPOS)) {
            throw OdyExceptionFactory.businessException("070098", new Object[0]);
        }
        //判断与退货单中退货明细剩余数量是否大于发送数量
        List<SoReturnItemVO> returnItemList = this.soReturnItemMapper.getSoReturnItemNumBy(soPO.getOrderCode());
        // Returned quantities per order line reduce the ordered quantity before the shipment
        // check. Example: ordered 5 and returned 2 leaves 3 orderable; returned 5 raises 070059.
        List<Long> itemIdList = Lists.newArrayList();
        Map<Long, SoReturnItemVO> sriMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(returnItemList)) {
            itemIdList = returnItemList.stream().map(SoReturnItemVO::getSoItemId).collect(Collectors.toList());
            sriMap = returnItemList.stream().collect(Collectors.toMap(SoReturnItemVO::getSoItemId, Function.identity()));
        }

        for (SoItemVO item : soItemList) {
            if(itemIdList.contains(item.getId())){
                SoReturnItemVO soReturnItemVO = sriMap.get(item.getId());
                BigDecimal returnProductItemNum = soReturnItemVO.getReturnProductItemNum();
                BigDecimal productItemNum = item.getProductItemNum();
                BigDecimal subtract = productItemNum.subtract(returnProductItemNum);
                if(subtract.compareTo(BigDecimal.ZERO) == 0){
                    throw OdyExceptionFactory.businessException("070059",new Object[]{item.getProductCname()});
                }
                item.setProductItemNum(subtract);
            }

            // A line with no out quantity yet counts as 0 out.
            BigDecimal outNum = null==item.getProductItemOutNum() ? BigDecimal.ZERO : item.getProductItemOutNum();

            // The requested delivery quantity also serves as the stock quantity for the deduction.
            BigDecimal stockNum = item.getDeliveryNum();
            item.setStockNum(stockNum);

            // deliveryNum here is the local zero, so the line passes while its ordered quantity
            // after returns is at least what is already out.
            if (item.getProductItemNum().subtract(outNum).compareTo(deliveryNum) >= 0) {
                sendList.add(item);
                // Stock deductions are assembled only when the order has a type, and a null result
                // from the builder is not added.
                if (null != soPO.getOrderType()) {
                    // 组装虚拟扣减库存参数
                    StockStockVirtualDeductionDTO deduction = AssembleStockDeductionParam.assembleStockVirtualDeduction(item, soPO.getSysSource(), stockNum);
                    if(deduction != null)
                        deductionList.add(deduction);
                }
            } else {
                throw OdyExceptionFactory.businessException("070060",new Object[]{item.getProductCname()});
            }
        }

    }
    /**
     * @Description :   进行虚拟库存扣减
     */
    private void deductionStock(SoPO soPO,List<StockStockVirtualDeductionDTO> deductionList){
        try {
            // An empty list, or one holding only nulls, sends nothing.
            deductionList = (CollectionUtils.isNotEmpty(deductionList)? deductionList.stream().filter(Objects::nonNull).collect(Collectors.toList()) : null);
            if(CollectionUtils.isNotEmpty(deductionList)){
                try {
                    logger.info("扣减虚拟库存接口入参：{}", JsonUtils.objectToJsonString(deductionList));
                    this.omsStockOperateMqService.sendStockVirtualDeductMqMsg(soPO.getOrderCode(), deductionList, "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.deductionStock");
                } catch (SendFailedException e) {
                    logger.info("虚拟库存接口错误信息：{}",e.getMessage());
                    throw OdyExceptionFactory.businessException(e,"070100",new Object[0]);
                } catch (Exception e) {
                    logger.error("调用库存服务：扣减虚拟接口异常", e);
                    throw OdyExceptionFactory.businessException(e,"070100",new Object[0]);
                }
            }

        } catch (OdyBusinessException e){
            logger.error("订单编号为：{}，调用库存扣减接口失败，请求信息为：{}，异常信息为：{}",
                    soPO.getOrderCode(), JSON.toJSONString(deductionList), ExceptionUtils.getFullStackTrace(e));
            this.addSoErrorData(soPO.getOrderCode(), null, "订单发货-发货结果回传异常(库存问题):" + e.getMessage());
            this.recordErrorOmsSync(soPO.getOrderCode()
                    , OmsStrEnums.EXCEPTION_PACKAGE_TO_DEDUCTION_STOCK.getCode()
                    , soPO.getId(), e);
        }
    }

    /**
     * 查询订单明细，并带入本次发货数量与仓库
     * @param orderCode 订单编号
     * @return List<SoItemVO>
     */
    private List<SoItemVO> getSoItemList(String orderCode, List<SoItemVO> itemVOList){

        // Loads at most 2000 lines of the order, limited to the requested ids when given, with the
        // joined productItemOutNum. It then copies the requested delivery quantity and warehouse
        // onto each line by id.
        PageQueryArgs args = new PageQueryArgs(1, 2000);
        Map<String, Object> filters = Maps.newHashMap();
        filters.put("orderCode", orderCode);
        if(CollectionUtils.isNotEmpty(itemVOList)){
            List<Long> ids = Lists.newArrayList();
            itemVOList.forEach(soItemVO -> {
                ids.add(soItemVO.getId());
            });
            filters.put("id", ids);
        }
        String [] joinFields = {"productItemOutNum"};

        args.setJoinFields(joinFields);
        args.setFilters(filters);

        PageVO<SoItemVO> pageItem = soItemService.listPage(args);

        if(CollectionUtils.isNotEmpty(pageItem.getList()) && CollectionUtils.isNotEmpty(itemVOList)){
            // Collectors.toMap rejects null values and duplicate keys, so each requested line
            // needs a deliveryNum and a unique id. Warehouse ids are optional, and lines without
            // one get null.
            Map<Long, BigDecimal> deliveryNumMap = itemVOList.stream().collect(Collectors.toMap(BaseVO::getId, SoItemVO::getDeliveryNum));
            Map<Long, Long> warehouseIdMap = itemVOList.stream()
                 .filter(e -> e.getWarehouseId() != null)
                 .collect(Collectors.toMap(BaseVO::getId, SoItemVO::getWarehouseId));
            pageItem.getList().forEach(soItemVO -> {
                soItemVO.setDeliveryNum(deliveryNumMap.get(soItemVO.getId()));
                soItemVO.setWarehouseId(warehouseIdMap.get(soItemVO.getId()));
            });
        }

        return pageItem.getList();
    }

    /**
     * 调用平台自提核销单接口
     * @param so  订单信息
     * @param selfPickCode 自提码
     */

    public Boolean sendOdtsSelfOrderCheckOut(SoPO so,String selfPickCode) {
        //查询原单中的storeCode
        String platformShopId = "";
        // The platform shop id is the pre-order's store code, or an empty string when no undeleted
        // pre-order exists.
        PreSoPO preSo = preSoMapper.get((AbstractQueryFilterParam)new Q(new String[]{"orderCode","storeCode","sysSource","storeId","outOrderCode"}).eq("orderCode",so.getOrderCode()).eq("isDeleted",0));
        if(Objects.nonNull(preSo)){
            platformShopId = preSo.getStoreCode();
        }

        OdtsSelfOrderCheckoutRequest odtsSelfOrderCheckoutRequest = new OdtsSelfOrderCheckoutRequest();
        odtsSelfOrderCheckoutRequest.setOrderCode(so.getOrderCode());
        odtsSelfOrderCheckoutRequest.setPlatformOrderId(so.getOutOrderCode());
        odtsSelfOrderCheckoutRequest.setPickUpCode(selfPickCode);
        odtsSelfOrderCheckoutRequest.setPlatformShopId(platformShopId);
        odtsSelfOrderCheckoutRequest.setChannelCode(so.getSysSource());
        odtsSelfOrderCheckoutRequest.setMerchantShopId(Objects.nonNull(so.getStoreId()) ?  so.getStoreId().toString() : null);
        // The platform's answer is returned as is; the callers in this class treat false as a
        // failed checkout.
        return SoaSdk.invoke(odtsSelfOrderCheckoutRequest);
    }

    private void updateSelfOrderStatus(String orderCode, Long companyId, String selfPickCode) {
        // 更新so订单状态
        Map<String, Object> updates = new HashMap<>();
        // A checked-out self-pickup order moves straight to SIGNED, storing its company id and
        // pickup code.
        updates.put("orderStatus", OrderStatus.SIGNED.getCode());
        updates.put("companyId", companyId);
        updates.put("selfPickCode", selfPickCode);
        orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(orderCode), updates);
    }
    
    @Override
    public Boolean unlockSoPackage() {
    	// Walks every package in pages of 500 by offset; for example, page 2 reads from offset
    	// 1000. The loop ends on the first empty page. The method returns true in every case, and
    	// failed ids appear only in the log.
    	Integer page = 0;
    	Integer size = 500;
    	List<Long> failOrder = new ArrayList<>();
    	do {
    		List<SoPackagePO> list = soPackageItemMapper.querySoPackage(page*size, size);
    		if (list.size()>0) {
    			for (SoPackagePO soPackagePO : list) {
    				String oldAddress = soPackagePO.getGoodReceiverAddress();
    				String oldMobile = soPackagePO.getGoodReceiverMobile();
    				// Packages missing either receiver field are left untouched.
    				if (StringUtil.isEmpty(oldAddress) || StringUtil.isEmpty(oldMobile)) {
    					continue;
    				}
    				if(StringUtil.isNotEmpty(soPackagePO.getGoodReceiverAddress())){
            			// Each field is toggled: an encrypted value is decrypted and a plain one
            			// is encrypted. The decrypted value is kept only when decrypting it once
            			// more does not throw; if that throws, the stored ciphertext is put back.
            			if(EncryptUtil.isEncrypted(soPackagePO.getGoodReceiverAddress())){
            				try{
            					String address = EncryptUtil.decrypt(soPackagePO.getGoodReceiverAddress());
            					EncryptUtil.decrypt(address);
            					soPackagePO.setGoodReceiverAddress(address);
            				}catch(Exception e){
            					soPackagePO.setGoodReceiverAddress(soPackagePO.getGoodReceiverAddress());
            				}
            			}else{
            				String lockAddress = EncryptUtil.encrypt(soPackagePO.getGoodReceiverAddress());
            				soPackagePO.setGoodReceiverAddress(lockAddress);
            			}
                    }
                    if(StringUtil.isNotEmpty(soPackagePO.getGoodReceiverMobile())){
                    	if(EncryptUtil.isEncrypted(soPackagePO.getGoodReceiverMobile())) {
                    		try {
                    			String mobile = EncryptUtil.decrypt(soPackagePO.getGoodReceiverMobile());
                    			EncryptUtil.decrypt(mobile);
                    			soPackagePO.setGoodReceiverMobile(mobile);
                    		}catch(Exception e){
                    			soPackagePO.setGoodReceiverMobile(soPackagePO.getGoodReceiverMobile());
                    		}
                    	}else{
                    		String lockMobile = EncryptUtil.encrypt(soPackagePO.getGoodReceiverMobile());
                    		soPackagePO.setGoodReceiverMobile(lockMobile);
                    	}
                    }
                    // The row is written only when at least one field changed. A failed update
                    // records the package id, and the walk continues.
                    if(!(StringUtil.isNotEmpty(oldAddress) && soPackagePO.getGoodReceiverAddress().equals(oldAddress) && StringUtil.isNotEmpty(oldMobile) && soPackagePO.getGoodReceiverMobile().equals(oldMobile))) {
                    	try {
                    		soPackageItemMapper.updateSoPackage(soPackagePO);
                    	} catch (Exception e) {
                    		failOrder.add(soPackagePO.getId());
                    	}
                    }
    			}
    		}
    		logger.info("解密包裹信息第{}页",++page);
    		if(list.size()==0) {
    			break;
    		}
    	}while(true);
    	logger.info("更新失败的包裹id{}", JSON.toJSON(failOrder).toString());
    	return true;
    	
    }
    
    @Override
    public Integer deleteByOrderCodeList(List<String> orderCodeDelete) {
    	// Delegates the delete to the mapper and returns its row count.
    	return mapper.deleteByOrderCodeList(orderCodeDelete);
    }

	@Override
	public void handleDeliveryNodeTimeByUserActiveSign(String orderCode) {
		// When a user confirms receipt, each package of the order gets its missing delivery and
		// sign times filled with one shared current time; times already set are kept. A blank
		// order code does nothing, and any error is logged, not thrown.
		if(StringUtils.isNotBlank(orderCode)) {
			logger.info("订单：{}，进入用户主动签收推送揽收，送达，签收时间逻辑", orderCode);
			try {
				Date date = new Date();
				List<SoPackagePO> sopackagelist = mapper.list(new Q().eq("orderCode", orderCode));
				sopackagelist.forEach(sopackage -> {
					
					Date deliveryTime = sopackage.getDeliveryTime() == null ? date : sopackage.getDeliveryTime();
					Date signTime = sopackage.getSignTime() == null ? date : sopackage.getSignTime();
					
					// Each update targets only the current package, so every package keeps its
					// own times.
					mapper.updateField(new UpdateFieldParam("deliveryTime", deliveryTime,"signTime",signTime)
						.eq("id", sopackage.getId()));
				});
			}catch (Exception e) {			
				logger.error("订单：{}，用户主动签收推送更新揽收、送达、签收时间失败 错误：{}", orderCode, e);
			}
		}
	}

    @Override
    public void orderDeductingInventory(SoPO soPO, List<Long> finishIds) {
        // Wraps deductStock for outside callers, logging and swallowing any exception.
        try {
            logger.info("orderDeductingInventory 订单状态变化(O2O自提,三方物流) 扣除库存 开始 soPO:{} finishIds:{}", JsonUtils.objectToJsonString(soPO), JsonUtils.objectToJsonString(finishIds));
            deductStock(soPO, finishIds);
            logger.info("orderDeductingInventory 订单状态变化(O2O自提,三方物流) 扣除库存 结束 soPO:{} finishIds:{}", JsonUtils.objectToJsonString(soPO), JsonUtils.objectToJsonString(finishIds));
        } catch (Exception e) {
            logger.error("orderDeductingInventory 订单状态变化(O2O自提,三方物流) 扣除库存 ");
        }
    }
    @Override
    public void updateOrderSaleReturnStatus(List<SoPackageDTO> soPackageDTOList) throws Exception {
        //订单包裹消退
        List<SoPackageDTO> soPackageDTOs = soPackageDTOList.stream().filter(s -> StringUtils.isNotBlank(s.getPackageCode())).collect(Collectors.toList());
        // Only DTOs with a package code take part; if none have one, the call ends.
        if (CollectionUtils.isEmpty(soPackageDTOs)) {
            return;
        }
        List<String> packageCodes = soPackageDTOs.stream().map(SoPackageDTO::getPackageCode).collect(Collectors.toList());
        // Candidates are packages not yet marked, with isSaleReturn 0 or null, read in two queries
        // and merged. Packages already at 1 are not touched again.
        List<SoPackageVO> soPackageVOList1 = soPackageService.list(new Q().in("packageCode", packageCodes).eq("isSaleReturn", 0));
        List<SoPackageVO> soPackageVOList2 = soPackageService.list(new Q().in("packageCode", packageCodes).nvl("isSaleReturn"));

        List<SoPackageVO> soPackageVOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(soPackageVOList1)) {
            soPackageVOList.addAll(soPackageVOList1);
        }
        if (CollectionUtils.isNotEmpty(soPackageVOList2)) {
            soPackageVOList.addAll(soPackageVOList2);
        }
        //查reissue下的包裹是否存在
        List<SoPackageReissueVO> soPackageVOListReissue1 = soPackageReissueService.list(new Q().in("packageCode", packageCodes).eq("isSaleReturn", 0));
        // The same two queries run against the reissue table, since a returned package may live in
        // either table.
        List<SoPackageReissueVO> soPackageVOListReissue2 = soPackageReissueService.list(new Q().in("packageCode", packageCodes).nvl("isSaleReturn"));
        List<SoPackageReissueVO> soPackageReissueVOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(soPackageVOListReissue1)) {
            soPackageReissueVOList.addAll(soPackageVOListReissue1);
        }
        if (CollectionUtils.isNotEmpty(soPackageVOListReissue2)) {
            soPackageReissueVOList.addAll(soPackageVOListReissue2);
        }

        if (CollectionUtils.isEmpty(soPackageVOList) && CollectionUtils.isEmpty(soPackageReissueVOList)) {
            logger.info("订单包裹消退-没有需要消退的订单");
            return;
        }
        if (CollectionUtils.isNotEmpty(soPackageVOList)) {
            for (SoPackageVO soPackageVO : soPackageVOList) {
                // Each candidate takes the return time from the first DTO with its code and is
                // marked isSaleReturn 1. The batch update is keyed by package code.
                SoPackageDTO soPackage = soPackageDTOs.stream().filter(s -> s.getPackageCode().equals(soPackageVO.getPackageCode())).findFirst().orElse(null);
                if (null != soPackage) {
                    soPackageVO.setPackageCode(soPackage.getPackageCode());
                    soPackageVO.setIsSaleReturn(1);
                    soPackageVO.setSaleReturnTime(soPackage.getSaleReturnTime());
                }
            }
            soPackageService.batchUpdateFieldsWithTx(soPackageVOList, "packageCode", "isSaleReturn", "saleReturnTime");
        }


        if (CollectionUtils.isNotEmpty(soPackageReissueVOList)) {
            for (SoPackageReissueVO packReissueVO : soPackageReissueVOList) {
                SoPackageDTO soPackage = soPackageDTOs.stream().filter(s -> s.getPackageCode().equals(packReissueVO.getPackageCode())).findFirst().orElse(null);
                if (null != soPackage) {
                    packReissueVO.setPackageCode(soPackage.getPackageCode());
                    packReissueVO.setIsSaleReturn(1);
                    packReissueVO.setSaleReturnTime(soPackage.getSaleReturnTime());
                }
            }
            soPackageReissueService.batchUpdateFieldsWithTx(soPackageReissueVOList, "packageCode", "isSaleReturn", "saleReturnTime");
        }


    }
    
	/**
	 * Publishes a stock-type error record for the order through the producer, with the order code
	 * as flow code and status 0. Publish failures are logged and not rethrown.
	 */
	private void addSoErrorData(String orderCode, String flowName, String errorMessage) {
		try {
			logger.error(String.format("插入so_error表数据，订单编码: %s 报错：%s", orderCode, errorMessage));
			SoErrorPO po = new SoErrorPO();
			po.setOrderCode(orderCode);
			po.setFlow(flowName);
			po.setFlowCode(orderCode);
			po.setErrorRemark(errorMessage);
			po.setType(1);
			Date date = new Date();
			po.setChangeStatusDate(date);
			po.setStatus(0);
			po.setErrorType(SoErrorErrorTypeEnum.STOCK.getCode().toString());
			po.setErrorReason(SoErrorReasonEnum.OTHER.getCode().toString());
			po.setCreateTime(date);
			po.setUpdateTime(date);
			soErrorInfoProducer.sendMessage(po, ProtocolType.JSON);
		} catch (Exception e) {
			logger.error("推送异常数据mq异常：" + e.getMessage());
		}
	}

	@Override
	public Result b2cConfirmShiped(DeliveryPackageDTO dto) throws Exception {
		// Calls the endpoint configured in b2cConfirmShipedUrl, with app key, access token and
		// signature as query parameters and the DTO as JSON body. On failure it stores a sync
		// record for the order and returns an error result.
		String url = omsConfig.b2cConfirmShipedUrl
				+ "?appKey={appKey}&accessToken={accessToken}&sign={sign}";

		// The parameter list serves both SQL queries. The first uses the project name, is_deleted
		// 0 and is_available 1; the second appends the project id as its fourth parameter.
		List<Object> paramList = new ArrayList<>();

		paramList.add("仓库ERP");
		paramList.add(Integer.valueOf(0));
		paramList.add(Integer.valueOf(1));

		List<Map<String, Object>> authProjectList = miscJdbcDao.queryForList(
				"select a.* from misc.auth_project a where a.project_name=? and a.is_deleted=? and a.is_available=? order by a.update_time_db desc limit 1",
				paramList.toArray());
		// A missing auth project returns an error result. The authorization query must return at
		// least one row, because its first row is read directly.
		if (CollectionUtils.isEmpty(authProjectList)) {
			return Result.error("db不存在仓库ERP认证信息");
		}
		Map<String, Object> authProject = authProjectList.get(0);

		paramList.add(authProject.get("id"));

		List<Map<String, Object>> authorizationList = miscJdbcDao.queryForList(
				"select a.* from misc.authorization a where a.auth_project_name=? and a.is_deleted=? and a.is_available=? and a.auth_project_id=? order by a.update_time_db desc limit 1",
				paramList.toArray());

		Map<String, Object> authorization = authorizationList.get(0);

		MultiValueMap<String, String> headerParams = new HttpHeaders();
		headerParams.add("OPEN-API", "ACCESS_TOKEN");
		headerParams.add("Content-Type", "application/json;charset=UTF-8");
		headerParams.add("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

		Map<String, Object> params = new HashMap<>();
		params.put("appKey", authProject.get("app_key"));
		params.put("accessToken", authorization.get("access_token"));

		String appSecret = (String) authProject.get("app_secret");
		// The top-level customer code is copied onto every package before the body is serialised.
		if (dto != null && dto.getPackages() != null && StringUtils.isNotBlank(dto.getCustomerCode())) {
			dto.getPackages().forEach(o -> o.setCustomerCode(dto.getCustomerCode()));
		}
		String body = JSONObject.toJSONString(dto);
		// The signature covers the appKey and accessToken parameters and the exact body text sent,
		// signed with the project secret. It is added to the parameters afterwards.
		String sign = OpenAuthUtils.generateSign(params, body, appSecret);
		params.put("sign", sign);

		// the access token is masked in the logged query parameters
		Map<String, Object> logParams = new HashMap<>(params);
		logParams.put("accessToken", "***");

		logger.info("【中台发货】【调中台erp发货接口】【url】{}【header】{}【query参数】{}【raw参数】{}", new Object[] { url,
				JSONObject.toJSONString(headerParams), JSONObject.toJSONString(logParams), body });
		ResponseEntity<String> result = this.restTemplateUtil.post(url, body,
				new ParameterizedTypeReference<String>() {
				}, headerParams, params);
		logger.info("【中台发货】【调中台erp发货接口】【url】{}【header】{}【query参数】{}【raw参数】{}【返回】{}",
				new Object[] { url, JSONObject.toJSONString(headerParams), JSONObject.toJSONString(logParams), body,
						JSONObject.toJSONString(result) });
		String message = "发货失败";
		// Success needs HTTP 200 and a body code of "0". A 200 with another code appends the
		// response message to the failure text, while other statuses keep the plain failure text.
		if (result.getStatusCode().value() == HttpStatus.OK.value()) {
			String resultBody = result.getBody();
			JSONObject resultJson = StringUtils.isNotBlank(resultBody) ? JSONObject.parseObject(resultBody) : null;
			String code = Objects.nonNull(resultJson) ? resultJson.getString("code") : null;
			message = message + ":" + (Objects.nonNull(resultJson) ? resultJson.getString("message") : null);
			if ((StringUtils.isNotBlank(code)) && (Objects.equals(code, "0"))) {
				return Result.OK;
			}
		}
		JSONObject resultJson = new JSONObject();
		resultJson.put("flag", Boolean.valueOf(false));
		resultJson.put("msg", message);
		// The order must exist, because its id keys the sync record.
		SoPO soPO = this.soMapper.get(new EQ(SoPO.class).eq("orderCode", dto.getOrderCode()));
		orderManager.saveOmsSync(soPO.getId(), resultJson, OmsStrEnums.OMS_SYNC_ZT_DELIVERY_TO_POP.getCode());
		return ObjectResult.error(message);
	}

	/**
	 * Reads a channel list from a static field on InitializedSoConstant named by topic,
	 * underscore, scene and the type suffix. Example: topic T, scene S and suffix _ISNOTSEND_FLAG
	 * give T_S_ISNOTSEND_FLAG. Returns true only when that list contains the channel. Blank or
	 * null inputs, a missing field or an empty list give false.
	 */
	public boolean asyncCheck(OmqTopicSceneEnum sceneEnum, String sysSource, String type) {
		if ((Objects.isNull(sceneEnum)) || (StringUtils.isBlank(sysSource)) || (StringUtils.isBlank(type))) {
			return false;
		}
		String flagField = sceneEnum.getTopic() + "_" + sceneEnum.getScene() + type;

		List<String> flags = null;
		try {
			Class<?> clazz = Class
					.forName("com.calvatro.oms.backend.order.constants.InitializedSoConstant");
			// The field is static, so the object passed to get is ignored.
			flags = (List<String>) clazz.getField(flagField).get(clazz);
		} catch (Exception e) {
			logger.error("【解耦】【匹配配置信息】匹配失败{}", flagField);
			return false;
		}
		if (CollectionUtils.isEmpty(flags)) {
			return false;
		}
		return flags.contains(sysSource);
	}

    @Override
    public void stockDeductAllNum(SoPO soPO, List<Long> soItemIds, Integer operate) {
        // Compensation entry for stock operations. operate 1 deducts each line's full ordered
        // quantity, operate 2 does nothing, and any other value is logged as an error. operate
        // must be non-null because it is unboxed for the comparison.
        logger.info("[库存操作定时任务补偿] --扣减库存开始 orderCode{} sysSource:{},soItemIds:{},operate:{}",
                soPO.getOrderCode(), soPO.getSysSource(), Joiner.on(",").join(soItemIds), operate);
        String orderCode = soPO.getOrderCode();
        List<SoItemVO> soItemPOList = soItemService.list(new Q()
                .in("id", soItemIds).selectAll());
        if (CollectionUtils.isNotEmpty(soItemPOList)) {
            if (operate == 1) {
                deductVirtualStockByOrderCode(soPO, orderCode, soItemPOList);
            } else if (operate != 2) {
                logger.error("[库存操作定时任务补偿]  扣减库存失败，请检查入参 orderCode{}  sysSource:{},soItemIds:{},operate:{}",
                        soPO.getOrderCode(), soPO.getSysSource(), Joiner.on(",").join(soItemIds), operate);
            }
        }
        logger.info("[库存操作定时任务补偿]  --扣减库存结束 orderCode{}  sysSource:{},soItemIds:{},operate:{}",
                soPO.getOrderCode(), soPO.getSysSource(), Joiner.on(",").join(soItemIds), operate);
    }

    /**
     * Builds deductions from each line's productItemNum. A line that cannot be built becomes null
     * and is dropped by deductionStock. Failures outside deductionStock's own handling are
     * recorded under the EXCEPTION_DEDUCT_ALL_STOCK type.
     */
    private void deductVirtualStockByOrderCode(SoPO soPO, String orderCode, List<SoItemVO> soItemPOList) {
        logger.info("[库存操作定时任务补偿] --扣减店铺库存开始 orderCode={}", orderCode);
        List<StockStockVirtualDeductionDTO> deductionList = soItemPOList.stream().map(s -> {
            try {
                return AssembleStockDeductionParam.assembleStockVirtualDeduction(s, soPO.getSysSource(), s
                        .getProductItemNum());
            } catch (Exception e1) {
                e1.printStackTrace();
                logger.error("[库存操作定时任务补偿]  扣减店铺库存失败 订单编号为：{}，构建店铺库存扣减对象失败，异常信息为：{}", orderCode, e1);
                return null;
            }
        }).collect(Collectors.toList());


        if (CollectionUtils.isNotEmpty(deductionList)) {
            try {
                deductionStock(soPO, deductionList);
            } catch (Exception e) {
                logger.error("[库存操作定时任务补偿] 扣减店铺库存失败 订单编号为：{}，发送mq失败 请求信息为：{}，异常信息为：{}",
                        orderCode, JSON.toJSONString(deductionList), ExceptionUtils.getFullStackTrace(e));
                recordErrorOmsSync(orderCode, OmsStrEnums.EXCEPTION_DEDUCT_ALL_STOCK.getCode(), soPO.getId(), e);
            }
        }
        logger.info("[库存操作定时任务补偿] --扣减店铺库存结束 orderCode={}", orderCode);
    }

    @Override
    public void doDfB2cDeliveryWithTx(SoPO soPO, JSONObject popJson) {
        // Ships a store-fulfilled B2C order from a platform notice in one package. It resolves the
        // tracking data, maps the carrier code, ships every line still undone and deducts stock.
        // It then marks the order DELIVERED and publishes delivery and logistics sync. The work
        // runs under a per-order lock, and any exception is rethrown wrapped in RuntimeException.
        String orderCode = soPO.getOrderCode();
        String lockKey = "oms:SoPackageServiceImpl:doDfB2cDeliveryWithTx:" + orderCode;
        boolean lock = projectLock.tryLock(lockKey);
        if (!lock) {
            throw OdyExceptionFactory.businessException("080062");
        }
        try {
            logger.info("开始处理店发B2C订单,订单号:{},渠道:{}", orderCode, soPO.getSysSource());
            //1.如果已经要处理过，直接跳过
            List<SoPackageVO> soPackageList = this.list(new Q().eq("orderCode", orderCode));
            // Any existing package for the order makes the call do nothing, so repeated notices do
            // not ship twice.
            if (CollectionUtils.isNotEmpty(soPackageList)) {
                logger.info("店发B2C订单已发货不处理,订单号:{},渠道:{}", orderCode, soPO.getSysSource());
                return;
            }
            //2.待发货的走发货流程
            //处理物流单号
            String invoiceNo = popJson.getString("deliveryExpressNbr");
            String deliveryCompanyId = popJson.getString("deliveryCompanyId");
            String deliveryCompanyName = popJson.getString("deliveryCompanyName");
            String deliveryTime = popJson.getString("deliveryTime");
            SoPickDTO pickDTO;
            String sysSource = soPO.getSysSource();
            // Without a tracking number in the notice, the logistics info is fetched from the
            // platform by outer order id and store. A number that is still missing raises 232006.
            if (StringUtils.isBlank(popJson.getString("deliveryExpressNbr"))) {
                //去核心查
                JSONObject reqJson = new JSONObject();
                reqJson.put("platformOrderId", soPO.getOutOrderCode());
                reqJson.put("merchantShopId", String.valueOf(soPO.getStoreId()));
                String resStr = popClientService.queryLogisticsInfo(reqJson.toJSONString(), sysSource, String.valueOf(soPO.getStoreId()), "");
                pickDTO = JSON.parseObject(resStr, SoPickDTO.class);
                if (pickDTO == null || StringUtils.isBlank(pickDTO.getDeliveryExpressNbr())) {
                    throw OdyExceptionFactory.businessException("232006", "店发B2C下行发货物流单号不能为空,订单号:" + orderCode);
                }
            } else {
                pickDTO = new SoPickDTO();
                pickDTO.setDeliveryExpressNbr(invoiceNo);
                pickDTO.setDeliveryCompanyId(deliveryCompanyId);
                pickDTO.setDeliveryCompanyName(deliveryCompanyName);
                pickDTO.setDeliveryTime(deliveryTime);
            }

            //查询公司映射
            DeliveryMappingReq req = new DeliveryMappingReq();
            req.setChannelCode(sysSource);
            req.setTargetDeliveryCompanyNo(pickDTO.getDeliveryCompanyId());
            logger.info("查询物流公司映射关系,请求参数:{}", JSON.toJSONString(req));
            // The carrier is remapped to the channel's own code and name when the mapping call
            // succeeds and the first mapping has non-blank values. Otherwise the notice's values
            // are kept.
            OdtsRes<List<DeliveryMappingDTO>> odtsRes = platformClientApi.queryDeliveryMapping(req);
            if (odtsRes.isSuccess()) {
                List<DeliveryMappingDTO> data = odtsRes.getData() == null ? Collections.EMPTY_LIST : odtsRes.getData();
                if (CollectionUtils.isNotEmpty(data)) {
                    DeliveryMappingDTO deliveryMappingDTO = data.get(0);
                    if (StringUtils.isNotBlank(deliveryMappingDTO.getDeliveryCompanyNo())) {
                        pickDTO.setDeliveryCompanyId(deliveryMappingDTO.getDeliveryCompanyNo());
                    }
                    if (StringUtils.isNotBlank(deliveryMappingDTO.getDeliveryCompanyName())) {
                        pickDTO.setDeliveryCompanyName(deliveryMappingDTO.getDeliveryCompanyName());
                    }
                }
            }

            // Mode 1 is set on the request, and convertDfSoPackageData keeps it because a carrier
            // id or request mode is present.
            pickDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
            // An order without undeleted lines raises 232006.
            List<SoItemPO> soItems = soItemMapper.list(new QueryParam().eq("orderCode", orderCode).eq("isDeleted", 0));
            if(CollectionUtil.isEmpty(soItems)){
                logger.info("soItems为空，订单号：{}", orderCode);
                throw OdyExceptionFactory.businessException("232006", "店发B2C下行发货查询不到商品信息,订单号:" + orderCode);
            }
            List<SoItemVO> itemVOList = soItems.stream().map(si -> {
                BigDecimal unDoNum = si.getUnDoNum();
                // Items with nothing left to ship (null or below 1) are mapped to null and are
                // dropped from the list before the conversion step below.
                if (null == unDoNum || unDoNum.intValue() < 1) {
                    return null;
                }
                SoItemVO vo = new SoItemVO();
                BeanUtils.copyProperties(si, vo);
                vo.setWarehouseId(0L);
                vo.setWarehouseCode("");
                vo.setWarehouseName("");
                vo.setDeliveryNum(unDoNum);
                return vo;
            }).filter(Objects::nonNull).collect(Collectors.toList());
            //sendList:出库数据  deductionList：扣减虚拟库存数据
            List<SoItemVO> sendList = Lists.newArrayList();
            List<StockStockVirtualDeductionDTO> deductionList = Lists.newArrayList();
            // Fully returned lines are skipped rather than rejected here. If no line can ship, a
            // package with no items and a zero total is still created below.
            covertDfSendAndStockData(soPO, itemVOList, sendList, deductionList);
            //商品信息
            String packageCode = StringUtils.isNotBlank(pickDTO.getPackageCode()) ? pickDTO.getPackageCode() : CodeUtils.generatePackageCode();
            List<SoPackageItemDTO> soPackageItemDTOList = Lists.newArrayList();
            BigDecimal totalAmount = BigDecimal.ZERO;
            List<SoItemPO> deliveryFinishedItems = Lists.newArrayList();//修改订单商品   未出库数量   更新为已发货，更新发货数量
            totalAmount = convertDfSoPackageItemData(packageCode, soPackageItemDTOList, totalAmount, sendList, deliveryFinishedItems, orderCode, soPO.getParentOrderCode(), soPO);     //设置包裹商品信息 发货数量 和总金额
            //生成包裹
            Date deliveryTime2 = StringUtils.isNotBlank(pickDTO.getDeliveryTime()) ? DateUtils.str2Date(pickDTO.getDeliveryTime(), "yyyy-MM-dd HH:mm:ss") : new Date();
            // The shipping time from the notice, or now, is put on the order object. The package,
            // the order status update and the sync messages all share it.
            soPO.setOrderLogisticsTime(deliveryTime2);
            SoPackageDTO soPackageDTO = convertDfSoPackageData(packageCode, pickDTO, totalAmount, soPO);
            this.addWithTx(soPackageDTO);
            //生成包裹商品
            int size = 0;
            logger.info("店发B2C,soPackageItemDTOList orderCode:{} packageCode:{}", orderCode, packageCode);
            // Same duplicate-line check as confirmSendWithTx: lines already stored under this
            // package are dropped, and size counts the rest.
            if (!soPackageItemDTOList.isEmpty()) {
                logger.info("店发B2C,soPackageItemDTOList有数据");
                Iterator<SoPackageItemDTO> iter = soPackageItemDTOList.iterator();
                while (iter.hasNext()) {
                    SoPackageItemDTO soPackageItemDTO = iter.next();
                    List<SoPackageItemVO> soPackageItemVOS = soPackageItemService.list(new QueryParam().eq("packageCode", soPackageItemDTO.getPackageCode()).eq("soItemId", soPackageItemDTO.getSoItemId()).eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
                    if (CollectionUtils.isNotEmpty(soPackageItemVOS)) {
                        iter.remove();
                    } else {
                        size++;
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(soPackageItemDTOList)) {
                soPackageItemService.batchAddWithTx(soPackageItemDTOList);
            }
            // As in confirmSendWithTx, the reload takes effect when nothing new was inserted.
            if (size == 0 || (size > 0 && size != soPackageItemDTOList.size())) {
                logger.info(" size:{}", size);
                List<SoPackageItemVO> soPackageItemVOS = soPackageItemService.list(new QueryParam().eq("packageCode", packageCode).eq("orderCode", soPO.getOrderCode()).eq("isDeleted", 0));
                if (null != soPackageItemVOS && !soPackageItemVOS.isEmpty()) {
                    soPackageItemDTOList = BeanUtils.copyList(soPackageItemVOS, SoPackageItemDTO.class);
                }
            }

            //更新订单商品为已发货
            soItemService.batchUpdateFieldsByIdWithTx(deliveryFinishedItems, "unDeliveryNum", new String[]{"unDoNum"});
            // Lines whose unDoNum reaches zero or below move to DELIVERED; the remainders were
            // written just above.
            List<Long> finishIds = Lists.newArrayList();
            deliveryFinishedItems.forEach(soItemPO -> {
                if (soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) <= 0) {
                    finishIds.add(soItemPO.getId());
                }
            });
            if (CollectionUtils.isNotEmpty(finishIds)) {
                logger.debug("StoreDeliveryRuleServiceImpl.doDfB2cPopStatusChanged : {}", JsonUtils.objectToJsonString(finishIds));
                orderStatusService.updateItemByIdListWithTx(OrderStatus.DELIVERED, finishIds);
            }

            //发送订单物流信息
            OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();
            createDelivery(deliveryInfo, soPackageDTO, PackageStatusEnum.WAIT_DELIVER, "B2C");

            //扣减店铺虚拟库存
            deductionStock(soPO, deductionList);
            //推送给WMS包裹信息

            DeliveryPackageDTO inDTO = new DeliveryPackageDTO();
            inDTO.setOrderCode(orderCode);
            /**
             * 推送来源为CKERP的订单填 SKERP，其他情况传null
             */
            inDTO.setChannelCode("CKERP".equals(soPO.getPushSource()) ? "SKERP" : null);
            List<DeliveryPackageDTO.Package> packageList = new ArrayList<>();
            DeliveryPackageDTO.Package packages = new DeliveryPackageDTO.Package();
            BeanUtils.copyProperties(soPackageDTO, packages);
            List<DeliveryPackageDTO.Item> itemList = soPackageItemDTOList.stream().map(item -> {
                DeliveryPackageDTO.Item dItem = new DeliveryPackageDTO.Item();
                BeanUtils.copyProperties(item, dItem);
                dItem.setDeliveryNum(item.getProductItemOutNum());
                return dItem;
            }).collect(Collectors.toList());
            packages.setItems(itemList);
            packageList.add(packages);
            inDTO.setPackages(packageList);

            // Unlike confirmSendWithTx, the order is set to DELIVERED with the shipping time
            // whatever quantities remain on the lines.
            Map<String, Object> updates = new HashMap<>();
            updates.put("orderStatus", OrderStatus.DELIVERED.getCode());
            updates.put("orderLogisticsTime", deliveryTime2);
            // 更新订单状态
            orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(orderCode), updates);

            //给wms和物流推送发货信息
            JSONObject request = new JSONObject();
            request.put("deliveryPackageDTO", inDTO);
            request.put("orderCode", soPO.getOrderCode());
            request.put("sysSource", sysSource);
            request.put("soPo", soPO);
            request.put("buType", 1);
            // The sync requests name confirmSendWithTx as the caller, the same tag that method
            // uses.
            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_DELIVERY_SYNC
                    , "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.confirmSendWithTx");

            JSONObject requestStatus = new JSONObject();
            SoPackagePO soPackagePO = this.mapper.get(new EQ(SoPackagePO.class).eq("packageCode", packageCode).eq("isDeleted", 0));
            requestStatus.put("soPackagePO", soPackagePO);
            requestStatus.put("packageStatusOriginal", null);
            requestStatus.put("orderCode", soPackagePO.getOrderCode());
            requestStatus.put("buType", 1);
            omsDecouplingService.businessDo(requestStatus, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC
                    , "com.calvatro.oms.backend.order.service.impl.SoPackageServiceImpl.confirmSendWithTx");


            logger.info("店发B2C订单处理结束,订单号:{},渠道:{}", orderCode, soPO.getSysSource());
        } catch (Exception e) {
            logger.error("店发B2C异常,订单号:{},渠道:{},异常信息:{}", orderCode, soPO.getSysSource(), e);
            // Wrapping in RuntimeException lets the failure propagate unchecked; the lock is still
            // released in finally.
            throw new RuntimeException(e);
        } finally {
            projectLock.unlock(lockKey);
        }
    }

    /**
     * 扣除已退货数量后，收集待发货商品并组装虚库存扣减参数
     *
     * @param soPO
     * @param soItemList
     * @param sendList
     * @param deductionList
     * @throws Exception
     */
    private void covertDfSendAndStockData(SoPO soPO, List<SoItemVO> soItemList, List<SoItemVO> sendList, List<StockStockVirtualDeductionDTO> deductionList) throws Exception {
        // Variant of covertSendAndStockData for store-fulfilled orders. There is no pending-return
        // check, fully returned lines are skipped instead of throwing, and the stock quantity is
        // the line's unDoNum. The comparison is against the local zero, so lines with more out
        // than ordered are left out without error.
        BigDecimal deliveryNum = BigDecimal.ZERO;
        //扣除已退货数量
        List<SoReturnItemVO> returnItemList = soReturnItemMapper.getSoReturnItemNumBy(soPO.getOrderCode());
        List<Long> itemIdList = Lists.newArrayList();
        Map<Long, SoReturnItemVO> sriMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(returnItemList)) {
            itemIdList = returnItemList.stream().map(SoReturnItemVO::getSoItemId).collect(Collectors.toList());
            sriMap = returnItemList.stream().collect(Collectors.toMap(SoReturnItemVO::getSoItemId, Function.identity()));
        }
        for (SoItemVO item : soItemList) {
            if (itemIdList.contains(item.getId())) {
                SoReturnItemVO soReturnItemVO = sriMap.get(item.getId());
                BigDecimal returnProductItemNum = soReturnItemVO.getReturnProductItemNum();
                BigDecimal productItemNum = item.getProductItemNum();
                // Example: ordered 4 and returned 4 leaves 0, so the line is skipped; returned 1
                // leaves 3 as the orderable quantity.
                BigDecimal subtract = productItemNum.subtract(returnProductItemNum);
                if (subtract.compareTo(BigDecimal.ZERO) == 0) {
                    continue;
                }
                item.setProductItemNum(subtract);
            }
            BigDecimal outNum = null == item.getProductItemOutNum() ? BigDecimal.ZERO : item.getProductItemOutNum();
            BigDecimal stockNum = item.getUnDoNum();
            item.setStockNum(stockNum);
            if (item.getProductItemNum().subtract(outNum).compareTo(deliveryNum) >= 0) {
                sendList.add(item);
                if (null != soPO.getOrderType()) {
                    //组装虚库存扣减参数
                    StockStockVirtualDeductionDTO deduction = AssembleStockDeductionParam.assembleStockVirtualDeduction(
                            item, soPO.getSysSource(), stockNum);
                    if (deduction != null) {
                        deductionList.add(deduction);
                    }
                }
            }
        }
    }

    /**
     * 数据转换  封装分仓发货入参数据
     *
     * @param packageCode
     * @param soPackageItemDTOList
     * @param totalAmount
     * @param sendList
     * @param deliveryFinishedItems
     * @param orderCode
     * @param parentOrderCode
     */
    private BigDecimal convertDfSoPackageItemData(String packageCode, List<SoPackageItemDTO> soPackageItemDTOList, BigDecimal totalAmount,
                                                  List<SoItemVO> sendList, List<SoItemPO> deliveryFinishedItems, String orderCode, String parentOrderCode, SoPO soPO) {
        // Same as convertSoPackageItemData, but returns the running total. Example: lines priced 5
        // shipping 2 and priced 3 shipping 1 give a total of 13, and each line's remainders drop
        // by its delivery quantity.
        for (SoItemVO itemVO : sendList) {
            SoPackageItemDTO soPackageItemDTO = new SoPackageItemDTO();
            BeanUtils.copyProperties(itemVO, soPackageItemDTO);
            soPackageItemDTO.setPackageCode(packageCode);
            soPackageItemDTO.setId(null);
            soPackageItemDTO.setLineNo(itemVO.getLineNum());
            soPackageItemDTO.setSoItemId(itemVO.getId());
            BigDecimal notOutItemAmout = itemVO.getProductPriceSale().multiply(itemVO.getDeliveryNum());
            //交货数量(出库)=本次发货数量
            soPackageItemDTO.setProductItemOutNum(itemVO.getDeliveryNum());
            soPackageItemDTO.setProductItemAmount(notOutItemAmout);
            soPackageItemDTO.setOrderCode(orderCode);
            soPackageItemDTO.setParentOrderCode(parentOrderCode);

            totalAmount = totalAmount.add(notOutItemAmout);
            soPackageItemDTOList.add(soPackageItemDTO);
            SoItemPO po = new SoItemPO();
            po.setId(itemVO.getId());
            itemVO.getProductItemNum();
            BigDecimal unDeliveryNum = itemVO.getUnDeliveryNum();
            BigDecimal unDoNum = itemVO.getUnDoNum();
            //未交货数量 = 原来未交货数量 - 本次发货数量
            po.setUnDeliveryNum(unDeliveryNum.subtract(itemVO.getDeliveryNum()));
            po.setUnDoNum(unDoNum.subtract(itemVO.getDeliveryNum()));
            deliveryFinishedItems.add(po);
        }
        return totalAmount;
    }

    /**
     * 数据转换  封装分仓发货入参
     *
     * @param packageCode
     * @param totalAmount
     * @param soPO
     */

    private SoPackageDTO convertDfSoPackageData(String packageCode, SoPickDTO dto,
                                                BigDecimal totalAmount, SoPO soPO) {
        // Same as the SoPickDTO version of convertSoPackageData except for the mode. A carrier id
        // sets mode 1, and mode 2 is set only when the request has no mode, so a request mode is
        // kept when no carrier id is given.
        SoPackageDTO soPackageDTO = new SoPackageDTO();
        soPackageDTO.setRemark(dto.getRemark());
        soPackageDTO.setStoreId(soPO.getStoreId());
        soPackageDTO.setMerchantName(soPO.getMerchantName());
        soPackageDTO.setOrderCreateTime(soPO.getOrderCreateTime());
        soPackageDTO.setMerchantId(soPO.getMerchantId());
        soPackageDTO.setOrderLogisticsTime(soPO.getOrderLogisticsTime());
        soPackageDTO.setDeliveryMode(dto.getDeliveryMode());
        soPackageDTO.setDeliverName(dto.getDeliverName());
        soPackageDTO.setDeliverMobile(dto.getDeliverMobile());
        //O2O渠道记录取货时间
        Date date = new Date();
        if (InitializedSoConstant.ALL_O2O_CHANNELS.contains(soPO.getSysSource())) {
            soPackageDTO.setCollectionTime(date);
        }
        String goodReceiverMobile = dto.getGoodReceiverMobile();
        if (StringUtils.isBlank(goodReceiverMobile)) {
            goodReceiverMobile = soPO.getGoodReceiverMobile();
        }

        String goodReceiverAddress = dto.getGoodReceiverAddress();
        if (StringUtils.isBlank(goodReceiverAddress)) {
            goodReceiverAddress = soPO.getGoodReceiverAddress();
        }

        soPackageDTO.setGoodReceiverMobile(goodReceiverMobile == null ? "" : EncryptUtil.encrypt(goodReceiverMobile));
        if (!Objects.equals(soPackageDTO.getGoodReceiverMobile(), "") && !Objects.equals(soPackageDTO.getGoodReceiverMobile(), null)) {
            logger.info("soPackageDTO.goodReceiverMobile的信息:{},length:{}",
                    soPackageDTO.getGoodReceiverMobile(), soPackageDTO.getGoodReceiverMobile().length());
        }
        soPackageDTO.setGoodReceiverAddress(goodReceiverAddress == null ? "" : EncryptUtil.encrypt(goodReceiverAddress));
        soPackageDTO.setGoodReceiverName(dto.getGoodReceiverName() == null ? soPO.getGoodReceiverName() : dto.getGoodReceiverName());
        soPackageDTO.setGoodReceiverPostcode(dto.getGoodReceiverPostcode() == null ? soPO.getGoodReceiverPostcode() : dto.getGoodReceiverPostcode());
        soPackageDTO.setGoodReceiverProvinceCode(dto.getGoodReceiverProvinceCode() == null ? soPO.getGoodReceiverProvinceCode() : dto.getGoodReceiverProvinceCode());
        soPackageDTO.setGoodReceiverCityCode(dto.getGoodReceiverCityCode() == null ? soPO.getGoodReceiverCityCode() : dto.getGoodReceiverCityCode());
        soPackageDTO.setGoodReceiverAreaCode(dto.getGoodReceiverAreaCode() == null ? soPO.getGoodReceiverAreaCode() : dto.getGoodReceiverAreaCode());
        soPackageDTO.setDeliveryCompanyId(dto.getDeliveryCompanyId());
        soPackageDTO.setDeliveryCompanyName(dto.getDeliveryCompanyName());
        soPackageDTO.setDeliveryExpressNbr(dto.getDeliveryExpressNbr());
        soPackageDTO.setBigMark(dto.getBigMark());
        soPackageDTO.setBagAddr(dto.getBagAddr());
        soPackageDTO.setGoodReceiverProvince(dto.getGoodReceiverProvince() == null ? soPO.getGoodReceiverProvince() : dto.getGoodReceiverProvince());
        soPackageDTO.setGoodReceiverCity(dto.getGoodReceiverCity() == null ? soPO.getGoodReceiverCity() : dto.getGoodReceiverCity());
        soPackageDTO.setGoodReceiverArea(dto.getGoodReceiverArea() == null ? soPO.getGoodReceiverArea() : dto.getGoodReceiverArea());
        soPackageDTO.setOrderCode(soPO.getOrderCode());
        soPackageDTO.setParentOrderCode(soPO.getParentOrderCode());
        soPackageDTO.setUserId(soPO.getUserId());
        soPackageDTO.setOutOrderCode(soPO.getOutOrderCode());
        //有货运信息
        if (null != dto.getDeliveryCompanyId()) {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_1);
        } else if (dto.getDeliveryMode() == null) {
            soPackageDTO.setDeliveryMode(SoConstant.DELIVERY_MODE_2);
        }
        soPackageDTO.setId(null);
        soPackageDTO.setPackageCode(packageCode);
        soPackageDTO.setOutTotalAmount(totalAmount);
        // New store-fulfilled packages start in status 3000, as in confirmSendWithTx.
        soPackageDTO.setPackageStatus(3000);
        soPackageDTO.setUpdateTime(date);
        soPackageDTO.setCreateTime(date);
        soPackageDTO.setCustomerCode(dto.getCustomerCode());
        return soPackageDTO;
    }
}
