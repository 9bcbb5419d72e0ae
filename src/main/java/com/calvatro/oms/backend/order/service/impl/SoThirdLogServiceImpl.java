/*
 * Third-party order logs: marking logs handled, counting and inserting them, and moving the logs
 * of one outer order code from one status to another. Both update methods stamp the remark, the
 * handling user and the handling and update times along with the new status.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.order.mapper.SoThirdLogMapper;
import com.calvatro.oms.backend.order.model.dto.SoThirdLogDTO;
import com.calvatro.oms.backend.order.model.po.SoThirdLogPO;
import com.calvatro.oms.backend.order.model.vo.SoThirdLogVO;
import com.calvatro.oms.backend.order.service.SoThirdLogService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoThirdLogServiceImpl extends OdyEntityService<SoThirdLogPO, SoThirdLogVO, PageQueryArgs, QueryArgs, SoThirdLogMapper> implements SoThirdLogService {

    @Resource
    private SoThirdLogMapper mapper;

    @Override
    public SoThirdLogMapper getMapper() {
        return mapper;
    }

    @Override
    public void batchMarkedWithTx(SoThirdLogDTO dto) {
        // Sets soStatus 1 on every id in dto.getIds(). The handler is the current session's
        // username, and handleTime and updateTime are separate Date instances that can differ by a
        // millisecond.
        UF uf = new UF("soStatus", 1);
        uf.update("remark", dto.getRemark());
        uf.update("handleUser", SessionHelper.getUsername());
        uf.update("handleTime", new Date());
        uf.update("updateTime", new Date());
        mapper.updateField(uf.in("id", dto.getIds()));
    }

    @Override
    public Integer getSoThirdLogByOutOrderCodeAndSoStatus(String outOrderCode, int soStatus) {
        // Counts the non-deleted logs with that outer order code in that status.
        return mapper.count(new Q().eq("outOrderCode", outOrderCode).eq("soStatus", soStatus).eq("isDeleted", 0));
    }

    @Override
    public void insertSoThirdLog(SoThirdLogPO po) {
        mapper.add(new InsertParam<>(po));
    }

    @Override
    public void updateSoThirdLogByOutOrderCodeAndSoStatus(String outOrderCode, int newStatus, int oldStatus, String remark, String user) {
        UF uf = new UF("soStatus", newStatus);
        uf.update("remark", remark);
        uf.update("handleUser", user);
        uf.update("handleTime", new Date());
        uf.update("updateTime", new Date());
        // Only rows still at oldStatus change, so a log already moved on by another call is left
        // alone; updating zero rows raises nothing here.
        mapper.updateField(uf.eq("outOrderCode", outOrderCode).eq("soStatus", oldStatus).eq("isDeleted", 0));
    }
}
