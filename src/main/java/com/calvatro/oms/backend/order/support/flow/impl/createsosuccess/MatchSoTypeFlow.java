/*
 * Assigns an order type to a sales order being created, as one step of a flow. It reads the create
 * request from the flow context and asks the mapping-rule service for the rules that match each
 * order and its items. It then takes the order type of the highest-priority rule. A request
 * without child orders is typed as one order; otherwise each child order is typed on its own. The
 * chosen types are set on the request objects and then saved together in one batch update of order
 * code and order type.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsosuccess;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoTypeMappingRuleVO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoTypeMappingRuleService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 匹配订单类型
 */
@Component
public class MatchSoTypeFlow implements IFlowable {

	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Resource
	SoService soService;
	@Resource
	SoCreateParamService soCreateParamService;

	@Resource
	private SoTypeMappingRuleService soTypeMappingRuleService;


	@Override
	public void onFlow(FlowContext ctx, String nodeName) throws Exception {
		// The request is read from the "input" entry first, and the soCreateParam flow data is
		// used only when that entry is absent.
		CreateSoDTO dto = (CreateSoDTO) ctx.get("input");
		if (dto == null) {
			dto = (CreateSoDTO) ctx.getData(FlowDataEnum.soCreateParam);
		}

		// Keyed by order code, so two orders with the same code keep only the later rule list.
		Map<String, List<SoTypeMappingRuleVO>> groupRuleMap = new HashMap<>();
		if (CollectionUtils.isEmpty(dto.getChildOrderList())) {
			List<SoTypeMappingRuleVO> ruleResults = matchRules(dto, dto.getOrderItemList());
			groupRuleMap.put(dto.getOrderCode(), ruleResults);
			Integer soOrderType = resolveOrderType(ruleResults);
			dto.setOrderType(soOrderType);
		} else {
			for (CreateSoDTO soDTO : dto.getChildOrderList()) {
				List<SoTypeMappingRuleVO> ruleResults = matchRules(soDTO, soDTO.getOrderItemList());
				groupRuleMap.put(soDTO.getOrderCode(), ruleResults);
				Integer soOrderType = resolveOrderType(ruleResults);
				soDTO.setOrderType(soOrderType);
			}
		}

		if (!groupRuleMap.isEmpty()) {
			List<SoPO> updateSoPOS = Lists.newArrayList();
			// Each entry becomes at most one update row. resolveOrderType runs again on the same
			// list, so the saved type equals the one already set on the request.
			for (String orderCode : groupRuleMap.keySet()) {
				SoPO vo = buildSoPO(orderCode, groupRuleMap.get(orderCode));
				if (vo != null) {
					updateSoPOS.add(vo);
				}
			}
			if (CollectionUtils.isNotEmpty(updateSoPOS)) {
				soService.batchUpdateFieldsWithTx(updateSoPOS, "orderCode", "orderType");
			}
		}
	}

	private SoPO buildSoPO(String orderCode, List<SoTypeMappingRuleVO> soTypeMappingRuleVOS) {
		SoPO vo = null;
		// An empty rule list or a blank order code yields no row, and that order is left out of
		// the batch update.
		if (CollectionUtils.isEmpty(soTypeMappingRuleVOS)) {
			return vo;
		}
		if (StringUtils.isBlank(orderCode)) {
			return vo;
		}
		Integer orderType = resolveOrderType(soTypeMappingRuleVOS);
		vo = new SoPO();
		vo.setOrderCode(orderCode);
		vo.setOrderType(orderType);

		return vo;
	}

	/**
	 * Returns the order type of the rule with the strictly highest positive priority. Null
	 * priorities are ignored, and a tie keeps the earlier rule. For priorities 3, 5, 5 with types
	 * 10, 20, 30, the result is 20. If no rule qualifies, as with an empty list or all priorities
	 * at zero or below, the Assert throws IllegalArgumentException and this flow step fails.
	 */
	private Integer resolveOrderType(List<SoTypeMappingRuleVO> soTypeMappingRuleVOS) {
		Integer priorOrderType = null;
		int priorLevel = 0;
		for (SoTypeMappingRuleVO rule : soTypeMappingRuleVOS) {
			if (rule.getPriority() != null && priorLevel < rule.getPriority()) {
				priorLevel = rule.getPriority();
				priorOrderType = rule.getOrderType();
			}
		}
		Assert.notNull(priorOrderType, "Match order type failed");
		log.info("priorOrderType============="+priorOrderType);
		return priorOrderType;
	}

	private List<SoTypeMappingRuleVO> matchRules(CreateSoDTO dto, List<CreateSoItemDTO> orderItemList) {
		List<SoTypeMappingRuleVO> ruleResults = soTypeMappingRuleService.matchRule(dto, orderItemList);
		// The guard skips the JSON serialisation of the rules unless debug logging is on.
		if (log.isDebugEnabled()) {
			log.debug("ruleResults============="+JSON.toJSONString(ruleResults));
		}
		return ruleResults;
	}

	@Override
	public FlowNode getNode() {
		return FlowNode.MATCH_SO_TYPE;
	}
}
