// Stand-in for the remote centre API type SearchBusinessService (members its callers use).
package ody.soa.search;

import java.util.Map;
import ody.soa.search.request.SearchBusinessCheckMerchantProductSaleAreaRequest;

public interface SearchBusinessService {
    Map<Long, Boolean> checkMerchantProductSaleArea(SearchBusinessCheckMerchantProductSaleAreaRequest request);
}
