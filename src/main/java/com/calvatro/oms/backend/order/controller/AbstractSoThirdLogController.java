/*
 * Serves logs of third-party orders that failed creation, under the soThirdLog path: paged and
 * single lookups, bulk marking as processed, a direct Excel export and a background export task.
 * listPage encrypts an incoming phone filter before querying. It then decrypts the phone and
 * address of each returned row, and the direct export reuses that same method. exportData does not
 * build a file itself; it hands the filters to DataExporter with this log's export handler and
 * returns the DataTask that the exporter puts in its context.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.OmsEnv;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.core.bean.MapForm;
import com.calvatro.oms.backend.order.model.dto.SoThirdLogDTO;
import com.calvatro.oms.backend.order.model.vo.SoThirdLogVO;
import com.calvatro.oms.backend.order.service.SoThirdLogService;
import com.calvatro.oms.backend.order.support.data.expt.SoThirdLogExportHandler;
import com.calvatro.project.message.Messages;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateUtils;
import com.calvatro.util.excel.exporter.ExcelExportConfig;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 三方订单创建失败日志Controller类
 */
@Api(tags = "三方订单创建失败日志")
@RequestMapping("soThirdLog")
@RestController
public class AbstractSoThirdLogController extends BaseController {

    /**
     * Backs the list, lookup and mark endpoints; the two fields below serve only the background
     * export.
     */
    @Resource
    protected SoThirdLogService soThirdLogService;

    @Resource
    private DataExporter dataExporter;
    @Resource
    private SoThirdLogExportHandler soThirdLogExportHandler;


    @ApiOperation(value = "SoThirdLog-分页查询")
    @PostMapping("/listPage")
    public PageResult<SoThirdLogVO> listPage(@RequestBody PageQueryArgs args) {
        logger.info("三方失败订单列表查询：请求参数为：{}", JSON.toJSONString(args));
        // Only a non-null, non-empty phone filter is replaced, by EncryptUtil.encrypt of its
        // string form, so the query receives the encrypted value in place of the typed number.
        Object deliveryUserMobilePhone = args.getFilters().get("deliveryUserMobilePhone");
        if(Objects.nonNull(deliveryUserMobilePhone) && !"".equals(deliveryUserMobilePhone)) {
            args.getFilters().put("deliveryUserMobilePhone", EncryptUtil.encrypt(deliveryUserMobilePhone.toString()));
        }
        PageVO<SoThirdLogVO> pageVO = soThirdLogService.listPage(args);
        pageVO.getList().forEach(soThirdLogVO -> {
            String userMobilePhone = soThirdLogVO.getDeliveryUserMobilePhone();
            String userAddress = soThirdLogVO.getDeliveryUserAddress();
            // Rows are decrypted only when both phone and address are non-blank; if either is
            // blank, both fields stay as stored.
            if(StringUtils.isNotBlank(userMobilePhone) && StringUtils.isNotBlank(userAddress)) {
                try {
                    // A value of 16 characters or fewer is taken as plain text and left alone; an
                    // 11-digit phone stays as it is, while a longer stored string is decrypted.
                    if(userMobilePhone.length() > 16) {
                        soThirdLogVO.setDeliveryUserMobilePhone(EncryptUtil.decrypt(userMobilePhone));
                    }
                    if(userAddress.length() > 16) {
                        soThirdLogVO.setDeliveryUserAddress(EncryptUtil.decrypt(userAddress));
                    }
                } catch (Exception e) {
                    // If either decryption throws, both fields are reset to the values read before
                    // the attempt, so a row never comes back with one field decrypted and the
                    // other not.
                    soThirdLogVO.setDeliveryUserMobilePhone(userMobilePhone);
                    soThirdLogVO.setDeliveryUserAddress(userAddress);
                }
            }
        });
        return PageResult.ok(pageVO);
    }

    @ApiOperation(value = "SoThirdLog-查询")
    @GetMapping("/getById")
    public ObjectResult<SoThirdLogVO> getById(@RequestParam("id") Long id) {
        // No decryption happens here, so phone and address come back in whatever form the service
        // returns.
        SoThirdLogVO vo = soThirdLogService.getById(id);
        return ObjectResult.ok(vo);
    }

    @ApiOperation(value = "批量标记已处理")
    @PostMapping("/batchMarked")
    public Result batchMarked(@RequestBody SoThirdLogDTO dto) {
        notNull(dto);
        // The dto must carry its ids field, which names the logs to mark processed.
        fieldNotNull(dto, "ids");
        soThirdLogService.batchMarkedWithTx(dto);
        return Result.OK;
    }

    @ApiOperation(value = "导出")
    @PostMapping("/export")
    public void export(MapForm data, HttpServletRequest req, HttpServletResponse res) throws Exception {
        notNull(data);
        QueryArgs args = new QueryArgs();
        args.setFilters(data.getMap());
        ExcelExportConfig cfg = new ExcelExportConfig();
        cfg.setAutoSizeColumn(false);
        cfg.withSheetRandomAccessWindowSize(1);
        mappingExportFields(cfg);
        // The export reuses the paged list from page 1, so it is capped at the configured maximum
        // export row count, and its phone filter and rows are encrypted and decrypted as there.
        PageQueryArgs pageQueryArgs = BeanUtils.copyProperties(args, PageQueryArgs.class);
        pageQueryArgs.setPage(1);
        pageQueryArgs.setLimit(OmsEnv.getInstance().getMaxExportRows());
        // The rows are taken from the PageResult returned by listPage, so they are already
        // decrypted by the time they reach the sheet.
        super.doExport(getName(), listPage(pageQueryArgs).getData().getListObj(), cfg, req, res);
    }

    @ApiOperation("三方订单创建失败列表导出")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args) throws Exception {
        // The file name carries a timestamp to the second, so two requests in the same second get
        // the same name.
        DataExportParam param = new DataExportParam("三方订单创建失败列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        param.setParameters(args.getFilters());
        // The handler's export type selects which export runs; the filters travel in the param,
        // and the caller gets the task from the returned context rather than the file.
        ExportContext ctx = dataExporter.exportData(soThirdLogExportHandler.getExportType(), param);
        // The context's "task" entry is cast to DataTask; the client can use this task to follow
        // the export.
        DataTask task = (DataTask) ctx.get("task");
        return ObjectResult.ok(task);
    }

    /**
     * 映射导出字段
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        // Maps each SoThirdLogVO field to its Messages header; only these fields appear as columns
        // in the direct export.
        cfg.mapColName("createTime", Messages.getMsg("SoThirdLog.createTime"));
        cfg.mapColName("outOrderCode", Messages.getMsg("SoThirdLog.outOrderCode"));
        cfg.mapColName("storeId", Messages.getMsg("SoThirdLog.storeId"));
        cfg.mapColName("freightAmount", Messages.getMsg("SoThirdLog.freightAmount"));
        cfg.mapColName("goodsAmount", Messages.getMsg("SoThirdLog.goodsAmount"));
        cfg.mapColName("insuranceClaimsAmount", Messages.getMsg("SoThirdLog.insuranceClaimsAmount"));
        cfg.mapColName("orderAmount", Messages.getMsg("SoThirdLog.orderAmount"));
        cfg.mapColName("platformFreightReducedAmount", Messages.getMsg("SoThirdLog.platformFreightReducedAmount"));
        cfg.mapColName("deliveryUserName", Messages.getMsg("SoThirdLog.deliveryUserName"));
        cfg.mapColName("deliveryUserMobilePhone", Messages.getMsg("SoThirdLog.deliveryUserMobilePhone"));
        cfg.mapColName("deliveryUserAddress", Messages.getMsg("SoThirdLog.deliveryUserAddress"));

    }

    /**
     * 导出时文件名
     **/
    private String getName() {
        // The name of the direct export's file is looked up in Messages under SoThirdLog, so it
        // follows the lookup's text rather than a fixed literal.
        return Messages.getMsg("SoThirdLog");
    }
}
