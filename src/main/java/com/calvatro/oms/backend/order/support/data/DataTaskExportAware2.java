/*
 * Prepares the risk control export before the generic export step runs. It queries TSYC_005
 * exception orders for the requested source and day, then turns their order codes, receiver
 * mobiles and geo hash prefixes into SQL fragments. Those fragments and a time range are
 * substituted into placeholders of the export's select SQL.
 */
package com.calvatro.oms.backend.order.support.data;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.impl.DataTaskExportAware;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTaskManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 风控页面导出sql
 */
public class DataTaskExportAware2 extends DataTaskExportAware {

    private final SoMapper soMapper;

    private static final Logger logger = LoggerFactory.getLogger(DataTaskExportAware2.class);


    public DataTaskExportAware2(DataTaskManager dataTaskManager, SoMapper soMapper) {
        super(dataTaskManager);
        this.soMapper = soMapper;
    }

    @Override
    public void beforeExport(ExportContext ctx) throws Exception {
        DataExportParam param = ctx.getDataExportParam();
        //查询到主表订单数据
        String orderCodeSql = "select a.order_code, SUBSTRING( c.geo_hash, 1, 9 ) geo_hash, b.good_receiver_mobile from exception_work_order a join so b on a.order_code=b.order_code join so_extend c on a.order_code=c.order_code where exception_type_code='TSYC_005' and a.sys_source=#{param.sysSource} and a.create_time>#{param.createTime} and a.create_time &lt; DATE_FORMAT(DATE_ADD(#{param.createTime}, INTERVAL 2 Day), '%Y-%m-%d') and order_create_time>#{param.createTime} and order_create_time &lt; DATE_FORMAT(DATE_ADD(#{param.createTime}, INTERVAL 1 Day), '%Y-%m-%d')";
        // The query keeps work orders created after createTime and before the day two days later,
        // and orders created before the next day. Geo hashes are cut to their first nine
        // characters.
        List<Map<String, Object>> mapList = soMapper.listMapBySql(orderCodeSql,param.getParameters());

        if (CollectionUtils.isEmpty(mapList)) {
            // An empty result stops the export with error 050112 instead of substituting empty
            // lists into the SQL.
            throw OdyExceptionFactory.businessException("050112", "风控订单导出数据为空，请检查导出时间是否正确");
        }

        String orderCodes = mapList.stream().map(m -> "'" + escapeSqlLiteral(m.get("order_code")) + "'").collect(Collectors.joining(","));

        String goodReceiverMobile = mapList.stream().map(m -> "'" + escapeSqlLiteral(m.get("good_receiver_mobile")) + "'").collect(Collectors.joining(","));

        // Each prefix becomes a like pattern, so prefixes p1 and p2 give b.geo_hash like 'p1%' or
        // b.geo_hash like 'p2%'. In the same way, order codes A and B give 'A','B'.
        String geoHash =  "b.geo_hash like "+mapList.stream().map(m -> "'" + escapeSqlLiteral(m.get("geo_hash")) + "%'").collect(Collectors.joining(" or b.geo_hash like "));

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        DateTimeFormatter formatter1 = DateTimeFormatter.ofPattern("yyyy");
        // createTime must start with a yyyy-MM-dd date, or parsing throws. startTime becomes the
        // first day of that year at 00:00:00, and endTime becomes that day at 23:59:59.
        LocalDate date = LocalDate.parse(param.getParameters().get("createTime").toString().substring(0, 10),formatter);
        param.setSelectSql(param.getSelectSql()
                .replace("${orderCodes}", orderCodes)
                .replace("${geoHash}", geoHash)
                .replace("${goodReceiverMobile}", goodReceiverMobile)
                .replace("${startTime}", "'" + date.format(formatter1) + "-01-01 00:00:00'")
                .replace("${endTime}", "'" + date.format(formatter) + " 23:59:59'")
        );
        logger.info("风控订单导出sql:{}", param.getSelectSql());

        // The parent step runs only after the SQL has been rewritten.
        super.beforeExport(ctx);
    }

    private static String escapeSqlLiteral(Object value) {
        // Backslashes and single quotes are doubled, so O'Neil becomes O''Neil. A null value
        // becomes the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }
}
