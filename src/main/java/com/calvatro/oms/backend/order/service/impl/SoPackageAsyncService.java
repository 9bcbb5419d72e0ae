/*
 * Exports the package list to an Excel file on the orderTaskExecutor pool and records the outcome
 * on an export task row. The task is first marked running. The packages are then queried through
 * the service HisOrderUtil picks for the arguments. The file is built and uploaded, and finally
 * the task row gets a finish or failure status, the file path, the finish time and the row count.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.service.UploadService;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.ExcelUtils;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.util.excel.exporter.ExcelExportConfig;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Runs package exports off the request thread, recording progress and the file in the export task.
 */
@Service
public class SoPackageAsyncService {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private UploadService uploadService;
    @Resource
    private SoExportTaskScheduleService soExportTaskScheduleService;
    @Resource
    private SoPackageService soPackageService;

    @Async("orderTaskExecutor")
    public void exportSync(QueryArgs args, Long taskId) throws Exception {
        // This runs before any work. A failure in the query below therefore leaves the task in
        // running status, since only building and uploading the file are inside the try.
        soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("taskStatus", SoConstant.TASK_STATUS_RUNNING).eq("id", taskId));
        HisOrderUtil.setAndRemoveOrderFlag(args);
        List<SoPackageVO> list = HisOrderUtil.getService(soPackageService, SoPackageService.class).list(args);
        ExcelExportConfig cfg = new ExcelExportConfig();
        // Column auto-sizing is turned off, and each mapped field gets the given header label.
        cfg.setAutoSizeColumn(false);
        cfg.mapColName("packageCode", "包裹号");
        cfg.mapColName("orderCode", "订单编号");
        cfg.mapColName("deliveryCompanyName", "物流公司");
        cfg.mapColName("deliveryExpressNbr", "运单号");
        cfg.mapColName("packageStatus", "包裹状态");
        cfg.mapColName("deliveryTime", "发货时间");
        String fileName = "包裹列表.xlsx";
        String uploadFile = null;
        // Set in both branches, so the final update always carries a status. On failure uploadFile
        // stays null, so file_path is written as null.
        Integer taskStatus;
        try {
            uploadFile = uploadService.uploadFile(fileName, ExcelUtils.getDoExportInputStream(fileName, list, cfg));
            taskStatus = SoConstant.TASK_STATUS_FINISH;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            logger.info("上传文件失败！", e);
            taskStatus = SoConstant.TASK_STATUS_FAILURE;
        }
        // Written on success and failure alike. The count is the number of queried rows even when
        // the upload failed.
        soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("task_status", taskStatus, "file_path", uploadFile)
                .update("finish_time", new Date()).update("totalCount", list.size()).eq("id", taskId));
    }
}
