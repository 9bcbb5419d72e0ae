/*
 * Resolves reason values against dictionary config items, on top of the OdyEntityService base with
 * DictBuConfigItemMapper. @Primary makes it the preferred bean of its type.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.mapper.DictBuConfigItemMapper;
import com.calvatro.oms.backend.order.model.po.DictBuConfigItemPO;
import com.calvatro.oms.backend.order.model.vo.DictBuConfigItemVO;
import com.calvatro.oms.backend.order.service.DictBuConfigItemService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class DictBuConfigItemServiceImpl extends OdyEntityService<DictBuConfigItemPO, DictBuConfigItemVO, PageQueryArgs, QueryArgs, DictBuConfigItemMapper>
        implements DictBuConfigItemService {

    @Resource
    private DictBuConfigItemMapper dictBuConfigItemMapper;

    @Override
    protected DictBuConfigItemMapper getMapper() {
        return dictBuConfigItemMapper;
    }

    /**
     * Blank input returns null. A value that commons-lang NumberUtils.isNumber rejects, such as
     * "damaged", is returned unchanged. A numeric value such as "12" is looked up as itemCode and
     * replaced by that item's itemDesc, and the input comes back as given when no item matches.
     */
    @Override
    public String convertReason(String reason) {
        if (StringUtils.isBlank(reason)){
            return null;
        }
        if (!NumberUtils.isNumber(reason)){
            return reason;
        }
        DictBuConfigItemPO dictBuConfigItemPO = dictBuConfigItemMapper.get(new Q().eq("itemCode", reason));
        if (Objects.nonNull(dictBuConfigItemPO)){
            return dictBuConfigItemPO.getItemDesc();
        }
        return reason;
    }
}
