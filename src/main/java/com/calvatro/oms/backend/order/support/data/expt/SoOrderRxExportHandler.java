/*
 * Builds the prescription-print export, turning each queried order row into one or more export
 * items. listExportData strips brackets from the orderCodeList parameter and runs a paged query on
 * the mapper returned for the request's orderFlag. Before building items, it finds the order codes
 * that occur more than once in the page, so initExportItem can mark them as split orders. A row
 * whose prescriptionUrl holds several comma-separated URLs becomes one item per URL. Each URL is
 * resolved through getFullUrl, which keeps the raw value if OrderManager throws.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoOrderRxMapper;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportItem;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.util.value.ValueUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @Description 处方笺打印导出
 */
@Component
public class SoOrderRxExportHandler extends DataTaskExportHandler<DataExportItem> {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Resource
    private IDataStorage dataStorage;

    @Resource
    private IAsyncDataExportAware dataExportAware;
    @Resource
    private SoOrderRxMapper soOrderRxMapper;
    @Resource
    private OrderManager orderManager;

    @Override
    public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {
        logger.info("处方笺订单打印导出,start：{},limit：{},请求参数为：{}", start, limit, JSON.toJSONString(param));
        // The paging applies to the next query on this thread, so nothing that queries the
        // database belongs between here and listMapBySql.
        PageHelper.offsetPage(start, limit, false);
        Object orderFlag = param.getParameters().get("orderFlag");

        // HisOrderUtil.getMapper receives soOrderRxMapper and orderFlag and returns the mapper
        // that runs the query.
        BaseJdbcMapper srMapper = HisOrderUtil.getMapper(soOrderRxMapper, orderFlag);
        Map<String, Object> filters = param.getParameters();
        if (filters.get("orderCodeList") != null && filters.get("orderCodeList") != "") {
            //参数去除中括号
            String orderCodeListStr = ValueUtils.convert(filters.get("orderCodeList"), String.class).replace("[", "").replace("]","");
    
            param.getParameters().put("orderCodeList", orderCodeListStr);
        }
        List<Map<String, Object>> mapList = srMapper.listMapBySql(param.getSelectSql(), param.getParameters());
        logger.info("处方笺订单打印导出,start：{},limit：{},请求参数为：{},mapList size：{}", start, limit, JSON.toJSONString(param), Objects.nonNull(mapList) ? mapList.size() : null);
        if (CollectionUtils.isNotEmpty(mapList)) {
            List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
            // Counts each orderCode over this page's source rows and keeps those seen more than
            // once, e.g. X, X, Y gives [X]. The count is taken before URL splitting, so extra URL
            // rows do not mark an order as split, and rows on other pages are not counted.
            List<Object> isSplitList = mapList.stream().map(o -> { return o.get("orderCode"); }).collect(Collectors.toList()).stream().collect(
                    Collectors.toMap(e -> e, e -> 1, Integer::sum)).entrySet().stream().filter(entry -> entry.getValue() > 1).map(Map.Entry::getKey).collect(Collectors.toList());
            for (Map<String, Object> map : mapList) {
                //处方图片多张时按逗号分割，每张图片导出一行
                if (!Objects.isNull(map.get("prescriptionUrl")) && map.get("prescriptionUrl").toString().contains(",")) {
                    String prescriptionUrl = map.get("prescriptionUrl").toString();
                    String[] urlArr = prescriptionUrl.split(",");
                    for (int i = 0; i < urlArr.length; i++) {
                        DataExportItem item = DataExportItem.of(map);
                        initExportItem(item, isSplitList);
                        item.put("prescriptionUrl", this.getFullUrl(urlArr[i]));
                        resultList.add(item);
                    }
                } else {
                    DataExportItem item = DataExportItem.of(map);
                    initExportItem(item, isSplitList);
                    // Without a URL, the item keeps a null prescriptionUrl and no lookup is made.
                    if (!Objects.isNull(map.get("prescriptionUrl"))) {
                        item.put("prescriptionUrl", this.getFullUrl(map.get("prescriptionUrl").toString()));
                    }
                    resultList.add(item);
                }
            }
            logger.info("处方笺订单打印导出,start：{},limit：{},请求参数为：{},resultList size：{}", start, limit, JSON.toJSONString(param), resultList.size());
            return resultList;
        }
        return Collections.emptyList();
    }

    /**
     * Any exception is logged and the stored value is returned unchanged, so one bad URL keeps its
     * row instead of stopping the export.
     */
    private String getFullUrl(String prescriptionUrl) {
        try {
           return orderManager.getFullUrl(prescriptionUrl);
        }catch (Exception e){
            logger.error("【处方笺导出获取全路径异常】, prescriptionUrl ： " + prescriptionUrl, e);
            return prescriptionUrl;
        }
    }

    /**
     * Adds a splitOrder label depending on whether the code is in isSplitList, and replaces
     * sysSource with its SYS_CHANNEL name.
     */
    private void initExportItem(DataExportItem item, List<Object> isSplitList) {
        if (isSplitList.contains(item.getString("orderCode"))) {
            item.put("splitOrder", "是");
        } else {
            item.put("splitOrder", "否");
        }

        String sysSourceStr = DictUtils.getName("SYS_CHANNEL", item.getString("sysSource"));
        item.put("sysSource", sysSourceStr);
        // A null mobile becomes an empty string; any other value, including an empty one, goes to
        // decrypt without a catch.
        item.put("goodReceiverMobile", item.getString("goodReceiverMobile") == null ? "" : EncryptUtil.decrypt(item.getString("goodReceiverMobile")));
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
        return "prescriptionPrintExport";
    }

}
