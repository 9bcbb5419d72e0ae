// Stand-in for the JZT API type PrisonClientApi (members its callers use).
package com.jzt.jk.center.odts.api.prison;

import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.prison.PrisonQueryDTO;

public interface PrisonClientApi {
    OdtsRes<Object> prisonCount(PrisonQueryDTO dto);
}
