/*
 * Extends the base service for PreSoPO with pre-order save, lookups, status update, export, sync,
 * batch update and the move into a regular order. transferToSoWithTx and prepareConvertionDTO take
 * the same four inputs, which are the context map, the PreSoPO, its items and a raw data string,
 * so one set of values can feed both.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.PreSoConvertionDTO;
import com.calvatro.oms.backend.order.model.dto.PreSoDTO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.vo.PreSoVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;
import java.util.Map;

public interface PreSoService extends IBaseService<Long, PreSoPO, IEntity, PreSoVO, PageQueryArgs, QueryArgs> {

    Long saveWithTx(PreSoDTO preSoDTO) throws Exception;

    /**
     * Takes the same key as the next method, but this one returns the view while
     * getPOByChannelOrderCode returns the entity.
     */
    PreSoVO getByChannelOrderCode(String channelOrderCode);

    PreSoPO getPOByChannelOrderCode(String channelOrderCode);

    int updateStatusWithTx(PreSoPO preSoPO);

    PreSoVO getByOrderCode(String orderCode);

    void transferToSoWithTx(Map<?, ?> context, PreSoPO preSoPO, List<PreSoItemPO> preSoItemPOs, String data) throws Exception;

    PreSoConvertionDTO prepareConvertionDTO(Map<?, ?> context, PreSoPO preSoPO, List<PreSoItemPO> preSoItemPOs, String data) throws Exception;

    List<PreSoPO> listExport(QueryArgs param);

    void syncOrders(QueryArgs args);

    void batchUpdatePreSoWithTx(PreSoDTO preSoDto) throws Exception;
}
