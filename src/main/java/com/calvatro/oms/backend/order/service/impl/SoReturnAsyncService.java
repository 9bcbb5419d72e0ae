/*
 * Runs the export of after-sales returns in the background and records its progress on an export
 * task row. exportSync marks the task running, picks the return service by the order flag in the
 * filters, and loads the rows through it. It then sets Chinese column headers, builds the workbook
 * and uploads it. Last, it writes the final status, the uploaded path and the finish time back to
 * the same task id. The task row is the only state it shares with callers, who poll it for the
 * result.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.service.UploadService;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoExportTaskScheduleMapper;
import com.calvatro.oms.backend.order.model.vo.SoReturnExportVO;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.ExcelUtils;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.util.excel.exporter.ExcelExportConfig;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SoReturnAsyncService {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private UploadService uploadService;

    @Resource
    private SoExportTaskScheduleMapper soExportTaskScheduleMapper;

    @Resource
    private SoExportTaskScheduleService soExportTaskScheduleService;

    @Resource
    private SoReturnService service;

    /**
     * 异步导出售后单列表，并更新导出任务状态
     *
     * @param args 查询条件
     * @param taskId 导出任务id
     * @param locale 语言
     */
    @Async("orderTaskExecutor")
    public void exportSync(PageQueryArgs args, Long taskId, Integer flag, String locale) throws Exception {
        // The locale is set before any work so that every later step in this run uses the
        // requester's language.
        SystemContext.setLocale(locale);
        Integer taskStatus = SoConstant.TASK_STATUS_RUNNING;
        // Marks the task running before the slow query, so pollers can tell a started export from
        // one still queued.
        soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("taskStatus", taskStatus).eq("id", taskId));
        // 不自动调整列宽
        ExcelExportConfig cfg = new ExcelExportConfig();
        // The config is built here and handed to mappingExportFields, which fills in the headers
        // before the workbook is written.
        cfg.setAutoSizeColumn(false);
        String fileName = "";
        // 根据订单归属筛选出对应的实现
        Object orderFlag = args.getFilters().get("orderFlag");
        Class<SoReturnService> clazz = SoReturnService.class;
        SoReturnService srService = HisOrderUtil.getService(service, clazz, orderFlag);
        fileName = "售后单列表.xlsx";
        String uploadFile = null;
        // Query, field mapping, file building and upload failures are all caught; they mark the
        // task failed with a null file path instead of rethrowing.
        try {
            List<SoReturnExportVO> listVO = srService.exportSoReturnListByPage(args);
            // 对导出字段进行中文映射
            mappingExportFields(cfg);
            //调用uploadservcice
            uploadFile = uploadService.uploadFile(fileName, ExcelUtils.getDoExportInputStream(fileName, listVO, cfg));
            taskStatus = SoConstant.TASK_STATUS_FINISH;
        } catch (Exception ex) {
            OdyExceptionFactory.log(ex);
            logger.info("上传文件失败！", ex);
            taskStatus = SoConstant.TASK_STATUS_FAILURE;
        }
        // Runs on success and on failure alike. On failure uploadFile is still null, so file_path
        // is cleared, and finish_time is stamped either way.
        soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("task_status", taskStatus, "file_path", uploadFile).update("finish_time", new Date()).eq("id", taskId));
    }


    /**
     * 导出字段映射
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        // Each mapColName pairs a property of SoReturnExportVO with the Chinese header shown for
        // its column, so a renamed VO property must be renamed here too.
        cfg.withSheetRandomAccessWindowSize(1);
        cfg.mapColName("returnCode", "售后单号");
        cfg.mapColName("typeStr", "售后类型");
        cfg.mapColName("applyReturnAmount", "售后金额");
        cfg.mapColName("returnStatusStr", "售后状态");
        cfg.mapColName("deadlineTimeStr", "售后处理倒计时");
        cfg.mapColName("createTime", "售后申请时间");
        cfg.mapColName("auditTime", "审核时间");
        cfg.mapColName("actualReturnAmount", "实际退款金额");
        cfg.mapColName("refundStatusStr", "退款状态");
        cfg.mapColName("refundTime", "退款时间");
        cfg.mapColName("orderCode", "订单编号");
        cfg.mapColName("outOrderCode", "外部订单编号");
        cfg.mapColName("outReturnCode", "外部退款编号");
        cfg.mapColName("storeName", "店铺");
        cfg.mapColName("userName", "买家名称");
        cfg.mapColName("userMobile", "下单人手机号");
        cfg.mapColName("partnerId", "医生id");
        cfg.mapColName("fullName", "医生姓名");
        cfg.mapColName("orgName", "医院名称");
        cfg.mapColName("receiveMsg", "收货信息");
        cfg.mapColName("serviceDesc", "备注");
    }

}
