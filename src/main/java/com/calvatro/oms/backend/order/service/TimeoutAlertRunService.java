/*
 * Service for timeout alert run records, with a default factory that builds a run from a track
 * record and a rule.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.TimeoutAlertRunPO;
import com.calvatro.oms.backend.order.model.po.TimeoutAlertTrackPO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRuleVO;
import com.calvatro.oms.backend.order.model.vo.TimeoutAlertRunVO;
import com.calvatro.oms.backend.util.OSeqHelper;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.util.date.TimeInterval;

public interface TimeoutAlertRunService extends IBaseService<Long, TimeoutAlertRunPO, IEntity,
        TimeoutAlertRunVO, PageQueryArgs, QueryArgs> {

    /**
     * The check time is the track's create time plus the rule's timeout minutes, so a track
     * created at 10:00 under a 30-minute rule gets 10:30. The run keeps the track's create time
     * rather than the current time, takes a fresh id on every call, and starts with check status 0
     * and isDeleted 0.
     */
    default TimeoutAlertRunPO of(TimeoutAlertTrackPO track, TimeoutAlertRuleVO rule) {
        TimeoutAlertRunPO ret = new TimeoutAlertRunPO();
        ret.setId(OSeqHelper.nextUuid());
        ret.setOrderCode(track.getOrderCode());
        ret.setRefId(track.getRefId());
        ret.setRuleType(track.getRuleType());
        ret.setRuleCode(rule.getCode());
        ret.setRuleName(rule.getName());
        ret.setRuleNode(rule.getWatchNode());
        ret.setCheckTime(new TimeInterval(track.getCreateTime()).addMinutes(rule.getTimeoutMinutes()).getTo());
        ret.setCheckStatus(0);
        ret.setCreateTime(track.getCreateTime());
        ret.setCompanyId(track.getCompanyId());
        ret.setIsDeleted(0);
        return ret;
    }
}
