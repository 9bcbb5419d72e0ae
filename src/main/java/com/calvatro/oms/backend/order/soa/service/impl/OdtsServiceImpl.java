/*
 * Looks up channel authorization configs and channel area mappings from a remote service through
 * the SOA SDK, building each request from the arguments and the session's company id. Each query
 * logs its request and response as JSON. SDK response errors become business code "070066", and
 * any other failure is logged and wrapped as "070225". The store-id lookup first resolves the
 * store's merchant id through the store service. Single-result lookups return the first element of
 * the list, or null when it is empty.
 */
package com.calvatro.oms.backend.order.soa.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageHelper;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.soa.service.OdtsService;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.constraints.NotBlank;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.request.StoreQueryBasicInfoPageByRequest;
import ody.soa.merchant.response.StoreQueryStoreBasicInfoPageResponse;
import ody.soa.odts.request.AuthQueryAreaMappingListRequest;
import ody.soa.odts.request.AuthQueryAuthConfigListRequest;
import ody.soa.odts.response.AuthQueryAreaMappingListResponse;
import ody.soa.odts.response.AuthQueryAuthConfigListResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Service;

@Service("OdtsService")
public class OdtsServiceImpl implements OdtsService {
    private static final Logger LOGGER = LogUtils.getLogger(OdtsServiceImpl.class);
    @Resource ConfigManager configManager;
    @Resource StoreService storeService;

    @Override
    public AuthQueryAuthConfigListResponse queryStoreAuthByAppKey(String channelCode, String appKey) {
        AuthQueryAuthConfigListRequest storeAuthDTO = new AuthQueryAuthConfigListRequest();
        storeAuthDTO.setChannelCode(channelCode);
        storeAuthDTO.setAppKey(appKey);
        storeAuthDTO.setCompanyId(SessionHelper.getCompanyId());
        List<AuthQueryAuthConfigListResponse> invoke = null;

        try {
            LOGGER.info("匹配授权-入参：{}", JSON.toJSONString(storeAuthDTO));
            // The fresh request built by copyFrom is what gets sent; the original storeAuthDTO is
            // only the one that is logged.
            invoke = SoaSdk.invoke(new AuthQueryAuthConfigListRequest().copyFrom(storeAuthDTO));
            LOGGER.info("匹配授权-出参：{}", JSON.toJSONString(invoke));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw OdyExceptionFactory.businessException("070066");
        } catch (Exception e) {
            LOGGER.error("ODTS内部认证失败，请联系管理员。", e);
            throw OdyExceptionFactory.businessException(e, "070225");
        }

        // A null or empty result gives null, not an exception, so callers must check for null.
        if (CollectionUtils.isEmpty(invoke)) {
            return null;
        }
        AuthQueryAuthConfigListResponse ret = null;
        LOGGER.info("当前匹配参数, channelCode={}", channelCode);
        // If several configs match, only the first in list order is returned and the rest are
        // ignored.
        ret = invoke.iterator().next();
        LOGGER.info("匹配授权-出参：{}", JSON.toJSONString(ret));
        return ret;
    }

    @Override
    public AuthQueryAuthConfigListResponse queryStoreAuthByStoreId(@NotBlank String channelCode, @NotBlank String storeId) {
        AuthQueryAuthConfigListRequest storeAuthDTO = new AuthQueryAuthConfigListRequest();
        storeAuthDTO.setChannelCode(channelCode);
        InputDTO<StoreQueryBasicInfoPageByRequest> inputDTO = new InputDTO<>();
        StoreQueryBasicInfoPageByRequest storeQueryBasicInfoPageByRequest = new StoreQueryBasicInfoPageByRequest();
        // Long.valueOf throws NumberFormatException for a non-numeric storeId, and this runs
        // outside the try, so that error is not mapped to a business code.
        storeQueryBasicInfoPageByRequest.setStoreId(Long.valueOf(storeId));
        inputDTO.setData(storeQueryBasicInfoPageByRequest);
        OutputDTO<PageResponse<StoreQueryStoreBasicInfoPageResponse>> outputDTO = storeService.queryStoreBasicInfoPageByParams(inputDTO);
        // The merchant id comes from the first row, and only when the call succeeded and the page
        // has at least one row. Otherwise the auth query still runs with channel and company but
        // no merchant id.
        if (outputDTO != null && outputDTO.isServiceSucceed() && outputDTO.getData() != null && !CollectionUtils.isEmpty(outputDTO.getData().getData())) {
            storeAuthDTO.setMerchantId(outputDTO.getData().getData().get(0).getMerchantId());
        } else {
            // A failed store lookup is only logged at info level and does not stop the auth query.
            LOGGER.info("queryStoreBasicInfoPageByParams报错，soa出参：{}，soa入参：{}", outputDTO, inputDTO);
        }
        storeAuthDTO.setCompanyId(SessionHelper.getCompanyId());
        List<AuthQueryAuthConfigListResponse> invoke = null;

        try {
            LOGGER.info("ODTS内部认证-入参：{}", JSON.toJSONString(storeAuthDTO));
            invoke = SoaSdk.invoke(new AuthQueryAuthConfigListRequest().copyFrom(storeAuthDTO));
            LOGGER.info("ODTS内部认证-出参：{}", JSON.toJSONString(invoke));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw OdyExceptionFactory.businessException("070066");
        } catch (Exception e) {
            LOGGER.error("ODTS内部认证失败，请联系管理员。", e);
            throw OdyExceptionFactory.businessException(e, "070225");
        }

        if (CollectionUtils.isEmpty(invoke)) {
            return null;
        }
        return invoke.iterator().next();
    }

    @Override
    public List<AuthQueryAuthConfigListResponse> queryStoreAuthList(@NotBlank String channelCode) {
        AuthQueryAuthConfigListRequest storeAuthDTO = new AuthQueryAuthConfigListRequest();
        storeAuthDTO.setChannelCode(channelCode);
        // no company in the session: fall back to the configured company
        if (SessionHelper.getCompanyId() == null) {
            // PageHelper pagination is thread-bound: offset 0, limit 1, no count query, applied to
            // the next paged query on this thread, presumably the one made by getCompanyId.
            PageHelper.offsetPage(0, 1, false);
            Long companyId = configManager.getCompanyId();
            // Clearing the page afterwards stops the limit-1 setting from leaking into a later
            // query on the same thread if getCompanyId did not use it.
            PageHelper.clearPage();
            // The company id is written to both the session and the system context, so later calls
            // in the same context see it; the next statement reads it back from the session.
            SessionHelper.setCompanyId(companyId);
            SystemContext.setCompanyId(companyId);
        }
        storeAuthDTO.setCompanyId(SessionHelper.getCompanyId());
        List<AuthQueryAuthConfigListResponse> invoke = null;
        try {
            LOGGER.info("请求天猫授权，入参：{}", JSON.toJSONString(storeAuthDTO));
            invoke = SoaSdk.invoke(new AuthQueryAuthConfigListRequest().copyFrom(storeAuthDTO));
            LOGGER.info("请求天猫授权，出参：{}", JSON.toJSONString(invoke));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw OdyExceptionFactory.businessException("070066");
        } catch (Exception e) {
            LOGGER.error("ODTS内部认证失败，请联系管理员。", e);
            throw OdyExceptionFactory.businessException(e, "070225");
        }
        // Unlike the single-result lookups, the raw list is returned as-is, with no empty check.
        return invoke;
    }

    @Override
    public List<AuthQueryAreaMappingListResponse> queryAreaMappingList(String channelCode, String channelAreaName) {
        AuthQueryAreaMappingListRequest areaMappingVO = new AuthQueryAreaMappingListRequest();
        // channelAreaName is passed through unchanged, so any filtering or matching by name
        // happens on the remote side.
        areaMappingVO.setChannelAreaName(channelAreaName);
        areaMappingVO.setChannelCode(channelCode);
        List<AuthQueryAreaMappingListResponse> invoke = null;
        try {
            LOGGER.info("查询渠道区域映射，入参：{}", JSON.toJSONString(areaMappingVO));
            invoke = SoaSdk.invoke(new AuthQueryAreaMappingListRequest().copyFrom(areaMappingVO));
            LOGGER.info("查询渠道区域映射，出参：{}", JSON.toJSONString(invoke));
            return invoke;
        } catch (SoaSdkException.SoaSdkResponseException e) {
            throw OdyExceptionFactory.businessException("070066");
        } catch (Exception e) {
            // The log message differs from the auth queries, but callers get the same "070225"
            // business code.
            LOGGER.error("通过odts查询渠道区域映射失败，请联系管理员。", e);
            throw OdyExceptionFactory.businessException(e, "070225");
        }
    }
}
