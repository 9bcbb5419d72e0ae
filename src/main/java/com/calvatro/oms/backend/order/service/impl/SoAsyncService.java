/*
 * Runs an order export on a worker thread and records its progress against an export-task row
 * identified by taskId. exportSync restores the caller's session, marks the task running, and then
 * queries either order-level or order-line rows depending on flag. It pairs that query with a
 * matching column mapping, builds an Excel stream from the rows and uploads it. The final status,
 * file path and counts are then written back to the task row. The session copy is cleared in a
 * finally block, so the worker thread never keeps the caller's session once the export ends.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.service.UploadService;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoExportTaskScheduleMapper;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoExportTaskScheduleService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.ExcelUtils;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.excel.exporter.ExcelExportConfig;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class SoAsyncService {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());

    public static final Integer PLATFORM_OSS = 1;
    public static final Integer PLATFORM_CUSTOMER = 4;
    @Resource
    private UploadService uploadService;
    @Resource
    private SoExportTaskScheduleMapper soExportTaskScheduleMapper;
    @Resource
    private SoExportTaskScheduleService soExportTaskScheduleService;
    @Resource
    private SoService service;


    /**
     * The method returns void and runs on the named executor, so the caller gets neither a result
     * nor an exception; the outcome is visible only through the task row that this method writes.
     */
    @Async("orderTaskExecutor")
    public void exportSync(QueryArgs args, Long taskId, Integer flag, SessionHelper.SessionCopy sessionCopy) throws Exception {
        try {
            // Must come first: the session copy is what later session reads on this thread see,
            // such as SessionHelper.getPlatformId in the order-level branch.
            SessionHelper.copySession(sessionCopy);
            Integer taskStatus = SoConstant.TASK_STATUS_RUNNING;
            // Marked running before the query so the status shows while a long export is in
            // progress. A query failure below marks the row failed and then propagates.
            soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("taskStatus", taskStatus).eq("id", taskId));

            ExcelExportConfig cfg = new ExcelExportConfig();
            cfg.setAutoSizeColumn(false);
            String fileName = "";
            HisOrderUtil.setAndRemoveOrderFlag(args);
            SoService sService = HisOrderUtil.getService(service, SoService.class);

            List<? extends SoVO> listVO;
            try {
                // flag is unboxed here, so a null flag throws NullPointerException inside this try
                // and takes the failure path below. Zero selects order-level rows; every other
                // value selects order-line rows.
                if (flag == 0) {
                    listVO = sService.exportListSoByPage(args);
                    mappingExportFields(cfg, SessionHelper.getPlatformId());
                    fileName = "订单列表.xlsx";
                } else {
                    listVO = sService.getSoOrderLineDetail(args);
                    mappingExportOrderLineFields(cfg);
                    fileName = "订单行列表.xlsx";
                }
            } catch (Exception e) {
                // The query failure is recorded with a finish time and then rethrown, so the
                // upload and final update never run; the outer finally still clears the session.
                soExportTaskScheduleService.updateFieldsByParamWithTx(new UF("task_status", SoConstant.TASK_STATUS_FAILURE).update("finish_time", new Date()).eq("id", taskId));
                throw e;
            }

            // Stays null when the upload throws, so a failed upload writes a null file_path.
            String uploadFile = null;
            // Upload failures are logged and not rethrown, unlike query failures: the task is
            // still closed out with a failure status and the row total.
            try {
                uploadFile = uploadService.uploadFile(fileName, ExcelUtils.getDoExportInputStream(fileName, listVO, cfg));
                taskStatus = SoConstant.TASK_STATUS_FINISH;
            } catch (Exception e) {
                OdyExceptionFactory.log(e);
                logger.info("上传文件失败！", e);
                taskStatus = SoConstant.TASK_STATUS_FAILURE;
            }

            // totalCount is always the number of queried rows, whatever the outcome. For example,
            // 250 rows gives totalCount 250; on success successCount is 250 and failedCount 0,
            // while a failed upload leaves those two counts unwritten.
            UpdateFieldParam uf = new UF("task_status", taskStatus, "file_path", uploadFile).update("finish_time", new Date()).update("totalCount",listVO.size());

            // Compared with equals because the status values are Integer objects, not primitives.
            if (SoConstant.TASK_STATUS_FINISH.equals(taskStatus)) {
                uf.update("successCount",listVO.size());
                uf.update("failedCount",0);
            }

            soExportTaskScheduleService.updateFieldsByParamWithTx(uf.eq("id", taskId));
        } finally {
            // Runs on every exit path, including the rethrown query failure, so a pooled executor
            // thread does not carry this session into its next task.
            SessionHelper.clearSessionCopy();
        }


    }

    /**
     * Configures the order-level export: it sets the sheet window size to 1 and pairs each SoVO
     * property name with its header text. The properties run from order identity through amounts,
     * currency, payment, dates, delivery, receiver and remarks to invoice details.
     */
    private void mappingExportFields(ExcelExportConfig cfg, Integer platformId) {
        cfg.withSheetRandomAccessWindowSize(1);
        cfg.mapColName("orderCode", "订单编号");
        cfg.mapColName("parentOrderCode", "父单号");
        cfg.mapColName("outOrderCode", "外部订单编号");
        cfg.mapColName("merchantName", "销售商家");
        cfg.mapColName("storeName", "销售店铺");
        cfg.mapColName("sysSourceStr", "销售渠道");
        cfg.mapColName("userMobile", "下单人手机号");
        cfg.mapColName("buyerId", "买家ID");
        cfg.mapColName("buyerName", "买家名称");
        cfg.mapColName("orderTypeStr", "订单类型");
        cfg.mapColName("orderSourceStr", "订单来源");
        cfg.mapColName("orderChannelStr", "下单来源");
        cfg.mapColName("orderStatusStr", "订单状态");
        cfg.mapColName("productAmount", "商品原始购买金额");
        cfg.mapColName("couponDiscountPrice", "优惠金额");
        cfg.mapColName("orderAmount", "商品购买金额");
        cfg.mapColName("orderBeforeDeliveryFee", "订单运费原始金额");
        cfg.mapColName("freightDiscountAmount", "运费优惠金额");
        cfg.mapColName("orderDeliveryFee", "运费实收金额");
        cfg.mapColName("orderTotalAmount", "订单总金额");
        cfg.mapColName("currency", "币别码");
        cfg.mapColName("currencyRate", "汇率");
        cfg.mapColName("currencyName", "币别名称");
        cfg.mapColName("currencySymbol", "币别符号");

        cfg.mapColName("orderPaymentTypeStr", "支付类型");
        cfg.mapColName("orderPaymentStatusStr", "支付状态");

        cfg.mapColName("createUsername", "下单账号");
        cfg.mapColName("createTime", "下单时间");
        cfg.mapColName("orderPaymentConfirmDate", "支付时间");
        cfg.mapColName("expectDeliverDate", "预计发货日期");
        cfg.mapColName("orderLogisticsTime", "发货时间");
        cfg.mapColName("orderDeliveryMethodStr", "配送方式");

        cfg.mapColName("goodReceiverName", "收货人姓名");
        cfg.mapColName("goodReceiverMobile", "收货人手机");
        cfg.mapColName("goodReceiverProvince", "收货省");
        cfg.mapColName("goodReceiverCity", "收货市");
        cfg.mapColName("goodReceiverArea", "收货区");
        cfg.mapColName("goodReceiverAddress", "详细地址");

        cfg.mapColName("orderRemarkUser", "买家备注");
        cfg.mapColName("orderRemarkMerchant2user", "商家备注");
        cfg.mapColName("isInvoiceStr", "是否开发票");
        cfg.mapColName("invoiceTitleContent", "发票抬头");
        cfg.mapColName("taxpayerIdentificationCode", "纳税人识别码");
        cfg.mapColName("invoiceContent", "发票内容");
    }

    /**
     * Configures the order-line export on a fresh config. It repeats the order-identity, status
     * and date columns of the order-level mapping and adds line fields: category, brand, product
     * codes, partner and organisation, set-meal details, quantity, unit and purchase prices, line
     * amount and supplier. It keeps only the delivery fee, total and receiver columns from the
     * order-level amounts and addresses.
     */
    private void mappingExportOrderLineFields(ExcelExportConfig cfg) {
        cfg.withSheetRandomAccessWindowSize(1);
        cfg.mapColName("orderCode", "订单编号");
        cfg.mapColName("parentOrderCode", "父单号");
        cfg.mapColName("outOrderCode", "外部订单编号");
        cfg.mapColName("merchantName", "销售商家");
        cfg.mapColName("storeName", "销售店铺");
        cfg.mapColName("sysSourceStr", "销售渠道");
        cfg.mapColName("userMobile", "下单人手机号");
        cfg.mapColName("buyerId", "买家ID");
        cfg.mapColName("buyerName", "买家名称");
        cfg.mapColName("orderTypeStr", "订单类型");
        cfg.mapColName("orderSourceStr", "订单来源");
        cfg.mapColName("orderStatusStr", "订单状态");
        cfg.mapColName("createUsername", "下单账号");
        cfg.mapColName("createTime", "下单时间");
        cfg.mapColName("orderPaymentConfirmDate", "支付时间");
        cfg.mapColName("expectDeliverDate", "预计发货日期");

        cfg.mapColName("categoryName", "商品类目");
        cfg.mapColName("brandName", "品牌名称");
        cfg.mapColName("productCname", "商品名称");
        cfg.mapColName("partnerId", "医生id");
        cfg.mapColName("fullName", "医生姓名");
        cfg.mapColName("orgName", "医院名称");
        cfg.mapColName("code", "商品编码");
        cfg.mapColName("thirdMerchantProductCode", "商品第三方编码");
        cfg.mapColName("barCode", "产品条码");
        cfg.mapColName("artNo", "货号");
        cfg.mapColName("setmealCode", "套餐编号");
        cfg.mapColName("setmealName", "套餐名称");
        cfg.mapColName("setmealNum", "套餐数量");
        cfg.mapColName("standard", "规格属性");
        cfg.mapColName("unit", "订购单位");
        cfg.mapColName("productItemNum", "订购数量");
        cfg.mapColName("productPriceOriginal", "销售单价");
        cfg.mapColName("couponDiscountPrice", "优惠金额");
        cfg.mapColName("realItemPrice", "购买单价");
        cfg.mapColName("purchasePrice", "采购单价");
        cfg.mapColName("productItemAmount", "购买金额");
        cfg.mapColName("orderDeliveryFee", "运费实收金额");
        cfg.mapColName("orderTotalAmount", "订单总金额");
        cfg.mapColName("supplierName", "供应商名称");
        cfg.mapColName("goodReceiverName", "收货人姓名");
        cfg.mapColName("goodReceiverMobile", "收货人手机");
        cfg.mapColName("goodReceiverProvince", "收货省");
        cfg.mapColName("goodReceiverCity", "收货市");
        cfg.mapColName("goodReceiverArea", "收货区");
        cfg.mapColName("goodReceiverAddress", "详细地址");
        cfg.mapColName("remark", "商品备注");
    }
}
