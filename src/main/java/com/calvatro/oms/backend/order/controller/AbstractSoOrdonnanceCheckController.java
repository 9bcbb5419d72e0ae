/*
 * Serves prescription review under the soOrdonnanceCheck path: queries, add, update and delete,
 * single and batch review by customer service and by pharmacist, batch information lookup, and an
 * asynchronous Excel export. Most endpoints check their input and delegate to
 * SoOrdonnanceCheckService. Customer service review first acts on the order's after-sale records
 * through SoReturnService, then stamps the reviewer from the session before saving. The export
 * normalises the filters, sends them to DataExporter and returns the created task instead of a
 * file.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.SoOrdonnanceCheckDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.BatchQuerySoOrdonnanceVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceBatchCheckVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckingWithUserVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceSingleCheckDTO;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.SoOrdonnanceCheckService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.support.data.expt.SoOrdonnanceCheckDataExportHandler;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.controller.BaseController;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.date.DateUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 处方单审核表控制层
 */
@Api(description= "处方单审核")
@RequestMapping("soOrdonnanceCheck")
@RestController
public class AbstractSoOrdonnanceCheckController extends BaseController {

    @Resource
    private SoOrdonnanceCheckService service;

    //修改售后单状态
    @Resource
    private SoReturnService soReturnService;

    @Resource
    protected MessageCenterManageService messageCenterManageService;

    //导出excel
    @Resource
    private DataExporter dataExporter;


    /**
     * Provides the export type key that DataExporter uses to pick this export's handler.
     */
    @Resource
    private SoOrdonnanceCheckDataExportHandler soOrdonnanceCheckDataExportHandler;

    /**
     * 分页查询
     *
     * @param args 查询参数集合
     * @return 分页结果
     */
    @ApiOperation(value = "处方单审核-分页查询", notes = "{filters:{\"key1\":value1, \"key2\":[value2]},sort:[{field:\"createTime\",asc:false}],page:1,limit:10}")
    @PostMapping("/listPage")
    public PageResult<SoOrdonnanceCheckVO> listPage(@RequestBody PageQueryArgs args) {
        PageVO<SoOrdonnanceCheckVO> vo = service.listPage(args);
        return PageResult.ok(vo);
    }

    /**
     * 分页查询
     *
     * @param vo 查询参数集合
     * @return 分页结果
     */
    @ApiOperation(value = "处方单分页查询")
    @PostMapping("/queryList")
    public PageResult<SoOrdonnanceCheckVO> queryList(@RequestBody SoOrdonnanceCheckVO vo) {
        // The VO's own fields act as the query criteria, and the service returns a page of
        // results.
        PageVO<SoOrdonnanceCheckVO> listVo = service.queryList(vo);
        return PageResult.ok(listVo);
    }

    /**
     * 查询
     *
     * @param id 数据id
     * @return 查询结果
     */
    @ApiOperation("处方单审核-查询")
    @GetMapping("/getById")
    public ObjectResult<SoOrdonnanceCheckVO> getById(@RequestParam("id") Long id) {
        SoOrdonnanceCheckVO vo = service.getById(id);
        return ObjectResult.ok(vo);
    }

    /**
     * 添加
     *
     * @param u 保存对象
     * @return 主键
     */
    @ApiOperation("处方单审核-添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoOrdonnanceCheckDTO u) throws Exception {
        this.notNull(u);

        return ObjectResult.ok(service.addWithTx(u));
    }

    /**
     * 客服处方单审核
     *
     * @param u 保存对象
     * @return 操作结果
     */
    @ApiOperation("客服处方单审核")
    @PostMapping("/customerserviceCheck")
    public Result customerserviceCheck(@RequestBody @Valid SoOrdonnanceCheckVO u) throws Exception {
        this.notNull(u);
        this.fieldNotNull(u, "id");
        // When the check value is 3, the method looks for after-sale records of the order with
        // returnStatus 4000. If any exist, it returns an ok result carrying a prompt message and
        // exits without saving the review.
        if (3 == u.getCustomerServiceCheck()) {
            List<SoReturnPO> soReturnPOList = soReturnService.listPO(new Q().eq("orderCode", u.getOrderCode()).eq("returnStatus", 4000));
            if (null != soReturnPOList && soReturnPOList.size() > 0){
                return ObjectResult.ok("存在未完成售后单，确认是否审核驳回");
            }
        }
        // A check value of 4 moves those returnStatus 4000 records to 4020 with the audit reason,
        // then rewrites the value to 3. Example: a caller that sends 3 and receives the prompt can
        // resend with 4; the records are then updated and the review is stored as 3.
        if (4 == u.getCustomerServiceCheck()) {
            UF field = new UF("returnStatus", 4020, "auditReason", "处方单审核不通过");
            soReturnService.updateFieldsByParamWithTx(field.eq("orderCode", u.getOrderCode()).eq("returnStatus", 4000));
            u.setCustomerServiceCheck(3);
        }
        //获取用户名
        u.setCustomerServiceId(SessionHelper.getUserId());
        // The reviewer's id and name come from the current session and overwrite any values sent
        // in the request.
        u.setCustomerService(SessionHelper.getUsername());
        service.updateCustomerServiceWithTx(u);
        return Result.OK;
    }

    /**
     * 客服处方单批量审核
     *
     * @param u 保存对象
     * @return 操作结果
     */
    @ApiOperation("客服处方单批量审核")
    @PostMapping("/customerserviceBatchCheck")
    public Result customerserviceBatchCheck(@RequestBody SoOrdonnanceBatchCheckVO u) throws Exception {
        this.notNull(u);
        this.fieldNotNull(u, "orderCodes");
        // Logs the request as JSON before and after the batch update, so a missing end entry shows
        // that the service call threw.
        logger.info("【中台-客服处方单批量审核】参数：{},开始",Objects.nonNull(u) ? JSONObject.toJSONString(u) : null);
        service.batchUpdateCustomerServiceWithTx(u);
        logger.info("【中台-客服处方单批量审核】参数：{},结束",Objects.nonNull(u) ? JSONObject.toJSONString(u) : null);
        return Result.OK;
    }

    /**
     * 药师处方单审核
     *
     * @param u 保存对象
     * @return 操作结果
     */
    @ApiOperation("药师处方单审核")
    @PostMapping("/pharmacistCheck")
    public Result pharmacistCheck(@RequestBody @Valid SoOrdonnanceSingleCheckDTO u) throws Exception {
        // Unlike the batch endpoint, this one makes no notNull check and relies on @Valid and the
        // service.
        logger.info("【中台-药师处方单审核】参数：{},开始",Objects.nonNull(u) ? JSONObject.toJSONString(u) : null);
        service.pharmacistCheck(u);
        logger.info("【中台-药师处方单审核】参数：{},结束",Objects.nonNull(u) ? JSONObject.toJSONString(u) : null);
        return Result.OK;
    }

    /**
     * 药师处方单批量审核
     *
     * @param u 保存对象
     * @return 操作结果
     */
    @ApiOperation("药师处方单批量审核")
    @PostMapping("/pharmacistBatchCheck")
    public Result pharmacistBatchCheck(@RequestBody SoOrdonnanceBatchCheckVO u) throws Exception {
        this.notNull(u);
        this.fieldNotNull(u, "orderCodes");
        logger.info("【中台-药师处方单批量审核】参数：{},开始",Objects.nonNull(u) ? JSONObject.toJSONString(u) : null);
        // The service's own Result is returned, not the fixed Result.OK, so the caller receives
        // whatever outcome the service reports.
        Result rs =  service.batchUpdatePharmacistServiceWithTx(u);
        logger.info("【中台-药师处方单批量审核】参数：{},结束",Objects.nonNull(u) ? JSONObject.toJSONString(u) : null);
        return rs;
    }

    /**
     * 修改
     *
     * @param u 保存对象
     * @return 操作结果
     */
    @ApiOperation("处方单审核-修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoOrdonnanceCheckDTO u) throws Exception {
        this.notNull(u);
        this.fieldNotNull(u, "id");

        service.updateWithTx(u);

        return Result.OK;
    }

    /**
     * 删除
     *
     * @param ids 删除id集合
     * @return 删除结果
     */
    @ApiOperation( "处方单审核-删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        this.notNull(ids);

        service.deletesWithTx(ids);

        return Result.OK;
    }

    /**
     * 批量查询处方单信息
     *
     * @param u 查询对象
     * @return 处方信息列表
     */
    @ApiOperation("批量查询处方信息")
    @PostMapping("/soOrdonnanceBatchQuery")
    public ObjectResult<SoOrdonnanceCheckingWithUserVO> pharmacistBatchQuery(@RequestBody BatchQuerySoOrdonnanceVO u) throws Exception {
        this.notNull(u);
        this.fieldNotNull(u, "orderCodes");
        logger.info("【中台-批量查询处方信息】参数：{},开始",Objects.nonNull(u) ? JSONObject.toJSONString(u) : null);
        SoOrdonnanceCheckingWithUserVO soOrdonnanceCheckingVOS =  service.soOrdonnanceBatchQuery(u);
        logger.info("【中台-批量查询处方信息】参数：{},结束",Objects.nonNull(soOrdonnanceCheckingVOS) ? JSONObject.toJSONString(soOrdonnanceCheckingVOS) : null);
        return ObjectResult.ok(soOrdonnanceCheckingVOS);
    }

    /**
     * 导出表
     */
    @ApiOperation(value = "药师审核列表导出", notes = "后台导出药师审核列表时使用")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The file name adds a yyyyMMddHHmmss timestamp of the current time to a fixed prefix.
        DataExportParam param = new DataExportParam("药师审核列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        // Assumes args carries a non-null filters map. sysSource is replaced only when the
        // conversion yields a list; otherwise the original value stays in the filters.
        List<String> list = getStringToList(args.getFilters().get("sysSource"));
        if (!Objects.equals(list, null)) {
            args.getFilters().put("sysSource", list);
        }
        // orderFlag is always overwritten with HisOrderUtil.getHis(), so a client cannot choose
        // it.
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        param.setParameters(args.getFilters());
        ExportContext ctx = dataExporter.exportData(soOrdonnanceCheckDataExportHandler.getExportType(), param);
        // The export runs under DataExporter, and the caller receives the task object stored in
        // the context under "task".
        DataTask t = ((DataTask)ctx.get("task"));
        return ObjectResult.ok(t);
    }

    /**
     * Converts a filter value into strings. A list maps each element through String.valueOf, so
     * [1, "A"] becomes ["1", "A"] and an empty list stays empty. Null, "" or any text containing a
     * comma, such as "A,B", gives null. Any other single value, such as 5, gives ["5"].
     */
    private List<String> getStringToList(Object object){
        List<String> list = new ArrayList<String>();
        if (object instanceof List) {
            List<Object> oList = (List<Object>) object;
            for(Object o :oList){
                list.add(String.valueOf(o));
            }
        }else if(Objects.equals(object, null) || Objects.equals(object, "") || object.toString().contains(",")){
            return null;
        }else {
            list.add(object.toString());
        }
        return list;
    }
}
