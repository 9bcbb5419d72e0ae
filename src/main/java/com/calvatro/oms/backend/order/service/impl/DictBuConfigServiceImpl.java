/*
 * Serves business dictionary config through the OdyEntityService base, with @Primary marking it
 * the preferred bean of its type. It adds a query driven by a parameter map and a conversion of
 * channel mode for display.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.DictBuConfigMapper;
import com.calvatro.oms.backend.order.model.po.DictBuConfigPO;
import com.calvatro.oms.backend.order.model.vo.DictBuConfigVO;
import com.calvatro.oms.backend.order.service.DictBuConfigService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import ody.soa.oms.response.OrderDictConfigResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class DictBuConfigServiceImpl extends OdyEntityService<DictBuConfigPO, DictBuConfigVO, PageQueryArgs, QueryArgs, DictBuConfigMapper>
        implements DictBuConfigService {

    @Resource
    private DictBuConfigMapper dictBuConfigMapper;

    @Override
    protected DictBuConfigMapper getMapper() {
        return dictBuConfigMapper;
    }

    /**
     * The map is handed unchanged to selectDictConfigByParams, so its keys must match the
     * parameter names that mapper statement expects.
     */
    @Override
    public List<OrderDictConfigResponse> getDictBuConfigInfo(Map<String, Object> map) {
        List<OrderDictConfigResponse> list =  dictBuConfigMapper.selectDictConfigByParams(map);
        return list;
    }

    /**
     * Only the exact string "O2O" becomes "O+O". Null, blank and every other value, including
     * "o2o", are returned as given.
     */
    @Override
    public String convertChannelMode(String channelMode) {
        if(StringUtils.isNotBlank(channelMode)){
            if("O2O".equals(channelMode)){
                return  "O+O";
            }else{
                return channelMode;
            }
        }else{
            return channelMode;
        }
    }
}
