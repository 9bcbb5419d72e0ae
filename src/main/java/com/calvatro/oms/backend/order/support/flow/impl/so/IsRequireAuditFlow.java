/*
 * Decides whether an order must be audited by hand and records the audit entries. onFlow first
 * tries a merchant-configured approval flow and runs the approval rules only if that flow does not
 * apply. Either path that produces at least one result writes audit rows, moves the order to
 * TO_AUDIT and sends the flow to the yes branch; otherwise the flow goes to the no branch. The
 * order and its items are read from the flow context.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.model.dto.SoAuditDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoApproveResultVO;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoApproveRuleService;
import com.calvatro.oms.backend.order.service.SoAuditService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.OmsHelper;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.config.switcher.Switcher;
import com.calvatro.project.util.MailSender;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import golog.annotation.LogOperation;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class IsRequireAuditFlow implements IFlowable {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Resource
	private SoService soService;

	@Resource
	private SoAuditService soAuditService;

	@Resource
	private SoApproveRuleService soApproveRuleService;

	@Resource
	private OrderStatusService orderStatusService;

	@Resource
	private Switcher switcher;

	@Resource
	private PageInfoManager pageInfoManager;

	@LogOperation("订单审核")
	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
		// The || short-circuits, so auditOrder and its rule evaluation run only when the
		// configured approval flow does not apply.
		if ( appdflowOrder(ctx) || auditOrder(ctx)) {
			ctx.nextYes();
		} else {
			ctx.nextNo();
		}
	}

	/**
	 * 按照商家配置的审批流走指定审批方式
	 */
	private boolean appdflowOrder(FlowContext ctx) throws Exception{
		SoPO so = ctx.getData(FlowDataEnum.so);
		// When the merchant is enrolled for type "so", one fixed result with code APPDFLOW, reason
		// "4" and reason type "2" replaces the rule output, so the order always goes to audit.
		if(isAppdflow("so", so.getMerchantId())) {
			// 走指定审批流程
			SoApproveResultVO ruleResult = new SoApproveResultVO();
			ruleResult.setCode("APPDFLOW");
			ruleResult.setReason("4");
			ruleResult.setReasonType("2");
			return this.batchAddSoAudit(so, Lists.newArrayList(ruleResult));
		}

		return false;
	}

	/**
	 * Returns true only when the switch appdflow.switch is on and the appdflow.settings JSON has a
	 * types entry whose code equals typeCode, whose switch is 1, and whose merchantIds list
	 * contains merchantId. Only the first entry with a matching code is checked. Any exception,
	 * such as unparsable or missing settings, is logged and gives false.
	 */
	private boolean isAppdflow(String typeCode, Long merchantId) {
		if(logger.isInfoEnabled()) {
			logger.info("判断商家 [" + merchantId + "] 是否执行审批流");
		}

		try {
			boolean appdflowSwitch = switcher.getBoolean("appdflow.switch", false);
			if(appdflowSwitch) {
				String value = pageInfoManager.getStringByKey("appdflow", "appdflow.settings");
				if(logger.isInfoEnabled()) {
					logger.info("当前审批流配置: " + value);
				}

				JSONObject json = JSON.parseObject(value);
				JSONArray types = json.getJSONArray("types");
				if(null == types || types.size() <= 0) {
					return false;
				}

				for(int i =0; i<types.size(); i++) {
					JSONObject type = types.getJSONObject(i);
					if(Objects.equals(type.getString("code"), typeCode)) {
						// merchantIds are read as Long values so they compare against the Long merchant id
						// regardless of how fastjson typed the numbers.
						return Integer.valueOf(1).equals(type.getInteger("switch")) ? JSON.parseArray(type.getString("merchantIds"), Long.class).contains(merchantId) : false;
					}
				}
				return false;
			} else {
				if(logger.isInfoEnabled()) {
					logger.info("未开启审批流功能");
				}
				return false;
			}
		} catch (Exception e) {
			logger.error("获取审批流开关异常", e);
			return false;
		}
	}

	/**
	 * 常规订单按照审批规则执行
	 */
	private boolean auditOrder(FlowContext ctx) throws Exception{
		SoPO so = ctx.getData(FlowDataEnum.so);
		List<SoItemDTO> ruleItems = Lists.newArrayList();
		List<SoItemPO> items = ctx.getData(FlowDataEnum.soItem);
		// Each item is copied into a DTO so the rule service sees the order and its items as one
		// SoDTO.
		for (SoItemPO item : items) {
			SoItemDTO ruleItem = new SoItemDTO();
			BeanUtils.copyProperties(item,ruleItem);
			ruleItems.add(ruleItem);
		}
		SoDTO rule = new SoDTO();
		BeanUtils.copyProperties(so,rule);
		rule.setSoItemList(ruleItems);

		if (logger.isDebugEnabled()) {
			logger.debug("auditOrder----rule" + JSON.toJSONString(rule));
		}
		// An empty or null result list makes batchAddSoAudit return false, so the order is not
		// sent to audit.
		List<SoApproveResultVO> ruleResults = soApproveRuleService.approveRule(rule);
		if (logger.isDebugEnabled()) {
			logger.debug("ruleResults============="+ JSON.toJSONString(ruleResults));
		}
		return this.batchAddSoAudit(so, ruleResults);
	}

	/**
	 * Returns true whenever ruleResults is non-empty, even if every result was skipped as already
	 * recorded; in that case the order is still set to TO_AUDIT.
	 */
	private boolean batchAddSoAudit(SoPO so,List<SoApproveResultVO> ruleResults) throws Exception {
		if (CollectionUtils.isNotEmpty(ruleResults)) {
			List<SoAuditDTO> soAuditList = Lists.newArrayListWithExpectedSize(ruleResults.size());
			Set<String> distinctSet = Sets.newHashSet();
			for(SoApproveResultVO ruleResult : ruleResults){
				// Duplicates within one call are dropped by the combination of order code, rule
				// code, reason and reason type; two results that differ only in reason both pass
				// this check.
				String uniqueKey = OmsHelper.toString(so.getOrderCode(), ruleResult.getCode(),ruleResult.getReason(), ruleResult.getReasonType());
				if (distinctSet.contains(uniqueKey)) {
					continue;
				}
				distinctSet.add(uniqueKey);

				// The existence check matches only order, rule code and status 1 in stored rows,
				// not rows queued earlier in this loop, so two results with the same code but
				// different reasons are both added.
				boolean existsSoAudit = this.soAuditService.exists(new Q().eq("orderCode",so.getOrderCode()).eq("soApproveCode",ruleResult.getCode()).eq("status",1));
				if (!existsSoAudit) {
					SoAuditDTO audit = createSoAudit(so,ruleResult);
					soAuditList.add(audit);
					if (!StringUtils.isEmpty(ruleResult.getNotifyEmails())) {
						// The recipient list is split on commas or semicolons; the mail's reason
						// is the dictionary name for the reason code under audit_reason.
						String[] mails = ruleResult.getNotifyEmails().split("[,;]");
						Map<String, Object> dataMap = Maps.newHashMap();
						dataMap.put("orderCode", so.getOrderCode());
						dataMap.put("reason", OrderDictUtils.getCodeName("audit_reason", ruleResult.getReason()));
						MailSender.getInstance().sendMailByTemplate("订单审核通知", "so_audit.ftl", dataMap,
								Arrays.asList(mails));
					}
				}
			}
			// Rows are written in one batch after the loop, and only if any are new.
			if (!soAuditList.isEmpty()) {
				soAuditService.batchAddWithTx(soAuditList);
			}

			orderStatusService.updateByCodesWithTx(OrderStatus.TO_AUDIT, so.getOrderCode());
			return true;
		}
		return false;
	}

	/**
	 * Status 1 matches the status filter in the existence check, so a later run skips this rule
	 * code for the order.
	 */
	private SoAuditDTO createSoAudit(SoPO so,SoApproveResultVO ruleResult){
		SoAuditDTO audit = new SoAuditDTO();
		audit.setOrderCode(so.getOrderCode());
		audit.setReason(ruleResult.getReason());
		audit.setReasonType(ruleResult.getReasonType());
		audit.setNotifyEmails(ruleResult.getNotifyEmails());
		audit.setStatus(1);
		audit.setIsDisable(0);
		audit.setSoApproveCode(ruleResult.getCode());
		return audit;
	}

	@Override
	public FlowNode getNode() {
		return FlowNode.IS_REQUIRE_AUDIT;
	}
}
