// Stand-in for the JZT API type LogisticsClientApi (members its callers use).
package com.jzt.jk.center.logistics.api;

import com.jzt.jk.center.logistics.model.req.WaybillQueryReq;
import com.jzt.jk.center.logistics.model.resp.LogisticsResponse;
import com.jzt.jk.center.logistics.model.resp.WaybillQueryResp;

public interface LogisticsClientApi {
    LogisticsResponse<WaybillQueryResp> waybillQuery(WaybillQueryReq req);
}
