/*
 * Builds a snapshot of the caller for the frontend: the session user id, the domain's platform id,
 * the current locale string and, when a user id is present, maps of the stores and merchants that
 * user is authorized for, keyed by id with names as values. All inputs are read from per-request
 * static holders (SessionHelper, EmployeeContainer, LocaleContextHolder), so the result reflects
 * whatever those hold for the current request. The store map is built by a private helper that
 * filters out unusable ids; the merchant map is built inline.
 */
package com.calvatro.oms.backend.order.controller;

import com.google.common.collect.Maps;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.vo.UserMerchantInfoVO;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;
import com.calvatro.user.client.model.dto.AuthStoreDTO;
import com.calvatro.user.client.model.dto.MerchantInfo;
import com.calvatro.user.client.model.dto.StoreInfo;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("public/merchant")
@RestController
public abstract class AbstractPublicMerchantController extends BaseController {


    @ApiOperation("获取当前platformId")
    @GetMapping("/getUserMerchantInfo")
    public ObjectResult<UserMerchantInfoVO> getPlatformId() {
        UserMerchantInfoVO vo = new UserMerchantInfoVO();
        vo.setUserId(SessionHelper.getUserId());
        vo.setPlatformId(EmployeeContainer.getDomainInfo().getPlatformId());
        vo.setLang(LocaleContextHolder.getLocale().toString());
        // Store and merchant maps are only filled for a logged-in caller; without a user id the
        // response carries just platform id and language, with storeIds and merchantIds left
        // unset.
        if (vo.getUserId() != null) {
            Map<Long, String> storeMap = getAuthStoreMap();
            // An empty store map leaves storeIds unset rather than setting an empty map.
            if (MapUtils.isNotEmpty(storeMap)) {
                vo.setStoreIds(storeMap);
            }
            MerchantInfo merchantInfo = EmployeeContainer.getMerchantInfo();
            if (merchantInfo != null) {
                List<AuthMerchantDTO> authMerchants = merchantInfo.getAuthMerchantList();
                // Unlike stores, a non-null but empty merchant list still yields an empty map
                // being set; duplicate merchant ids keep the name of the last entry, since
                // HashMap.put overwrites.
                if (authMerchants != null) {
                    Map<Long, String> merchantMap = Maps.newHashMap();
                    for (AuthMerchantDTO dto : authMerchants) {
                        merchantMap.put(dto.getMerchantId(), dto.getMerchantName());
                    }
                    vo.setMerchantIds(merchantMap);
                }
            }
        }
        return ObjectResult.ok(vo);
    }

    /**
     * Returns a new map and never null; it stays empty when there is no store info or no
     * authorized stores.
     */
    private Map<Long, String> getAuthStoreMap() {
        Map<Long, String> storeMap = Maps.newHashMap();
        StoreInfo info = EmployeeContainer.getStoreInfo();
        if (info == null) {
            return storeMap;
        }
        List<AuthStoreDTO> list = info.getAuthStoreList();
        if (CollectionUtils.isEmpty(list)) {
            return storeMap;
        }
       // Null ids and -1 are skipped; e.g. ids [5, -1, null, 5] give the single key 5, named after
       // the last entry with id 5.
       list.stream().filter(s -> s.getStoreId() != null && !Objects.equals(s.getStoreId(), -1L)  ).forEach(item -> {
           String s = storeMap.put(item.getStoreId(), item.getStoreName());
       });

        return storeMap;
    }
}
