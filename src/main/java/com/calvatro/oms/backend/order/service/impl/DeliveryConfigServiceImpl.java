/*
 * Serves delivery configuration records through the OdyEntityService base and also exposes them as
 * a dictionary registered under OrderDictEnum.DELIVERY_CONFIG. The dictionary works in both
 * directions in one map: third-party code to name, and name to third-party code.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.google.common.collect.Maps;
import com.calvatro.oms.backend.order.enums.OrderDictEnum;
import com.calvatro.oms.backend.order.mapper.DeliveryConfigMapper;
import com.calvatro.oms.backend.order.model.po.DeliveryConfigPO;
import com.calvatro.oms.backend.order.model.vo.DeliveryConfigVO;
import com.calvatro.oms.backend.order.service.DeliveryConfigService;
import com.calvatro.project.component.dict.IDict;
import com.calvatro.project.component.dict.IDictType;
import com.calvatro.project.component.dict.ObjectKey;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DeliveryConfigServiceImpl extends
        OdyEntityService<DeliveryConfigPO, DeliveryConfigVO, PageQueryArgs, QueryArgs, DeliveryConfigMapper> implements DeliveryConfigService,IDict<ObjectKey, String> {

    @Resource
    private DeliveryConfigMapper mapper;

    @Override
    public DeliveryConfigMapper getMapper() {
        return mapper;
    }

    /**
     * Loads only thirdCode and name for every row and puts two entries per row. For example, a row
     * with thirdCode "A1" and name "Alpha" yields A1 to Alpha and Alpha to A1. All entries share
     * one key space, so a name equal to another row's thirdCode, or any repeated value, is
     * overwritten by the later row. The size hint is the row count, although up to twice that many
     * entries may be stored.
     */
    @Override
    public Map<ObjectKey, String> getDictMap() {
        List<Map<String,Object>> list = getMapper().listForMap(new EQ<DeliveryConfigPO>(DeliveryConfigPO.class).selects("thirdCode", "name"));
        Map<ObjectKey, String> rslt = Maps.newHashMapWithExpectedSize(list.size());
        for (Map<String,Object> map : list) {
            rslt.put(new ObjectKey(map.get("thirdCode")), (String)map.get("name"));
            rslt.put(new ObjectKey(map.get("name")), (String)map.get("thirdCode"));
        }
        return rslt;
    }

    @Override
    public IDictType getDictType() {
        return OrderDictEnum.DELIVERY_CONFIG;
    }

}
