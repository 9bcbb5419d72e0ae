/*
 * Extends the generic base service for DictBuConfigPO keyed by Long with a map-driven info query
 * and a channel-mode conversion.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.DictBuConfigPO;
import com.calvatro.oms.backend.order.model.vo.DictBuConfigVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import ody.soa.oms.response.OrderDictConfigResponse;

import java.util.List;
import java.util.Map;

public interface DictBuConfigService extends IBaseService<Long, DictBuConfigPO, IEntity, DictBuConfigVO, PageQueryArgs, QueryArgs> {

    /**
     * Takes loosely typed filters as a String-to-Object map and returns OrderDictConfigResponse
     * entries.
     */
    List<OrderDictConfigResponse> getDictBuConfigInfo(Map<String, Object> map);

    String convertChannelMode(String channelMode);
}
