/*
 * Lists abnormal orders or after-sales records and resets their status through
 * ExceptionOrderRepairService. listPage requires an orderType filter and returns an error result
 * instead of querying when it is missing. repair checks the request and chooses return codes when
 * orderType is 2, otherwise order codes. It then splits the codes into batches of at most 1000 and
 * calls repairWithTx once per batch. A failing batch is logged and its codes are collected while
 * later batches still run, and the collected codes come back in a single error message.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.ExceptionOrderRepairDTO;
import com.calvatro.oms.backend.order.model.vo.ExceptionOrderRepairVO;
import com.calvatro.oms.backend.order.service.ExceptionOrderRepairService;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 修复订单/售后单状态服务
 */
@Api(tags = "修复订单/售后单状态服务")
@RestController
@RequestMapping("/exceptionOrder")
public abstract class AbstractExceptionOrderRepairController extends BaseController {

  /**
   * Largest number of codes sent to the service in one repairWithTx call.
   */
  static final int size = 1000;

  @Resource
  protected ExceptionOrderRepairService exceptionOrderRepairService;

  @ApiOperation(value = "分页查询异常订单(售后单)修复列表", notes = "filters:{\"key1\":value1, \"key2\":[value2]}")
  @PostMapping("/repair/listPage")
  public PageResult<ExceptionOrderRepairVO> listPage(@RequestBody PageQueryArgs args) {
    logger.info("异常订单(售后单)修复列表请求数据为：{}", JSON.toJSONString(args));
    // ObjectUtils.isEmpty is true for null, an empty string, collection, map or array, so any of
    // these as orderType produces the error result below.
    notNull(args.getFilters());
    if (ObjectUtils.isEmpty(args.getFilters().get("orderType"))) {
      PageResult<ExceptionOrderRepairVO> errorReslut = PageResult.error(new ArrayList<>());
      errorReslut.setMessage("orderType 不能为空");
      return errorReslut;
    }
    PageVO<ExceptionOrderRepairVO> vo = exceptionOrderRepairService.listPage(args);
    // The page list and total from the service are copied into the result separately.
    return PageResult.ok(vo.getList()).withTotal(vo.getTotal());
  }

  @ApiOperation("异常订单修复")
  @PostMapping("/repair")
  public Result repair(@RequestBody ExceptionOrderRepairDTO orderRepairDTO) {
    if (orderRepairDTO == null) {
      return Result.error("参数不能为空");
    }
    if (orderRepairDTO.getOrderType() == null) {
      return Result.error("订单类型不能为空");
    }
    if (orderRepairDTO.getStatus() == null) {
      return Result.error("状态编码不能为空");
    }
    // orderType 1 needs order codes and 2 needs return codes; other values pass these checks and
    // are processed as orders, because isReturn is true only for 2.
    if (orderRepairDTO.getOrderType() == 1 && CollectionUtils.isEmpty(orderRepairDTO.getOrderCodes())) {
      return Result.error("订单号不能为空");
    }
    if (orderRepairDTO.getOrderType() == 2 && CollectionUtils.isEmpty(orderRepairDTO.getReturnCodes())) {
      return Result.error("售后单号不能为空");
    }
    logger.info("异常订单修复开始:{}",JSON.toJSONString(orderRepairDTO));
    StringBuilder builder = new StringBuilder();
    boolean isReturn = orderRepairDTO.getOrderType() == 2;
    int total = isReturn ? orderRepairDTO.getReturnCodes().size() : orderRepairDTO.getOrderCodes().size();
    // process codes in batches of at most `size`
    int pages = total / size;
    // Rounds up for a partial last batch, for example total 2500 gives 2 plus 1 for the remaining
    // 500, so 3 batches.
    pages = pages + (total % size > 0 ? 1 :  0);
    for (int i = 0; i < pages; i++) {
      int start = i * size;
      // end is start plus the smaller of the remaining count and size; for the third batch of
      // 2500, start 2000 leaves 500, so end is 2500.
      int end = start + (total -start < size ? total - start : size);
      // Exactly one of the two lists is non-null, and isReturn tells the service which one to use.
      List<String> orderCodeList = isReturn ? null : orderRepairDTO.getOrderCodes().subList(start, end);
      List<String> returnCodeList = isReturn ? orderRepairDTO.getReturnCodes().subList(start, end) : null;
      try {
        exceptionOrderRepairService.repairWithTx(orderCodeList, returnCodeList, orderRepairDTO.getStatus(), isReturn);
      } catch (Exception e) {
        // Every code in the failed batch is added with a trailing comma, and the loop moves on to
        // the next batch.
        builder.append(String.join(",", isReturn ? returnCodeList : orderCodeList)).append(",");
        logger.error((isReturn ? "售后单" : "订单") + "状态批量处理异常：{}", e.getMessage(), e);
      }
    }
    if (builder.length() > 0) {
      // The message is the failed codes followed by the record type, for example
      // "A1,A2,订单状态批量处理失败".
      return Result.error(builder.append(isReturn ? "售后单" : "订单").append("状态批量处理失败").toString());
    } else {
      return Result.OK;
    }
  }

}
