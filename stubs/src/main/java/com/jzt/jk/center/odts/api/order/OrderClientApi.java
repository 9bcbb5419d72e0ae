// Stand-in for the JZT API type OrderClientApi (members its callers use).
package com.jzt.jk.center.odts.api.order;

import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.client.PopRes;
import com.jzt.jk.center.odts.model.dto.order.OrderAddressOdtsWebDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderDeliverDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderInStorageReplyDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderStockInReplyDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderStockOutReplyDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderUpdateAddressOdtsWebDTO;
import com.jzt.jk.center.odts.model.dto.order.ThirdProductMappingDTO;
import com.jzt.jk.center.odts.model.vo.ThirdRegionVO;
import com.jzt.jk.center.odts.model.vo.UpdateAddressVO;
import java.util.List;

public interface OrderClientApi {
    OdtsRes<Object> fillThirdProductMapping(ThirdProductMappingDTO dto);
    OdtsRes<PopRes> deliver(OrderDeliverDTO dto);
    OdtsRes<PopRes> updateDeliver(OrderDeliverDTO dto);
    OdtsRes<List<ThirdRegionVO>> provincesAndMunicipalities(OrderAddressOdtsWebDTO dto);
    OdtsRes<UpdateAddressVO> pushAddress(OrderUpdateAddressOdtsWebDTO dto);
    OdtsRes<Object> orderStockInReply(OrderStockInReplyDTO dto);
    OdtsRes<Object> orderInStorageReply(OrderInStorageReplyDTO dto);
    OdtsRes<Object> stockOutReply(OrderStockOutReplyDTO dto);
}
