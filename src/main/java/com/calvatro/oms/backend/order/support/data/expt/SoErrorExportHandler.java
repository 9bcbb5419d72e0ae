/*
 * Produces one page of order-error rows for a data export. Each call runs the SQL and parameters
 * carried by the export parameter as an offset page, wraps each row map in an export item, and
 * adds display fields to it: dictionary names for codes, decrypted receiver fields, a composed
 * address and formatted dates. The injected storage and export-aware beans are only handed back to
 * the base class through the overridden getters.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.mapper.SoErrorMapper;
import com.calvatro.oms.backend.util.OrderDictUtils;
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

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SoErrorExportHandler extends DataTaskExportHandler<DataExportItem> {

    @Resource
    private IDataStorage dataStorage;

    @Resource
    private IAsyncDataExportAware dataExportAware;

    @Resource
    private SoErrorMapper soErrorMapper;

    @Override
    public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {
        // PageHelper keeps this offset and limit for the current thread and applies them to the
        // next query, so it must stay directly before the mapper call; false skips the extra count
        // query.
        PageHelper.offsetPage(start, limit, false);
        // Column names from the select SQL become map keys, and initExportItem reads fields by
        // these names.
        List<Map<String, Object>> mapList = soErrorMapper.listMapBySql(param.getSelectSql(), param.getParameters());
        // A null or empty page returns an empty list rather than null.
        if (CollectionUtils.isNotEmpty(mapList)) {
            List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
            for (Map<String, Object> map : mapList) {
                DataExportItem item = DataExportItem.of(map);
                // Changes the item in place, adding display keys and overwriting some raw ones.
                initExportItem(item);
                resultList.add(item);
            }
            return resultList;
        }
        return Collections.emptyList();
    }

    /**
     * 初始化导出数据项
     *
     * @param item
     */
    private void initExportItem(DataExportItem item) {
        String soType = item.getString("soType");
        if (StringUtils.isNotBlank(soType)) {
            item.put("soTypeStr", OrderDictUtils.getSoTypeName(soType));
        }
        /* 处理收货地址 */
        StringBuilder address = new StringBuilder();
        String goodReceiverProvince = item.getString("goodReceiverProvince");
        String goodReceiverCity = item.getString("goodReceiverCity");
        String goodReceiverCounty = item.getString("goodReceiverCounty");
        String goodReceiverArea = item.getString("goodReceiverArea");
        String goodReceiverAddress = item.getString("goodReceiverAddress");
        // Decrypts before the address is composed, so both the stored field and the composed
        // address hold plain text.
        if (StringUtils.isNotBlank(goodReceiverAddress)) {
            goodReceiverAddress = EncryptUtil.decrypt(goodReceiverAddress);
            item.put("goodReceiverAddress", goodReceiverAddress);
        }
        String goodReceiverMobile = item.getString("goodReceiverMobile");
        if (StringUtils.isNotBlank(goodReceiverMobile)) {
            // The decrypted mobile replaces the encrypted value under the same key.
            goodReceiverMobile = EncryptUtil.decrypt(goodReceiverMobile);
            item.put("goodReceiverMobile", goodReceiverMobile);
        }
        String goodReceiverPostcode = item.getString("goodReceiverPostcode");
        // Region parts are joined with no separator, e.g. province "P", blank city, county "C" and
        // area "A" give "PCA".
        if (StringUtils.isNotBlank(goodReceiverProvince)) {
            address.append(goodReceiverProvince);
        }
        if (StringUtils.isNotBlank(goodReceiverCity)) {
            address.append(goodReceiverCity);
        }
        if (StringUtils.isNotBlank(goodReceiverCounty)) {
            address.append(goodReceiverCounty);
        }
        if (StringUtils.isNotBlank(goodReceiverArea)) {
            address.append(goodReceiverArea);
        }
        // A line break follows the region only if some region part was added, so an address alone
        // does not start with a blank line.
        if (StringUtils.isNotBlank(address)) {
            address.append(System.lineSeparator());
        }
        if (StringUtils.isNotBlank(goodReceiverAddress)) {
            address.append(goodReceiverAddress);
        }
        // The postcode always gets a line break before it, so a row with only a postcode gives a
        // break followed by the postcode.
        if (StringUtils.isNotBlank(goodReceiverPostcode)) {
            address.append(System.lineSeparator());
            address.append(goodReceiverPostcode);
        }
        // Always set, even as an empty string when every part is blank.
        item.put("goodReceiverAddressStr", address.toString());
        /* 处理异常类型 */
        String errorType = item.getString("errorType");
        if (StringUtils.isNotBlank(errorType)) {
            item.put("errorTypeStr", OrderDictUtils.getCodeName("so_error_error_type", errorType));
        }
        /* 格式化日期 */
        Date createTime = item.getDate("createTime");
        if (createTime != null) {
            // The Date under createTime is replaced by formatted text under the same key.
            item.put("createTime", DateFormat.DATE_DASH_TIME_COLON.format(createTime));
        }
        Date remarkTime = item.getDate("remarkTime");
        if (remarkTime != null) {
            item.put("remarkTime", DateFormat.DATE_DASH_TIME_COLON.format(remarkTime));
        }
        /* 赋订单异常类型 */
        Integer type = item.getInteger("type");
        // Type and status are read as integers, while error type and reason are looked up as
        // strings.
        if (type != null) {
            item.put("typeStr", OrderDictUtils.getCodeName("so_error_type", type));
        }
        /* 异常原因 */
        String errorReason = item.getString("errorReason");
        if (StringUtils.isNotBlank(errorReason)) {
            item.put("errorReasonStr", OrderDictUtils.getCodeName("so_error_reason", errorReason));
        }
        /* 处理状态 */
        Integer status = item.getInteger("status");
        if (status != null) {
            // Blank or missing codes leave the matching display key unset.
            item.put("statusStr", OrderDictUtils.getCodeName("HANDLE_STATUS", status));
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

    @Override
    public String getExportType() {
        // The key under which this handler is registered as an export type.
        return "soErrorExport";
    }
}
