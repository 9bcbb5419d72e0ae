/*
 * Supplies one page of rows for the order-synchronization report export, as the listExportData
 * step of DataTaskExportHandler. Each call sets PageHelper paging from the offset and page size
 * and builds code-to-name maps for order and return statuses from ConfigManager. It then queries
 * orders or returns according to the orderType filter and has MdtAndErpSelectService fill in sync
 * statuses and build BC or OO rows. When orderFinish is 1 it keeps only completed orders. The
 * injected storage and export-aware beans are exposed through the overriding getters, and
 * getExportType gives the export key.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Maps;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.po.OrderSynchronizationExportPO;
import com.calvatro.oms.backend.order.service.impl.MdtAndErpSelectServiceImpl;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.config.code.Code;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.util.value.ValueUtils;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.assertj.core.util.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class OrderSynchronizationExportHandler extends DataTaskExportHandler<OrderSynchronizationExportPO> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource
    private SoReturnMapper soReturnMapper;
    @Resource
    private SoMapper soMapper;
    @Resource
    private IDataStorage dataStorage;
    @Resource
    private IAsyncDataExportAware dataExportAware;
    @Resource
    private ConfigManager configManager;
    @Resource
    MdtAndErpSelectServiceImpl mdtAndErpSelectService;

    @Override
    public List<OrderSynchronizationExportPO> listExportData(int start, int limit, DataExportParam param) {
        logger.info("订单同步报表导出记录：" + JSON.toJSONString(param));
        // The "args" parameter must be a QueryArgs, and its filters drive every branch; orderType
        // must be present whenever orderFinish is null or 1, or intValue() throws.
        QueryArgs args = (QueryArgs) param.getParameters().get("args");
        // start 为偏移量，limit 为每页大小
        PageHelper.offsetPage(start, limit, false);
        Map<String, Object> filters = args.getFilters();
        Integer orderType = (Integer) filters.get("orderType");
        Integer orderFinish = (Integer) filters.get("orderFinish");
        String channelCode = (String) filters.get("channelCode");
        List<OrderSynchronizationExportPO> orderSynchronizationExportPOs = Lists.newArrayList();
        List<OrderSynchronizationExportPO> list = Lists.newArrayList();
        // Each category from ValueUtils.convert is loaded from ConfigManager into a map keyed by
        // category, and only the "ORDER_STATUS" entry is read afterwards, so that category must
        // come back or the stream below gets null.
        List<String> categories = (List<String>) ValueUtils.convert("ORDER_STATUS", List.class);
        Map<String, List<Code>> data = Maps.newHashMapWithExpectedSize(categories.size());
        for (String category : categories) {
            data.put(category, this.configManager.list(category));
        }
        List<Code> soStatus = data.get("ORDER_STATUS");
        List<String> categorie = (List<String>) ValueUtils.convert("SO_RETURN_STATUS", List.class);
        Map<String, List<Code>> datas = Maps.newHashMapWithExpectedSize(categories.size());
        for (String category : categorie) {
            datas.put(category, this.configManager.list(category));
        }
        List<Code> returnStatus = datas.get("SO_RETURN_STATUS");
        //转换成map  code = name
        Map<String, String> orderStatusMap = soStatus.stream().collect(Collectors.toMap(s -> s.getCode(), s -> s.getName()));
        Map<String, String> soReturnStatusMap = returnStatus.stream().collect(Collectors.toMap(s -> s.getCode(), s -> s.getName()));
        //订单与退单分开两个接口查询，各自拼装各自所需的数据
        if (channelCode == null){
            channelCode = "210011";//OO的渠道码
        }
        if (orderFinish == null){
            // orderType 0 reads sales orders and 1 reads returns, and the trailing 1 or 2 passed
            // to the service tells it which kind of rows it has; any other orderType returns an
            // empty page.
            if (orderType.intValue() == 0){
                // 订单
                list = soMapper.getOrderSynchronizationExport(filters);
                if (CollectionUtil.isNotEmpty(list)){
                    //设置店商ERP状态
                    mdtAndErpSelectService.getOrderStatusSyncInfo(list,orderStatusMap,soReturnStatusMap,1);
                    if (channelCode.equals("210012")){
                        //BC
                        orderSynchronizationExportPOs = mdtAndErpSelectService.getBCExport(1,list);
                    }else if (channelCode.equals("210011")){
                        //OO
                        orderSynchronizationExportPOs = mdtAndErpSelectService.getOOExport(1,list);
                    }
                }
            }else if (orderType.intValue() == 1){
                // 退单
                list = soReturnMapper.getOrderSynchronizationExport(filters);
                if (CollectionUtil.isNotEmpty(list)){
                    //设置店商ERP状态
                    mdtAndErpSelectService.getOrderStatusSyncInfo(list,orderStatusMap,soReturnStatusMap,2);
                    if (channelCode.equals("210012")){
                        //BC
                        orderSynchronizationExportPOs = mdtAndErpSelectService.getBCExport(2,list);
                    }else if (channelCode.equals("210011")){
                        //OO
                        orderSynchronizationExportPOs = mdtAndErpSelectService.getOOExport(2,list);
                    }
                }
            }
        }else if (orderFinish.intValue() == 1){
            //已完成订单
            if (orderType.intValue() == 0){
                //查询出订单已完成的数据
                filters.put("orderStatus","1999");
                // The orderStatus 1999 entry is written into the caller's filter map, so it stays
                // set for later pages of the same export. In this branch only orders are handled,
                // so returns with orderFinish 1 yield nothing.
                list = soMapper.getOrderSynchronizationExport(filters);
                //设置店商ERP状态
                mdtAndErpSelectService.getOrderStatusSyncInfo(list,orderStatusMap,soReturnStatusMap,1);
                if (channelCode.equals("210012")){
                    //BC
                    orderSynchronizationExportPOs = mdtAndErpSelectService.getBCExport(1,list);
                    if (CollectionUtil.isNotEmpty(orderSynchronizationExportPOs)) {
                        // A BC row counts as finished only when its dsERPOrderStatus is 2; a null
                        // status throws on intValue().
                        orderSynchronizationExportPOs = orderSynchronizationExportPOs.stream().filter(s -> s.getDsERPOrderStatus().intValue() == 2).collect(Collectors.toList());
                    }
                }else if (channelCode.equals("210011")){
                    //OO
                    orderSynchronizationExportPOs = mdtAndErpSelectService.getOOExport(1,list);
                    if (CollectionUtil.isNotEmpty(orderSynchronizationExportPOs)) {
                        // An OO row is kept only when both statuses are 2; for example, mdt 2 with
                        // ERP 1 is dropped. Because filtering happens after paging, a page can
                        // hold fewer than limit rows.
                        orderSynchronizationExportPOs = orderSynchronizationExportPOs.stream().filter(s -> s.getMdtOrderStatus().intValue() == 2 && s.getMdERPOrderStatus().intValue() == 2).collect(Collectors.toList());
                    }
                }
            }
        }
        // Clears PageHelper's thread-local paging so it cannot apply to a later query on the same
        // thread.
        PageHelper.clearPage();
        // Logs the number of rows this page returns after any completion filtering.
        logger.info("订单同步报表导出记录："+orderSynchronizationExportPOs.size());
        return orderSynchronizationExportPOs;
    }


    @Override
    protected IDataStorage getDataStorage() {
        return this.dataStorage;
    }

    @Override
    public IAsyncDataExportAware getAsyncDataExportAware() {
        return this.dataExportAware;
    }

    @Override
    public String getExportType() {
        // This key identifies the export type these rows belong to.
        return "orderSynchronizationExportPO";
    }

}
