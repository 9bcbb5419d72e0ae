/*
 * Serves the variable entity through the shared entity service base and also acts as a dictionary
 * under OrderDictEnum.VARIABLE, mapping each non-deleted variable's id to its name.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.oms.backend.order.enums.OrderDictEnum;
import com.calvatro.oms.backend.order.mapper.VariableMapper;
import com.calvatro.oms.backend.order.model.po.VariablePO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.project.component.dict.IDict;
import com.calvatro.project.component.dict.IDictType;
import com.calvatro.project.component.dict.ObjectKey;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class VariableServiceImpl extends OdyEntityService<VariablePO, VariableVO, PageQueryArgs, QueryArgs, VariableMapper> implements VariableService, IDict<ObjectKey, String> {

    @Resource
    private VariableMapper mapper;

    @Override
    public VariableMapper getMapper() {
        return mapper;
    }

    /**
     * Reads only the id and name columns of rows whose isDeleted is 0 and keys each name by its id
     * wrapped in ObjectKey. If two rows share an id, the later row wins, and a name that is not a
     * String makes the cast throw ClassCastException.
     */
    @Override
    public Map<ObjectKey, String> getDictMap() {

        final List<Map<String, Object>> list = getMapper().listForMap(new EntityQueryParam(VariablePO.class)
                .eq("isDeleted", 0)
                .selects("id", "name"));

        Map<ObjectKey, String> rslt = Maps.newHashMapWithExpectedSize(list.size());
        for (Map<String, Object> map : list) {
            rslt.put(new ObjectKey(map.get("id")), (String) map.get("name"));
        }

        return rslt;
    }

    @Override
    public IDictType getDictType() {
        return OrderDictEnum.VARIABLE;
    }

}
