// Stand-in for the remote centre API type PopOrderService (members its callers use).
package ody.soa.odts;

import ody.soa.odts.request.BenSiPreOccupiedEquityRequest;
import ody.soa.odts.request.OdtsOrderSerivceSyncOrdersRequest;
import ody.soa.odts.request.OdtsSelfOrderCheckoutRequest;
import ody.soa.odts.request.OrderCancelRequest;
import ody.soa.odts.request.OrderEpidemicDrugUseInfoRequest;
import ody.soa.odts.request.OrderInvoiceRequest;
import ody.soa.odts.request.OrderPickingCompletedRequest;
import ody.soa.odts.request.OrderReceiveRequest;
import ody.soa.odts.request.OrderRefundAgreeRequest;
import ody.soa.odts.request.OrderRefundRejectRequest;
import ody.soa.odts.request.OrderStatusChangeRequest;
import ody.soa.odts.request.PddInvoicePushRequest;
import ody.soa.odts.request.PddWaybillGetRequest;
import ody.soa.odts.request.PddWaybillSearchRequest;
import ody.soa.odts.request.RefundAddressQueryRequest;
import ody.soa.odts.response.PopResponse;

public interface PopOrderService {
    PopResponse benSiPreOccupiedEquity(BenSiPreOccupiedEquityRequest request);
    Boolean syncOrders(OdtsOrderSerivceSyncOrdersRequest request);
    Boolean selfOrderCheckout(OdtsSelfOrderCheckoutRequest request);
    PopResponse orderCancel(OrderCancelRequest request);
    PopResponse orderEpidemicDrugUseInfo(OrderEpidemicDrugUseInfoRequest request);
    PopResponse orderInvoice(OrderInvoiceRequest request);
    PopResponse orderPickingCompleted(OrderPickingCompletedRequest request);
    PopResponse orderReceive(OrderReceiveRequest request);
    PopResponse orderRefundAgree(OrderRefundAgreeRequest request);
    PopResponse orderRefundReject(OrderRefundRejectRequest request);
    PopResponse orderStatusChange(OrderStatusChangeRequest request);
    PopResponse pddInvoicePush(PddInvoicePushRequest request);
    PopResponse pddWaybillGet(PddWaybillGetRequest request);
    PopResponse pddWaybillSearch(PddWaybillSearchRequest request);
    PopResponse refundAddressQuery(RefundAddressQueryRequest request);
}
