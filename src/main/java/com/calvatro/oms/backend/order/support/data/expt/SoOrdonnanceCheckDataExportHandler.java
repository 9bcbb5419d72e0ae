/*
 * Exports rows for the prescription check feature. listExportData runs the request's SQL, paged,
 * through the mapper returned for its orderFlag, wraps every row as a DataExportItem and adds a
 * channel name looked up from sysSource. The remaining overrides return the injected storage, the
 * async-export hook and the "soOrdonnanceCheckDataExport" key.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportItem;
import com.calvatro.project.support.data.model.DataExportParam;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * @Description 处方笺核对功能导出
 */
@Component
public class SoOrdonnanceCheckDataExportHandler extends DataTaskExportHandler<DataExportItem> {

    @Resource
    private IDataStorage dataStorage;
    @Resource
    private IAsyncDataExportAware dataExportAware;
    @Resource
    private SoMapper soMapper;
    protected final Logger log = LogUtils.getLogger(getClass());

    @Override
    public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {
        // The paging applies only to the next query on this thread, so it must stay ahead of
        // listMapBySql with no other query in between.
        PageHelper.offsetPage(start, limit, false);
        Object orderFlag = param.getParameters().get("orderFlag");
        // HisOrderUtil.getMapper receives soMapper and orderFlag and returns the mapper that runs
        // the request's SQL.
        BaseJdbcMapper ssoMapper = HisOrderUtil.getMapper(soMapper, orderFlag);
        List<Map<String, Object>> mapList = ssoMapper.listMapBySql(param.getSelectSql(), param.getParameters());
        // A null or empty result returns an immutable empty list instead of null.
        if (CollectionUtils.isEmpty(mapList)) {
            return Collections.emptyList();
        }
        List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
        for (Map<String, Object> map : mapList) {
            DataExportItem item = DataExportItem.of(map);
            initExportItem(item);
            resultList.add(item);
        }
        return resultList;
    }

    /**
     * sysSource keeps its raw code, and the dictionary name is added under a new channelName key,
     * unlike the invoice export, which overwrites sysSource.
     */
    private void initExportItem(DataExportItem item) {
        String sysSource = item.getString("sysSource");
        String channelName = OrderDictUtils.getCodeName("SYS_CHANNEL", sysSource);
        item.put("channelName", channelName);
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
        return "soOrdonnanceCheckDataExport";
    }

}
