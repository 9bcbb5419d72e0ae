/*
 * Stores order type mapping rules, with their conditions kept by ruleId, and matches orders
 * against them. Saving a rule rewrites its condition rows, and deleting a rule removes its
 * conditions first. Matching builds a ReverseIndexer from the enabled rules' conditions, feeding
 * it one document per order line. setThirdOrderType then sets the order type of the highest
 * positive-priority match on the order.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.BatchInsertParam;
import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.mapper.SoTypeMappingRuleConMapper;
import com.calvatro.oms.backend.order.mapper.SoTypeMappingRuleMapper;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoTypeMappingRuleDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoTypeMappingRuleConPO;
import com.calvatro.oms.backend.order.model.po.SoTypeMappingRulePO;
import com.calvatro.oms.backend.order.model.po.VariablePO;
import com.calvatro.oms.backend.order.model.vo.SoTypeMappingRuleVO;
import com.calvatro.oms.backend.order.service.SoTypeMappingRuleService;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.oms.backend.order.util.ReverseIndexerUtils;
import com.calvatro.pis.ridx.Document;
import com.calvatro.pis.ridx.ReverseIndexer;
import com.calvatro.pis.ridx.Rules;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class SoTypeMappingRuleServiceImpl extends OdyEntityService<SoTypeMappingRulePO, SoTypeMappingRuleVO, PageQueryArgs, QueryArgs, SoTypeMappingRuleMapper> implements SoTypeMappingRuleService {

    @Resource
    private SoTypeMappingRuleMapper mapper;

    @Resource
    private SoTypeMappingRuleConMapper conMapper;

    @Resource
    private VariableService variableService;

    @Override
    public SoTypeMappingRuleMapper getMapper() {
        return mapper;
    }

    @Override
    public PageVO<SoTypeMappingRuleVO> listForPage(PageQueryArgs args) {
        AbstractQueryFilterParam<?> param = toQueryFilterParam(args);
        param.eq("isDeleted", 0);
        // When the caller gives no sort, higher-priority rules are listed first.
        if (!param.hasAnySort()) {
            param.desc("priority");
        }
        return listPage(param, args.getPage(), args.getLimit());
    }

    @Override
    public SoTypeMappingRuleVO getByIdWithConList(Long id) {
        SoTypeMappingRuleVO vo = getById(id);
        // Returns null for an unknown id, without loading any conditions.
        if (vo != null) {
            vo.setConList(conMapper.list(new Q().eq("ruleId", id).eq("isDeleted", 0)));
        }
        return vo;
    }

    @Override
    public Long addRuleAndConListWithTx(SoTypeMappingRuleDTO dto) {
        // The duplicate check on code runs before anything is inserted.
        assertNotExists(dto, "code");
        Long id = addWithTx(dto);
        // The new rule id returned by addWithTx becomes the ruleId of every condition.
        addCons(id, dto.getConList());
        return id;
    }

    @Override
    public void updateRuleAndConListWithTx(SoTypeMappingRuleDTO dto) {
        updateWithTx(dto);
        // Conditions are replaced wholesale: all current rows of the rule are removed and the
        // DTO's list is inserted, so a null or empty conList leaves the rule with none.
        conMapper.delete(new WhereParam().eq("ruleId", dto.getId()));
        addCons(dto.getId(), dto.getConList());
    }

    private void addCons(Long ruleId, List<SoTypeMappingRuleConPO> cons) {
        if (CollectionUtils.isEmpty(cons)) {
            return;
        }
        cons.forEach(c -> {
            // Clearing id makes each condition a new row even when it came from getByIdWithConList
            // carrying its old id; the caller's objects are changed in place.
            c.setId(null);
            c.setRuleId(ruleId);
        });
        conMapper.batchAdd(new BatchInsertParam<>(cons));
    }

    @Override
    public void deleteWithTx(Long id) {
        // Conditions go first, then the rule itself through the inherited delete.
        conMapper.delete(new WhereParam().eq("ruleId", id));
        super.deleteWithTx(id);
    }

    @Override
    public void batchUpdateIsDisableWithTx(List<Long> ids, Integer isDisable) {
        if (CollectionUtils.isNotEmpty(ids)) {
            mapper.updateField(new UF("isDisable", isDisable).in("id", ids));
        }
    }

    @Override
    public List<SoTypeMappingRuleVO> matchRule(CreateSoDTO order, List<CreateSoItemDTO> items) {
        return match(order, items);
    }

    @Override
    public void setThirdOrderType(SoPO so, List<SoItemPO> items) {
        // Matches with null or non-positive priority are ignored: among priorities 5, 0, null and
        // 3 the rule with 5 sets the type. With no candidate the order type stays unchanged.
        match(so, items).stream().filter(r -> r.getPriority() != null && r.getPriority() > 0)
                .max(Comparator.comparing(SoTypeMappingRuleVO::getPriority))
                .ifPresent(r -> so.setOrderType(r.getOrderType()));
    }

    private List<SoTypeMappingRuleVO> match(Object order, List<?> items) {
        List<SoTypeMappingRuleVO> rules = list(new Q().eq("isDisable", 0).eq("isDeleted", 0).desc("priority"));
        // With no enabled rule the empty list is returned and no further query runs.
        if (rules.isEmpty()) {
            return rules;
        }
        List<SoTypeMappingRuleConPO> cons = conMapper.list(new Q().in("ruleId", rules.stream().map(SoTypeMappingRuleVO::getId).collect(Collectors.toList())).eq("isDeleted", 0));
        // With no conditions at all the variable lookup is skipped; otherwise each distinct
        // variableId is resolved once to its field name.
        Map<Long, String> fieldNames = cons.isEmpty() ? Map.of() : variableService.listPO(new Q("id", "fieldName").in("id",
                cons.stream().map(SoTypeMappingRuleConPO::getVariableId).distinct().collect(Collectors.toList())))
                .stream().collect(Collectors.toMap(VariablePO::getId, VariablePO::getFieldName));
        Map<Long, List<SoTypeMappingRuleConPO>> consByRule = cons.stream().collect(Collectors.groupingBy(SoTypeMappingRuleConPO::getRuleId));
        Set<SoTypeMappingRuleVO> matched = new LinkedHashSet<>();
        ReverseIndexer indexer = new ReverseIndexer();
        for (SoTypeMappingRuleVO rule : rules) {
            List<SoTypeMappingRuleConPO> ruleCons = consByRule.get(rule.getId());
            // A rule without conditions matches every order and is added before any document is
            // checked.
            if (CollectionUtils.isEmpty(ruleCons)) {
                matched.add(rule);
                continue;
            }
            Rules r = new Rules(rule);
            // Each condition becomes an index rule on the variable's field name, with its operator
            // and value; the rule VO is the indexed rule's data.
            ruleCons.forEach(c -> ReverseIndexerUtils.createRule(r, fieldNames.get(c.getVariableId()), c.getOperator(), c.getVariableValue()));
            indexer.add(r);
        }
        List<Document> documents = new ArrayList<>();
        // With no lines, one order-only document is matched. Otherwise each line gets a document
        // combining it with the order, and a rule that matches any document counts.
        if (CollectionUtils.isEmpty(items)) {
            documents.add(ReverseIndexerUtils.createDocument(order));
        } else {
            items.forEach(item -> documents.add(ReverseIndexerUtils.createDocument(order, item)));
        }
        // Indexer hits are mapped back by id to the loaded rule instances, so the LinkedHashSet
        // keeps one entry per rule even when several lines match it.
        Map<Long, SoTypeMappingRuleVO> byId = rules.stream().collect(Collectors.toMap(SoTypeMappingRuleVO::getId, Function.identity()));
        documents.forEach(d -> indexer.match(d).forEach(r -> matched.add(byId.get(((SoTypeMappingRuleVO) r.getData()).getId()))));
        return new ArrayList<>(matched);
    }
}
