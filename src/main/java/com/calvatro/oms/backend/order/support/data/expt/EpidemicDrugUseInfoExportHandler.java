/*
 * Exports epidemic drug-use registrations page by page. rows() reads the QueryArgs stored under
 * "args", turns the export window into a page request for EpidemicDrugUseInfoService, and returns
 * its beans. The base class then writes each bean's fields under the twelve titles of columns().
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.calvatro.oms.backend.order.service.EpidemicDrugUseInfoService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.model.DataExportParam;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 疫情管控登记表: the registrations of the QueryArgs under parameter "args".
 */
@Component
public class EpidemicDrugUseInfoExportHandler extends SqlExportHandler {

    @Resource
    private EpidemicDrugUseInfoService epidemicDrugUseInfoService;

    @Override
    protected List<?> rows(int start, int limit, DataExportParam param) {
        // A missing "args" entry gives null filters instead of an error, but an entry of another
        // type makes this cast throw.
        QueryArgs args = (QueryArgs) param.getParameters().get("args");
        PageQueryArgs page = new PageQueryArgs();
        page.setFilters(args == null ? null : args.getFilters());
        // Integer division turns the row offset into a 1-based page. For example, start 200 with
        // limit 100 gives page 3. limit must be non-zero.
        page.setPage(start / limit + 1);
        page.setLimit(limit);
        // These are beans, not maps, so listExportData turns each one into a JSONObject before
        // reading its fields by name.
        return epidemicDrugUseInfoService.listPage(page).getList();
    }

    @Override
    protected String[][] columns() {
        return new String[][]{{"orderCode", "订单编号"}, {"outOrderCode", "外部订单编号"}, {"sysSource", "渠道"}, {"userName", "购药人"},
                {"userCertNo", "证件号"}, {"mobile", "手机号"}, {"address", "住址"}, {"bodyTemperature", "体温"},
                {"abnormalSymptoms", "异常症状"}, {"highRiskAreaTrave", "中高风险地区旅居史"}, {"emergencyContactMobile", "紧急联系人电话"},
                {"recordTime", "登记时间"}};
    }

    @Override
    public String getExportType() {
        return "epidemicDrugUseInfoExport";
    }
}
