// Stand-in for the ODTS/POP platform gateway: authorisation config, area and product mappings, and every push to a platform recorded with its body.
package ody.soa.odts.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ody.soa.odts.AuthService;
import ody.soa.odts.PopOrderService;
import ody.soa.odts.request.AuthQueryAreaMappingListRequest;
import ody.soa.odts.request.AuthQueryAuthConfigListRequest;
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
import ody.soa.odts.request.StoreIdConvertThirdStoreIdRequest;
import ody.soa.odts.request.ThirdProductMappingListRequest;
import ody.soa.odts.request.model.ThirdProductCodeDTO;
import ody.soa.odts.response.AuthQueryAreaMappingListResponse;
import ody.soa.odts.response.AuthQueryAuthConfigListResponse;
import ody.soa.odts.response.PopResponse;
import ody.soa.odts.response.StoreIdConvertThirdStoreIdResponse;
import ody.soa.odts.response.ThirdProductMappingListResponse;
import ody.soa.product.stub.StubDb;
import ody.soa.util.PageResponse;
import org.springframework.stereotype.Service;

import static ody.soa.product.stub.StubDb.in;

@Service
public class OdtsCentreStub implements AuthService, PopOrderService {

    private final StubDb db;

    public OdtsCentreStub(StubDb db) {
        this.db = db;
    }

    @Override
    public List<AuthQueryAreaMappingListResponse> queryAreaMappingList(AuthQueryAreaMappingListRequest request) {
        return db.list(AuthQueryAreaMappingListResponse.class, "SELECT * FROM stub_pop_area_mapping WHERE channel_code = ? AND (? IS NULL OR channel_area_name = ?)",
                request.getChannelCode(), request.getChannelAreaName(), request.getChannelAreaName());
    }

    /** One entry per authorisation config row matching the given channel, app key, merchant and company. */
    @Override
    public List<AuthQueryAuthConfigListResponse> queryAuthConfigList(AuthQueryAuthConfigListRequest request) {
        return db.list(AuthQueryAuthConfigListResponse.class, "SELECT * FROM stub_pop_auth_config WHERE (? IS NULL OR channel_code = ?) AND (? IS NULL OR app_key = ?)"
                        + " AND (? IS NULL OR merchant_id = ?) AND (? IS NULL OR company_id = ?) ORDER BY id",
                request.getChannelCode(), request.getChannelCode(), request.getAppKey(), request.getAppKey(),
                request.getMerchantId(), request.getMerchantId(), request.getCompanyId(), request.getCompanyId());
    }

    @Override
    public StoreIdConvertThirdStoreIdResponse storeIdConvertThirdStoreId(StoreIdConvertThirdStoreIdRequest request) {
        return db.one(StoreIdConvertThirdStoreIdResponse.class, "SELECT platform_store_id FROM stub_pop_auth_config WHERE store_id = ? ORDER BY id", request.getStoreId());
    }

    @Override
    public PageResponse<ThirdProductMappingListResponse> listThirdProductMapping(ThirdProductMappingListRequest request) {
        List<Object> codes = new ArrayList<>();
        if (request.getThirdProductCodes() != null) {
            codes.addAll(request.getThirdProductCodes());
        }
        if (request.getThirdProductCodeList() != null) {
            request.getThirdProductCodeList().stream().map(ThirdProductCodeDTO::getThirdProductCode).forEach(codes::add);
        }
        return StubDb.page(db.list(ThirdProductMappingListResponse.class, "SELECT * FROM stub_third_product_mapping WHERE third_store_code = ? AND third_product_code IN "
                + in(codes) + " ORDER BY id", request.getThirdStoreCode(), codes), 1, 0);
    }

    @Override
    public PopResponse benSiPreOccupiedEquity(BenSiPreOccupiedEquityRequest request) {
        long id = push("benSiPreOccupiedEquity", request.getChannelCode(), request.getMerchantOrderId(), request.getOrderType(), request);
        Map<String, Object> equity = new HashMap<>();
        equity.put("equityId", id);
        equity.put("insuranceClaimsAmount", request.getInsuranceClaimsAmount());
        equity.put("privilegeAmount", request.getPrivilegeAmount());
        return ok(equity);
    }

    @Override
    public Boolean syncOrders(OdtsOrderSerivceSyncOrdersRequest request) {
        push("syncOrders", null, null, null, request);
        return true;
    }

    @Override
    public Boolean selfOrderCheckout(OdtsSelfOrderCheckoutRequest request) {
        push("selfOrderCheckout", request.getChannelCode(), request.getOrderCode(), null, request);
        return true;
    }

    @Override
    public PopResponse orderCancel(OrderCancelRequest request) {
        return ok(push("orderCancel", request.getChannelCode(), request.getOrderCode(), request.getActionType(), request));
    }

    @Override
    public PopResponse orderEpidemicDrugUseInfo(OrderEpidemicDrugUseInfoRequest request) {
        return ok(push("orderEpidemicDrugUseInfo", request.getChannelCode(), request.getPlatformOrderId(), null, request));
    }

    @Override
    public PopResponse orderInvoice(OrderInvoiceRequest request) {
        return ok(push("orderInvoice", request.getChannelCode(), request.getOrderCode(), request.getActionType(), request));
    }

    @Override
    public PopResponse orderPickingCompleted(OrderPickingCompletedRequest request) {
        return ok(push("orderPickingCompleted", request.getChannelCode(), request.getOrderCode(), null, request));
    }

    @Override
    public PopResponse orderReceive(OrderReceiveRequest request) {
        return ok(push("orderReceive", request.getChannelCode(), request.getOrderCode(), request.getActionType(), request));
    }

    @Override
    public PopResponse orderRefundAgree(OrderRefundAgreeRequest request) {
        return ok(push("orderRefundAgree", request.getChannelCode(), request.getOrderCode(), request.getActionType(), request));
    }

    @Override
    public PopResponse orderRefundReject(OrderRefundRejectRequest request) {
        return ok(push("orderRefundReject", request.getChannelCode(), request.getOrderCode(), request.getActionType(), request));
    }

    @Override
    public PopResponse orderStatusChange(OrderStatusChangeRequest request) {
        return ok(push("orderStatusChange", request.getChannelCode(), request.getOrderCode(), request.getActionType(), request));
    }

    @Override
    public PopResponse pddInvoicePush(PddInvoicePushRequest request) {
        return ok(push("pddInvoicePush", request.getChannelCode(), request.getOrderCode(), request.getActionType(), request));
    }

    @Override
    public PopResponse pddWaybillGet(PddWaybillGetRequest request) {
        return ok(push("pddWaybillGet", null, null, null, request));
    }

    @Override
    public PopResponse pddWaybillSearch(PddWaybillSearchRequest request) {
        return ok(push("pddWaybillSearch", null, null, null, request));
    }

    /** data = {refundAddressList: [...]} from the shop's return addresses. */
    @Override
    public PopResponse refundAddressQuery(RefundAddressQueryRequest request) {
        Map<String, Object> data = new HashMap<>();
        data.put("refundAddressList", db.rows("SELECT refund_phone AS refundPhone FROM stub_pop_refund_address WHERE channel_code = ? AND merchant_shop_id = ? ORDER BY id",
                request.getChannelCode(), request.getMerchantShopId()));
        return ok(data);
    }

    /** Records a call to the platform; returns its id. */
    public long push(String method, String channelCode, String orderCode, Integer actionType, Object body) {
        return db.record("stub_pop_push", "(method, channel_code, order_code, action_type, body) VALUES (?, ?, ?, ?, ?)",
                method, channelCode, orderCode, actionType, StubDb.json(body));
    }

    private static PopResponse ok(Object data) {
        PopResponse out = new PopResponse();
        out.setStatus(0);
        out.setCode("0");
        out.setData(data);
        return out;
    }
}
