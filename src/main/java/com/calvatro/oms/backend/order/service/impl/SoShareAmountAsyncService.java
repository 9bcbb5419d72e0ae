/*
 * Runs the trade data report export on the orderTaskExecutor pool. It marks the export task
 * running, loads the share amount rows of matching orders and keeps either the order-level or the
 * line-level rows. It then writes them to an Excel stream, uploads it, and stores outcome, file
 * path, finish time and row count on the task row. The caller's session copy is installed at the
 * start and cleared in finally, so the worker thread does not keep it.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.service.UploadService;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.vo.SoShareAmountVO;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.ExcelUtils;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.excel.exporter.ExcelExportConfig;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Runs the trade data report (order amount shares) off the request thread, recording progress and the file
 * in the export task.
 */
@Service
public class SoShareAmountAsyncService {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private UploadService uploadService;
    @Resource
    private SoExportTaskScheduleService soExportTaskScheduleService;
    @Resource
    private SoShareAmountService soShareAmountService;

    /**
     * flag 0 exports the order rows (no soItemId), any other value the line rows.
     */
    @Async("orderTaskExecutor")
    public void exportSync(QueryArgs args, Long taskId, Integer flag, SessionHelper.SessionCopy sessionCopy) throws Exception {
        try {
            // Applied before any other call, so that SessionHelper.getCompanyId below sees the
            // caller's session on this worker thread.
            SessionHelper.copySession(sessionCopy);
            soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("taskStatus", SoConstant.TASK_STATUS_RUNNING).eq("id", taskId));
            HisOrderUtil.setAndRemoveOrderFlag(args);
            // The store, channel and time filters are the orders' columns: the shares of the caller's company's orders that match.
            Map<String, Object> filters = args.getFilters();
            EQ<SoPO> so = new EQ<>(SoPO.class, "s").withSkipNullValueFilter(true);
            so.eq("companyId", SessionHelper.getCompanyId()).eq("storeId", filters.get("storeId")).eq("sysSource", filters.get("sysSource"))
                    .gte("orderCreateTime", filters.get("orderCreateTimeStart")).lte("orderCreateTime", filters.get("orderCreateTimeEnd"));
            EQ<SoShareAmountPO> q = new EQ<>(SoShareAmountPO.class, "a").withSkipNullValueFilter(true);
            q.eq("orderCode", filters.get("orderCode")).exists(so).on("orderCode", "orderCode");
            List<SoShareAmountVO> list = HisOrderUtil.getService(soShareAmountService, SoShareAmountService.class).list(q);
            // Keeps rows whose null-soItemId state agrees with flag: flag 0 keeps only rows whose
            // soItemId is null, while flag 1 or a null flag keeps only rows that have one.
            list.removeIf(r -> (r.getSoItemId() == null) != Integer.valueOf(0).equals(flag));
            ExcelExportConfig cfg = new ExcelExportConfig();
            cfg.setAutoSizeColumn(false);
            cfg.mapColName("orderCode", "订单编号");
            cfg.mapColName("soItemId", "订单行ID");
            cfg.mapColName("amount", "实付金额");
            cfg.mapColName("amountShareCoupon", "优惠券分摊");
            cfg.mapColName("amountSharePromotion", "促销分摊");
            cfg.mapColName("amountShareDeliveryFee", "运费分摊");
            cfg.mapColName("platformAmountShareCoupon", "平台优惠券分摊");
            cfg.mapColName("platformPromotionDiscountAmount", "平台促销分摊");
            cfg.mapColName("sellerAmountShareCoupon", "商家优惠券分摊");
            cfg.mapColName("sellerPromotionDiscountAmount", "商家促销分摊");
            cfg.mapColName("thirdShareAmountCoupon", "三方优惠券分摊");
            cfg.mapColName("thirdShareAmountPromotion", "三方促销分摊");
            cfg.mapColName("pmUsedPoints", "积分");
            cfg.mapColName("pmGiftCardAmount", "礼品卡");
            String fileName = "交易数据报表.xlsx";
            String uploadFile = null;
            Integer taskStatus;
            // Only building the workbook and uploading it are caught here; a failure there marks
            // the task failed but still records finish time and row count, while errors earlier in
            // the method propagate with only the session cleared.
            try {
                uploadFile = uploadService.uploadFile(fileName, ExcelUtils.getDoExportInputStream(fileName, list, cfg));
                taskStatus = SoConstant.TASK_STATUS_FINISH;
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.info("上传文件失败！", e);
                taskStatus = SoConstant.TASK_STATUS_FAILURE;
            }
            // uploadFile stays null after a failed upload, so the stored file path is null;
            // totalCount is the number of rows after the flag filter.
            soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("task_status", taskStatus, "file_path", uploadFile)
                    .update("finish_time", new Date()).update("totalCount", list.size()).eq("id", taskId));
        } finally {
            SessionHelper.clearSessionCopy();
        }
    }
}
