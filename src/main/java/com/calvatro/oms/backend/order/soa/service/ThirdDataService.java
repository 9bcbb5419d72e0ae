/*
 * Queries other SOA centres on behalf of order processing: merchant products and stock, user
 * search and registration, contracts, shipping addresses, store organisations and manual-order
 * product limits. Most methods take the centre's own request type and return its response types.
 */
package com.calvatro.oms.backend.order.soa.service;

import com.calvatro.oms.backend.order.model.vo.ManualOrderProductInfoLimitVO;
import com.calvatro.page.PageResult;
import ody.soa.finance.request.ContractQueryContractByParamRequest;
import ody.soa.finance.response.ContractQueryContractByParamResponse;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.ouser.request.ShippingAddressGetAddressByUserIdAreaIdBatchRequest;
import ody.soa.ouser.request.ShippingAddressGetDefaultUserAddressByUserIdRequest;
import ody.soa.ouser.request.UserGetUserOnlyByConditionsWithPageRequest;
import ody.soa.ouser.response.RegisterUserInfoResponse;
import ody.soa.ouser.response.ShippingAddressGetAddressByUserIdAreaIdBatchResponse;
import ody.soa.ouser.response.ShippingAddressGetDefaultUserAddressByUserIdResponse;
import ody.soa.ouser.response.UserGetUserOnlyByConditionsWithPageResponse;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.MerchantProductListProductLimitRequest;
import ody.soa.product.request.model.StockListMulStoreAvailableStockNumByParamDTO;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;

import java.util.List;

public interface ThirdDataService {

    /**
     * Returns a PageResult, which keeps paging data, unlike the list-returning queries below.
     */
    PageResult<MerchantProductListMerchantProductByPageResponse> queryMerchantProductList(MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO);

    PageResult<UserGetUserOnlyByConditionsWithPageResponse> queryUserList(UserGetUserOnlyByConditionsWithPageRequest userInDTO);

    /**
     * Takes a mobile number and a system source directly instead of a request object, and returns
     * the registration response.
     */
    RegisterUserInfoResponse registerUserInfo(String mobile, String sysSource);

    /**
     * Batch form: takes a list of stock query DTOs and answers with a list of available-stock
     * responses.
     */
    List<StockListMulStoreAvailableStockNumByParamResponse> queryMerchantProductVirtualStore(List<StockListMulStoreAvailableStockNumByParamDTO> mulStoreAvailableStockNumInDTOList);

    List<ContractQueryContractByParamResponse> queryContractByParam(ContractQueryContractByParamRequest contract);

    /**
     * Returns a single default address, while queryAddressList returns a list for a batch request
     * by user and area ids.
     */
    ShippingAddressGetDefaultUserAddressByUserIdResponse queryDefaultAddress(ShippingAddressGetDefaultUserAddressByUserIdRequest dto);

    List<ShippingAddressGetAddressByUserIdAreaIdBatchResponse> queryAddressList(ShippingAddressGetAddressByUserIdAreaIdBatchRequest dto);

    List<StoreQueryStoreOrgPageByParamsResponse> queryStoreOrgPageByParams(StoreQueryStoreOrgPageByParamsRequest dto);

    /**
     * Needs store product responses the caller has already fetched, alongside the limit request,
     * and returns ManualOrderProductInfoLimitVO rows.
     */
    List<ManualOrderProductInfoLimitVO> getManualOrderProductInfoLimit(MerchantProductListProductLimitRequest request, List<MerchantProductListStoreMerchantProductWithCacheResponse> storeProductResponseList);
}
