/*
 * Manages freight rules and their condition rows: it lists and loads rules with their conditions,
 * adds and updates rules together with their conditions while writing action logs, disables rules
 * in bulk, and matches a freight-template document against the enabled rules. Conditions are
 * stored through FreightRuleConService. Variables are looked up through VariableService by id to
 * get a display name or a field name. Matching uses a ReverseIndexer built from every enabled
 * rule, its conditions and their variable field names. That indexer is cached in a static map
 * under one key and rebuilt once it is older than 30 seconds.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.order.mapper.FreightRuleMapper;
import com.calvatro.oms.backend.order.model.dto.FreightRuleConDTO;
import com.calvatro.oms.backend.order.model.dto.FreightRuleDTO;
import com.calvatro.oms.backend.order.model.dto.FreightTemplateDTO;
import com.calvatro.oms.backend.order.model.po.FreightRuleConPO;
import com.calvatro.oms.backend.order.model.po.FreightRulePO;
import com.calvatro.oms.backend.order.model.vo.FreightRuleConVO;
import com.calvatro.oms.backend.order.model.vo.FreightRuleVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.FreightRuleConService;
import com.calvatro.oms.backend.order.service.FreightRuleService;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.oms.backend.order.util.ReverseIndexerUtils;
import com.calvatro.pis.ridx.Document;
import com.calvatro.pis.ridx.ReverseIndexer;
import com.calvatro.pis.ridx.Rules;
import com.calvatro.pis.ridx.operator.StringOperator;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.EntityService;
import com.calvatro.util.date.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.springframework.stereotype.Service;

/**
 * Generic CRUD comes from EntityService. getMapper supplies the mapper that those base methods run
 * against.
 */
@Service
public class FreightRuleServiceImpl extends EntityService<FreightRulePO, FreightRuleDTO, FreightRuleVO, PageQueryArgs, QueryArgs, FreightRuleMapper> implements FreightRuleService {

    /**
     * Besides serving the base class, this mapper is used directly by batchDisableWithTx for its
     * per-id updates.
     */
    @Resource
    private FreightRuleMapper mapper;
    @Resource
    private FreightRuleConService freightRuleConService;
    @Resource
    private VariableService variableService;

    @Override
    public FreightRuleMapper getMapper() {
        return mapper;
    }

    /**
     * Builds a query on alias "fr" from the filters. Entries whose value is null, or whose
     * String.valueOf text is empty, are skipped. Every remaining key except freightTemplateId
     * becomes an equality condition.
     */
    @Override
    public PageVO<FreightRuleVO> listPage(PageQueryArgs args) {
        Map<String, Object> filters = args.getFilters();
        EQ eq = new EQ(FreightRulePO.class, "fr");
        Set<String> keySet = filters.keySet();
        EQ joindedEq = null;
        for (String x : keySet) {
            Object obj = filters.get(x);
            if (obj == null) {
                continue;
            }
            String str = String.valueOf(obj);
            if (StringUtils.isNotEmpty(str)) {
                // freightTemplateId does not map to a rule column. It is matched through a left
                // join to the condition table on fr.id = frc.ruleId, plus a LIKE on the
                // condition's variableValue. Map keys are unique, so this branch runs at most once
                // per call.
                if ("freightTemplateId".equals(x)) {
                    if (joindedEq == null) {
                        joindedEq = new EQ(FreightRuleConPO.class, "frc").selects("id", "ruleId", "variableValue", "variableValueDesc");
                    }
                    eq.leftJoin(joindedEq)
                            .on("id", "ruleId");
                    eq.like("frc.variableValue", str);
                } else {
                    eq.eq(x, str);
                }
            }
        }
        eq.withResultClass(FreightRuleVO.class);
        // A left join can return one row per matching condition, so distinct is requested before
        // paging with the page and limit taken from args.
        PageVO<FreightRuleVO> listPage = super.listPage((AbstractQueryFilterParam) eq.distinct(), args.getPage(), args.getLimit());
        // For each rule on the page this runs two more queries, one for its conditions and one for
        // their variables. It then sets the template name from the conditions whose variable field
        // name is "id".
        listPage.getList().forEach(rule -> {
            List<FreightRuleConVO> conList = freightRuleConService.list(new Q().eq("ruleId", rule.getId()));
            Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
            List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
            Map<Long, String> variableFieldMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getFieldName));
            String templateName = displayConValueDesc(conList, variableFieldMap, "id");
            rule.setFreightTemplateName(templateName);
        });
        return listPage;
    }

    /**
     * Keeps only the conditions whose variable field name equals type, ignoring case; a condition
     * whose variable is not in the map is dropped. Each kept variableValueDesc is parsed as JSON.
     * An object contributes its JSON text, an array contributes each element's toString, and any
     * other JSON value contributes nothing. For example, the arrays ["A","B"] and ["C"] give
     * "A,B,C".
     */
    private String displayConValueDesc(List<FreightRuleConVO> conList, Map<Long, String> variableFieldMap, String type) {
        List<String> templateNameList = Lists.newArrayList();
        conList.stream().filter(con -> StringUtils.equalsIgnoreCase(type, variableFieldMap.get(con.getVariableId())))
                .forEach(con -> {
                            Object json = JSON.parse(con.getVariableValueDesc());
                            if (json instanceof JSONObject) {
                                templateNameList.add(json.toString());
                            } else if (json instanceof JSONArray) {
                                JSONArray jarr = (JSONArray) json;
                                jarr.forEach(j -> templateNameList.add(j.toString()));
                            }
                        }
                );
        return String.join(",", templateNameList);
    }

    /**
     * The rule is inserted first so its generated id can be stamped onto every condition before
     * the batch insert. The log lines are written while stamping, ahead of that insert. A null or
     * empty condition list inserts only the rule.
     */
    @Override
    public Long addWithTx(FreightRuleDTO freightRuleDTO) {
        Long id = super.addWithTx(freightRuleDTO);
        List<FreightRuleConDTO> conList = freightRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            conList.forEach(item -> {
                item.setRuleId(id);
                LogHelper.logAction(ActionTypeEnum.FREIGHT_RULE_CON, String.valueOf(id), "new", String.format("新增 %s, ruleId=%d,  的条件为: 变量%d=%s"
                        , freightRuleDTO.getCode(), item.getRuleId(), item.getVariableId(), item.getVariableValue()));
            });
            freightRuleConService.batchAddWithTx(conList);
        }
        return id;
    }

    @Override
    public int updateWithTx(FreightRuleDTO freightRuleDTO) {
        //修改规则
        final int affectedRows = super.updateFieldsByIdWithTx(freightRuleDTO, "name", "startDate", "endDate", "isDisable");
        LogHelper.logAction(ActionTypeEnum.FREIGHT_RULE, String.valueOf(freightRuleDTO.getId()), "update", String.format("更新 %s 的运费规则"
                , freightRuleDTO.getCode()));
        List<FreightRuleConDTO> conList = freightRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            List<FreightRuleConDTO> updateList = new ArrayList<>();
            List<FreightRuleConDTO> addList = new ArrayList<>();
            // Every condition is forced onto this rule's id. A condition without an id is treated
            // as new; one with an id is updated in place.
            conList.forEach(item -> {
                item.setRuleId(freightRuleDTO.getId());
                if (item.getId() == null) {
                    addList.add(item);
                } else {
                    updateList.add(item);
                }
            });
            //修改
            if (CollectionUtils.isNotEmpty(updateList)) {
                // 先完成修改再写日志
                updateList.forEach(x -> freightRuleConService.updateFieldsByIdWithTx(x, "ruleId", "variableId", "operator", "variableValue", "variableValueDesc"));
                // Log entries are written only after every update in the list has run, so the log
                // reflects applied changes.
                updateList.forEach(con -> {
                    LogHelper.logAction(ActionTypeEnum.FREIGHT_RULE, String.valueOf(con.getRuleId()), ActionTypeEnum.FREIGHT_RULE_CON, String.valueOf(con.getId()), "update", String.format("更新 %s , ID=%d 的运费条件为: 变量%d = %s", freightRuleDTO.getCode(), con.getRuleId(), con.getVariableId(), con.getVariableValue()), null);
                });
            }
            //新增
            if (CollectionUtils.isNotEmpty(addList)) {
                addList.forEach(x ->
                        freightRuleConService.addWithTx(x));
                addList.forEach(con -> LogHelper.logAction(ActionTypeEnum.FREIGHT_RULE, String.valueOf(con.getRuleId()), ActionTypeEnum.FREIGHT_RULE_CON, String.valueOf(con.getId()), "add", String.format("新增 %s , ID=%d 的运费条件为: 变量%d = %s", freightRuleDTO.getCode(), con.getRuleId(), con.getVariableId(), con.getVariableValue()), null));
            }
        }
        //删除
        freightRuleConService.deleteRuleCon(freightRuleDTO.getDeleteIds().toArray(new Long[freightRuleDTO.getDeleteIds().size()]), freightRuleDTO.getId());
        return affectedRows;
    }

    /**
     * Each id gets its own update that sets isDisable to 1 and touches no other column. Log
     * entries follow after all updates, and an empty array does nothing.
     */
    @Override
    public void batchDisableWithTx(Long[] ids) {
        FreightRulePO po = new FreightRulePO();
        po.setIsDisable(1);
        //完成禁用后再写日志
        for (Long x :
                ids) {
            mapper.update(new UpdateParam(po).eq("id", x).withUpdateFields("isDisable"));
        }
        for (Long id :
                ids) {
            LogHelper.logAction(ActionTypeEnum.FREIGHT_RULE, String.valueOf(id), "state-change", String.format("禁用 ID=%d 的规则", id));
        }
    }

    @Override
    public FreightRuleVO getById(Long id) {
        QueryParam q = new Q().eq("id", id);
        // The conditions are attached only when some exist, and each gets its variable's display
        // name rather than its field name.
        final FreightRuleVO ruleVO = super.get(q);
        final List<FreightRuleConVO> conList = freightRuleConService.list(new Q().eq("ruleId", id));
        if (CollectionUtils.isNotEmpty(conList)) {
            Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
            List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
            Map<Long, String> variableNameMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getName));
            conList.forEach(item -> item.setVariableName(variableNameMap.get(item.getVariableId())));
            ruleVO.setConList(conList);
        }
        return ruleVO;
    }

    @Override
    public List<FreightRuleVO> freightRuleForFreightTemplate(FreightTemplateDTO freightTemplateDTO) {
        // getIndexer may rebuild the cached indexer from the database before matching runs.
        ReverseIndexer indexer = getIndexer();
        return matchRule(indexer, freightTemplateDTO);
    }

    /**
     * 匹配规则
     */
    private List<FreightRuleVO> matchRule(ReverseIndexer indexer, FreightTemplateDTO freightTemplateDTO) {
        // Each matched Rules carries the FreightRuleVO it was built from, set in createIndexer.
        // Results are deduplicated by rule id, keeping the first match. They are collected from a
        // HashMap, so they come back in no guaranteed order.
        final Document document = ReverseIndexerUtils.createDocument(freightTemplateDTO);
        final Map<Long, FreightRuleVO> resultMap = new HashMap<>();
        // This logs the whole pattern set on every match, read by reflection through
        // getPatternsDesc.
        logger.info(String.format("开始匹配运费规则，订单文档：%s，规则：%s", document, getPatternsDesc(indexer)));
        final List<Rules> rulesList = indexer.match(document);
        if (CollectionUtils.isNotEmpty(rulesList)) {
            rulesList.forEach(rule -> {
                final FreightRuleVO ruleVO = (FreightRuleVO) rule.getData();
                if (!resultMap.containsKey(ruleVO.getId())) {
                    resultMap.put(ruleVO.getId(), ruleVO);
                }
            });
        }
        return resultMap.values().stream().collect(Collectors.toList());
    }

    private static String getPatternsDesc(ReverseIndexer db) {
        return JSON.toJSONString(getPatterns(db).stream().map(r -> ImmutableMap.of("rules", r.toString()
                , "data", r.getData() != null ? r.getData() : "null")).collect(Collectors.toList()));
    }

    /**
     * Reads ReverseIndexer's private "patterns" field by reflection. Any failure is logged and
     * yields an empty list, so only the log text is affected, not matching.
     */
    private static List<Rules> getPatterns(ReverseIndexer db) {
        try {
            Field f = ReverseIndexer.class.getDeclaredField("patterns");
            f.setAccessible(true);
            return (List<Rules>) f.get(db);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * 获取所有生效规则
     */
    private List<FreightRuleVO> getAllRule() {
        // Only rules with isDisable = 0 are loaded. All their conditions then come from one query
        // and all the variables from another, instead of querying per rule.
        List<FreightRuleVO> list = list(new Q().eq("isDisable", 0));
        if (CollectionUtils.isNotEmpty(list)) {
            Map<Long, FreightRuleVO> ruleMap = list.stream().collect(Collectors.toMap(BaseVO::getId, Function.identity()));
            List<FreightRuleConVO> conList = freightRuleConService.list(new Q().in("ruleId", ruleMap.keySet().toArray()));
            if (CollectionUtils.isNotEmpty(conList)) {
                Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
                List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
                final Map<Long, String> variableFieldMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getFieldName));
                // Each condition receives its variable's field name, which createIndexer uses as
                // the document field to test. The condition is then appended to its owning rule's
                // list.
                conList.forEach(item -> {
                    item.setFieldName(variableFieldMap.get(item.getVariableId()));
                    final FreightRuleVO rule = ruleMap.get(item.getRuleId());
                    List<FreightRuleConVO> tmpConList = rule.getConList();
                    // A freshly loaded rule has no condition list, so one is created on first use
                    // and stored back on the rule.
                    if (tmpConList == null) {
                        tmpConList = new ArrayList<>();
                    }
                    tmpConList.add(item);
                    rule.setConList(tmpConList);
                });
            }
        }
        return list;
    }

    /**
     * 规则
     */
    private static final Map<String, ReverseIndexer> INDEXERS = new ConcurrentHashMap<>();

    private ReverseIndexer getIndexer() {
        // The version holds the build time in milliseconds, and anything built before this cutoff
        // counts as stale. For example, an indexer built at 1,000,000 is reused at 1,025,000
        // (cutoff 995,000) and rebuilt at 1,031,000 (cutoff 1,001,000).
        long cacheExpires = System.currentTimeMillis() - 30_000L;
        // ConcurrentHashMap.compute runs the function atomically for the key. Concurrent callers
        // wait for one rebuild rather than each querying the database.
        return INDEXERS.compute("freightTemplateRule", (mId, idxer) -> {
            if (idxer == null || idxer.getVersion() < cacheExpires) {
                logger.info("重建运费规则，RebuildIndexer");
                return idxer = createIndexer();
            } else {
                return idxer;
            }
        });
    }

    private ReverseIndexer createIndexer() {
        ReverseIndexer db = new ReverseIndexer();
        // The version is stamped before the rules are loaded, so the 30-second age counts from the
        // start of the build.
        db.setVersion(System.currentTimeMillis());
        List<FreightRuleVO> list = getAllRule();
        if (CollectionUtils.isEmpty(list)) {
            return db;
        }
        list.forEach(item -> {
            Rules rules = new Rules(item);
            // Dates become string comparisons on "date" in yyyy-MM-dd form. That fixed-width text
            // sorts the same way the dates do, so the greater-or-equal and less-or-equal tests
            // bound the range.
            if (item.getStartDate() != null) {
                rules.setRule("date", StringOperator.GREATER_OR_EQUALS, DateUtils.date2Str(item.getStartDate(), "yyyy-MM-dd"));
            }
            if (item.getEndDate() != null) {
                rules.setRule("date", StringOperator.LESS_OR_EQUALS, DateUtils.date2Str(item.getEndDate(), "yyyy-MM-dd"));
            }
            List<FreightRuleConVO> conList = item.getConList();
            if (CollectionUtils.isNotEmpty(conList)) {
                for (FreightRuleConVO conVO : conList) {
                    ReverseIndexerUtils.createRule(rules, conVO.getFieldName(), conVO.getOperator(), conVO.getVariableValue());
                }
                // A rule is added only when it has conditions. A rule with dates but no conditions
                // is never indexed and so never matches.
                db.add(rules);
            }
        });
        logger.info(String.format("获取运费规则配置：%s", JSON.toJSONString(list)));
        return db;
    }

}
