/*
 * Exposes REST endpoints for packages under soPackage: paged listing, lookup, field updates,
 * sign-off, deletion, exports, spreadsheet imports and shipping confirmations. Each handler checks
 * its request body with BaseController's null and field checks, then delegates to an injected
 * service. Most reads go through getService and getSoDeliveryService, which let HisOrderUtil pick
 * the instance, while most writes call the injected service field directly. Export and
 * delivery-import requests are handed to task machinery and answer with a task id or task object
 * rather than the data itself. The class is abstract, so a subclass provides the concrete
 * controller.
 */
package com.calvatro.oms.backend.order.controller;

import com.alibaba.fastjson.JSON;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.ImmutableList;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.db.mybatis.Sort;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.support.event.ServiceEvent;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoExportTaskSchedulePO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.order.model.vo.SoDeliveryVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageReissueVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.oms.backend.order.service.SoPackageReissueService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.service.impl.SoPackageAsyncService;
import com.calvatro.oms.backend.order.support.data.expt.SoPackageExportHandler;
import com.calvatro.oms.backend.order.support.data.impt.OrderDeliveryImportHandler;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.StreamUtils;
import com.calvatro.oms.backend.util.WebUtils;
import com.calvatro.oms.backend.util.swagger.OpenApi;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.project.util.ValidUtils;
import com.calvatro.user.client.model.dto.UserInfo;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.date.DateUtils;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;
import com.calvatro.util.io.Closer;
import com.calvatro.util.spring.SpringApplicationContext;

import golog.annotation.LogOperation;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Package Controller 基类
 *
 */
@Api(tags = "")
@RequestMapping("soPackage")
@RestController
public abstract class AbstractSoPackageController extends BaseController {

    /**
     * Write endpoints call this bean directly; listPage, listPageWithItem, getById and allToDo
     * reach it through getService instead.
     */
    @Resource
    protected SoPackageService service;
    /**
     * Holds the task-schedule record that export saves before starting the export; the id it
     * returns is handed to soPackageAsyncService.
     */
    @Resource
    protected SoExportTaskScheduleService soExportTaskScheduleService;

    /**
     * Runs the export for export, receiving the query args and the schedule id saved just before.
     */
    @Resource
    protected SoPackageAsyncService soPackageAsyncService;

    /**
     * Used by listPage, through getSoDeliveryService, to mark packages on a page that have
     * delivery rows.
     */
    @Resource
    protected SoDeliveryService soDeliveryService;


    /**
     * Runs the export in exportData; the export type from soPackageExportHandler chooses which
     * export runs.
     */
    @Resource
    private DataExporter dataExporter;

    /**
     * Runs the delivery import in importDelivery under the type given by
     * orderDeliveryImportHandler.
     */
    @Resource
    private DataImporter dataImporter;

    @Resource
    private SoPackageExportHandler soPackageExportHandler;

    /**
     * Applies the status change in updateStatusForSign, taking the target ids, the new status and
     * extra column updates.
     */
    @Resource
    private StateMachineService stateMachineService;

    /**
     * getById consults this service first, so a reissue record with the same packageCode takes
     * precedence over the base package.
     */
    @Resource
    private SoPackageReissueService soPackageReissueService;

    @Resource
    private OrderDeliveryImportHandler orderDeliveryImportHandler;

    /**
     * 用于获取his或者base下的service
     *
     */
    protected SoPackageService getService() {
        // Passes both the injected bean and its interface type so HisOrderUtil decides which
        // instance the read uses.
        return HisOrderUtil.getService(service,SoPackageService.class);
    }

    /**
     * 用于获取his或者base下的service
     *
     */
    protected SoDeliveryService getSoDeliveryService() {
        // Same choice as getService, applied to the delivery service used by listPage.
        return HisOrderUtil.getService(soDeliveryService, SoDeliveryService.class);
    }

    @ApiOperation("物流单号变更")
    @PostMapping("/updateDeliveryExpressNbr")
    public Result updateDeliveryExpressNbr(@RequestBody SoPackageDTO u) {
        notNull(u);
        // All four properties must be non-null before the service is asked to change the express
        // number.
        ValidUtils.fieldNotNull(u, "deliveryCompanyId", "deliveryCompanyName", "deliveryExpressNbr", "remark");
        // The left element reports success; the right carries the text sent back in the error
        // result when it fails.
        Pair<Boolean, String> booleanStringPair = service.updateDeliveryExpressNbrByOms(u);
        Boolean left = booleanStringPair.getLeft();
        if (left) {
            return Result.OK;
        } else return ObjectResult.error(booleanStringPair.getRight());
    }


    @OpenApi
    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/listPage")
    public PageResult<SoPackageVO> listPage(@RequestBody PageQueryArgs args) {
        PageVO<SoPackageVO> list = getService().listForPage(args);

        // Enrichment runs only for a non-empty page, so an empty page makes no delivery lookup.
        if(!list.getList().isEmpty()) {
            // Indexes the page rows by packageCode so each delivery row can be matched back to its
            // package.
            Map<String, SoPackageVO> soMap = StreamUtils.collectionToMapWithUnique(list.getList(), SoPackageVO::getPackageCode);
            // The delivery lookup happens only when the caller asks for the hasDeliveryInfo join
            // field.
            if (args.hasJoinField("hasDeliveryInfo")) {
                // The package codes of the whole page go into one call, so there is one delivery
                // lookup per page rather than one per package.
                List<SoDeliveryVO> deliveryList = getSoDeliveryService().list(new Q<SoDeliveryPO>("id", "packageCode").in("packageCode", soMap.keySet()));
                // Any delivery row marks its package; several rows for one package set the flag
                // once. Example: with P1 and P2 on the page and delivery rows only for P1, P1
                // becomes true and P2 keeps the flag listForPage gave it.
                for (SoDeliveryVO vo : deliveryList) {
                    SoPackageVO pkg = soMap.get(vo.getPackageCode());
                    if (!pkg.isHasDeliveryInfo()) {
                        pkg.setHasDeliveryInfo(true);
                    }
                }
            }
        }
        return PageResult.ok(list);
    }

    @ApiOperation(value = "分页查询包含商品", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping(value = "/listPageWithItem")
    public PageResult<SoPackageVO> listPageWithItem(@RequestBody PageQueryArgs args) {
        // This empty page is the reply when no orderCode filter is given, so the service is never
        // asked to list items across all orders.
        PageVO<SoPackageVO> vo = new PageVO<>();
        // Rows come back in ascending id order.
        args.withSort(Sort.asc("id"));
        // Requires an orderCode filter; without one the empty page above is returned and the
        // service is not called.
        if(args == null || args.getFilters() == null || args.getFilters().get("orderCode") == null) {
            return PageResult.ok(vo);
        }
        vo = getService().listPageWithItem(args);
        return PageResult.ok(vo);
    }


    @ApiOperation(value = "查询")
    @PostMapping("/get")
    public ObjectResult<SoPackageVO> getById(@RequestBody SoPackageDTO u) {
        notNull(u);
        // The lookup key is packageCode only; no id is read from the body.
        fieldNotNull(u, "packageCode");
        SoPackageVO soPackageVO = new SoPackageVO();
        // A reissue record for the code is preferred; its properties are copied onto a new
        // SoPackageVO so both sources return the same type.
        SoPackageReissueVO soPackageReissue = soPackageReissueService.get(new Q<SoPackageReissuePO>().eq("packageCode", u.getPackageCode()));
        if (Objects.nonNull(soPackageReissue)){
            BeanUtils.copyProperties(soPackageReissue,soPackageVO);
        }else {
            // With no reissue record, the base package is read through getService.
            soPackageVO = getService().get(new Q<SoPackagePO>().eq("packageCode", u.getPackageCode()));
        }
        // Mobile and address are decrypted in order; if the mobile throws, the address stays as
        // loaded, and if only the address throws, the mobile is already decrypted. The stack trace
        // is printed and the record is still returned.
        try {
            soPackageVO.setGoodReceiverMobile(EncryptUtil.decrypt(soPackageVO.getGoodReceiverMobile()));
            soPackageVO.setGoodReceiverAddress(EncryptUtil.decrypt(soPackageVO.getGoodReceiverAddress()));
        }catch (Exception e){
            e.printStackTrace();
            //这边加解密失败不做处理
        }
        return ObjectResult.ok(soPackageVO);
    }


    @LogOperation("包裹新增")
    @ApiOperation(value = "添加")
    @PostMapping(value = "/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoPackageDTO u) throws Exception {
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    @LogOperation("包裹修改")
    @ApiOperation(value = "修改")
    @PostMapping("/update")
    public Result update(@RequestBody SoPackageDTO u) throws Exception {
        notNull(u);
        // Only id is checked here; which columns updateWithTx writes is decided by the service.
        fieldNotNull(u, "id");

        service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation(value = "签收包裹")
    @PostMapping("/updateStatusForSign")
    public Result updateStatusForSign(@RequestBody SoPackageDTO u) throws Exception {
        notNull(u);
        fieldNotNull(u, "id");
        fieldNotNull(u, "packageCode");
        // All three fields must be present before the status change is attempted.
        fieldNotNull(u, "packageStatus");
        // The new status also goes into the extra-updates map, so it is written along with the
        // state-machine transition.
        Map<String, Object> moreUpdates = new HashMap<>();
        moreUpdates.put("packageStatus", u.getPackageStatus());
        // Rows are matched on the id column, using a one-element list holding the request id.
        stateMachineService.updateSoPackageByFieldWithTx("id", ImmutableList.of(u.getId()), u.getPackageStatus(), moreUpdates);
        return Result.OK;
    }

    /**
     * The operation log message fills {0} from the first argument's deliveryExpressNbr.
     */
    @LogOperation(value = "修改包裹物流单号为{0}",args ={"p[0].deliveryExpressNbr"},details = false)
    @ApiOperation(value = "修改")
    @PostMapping("/updateExpressNbr")
    public Result updateExpressNbr(@RequestBody SoPackageDTO u) throws Exception {
        notNull(u);
        fieldNotNull(u, "id");

        // deliveryExpressNbr is the only field named for the update on this id.
        service.updateFieldsByIdWithTx(u, "deliveryExpressNbr");
        return Result.OK;
    }


    @LogOperation("修改包裹物流信息")
    @ApiOperation(value = "修改")
    @PostMapping("/updateExpressComAndNbr")
    public Result updateExpressComAndNbr(@RequestBody SoPackageDTO u) throws Exception {
        notNull(u);
        fieldNotNull(u, "id");

        // Names the express number and both company fields as the columns to update for this id.
        service.updateFieldsByIdWithTx(u, "deliveryExpressNbr", "deliveryCompanyId", "deliveryCompanyName");
        // Reads the row back after the update so the event carries the stored orderCode and
        // delivery fields, not just what the request sent.
        SoPackagePO soPackagePO = service.getPO(new Q<SoPackagePO>("orderCode", "deliveryExpressNbr", "deliveryCompanyId", "deliveryCompanyName").eq("id", u.getId()));
        // The ServiceEvent tagged updateExpressComAndNbr is published only after the update call
        // above has returned without throwing.
        SpringApplicationContext.publishEvent(new ServiceEvent(soPackagePO, "updateExpressComAndNbr"));
        return Result.OK;
    }

    @LogOperation("删除包裹")
    @ApiOperation(value = "删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // The body is a JSON array of ids, passed in full to deletesWithTx in one call.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation(value = "导出")
    @PostMapping("/export")
    public ObjectResult export(@RequestBody QueryArgs args) throws Exception {
        // 创建定时任务
        SoExportTaskSchedulePO po =new SoExportTaskSchedulePO();
        // The task is recorded as a package export in the new state, owned by the session user and
        // the current company.
        po.setTaskActionType(SoConstant.TASK_ACTION_TYPE_EXPORT);
        po.setTaskType(SoConstant.TASK_TYPE_SO_PACKAGE);
        po.setTaskStatus(SoConstant.TASK_STATUS_NEW);
        UserInfo user = SessionHelper.getUser();
        po.setUserId(user.getUserId());
        po.setUserName(user.getUsername());
        // The filters are serialised before orderFlag is added below, so the stored JSON does not
        // contain that flag.
        po.setFilterRecord(JSON.toJSONString(args));
        po.setCreateUserid(user.getUserId());
        po.setCreateUsername(user.getUsername());
        po.setCreateTime(new Date());
        po.setCompanyId(SystemContext.getCompanyId());
        po.setStartTime(new Date());
        // The schedule row is saved first so its returned id can be handed to the export call.
        Long addWithTx = soExportTaskScheduleService.addWithTx(po);

        // 执行导出
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        soPackageAsyncService.exportSync(args, addWithTx);
        return ObjectResult.ok(po.getId());
    }

    @ApiOperation(value = "包裹列表导出")
    @PostMapping("/exportData")
    public ObjectResult<DataTask> exportData(@RequestBody QueryArgs args, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The file name is a fixed prefix, a timestamp to the second in yyyyMMddHHmmss form, and
        // .xlsx.
        DataExportParam param = new DataExportParam("包裹列表_" + DateUtils.date2Str(new Date(), "yyyyMMddHHmmss") + ".xlsx");
        // The flag is added before the filters become the export parameters, so the export sees
        // it.
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        param.setParameters(args.getFilters());
        // The DataExporter runs the export of this handler's type; the task it created is read
        // back from the context under the key task.
        ExportContext ctx = dataExporter.exportData(soPackageExportHandler.getExportType(), param);
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);
    }

    @ApiOperation(value = "导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must be in the multipart part named fileData; a missing part raises a
        // business exception before any stream is opened.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) throw OdyExceptionFactory.businessException("070256");
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // Automatic column naming is off and only the first sheet is read, so headers are
            // matched through mappingImportFields below.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(0);
            // 模板列名映射到数据模型对象属性
            this.mappingImportFields(cfg);

            // 解析文件并转化为操作的数据对象列表
            List<SoPackageDTO> list = super.doImport(filename, SoPackageDTO.class, cfg, stream);

            //此处实现的逻辑为全部操作或者全部不操作
            service.batchAddWithTx(list);
            return Result.OK;
        } finally {
            // Closing in finally releases the upload stream whether parsing or insertion succeeds
            // or throws.
            Closer.close(stream);
        }
    }

    /**
     * Header text is the key for each property, so renaming a template column means changing the
     * matching line here.
     */
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("包裹编号", "packageCode");
        cfg.mapColName("用户id", "userId");
        cfg.mapColName("订单编号:子单编号", "orderCode");
        cfg.mapColName("父订单编号", "parentOrderCode");
        cfg.mapColName("商家id", "merchantId");
        cfg.mapColName("物流信息类型1:订单2:发票", "packageType");
        cfg.mapColName("出库方式：1:物流公司 2:无需物流", "deliveryMode");
        cfg.mapColName("配送公司ID", "deliveryCompanyId");
        cfg.mapColName("配送公司名称", "deliveryCompanyName");
        cfg.mapColName("订单备注(商家自己看的)", "deliveryExpressNbr");
        cfg.mapColName("配送方式类型", "orderDeliveryMethodId");
        cfg.mapColName("", "goodReceiverId");
        cfg.mapColName("收货人地址", "goodReceiverAddress");
        cfg.mapColName("收货人地址邮编", "goodReceiverPostcode");
        cfg.mapColName("收货人姓名", "goodReceiverName");
        cfg.mapColName("", "goodReceiverLastName");
        cfg.mapColName("", "goodReceiverFirstName");
        cfg.mapColName("收货人手机", "goodReceiverMobile");
        cfg.mapColName("", "goodReceiverPhone");
        cfg.mapColName("", "goodReceiverCountryId");
        cfg.mapColName("收货人国家", "goodReceiverCountry");
        cfg.mapColName("", "goodReceiverProvinceId");
        cfg.mapColName("收货人省份", "goodReceiverProvince");
        cfg.mapColName("", "goodReceiverCityId");
        cfg.mapColName("收货人城市", "goodReceiverCity");
        cfg.mapColName("", "goodReceiverAreaId");
        cfg.mapColName("收货人四级区域", "goodReceiverArea");
        cfg.mapColName("身份证号码", "identityCardNumber");
        cfg.mapColName("订单出库时间", "orderLogisticsTime");
        cfg.mapColName("订单创建时间", "orderCreateTime");
        cfg.mapColName("发货备注", "remark");
        cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
        cfg.mapColName("版本号:默认0,每次更新+1", "versionNo");
        cfg.mapColName("创建人MAC地址", "createUsermac");
        cfg.mapColName("最后修改人MAC", "updateUsermac");
        cfg.mapColName("客户端程序的版本号", "clientVersionno");
        // This header embeds the full list of status codes, so the template header must carry the
        // same text for the column to map.
        cfg.mapColName("包裹状态：1 初始状态 （待调度）  10 在途 （已接单）   20 揽件 （已取货）   40 派件   50 签收（已送达）  60退回   99 疑难，货物寄送过程出了问题 ", "packageStatus");
        cfg.mapColName("卖家id", "distributorId");
        cfg.mapColName("提货码", "pickCode");
        cfg.mapColName("配送员ID", "deliverId");
        cfg.mapColName("配送员名字", "deliverName");
        cfg.mapColName("配送员电话", "deliverMobile");
        cfg.mapColName("第三方包裹编码", "thirdCode");
        cfg.mapColName("第三方发货描述", "thirdDesc");
        cfg.mapColName("do单号", "doCode");
        cfg.mapColName("系统来源", "source");
        cfg.mapColName("包裹重量，单位：克", "weight");
        cfg.mapColName("包裹体积，单位：立方米", "volume");
        cfg.mapColName("", "tmsStatus");
        cfg.mapColName("送达时间", "deliveryTime");
    }

    /**
     * The reverse of mappingImportFields, property name to header text, with the same pairs in the
     * same order.
     */
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("packageCode", "包裹编号");
        cfg.mapColName("userId", "用户id");
        cfg.mapColName("orderCode", "订单编号:子单编号");
        cfg.mapColName("parentOrderCode", "父订单编号");
        cfg.mapColName("merchantId", "商家id");
        cfg.mapColName("packageType", "物流信息类型1:订单2:发票");
        cfg.mapColName("deliveryMode", "出库方式：1:物流公司 2:无需物流");
        cfg.mapColName("deliveryCompanyId", "配送公司ID");
        cfg.mapColName("deliveryCompanyName", "配送公司名称");
        cfg.mapColName("deliveryExpressNbr", "订单备注(商家自己看的)");
        cfg.mapColName("orderDeliveryMethodId", "配送方式类型");
        cfg.mapColName("goodReceiverId", "");
        cfg.mapColName("goodReceiverAddress", "收货人地址");
        cfg.mapColName("goodReceiverPostcode", "收货人地址邮编");
        cfg.mapColName("goodReceiverName", "收货人姓名");
        cfg.mapColName("goodReceiverLastName", "");
        cfg.mapColName("goodReceiverFirstName", "");
        cfg.mapColName("goodReceiverMobile", "收货人手机");
        cfg.mapColName("goodReceiverPhone", "");
        cfg.mapColName("goodReceiverCountryId", "");
        cfg.mapColName("goodReceiverCountry", "收货人国家");
        cfg.mapColName("goodReceiverProvinceId", "");
        cfg.mapColName("goodReceiverProvince", "收货人省份");
        cfg.mapColName("goodReceiverCityId", "");
        cfg.mapColName("goodReceiverCity", "收货人城市");
        cfg.mapColName("goodReceiverAreaId", "");
        cfg.mapColName("goodReceiverArea", "收货人四级区域");
        cfg.mapColName("identityCardNumber", "身份证号码");
        cfg.mapColName("orderLogisticsTime", "订单出库时间");
        cfg.mapColName("orderCreateTime", "订单创建时间");
        cfg.mapColName("remark", "发货备注");
        cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
        cfg.mapColName("versionNo", "版本号:默认0,每次更新+1");
        cfg.mapColName("createUsermac", "创建人MAC地址");
        cfg.mapColName("updateUsermac", "最后修改人MAC");
        cfg.mapColName("clientVersionno", "客户端程序的版本号");
        cfg.mapColName("packageStatus", "包裹状态：1 初始状态 （待调度）  10 在途 （已接单）   20 揽件 （已取货）   40 派件   50 签收（已送达）  60退回   99 疑难，货物寄送过程出了问题 ");
        cfg.mapColName("distributorId", "卖家id");
        cfg.mapColName("pickCode", "提货码");
        cfg.mapColName("deliverId", "配送员ID");
        cfg.mapColName("deliverName", "配送员名字");
        cfg.mapColName("deliverMobile", "配送员电话");
        cfg.mapColName("thirdCode", "第三方包裹编码");
        cfg.mapColName("thirdDesc", "第三方发货描述");
        cfg.mapColName("doCode", "do单号");
        cfg.mapColName("source", "系统来源");
        cfg.mapColName("weight", "包裹重量，单位：克");
        cfg.mapColName("volume", "包裹体积，单位：立方米");
        cfg.mapColName("tmsStatus", "");
        cfg.mapColName("deliveryTime", "送达时间");

    }

    @ApiOperation(value = "无仓发货")
    @PostMapping("/confirmSend")
    public Result confirmSend(@RequestBody @Valid SoPickDTO u) throws Exception {
        // Only the body is checked here; @Valid applies SoPickDTO's own constraints before the
        // call.
        notNull(u);
        service.confirmSendWithTx(u);
        return Result.OK;
    }

    @ApiOperation(value = "有仓发货")
    @PostMapping("/warehouseConfirmSend")
    public Result warehouseConfirmSend(@RequestBody @Valid SoPickDTO u) throws Exception {
        // Same flow as confirmSend, but calls warehouseConfirmSendWithTx.
        notNull(u);
        service.warehouseConfirmSendWithTx(u);
        return Result.OK;
    }

    @ApiOperation(value = "订单是否已全部转do")
    @PostMapping(value = "/allToDo")
    public ObjectResult allToDo(@RequestBody SoDTO dto) {
        notNull(dto);
        // Both the body and its orderCode must be non-null; the service's answer for that order is
        // returned as is.
        notNull(dto.getOrderCode());
        return ObjectResult.ok(getService().allToDo(dto.getOrderCode()));
    }

    @ApiOperation(value = "订单批量发货", notes = "批量全部发货")
    @PostMapping("/importDelivery")
    public ObjectResult<Long> importDelivery(MultipartHttpServletRequest request) throws Exception {
        MultipartFile multipartFile = request.getFile("fileData");
        // Same fileData part and business exception as importData.
        if (multipartFile == null) throw OdyExceptionFactory.businessException("070256");
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        // Request parameters travel with the stream and file name, so form fields reach the import
        // handler.
        DataImportParam dataImportParam = new DataImportParam(stream, filename, WebUtils.getParameterMap(request));
        ImportContext ctx = dataImporter.importData(orderDeliveryImportHandler.getImportType(), dataImportParam);
        // Only the id of the task the importer created is returned to the caller.
        DataTask task = (DataTask) ctx.get("task");
        return ObjectResult.ok(task.getId());
    }

    @ApiOperation(value = "erp发货")
    @PostMapping("/b2cConfirmShiped")
    public Result b2cConfirmShiped(@RequestBody @Valid DeliveryPackageDTO dto) throws Exception {
        notNull(dto);
        // Unlike the other write endpoints, the service's Result is returned as is, so its success
        // or error reaches the caller unchanged.
        return service.b2cConfirmShiped(dto);
    }
}
