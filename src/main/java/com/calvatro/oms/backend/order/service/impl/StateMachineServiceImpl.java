/*
 * Builds, at startup, one JointStateMachine over the order-side persistence types and sends their
 * status changes through it. Those types are pre-orders, orders, order items, delivery orders and
 * their items, packages, invoices, returns and refundments. The builder joins the types by key
 * fields, names each type's status field, and attaches hooks. The hooks move related records
 * along, for example item status onto the order, or delivery orders and packages onto the order.
 * They also pass upward order and package moves to omsDecouplingService. The update methods hand
 * each change to stateMachine.update, so init must have run before any of them is called. The
 * notify methods read orders, build MQ messages and hand the sending to AfterTxExecutor.run.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.calvatro.cache.BaseProxy;
import com.calvatro.common.DateUtil;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.common.mq.MbOrderMqMessageBody;
import com.calvatro.oms.backend.common.mq.OrderMqMessageBody;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.mapper.RefundmentMapper;
import com.calvatro.oms.backend.order.mapper.SoInvoiceMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.DoPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.RefundmentPO;
import com.calvatro.oms.backend.order.model.po.SoInvoicePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.SoAuditService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.service.TimeoutAlertTrackService;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.oms.backend.util.BeanUtilsV8;
import com.calvatro.oms.backend.util.JointStateMachine;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.component.lock.ProjectRedissonLock;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.cache.DictUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.redisson.Redisson;
import org.redisson.api.RLock;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.task.TaskDecorator;
import org.springframework.scheduling.concurrent.ConcurrentTaskExecutor;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose injected mappers and services are shared by the state machine hooks and
 * the notify methods.
 */
@Service
public class StateMachineServiceImpl implements StateMachineService{
    private static final Logger LOGGER = LoggerFactory.getLogger(StateMachineServiceImpl.class);

    @Resource
    private PreSoMapper preSoMapper;
    @Resource
    private SoMapper soMapper;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private DoMapper doMapper;
    @Resource
    private DoItemMapper doItemMapper;
    @Resource
    private SoPackageMapper soPackageMapper;
    @Resource
    private SoInvoiceMapper soInvoiceMapper;
    @Resource
    private SoPackageItemMapper soPackageItemMapper;

    @Resource
    private MessageCenterManageService messageCenterManage;

    @Resource(name="orderStatusProducer")
    private Producer orderStatusProducer;

    @Resource(name = "orderStatusNewMemberProducer")
    private Producer orderStatusNewMemberProducer;

    @Resource
    private TimeoutAlertTrackService timeoutAlertTrackService;

    @Resource
    private SoReturnMapper soReturnMapper;

    @Resource
    private BaseProxy cache;

    @Resource(name = "omsTaskDecorator")
    private TaskDecorator taskDecorator;

    @Resource
    private SoAuditService soAuditService;
    @Resource
    private SoService soService;
    @Resource
    private IProjectLock iProjectLock;
    @Resource
    ProjectRedissonLock projectRedissonLock;
    @Resource
    Redisson redisson;

    /**
     * Seconds passed as the lease time to Redisson's lock in the locker below; Redisson releases a
     * held lock on its own once this lease runs out.
     */
    private int STATE_MACHINE_LOCK_REQUEST_TIMEOUT = 10;

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;
    @Resource
    OmsDecouplingService omsDecouplingService;

    @Resource
    RefundmentMapper refundmentMapper;

    /**
     * Names threads "sendMsgExector-pool-0", "sendMsgExector-pool-1" and so on, because
     * ThreadFactoryBuilder fills %d from a counter that starts at zero.
     */
    ThreadFactory namedThreadFactory = new ThreadFactoryBuilder()
            .setNameFormat("sendMsgExector" + "-pool-%d").build();

    /**
     * Parallelism equals the CPU count, with the default worker factory and no uncaught-exception
     * handler; the last argument true puts the pool in async (FIFO) mode for tasks that are never
     * joined.
     */
    private ConcurrentTaskExecutor sendMsgExector = new ConcurrentTaskExecutor(new ForkJoinPool(Runtime.getRuntime().availableProcessors(), ForkJoinPool.defaultForkJoinWorkerThreadFactory,null,true));

    /**
     * Set once by init and read through getStateMachine; it stays null until the PostConstruct
     * method has run.
     */
    private JointStateMachine stateMachine;

    @Override
    public JointStateMachine getStateMachine() {
        return stateMachine;
    }


    /**
     * Replaces the machine that init built; any later update call on this bean then uses the
     * replacement.
     */
    public void setStateMachine(JointStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @PostConstruct
    public void init() {
        // Must run here and not in the field initializer, because taskDecorator is injected only
        // after construction; every task that later goes through sendMsgExector is then wrapped by
        // this decorator.
        sendMsgExector.setTaskDecorator(this.taskDecorator);
        final JointStateMachine.Builder builder = new JointStateMachine.Builder();
        // The chain has three parts. First come type registrations, each pairing a PO class with
        // its mapper and field names through mapperOf. Then come relation pairs that link a field
        // on one type to a field on another, including self-links for parent orders, delivery
        // orders and packages. Last comes one statesDefine block per status field, each closed by
        // commit. The order and item blocks feed each other: item status is copied to the order,
        // and order transitions set item status. Delivery order and package blocks also write into
        // the order through the private helpers below.
        this.stateMachine = builder
                .type(PreSoPO.class, StateMachineService.mapperOf(preSoMapper, "orderCode", "id", "orderCode", "orderStatus", "outOrderCode"))
                .type(SoPO.class, StateMachineService.mapperOf(soMapper, "orderCode", "id", "isLeaf", "parentOrderCode", "orderCode", "outOrderCode", "orderStatus", "orderType", "sysSource", "orderCancelReasonId", "orderCsCancelReason", "orderCanceOperateType", "orderCanceOperateId", "orderLogisticsTime","orderReceiveDate","channelMode","userId"))
                .type(SoItemPO.class, StateMachineService.mapperOf(soItemMapper, "id", "id", "orderCode", "itemStatus", "productItemNum", "unDoNum"))
                .type(DoPO.class, StateMachineService.mapperOf(doMapper, "doCode", "id", "orderCode", "doCode", "status"))
                .type(DoItemPO.class, StateMachineService.mapperOf(doItemMapper, "id", "id", "orderCode", "doCode", "soItemId", "isDeleted"))
                .type(SoPackagePO.class, StateMachineService.mapperOf(soPackageMapper, "id", "id", "orderCode", "doCode", "packageStatus", "packageCode","deliveryCompanyId","deliveryCompanyName","deliveryExpressNbr","orderLogisticsTime","deliverMobile","deliverName"))
                .type(SoInvoicePO.class, StateMachineService.mapperOf(soInvoiceMapper, "id", "id", "orderCode", "invoiceStatus"))
                .type(SoReturnPO.class, StateMachineService.mapperOf(soReturnMapper, "id", "id", "orderCode", "returnCode", "outOrderCode", "outReturnCode", "sysSource", "returnStatus", "refundStatus","isDeleted"))
                .type(RefundmentPO.class, StateMachineService.mapperOf(refundmentMapper, "id", "id", "orderCode", "returnCode", "refundmentCode", "refundmentStatus", "refundmentType", "voucher","isDeleted"))
                .relation(SoPO.class, "orderCode", SoPO.class, "parentOrderCode")
                .relation(SoPO.class, "orderCode", SoItemPO.class, "orderCode")
                .relation(SoPO.class, "orderCode", DoPO.class, "orderCode")
                .relation(SoPO.class, "orderCode", PreSoPO.class, "orderCode")
                .relation(SoPO.class, "orderCode", SoPackagePO.class, "orderCode")
                .relation(DoPO.class, "doCode", SoPackagePO.class, "doCode")
                .relation(DoPO.class, "doCode", DoItemPO.class, "doCode")
                .relation(DoPO.class, "doCode", DoPO.class, "parentDoCode")
                .relation(DoItemPO.class, "soItemId", SoItemPO.class, "id")
                .relation(SoPackagePO.class, "packageCode", SoPackagePO.class, "parentPackageCode")
                .relation(SoPO.class, "orderCode", SoInvoicePO.class, "orderCode")
                .relation(SoPO.class, "orderCode", SoReturnPO.class, "orderCode")
                .relation(SoPO.class, "orderCode", RefundmentPO.class, "orderCode")
                .relation(SoReturnPO.class, "orderCode", RefundmentPO.class, "orderCode")
                .statesDefine(
                    SoPO.class,
                    "orderStatus",
                    Integer.class
                )
                .deadEnd(OrderStatus.CLOSED.code)
                .whenAllIn()
                    .thenAll(SoPO.class, (parent, child) -> {
                        // Gives the parent order the lowest status among its children, so it
                        // advances only as far as its slowest child. For example, children at 20
                        // and 30 give the parent 20. With no children, orElse keeps the parent's
                        // own status.
                        parent.setOrderStatus(child.stream().mapToInt(SoPO::getOrderStatus).min().orElse(parent.getOrderStatus()));
                    })
                .when(OrderStatus.PAIED.code)
                    .constrainFrom(OrderStatus.TO_PAY.code, OrderStatus.PAIED.code)
                    .then(so -> so.setOrderPaymentStatus(SoConstant.PAYMENT_STATUS_PAYED))
                    .then(so -> so.setOrderPaymentConfirmDate(new Date()))
                    .then(SoPO.class, (child, parent) -> {
                        // Only children still at TO_PAY take the parent's status, so a child that
                        // has already moved on is never pulled back to PAIED.
                        if(Objects.equals(child.getOrderStatus(), OrderStatus.TO_PAY.code)){
                            child.setOrderStatus(parent.getOrderStatus());
                        }
                    })
                    .then(SoItemPO.class, si -> si.setItemStatus(OrderStatus.PAIED.code))
                .when(OrderStatus.TO_DELIVERY.code)
                    .constrainFrom(OrderStatus.TO_DELIVERY.code, OrderStatus.TO_AUDIT.code, OrderStatus.CONFIRMED.code, OrderStatus.TO_CONFIRM.code, OrderStatus.PAIED.code, OrderStatus.TO_PAY.code)
                    .then(SoItemPO.class, si -> si.setItemStatus(OrderStatus.TO_DELIVERY.code))
                .when(OrderStatus.DELIVERED.code)
                    .constrainFrom(OrderStatus.DELIVERED.code, OrderStatus.TO_DELIVERY.code, OrderStatus.TO_AUDIT.code, OrderStatus.CONFIRMED.code, OrderStatus.TO_CONFIRM.code, OrderStatus.PAIED.code, OrderStatus.TO_PAY.code)
                    .then(SoPackagePO.class, (sp,s) -> s.setOrderLogisticsTime(Objects.nonNull(sp.getOrderLogisticsTime()) ? sp.getOrderLogisticsTime() : new Date()))
                    .then(SoItemPO.class, si -> {
                        // Raises the item status and never lowers it: a null status counts as
                        // lowest, and an item already past DELIVERED keeps its value.
                        if (si.getItemStatus() == null || si.getItemStatus() < OrderStatus.DELIVERED.code) {
                            si.setItemStatus(OrderStatus.DELIVERED.code);
                        }
                    })
                    .then(SoPackagePO.class, (child, parent) -> {
                        // A package keeps its own logistics time; it takes the order's time only
                        // when its own is missing.
                        if(child.getOrderLogisticsTime() == null){
                           child.setOrderLogisticsTime(parent.getOrderLogisticsTime());
                        }
                    })
                    .then(DoPO.class, d -> d.setStatus(2030))
                    .then(PreSoPO.class, ps -> ps.setIsDeliveryPush(0))
                .when(OrderStatus.SIGNED.code)
                    .constrainFrom(OrderStatus.SIGNED.code, OrderStatus.DELIVERED.code, OrderStatus.TO_DELIVERY.code, OrderStatus.PAIED.code, OrderStatus.TO_PAY.code, OrderStatus.TO_CONFIRM.code, OrderStatus.CONFIRMED.code)
                    .then(s -> s.setOrderReceiveDate(new Date()))
                    .then(SoItemPO.class, si -> {
                        // Same one-way raise as the delivered hook: items with a null or lower
                        // status move to SIGNED, and items already beyond it stay as they are.
                        if (si.getItemStatus() == null || si.getItemStatus() < OrderStatus.SIGNED.code) {
                            si.setItemStatus(OrderStatus.SIGNED.code);
                        }
                    })
                    .then(DoPO.class, d -> d.setStatus(2040))
                    .then(SoPackagePO.class, p -> {
                        // On signing, each package gets status 3040 and a delivery time of now, so
                        // an earlier delivery time on the package is overwritten.
                        p.setPackageStatus(3040);
                        p.setDeliveryTime(new Date());
                    })
                .when(OrderStatus.COMPLETED.code)
                    .then(s -> s.setOrderCompleteDate(new Date()))
                    .then(s -> s.setOrderLogisticsTime(nowOrEver(s.getOrderLogisticsTime())))
                    .then(s -> s.setOrderReceiveDate(nowOrEver(s.getOrderReceiveDate())))
                    .then(SoItemPO.class, si -> si.setItemStatus(OrderStatus.COMPLETED.code))
                .when(OrderStatus.CLOSED.code)
                    .then(this::tryDeleteSoAudit)
                    .then(s -> s.setOrderCancelDate(new Date()))
                    .then(SoPO.class, (child, parent) -> {
                        // Closing copies the parent order's status and all of its cancel fields
                        // (reason, reason id, operator id, operator type, cancelled flag) onto
                        // each child order, so the children close with the same cancel details.
                        child.setOrderStatus(parent.getOrderStatus());
                        child.setOrderCsCancelReason(parent.getOrderCsCancelReason());
                        child.setOrderCancelReasonId(parent.getOrderCancelReasonId());
                        child.setOrderCanceOperateId(parent.getOrderCanceOperateId());
                        child.setOrderCanceOperateType(parent.getOrderCanceOperateType());
                        child.setIsCancelled(parent.getIsCancelled());
                    })
                    .then(SoItemPO.class, si -> si.setItemStatus(OrderStatus.CLOSED.code))
                    // 关掉出库单
                    .then(DoPO.class, d -> d.setStatus(9000))
                    .then(SoPackagePO.class, p -> p.setPackageStatus(9000))
                .when()
                    .then((s, orderStatusOriginal) -> {
                        // Hook that runs with the order and its status from before the change.
                        // Apart from logging, it acts only when the status code goes up.
                        LOGGER.info("【订单状态变更触发then】"+"【原状态】"+orderStatusOriginal+"【当前更新数据】"+JSONObject.toJSONString(s));
                        // The strict less-than test means a repeated status or a move to a lower
                        // code publishes nothing, and a null on either side also skips. For
                        // example, a move from TO_PAY to PAIED publishes only if PAIED has the
                        // larger code.
                        if(orderStatusOriginal != null && s.getOrderStatus() != null && orderStatusOriginal< s.getOrderStatus()){
                            JSONObject request = new JSONObject();
                            request.put("soPo",s);
                            request.put("orderCode",s.getOrderCode());
                            request.put("orderStatusOriginal",orderStatusOriginal);
                            request.put("sysSource",s.getSysSource());
                            // Every upward move sends the general status-sync scene first. The
                            // extra scenes below go out only for CONFIRMED, COMPLETED and CLOSED,
                            // and each reuses the same request object.
                            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_STATUS_SYNC,"com.calvatro.oms.backend.util.JointStateMachine.ForwardStateDefiner.then");
                            if(Objects.equals(s.getOrderStatus(), OrderStatus.CONFIRMED.code)){
                                // buType 1 marks the confirm sync, while the cancel sync below
                                // puts buType 0 into the same map.
                                request.put("buType",1);
                                omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_CONFIRM_ORDER_SYNC,"com.calvatro.oms.backend.util.JointStateMachine.ForwardStateDefiner.then");
                            }
                            if(Objects.equals(s.getOrderStatus(), OrderStatus.COMPLETED.code)){
                                omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_COMPLETESTATUS_SYNC,"com.calvatro.oms.backend.util.JointStateMachine.ForwardStateDefiner.then");
                            }
                            if(Objects.equals(s.getOrderStatus(), OrderStatus.CLOSED.code)){
                                request.put("buType",0);
                                omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_CANCEL_SYNC,"com.calvatro.oms.backend.util.JointStateMachine.ForwardStateDefiner.then");
                            }

                        }

                    })
                .commit()
            ///////////////////////////////////////////////////////////
                .statesDefine(
                    SoItemPO.class,
                    "itemStatus",
                    Integer.class
                )
                .deadEnd(OrderStatus.CLOSED.code)
                .whenAll()
                    .then(SoPO.class, (s, si) -> s.setOrderStatus(si.getItemStatus()))
                .commit()
            ///////////////////////////////////////////////////////////
                .statesDefine(
                    DoPO.class,
                    "status",
                    Integer.class
                )
                .deadEnd(9000)
                .whenAllIn(2030, 2040)
                        .thenAll(SoPO.class, this::tryBroadcastFromDoToSo)
                .commit()
            ///////////////////////////////////////////////////////////
                .statesDefine(
                    SoPackagePO.class,
                    "packageStatus",
                    Integer.class
                )
                .reversalState(3030,
                    3038, 3050, 9000)
                .reversalState(3040,
                    3038, 3050, 9000)
                .reversalState(3020,
                    3038, 3050, 9000)
                .reversalState(3010,
                    3038, 3050, 9000)

                .when(3040)
                    .then(p -> p.setDeliveryTime(new Date()))
                .whenAll(3040)
                    .then(DoPO.class, this::trySignDo)
                    .thenAll(SoPO.class, this::tryBroadcastFromPackageToSoWhenNoWarehouse)
                .when()
                    .then((p, packageStatusOriginal) -> {
                        // Hook for every package status change, called with the package and its
                        // previous status. It sends a logistics sync through omsDecouplingService.
                        LOGGER.info("【包裹状态变更触发then】"+"【原状态】"+packageStatusOriginal+"【当前更新数据】"+JSONObject.toJSONString(p));
                        // Publishes when the status code rises, or when it leaves one of 3038,
                        // 3050 or 9000 for 3030 or 3040. These are the same pairs declared with
                        // reversalState above. For example, 9000 to 3030 publishes even though the
                        // code drops, but 3040 to 3030 does not.
                        if(packageStatusOriginal != null && p.getPackageStatus() != null && (packageStatusOriginal< p.getPackageStatus() || (Arrays.asList(3038, 3050, 9000).contains(packageStatusOriginal)&&Arrays.asList(3030, 3040).contains(p.getPackageStatus())))){
                            JSONObject request = new JSONObject();
                            request.put("soPackagePO",p);
                            request.put("packageStatusOriginal",packageStatusOriginal);
                            request.put("orderCode",p.getOrderCode());
                            omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_LOGISTICSTATUS_SYNC,"com.calvatro.oms.backend.util.JointStateMachine.ForwardStateDefiner.then");
                        }
                    })
                .commit()
            ///////////////////////////////////////////////////////////
                .statesDefine(
                        DoItemPO.class,
                        "isDeleted",
                        Integer.class
                )
                .deadEnd(1)
                .when(1)
                    .then(SoItemPO.class, si -> si.setItemStatus(OrderStatus.CLOSED.code))
                .whenAll(1)
                    .then(DoPO.class, d -> d.setStatus(9000))
                .commit()
            ///////////////////////////////////////////////////////////
                .statesDefine(
                        PreSoPO.class,
                        "orderStatus",
                        Integer.class
                )
                .deadEnd(OrderStatus.CLOSED.code)
                .commit()
            ///////////////////////////////////////////////////////////
                .statesDefine(
                    SoReturnPO.class,
                    "returnStatus",
                    Integer.class
                )
                .deadEnd(ReturnStatusEnum.FRONT_RETURN_STATUS_9000.getStatus())
                .whenAll()
                    .then(SoPO.class, (s, sr) -> {
                    })
                .commit()
                .statesDefine(
                        RefundmentPO.class,
                        "refundmentStatus",
                        Integer.class
                )
                .deadEnd(OrderStatus.CLOSED.code)
                .whenAll(ReturnConstant.REFUND_STATUS_2)
                    .then(SoPO.class, (s, refund) -> {
                    })
                .commit()
                .locker(new JointStateMachine.Locker() {
                    // Only order rows are locked; calls for every other type return at once
                    // without touching Redis.
                    final Set<Class<?>> TYPES = ImmutableSet.of(SoPO.class);

                    @Override
                    public void tryLock(Class<?> type, String key) throws InterruptedException{
                        if (TYPES.contains(type)) {
                            RLock lock = redisson.getLock(key);
                            // Blocks until the Redisson lock for this key is taken, then holds it
                            // for at most STATE_MACHINE_LOCK_REQUEST_TIMEOUT seconds before
                            // Redisson lets it go.
                            lock.lock(STATE_MACHINE_LOCK_REQUEST_TIMEOUT, TimeUnit.SECONDS);
                        }
                    }
                    @Override
                    public void unlock(Class<?> type, String key) {
                        if (TYPES.contains(type)) {
                            RLock lock = redisson.getLock(key);
                            // Redisson throws IllegalMonitorStateException when a thread unlocks a
                            // lock it no longer holds, for example after the lease has run out.
                            // This check turns that case into a silent no-op.
                            if (lock !=null && lock.isHeldByCurrentThread() && lock.isLocked()) {
                                lock.unlock();
                            }
                        }
                    }
                })
                .build();
    }

    @Override
    public int updateSoListWithTx(List<SoPO> list, OrderStatus nextState, Map<String, Object> updates) {
        // A null nextState is forwarded as a null status code instead of throwing. Callers can
        // therefore send field updates without naming a target state.
        return stateMachine.update(SoPO.class, list, nextState != null ? nextState.code : null, updates);
    }

    @Override
    public int updateSoByFieldWithTx(String field, List<? extends Object> fieldValues, OrderStatus nextState, Map<String, Object> updates) {
        // Selects the orders whose given field matches any of fieldValues, then runs the same
        // state transition and updates as the list form above.
        return stateMachine.update(SoPO.class, field, fieldValues, nextState != null ? nextState.code: null, updates);
    }

    @Override
    public int updateSoItemByFieldWithTx(String field, List<? extends Object> fieldValues, OrderStatus nextState, Map<String, Object> updates) {
        // Item status changes go through the SoItemPO block, whose whenAll hook copies item status
        // onto the owning order.
        return stateMachine.update(SoItemPO.class, field, fieldValues, nextState != null ? nextState.code: null, updates);
    }

    @Override
    public int updateDoByFieldWithTx(String field, List<? extends Object> fieldValues, Integer nextStatus, Map<String, Object> updates) {
        // The status is a raw integer here; the DoPO block reacts to 2030 and 2040 and treats 9000
        // as its dead end.
        return stateMachine.update(DoPO.class, field, fieldValues, nextStatus, updates);
    }

    @Override
    public int updateSoPackageByFieldWithTx(String field, List<? extends Object> fieldValues, Integer nextStatus, Map<String, Object> updates) {
        // A move to 3040 fires the package hooks, which can mark the delivery order and the order
        // as signed.
        return stateMachine.update(SoPackagePO.class, field, fieldValues, nextStatus, updates);
    }

    @Override
    public int deleteDoItemByFieldWithTx(String field, List<? extends Object> fieldValues) {
        // Deletion is a transition of isDeleted to 1, which init declares as this type's state
        // field and dead end. Its hooks close the linked order items and, once every item of a
        // delivery order is deleted, set that delivery order to 9000.
        return stateMachine.update(DoItemPO.class, field, fieldValues, Integer.valueOf(1), null);
    }

    @Override
    public int updateSoReturnListWithTx(List<SoReturnPO> list, ReturnStatusEnum nextState, Map<String, Object> updates) {
        // Returns use the numeric status carried by ReturnStatusEnum, and a null enum becomes a
        // null code.
        return stateMachine.update(SoReturnPO.class, list, nextState != null ? nextState.getStatus() : null, updates);
    }

    @Override
    public int updateSoReturnByFieldWithTx(String field, List<? extends Object> fieldValues, ReturnStatusEnum nextState, Map<String, Object> updates) {
        return stateMachine.update(SoReturnPO.class, field, fieldValues, nextState != null ? nextState.getStatus() : null, updates);
    }

    @Override
    public int updateRefundmentListWithTx(List<RefundmentPO> list, ReturnStatusEnum nextState, Map<String, Object> updates) {
        // Refundments take their target from ReturnStatusEnum as well, through the same getStatus
        // code.
        return stateMachine.update(RefundmentPO.class, list, nextState != null ? nextState.getStatus() : null, updates);
    }

    @Override
    public int updateRefundmentByFieldWithTx(String field, List<? extends Object> fieldValues, ReturnStatusEnum nextState, Map<String, Object> updates) {
        return stateMachine.update(RefundmentPO.class, field, fieldValues, nextState != null ? nextState.getStatus() : null, updates);
    }

    /**
     * 无仓订单，依据包裹出库数量是否覆盖全部未关闭的订单商品，广播更新订单为已签收
     */
    private void tryBroadcastFromPackageToSoWhenNoWarehouse(SoPO so, List<SoPackagePO> soPackagePOList) {
        // Called by the package block's whenAll(3040) hook with the order and the packages linked
        // to it. The order is changed only in memory, by setting its status field.
        String orderCode = so.getOrderCode();
        LOGGER.info("包裹及联更新订单状态开始,订单号:{},订单状态:{}", orderCode, so.getOrderStatus());
        // Orders from channels in NOT_SIGN_ORDER_CHANNELS are never signed from packages.
        if (InitializedSoConstant.NOT_SIGN_ORDER_CHANNELS.contains(so.getSysSource())) {
            LOGGER.info("跳过包裹及联更新订单状态,订单号:{},订单状态:{}", orderCode, so.getOrderStatus());
            return;
        }
        if (CollectionUtils.isEmpty(soPackagePOList)) {
            return;
        }
        // Orders already past SIGNED are left alone, so this hook can only raise an order to
        // SIGNED and never lowers it.
        if (so.getOrderStatus() > OrderStatus.SIGNED.code) {
            LOGGER.info("跳过包裹及联更新订单状态,订单号:{},订单状态:{}", orderCode, so.getOrderStatus());
            return;
        }

        // Ordered quantity per item id, over items that are not CLOSED; items with a null status
        // are counted. The merge function sums quantities if an id appears twice.
        Map<Long, BigDecimal> soItemNum = soItemMapper
                .list(new Q("id", "productItemNum", "itemStatus").eq("orderCode", orderCode)).stream()
                .filter(si-> si.getItemStatus()==null || !si.getItemStatus().equals(OrderStatus.CLOSED.code))
                .collect(Collectors.toMap(BaseEntity::getId, SoItemPO::getProductItemNum, (a, b) -> a.add(b)));
        // Reads package item rows only for the packages handed to this hook, and only within this
        // order.
        QueryParam q = new Q("soItemId", "productItemOutNum")
                .eq("orderCode", orderCode)
                .in("packageCode", soPackagePOList.stream().map(SoPackagePO::getPackageCode).collect(Collectors.toList()));
        // Quantity out of stock per order item id, summed over all of those packages. For example,
        // two packages holding 1 and 2 of item 7 give 7 -> 3.
        Map<Long, BigDecimal> packageItemNum = soPackageItemMapper.list(q).stream()
                .collect(Collectors.toMap(SoPackageItemPO::getSoItemId, SoPackageItemPO::getProductItemOutNum, (a, b) -> a.add(b)));

        // Signs only on an exact map match: every unclosed item must appear with the same quantity
        // and no extra item may appear. For example, ordered {7: 3, 8: 1} against packed {7: 3}
        // stays unsigned.
        if (soItemNum.equals(packageItemNum)) {
            LOGGER.info("包裹及联更新订单状态为已签收,订单号:{},订单状态:{}", orderCode, so.getOrderStatus());
            so.setOrderStatus(OrderStatus.SIGNED.code);
        }
    }

    /**
     * 依据出库单是否覆盖全部未关闭的订单商品，广播更新订单为已发货或已签收
     */
    private void tryBroadcastFromDoToSo(SoPO so, List<DoPO> doList) {
        // Reached from the DoPO block's whenAllIn(2030, 2040) hook; an empty list leaves the order
        // unchanged.
        if (CollectionUtils.isEmpty(doList)) {
            return;
        }
        String orderCode = so.getOrderCode();
        // Ordered quantity per unclosed order item, built the same way as in the package helper
        // above.
        Map<Long, BigDecimal> soItemNum = soItemMapper
                .list(new Q("id", "productItemNum", "itemStatus").eq("orderCode", orderCode)).stream()
                .filter(si -> si.getItemStatus()==null || !si.getItemStatus().equals(OrderStatus.CLOSED.code))
                .collect(Collectors.toMap(BaseEntity::getId, SoItemPO::getProductItemNum, (a, b) -> a.add(b)));
        // Quantity on the given delivery orders per order item id, summed across delivery order
        // lines for the same item.
        Map<Long, BigDecimal> doItemNum = doItemMapper.list(new Q("soItemId", "productItemNum")
                .eq("orderCode", orderCode)
                .in("doCode", doList.stream().map(DoPO::getDoCode).collect(Collectors.toList())))
                .stream()
                .collect(Collectors.toMap(DoItemPO::getSoItemId, DoItemPO::getProductItemNum, (a, b) -> a.add(b)));
        // The delivery orders must cover every unclosed item exactly; on a partial match the order
        // status is not touched.
        if(soItemNum.equals(doItemNum)){
            // All delivery orders at 2040 sign the order; a mix, such as one at 2030 and one at
            // 2040, only marks it DELIVERED.
            if (doList.stream().map(DoPO::getStatus).allMatch(Integer.valueOf(2040)::equals)) {
                so.setOrderStatus(OrderStatus.SIGNED.code);
            }else{
                so.setOrderStatus(OrderStatus.DELIVERED.code);
            }
        }
    }


    /**
     * Runs as the first hook when an order closes. It deletes that order's audit records that have
     * status 1.
     */
    private void tryDeleteSoAudit(SoPO soPo) {
        try {
            soAuditService.deletesWithTx(new WhereParam().eq("orderCode", soPo.getOrderCode()).eq("status", 1));
        } catch (Exception e) {
            // The failure is logged and swallowed, so a failed audit delete never stops the order
            // from closing.
            OdyExceptionFactory.log(e);
            LOGGER.error("删除待审核的订单审核错误，错误信息：{}", e.getMessage());
        }
    }


    /**
     * Used by the package block when all its packages reach 3040. It marks this delivery order
     * 2040 once the packed quantities match its lines.
     */
    private void trySignDo(DoPO d) {
        String doCode = d.getDoCode();
        // A delivery order without a code is skipped, because both queries below filter by doCode.
        if (StringUtils.isNotBlank(doCode)) {
            // 查询发货明细中各商品的订单item_id下的总计发货数量
            Map<Long, BigDecimal> allDoItemSoItemIds = doItemMapper.list(new Q("soItemId", "productItemNum").eq("doCode", doCode)).stream()
                    .collect(Collectors.toMap(DoItemPO::getSoItemId, DoItemPO::getProductItemNum, (a, b) -> a.add(b)));

            // 查询包裹明细中各商品的订单item_id下的总计出库数量
            Map<Long, BigDecimal> signedSoItemIds = soPackageItemMapper.list(new Q("soItemId", "productItemOutNum").eq("doCode", doCode)).stream()
                    .collect(Collectors.toMap(SoPackageItemPO::getSoItemId, SoPackageItemPO::getProductItemOutNum, (a, b) -> a.add(b)));

            System.out.println(signedSoItemIds);
            // As in the order helpers, the two maps must match key for key and quantity for
            // quantity; any shortfall leaves the delivery order's status as it was.
            if (allDoItemSoItemIds.equals(signedSoItemIds)) {
                // 更改出库单
                d.setStatus(2040);
            }
        }

    }

    /**
     * Sends one message per order to the new-member producer. All work is handed to
     * AfterTxExecutor.run, and nothing is sent when operate is null.
     */
    public void orderStatusNewMemberNotify(List<String> orderCodes, Integer operate,Map<String, Object> optionalUpdates) {
        LOGGER.info(String.format("orderStatusNewMemberNotify触发以下订单编码 %s 的状态跟踪：%d", orderCodes.toString(), operate));
        AfterTxExecutor.run(() -> {
            LOGGER.info(String.format("orderStatusNotify_newMember_start 订单消息  %s, 状态 %d", orderCodes.toString(), operate));
            // Orders are read inside the deferred task, so the message carries the row as stored
            // when the task runs and not as it was when the caller ran.
            List<SoPO> list = soMapper.list(new Q().selectAll().in("orderCode", orderCodes));
            if (list == null) {
                LOGGER.error(String.format("orderStatusNotify_newMember_error 订单 %s 没有查询结果", orderCodes.toString()));
                return;
            }
            for(int i=0;i<list.size();i++){
                SoPO so = list.get(i);
                // The message body is the order flattened into a map; its field names become the
                // message keys.
                Map<String, Object> json = JointStateMachine.toMap(so);
                // 如果追加了特殊字段就使用追加过的数据
                if (MapUtils.isNotEmpty(optionalUpdates)) {
                    // Caller overrides replace matching order fields in the message, and the order
                    // object is rebuilt from the merged map. As a result, the auditTime below also
                    // reflects any overridden updateTime.
                    json.putAll(optionalUpdates);
                    so = new JSONObject(json).toJavaObject(SoPO.class);
                }
                LOGGER.info("订单状态"+"operate"+operate);
                if (operate != null) {
                    if (so.getUpdateTime() != null) {
                        json.put("auditTime", so.getUpdateTime());
                    }
                    json.put("operate", operate);
                    try {
                        // A failed send is logged and the loop moves on, so one bad order does not
                        // block the rest.
                        orderStatusNewMemberProducer.sendMessage(json,ProtocolType.JSON);
                    } catch (SendFailedException e) {
                        LOGGER.error("MQ发送错误：", e);
                    }
                }
            }
        });

    }

    /**
     * Publishes order status messages and records timeout tracking for each order. The work is
     * deferred through AfterTxExecutor.run, just like the new-member variant.
     */
    @Override
    public void orderStatusNotify(List<String> orderCodes, Integer operate, Map<String, Object> optionalUpdates) {
        LOGGER.info("订单编号为：{}，操作类型为：{}，推送订单状态消息通知", orderCodes, operate);
        LOGGER.info(String.format("orderStatusNotify触发以下订单编码 %s 的状态跟踪：%d", orderCodes.toString(), operate));
        // Taken before the deferral, so tracking records the time of this call and not the time
        // the deferred task runs.
        long timestamp = System.currentTimeMillis();
        AfterTxExecutor.run(() -> {
            LOGGER.info("订单编号为：{}，操作类型为：{}，推送订单状态消息通知", orderCodes, operate);
            LOGGER.info(String.format("orderStatusNotify_start 订单消息  %s, 状态 %d", orderCodes.toString(), operate));
            // The list is read when the task runs; an empty or null result logs an error and sends
            // nothing.
            List<SoPO> list = soMapper.list(new Q().selectAll().in("orderCode", orderCodes));
            if (list == null||CollectionUtils.isEmpty(list)) {
                LOGGER.info("订单编号为：{}，操作类型为：{}，推送订单状态消息通知，查询订单集合信息为空", orderCodes, operate);
                LOGGER.error(String.format("orderStatusNotify_error 订单 %s 没有查询结果", orderCodes.toString()));
                return;
            }
            for(int i=0;i<list.size();i++){
                SoPO so = list.get(i);
                LOGGER.info("订单编号为：{}，操作类型为：{}，推送订单状态消息通知，查询订单信息为：{}",orderCodes, operate, JSON.toJSONString(so));
                LOGGER.info("订单状态变更，mq消息发送前检测结束" + so.getOrderCode() + " " + so.getOrderStatus());
                Map<String, Object> json = JointStateMachine.toMap(so);
                // 如果追加了特殊字段就使用追加过的数据
                if (MapUtils.isNotEmpty(optionalUpdates)) {
                    // Overrides work as in orderStatusNewMemberNotify: the message map and the
                    // rebuilt order both carry them.
                    json.putAll(optionalUpdates);
                    so = new JSONObject(json).toJavaObject(SoPO.class);
                }
                if (operate != null) {
                    // The operate code is mapped to an OrderStatus. An unknown code gives null, so
                    // no message is sent, but tracking below still runs.
                    OrderStatus operateStatus = OrderStatus.ofOperate(operate);
                    if (operateStatus != null) {
                        if (so.getUpdateTime() != null) {
                            json.put("auditTime", so.getUpdateTime());
                        }
                        // Only confirm operations get an orderConfirmDate, and that date is the
                        // send time.
                        if (OrderStatus.CONFIRMED.code.equals(operateStatus.code)) {
                            json.put("orderConfirmDate", new Date());
                        }
                        json.put("operate", operate);
                        // The message's orderStatus is the status tied to operate, which
                        // overwrites the stored status from the order map. For example, an order
                        // read as PAIED with a confirm operate goes out as CONFIRMED.
                        json.put("orderStatus", operateStatus.code);
                        try {
                            LOGGER.info("订单编号为：{}，订单状态为：{}，订单操作状态为：{}，发生消息信息为：{}", so.getOrderCode(), so.getOrderStatus(),
                                    operate, JSON.toJSONString(json));
                            orderStatusProducer.sendMessage(json, ProtocolType.JSON);
                        } catch (SendFailedException e) {
                            e.printStackTrace();
                            OdyExceptionFactory.log(e);
                            LOGGER.error("订单编号为：{}，操作类型为：{}，推送订单状态消息通知 ，通知消息为：{}，发生异常，异常信息为：{}", orderCodes, operate,
                                    JSON.toJSONString(json), e);
                        }
                    }
                }

                try {
                    // Tracking uses the order's own status, possibly overridden, and not the
                    // operate status that was put into the message.
                    timeoutAlertTrackService.trackSoWithTx(so.getOrderCode(), so.getOrderStatus(), new Date(timestamp));
                    // 已支付订单追踪发票状态
                    if (SoConstant.PAYMENT_STATUS_PAYED.equals(so.getOrderPaymentStatus())) {
                        timeoutAlertTrackService.trackSoInvoice(so.getOrderCode(), null, null, new Date(timestamp));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LOGGER.error("状态追踪错误：{}", e);
                }
            }
        });
    }

    /**
     * The query runs at once, before any deferral, and keeps only DDJK_DISEASE_TEAM orders. Other
     * orders, or any operate other than CLOSED's, end the call without sending.
     */
    public void orderStatusMqNotify(List<String> orderCodes, Integer operate) {
        List<SoPO> list = soMapper.list(new Q().selectAll().in("orderCode", orderCodes).eq("orderSource", OrderSourceEnum.DDJK_DISEASE_TEAM.getCode()).selectAll());
        if (list == null || CollectionUtils.isEmpty(list)) {
            LOGGER.info("订单不是团队疾病数据");
            return;
        }
        if (!Objects.equals(operate, OrderStatus.CLOSED.operate)) {
            LOGGER.info("操作状态不是取消状态，暂不处理");
            return;
        }

        LOGGER.info("订单编号为：{}，操作类型为：{}，推送订单状态消息通知", orderCodes, operate);
        AfterTxExecutor.run(() -> {
            LOGGER.info("订单编号为：{}，操作类型为：{}，推送订单状态消息通知", orderCodes, operate);
            list.forEach(soPO -> {
                OrderMqMessageBody orderMqMessageBody = new OrderMqMessageBody();
                // A null cancel operate type counts as 0. Values other than 0, 1 and 2 leave
                // cancelBy_ at 0.
                int cancelSource = Objects.isNull(soPO.getOrderCanceOperateType()) ? 0 : soPO.getOrderCanceOperateType();
                Integer orderSource = soPO.getOrderSource();
                Integer orderPaymentStatus = soPO.getOrderPaymentStatus();
                /**
                 * 取消来源：-11：系统（未支付），-12：系统（已支付），-13：客户（未支付），-14：客户（已支付）
                 */
                Integer cancelBy_ = 0;
                // Types 0 and 2 get the same pair of codes. Within each type, the paid code
                // applies only when the payment status equals 3; for example, type 1 with payment
                // status 3 gives -14.
                if (0 == cancelSource) {
                    if(Objects.equals(orderPaymentStatus, 3)){
                        cancelBy_ = -12;
                    }else {
                        cancelBy_ = -11;
                    }
                } else if (1 == cancelSource) {
                    if(Objects.equals(orderPaymentStatus, 3)){
                        cancelBy_ = -14;
                    } else {
                        cancelBy_ = -13;
                    }
                } else if (2 == cancelSource) {
                    if(Objects.equals(orderPaymentStatus, 3)){
                        cancelBy_ = -12;
                    }else {
                        cancelBy_ = -11;
                    }
                }
                orderMqMessageBody.setCancelBy(cancelBy_);
                orderMqMessageBody.setOrderType(orderSource);
                orderMqMessageBody.setCancelReason(soPO.getOrderCsCancelReason());
                orderMqMessageBody.setOrderCode(soPO.getOrderCode());
                orderMqMessageBody.setReuqestTime(DateUtil.getCurrentDateTime());
                orderMqMessageBody.setOrderStatus(soPO.getOrderStatus());
                // 根据订单来源查询字典表获取对应的mq消息tag
                String tag = StringUtils.isBlank(DictUtils.getName("ORDER_STATUS_MQ_TAG_TYPE", orderSource)) ? "DDJK" : DictUtils.getName("ORDER_STATUS_MQ_TAG_TYPE", orderSource);
                try {
                    LOGGER.info("订单编号为：{}，订单状态为：{}，订单操作状态为：{}，发生消息信息为：{}", soPO.getOrderCode(), soPO.getOrderStatus(),
                            operate, JSON.toJSONString(orderMqMessageBody));
                    // The message tag is the dictionary tag, an underscore, and the code of the
                    // status tied to operate; for example, "DDJK_" followed by CLOSED's code.
                    orderStatusProducer.sendMessage(BeanUtilsV8.beanToMap(orderMqMessageBody), null, tag + "_" + OrderStatus.ofOperate(operate).code, ProtocolType.JSON);
                } catch (Exception e) {
                    e.printStackTrace();
                    OdyExceptionFactory.log(e);
                    LOGGER.error("订单编号为：{}，操作类型为：{}，推送订单状态消息通知 ，通知消息为：{}，发生异常，异常信息为：{}", orderCodes, operate, JSON.toJSONString(orderMqMessageBody), e);
                }
            });
        });
    }

    /**
     * Builds one message from the order snapshot and defers the send through AfterTxExecutor.run.
     * The operate value is used as the message's order status and as the tag suffix.
     */
    public void mbOrderStatusMqNotify(SoVO soVO, Integer operate, String tag) {
        AfterTxExecutor.run(() -> {
            LOGGER.info("订单编号为：{}，操作类型为：{}，推送幂保订单状态消息通知", soVO.getOrderCode(), operate);
            MbOrderMqMessageBody mqMessageBody = new MbOrderMqMessageBody();
            mqMessageBody.setOrderCode(soVO.getOrderCode());
            mqMessageBody.setOrderStatus(operate);
            mqMessageBody.setChannelCode(soVO.getSysSource());
            mqMessageBody.setRequestTime(DateUtil.getCurrentDateTime());
            mqMessageBody.setOutOrderCode(soVO.getOutOrderCode());

            try {
                LOGGER.info("订单编号为：{}，订单状态为：{}，订单操作状态为：{}，发生消息信息为：{}", soVO.getOrderCode(), soVO.getOrderStatus(), operate, JSON.toJSONString(mqMessageBody));
                // Tag is tag plus "_" plus operate; for example, tag "mb" and operate 40 give
                // "mb_40".
                orderStatusProducer.sendMessage(BeanUtilsV8.beanToMap(mqMessageBody), null, tag + "_" + operate, ProtocolType.JSON);
            } catch (Exception e) {
                e.printStackTrace();
                OdyExceptionFactory.log(e);
                LOGGER.error("订单编号为：{}，操作类型为：{}，推送幂保订单状态消息通知 ，通知消息为：{}，发生异常，异常信息为：{}", soVO.getOrderCode(), operate, JSON.toJSONString(mqMessageBody), e);
            }
        });
    }

    /**
     * Keeps an existing date and supplies now only when it is null. The COMPLETED hooks use it so
     * that earlier logistics and receive dates are not overwritten.
     */
    static final Date nowOrEver(Date ever) {
        return ever == null ? new Date() : ever;
    }

    /**
     * Reads the stored order by code. It is true only when that order exists, has an order source,
     * and the source's string form appears in the comma-separated dictionary value. For example,
     * "1,3" with source 3 passes.
     */
    public boolean check(SoPO soPO) {
        SoVO soVO = soService.get(new Q().eq("orderCode", soPO.getOrderCode()).selectAll());
        if (Objects.isNull(soVO)) {
            return false;
        }
        Integer orderSource = soVO.getOrderSource();
        if (Objects.isNull(orderSource)) {
            return false;
        }
        String orderSources = DictUtils.getName("ORDER_STATUS_MQ_TYPES", "order_status_mq_types");
        LOGGER.info("获取推送mq渠道配置数据为{}" + JSONObject.toJSONString(orderSources));
        // The split keeps any spaces around the commas, so entries must match the source string
        // exactly.
        List<String> orderSourceList = Arrays.asList(orderSources.split(","));
        if (!orderSourceList.contains(orderSource.toString())) {
            LOGGER.info("获取推送mq渠道配置数据为，渠道校验不通过!获取需要推送mq渠道集合信息返回数据为列表为:{},订单渠道为:{}",
                JSON.toJSONString(orderSourceList), orderSource);
            return false;
        }
        return true;
    }

    /**
     * Gives back the stored order when its sysSource is listed in the dictionary entry named by
     * mqType, and null in every other case.
     */
    private SoVO checkMbOrder(SoPO soPO, String mqType) {
        SoVO soVO = soService.get(new Q().eq("orderCode", soPO.getOrderCode()).selectAll());
        if (Objects.isNull(soVO)) {
            return null;
        }
        String channelCode = soVO.getSysSource();
        if (Objects.isNull(channelCode)) {
            return null;
        }
        String channelCodes = DictUtils.getName("ORDER_STATUS_MQ_TYPES", mqType);
        LOGGER.info("获取推送幂保mq渠道配置数据为{}" + JSONObject.toJSONString(channelCodes));
        List<String> channelCodeList = Arrays.asList(channelCodes.split(","));
        if (!channelCodeList.contains(channelCode)) {
            LOGGER.info("渠道校验不通过!获取需要推送幂保mq渠道集合信息返回数据为列表为:{},订单渠道为:{}", JSON.toJSONString(channelCodeList), channelCode);
            return null;
        }
        return soVO;
    }

    @Override
    public void sendMbMessage(SoPO s) {
        // Orders whose channel is not listed under mb_order_status_mq_types end here without
        // sending.
        SoVO soVO = checkMbOrder(s, "mb_order_status_mq_types");
        if (Objects.isNull(soVO)) {
            return;
        }
        // Uses the status on the passed object and falls back to the stored status when the caller
        // did not set one.
        Integer operate = s.getOrderStatus();
        if (Objects.isNull(operate)) {
            operate = soVO.getOrderStatus();
        }
        // The tag comes from the dictionary key "mb" and falls back to "mb" itself when the entry
        // is blank.
        String tag = StringUtils.isBlank(DictUtils.getName("ORDER_STATUS_MQ_TAG_TYPE", "mb")) ? "mb" : DictUtils.getName("ORDER_STATUS_MQ_TAG_TYPE", "mb");
        mbOrderStatusMqNotify(soVO, operate, tag);
    }
}
