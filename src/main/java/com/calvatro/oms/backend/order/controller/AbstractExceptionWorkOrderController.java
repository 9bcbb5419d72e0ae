/*
 * REST endpoints for exception work orders, mounted under /exceptionOrder, that mostly delegate to
 * ExceptionWorkOrderService and wrap its output in PageResult, ObjectResult or Result. Paging and
 * detail endpoints pass the query straight to the service, while both exports hand filters to
 * DataExporter and return the DataTask that the export context stores under "task". Single and
 * batch processing all go through exceptionWorkOrderProcessWithTx, one call per work order, so one
 * failing order does not roll back the others. The push-detail endpoint adds order lines and, for
 * one exception type, receiver data read through SoItemService and SoService. The class keeps no
 * mutable state beyond its injected beans.
 */
package com.calvatro.oms.backend.order.controller;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.model.dto.ActiveExceptionStrategyDTO;
import com.calvatro.oms.backend.order.model.dto.AddExceptionStrategyDTO;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.dto.UpdateExceptionStrategyDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderStrategyVO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.data.expt.ExceptionWorkOrderExportHandler;
import com.calvatro.oms.backend.order.support.data.expt.RiskControlOrderExportHandler;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.date.DateUtils;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import ody.soa.oms.ExceptionOrderService;
import ody.soa.oms.request.ExceptionOrderRequest;
import ody.soa.oms.response.ExceptionOrderResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Because the class is abstract, Spring registers these mappings only through a concrete subclass.
 */
@Api(tags = "异常工单服务")
@RestController
@RequestMapping("/exceptionOrder")
public abstract class AbstractExceptionWorkOrderController extends BaseController {

    /**
     * Protected, unlike the other beans, so subclasses can call the work-order service directly.
     */
    @Resource
    protected ExceptionWorkOrderService exceptionWorkOrderService;
    @Resource
    private DataExporter dataExporter;

    @Resource
    private ExceptionWorkOrderExportHandler exceptionWorkOrderExportHandler;

    @Resource
    private RiskControlOrderExportHandler riskControlOrderExportHandler;
    @Resource
    private ExceptionOrderService exceptionOrderService;

    @Resource
    private SoItemService soItemService;
    @Resource
    private SoService soService;

    /**
     * 分页查询异常工单
     * @param args
     * @return
     */
    @ApiOperation(value = "分页查询异常工单服务",notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/listPage")
    public PageResult<ExceptionWorkOrderVO> listPage(@RequestBody PageQueryArgs args) {
        // Logs the whole query, filters included, as JSON before paging.
        logger.info("订单列表分页查询请求数据为：{}", JSON.toJSONString(args));

        PageVO<ExceptionWorkOrderVO> vo = exceptionWorkOrderService.listPage(args);

        // Unpacks the service page into the response as its row list plus the overall total, not
        // the row count.
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    @ApiOperation(value = "根据id查询异常工单")
    @GetMapping("/get")
    public ObjectResult<ExceptionWorkOrderVO> getById(@RequestParam("id") Long id) {
        // Checks the id with the inherited notNull helper before the detail lookup.
        notNull(id);

        return ObjectResult.ok(exceptionWorkOrderService.getDetailById(id));
    }

    /**
     * 异常工单单导出
     *
     * @throws Exception
     */
    @ApiOperation(value = "异常工单单导出")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The file name carries a second-resolution timestamp, so each export gets its own name,
        // for example one ending in 20240101093000.xlsx.
        DataExportParam param = new DataExportParam("异常工单导出_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        param.setParameters(args.getFilters());
        // The export handler supplies only the export type, and the request filters travel as
        // parameters. Exceptions here propagate to the caller, unlike in exportRiskControlData.
        ExportContext ctx = dataExporter.exportData(exceptionWorkOrderExportHandler.getExportType(), param);
        // The exporter hands back a context, and the DataTask under the "task" key is what the
        // client receives.
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    /**
     * 风控订单导出
     */
    @ApiOperation(value = "风控订单导出")
    @PostMapping("/exportRiskControlData")
    public Result exportRiskControlData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) {
        // Both the createTime and the sysSource filters must be present before an export starts. A
        // missing value is returned as an error result and never thrown.
        if (args.getFilters().get("createTime") == null) {
            return Result.error("异常时间不能为空");
        }

        // sysSource must be non-null and its string form non-empty, so a blank string value is
        // rejected too.
        if (args.getFilters().get("sysSource") == null || StrUtil.isEmpty(args.getFilters().get("sysSource").toString())) {
            return Result.error("渠道服务不能为空");
        }

        // The createTime filter value, in its string form, becomes the start of the export file
        // name.
        DataExportParam param = new DataExportParam(args.getFilters().get("createTime") + "星河风控订单.xlsx");
        param.setParameters(args.getFilters());

        // Any export failure is logged and its message returned as an error result, so this
        // endpoint does not throw.
        try {
            ExportContext ctx = dataExporter.exportData(riskControlOrderExportHandler.getExportType(), param);
            DataTask t = (DataTask) ctx.get("task");
            return ObjectResult.ok(t);
        } catch (Exception e) {
            logger.error("风控订单导出异常：{}", e.getMessage(),e);
            return Result.error(e.getMessage());
        }
    }

    /**
     * 单个工单处理
     */
    @ApiOperation(value = "异常工单处理")
    @PostMapping("/process")
    public Result exceptionWorkOrderProcess(@RequestBody ExceptionWorkOrderProcessDTO processDTO) {
        logger.info("异常工单处理入参：{}", JSONObject.toJSONString(processDTO));
        // Service exceptions propagate, so only a normal return reaches Result.OK.
        exceptionWorkOrderService.exceptionWorkOrderProcessWithTx(processDTO);
        return Result.OK;
    }

    /**
     * 异常工单批量处理
     * @param processList
     * @return
     */
    @ApiOperation(value = "异常工单批量处理")
    @PostMapping("/batchProcess")
    public Result exceptionWorkOrderBatchProcess(@RequestBody List<ExceptionWorkOrderProcessDTO> processList) throws Exception {
        // An empty or null list is rejected before any processing.
        if (CollectionUtils.isEmpty(processList)) {
            return Result.error("接口入参不能为空");
        }

        StringBuilder builder = new StringBuilder();
        // Each DTO is processed in its own service call. A failure is logged and its bill id
        // recorded, and the loop goes on.
        for (ExceptionWorkOrderProcessDTO processDTO : processList) {
            try {
                exceptionWorkOrderService.exceptionWorkOrderProcessWithTx(processDTO);
            } catch (Exception e) {
                builder.append(processDTO.getBillId()).append(",");
                logger.error("异常工单处理异常：{}", e.getMessage(),e);
            }
        }

        // Any single failure turns the whole response into an error that lists the failing bill
        // ids with a trailing comma and then the failure text, for example "5,9," followed by that
        // text, even when other items succeeded.
        if (builder.length() > 0) {
            return Result.error(builder.append("异常工单处理失败").toString());
        }

        return Result.OK;
    }

    /**
     * 异常工单批量处理2
     * @param exceptionWorkOrderProcessDTO
     * @return
     */
    @ApiOperation(value = "异常工单批量处理")
    @PostMapping("/batchProcess2")
    public Result exceptionWorkOrderBatchProcess2(@RequestBody ExceptionWorkOrderProcessDTO exceptionWorkOrderProcessDTO) throws Exception {
        // Works on orders rather than bill ids: the order codes and a non-blank remark are both
        // required.
        if(CollectionUtils.isEmpty(exceptionWorkOrderProcessDTO.getOrderCodeList())){
            return Result.error("中台订单号不能为空");
        }
        if(StrUtil.isBlank(exceptionWorkOrderProcessDTO.getRemark())){
            return Result.error("备注不能为空");
        }
        // A set removes duplicate order codes, so each code is handled and counted at most once.
        Set<String> orderCodeSet = new HashSet<>(exceptionWorkOrderProcessDTO.getOrderCodeList());
        // The query takes work orders at status 0 or already at the requested status. For a target
        // status of 2 it filters billStatus in [0, 2], restricted to the requested exception type.
        List<Integer> billStatus = new ArrayList<>();
        billStatus.add(0);
        billStatus.add(exceptionWorkOrderProcessDTO.getBillStatus());
        List<ExceptionWorkOrderVO> exceptionWorkOrderList = exceptionWorkOrderService.list(new Q().in("orderCode", orderCodeSet)
                .in("billStatus", billStatus).eq("exceptionTypeCode",exceptionWorkOrderProcessDTO.getExceptionTypeCode()));
        // No matching work order at all means every code would fail, so the method returns early.
        if (CollectionUtils.isEmpty(exceptionWorkOrderList)) {
            return Result.error("全部操作失败，请重试");
        }
        // If two work orders share an order code across the queried statuses (for example one at
        // status 0 and one already at the target status), the one not yet at the target status is kept.
        Map<String, ExceptionWorkOrderVO> processMap = exceptionWorkOrderList.stream().collect(Collectors.toMap(ExceptionWorkOrderVO::getOrderCode, item -> item,
                (a, b) -> Objects.equals(a.getBillStatus(), exceptionWorkOrderProcessDTO.getBillStatus()) ? b : a));
        StringBuilder builder = new StringBuilder();
        int errorCount = 0;
        // Iterates the requested codes, not the query rows, so codes with no matching work order
        // are still reported.
        for (String orderCode : orderCodeSet) {
            ExceptionWorkOrderVO item = processMap.get(orderCode);
            // A code with no work order of the requested type and status counts as a failure.
            if(item == null){
                builder.append(orderCode).append(",");
                errorCount++;
                continue;
            }
            // A work order already at the target status is skipped and counts as neither success
            // nor failure.
            if(Objects.equals(item.getBillStatus(), exceptionWorkOrderProcessDTO.getBillStatus())){
                continue;
            }
            // Builds a fresh DTO holding only the bill id, exception type and target status for
            // the service call.
            ExceptionWorkOrderProcessDTO processDTO = new ExceptionWorkOrderProcessDTO();
            processDTO.setBillId(item.getId());
            processDTO.setExceptionTypeCode(exceptionWorkOrderProcessDTO.getExceptionTypeCode());
            processDTO.setBillStatus(exceptionWorkOrderProcessDTO.getBillStatus());
            try {
                exceptionWorkOrderService.exceptionWorkOrderProcessWithTx(processDTO);
            } catch (Exception e) {
                errorCount++;
                builder.append(orderCode).append(",");
                logger.error("异常工单处理异常：{}", e.getMessage(),e);
            }
        }
        // The response is a total failure only when the errors equal the number of distinct codes.
        // If every code was simply skipped as already done, errorCount stays 0 and the method
        // returns OK.
        if(errorCount==orderCodeSet.size()){
            return Result.error("全部操作失败，请重试");
        }
        if (builder.length() > 0) {
            // Drops the trailing comma and puts the partial-success text in front. For example,
            // with codes A, B and C, A missing, B throwing and C processed, the message lists
            // "A,B", in HashSet iteration order.
            return Result.error(builder.deleteCharAt(builder.length() - 1).insert(0,"部分操作成功，失败订单号：").toString());
        }
        return Result.OK;
    }

    /**
     * 分页查询发货异常工单服务
     * @param args
     * @return
     */
    @ApiOperation(value = "分页查询发货异常工单服务",notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/delivery/listPage")
    public PageResult<ExceptionWorkOrderVO> deliveryListPage(@RequestBody PageQueryArgs args) {
        logger.info("订单列表分页查询请求数据为：{}", JSON.toJSONString(args));
        // Same paging flow as listPage, but rows come from the service's delivery query.
        PageVO<ExceptionWorkOrderVO> vo = exceptionWorkOrderService.deliveryListPage(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    /**
     * 根据id查询发货异常工单
     * @param id
     * @return
     */
    @ApiOperation(value = "根据id查询发货异常工单")
    @GetMapping("/delivery/getDetail")
    public ObjectResult<ExceptionWorkOrderVO> getDetail(@RequestParam("id") Long id) {
        notNull(id);
        // Detail comes from the delivery-specific service lookup, not getDetailById.
        return  ObjectResult.ok(exceptionWorkOrderService.getDeliveryDetail(id));
    }

    /**
     * 分页查询监控平台异常
     * @param args
     * @return
     */
    @ApiOperation(value = "分页查询监控平台异常服务",notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/omitted/listPage")
    public PageResult<ExceptionWorkOrderVO> omittedListPage(@RequestBody PageQueryArgs args) {
        logger.info("查询监控平台异常请求数据为：{}", JSON.toJSONString(args));
        // The monitoring-platform list uses the service's getListPage.
        PageVO<ExceptionWorkOrderVO> vo = exceptionWorkOrderService.getListPage(args);
        return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
    }

    /**
     * 根据id查询单据工单详情
     * @param id
     * @return
     */
    @ApiOperation(value = "根据id查询单据工单详情")
    @GetMapping("/detail")
    public ObjectResult<ExceptionWorkOrderVO> getExceptionOrderDetail(@RequestParam("id") Long id) {
        notNull(id);
        // Uses getExceptionOrderDetail, the same lookup the push-detail endpoint extends.
        return  ObjectResult.ok(exceptionWorkOrderService.getExceptionOrderDetail(id));
    }

    /**
     * 新增监控平台异常
     * @param args
     * @return
     */
    @ApiOperation(value = "新增监控平台异常",notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
    @PostMapping("/omitted/add")
    public ObjectResult<OutputDTO<ExceptionOrderResponse>> add(@RequestBody ExceptionOrderRequest args) {
        logger.info("新增监控平台异常请求数据为：{}", JSON.toJSONString(args));
        // Wraps the request in an InputDTO for the remote ExceptionOrderService.
        InputDTO<ExceptionOrderRequest> inputDTO = new InputDTO<>();
        inputDTO.setData(args);
        // The remote OutputDTO is returned as-is inside ObjectResult, so the caller must read its
        // result fields.
        OutputDTO<ExceptionOrderResponse> exceptionOrder = exceptionOrderService.createExceptionOrder(inputDTO);
        return ObjectResult.ok(exceptionOrder);

    }

    /**
     * 查询单据推送ERP/MDT工单详情
     * @param id
     * @return
     */
    @ApiOperation(value = "查询单据推送ERP/MDT工单详情")
    @GetMapping("/push/detail")
    public ObjectResult<ExceptionWorkOrderVO> getOrderPushDetail(@RequestParam("id") Long id) {
        notNull(id);
        // Enrichment runs only when a detail was found; otherwise ok(null) is returned.
        ExceptionWorkOrderVO exceptionOrderDetail = exceptionWorkOrderService.getExceptionOrderDetail(id);
        if(exceptionOrderDetail!=null){
            // Order lines are loaded by the work order's orderCode and attached to the detail.
            List<SoItemVO> soItemVOList = soItemService.list(new Q().eq("orderCode", exceptionOrderDetail.getOrderCode()));
            exceptionOrderDetail.setSoItemVOList(soItemVOList);
            // Only TSYC_001 exceptions receive the receiver's name, phone and address, copied from
            // the sales order with the same orderCode.
            if(ExceptionTypeEnum.TSYC_001.getCode().equals(exceptionOrderDetail.getExceptionTypeCode())){
                SoPO soPO = soService.getPO(new Q().eq("orderCode", exceptionOrderDetail.getOrderCode()));
                exceptionOrderDetail.setGoodReceiverName(soPO.getGoodReceiverName());
                exceptionOrderDetail.setGoodReceiverMobile(soPO.getGoodReceiverMobile());
                exceptionOrderDetail.setGoodReceiverProvince(soPO.getGoodReceiverProvince());
                exceptionOrderDetail.setGoodReceiverProvinceCode(soPO.getGoodReceiverProvinceCode());
                exceptionOrderDetail.setGoodReceiverCity(soPO.getGoodReceiverCity());
                exceptionOrderDetail.setGoodReceiverCityCode(soPO.getGoodReceiverCityCode());
                exceptionOrderDetail.setGoodReceiverAreaCode(soPO.getGoodReceiverAreaCode());
                exceptionOrderDetail.setGoodReceiverArea(soPO.getGoodReceiverArea());
                exceptionOrderDetail.setGoodReceiverAddress(soPO.getGoodReceiverAddress());
                exceptionOrderDetail.setGoodReceiverStreetCode(soPO.getGoodReceiverStreetCode());
                // The PO's street name goes into the VO's street field.
                exceptionOrderDetail.setGoodReceiverStreet(soPO.getGoodReceiverStreetName());
            }
        }
        return ObjectResult.ok(exceptionOrderDetail);
    }

    @PostMapping("/addStrategy")
    @ApiOperation(value = "新增异常转单策略")
    public Result addStrategy(@RequestBody @Valid AddExceptionStrategyDTO request){
        // At least one of the two lists, channel item codes or outside SKU ids, must be non-empty.
        // When both are empty, a business exception with code 050112 is thrown.
        if(CollectionUtils.isEmpty(request.getChannelItemCodeList())&&CollectionUtils.isEmpty(request.getOutMpCusSkuIdList())){
            throw new OdyBusinessException("050112",new Object[]{"三方skuid和三方商家编码不能同时为空"});
        }
        exceptionWorkOrderService.addStrategy(request);
        return Result.OK;
    }

    @PostMapping("/updateStrategy")
    @ApiOperation(value = "更新异常转单策略")
    public Result updateStrategy(@RequestBody @Valid UpdateExceptionStrategyDTO request){
        // Validation is declared on the DTO, and the update is delegated without further checks
        // here.
        exceptionWorkOrderService.updateStrategy(request);
        return Result.OK;
    }

    @PostMapping("/activeStrategy")
    @ApiOperation(value = "启用/停用异常转单策略")
    public Result activeStrategy(@RequestBody @Valid ActiveExceptionStrategyDTO request){
        // Enabling or disabling a strategy is handled entirely by the service, from the validated
        // DTO.
        exceptionWorkOrderService.activeStrategy(request);
        return Result.OK;
    }

    @GetMapping("/strategy/detail")
    @ApiOperation(value = "获取异常转单策略")
    public ObjectResult<ExceptionWorkOrderStrategyVO> getStrategy(@RequestParam("id") Long id){
        // The id is passed to the service without the notNull check the other detail endpoints
        // make.
        ExceptionWorkOrderStrategyVO vo = exceptionWorkOrderService.getStrategy(id);
        return ObjectResult.ok(vo);
    }

    @PostMapping("/listStrategyPage")
    @ApiOperation(value = "分页查询异常转单策略")
    public PageResult<ExceptionWorkOrderStrategyVO> listStrategyPage(@RequestBody PageQueryArgs args){
        PageVO<ExceptionWorkOrderStrategyVO> pageVO = exceptionWorkOrderService.listStrategyPage(args);
        // Unlike the work-order pages, the whole PageVO goes to PageResult.ok, not its list and
        // total separately.
        return PageResult.ok(pageVO);
    }
}
