/*
 * Wraps remote service calls made through SoaSdk.invoke for products, users, member registration,
 * stock, contracts, shipping addresses, store organisations and purchase limits, returning results
 * in the shapes the order backend uses. Most methods copy the caller's request into a new request
 * object, invoke it, and then turn an empty result into null, an empty list or a default object,
 * depending on the method. Error handling differs from method to method: some rethrow, some
 * swallow and log, and some let SDK exceptions pass through. The address lookups decrypt mobile
 * numbers in place with AESUtil3 before returning them. The limit lookup merges two limit queries,
 * one per store product id and one per product-centre ref id, into one capped quantity per
 * product.
 */
package com.calvatro.oms.backend.order.soa.service.impl;

import com.google.common.collect.Maps;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.vo.ManualOrderProductInfoLimitVO;
import com.calvatro.oms.backend.order.soa.service.ThirdDataService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.util.AESUtil3;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.page.PageResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.finance.request.ContractQueryContractByParamRequest;
import ody.soa.finance.response.ContractQueryContractByParamResponse;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.ouser.request.RegisterUserInfoRequest;
import ody.soa.ouser.request.ShippingAddressGetAddressByUserIdAreaIdBatchRequest;
import ody.soa.ouser.request.ShippingAddressGetDefaultUserAddressByUserIdRequest;
import ody.soa.ouser.request.UserGetUserOnlyByConditionsWithPageRequest;
import ody.soa.ouser.response.RegisterUserInfoResponse;
import ody.soa.ouser.response.ShippingAddressGetAddressByUserIdAreaIdBatchResponse;
import ody.soa.ouser.response.ShippingAddressGetDefaultUserAddressByUserIdResponse;
import ody.soa.ouser.response.UserGetUserOnlyByConditionsWithPageResponse;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.request.MerchantProductListProductLimitRequest;
import ody.soa.product.request.StockListMulStoreAvailableStockNumByParamRequest;
import ody.soa.product.request.model.StockListMulStoreAvailableStockNumByParamDTO;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.product.response.MerchantProductListProductLimitResponse;
import ody.soa.product.response.MerchantProductListStoreMerchantProductWithCacheResponse;
import ody.soa.product.response.StockListMulStoreAvailableStockNumByParamResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * @description 第三方数据服务类
 */
@Service("thirdDataService")
public class ThirdDataServiceImpl implements ThirdDataService {

    /**
     * 查询商品信息
     */
    @Override
    public PageResult<MerchantProductListMerchantProductByPageResponse> queryMerchantProductList(MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO) {
        // This initial page is always replaced by the call result, because the only caught
        // exception is rethrown. Other runtime exceptions from the call propagate unchanged.
        PageResult<MerchantProductListMerchantProductByPageResponse> invoke = new PageResult<>();
        try {
            invoke = SoaSdk.invoke(new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO))
                    .toPageResult(new PageResult<>(), MerchantProductListMerchantProductByPageResponse.class, PageResult::setListObj, PageResult::setTotal);
        } catch (SoaSdkException.SoaSdkResponseException er) {
            LogUtils.getLogger(getClass()).error("查询商品(商品线查询商品)-出错：{}", er.getMessage(), er);
            // Converts the remote failure into a FlowException of type OTHER with code "070120",
            // keeping the remote message, so callers handle a flow error rather than an SDK
            // exception.
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120", er.getMessage());
        }
        // A page whose list is null or empty makes the method return null instead of an empty
        // page, so callers must null-check the result.
        if (CollectionUtils.isNotEmpty(invoke.getListObj())) {
            return invoke;
        }
        return null;
    }


    @Override
    public PageResult<UserGetUserOnlyByConditionsWithPageResponse> queryUserList(UserGetUserOnlyByConditionsWithPageRequest userInDTO) {
        // Unlike the product query, this returns an empty PageResult rather than null when no
        // users are found or the call fails.
        PageResult<UserGetUserOnlyByConditionsWithPageResponse> pageResult = new PageResult<>();
        try {
            PageResult<UserGetUserOnlyByConditionsWithPageResponse> invoke = SoaSdk.invoke(
                    new UserGetUserOnlyByConditionsWithPageRequest().copyFrom(userInDTO))
                    .toPageResult(new PageResult<>(), UserGetUserOnlyByConditionsWithPageResponse.class,
                            PageResult::setListObj, PageResult::setTotal);
            if (invoke != null && CollectionUtils.isNotEmpty(invoke.getListObj())) {
                pageResult = invoke;
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("查询用户信息异常:", e);
        }
        return pageResult;
    }

    @Override
    public RegisterUserInfoResponse registerUserInfo(String mobile, String sysSource) {
        // The caller never gets null: on failure or a null reply it gets this blank response,
        // whose fields are unset.
        RegisterUserInfoResponse response = new RegisterUserInfoResponse();
        RegisterUserInfoRequest infoRequest = new RegisterUserInfoRequest();
        // 注册用户
        infoRequest.setMobile(mobile);
        // The channel code is taken from sysSource, and the channel flag is always set to true for
        // these registrations.
        infoRequest.setChannelCode(sysSource);
        infoRequest.setBoolChannel(true);
        try {
            RegisterUserInfoResponse invoke = SoaSdk.invoke(infoRequest);
            if (invoke != null) {
                response = invoke;
            }
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("批量下单增加会员信息异常:", e);
        }
        return response;
    }

    @Override
    public List<StockListMulStoreAvailableStockNumByParamResponse> queryMerchantProductVirtualStore(List<StockListMulStoreAvailableStockNumByParamDTO> mulStoreAvailableStockNumInDTOList) {
        try {
            List<StockListMulStoreAvailableStockNumByParamResponse> outputList =
                    SoaSdk.invoke(new StockListMulStoreAvailableStockNumByParamRequest().setValue(mulStoreAvailableStockNumInDTOList));
            // A null or empty list is returned as null rather than as an empty list.
            if (!CollectionUtils.isNotEmpty(outputList)) {
                return null;
            } else {
                return outputList;
            }
        } catch (SoaSdkException.SoaSdkResponseException e) {
            // Both catch branches log and return null, so a failed stock query, a remote error and
            // an empty result all reach the caller as null.
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("查询虚拟库存异常:", e);
            return null;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(getClass()).error("查询虚拟库存异常:", e);
            return null;
        }
    }

    @Override
    public List<ContractQueryContractByParamResponse> queryContractByParam(ContractQueryContractByParamRequest contract) {
        // There is no error handling here: SDK exceptions reach the caller, and the result is
        // returned exactly as received, possibly null or empty.
        List<ContractQueryContractByParamResponse> invoke = SoaSdk.invoke(new ContractQueryContractByParamRequest().copyFrom(contract));
        return invoke;
    }

    @Override
    public ShippingAddressGetDefaultUserAddressByUserIdResponse queryDefaultAddress(ShippingAddressGetDefaultUserAddressByUserIdRequest dto) {
        ShippingAddressGetDefaultUserAddressByUserIdResponse invoke = SoaSdk.invoke(new ShippingAddressGetDefaultUserAddressByUserIdRequest().copyFrom(dto));
        // Decrypts the mobile on the returned object itself. A null response, or a response with a
        // null mobile, passes through untouched.
        if (invoke != null && invoke.getMobile() != null) {
            invoke.setMobile(AESUtil3.decrypt(invoke.getMobile()));
        }
        return invoke;
    }

    @Override
    public List<ShippingAddressGetAddressByUserIdAreaIdBatchResponse> queryAddressList(ShippingAddressGetAddressByUserIdAreaIdBatchRequest dto) {
        List<ShippingAddressGetAddressByUserIdAreaIdBatchResponse> invoke = SoaSdk.invoke(new ShippingAddressGetAddressByUserIdAreaIdBatchRequest().copyFrom(dto));

        // Decrypts each item's mobile in place. A null or empty list is returned as received, so
        // this can return null.
        if (CollectionUtils.isNotEmpty(invoke)) {
            invoke.forEach(item -> {
                // 手机号解密
                if (item.getMobile() != null) {
                    item.setMobile(AESUtil3.decrypt(item.getMobile()));
                }
            });
        }
        return invoke;
    }

    @Override
    public List<StoreQueryStoreOrgPageByParamsResponse> queryStoreOrgPageByParams(StoreQueryStoreOrgPageByParamsRequest dto) {
        PageResponse<StoreQueryStoreOrgPageByParamsResponse> invoke = null;
        try {
            invoke = SoaSdk.invoke(new StoreQueryStoreOrgPageByParamsRequest().copyFrom(dto));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            // Only SoaSdkResponseException is caught. It leaves invoke null, which makes the
            // method return an empty list further down. Any other exception propagates.
            LogUtils.getLogger(this.getClass()).error("接口出错：" + e.getMessage(), e);
        }
        // Logs the whole response as JSON at info level on every call, including the null case
        // after a caught error.
        LogUtils.getLogger(this.getClass()).info(" invoke =============> " + JsonUtils.objectToJsonString(invoke));
        // Never returns null: a null response or empty data both give an immutable empty list.
        if (invoke != null && CollectionUtils.isNotEmpty(invoke.getData())) {
            return invoke.getData();
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<ManualOrderProductInfoLimitVO> getManualOrderProductInfoLimit(MerchantProductListProductLimitRequest request, List<MerchantProductListStoreMerchantProductWithCacheResponse> storeProductResponseList) {
        //调用商品SOA接口获取门店商品的limit
        request.setType(1);
        // The caller's request object is mutated, because its type is set to 1 before it is sent.
        // The results are later matched to store products by response.getId().
        List<MerchantProductListProductLimitResponse> storeLimitResponsesList = SoaSdk.invoke(request);
        //获取商品编码
        List<Long> refIds = storeProductResponseList.stream().filter(Objects::nonNull).map(MerchantProductListStoreMerchantProductWithCacheResponse::getRefId).collect(Collectors.toList());
        //调用商品SOA接口获取商品即商品中心的limit
        MerchantProductListProductLimitRequest limitRequest = new MerchantProductListProductLimitRequest();
        // The second lookup is keyed by product-centre ref ids. Its results are matched to each
        // store product through getRefId().
        limitRequest.setMpidList(refIds);
        limitRequest.setType(1);
        List<MerchantProductListProductLimitResponse> limitResponses = SoaSdk.invoke(limitRequest);
        List<ManualOrderProductInfoLimitVO> limitVOs = new ArrayList<>();
        // Collectors.toMap without a merge function throws IllegalStateException if two limit
        // records share an mpid. A null or empty reply becomes an empty map.
        Map<Long, MerchantProductListProductLimitResponse> storeMaps = CollectionUtils.isNotEmpty(storeLimitResponsesList) ? storeLimitResponsesList.stream().collect(Collectors.toMap(MerchantProductListProductLimitResponse::getMpid, Function.identity())) : Maps.newHashMap();
        Map<Long, MerchantProductListProductLimitResponse> maps = CollectionUtils.isNotEmpty(limitResponses) ? limitResponses.stream().collect(Collectors.toMap(MerchantProductListProductLimitResponse::getMpid, Function.identity())) : Maps.newHashMap();
        // An empty product list returns null, not an empty list. Otherwise the result holds one VO
        // per input product, in input order.
        if (CollectionUtils.isNotEmpty(storeProductResponseList)) {
            //遍历用户选择的商品列表存放limit的结果
            for (MerchantProductListStoreMerchantProductWithCacheResponse response : storeProductResponseList) {
                ManualOrderProductInfoLimitVO limitVO = new ManualOrderProductInfoLimitVO();
                //商品id
                limitVO.setMpId(response.getId());
                //获取门店商品限购信息
                MerchantProductListProductLimitResponse storeProductListProductLimitResponse = storeMaps.get(response.getId());
                //获取商品中心限购信息
                Long refId = response.getRefId();
                MerchantProductListProductLimitResponse merchantProductListProductLimitResponse = maps.get(refId);
                // With no limit record from either source, the cap is -1, meaning no cap, and the
                // product name stays unset.
                if(storeProductListProductLimitResponse == null && merchantProductListProductLimitResponse == null) {
                    limitVO.setLimitQuantity(-1);
                }
                // With only one record present, the name and the cap both come from that record.
                if(storeProductListProductLimitResponse != null && merchantProductListProductLimitResponse == null) {
                    limitVO.setProductName(storeProductListProductLimitResponse.getProductName());
                    limitVO.setLimitQuantity(this.verifyMerchantProductListProductLimitResponse(storeProductListProductLimitResponse));
                }
                if(storeProductListProductLimitResponse == null && merchantProductListProductLimitResponse != null) {
                    limitVO.setProductName(merchantProductListProductLimitResponse.getProductName());
                    limitVO.setLimitQuantity(this.verifyMerchantProductListProductLimitResponse(merchantProductListProductLimitResponse));
                }
                // With both records present, the store name wins and the cap is the smaller of the
                // two, treating -1 as no cap. For example, store 5 and centre 3 gives 3, store -1
                // and centre 3 gives 3, and both -1 gives -1.
                if(storeProductListProductLimitResponse != null && merchantProductListProductLimitResponse != null) {
                    limitVO.setProductName(storeProductListProductLimitResponse.getProductName());
                    Integer storeNum = this.verifyMerchantProductListProductLimitResponse(storeProductListProductLimitResponse);
                    Integer num = this.verifyMerchantProductListProductLimitResponse(merchantProductListProductLimitResponse);
                    if(Objects.equals(storeNum, -1) && Objects.equals(num, -1)) {
                        limitVO.setLimitQuantity(-1);
                    }
                    // These checks are not exclusive. When both values are -1, the checks at 223,
                    // 226 and 229 all set -1, which gives the same result. The helper never
                    // returns null, so these comparisons and the compareTo below are null-free.
                    if(Objects.equals(storeNum, -1)) {
                        limitVO.setLimitQuantity(num);
                    }
                    if(Objects.equals(num, -1)) {
                        limitVO.setLimitQuantity(storeNum);
                    }
                    if(!Objects.equals(storeNum, -1) && !Objects.equals(num, -1)) {
                        // Integer.compareTo returns -1, 0 or 1 here. For example, store 2 and
                        // centre 5 gives -1, so 2 is kept, while store 8 and centre 5 gives 1, so
                        // 5 is kept.
                        int i = storeNum.compareTo(num);
                        if(Objects.equals(i, 0) || Objects.equals(i, -1)) {
                            limitVO.setLimitQuantity(storeNum);
                        } else if(Objects.equals(i, 1)) {
                            limitVO.setLimitQuantity(num);
                        } else {
                            limitVO.setLimitQuantity(-1);
                        }
                    }
                }
                limitVOs.add(limitVO);
            }
            return limitVOs;
        }
        return null;
    }

    /**
     * Maps one limit record to a per-order cap, with -1 meaning no cap. A null limit type always
     * yields -1. Type -1 yields -1. Type 4 with a non-null order quantity yields that order quantity. Any other
     * non-null type ends with getLimitQuantity(), or -1 when that quantity is null.
     */
    private Integer verifyMerchantProductListProductLimitResponse(MerchantProductListProductLimitResponse response) {
        // This -1 default stays whenever the type is null, or when the type is set but both
        // quantities the type would use are null.
        Integer num = -1;
        if (response.getLimitType() != null) {
            if (Objects.equals(response.getLimitType(), -1)) {
                //限购类型为无限制
                num = -1;
            } else if (Objects.equals(response.getLimitType(), 4) && response.getLimitOrderQuantity() != null) {
                // This branch is skipped when the type is -1, so the value set there is kept.
                num = response.getLimitOrderQuantity();
            } else if (response.getLimitQuantity() != null) {
                // This branch also covers type 4 when its order quantity is null. For example,
                // type 4 with a null order quantity and a limit quantity of 10 gives 10.
                num = response.getLimitQuantity();
            }
        }
        return num;
    }
}
