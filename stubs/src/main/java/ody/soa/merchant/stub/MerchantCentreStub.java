// Stand-in for the merchant centre: merchants, stores, their channels, delivery and return settings from stub tables.
package ody.soa.merchant.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.merchant.ChannelService;
import ody.soa.merchant.MerchantService;
import ody.soa.merchant.StoreService;
import ody.soa.merchant.request.ChannelQueryChannelRequest;
import ody.soa.merchant.request.ChannelQuerySystemChannelsRequest;
import ody.soa.merchant.request.IsRestrictedAreaForMerchantRequest;
import ody.soa.merchant.request.MerchantDeliveryByMerchantIdRequest;
import ody.soa.merchant.request.MerchantGetOrgInfoByCodeRequest;
import ody.soa.merchant.request.MerchantInfoByChannelRequest;
import ody.soa.merchant.request.MerchantQueryOrgInfoContactInformationRequest;
import ody.soa.merchant.request.QueryStoreSysSourceListRequest;
import ody.soa.merchant.request.QureyMerchantsByDepartmentIdRequest;
import ody.soa.merchant.request.QureyStoresByDepartmentIdRequest;
import ody.soa.merchant.request.QureyStoresByStoreCodeRequest;
import ody.soa.merchant.request.StoreQueryBasicInfoCacheByStoreIdsRequest;
import ody.soa.merchant.request.StoreQueryBasicInfoPageByRequest;
import ody.soa.merchant.request.StoreQueryConditionListRequest;
import ody.soa.merchant.request.StoreQueryOrderReturnSettingRequest;
import ody.soa.merchant.request.StoreQueryReturnWarehouseByStoreIdsRequest;
import ody.soa.merchant.request.StoreQueryStoreIdListRequest;
import ody.soa.merchant.request.StoreQueryStoreInfoByStoreIdsRequest;
import ody.soa.merchant.request.StoreQueryStoreOrgInfoByIdRequest;
import ody.soa.merchant.request.StoreQueryStoreOrgPageByParamsRequest;
import ody.soa.merchant.response.ChannelQueryChannelResponse;
import ody.soa.merchant.response.ChannelQuerySystemChannelsResponse;
import ody.soa.merchant.response.MerchantDeliveryRuleResponse;
import ody.soa.merchant.response.MerchantGetOrgInfoByCodeResponse;
import ody.soa.merchant.response.MerchantInfoByChannelResponse;
import ody.soa.merchant.response.MerchantQueryOrgInfoContactInformationResponse;
import ody.soa.merchant.response.QueryMerchantsByDepartmentIdResponse;
import ody.soa.merchant.response.QueryStoreSysSourceListResponse;
import ody.soa.merchant.response.QueryStoresByDepartmentIdResponse;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;
import ody.soa.merchant.response.StoreBasicInfoCacheResponse;
import ody.soa.merchant.response.StoreQueryConditionListResponse;
import ody.soa.merchant.response.StoreQueryOrderReturnSettingResponse;
import ody.soa.merchant.response.StoreQueryStoreBasicInfoPageResponse;
import ody.soa.merchant.response.StoreQueryStoreIdListResponse;
import ody.soa.merchant.response.StoreQueryStoreInfoByStoreIdsResponse;
import ody.soa.merchant.response.StoreQueryStoreOrgInfoByIdResponse;
import ody.soa.merchant.response.StoreQueryStoreOrgPageByParamsResponse;
import ody.soa.merchant.response.StoreReturnWarehouseCacheResponse;
import ody.soa.ouser.request.model.StoreQueryConditionDTO;
import ody.soa.product.stub.StubDb;
import ody.soa.util.PageResponse;
import org.springframework.stereotype.Service;

import static ody.soa.product.stub.StubDb.in;

@Service
public class MerchantCentreStub implements MerchantService, StoreService, ChannelService {

    /** One row per store and channel, with the merchant's name and the channel's name and mode. */
    private static final String STORE = "SELECT s.*, s.store_code AS org_code, m.merchant_name, sc.channel_code, c.channel_name, c.channel_mode"
            + " FROM stub_store s LEFT JOIN stub_merchant m ON m.merchant_id = s.merchant_id"
            + " LEFT JOIN stub_store_channel sc ON sc.store_id = s.store_id LEFT JOIN stub_channel c ON c.channel_code = sc.channel_code";

    private final StubDb db;

    public MerchantCentreStub(StubDb db) {
        this.db = db;
    }

    @Override
    public Map<String, ChannelQueryChannelResponse> queryChannel(ChannelQueryChannelRequest request) {
        Map<String, ChannelQueryChannelResponse> out = new LinkedHashMap<>();
        for (Map<String, Object> row : db.rows("SELECT channel_code, channel_name FROM stub_channel ORDER BY channel_code")) {
            ChannelQueryChannelResponse r = new ChannelQueryChannelResponse();
            r.setChannelName((String) row.get("channel_name"));
            out.put((String) row.get("channel_code"), r);
        }
        return out;
    }

    @Override
    public ChannelQuerySystemChannelsResponse querySystemChannels(ChannelQuerySystemChannelsRequest request) {
        ChannelQuerySystemChannelsResponse out = new ChannelQuerySystemChannelsResponse();
        out.setChannels(db.list(ChannelQuerySystemChannelsResponse.SystemChannelDTO.class, "SELECT * FROM stub_channel WHERE channel_code IN "
                + in(request.getChannelCodes()), request.getChannelCodes()));
        return out;
    }

    /** True when the merchant may sell to the area. */
    @Override
    public Boolean isRestrictedAreaForMerchant(IsRestrictedAreaForMerchantRequest request) {
        String restricted = db.value(String.class, "SELECT restricted_area_codes FROM stub_merchant WHERE merchant_id = ?", request.getMerchantId());
        return restricted != null && ("," + restricted.replace(" ", "") + ",").contains("," + request.getAreaCode() + ",");
    }

    @Override
    public List<MerchantGetOrgInfoByCodeResponse> getOrgInfoByCode(MerchantGetOrgInfoByCodeRequest request) {
        return db.list(MerchantGetOrgInfoByCodeResponse.class, "SELECT merchant_id AS id FROM stub_merchant WHERE org_code IN " + in(request.getOrgCodes())
                + " UNION ALL SELECT store_id AS id FROM stub_store WHERE store_code IN " + in(request.getOrgCodes()), request.getOrgCodes(), request.getOrgCodes());
    }

    @Override
    public PageResponse<MerchantInfoByChannelResponse> queryMerchantInfoByChannel(MerchantInfoByChannelRequest request) {
        return StubDb.page(db.list(MerchantInfoByChannelResponse.class, "SELECT * FROM stub_merchant WHERE merchant_id IN " + in(request.getMerchantIds()),
                request.getMerchantIds()), 1, 0);
    }

    @Override
    public PageResponse<QueryMerchantsByDepartmentIdResponse> queryMerchantsByDepartmentId(QureyMerchantsByDepartmentIdRequest request) {
        return StubDb.page(db.list(QueryMerchantsByDepartmentIdResponse.class, "SELECT merchant_id AS org_id FROM stub_merchant WHERE department_id IN "
                + in(request.getDepartmentIds()), request.getDepartmentIds()), 1, 0);
    }

    @Override
    public OutputDTO<MerchantDeliveryRuleResponse> queryMerchantDeliveryByMerchantId(InputDTO<MerchantDeliveryByMerchantIdRequest> inputDTO) {
        Long merchantId = inputDTO.getData().getOrgId();
        MerchantDeliveryRuleResponse out = db.one(MerchantDeliveryRuleResponse.class, "SELECT * FROM stub_merchant WHERE merchant_id = ?", merchantId);
        if (out != null) {
            out.setMerchantDeliveryChannelResponses(db.list(MerchantDeliveryRuleResponse.MerchantDeliveryChannelResponse.class,
                    "SELECT * FROM stub_merchant_delivery_channel WHERE merchant_id = ? ORDER BY sort", merchantId));
        }
        return StubDb.ok(out);
    }

    /** orgId -> the merchant's contact information. */
    @Override
    public OutputDTO<MerchantQueryOrgInfoContactInformationResponse> queryOrgInfoContactInformation(InputDTO<MerchantQueryOrgInfoContactInformationRequest> inputDTO) {
        List<Long> ids = inputDTO.getData().getOrgIds();
        Map<Long, String> contacts = new LinkedHashMap<>();
        db.rows("SELECT merchant_id, contact_information FROM stub_merchant WHERE merchant_id IN " + in(ids) + " ORDER BY merchant_id", ids)
                .forEach(r -> contacts.put(((Number) r.get("merchant_id")).longValue(), (String) r.get("contact_information")));
        MerchantQueryOrgInfoContactInformationResponse out = new MerchantQueryOrgInfoContactInformationResponse();
        out.setContactInformationByOrgId(contacts);
        return StubDb.ok(out);
    }

    @Override
    public List<QueryStoreSysSourceListResponse> queryStoreSysSourceList(QueryStoreSysSourceListRequest request) {
        return db.list(QueryStoreSysSourceListResponse.class, "SELECT s.store_id, s.store_name, s.sys_source FROM stub_store s"
                        + " WHERE s.store_id IN " + in(request.getStoreId())
                        + " AND (? IS NULL OR s.business_state = ?) ORDER BY s.store_id",
                request.getStoreId(), request.getBusinessState(), request.getBusinessState());
    }

    @Override
    public PageResponse<QueryStoresByDepartmentIdResponse> queryStoresByDepartmentId(QureyStoresByDepartmentIdRequest request) {
        return StubDb.page(db.list(QueryStoresByDepartmentIdResponse.class, "SELECT store_id AS org_id FROM stub_store WHERE department_id IN "
                + in(request.getDepartmentIds()), request.getDepartmentIds()), 1, 0);
    }

    @Override
    public List<QueryStoresByStoreCodeResponse> queryStoresByStoreCode(QureyStoresByStoreCodeRequest request) {
        return db.list(QueryStoresByStoreCodeResponse.class, STORE + " WHERE s.store_code IN " + in(request.getOrgCode()) + " ORDER BY s.store_id", request.getOrgCode());
    }

    @Override
    public List<StoreBasicInfoCacheResponse> queryBasicInfoCacheByStoreIds(StoreQueryBasicInfoCacheByStoreIdsRequest request) {
        return db.list(StoreBasicInfoCacheResponse.class, STORE + " WHERE s.store_id IN " + in(request.getStoreIds()) + " ORDER BY s.store_id", request.getStoreIds());
    }

    @Override
    public StoreQueryConditionListResponse queryConditionList(StoreQueryConditionListRequest request) {
        StoreQueryConditionListResponse out = new StoreQueryConditionListResponse();
        out.setStoreList(db.list(StoreQueryConditionDTO.class, "SELECT store_id, store_code, store_name FROM stub_store WHERE store_id IN "
                + in(request.getStoreIds()), request.getStoreIds()));
        return out;
    }

    @Override
    public StoreQueryOrderReturnSettingResponse queryOrderReturnSetting(StoreQueryOrderReturnSettingRequest request) {
        return db.one(StoreQueryOrderReturnSettingResponse.class, "SELECT back_flag, return_warehouse_id AS warehouse_id FROM stub_store WHERE store_id = ?", request.getOrgId());
    }

    @Override
    public List<StoreReturnWarehouseCacheResponse> queryReturnWarehouseByStoreIds(StoreQueryReturnWarehouseByStoreIdsRequest request) {
        return db.list(StoreReturnWarehouseCacheResponse.class, "SELECT warehouse_code, third_return_warehouse_id FROM stub_warehouse WHERE store_id = ? AND warehouse_code IN "
                + in(request.getWarehouseCodes()), request.getStoreId(), request.getWarehouseCodes());
    }

    @Override
    public List<StoreQueryStoreIdListResponse> queryStoreIdList(StoreQueryStoreIdListRequest request) {
        StringBuilder sql = new StringBuilder(STORE + " WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (request.getStoreIdList() != null && !request.getStoreIdList().isEmpty()) {
            sql.append(" AND s.store_id IN ").append(in(request.getStoreIdList()));
            args.addAll(request.getStoreIdList());
        }
        if (request.getMerchantIdList() != null && !request.getMerchantIdList().isEmpty()) {
            sql.append(" AND s.merchant_id IN ").append(in(request.getMerchantIdList()));
            args.addAll(request.getMerchantIdList());
        }
        if (request.getSysSourceList() != null && !request.getSysSourceList().isEmpty()) {
            sql.append(" AND sc.channel_code IN ").append(in(request.getSysSourceList()));
            args.addAll(request.getSysSourceList());
        }
        return db.list(StoreQueryStoreIdListResponse.class, sql + " ORDER BY s.store_id", args.toArray());
    }

    @Override
    public List<StoreQueryStoreInfoByStoreIdsResponse> queryStoreInfoByStoreIds(StoreQueryStoreInfoByStoreIdsRequest request) {
        return db.list(StoreQueryStoreInfoByStoreIdsResponse.class, "SELECT * FROM stub_store WHERE store_id IN " + in(request.getStoreIds()), request.getStoreIds());
    }

    @Override
    public StoreQueryStoreOrgInfoByIdResponse queryStoreOrgInfoById(StoreQueryStoreOrgInfoByIdRequest request) {
        return db.one(StoreQueryStoreOrgInfoByIdResponse.class, STORE + " WHERE s.store_id = ?", request.getStoreId());
    }

    @Override
    public PageResponse<StoreQueryStoreOrgPageByParamsResponse> queryStoreOrgPageByParams(StoreQueryStoreOrgPageByParamsRequest request) {
        StringBuilder sql = new StringBuilder("SELECT * FROM stub_store WHERE 1 = 1");
        List<Object> args = new ArrayList<>();
        if (request.getStoreIds() != null && !request.getStoreIds().isEmpty()) {
            sql.append(" AND store_id IN ").append(in(request.getStoreIds()));
            args.addAll(request.getStoreIds());
        }
        if (request.getMerchantIds() != null && !request.getMerchantIds().isEmpty()) {
            sql.append(" AND merchant_id IN ").append(in(request.getMerchantIds()));
            args.addAll(request.getMerchantIds());
        }
        PageResponse<StoreQueryStoreOrgPageByParamsResponse> page = StubDb.page(db.list(StoreQueryStoreOrgPageByParamsResponse.class, sql + " ORDER BY store_id",
                args.toArray()), request.getCurrentPage(), request.getItemsPerPage());
        page.getListObj().forEach(s -> s.setChannelInfoList(db.list(StoreQueryStoreOrgPageByParamsResponse.ChannelInfoOutDTO.class,
                "SELECT channel_code FROM stub_store_channel WHERE store_id = ? ORDER BY channel_code", s.getStoreId())));
        return page;
    }

    @Override
    public OutputDTO<PageResponse<StoreQueryStoreBasicInfoPageResponse>> queryStoreBasicInfoPageByParams(InputDTO<StoreQueryBasicInfoPageByRequest> inputDTO) {
        return StubDb.ok(StubDb.page(db.list(StoreQueryStoreBasicInfoPageResponse.class, "SELECT merchant_id FROM stub_store WHERE store_id = ?",
                inputDTO.getData().getStoreId()), 1, 0));
    }
}
