/*
 * Extends the base service for address change records. Its methods record a change request and
 * carry a record onto a PreSoPO or a SoPO, and changeAddressWithTx takes only the record.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoAddressModifyRecordPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoAddressModifyRecordVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import ody.soa.oms.request.ModifyOrderAddressRequest;

public interface SoAddressModifyRecordService extends IBaseService<Long, SoAddressModifyRecordPO, IEntity, SoAddressModifyRecordVO, PageQueryArgs, QueryArgs> {

    Long insertAddressWithTx(SoPO soPO, PreSoPO preSoPO, String orderCode, ModifyOrderAddressRequest data);

    void updatePreSoAddress(PreSoPO preSoPO, SoAddressModifyRecordPO soAddressModifyRecordPO);

    /**
     * This is the only method here that declares throws Exception, and it reports its outcome as a
     * boolean.
     */
    boolean changeAddressWithTx(SoAddressModifyRecordPO soAddressModifyRecordPO) throws Exception;

    void modifyAddress(SoPO soPO, SoAddressModifyRecordPO soAddressModifyRecordPO);
}
