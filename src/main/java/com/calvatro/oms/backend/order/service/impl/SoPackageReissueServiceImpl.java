/*
 * Builds the filtered, paged list of package reissue records. Entries of the filter map become
 * conditions, and a receiver phone is first turned into that receiver's order codes through
 * SoService. The page is then read with PageHelper, so the total comes from its count rather than
 * from the page size.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.SoPackageReissueMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageReissueVO;
import com.calvatro.oms.backend.order.service.SoPackageReissueService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SoPackageReissueServiceImpl extends OdyEntityService<SoPackageReissuePO, SoPackageReissueVO, PageQueryArgs, QueryArgs, SoPackageReissueMapper> implements SoPackageReissueService {

    @Resource
    private SoPackageReissueMapper mapper;

    @Override
    public SoPackageReissueMapper getMapper() {
        return mapper;
    }

    @Resource
    private SoService soService;

    @Override
    public PageVO<SoPackageReissueVO> getPackageReissueList(PageQueryArgs args, int start, int limit) {
        // Conditions start from the converted query arguments, and non-deleted rows are always
        // required; when the filter map is absent only those apply.
        AbstractQueryFilterParam<?> param = toQueryFilterParam(args);
        Map<String, Object> filters = args.getFilters();
        param.eq("isDeleted", 0);
        if (filters != null) {
            Object orderNo = filters.get("orderNo");
            if (orderNo != null && StringUtils.isNotBlank(orderNo.toString())) {
                param.eq("orderCode", orderNo);
            }
            // storeIds counts only when it is a non-empty Collection; any other value, including a
            // single id, is ignored.
            if (filters.get("storeIds") instanceof Collection && !((Collection<?>) filters.get("storeIds")).isEmpty()) {
                param.in("storeId", (Collection<?>) filters.get("storeIds"));
            }
            Object sysSource = filters.get("sysSource");
            if (sysSource != null && StringUtils.isNotBlank(sysSource.toString())) {
                param.eq("sysSource", sysSource);
            }
            Object phone = filters.get("phone");
            if (phone != null && StringUtils.isNotBlank(phone.toString())) {
                // This lookup runs before offsetPage, so it is not paged and does not use up the
                // page setting meant for the main query.
                List<String> orderCodes = soService.listPO(new Q("orderCode").eq("goodReceiverMobile", phone)).stream()
                        .map(SoPO::getOrderCode).collect(Collectors.toList());
                // No order for that phone means no reissue can match, so an empty page with total
                // 0 is returned without running the main query.
                if (orderCodes.isEmpty()) {
                    return new PageVO<>(0, new ArrayList<>());
                }
                param.in("orderCode", orderCodes);
            }
        }
        if (!param.hasAnySort()) {
            param.desc("createTime");
        }
        // start is a row offset, not a page number; PageHelper applies it to the next query on
        // this thread, which must be list(param), and true asks for a count.
        PageHelper.offsetPage(start, limit, true);
        List<SoPackageReissueVO> rows = list(param);
        // When PageHelper wrapped the result, total is the counted total of all matching rows;
        // otherwise it falls back to the number of rows returned.
        long total = rows instanceof Page ? ((Page<?>) rows).getTotal() : rows.size();
        return new PageVO<>(total, new ArrayList<>(rows));
    }
}
