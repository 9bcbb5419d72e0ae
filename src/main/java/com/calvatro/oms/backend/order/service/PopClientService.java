/*
 * Declares the calls to the platform side: order intake, status and delivery sync, refunds,
 * cancellations, invoices, address and logistics lookups, and reads and updates of
 * SoAntsTaskSchedulePO tasks. Most methods are keyed by orderCode, an Integer actionType and the
 * channel, which is named sysSource in some methods and channelCode or platform in others. The
 * shop id is a Long in the order and delivery methods but a String in the refund, logistics and
 * raw-call ones, so callers must convert between the two.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderCancelPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderInvoicePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderReceivePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundAgreePO;
import com.calvatro.oms.backend.order.model.po.pop.OrderRefundRejectPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderStatusChangePO;
import com.calvatro.oms.backend.order.model.po.pop.POPThirdFreightTemplatePO;
import com.calvatro.oms.backend.order.model.po.pop.PddOrderInvoicePO;
import com.calvatro.oms.backend.order.model.po.pop.SoAntsTaskSchedulePO;
import com.calvatro.oms.backend.order.model.vo.DeliveryFailPackageVO;
import com.calvatro.oms.backend.order.model.vo.PopVO;
import com.calvatro.oms.backend.order.model.vo.SoAntsTaskScheduleVO;
import ody.soa.odts.response.PopResponse;

import java.util.List;
import java.util.Map;

public interface PopClientService {

    boolean orderReceive(OrderReceivePO receivePO, String orderCode, Integer actionType, String sysSource, Long merchantShopId, boolean needSaveDb);

    void prescriptionCheck(String reason, String sysSource, String orderCode, Integer actionType);

    boolean orderStatusChange(OrderStatusChangePO statusChangePO, String sysSource, String orderCode, Integer actionType, Long merchantShopId);

    boolean orderDelivery(String data, String orderCode, Integer actionType, String sysSource, Long merchantShopId);

    /**
     * Here and in updateDeliverResult, data is a raw Map, so nothing checks its key or value types
     * at compile time.
     */
    List<DeliveryFailPackageVO> orderDeliveryResult(Map data, String orderCode, Integer actionType, String sysSource, Long merchantShopId);

    List<DeliveryFailPackageVO> updateDeliverResult(Map data, String orderCode, Integer actionType, String sysSource, Long merchantShopId);

    PopResponse refundAgree(OrderRefundAgreePO agreePO, String channelCode, String orderCode, Integer actionType, String merchantShopId);

    PopResponse refundReject(OrderRefundRejectPO rejectPO, String channelCode, String orderCode, Integer actionType, String merchantShopId, String orderRefuseReasonId);

    PopResponse cancelOrder(OrderCancelPO orderCancelPO, String channelCode, String orderCode, Integer actionType);

    void invoiceRefund(OrderInvoicePO orderInvoicePO, String sysSource, String orderCode, Integer actionType);

    PopResponse pddInvoicePush(PddOrderInvoicePO orderInvoicePO, SoAntsTaskSchedulePO item);

    void thirdInvoiceRefund(String invoiceInfo, String sysSource, String orderCode, Integer actionType);

    List<SoAntsTaskSchedulePO> antsTaskListByOrderCode(Map<String, Object> map);

    Integer antsTaskListByOrderCodeCount(Map<String, Object> antsTaskListParam);

    /**
     * queryOrderPlaintextAddr, queryLogisticsInfo and callPop are the only methods here that
     * declare throws Exception.
     */
    String queryOrderPlaintextAddr(SoPO order, String cmd) throws Exception;

    String queryLogisticsInfo(String body, String sysSource, String merchantShopId, String operator) throws Exception;

    String callPop(String body, String cmd, String platform, String merchantShopId, String operator) throws Exception;

    List<SoAntsTaskSchedulePO> selectOrderCodeList(Map<String, Object> map);

    int updateSoAntsTaskScheduleWithTx(SoAntsTaskScheduleVO vo);

    /**
     * The two exectue overloads differ in input: this one takes any object plus an explicit
     * platform, appkey, url and cmd, while the next takes a ready body string with platform and
     * merchantShopId; both return a PopVO.
     */
    PopVO exectue(Object obj, String platform, String appkey, String url, String cmd, String orderCode);

    PopVO exectue(String cmd, String body, String platform, String merchantShopId);

    List<POPThirdFreightTemplatePO> getThirdFreightTemplate();

    void orderStatusChangeRepetition(OrderStatusChangePO statusChangePO, String orderCode, String sysSource, Integer actionType, String outOrderCode);
}
