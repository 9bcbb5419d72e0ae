/*
 * Declares the pharmacist service. It saves pharmacists, changes their status, starts signing,
 * receives the sign notification and lists pharmacists page by page.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.PharmacistSignNotifyDTO;
import com.calvatro.oms.backend.order.model.dto.SoPharmacistDTO;
import com.calvatro.oms.backend.order.model.dto.SoPharmacistStatusSaveDTO;
import com.calvatro.oms.backend.order.model.po.SoPharmacistPO;
import com.calvatro.oms.backend.order.model.vo.SoPharmacistVO;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.PharmacistSignQrUrlCreateResp;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

public interface SoPharmacistService extends IBaseService<Long, SoPharmacistPO, IEntity, SoPharmacistVO, PageQueryArgs, QueryArgs> {

    void savePharmacist(SoPharmacistDTO dto);

    void changePharmacistStatus(SoPharmacistStatusSaveDTO dto);

    /**
     * There are two `signPharmacist` overloads. This one takes an id and returns a `String`. The
     * other takes a `SoPharmacistPO` and returns a `PharmacistSignQrUrlCreateResp`.
     */
    String signPharmacist(Long id);

    PharmacistSignQrUrlCreateResp signPharmacist(SoPharmacistPO pharmacistPO);

    /**
     * Returns a primitive `boolean` for the notification, so there is no null result.
     */
    boolean pharmacistSignNotify(PharmacistSignNotifyDTO dto);

    PageVO<SoPharmacistVO> pharmacistListPage(PageQueryArgs args);
}
