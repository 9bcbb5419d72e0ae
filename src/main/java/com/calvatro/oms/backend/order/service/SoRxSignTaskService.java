/*
 * Declares the service for SoRxSignTaskPO records. It uses that same type as both the entity and
 * the view in IBaseService. The map-returning getRxSignCoordinate produces exactly the Map<String,
 * List<SoOrdonnanceSignCoordinate>> shape that the map form of pharmacistSign takes, so one result
 * can be passed to the other.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.PrescriptionPdfSignNotifyDTO;
import com.calvatro.oms.backend.order.model.po.SoRxSignTaskPO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceSignCoordinate;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;
import java.util.Map;

public interface SoRxSignTaskService extends IBaseService<Long, SoRxSignTaskPO, IEntity, SoRxSignTaskPO, PageQueryArgs, QueryArgs> {

    Map<String, List<SoOrdonnanceSignCoordinate>> getRxSignCoordinate(String sysSource, List<String> orderCodes);

    /**
     * Batch form: it takes coordinate lists under String keys and answers with one Integer per
     * key.
     */
    Map<String, Integer> pharmacistSign(String sysSource, Map<String, List<SoOrdonnanceSignCoordinate>> signCoordinateMap);

    /**
     * Takes a single SoRxSignTaskPO and reports a boolean.
     */
    boolean rxSign(SoRxSignTaskPO signTaskOne);

    boolean prescriptionPdfSignNotify(PrescriptionPdfSignNotifyDTO dto);

    List<SoRxSignTaskPO> queryListBySysSourceAndSignStatus(String channelCode, List<Integer> signStatus, String taskCreateTime);

    /**
     * Single-order overload of pharmacistSign: one order code and its coordinate list in, one
     * Integer out.
     */
    Integer pharmacistSign(String sysSource, String orderCode, List<SoOrdonnanceSignCoordinate> signCoordinate);
}
