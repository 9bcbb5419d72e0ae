/*
 * Service for purchase member records built on OdyEntityService, with a custom filter for page
 * queries. toQueryFilterParam checks the requested select fields against PurchaseMemberVO and then
 * delegates to toQuery. toQuery lets the argument converter map ordinary fields, adds a name LIKE
 * and an id IN by hand, and sorts by createTime descending.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.oms.backend.order.mapper.PurchaseMemberMapper;
import com.calvatro.oms.backend.order.model.po.PurchaseMemberPO;
import com.calvatro.oms.backend.order.model.vo.PurchaseMemberVO;
import com.calvatro.oms.backend.order.service.PurchaseMemberService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * (PurchaseMember)表服务实现类
 *
 */
@Service
public class PurchaseMemberServiceImpl  extends OdyEntityService<PurchaseMemberPO, PurchaseMemberVO, PageQueryArgs, QueryArgs, PurchaseMemberMapper> implements PurchaseMemberService {
	@Resource
    private PurchaseMemberMapper mapper;

    @Override
    protected PurchaseMemberMapper getMapper() {
        return mapper;
    }

    @Override
    protected AbstractQueryFilterParam<?> toQueryFilterParam(PageQueryArgs args) {
        // The select fields are checked against PurchaseMemberVO before any query is built.
        args.checkSelectFields(PurchaseMemberVO.class);
        // Both field arrays are passed as null; toQuery never reads them.
        return (AbstractQueryFilterParam<?>) toQuery(args, null, null);
    }

    protected EntityQueryParam toQuery(QueryArgs args, String[] selectSoItemFields, String[] selectSoInvoiceFields) {
        // 以下字段不自动转换，下面单独处理
        args.getConverter().ignore("purchaseMemberName", "purchaseMemberIds");

        // The query aliases the table as "s"; entityClass and resultClass come from the base
        // class.
        EntityQueryParam<PurchaseMemberPO> s = args.getConverter().buildParam(new EQ<>(entityClass, "s").withResultClass(resultClass));

        s.withSkipNullValueFilter(true);
        String purchaseMemberName = (String)args.get("purchaseMemberName");
        // A blank name or a null or empty id list adds no condition; for example name "" and ids
        // [] return all rows, newest first.
        List<Long> purchaseMemberIds = (List<Long>)args.get("purchaseMemberIds");
        if(StringUtils.isNotBlank(purchaseMemberName)){
            s.like("purchaseMemberName", purchaseMemberName);
        }
        if(CollectionUtils.isNotEmpty(purchaseMemberIds)){
            s.in("purchaseMemberId", purchaseMemberIds);
        }
        // desc returns the same query object, so the sort is part of the returned filter.
        return s.desc("createTime");
    }

}
