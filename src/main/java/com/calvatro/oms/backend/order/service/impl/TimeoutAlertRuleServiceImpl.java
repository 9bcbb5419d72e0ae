/*
 * Manages timeout-alert rules per merchant and matches orders, invoices, returns and order errors
 * against them. Add and update run a duplicate check, then write the rule and its conditions, and
 * log each change. For matching, a status is turned into a watch-node code, and the enabled rules
 * for that merchant and node are loaded with their conditions. Those rules are compiled into a
 * ReverseIndexer, which is cached in a static map for about 30 seconds. A document built from the
 * system source is then run through the indexer, and the matched rules are returned without
 * duplicates.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.calvatro.common.utils.numeric.LongUtil;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.TimeoutAlertRuleMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoErrorDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.TimeoutAlertRuleConDTO;
import com.calvatro.oms.backend.order.model.dto.TimeoutAlertRuleDTO;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertRulePO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleConVO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.TimeoutAlertRuleConService;
import com.calvatro.oms.backend.order.service.TimeoutAlertRuleService;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.oms.backend.order.util.ReverseIndexerUtils;
import com.calvatro.pis.ridx.Document;
import com.calvatro.pis.ridx.ReverseIndexer;
import com.calvatro.pis.ridx.Rules;
import com.calvatro.pis.ridx.operator.StringOperator;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.EntityService;
import com.calvatro.soa.common.util.StringUtils;
import com.calvatro.util.date.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
public class TimeoutAlertRuleServiceImpl extends EntityService<TimeoutAlertRulePO, TimeoutAlertRuleDTO, TimeoutAlertRuleVO, PageQueryArgs, QueryArgs, TimeoutAlertRuleMapper> implements TimeoutAlertRuleService {
    /**
     * Injected mapper, handed to the base service through getMapper and used directly for counts
     * and disable updates.
     */
    @Resource
    private TimeoutAlertRuleMapper mapper;
    @Resource
    private TimeoutAlertRuleConService timeoutAlertRuleConService;
    @Resource
    private VariableService variableService;

    private static final String CODE_KEY_TIMEOUT_ALERT_TYPE_SO = "1";
    private static final String CODE_KEY_TIMEOUT_ALERT_TYPE_SO_RETURN = "2";
    private static final String CODE_KEY_TIMEOUT_ALERT_TYPE_SO_ERROR = "3";
    /**
     * Maps a status to a watch-node code whose leading digit names its family: 1 for orders, 2 for
     * returns, 3 for errors. Order, return and error statuses all share this one Integer-keyed
     * map, so each lookup method also checks that leading digit; a status from another family then
     * yields no rules.
     */
    private static Map<Integer, String> STATUS_TO_CODE = new HashMap<Integer, String>() {
        private static final long serialVersionUID = 1L;
        {
            put(OrderStatus.TO_CONFIRM.getCode(), "101");
            put(OrderStatus.TO_AUDIT.getCode(), "102");
            put(OrderStatus.TO_DELIVERY.getCode(), "103");
            put(ReturnConstant.RETURN_STATUS_TO_AUDIT, "201");
            put(ReturnConstant.RETURN_STATUS_TO_CHECK, "202");
            put(0, "301");
        }
    };
    /**
     * The only invoice status mapped is the waiting one, which gives watch node "104". Every other
     * invoice status gets a null code, and so no rules.
     */
    private static final Map<Integer, String> INVOICE_STATUS_TO_CODE = ImmutableMap.of(SoConstant.INVOICE_STATUS_WAITING, "104");


    @Override
    public TimeoutAlertRuleMapper getMapper() {
        return mapper;
    }

    /**
     * Rejects a second rule with the same type, watch node and merchant before the base insert
     * runs.
     */
    @Override
    protected TimeoutAlertRulePO beforeAdd(TimeoutAlertRuleDTO timeoutAlertRuleDTO) throws Exception {
        checkDuplicate(timeoutAlertRuleDTO);
        return super.beforeAdd(timeoutAlertRuleDTO);
    }

    @Override
    protected TimeoutAlertRulePO beforeUpdate(TimeoutAlertRuleDTO timeoutAlertRuleDTO) throws Exception {
        checkDuplicate(timeoutAlertRuleDTO);
        return super.beforeUpdate(timeoutAlertRuleDTO);
    }

    /**
     * The rule is inserted first, because its generated id is needed as the ruleId of each
     * condition. The conditions are then inserted in one batch; a null or empty list inserts
     * nothing.
     */
    @Override
    public Long addWithTx(TimeoutAlertRuleDTO timeoutAlertRuleDTO) {
        Long id = super.addWithTx(timeoutAlertRuleDTO);

        // 保存警告规则条件
        List<TimeoutAlertRuleConDTO> conList = timeoutAlertRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            // 记录日志，填充规则Id
            conList.forEach(item -> {
                item.setRuleId(id);
                LogHelper.logAction(ActionTypeEnum.TIMEOUT_ALERT_RULE_CON, String.valueOf(id), "new", String.format("新增 %s, ruleId=%d,  的告警条件为: 变量%d=%s"
                        , timeoutAlertRuleDTO.getCode(), item.getRuleId(), item.getVariableId(), item.getVariableValue()));
            });
            timeoutAlertRuleConService.batchAddWithTx(conList);
        }

        return id;
    }

    @Override
    public int updateWithTx(TimeoutAlertRuleDTO timeoutAlertRuleDTO) {
        // Only the listed columns are written, so fields such as code are not changed by an
        // update.
        int affectedRows = super.updateFieldsByIdWithTx(timeoutAlertRuleDTO, "name", "startDate", "endDate"
                , "remark", "type", "watchNode", "timeoutMinutes", "notifyEmails", "isDisable", "merchantId", "merchantName");
        LogHelper.logAction(ActionTypeEnum.TIMEOUT_ALERT_RULE, String.valueOf(timeoutAlertRuleDTO.getId()), "update", String.format("更新 %s 的超时告警规则", timeoutAlertRuleDTO.getCode()));

        // 如果有条件列表，则变更条件
        List<TimeoutAlertRuleConDTO> conList = timeoutAlertRuleDTO.getConList();
        // Conditions without an id are new and get inserted; conditions with an id are updated in
        // place. Every condition is bound to this rule's id first, so an incoming ruleId is
        // overwritten.
        if (CollectionUtils.isNotEmpty(conList)) {
            List<TimeoutAlertRuleConDTO> updateList = new ArrayList<>();
            List<TimeoutAlertRuleConDTO> addList = new ArrayList<>();
            conList.forEach(item -> {
                item.setRuleId(timeoutAlertRuleDTO.getId());
                if (item.getId() == null) {
                    addList.add(item);
                } else {
                    updateList.add(item);
                }
            });

            if (CollectionUtils.isNotEmpty(updateList)) {
                for (TimeoutAlertRuleConDTO x : updateList) {
                    timeoutAlertRuleConService.updateFieldsByIdWithTx(x, "ruleId", "variableId", "operator", "variableValue", "variableValueDesc");
                }
                for (TimeoutAlertRuleConDTO con : updateList) {
                    LogHelper.logAction(ActionTypeEnum.TIMEOUT_ALERT_RULE, String.valueOf(con.getRuleId()), ActionTypeEnum.TIMEOUT_ALERT_RULE_CON
                            , String.valueOf(con.getId()), "update", String.format("更新 %s , ID=%d 的超时告警条件为: 变量%d = %s", timeoutAlertRuleDTO.getCode(), con.getRuleId(), con.getVariableId(), con.getVariableValue()), null);
                }
            }

            if (CollectionUtils.isNotEmpty(addList)) {
                for (TimeoutAlertRuleConDTO x : addList) {
                    timeoutAlertRuleConService.addWithTx(x);
                }
                for (TimeoutAlertRuleConDTO con : addList) {
                    LogHelper.logAction(ActionTypeEnum.TIMEOUT_ALERT_RULE, String.valueOf(con.getRuleId()), ActionTypeEnum.TIMEOUT_ALERT_RULE_CON
                            , String.valueOf(con.getId()), "add", String.format("新增 %s , ID=%d 的超时告警条件为: 变量%d = %s", timeoutAlertRuleDTO.getCode(), con.getRuleId(), con.getVariableId(), con.getVariableValue()), null);
                }
            }
        }

        // Removal of the listed condition ids runs even when conList is empty, so a request may
        // only delete conditions.
        timeoutAlertRuleConService.deleteRuleCon(timeoutAlertRuleDTO.getDeleteIds().toArray(new Long[timeoutAlertRuleDTO.getDeleteIds().size()]),timeoutAlertRuleDTO.getId());
        return affectedRows;
    }

    /**
     * A rule can be deleted only while it is disabled; isDisable 0 means enabled, and that raises
     * a business error. If no rule exists for the id, the base delete still runs.
     */
    @Override
    public void deleteWithTx(Long id) {
        TimeoutAlertRuleVO ruleVO = super.getById(id);
        if (ruleVO != null && ruleVO.getIsDisable() == 0) {
            throw OdyExceptionFactory.businessException("080071");
        }
        super.deleteWithTx(id);
    }

    @Override
    public TimeoutAlertRuleVO getByIdAndMerchantId(Long id, Long merchantId) {
        // A null merchantId drops the merchant filter, so any rule with this id is returned.
        QueryParam q = new Q().eq("id", id);
        if (merchantId != null) {
            q = q.eq("merchantId", merchantId);
        }
        TimeoutAlertRuleVO ruleVO = super.get(q);

        // 查询告警的条件
        List<TimeoutAlertRuleConVO> conList = timeoutAlertRuleConService.list(new Q().eq("ruleId", id));
        // Conditions get their variable display names only when the rule itself was found. A
        // condition whose variable row is missing gets a null name.
        if (ruleVO != null && CollectionUtils.isNotEmpty(conList)) {
            // 获得变量名称
            Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
            List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
            Map<Long, String> variableNameMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getName));
            conList.forEach(item -> item.setVariableName(variableNameMap.get(item.getVariableId())));

            ruleVO.setConList(conList);
        }
        return ruleVO;
    }

    /**
     * Each id gets its own update that writes only isDisable=1. An empty array updates and logs
     * nothing.
     */
    @Override
    public void batchDisableWithTx(Long[] ids) {
        TimeoutAlertRulePO po = new TimeoutAlertRulePO();
        po.setIsDisable(1);
        for (Long x : ids) {
            UpdateParam param = new UpdateParam(po).eq("id", x).withUpdateFields("isDisable");
            this.mapper.update(param);
        }

        for (Long id : ids) {
            LogHelper.logAction(ActionTypeEnum.TIMEOUT_ALERT_RULE, String.valueOf(id), "state-change", String.format("禁用 ID=%d 的告警规则", id));
        }
    }

    @Override
    public List<TimeoutAlertRuleVO> timeoutAlertRuleForSo(SoDTO soDto) {
        String code = STATUS_TO_CODE.get(soDto.getOrderStatus());
        // The code must exist and start with "1". A return or error code, or an unmapped status,
        // gives an empty list without building an index.
        if (StringUtils.isNotEmpty(code) && code.startsWith("1")) {
            ReverseIndexer indexer = getIndexer(soDto.getMerchantId(), code);
            return matchRule(indexer, soDto.getSysSource());
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<TimeoutAlertRuleVO> timeoutAlertRuleForSoInvoice(SoDTO soDto, SoInvoiceVO invoice) {
        String code = INVOICE_STATUS_TO_CODE.get(invoice.getInvoiceStatus());
        if (StringUtils.isNotEmpty(code) && code.startsWith("1")) {
            ReverseIndexer indexer = getIndexer(soDto.getMerchantId(), code);
            return matchRule(indexer, soDto.getSysSource());
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<TimeoutAlertRuleVO> timeoutAlertRuleForSoError(SoErrorDTO soErrorDTO, Long merchantId, String sysSource) {
        String code = STATUS_TO_CODE.get(soErrorDTO.getStatus());
        // Error statuses use family "3". Only key 0 maps there, to "301".
        if (StringUtils.isNotEmpty(code) && code.startsWith("3")) {
            ReverseIndexer indexer = getIndexer(merchantId, code);
            return matchRule(indexer, sysSource);
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public List<TimeoutAlertRuleVO> timeoutAlertRuleForSoReturn(SoReturnDTO soReturnDTO) {
        String code = STATUS_TO_CODE.get(soReturnDTO.getReturnStatus());
        if (StringUtils.isNotEmpty(code) && code.startsWith("2")) {
            ReverseIndexer indexer = getIndexer(soReturnDTO.getMerchantId(), code);
            return matchRule(indexer, soReturnDTO.getSysSource());
        } else {
            return Collections.emptyList();
        }
    }


    /**
     * Only sysSource is set on the document here, beyond whatever createDocument fills in. A rule
     * can match through several Rules entries, so results are keyed by rule id and the first one
     * found is kept. The output order follows the HashMap and is not defined.
     */
    private List<TimeoutAlertRuleVO> matchRule(ReverseIndexer indexer, String sysSource) {
        Document document = ReverseIndexerUtils.createDocument();
        document.setFieldValue("sysSource", sysSource);

        final Map<Long, TimeoutAlertRuleVO> resultMap = new HashMap<>();
        // The pattern description is built by reflection before logger.debug decides whether to
        // log it.
        logger.debug(String.format("开始匹配订单审核规则，订单文档：%s，规则：%s", document, getPatternsDesc(indexer)));
        List<Rules> rulesList = indexer.match(document);
        if (CollectionUtils.isNotEmpty(rulesList)) {
            rulesList.forEach(rule -> {
                TimeoutAlertRuleVO ruleVO = (TimeoutAlertRuleVO) rule.getData();
                if (!resultMap.containsKey(ruleVO.getId())) {
                    resultMap.put(ruleVO.getId(), ruleVO);
                }
            });
        }
        return resultMap.values().stream().collect(Collectors.toList());
    }
    private static String getPatternsDesc(ReverseIndexer db) {
        return JSON.toJSONString(getPatterns(db).stream().map(r -> ImmutableMap.of("rules", r.toString(),
                "data", r.getData() != null ? r.getData() : "null")).collect(Collectors.toList()));
    }

    /**
     * Reads ReverseIndexer's private "patterns" list by reflection; it is used only to describe
     * rules in the debug log. Any failure is logged and gives an empty list, so matching itself
     * does not depend on it.
     */
    private static List<Rules> getPatterns(ReverseIndexer db) {
        try {
            Field f = ReverseIndexer.class.getDeclaredField("patterns");
            f.setAccessible(true);
            return (List<Rules>)f.get(db);
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /**
     * Loads the enabled rules (isDisable 0) for one merchant and watch node. It then fetches all
     * their conditions in one query and appends each condition to its rule's conList. Each
     * condition's fieldName is set from its variable, which ties it to a document field; it is
     * null if the variable row is missing.
     */
    private List<TimeoutAlertRuleVO> getAllRule(Long orderMerchantId, String watchNode) {
        // 查询超时警告规则
        List<TimeoutAlertRuleVO> list = list(
                new Q()
                        .eq("merchantId", orderMerchantId)
                        .eq("watchNode", watchNode)
                        .eq("isDisable", 0)
        );

        // 查询超时警告条件
        if (CollectionUtils.isNotEmpty(list)) {
            Map<Long, TimeoutAlertRuleVO> ruleMap = list.stream().collect(Collectors.toMap(BaseVO::getId, Function.identity()));
            List<TimeoutAlertRuleConVO> conList = timeoutAlertRuleConService.list(new Q().in("ruleId", ruleMap.keySet().toArray()));
            if (CollectionUtils.isNotEmpty(conList)) {
                Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
                List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
                Map<Long, String> variableFieldMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getFieldName));
                conList.forEach(item -> {
                    item.setFieldName(variableFieldMap.get(item.getVariableId()));
                    TimeoutAlertRuleVO rule = ruleMap.get(item.getRuleId());
                    List<TimeoutAlertRuleConVO> tmpConList = rule.getConList();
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
     * Shared by every instance and keyed by "merchantId_watchNode", for example "12_103". Each
     * entry's version holds the millisecond time it was built.
     */
    private static final Map<String, ReverseIndexer> INDEXERS = new ConcurrentHashMap<>();
    private ReverseIndexer getIndexer(Long orderMerchantId, String watchNode) {
        Objects.requireNonNull(orderMerchantId, "必须传入订单商家参数");
        // Example: an indexer built at 1,000,000 ms and read at 1,031,000 ms gives cacheExpires
        // 1,001,000. That is greater than the version, so the indexer is rebuilt. If it is read at
        // 1,020,000 ms, the cached one is reused.
        long cacheExpires = System.currentTimeMillis() - 30 * 1000;

        // compute runs the check and any rebuild atomically for the key. Concurrent callers for
        // the same merchant and node therefore do not rebuild twice, but they wait on the database
        // load inside createIndexer.
        return INDEXERS.compute(String.format("%d_%s", orderMerchantId, watchNode), (mId, idxer) -> {
            if (idxer == null ||
                    // 超过30S了，需要重建
                    idxer.getVersion() < cacheExpires) {
                logger.debug(String.format("重建商家 %d 的告警规则，监控节点%s，RebuildIndexer", orderMerchantId, watchNode));
                idxer = createIndexer(orderMerchantId, watchNode);
            }
            return idxer;
        });
    }

    /**
     * The version is stamped before the rules are loaded, so the 30-second window counts from the
     * start of the build. With no rules, an empty indexer is still cached and matches nothing
     * until it expires.
     */
    private ReverseIndexer createIndexer(Long orderMerchantId, String watchNode) {
        ReverseIndexer db = new ReverseIndexer();
        db.setVersion(System.currentTimeMillis());
        List<TimeoutAlertRuleVO> list = getAllRule(orderMerchantId, watchNode);
        if (CollectionUtils.isEmpty(list)) {
            return db;
        }
        list.forEach(item -> {
            Rules rules = new Rules(item);
            boolean rulesNotEmpty = false;
            if (item.getStartDate() != null) {
                // Dates are formatted as yyyy-MM-dd, so string comparison on "date" follows
                // calendar order. Start and end together bound the field from both sides.
                rules.setRule("date", StringOperator.GREATER_OR_EQUALS ,DateUtils.date2Str(item.getStartDate(), "yyyy-MM-dd"));
                rulesNotEmpty = true;
            }
            if (item.getEndDate() != null) {
                rules.setRule("date", StringOperator.LESS_OR_EQUALS ,DateUtils.date2Str(item.getEndDate(), "yyyy-MM-dd"));
                rulesNotEmpty = true;
            }
            List<TimeoutAlertRuleConVO> conList = item.getConList();
            if (CollectionUtils.isNotEmpty(conList)) {
                // 下面是解析规则条件和订单字段的一一对应关系
                for (TimeoutAlertRuleConVO conVO : conList) {
                    ReverseIndexerUtils.createRule(rules, conVO.getFieldName(), conVO.getOperator(), conVO.getVariableValue());
                    rulesNotEmpty = true;
                }
            }
            // A rule with no start date, no end date and no conditions is left out of the index,
            // so it never matches.
            if (rulesNotEmpty) {
                db.add(rules);
            }
        });
        logger.info(String.format("获取订单告警配置：%s" , JSON.toJSONString(list)));
        return db;
    }

    /**
     * 检查重复数据
     */
    private void checkDuplicate(TimeoutAlertRuleDTO dto) {
        // A rule counts as a duplicate when it has the same type, watchNode and merchantId. On
        // update, the rule's own id is excluded so it does not count against itself.
        QueryParam param = new Q()
                .eq("type", dto.getType())
                .eq("watchNode", dto.getWatchNode())
                .eq("merchantId", dto.getMerchantId());
        if (!LongUtil.isBlank(dto.getId())) {
            param.neq("id", dto.getId());
        }
        Integer count = this.mapper.count(param);
        if (count > 0) {
            throw OdyExceptionFactory.businessException("080072");
        }
    }
}
