// Stand-in for the JZT API type PlatformClientApi (members its callers use).
package com.jzt.jk.center.odts.api.platform;

import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.platform.DeliveryMappingDTO;
import com.jzt.jk.center.odts.model.dto.platform.DeliveryMappingReq;
import java.util.List;

public interface PlatformClientApi {
    OdtsRes<List<DeliveryMappingDTO>> queryDeliveryMapping(DeliveryMappingReq req);
}
