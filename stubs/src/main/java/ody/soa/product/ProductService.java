// Stand-in for the remote centre API type ProductService (members its callers use).
package ody.soa.product;

import java.util.List;
import ody.soa.product.request.BatchQueryProductInfoRequest;
import ody.soa.product.request.FilterGroundPromotionProductRequest;
import ody.soa.product.request.ProductCheckSaleAreaRequest;
import ody.soa.product.request.ThirdSkuQueryProductsRequest;
import ody.soa.product.response.BatchQueryProductInfoResponse;
import ody.soa.product.response.FilterGroundPromotionProductResponse;
import ody.soa.product.response.ProductCheckSaleAreaResponse;
import ody.soa.product.response.ThirdSkuQueryProductsResponse;

public interface ProductService {
    List<BatchQueryProductInfoResponse> batchQueryProductInfo(BatchQueryProductInfoRequest request);
    FilterGroundPromotionProductResponse filterGroundPromotionProduct(FilterGroundPromotionProductRequest request);
    List<ProductCheckSaleAreaResponse> checkSaleArea(ProductCheckSaleAreaRequest request);
    List<ThirdSkuQueryProductsResponse> thirdSkuQueryProducts(ThirdSkuQueryProductsRequest request);
}
