/*
 * Manages return channel configuration rows, one per channel code and company, by delegating
 * generic list, page and batch work to an inner OdyEntityService bound to the injected mapper.
 * Save, delete and add-or-update first turn the request's channel list into distinct non-null
 * codes, or use its single channelCode when the list is empty. existingCodes then finds which
 * codes already have undeleted rows for CommonConstant.COMPANY_ID. Save inserts only the missing
 * codes. Add-or-update also rewrites the flags of existing rows, and delete flags matching rows as
 * deleted.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.ReturnChannelConfigMapper;
import com.calvatro.oms.backend.order.model.po.ReturnChannelConfigPO;
import com.calvatro.oms.backend.order.model.vo.ChannelModel;
import com.calvatro.oms.backend.order.model.vo.ReturnChannelConfigVO;
import com.calvatro.oms.backend.order.service.ReturnChannelConfigService;
import com.calvatro.page.PageResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

import ody.soa.util.CommonConstant;

@Service
public class ReturnChannelConfigServiceImpl implements ReturnChannelConfigService {

    @Resource
    private ReturnChannelConfigMapper mapper;

    /** Generic CRUD on return_channel_config, mapping rows into the entity. */
    private final OdyEntityService<ReturnChannelConfigPO, ReturnChannelConfigPO, PageQueryArgs, QueryArgs, ReturnChannelConfigMapper> rows =
            new OdyEntityService<ReturnChannelConfigPO, ReturnChannelConfigPO, PageQueryArgs, QueryArgs, ReturnChannelConfigMapper>() {
                @Override
                protected ReturnChannelConfigMapper getMapper() {
                    return mapper;
                }
            };

    @Override
    public List<ReturnChannelConfigVO> list(AbstractQueryFilterParam<?> param) {
        // Rows are read as entities and then copied into ReturnChannelConfigVO objects.
        return BeanUtils.copyList(rows.listPO(param), ReturnChannelConfigVO.class);
    }

    @Override
    public PageVO<ReturnChannelConfigPO> listPage(PageQueryArgs args) {
        return rows.listPage(args);
    }

    @Override
    public int batchUpdateFieldsWithTx(List<?> entities, String eqField, String field, String... moreFields) {
        return rows.batchUpdateFieldsWithTx(entities, eqField, field, moreFields);
    }

    @Override
    public List<ReturnChannelConfigPO> selectList(Map<String, Object> params) {
        Q q = new Q();
        // Without an isDeleted key only undeleted rows are returned. The companyId filter applies
        // only when a value is present, and rows come sorted by channel code.
        q.eq("isDeleted", params.getOrDefault("isDeleted", 0));
        if (params.get("companyId") != null) {
            q.eq("companyId", params.get("companyId"));
        }
        return rows.listPO(q.asc("channelCode"));
    }

    @Override
    public PageResult<ReturnChannelConfigVO> convertReturnChannelConfigVO(List<ReturnChannelConfigPO> list) {
        // Each view gets a one-element channel list built from its row's code. The total is the
        // size of the given list, not a count from the database.
        List<ReturnChannelConfigVO> vos = new ArrayList<>(list.size());
        for (ReturnChannelConfigPO po : list) {
            ReturnChannelConfigVO vo = BeanUtils.copyProperties(po, ReturnChannelConfigVO.class);
            ChannelModel channel = new ChannelModel();
            channel.setChannelCode(po.getChannelCode());
            vo.setChannelList(Collections.singletonList(channel));
            vos.add(vo);
        }
        PageResult<ReturnChannelConfigVO> result = new PageResult<>();
        result.setListObj(vos);
        result.setTotal(vos.size());
        return result;
    }

    @Override
    public void batchSaveReturnChannelConfig(ReturnChannelConfigVO vo) {
        // Codes that already have an undeleted row for the company are left untouched, so
        // repeating a save adds no duplicates; for example codes [A, B] with A existing insert
        // only B.
        List<String> codes = channelCodes(vo);
        Set<String> existing = existingCodes(codes);
        addRows(vo, codes.stream().filter(c -> !existing.contains(c)).collect(Collectors.toList()));
    }

    @Override
    public void batchDeleteReturnChannelConfig(ReturnChannelConfigVO vo) {
        List<String> codes = channelCodes(vo);
        // An empty code list skips the update, so no empty in-condition reaches the mapper.
        if (!codes.isEmpty()) {
            UF uf = new UF("isDeleted", 1);
            uf.update("updateTime", new Date());
            uf.update("updateUsername", SessionHelper.getUsername());
            // Only this company's undeleted rows are flagged; rows already deleted keep their
            // earlier update time and user.
            mapper.updateField(uf.in("channelCode", codes).eq("companyId", CommonConstant.COMPANY_ID).eq("isDeleted", 0));
        }
    }

    @Override
    public void batchAddOrUpdateWithTx(ReturnChannelConfigVO vo) {
        List<String> codes = channelCodes(vo);
        if (codes.isEmpty()) {
            return;
        }
        Set<String> existing = existingCodes(codes);
        if (!existing.isEmpty()) {
            // Existing rows are reset to isValid 0 and take the request's flags. A null
            // create-bill flag means 1 and a null part-return flag means 0, the same defaults
            // addRows gives new rows.
            UF uf = new UF("isValid", 0);
            uf.update("isSupportCreateReturnBill", vo.getIsSupportCreateReturnBill() == null ? 1 : vo.getIsSupportCreateReturnBill());
            uf.update("isSupportPartReturn", vo.getIsSupportPartReturn() == null ? 0 : vo.getIsSupportPartReturn());
            uf.update("updateTime", new Date());
            uf.update("updateUsername", SessionHelper.getUsername());
            mapper.updateField(uf.in("channelCode", existing).eq("companyId", CommonConstant.COMPANY_ID).eq("isDeleted", 0));
        }
        // Codes without a row are inserted afterwards; for example [A, B, C] with B existing
        // updates B and inserts A and C.
        addRows(vo, codes.stream().filter(c -> !existing.contains(c)).collect(Collectors.toList()));
    }

    @Override
    public PageVO<ReturnChannelConfigVO> listReturnChannelConfigPage(PageQueryArgs args) {
        // Filters default to an empty map so the isDeleted 0 default can be added, while
        // putIfAbsent keeps an isDeleted value the caller set.
        if (args.getFilters() == null) {
            args.setFilters(new HashMap<>());
        }
        args.getFilters().putIfAbsent("isDeleted", 0);
        PageVO<ReturnChannelConfigPO> page = rows.listPage(args);
        // Total and page count come from the entity page; only the list is converted.
        return new PageVO<>(page.getTotal(), page.getTotalPages(), BeanUtils.copyList(page.getList(), ReturnChannelConfigVO.class));
    }

    /**
     * Keeps the order of first appearance and drops nulls and repeats, e.g. channels [A, null, A,
     * B] give [A, B]. The single channelCode is used only when the list is null or empty.
     */
    private static List<String> channelCodes(ReturnChannelConfigVO vo) {
        List<String> codes = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(vo.getChannelList())) {
            vo.getChannelList().stream().map(ChannelModel::getChannelCode).filter(c -> c != null && !codes.contains(c)).forEach(codes::add);
        } else if (vo.getChannelCode() != null) {
            codes.add(vo.getChannelCode());
        }
        return codes;
    }

    private Set<String> existingCodes(List<String> codes) {
        // An empty input skips the query and returns an immutable empty set, which callers only
        // read.
        if (codes.isEmpty()) {
            return Collections.emptySet();
        }
        // Matching is limited to this company's undeleted rows, the same conditions the update and
        // delete paths use.
        return rows.listPO(new Q("channelCode").in("channelCode", codes).eq("companyId", CommonConstant.COMPANY_ID).eq("isDeleted", 0))
                .stream().map(ReturnChannelConfigPO::getChannelCode).collect(Collectors.toSet());
    }

    private void addRows(ReturnChannelConfigVO vo, List<String> codes) {
        if (codes.isEmpty()) {
            return;
        }
        List<ReturnChannelConfigPO> pos = new ArrayList<>(codes.size());
        for (String code : codes) {
            ReturnChannelConfigPO po = new ReturnChannelConfigPO();
            po.setChannelCode(code);
            po.setIsSupportCreateReturnBill(vo.getIsSupportCreateReturnBill() == null ? 1 : vo.getIsSupportCreateReturnBill());
            po.setIsSupportPartReturn(vo.getIsSupportPartReturn() == null ? 0 : vo.getIsSupportPartReturn());
            // New rows start with isValid 0, the value existing rows get in
            // batchAddOrUpdateWithTx.
            po.setIsValid(0);
            // The configuration pages read the rows of this company.
            po.setCompanyId(CommonConstant.COMPANY_ID);
            // Creator id and name come from the current session.
            po.setCreateUserid(SessionHelper.getUserId());
            po.setCreateUsername(SessionHelper.getUsername());
            pos.add(po);
        }
        // All new rows go to the base service in one batchAddWithTx call.
        rows.batchAddWithTx(pos);
    }
}
