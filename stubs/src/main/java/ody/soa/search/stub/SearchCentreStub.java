// Stand-in for the search centre's sale-area check, computed from the product centre's stub tables.
package ody.soa.search.stub;

import java.util.LinkedHashMap;
import java.util.Map;

import ody.soa.product.stub.StubDb;
import ody.soa.search.SearchBusinessService;
import ody.soa.search.request.SearchBusinessCheckMerchantProductSaleAreaRequest;
import org.springframework.stereotype.Service;

@Service
public class SearchCentreStub implements SearchBusinessService {

    private final StubDb db;

    public SearchCentreStub(StubDb db) {
        this.db = db;
    }

    /** mpId -> whether the product sells to the area (no area list = everywhere; unknown product = false). */
    @Override
    public Map<Long, Boolean> checkMerchantProductSaleArea(SearchBusinessCheckMerchantProductSaleAreaRequest request) {
        Map<Long, Boolean> out = new LinkedHashMap<>();
        request.getMpIds().forEach(id -> out.put(id, false));
        for (Map<String, Object> row : db.rows("SELECT mp_id, sale_area_codes FROM stub_merchant_product WHERE mp_id IN " + StubDb.in(request.getMpIds()), request.getMpIds())) {
            String areas = (String) row.get("sale_area_codes");
            boolean ok = areas == null || areas.trim().isEmpty() || ("," + areas.replace(" ", "") + ",").contains("," + request.getAreaCode() + ",");
            out.put(((Number) row.get("mp_id")).longValue(), ok);
        }
        return out;
    }
}
