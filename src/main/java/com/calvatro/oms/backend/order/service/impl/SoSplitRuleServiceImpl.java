/*
 * Maintains split rules with their conditions and matches an order against them to choose how it
 * is split. Add and update reject a duplicate name or priority, then save conditions through the
 * condition service. Disable and delete clear the Redis rule list. getAllRule loads the enabled
 * rules, attaches each condition with its variable's field name and caches the result.
 * createIndexer turns that list into a ReverseIndexer of date-range and condition rules, and
 * getIndexer keeps one shared indexer that it rebuilds after 30 seconds. mappingSplitRule matches
 * an order document against that indexer and returns the split dimensions of the matched rule with
 * the highest priority.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.calvatro.cache.RedisCacheProxy;
import com.calvatro.common.utils.numeric.LongUtil;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.annotation.LogAction;
import com.calvatro.oms.backend.order.mapper.SoSplitRuleMapper;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.SoSplitRuleConDTO;
import com.calvatro.oms.backend.order.model.dto.SoSplitRuleDTO;
import com.calvatro.oms.backend.order.model.po.SoSplitRulePO;
import com.calvatro.oms.backend.order.model.vo.SoSplitRuleConVO;
import com.calvatro.oms.backend.order.model.vo.SoSplitRuleVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.SoSplitRuleConService;
import com.calvatro.oms.backend.order.service.SoSplitRuleService;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.oms.backend.order.util.ReverseIndexerUtils;
import com.calvatro.oms.backend.util.OrderUtils;
import com.calvatro.pis.ridx.Document;
import com.calvatro.pis.ridx.ReverseIndexer;
import com.calvatro.pis.ridx.Rules;
import com.calvatro.pis.ridx.operator.StringOperator;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.EntityService;
import com.calvatro.util.date.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.springframework.stereotype.Service;

@Service
public class SoSplitRuleServiceImpl extends EntityService<SoSplitRulePO, SoSplitRuleDTO, SoSplitRuleVO, PageQueryArgs, QueryArgs, SoSplitRuleMapper> implements SoSplitRuleService {
    @Resource
    private SoSplitRuleMapper mapper;
    @Resource
    private SoSplitRuleConService soSplitRuleConService;
    @Resource
    private VariableService variableService;
    @Resource
    private RedisCacheProxy redisCacheProxy;

    public SoSplitRuleMapper getMapper() {
        return this.mapper;
    }

    @LogAction(ActionTypeEnum.SO_ORDER_SPLIT_RULE)
    public Long addWithTx(SoSplitRuleDTO soSplitRuleDTO) {
        // Priority must be unique. A new DTO has no id, so any existing rule with the same
        // priority blocks the add with error 080088.
        if (exist(soSplitRuleDTO)) {
            throw OdyExceptionFactory.businessException("080088", new Object[0]);
        }
        // The generated rule id is copied onto every condition before the batch insert, so
        // conditions never reference a rule id the caller supplied.
        Long id = super.addWithTx(soSplitRuleDTO);
        List<SoSplitRuleConDTO> conList = soSplitRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            conList.forEach((item) -> {
                item.setRuleId(id);
            });
            this.soSplitRuleConService.batchAddWithTx(conList);
        }
        return id;
    }

    protected void afterAdd(SoSplitRulePO po, SoSplitRuleDTO soSplitRuleDTO) throws Exception {
        super.afterAdd(po, soSplitRuleDTO);
    }

    @LogAction(ActionTypeEnum.SO_ORDER_SPLIT_RULE)
    public int updateWithTx(SoSplitRuleDTO soSplitRuleDTO) {
        int affectedRows = super.updateFieldsByIdWithTx(soSplitRuleDTO, "priority", new String[] {"name", "startDate", "endDate", "remark", "splitDimension", "isDisable"});
        List<SoSplitRuleConDTO> conList = soSplitRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            List<SoSplitRuleConDTO> updateList = new ArrayList();
            List<SoSplitRuleConDTO> addList = new ArrayList();
            // Conditions without an id are treated as new and inserted. Those with an id are
            // updated in place. Both get ruleId reset to this rule's id, whatever the caller sent.
            conList.forEach((item) -> {
                item.setRuleId(soSplitRuleDTO.getId());
                if (item.getId() == null) {
                    addList.add(item);
                } else {
                    updateList.add(item);
                }

            });
            if (CollectionUtils.isNotEmpty(updateList)) {
                Iterator<SoSplitRuleConDTO> updateIterator = updateList.iterator();

                while(updateIterator.hasNext()) {
                    SoSplitRuleConDTO x = updateIterator.next();
                    // Each existing condition is updated on its own by its id, so N changed
                    // conditions cost N statements.
                    this.soSplitRuleConService.updateFieldsByIdWithTx(x, "ruleId", new String[]{"variableId", "operator", "variableValue", "variableValueDesc"});
                }
            }

            if (CollectionUtils.isNotEmpty(addList)) {
                Iterator<SoSplitRuleConDTO> addIterator = addList.iterator();

                while(addIterator.hasNext()) {
                    SoSplitRuleConDTO x = addIterator.next();
                    this.soSplitRuleConService.addWithTx(x);
                }
            }
        }

        // getDeleteIds() must not be null here. An empty list becomes an empty array, which
        // deleteRuleCon ignores. Deletion runs after the adds and updates, within the same call.
        this.soSplitRuleConService.deleteRuleCon(soSplitRuleDTO.getDeleteIds().toArray(new Long[soSplitRuleDTO.getDeleteIds().size()]), soSplitRuleDTO.getId());
        return affectedRows;
    }

    protected void afterUpdate(SoSplitRulePO po, SoSplitRuleDTO soSplitRuleDTO) throws Exception {
        super.afterUpdate(po, soSplitRuleDTO);
    }

    public SoSplitRuleVO getById(Long id) {
        SoSplitRuleVO ruleVO = super.getById(id);
        // Conditions are loaded by ruleId. Their variable names are then fetched in one query over
        // all referenced variable ids instead of one query per condition.
        List<SoSplitRuleConVO> conList = this.soSplitRuleConService.list((AbstractQueryFilterParam) new Q()
                .eq("ruleId", id));
        if (CollectionUtils.isNotEmpty(conList)) {
            Long[] variableIds = conList.stream().map((item) -> {
                return item.getVariableId();
            }).toArray((size) -> {
                return new Long[size];
            });
            List<VariableVO> variableList = this.variableService.list((AbstractQueryFilterParam) new Q()
                    .in("id", variableIds));
            // A condition whose variable is not found gets a null name. When the rule has no
            // conditions, conList is left unset on the returned VO.
            Map<Long, String> variableNameMap = (Map)variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getName));
            conList.forEach((item) -> {
                item.setVariableName(variableNameMap.get(item.getVariableId()));
            });
            ruleVO.setConList(conList);
        }

        return ruleVO;
    }

    /**
     * On update, the name check runs first, then the priority check, which excludes the rule's own
     * id. A duplicate name therefore reports 080092 before a clashing priority reports 080088.
     */
    protected SoSplitRulePO beforeUpdate(SoSplitRuleDTO u) throws Exception {
        this.checkDuplicate(u);
        if (this.exist(u)) {
            throw OdyExceptionFactory.businessException("080088", new Object[0]);
        }

        return super.beforeUpdate(u);
    }

    public boolean exist(SoSplitRuleDTO u) {
        // Counts other rules with the same priority. For example, rule 4 saved again with its own
        // priority 10 is excluded by the id filter, so the count is 0 and no error is raised.
        QueryParam q = (new Q()).eq("priority", u.getPriority());
        if (u.getId() != null) {
            q.and().neq("id", u.getId());
        }

        Integer count = this.mapper.count((AbstractFilterParam) q);
        return count > 0;
    }

    public void batchDisableWithTx(Long[] ids) {
        SoSplitRulePO po = new SoSplitRulePO();
        po.setIsDisable(1);
        Long[] idArray = ids;
        int idCount = ids.length;

        for(int i = 0; i < idCount; ++i) {
            Long x = idArray[i];
            // Each id is updated in its own statement. Like deleteWithTx, the cached rule list is
            // cleared afterwards.
            UpdateParam param = (new UpdateParam(po)).eq("id", x).withUpdateFields(new String[]{"isDisable"});
            this.mapper.update(param);
        }
        this.redisCacheProxy.remove("so_split_rule_all");

    }

    public void deleteWithTx(Long id) {
        SoSplitRuleVO ruleVO = super.getById(id);
        // Only disabled rules can be deleted, and an enabled one (isDisable 0) raises 080071. An
        // id with no rule passes straight to the delete. After a delete, the cached rule list is
        // dropped so the next indexer build reloads from the database.
        if (ruleVO != null && ruleVO.getIsDisable() == 0) {
            throw OdyExceptionFactory.businessException("080071", new Object[0]);
        } else {
            super.deleteWithTx(id);
            this.redisCacheProxy.remove("so_split_rule_all");
        }
    }

    public PageVO<SoSplitRuleVO> listPageWithLike(PageQueryArgs args) {
        Q q = new Q(new String[]{"id", "priority", "code", "name", "isDisable"});
        Map<String, Object> filters = args.getFilters();
        if (filters != null) {
            Set<String> keySet = filters.keySet();
            Iterator<String> keyIterator = keySet.iterator();

            while(keyIterator.hasNext()) {
                String x = keyIterator.next();
                // Every filter value is cast to String, so a non-String value raises
                // ClassCastException. Null and empty values are skipped. The name filter uses a
                // like match, and every other key is an equality filter on that column.
                String obj = (String)filters.get(x);
                if (obj != null && !"".equals(obj)) {
                    if ("name".equals(x)) {
                        q.like("name", obj);
                    } else {
                        q.eq(x, obj);
                    }
                }
            }
        }

        PageVO<SoSplitRuleVO> listPage = this.listPage((AbstractQueryFilterParam) q, args.getPage(), args.getLimit());
        return listPage;
    }

    protected SoSplitRulePO beforeAdd(SoSplitRuleDTO u) throws Exception {
        this.checkDuplicate(u);
        return super.beforeAdd(u);
    }

    private void checkDuplicate(SoSplitRuleDTO dto) {
        // Rule names must be unique. When the DTO carries an id, that row is excluded so a rule
        // can keep its own name.
        QueryParam param = new Q()
                .eq("name", dto.getName());
        if (!LongUtil.isBlank(dto.getId())) {
            param.neq("id", dto.getId());
        }

        Integer count = this.mapper.count((AbstractFilterParam) param);
        if (count > 0) {
            throw OdyExceptionFactory.businessException("080092", new Object[0]);
        }
    }

    /**
     * Static, so one indexer map is shared by every instance of this service. Only DEFAULT_KEY is
     * ever used, so the map holds at most one indexer.
     */
    private static final Map<Long, ReverseIndexer> INDEXERS = new ConcurrentHashMap();
    private static final Long DEFAULT_KEY = 0L;

    // The cached indexer is rebuilt once it is older than 30 seconds
    public ReverseIndexer getIndexer() {
        // The version is the build time in milliseconds. An indexer built at t=1,000,000 is
        // therefore replaced by the first call after t=1,030,000. ConcurrentHashMap.compute runs
        // the rebuild atomically for the key, so concurrent callers do not build two indexers at
        // once.
        long cacheExpires = System.currentTimeMillis() - 30000L;
        return INDEXERS.compute(DEFAULT_KEY, (key, idxer) -> {
            if (idxer == null || idxer.getVersion() < cacheExpires) {
                idxer = this.createIndexer();
            }

            return idxer;
        });
    }

    public ReverseIndexer createIndexer() {
        ReverseIndexer db = new ReverseIndexer();
        db.setVersion(System.currentTimeMillis());
        // The cached rule list from Redis is tried first. A missing or empty entry falls back to
        // getAllRule, which also refills the cache.
        List<SoSplitRuleVO> list = (List)this.redisCacheProxy.get("so_split_rule_all");
        if (CollectionUtils.isEmpty(list)) {
            this.logger.debug("通过缓存未获取到拆单规则信息");
            list = this.getAllRule();
        }

        if (CollectionUtils.isEmpty(list)) {
            return db;
        } else {
            list.forEach((item) -> {
                Rules rules = new Rules(item);
                // The bounds are stored as yyyy-MM-dd strings and compared with string operators.
                // Because the format is fixed-width and zero-padded, string order matches date
                // order. The order document must give its date in the same format.
                if (item.getStartDate() != null) {
                    rules.setRule("date", StringOperator.GREATER_OR_EQUALS, DateUtils.date2Str(item.getStartDate(), "yyyy-MM-dd"));
                }

                if (item.getEndDate() != null) {
                    rules.setRule("date", StringOperator.LESS_OR_EQUALS, DateUtils.date2Str(item.getEndDate(), "yyyy-MM-dd"));
                }

                List<SoSplitRuleConVO> conList = item.getConList();
                if (CollectionUtils.isNotEmpty(conList)) {
                    Iterator<SoSplitRuleConVO> conIterator = conList.iterator();

                    while(conIterator.hasNext()) {
                        SoSplitRuleConVO conVO = conIterator.next();
                        ReverseIndexerUtils.createRule(rules, conVO.getFieldName(), conVO.getOperator(), conVO.getVariableValue());
                    }

                    // A rule is indexed only when it has at least one condition. A rule with only
                    // a date range is never matched.
                    db.add(rules);
                }

            });
            return db;
        }
    }

    public List<SoSplitRuleVO> getAllRule() {
        // Only enabled rules (isDisable 0) are loaded. Disabled rules therefore never reach the
        // indexer.
        List<SoSplitRuleVO> list = this.list((AbstractQueryFilterParam) new Q()
                .eq("isDisable", 0));
        if (CollectionUtils.isNotEmpty(list)) {
            // Keyed by rule id so each condition can be attached to its rule in one pass. Rule ids
            // are unique, so toMap sees no duplicate key.
            Map<Long, SoSplitRuleVO> ruleMap = (Map)list.stream().collect(Collectors.toMap(BaseVO::getId, Function.identity()));
            List<SoSplitRuleConVO> conList = this.soSplitRuleConService.list((AbstractQueryFilterParam) new Q()
                    .in("ruleId", ruleMap.keySet().toArray()));
            if (CollectionUtils.isNotEmpty(conList)) {
                Long[] variableIds = conList.stream().map((item) -> {
                    return item.getVariableId();
                }).toArray((size) -> {
                    return new Long[size];
                });
                List<VariableVO> variableList = this.variableService.list((AbstractQueryFilterParam) new Q()
                        .in("id", variableIds));
                // The indexer matches on the variable's field name, not its id. A condition whose
                // variable is missing gets a null field name.
                Map<Long, String> variableFieldMap = (Map)variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getFieldName));
                conList.forEach((item) -> {
                    item.setFieldName(variableFieldMap.get(item.getVariableId()));
                    SoSplitRuleVO rule = ruleMap.get(item.getRuleId());
                    // The rule's condition list is created on its first condition, and later
                    // conditions are appended to it.
                    List<SoSplitRuleConVO> tmpConList = rule.getConList();
                    if (tmpConList == null) {
                        tmpConList = new ArrayList();
                    }

                    ((List)tmpConList).add(item);
                    rule.setConList((List)tmpConList);
                });
            }
        }

        this.logger.debug(String.format("获取拆单配置：%s", JSON.toJSONString(list)));
        // The list is cached even when empty, with the expiry from OrderUtils.slowCache().
        // createIndexer treats a cached empty list as a miss and queries again.
        boolean add = this.redisCacheProxy.put("so_split_rule_all", list, OrderUtils.slowCache());
        this.logger.debug("缓存规则数据结果:{}", add);
        return list;
    }

    public List<String> mappingSplitRule(CreateSoDTO soDTO) {
        if (soDTO == null) {
            // A null order is rejected with 070243 before the indexer is built.
            throw OdyExceptionFactory.businessException("070243", new Object[0]);
        } else {
            ReverseIndexer indexer = this.getIndexer();
            Document document = ReverseIndexerUtils.createDocument(soDTO);
            this.logger.debug(String.format("开始匹配拆单规则，订单文档：%s，规则：%s", document, getPatternsDesc(indexer)));
            List<Rules> rulesList = indexer.match(document);
            if (CollectionUtils.isNotEmpty(rulesList)) {
                // The largest priority value wins. For example, matched rules with priorities 3
                // and 8 give the rule with priority 8.
                Optional<Rules> max = rulesList.stream().max(new Comparator<Rules>() {
                    public int compare(Rules o1, Rules o2) {
                        Integer priority1 = ((SoSplitRuleVO)o1.getData()).getPriority();
                        Integer priority2 = ((SoSplitRuleVO)o2.getData()).getPriority();
                        return priority1.compareTo(priority2);
                    }
                });
                SoSplitRuleVO maxPriorityRuleVO = null;
                if (max.isPresent()) {
                    maxPriorityRuleVO = (SoSplitRuleVO) max.get().getData();
                    // splitDimension is a comma-separated list, so "a,b" yields ["a", "b"].
                    return Lists.newArrayList(maxPriorityRuleVO.getSplitDimension().split(","));
                }
            }

            // Null, not an empty list, is returned when no rule matches the order.
            return null;
        }
    }

    private static String getPatternsDesc(ReverseIndexer db) {
        // Describes each indexed rule and its data as JSON for the debug log. A rule without data
        // is shown as "null".
        return JSON.toJSONString(getPatterns(db).stream().map((r) -> ImmutableMap.of("rules", r.toString(), "data", r.getData() != null ? r.getData() : "null")).collect(Collectors.toList()));
    }

    // Reads the indexer's private rule list via reflection
    public static List<Rules> getPatterns(ReverseIndexer db) {
        try {
            // The field name "patterns" is looked up by name in ReverseIndexer. If the lookup
            // fails, the error is logged and an empty list is returned, so matching continues with
            // an empty rule description in the log.
            Field f = ReverseIndexer.class.getDeclaredField("patterns");
            f.setAccessible(true);
            return (List)f.get(db);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            e.printStackTrace();
            return Collections.emptyList();
        }
    }
}
