/*
 * Exports channel after-sale bills. rows() passes the entire export parameter map as filters to
 * PreSoReturnService.listPage and turns the row offset into a page number. The base class maps
 * each returned bean's fields to the twelve titles of columns().
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.oms.backend.order.service.PreSoReturnService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.support.data.model.DataExportParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 渠道售后订单导出: channel after-sale bills (pre_so_return) of the filters.
 */
@Component
public class PreSoReturnExportHandler extends SqlExportHandler {

    @Resource
    private PreSoReturnService preSoReturnService;

    @Override
    protected List<?> rows(int start, int limit, DataExportParam param) {
        PageQueryArgs page = new PageQueryArgs();
        page.setFilters(param.getParameters());
        // Uses 1-based pages. Start 0 with limit 500 gives page 1, and start 500 gives page 2.
        // limit must be non-zero.
        page.setPage(start / limit + 1);
        page.setLimit(limit);
        return preSoReturnService.listPage(page).getList();
    }

    @Override
    protected String[][] columns() {
        return new String[][]{{"outRefundId", "渠道售后单号"}, {"outTid", "渠道订单号"}, {"sysSource", "渠道"}, {"type", "售后类型"},
                {"refundFee", "退款金额"}, {"reason", "售后原因"}, {"outDesc", "售后说明"}, {"returnStatus", "售后状态"},
                {"isHandledText", "处理状态"}, {"errorRemark", "异常信息"}, {"created", "申请时间"}, {"handleTime", "处理时间"}};
    }

    @Override
    public String getExportType() {
        return "preSoReturnExport";
    }
}
