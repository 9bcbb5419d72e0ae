/*
 * Builds export rows for the "visitsDataExport" type from a caller-supplied select, run by a
 * mapper chosen from the orderFlag parameter. listExportData runs that select for one page.
 * dealMedicineNumMap then loads item and item-relation rows for all order codes on the page, one
 * query each, and sums their productItemNum per order. initExportItem rewrites each row in place:
 * sex code to text, receiver phone decrypted, address joined and decrypted, outstanding amount
 * derived, status and labels mapped to names, and the per-order medicine count added.
 */
package com.calvatro.oms.backend.order.support.data.expt;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.PageHelper;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemRelationMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.omsenum.OrderLabelEnums;
import com.calvatro.oms.backend.order.util.HisOrderUtil;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportItem;
import com.calvatro.project.support.data.model.DataExportParam;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 就诊信息导出
 */
@Component
public class VisitsDataExportHandler extends DataTaskExportHandler<DataExportItem> {

    @Resource
    private IDataStorage dataStorage;

    @Resource
    private IAsyncDataExportAware dataExportAware;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoItemRelationMapper soItemRelationMapper;

    protected final Logger log = LogUtils.getLogger(getClass());


    @Override
    public List<DataExportItem> listExportData(int start, int limit, DataExportParam param) {

        // PageHelper pages only the first MyBatis query run after this call on the thread, without
        // a count query. The item and relation lookups in dealMedicineNumMap come later and are
        // not paged.
        PageHelper.offsetPage(start, limit, false);
        Object orderFlag = param.getParameters().get("orderFlag");
        // HisOrderUtil picks the mapper that runs the select from soMapper and the orderFlag
        // request parameter; the SQL and parameters themselves come unchanged from
        // DataExportParam.
        BaseJdbcMapper ssoMapper = HisOrderUtil.getMapper(soMapper, orderFlag);
        List<Map<String,Object>> mapList = ssoMapper.listMapBySql(param.getSelectSql(),param.getParameters());
        log.info("就诊信息导出数据条数:{}", mapList == null ? 0 : mapList.size());
        if(CollectionUtils.isEmpty(mapList)){
            return Collections.emptyList();
        }
        List<DataExportItem> resultList = Lists.newArrayListWithCapacity(mapList.size());
        // Totals are computed once for the whole page before the loop, so each row only does a map
        // lookup instead of its own queries.
        Map<String,BigDecimal> totalMedicineNumMap = dealMedicineNumMap(mapList);
        for(Map<String,Object> map:mapList){
            DataExportItem item = DataExportItem.of(map);
            initExportItem(item,totalMedicineNumMap);
            resultList.add(item);
        }
        return resultList;
    }

    private Map<String, BigDecimal> dealMedicineNumMap(List<Map<String, Object>> mapList) {
        List<String> orderCodes = mapList.stream().map(p -> StrUtil.toString(p.get("orderCode"))).distinct().collect(Collectors.toList());
        // Both lookups use the same distinct order codes and skip rows flagged isDeleted. Item
        // rows carry an extra nvl condition on soItemRelationId, and relation rows are fetched
        // separately.
        List<SoItemPO> soItemPOList = soItemMapper.list(new Q().in("orderCode",orderCodes).eq("isDeleted",0).nvl("soItemRelationId"));
        List<SoItemRelationPO> soItemRelationPOList = soItemRelationMapper.list(new Q().in("orderCode",orderCodes).eq("isDeleted",0));

        // Grouping by order code leaves orders with no rows out of the maps, so get returns null
        // there; the isNotEmpty checks below then leave the sum at 0.
        Map<String, List<SoItemPO>> soItemMap = soItemPOList.stream().collect(Collectors.groupingBy(SoItemPO::getOrderCode));
        Map<String, List<SoItemRelationPO>> soItemRelationPOMap = soItemRelationPOList.stream().collect(Collectors.groupingBy(SoItemRelationPO::getOrderCode));
        Map<String, BigDecimal> totalMedicineNumMap = new HashMap<>();
        BigDecimal zero = BigDecimal.ZERO;
        for (String orderCode : orderCodes) {
            if(totalMedicineNumMap.get(orderCode) != null){
                continue;
            }
            BigDecimal num = BigDecimal.ZERO;
            List<SoItemPO> soItemPOS = soItemMap.get(orderCode);
            List<SoItemRelationPO> soItemRelationPOS = soItemRelationPOMap.get(orderCode);
            if(CollectionUtil.isNotEmpty(soItemPOS)){
                for (SoItemPO soItem : soItemPOS) {
                    // A null productItemNum counts as 0. Example: items with 2 and 3 plus one
                    // relation with 1 give a total of 6 for that order.
                    num = num.add(soItem.getProductItemNum()==null?zero:soItem.getProductItemNum());
                }
            }
            if(CollectionUtil.isNotEmpty(soItemRelationPOS)){
                for (SoItemRelationPO soItemRelation : soItemRelationPOS) {
                    num = num.add(soItemRelation.getProductItemNum()==null?zero:soItemRelation.getProductItemNum());
                }
            }
            // Every distinct order code on the page gets an entry, even when it is 0, which the
            // medicineNum lookup at the end of initExportItem relies on.
            totalMedicineNumMap.put(orderCode, num);
        }
        return totalMedicineNumMap;
    }

    private void initExportItem(DataExportItem item, Map<String,BigDecimal> totalMedicineNumMap) {
        String orderCode = item.getString("orderCode");
        /**
         * 患者性别转换
         * 1男，其余女
         */
        Integer patientSex = item.getInteger("patientSex");
        // A null sex gives an empty string, 1 gives 男, and any other value gives 女.
        item.put("patientSex", patientSex==null? "" : patientSex == 1 ? "男" : "女");

        /**
         * 收货人手机号解密
         */
        String goodReceiverMobile = item.getString("goodReceiverMobile");
        if(StringUtils.isNotBlank(goodReceiverMobile)){
            item.put("goodReceiverMobile",EncryptUtil.decrypt(goodReceiverMobile));
        }
        /**
         * 收货人地址拼接，详细地址解密
         */
        String address = "";
        String goodReceiverProvince = item.getString("goodReceiverProvince");
        if(StringUtils.isNotBlank(goodReceiverProvince)){
            address += goodReceiverProvince;
        }
        String goodReceiverCity = item.getString("goodReceiverCity");
        if(StringUtils.isNotBlank(goodReceiverCity)){
            address += goodReceiverCity;
        }
        String goodReceiverArea = item.getString("goodReceiverArea");
        if(StringUtils.isNotBlank(goodReceiverArea)){
            address += goodReceiverArea;
        }
        String goodReceiverStreetName = item.getString("goodReceiverStreetName");
        if(StringUtils.isNotBlank(goodReceiverStreetName)){
            address += goodReceiverStreetName;
        }
        String goodReceiverExactAddress = item.getString("goodReceiverExactAddress");
        if(StringUtils.isNotBlank(goodReceiverExactAddress)){
            address += goodReceiverExactAddress;
        }
        String goodReceiverAddress = item.getString("goodReceiverAddress");
        if(StringUtils.isNotBlank(goodReceiverAddress)){
            address += EncryptUtil.decrypt(goodReceiverAddress);
        }
        // The key is only overwritten when some part was present, so a row with every part blank
        // keeps its original goodReceiverAddress value.
        if(StringUtils.isNotBlank(address)){
            item.put("goodReceiverAddress",address);
        }
        BigDecimal thirdPrivilegeShareAmount = item.getBigDecimal("thirdPrivilegeShareAmount");
        if(thirdPrivilegeShareAmount==null){
            thirdPrivilegeShareAmount = BigDecimal.ZERO;
        }
        BigDecimal healthPayAmount = item.getBigDecimal("healthPayAmount");
        if(healthPayAmount==null){
            healthPayAmount = BigDecimal.ZERO;
        }
        BigDecimal personPay = item.getBigDecimal("personPay");
        if(personPay==null){
            personPay = BigDecimal.ZERO;
        }
        BigDecimal deratePay = item.getBigDecimal("deratePay");
        if(deratePay==null){
            deratePay = BigDecimal.ZERO;
        }
        BigDecimal orderAmount = item.getBigDecimal("orderAmount");
        if(orderAmount==null){
            orderAmount = BigDecimal.ZERO;
        }
        BigDecimal orderDeliveryFee = item.getBigDecimal("orderDeliveryFee");
        if(orderDeliveryFee==null){
            orderDeliveryFee = BigDecimal.ZERO;
        }
        // Amount still owed = orderAmount + orderDeliveryFee − healthPayAmount − personPay −
        // deratePay − thirdPrivilegeShareAmount, with missing values counted as 0. Example:
        // 100 + 10 − 30 − 50 − 5 − 5 = 20.
        BigDecimal actualPayAmount = orderAmount.add(orderDeliveryFee).subtract(healthPayAmount).subtract(personPay).subtract(deratePay).subtract(thirdPrivilegeShareAmount);
        // The result is not clamped, so it is negative when payments and deductions exceed the
        // order amount plus the delivery fee.
        item.put("actualPayAmount",actualPayAmount);
        /**
         * 订单状态转换
         */
        Integer orderStatus = item.getInteger("orderStatus");
        if(orderStatus != null){
            // orderStatus stays numeric; its name from the ORDER_STATUS dictionary goes into
            // orderStatusStr.
            item.put("orderStatusStr", OrderDictUtils.getCodeName("ORDER_STATUS", orderStatus));
        }
        String orderLabel = item.getString("orderLabel");
        if (StringUtils.isNotEmpty(orderLabel)) {
            String[] orderLabelArr = orderLabel.split(",");
            List<String> orderLabeList = Arrays.stream(orderLabelArr).collect(Collectors.toList());
            // Labels are matched exactly after splitting on commas, and codes not found in
            // OrderLabelEnums are dropped. Descriptions come out in enum declaration order, not
            // input order, with duplicates removed. If nothing matches, the label becomes an empty
            // string.
            String label = Arrays.stream(OrderLabelEnums.values()).filter(c -> orderLabeList.contains(c.getLabel())).map(c -> c.getDesc()).distinct().collect(Collectors.joining(","));
            item.put("orderLabel",label);
        }
        // intValue drops any fraction of the summed quantity. Example: a total of 2.5 is written
        // as 2.
        item.put("medicineNum",totalMedicineNumMap.get(orderCode).intValue());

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
        return "visitsDataExport";
    }
}
