/*
 * Serves the back-office order endpoints under the "so" path. These cover paging and listing
 * orders, showing details, editing addresses, labels, freight and service times, cancelling,
 * confirming receipt, and starting import and export tasks. Many handlers check required fields
 * and hand the request to SoService or another service. listSoPage also enriches each page row
 * from several mappers and services before returning it. Services and mappers that have a getter
 * are reached through HisOrderUtil, and export filters get an orderFlag from
 * HisOrderUtil.getHis(). Address edits and cancellation take a per-order IProjectLock, and
 * cancellation schedules coupon invalidation through AfterTxExecutor.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.object.ObjectUtil;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.common.enums.kd.MiddlePlatPackageStatus;
import com.calvatro.oms.backend.common.model.vo.PackageDevileryVo;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoInfoMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.PrescriptionQueryArgs;
import com.calvatro.oms.backend.order.model.dto.SoAttachmentDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoListQueryArgs;
import com.calvatro.oms.backend.order.model.po.SoExportTaskSchedulePO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoInfoPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.OrderCancelVO;
import com.calvatro.oms.backend.order.model.vo.PrescriptionSoVo;
import com.calvatro.oms.backend.order.model.vo.SoAnnexAndRemarksVO;
import com.calvatro.oms.backend.order.model.vo.SoErrorVO;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoPayInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.model.vo.SoShareAmountVO;
import com.calvatro.oms.backend.order.model.vo.SoStatisticsVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.oms.backend.order.service.LogisticsCenterService;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemServiceService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoPromotionItemService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.service.impl.SoAsyncService;
import com.calvatro.oms.backend.order.service.impl.SoShareAmountAsyncService;
import com.calvatro.oms.backend.order.soa.service.OrderService;
import com.calvatro.oms.backend.order.support.data.expt.HistorySoExportHandler;
import com.calvatro.oms.backend.order.support.data.expt.PrescriptionTagExportHandler;
import com.calvatro.oms.backend.order.support.data.expt.PrisonSoExportHandler;
import com.calvatro.oms.backend.order.support.data.expt.PrisonSoItemExportHandler;
import com.calvatro.oms.backend.order.support.data.expt.SoExportHandler;
import com.calvatro.oms.backend.order.support.data.expt.SoItemExportHandler;
import com.calvatro.oms.backend.order.support.data.expt.SoShareAmountHandler;
import com.calvatro.oms.backend.order.support.data.expt.VisitsDataExportHandler;
import com.calvatro.oms.backend.order.support.data.impt.SoImportHandler;
import com.calvatro.oms.backend.order.util.AfterTxExecutor;
import com.calvatro.oms.backend.order.util.DatetimeUtils;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.MdtSourceUtil;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.oms.backend.util.SwaggerExtension;
import com.calvatro.oms.backend.util.WebUtils;
import com.calvatro.oms.backend.util.swagger.OpenApi;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.message.CodeEnum;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.third.auth.service.auth.api.business.MenDianTongService;
import com.calvatro.third.auth.service.auth.api.request.mendiantong.UpdateOrderStatuRequest;
import com.calvatro.third.auth.service.auth.api.response.mendiantong.MenDianTongBaseResponse;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.util.date.DateUtils;

import golog.annotation.LogOperation;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;
import ody.soa.crm.request.MemberUserGetDetailRequest;
import ody.soa.crm.request.MemberUserRefreshRequest;
import ody.soa.crm.response.MemberUserGetDetailResponse;
import ody.soa.crm.response.MemberUserRefreshResponse;
import ody.soa.merchant.request.QureyMerchantsByDepartmentIdRequest;
import ody.soa.merchant.request.QureyStoresByDepartmentIdRequest;
import ody.soa.merchant.response.QueryMerchantsByDepartmentIdResponse;
import ody.soa.merchant.response.QueryStoresByDepartmentIdResponse;
import ody.soa.ouser.UserService;
import ody.soa.promotion.request.MyCouponInvalidCouponWithOrderCodeRequest;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.curator.shaded.com.google.common.collect.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.core.env.Environment;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Abstract base that holds every endpoint under "so"; because the class is abstract, a concrete
 * subclass must exist for Spring to expose them. logger, notNull and fieldNotNull come from
 * BaseController.
 */
@SwaggerExtension
@Api(value = "AbstractSoController", tags = "订单相关操作接口文档")
@RequestMapping("so")
@RestController
public abstract class AbstractSoController extends BaseController {

    /**
     * Main SoService. Write calls such as updateStatusWithTx, addWithTx, cancelOrderWithTx and
     * batchUpdateWithTx use this field directly, while many read calls go through getService().
     */
    @Resource
    protected SoService service;


    /**
     * 注入SoItemService
     */
    @Resource
    protected SoItemService soItemService;

    /**
     * Returns what HisOrderUtil.getService yields for the injected bean and SoItemService.class.
     * listSoPage and changeOrderStatus use this getter, but setPackageStatus reads the
     * soItemService field directly.
     */
    protected SoItemService getSoItemService() {
        return HisOrderUtil.getService(soItemService,SoItemService.class);
    }

    /**
     * Supplies the open error remarks (status 0, flows from soTypeService) that listSoPage
     * attaches when errorRemark is a requested join field.
     */
    @Resource
    protected SoErrorService soErrorService;

    @Resource
    protected DoService doService;

    /**
     * Bean chosen by the name "orderService"; in this class only copyOrder calls it.
     */
    @Resource(name = "orderService")
    protected OrderService orderService;

    /**
     * 注入SoExportTaskScheduleService
     */
    @Resource
    protected SoExportTaskScheduleService soExportTaskScheduleService;

    /**
     * 注入SoAsyncService
     */
    @Resource
    protected SoAsyncService soAsyncService;

    /**
     * Its import type selects the handler that DataImporter runs for the /import endpoint.
     */
    @Resource
    private SoImportHandler soImportHandler;
   /**
    * Unlike most export handlers here, this one is passed to DataExporter as an instance, not as
    * an export type, by exportPrescriptionData.
    */
   @Resource
    private PrescriptionTagExportHandler prescriptionTagExportHandler;

    /**
     * Used by cancel to push a message for the order code once cancelOrderWithTx has returned.
     */
    @Resource
    protected MessageCenterManageService messageCenterManageService;

    /**
     * Starts export tasks by export type or by handler; each export endpoint reads the DataTask
     * back from the returned context under the key "task".
     */
    @Resource
    private DataExporter dataExporter;
    @Resource
    private DataImporter dataImporter;
    @Resource
    private SoExportHandler soExportHandler;
    @Resource
    private SoItemExportHandler soItemExportHandler;
    @Resource
    private VisitsDataExportHandler visitsDataExportHandler;
    @Resource
    protected SoTypeService soTypeService;
    @Resource
    private UserService userService;

    /**
     * Same HisOrderUtil lookup as getSoItemService, here for SoService.class. Read paths such as
     * listPage, getSoDetail and countByOrderStatus go through it.
     */
    protected SoService getService() {
        return HisOrderUtil.getService(service,SoService.class);
    }

    @Resource
    private SoMapper soMapper;

    /**
     * Resolves the mapper through HisOrderUtil.getMapper. confirmReceive and cancel read the
     * soMapper field directly instead of this getter.
     */
    protected SoMapper getSoMapper() {
        return HisOrderUtil.getMapper(soMapper,SoMapper.class);
    }

    @Resource
    private HistorySoExportHandler historySoExportHandler;

    /**
     * Per-order lock shared by update (key prefixed "oms:operationSoEdit:") and cancel (key is the
     * bare order code). Both release it in a finally block, and only after the lock was actually
     * taken.
     */
    @Resource
    private IProjectLock projectLock;

    @Resource
    private SoPackageService soPackageService;

    protected SoPackageService getSoPackageService() {
        return HisOrderUtil.getService(soPackageService,SoPackageService.class);
    }

    @Resource
    private SoPackageMapper soPackageMapper;

    protected SoPackageMapper getSoPackageMapper() {
        return HisOrderUtil.getMapper(soPackageMapper,SoPackageMapper.class);
    }

    @Resource
    private MenDianTongService menDianTongService;

    /**
     * A second SoService injection, separate from the service field; queryKuaidi100, resendMsg and
     * getSoAttachment call this one.
     */
    @Resource
    private SoService soService;

    @Resource
    private SoPromotionItemService soPromotionItemService;

    @Resource
    private OrderStatusService orderStatusService;

    /**
     * Supplies NOT_CANCEL_DELAY_OF_MONTH, the number of months after creation within which
     * disease-team orders may still be cancelled.
     */
    @Resource
    private PageInfoManager pageInfoManager;

    @Resource
    private SoExtendMapper soExtendMapper;

    /**
     * Read by getOrderCancelType for server.servlet.context-path.
     */
    @Resource
    Environment env;

    /**
     * Asked first for package tracking in queryKuaidi100, before the SoService fallback.
     */
    @Resource
    private LogisticsCenterService logisticsCenterService;

    @Resource
    private PrisonSoExportHandler prisonSoExportHandler;

    @Resource
    private PrisonSoItemExportHandler prisonSoItemExportHandler;

    @Resource
    private SoShareAmountAsyncService soShareAmountAsyncService;

    /**
     * Its export type drives exportReportData, whereas exportReport goes through
     * soShareAmountAsyncService and a task row.
     */
    @Resource
    private SoShareAmountHandler soShareAmountHandler;

    /**
     * Used by changeOrderStatus to count fully refunded returns per order.
     */
    @Resource
    private SoReturnService soReturnService;

    @Resource
    private SoItemServiceService soItemServiceService;

    @Resource
    private SoShareAmountService soShareAmountService;
    /**
     * Gives prodName and distributorId for each row of listSoPage.
     */
    @Resource
    private SoInfoMapper soInfoMapper;


    /**
     * Lists partner info for the company taken from SystemContext; the request carries no filter
     * or paging.
     */
    @ApiOperation(value = "查询医生信息")
    @GetMapping("/getSoPartnerInfo")
    public ListResult<SoPartnerInfoVO> getSoPartnerInfo(){
        Long companyId = SystemContext.getCompanyId();
        List<SoPartnerInfoVO> soPartnerInfoVOS = getSoMapper().queryAllSoPartnerInfo(companyId);
        return ListResult.ok(soPartnerInfoVOS);
    }


    @PostMapping("/editGiveProduct")
    @ApiOperation("编辑订单赠品")
    public Result editGiveProduct(@RequestBody SoVO soVO) throws Exception {
        List<SoItemVO> giveProducts = soVO.getSoItemList();
        // The whole batch is rejected when any item lacks an order code, before anything is
        // written; otherwise the full item list goes to editGiveProductWithTx in one call.
        if (giveProducts.stream().anyMatch(item -> item.getOrderCode() == null)) {
            return ObjectResult.error("订单号不能为空");
        }
        service.editGiveProductWithTx(giveProducts);
        return ObjectResult.OK;
    }

    @PostMapping("/copyOrder")
    @ApiOperation("复制订单")
    public ObjectResult<CreateOrderOutput> copyOrder(@RequestBody SoVO soVO) throws Exception {
        // Only orderCode from the body is used; the rest of the VO is ignored.
        CreateOrderOutput copy = orderService.copyOrder(soVO.getOrderCode());
        return ObjectResult.ok(copy);
    }

    /**
     * 分页查询
     *
     * @description
     * @param args
     * @return
     */
    @ApiOperation(value = "订单列表分页查询", notes = "请见SoListQueryVO定义")
    @PostMapping("/listPage")
    public PageResult<SoPO> listPage(@RequestBody SoListQueryArgs args) {
        // On a successful result the message field is overwritten with the JSON of
        // args.getMerchantIds(). That value is read after listSoByPage has run, so for merchant
        // ids 1 and 2 the message becomes [1,2]. Failed results keep the service's own message.
        PageResult<SoPO> ret = getService().listSoByPage(args);
        if (Result.OK.getCode().equals(ret.getCode())) {
            ret.setMessage(JSON.toJSONString(args.getMerchantIds()));
        }
        return ret;
    }

    /**
     * 处方单管理页面查询
     *
     * @description
     * @param args
     * @return
     */
    @ApiOperation(value = "处方单管理列表分页查询", notes = "请见PrescriptionQueryArgs定义")
    @PostMapping("/listPrescriptionPage")
    public PageResult<PrescriptionSoVo> listPrescriptionPage(@RequestBody PrescriptionQueryArgs args) {
        PageResult<PrescriptionSoVo> pageResult = getService().listPrescriptionPage(args);
        // The whole page result is serialized into the log on every call, so log volume grows with
        // page size.
        logger.info("listPrescriptionPage 调用成功，返回结果:"+ JSONObject.toJSONString(pageResult));
        return pageResult;
    }

    /**
     * 分页查询
     *
     * @description
     * @param args
     * @return
     */
    @OpenApi
    @PostMapping("/listSoPage")
    @ApiOperation(value = "订单列表分页查询", notes = "后台查询订单列表时使用")
    public Result listSoPage(@RequestBody PageQueryArgs args) throws ParseException {
        // The filters map is changed in place, and that same map later reaches either the mapper
        // directly or the service through args. Every key added, nulled or removed here therefore
        // shapes the query. The result rows then get flags, names, item previews, amounts,
        // statuses and error remarks attached.
        logger.info("订单列表分页查询请求数据为：{}", JSON.toJSONString(args));
        Map<String, Object> argsFilters = args.getFilters();
        PageVO<SoVO> pageVO = new PageVO<>();
        Object partnerIdObj = argsFilters.get("partnerId");
        // partnerId is read as text, whatever its JSON type. A blank value removes the key so it does
        // not reach the query as an empty filter.
        if (StringUtils.isNotBlank(Objects.toString(partnerIdObj, null))){
            String partnerId = partnerIdObj.toString();
            String paternStr = "[0-9]*";
            Pattern pattern = Pattern.compile(paternStr);
            Matcher isNum = pattern.matcher(partnerId);
            // Only digit characters pass. For example, "123" continues to the query, while "12a"
            // returns an empty page at once without querying anything.
            if (!isNum.matches()) {
                return PageResult.ok(pageVO);
            }
            argsFilters.put("partnerId",partnerId);
        }else {
            argsFilters.remove("partnerId");
        }
        Object fullNameObj = argsFilters.get("fullName");
        // A blank fullName is dropped so it adds no condition; a non-blank one is stored back as
        // text.
        if (StringUtils.isNotBlank((String) fullNameObj)){
            String fullName = fullNameObj.toString();
            argsFilters.put("fullName",fullName);
        }else {
            argsFilters.remove("fullName");
        }
        Object orderStatus = argsFilters.get("orderStatus");
        // An orderStatus filter whose text is "1000" is replaced by null, with the key kept in the
        // map; other values stay as sent.
        if (!org.springframework.util.StringUtils.isEmpty(orderStatus) && "1000".equals(new String(orderStatus.toString()))) {
            org.springframework.util.StringUtils.isEmpty(orderStatus);
            argsFilters.put("orderStatus",null);
        }
        // These five filters pick the query path. If any is present,
        // listSoPackageStatusPageByParam runs; otherwise the service's listPage does. paymentNo
        // counts whenever it is non-null, even if empty, while prisonerCode counts only when not
        // blank.
        String packageStatus = (String) argsFilters.get("packageStatus");
        String prodName = (String) argsFilters.get("prodName");
        Object paymentNo = argsFilters.get("paymentNo");
        String thirdPrescriptionId = (String) argsFilters.get("thirdPrescriptionId");
        String prisonerCode = (String) argsFilters.get("prisonerCode");
        if (null != packageStatus && !"".equals(packageStatus) || null != prodName && !"".equals(prodName) || null != paymentNo || !StringUtils.isEmpty(thirdPrescriptionId) || StringUtils.isNotBlank(prisonerCode)) {

           // PageHelper pages the next mapper query with offset (page − 1) × limit and no count
           // query. For example, page 3 with limit 20 starts at row 40 and reads 20 rows. Since
           // nothing is counted, total is set to -1 and totalPages to 1.
           PageHelper.offsetPage((args.getPage() - 1) * args.getLimit(), args.getLimit(), false);
            List<SoVO> listForEntity = getSoMapper().listSoPackageStatusPageByParam(argsFilters);
            //组装运单状态
            setPackageStatus(listForEntity);
            pageVO.setList(listForEntity);
            pageVO.setTotal(-1L);
            pageVO.setTotalPages(1L);
        } else {
            // These four filters are removed before the service call; prisonerCode is not removed
            // on this path.
            argsFilters.remove("packageStatus");
            argsFilters.remove("prodName");
            argsFilters.remove("paymentNo");
            argsFilters.remove("thirdPrescriptionId");
            pageVO = getService().listPage(args);
            //组装运单状态
            this.setPackageStatus(pageVO.getList());
        }

        //按渠道标记发货到POP渠道按钮及隐藏取消按钮
        if(!pageVO.getList().isEmpty()) {
            // The mapped list is discarded; the lambda only sets flags on the page's own SoVO
            // objects. A row gets the POP-delivery flag when its sysSource is in
            // ZT_BTN_DELIVERY_TO_POP_CHANNELS and its pushSource is the CKERP or HJERP code. It
            // gets isHideCancelBtn = YES when its sysSource is in
            // ZT_BTN_HIDE_CANCEL_ORDER_CHANNELS.
            pageVO.getList().stream().map(item -> {
                //指定渠道且由指定ERP推送的订单,在中台展示发货‘到POP渠道’按钮
                if (InitializedSoConstant.ZT_BTN_DELIVERY_TO_POP_CHANNELS.contains(item.getSysSource()) &&
                        (Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(), item.getPushSource()) || Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(), item.getPushSource()))) {
                    item.setZTDeliveryToPopChannelsFlag(true);
                }
                if (InitializedSoConstant.ZT_BTN_HIDE_CANCEL_ORDER_CHANNELS.contains(item.getSysSource())) {
                    item.setIsHideCancelBtn(OrderDict.YES);
                }
                return item;
            }).collect(Collectors.toList());

            // All enrichment below looks rows up by orderCode in this map and calls setters on the
            // SoVO values, which are the objects the returned page holds.
            Map<String, SoVO> soMap = StreamUtils.collectionToMap(pageVO.getList(), SoVO::getOrderCode);
            // prodName and distributorId are copied from SoInfoPO unless both packageStatus and
            // prodName were sent non-blank. Only the three named columns are selected.
            if(StringUtils.isBlank(packageStatus) || StringUtils.isBlank(prodName)) {
                List<SoInfoPO> soInfoList = soInfoMapper.list(new Q(new String[]{"orderCode", "prodName", "distributorId"}).in("orderCode", soMap.keySet()));
                for (SoInfoPO soInfoPO : soInfoList) {
                    SoVO soVO = soMap.get(soInfoPO.getOrderCode());
                    soVO.setProdName(soInfoPO.getProdName());
                    soVO.setDistributorId(soInfoPO.getDistributorId());
                }
            }

            // Prisoner code and relative mobile are copied from the extend table for every row,
            // whatever filters were sent.
            List<SoExtendPO> soExtendPOList =  soExtendMapper.list(new Q(new String[] {"orderCode","prisonerCode","prisonerRelativeMobile"}).in("orderCode", soMap.keySet()));
            for (SoExtendPO soExtendPO : soExtendPOList){
                SoVO soVO = soMap.get(soExtendPO.getOrderCode());
                soVO.setPrisonerCode(soExtendPO.getPrisonerCode());
                soVO.setPrisonerRelativeMobile(soExtendPO.getPrisonerRelativeMobile());
            }

            // The item preview takes two queries. First, only orderCode and id are read for all
            // items of the page's orders, keeping the first four ids per order in result order.
            // Then full rows are loaded for just those ids, so an order with seven items shows
            // four, and one with two shows both.
            if(args.hasJoinField("soItemList")) {
                //订单商品项
                List<SoItemVO> itemsWithId = getSoItemService().list(new Q(new String[]{"orderCode", "id"}).in("orderCode", soMap.keySet()));
                Map<String, List<Long>> itemIdMap = Maps.newHashMap();//单号上商品数量较多时，会产生较多内存开销。
                for (SoItemVO item : itemsWithId) {
                    List<Long> itemIds = itemIdMap.get(item.getOrderCode());
                    if (itemIds == null) {
                        itemIds = Lists.newArrayListWithExpectedSize(4);
                        itemIdMap.put(item.getOrderCode(), itemIds);
                    }
                    //每单展示前四个商品
                    if(itemIds.size() >= 4) continue;
                    itemIds.add(item.getId());
                }
                List<SoItemVO> items = getSoItemService().list(new Q().selectAll().in("id", itemIdMap.values().stream().flatMap(t -> t.stream()).toArray()));
                // Each loaded item is appended to its order's soItemList, which is created on
                // first use with capacity equal to the number of ids kept for that order.
                for (SoItemVO item : items) {
                    SoVO vo = soMap.get(item.getOrderCode());
                    List<SoItemVO> soItems = vo.getSoItemList();
                    if (soItems == null) {
                        soItems = Lists.newArrayListWithExpectedSize(itemIdMap.get(vo.getOrderCode()).size());
                        vo.setSoItemList(soItems);
                    }
                    soItems.add(item);
                }
            }

            // 分摊金额
            List<SoShareAmountVO> itemsShareAmount = soShareAmountService.list(new Q(new String[]{"orderCode", "platformAmountShareCoupon", "sellerAmountShareCoupon",
                    "platformFreightReducedAmount", "mktCost"}).in("orderCode", soMap.keySet()).nvl("soItemId"));
            // Share-amount rows give the coupon shares, freight reduction and marketing cost per
            // order. If several rows carry the same order code, the last one processed sets
            // orderSumAmount.
            for (SoShareAmountVO item : itemsShareAmount) {
                SoVO vo = soMap.get(item.getOrderCode());

                BigDecimal packageAmount = BigDecimal.ZERO;
                // packageAmount stays zero unless extInfo is non-blank and contains "packageMoney"
                // past its first character. In that case extInfo is parsed as JSON and that
                // field's text becomes a BigDecimal.
                if(StringUtils.isNotBlank(vo.getExtInfo()) && vo.getExtInfo().indexOf("packageMoney") > 0){
                    JSONObject jsonObject = JSONObject.parseObject(vo.getExtInfo());
                    packageAmount = new BigDecimal(jsonObject.get("packageMoney").toString());
                }
                // The ternary wraps the whole chain, so a null productAmount makes the total zero.
                // Otherwise the total is productAmount − platform coupon share − seller coupon
                // share − mktCost + originalDeliveryFee − platform freight reduction −
                // discountDeliveryFee + packageAmount, with each null counted as zero. Example:
                // 100 − 10 − 5 − 0 + 8 − 3 − 2 + 4 = 92.
                BigDecimal orderSumAmount = vo.getProductAmount() == null?new BigDecimal("0"):vo.getProductAmount()
                        .subtract(item.getPlatformAmountShareCoupon() == null?new BigDecimal("0"):item.getPlatformAmountShareCoupon())
                        .subtract(item.getSellerAmountShareCoupon() == null?new BigDecimal("0"):item.getSellerAmountShareCoupon())
                        .subtract(getAmount(item.getMktCost()))
                        .add(vo.getOriginalDeliveryFee() == null?new BigDecimal("0"):vo.getOriginalDeliveryFee())
                        .subtract(item.getPlatformFreightReducedAmount() == null?new BigDecimal("0"):item.getPlatformFreightReducedAmount())
                        .subtract(vo.getDiscountDeliveryFee() == null?new BigDecimal("0"):vo.getDiscountDeliveryFee())
                        .add(packageAmount);
                vo.setOrderSumAmount(orderSumAmount);
            }

            // May overwrite orderStatus with 9000 on orderType 105 rows, using the same soMap
            // objects.
            changeOrderStatus(pageVO, soMap);

            // Runs only when errorRemark is a requested join field. Errors whose order code is not
            // in soMap are skipped, and when an order has several matching errors the last one
            // read wins.
            if(args.hasJoinField("errorRemark")) {
                Map<String, String> map = Maps.newHashMap();
                List<SoErrorVO> errorList = soErrorService.list(new Q(new String[]{"errorRemark", "orderCode"}).in("orderCode", soMap.keySet()).eq("status", 0).in("flow", soTypeService.listOrderFlows()));
                for (SoErrorVO error : errorList) {
                    SoVO so = soMap.get(error.getOrderCode());
                    if(so != null) {
                        so.setErrorRemark(error.getErrorRemark());
                    }
                }
            }
        }
        // For an empty page none of the enrichment runs, and the page is returned as built.
        return PageResult.ok(pageVO);
    }

    /**
     * Null-to-zero helper; the total calculation uses it only for mktCost.
     */
    private BigDecimal getAmount(BigDecimal amount) {
        return null == amount ? BigDecimal.ZERO : amount;
    }

    /**
     * 组装运单状态
     * @param list
     */
    private void setPackageStatus(List<SoVO> list) {
        // Derives a display packageStatus per order from its packages and items. When the list is
        // empty, or no package rows exist for any of its orders, rows keep their current value;
        // otherwise every row in the list is overwritten.
        if (CollectionUtils.isNotEmpty(list)) {
            //默认已发货和已到达一律显示不再发货
            List<Integer> deliverStatusList = Lists.newArrayList(MiddlePlatPackageStatus.HAS_SEND_TO.getCode(), MiddlePlatPackageStatus.HAS_ARRIVED.getCode());
            List<String> orderCodeList = list.stream().map(SoVO::getOrderCode).collect(Collectors.toList());
            List<SoPackagePO> soPackagePOList = getSoPackageMapper().list(new QueryParam( new String[] {"orderCode","deliveryAdvancedState","packageStatus"}).in("orderCode", orderCodeList));
            if (CollectionUtils.isNotEmpty(soPackagePOList)) {
                // Groups package statuses by order code. The merge function appends one
                // single-status list to the other, so an order with three packages maps to a list
                // of all three statuses, nulls included.
                Map<String, List<Integer>> orderCodeStaTusMap = soPackagePOList.stream().collect(Collectors.toMap(SoPackagePO::getOrderCode, x-> Lists.newArrayList(x.getPackageStatus()), (newValueList, oldValueList) -> {
                    oldValueList.addAll(newValueList);
                    return oldValueList;
                }));
                for(SoVO soVO : list) {
                    List<Integer> statusList = orderCodeStaTusMap.get(soVO.getOrderCode());
                    // An order with no packages, or with any package whose status is null, gets a
                    // null packageStatus.
                    if (null != statusList && !statusList.contains(null)) {
                        //订单所有正常运单,都是已发货,到达
                        boolean advancedState = true;
                        // One package status outside the done list is enough for the order to get
                        // 3000.
                        for(Integer status : statusList) {
                            if (!deliverStatusList.contains(status)) {
                                advancedState = false;
                                break;
                            }
                        }
                        if(advancedState) {//所有正常运单,都是已发货,到达
                            //订单中存在非正常可发货状态的运单，订单状态显示“部分发货”
                            if(null != orderCodeStaTusMap.get(soVO.getOrderCode()) && !orderCodeStaTusMap.get(soVO.getOrderCode()).contains(null)){//没取消的运单都是已发货，已到达
                                // When all packages are done, the order's non-deleted items
                                // decide. unDoNum and unDeliveryNum are each summed, and only when
                                // both sums are zero or less is 3040 set. For example, two items
                                // with unDoNum 0 and 1 sum to 1, giving 3000. This is one item
                                // query per such order.
                                List<SoItemPO> soItemPOS = soItemService.listPO((new Q().eq("orderCode", soVO.getOrderCode())).eq("isDeleted", 0));
                                    BigDecimal standard = BigDecimal.ZERO;
                                    BigDecimal unDeliveryNum = BigDecimal.ZERO;
                                    for (SoItemPO soItemPO :soItemPOS) {
                                        standard = standard.add(soItemPO.getUnDoNum());
                                        unDeliveryNum = unDeliveryNum.add(soItemPO.getUnDeliveryNum());
                                    }
                                logger.info("standard.compareTo(BigDecimal.ZERO) :{}, unDeliveryNum.compareTo(BigDecimal.ZERO) : {}",standard.compareTo(BigDecimal.ZERO),unDeliveryNum.compareTo(BigDecimal.ZERO));
                                if (standard.compareTo(BigDecimal.ZERO) <= 0 && unDeliveryNum.compareTo(BigDecimal.ZERO) <= 0) {
                                   soVO.setPackageStatus(3040);
                                } else {
                                    soVO.setPackageStatus(3000);
                                }
                            } else {
                                soVO.setPackageStatus(null);
                            }
                        } else {
                            soVO.setPackageStatus(3000);//订单所有正常运单,都非(已发货,到达)
                        }
                    } else {
                        soVO.setPackageStatus(null);//未下单填写发货仓下单失败,未推ERP,仓库在途...
                    }
                }
            }
        }
    }

    /**
     * 更新订单状态（确认订单功能
     *
     * @description
     * @param vo
     * @return
     */
    @ApiOperation(value = "更新订单状态（确认订单功能", notes = "确认订单时使用")
    @PostMapping("/updateStatus")
    public Result updateStatus(@RequestBody SoVO vo)
            throws Exception {
        // No field check is made here; the whole VO goes to updateStatusWithTx on the service
        // field, between start and end log lines.
        logger.info("【中台-确认接单】订单：{},开始",vo.getOrderCode());
        service.updateStatusWithTx(vo);
        logger.info("【中台-确认接单】订单：{},结束",vo.getOrderCode());
        return Result.OK;
    }


    /**
     * 订单确认签收
     * @param dto
     * @return
     */
    @ApiOperation(value = "订单确认签收功能", notes = "订单确认签收时使用")
    @PostMapping("/confirmReceive")
    public Result confirmReceive(@RequestBody SoDTO dto){
        // The status is forced to SIGNED, whatever the client sent, before updateAllStatusWithTx
        // runs.
        dto.setOrderStatus(OrderStatus.SIGNED.code);
        service.updateAllStatusWithTx(dto);
        // The order is read again by id after the update, to get sysSource, orderCode and userId
        // for the steps below.
        SoPO so = soMapper.get(new Q().eq("id",dto.getId()));
        // For channels in ZHONGAN_CHANNELS the order is then set to COMPLETED, with the current
        // time as orderCompleteDate. For CHANNEL_CODE_0000240003 this happens only when
        // isOrderAllDelivered is true; for the other such channels it happens unconditionally.
        if(InitializedSoConstant.ZHONGAN_CHANNELS.contains(so.getSysSource())){
            String updateTime = DateUtils.date2Str(new Date());
            boolean orderAllDelivered = true;
            if(InitializedSoConstant.CHANNEL_CODE_0000240003.equals(so.getSysSource())){
                orderAllDelivered = soPackageService.isOrderAllDelivered(so.getOrderCode());
            }
            if(orderAllDelivered){
                Map<String, Object> updates = new HashMap<>();
                updates.put("orderStatus", OrderStatus.COMPLETED.getCode());
                updates.put("orderCompleteDate", updateTime);
                orderStatusService.updateByCodeListWithTx(null, ImmutableList.of(so.getOrderCode()),updates);
            }
        }

        //订单确认签收后判断是否开启自动续期，开启则刷新内购会员有效期
        List<MemberUserGetDetailResponse> userDetailList = null;
        // A failed member lookup is logged and leaves userDetailList null. That skips the refresh
        // below without failing the receipt.
        try{
            MemberUserGetDetailRequest memberUserGetDetailRequest = new MemberUserGetDetailRequest();
            memberUserGetDetailRequest.setUserId(so.getUserId());
            memberUserGetDetailRequest.setLabeType(1);
            memberUserGetDetailRequest.setChannelCode(so.getSysSource());
            userDetailList = SoaSdk.invoke(memberUserGetDetailRequest);
            logger.info("[ 根据会员id获取会员信息-SOA接口] , 会员id: " + so.getUserId() + ",身份列表为:" + JSON.toJSONString(userDetailList));
        } catch (Exception e){
            logger.error("[ 根据会员id获取会员信息-SOA接口异常] , 会员id: " + so.getUserId() + ",异常信息为" + e.getMessage());
            //不影响刷新操作
        }

        logger.info("是否开启自动续期,是否={}", CollectionUtils.isNotEmpty(userDetailList) && userDetailList.get(0).getIsRenewal() == 1);
        // Only the first returned entry's isRenewal is checked, and the membership validity is
        // refreshed when it equals 1. The refresh call is outside the try, so its exceptions are
        // not caught here.
        if(CollectionUtils.isNotEmpty( userDetailList) && userDetailList.get(0).getIsRenewal() == 1){
            MemberUserRefreshRequest request = new MemberUserRefreshRequest();
            request.setUserId(so.getUserId());
            request.setChannelCode(so.getSysSource());
            logger.info("开始SOA刷新内购会员有效日期,UserId={}",so.getUserId());
            MemberUserRefreshResponse response = SoaSdk.invoke(request);
            logger.info("开始SOA刷新内购会员有效日期：{}",JSON.toJSONString(response));
        }

        return Result.OK;
    }

    /**
     * 物流信息实时接口
     * @param dto
     * @return
     */
    @ApiOperation(value = "实时查询快递100", httpMethod = "POST", notes = "参数：orderCode：必填。返回list数据")
    @PostMapping("/queryKuaidi100")
    public ObjectResult<?> queryKuaidi100(@RequestBody SoDTO dto){
        // The logistics center is asked first and a non-empty answer is returned as is; otherwise
        // the result of soService.queryKuaidi100 is returned. A null body yields an empty list.
        List<PackageDevileryVo> packageDevileryVoList = new ArrayList<>();
        if(null != dto) {
            List<PackageDevileryVo> packageDevileryVos = logisticsCenterService.queryLogisticsList(dto.getOrderCode());
            if (CollectionUtils.isNotEmpty(packageDevileryVos)) {
                return ObjectResult.ok(packageDevileryVos);
            }
            packageDevileryVoList = soService.queryKuaidi100(dto.getOrderCode());
        }
        return ObjectResult.ok(packageDevileryVoList);
    }

    @ApiOperation(value = "更新订单预计发货时间", notes = "修改订单预计发货时间时使用")
    @PostMapping("/updateExpectDeliverDate")
    public Result updateExpectDeliverDate(@RequestBody SoVO vo)
            {
        // Both fields are required; the values then go straight to updateExpectDeliverDateWithTx.
        fieldNotNull(vo, "expectDeliverDate");
        fieldNotNull(vo, "id");
        service.updateExpectDeliverDateWithTx(vo);
        return Result.OK;
    }

    @ApiOperation(value = "修改订单标签", notes = "修改订单标签时使用")
    @PostMapping("/updateLabel")
    public Result updateLabel(@RequestBody SoVO vo) throws Exception {
        fieldNotNull(vo, "id");
        // Only id and orderLabel are read. A null stored label is compared as "", so the write is
        // skipped when the labels match. For example, stored null and sent "" causes no update,
        // while sent null does trigger one.
        SoVO byId = service.get(new Q(new String[] {"id", "orderLabel"}).eq("id", vo.getId()));
        String old = byId.getOrderLabel();
        if (old == null) old = "";
        if (!old.equals(vo.getOrderLabel())) {
            service.updateLabelWithTx(vo);
        }
        return Result.OK;
    }

    @ApiOperation(value = "修改订单运费", notes = "修改订单运费时使用")
    @PostMapping("/modifyFreightPrice")
    public Result modifyFreightPrice(@RequestBody SoVO vo) throws Exception {

        fieldNotNull(vo, "orderDeliveryFee");
        fieldNotNull(vo, "id");
        // Zero freight is accepted; only a negative fee is rejected, with business error 070063.
        if (vo.getOrderDeliveryFee().compareTo(BigDecimal.ZERO) < 0) {
            throw OdyExceptionFactory.businessException("070063");
        }
        service.modifyFreightPriceWithTx(vo);
        return Result.OK;
    }

    @OpenApi
    @ApiOperation(value = "订单详情页基本信息", notes = "后台查看订单详情时使用")
    @PostMapping("/getSoDetail")
    public ObjectResult<?> getSoDetail(@RequestBody SoVO vo){
        // companyId comes from the session and replaces any value in the request body.
        vo.setCompanyId(SessionHelper.getCompanyId());
        return ObjectResult.ok(getService().getSoDetail(vo));
    }

    @OpenApi
    @ApiOperation(value = "订单详情页收货人信息", notes = "后台查看订单详情时使用")
    @PostMapping("/getSoGoodReceiverInfo")
    public ObjectResult<?> getSoGoodReceiverInfo(@RequestBody SoVO vo){
        return ObjectResult.ok(getService().getSoGoodReceiverInfo(vo));
    }

    /**
     * 获取单个
     *
     * @description
     * @param id
     * @return
     */
    @ApiOperation(value = "通过ID查询订单详情", notes = "根据订单ID获取订单详情时使用")
    @GetMapping("/get")
    public ObjectResult<SoVO> getById(@RequestParam("id") Long id) {
        return ObjectResult.ok(getService().getById(id));
    }

    /**
     * 新增
     *
     * @description
     * @param u
     * @return
     */
    @LogOperation("operation.so.create")
    @ApiOperation(value = "新增订单", notes = "新增订单时使用")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoDTO u) throws Exception {
        // @Valid runs bean validation on the DTO before it reaches notNull and addWithTx.
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }


    /**
     * 修改
     *
     * @description
     * @param u
     * @return
     */
    @LogOperation("operation.so.edit")
    @ApiOperation(value = "编辑订单", notes = "后台编辑订单时使用")
    @PostMapping("/update")
    public Result update(@RequestBody SoDTO u) throws Exception {
        notNull(u);
        // validate runs first and answers with result code "2", before the id check and before any
        // lock is taken.
        if (!validate(u)) {
            return new Result("2","缺少必填参数");
        }
        fieldNotNull(u, "id");
        // The lock is per order code and waits at most 1 ms, so a concurrent edit of the same
        // order fails with an exception instead of waiting.
        String key = "oms:operationSoEdit:" + u.getOrderCode();
        boolean lock = projectLock.tryLock(key, 1, TimeUnit.MILLISECONDS);
        if (!lock) {
            throw new Exception("当前订单正在修改中，稍后再试");
        }
        try {
            service.updateAddrTx(u);
        } finally {
            projectLock.unlock(key);
        }
        return Result.OK;
    }

    /**
     * All eight fields must be non-blank according to ObjectUtil.isBlank; a single blank field
     * fails the whole check.
     */
    public boolean validate(SoDTO u) {
        if (ObjectUtil.isBlank(u.getOrderCode())
                || ObjectUtil.isBlank(u.getId())
                || ObjectUtil.isBlank(u.getGoodReceiverMobile())
                || ObjectUtil.isBlank(u.getGoodReceiverAreaCode())
                || ObjectUtil.isBlank(u.getGoodReceiverProvinceCode())
                || ObjectUtil.isBlank(u.getGoodReceiverAddress())
                || ObjectUtil.isBlank(u.getGoodReceiverName())
                || ObjectUtil.isBlank(u.getGoodReceiverCityCode())) {
            return false;
        }
        return true;
    }

    /**
     * 删除(单个或多个)
     *
     * @param ids
     * @return
     */
    @LogOperation(value = "operation.so.delete", details = false)
    @ApiOperation(value = "删除订单", notes = "删除订单时使用")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // Takes one or more ids in an array and passes them all to deletesWithTx in one call.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }


    /**
     * @description 导出交易数据报表
     * @param args
     * @return
     */
    @ApiOperation(value = "交易数据报表导出", notes = "后台导出交易数据报表导出时使用")
    @PostMapping("/exportReport")
    public Result exportReport(@RequestBody QueryArgs args, HttpServletRequest req,
            HttpServletResponse res)
            throws Exception {
        // 1、构造导出任务
        Long taskId = SEQUtil.getUUID();
        // A task row is saved with status NEW and the caller's user and company; the export is
        // then started with the saved id. The generated task id is returned so the caller can
        // follow the task.
        SoExportTaskSchedulePO po = new SoExportTaskSchedulePO();
        po.setId(taskId);
        po.setTaskActionType(SoConstant.TASK_ACTION_TYPE_EXPORT);
        po.setTaskType(SoConstant.TASK_TYPE_SO);
        po.setTaskStatus(SoConstant.TASK_STATUS_NEW);
        UserInfo user = SessionHelper.getUser();
        po.setUserId(user.getUserId());
        po.setUserName(user.getUsername());
        // filterRecord is serialized before orderFlag is added to the filters, so the stored
        // record does not contain orderFlag.
        po.setFilterRecord(JSON.toJSONString(args));
        po.setCreateUserid(user.getUserId());
        po.setCreateUsername(user.getUsername());
        po.setCreateTime(new java.util.Date());
        po.setCompanyId(SessionHelper.getCompanyId());
        po.setStartTime(new java.util.Date());
        Long addWithTx = soExportTaskScheduleService.addWithTx(po);
        // 2、执行导出任务
        SessionHelper.SessionCopy sessionCopy = SessionHelper.createSessionCopy();
        // orderFlag from HisOrderUtil.getHis() is added first. The session copy, the saved task id
        // and type 0 are then handed to soShareAmountAsyncService.exportSync.
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        soShareAmountAsyncService.exportSync(args, addWithTx, 0, sessionCopy);
        //3、返回导出任务id
        return ObjectResult.ok(taskId);
    }

    /**
     * 交易数据报表
     *
     * @description
     * @param args
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @ApiOperation(value = "交易数据报表导出", notes = "后台导出交易数据报表时使用")
    @PostMapping("/exportReportData")
    public ObjectResult<DataTask> exportReportData(@RequestBody QueryArgs args,
            HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The file name carries a 14-digit yyyyMMddHHmmss timestamp. The filters map, with
        // orderFlag added, becomes the export parameters, and the DataTask is read back from the
        // context under "task".
        DataExportParam
                param = new DataExportParam(
                "交易数据报表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        param.setParameters(args.getFilters());
        ExportContext ctx = dataExporter.exportData(soShareAmountHandler.getExportType(), param);
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    /**
     * @description 导出订单列表
     * @param args
     * @return
     */
    @ApiOperation(value = "订单列表导出", notes = "后台导出订单列表时使用")
    @PostMapping("/export")
    public Result export(@RequestBody QueryArgs args, HttpServletRequest req,
            HttpServletResponse res)
            throws Exception {
        // 1、构造导出任务
        Long taskId = SEQUtil.getUUID();
        SoExportTaskSchedulePO po = new SoExportTaskSchedulePO();
        po.setId(taskId);
        po.setTaskActionType(SoConstant.TASK_ACTION_TYPE_EXPORT);
        po.setTaskType(SoConstant.TASK_TYPE_SO);
        po.setTaskStatus(SoConstant.TASK_STATUS_NEW);
        UserInfo user = SessionHelper.getUser();
        po.setUserId(user.getUserId());
        po.setUserName(user.getUsername());
        po.setFilterRecord(JSON.toJSONString(args));
        po.setCreateUserid(user.getUserId());
        po.setCreateUsername(user.getUsername());
        po.setCreateTime(new java.util.Date());
        po.setCompanyId(SessionHelper.getCompanyId());
        po.setStartTime(new java.util.Date());
        // Same task-row flow as exportReport, but soAsyncService runs this export with type 0.
        Long addWithTx = soExportTaskScheduleService.addWithTx(po);
        // 2、执行导出任务
        SessionHelper.SessionCopy sessionCopy = SessionHelper.createSessionCopy();
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        soAsyncService.exportSync(args, addWithTx, 0, sessionCopy);
        //3、返回导出任务id
        return ObjectResult.ok(taskId);
    }

    /**
     * 订单列表导出
     *
     * @description
     * @param args
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @ApiOperation(value = "订单列表导出", notes = "后台导出订单列表时使用")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        DataExportParam param = new DataExportParam("订单列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        // sysSource is replaced only when getStringToList returns a list. A comma-separated
        // string, an empty string or null leaves the value as sent.
        List<String> list = getStringToList(args.getFilters().get("sysSource"));
        if (!Objects.equals(list,null)) {
            args.getFilters().put("sysSource",list);
        }
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        param.setParameters(args.getFilters());
        ExportContext ctx = dataExporter.exportData(soExportHandler.getExportType(), param);
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }


    /**
     *
     * @description 历史处方图片管理导出
     * @param args
     * @return
     */
    @ApiOperation(value = "导出")
    @PostMapping("/exportHistorySoData")
    public ObjectResult<DataTask> exportHistorySoData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Unlike the other exports, the whole QueryArgs goes in under the key "args", the handler
        // instance is passed directly, and no orderFlag is added.
        DataExportParam param = new DataExportParam("历史处方列表导出.xlsx");
        Map<String, Object> maps = new HashMap<>();
        maps.put("args", args);
        param.setParameters(maps);
        ExportContext ctx = dataExporter.exportData(historySoExportHandler, param);
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    /**
     * 订单行列表导出
     *
     * @description
     * @param args
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @ApiOperation(value = "订单行明细导出", notes = "后台导出订单行明细时使用")
    @PostMapping("/exportItemData")
    public ObjectResult<DataTask> exportItemData(@RequestBody QueryArgs args, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Same parameter handling as exportData, but with the item export handler.
        DataExportParam param = new DataExportParam("订单行列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        List<String> list = getStringToList(args.getFilters().get("sysSource"));
        if (!Objects.equals(list,null)) {
            args.getFilters().put("sysSource",list);
        }
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        param.setParameters(args.getFilters());
        ExportContext ctx = dataExporter.exportData(soItemExportHandler.getExportType(), param);
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    /**
     * 就诊信息导出
     *
     * @description
     * @param args
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @ApiOperation(value = "就诊信息导出", notes = "后台导出就诊信息时使用")
    @PostMapping("/exportVisitsData")
    public ObjectResult<DataTask> exportVisitsData(@RequestBody QueryArgs args, HttpServletRequest request,
                                             HttpServletResponse response) throws Exception {

        // storeId must be a list; any other form gives null and the error result. Elements become
        // text through String.valueOf, so numeric ids are compared with the dictionary entries as
        // strings.
        List<String> storeList = getStringList(args.getFilters().get("storeId"));
        // The error result and its fixed message are built up front and returned on every
        // rejection path below.
        ObjectResult<DataTask> result = ObjectResult.error(new DataTask());
        //就诊人信息导出，仅支持字典中配置的店铺
        result.setMessage("就诊人信息必须为示例平台B2C-示例门店才可导出！");
        if (CollectionUtils.isEmpty(storeList)){
            return result;
        }
        // Allowed stores come from the dictionary entry SO_RETURN_NOT_AUTO_AUDIT/storeIds as a
        // comma list, and every requested store must be in it. For example, "11,12" accepts [11]
        // and [11,12] but rejects [11,13]. A blank entry rejects every request.
        String storeIds = OrderDictUtils.getCodeName("SO_RETURN_NOT_AUTO_AUDIT", "storeIds");
        if (StringUtils.isNotBlank(storeIds)){
            List<String> stores = Arrays.asList(storeIds.split(","));
            for (String s : storeList){
                if (!stores.contains(s)){
                    return result;
                }
            }
            //直接导出文件
            DataExportParam param = new DataExportParam("就诊明细列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
            List<String> list = getStringToList(args.getFilters().get("sysSource"));
            if (!Objects.equals(list,null)) {
                args.getFilters().put("sysSource",list);
            }
            args.getFilters().put("orderFlag", HisOrderUtil.getHis());
            param.setParameters(args.getFilters());
            ExportContext ctx = dataExporter.exportData(visitsDataExportHandler.getExportType(), param);
            DataTask t = (DataTask) ctx.get("task");
            return ObjectResult.ok(t);
        }else {
            return result;
        }
    }

    /**
     *
     * @description 处方标管理导出
     * @param args
     * @return
     */
    @ApiOperation(value = "导出")
    @PostMapping("/exportPrescriptionData")
    public ObjectResult<DataTask> exportPrescriptionData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
        logger.info("开始创建导出任务："+System.currentTimeMillis());
        DataExportParam param = new DataExportParam("处方药列表导出.xlsx");
        // orderFlag is put into the filters of args before args is wrapped under "args", so the
        // handler finds it there.
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        Map<String, Object> maps = new HashMap<>();
        maps.put("args", args);
        param.setParameters(maps);
        ExportContext ctx = dataExporter.exportData(prescriptionTagExportHandler, param);
        DataTask t = (DataTask) ctx.get("task");
        logger.info("创建导出结束："+System.currentTimeMillis());
        return ObjectResult.ok(t);
    }

    /**
     * 订单行列表导出
     *
     * @description
     * @param req
     * @param res
     * @return
     * @throws Exception
     */
    @ApiOperation(value = "订单行明细导出", notes = "后台导出订单行明细时使用")
    @PostMapping("/exportLine")
    public Result exportLine(@RequestBody QueryArgs args, HttpServletRequest req,
            HttpServletResponse res)
            throws Exception {
        // 1、构造导出任务
        SoExportTaskSchedulePO po = new SoExportTaskSchedulePO();
        // Same task flow as export, except that no id is set on po beforehand. The export runs
        // with type 1, and the returned id is read from po after addWithTx.
        po.setTaskActionType(SoConstant.TASK_ACTION_TYPE_EXPORT);
        po.setTaskType(SoConstant.TASK_TYPE_SO);
        po.setTaskStatus(SoConstant.TASK_STATUS_NEW);
        UserInfo user = SessionHelper.getUser();
        po.setUserId(user.getUserId());
        po.setUserName(user.getUsername());
        po.setFilterRecord(JSON.toJSONString(args));
        po.setCreateUserid(user.getUserId());
        po.setCreateUsername(user.getUsername());
        po.setCreateTime(new java.util.Date());
        po.setCompanyId(SessionHelper.getCompanyId());
        po.setStartTime(new java.util.Date());
        Long addWithTx = soExportTaskScheduleService.addWithTx(po);
        // 2、执行导出任务
        SessionHelper.SessionCopy sessionCopy = SessionHelper.createSessionCopy();
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        soAsyncService.exportSync(args, addWithTx, 1, sessionCopy);

        //3、返回导出任务id
        return ObjectResult.ok(po.getId());
    }

    /**
     * 查询订单备注和附件信息
     *
     * @description
     * @param soAnnexAndRemarksVO
     * @return
     */
    @ApiOperation(value = "查询订单备注及附件", notes = "后台查看订单详情时使用")
    @PostMapping("/getSoAnnexAndRemarks")
    public ObjectResult<SoAnnexAndRemarksVO> getSoAnnexAndRemarks(@RequestBody @Valid SoAnnexAndRemarksVO soAnnexAndRemarksVO) {
        // The request is logged as JSON, or as an empty string when the body is null.
        logger.info("查询订单备注及附件请求参数为：{}",Objects.isNull(soAnnexAndRemarksVO)?"":JSON.toJSONString(soAnnexAndRemarksVO));
        SoAnnexAndRemarksVO remarksVO = new SoAnnexAndRemarksVO();
        // A null body or an empty orderCode returns an empty SoAnnexAndRemarksVO rather than an
        // error.
        if(null != soAnnexAndRemarksVO && StringUtils.isNotEmpty(soAnnexAndRemarksVO.getOrderCode())){
            remarksVO = getService().getSoAnnexAndRemarksVOByOrderCode(soAnnexAndRemarksVO.getOrderCode());
        }
        return ObjectResult.ok(remarksVO);
    }

    @ApiOperation(value = "更新订单备注", notes = "后台更新订单备注时使用")
    @PostMapping("/updateSoAnnexAndRemarks")
    public Result updateSoAnnexAndRemarks(@RequestBody  @Valid SoAnnexAndRemarksVO soAnnexAndRemarksVO) {
        // A blank orderCode fails with business error 070061 before any write; getSoPayInfo uses
        // the same check and code.
        if (StringUtils.isBlank(soAnnexAndRemarksVO.getOrderCode())) {
            throw OdyExceptionFactory.businessException("070061");
        }

        service.updateSoAnnexAndRemarksWithTx(soAnnexAndRemarksVO);
        return Result.OK;
    }


    /**
     * 查询订单的支付信息
     *
     * @description
     * @param soPayInfoVO
     * @return
     */
    @ApiOperation(value = "订单详情的支付信息", notes = "后台查看订单详情时使用")
    @PostMapping("/getSoPayInfo")
    @SwaggerExtension
    public ObjectResult<SoPayInfoVO> getSoPayInfo(@RequestBody @Valid SoPayInfoVO soPayInfoVO) {
        if (StringUtils.isBlank(soPayInfoVO.getOrderCode())) {
            throw OdyExceptionFactory.businessException("070061");
        }
        // The request VO is replaced by the service result, so orderCode is the only field of the
        // body that is used.
        soPayInfoVO = getService().getSoPayInfo(soPayInfoVO.getOrderCode());
        return ObjectResult.ok(soPayInfoVO);
    }


    /**
     * 订单导入
     *
     * @description
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @ApiOperation(value = "订单导入", notes = "后台导入订单时使用")
    @PostMapping("/import")
    public ObjectResult<Long> importData(MultipartHttpServletRequest request,
            HttpServletResponse response) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");

        // The file must arrive in the multipart part "fileData", or business error 070256 is
        // raised. Its stream, original file name and the request parameters go to DataImporter,
        // and the created task's id is returned.
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        InputStream stream = multipartFile.getInputStream();

        String filename = multipartFile.getOriginalFilename();

        DataImportParam dataImportParam = new DataImportParam(stream, filename, WebUtils.getParameterMap(request));
        ImportContext ctx = dataImporter.importData(soImportHandler.getImportType(), dataImportParam);

        DataTask task = (DataTask) ctx.get("task");

        return ObjectResult.ok(task.getId());
    }

    /**
     * 取消订单
     *
     * @description
     * @param orderCancelVO
     * @return
     */
    @ApiOperation(value = "取消订单", notes = "取消订单时使用")
    @PostMapping("/cancel")
    @SwaggerExtension
    public Result cancel(@RequestBody OrderCancelVO orderCancelVO) throws Exception {
        // Cancels one order in stages. First the input is normalized and the status is checked by
        // channel mode. Then, under a per-order lock, channel rules are applied, the store system
        // is notified when required, the cancellation runs, a message is pushed and coupon
        // invalidation is scheduled.
        SoDTO cancelOrderInputDTO = new SoDTO();
        logger.info("取消订单请求参数为：{}",Objects.nonNull(orderCancelVO)? JSON.toJSONString(orderCancelVO) : null);
        if (Objects.isNull(orderCancelVO)) {
            logger.info("【取消订单失败】请求参数为空");
            return Result.error("请求参数为空");
        }
        // The code is trimmed before the property copy, so the DTO receives the trimmed code.
        orderCancelVO.setOrderCode(StringUtils.trim(orderCancelVO.getOrderCode()));
        BeanUtils.copyProperties(orderCancelVO, cancelOrderInputDTO);
        // The reason id is looked up as text, so id 3 is looked up as "3". A match sets
        // defineCancelReason; otherwise the DTO keeps what copyProperties gave it.
        if (MapUtils.isNotEmpty(InitializedSoConstant.REASON_DETAIL_MAP) && InitializedSoConstant.REASON_DETAIL_MAP.containsKey(orderCancelVO.getOrderCancelReasonId() + "")) {
            cancelOrderInputDTO.setDefineCancelReason(InitializedSoConstant.REASON_DETAIL_MAP.get(orderCancelVO.getOrderCancelReasonId() + ""));
        }

        // This check runs after trimming, so a code made only of spaces is rejected.
        if (StringUtils.isBlank(orderCancelVO.getOrderCode())) {
            logger.info("【取消订单失败】订单号为空");
            return Result.error("请求订单号为空");
        }
        cancelOrderInputDTO.setIsCancelled(1);
        //判断订单状态
        SoPO po = soMapper.get((new Q().eq("orderCode", cancelOrderInputDTO.getOrderCode())).selectAll());
        if (Objects.isNull(po)) {
            logger.info("根据订单编号为：{}，查询订单信息返回为空", cancelOrderInputDTO.getOrderCode());
            return Result.error("订单不存在");
        }
        String channelMode = po.getChannelMode();
        Integer orderStatus = po.getOrderStatus();
        boolean canCancelFlag = true;
        // B2C orders may be cancelled only from TO_PAY through TO_DELIVERY inclusive, and not when
        // syncFlag is YES with the CKERP push source. O2O orders must be at TO_PAY or above and
        // below CONFIRMED. Other channel modes pass this check.
        if ("B2C".equals(channelMode)) {
            // 判断状态在待支付/待确认/待发货间 可取消
            if (orderStatus < OrderStatus.TO_PAY.getCode() || orderStatus > OrderStatus.TO_DELIVERY.getCode() || (OrderDict.YES.equals(po.getSyncFlag()) && Objects.equals(po.getPushSource(), PushSourceEnum.PUSH_SOURCE_CKERP.getCode()))) {
                canCancelFlag = false;
            }
        } else if ("O2O".equals(channelMode)) {
            if (orderStatus < OrderStatus.TO_PAY.getCode() || orderStatus >= OrderStatus.CONFIRMED.getCode() ) {
                canCancelFlag = false;
            }
        }
        if (!canCancelFlag) {
            logger.info("【取消订单失败】当前订单状态不可取消");
            return new Result(CodeEnum.SERVICE_ERROR.getCode(), "取消失败");
        }
        boolean lock = false;
        String errors = "";
        String lockKey = po.getOrderCode();
        try {
            // tryLock is called without wait arguments on the bare order code. When the lock is
            // not obtained, nothing is cancelled, errors stays empty and the method ends with OK.
            lock = projectLock.tryLock(lockKey);
            if (lock) {
                // An order already CLOSED, judged from the row read before locking, returns OK
                // without any change.
                if (OrderStatus.CLOSED.code.equals(po.getOrderStatus())) {
                    return Result.OK;
                }
                if(Objects.equals(po.getOrderSource(), OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())){
                    // Disease-team orders cannot be cancelled once the configured number of months
                    // since creation has passed, and a blank setting means 6. With 6, an order is
                    // refused from six months after its creation time. A non-numeric setting makes
                    // parseInt throw, and the catch turns that into an error result.
                    String delayOfMonth = pageInfoManager.getStringByKey("NOT_CANCEL_DELAY_OF_MONTH");
                    if(StringUtils.isBlank(delayOfMonth)){
                        delayOfMonth = "6";
                    }
                    if(new Date().after(DatetimeUtils.addMonth(po.getOrderCreateTime(), Integer.parseInt(delayOfMonth)))){
                        return Result.error("无法取消订单");
                    }
                }
                //210022渠道订单已过待发货状态,不可以取消订单
                if(InitializedSoConstant.CHANNEL_CODE_210022.equals(po.getSysSource()) && null != po.getOrderStatus() && po.getOrderStatus() > OrderStatus.TO_DELIVERY.code) {
                    logger.info("当前状态 > 1050，不能取消！");
                    return Result.error("当前订单已发货不能取消");
                }

                Integer syncFlag = 1;
                // Synced orders (syncFlag 1) of JZT third-party O2O channels must first be
                // cancelled in the store system. The order code fills both code and id, sourceType
                // comes from MdtSourceUtil for the sysSource, and orderType is 2 for
                // MDT_B2C_CHANNELS, otherwise 1. A failed response returns an error, and nothing
                // is cancelled locally.
                if (InitializedSoConstant.JZT_THIRD_O2O_CHANNELS.contains(po.getSysSource()) && syncFlag.equals(po.getSyncFlag())) {
                    UpdateOrderStatuRequest updateOrderStatuRequest = new UpdateOrderStatuRequest();
                    //订单号
                    updateOrderStatuRequest.setOrderCode(po.getOrderCode());
                    //订单id
                    updateOrderStatuRequest.setOrderId(po.getOrderCode());
                    //订单来源
                    updateOrderStatuRequest.setSourceType(Integer.parseInt(MdtSourceUtil.getInstance().getSourceBySysSource(po.getSysSource())));
                    updateOrderStatuRequest.setOrderSource(1);
                    updateOrderStatuRequest.setOrderStatus(5);
                    Integer orderType = 1;
                    if (InitializedSoConstant.MDT_B2C_CHANNELS.contains(po.getSysSource())) {
                        orderType = 2;
                    }
                    updateOrderStatuRequest.setOrderType(orderType);
                    MenDianTongBaseResponse menDianTongBaseResponse = menDianTongService.updateOrderStatu(updateOrderStatuRequest);
                    if (!menDianTongBaseResponse.getSuccess()) {
                        return Result.error("通知门店通取消接口失败");
                    }
                }

                // orderType from the stored order and the cancel type derived from the context
                // path are set on the DTO before the service call.
                cancelOrderInputDTO.setOrderType(po.getOrderType());

                Integer orderCancelType = getOrderCancelType();

                cancelOrderInputDTO.setOrderCancelType(orderCancelType);
                // cancelOrderWithTx gets two true flags and the request's cancelSource, or
                // ORDER_CANCEL_SOURCE_FRONT when none was sent.
                service.cancelOrderWithTx(cancelOrderInputDTO, true, true, (null != orderCancelVO.getCancelSource())? orderCancelVO.getCancelSource(): SoConstant.ORDER_CANCEL_SOURCE_FRONT);
                messageCenterManageService.pushMessage(orderCancelVO.getOrderCode());

                // Coupon invalidation is handed to AfterTxExecutor with the order code rather than
                // being called here directly.
                AfterTxExecutor.run(() -> cancelInvalidCoupon(po.getOrderCode()));
                return Result.OK;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception inside the locked section becomes an error result carrying its
            // message, or its toString when the message is null.
            errors = Objects.toString(e.getMessage(), e.toString());
        } finally {
            if (lock) {
                projectLock.unlock(lockKey);
            }
        }
        if (errors.length() > 0 && !Objects.equals(errors,"")) {
            return Result.error(errors);
        } else {
            return Result.OK;
        }
    }

    /**
     * 根据context-path判断取消类型
     *
     * @return
     */
    private Integer getOrderCancelType() {
        // Only a context path equal to "/oms-web" gives ORDER_CANCEL_TYPE_MERCHANT_OPER. A
        // missing, empty or different path gives ORDER_CANCEL_TYPE_USERCANCEL.
        String contextPath = env.getProperty("server.servlet.context-path");
        logger.info("【context-path】：{}", contextPath);
        if (contextPath == null) {
            contextPath = "";
        }
        Integer orderCancelType = StringUtils.isNotBlank(contextPath) && Objects.equals(contextPath, "/oms-web") ? OmsEnums.ORDER_CANCEL_TYPE_MERCHANT_OPER.getCode() : OmsEnums.ORDER_CANCEL_TYPE_USERCANCEL.getCode();
        return orderCancelType;
    }

    @ApiOperation(value = "订单状态批量处理", notes = "后台批量处理订单状态时使用")
    @PostMapping("/batchUpdate")
    public ObjectResult<Object> batchUpdate(@RequestBody SoDTO u)
            throws Exception {
        logger.info("【中台-订单状态批量处理】参数：{},开始",Objects.nonNull(u)?JSONObject.toJSONString(u):null);
        // orderCodes and batchStatus are required. The service result is returned as is and logged
        // together with the request.
        notNull(u);
        fieldNotNull(u, "orderCodes");
        fieldNotNull(u, "batchStatus");
        Object result = service.batchUpdateWithTx(u);
        logger.info("【中台-订单状态批量处理】参数：{},返回:{}",Objects.nonNull(u)?JSONObject.toJSONString(u):null,Objects.nonNull(result)?JSONObject.toJSONString(result) :null);
        return ObjectResult.ok(result);
    }


    /**
     * 查询不同状态下订单数量统计
     *
     * @description
     * @param
     * @return
     */
    @ApiOperation(value = "不同订单状态订单数量统计", notes = "后台订单列表tab页订单数量显示时使用")
    @PostMapping(value = "/countByOrderStatus")
    public ListResult<Map<String, Object>> countByOrderStatus(@RequestHeader(value = "orderFlag",required = false)String orderFlag,
                                                                      @RequestBody QueryArgs args) {
        // The orderFlag header is copied into the filters only when it equals OrderDict.YES as
        // text; otherwise any orderFlag already in the body's filters stays as sent.
        if(Objects.equals(orderFlag,OrderDict.YES.toString())){
            args.getFilters().put("orderFlag",orderFlag);
        }
        return ListResult.ok(getService().countByOrderStatus(args));
    }

    /**
     * 按订单状态统计订单数量和订单金额
     *
     * @param args
     * @return
     */
    @ApiOperation(value = "按订单状态统计订单数量和订单金额", notes = "后台首页显示订单数量和订单金额时使用")
    @PostMapping(value = "/countWithAmountByOrderStatus")
    public ListResult<Map<String, Object>> countWithAmountByOrderStatus(@RequestBody QueryArgs args) {
        // Filters pass through unchanged to countWithAmountByOrderStatus.
        return ListResult.ok(getService().countWithAmountByOrderStatus(args));
    }

    /**
     * 查询订单统计数据
     *
     * @description
     * @param args
     * @return
     */
    @ApiOperation(value = "查询订单统计数据", notes = "后台首页实时概况数据显示使用")
    @PostMapping(value = "/getSoStatistics")
    public ObjectResult<SoStatisticsVO> getSoStatistics(@RequestBody QueryArgs args) {
        SoStatisticsVO statistics = getService().getSoStatistics(args);
        return ObjectResult.ok(statistics);
    }

    /**
     * 修改服务订单的服务时间
     *
     * @description
     * @param vo
     * @return
     */
    @ApiOperation(value = "修改服务订单的服务时间", notes = "后台修改服务订单的服务时间时使用")
    @PostMapping("/modifyServiceTime")
    public Result modifyServiceTime(@RequestBody SoVO vo) {
        // serviceTimeStart, serviceDate and id are all required before modifyServiceTimeWithTx
        // runs.
        fieldNotNull(vo, "serviceTimeStart");
        fieldNotNull(vo, "serviceDate");
        fieldNotNull(vo, "id");
        service.modifyServiceTimeWithTx(vo);
        return Result.OK;
    }

    /**
     * 服务订单服务核销
     *
     * @description
     * @param vo
     * @return
     */
    @ApiOperation(value = "服务订单服务核销", notes = "后台服务订单服务核销时使用")
    @PostMapping("/validateServiceCode")
    public Result validateServiceCode(@RequestBody SoVO vo) {
        // serviceCode and id are required; the check itself is done by validateServiceCodeWithTx.
        fieldNotNull(vo, "serviceCode");
        fieldNotNull(vo, "id");
        service.validateServiceCodeWithTx(vo);
        return Result.OK;
    }

    /**
     * 服务订单服务核销
     *
     * @description
     * @param soItemServiceVO
     * @return
     */
    @ApiOperation(value = "服务订单服务核销", notes = "后台服务订单服务核销时使用")
    @PostMapping("/validateSoItemIdServiceCode")
    public Result validateSoItemServiceCode(@RequestBody SoItemServiceVO soItemServiceVO) {
        // This variant identifies the order by orderCode instead of id and calls
        // validateSoItemServiceCode, not a WithTx method.
        fieldNotNull(soItemServiceVO, "serviceCode");
        fieldNotNull(soItemServiceVO, "orderCode");

        service.validateSoItemServiceCode(soItemServiceVO);
        return Result.OK;
    }

    @PostMapping("/canalThridO2OOrder")
    @ApiOperation(value = "缺货取消订单接口")
    public Result canalThridO2OOrderByOrderCode(@RequestBody SoVO vo) throws Exception {
        // Only orderCode is needed, and the cancel reason text passed on is fixed.
        fieldNotNull(vo, "orderCode");
        String orderCode = vo.getOrderCode();
        service.canalThridO2OOrder(orderCode, "商品已销售完");
        return Result.OK;
    }

    /**
     * Acts only on rows with orderType 105. The change applies only when every loaded item of all
     * such orders on the page has overIsCanReturn 0. Then each such order with status 1999 is
     * shown as 9000 if its count of returns with returnStatus 4099 and refundStatus 2 equals its
     * own item count. Three non-returnable items with three such returns give 9000; with two
     * returns the order stays 1999.
     */
    private void changeOrderStatus(PageVO<SoVO> list,Map<String, SoVO> soMap){

        List<String> soOrderCode = list.getList().stream().filter(x-> x.getOrderType().equals(105)).map(SoVO::getOrderCode).collect(Collectors.toList());
        if(CollectionUtils.isEmpty(soOrderCode)){
            return;
        }
        List<SoItemVO> soItemList = getSoItemService().list(new Q().selectAll().in("orderCode",soOrderCode));
        if(CollectionUtils.isNotEmpty(soItemList)){
            //全部商品行都不可退时，已全部退款的1999状态订单显示为9000
            List<String> cantReturnOrderCode = soItemList.stream().filter(x -> x.getOverIsCanReturn() != null && x.getOverIsCanReturn() == 0).map(SoItemVO :: getOrderCode).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(soItemList) && CollectionUtils.isNotEmpty(cantReturnOrderCode) && cantReturnOrderCode.size() == soItemList.size()){
                // Keyed by order code; when codes repeat, the later status is kept.
                Map<String,Integer> soItemServiceCode_OrderStauts = list.getList().stream().filter(x -> x.getOrderType().equals(105)).collect(Collectors.toMap(SoVO::getOrderCode,SoVO::getOrderStatus,(key1,key2) -> key2));
                for(String serviceCode : soItemServiceCode_OrderStauts.keySet()){
                    if(soItemServiceCode_OrderStauts.get(serviceCode) == 1999){

                        List<SoReturnVO> returnItems = soReturnService.list(new Q().selectAll().eq("orderCode",serviceCode)
                                .eq("returnStatus","4099").eq("refundStatus","2"));
                        if(CollectionUtils.isNotEmpty(returnItems) && returnItems.size() == soItemList.stream().filter(x -> serviceCode.equals(x.getOrderCode())).count()){
                            soMap.get(serviceCode).setOrderStatus(9000);
                        }

                    }
                }
            }
        }

    }

    /**
     * Converts each element of a list with String.valueOf, so null elements become "null".
     * Anything that is not a List gives null.
     */
    private List<String> getStringList(Object object) {
        List<String> list = new ArrayList<>();
        if(object instanceof List){
            for(Object o : (List)object){
                list.add(String.valueOf(o));
            }
            return list;
        }
        return null;
    }

    /**
     * 将Object转为String List
     * @param object
     * @return
     */
    private List<String> getStringToList(Object object) {
        // A list is copied with each element cast to String, so a non-String element throws
        // ClassCastException. A single non-empty value without a comma becomes a one-element list,
        // while null, "" or text containing a comma gives null. For example, "A" gives ["A"] and
        // "A,B" gives null.
        if (object instanceof List) {
            List<String> list = new ArrayList<>();
            for (Object o : (List) object) {
                list.add(String.class.cast(o));
            }
            return list;
        }
        if (!Objects.equals(object,null) && !Objects.equals(object,"") && !object.toString().contains(",")) {
            List<String> list = new ArrayList<>();
            list.add(object.toString());
            return list;
        }
        return null;
    }

    @OpenApi
    @ApiOperation(value = "获取三方地址列表", notes = "后台修改三方渠道订单地址时使用")
    @GetMapping("/third/addr/list")
    public ObjectResult<?> getThirdAddrList(@RequestParam(value = "thirdRegionParentId", required = false) Long thirdRegionParentId, @RequestParam("level") Integer level, @RequestParam(value = "sysSource", required = false) String sysSource, @RequestParam("storeId") Long storeId) throws Exception {
        // Parameters pass straight through; thirdRegionParentId and sysSource may be absent, while
        // level and storeId are required.
        return ObjectResult.ok(getService().getThirdAddrList(thirdRegionParentId, level, sysSource, storeId));
    }

    @OpenApi
    @ApiOperation(value = "校验地址是否可以修改", notes = "后台修改拼多多渠道订单地址时使用")
    @GetMapping("/third/addr/upd/check")
    public ObjectResult<?> thirdAddrUpdCheck(@RequestParam(value = "orderCode", required = false) String orderCode) throws Exception {
        return ObjectResult.ok(getService().thirdAddrUpdCheck(orderCode));
    }

    /**
     * Null or empty input returns the immutable Collections.EMPTY_LIST without any remote call.
     * Otherwise one SOA request is made and each returned entry is mapped to its orgId, with empty
     * data again giving an empty list.
     */
    public static List<Long> getMerchantsByDepartmentId(List<Long> departmentIds) {
        if(CollectionUtils.isEmpty(departmentIds)){
            return Collections.EMPTY_LIST;
        }
        QureyMerchantsByDepartmentIdRequest merchantRequest = new QureyMerchantsByDepartmentIdRequest();
        merchantRequest.setDepartmentIds(departmentIds);
        PageResponse<QueryMerchantsByDepartmentIdResponse> merchantResponse = SoaSdk.invoke(merchantRequest);

        return CollectionUtils.isEmpty(merchantResponse.getData()) ? Collections.EMPTY_LIST : merchantResponse.getData().stream().map(QueryMerchantsByDepartmentIdResponse::getOrgId).collect(Collectors.toList());
    }
    /**
     * Same pattern as getMerchantsByDepartmentId, querying stores instead of merchants.
     */
    public static List<Long>  getStoresByDepartmentId(List<Long> departmentIds) {
        if(CollectionUtils.isEmpty(departmentIds)){
            return Collections.EMPTY_LIST;
        }
        QureyStoresByDepartmentIdRequest storeRequest = new QureyStoresByDepartmentIdRequest();
        storeRequest.setDepartmentIds(departmentIds);
        PageResponse<QueryStoresByDepartmentIdResponse> storeResponse = SoaSdk.invoke(storeRequest);
        return CollectionUtils.isEmpty(storeResponse.getData()) ? Collections.EMPTY_LIST :storeResponse.getData().stream().map(QueryStoresByDepartmentIdResponse::getOrgId).collect(Collectors.toList());
    }

    @ApiOperation(value = "重发支付短信", notes = "人工下单后发送支付短信")
    @PostMapping("/resendMsg")
    public Result resendMsg(@RequestBody SoVO soVO){

        // Any exception from sendMsg is logged and turned into an error result rather than
        // propagated.
        try {
            soService.sendMsg(soVO.getOrderCode());
        }catch (Exception e){
            logger.error("AbstractSoController.resendMsg error:{}", e.getMessage());
            return Result.error("发送短信失败");
        }

        return Result.OK;
    }

    /**
     * @description 监狱平台导出 订单
     * @param args
     * @return
     */
    @ApiOperation(value = "监狱平台-订单列表导出", notes = "后台导出订单列表时使用")
    @PostMapping("/prison/exportData")
    public ObjectResult<DataTask> prisonExportData(@RequestBody QueryArgs args, HttpServletRequest request,
                                               HttpServletResponse response) throws Exception {
        // Same parameter handling as exportData, with prisonSoExportHandler choosing the export.
        DataExportParam param = new DataExportParam("订单列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        List<String> list = getStringToList(args.getFilters().get("sysSource"));
        if (!Objects.equals(list,null)) {
            args.getFilters().put("sysSource",list);
        }
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        param.setParameters(args.getFilters());
        ExportContext ctx = dataExporter.exportData(prisonSoExportHandler.getExportType(), param);
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    /**
     * 订单行列表导出
     *
     * @description 监狱平台导出 订单行
     * @param args
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @ApiOperation(value = "监狱平台-订单行明细导出", notes = "后台导出订单行明细时使用")
    @PostMapping("/prison/exportItemData")
    public ObjectResult<DataTask> prisonExportItemData(@RequestBody QueryArgs args, HttpServletRequest request,
                                                   HttpServletResponse response) throws Exception {
        // Same parameter handling as exportItemData, with prisonSoItemExportHandler choosing the
        // export.
        DataExportParam param = new DataExportParam("订单行列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        List<String> list = getStringToList(args.getFilters().get("sysSource"));
        if (!Objects.equals(list,null)) {
            args.getFilters().put("sysSource",list);
        }
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        param.setParameters(args.getFilters());
        ExportContext ctx = dataExporter.exportData(prisonSoItemExportHandler.getExportType(), param);
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    @OpenApi
    @ApiOperation(value = "获取订单附件信息", notes = "后台查看订单附件时使用")
    @PostMapping("/getSoAttachment")
    public ObjectResult<?> getSoAttachment(@RequestBody SoAttachmentDTO dto){
        // A null body throws IllegalArgumentException from Assert, while a blank orderCode returns
        // a result with CodeEnum.ERROR instead of throwing.
        Assert.notNull(dto, "请求参数不能为空");
        if (StringUtils.isBlank(dto.getOrderCode())){
            ObjectResult<?> objectResult = new ObjectResult<>();
            objectResult.setCode(CodeEnum.ERROR.getCode());
            objectResult.setMessage("订单号不能为空");
            return objectResult;
        }
        return ObjectResult.ok(soService.getSoAttachment(dto));
    }

    /**
     * Called from cancel through AfterTxExecutor. Only ids are selected because only the count
     * matters. With no type-2 promotion items, no SOA call is made; otherwise coupons are
     * invalidated by order code and the response is ignored.
     */
    private void  cancelInvalidCoupon(String orderCode) {
        //订单存在type为2的促销项时，按订单号作废优惠券
        List<SoPromotionItemVO> promotionItemVOS = soPromotionItemService.list(new Q(new String[] {"id"}).eq("orderCode", orderCode).eq("type", Integer.valueOf(2)));
        if(promotionItemVOS.size() ==0){
            return;
        }
        MyCouponInvalidCouponWithOrderCodeRequest myCouponInvalidCouponWithOrderCodeRequest = new MyCouponInvalidCouponWithOrderCodeRequest();
        myCouponInvalidCouponWithOrderCodeRequest.setValue(orderCode);
        SoaSdk.invoke(myCouponInvalidCouponWithOrderCodeRequest);
    }
}
