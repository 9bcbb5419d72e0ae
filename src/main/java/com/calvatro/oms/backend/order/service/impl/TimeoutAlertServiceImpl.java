/*
 * Stores timeout alert records for orders and returns, pages through them with a fuzzy rule-name
 * filter, counts them by type, and emails rule recipients after alerts are batch-added. Paging
 * first checks the order code filter, then turns ruleName into a like clause. It then looks up
 * each row's order and merges that order's current status into the row's JSON extInfo. After a
 * batch insert, each new alert is enriched with dictionary names and rule data, rendered into a
 * configured template and mailed; mail failures are logged, not thrown.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.TimeoutAlertMapper;
import com.calvatro.oms.backend.order.mapper.TimeoutAlertRuleMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertPO;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertRulePO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertVO;
import com.calvatro.oms.backend.order.service.TimeoutAlertService;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.util.MailSender;
import com.calvatro.soa.common.util.StringUtils;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateFormat;
import com.calvatro.util.string.StringPlaceHolderUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class TimeoutAlertServiceImpl extends OdyEntityService<TimeoutAlertPO, TimeoutAlertVO, PageQueryArgs, QueryArgs, TimeoutAlertMapper> implements TimeoutAlertService {

    /**
     * Returned by getMapper, so both this class and the inherited base-service operations use it.
     */
    @Resource
    private TimeoutAlertMapper mapper;
    @Resource
    private TimeoutAlertRuleMapper timoutAlertRuleMapper;
    @Resource
    private SoMapper soMapper;
    @Resource
    private MailSender mailSender;

    @Value("${timeout.alert.notify.email.subject}")
    private String apiErrorNotifyEmailSubject;
    @Value("${timeout.alert.notify.email.tmpl}")
    private String apiErrorNotifyEmailTmpl;

    @Override
    public TimeoutAlertMapper getMapper() {
        return mapper;
    }

    @Override
    public PageVO<TimeoutAlertVO> listPageWithLike(PageQueryArgs args) {
        Map<String, Object> filters = args.getFilters();
        if (filters.containsKey("orderCode")) {
            String orderCode = String.valueOf(filters.get("orderCode"));
            if (StringUtils.isNotEmpty(orderCode)) {
                // Order codes shorter than three characters, or whose last three characters are
                // not numeric, return an empty page without any query; for example "SO12A" ends in
                // "12A" and yields nothing.
                if (orderCode.length() < 3) {
                    return new PageVO<>();
                }
                String userIdPart = orderCode.substring(orderCode.length() - 3);
                if (!StringUtils.isNumeric(userIdPart)) {
                    return new PageVO<>();
                }
            }
        }
        // ruleName is removed before toQueryFilterParam so it does not become an equality
        // condition; it is added back as a like. This removal changes the caller's filters map.
        String remove = (String) filters.remove("ruleName");
        AbstractQueryFilterParam<?> eq = this.toQueryFilterParam(args);
        if (StringUtils.isNotEmpty(remove)) {
            eq.like("ruleName", remove);
        }
        PageVO<TimeoutAlertVO> listPage = this.listPage(eq, args.getPage(), args.getLimit());
        List<String> orderCodes = listPage.getList().stream().map(item -> item.getOrderCode()).distinct().collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(orderCodes)) {
            // Runs one order query per row; a row whose order code matches no order keeps its
            // extInfo as it was.
            listPage.getList().forEach(item -> {
                SoPO soPo = soMapper.get((AbstractQueryFilterParam) new QueryParam(new String[]{"orderCode", "orderStatus"})
                        .eq("orderCode", item.getOrderCode()));
                if (soPo == null) {
                    return;
                }
                String extInfo = item.getExtInfo();
                // If parsing yields null, a new object is used, so an alert with no extInfo gets
                // {"orderStatus":...}. Any other non-object JSON, such as an array, is written
                // back without the status.
                Object jsonObject = JSON.parse(extInfo);
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                if (jsonObject instanceof JSONObject) {
                    ((JSONObject) jsonObject).put("orderStatus", soPo.getOrderStatus());
                }
                item.setExtInfo(JSON.toJSONString(jsonObject));
            });
        }
        return listPage;
    }

    @Override
    public Integer countByType(String type, String startCreateTime) {
        // An unparseable start date is ignored, so the count falls back to all alerts of that
        // type.
        if (StringUtils.isNotBlank(startCreateTime) && DateFormat.DATE_DASH.canParse(startCreateTime)) {
            return this.mapper.count((AbstractFilterParam) new Q(new String[]{"id"}).eq("ruleType", type).gte("createTime", DateFormat.DATE_DASH.parse(startCreateTime)));
        }
        return this.mapper.count((AbstractFilterParam) new Q(new String[]{"id"}).eq("ruleType", type));
    }

    @Override
    protected void afterBatchAdd(List<? extends TimeoutAlertPO> elist, List<? extends IEntity> ulist) throws Exception {
        // Called by the base service after a batch insert; only the inserted alerts in elist are
        // notified, one rule lookup and one mail per alert.
        for (TimeoutAlertPO po : elist) {
            doNotify(po);
        }
    }

    private void doNotify(TimeoutAlertPO po) {
        // Copied into a mutable HashMap so the puts below can replace bean values such as ruleType
        // with dictionary display names.
        Map<String, Object> map = new HashMap<>(BeanUtils.bean2Map(po));
        TimeoutAlertRulePO rule = timoutAlertRuleMapper.get((AbstractQueryFilterParam) new Q(new String[]{"notifyEmails", "timeoutMinutes"}).eq("code", po.getRuleCode()));
        Integer ruleType = po.getRuleType();
        map.put("ruleType", OrderDictUtils.getCodeName("TIMEOUT_ALERT_TYPE", ruleType));
        map.put("watchNode", OrderDictUtils.getCodeName("TIMEOUT_ALERT_NODE", po.getRuleNode()));
        // A missing rule code leaves no recipients, so no notice is sent for that alert.
        if (rule == null) {
            return;
        }
        map.put("timeoutMinutes", rule.getTimeoutMinutes());
        // The code placeholder is the order code for order and error alerts and refId for return
        // alerts; any other type keeps whatever code entry the bean map produced.
        if (SoConstant.TIMEOUT_ALERT_TYPE_SO.equals(ruleType)) {
            map.put("code", po.getOrderCode());
        } else if (SoConstant.TIMEOUT_ALERT_TYPE_RETURN.equals(ruleType)) {
            map.put("code", po.getRefId());
        } else if (SoConstant.TIMEOUT_ALERT_TYPE_ERROR.equals(ruleType)) {
            map.put("code", po.getOrderCode());
        }
        String email = rule.getNotifyEmails();
        //推送邮箱
        if (StringUtils.isNotEmpty(email)) {
            // Recipients may be separated by semicolons or commas, so "a;b,c" gives three
            // addresses.
            doNotifyForEmail(map, email.split("[;,]"));
        }
    }

    /**
     *
     * @param map 参数
     * @param emails 收件人
     */
    private void doNotifyForEmail(Map<String, Object> map, String[] emails) {
        // Exceptions are caught here so one failed mail neither stops the remaining alerts in
        // afterBatchAdd nor fails the batch insert.
        try {
            //模板中的{key}占位符用map中的值替换
            String msg = StringPlaceHolderUtils.replace(apiErrorNotifyEmailTmpl, map, "{", "}");
            mailSender.sendMail(apiErrorNotifyEmailSubject, msg, Arrays.asList(emails));
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.error("发送TimeoutAlert通知邮件时发生异常", e);
        }
    }

}
