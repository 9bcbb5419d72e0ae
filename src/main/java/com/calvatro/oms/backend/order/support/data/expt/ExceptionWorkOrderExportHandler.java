/*
 * Exports exception work orders. rows() pages the mapper's queryList and passes the whole export
 * parameter map as its filters. The base class then writes each returned row under the thirteen
 * titles of columns().
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.project.support.data.model.DataExportParam;
import com.github.pagehelper.PageHelper;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 异常工单导出: the exception work orders of the filters (ExceptionWorkOrderMapper.queryList).
 */
@Component
public class ExceptionWorkOrderExportHandler extends SqlExportHandler {

    @Resource
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;

    @Override
    protected List<?> rows(int start, int limit, DataExportParam param) {
        // PageHelper applies offset start and size limit to the next query run on this thread, and
        // false skips the count query. The mapper call must therefore follow directly, with no
        // other query in between.
        PageHelper.offsetPage(start, limit, false);
        return exceptionWorkOrderMapper.queryList(param.getParameters());
    }

    @Override
    protected String[][] columns() {
        return new String[][]{{"billCode", "单据编号"}, {"billType", "单据类型"}, {"orderCode", "订单编号"}, {"outOrderCode", "外部订单编号"},
                {"sysSourceName", "渠道"}, {"storeName", "店铺"}, {"merchantName", "商家"}, {"exceptionTypeName", "异常类型"},
                {"exceptionNode", "异常节点"}, {"exceptionDetail", "异常详情"}, {"billStatus", "处理状态"}, {"remark", "备注"},
                {"billCreateTime", "单据创建时间"}};
    }

    @Override
    public String getExportType() {
        return "exceptionWorkOrderExport";
    }
}
