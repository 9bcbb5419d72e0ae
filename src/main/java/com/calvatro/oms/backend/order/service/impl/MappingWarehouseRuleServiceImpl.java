/*
 * Manages warehouse routing rules for orders and picks the rule that applies to a given order.
 * Adding or updating a rule writes the rule row first, then stamps each condition row with the
 * rule id and merchant id before saving it. For routing, mappingWarehouse turns the order items
 * into a category-to-code map. getAllRule loads candidate rules, filters them on that map and
 * attaches their conditions with resolved field names. createIndexer then turns each rule into a
 * Rules entry with date bounds and condition checks, and the matching entry with the highest
 * priority wins.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.ImmutableMap;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.annotation.LogAction;
import com.calvatro.oms.backend.order.mapper.MappingWarehouseRuleMapper;
import com.calvatro.oms.backend.order.model.dto.MappingWarehouseRuleConDTO;
import com.calvatro.oms.backend.order.model.dto.MappingWarehouseRuleDTO;
import com.calvatro.oms.backend.order.model.po.MappingWarehouseRulePO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.MappingWarehouseRuleConVO;
import com.calvatro.oms.backend.order.model.vo.MappingWarehouseRuleVO;
import com.calvatro.oms.backend.order.model.vo.StoreWarehouseVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.MappingWarehouseRuleConService;
import com.calvatro.oms.backend.order.service.MappingWarehouseRuleService;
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
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateUtils;

import golog.annotation.LogOperation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.product.request.StockListRealWarehouseByAreaCodeRequest;
import ody.soa.product.response.StockListRealWarehouseByAreaCodeResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Extends the generic EntityService for the basic add, update, get and delete operations, and
 * overrides its beforeAdd and beforeUpdate hooks so that two rules of the same merchant cannot
 * share a priority.
 */
@Service
public class MappingWarehouseRuleServiceImpl extends EntityService<MappingWarehouseRulePO, MappingWarehouseRuleDTO, MappingWarehouseRuleVO,
        PageQueryArgs, QueryArgs, MappingWarehouseRuleMapper> implements MappingWarehouseRuleService {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Returned by getMapper, so the inherited EntityService operations also run through this
     * mapper.
     */
    @Resource
    private MappingWarehouseRuleMapper mapper;

    @Resource
    private MappingWarehouseRuleConService mappingWarehouseRuleConService;

    @Resource
    private VariableService variableService;

    @Override
    public MappingWarehouseRuleMapper getMapper() {
        return mapper;
    }

    @Override
    protected MappingWarehouseRulePO beforeAdd(MappingWarehouseRuleDTO u) throws Exception {
        // Rejects the new rule with business error 080088 when exist finds another rule of the
        // same merchant with the same priority.
        if (exist(u)) {
            throw OdyExceptionFactory.businessException("080088");
        }

        return super.beforeAdd(u);
    }

    @Override
    @LogAction(ActionTypeEnum.MAPPING_WAREHOUSE_RULE)
    @LogOperation("添加路由分仓规则")
    public Long addWithTx(MappingWarehouseRuleDTO mappingWarehouseRuleDTO) {
        // The base insert runs first so that the generated rule id exists before the conditions
        // that reference it are written.
        Long id = super.addWithTx(mappingWarehouseRuleDTO);
        List<MappingWarehouseRuleConDTO> conList = mappingWarehouseRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            // Each condition is tied to the new rule id and takes the rule's merchant id, so
            // conditions always carry the same merchant as their rule.
            conList.forEach(item -> {
                item.setRuleId(id);
                item.setMerchantId(mappingWarehouseRuleDTO.getMerchantId());
            });
            mappingWarehouseRuleConService.batchAddWithTx(conList);
        }
        return id;
    }

    @Override
    protected void afterAdd(MappingWarehouseRulePO po, MappingWarehouseRuleDTO mappingWarehouseRuleDTO) throws Exception {
        super.afterAdd(po, mappingWarehouseRuleDTO);
    }

    @Override
    @LogAction(ActionTypeEnum.MAPPING_WAREHOUSE_RULE)
    @LogOperation("更新路由分仓规则")
    public int updateWithTx(MappingWarehouseRuleDTO mappingWarehouseRuleDTO) {
        // Only the listed fields are written to the rule row. After that, condition rows are added
        // or updated, and then the ids in getDeleteIds() are removed whether or not conList is
        // empty. getDeleteIds() is dereferenced directly, so it must be non-null, even if it is an
        // empty list.
        int affectedRows = super.updateFieldsByIdWithTx(mappingWarehouseRuleDTO, "priority", "name", "startDate", "endDate", "remark",
                "strategyType", "merchantId", "merchantName", "isDisable", "assignWarehouseId", "assignWarehouseName", "assignWarehouseCode",
                "assignWarehouseWmsSwitch", "storeId", "storeName", "categoryId", "productInfo", "productId",
                "preferredWarehouseId", "preferredWarehouseCode", "preferredWarehouseName", "preferredWarehouseFlag");
        // 处理条件更新
        List<MappingWarehouseRuleConDTO> conList = mappingWarehouseRuleDTO.getConList();
        if (CollectionUtils.isNotEmpty(conList)) {
            List<MappingWarehouseRuleConDTO> updateList = new ArrayList<>();
            List<MappingWarehouseRuleConDTO> addList = new ArrayList<>();
            conList.forEach(item -> {
                item.setRuleId(mappingWarehouseRuleDTO.getId());
                item.setMerchantId(mappingWarehouseRuleDTO.getMerchantId());
                // A condition without an id is treated as new and inserted. One with an id updates
                // the existing row in place.
                if (item.getId() == null) {
                    addList.add(item);
                } else {
                    updateList.add(item);
                }
            });
            if (CollectionUtils.isNotEmpty(updateList)) {
                for (MappingWarehouseRuleConDTO x : updateList) {
                    // Rewrites only the rule link, variable, operator and value columns of an
                    // existing condition, one call per row.
                    mappingWarehouseRuleConService.updateFieldsByIdWithTx(x, "ruleId", "variableId", "operator", "variableValue", "variableValueDesc", "merchantId");
                }
            }
            if (CollectionUtils.isNotEmpty(addList)) {
                for (MappingWarehouseRuleConDTO x : addList) {
                    mappingWarehouseRuleConService.addWithTx(x);
                }
            }
        }
        // 这里无论导入条件是否为空，都需要删除
        mappingWarehouseRuleConService.deleteRuleCon(mappingWarehouseRuleDTO.getDeleteIds().toArray(new Long[mappingWarehouseRuleDTO.getDeleteIds().size()]), mappingWarehouseRuleDTO.getId());
        return affectedRows;
    }

    @Override
    protected void afterUpdate(MappingWarehouseRulePO po, MappingWarehouseRuleDTO mappingWarehouseRuleDTO) throws Exception {
        super.afterUpdate(po, mappingWarehouseRuleDTO);
    }

    @Override
    public MappingWarehouseRuleVO getById(Long id) {
        // The merchant filter flag is set only around the rule and condition reads and reset
        // before the variable lookup, so the later lookup runs under the normal session filter.
        SessionHelper.setFilterMerchantWithNullValue(true);
        MappingWarehouseRuleVO ruleVO = super.getById(id);
        List<MappingWarehouseRuleConVO> conList = mappingWarehouseRuleConService.list(new Q().eq("ruleId", id));
        SessionHelper.resetFilterMerchantWithNullValue();
        if (CollectionUtils.isNotEmpty(conList)) {
            // Collects the variable ids of all conditions, loads those variables in one query and
            // fills in each condition's display name by id. A condition whose variable is gone
            // gets a null name.
            Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
            List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
            Map<Long, String> variableNameMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getName));
            conList.forEach(item -> item.setVariableName(variableNameMap.get(item.getVariableId())));
            // conList is replaced only when the rule has conditions. Otherwise the VO keeps
            // whatever the base getById returned.
            ruleVO.setConList(conList);
        }
        return ruleVO;
    }

    @Override
    protected MappingWarehouseRulePO beforeUpdate(MappingWarehouseRuleDTO u) throws Exception {
        // The same priority uniqueness check as on add. exist excludes the rule's own id, so
        // keeping an unchanged priority is allowed.
        if (exist(u)) {
            throw OdyExceptionFactory.businessException("080088");
        }

        return super.beforeUpdate(u);
    }

    /**
     * Counts rules with the same priority and merchant, excluding the given id when one is set.
     * Example: updating rule 5 to priority 10 while rule 7 of the same merchant has priority 10
     * gives count 1, so this returns true.
     */
    public boolean exist(MappingWarehouseRuleDTO u) {
        QueryParam q = new Q().eq("priority", u.getPriority()).eq("merchantId", u.getMerchantId());

        if (u.getId() != null) {
            q.and().neq("id", u.getId());
        }

        Integer count = mapper.count(q);
        if (count > 0) {
            return true;
        }
        return false;
    }

    @Override
    @LogOperation("批量禁用路由分仓规则")
    public void batchDisableWithTx(Long[] ids) {
        // One shared PO carries isDisable=1. Each id gets its own update that writes only that
        // column, and an empty array updates nothing.
        MappingWarehouseRulePO po = new MappingWarehouseRulePO();
        po.setIsDisable(1);
        for (Long x : ids) {
            UpdateParam param = new UpdateParam(po).eq("id", x).withUpdateFields("isDisable");
            mapper.update(param);
        }
    }

    @Override
    @LogOperation("删除路由分仓规则")
    public void deleteWithTx(Long id) {
        MappingWarehouseRuleVO ruleVO = super.getById(id);
        // Only disabled rules may be deleted. A rule with isDisable 0 raises business error
        // 080071, while an id with no rule passes straight to the base delete.
        if (ruleVO != null && ruleVO.getIsDisable().intValue() == 0) {
            throw OdyExceptionFactory.businessException("080071");
        }
        super.deleteWithTx(id);
    }

    /**
     * 根据店铺ID获取路由规则信息
     *
     * @param map <分类ID，商品编码>
     */
    public List<MappingWarehouseRuleVO> getAllRule(Long orderMerchantId, Long storeId, Map<Long, String> map) {
        // Builds the query filter from the order's merchant and store and loads the candidate
        // rules through the mapper's custom query.
        MappingWarehouseRuleVO ruleVO = new MappingWarehouseRuleVO();
        ruleVO.setMerchantId(orderMerchantId);
        ruleVO.setStoreId(storeId);

        List<MappingWarehouseRulePO> listPO = getMapper().getMappingWarehouseRule(ruleVO);
        List<MappingWarehouseRuleVO> list = new ArrayList<>();
        for (MappingWarehouseRulePO mappingWarehouseRulePO : listPO) {
            // categoryId and productId are comma-separated lists. A null value yields an empty
            // list, which means the rule places no restriction on that dimension.
            String[] categoryIdStr = new String[0];
            if (mappingWarehouseRulePO.getCategoryId() != null) {
                categoryIdStr = mappingWarehouseRulePO.getCategoryId().split(",");
            }

            List<String> categoryIdList = new ArrayList<>();
            Collections.addAll(categoryIdList,categoryIdStr);

            String[] productIdStr = new String[0];
            if (mappingWarehouseRulePO.getProductId() != null) {
                productIdStr = mappingWarehouseRulePO.getProductId().split(",");
            }
            List<String> productIdList = new ArrayList<>();
            Collections.addAll(productIdList,productIdStr);

            Boolean jump = false;
            // A rule is kept only if every order entry passes both non-empty lists: the category
            // key must be in the category list and the product code in the product list. Example:
            // rule categories "3,4" and order map {3:"A",5:"B"} means category 5 fails, so the
            // rule is skipped. An empty map keeps every rule.
            for (Map.Entry<Long, String> entry : map.entrySet()) {
                if (categoryIdList.size() > 0 && !categoryIdList.contains(entry.getKey().toString())) {
                    jump = true;
                    break;
                }

                if (productIdList.size() > 0 && !productIdList.contains(entry.getValue())) {
                    jump = true;
                    break;
                }
            }

            if ( !jump) {
                MappingWarehouseRuleVO ruleVOCopy = new MappingWarehouseRuleVO();
                BeanUtils.copyProperties(mappingWarehouseRulePO, ruleVOCopy);
                list.add(ruleVOCopy);
            }
        }


        if (CollectionUtils.isNotEmpty(list)) {
            // Rules are indexed by id so that the conditions of all kept rules can be loaded in
            // one query and appended to their owning rule.
            Map<Long, MappingWarehouseRuleVO> ruleMap = list.stream().collect(Collectors.toMap(BaseVO::getId, Function.identity()));
            List<MappingWarehouseRuleConVO> conList = mappingWarehouseRuleConService.list(new Q().in("ruleId", ruleMap.keySet().toArray()));
            if (CollectionUtils.isNotEmpty(conList)) {
                Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
                List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
                // Maps variable id to the document field name that the condition will test in the
                // indexer.
                Map<Long, String> variableFieldMap = variableList.stream().collect(Collectors.toMap(BaseVO::getId, VariableVO::getFieldName));
                conList.forEach(item -> {
                    item.setFieldName(variableFieldMap.get(item.getVariableId()));
                    MappingWarehouseRuleVO rule = ruleMap.get(item.getRuleId());
                    List<MappingWarehouseRuleConVO> tmpConList = rule.getConList();
                    // conList starts out null on the copied VO, so it is created on the first
                    // condition for each rule.
                    if (tmpConList == null) {
                        tmpConList = new ArrayList<>();
                    }
                    tmpConList.add(item);
                    rule.setConList(tmpConList);
                });
            }
        }
        logger.debug(String.format("获取路由分仓配置：%s", JSON.toJSONString(list)));
        return list;
    }

    public ReverseIndexer getIndexer(Long orderMerchantId, Long storeId, Map<Long, String> map) {
        // The merchant id is mandatory. Every call builds a fresh indexer through createIndexer.
        Objects.requireNonNull(orderMerchantId, "必须传入订单商家参数");
        final long l = 30 * 1000;
        long cacheExpires = System.currentTimeMillis() - l;
        return createIndexer(orderMerchantId, storeId, map);
    }

    public ReverseIndexer createIndexer(Long orderMerchantId, Long storeId, Map<Long, String> map) {
        ReverseIndexer db = new ReverseIndexer();
        // The indexer's version is stamped with the current time in milliseconds at build time.
        db.setVersion(System.currentTimeMillis());
        List<MappingWarehouseRuleVO> list = getAllRule(orderMerchantId, storeId, map);
        // With no candidate rules an empty indexer is returned, so matching against it yields no
        // rules.
        if (CollectionUtils.isEmpty(list)) {
            return db;
        }
        list.forEach(item -> {
            // Rules carries the rule VO as its data. mappingWarehouse later casts getData() back
            // to MappingWarehouseRuleVO to read the priority.
            Rules rules = new Rules(item);
            // 添加生效时间和失效时间的判断规则
            if (item.getStartDate() != null) {
                // Dates are compared as zero-padded yyyy-MM-dd strings, whose lexicographic order
                // equals calendar order, giving inclusive start and end bounds on the document's
                // date field.
                rules.setRule("date", StringOperator.GREATER_OR_EQUALS, DateUtils.date2Str(item.getStartDate(), "yyyy-MM-dd"));
            }
            if (item.getEndDate() != null) {
                rules.setRule("date", StringOperator.LESS_OR_EQUALS, DateUtils.date2Str(item.getEndDate(), "yyyy-MM-dd"));
            }
            List<MappingWarehouseRuleConVO> conList = item.getConList();
            // A rule is added to the indexer only when it has at least one condition. A rule with
            // only dates and no conditions can never match.
            if (CollectionUtils.isNotEmpty(conList)) {
                // Hook for adjusting conditions before they become rules. In this class it does
                // nothing.
                preHandleData(conList);
                Iterator<MappingWarehouseRuleConVO> iterator = conList.iterator();
                while (iterator.hasNext()) {
                    MappingWarehouseRuleConVO conVO = iterator.next();
                    // Each condition adds a check on its resolved field name using the stored
                    // operator and value.
                    ReverseIndexerUtils.createRule(rules, conVO.getFieldName(), conVO.getOperator(), conVO.getVariableValue());
                }
                db.add(rules);
            }
        });
        return db;
    }

    /**
     * 预处理规则条件
     */
    public void preHandleData(List<MappingWarehouseRuleConVO> conList) {
    }

    /**
     * 处理分类条件
     */
    public String handleCategory(Map<String, List<String>> codeTreeMap, String variableValue) {
        // Parses the value as a JSON array of codes, replaces each code with its leaf codes and
        // returns them as a JSON array. Example: tree {"A":["B","C"],"C":["D"]} and value ["A"]
        // give ["B","D"]. An empty parse result gives "[]".
        List<String> variableValueList = JSON.parseArray(variableValue, String.class);
        List<String> resultList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(variableValueList)) {
            variableValueList.forEach(item -> {
                resultList.addAll(getLeafCodes(item, codeTreeMap));
            });
        }
        return JSON.toJSONString(resultList);
    }

    /**
     * A code with no entry in the tree is a leaf and returns itself. Otherwise the method recurses
     * into each child, so the tree must be acyclic for this to end.
     */
    public static List<String> getLeafCodes(String code, Map<String, List<String>> codeTreeMap) {
        List<String> children = codeTreeMap.get(code);
        List<String> nextList = new ArrayList<>();
        if (children == null) {
            nextList.add(code);
        } else {
            for (String c : children) {
                nextList.addAll(getLeafCodes(c, codeTreeMap));
            }
        }
        return nextList;
    }

    @Override
    public MappingWarehouseRuleVO mappingWarehouse(SoPO soPO, List<SoItemPO> items) {
        if (soPO == null) {
            // A null order is rejected with business error 070243 before anything is logged or
            // looked up.
            throw OdyExceptionFactory.businessException("070243");
        }
        logger.info(String.format("mappingWarehouse  soPO:%s", JSON.toJSONString(soPO)));
        logger.info(String.format("mappingWarehouse  items:%s", JSON.toJSONString(items)));
        Map<Long, String> map = new HashMap<>();
        // The map is keyed by category id, so items sharing a category keep only the last item's
        // code. Example: items (3,"A") and (3,"B") give {3:"B"}, and getAllRule's product filter
        // then sees only "B".
        for (SoItemPO soItemPO : items) {
            map.put(soItemPO.getCategoryId(), soItemPO.getCode());
        }
        ReverseIndexer indexer = getIndexer(soPO.getMerchantId(), soPO.getStoreId(), map);
        logger.info(String.format("mappingWarehouse  ReverseIndexer:%s", JSON.toJSONString(indexer)));
        // 构建订单文档
        Document document = ReverseIndexerUtils.createDocument(soPO, items);
        logger.info(String.format("开始匹配路由分仓规则，订单文档JSON：%s", JSON.toJSONString(document)));
        logger.info(String.format("开始匹配路由分仓规则，订单文档：%s", document));
        logger.info(String.format("开始匹配路由分仓规则，规则：%s", getPatternsDesc(indexer)));
        List<Rules> rulesList = indexer.match(document);
        if (CollectionUtils.isNotEmpty(rulesList)) {
            // Of all matching rules the one with the numerically largest priority wins. Example:
            // matches with priorities 1 and 5 return the rule with priority 5. With no match the
            // method returns null.
            Optional<Rules> max = rulesList.stream().max(new Comparator<Rules>() {
                @Override
                public int compare(Rules o1, Rules o2) {
                    Integer priority1 = ((MappingWarehouseRuleVO) o1.getData()).getPriority();
                    Integer priority2 = ((MappingWarehouseRuleVO) o2.getData()).getPriority();
                    return priority1.compareTo(priority2);
                }
            });
            MappingWarehouseRuleVO maxPriorityRuleVO = null;
            if (max.isPresent()) {
                maxPriorityRuleVO = (MappingWarehouseRuleVO) max.get().getData();
            }
            return maxPriorityRuleVO;
        }
        return null;
    }

    /**
     * Renders each indexed rule as a rules string plus its data, or "null", as a JSON list for the
     * log line in mappingWarehouse.
     */
    private static String getPatternsDesc(ReverseIndexer db) {
        return JSON.toJSONString(
                getPatterns(db).stream()
                        .map(r -> ImmutableMap.of("rules", r.toString(), "data", r.getData() != null ? r.getData() : "null"))
                        .collect(Collectors.toList()));
    }

    /**
     * Reads ReverseIndexer's private "patterns" field by reflection. If that fails, the exception
     * is logged and an empty list is returned, so the description step cannot abort matching.
     */
    public static List<Rules> getPatterns(ReverseIndexer db) {
        try {
            Field f = ReverseIndexer.class.getDeclaredField("patterns");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<Rules> result = (List) f.get(db);
            return result;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    @Override
    public PageVO<MappingWarehouseRuleVO> listPageWithLike(PageQueryArgs args) {
        // The merchant filter flag is held only during the query. PageHelper.startPage must come
        // directly before the mapper call so that the call is paged and its result is a Page
        // carrying the total count.
        SessionHelper.setFilterMerchantWithNullValue(true);
        PageHelper.startPage(args.getPage(), args.getLimit());
        List<MappingWarehouseRuleVO> list = getMapper().listPage(args.getFilters());
        long total = ((Page<?>) list).getTotal();
        SessionHelper.resetFilterMerchantWithNullValue();
        return new PageVO<>(total, list);
    }

    @Override
    public void deleteRuleAndConWithTx(Long id) throws Exception {
        // deleteWithTx runs first, so deleting an enabled rule throws before any condition is
        // touched. The rule's conditions are then deleted by their ids.
        this.deleteWithTx(id);
        List<MappingWarehouseRuleConVO> list = mappingWarehouseRuleConService.list(new Q("id").eq("ruleId", id));
        if (CollectionUtils.isNotEmpty(list)) {
            Long[] ids = list.stream().map(x -> x.getId()).toArray(Long[]::new);
            mappingWarehouseRuleConService.deletesWithTx(ids);
        }
    }

    @Override
    public List<StoreWarehouseVO> listWarehouseByMerchantId(Long merchantId) {
        // Returns null rather than an empty list when the stock service returns no warehouses.
        List<StoreWarehouseVO> warehouseList = null;

        StockListRealWarehouseByAreaCodeRequest inDTO=new StockListRealWarehouseByAreaCodeRequest();
        inDTO.setSceneType("1");
        inDTO.setMerchantId(merchantId);
        inDTO.setAreaCode("100000");
        // The filled request is copied into a new request object before SoaSdk.invoke, and the
        // responses are copied into StoreWarehouseVO items.
        List<StockListRealWarehouseByAreaCodeResponse> resultList = SoaSdk.invoke(new StockListRealWarehouseByAreaCodeRequest().copyFrom(inDTO));
        if (CollectionUtils.isNotEmpty(resultList)) {
            warehouseList = BeanUtils.copyList(resultList, StoreWarehouseVO.class);
        }
        return warehouseList;
    }

}
