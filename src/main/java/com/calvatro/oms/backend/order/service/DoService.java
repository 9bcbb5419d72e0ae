/*
 * Service contract for DoPO records. It extends the generic base service with lookup by do code,
 * export listing, cancel, confirm-send, status changes, Excel import and creation from a
 * CreateDoRequest. Several methods declare checked Exception, so callers must handle it.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.DoDTO;
import com.calvatro.oms.backend.order.model.dto.DoImportDTO;
import com.calvatro.oms.backend.order.model.po.DoPO;
import com.calvatro.oms.backend.order.model.vo.DoVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.model.ExcelMsg;
import ody.soa.oms.request.CreateDoRequest;
import ody.soa.oms.request.UpdateDoStatusRequest;
import ody.soa.oms.response.CreateDoResponse;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface DoService extends IBaseService<Long, DoPO, IEntity, DoVO, PageQueryArgs, QueryArgs> {

    DoVO getByDoCode(String doCode);

    List<DoVO> listExport(QueryArgs args);

    /**
     * Takes the same needUpdateSoItem and ignoreCanceled flags as the batch form below, applied to
     * a single code.
     */
    void cancelDoWithTx(String doCode, boolean needUpdateSoItem, boolean ignoreCanceled) throws Exception;

    void batchCancelDoWithTx(List<String> doCodeList, boolean needUpdateSoItem, boolean ignoreCanceled) throws Exception;

    void confirmSendDoWithTx(DoDTO dto) throws Exception;

    /**
     * packageOutNumMap is keyed by Long with BigDecimal values and is passed together with a
     * separate Long id list for the same order code.
     */
    void updateSoItemInfo(String orderCode, Map<Long, BigDecimal> packageOutNumMap, List<Long> deliverySoItemIdList) throws Exception;

    void changeDOStatusByOrderCodeWithTx(String orderCode, Integer statusCode);

    void updateDoStatusSignWithTx(String doCode, String orderCode, List<Long> soItemIdList);

    /**
     * Returns ExcelMsg entries for the imported DoImportDTO rows and declares checked Exception.
     */
    List<ExcelMsg> importDoResultWithTx(List<DoImportDTO> list) throws Exception;

    /**
     * Takes a CreateDoRequest and answers a CreateDoResponse instead of throwing a checked
     * exception.
     */
    CreateDoResponse createDoWithTx(CreateDoRequest createDoRequest);

    void updateDoStatusWithTx(UpdateDoStatusRequest request);
}
