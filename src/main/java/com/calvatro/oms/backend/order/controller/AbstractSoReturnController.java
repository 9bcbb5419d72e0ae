/*
 * Serves the HTTP endpoints under "soReturn" for after-sales return orders: paged and detail
 * queries, creation after a channel-config check, field and status updates, goods inspection,
 * cancellation, single and batch audit, two export styles, logistics and address lookups, and
 * whole-order refunds. Each endpoint checks its input, fills in operator details from the session
 * user, and passes the work to the injected services. Most read endpoints go through getService(),
 * which may switch to the history store, while writes call soReturnService directly. Audit and
 * refund endpoints take a keyed IProjectLock per order code, and audit approval hands coupon
 * invalidation to AfterTxExecutor.run instead of calling it inline.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.OrderRefundDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoExportTaskSchedulePO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnHandleHistoryPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.ReturnChannelConfigVO;
import com.calvatro.oms.backend.order.model.vo.ReturnInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnDetailVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnOperationLogVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnResultVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.ReturnChannelConfigService;
import com.calvatro.oms.backend.order.service.SoAutoConfigService;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPromotionItemService;
import com.calvatro.oms.backend.order.service.SoReturnHandleHistoryService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnOperationLogService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.ext.MdtAsyncServiceExt;
import com.calvatro.oms.backend.order.service.impl.SoReturnAsyncService;
import com.calvatro.oms.backend.order.support.data.expt.SoReturnExportHandler;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.SwaggerExtension;
import com.calvatro.oms.backend.util.swagger.OpenApi;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.model.vo.BiListResult;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.util.date.DateUtils;

import golog.annotation.LogOperation;
import golog.annotation.SessionContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.merchant.request.QureyMerchantsByDepartmentIdRequest;
import ody.soa.merchant.request.QureyStoresByDepartmentIdRequest;
import ody.soa.merchant.response.QueryMerchantsByDepartmentIdResponse;
import ody.soa.merchant.response.QueryStoresByDepartmentIdResponse;
import ody.soa.odts.response.RefundAddressQueryResponse;
import ody.soa.promotion.request.MyCouponInvalidCouponWithOrderCodeRequest;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * SoReturn 对外接口类 
 *
 */
@SwaggerExtension
@Api(tags = "")
@RequestMapping("soReturn")
@RestController
public abstract class AbstractSoReturnController extends BaseController{





    /**
     * Main return-order service. Write endpoints call it directly; read endpoints usually reach it
     * through getService().
     */
    @Resource
    protected SoReturnService soReturnService;



    /**
     * Stores the task row that export creates before handing the work to the async service.
     */
    @Resource
    protected SoExportTaskScheduleService soExportTaskScheduleService;

    /**
     * Runs the list export in export() and receives the id of the task row just saved.
     */
    @Resource
    protected SoReturnAsyncService soReturnAsyncService;

    @Resource
    protected SoReturnItemService soReturnItemService;

    @Resource
    protected SoAutoConfigService soAutoConfigService;

    /**
     * Used with soReturnExportHandler in exportData(); the handler supplies the export type and
     * this exporter returns a context holding the task.
     */
    @Resource
    private DataExporter dataExporter;
    
    @Resource
    private SoReturnExportHandler soReturnExportHandler;
    
    @Resource
    private SoService soService;
    
    @Resource
    private SoReturnHandleHistoryService soReturnHandleHistoryService;
    
    @Resource
    private MdtAsyncServiceExt mdtAsyncServiceExt;
    
    /**
     * Keyed lock shared by the audit and refund endpoints; keys are a fixed prefix plus the order
     * code, so the lock is per order.
     */
    @Resource
    private IProjectLock projectLock;
    @Resource
    private SoPromotionItemService soPromotionItemService;
    
    @Resource
    protected SoItemService soItemService;
    
    /**
     * Package-private, unlike most neighbours; batchAdd reads the per-channel rules from it.
     */
    @Resource
    ReturnChannelConfigService returnChannelConfigService;
    
    /**
     * Supplies the configured code list behind orderRefuseReason().
     */
    @Autowired
    private ConfigManager configManager;

    @Resource
    private SoReturnOperationLogService soReturnOperationLogService;
    
    /**
     * Read endpoints call this rather than the field so that queries for historical orders can be
     * served from the history store; it returns whatever HisOrderUtil picks for SoReturnService.
     */
    private SoReturnService getService() {
		// 查询his单据走历史库
		return HisOrderUtil.getService(soReturnService, SoReturnService.class);
	}
    
    @ApiOperation(value = "分页查询",notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<SoReturnVO> listPage(@RequestBody PageQueryArgs args){
        logger.info("分页查询接口,请求参数:{}",JSON.toJSONString(args));
        // The full PageQueryArgs is passed through unchanged; the filter keys are understood by
        // the service, not by this controller.
        PageVO<SoReturnVO> vo =getService().listForPage(args);
        return PageResult.ok(vo);
    }

    @OpenApi
    @PostMapping("/listSoPage")
    public PageResult<SoReturnVO> listSoPage(@RequestBody PageQueryArgs args){
        PageVO<SoReturnVO> list = new PageVO<SoReturnVO>();

        Object partnerIdObj = args.getFilters().get("partnerId");
        if(!StringUtils.isEmpty(partnerIdObj)){//加一段判断，防止订单中心传入的partnerId含有除阿拉伯数字外的 字符串
            String partnerId = partnerIdObj.toString();
            // matches() must cover the whole string, so "123" passes and "12a" or "-5" fails. The
            // star also accepts an empty string, but that case was already skipped by isEmpty
            // above.
            String paternStr = "[0-9]*";
            Pattern pattern = Pattern.compile(paternStr);
            Matcher isNum = pattern.matcher(partnerId);
            if(!isNum.matches()){//如含有除阿拉伯数字外的字符，则返回空数据
                return PageResult.ok(list);
            }
        }
        // Reached only when partnerId is absent, empty or all digits; the new page replaces the
        // empty one made at the start.
        list = getService().listSoReturnPage(args);
        return PageResult.ok(list);
    }

    @ApiOperation(value = "列表查询",notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public BiListResult<SoReturnVO,List<ReturnInfoVO>> list(@RequestBody QueryArgs args){
        // Returns two lists at once: the matching return orders and the items of the order that
        // can still be returned. The orderCode filter is cast to String, so a non-string value
        // there throws ClassCastException and a missing one passes null.
        List<SoReturnVO> vo =getService().list(args);
        List<ReturnInfoVO> returns=getService().getSupportReturnItems((String)args.getFilters().get("orderCode"));
        return BiListResult.ok(vo,returns);
    }

    @ApiOperation(value = "查询")
    @GetMapping("/get")
    public ObjectResult<SoReturnVO>getById(@RequestParam(value ="id")Long id){
        logger.info("通过id查询订单售后,returnId:"+id);
        return ObjectResult.ok(getService().getById(id));
    }



    @ApiOperation(value = "是否支持售后")
    @GetMapping("/supportReturn")
    public Result supportReturn(@RequestParam(value = "orderCode") String orderCode){
        logger.info("是否支持售后接口,请求参数:{}",orderCode);
        // The service result is not read, so this endpoint answers OK unless the call throws; a
        // refusal can only reach the caller as an exception.
        soReturnService.checkSoItemSupportsReturn(orderCode);
        return Result.OK;
    }


    @ApiOperation(value = "批量添加")
    @PostMapping("/batchAdd")
    @SessionContext({"id(createUserid)","username(createUsername)"})
    public Result batchAdd(@RequestBody @Valid List<SoReturnDTO> list) throws Exception {
        notEmpty(list);
        logger.info("批量添加订单售后接口,请求参数:{}", JSON.toJSONString(list));
        SoPO po = getService().getSoPO(list.get(0).getOrderCode());

        String channelCode = po.getSysSource();
        // Loads the non-deleted config rows for the order's channel; when several match, only the
        // first is used below.
        List<ReturnChannelConfigVO> returnChannelConfigVOs = returnChannelConfigService.list(new Q().selectAll().eq("channelCode",channelCode).eq("isDeleted",0));

        if(CollectionUtils.isEmpty(returnChannelConfigVOs)){
            throw OdyExceptionFactory.businessException("071001");
        }
        ReturnChannelConfigVO returnChannelConfigVO = returnChannelConfigVOs.get(0);
        // A flag of 0 rejects the batch with the same error code used when no config row exists.
        if(returnChannelConfigVO.getIsSupportCreateReturnBill()==0){
            //渠道不支持创建售后单
            throw OdyExceptionFactory.businessException("071001");
        }
        //商品是否支持 部分退货/单独退款
        if(returnChannelConfigVO.getIsValid()==0 && returnChannelConfigVO.getIsSupportPartReturn()==0 && !isAllApliayReturn(po.getOrderCode(),list)){
            //请填写全部商品信息
            throw OdyExceptionFactory.businessException("071002");
        }

        // 保存售后单
        soReturnService.dealBatchAddWithTx(list);
        return Result.OK;
    }


    /**
     * Returns true only when every item of the order has a requested return line with the same
     * soItemId and an equal quantity, taken from the first DTO's return items. Example: order
     * items A (qty 2) and B (qty 1); lines A/2 and B/1 give true, while A/1 and B/1 give false
     * because A has no full-quantity match. An empty request list gives false at once.
     */
    private Boolean isAllApliayReturn(String orderCode,List<SoReturnDTO> list){
        List<SoItemVO> soItemVOs = soItemService.list(new Q().selectAll().eq("orderCode", orderCode));
        //申请售后商品
        List<SoReturnItemDTO> soReturnItemDTOs = list.get(0).getReturnItems();
        if(CollectionUtils.isEmpty(soReturnItemDTOs)){
            return false;
        }
        for (SoItemVO soItemVO : soItemVOs) {
            // Quantities are compared with compareTo, so only numeric equality counts. A line
            // whose quantity is lower than the order item counts as no match.
            List<SoReturnItemDTO> soReturnItemDTOList = soReturnItemDTOs.stream().filter(s -> s.getSoItemId().equals(soItemVO.getId()) && s.getProductItemNum().compareTo(soItemVO.getProductItemNum())==0).collect(Collectors.toList());
            if(CollectionUtils.isEmpty(soReturnItemDTOList)){
                return false;
            }
        }
        return true;
    }
    @ApiOperation(value = "批量更新")
    @PostMapping("/batchUpdate")
    public Result batchUpdate(@RequestBody @Valid List<SoReturnDTO> list) throws Exception {
        notEmpty(list);
        logger.info("批量更新订单售后接口,请求参数:{}", JSON.toJSONString(list));
        soReturnService.batchUpdateWithTx(list);

        return Result.OK;
    }

    @ApiOperation(value = "修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoReturnDTO u) throws Exception {
        notNull(u);
        logger.info("修改订单售后接口,请求参数:{}", JSON.toJSONString(u));
        fieldNotNull(u, "id");
        soReturnService.updateForLogWithTx(u);
        return Result.OK;
    }

    @ApiOperation(value = "验货通过")
    @PostMapping("/checkGoodsPassed")
    public Result checkGoodsPassed(@RequestBody SoReturnDTO dto) throws Exception {
        notNull(dto);
        logger.info("验货通过接口,请求参数:{}", JSON.toJSONString(dto));
        fieldNotNull(dto, "serviceReturnReason");
        //获取登录用户信息
        UserInfo userInfo = SessionHelper.getUser();
        if(userInfo!=null){
            dto.setOperationUser(userInfo.getIdentityCardName()==null?userInfo.getUsername():userInfo.getIdentityCardName());
        }
        // Operation type 0 is set by every endpoint in this class that records an operator, while
        // batchUpdate leaves it unset.
        dto.setOperationType(0);
        //设置验货状态
        dto.setInspectionResult(1);
        soReturnService.checkGoodsWithTx(dto);
        return Result.OK;
    }

    @ApiOperation(value = "验货不通过")
    @PostMapping("/checkGoodsNotPassed")
    public Result checkGoodsNotPassed(@RequestBody SoReturnDTO dto) throws Exception {
        notNull(dto);
        logger.info("验货不通过接口,请求参数:{}",JSON.toJSONString(dto));
        fieldNotNull(dto, "serviceReturnReason");
        //获取登录用户信息
        UserInfo userInfo = SessionHelper.getUser();
        if(userInfo!=null){
            dto.setOperationUser(userInfo.getIdentityCardName()==null?userInfo.getUsername():userInfo.getIdentityCardName());
        }
        dto.setOperationType(0);
        //设置验货状态
        dto.setInspectionResult(0);
        soReturnService.checkGoodsWithTx(dto);
        return Result.OK;
    }


    @ApiOperation(value = "取消待审核时的售后单",notes = "后台取消售后申请时使用,入参售后单ID必填")
    @GetMapping("/cancel")
    @SwaggerExtension
    @LogOperation("取消售后申请")
    public Result cancelReturn(@RequestParam Long id, @RequestParam(required = false) Integer cancelSource){
        notNull(id);
        logger.info("取消售后申请接口,returnId:"+id);
        //更改售后单状态为已关闭
        SoReturnDTO dto = new SoReturnDTO();
        dto.setId(id);
        dto.setReturnStatus(ReturnConstant.RETURN_STATUS_CLOSED);
        if (!SoConstant.ORDER_CANCEL_SOURCE_BACK.equals(cancelSource)) {
            dto.setUserId(SessionHelper.getUserId());
        }
        // The status change is saved in its own transaction before the history entry is written.
        soReturnService.updateStatusWithTx(dto);
        
        // 添加协商协商历史
        try {
        	// A failure while writing history is only logged; the cancellation already saved stays
        	// in place and the caller still gets OK.
        	addSoReturnHandleHistory(id);
        }catch(Exception e) {
        	LogUtils.getLogger(this.getClass()).error("添加协商协商失败");
        }
        
        return Result.OK;
    }

	/**
	 * Public, so other code can also record a buyer-cancellation entry. The record is loaded to
	 * get its return code. Operator id, nickname and avatar are filled only when a session user
	 * exists.
	 */
	public void addSoReturnHandleHistory(Long id) {
		SoReturnPO po = soReturnService.getPOById(id);
		// 添加售后订单协商历史
    	LogUtils.getLogger(this.getClass()).info("添加协商历史");
    	SoReturnHandleHistoryPO insetPO = new SoReturnHandleHistoryPO();
    	UserInfo userInfo = SessionHelper.getUser();// 用户信息
    	if(userInfo != null){
    		insetPO.setRecordUserId(userInfo.getUserId());//操作id
    		insetPO.setRecordUserName(userInfo.getNickname());//操作人
    		insetPO.setRecordUserPicUrl(userInfo.getHeadPicUrl());//操作人头像
    	}
    	insetPO.setReturnCode(po.getReturnCode());
    	insetPO.setRecordDate(new Date());// 协商时间
    	List<String> contentList = new ArrayList<String>();
    	String content = "";
    	content = "买家取消了退款";
    	contentList.add(content);
    	// The content is stored as a JSON array, so this single fixed message is saved as a
    	// one-element array.
    	insetPO.setRecordContent(JSON.toJSONString(contentList));// 协商内容
    	soReturnHandleHistoryService.addWithTx(insetPO);
	}


    @ApiOperation(value = "售后列表导出")
    @PostMapping("/export")
    public Result export(@RequestBody PageQueryArgs args, HttpServletRequest req, HttpServletResponse res) throws Exception {
        logger.info("当前用户授权商户：{}",JSON.toJSONString(SessionHelper.getMerchantIds()));
        SoExportTaskSchedulePO po = new SoExportTaskSchedulePO();
        po.setTaskActionType(SoConstant.TASK_ACTION_TYPE_EXPORT);
        po.setTaskType(SoConstant.TASK_TYPE_RETURN_ORDER);
        po.setTaskStatus(SoConstant.TASK_STATUS_NEW);
        UserInfo user = SessionHelper.getUser();
        po.setUserId(user.getUserId());
        po.setUserName(user.getUsername());
        // The filters are serialized here, before orderFlag is added below, so the saved task
        // record does not hold the orderFlag.
        po.setFilterRecord(JSON.toJSONString(args));
        po.setCreateUserid(user.getUserId());
        po.setCreateUsername(user.getUsername());
        po.setCreateTime(new Date());
        po.setCompanyId(SystemContext.getCompanyId());
        // 添加任务开始时间
        po.setStartTime(new Date());
        Long addWithTx = soExportTaskScheduleService.addWithTx(po);
        // 区分当前库和历史库
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        soReturnAsyncService.exportSync(args, addWithTx, 0, SystemContext.getLocale());
        return ObjectResult.ok(po.getId());
    }

    @ApiOperation(value = "售后单导出")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception{
        logger.info("售后单导出,请求参数:{}",JSON.toJSONString(args));
        // The file name is the list title plus a fourteen-digit yyyyMMddHHmmss stamp of the
        // request time and an .xlsx extension.
        DataExportParam param = new DataExportParam("售后单列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        // 区分当前库和历史库
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        param.setParameters(args.getFilters());
        ExportContext ctx = dataExporter.exportData(soReturnExportHandler.getExportType(), param);
        // The exporter returns a context map, and the running task is read from its "task" key and
        // sent back for the client to track.
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    @OpenApi
    @ApiOperation(value = "查询售后单详情信息")
    @PostMapping("/getReturnDetail")
    public ObjectResult<SoReturnDetailVO> getReturnDetail(@RequestBody SoReturnVO soReturnVO) {
        logger.info("查询售后单详情信息,请求参数:{}",JSON.toJSONString(soReturnVO));
        if(org.apache.commons.lang3.StringUtils.isEmpty(soReturnVO.getReturnCode())){
            return ObjectResult.ok(getService().getReturnDetail(soReturnVO.getId()));
        }
        return ObjectResult.ok(getService().getReturnDetailByReturnCode(soReturnVO.getReturnCode()));
    }

    @ApiOperation(value = "售后单审核不通过")
    @PostMapping("/auditReturnApplyNotPass")
    public Result auditReturnApplyNotPass(@RequestBody AuditReturnApplyRequestDTO dto) throws Exception {
        notNull(dto);
        logger.info("售后单审核不通过接口,请求参数:{}", JSON.toJSONString(dto));
        fieldNotNull(dto, "returnId");
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            dto.setOperationUser(userInfo.getIdentityCardName() == null ? userInfo.getUsername() : userInfo.getIdentityCardName());
        }
        dto.setOperationType(0);
        // The pass and reject endpoints build the same key, so they exclude each other for one
        // order. A missing order code gives a key ending in "null".
        String key ="oms_auditReturnApply_"+dto.getOrderCode();
        try {
            if(projectLock.tryLock(key)){
                fieldNotNull(dto, "auditReason");
                // The service expands the single request into the list of return records to reject
                // together, and all of them are rejected in one call.
                List<AuditReturnApplyRequestDTO> requestDTOList= soReturnService.getAllReturnData(dto);
                soReturnService.auditReturnApplyNotPassAllWithTx(requestDTOList,null);
            }
        }finally {
            projectLock.unlock(key);
        }

        return Result.OK;
    }

    @ApiOperation(value = "售后单审核通过")
    @PostMapping("/auditReturnApplyPass")
    public Result auditReturnApplyPass(@RequestBody AuditReturnApplyRequestDTO dto) throws Exception {
        notNull(dto);
        logger.info("售后单审核通过start,退款id=[{}]", dto.getReturnId());

        fieldNotNull(dto, "returnId");
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            dto.setOperationUser(userInfo.getIdentityCardName() == null ? userInfo.getUsername() : userInfo.getIdentityCardName());
        }
        dto.setOperationType(0);

            String key ="oms_auditReturnApply_"+dto.getOrderCode();
            try {
                List<AuditReturnApplyRequestDTO> dtos = soReturnService.getAllReturnData(dto);
                if(projectLock.tryLock(key)){
                    fieldNotNull(dto, "auditReason");
                    Pair<Boolean, String> booleanStringPair = soReturnService.checkReturnOrder(dtos);
                    if(!booleanStringPair.getLeft()){
                        // This early return still runs the finally block, so the key is unlocked.
                        // The coupon step below is skipped in this case.
                        return ObjectResult.ok(booleanStringPair.getRight());
                    }
                    // Approves every record the service collected for this request in one
                    // transactional call.
                    soReturnService.auditPassAllWithTx(dtos, null);
                }
                // Reached whenever checkReturnOrder did not stop the request, whether or not the
                // lock was acquired. invalidCoupon is wrapped in AfterTxExecutor.run rather than
                // called inline.
                AfterTxExecutor.run(() -> {
                    // 执行优惠券核减逻辑
                    invalidCoupon(dto.getReturnId(),dto.getOrderCode());
                });
            }finally {
                projectLock.unlock(key);
            }

        logger.info("售后单审核通过end,退款id=[{}]", dto.getReturnId());
        return Result.OK;
    }

    @ApiOperation(value = "批量处理")
    @PostMapping("/batchUpdateReturnStatus")
    public Result batchUpdate(@RequestBody SoReturnDTO soReturnDTO) throws Exception {
        notNull(soReturnDTO);
        //获取登录用户信息
        String username;
        UserInfo userInfo = SessionHelper.getUser();
        if(userInfo!=null){
            username = userInfo.getIdentityCardName()==null?userInfo.getUsername():userInfo.getIdentityCardName();
        }else{
            username ="unKnow";
        }
        logger.info("售后批量处理接口,请求参数:{},操作人:{}",JSON.toJSONString(soReturnDTO),username);
        fieldNotNull(soReturnDTO, "soReturnDTOS");
        fieldNotNull(soReturnDTO, "returnStatus");
        //售后单列表
        List<SoReturnDTO> returnDTOS = soReturnDTO.getSoReturnDTOS();
        //售后处理错误条数
        Integer SoReturnErrorNumber = 0;
        //售后处理错误售后单号
        StringBuilder SoReturnErrorString = new StringBuilder();
        if(CollectionUtils.isNotEmpty(returnDTOS)){
             List<AuditReturnApplyRequestDTO> requestDTOList = new ArrayList<>();

            for (SoReturnDTO returnDTO : returnDTOS) {
                AuditReturnApplyRequestDTO requestDTO = new AuditReturnApplyRequestDTO();
                requestDTO.setReturnId(returnDTO.getId());
                requestDTO.setReturnStatus(soReturnDTO.getReturnStatus());
                requestDTO.setReturnCode(returnDTO.getReturnCode());
                // Every request copies the reason from the outer DTO, while id, code and amount
                // come from each item. The same actual amount is stored both as the return amount
                // and as the item amount.
                requestDTO.setCustomerReturnReason(soReturnDTO.getCustomerReturnReason());
                requestDTO.setActualReturnAmount(returnDTO.getActualReturnAmount());
                requestDTO.setActualReturnItemAmount(returnDTO.getActualReturnAmount());
                requestDTO.setOperationUser(username);
                requestDTOList.add(requestDTO);
            }
            // The service groups related return data by order code. Every return id in those
            // groups is collected so that those returns are audited per order, and the rest one by
            // one.
            Map<String, List<AuditReturnApplyRequestDTO>> requestDTOMap = soReturnService.getAllReturnData4Batch(requestDTOList);
            List<Long> mayiReturnIds = new ArrayList<>();
            List<String> dealedOrderCodes = new ArrayList<>();
            for (List<AuditReturnApplyRequestDTO> list : requestDTOMap.values()) {
                for (AuditReturnApplyRequestDTO dto : list) {
                    mayiReturnIds.add(dto.getReturnId());
                }
            }
            //审核通过
            if(ReturnConstant.RETURN_STATUS_AUDIT_PASS.equals(soReturnDTO.getReturnStatus())){
                for (AuditReturnApplyRequestDTO requestDTO : requestDTOList) {
                    try {
                        if (mayiReturnIds.contains(requestDTO.getReturnId())) {
                            // dealedOrderCodes ensures each order's group is audited only once.
                            // Later returns from a group already handled do nothing and count as
                            // successes.
                            if (!dealedOrderCodes.contains(requestDTO.getOrderCode())) {
                                soReturnService.auditPassAllWithTx(requestDTOMap.get(requestDTO.getOrderCode()), null);
                                dealedOrderCodes.add(requestDTO.getOrderCode());
                            }
                        } else {
                            soReturnService.auditPassWithTx(requestDTO,null);
                        }
                        // Coupon invalidation is queued for each request whose audit did not
                        // throw, including those skipped because their group was already done.
                        AfterTxExecutor.run(() -> {
                            invalidCoupon(requestDTO.getReturnId(),requestDTO.getOrderCode());
                        });
                    } catch (Exception e) {
                        logger.error("AbstractSoReturnController.batchUpdate error:{}", e.getMessage());
                        SoReturnErrorNumber++;
                        SoReturnErrorString.append(requestDTO.getReturnCode());
                        SoReturnErrorString.append(",");
                    }
                }
            }
            //审核不通过
            if(ReturnConstant.RETURN_STATUS_AUDIT_REJECT.equals(soReturnDTO.getReturnStatus())){

                // Same grouping as the pass branch, but without the coupon step.
                for (AuditReturnApplyRequestDTO requestDTO : requestDTOList) {
                    try {
                        if(mayiReturnIds.contains(requestDTO.getReturnId())){
                            if (!dealedOrderCodes.contains(requestDTO.getOrderCode())){
                                soReturnService.auditReturnApplyNotPassAllWithTx(requestDTOMap.get(requestDTO.getOrderCode()),null);
                                dealedOrderCodes.add(requestDTO.getOrderCode());
                            }
                        }else {
                            soReturnService.auditReturnApplyNotPassWithTx(requestDTO,null);
                        }
                    } catch (Exception e) {
                        logger.error("AbstractSoReturnController.batchUpdate error:{}",e.getMessage());
                        SoReturnErrorNumber +=1;
                        SoReturnErrorString.append(requestDTO.getReturnCode());
                        SoReturnErrorString.append(",");
                    }

                }
            }


            //验货通过
            if(ReturnConstant.RETURN_STATUS_CHECK_PASS.equals(soReturnDTO.getReturnStatus())){
                // The inspection branches work from the original DTOs, not the audit requests, and
                // send only id, amount, inspection result and operator.
                for (SoReturnDTO dto : returnDTOS) {
                    SoReturnDTO returnDTO = new SoReturnDTO();
                    returnDTO.setId(dto.getId());
                    returnDTO.setActualReturnAmount(dto.getActualReturnAmount());
                    returnDTO.setInspectionResult(1);
                    returnDTO.setOperationUser(username);
                    try {
                        soReturnService.checkGoodsWithTx(returnDTO);

                    } catch (Exception e) {
                        logger.error("AbstractSoReturnController.batchUpdate error:{}",e.getMessage());
                        SoReturnErrorNumber +=1;
                        SoReturnErrorString.append(dto.getReturnCode());
                        SoReturnErrorString.append(",");
                    }
                }
            }
            //验货不通过
            if(ReturnConstant.RETURN_STATUS_CHECK_REJECT.equals(soReturnDTO.getReturnStatus())){
                for (SoReturnDTO dto : returnDTOS) {
                    SoReturnDTO returnDTO = new SoReturnDTO();
                    returnDTO.setId(dto.getId());
                    returnDTO.setActualReturnAmount(dto.getActualReturnAmount());
                    returnDTO.setInspectionResult(0);
                    returnDTO.setOperationUser(username);
                    try {
                        // Uses the same service method as the single inspection endpoints, with
                        // inspection result 0 for a failed check.
                        soReturnService.checkGoodsWithTx(returnDTO);
                    } catch (Exception e) {
                        logger.error("AbstractSoReturnController.batchUpdate error:{}",e.getMessage());
                        SoReturnErrorNumber +=1;
                        SoReturnErrorString.append(dto.getReturnCode());
                        SoReturnErrorString.append(",");
                    }
                }
            }


        }
        Result result = new Result();
        // Code "0" is returned even when some or all items failed; the outcome is only in the
        // message.
        result.setCode("0");
        StringBuilder stringBuilder =new StringBuilder();
        stringBuilder.append("一共");
        // Example: 5 items with 2 failures produce "一共5条,成功了3条,失败了2条。" followed by the two failed
        // return codes.
        stringBuilder.append(returnDTOS.size());
        stringBuilder.append("条,");
        stringBuilder.append("成功了");
        stringBuilder.append(returnDTOS.size()-SoReturnErrorNumber);
        stringBuilder.append("条,失败了");
        stringBuilder.append(SoReturnErrorNumber);
        stringBuilder.append("条。");
        if(SoReturnErrorString.length()>0){
            stringBuilder.append("失败的售后单编号:");
            // Each failed code was followed by a comma, so cutting off the last character removes
            // the trailing separator: "R1,R2," becomes "R1,R2".
            stringBuilder.append(SoReturnErrorString.substring(0,SoReturnErrorString.length()-1));
        }
        result.setMessage(stringBuilder.toString());
        return result;
    }

    @ApiOperation(value = "实时查询用户退货寄回的物流信息")
    @PostMapping("/queryReturnExpressPackage")
    public ObjectResult queryReturnExpressPackage(@RequestBody Map<String,String>map) throws Exception {

        logger.info("实时查询用户退货寄回的物流信息接口,请求参数:{}",JSON.toJSONString(map));
        // Both keys must be present in the body; a missing key reads as null and fails notNull.
        String logisticsCompany = map.get("logisticsCompany");
        String courierNumber = map.get("courierNumber");
        notNull(logisticsCompany);
        notNull(courierNumber);
        return  ObjectResult.ok(soReturnService.queryReturnExpressPackage(logisticsCompany, courierNumber));
    }


    @ApiOperation(value = "查询订单售后类型 (用作订单标签显示）")
    @PostMapping("/listReturnTypeWithoutClose")
    public ObjectResult<Map<String, Set<Integer>>> listReturnTypeWithoutClose(@RequestBody SoReturnDTO soReturnDto) {
        // orderCodes is required. The service returns, for each order code, the set of return
        // types it has; the endpoint name says closed returns are left out.
        notNull(soReturnDto);
        logger.info("查询订单售后类型接口,请求参数:{}", JSON.toJSONString(soReturnDto));
        fieldNotNull(soReturnDto, "orderCodes");

        Map<String, Set<Integer>> result = soReturnService.listReturnTypeWithoutClose(soReturnDto);

        return ObjectResult.ok(result);
    }

    @ApiOperation(value = "按售后单状态统计")
    @PostMapping({ "/countByReturnStatus"})
    public ListResult<Map<String,Object>> countByReturnStatus(@RequestBody QueryArgs args) {
        logger.info("按售后单状态统计接口,请求参数:{}",JSON.toJSONString(args));
        // 处理权限
        if (args.hasFilter("departmentIds") && CollectionUtils.isNotEmpty((List)args.getFilters().get("departmentIds"))) {
            List<Long> departmentIds = (List)args.getFilters().get("departmentIds");
            List<Long> merchantIds = getMerchantsByDepartmentId(departmentIds);
            List<Long> storeIds = getStoresByDepartmentId(departmentIds);
            if (Objects.nonNull(merchantIds)) {
                args.getFilters().put("merchantIds", merchantIds);
            }
            if (Objects.nonNull(storeIds)) {
                args.getFilters().put("storeIds", storeIds);
            }
            // When the departments map to no merchants and no stores, both filters are set to a
            // one-element list holding the two-character string "''". Both filters are therefore
            // present and non-empty, replacing any empty lists set above.
            if (CollectionUtils.isEmpty(merchantIds) && CollectionUtils.isEmpty(storeIds)) {
                args.getFilters().put("merchantIds", Arrays.asList("''"));
                args.getFilters().put("storeIds", Arrays.asList("''"));
            }
        }
        return ListResult.ok(getService().countByReturnStatus(args));
    }
    
    @ApiOperation(value = "pop订单退货地址列表查询")
    @PostMapping("/popRefundAddressList")
    public ListResult<RefundAddressQueryResponse.AddressDTO> popRefundAddressList(@RequestParam(value = "orderCode") String orderCode) {
        logger.info("pop订单退货地址列表查询接口,请求参数:{}", JSON.toJSONString(orderCode));

        List<RefundAddressQueryResponse.AddressDTO> vo = soReturnService.popRefundAddressList(orderCode);
        if (CollectionUtil.isNotEmpty(vo)) {
            // Every returned address has its phone replaced with the fixed text "暂无" before it is
            // sent to the client.
            vo.stream().forEach(v -> v.setRefundPhone("暂无"));
        }
        return ListResult.ok(vo);
    }

    @ApiOperation(value = "售后单拆单信息")
    @GetMapping({"/splitInfo"})
    public ObjectResult<Map<String, Object>> splitInfo(String orderCode, String sysSource) {
        logger.info("售后单拆单信息接口,订单号:{}", JSON.toJSONString(orderCode));
        return ObjectResult.ok(getService().splitInfo(orderCode, sysSource));
    }


    @ApiOperation("售后审核操作日志查询")
    @PostMapping("/listReturnOperationLogPage")
    public PageResult<SoReturnOperationLogVO> listReturnOperationLogPage(@RequestBody PageQueryArgs args){
        logger.info("售后审核操作日志查询接口,请求参数:{}",JSON.toJSONString(args));
        notNull(args.getFilters());
        // Wrapping the filters in a JSONObject lets returnCode be read as a string whatever type
        // it was sent as; a missing or null returnCode fails notNull.
        JSONObject jsonObject =new JSONObject(args.getFilters());
        //售后单号必须传
        notNull(jsonObject.getString("returnCode"));
        PageVO<SoReturnOperationLogVO> list = new PageVO<SoReturnOperationLogVO>();
        list = soReturnOperationLogService.listSoReturnOperationLogPage(args);
        return PageResult.ok(list);
    }
    /**
     * Public and static, unlike the store lookup. An empty or null department list returns an
     * empty list without a remote call. Otherwise it makes one SOA call and maps each returned
     * record to its orgId.
     */
    public static List<Long> getMerchantsByDepartmentId(List<Long> departmentIds) {
        if (CollectionUtils.isEmpty(departmentIds)) {
            return Collections.emptyList();
        }
        QureyMerchantsByDepartmentIdRequest merchantRequest = new QureyMerchantsByDepartmentIdRequest();
        merchantRequest.setDepartmentIds(departmentIds);
        PageResponse<QueryMerchantsByDepartmentIdResponse> merchantResponse = SoaSdk.invoke(merchantRequest);
        // A response whose data is empty or null gives an empty list; the response object itself
        // is dereferenced without a check.
        return CollectionUtils.isEmpty(merchantResponse.getData()) ? Collections.emptyList() : merchantResponse.getData().stream().map(QueryMerchantsByDepartmentIdResponse::getOrgId).collect(Collectors.toList());
    }

    /**
     * Works the same way as the merchant lookup, calling the store query and returning store
     * orgIds.
     */
    private List<Long> getStoresByDepartmentId(List<Long> departmentIds) {
        if (CollectionUtils.isEmpty(departmentIds)) {
            return Collections.emptyList();
        }
        QureyStoresByDepartmentIdRequest storeRequest = new QureyStoresByDepartmentIdRequest();
        storeRequest.setDepartmentIds(departmentIds);
        PageResponse<QueryStoresByDepartmentIdResponse> storeResponse = SoaSdk.invoke(storeRequest);
        return CollectionUtils.isEmpty(storeResponse.getData()) ? Collections.emptyList() : storeResponse.getData().stream().map(QueryStoresByDepartmentIdResponse::getOrgId).collect(Collectors.toList());
    }

    @ApiOperation("获取拒绝售后原因列表")
    @RequestMapping("/orderRefuseReason")
    @ResponseBody
    public ObjectResult<com.calvatro.page.PageResult<Code>> orderRefuseReason() {
        com.calvatro.page.PageResult<Code> result = new com.calvatro.page.PageResult();
        // The reasons are the code list stored under this fixed key in ConfigManager, wrapped as
        // the list of a page result.
        List<Code> order_refuse_reason =  configManager.list("REFUSE_RETURN_REASON_1");
        result.setListObj(order_refuse_reason);
        return ObjectResult.ok(result);
    }
    
    @ApiOperation(value = "查询售后单退货结果信息")
    @PostMapping("/getReturnResult")
    public ObjectResult<SoReturnResultVO> getReturnResult(@RequestBody SoReturnVO soReturnVO) {
        notNull(soReturnVO);
        // Only returnCode is used for the lookup, and it must be present.
        notNull(soReturnVO.getReturnCode());
        SoReturnResultVO result = soReturnService.getReturnResult(soReturnVO.getReturnCode());

        return ObjectResult.ok(result);
    }
    
    @ApiOperation(value = "更新售后单退货结果信息")
    @PostMapping("/updateReturnResult")
    public Result updateReturnResult(@RequestBody SoReturnResultVO soReturnResultVO) {
        notNull(soReturnResultVO);
        // The items list must be non-null, though an empty list passes through to the service.
        notNull(soReturnResultVO.getItems());
        soReturnService.updateReturnResultWithTx(soReturnResultVO);
        return Result.OK;
    }

    @ApiOperation(value = "订单退款，生成售后单")
    @PostMapping("/orderRefund")
    public Result orderRefund(@RequestBody OrderRefundDTO dto) throws Exception {
        notNull(dto);
        logger.info("订单退款start,订单号=[{}]", dto.getOrderCode());
        fieldNotNull(dto, "orderCode");
        UserInfo userInfo = SessionHelper.getUser();
        if (userInfo != null) {
            dto.setOperationUser(userInfo.getIdentityCardName() == null ? userInfo.getUsername() : userInfo.getIdentityCardName());
        }
        dto.setOperationType(0);
        Boolean result = false;
        // Refund uses its own key prefix, so a refund does not share a lock with an audit of the
        // same order.
        String key ="oms_orderRefund_"+dto.getOrderCode();
        try {
            if(projectLock.tryLock(key)){
                result = soReturnService.orderRefundWithTx(dto);
            }
        }finally {
            projectLock.unlock(key);
        }

        logger.info("订单退款end,订单号=[{}]", dto.getOrderCode());
        return result ? Result.OK : Result.error("订单退款失败");
    }
    /**
     * Calls the coupon service to invalidate coupons by order code only when every promotion row
     * of type 2 for the order has been fully returned. With no such rows it returns without a
     * remote call. A null or empty orderCode is taken from the first return item of returnId.
     */
    private void invalidCoupon(Long returnId,String orderCode){
        if(Objects.equals(orderCode,null)||Objects.equals(orderCode,"")){
            List<SoReturnItemVO> soReturnItemVOS = soReturnItemService.list(new Q("orderCode").eq("returnId", returnId));
            orderCode=soReturnItemVOS.get(0).getOrderCode();
        }
        //判断是否有优惠券
        List<SoPromotionItemVO>promotionItemVOS =soPromotionItemService.list(new Q("soItemId","productItemNum").eq("orderCode",orderCode).eq("type",2));
        if(promotionItemVOS.size()==0){
            return;
        }
        //判断是否所有商品都售后
        List<SoReturnItemDTO> soReturnItemDTOS = soReturnItemService.selectReturnItemsPass(Arrays.asList(orderCode));
        // Adds up passed return quantities per order item. Each DTO is overwritten with the
        // running total and then replaces the previous entry, so the map keeps the total. Example:
        // two passed lines for item 7 with 1 and 2 units leave 3 under key 7.
        Map<Long,SoReturnItemDTO> promotionItemMap=new HashMap();
        for (SoReturnItemDTO soReturnItemDTO : soReturnItemDTOS) {
            if(promotionItemMap.get(soReturnItemDTO.getSoItemId())!=null){
                soReturnItemDTO.setReturnProductItemNum(promotionItemMap.get(soReturnItemDTO.getSoItemId()).getReturnProductItemNum().add(soReturnItemDTO.getReturnProductItemNum()));
            }
            promotionItemMap.put(soReturnItemDTO.getSoItemId(),soReturnItemDTO);
        }
        for (SoPromotionItemVO soPromotionItem : promotionItemVOS) {
            SoReturnItemDTO returnItem = promotionItemMap.get(soPromotionItem.getSoItemId());
            // An item is fully returned only when its summed return quantity equals its promotion
            // row quantity. One row with no return or a different total ends the method without
            // invalidating.
            if(returnItem!=null && soPromotionItem.getProductItemNum().compareTo(returnItem.getReturnProductItemNum())==0){
                continue;
            }
            return;
        }
        //所有商品都已售后，按订单号作废优惠券
        MyCouponInvalidCouponWithOrderCodeRequest myCouponInvalidCouponWithOrderCodeRequest = new MyCouponInvalidCouponWithOrderCodeRequest();
        myCouponInvalidCouponWithOrderCodeRequest.setValue(orderCode);
        SoaSdk.invoke(myCouponInvalidCouponWithOrderCodeRequest);
    };





}
