/*
 * Extends the base service for order deliveries and adds one lookup by a list of package codes and
 * a codeField string. The lookup returns lists of SoDeliveryVO under String keys and declares
 * throws Exception.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;
import java.util.Map;

public interface SoDeliveryService extends IBaseService<Long, SoDeliveryPO, IEntity, SoDeliveryVO, PageQueryArgs, QueryArgs> {

    Map<String, List<SoDeliveryVO>> getInfoByPackageCodes(List<String> codes, String codeField) throws Exception;
}
