/*
 * Manages auto-confirm rules and their conditions, and decides whether an order is confirmed
 * automatically. Add and update check that no other rule of the same merchant uses the priority,
 * then save the rule and its condition rows, copying the rule id and merchant id onto each
 * condition. autoConfirm loads the order merchant's enabled rules plus those with no merchant
 * through getAllRule, which attaches each condition and its variable's field name to its rule.
 * checkConlistForTimearea then returns false, meaning manual confirmation, when a rule's sysSource
 * and timeArea conditions match the order. INDEXERS caches a per-merchant ReverseIndexer built
 * from the same rules and rebuilds it after 30 seconds.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.log.annotation.LogAction;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.AutoConfirmRuleMapper;
import com.calvatro.oms.backend.order.model.dto.AutoConfirmRuleConDTO;
import com.calvatro.oms.backend.order.model.dto.AutoConfirmRuleDTO;
import com.calvatro.oms.backend.order.model.dto.AutoConfirmRuleSoDTO;
import com.calvatro.oms.backend.order.model.po.AutoConfirmRulePO;
import com.calvatro.oms.backend.order.model.vo.AutoConfirmRuleConVO;
import com.calvatro.oms.backend.order.model.vo.AutoConfirmRuleVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.AutoConfirmRuleConService;
import com.calvatro.oms.backend.order.service.AutoConfirmRuleService;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.oms.backend.order.util.ReverseIndexerUtils;
import com.calvatro.pis.ridx.ReverseIndexer;
import com.calvatro.pis.ridx.Rules;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.api.EmployeeContainer;
import com.calvatro.user.client.model.dto.AuthInfo;
import com.calvatro.user.client.model.dto.AuthMerchantDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * 自动审单规则配置
 *
 */
@Service
public class AutoConfirmRuleServiceImpl extends OdyEntityService<AutoConfirmRulePO, AutoConfirmRuleVO, PageQueryArgs, QueryArgs, AutoConfirmRuleMapper> implements AutoConfirmRuleService {

    /**
     * Used directly for the priority count in exist and for the disable updates, and returned by
     * getMapper.
     */
    @Resource
    private AutoConfirmRuleMapper mapper;

    @Resource
    private AutoConfirmRuleConService autoConfirmRuleConService;

    @Resource
    private VariableService variableService;

    /**
     * getAllRule lists rules through this injected bean rather than calling list on this, so the
     * call passes through the Spring bean and any proxy around it.
     */
    @Resource
    private AutoConfirmRuleService autoConfirmRuleService;

    /**
     * Keyed by order merchant id; each ReverseIndexer's version holds its creation time in
     * milliseconds, which getIndexer uses to rebuild entries older than 30 seconds.
     */
    private final static Map<Long, ReverseIndexer> INDEXERS = new ConcurrentHashMap<>();

    @Override
    public AutoConfirmRuleMapper getMapper() {
        return mapper;
    }

    /**
     * 模糊、精确查询。like参数为：name
     *
     * @param args
     * @return
     */
    @Override
    public PageVO<AutoConfirmRuleVO> listPageWithLike(PageQueryArgs args) {
        // Selects only these columns. Each non-empty filter value becomes an equality condition,
        // except name, which becomes a like: filters {name: "abc", isDisable: "0", merchantId: ""}
        // give name like abc and isDisable = 0, with merchantId dropped. Filter values are cast to
        // String.
        Q q = new Q(new String[] { "id", "priority", "code", "name", "merchantId", "merchantName",
            "isDisable" });
        Map<String, Object> filters = args.getFilters();
        if (filters != null) {
            Set<String> keySet = filters.keySet();
            for (String x : keySet) {
                String obj = (String) filters.get(x);
                if (obj == null || "".equals(obj)){
                    continue;
                }
                if ("name".equals(x)) {
                    q.like("name", obj);
                } else {
                    q.eq(x, obj);
                }
            }
        }
        // 授权商家数未超上限时，按当前账号授权的商家过滤
        AuthInfo authInfo = EmployeeContainer.getEmployeeAuthInfo();
        // With no auth info there is no merchant restriction; with MERCHANT_MAX_NUM or more
        // authorized merchants the query is also left unrestricted.
        if (authInfo != null) {
            List<Long> authMerchantIds = authInfo.getAuthMerchantList().stream().map(AuthMerchantDTO::getMerchantId).collect(Collectors.toList());
            if (authMerchantIds.size() < SoConstant.MERCHANT_MAX_NUM) {
                q.leftBracket().in("merchantId", authMerchantIds).rightBracket();
            }
        }
        // The flag is set only around the listPage call and reset right after it.
        SessionHelper.setFilterMerchantWithNullValue(true);
        PageVO<AutoConfirmRuleVO> listPage = this.listPage(q, args.getPage(), args.getLimit());
        SessionHelper.resetFilterMerchantWithNullValue();

        return listPage;
    }

    /**
     * 新增
     *
     * @param autoOrderAllocationRuleDTO
     * @return
     */
    @Override
    @LogAction(ActionTypeEnum.AUTO_CONFIRM_RULE)
    public Long addWithTx(AutoConfirmRuleDTO autoOrderAllocationRuleDTO) throws Exception {
        // Runs before the insert, so a duplicate priority for the same merchant aborts the add
        // before any row is written.
        checkPriority(autoOrderAllocationRuleDTO);
        // The new rule id must exist before conditions are saved, since each condition is stamped
        // with it and with the rule's merchant id.
        Long id = super.addWithTx(autoOrderAllocationRuleDTO);
        List<AutoConfirmRuleConDTO> conList = autoOrderAllocationRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            conList.forEach(item -> {
                item.setRuleId(id);
                item.setMerchantId(autoOrderAllocationRuleDTO.getMerchantId());
            });
            this.autoConfirmRuleConService.batchAddWithTx(conList);
        }
        return id;
    }

    /**
     * 编辑
     *
     * @param autoOrderAllocationRuleDTO
     */
    @Override
    @LogAction(ActionTypeEnum.AUTO_CONFIRM_RULE)
    public void updateWithTx(AutoConfirmRuleDTO autoOrderAllocationRuleDTO) throws Exception {
        // Same duplicate check as addWithTx; exist leaves out the rule's own id, so a rule can
        // keep its current priority.
        this.checkPriority(autoOrderAllocationRuleDTO);
        // Only the listed rule fields are written; conditions are handled separately below.
        super.updateFieldsByIdWithTx(autoOrderAllocationRuleDTO, "priority", new String[] { "name", "merchantId", "merchantName","isDisable" });
        List<AutoConfirmRuleConDTO> conList = autoOrderAllocationRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            List<AutoConfirmRuleConDTO> updateList = new ArrayList<>();
            List<AutoConfirmRuleConDTO> addList = new ArrayList<>();
            // Conditions without an id are new and get inserted; those with an id are updated in
            // place. Each one is stamped with this rule's id and merchant id first.
            conList.forEach(item -> {
                item.setRuleId(autoOrderAllocationRuleDTO.getId());
                item.setMerchantId(autoOrderAllocationRuleDTO.getMerchantId());
                if (item.getId() == null) {
                    addList.add(item);
                } else {
                    updateList.add(item);
                }
            });
            if (CollectionUtils.isNotEmpty(updateList)) {
                for (AutoConfirmRuleConDTO x : updateList) {
                    // Only the variable, operator, value, value description and merchant columns
                    // of an existing condition change.
                    this.autoConfirmRuleConService.updateFieldsByIdWithTx(x, "ruleId", new String[] { "variableId", "operator", "variableValue" ,"variableValueDesc","merchantId"});
                }
            }
            if (CollectionUtils.isNotEmpty(addList)) {
                for (AutoConfirmRuleConDTO x : addList) {
                    this.autoConfirmRuleConService.addWithTx(x);
                }
            }
        }
        // Runs even when conList is empty. getDeleteIds must not be null, because it is read here
        // unconditionally; deleteRuleCon also receives the rule id.
        this.autoConfirmRuleConService.deleteRuleCon(
            autoOrderAllocationRuleDTO.getDeleteIds().toArray(new Long[autoOrderAllocationRuleDTO.getDeleteIds().size()]),
            autoOrderAllocationRuleDTO.getId());
    }

    /**
     * 查询不做数据权限
     * @param id
     * @return
     */
    @Override
    public AutoConfirmRuleVO getById(Long id){
        // Both the rule and its conditions are read with the flag set. The flag is reset before
        // the variable names are looked up.
        SessionHelper.setFilterMerchantWithNullValue(true);
        AutoConfirmRuleVO ruleVO = super.getById(id);
        List<AutoConfirmRuleConVO> conList = this.autoConfirmRuleConService.list(new Q().eq("ruleId", id));
        SessionHelper.resetFilterMerchantWithNullValue();
        if (CollectionUtils.isNotEmpty(conList)) {
            // All variable ids are resolved in one query and mapped from id to name; a condition
            // whose variable is not found gets a null name.
            Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(value -> new Long[value]);
            List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
            Map<Long, String> variableNameMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getName));
            conList.forEach(item -> {
                item.setVariableName(variableNameMap.get(item.getVariableId()));
            });
            // conList stays unset on the returned rule when the rule has no conditions.
            ruleVO.setConList(conList);
        }
        return ruleVO;
    }

    /**
     * Returns true to confirm automatically and false for manual confirmation. A null request and
     * a merchant with no enabled rules both return true.
     */
    @Override
    public boolean autoConfirm(AutoConfirmRuleSoDTO soDTO) {

        logger.info("autoConfirm start...查询自动确认规则验证信息为：{}", JSON.toJSONString(soDTO));
        if (soDTO == null) {
            return true;
        }

        logger.info(JSON.toJSONString(soDTO));
        Long orderMerchantId = soDTO.getOrderMerchantId();
        logger.info("商户id：{}",orderMerchantId);
        // A null merchant id throws NullPointerException with this message before any rules are
        // loaded.
        Objects.requireNonNull(orderMerchantId, "必须传入订单商家参数");
        List<AutoConfirmRuleVO> collect = getAllRule(orderMerchantId);
        logger.info("根据订单商家id：{}，匹配自动确认规则信息返回为：{}",orderMerchantId,CollectionUtils.isEmpty(collect) ? ""
                : JSON.toJSONString(collect));

        // 没有自动接单配置就接单
        if (CollectionUtils.isEmpty(collect)) {
            return true;
        }

        // 根据时间配置
        return checkConlistForTimearea(collect, soDTO);
    }

    /**
     * 根据时间，sysSource 检查
     *
     * @param autoConfirm 配置
     * @param dto         检查条件
     * @return
     */
    private boolean checkConlistForTimearea(List<?> autoConfirm,
                                            AutoConfirmRuleSoDTO dto) {

        logger.info("checkConlistForTimearea start...,根据时间范围检查匹配规则信息入参：autoConfirm：{}，dto：{}"
                , JSON.toJSONString(autoConfirm), JSON.toJSONString(dto));

        String sysSource = dto.getSysSource();
        Long date = dto.getDate();
        Long orderMerchantId = dto.getOrderMerchantId();
        logger.info("sysSource:{},date:{},orderMerchantId:{}", sysSource, date, orderMerchantId);

        boolean pass1 = true;
        boolean pass2 = true;

        AutoConfirmRuleVO vo = null;
        List<AutoConfirmRuleConVO> conList = null;
        String fieldName = null;
        String variableValue = null;
        String operator = null;
        List<String> sourceList = null;
        List<String> timeAreaList = null;
        int size = 0;
        // Rules are checked in the priority order from getAllRule, and the first rule that matches
        // returns false. A rule with a null or empty condition list is skipped.
        for (Object x : autoConfirm) {
            vo = (AutoConfirmRuleVO) x;
            conList = vo.getConList();
            if (null != vo && null != conList) {

                size = conList.size();
                logger.info("size:{}", size);
                if(size<1){
                    continue;
                }

                // Reset for each rule, so a hit in one rule never combines with a hit in another.
                // pass1 turns false on a sysSource hit and pass2 on a timeArea hit.
                pass1 = true;
                pass2 = true;
                for(AutoConfirmRuleConVO acrcVo : conList) {
                    if(null == acrcVo){
                        continue;
                    }
                    fieldName = acrcVo.getFieldName();
                    variableValue = acrcVo.getVariableValue();
                    operator = acrcVo.getOperator();
                    logger.info("fieldName:{},variableValue:{},operator:{}", fieldName, variableValue, operator);

                    // A condition missing its field name, value or operator is ignored, but it
                    // still counts toward size.
                    if (StringUtils.isBlank(fieldName) || StringUtils.isBlank(variableValue) || StringUtils.isBlank(operator)) {
                        logger.info("数据不完整");
                        continue;
                    }

                    if ("sysSource".equals(fieldName)) {
                        logger.info("sysSource == fieldName");
                        // variableValue holds a JSON array of source strings, which checkSource
                        // compares using the condition's operator.
                        sourceList = JSON.parseArray(variableValue, String.class);
                        boolean checkSource = checkSource(sysSource, sourceList, operator);
                        logger.info("checkSource:{}", checkSource);
                        if (checkSource) {
                            logger.info("命中了source");
                            pass1 = false;
                            if (!pass1) {
                                // A rule with exactly one condition matches on this hit alone.
                                if (size == 1) {
                                    logger.info("当前没有配置timeArea且命中了sysSource，手动接单");
                                    return false;
                                }
                            }
                        }
                    }

                    if ("timeArea".equals(fieldName)) {
                        logger.info("timeArea == fieldName");
                        // variableValue holds a JSON array of ranges such as "09:00-18:00", which
                        // checkTimeArea checks against the order's date.
                        timeAreaList = JSON.parseArray(variableValue, String.class);
                        boolean checkTimeArea = checkTimeArea(dto.getDate(), timeAreaList);
                        logger.info("checkTimeArea:{}", checkTimeArea);
                        if (checkTimeArea) {
                            logger.info("命中了timeArea");
                            pass2 = false;
                            if (!pass2) {
                                if (size == 1) {
                                    logger.info("当前没有配置sysSource且命中了timeArea，手动接单");
                                    return false;
                                }
                            }
                        }
                    }
                }

                logger.info("pass1:{},pass2:{}", pass1, pass2);
                // With more than one condition, a rule matches only when both a sysSource and a
                // timeArea condition hit. For sysSource = ["A"] and timeArea ["08:00-12:00"], an
                // order from A with date 930 returns false here, while date 1300 leaves pass2 true
                // and moves on to the next rule.
                if (!pass1 && !pass2) {
                    logger.info("同时命中了pass1 + pass2");
                    return false;
                }

            }
        }

        logger.info("未命中sysSource + timeArea，自动接单");
        return true;

    }

    /**
     * 单个业务检查
     *
     * @param source    业务订单标识
     * @param list      系统订单
     * @param operator  运算符
     * @return
     */
    private boolean checkSource(String source, List<String> list, String operator) {

        logger.info("source:{}", source);
        // With "=", returns true as soon as source equals an entry. With "!=", returns false as
        // soon as source equals an entry, and otherwise true if the list is non-empty. Any other
        // operator, or an empty list, gives false. For ["A","B"] and "!=", source "C" gives true
        // and source "A" gives false.
        for (String s : list) {
            logger.info("s:{}", s);
            // 判断是否有手动接单的订单
            if ("=".equals(operator) && source.equals(s)) {
                return true;
            }
            if ("!=".equals(operator) && source.equals(s)) {
                return false;
            }
        }
        return "!=".equals(operator) && !list.isEmpty();
    }

    private boolean checkTimeArea(Long source, List<String> list) {
        logger.info("source:{}", source);
        // Each entry is split on "-", and its first two parts, with colons removed, are parsed as
        // an inclusive range: "09:00-18:30" becomes 900 to 1830, so a date of 1200 matches.
        // Entries with fewer than two parts are skipped, a non-numeric part throws
        // NumberFormatException, and a start greater than its end matches nothing.
        for (String x : list) {
            // 判断是否有手动接单的订单
            String[] split = x.split("-");
            logger.info("split:{}", split);
            if (split.length < 2) {
                continue;
            }
            // 时分
            Long timeStart = Long.parseLong(split[0].replaceAll(":", ""));
            Long timeEnd = Long.parseLong(split[1].replaceAll(":", ""));
            if (source.compareTo(timeStart) >= 0 && source.compareTo(timeEnd) <= 0) {
                logger.info("source > timeStart && source < timeEnd");
                return true;
            }
        }
        return false;
    }


    private ReverseIndexer getIndexer(Long orderMerchantId) {
        Objects.requireNonNull(orderMerchantId, "必须传入订单商家参数");
        // Cutoff: an indexer whose version is earlier than 30 seconds ago counts as stale.
        long cacheExpires = System.currentTimeMillis() - 30000;
        // compute holds this merchant's key while the function runs, including the rule queries in
        // createIndexer, so only one thread rebuilds a stale indexer for that merchant at a time.
        return INDEXERS.compute(orderMerchantId, (mId, idxer) -> {
            if (idxer ==null || idxer.getVersion() < cacheExpires) {
                idxer = createIndexer(mId);
            }
            return idxer;
        });
    }

    private ReverseIndexer createIndexer(Long orderMerchantId) {
        ReverseIndexer db = new ReverseIndexer();
        // The version is stamped before the rules are loaded, so the 30-second expiry counts from
        // the start of the build. An empty rule list yields an empty indexer, which getIndexer
        // still caches.
        db.setVersion(System.currentTimeMillis());
        List<AutoConfirmRuleVO> list = getAllRule(orderMerchantId);
        if (CollectionUtils.isEmpty(list)) {
            return db;
        }
        list.forEach(item -> {
            Rules rules = new Rules(item);
            List<AutoConfirmRuleConVO> conList = item.getConList();
            if (CollectionUtils.isNotEmpty(conList)) {
                boolean existSource = false;
                // timeArea conditions are not indexed; each sysSource condition is added to the
                // rule through ReverseIndexerUtils.createRule.
                for (AutoConfirmRuleConVO conVO : conList) {
                    if ("timeArea".equals(conVO.getFieldName())) {
                        continue;
                    }
                    if ("sysSource".equals(conVO.getFieldName())) {
                        ReverseIndexerUtils.createRule(rules, conVO.getFieldName(), conVO.getOperator(),
                            conVO.getVariableValue());
                        existSource = true;
                    }
                }
                // A rule that has conditions but no sysSource condition gets an orderMerchantId
                // condition with operator ">" and value "[0]" instead. Rules with no conditions
                // are left out of the indexer.
                if (existSource) {
                    db.add(rules);
                } else {
                    ReverseIndexerUtils.createRule(rules, "orderMerchantId", ">", "[0]");
                    db.add(rules);
                }
            }
        });
        return db;
    }

    /**
     * 查询所有自动接单规则
     *
     * @return
     */
    private List<AutoConfirmRuleVO> getAllRule(Long orderMerchantId) {
        //自动接单visible，查询没有禁用的规则
        QueryParam param = new Q().eq("isDisable", 0).and().leftBracket()
            .eq("merchantId", orderMerchantId)
            .or().nvl("merchantId").rightBracket()
            .asc("priority").asc("createTime");

        // Returns rules for this merchant or with a null merchant, ordered by priority and then by
        // creation time, both ascending.
        List<AutoConfirmRuleVO> list = autoConfirmRuleService.list(param);
        logger.info("接单规则列表：{} orderMerchantId:{}", JSONObject.toJSONString(list),orderMerchantId);
        if (CollectionUtils.isNotEmpty(list)) {
            // Rule ids map to their VOs so conditions can be attached in one pass; the conditions
            // query keeps the same merchant-or-null filter.
            Map<Long, AutoConfirmRuleVO> ruleMap = list.stream().collect(Collectors.toMap(BaseVO::getId, Function.identity()));
            List<AutoConfirmRuleConVO> conList = this.autoConfirmRuleConService.list(new Q().in("ruleId", ruleMap.keySet().toArray()).and().leftBracket()
                .eq("merchantId", orderMerchantId)
                .or().nvl("merchantId").rightBracket());
            logger.info("接单规则条件：{}", JSONObject.toJSONString(conList));
            if (CollectionUtils.isNotEmpty(conList)) {
                // One query fetches every referenced variable. Its fieldName becomes the
                // condition's fieldName, which checkConlistForTimearea and createIndexer compare
                // with "sysSource" and "timeArea".
                Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(value -> new Long[value]);
                List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
                Map<Long, String> variableFieldMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getFieldName));
                conList.forEach(item -> {
                    item.setFieldName(variableFieldMap.get(item.getVariableId()));
                    // Every condition's ruleId is one of the queried rule ids, so this lookup
                    // finds a rule, and the condition is appended to any list the rule already
                    // holds.
                    AutoConfirmRuleVO rule = ruleMap.get(item.getRuleId());
                    List<AutoConfirmRuleConVO> tmpConList = rule.getConList();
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
     * 优先级不能为一样
     *
     * @param u
     * @return
     */
    private AutoConfirmRulePO checkPriority(AutoConfirmRuleDTO u) throws Exception {
        // Throws the business exception with code "080088" when exist finds a clash; otherwise
        // returns the PO from beforeUpdate.
        if (exist(u)) {
            throw OdyExceptionFactory.businessException("080088");
        }
        return super.beforeUpdate(u);
    }

    private boolean exist(AutoConfirmRuleDTO u) {
        // Counts rules with the same priority and merchant, leaving out the rule itself when an id
        // is present. Editing rule 5 to priority 10 for merchant 7 clashes only with another
        // merchant-7 rule at priority 10.
        QueryParam q = new Q().eq("priority", u.getPriority()).eq("merchantId",u.getMerchantId());
        if (u.getId() != null) {
            q.and().neq("id", u.getId());
        }
        Integer count = this.mapper.count(q);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 批量禁用
     *
     * @param ids
     */
    @Override
    public void batchDisableWithTx(Long[] ids) {
        // One shared PO with isDisable 1 is written once per id, and only the isDisable column is
        // updated.
        AutoConfirmRulePO po = new AutoConfirmRulePO();
        po.setIsDisable(1);
        for (Long x : ids) {
            UpdateParam param = new UpdateParam(po).eq("id", x).withUpdateFields(new String[] {"isDisable"});
            this.mapper.update(param);
        }
        // One state-change log entry is written per id, after all the updates; an empty array does
        // nothing.
        for (Long id : ids) {
            LogHelper.logAction(ActionTypeEnum.AUTO_CONFIRM_RULE,
                    String.valueOf(id),
                    "state-change",
                    String.format("禁用 ID=%d 的自动接单配置", id));
        }
    }

    /**
     * 删除
     *
     * @param id
     */
    @Override
    public void deleteRuleAndConWithTx(Long id) throws Exception {
        // The rule row is deleted first. Then the ids of its conditions are loaded, selecting only
        // the id column, and deleted in one batch; a rule with no conditions needs no further
        // deletes.
        deleteWithTx(id);
        List<AutoConfirmRuleConVO> list = this.autoConfirmRuleConService.list(new Q("id").eq("ruleId", id));
        if (CollectionUtils.isNotEmpty(list)) {
            Long[] ids = list.stream().map(x -> x.getId()).toArray(value -> new Long[value]);
            this.autoConfirmRuleConService.deletesWithTx(ids);
        }
    }
}
