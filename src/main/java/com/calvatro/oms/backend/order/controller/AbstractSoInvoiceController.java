/*
 * Exposes REST endpoints under the soInvoice path for querying, creating, updating, deleting,
 * exporting and bulk importing order invoice records, each delegating to SoInvoiceService and
 * wrapping the outcome in a result object. Read endpoints other than listSoInvoicePage get the
 * service through getService(), while add, update, delete, import and listSoInvoicePage call the
 * injected field directly. Export builds a timestamped file name, adds an orderFlag from
 * HisOrderUtil.getHis() to the filters and passes them to the DataExporter with the invoice export
 * handler, returning the task it reports. Import reads the first sheet of an uploaded spreadsheet
 * through fixed header-to-property mappings and saves the parsed rows in one batch call. The class
 * is abstract, so Spring only creates controller beans for concrete subclasses.
 */
package com.calvatro.oms.backend.order.controller;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.core.base.BaseController;
import com.calvatro.oms.backend.order.model.dto.SoInvoiceDTO;
import com.calvatro.oms.backend.order.model.vo.SoInvoiceVO;
import com.calvatro.oms.backend.order.service.SoInvoiceService;
import com.calvatro.oms.backend.order.support.data.expt.SoInvoiceExportHandler;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.model.vo.ListResult;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.util.date.DateUtils;
import com.calvatro.util.excel.exporter.ExcelExportConfig;
import com.calvatro.util.excel.parser.ExcelParseConfig;
import com.calvatro.util.io.Closer;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.InputStream;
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
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * 订单发票关系表(SoInvoice)控制层
 *
 */
@Api(tags = {"订单发票关系表"})
@RequestMapping("soInvoice")
@RestController
public abstract class AbstractSoInvoiceController extends BaseController {

    // Protected so subclasses can reach it; it is also the instance getService() hands to
    // HisOrderUtil.
    @Resource
    protected SoInvoiceService service;

    // Defines what the export endpoint produces; passed to dataExporter on every export call.
    @Resource
    private SoInvoiceExportHandler soInvoiceExportHandler;

    // Runs an export for a handler and parameter set and returns a context from which the export
    // endpoint reads the created task.
    @Resource
    private DataExporter dataExporter;

    // Passes both the injected instance and the SoInvoiceService type to HisOrderUtil, and the
    // read endpoints use whatever instance comes back from there.
    protected SoInvoiceService getService() {
        return HisOrderUtil.getService(service, SoInvoiceService.class);
    }

    @ApiOperation(value = "分页查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listPage")
    public PageResult<SoInvoiceVO> listPage(@RequestBody PageQueryArgs args) {
        // Filters are free-form key/value pairs as shown in the operation notes; paging and
        // filtering are left to the service, and its page is wrapped unchanged.
        PageVO<SoInvoiceVO> vo = getService().listPage(args);
        return PageResult.ok(vo);
    }

    @ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/list")
    public ListResult<SoInvoiceVO> list(@RequestBody QueryArgs args) {
        List<SoInvoiceVO> vo = getService().list(args);
        return ListResult.ok(vo);
    }

    @ApiOperation(value = "查询", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/listWithItem")
    public ListResult<SoInvoiceVO> listWithItem(@RequestBody QueryArgs args) {
        List<SoInvoiceVO> vo = getService().listWithItem(args);
        return ListResult.ok(vo);
    }

    @ApiOperation(value = "查询发票抬头", notes = "{\"filters\":{\"key1\":value1, \"key2\":value2}}")
    @PostMapping("/invoiceTitle")
    public ListResult<SoInvoiceVO> invoiceTitle(@RequestBody QueryArgs args) {
        // Invoice titles are looked up with the same free-form filter arguments and come back as
        // SoInvoiceVO rows.
        List<SoInvoiceVO> vo = getService().invoiceTitle(args);
        return ListResult.ok(vo);
    }

    @ApiOperation("查询")
    @GetMapping("/get")
    public ObjectResult<SoInvoiceVO> getById(@RequestParam("id") Long id) {
        // The id is a required query parameter, and the service result is wrapped without any
        // presence check.
        return ObjectResult.ok(getService().getById(id));
    }

    @ApiOperation("查询")
    @PostMapping("/getInvoiceDetail")
    public ObjectResult<SoInvoiceVO> getDetailById(@RequestParam("id") Long id) {
        // Mapped as POST, yet the id is still read from the request parameters rather than from
        // the body.
        return ObjectResult.ok(getService().getInvoiceDetail(id));
    }

    @ApiOperation("添加")
    @PostMapping("/add")
    public ObjectResult<Long> add(@RequestBody @Valid SoInvoiceDTO u) throws Exception {
        // @Valid constraints are checked before the method runs, then the base-class null check,
        // then the transactional insert; the Long that addWithTx returns is the response payload.
        notNull(u);
        return ObjectResult.ok(service.addWithTx(u));
    }

    @ApiOperation("修改")
    @PostMapping("/update")
    public Result update(@RequestBody @Valid SoInvoiceDTO u) throws Exception {
        notNull(u);
        // An update must name the record to change, so id is required in addition to the @Valid
        // constraints.
        fieldNotNull(u, "id");
        service.updateWithTx(u);
        return Result.OK;
    }

    @ApiOperation("删除")
    @PostMapping("/delete")
    public Result delete(@RequestBody Long[] ids) throws Exception {
        // The whole id array goes to a single deletesWithTx call rather than one call per id.
        notNull(ids);
        service.deletesWithTx(ids);
        return Result.OK;
    }

    @ApiOperation("导出")
    @PostMapping("/export")
    public ObjectResult<DataTask> export(@RequestBody QueryArgs args,
                                         HttpServletRequest req,
                                         HttpServletResponse res) throws Exception {


        // The file name is the fixed base from getName(), then the current time as a 14-digit
        // yyyyMMddHHmmss stamp, then .xlsx.
        DataExportParam param = new DataExportParam(getName()+ DateUtils.date2Str(new Date(),"yyyyMMddHHmmss")+".xlsx");

        // Writes orderFlag into the caller's own filter map, replacing any orderFlag the client
        // sent; that same map then becomes the export parameters.
        args.getFilters().put("orderFlag", HisOrderUtil.getHis());
        param.setParameters(args.getFilters());
        // The returned context carries the created task under the key task, and the cast below
        // expects that entry to be a DataTask.
        ExportContext ctx = dataExporter.exportData(soInvoiceExportHandler, param);
        DataTask t = (DataTask) ctx.get("task");
        return ObjectResult.ok(t);

    }

    // Turns a filter value into a list of strings: a List is copied element by element, a single
    // non-empty value without a comma becomes a one-element list, and every other input, including
    // null, yields null.
    private List getStringToList(Object object) {
        List list = null;
        if(object instanceof List){
            list = new ArrayList();
            for (Object o : (List)object){
                // String.class.cast throws ClassCastException for any element that is not a
                // String, so an incoming list must hold only strings.
                list.add(String.class.cast(o));
            }
        }else if(!Objects.equals(object,null)){
            // Empty strings and comma-separated values fall through and leave the result null; for
            // example "A1" gives ["A1"], but "A1,B2" gives null.
            if(!Objects.equals(object,"") && !object.toString().contains(",")){
                list = new ArrayList();
                list.add(object.toString());
            }
        }
        return list;
    }

    @ApiOperation(value = "导入")
    @PostMapping("/import")
    public Result importData(MultipartHttpServletRequest request) throws Exception {
        // The upload must arrive in the multipart part named fileData; without it the business
        // exception with code 070256 is thrown before any parsing.
        MultipartFile multipartFile = request.getFile("fileData");
        if (multipartFile == null) {
            throw OdyExceptionFactory.businessException("070256");
        }
        // The stream is opened before the try block, and the finally block closes it whether
        // parsing or saving fails.
        InputStream stream = multipartFile.getInputStream();
        String filename = multipartFile.getOriginalFilename();
        try {
            ExcelParseConfig cfg = new ExcelParseConfig();
            // Automatic header mapping is off, so only columns listed in mappingImportFields reach
            // DTO properties, and only the first sheet (index 0) is read.
            cfg.setAutoMapColName(false);
            cfg.withSheetIndexes(new int[]{0});
            // 字段映射
            mappingImportFields(cfg);
            List<SoInvoiceDTO> list = super.doImport(filename, SoInvoiceDTO.class, cfg, stream);
            // All rows are parsed before this single batchAddWithTx call, so no row is saved while
            // the file is still being read.
            service.batchAddWithTx(list);
        } finally {
          Closer.close(stream);
        }
        return Result.OK;
    }

    @ApiOperation(value = "分页查询")
    @PostMapping("/listSoInvoicePage")
    public PageResult<SoInvoiceVO> listSoInvoicePage(@RequestBody PageQueryArgs args) {
        // Uses the injected service field directly instead of going through getService().
        PageVO<SoInvoiceVO> vo = service.listSoInvoicePage(args);
        return PageResult.ok(vo);
    }

    // Maps spreadsheet header text to SoInvoiceDTO property names; a header must match the text
    // here exactly, including punctuation and the value codes it lists, so for example the column
    // 订单编号 fills orderCode.
    private void mappingImportFields(ExcelParseConfig cfg) {
        cfg.mapColName("用户id", "userId");
        cfg.mapColName("订单编号", "orderCode");
        cfg.mapColName("发票金额", "invoiceValue");
        cfg.mapColName("是否已开发票：1：是；0否；", "isInvoice");
        cfg.mapColName("发票编码", "invoiceCode");
        cfg.mapColName("发票类型：1：普通发票 ；2 ：增值税发票", "invoiceType");
        cfg.mapColName("发票状态：1：有效 ；2 ：无效", "invoiceStatus");
        cfg.mapColName("发票抬头类型：1：个人；2：公司", "invoiceTitleType");
        cfg.mapColName("发票抬头内容，类型为1，值默认填写个人。", "invoiceTitleContent");
        cfg.mapColName("是否需要明细：1：是；0否；", "isNeedDetails");
        cfg.mapColName("发票内容id：如果明细为1；则此字段必须要有值。", "invoiceContentId");
        cfg.mapColName("发票内容", "invoiceContent");
        cfg.mapColName("是否默认发票信息:0：否 1 是；增票和普票各有一个默认发票信息。", "isDefauiltInvoiceInformation");
        cfg.mapColName("单位名称", "unitName");
        cfg.mapColName("纳税人识别码", "taxpayerIdentificationCode");
        cfg.mapColName("注册地址", "registerAddress");
        cfg.mapColName("注册电话", "registerPhone");
        cfg.mapColName("开户银行", "bankDeposit");
        cfg.mapColName("银行账户", "bankAccount");
        cfg.mapColName("排序", "invoiceSort");
        cfg.mapColName("收货人地址", "goodReceiverAddress");
        cfg.mapColName("收货人地址邮编", "goodReceiverPostcode");
        cfg.mapColName("收货人姓名", "goodReceiverName");
        cfg.mapColName("收货人手机", "goodReceiverMobile");
        cfg.mapColName("收货人电话", "goodReceiverPhone");
        cfg.mapColName("收货人国家ID,待删除字段", "goodReceiverCountryId");
        cfg.mapColName("收货人国家", "goodReceiverCountry");
        cfg.mapColName("收货人省份ID,待删除字段", "goodReceiverProvinceId");
        cfg.mapColName("收货人省份", "goodReceiverProvince");
        cfg.mapColName("收货人城市ID,待删除字段", "goodReceiverCityId");
        cfg.mapColName("收货人城市", "goodReceiverCity");
        cfg.mapColName("收货人四级区域ID,待删除字段", "goodReceiverAreaId");
        cfg.mapColName("收货人四级区域", "goodReceiverArea");
        cfg.mapColName("审核状态:0未审核，1 审核通过，2审核不通过", "auditStatus");
        cfg.mapColName("审核人id", "auditUserid");
        cfg.mapColName("审核人姓名", "auditUsername");
        cfg.mapColName("税务登记证副本", "registrationCertificatePath");
        cfg.mapColName("一般纳税人证书", "generalTaxpayerCertificatePath");
        cfg.mapColName("增票授权委托书", "increaseTicketAuthorizePath");
        cfg.mapColName("是否可用:默认0否;1是", "isAvailable");
        cfg.mapColName("版本号:默认0,每次更新+1", "versionNo");
        cfg.mapColName("创建人MAC地址", "createUsermac");
        cfg.mapColName("最后修改人MAC", "updateUsermac");
        cfg.mapColName("客户端程序的版本号", "clientVersionno");
        cfg.mapColName("收货人邮箱", "goodReceiverMail");
        cfg.mapColName("银行开户许可证", "bankAcctOpenLicensePath");
        cfg.mapColName("发票种类：1:电子发票;2:纸质发票", "invoiceMode");
        cfg.mapColName("pdf文件下载路径", "pdfUrl");
        cfg.mapColName("唯一code", "extraCode");
        cfg.mapColName("同步标记： 0 无需同步  10待同步 15 同步失败 20 已同步  30 回调成功", "syncFlag");
        cfg.mapColName("发票代码", "invoiceNum");
        cfg.mapColName("开票日期", "invoiceDate");
        cfg.mapColName("电子发票图片路径", "pdfImgUrl");
        cfg.mapColName("渠道来源", "channel");
        cfg.mapColName("合计含税金额", "totalAmountWithtax");
        cfg.mapColName("合计不含税金额", "totalAmountWithoutTax");
        cfg.mapColName("合计税额", "totalTaxAmount");
        cfg.mapColName("发票号", "invoiceNo");
        cfg.mapColName("发票号", "saleTaxNo");
        cfg.mapColName("pos唯一标识", "guid");
        cfg.mapColName("销售终端", "posTerminal");
        cfg.mapColName("商家编号", "merchantCode");
        cfg.mapColName("流水号", "serialno");
        cfg.mapColName("开票人", "drawer");
        cfg.mapColName("开票类型，0蓝票，1红票", "optiontype");
        cfg.mapColName("会员姓名", "memberName");
        cfg.mapColName("重试次数", "retrycount");
    }

    // Reverses the import mapping, with the property name first and the header text second, so the
    // exported orderCode column is titled 订单编号.
    private void mappingExportFields(ExcelExportConfig cfg) {
        cfg.mapColName("userId", "用户id");
        cfg.mapColName("orderCode", "订单编号");
        cfg.mapColName("invoiceValue", "发票金额");
        cfg.mapColName("isInvoice", "是否已开发票：1：是；0否；");
        cfg.mapColName("invoiceCode", "发票编码");
        cfg.mapColName("invoiceType", "发票类型：1：普通发票 ；2 ：增值税发票");
        cfg.mapColName("invoiceStatus", "发票状态：1：有效 ；2 ：无效");
        cfg.mapColName("invoiceTitleType", "发票抬头类型：1：个人；2：公司");
        cfg.mapColName("invoiceTitleContent", "发票抬头内容，类型为1，值默认填写个人。");
        cfg.mapColName("isNeedDetails", "是否需要明细：1：是；0否；");
        cfg.mapColName("invoiceContentId", "发票内容id：如果明细为1；则此字段必须要有值。");
        cfg.mapColName("invoiceContent", "发票内容");
        cfg.mapColName("isDefauiltInvoiceInformation", "是否默认发票信息:0：否 1 是；增票和普票各有一个默认发票信息。");
        cfg.mapColName("unitName", "单位名称");
        cfg.mapColName("taxpayerIdentificationCode", "纳税人识别码");
        cfg.mapColName("registerAddress", "注册地址");
        cfg.mapColName("registerPhone", "注册电话");
        cfg.mapColName("bankDeposit", "开户银行");
        cfg.mapColName("bankAccount", "银行账户");
        cfg.mapColName("invoiceSort", "排序");
        cfg.mapColName("goodReceiverAddress", "收货人地址");
        cfg.mapColName("goodReceiverPostcode", "收货人地址邮编");
        cfg.mapColName("goodReceiverName", "收货人姓名");
        cfg.mapColName("goodReceiverMobile", "收货人手机");
        cfg.mapColName("goodReceiverPhone", "收货人电话");
        cfg.mapColName("goodReceiverCountryId", "收货人国家ID,待删除字段");
        cfg.mapColName("goodReceiverCountry", "收货人国家");
        cfg.mapColName("goodReceiverProvinceId", "收货人省份ID,待删除字段");
        cfg.mapColName("goodReceiverProvince", "收货人省份");
        cfg.mapColName("goodReceiverCityId", "收货人城市ID,待删除字段");
        cfg.mapColName("goodReceiverCity", "收货人城市");
        cfg.mapColName("goodReceiverAreaId", "收货人四级区域ID,待删除字段");
        cfg.mapColName("goodReceiverArea", "收货人四级区域");
        cfg.mapColName("auditStatus", "审核状态:0未审核，1 审核通过，2审核不通过");
        cfg.mapColName("auditUserid", "审核人id");
        cfg.mapColName("auditUsername", "审核人姓名");
        cfg.mapColName("registrationCertificatePath", "税务登记证副本");
        cfg.mapColName("generalTaxpayerCertificatePath", "一般纳税人证书");
        cfg.mapColName("increaseTicketAuthorizePath", "增票授权委托书");
        cfg.mapColName("isAvailable", "是否可用:默认0否;1是");
        cfg.mapColName("versionNo", "版本号:默认0,每次更新+1");
        cfg.mapColName("createUsermac", "创建人MAC地址");
        cfg.mapColName("updateUsermac", "最后修改人MAC");
        cfg.mapColName("clientVersionno", "客户端程序的版本号");
        cfg.mapColName("goodReceiverMail", "收货人邮箱");
        cfg.mapColName("bankAcctOpenLicensePath", "银行开户许可证");
        cfg.mapColName("invoiceMode", "发票种类：1:电子发票;2:纸质发票");
        cfg.mapColName("pdfUrl", "pdf文件下载路径");
        cfg.mapColName("extraCode", "唯一code");
        cfg.mapColName("syncFlag", "同步标记： 0 无需同步  10待同步 15 同步失败 20 已同步  30 回调成功");
        cfg.mapColName("invoiceNum", "发票代码");
        cfg.mapColName("invoiceDate", "开票日期");
        cfg.mapColName("pdfImgUrl", "电子发票图片路径");
        cfg.mapColName("channel", "渠道来源");
        cfg.mapColName("totalAmountWithtax", "合计含税金额");
        cfg.mapColName("totalAmountWithoutTax", "合计不含税金额");
        cfg.mapColName("totalTaxAmount", "合计税额");
        cfg.mapColName("invoiceNo", "发票号");
        cfg.mapColName("saleTaxNo", "发票号");
        cfg.mapColName("guid", "pos唯一标识");
        cfg.mapColName("posTerminal", "销售终端");
        cfg.mapColName("merchantCode", "商家编号");
        cfg.mapColName("serialno", "流水号");
        cfg.mapColName("drawer", "开票人");
        cfg.mapColName("optiontype", "开票类型，0蓝票，1红票");
        cfg.mapColName("memberName", "会员姓名");
        cfg.mapColName("retrycount", "重试次数");
    }

    private String getName() {
        // Base of the export file name built in export, before the timestamp and extension are
        // appended.
        return "订单发票关系表"; // 导出的文件名称
    }

}
