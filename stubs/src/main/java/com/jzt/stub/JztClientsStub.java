// Stand-in for the JZT ODTS, logistics and channel centre clients and the OSS service: platform calls recorded, answers read from stub tables.
package com.jzt.stub;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.calvatro.oms.backend.common.model.vo.kd.TraceDetails;
import com.jzt.jk.center.logistics.api.LogisticsClientApi;
import com.jzt.jk.center.logistics.model.req.WaybillQueryReq;
import com.jzt.jk.center.logistics.model.resp.LogisticsResponse;
import com.jzt.jk.center.logistics.model.resp.WaybillQueryResp;
import com.jzt.jk.center.odts.api.order.OrderClientApi;
import com.jzt.jk.center.odts.api.platform.PlatformClientApi;
import com.jzt.jk.center.odts.api.prison.PrisonClientApi;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.client.PopRes;
import com.jzt.jk.center.odts.model.dto.order.OrderAddressOdtsWebDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderDeliverDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderInStorageReplyDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderStockInReplyDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderStockOutReplyDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderUpdateAddressOdtsWebDTO;
import com.jzt.jk.center.odts.model.dto.order.ThirdProductMappingDTO;
import com.jzt.jk.center.odts.model.dto.platform.DeliveryMappingDTO;
import com.jzt.jk.center.odts.model.dto.platform.DeliveryMappingReq;
import com.jzt.jk.center.odts.model.dto.prison.PrisonQueryDTO;
import com.jzt.jk.center.odts.model.vo.ThirdRegionVO;
import com.jzt.jk.center.odts.model.vo.UpdateAddressVO;
import com.jzt.jk.channel.api.channelinfo.ChannelInfoClient;
import com.jzt.jk.channel.model.dto.channelinfo.ChanneServiceQueryResp;
import com.jzt.jk.channel.model.dto.channelinfo.ChannelInfoApiQueryReq;
import com.jzt.jk.channel.model.dto.channelinfo.ChannelServiceDTO;
import com.jzt.yvan.oss.service.OssService;
import ody.soa.odts.stub.OdtsCentreStub;
import ody.soa.product.stub.StubDb;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class JztClientsStub implements OrderClientApi, PlatformClientApi, PrisonClientApi, LogisticsClientApi, ChannelInfoClient, OssService {

    private final StubDb db;
    private final OdtsCentreStub pop;
    private final String ossBaseUrl;

    public JztClientsStub(StubDb db, OdtsCentreStub pop, @Value("${remote.oss.base-url:http://localhost:${server.port:8080}/oss}") String ossBaseUrl) {
        this.db = db;
        this.pop = pop;
        this.ossBaseUrl = ossBaseUrl;
    }

    /** Stores the platform's product mapping (insert or update by store and third product code). */
    @Override
    public OdtsRes<Object> fillThirdProductMapping(ThirdProductMappingDTO dto) {
        pop.push("fillThirdProductMapping", dto.getChannelCode(), null, null, dto);
        if (db.update("UPDATE stub_third_product_mapping SET store_mp_id = ?, sku_id = ? WHERE store_id = ? AND third_product_code = ?",
                dto.getStoreMpId(), dto.getSkuId(), dto.getStoreId(), dto.getThirdProductCode()) == 0) {
            db.update("INSERT INTO stub_third_product_mapping (id, channel_code, store_id, store_mp_id, third_product_code, sku_id)"
                            + " SELECT COALESCE(MAX(id), 0) + 1, ?, ?, ?, ?, ? FROM stub_third_product_mapping",
                    dto.getChannelCode(), dto.getStoreId(), dto.getStoreMpId(), dto.getThirdProductCode(), dto.getSkuId());
        }
        return ok(null);
    }

    @Override
    public OdtsRes<PopRes> deliver(OrderDeliverDTO dto) {
        pop.push("deliver", dto.getChannelCode(), dto.getOrderCode(), dto.getActionType(), dto);
        return ok(popRes());
    }

    @Override
    public OdtsRes<PopRes> updateDeliver(OrderDeliverDTO dto) {
        pop.push("updateDeliver", dto.getChannelCode(), dto.getOrderCode(), dto.getActionType(), dto);
        return ok(popRes());
    }

    @Override
    public OdtsRes<List<ThirdRegionVO>> provincesAndMunicipalities(OrderAddressOdtsWebDTO dto) {
        return ok(db.list(ThirdRegionVO.class, "SELECT * FROM stub_pop_area_mapping WHERE channel_code = ? ORDER BY id", dto.getChannelCode()));
    }

    /** Records the address change and returns it masked the way the platform shows it. */
    @Override
    public OdtsRes<UpdateAddressVO> pushAddress(OrderUpdateAddressOdtsWebDTO dto) {
        pop.push("pushAddress", dto.getChannelCode(), dto.getPlatformOrderId(), null, dto);
        UpdateAddressVO vo = new UpdateAddressVO();
        vo.setEncodeReceiverName(dto.getReceiverName());
        vo.setEncodeReceiverPhone(dto.getReceiverPhone());
        vo.setEncodeReceiverAddress(dto.getAddress());
        vo.setReceiverNameMask(mask(dto.getReceiverName(), 1));
        vo.setReceiverPhoneMask(mask(dto.getReceiverPhone(), 3));
        vo.setReceiverAddressMask(mask(dto.getAddress(), 6));
        return ok(vo);
    }

    @Override
    public OdtsRes<Object> orderStockInReply(OrderStockInReplyDTO dto) {
        return ok(pop.push("orderStockInReply", dto.getChannelCode(), dto.getPlatformRefundId(), null, dto));
    }

    @Override
    public OdtsRes<Object> orderInStorageReply(OrderInStorageReplyDTO dto) {
        return ok(pop.push("orderInStorageReply", dto.getChannelCode(), dto.getPlatformRefundId(), null, dto));
    }

    @Override
    public OdtsRes<Object> stockOutReply(OrderStockOutReplyDTO dto) {
        return ok(pop.push("stockOutReply", dto.getChannelCode(), dto.getOrderId(), null, dto));
    }

    @Override
    public OdtsRes<List<DeliveryMappingDTO>> queryDeliveryMapping(DeliveryMappingReq req) {
        return ok(db.list(DeliveryMappingDTO.class, "SELECT * FROM stub_pop_delivery_mapping WHERE channel_code = ? AND target_delivery_company_no = ? ORDER BY id",
                req.getChannelCode(), req.getTargetDeliveryCompanyNo()));
    }

    /** data = number of known prisoners with the code. */
    @Override
    public OdtsRes<Object> prisonCount(PrisonQueryDTO dto) {
        return ok(db.value(Integer.class, "SELECT COUNT(*) FROM stub_pop_prisoner WHERE prisoner_no = ?", dto.getPrisonerCode()));
    }

    @Override
    public LogisticsResponse<WaybillQueryResp> waybillQuery(WaybillQueryReq req) {
        WaybillQueryResp resp = new WaybillQueryResp();
        resp.setWaybillCode(req.getWaybillCode());
        resp.setExpressCompCode(req.getExpressCompCode());
        resp.setTraceDetails(db.list(TraceDetails.class, "SELECT trace_status, trace_message, trace_time FROM stub_waybill_trace WHERE waybill_code = ?"
                + " AND (? IS NULL OR express_comp_code = ?) ORDER BY trace_time DESC", req.getWaybillCode(), req.getExpressCompCode(), req.getExpressCompCode()));
        resp.setWaybillStatus(db.value(Integer.class, "SELECT waybill_status FROM stub_waybill_trace WHERE waybill_code = ? ORDER BY trace_time DESC", req.getWaybillCode()));
        LogisticsResponse<WaybillQueryResp> out = new LogisticsResponse<>();
        out.setCode(200);
        out.setData(resp);
        return out;
    }

    @Override
    public ChanneServiceQueryResp queryChannelServiceInfoByPost(ChannelInfoApiQueryReq req) {
        List<Object> codes = req.getChannelServiceCodes() == null ? new ArrayList<>() : new ArrayList<>(req.getChannelServiceCodes());
        String where = codes.isEmpty() ? "" : " WHERE channel_service_code IN " + StubDb.in(codes);
        ChanneServiceQueryResp resp = new ChanneServiceQueryResp();
        resp.setList(db.list(ChannelServiceDTO.class, "SELECT * FROM stub_channel_service" + where + " ORDER BY channel_service_code", codes));
        return resp;
    }

    /** A link to the object under the local file store, signed with its expiry time. */
    @Override
    public URL preSignFileUrl(String bucket, String fileKey, Long expireSeconds, boolean https) {
        long expires = System.currentTimeMillis() / 1000 + (expireSeconds == null ? 3600 : expireSeconds);
        try {
            return new URL(ossBaseUrl + "/" + bucket + "/" + fileKey + "?Expires=" + expires);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static PopRes popRes() {
        PopRes res = new PopRes();
        res.setCode("0");
        res.setErrorList(new ArrayList<>());
        return res;
    }

    private static String mask(String s, int keep) {
        if (s == null || s.length() <= keep) {
            return s;
        }
        return s.substring(0, keep) + "****";
    }

    private static <T> OdtsRes<T> ok(T data) {
        OdtsRes<T> res = new OdtsRes<>();
        res.setCode(200);
        res.setData(data);
        return res;
    }
}
