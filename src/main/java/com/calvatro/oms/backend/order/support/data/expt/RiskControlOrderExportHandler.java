/*
 * Exports risk-control orders one page at a time. listExportData limits the next query to one
 * offset page with PageHelper and runs the request's SQL directly on SoMapper. It passes each
 * result map as a DataExportItem through initExportItem, which leaves the item as it is. The
 * getters give the framework this handler's storage, async hooks and export type.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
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
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 风控订单导出
 */
@Component
public class RiskControlOrderExportHandler  extends DataTaskExportHandler<DataExportItem> {

	@Resource
    private IDataStorage dataStorage;
    
    /**
     * Returned by getAsyncDataExportAware.
     */
    @Resource
    private IAsyncDataExportAware dataExportAware2;
    
    @Resource
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;
    
    @Resource
    private SoMapper soMapper;

    
    private static final Logger logger = LoggerFactory.getLogger(RiskControlOrderExportHandler.class);
    
	@Override
	public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {
		// This must come right before the query, because PageHelper pages only the next query on
		// this thread. False skips the count query.
		PageHelper.offsetPage(start, limit, false);
		// Unlike the order-item export, there is no orderFlag mapper choice and no status list
		// rewriting.
		List<Map<String, Object>> mapList = soMapper.listMapBySql(param.getSelectSql(), param.getParameters());
		if (CollectionUtils.isNotEmpty(mapList)) {
			List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());

			for (Map<String, Object> map : mapList) {
				DataExportItem item = DataExportItem.of(map);
				initExportItem(item);
				resultList.add(item);
			}
			// Logged only for non-empty pages. Empty pages return Collections.emptyList() without
			// logging.
			logger.info("结束风控订单导出start:{},limit:{},size:{}",start,limit,resultList.size());
			return resultList;
		} else {
			return Collections.emptyList();
		}
		
	}

	private void initExportItem(DataExportItem item) {
		
		
	}

	@Override
	protected IDataStorage getDataStorage() {
		return dataStorage;
	}

	@Override
	public IAsyncDataExportAware getAsyncDataExportAware() {
		return dataExportAware2;
	}

	@Override
	public String getExportType() {
		return "riskControlOrderExport";
	}

}
