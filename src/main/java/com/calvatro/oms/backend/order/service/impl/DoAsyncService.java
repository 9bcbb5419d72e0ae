/*
 * Runs delivery-order export and import as background jobs on the orderTaskExecutor pool, tracking
 * each job in a task-schedule row found by taskId. Each method marks the task running, builds a
 * spreadsheet, and uploads it through UploadService. It then writes the final status, the uploaded
 * file path and the finish time back to the same row. Before writing, export fills display fields
 * from configuration codes. Import parses the sheet, hands the rows to DoService and uploads the
 * per-row feedback.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.service.UploadService;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoExportTaskScheduleMapper;
import com.calvatro.oms.backend.order.model.dto.DoImportDTO;
import com.calvatro.oms.backend.order.model.vo.DoVO;
import com.calvatro.oms.backend.order.model.vo.SoImportErrorInfoVO;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.oms.backend.util.ExcelUtils;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 交货单
 */
@Service
public class DoAsyncService{

    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private UploadService uploadService;
    @Resource
    private SoExportTaskScheduleMapper soExportTaskScheduleMapper;
    @Resource
    private SoExportTaskScheduleService soExportTaskScheduleService;

    @Resource
    private DoService doService;
    @Resource
    private ConfigManager configManager;

    /**
     * 交货单导出-同步
     */
    @Async("orderTaskExecutor")
    public void exportSync(QueryArgs args, Long taskId) throws Exception {
        // Starts as running and reaches finish only if every step through the upload succeeds;
        // otherwise the catch sets failure.
        Integer taskStatus = SoConstant.TASK_STATUS_RUNNING;
        // Stays null when any step fails, so the final update then writes no file path.
        String uploadFile = null;
        try {
            soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("taskStatus", taskStatus).eq("id", taskId));

            // 交货单状态
            List<Code> doStatusList = configManager.list("DO_STATUS");
            // Maps each DO_STATUS code to its display name. Collectors.toMap throws on a duplicate
            // code, and the catch below turns that into a failed task.
            Map<String, String> doStatusMap = doStatusList.stream().collect(Collectors.toMap(Code::getCode, Code::getName));

            List<DoVO> list = doService.listExport(args);
            for (DoVO vo : list) {
                // Joins province, city, area and street address by string concatenation, so a null
                // part shows as the text "null". For example, A, B, C and 12 give ABC12.
                vo.setGoodReceiverAddress(vo.getGoodReceiverProvince() + vo.getGoodReceiverCity() + vo.getGoodReceiverArea() + vo.getGoodReceiverAddress());
                // A status code missing from the map leaves statusStr null.
                vo.setStatusStr(doStatusMap.get(vo.getStatus().toString()));
            }
            ExcelExportConfig cfg = new ExcelExportConfig();
            cfg.setAutoSizeColumn(false);
            cfg.withSheetRandomAccessWindowSize(-1);
            mappingExportFields(cfg);
            // Writes the list into a workbook using the mapped columns and uploads it under the
            // name from getName, keeping the returned path.
            uploadFile = uploadService.uploadFile(getName(), ExcelUtils.getDoExportInputStream(getName(), list, cfg));
            taskStatus = SoConstant.TASK_STATUS_FINISH;
        } catch (Exception ex) {
            OdyExceptionFactory.log(ex);
            logger.info("上传文件失败！", ex);
            taskStatus = SoConstant.TASK_STATUS_FAILURE;
        }
        // Runs after both success and failure, so the task row always gets a final status and
        // finish time.
        soExportTaskScheduleService.updateFieldsByParamWithTx(
                new UF("task_status", taskStatus, "file_path", uploadFile).update("finish_time", new Date()).eq("id", taskId));
    }

    /**
     * 交货单导入 - 同步
     */
    @Async("orderTaskExecutor")
    public Long importSync(String filename, InputStream stream, Long taskId) throws Exception {
        // Parsing happens before the task is marked running. A parse error only clears this flag,
        // and the method still goes on to write a feedback file.
        boolean importBol = true;
        String errmsg = null;
        List<DoImportDTO> listImport = new ArrayList<>();
        try {
            ExcelParseConfig cfgImpor = new ExcelParseConfig();
            cfgImpor.setAutoMapColName(false);
            // Reads only the first sheet. Automatic column-name mapping is off, so
            // mappingImportFields supplies the header mapping.
            cfgImpor.withSheetIndexes(new int[]{0});
            mappingImportFields(cfgImpor);
            listImport = ExcelUtils.doImport(stream, filename, DoImportDTO.class, cfgImpor,null);
        } catch (Exception e) {
            importBol = false;
            logger.debug("解析文件失败！", e);
        }
        Integer taskStatus = SoConstant.TASK_STATUS_RUNNING;
        soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("taskStatus", taskStatus).eq("id", taskId));
        List<SoImportErrorInfoVO> importDoResult = new ArrayList<>();
        long count = 0L;
        if (importBol) {
            // The rows go to the DO service, which ships each DO; its per-row errors become the result.
            for (ExcelMsg msg : doService.importDoResultWithTx(listImport)) {
                SoImportErrorInfoVO soImportErrorInfoVO = new SoImportErrorInfoVO();
                soImportErrorInfoVO.setLine(String.valueOf(msg.getLine()));
                soImportErrorInfoVO.setInfo(msg.getMsg());
                importDoResult.add(soImportErrorInfoVO);
            }
            // Rows whose line is "result" are counted and force a failed status. The list text of
            // all other rows becomes the failure reason.
            count = importDoResult.stream().filter(x -> "result".equals(x.getLine())).count();
            errmsg = importDoResult.stream().filter(x -> !"result".equals(x.getLine())).collect(Collectors.toList()).toString();
        } else {
            SoImportErrorInfoVO soImportErrorInfoVO = new SoImportErrorInfoVO();
            soImportErrorInfoVO.setLine("0");
            soImportErrorInfoVO.setInfo("解析错误，请上传正确的文件或检查格式是否正确！");
            importDoResult.add(soImportErrorInfoVO);
            count = 1L;
        }
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        cfg.withSheetRandomAccessWindowSize(-1);
        cfg.mapColName("line", "行号");
        cfg.mapColName("info", "错误信息");
        String uploadFile = null;
        try {
            uploadFile = uploadService.uploadFile(getName(), ExcelUtils.getDoExportInputStream(getName(), importDoResult, cfg));
            if (count > 0) {
                taskStatus = SoConstant.TASK_STATUS_FAILURE;
            } else if (importDoResult.size() > 0) {
                taskStatus = SoConstant.TASK_STATUS_PART;
            } else {
                taskStatus = SoConstant.TASK_STATUS_FINISH;
            }
        } catch (Exception ex) {
            // An upload error overrides the decision above with failure, and uploadFile stays
            // null.
            OdyExceptionFactory.log(ex);
            logger.debug("上传文件失败！", ex);
            taskStatus = SoConstant.TASK_STATUS_FAILURE;
        }
        // Also stores errmsg as failedReason, which stays null when parsing failed.
        soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("task_status", taskStatus,
                "file_path", uploadFile).update("failedReason", errmsg).update("finish_time", new Date()).eq("id", taskId));
        return taskId;
    }

    /**
     * Maps spreadsheet header text to DoImportDTO field names; the export mapping below runs the
     * other way, from field name to header.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("交货单号", "doCode");
        cfg.mapColName("行号", "lineNo");
        cfg.mapColName("订单编号", "orderCode");
        cfg.mapColName("商品编码", "code");
        cfg.mapColName("配送方式编码", "orderDeliveryMethodId");
        cfg.mapColName("配送商编码", "deliveryCompanyId");
        cfg.mapColName("快递单号", "deliveryExpressNbr");
        cfg.mapColName("收货人姓名", "goodReceiverName");
        cfg.mapColName("收货人手机", "goodReceiverMobile");
        cfg.mapColName("省", "goodReceiverProvince");
        cfg.mapColName("市", "goodReceiverCity");
        cfg.mapColName("区", "goodReceiverArea");
        cfg.mapColName("详细地址", "goodReceiverAddress");
    }

    /**
     * 导出字段配置信息
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        // Only these fields become columns; goodReceiverAddress and statusStr carry the values
        // rewritten in exportSync.
        cfg.mapColName("doCode", "交货单号 ");
        cfg.mapColName("orderCode", "订单编号");
        cfg.mapColName("storeName", "店铺");
        cfg.mapColName("goodReceiverAddress", "收货人地址 ");
        cfg.mapColName("goodReceiverName", "收货人姓名 ");
        cfg.mapColName("goodReceiverMobile", "收货人手机 ");
        cfg.mapColName("statusStr", "交货单状态");
        cfg.mapColName("merchantName", "销售商家名称");
        cfg.mapColName("warehouseName", "发货仓库");
        cfg.mapColName("createTime", "创建时间");
    }
    /**
     * Export and import feedback both upload under this same file name.
     */
    private String getName() {
        return "导入错误反馈.xlsx";
    }
}
