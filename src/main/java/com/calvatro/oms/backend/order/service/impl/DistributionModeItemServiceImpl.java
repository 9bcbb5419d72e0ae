/*
 * Serves distribution-mode items through the OdyEntityService base. It offers a paged listing with
 * a fuzzy match on distributionMode, and a dictionary registered as
 * DictEnum.DISTRIBUTION_MODE_ITEM. The dictionary resolves a pair of shipping code and language to
 * its distributionMode text.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.google.common.collect.Maps;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.common.enums.DictEnum;
import com.calvatro.oms.backend.order.mapper.DistributionModeItemMapper;
import com.calvatro.oms.backend.order.model.po.DistributionModeItemPO;
import com.calvatro.oms.backend.order.model.vo.DistributionModeItemVO;
import com.calvatro.oms.backend.order.service.DistributionModeItemService;
import com.calvatro.project.component.dict.IDict;
import com.calvatro.project.component.dict.IDictType;
import com.calvatro.project.component.dict.ObjectKey;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DistributionModeItemServiceImpl
        extends OdyEntityService<DistributionModeItemPO, DistributionModeItemVO, PageQueryArgs, QueryArgs, DistributionModeItemMapper>
        implements DistributionModeItemService,IDict<ObjectKey, String> {

    @Resource
    private DistributionModeItemMapper mapper;

    @Override
    public DistributionModeItemMapper getMapper() {
        return mapper;
    }

    /**
     * args.getFilters() must be non-null. A distributionMode filter that is null or empty adds no
     * condition; otherwise it must be a String and becomes a like condition. Only the four
     * selected columns are filled in the returned page.
     */
    @Override
    public PageVO<DistributionModeItemVO> getListPageWithLikeDistributionMode(PageQueryArgs args) {
        Q q = new Q("id","shippingCode", "distributionMode", "isAvailable");
        Object distributionMode = args.getFilters().get("distributionMode");
        if(distributionMode != null && !"".equals(distributionMode)){
            q.like("distributionMode", (String) distributionMode);
        }
        PageVO<DistributionModeItemVO> listPage = listPage(q, args.getPage(), args.getLimit());
        return listPage;
    }

    /**
     * Keys join shippingCode and language with a pipe, so shippingCode 10 and language en give
     * "10|en". A null part appears as the text "null". Rows that share both values collapse to one
     * entry, and the later row wins.
     */
    @Override
    public Map<ObjectKey, String> getDictMap() {
        List<Map<String,Object>> list = getMapper().listForMap(new EQ<DistributionModeItemPO>(DistributionModeItemPO.class)
                .select("shippingCode", "shippingCode").select("distributionMode", "distributionMode").select("language", "language"));
        Map<ObjectKey, String> rslt = Maps.newHashMapWithExpectedSize(list.size());
        for (Map<String,Object> map : list) {
            rslt.put(new ObjectKey(map.get("shippingCode") + "|" + map.get("language")), (String)map.get("distributionMode"));
        }
        return rslt;
    }

    @Override
    public IDictType getDictType() {
        return DictEnum.DISTRIBUTION_MODE_ITEM;
    }

}
