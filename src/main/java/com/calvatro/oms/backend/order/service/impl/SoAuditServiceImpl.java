/*
 * Lists order audit records and changes the status of pending ones. updateStatusWithTx sets the
 * given status on the undeleted status-1 audits of the collected order codes. When the new status
 * is 2, it keeps the orders for which no status-1 audit is found afterwards. For those still in
 * TO_AUDIT, it starts the flow configured for their order type through OrderManager.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoAuditMapper;
import com.calvatro.oms.backend.order.model.dto.SoAuditDTO;
import com.calvatro.oms.backend.order.model.po.SoAuditPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoAuditVO;
import com.calvatro.oms.backend.order.service.SoAuditService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class SoAuditServiceImpl extends OdyEntityService<SoAuditPO, SoAuditVO, PageQueryArgs, QueryArgs, SoAuditMapper> implements SoAuditService {

    @Resource
    private SoAuditMapper mapper;

    @Override
    public SoAuditMapper getMapper() {
        return mapper;
    }

    @Resource
    private SoService soService;

    @Resource
    private SoTypeService soTypeService;

    @Resource
    private OrderManager orderManager;

    @Override
    public PageVO<SoAuditVO> listForPage(PageQueryArgs args) {
        AbstractQueryFilterParam<?> param = toQueryFilterParam(args);
        // Deleted audits are always excluded; newest-first is the order only when the caller gave
        // no sort.
        param.eq("isDeleted", 0);
        if (!param.hasAnySort()) {
            param.desc("createTime");
        }
        return listPage(param, args.getPage(), args.getLimit());
    }

    @Override
    public void updateStatusWithTx(SoAuditDTO dto) {
        // The LinkedHashSet merges the list and the single code without repeats in input order,
        // e.g. list [A, B] plus code A gives [A, B].
        Set<String> orderCodes = new LinkedHashSet<>();
        if (CollectionUtils.isNotEmpty(dto.getOrderCodes())) {
            orderCodes.addAll(dto.getOrderCodes());
        }
        if (StringUtils.isNotBlank(dto.getOrderCode())) {
            orderCodes.add(dto.getOrderCode());
        }
        // Without any code nothing is updated and no flow is started.
        if (orderCodes.isEmpty()) {
            return;
        }
        UF uf = new UF("status", dto.getStatus());
        uf.update("updateTime", new Date());
        uf.update("updateUsername", SessionHelper.getUsername());
        // Only audits still at status 1 change, so audits already decided keep their status.
        uf.in("orderCode", orderCodes).eq("status", 1).eq("isDeleted", 0);
        mapper.updateField(uf);
        // Only status 2 goes on to flow handling; any other status ends after the update.
        if (!Integer.valueOf(2).equals(dto.getStatus())) {
            return;
        }
        // Orders with no pending audit left continue from the flow's audit wait node.
        Set<String> pending = listPO(new Q("orderCode").in("orderCode", orderCodes).eq("status", 1).eq("isDeleted", 0))
                .stream().map(SoAuditPO::getOrderCode).collect(Collectors.toSet());
        List<String> passed = new ArrayList<>(orderCodes);
        // Example: codes [A, B, C] where the query still finds a status-1 audit for B leave [A,
        // C].
        passed.removeAll(pending);
        if (passed.isEmpty()) {
            return;
        }
        // Orders whose status has left TO_AUDIT are skipped; each order's type picks its flow
        // through SoTypeService.
        List<SoPO> sos = soService.listPO(new Q("orderCode", "orderType").in("orderCode", passed).eq("orderStatus", OrderStatus.TO_AUDIT.code));
        // The flow engine sends starts made inside a transaction after it commits.
        sos.forEach(so -> orderManager.startFlow(so.getOrderCode(), soTypeService.getOrderFlow(String.valueOf(so.getOrderType()))));
    }
}
