/*
 * Turns rows from a caller-supplied select into export items for the "soThirdLogExport" type.
 * listExportData takes an offset and limit, so each call returns one page. It runs the SQL and
 * parameters carried by DataExportParam through SoThirdLogMapper, wraps each row map, and rewrites
 * it in place with initExportItem. The storage and async-export beans are handed to the base
 * DataTaskExportHandler through the getters.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.mapper.SoThirdLogMapper;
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
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * so_third_log 信息导出
 */
@Component
public class SoThirdLogExportHandler extends DataTaskExportHandler<DataExportItem> {

    @Resource
    private IDataStorage dataStorage;

    @Resource
    private IAsyncDataExportAware dataExportAware;

    @Resource
    private SoThirdLogMapper soThirdLogMapper;

    @Override
    public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {

        // PageHelper pages only the next MyBatis query run on this thread, here the select below;
        // false skips the extra count query. Example: start 200, limit 100 returns rows 201 to
        // 300.
        PageHelper.offsetPage(start, limit, false);
        List<Map<String,Object>> mapList = soThirdLogMapper.listMapBySql(param.getSelectSql(),param.getParameters());
        if(CollectionUtils.isNotEmpty(mapList)){
            List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
            for(Map<String,Object> map:mapList){
                DataExportItem item = DataExportItem.of(map);
                initExportItem(item);
                resultList.add(item);
            }
            return resultList;
        }
        // A null or empty result from the mapper gives an immutable empty list, so callers never
        // see null.
        return Collections.emptyList();
    }

    private void initExportItem(DataExportItem item) {

        // storeId is rewritten as its decimal text, so the column is written as a string; a row
        // without it keeps the key untouched.
        Long storeId = item.getLong("storeId");
        if(Objects.nonNull(storeId)){
            item.put("storeId", storeId.toString());
        }
        /**
         * 手机号解密
         */
        String deliveryUserMobilePhone = item.getString("deliveryUserMobilePhone");
        // Blank values are skipped so decrypt is only called on real ciphertext; the decrypted
        // text replaces the stored value under the same key.
        if(StringUtils.isNotBlank(deliveryUserMobilePhone)){
            deliveryUserMobilePhone = EncryptUtil.decrypt(deliveryUserMobilePhone);
            item.put("deliveryUserMobilePhone",deliveryUserMobilePhone);
        }

        /**
         * 收货地址解密
         */
        String deliveryUserAddress = item.getString("deliveryUserAddress");
        if(StringUtils.isNotBlank(deliveryUserAddress)){
            deliveryUserAddress = EncryptUtil.decrypt(deliveryUserAddress);
            item.put("deliveryUserAddress",deliveryUserAddress);
        }
        // disposeTime is read as a Date and replaced by text in the DATE_DASH_TIME_COLON format; a
        // null leaves the key as it was.
        Date createTime = item.getDate("disposeTime");
        if(createTime != null){
            item.put("disposeTime", DateFormat.DATE_DASH_TIME_COLON.format(createTime));
        }
        Integer status = item.getInteger("soStatus");
        if(status != null){
            // The numeric soStatus stays in place; its name from the HANDLE_STATUS dictionary goes
            // into the extra soStatusStr key.
            item.put("soStatusStr", OrderDictUtils.getCodeName("HANDLE_STATUS", status));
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
        return "soThirdLogExport";
    }
}
