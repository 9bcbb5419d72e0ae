/*
 * Manages order approval rules for each merchant. Adding or updating a rule checks that its
 * priority is unique within the merchant, and saves the rule's child condition rows in the same
 * call. Matching runs through a ReverseIndexer kept in a static per-merchant cache, which is
 * rebuilt once it is older than 30 seconds. The index is built from getAllRule, which returns the
 * enabled rules with their conditions and variable field names. approveRule turns each order item
 * into a document and returns every matched rule once. Some reads widen the session merchant
 * filter and must reset it afterwards.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.ImmutableMap;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.log.ActionTypeEnum;
import com.calvatro.oms.backend.log.LogHelper;
import com.calvatro.oms.backend.log.annotation.LogAction;
import com.calvatro.oms.backend.order.mapper.SoApproveRuleMapper;
import com.calvatro.oms.backend.order.model.dto.SoApproveRuleConDTO;
import com.calvatro.oms.backend.order.model.dto.SoApproveRuleDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoApproveRulePO;
import com.calvatro.oms.backend.order.model.vo.SoApproveResultVO;
import com.calvatro.oms.backend.order.model.vo.SoApproveRuleConVO;
import com.calvatro.oms.backend.order.model.vo.SoApproveRuleVO;
import com.calvatro.oms.backend.order.model.vo.VariableVO;
import com.calvatro.oms.backend.order.service.SoApproveRuleConService;
import com.calvatro.oms.backend.order.service.SoApproveRuleService;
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
public class SoApproveRuleServiceImpl extends EntityService<SoApproveRulePO, SoApproveRuleDTO, SoApproveRuleVO, PageQueryArgs, QueryArgs, SoApproveRuleMapper>
		implements SoApproveRuleService {

	@Resource
	private SoApproveRuleMapper mapper;
	@Resource
	private SoApproveRuleConService soApproveRuleConService;
	@Resource
	private VariableService variableService;

	@Override
	public SoApproveRuleMapper getMapper() {
		return mapper;
	}


	@Override
	protected SoApproveRulePO beforeAdd(SoApproveRuleDTO u) throws Exception {
		//校验同优先级的规则不能重复
		if (exist(u)) {
			throw OdyExceptionFactory.businessException("080088");
		}
		return super.beforeAdd(u);
	}

	@Override
	protected SoApproveRulePO beforeUpdate(SoApproveRuleDTO u) throws Exception {
		//校验同优先级的规则不能重复
		if (exist(u)) {
			throw OdyExceptionFactory.businessException("080088");
		}

		return super.beforeUpdate(u);
	}

	/**
	 * Counts rules that share both priority and merchant id. On update the row's own id is
	 * excluded, so saving a rule without changing its priority does not collide with itself.
	 */
	public boolean exist(SoApproveRuleDTO u) {
		QueryParam q = new Q().eq("priority", u.getPriority()).eq("merchantId",u.getMerchantId());
		if (u.getId() != null)
			q.and().neq("id", u.getId());
		Integer count = mapper.count(q);
		if (count > 0) {
			return true;
		}
		return false;
	}

	@Override
	public void batchDisableWithTx(Long[] ids) {
		// One PO holding only isDisable=1 is reused for every id, and withUpdateFields limits each
		// UPDATE to that column, so the rule's other fields are left unchanged.
		SoApproveRulePO po = new SoApproveRulePO();
        po.setIsDisable(1);
        for (Long x : ids) {
            UpdateParam param = new UpdateParam(po).eq("id", x)
                    .withUpdateFields("isDisable");
            mapper.update(param);
        }

		// 自定义日志
		for (Long id : ids) {
			LogHelper.logAction(ActionTypeEnum.SO_TAG_RULE_CON, String.valueOf(id),
					"state-change", String.format("禁用 ID=%d 的打标条件", id));
		}

	}


	@LogAction(ActionTypeEnum.SO_APPROVE_RULE)
	@Override
	public Long addWithTx(SoApproveRuleDTO soApproveRuleDTO) {
		// The parent is inserted first so that its generated id can be stamped on each condition.
		// The conditions also take the parent's merchant id.
		Long id = super.addWithTx(soApproveRuleDTO);
		List<SoApproveRuleConDTO> conList = soApproveRuleDTO.getConList();
		if (CollectionUtils.isNotEmpty(conList)) {
			conList.forEach(item -> {
				item.setRuleId(id);
				item.setMerchantId(soApproveRuleDTO.getMerchantId());
			});
			soApproveRuleConService.batchAddWithTx(conList);
		}
		return id;
	}

	@Override
	protected void afterAdd(SoApproveRulePO po, SoApproveRuleDTO soApproveRuleDTO) throws Exception {
		super.afterAdd(po, soApproveRuleDTO);
	}

    @LogAction(ActionTypeEnum.SO_APPROVE_RULE)
	@Override
	public int updateWithTx(SoApproveRuleDTO soApproveRuleDTO) {
		// Only the listed columns are written. Fields of the DTO outside this list keep their
		// stored values.
		int affectedRows = super.updateFieldsByIdWithTx(soApproveRuleDTO, "name", "startDate", "endDate", "remark", "reasonType", "reason", "priority", "notifyEmails", "isDisable","merchantId","merchantName");
		List<SoApproveRuleConDTO> conList = soApproveRuleDTO.getConList();
		if (CollectionUtils.isNotEmpty(conList)) {
			List<SoApproveRuleConDTO> updateList = new ArrayList<>();
			List<SoApproveRuleConDTO> addList = new ArrayList<>();
			// A condition without an id is treated as a new row, and one with an id as an existing
			// row to update. Both kinds are re-pointed at this rule and merchant first.
			conList.forEach(item -> {
				item.setRuleId(soApproveRuleDTO.getId());
				item.setMerchantId(soApproveRuleDTO.getMerchantId());
				if (item.getId() == null) {
					addList.add(item);
				} else {
					updateList.add(item);
				}
			});
			if (CollectionUtils.isNotEmpty(updateList)) {
				for (SoApproveRuleConDTO x : updateList) {
					soApproveRuleConService.updateFieldsByIdWithTx(x, "ruleId", "variableId", "operator", "variableValue", "variableValueDesc", "merchantId");
				}
			}

			if (CollectionUtils.isNotEmpty(addList)) {
				for (SoApproveRuleConDTO x : addList) {
					soApproveRuleConService.addWithTx(x);
				}
			}

		}
		// getDeleteIds is read unconditionally, so it must be non-null, even as an empty list,
		// when nothing is removed. Deletion runs after the updates and inserts.
		soApproveRuleConService.deleteRuleCon(soApproveRuleDTO.getDeleteIds().toArray(new Long[soApproveRuleDTO.getDeleteIds().size()]),soApproveRuleDTO.getId());
		return affectedRows;
	}

	@Override
	protected void afterUpdate(SoApproveRulePO po, SoApproveRuleDTO soApproveRuleDTO) throws Exception {
		super.afterUpdate(po, soApproveRuleDTO);
	}

	@Override
	public void deleteWithTx(Long id) {
		// Uses the parent getById, so conditions are not loaded just for this check.
		SoApproveRuleVO ruleVO = super.getById(id);
		// Only rules whose isDisable is not 0 can be deleted. An id with no stored rule falls
		// through to the normal delete.
		if(ruleVO != null && ruleVO.getIsDisable() == 0){
			throw OdyExceptionFactory.businessException("080071");
		}
		super.deleteWithTx(id);
	}

	@Override
	public SoApproveRuleVO getById(Long id) {
		// The session merchant filter is widened only while the rule and its conditions are read.
		// It is reset before the variable lookup.
		SessionHelper.setFilterMerchantWithNullValue(true);
		SoApproveRuleVO ruleVO = super.getById(id);
		List<SoApproveRuleConVO> conList = soApproveRuleConService.list(new Q().eq("ruleId", id));
		SessionHelper.resetFilterMerchantWithNullValue();
		if (CollectionUtils.isNotEmpty(conList)) {
			// All variable ids are resolved to display names in a single query. A condition whose
			// variable no longer exists gets a null name.
			Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
			List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
			Map<Long, String> variableNameMap = variableList.stream().collect(Collectors.toMap(VariableVO::getId, VariableVO::getName));
			conList.forEach(item -> item.setVariableName(variableNameMap.get(item.getVariableId())));
			ruleVO.setConList(conList);
		}
		return ruleVO;
	}

	public List<SoApproveRuleVO> getAllRule(Long orderMerchantId) {
        // Selects enabled rules that belong to this merchant or have a null merchant id, so shared
        // rules apply to every merchant.
        List<SoApproveRuleVO> list = this.list(new Q().eq("isDisable", 0).and().leftBracket().eq("merchantId",orderMerchantId).or().nvl("merchantId").rightBracket());
        if (CollectionUtils.isNotEmpty(list)) {
            Map<Long, SoApproveRuleVO> ruleMap = list.stream().collect(Collectors.toMap(SoApproveRuleVO::getId, Function.identity()));
            // Loads the conditions of all selected rules in one query, then groups them onto their
            // parent by ruleId. For example, rules 5 and 7 with conditions c1(5), c2(7) and c3(5)
            // end up as rule 5 = [c1, c3] and rule 7 = [c2].
            List<SoApproveRuleConVO> conList = soApproveRuleConService.list(new Q().in("ruleId", ruleMap.keySet().toArray()));
            if (CollectionUtils.isNotEmpty(conList)) {
                Long[] variableIds = conList.stream().map(item -> item.getVariableId()).toArray(Long[]::new);
                List<VariableVO> variableList = variableService.list(new Q().in("id", variableIds));
                // The variable's field name, not its display name, is attached here, because it is
                // the key that conditions are indexed under.
                Map<Long, String> variableFieldMap = variableList.stream().collect(Collectors.toMap(VariableVO::getId, VariableVO::getFieldName));
                conList.forEach(item -> {
                    item.setFieldName(variableFieldMap.get(item.getVariableId()));
                    SoApproveRuleVO rule = ruleMap.get(item.getRuleId());
                    List<SoApproveRuleConVO> tmpConList = rule.getConList();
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
	 * Static, so the cache is shared by every instance of this service. It is keyed by the order's
	 * merchant id.
	 */
	private static final Map<Long, ReverseIndexer> INDEXERS = new ConcurrentHashMap<>();
	public ReverseIndexer getIndexer(Long  orderMerchantId) {
	    Objects.requireNonNull(orderMerchantId, "必须传入订单商家参数");
	    // An indexer's version is its build time in milliseconds. For example, an index built at
	    // 100000 is still reused for a request at 125000 (limit 95000) but is rebuilt at 131000
	    // (limit 101000). compute updates the entry atomically for its key, so concurrent callers
	    // for one merchant wait for a single rebuild.
	    final long cacheExpires = System.currentTimeMillis() - 30000;
		return INDEXERS.compute(orderMerchantId, (mId, idxer) -> {
			if (idxer == null || idxer.getVersion() < cacheExpires) {
				logger.info(String.format("重建商家 %d 的审核规则，RebuildIndexer", mId));
				idxer = createIndexer(mId);
			}
			return idxer;
		});
	}

	public ReverseIndexer createIndexer(Long orderMerchantId) {
		final ReverseIndexer db = new ReverseIndexer();
		// getIndexer compares this timestamp against its 30-second window.
		db.setVersion(System.currentTimeMillis());
		List<SoApproveRuleVO> list = this.getAllRule(orderMerchantId);
		if (CollectionUtils.isEmpty(list)) {
			return db;
		}

		list.forEach(item -> {
			// The rule VO is kept as the Rules data, and approveRule reads it back from each
			// match.
			Rules rules = new Rules(item);

			// Date bounds are compared as yyyy-MM-dd strings, which sort in the same order as the
			// dates they represent.
			if (item.getStartDate() != null) {
				rules.setRule("date", StringOperator.GREATER_OR_EQUALS, DateUtils.date2Str(item.getStartDate(), "yyyy-MM-dd"));
			}
			if (item.getEndDate() != null) {
				rules.setRule("date", StringOperator.LESS_OR_EQUALS, DateUtils.date2Str(item.getEndDate(), "yyyy-MM-dd"));
			}

			List<SoApproveRuleConVO> conList = item.getConList();
			if (CollectionUtils.isNotEmpty(conList)) {
				for (SoApproveRuleConVO conVO : conList) {
					ReverseIndexerUtils.createRule(rules, conVO.getFieldName(), conVO.getOperator(), conVO.getVariableValue());
				}
				// Only rules that have at least one condition are indexed. A rule with date bounds
				// alone never matches.
				db.add(rules);
			}
		});

		logger.info(String.format("获取订单审核配置：%s", JSON.toJSONString(list)));
		return db;
	}

	@Override
	public List<SoApproveResultVO> approveRule(SoDTO soDTO) {
		// A null order or a null item list is rejected. An empty item list yields an empty result.
		if (soDTO == null || soDTO.getSoItemList() == null) {
			throw OdyExceptionFactory.businessException("070246");
		}
		Map<Long, SoApproveResultVO> resultMap = new HashMap<>();
		ReverseIndexer indexer = this.getIndexer(soDTO.getMerchantId());
		List<SoItemDTO> itemList = soDTO.getSoItemList();
		itemList.forEach(item -> {
			Document document = ReverseIndexerUtils.createDocument(soDTO, item);
			logger.debug(String.format("开始匹配订单审核规则，订单文档：%s，规则：%s", document, getPatternsDesc(indexer)));
			List<Rules> rulesList = indexer.match(document);
			if (CollectionUtils.isNotEmpty(rulesList)) {
				rulesList.forEach(rule -> {
					SoApproveRuleVO ruleVO = (SoApproveRuleVO)rule.getData();
					// Keying by rule id means a rule matched by several items is reported once.
					// The returned list follows HashMap iteration order, not rule priority.
					if (!resultMap.containsKey(ruleVO.getId())) {
						SoApproveResultVO resultVO = new SoApproveResultVO();
						BeanUtils.copyProperties(ruleVO, resultVO);
						resultMap.put(ruleVO.getId(), resultVO);
					}
				});
			}
		});
		return resultMap.values().stream().collect(Collectors.toList());
	}


	private static String getPatternsDesc(ReverseIndexer db) {
		// Null data is replaced with the string "null" because Guava's ImmutableMap rejects null
		// values.
		return JSON.toJSONString(getPatterns(db).stream()
				.map(r -> ImmutableMap.of("rules", r.toString(), "data", r.getData() != null ? r.getData() : "null"))
				.collect(Collectors.toList()));
	}

	@SuppressWarnings("unchecked")
	public static List<Rules> getPatterns(ReverseIndexer db) {
		try {
			// Reads the indexer's private patterns field by reflection. Any failure is logged and
			// an empty list is returned, so the debug description becomes an empty JSON array.
			Field f = ReverseIndexer.class.getDeclaredField("patterns");
			f.setAccessible(true);
			return (List<Rules>)f.get(db);
		} catch (Exception e) {
			OdyExceptionFactory.log(e);
			e.printStackTrace();
			return Collections.emptyList();
		}
	}

	@Override
	public PageVO<SoApproveRuleVO> listPageWithLike(PageQueryArgs args) {
        // The merchant filter is widened only for this page query and reset immediately after it.
        SessionHelper.setFilterMerchantWithNullValue(true);
        // The name argument is matched with LIKE instead of equality.
        args.getConverter().withLikeKeys("name");
		PageVO<SoApproveRuleVO> listPage = this.listPage(args);
        SessionHelper.resetFilterMerchantWithNullValue();
		return listPage;
	}
}
