package com.calvatro.oms.backend.order.controller;

import com.calvatro.oms.backend.core.base.BaseController;

import io.swagger.annotations.Api;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * (SoLogisticsModifyLog)表控制层
 * </p>
 */
@Api(tags = {"运单修改表"})
@RequestMapping("soLogisticsModifyLog")
@RestController
public abstract class AbstractSoLogisticsModifyLogController extends BaseController {
}
