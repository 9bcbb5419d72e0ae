/*
 * Stores per-user data-permission records on top of the generic OdyEntityService CRUD base, with
 * DataAuthMapper as its data access. Adding a record runs a userId existence check first. Reading
 * a user's permissions parses a JSON array held in the record's data column.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.mapper.DataAuthFilterMapper;
import com.calvatro.oms.backend.order.mapper.DataAuthMapper;
import com.calvatro.oms.backend.order.model.dto.DataAuthDTO;
import com.calvatro.oms.backend.order.model.po.DataAuthPO;
import com.calvatro.oms.backend.order.model.vo.DataAuthVO;
import com.calvatro.oms.backend.order.model.vo.UserDataAuth;
import com.calvatro.oms.backend.order.service.DataAuthService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DataAuthServiceImpl extends
        OdyEntityService<DataAuthPO, DataAuthVO, PageQueryArgs, QueryArgs, DataAuthMapper> implements DataAuthService {

    @Resource
    private DataAuthMapper mapper;

    @Resource
    private DataAuthFilterMapper dataAuthFilterMapper;

    @Override
    public DataAuthMapper getMapper() {
        return mapper;
    }

    /**
     * The entity must be a DataAuthDTO or the cast throws ClassCastException. The assertNotExists
     * call on userId runs before the base beforeAdd handles the entity.
     */
    @Override
    protected DataAuthPO beforeAdd(IEntity entity) throws Exception {
        DataAuthDTO u = (DataAuthDTO) entity;
        super.assertNotExists(u, "userId");

        return super.beforeAdd(u);
    }

    /**
     * Reads only the data column of the row matching userId and parses it as a JSON array of
     * UserDataAuth. When that value is null the method returns null rather than an empty list, so
     * callers must check for null.
     */
    @Override
    public List<UserDataAuth> listUserAuths(Long userId) {
        String data = mapper.getForString(new Q("data").eq("userId", userId));
        if (data != null) {
            return JSON.parseArray(data, UserDataAuth.class);
        }
        return null;
    }
}
