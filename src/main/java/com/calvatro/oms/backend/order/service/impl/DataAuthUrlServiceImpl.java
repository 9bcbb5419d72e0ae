/*
 * Reads data-permission URL rules through the OdyEntityService base and adds one cached lookup by
 * URL and filter types.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.mapper.DataAuthUrlMapper;
import com.calvatro.oms.backend.order.model.po.DataAuthUrlPO;
import com.calvatro.oms.backend.order.model.vo.DataAuthUrlVO;
import com.calvatro.oms.backend.order.service.DataAuthUrlService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class DataAuthUrlServiceImpl extends
        OdyEntityService<DataAuthUrlPO, DataAuthUrlVO, PageQueryArgs, QueryArgs, DataAuthUrlMapper> implements DataAuthUrlService {

    @Resource
    private DataAuthUrlMapper mapper;

    @Override
    public DataAuthUrlMapper getMapper() {
        return mapper;
    }

    /**
     * Results go into ODY_MEMORY_CACHE under a key built from 'listByUrlAndTypes-', the url and
     * filterTypes, so a repeated call with a matching key skips the query. The query matches url
     * exactly and matches filterType against any of the given types.
     */
    @Override
    @Cacheable(value = "ODY_MEMORY_CACHE", key = "'listByUrlAndTypes-'+#url+'-'+#filterTypes")
    public List<DataAuthUrlVO> listByUrlAndTypes(String url, String[] filterTypes) {
        return super.list(new Q().eq("url", url).in("filterType", filterTypes));
    }
}
