/*
 * Reads one page of order-invoice rows through a query whose SQL and parameters come from the
 * export request, and reshapes each row for display. listExportData pages the query, copies every
 * row into a DataExportItem and passes it to initExportItem. initExportItem decrypts the receiver
 * phone and address, formats the dispose time and replaces numeric status and type codes with
 * readable labels. The remaining overrides hand the injected storage, the async-export hook and
 * the "soInvoiceExport" key to DataTaskExportHandler.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.mapper.SoInvoiceMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.service.DistributionModeItemService;
import com.calvatro.oms.backend.order.service.SysChannelService;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportItem;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.util.date.DateFormat;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SoInvoiceExportHandler extends DataTaskExportHandler<DataExportItem> {

    private Logger logger = LoggerFactory.getLogger(SoInvoiceExportHandler.class);

    @Resource
    private IDataStorage dataStorage;

    @Resource
    private IAsyncDataExportAware dataExportAware;

    @Resource
    private SoMapper soMapper;
    @Resource
    private SoInvoiceMapper soInvoiceMapper;

    @Resource
    private SoPackageMapper soPackageMapper;
    @Resource
    private SysChannelService sysChannelService;

    @Resource
    private DistributionModeItemService distributionModeItemService;

    /**
     * Returns one page, where start is the row offset and limit the page size; a null or empty
     * query result gives an immutable empty list rather than null.
     */
    @Override
    public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {
        logger.info("订单发票数据导出请求参数：start：{}，limit：{}，param：{}", start, limit,
                Objects.isNull(param) ? "" : JSON.toJSONString(param));
        // PageHelper pages only the next MyBatis query run on this thread, so this call must stay
        // directly before listMapBySql; false skips the extra count query. For example, start 200
        // and limit 100 read rows 201 to 300.
        PageHelper.offsetPage(start, limit, false);
        // The SQL text and its bound parameters come entirely from the export request; this
        // handler adds no filter of its own.
        List<Map<String, Object>> mapList = soInvoiceMapper.listMapBySql(param.getSelectSql(), param.getParameters());
        if (CollectionUtils.isNotEmpty(mapList)) {
            List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
            for (Map<String, Object> map : mapList) {
                DataExportItem item = DataExportItem.of(map);
                initExportItem(item);
                resultList.add(item);
            }
            return resultList;
        }
        return Collections.emptyList();
    }

    /**
     * Rewrites one item in place; every conversion is guarded, so a null or missing column is left
     * untouched.
     */
    private void initExportItem(DataExportItem item) {
        Long storeId = item.getLong("storeId");
        if (Objects.nonNull(storeId)) {
            // storeId is replaced by its decimal text, e.g. 1024L becomes "1024".
            item.put("storeId", storeId.toString());
        }
        //用户手机号码一列，将加密数据转换为明文
        String deliveryUserMobilePhone = item.getString("deliveryUserMobilePhone");
        if (StringUtils.isNotBlank(deliveryUserMobilePhone)) {
            // decrypt is not inside a try block here, so any exception it throws propagates out of
            // listExportData for the whole page.
            deliveryUserMobilePhone = EncryptUtil.decrypt(deliveryUserMobilePhone);
            item.put("deliveryUserMobilePhone", deliveryUserMobilePhone);
        }
        String deliveryUserAddress = item.getString("deliveryUserAddress");
        if (StringUtils.isNotBlank(deliveryUserAddress)) {
            deliveryUserAddress = EncryptUtil.decrypt(deliveryUserAddress);
            item.put("deliveryUserAddress", deliveryUserAddress);
        }
        //日期格式化成：yyyy-MM-dd HH:mm:ss格式
        Date createTime = item.getDate("disposeTime");
        if (createTime != null) {
            // The formatted string replaces the Date under the same disposeTime key.
            item.put("disposeTime", DateFormat.DATE_DASH_TIME_COLON.format(createTime));
        }
        //订单状态转成中文
        Integer status = item.getInteger("soStatus");
        if (status != null) {
            // The label goes to a new soStatusStr key, so the numeric soStatus stays in the item
            // as well.
            item.put("soStatusStr", OrderDictUtils.getCodeName("HANDLE_STATUS", status));
        }
        Integer syncFlag = item.getInteger("syncFlag");
        if (syncFlag != null) {
            // The five known codes overwrite syncFlag with a fixed label; any other code falls
            // through as its digits, e.g. 25 is exported as "25".
            String syncFlagStr = syncFlag + "";
            if (syncFlag == 0) {
                syncFlagStr = "无需同步";
            } else if (syncFlag == 10) {
                syncFlagStr = "待同步";
            } else if (syncFlag == 15) {
                syncFlagStr = "同步失败";
            } else if (syncFlag == 20) {
                syncFlagStr = "已同步";
            } else if (syncFlag == 30) {
                syncFlagStr = "回调成功";
            }
            item.put("syncFlag", syncFlagStr);
        }
        //来源 转成中文
        String sysSource = item.getString("sysSource");
        if (StringUtils.isNotBlank(sysSource)) {
            // The raw channel code is replaced in the same key by its name from the SYS_CHANNEL
            // dictionary.
            String sysSourceStr = DictUtils.getName("SYS_CHANNEL", sysSource);

            item.put("sysSource", sysSourceStr);
        }
        Integer orderStatus = item.getInteger("orderStatus");
        if (orderStatus != null) {
            // Unlike soStatus, the order status label overwrites orderStatus itself.
            String orderStatusStr = OrderDictUtils.getCodeName("ORDER_STATUS", orderStatus);
            item.put("orderStatus", orderStatusStr);
        }
        Integer invoiceStatus = item.getInteger("invoiceStatus");
        if (invoiceStatus != null) {
            // Same fallback as syncFlag: codes 0 to 6 get fixed labels, and any other value, such
            // as 9, stays as its digits.
            String invoiceStatusStr = invoiceStatus + "";
            if (invoiceStatus == 0) {
                invoiceStatusStr = "开票中";
            } else if (invoiceStatus == 1) {
                invoiceStatusStr = "成功";
            } else if (invoiceStatus == 2) {
                invoiceStatusStr = "有售后";
            } else if (invoiceStatus == 3) {
                invoiceStatusStr = "红冲";
            } else if (invoiceStatus == 4) {
                invoiceStatusStr = "失败";
            } else if (invoiceStatus == 5) {
                invoiceStatusStr = "待开票";
            } else if (invoiceStatus == 6) {
                invoiceStatusStr = "红冲成功";
            }
            item.put("invoiceStatus", invoiceStatusStr);
        }
        Integer invoiceType = item.getInteger("invoiceType");
        if (invoiceType != null) {
            // Only types 1 and 2 have labels; any other type is exported as its number.
            String invoiceTypeStr = invoiceType + "";
            if (invoiceType == 1) {
                invoiceTypeStr = "普通发票";
            } else if (invoiceType == 2) {
                invoiceTypeStr = "增值税发票";
            }
            item.put("invoiceType", invoiceTypeStr);
        }


    }

    @Override
    protected IDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public IAsyncDataExportAware getAsyncDataExportAware() {
        return dataExportAware;
    }

    /**
     * Key that identifies this handler; each handler in this package returns a different one.
     */
    @Override
    public String getExportType() {
        return "soInvoiceExport";
    }
}
