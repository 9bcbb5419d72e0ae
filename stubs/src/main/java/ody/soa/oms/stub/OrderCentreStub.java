// Stand-in for the order centre's remote services this module calls: freight, third-channel config, exception orders, platform order detail and order edit.
package ody.soa.oms.stub;

import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.project.support.session.SessionHelper;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.odts.stub.OdtsCentreStub;
import ody.soa.oms.ExceptionOrderService;
import ody.soa.oms.FreightService;
import ody.soa.oms.OrderEditService;
import ody.soa.oms.OrderQueryService;
import ody.soa.oms.ThirdChannelConfigService;
import ody.soa.oms.request.ExceptionOrderRequest;
import ody.soa.oms.request.FreightFindFreightBySoRequest;
import ody.soa.oms.request.GetOrderDetailRequest;
import ody.soa.oms.request.OrderEdtStatusRequest;
import ody.soa.oms.request.ThirdChannelConfigQueryRequest;
import ody.soa.oms.response.ExceptionOrderResponse;
import ody.soa.oms.response.FreightFindFreightBySoResponse;
import ody.soa.oms.response.GetOrderDetailResponse;
import ody.soa.oms.response.ThirdChannelConfigQueryResponse;
import ody.soa.product.stub.StubDb;
import org.springframework.stereotype.Service;

@Service
public class OrderCentreStub implements FreightService, ThirdChannelConfigService, ExceptionOrderService, OrderQueryService, OrderEditService {

    private final StubDb db;
    private final OdtsCentreStub pop;

    public OrderCentreStub(StubDb db, OdtsCentreStub pop) {
        this.db = db;
        this.pop = pop;
    }

    /** Freight per order: the store's (else merchant's) template fee, free from its threshold; free-shipping lines do not count. */
    @Override
    public List<FreightFindFreightBySoResponse> findFreightBySo(FreightFindFreightBySoRequest request) {
        Map<String, Object> template = db.rows("SELECT first_fee, free_threshold FROM stub_freight_template WHERE store_id = ? OR (store_id IS NULL AND merchant_id = ?)"
                + " ORDER BY store_id IS NULL, id", request.getStoreId(), request.getMerchantId()).stream().findFirst().orElse(null);
        BigDecimal amount = BigDecimal.ZERO;
        boolean charged = false;
        for (FreightFindFreightBySoRequest.OrderItemDTO item : request.getOrderItemList()) {
            if (item.getFreeShipping() == null || item.getFreeShipping() == 0) {
                charged = true;
                amount = amount.add(item.getProductItemAmount() == null ? BigDecimal.ZERO : item.getProductItemAmount());
            }
        }
        BigDecimal fee = BigDecimal.ZERO;
        if (template != null && charged) {
            BigDecimal threshold = (BigDecimal) template.get("free_threshold");
            fee = threshold != null && amount.compareTo(threshold) >= 0 ? BigDecimal.ZERO : (BigDecimal) template.get("first_fee");
        }
        FreightFindFreightBySoResponse.DistributionVO distribution = new FreightFindFreightBySoResponse.DistributionVO();
        distribution.setTotalFreight(fee);
        FreightFindFreightBySoResponse out = new FreightFindFreightBySoResponse();
        List<FreightFindFreightBySoResponse.DistributionVO> list = new ArrayList<>();
        list.add(distribution);
        out.setMerchantProductFreightCalcResultDTO(list);
        List<FreightFindFreightBySoResponse> result = new ArrayList<>();
        result.add(out);
        return result;
    }

    /** One response per config row of the channel product plan, its keys spread onto the response. */
    @Override
    public List<ThirdChannelConfigQueryResponse> queryThirdChannelConfig(ThirdChannelConfigQueryRequest request) {
        Map<String, ThirdChannelConfigQueryResponse> byPlan = new LinkedHashMap<>();
        for (Map<String, Object> row : db.rows("SELECT plan_code, config_key, config_value FROM stub_third_channel_config WHERE channel_code = ?"
                + " AND (? IS NULL OR product_code = ?) AND (? IS NULL OR plan_code = ?) ORDER BY id", request.getChannelCode(),
                request.getProductCode(), request.getProductCode(), request.getPlanCode(), request.getPlanCode())) {
            ThirdChannelConfigQueryResponse r = byPlan.computeIfAbsent(String.valueOf(row.get("plan_code")), k -> new ThirdChannelConfigQueryResponse());
            String value = (String) row.get("config_value");
            switch ((String) row.get("config_key")) {
                case "thirdDeductType":
                    r.setThirdDeductType(Integer.valueOf(value));
                    break;
                case "thirdEquityType":
                    r.setThirdEquityType(Integer.valueOf(value));
                    break;
                case "thirdDiscountRate":
                    r.setThirdDiscountRate(new BigDecimal(value));
                    break;
                default:
                    break;
            }
        }
        return new ArrayList<>(byPlan.values());
    }

    @Override
    public OutputDTO<ExceptionOrderResponse> createExceptionOrder(InputDTO<ExceptionOrderRequest> inputDTO) {
        ExceptionOrderRequest q = inputDTO.getData();
        db.update("INSERT INTO stub_feign_call (service, path, biz_key, body) VALUES ('oms', 'createExceptionOrder', ?, ?)", q.getOrderCode(), StubDb.json(q));
        // The centre keeps one open work order (to do / not needed) per bill, in the order tables (database oms).
        Integer open = db.value(Integer.class, "SELECT COUNT(*) FROM oms.exception_work_order WHERE bill_code = ? AND bill_type <=> ? AND bill_status IN (0, 2) AND is_deleted = 0",
                q.getBillCode(), q.getBillType());
        ExceptionOrderResponse out = new ExceptionOrderResponse();
        if (open == 0) {
            out.setId(SEQUtil.getUUID());
            db.update("INSERT INTO oms.exception_work_order (id, api_name, api_url, bill_code, bill_status, bill_type, duty, exception_detail, exception_node,"
                    + " exception_type_code, exception_type_name, input_param, order_code, out_order_code, output_param, sys_source, company_id, bill_create_time, create_time, is_deleted, version_no)"
                    + " VALUES (?, ?, ?, ?, COALESCE(?, 0), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, NOW(), NOW(), 0, 0)",
                    out.getId(), q.getApiName(), q.getApiUrl(), q.getBillCode(), q.getBillStatus(), q.getBillType(), q.getDuty(), q.getExceptionDetail(),
                    q.getExceptionNode(), q.getExceptionTypeCode(), q.getExceptionTypeName(), q.getInputParam(), q.getOrderCode(), q.getOutOrderCode(),
                    q.getOutputParam(), q.getSysSource(), SessionHelper.getCompanyId());
        } else {
            out.setId(db.value(Long.class, "SELECT MAX(id) FROM oms.exception_work_order WHERE bill_code = ? AND bill_type <=> ? AND bill_status IN (0, 2) AND is_deleted = 0",
                    q.getBillCode(), q.getBillType()));
        }
        return StubDb.ok(out);
    }

    /** The platform order's detail from the order tables (database oms) this centre owns. */
    @Override
    public OutputDTO<GetOrderDetailResponse> getOrderDetail(InputDTO<GetOrderDetailRequest> inputDTO) {
        String orderCode = inputDTO.getData().getOrderNumber();
        GetOrderDetailResponse out = db.one(GetOrderDetailResponse.class, "SELECT order_code AS order_number, order_status, good_receiver_name AS receiver,"
                + " good_receiver_province AS receiver_province, good_receiver_city AS receiver_city, good_receiver_country AS receiver_country,"
                + " good_receiver_street_name AS receiver_street, good_receiver_address AS receiver_address, good_receiver_mobile AS receiver_mobile,"
                + " user_name, user_mobile, sys_source AS channel_code, pay_amount AS user_pay_amount FROM oms.so WHERE order_code = ? AND is_deleted = 0", orderCode);
        if (out == null) {
            OutputDTO<GetOrderDetailResponse> none = new OutputDTO<>();
            none.setCode("-1");
            none.setErrorMessage("order not found: " + orderCode);
            return none;
        }
        out.setPackageList(db.list(GetOrderDetailResponse.PackageBean.class, "SELECT delivery_express_nbr AS waybill_number, is_sale_return FROM oms.so_package"
                + " WHERE order_code = ? AND is_deleted = 0 ORDER BY id", orderCode));
        return StubDb.ok(out);
    }

    /** The platform's order-accept call, recorded like every other platform push. */
    @Override
    public OutputDTO<Void> edtOrderStatus(InputDTO<OrderEdtStatusRequest> inputDTO) {
        pop.push("edtOrderStatus", null, inputDTO.getData().getOrderCode(), null, inputDTO.getData());
        return StubDb.ok(null);
    }
}
