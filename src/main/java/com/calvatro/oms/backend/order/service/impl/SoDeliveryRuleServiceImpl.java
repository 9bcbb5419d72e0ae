/*
 * Picks a delivery company for an order and maintains delivery rules together with their condition
 * rows. matchDeliverRuleItem turns the order and its items into matcher DTOs and loads every rule
 * for the order's merchant plus the rules with no merchant (getAllRule). It gets a per-merchant
 * ReverseIndexer from a static 30-second cache (getIndexer, createIndexer) and matches one
 * document per item. It keeps only the rules whose company the merchant has available and returns
 * the company of the highest-priority one. The add, update and delete methods keep a rule row and
 * its condition rows in step, and checkPriority runs before any write.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.JoinQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.MerchantExpressConfigMapper;
import com.calvatro.oms.backend.order.mapper.SoDeliveryRuleMapper;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryRuleConDTO;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryRuleDTO;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryRuleOrderDTO;
import com.calvatro.oms.backend.order.model.dto.SoDeliveryRuleSoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryRuleConPO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryRulePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryQueryVO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryRuleConVO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryRuleVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.SoDeliveryRuleConService;
import com.calvatro.oms.backend.order.service.SoDeliveryRuleService;
import com.calvatro.oms.backend.order.service.VariableService;
import com.calvatro.oms.backend.order.util.ReverseIndexerUtils;
import com.calvatro.pis.ridx.Document;
import com.calvatro.pis.ridx.ReverseIndexer;
import com.calvatro.pis.ridx.Rules;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseVO;
import com.calvatro.project.support.base.service.EntityService;
import com.calvatro.project.support.session.SessionHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class SoDeliveryRuleServiceImpl extends EntityService<SoDeliveryRulePO, SoDeliveryRuleDTO, SoDeliveryRuleVO, PageQueryArgs, QueryArgs, SoDeliveryRuleMapper> implements SoDeliveryRuleService {
    @Resource
    private SoDeliveryRuleMapper mapper;
    @Resource
    private SoDeliveryRuleConService soDeliveryRuleConService;
    @Resource
    private VariableService variableService;
    @Resource
    private MerchantExpressConfigMapper merchantExpressConfigMapper;

    /**
     * Built indexers keyed by merchant id. The map is static, so every instance of the service
     * shares it. ConcurrentHashMap.compute runs each key's remapping atomically, so a rebuild in
     * getIndexer cannot interleave with another caller's rebuild for the same merchant.
     */
    private static final Map<Long, ReverseIndexer> INDEXERS = new ConcurrentHashMap<>();

    @Override
    protected SoDeliveryRuleMapper getMapper() {
        return mapper;
    }

    /**
     * Flattens each item into string fields for matching. Brand stays null when absent. A
     * non-blank wholeCategoryId yields its second dash-separated segment: "10-25-301" gives "25".
     * Otherwise categoryId is used. mpId is dereferenced directly, so every item must carry one.
     */
    private List<SoDeliveryRuleSoItemDTO> changeItem(List<SoItemPO> dSoItemDTO) {
        List<SoDeliveryRuleSoItemDTO> result = new ArrayList<>();
        for (SoItemPO item : dSoItemDTO) {
            SoDeliveryRuleSoItemDTO soDeliveryRuleSoItemDTO = new SoDeliveryRuleSoItemDTO();
            if (item.getBrandId() != null) {
                soDeliveryRuleSoItemDTO.setBrandId(String.valueOf(item.getBrandId()));
            }
            String wholeCategoryId = item.getWholeCategoryId();
            if (StringUtils.isNotBlank(wholeCategoryId)) {
                String[] split = wholeCategoryId.split("-");
                soDeliveryRuleSoItemDTO.setCategoryId(split[1]);
            } else {
                soDeliveryRuleSoItemDTO.setCategoryId(item.getCategoryId() == null ? null : item.getCategoryId().toString());
            }
            soDeliveryRuleSoItemDTO.setMpId(item.getMpId().toString());
            soDeliveryRuleSoItemDTO.setMerchantId(item.getMerchantId());

            result.add(soDeliveryRuleSoItemDTO);
        }
        return result;
    }

    /**
     * Only these order fields are copied into the DTO that ReverseIndexerUtils.createDocument
     * receives; any other order field cannot influence matching.
     */
    private SoDeliveryRuleOrderDTO changeOrder(SoPO order) {
        SoDeliveryRuleOrderDTO soDeliveryRuleOrderDTO = new SoDeliveryRuleOrderDTO();
        soDeliveryRuleOrderDTO.setGoodReceiverAreaCode(order.getGoodReceiverAreaCode());
        soDeliveryRuleOrderDTO.setGoodReceiverCityCode(order.getGoodReceiverCityCode());
        soDeliveryRuleOrderDTO.setGoodReceiverProvinceCode(order.getGoodReceiverProvinceCode());
        soDeliveryRuleOrderDTO.setMerchantId(order.getMerchantId());
        soDeliveryRuleOrderDTO.setStoreId(order.getStoreId());
        soDeliveryRuleOrderDTO.setOrderAmount(order.getOrderAmount());
        return soDeliveryRuleOrderDTO;
    }

    @Override
    public String matchDeliverRuleItem(List<SoItemPO> soItemList, SoPO so) {
        List<SoDeliveryRuleSoItemDTO> dSoItemDTO = changeItem(soItemList);
        SoDeliveryRuleOrderDTO order = changeOrder(so);
        // changeOrder always returns a new object, so in practice only an empty item list reaches
        // business exception 070247.
        if (CollectionUtils.isEmpty(dSoItemDTO) || order == null) {
            throw OdyExceptionFactory.businessException("070247");
        }
        List<SoDeliveryRuleVO> allRule = getAllRule(order.getMerchantId());
        // allRule is loaded fresh on every call, but on a cache hit getIndexer ignores it. Rule
        // edits therefore affect matching only once the cached indexer is older than 30 seconds.
        ReverseIndexer index = getIndexer(order.getMerchantId(), allRule);
        // A HashSet, so a rule matched by several items is kept once, by the VO's equals/hashCode.
        Set<SoDeliveryRuleVO> matchedRules = new HashSet<>();
        for (SoDeliveryRuleSoItemDTO item : dSoItemDTO) {
            Document document = ReverseIndexerUtils.createDocument(order, item);
            List<Rules> rulesList = index.match(document);
            if (CollectionUtils.isEmpty(rulesList)) {
                continue;
            }
            for (Rules i : rulesList) {
                // The cast holds because createIndexer wraps each SoDeliveryRuleVO itself as the
                // Rules data.
                SoDeliveryRuleVO s = (SoDeliveryRuleVO) i.getData();
                matchedRules.add(s);
            }
        }
        // Matched rules are first narrowed to companies listed as available in the merchant's
        // express config. Of the rest, the largest priority number wins: priorities 1, 5 and 3
        // pick 5. When no matched rule's company is available, the method returns null.
        if (CollectionUtils.isNotEmpty(matchedRules)) {
            // 判断可选配送公司
            List<String> hasPermissionDeliveryCompanyId = merchantExpressConfigMapper.listForString(new Q("deliveryCompanyId").eq("isAvailable", 1).eq("merchantId", so.getMerchantId()));
            // 找最高优先级
            Optional<SoDeliveryRuleVO> maxPriorityRuleVO = matchedRules.stream().filter(item -> hasPermissionDeliveryCompanyId.contains(item.getDeliveryCompanyId())).max(new Comparator<SoDeliveryRuleVO>() {
                // Orders rules by their Integer priority, so a larger value means higher
                // precedence under max().
                @Override
                public int compare(SoDeliveryRuleVO o1, SoDeliveryRuleVO o2) {
                    Integer priority1 = o1.getPriority();
                    Integer priority2 = o2.getPriority();
                    return priority1.compareTo(priority2);
                }
            });
            if (maxPriorityRuleVO.isPresent()) {
                return maxPriorityRuleVO.get().getDeliveryCompanyId();
            }
        }
        // Reached when no item matched any rule, or when none of the matched companies is
        // available to the merchant.
        return null;
    }

    /**
     * The cutoff is now minus 30000 ms. A cached indexer whose version (its build time in ms) is
     * below the cutoff is rebuilt from allRule; otherwise it is reused. Example: an indexer built
     * at 1000000 and requested at 1031000 gives a cutoff of 1001000, which is above 1000000, so it
     * is rebuilt.
     */
    public ReverseIndexer getIndexer(Long orderMerchantId, List<SoDeliveryRuleVO> allRule) {
        Objects.requireNonNull(orderMerchantId, "必须传入订单商家参数");
        // 索引缓存30秒，过期后重建
        long cacheExpires = System.currentTimeMillis() - 30 * 1000;
        return INDEXERS.compute(orderMerchantId, (mId, idxer) -> {
            if (idxer == null || idxer.getVersion() < cacheExpires) {
                idxer = createIndexer(mId, allRule);
            }
            return idxer;
        });
    }

    /**
     * The version is stamped with the build time before any rule is added, and getIndexer compares
     * it for expiry. An empty list gives an empty indexer that matches nothing. A rule with no
     * conditions is never added, so it can never match. Each condition becomes one criterion built
     * from the fieldName that getAllRule resolved.
     */
    public ReverseIndexer createIndexer(Long orderMerchantId, List<SoDeliveryRuleVO> list) {
        ReverseIndexer db = new ReverseIndexer();
        db.setVersion(System.currentTimeMillis());
        if (CollectionUtils.isEmpty(list)) {
            return db;
        }
        list.forEach(item -> {
            Rules rules = new Rules(item);
            List<SoDeliveryRuleConVO> conList = item.getConList();
            if (CollectionUtils.isNotEmpty(conList)) {
                for (SoDeliveryRuleConVO conVO : conList) {
                    ReverseIndexerUtils.createRule(rules, conVO.getFieldName(), conVO.getOperator(), conVO.getVariableValue());
                }
                db.add(rules);
            }
        });
        return db;
    }

    /**
     * Loads the rules whose merchantId equals the order's or is null. It then fetches all their
     * conditions in one query and all the referenced variables in another. Each condition gets its
     * variable's fieldName and is appended to its rule's conList. A condition whose variable is
     * not found keeps a null fieldName.
     */
    public List<SoDeliveryRuleVO> getAllRule(Long orderMerchantId) {
        // merchantId字段没有条件或者是null，现在的物流商调用的全部数据
        List<SoDeliveryRuleVO> list = this.list(new Q().leftBracket().eq("merchantId", orderMerchantId).or().nvl("merchantId").rightBracket()  );
        if (CollectionUtils.isNotEmpty(list)) {
            // Keyed by rule id so that each condition can be attached to its rule by ruleId.
            Map<Long, SoDeliveryRuleVO> ruleMap = list.stream().collect(Collectors.toMap(BaseVO::getId, Function.identity()));
            List<SoDeliveryRuleConVO> conList = soDeliveryRuleConService.list(new Q().in("ruleId", ruleMap.keySet().toArray()));
            if (CollectionUtils.isNotEmpty(conList)) {
                // 获取fieldName
                Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
                List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
                Map<Long, String> variableFieldMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getFieldName));
                conList.forEach(item -> {
                    item.setFieldName(variableFieldMap.get(item.getVariableId()));
                    SoDeliveryRuleVO rule = ruleMap.get(item.getRuleId());
                    // conList is lazily created on the first condition of each rule. It is set
                    // back because the list may be new.
                    List<SoDeliveryRuleConVO> tmpConList = rule.getConList();
                    if (tmpConList == null) {
                        tmpConList = new ArrayList<>();
                    }
                    tmpConList.add(item);
                    rule.setConList(tmpConList);
                });
            }
        }
        logger.debug(String.format("获取物流商匹配配置：%s", JSON.toJSONString(list)));
        return list;
    }

    @Override
    public int updateWithTx(SoDeliveryRuleDTO u) {
        checkPriority(u);
        int rows = super.updateFieldsByIdWithTx(u, "name", new String[]{"merchantId", "merchantName", "priority", "deliveryCompanyId", "deliveryCompanyName"});
        List<SoDeliveryRuleConDTO> conList = u.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            List<SoDeliveryRuleConDTO> updateList = new ArrayList<>();
            List<SoDeliveryRuleConDTO> addList = new ArrayList<>();
            conList.forEach(item -> {
                item.setRuleId(u.getId());
                item.setMerchantId(u.getMerchantId());
                if (item.getId() == null) {
                    addList.add(item);
                } else {
                    updateList.add(item);
                }
            });
            if (CollectionUtils.isNotEmpty(updateList)) {
                for (SoDeliveryRuleConDTO x : updateList) {
                    soDeliveryRuleConService.updateFieldsByIdWithTx(x, "ruleId", new String[]{"variableId", "operator", "variableValue", "variableValueDesc", "variableValueExt", "merchantId"});
                }
            }
            if (CollectionUtils.isNotEmpty(addList)) {
                soDeliveryRuleConService.batchAddWithTx(addList);
            }
        }
        // Deletion is a soft delete scoped to this rule's id, so ids belonging to other rules
        // are left alone. It runs whether or not conList is empty.
        if (CollectionUtils.isNotEmpty(u.getDeleteIds())) {
            soDeliveryRuleConService.updateFieldsByParamWithTx(new UpdateFieldParam("isDeleted", 1).eq("ruleId", u.getId()).in("id", u.getDeleteIds()));
        }
        return rows;
    }

    @Override
    public SoDeliveryRuleVO getById(Long id) {
        SessionHelper.setFilterMerchantWithNullValue(true);
        SoDeliveryRuleVO ruleVO = super.getById(id);
        List<SoDeliveryRuleConVO> conList = soDeliveryRuleConService.list(new Q().eq("ruleId", id));
        SessionHelper.resetFilterMerchantWithNullValue();
        if (CollectionUtils.isNotEmpty(conList)) {
            // 获取变量名称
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

    @Override
    public PageVO<SoDeliveryRuleVO> listByStoreWithPage(SoDeliveryQueryVO dto) {
        EntityQueryParam q = new EntityQueryParam(SoDeliveryRulePO.class, "sdr");
        q.eq("isDeleted", 0);
        if (StringUtils.isNotBlank(dto.getName())) {
            q.like("name", dto.getName());
        }
        if (dto.getMerchantId() != null) {
            q.eq("merchantId", dto.getMerchantId());
        }
        if (StringUtils.isNotBlank(dto.getMerchantName())) {
            q.like("merchantName", dto.getMerchantName());
        }
        if (dto.getStoreId() != null || StringUtils.isNotBlank(dto.getStoreName())) {
            EntityQueryParam cq = new EntityQueryParam(SoDeliveryRuleConPO.class, "sdrc");
            if (dto.getStoreId() != null) {
                cq.like("variableValue", dto.getStoreId());
            }
            if (StringUtils.isNotBlank(dto.getStoreName())) {
                cq.like("variableValueDesc", dto.getStoreName());
            }
            q = q.join(cq).on("id", "ruleId").get();
        }
        SessionHelper.setFilterMerchantWithNullValue(true);
        // PageHelper applies to the next query on the thread, so startPage must sit right before
        // listForEntity. The list returned is a Page, which is what lets the cast below read the
        // total.
        PageHelper.startPage(dto.getPage(), dto.getLimit());
        List<SoDeliveryRulePO> list = mapper.listForEntity(q);
        SessionHelper.resetFilterMerchantWithNullValue();
        return new PageVO<>(((Page) list).getTotal(), list.stream().map(po -> {
            SoDeliveryRuleVO vo = new SoDeliveryRuleVO();
            BeanUtils.copyProperties(po, vo);
            return vo;
        }).collect(Collectors.toList()));
    }

    @Override
    public void deleteRuleAndConWithTx(Long id) throws Exception {
        deleteWithTx(id);
        List<SoDeliveryRuleConVO> list = soDeliveryRuleConService.list(new Q("id").eq("ruleId", id));
        if (CollectionUtils.isNotEmpty(list)) {
            Long[] ids = list.stream().map(x -> x.getId()).toArray(Long[]::new);
            soDeliveryRuleConService.deletesWithTx(ids);
        }
    }

    @Override
    public Long addWithTx(SoDeliveryRuleDTO ruleDTO) {
        checkPriority(ruleDTO);
        Long id = super.addWithTx(ruleDTO);
        List<SoDeliveryRuleConDTO> conList = ruleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            conList.forEach(item -> {
                item.setRuleId(id);
                item.setMerchantId(ruleDTO.getMerchantId());
            });
            soDeliveryRuleConService.batchAddWithTx(conList);
        }
        return id;
    }

    /**
     * 判断该运营规则下相同优先级的是否存在
     */
    private void checkPriority(SoDeliveryRuleDTO u) {
        if (this.exist(u)) {
            throw OdyExceptionFactory.businessException("080088");
        }
    }

    /**
     * 判断运营规则下相同优先级的是否存在
     */
    private boolean exist(SoDeliveryRuleDTO u) {
        // Matches rules with the same priority. The merchant filter is added only when merchantId
        // is set, so a rule without a merchant is checked against rules of every merchant. On
        // update the rule's own id is excluded. Example: updating rule 7 to priority 3 for
        // merchant 100 clashes only with a different rule of merchant 100 that has priority 3.
        QueryParam q = new Q().eq("priority", u.getPriority());
        if (u.getMerchantId() != null) {
            q.eq("merchantId", u.getMerchantId());
        }
        if (u.getId() != null) {
            q.and().neq("id", u.getId());
        }
        Integer count = mapper.count(q);
        if (count > 0) {
            return true;
        }
        return false;
    }
}
