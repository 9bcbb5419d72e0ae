// Stand-in for the stock centre: warehouses, real and virtual stock with freeze and deduction, kept in stub tables.
package ody.soa.product.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ody.soa.product.StockService;
import ody.soa.product.model.OrderFreezeStockVerifyData;
import ody.soa.product.request.OrderFreezeStockVerifyRequest;
import ody.soa.product.request.StockListMpWarehouseStockByPramRequest;
import ody.soa.product.request.StockListMulStoreAvailableStockNumByParamRequest;
import ody.soa.product.request.StockListRealWarehouseByAreaCodeRequest;
import ody.soa.product.request.StockListStoreWarehouseByPageRequest;
import ody.soa.product.request.StockStockInRequest;
import ody.soa.product.request.StockStockVirtualStockOutRequest;
import ody.soa.product.request.model.StockListMulStoreAvailableStockNumByParamDTO;
import ody.soa.product.request.model.StockStockInDTO;
import ody.soa.product.request.model.StockStockVirtualStockOutDTO;
import ody.soa.product.response.OrderFreezeStockVerifyResponse;
import ody.soa.product.response.OrderFreezeStockVerifyResponse.ImWarehouseItem;
import ody.soa.product.response.StockListMpWarehouseStockByPramResponse;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;
import ody.soa.product.response.StockListRealWarehouseByAreaCodeResponse;
import ody.soa.product.response.StockListStoreWarehouseByPageResponse;
import ody.soa.util.PageResponse;
import javax.annotation.PostConstruct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.mq.consumer.Subscriptions;
import org.springframework.stereotype.Service;

import static ody.soa.product.stub.StubDb.in;

@Service
public class StockCentreStub implements StockService {

    private final StubDb db;

    public StockCentreStub(StubDb db) {
        this.db = db;
    }

    /**
     * The order module also operates stock by MQ (topic oms_stock_operate): the tag (or a "type" field) says FREEZE,
     * UNFREEZE or DEDUCT; the body is the list of stock lines (itemId, stockNum, orderCode, messageId), alone or inside an object.
     */
    @PostConstruct
    public void subscribe() {
        Subscriptions.subscribe("oms_stock_operate", "*", m -> operate(m.getTags(), m.getBody()));
    }

    void operate(String tag, String body) {
        Object parsed = JSON.parse(body);
        JSONArray lines = parsed instanceof JSONArray ? (JSONArray) parsed : null;
        String type = tag;
        if (parsed instanceof JSONObject) {
            JSONObject o = (JSONObject) parsed;
            for (Object v : o.values()) {
                if (v instanceof JSONArray) {
                    lines = (JSONArray) v;
                }
            }
            if (type == null || type.isEmpty() || "*".equals(type)) {
                type = o.getString(o.containsKey("type") ? "type" : "operateType");
            }
        }
        String op = type == null ? "" : type.toUpperCase();
        String bill = op.contains("UNFREEZE") ? "UNFREEZE" : op.contains("FREEZE") ? "FREEZE" : op.contains("DEDUCT") ? "DEDUCT" : null;
        if (lines == null || bill == null) {
            return;
        }
        JSONArray todo = lines;
        db.inTx(() -> {
            for (int i = 0; i < todo.size(); i++) {
                JSONObject line = todo.getJSONObject(i);
                BigDecimal num = line.getBigDecimal("stockNum");
                Long item = line.getLong("itemId");
                if (num == null || item == null || !bill(line.getString("messageId"), bill, line.getString("orderCode"), line.getString("billCode"), item, null, num)) {
                    continue;
                }
                if ("FREEZE".equals(bill)) {
                    db.update("UPDATE stub_virtual_stock SET frozen_num = frozen_num + ? WHERE mp_id = ?", num, item);
                } else if ("UNFREEZE".equals(bill)) {
                    db.update("UPDATE stub_virtual_stock SET frozen_num = GREATEST(frozen_num - ?, 0) WHERE mp_id = ?", num, item);
                } else {
                    db.update("UPDATE stub_virtual_stock SET stock_num = stock_num - ?, frozen_num = GREATEST(frozen_num - ?, 0) WHERE mp_id = ?", num, num, item);
                }
            }
            return null;
        });
    }

    /** Verifies the virtual stock of every line (the freeze is a separate FREEZE operation); verify is false when a line lacks stock. */
    @Override
    public OrderFreezeStockVerifyResponse orderFreezeStockVerify(OrderFreezeStockVerifyRequest request) {
        try {
            return verify(request);
        } catch (VerifyFailed e) {
            OrderFreezeStockVerifyResponse out = new OrderFreezeStockVerifyResponse();
            out.setVerify(false);
            return out;
        }
    }

    private OrderFreezeStockVerifyResponse verify(OrderFreezeStockVerifyRequest request) {
        return db.inTx(() -> {
            OrderFreezeStockVerifyResponse out = new OrderFreezeStockVerifyResponse();
            Map<Long, List<ImWarehouseItem>> warehouses = new HashMap<>();
            for (OrderFreezeStockVerifyData line : request.getItemList()) {
                if (db.value(Long.class, "SELECT mp_id FROM stub_virtual_stock WHERE mp_id = ? AND stock_num - frozen_num >= ?",
                        line.getItemId(), line.getStockNum()) == null) {
                    throw new VerifyFailed();
                }
                warehouses.put(line.getItemId(), db.list(ImWarehouseItem.class, "SELECT w.warehouse_code, w.warehouse_name, w.out_warehouse_code FROM stub_warehouse w"
                        + " JOIN stub_warehouse_stock s ON s.warehouse_id = w.id WHERE s.mp_id = ? AND s.stock_num - s.frozen_num > 0 ORDER BY w.id", line.getItemId()));
            }
            out.setVerify(true);
            out.setWarehouseMap(warehouses);
            return out;
        });
    }

    @Override
    public PageResponse<StockListMpWarehouseStockByPramResponse> listMpWarehouseStockByPram(StockListMpWarehouseStockByPramRequest request) {
        List<StockListMpWarehouseStockByPramResponse> rows = db.list(StockListMpWarehouseStockByPramResponse.class,
                "SELECT warehouse_id AS target_warehouse_id, stock_num - frozen_num AS available_stock_num FROM stub_warehouse_stock WHERE mp_id IN "
                        + in(request.getMpIds()) + " ORDER BY warehouse_id", request.getMpIds());
        return StubDb.page(rows, request.getCurrentPage(), request.getItemsPerPage());
    }

    @Override
    public List<StockListMulStoreAvailableStockNumByParamResponse> listMulStoreAvailableStockNumByParam(StockListMulStoreAvailableStockNumByParamRequest request) {
        List<StockListMulStoreAvailableStockNumByParamResponse> out = new ArrayList<>();
        for (StockListMulStoreAvailableStockNumByParamDTO q : request.getValue()) {
            StockListMulStoreAvailableStockNumByParamResponse r = new StockListMulStoreAvailableStockNumByParamResponse();
            r.setStoreId(q.getStoreId());
            r.setItemId(q.getItemId());
            BigDecimal available = db.value(BigDecimal.class, "SELECT stock_num - frozen_num FROM stub_virtual_stock WHERE store_id = ? AND mp_id = ?", q.getStoreId(), q.getItemId());
            r.setAvailableStockNum(available == null ? BigDecimal.ZERO : available);
            out.add(r);
        }
        return out;
    }

    /** Real warehouses of the store (or merchant) that serve the area. */
    @Override
    public List<StockListRealWarehouseByAreaCodeResponse> listRealWarehouseByAreaCode(StockListRealWarehouseByAreaCodeRequest request) {
        List<StockListRealWarehouseByAreaCodeResponse> out = new ArrayList<>();
        for (Map<String, Object> row : db.rows("SELECT id, warehouse_code, warehouse_name, area_codes FROM stub_warehouse WHERE is_virtual = 0 AND (store_id = ? OR (? IS NULL AND merchant_id = ?)) ORDER BY id",
                request.getStoreId(), request.getStoreId(), request.getMerchantId())) {
            if (ProductCentreStub.inArea((String) row.get("area_codes"), request.getAreaCode())) {
                StockListRealWarehouseByAreaCodeResponse r = new StockListRealWarehouseByAreaCodeResponse();
                r.setId(((Number) row.get("id")).longValue());
                r.setWarehouseCode((String) row.get("warehouse_code"));
                r.setWarehouseName((String) row.get("warehouse_name"));
                out.add(r);
            }
        }
        return out;
    }

    @Override
    public PageResponse<StockListStoreWarehouseByPageResponse> listStoreWarehouseByPage(StockListStoreWarehouseByPageRequest request) {
        return StubDb.page(db.list(StockListStoreWarehouseByPageResponse.class, "SELECT * FROM stub_warehouse WHERE merchant_id = ? AND (? IS NULL OR is_virtual = ?) ORDER BY id",
                request.getMerchantId(), request.getIsVirtualWarehouse(), request.getIsVirtualWarehouse()), request.getCurrentPage(), request.getItemsPerPage());
    }

    @Override
    public Boolean stockIn(StockStockInRequest request) {
        return db.inTx(() -> {
            for (StockStockInDTO in : request.getValue()) {
                if (!bill(in.getMessageId(), "IN", in.getBillCode(), in.getBillCode(), in.getMerchantProductId(), in.getWarehouseId(), in.getStockNum())) {
                    continue;
                }
                db.update("INSERT INTO stub_warehouse_stock (warehouse_id, mp_id, stock_num) VALUES (?, ?, ?) ON DUPLICATE KEY UPDATE stock_num = stock_num + VALUES(stock_num)",
                        in.getWarehouseId(), in.getMerchantProductId(), in.getStockNum());
            }
            return true;
        });
    }

    /** Ships frozen virtual stock: the frozen quantity and the stock both go down, and the real warehouse's stock too. */
    @Override
    public Boolean stockVirtualStockOut(StockStockVirtualStockOutRequest request) {
        return db.inTx(() -> {
            for (StockStockVirtualStockOutDTO out : request.getValue()) {
                if (!bill(out.getMessageId(), "OUT", out.getOrderCode(), out.getBillCode(), out.getItemId(), out.getWarehouseId(), out.getStockNum())) {
                    continue;
                }
                int done = db.update("UPDATE stub_virtual_stock SET stock_num = stock_num - ?, frozen_num = GREATEST(frozen_num - ?, 0) WHERE mp_id = ? AND stock_num >= ?",
                        out.getStockNum(), out.getStockNum(), out.getItemId(), out.getStockNum());
                if (done == 0) {
                    throw StubDb.fail("130020", "not enough stock for item " + out.getItemId());
                }
                if (out.getWarehouseId() != null) {
                    db.update("UPDATE stub_warehouse_stock SET stock_num = stock_num - ? WHERE warehouse_id = ? AND mp_id = ?",
                            out.getStockNum(), out.getWarehouseId(), out.getItemId());
                }
            }
            return true;
        });
    }

    /** Writes the stock bill; false when this message was already applied. */
    private boolean bill(String messageId, String type, String orderCode, String billCode, Long mpId, Long warehouseId, BigDecimal num) {
        if (messageId != null && db.value(String.class, "SELECT message_id FROM stub_stock_bill WHERE message_id = ? AND bill_type = ?", messageId, type) != null) {
            return false;
        }
        db.update("INSERT INTO stub_stock_bill (message_id, bill_type, order_code, bill_code, mp_id, store_id, warehouse_id, stock_num)"
                        + " VALUES (?, ?, ?, ?, ?, (SELECT MAX(store_id) FROM stub_merchant_product WHERE id = ?), ?, ?)",
                messageId, type, orderCode, billCode, mpId, mpId, warehouseId, num);
        return true;
    }

    static class VerifyFailed extends RuntimeException {
    }
}
