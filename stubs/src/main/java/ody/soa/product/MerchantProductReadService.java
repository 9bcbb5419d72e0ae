// Stand-in for the remote centre API type MerchantProductReadService (members its callers use).
package ody.soa.product;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import java.util.List;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.MerchantProductListMerchantProductPriceByChannelCodeRequest;
import ody.soa.product.request.MerchantProductListProductLimitRequest;
import ody.soa.product.request.MerchantProductListRequest;
import ody.soa.product.request.MerchantProductListStoreMerchantProductWithCacheRequest;
import ody.soa.product.request.MerchantProductPointExchangeAccumulateExchangedNumRequest;
import ody.soa.product.request.MerchantProductPrescriptionListRequest;
import ody.soa.product.request.MerchantProductRequest;
import ody.soa.product.request.PriceListStoreMpPriceByItemIdsRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListMerchantProductPriceByChannelCodeResponse;
import ody.soa.product.response.MerchantProductListProductLimitResponse;
import ody.soa.product.response.MerchantProductListResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.product.response.MerchantProductPrescriptionListResponse;
import ody.soa.product.response.PriceListStoreMpPriceByItemIdsResponse;
import ody.soa.util.PageResponse;

public interface MerchantProductReadService {
    PageResponse<MerchantProductListMerchantProductByPageResponse> listMerchantProductByPage(MerchantProductListMerchantProductByPageRequest request);
    List<MerchantProductListMerchantProductPriceByChannelCodeResponse> listMerchantProductPriceByChannelCode(MerchantProductListMerchantProductPriceByChannelCodeRequest request);
    List<MerchantProductListProductLimitResponse> listProductLimit(MerchantProductListProductLimitRequest request);
    List<MerchantProductListStoreMerchantProductWithCacheResponse> listStoreMerchantProductWithCache(MerchantProductListStoreMerchantProductWithCacheRequest request);
    Boolean pointExchangeAccumulateExchangedNum(MerchantProductPointExchangeAccumulateExchangedNumRequest request);
    MerchantProductPrescriptionListResponse prescriptionList(MerchantProductPrescriptionListRequest request);
    List<PriceListStoreMpPriceByItemIdsResponse> listStoreMpPriceByItemIds(PriceListStoreMpPriceByItemIdsRequest request);
    OutputDTO<List<MerchantProductListResponse>> listMerchantProduct(InputDTO<MerchantProductListRequest> inputDTO);
    OutputDTO<JSONObject> queryMerchantProductById(InputDTO<MerchantProductRequest> inputDTO);
}
