/*
 * Exports package rows together with the store name of their order, decrypted receiver details and
 * a joined full address. listExportData first pages the request's query through the mapper chosen
 * for orderFlag. It then gathers the distinct order codes of that page and loads their store names
 * with one list call on the SoService chosen for the same flag. The resulting map is handed with
 * each item to initExportItem, so store names cost one lookup per page rather than one per row.
 * Decryption failures are logged, and the stored text is kept.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.base.Functions;
import com.google.common.collect.Lists;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.base.db.Q;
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
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.assertj.core.util.Sets;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SoPackageExportHandler extends DataTaskExportHandler<DataExportItem> {

    private Logger logger = LoggerFactory.getLogger(SoPackageExportHandler.class);

    @Resource
    private IDataStorage dataStorage;

    @Resource
    private IAsyncDataExportAware dataExportAware;

    @Resource
    private SoPackageMapper soPackageMapper;

    @Resource
    private SoService soService;


    @Override
    public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {
        logger.info("订单数据导出请求参数：start：{}，limit：{}，param：{}", start, limit,
                Objects.isNull(param) ? "" : JSON.toJSONString(param));
        // PageHelper pages only the first query that follows on this thread, so it limits the
        // package rows and not the later SoService lookup.
        PageHelper.offsetPage(start, limit, false);
        Object orderFlag = param.getParameters().get("orderFlag");
        // This typed overload of getMapper returns a SoPackageMapper for orderFlag, so
        // listMapBySql is called on it directly.
        SoPackageMapper spMapper = HisOrderUtil.getMapper(soPackageMapper,SoPackageMapper.class,orderFlag);
        List<Map<String, Object>> mapList = spMapper.listMapBySql(param.getSelectSql(), param.getParameters());
        if (CollectionUtils.isNotEmpty(mapList)) {
            List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
            // A set, so an order with several packages is looked up once, e.g. packages for A, A,
            // B give {A, B}.
            Set<String> orderCodeSet = Sets.newHashSet();
            for (Map<String, Object> map : mapList) {
                String orderCode = ValueUtils.convert(map.get("orderCode"), String.class);
                orderCodeSet.add(orderCode);
            }
            SoService sService = HisOrderUtil.getService(soService,SoService.class,orderFlag);
            // Only the orderCode and storeName columns are requested, and only for the codes of
            // this page.
            List<SoVO> soList = sService.list((AbstractQueryFilterParam) new Q(new String[]{"orderCode","storeName"}).in("orderCode", orderCodeSet));
            // Collectors.toMap needs each orderCode to appear once in soList; a repeated code
            // throws IllegalStateException.
            Map<String, SoVO> soMap = soList.stream().collect(Collectors.toMap(SoVO::getOrderCode, Functions.identity()));
            for (Map<String, Object> map : mapList) {
                DataExportItem item = DataExportItem.of(map);
                initExportItem(item,soMap);
                resultList.add(item);
            }
            return resultList;
        }
        return Collections.emptyList();
    }

    /**
     * Rewrites one item using the store map built for its page; an order absent from soMap keeps
     * whatever storeName the row already had.
     */
    private void initExportItem(DataExportItem item, Map<String, SoVO> soMap) {
        String orderCode = item.getString("orderCode");
        SoVO so = soMap.get(orderCode);
        if(so != null){
            item.put("storeName",so.getStoreName());
        }
        Integer packageStatus = item.getInteger("packageStatus");
        if(packageStatus!=null){
            // The label goes to a new packageStatusStr key, and packageStatus keeps its number.
            item.put("packageStatusStr",OrderDictUtils.getCodeName("PACKAGE_STATUS", packageStatus));
        }

        String goodReceiverMobile = item.getString("goodReceiverMobile");
        if(StringUtils.isNotEmpty(goodReceiverMobile)) {
            String unlockGoodReceiverMobile = goodReceiverMobile;
            // If decrypt throws, the stored string is logged and exported as it is instead of
            // failing the page.
            try {
                unlockGoodReceiverMobile = EncryptUtil.decrypt(goodReceiverMobile);
            } catch (Exception e) {
                logger.info("解析密文手机号失败，直接使用表中存储的手机号，手机号：{}", unlockGoodReceiverMobile);
            }
            item.put("goodReceiverMobile", unlockGoodReceiverMobile);
        }
        String goodReceiverProvince = item.getString("goodReceiverProvince");
        String goodReceiverCity = item.getString("goodReceiverCity");
        String goodReceiverArea = item.getString("goodReceiverArea");
        String goodReceiverAddress = item.getString("goodReceiverAddress");
        // Province, city, area and the decrypted street address are joined with no separator, and
        // blank parts are skipped, e.g. "P", "C", blank, "Road 1" gives "PCRoad 1". The separate
        // columns are not changed, so goodReceiverAddress keeps its stored form.
        StringBuilder addressBuilder = new StringBuilder();
        if(StringUtils.isNotBlank(goodReceiverProvince)){
            addressBuilder.append(goodReceiverProvince);
        }
        if(StringUtils.isNotBlank(goodReceiverCity)){
            addressBuilder.append(goodReceiverCity);
        }
        if(StringUtils.isNotBlank(goodReceiverArea)){
            addressBuilder.append(goodReceiverArea);
        }
        if(StringUtils.isNotBlank(goodReceiverAddress)){
            String unlockGoodReceiverAddress = goodReceiverAddress;
            try {
                unlockGoodReceiverAddress = EncryptUtil.decrypt(goodReceiverAddress);
            } catch (Exception e) {
                logger.info("解析密文收货地址失败，直接使用表中存储的收货地址，收货地址：{}", unlockGoodReceiverAddress);
            }
            addressBuilder.append(unlockGoodReceiverAddress);
        }
        item.put("goodReceiverAddressAll",addressBuilder.toString());

        Integer isSaleReturn = item.getInteger("isSaleReturn");
        // Only the value 1 counts as a sale return; null or any other number gets the other label.
        item.put("isSaleReturn",Objects.nonNull(isSaleReturn)&&isSaleReturn==1?"是":"否");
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
        return "soPackageExport";
    }


    /**
     * Standalone entry point that decrypts a fixed string, decrypts that result again and prints
     * it; nothing in this handler calls it.
     */
    public static void main(String[] args) {
        String a = "ED236E4DE2EE2777C9ECE5AE9505118C5D39FE4406D25DF9957CFDDF04A0B0B270C93EF8E5BEC9055BA25A3AF19097D8";
        a= EncryptUtil.decrypt(a);
        String b = EncryptUtil.decrypt(a);
        System.out.println(b);
    }
}
