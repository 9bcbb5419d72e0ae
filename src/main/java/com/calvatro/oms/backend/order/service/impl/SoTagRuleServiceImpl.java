/*
 * Maintains order tagging rules with their conditions and turns the enabled ones into a reverse
 * index that maps an order to tag types. Every add or update stores the current time in the cache
 * under a fixed key. The index records the time it was built from as its version, and getIndexer
 * rebuilds the index when the two differ. getTags builds one document per order item, matches it
 * against the index and returns the distinct tag types of the matched rules.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.cache.BaseProxy;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.log.annotation.LogAction;
import com.calvatro.oms.backend.order.mapper.SoTagRuleMapper;
import com.calvatro.oms.backend.order.model.dto.SoTagRuleConDTO;
import com.calvatro.oms.backend.order.model.dto.SoTagRuleDTO;
import com.calvatro.oms.backend.order.model.dto.SoTagRuleSoDTO;
import com.calvatro.oms.backend.order.model.dto.SoTagRuleSoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoTagRulePO;
import com.calvatro.oms.backend.order.model.vo.SoTagRuleConVO;
import com.calvatro.oms.backend.order.model.vo.SoTagRuleVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.SoTagRuleConService;
import com.calvatro.oms.backend.order.service.SoTagRuleService;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.oms.backend.order.util.ReverseIndexerUtils;
import com.calvatro.pis.ridx.Document;
import com.calvatro.pis.ridx.ReverseIndexer;
import com.calvatro.pis.ridx.Rules;
import com.calvatro.pis.ridx.operator.StringOperator;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.U;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.EntityService;
import com.calvatro.util.date.DateUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class SoTagRuleServiceImpl extends EntityService<SoTagRulePO, SoTagRuleDTO, SoTagRuleVO, PageQueryArgs, QueryArgs, SoTagRuleMapper> implements SoTagRuleService {

    @Resource
    private SoTagRuleMapper mapper;
    @Resource
    private SoTagRuleConService soTagRuleConService;
    @Resource
    private VariableService variableService;
    @Resource
    private BaseProxy cache;

    @Override
    public SoTagRuleMapper getMapper() {
        return mapper;
    }

    /**
     * Inserts the rule through the base class to get its id, then stamps that id on every
     * condition, logs each one and inserts them all in one batch; a rule with no conditions is
     * saved alone.
     */
    @Override
    @LogAction(ActionTypeEnum.SO_TAG_RULE)
    public Long addWithTx(SoTagRuleDTO soTasgRuleDTO) {
        Long id = super.addWithTx(soTasgRuleDTO);
        List<SoTagRuleConDTO> conList = soTasgRuleDTO.getConList();
        if(CollectionUtils.isNotEmpty(conList)) {
            conList.forEach(item -> {
                item.setRuleId(id);
                LogHelper.logAction(ActionTypeEnum.SO_TAG_RULE_CON, String.valueOf(id), "new", String.format("新增 %s, ruleId=%d,  的打标条件为: 变量%d=%s",  soTasgRuleDTO.getCode(), item.getRuleId(), item.getVariableId(), item.getVariableValue()));
            });
            soTagRuleConService.batchAddWithTx(conList);
        }
        return id;
    }

    /**
     * Stores the change time that getIndexer compares with the built index's version, so the next
     * lookup rebuilds the index with the new rule.
     */
    @Override
    protected void afterAdd(SoTagRulePO po, SoTagRuleDTO soTagRuleDTO) throws Exception {
        super.afterAdd(po, soTagRuleDTO);
        cache.put("OMS_SO_TAG_RULE_INDEXER", System.currentTimeMillis());
    }

    /**
     * All conditions get the rule's id first; those without an id are new and are inserted, those
     * with an id are updated, and each one writes its own log entry. Afterwards the ids in
     * deleteIds are soft deleted, limited to this rule.
     */
    @Override
    @LogAction(ActionTypeEnum.SO_TAG_RULE)
    public int updateWithTx(SoTagRuleDTO soTasgRuleDTO) {
        int affectedRows = super.updateWithTx(soTasgRuleDTO);
        LogHelper.logAction(ActionTypeEnum.SO_TAG_RULE, String.valueOf(soTasgRuleDTO.getId()), "update", String.format("更新 %s 的订单打标规则", soTasgRuleDTO.getCode()));
        List<SoTagRuleConDTO> conList = soTasgRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            List<SoTagRuleConDTO> updateList = new ArrayList<>();
            List<SoTagRuleConDTO> addList = new ArrayList<>();
            conList.forEach(item -> {
                item.setRuleId(soTasgRuleDTO.getId());
                if(item.getId() == null) {
                    addList.add(item);
                } else {
                    updateList.add(item);
                }
            });
            if(CollectionUtils.isNotEmpty(updateList)) {
                soTagRuleConService.batchUpdateWithTx(updateList);
                for(SoTagRuleConDTO con : updateList) {
                    LogHelper.logAction(ActionTypeEnum.SO_TAG_RULE, String.valueOf(con.getRuleId()), ActionTypeEnum.SO_TAG_RULE_CON,
                        String.valueOf(con.getId()), "update", String.format("更新 %s , ID=%d 的订单打标条件为: 变量%d = %s", soTasgRuleDTO.getCode(), con.getRuleId(), con.getVariableId(), con.getVariableValue()), null);
                }
            }
            if(CollectionUtils.isNotEmpty(addList)) {
                soTagRuleConService.batchAddWithTx(addList);
                for(SoTagRuleConDTO con : addList) {
                    LogHelper.logAction(ActionTypeEnum.SO_TAG_RULE, String.valueOf(con.getRuleId()), ActionTypeEnum.SO_TAG_RULE_CON,
                        String.valueOf(con.getId()), "add", String.format("新增 %s , ID=%d 的订单打标条件为: 变量%d = %s", soTasgRuleDTO.getCode(), con.getRuleId(), con.getVariableId(), con.getVariableValue()), null);
                }
            }
        }
        soTagRuleConService.deleteRuleCon(soTasgRuleDTO.getDeleteIds().toArray(new Long[soTasgRuleDTO.getDeleteIds().size()]), soTasgRuleDTO.getId());
        return affectedRows;
    }

    /**
     * Like afterAdd, this stores a new change time so edited rules take effect on the next index
     * lookup.
     */
    @Override
    protected void afterUpdate(SoTagRulePO po, SoTagRuleDTO soTagRuleDTO) throws Exception {
        super.afterUpdate(po, soTagRuleDTO);
        cache.put("OMS_SO_TAG_RULE_INDEXER", System.currentTimeMillis());
    }

    /**
     * Loads the rule with all its conditions and fills each condition's variable name from one
     * variable lookup; a condition whose variable is not found gets a null name. A rule without
     * conditions keeps its list unset.
     */
    @Override
    public SoTagRuleVO getById(Long id) {
        SoTagRuleVO ruleVO = super.getById(id);
        List<SoTagRuleConVO> conList = soTagRuleConService.list(new Q().eq("rule_id", id));
        if(CollectionUtils.isNotEmpty(conList)) {
            Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
            List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
            Map<Long, String> variableNameMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getName));
            conList.forEach(item -> {
                item.setVariableName(variableNameMap.get(item.getVariableId()));
            });
            ruleVO.setConList(conList);
        }
        return ruleVO;
    }

    /**
     * Sets the disable flag on all given rules in one update; disabled rules drop out of
     * getAllRule and so out of the next index built.
     */
    @Override
    public void batchDisableWithTx(Long[] ids) {
        SoTagRulePO po = new SoTagRulePO();
        po.setIsDisable(1);
        mapper.update(new U(po, true).in("id", ids));
    }

    /**
     * An enabled rule (isDisable 0) cannot be deleted and raises a business error, so it has to be
     * disabled first. A rule that is not found goes on to the base delete.
     */
    @Override
    public void deleteWithTx(Long id) {
        SoTagRuleVO ruleVO = super.getById(id);
        if(ruleVO != null && ruleVO.getIsDisable() == 0 ) {
            throw OdyExceptionFactory.businessException("080071");
        }
        super.deleteWithTx(id);
    }

    /**
     * Gets the index, then compares its version with the change time in the cache. For example, if
     * the index was built at version 100 and an update later stored 250, the versions differ, so
     * the cached index is evicted and built again with version 250. With no change time stored,
     * the index is used as it is.
     */
    public ReverseIndexer getIndexer() {
        Object timestamp = cache.get("OMS_SO_TAG_RULE_INDEXER");
        ReverseIndexer reverseIndexer = createIndexer();
        if(timestamp != null && reverseIndexer.getVersion() != Long.parseLong(timestamp.toString())) {
            clearIndexer();
            reverseIndexer = createIndexer();
        }
        return reverseIndexer;
    }

    /**
     * Has no body; its only effect is the cache eviction declared on it.
     */
    @CacheEvict(key = "OMS_SO_TAG_RULE_INDEXER", value = "ODY_MEMORY_CACHE")
    public void clearIndexer() {
    }

    /**
     * Returns every enabled rule with its conditions attached, each condition carrying the field
     * name of its variable. Conditions for all rules come from one query and variables from
     * another, then each condition is appended to its rule through the id map.
     */
    public List<SoTagRuleVO> getAllRule() {
        List<SoTagRuleVO> list = list(new Q().eq("is_disable", 0));
        if(CollectionUtils.isNotEmpty(list)) {
            Map<Long, SoTagRuleVO> ruleMap = list.stream().collect(Collectors.toMap(BaseVO::getId, Function.identity()));
            List<SoTagRuleConVO> conList = soTagRuleConService.list(new Q().in("rule_id", ruleMap.keySet().toArray()));
            if(CollectionUtils.isNotEmpty(conList)) {
                Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
                List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
                Map<Long, String> variableFieldMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getFieldName));
                conList.forEach(item -> {
                    item.setFieldName(variableFieldMap.get(item.getVariableId()));
                    SoTagRuleVO rule = ruleMap.get(item.getRuleId());
                    List<SoTagRuleConVO> tmpConList = rule.getConList();
                    if(tmpConList == null) {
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
     * Builds a new index from all enabled rules, with the stored change time as its version, or 0
     * when none is stored. Each rule becomes a Rules object wrapping the rule itself, so a match
     * can hand back its tag type.
     */
    @Cacheable(key = "OMS_SO_TAG_RULE_INDEXER", value = "ODY_MEMORY_CACHE")
    public ReverseIndexer createIndexer() {
        ReverseIndexer db = new ReverseIndexer();
        // 版本号取打标规则最近一次变更的时间戳，供getIndexer判断是否需要重建
        Object timestamp = cache.get("OMS_SO_TAG_RULE_INDEXER");
        db.setVersion((timestamp == null) ? 0: Long.parseLong(timestamp.toString()));
        List<SoTagRuleVO> list = getAllRule();
        if(CollectionUtils.isEmpty(list)) {
            return db;
        }
        list.forEach(item -> {
            Rules rules = new Rules(item);
            // Dates are written as zero-padded yyyy-MM-dd, so comparing them as strings gives the
            // same order as comparing the dates; a rule missing a bound has no limit on that side.
            if(item.getStartDate() != null) {
                rules.setRule("date", StringOperator.GREATER_OR_EQUALS, DateUtils.date2Str(item.getStartDate(), "yyyy-MM-dd"));
            }
            if(item.getEndDate() != null) {
                rules.setRule("date", StringOperator.LESS_OR_EQUALS, DateUtils.date2Str(item.getEndDate(), "yyyy-MM-dd"));
            }
            List<SoTagRuleConVO> conList = item.getConList();
            if (CollectionUtils.isNotEmpty(conList)) {
                for (SoTagRuleConVO conVO : conList) {
                    ReverseIndexerUtils.createRule(rules, conVO.getFieldName(), conVO.getOperator(), conVO.getVariableValue());
                }
                // Only rules with at least one condition are added, so a rule with date bounds but
                // no conditions never matches.
                db.add(rules);
            }
        });
        return db;
    }

    /**
     * A null order or a null item list raises a business error, while an empty item list returns
     * an empty array.
     */
    @Override
    public Integer[] getTags(SoTagRuleSoDTO soDTO) {
        if(soDTO == null || soDTO.getItemList() == null) {
            throw OdyExceptionFactory.businessException("070248");
        }
        ReverseIndexer indexer = getIndexer();
        // The set keeps each tag type once, even when several items or several rules yield it.
        Set<Integer> resultSet = new HashSet<>();
        List<SoTagRuleSoItemDTO> itemList = soDTO.getItemList();
        itemList.forEach(item -> {
            Document document = ReverseIndexerUtils.createDocument(soDTO, item);
            List<Rules> rulesList = indexer.match(document);
            if (CollectionUtils.isNotEmpty(rulesList)) {
                rulesList.forEach(rule -> {
                    SoTagRuleVO ruleVO = (SoTagRuleVO) rule.getData();
                    resultSet.add(ruleVO.getTagType());
                });
            }
        });
        Integer[] resultArray = new Integer[resultSet.size()];
        return resultSet.toArray(resultArray);
    }
}
