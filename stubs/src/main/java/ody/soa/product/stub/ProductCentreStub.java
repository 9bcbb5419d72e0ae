// Stand-in for the product centre's read services: merchant products, prices, combine products, prescriptions and limits from stub tables.
package ody.soa.product.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.product.MerchantProductReadService;
import ody.soa.product.ProductService;
import ody.soa.product.backend.ProductReadService;
import ody.soa.product.backend.request.StoreProductQueryRequest;
import ody.soa.product.backend.response.StoreProductResponse;
import ody.soa.product.request.BatchQueryProductInfoRequest;
import ody.soa.product.request.FilterGroundPromotionProductRequest;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.MerchantProductListMerchantProductPriceByChannelCodeRequest;
import ody.soa.product.request.MerchantProductListProductLimitRequest;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.request.MerchantProductPointExchangeAccumulateExchangedNumRequest;
import ody.soa.product.request.MerchantProductPrescriptionListRequest;
import ody.soa.product.request.MerchantProductRequest;
import ody.soa.product.request.PriceListStoreMpPriceByItemIdsRequest;
import ody.soa.product.request.ProductCheckSaleAreaRequest;
import ody.soa.product.request.ThirdSkuQueryProductsRequest;
import ody.soa.product.request.model.MerchantProductPreDTO;
import ody.soa.product.response.BatchQueryProductInfoResponse;
import ody.soa.product.response.FilterGroundPromotionProductResponse;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse.MpCombineGroupOutVO;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse.MpCombineOutVO;
import ody.soa.product.response.MerchantProductListMerchantProductPriceByChannelCodeResponse;
import ody.soa.product.response.MerchantProductListProductLimitResponse;
import ody.soa.product.response.MerchantProductListResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.product.response.MerchantProductPrescriptionListResponse;
import ody.soa.product.response.PriceListStoreMpPriceByItemIdsResponse;
import ody.soa.product.response.ProductCheckSaleAreaResponse;
import ody.soa.product.response.ThirdSkuQueryProductsResponse;
import ody.soa.util.PageResponse;
import ody.soa.util.PageResult;
import org.springframework.stereotype.Service;

import static ody.soa.product.stub.StubDb.in;

@Service
public class ProductCentreStub implements ProductService, MerchantProductReadService, ProductReadService {

    private static final String MP = "SELECT * FROM stub_merchant_product";

    private final StubDb db;

    public ProductCentreStub(StubDb db) {
        this.db = db;
    }

    @Override
    public List<BatchQueryProductInfoResponse> batchQueryProductInfo(BatchQueryProductInfoRequest request) {
        return db.list(BatchQueryProductInfoResponse.class, MP + " WHERE mp_id IN " + in(request.getMpIds()), request.getMpIds());
    }

    @Override
    public FilterGroundPromotionProductResponse filterGroundPromotionProduct(FilterGroundPromotionProductRequest request) {
        List<Long> ids = request.getStoreMpIds() != null ? request.getStoreMpIds()
                : request.getValue() == null ? null : request.getValue().getStoreMpIds();
        FilterGroundPromotionProductResponse out = new FilterGroundPromotionProductResponse();
        out.setStoreMpIds(ids == null ? new ArrayList<>() : db.rows("SELECT id FROM stub_merchant_product WHERE ground_promotion = 1 AND id IN " + in(ids), ids)
                .stream().map(r -> ((Number) r.get("id")).longValue()).collect(Collectors.toList()));
        return out;
    }

    @Override
    public List<ProductCheckSaleAreaResponse> checkSaleArea(ProductCheckSaleAreaRequest request) {
        List<ProductCheckSaleAreaResponse> out = new ArrayList<>();
        for (Map<String, Object> row : db.rows("SELECT id, mp_id, merchant_id, sale_area_codes FROM stub_merchant_product WHERE mp_id IN "
                + in(request.getMpIds()), request.getMpIds())) {
            ProductCheckSaleAreaResponse r = new ProductCheckSaleAreaResponse();
            r.setMpId(((Number) row.get("mp_id")).longValue());
            r.setMerchantId(row.get("merchant_id") == null ? null : ((Number) row.get("merchant_id")).longValue());
            r.setCheck(inArea((String) row.get("sale_area_codes"), request.getAreaCode()));
            out.add(r);
        }
        return out;
    }

    @Override
    public List<ThirdSkuQueryProductsResponse> thirdSkuQueryProducts(ThirdSkuQueryProductsRequest request) {
        return db.list(ThirdSkuQueryProductsResponse.class, "SELECT * FROM stub_third_product_mapping WHERE third_store_code = ? AND third_product_code IN "
                + in(request.getThirdProductCodes()), request.getThirdStoreCode(), request.getThirdProductCodes());
    }

    @Override
    public PageResponse<MerchantProductListMerchantProductByPageResponse> listMerchantProductByPage(MerchantProductListMerchantProductByPageRequest request) {
        StringBuilder sql = new StringBuilder(MP + " WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        filter(sql, args, "store_id", request.getStoreIds());
        filter(sql, args, "id", request.getItemIds());
        filter(sql, args, "code", request.getCodes());
        if (request.getMerchantId() != null) {
            sql.append(" AND merchant_id = ?");
            args.add(request.getMerchantId());
        }
        List<MerchantProductListMerchantProductByPageResponse> rows = db.list(MerchantProductListMerchantProductByPageResponse.class, sql + " ORDER BY id", args.toArray());
        PageResponse<MerchantProductListMerchantProductByPageResponse> page = StubDb.page(rows, request.getCurrentPage(), request.getItemsPerPage());
        page.getListObj().forEach(p -> p.setMpCombineGroupList(combineGroups(p.getId())));
        return page;
    }

    @Override
    public List<MerchantProductListMerchantProductPriceByChannelCodeResponse> listMerchantProductPriceByChannelCode(MerchantProductListMerchantProductPriceByChannelCodeRequest request) {
        List<Long> ids = request.getMerchantProductList() == null ? Collections.emptyList()
                : request.getMerchantProductList().stream().map(MerchantProductListMerchantProductPriceByChannelCodeRequest.MerchantProductPirceChannelInputDataVO::getMerchantProductId).collect(Collectors.toList());
        return db.list(MerchantProductListMerchantProductPriceByChannelCodeResponse.class, MP + " WHERE id IN " + in(ids), ids);
    }

    @Override
    public List<MerchantProductListProductLimitResponse> listProductLimit(MerchantProductListProductLimitRequest request) {
        return db.list(MerchantProductListProductLimitResponse.class, "SELECT mp_id AS mpid, chinese_name AS product_name, limit_type, limit_quantity, limit_order_quantity"
                + " FROM stub_merchant_product WHERE limit_type IS NOT NULL AND mp_id IN " + in(request.getMpidList()), request.getMpidList());
    }

    @Override
    public List<MerchantProductListStoreMerchantProductWithCacheResponse> listStoreMerchantProductWithCache(MerchantProductListStoreMerchantProductWithCacheRequest request) {
        StringBuilder sql = new StringBuilder(MP + " WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        filter(sql, args, "store_id", request.getStoreIds());
        filter(sql, args, "id", request.getItemIds());
        filter(sql, args, "code", request.getCodes());
        return db.list(MerchantProductListStoreMerchantProductWithCacheResponse.class, sql.toString(), args.toArray());
    }

    @Override
    public Boolean pointExchangeAccumulateExchangedNum(MerchantProductPointExchangeAccumulateExchangedNumRequest request) {
        return db.update("UPDATE stub_merchant_product SET exchanged_num = COALESCE(exchanged_num, 0) + ? WHERE id = ? OR mp_id = ?",
                request.getTotalExchangedNum(), request.getMerchantProductId(), request.getMerchantProductId()) > 0;
    }

    @Override
    public MerchantProductPrescriptionListResponse prescriptionList(MerchantProductPrescriptionListRequest request) {
        MerchantProductPrescriptionListResponse out = new MerchantProductPrescriptionListResponse();
        out.setPreList(db.list(MerchantProductPreDTO.class, "SELECT * FROM stub_mp_prescription WHERE mp_id IN " + in(request.getMpIdList()), request.getMpIdList()));
        return out;
    }

    @Override
    public List<PriceListStoreMpPriceByItemIdsResponse> listStoreMpPriceByItemIds(PriceListStoreMpPriceByItemIdsRequest request) {
        return db.list(PriceListStoreMpPriceByItemIdsResponse.class, "SELECT id AS item_id, sale_price_with_tax FROM stub_merchant_product WHERE id IN "
                + in(request.getItemIds()), request.getItemIds());
    }

    @Override
    public OutputDTO<List<MerchantProductListResponse>> listMerchantProduct(InputDTO<MerchantProductListRequest> inputDTO) {
        MerchantProductListRequest q = inputDTO.getData();
        StringBuilder sql = new StringBuilder("SELECT mp_id, code AS mp_code, medical_manufacturer, third_merchant_product_code FROM stub_merchant_product WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        filter(sql, args, "mp_id", q.getMpIds());
        filter(sql, args, "third_merchant_product_code", q.getThirdCodes());
        return StubDb.ok(db.list(MerchantProductListResponse.class, sql.toString(), args.toArray()));
    }

    @Override
    public OutputDTO<JSONObject> queryMerchantProductById(InputDTO<MerchantProductRequest> inputDTO) {
        List<Map<String, Object>> rows = db.rows(MP + " WHERE mp_id = ? OR id = ? ORDER BY id", inputDTO.getData().getMpId(), inputDTO.getData().getMpId());
        if (rows.isEmpty()) {
            OutputDTO<JSONObject> out = new OutputDTO<>();
            out.setCode("-1");
            out.setErrorMessage("merchant product not found: " + inputDTO.getData().getMpId());
            return out;
        }
        JSONObject json = new JSONObject(new LinkedHashMap<>());
        rows.get(0).forEach((k, v) -> json.put(camel(k), v));
        return StubDb.ok(json);
    }

    @Override
    public OutputDTO<PageResult<StoreProductResponse>> storeProductPage(InputDTO<StoreProductQueryRequest> inputDTO) {
        StoreProductQueryRequest q = inputDTO.getData();
        StringBuilder sql = new StringBuilder("SELECT sale_price_with_tax AS price FROM stub_merchant_product WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        filter(sql, args, "code", q.getCodeList());
        filter(sql, args, "store_id", q.getStoreIdList());
        List<StoreProductResponse> rows = db.list(StoreProductResponse.class, sql.toString(), args.toArray());
        PageResult<StoreProductResponse> page = new PageResult<>();
        page.setListObj(rows);
        page.setTotal(rows.size());
        return StubDb.ok(page);
    }

    private List<MpCombineGroupOutVO> combineGroups(Long combineMpId) {
        Map<Object, MpCombineGroupOutVO> groups = new LinkedHashMap<>();
        for (Map<String, Object> row : db.rows("SELECT group_no, sub_mp_id, sub_num FROM stub_mp_combine WHERE combine_mp_id = ? ORDER BY group_no, id", combineMpId)) {
            MpCombineGroupOutVO group = groups.computeIfAbsent(row.get("group_no"), k -> {
                MpCombineGroupOutVO g = new MpCombineGroupOutVO();
                g.setMpCombineList(new ArrayList<>());
                return g;
            });
            MpCombineOutVO sub = new MpCombineOutVO();
            sub.setSubMpId(((Number) row.get("sub_mp_id")).longValue());
            sub.setSubNum(((Number) row.get("sub_num")).intValue());
            group.getMpCombineList().add(sub);
        }
        return groups.isEmpty() ? null : new ArrayList<>(groups.values());
    }

    static boolean inArea(String areaCodes, Object areaCode) {
        if (areaCodes == null || areaCodes.trim().isEmpty() || areaCode == null) {
            return true;
        }
        for (String code : areaCodes.split(",")) {
            if (code.trim().equals(String.valueOf(areaCode))) {
                return true;
            }
        }
        return false;
    }

    static void filter(StringBuilder sql, List<Object> args, String column, List<?> values) {
        if (values != null && !values.isEmpty()) {
            sql.append(" AND ").append(column).append(" IN ").append(in(values));
            args.addAll(values);
        }
    }

    private static String camel(String column) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char c : column.toLowerCase().toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                sb.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return sb.toString();
    }
}
