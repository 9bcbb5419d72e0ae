/*
 * Declares the service for `SoPartnerInfoPO` records with `SoPartnerInfoVO` views. It adds two
 * delete entry points.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoPartnerInfoPO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.List;

public interface SoPartnerInfoService extends IBaseService<Long, SoPartnerInfoPO, IEntity, SoPartnerInfoVO, PageQueryArgs, QueryArgs> {

    void deleteByOrderCodeList(List<String> orderCodes);

    /**
     * One delete works from a list of order codes, and the other from an `SoDTO`.
     */
    void deleteSoPartnerInfoWithTx(SoDTO input);
}
