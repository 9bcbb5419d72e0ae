/*
 * Serves REST endpoints for DO records: a paged listing with each DO's delivered quantity added
 * from its items, plus lookups, cancellation, ship confirmation, add, update and delete. The
 * remaining endpoints move data in and out by two routes. export and import first save a
 * SoExportTaskSchedulePO task row for the current user and company, then hand the work to
 * DoAsyncService together with the new task id. That order matters because the async side needs
 * the saved id. exportData and importDoData instead call the generic DataExporter and
 * DataImporter, keyed by the DO handlers' type, and return the DataTask found in the resulting
 * context.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.service.UploadService;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoExportTaskScheduleMapper;
import com.calvatro.oms.backend.order.model.dto.DoDTO;
import com.calvatro.oms.backend.order.model.po.SoExportTaskSchedulePO;
import com.calvatro.oms.backend.order.model.vo.DoItemVO;
import com.calvatro.oms.backend.order.model.vo.DoVO;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.oms.backend.order.service.impl.DoAsyncService;
import com.calvatro.oms.backend.order.support.data.expt.DoExportHandler;
import com.calvatro.oms.backend.order.support.data.impt.DoImportHandler;
import com.calvatro.oms.backend.util.swagger.OpenApi;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.impt.DataImportHelper;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.project.util.WebUtils;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.util.date.DateUtils;

import golog.annotation.LogOperation;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * DO单
 */
@Api(tags = "DO表")
@RequestMapping("do")
@RestController
public abstract class AbstractDoController extends BaseController {

    @Resource
    protected DoService service;
    @Resource
    protected DoItemService doItemService;
    @Resource
    protected UploadService uploadService;
    @Resource
    private SoExportTaskScheduleMapper soExportTaskScheduleMapper;
    @Resource
    protected SoExportTaskScheduleService soExportTaskScheduleService;
    @Resource
    protected DoAsyncService doAsyncService;

    /**
     * The generic exporter and importer are paired with the DO handlers below, whose getExportType
     * and getImportType select the DO logic.
     */
    @Resource
    private DataExporter dataExporter;
    @Resource
    private DoExportHandler doExportHandler;
    @Resource
    private DataImporter dataImporter;
    @Resource
    private DoImportHandler importHandler;

    @OpenApi
    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}" )
    @PostMapping("/listPage")
    public PageResult<DoVO> listPage(@RequestBody PageQueryArgs args) {
        PageVO<DoVO> vo = service.listPage(args);
        List<DoVO> doList = vo.getList();
        // An empty page skips the item query entirely, so no IN clause is built from an empty key
        // set.
        if (CollectionUtils.isNotEmpty(doList)) {
            // Keys the page's DOs by doCode so each aggregated item row can be matched back in one
            // pass. Collectors.toMap throws IllegalStateException if the page holds two DOs with
            // the same code.
            Map<String, DoVO> doCodeMap = doList.stream().collect(Collectors.toMap(DoVO::getDoCode, Function.identity()));
            QueryParam queryParam = new QueryParam();
            // One grouped query for the whole page sums (productItemNum - undeliveredNum) per
            // doCode. For example, items (5 ordered, 2 undelivered) and (3, 3) give 3 + 0 = 3
            // delivered.
            queryParam.select("doCode").select("sum(${productItemNum} - ${undeliveredNum})", "deliveredNum")
                    .in("doCode", doCodeMap.keySet()).groupBy("doCode");
            List<DoItemVO> doItemList = doItemService.list(queryParam);
            for (DoItemVO doItemVO : doItemList) {
                DoVO doVO = doCodeMap.get(doItemVO.getDoCode());
                // A null sum is stored as zero. A DO with no item rows gets no result row, so its
                // deliveredNum is left as the service returned it.
                doVO.setDeliveredNum(doItemVO.getDeliveredNum() == null ? BigDecimal.ZERO : doItemVO.getDeliveredNum());
            }
        }
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "查询")
    @GetMapping("/get")
    public ObjectResult<DoVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(service.getById(id));
    }

    @ApiOperation(value = "查询")
    @GetMapping("/getByDoCode")
    public ObjectResult<DoVO> getByDoCode(@RequestParam("doCode") String doCode) {
        return ObjectResult.ok(service.getByDoCode(doCode));
    }

    @ApiOperation(value = "取消")
    @GetMapping("/cancelDo")
    public Result cancelDo(@RequestParam(value = "doCode") String doCode) throws Exception {
        // Cancels a single DO by code, with the same two flag values that batchCancelDo passes.
        service.cancelDoWithTx(doCode,true,false);
        return Result.OK;
    }

    @ApiOperation(value = "批量取消")
    @PostMapping("/batchCancelDo")
    public Result batchCancelDo(@RequestBody DoDTO dto)  throws Exception{
        notNull(dto);
        // Requires both a body and a non-empty code list before the batch cancel runs.
        notEmpty(dto.getDoCodeList());
        service.batchCancelDoWithTx(dto.getDoCodeList(),true,false);
        return Result.OK;
    }

    @ApiOperation(value = "发运")
    @PostMapping("/confirmDelivery")
    public Result confirmDelivery(@RequestBody DoDTO dto)  throws Exception{
        // The DTO goes to the service with no checks in this method.
        service.confirmSendDoWithTx(dto);
        return Result.OK;
    }

    @LogOperation(value = "do单新增")
    @ApiOperation(value = "添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid DoDTO u) throws Exception {
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    @LogOperation(value = "do单修改")
    @ApiOperation(value = "修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid DoDTO u) throws Exception {
        notNull(u);
        // Requires an id, in addition to @Valid, because the update targets an existing row.
        fieldNotNull(u,"id");
        service.updateWithTx(u);
        return Result.OK;
    }

    @LogOperation(value = "do单修改备注")
    @ApiOperation(value = "修改")
    @PostMapping("/updateRemark")
    public Result updateRemark(@RequestBody DoDTO u) throws Exception {
        notNull(u);
        fieldNotNull(u,"id");
        // Writes only the doRemark field for the given id. The DTO has no @Valid here, so a body
        // with just id and doRemark is accepted.
        service.updateFieldsByIdWithTx(u, "doRemark");
        return Result.OK;
    }

    @ApiOperation(value = "删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // Takes a JSON array of ids and deletes them in one service call.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }
    /**
     * 导出方法
     */
    @ApiOperation(value = "导出")
    @PostMapping("/export")
    public Result export(@RequestBody QueryArgs args) throws Exception {

        // Filters must be present; they are also stored on the task row below.
        notNull(args.getFilters());
        Long taskId = SEQUtil.getUUID();
        // The task row records an export action of DO type in the new status, with the session
        // user as both owner and creator.
        SoExportTaskSchedulePO soExportTaskSchedule = new SoExportTaskSchedulePO();
        soExportTaskSchedule.setTaskActionType(SoConstant.TASK_ACTION_TYPE_EXPORT);
        soExportTaskSchedule.setTaskType(SoConstant.TASK_TYPE_DO);
        soExportTaskSchedule.setTaskStatus(SoConstant.TASK_STATUS_NEW);
        UserInfo user = SessionHelper.getUser();
        soExportTaskSchedule.setUserId(user.getUserId());
        soExportTaskSchedule.setUserName(user.getUsername());
        // The filters are stored as JSON so the task keeps the exact query it was created with.
        soExportTaskSchedule.setFilterRecord(JSON.toJSONString(args.getFilters()));
        soExportTaskSchedule.setCreateUserid(user.getUserId());
        soExportTaskSchedule.setCreateUsername(user.getUsername());
        soExportTaskSchedule.setCreateTime(new Date());
        soExportTaskSchedule.setCompanyId(SystemContext.getCompanyId());//当前公司id
        soExportTaskSchedule.setStartTime(new Date());
        // The row is saved first so its id exists before the async export starts.
        Long id =  soExportTaskScheduleService.addWithTx(soExportTaskSchedule);
        // Receives the original query and the task id so the async side can pick up the saved task
        // row.
        doAsyncService.exportSync(args,id);
        return ObjectResult.ok(soExportTaskSchedule.getId());
    }

    /**
     * 交货单数据导出
     */
    @ApiOperation(value = "交货单导出")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The file name is a fixed prefix, an underscore, the current time as a 14-digit
        // yyyyMMddHHmmss stamp, and .xlsx.
        DataExportParam param = new DataExportParam("交货单导出" + "_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        param.setParameters(args.getFilters());
        // The handler's export type selects which registered export logic runs; the request
        // filters travel as the param's parameters.
        ExportContext ctx = dataExporter.exportData(doExportHandler.getExportType(), param);
        // The exporter leaves the created task in the context under "task"; it is returned so the
        // client can track the job.
        DataTask t = (DataTask) ctx.get("task");

        return ObjectResult.ok(t);
    }

    /**
     * 交货单导入
     */
    @ApiOperation(value = "交货单导入")
    @PostMapping("/importData")
    public ObjectResult<DataTask> importDoData(MultipartHttpServletRequest request) throws Exception {
        // This route reads the part named "file", unlike /import, which reads "fileData". The
        // other request parameters are passed along to the import param.
        MultipartFile multipartFile = request.getFile("file");
        Map<String,Object> param = WebUtils.getParameterMap(request);

        ImportContext ctx = dataImporter.importData(importHandler.getImportType(), DataImportHelper.createDataImportParam(multipartFile, param));
        DataTask t = (DataTask) ctx.get("task");

        return ObjectResult.ok(t);
    }

    @ApiOperation(value = "导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            // A request without a "fileData" part fails with a business exception before a task
            // row is created.
            throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        // Same task setup as export, but as an import action of the DO import type, and with no
        // filter record.
        SoExportTaskSchedulePO soExportTaskSchedule = new SoExportTaskSchedulePO();
        soExportTaskSchedule.setTaskActionType(SoConstant.TASK_ACTION_TYPE_IMPORT);
        soExportTaskSchedule.setTaskType(SoConstant.TASK_TYPE_DO_IMPORT);
        soExportTaskSchedule.setTaskStatus(SoConstant.TASK_STATUS_NEW);
        UserInfo user = SessionHelper.getUser();
        soExportTaskSchedule.setUserId(user.getUserId());
        soExportTaskSchedule.setUserName(user.getUsername());
        soExportTaskSchedule.setCreateUserid(user.getUserId());
        soExportTaskSchedule.setCreateUsername(user.getUsername());
        soExportTaskSchedule.setCreateTime(new Date());
        soExportTaskSchedule.setCompanyId(SystemContext.getCompanyId());//当前公司id
        soExportTaskSchedule.setStartTime(new Date());
        Long id =  soExportTaskScheduleService.addWithTx(soExportTaskSchedule);
        // This method does not close the stream. It goes to importSync with the file name and the
        // saved task id, and the id is what the client gets back.
        doAsyncService.importSync(filename, stream,id);
        return ObjectResult.ok(id);

    }

}
