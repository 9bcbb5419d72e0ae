/*
 * Queries two remote HTTP services for the sync state of orders or return orders, then writes
 * status codes, display labels and check results onto export and list rows. Rows of one channel go
 * through getBCExport or getBCList, which post order codes to the ERP endpoint via
 * getBcErpSyncInfo and erpSelect. Rows of the other channel go through getOOExport or getOOList,
 * which post code-to-channel pairs to the middleware endpoint via getOoErpSyncInfo and mdtSelect.
 * When a call yields no entries, those four methods derive statuses from each row's own
 * orderStatus instead. getOutErpSyncInfo turns numeric statuses into names using the five tables
 * from getOrderMapList, and getErrorMessage, the one instance method, loads rows through the
 * mappers and tags them by channel group.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.ERPHttpDTO;
import com.calvatro.oms.backend.order.model.dto.MDTHttpDTO;
import com.calvatro.oms.backend.order.model.po.ERPHttpPO;
import com.calvatro.oms.backend.order.model.po.MDTHttpPO;
import com.calvatro.oms.backend.order.model.po.OrderSynchronizationErrorMessagePO;
import com.calvatro.oms.backend.order.model.po.OrderSynchronizationExportPO;
import com.calvatro.oms.backend.order.model.po.OrderSynchronizationPO;
import com.calvatro.oms.backend.order.util.HttpUtil;
import com.calvatro.oms.backend.util.MdtSourceUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.assertj.core.util.Lists;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MdtAndErpSelectServiceImpl {


    /**
     * Used by the two static request methods to log the serialized JSON body before it is sent.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MdtAndErpSelectServiceImpl.class);


    /**
     * Only getErrorMessage reads the two mappers; the static methods cannot reach these injected
     * instance fields.
     */
    @Resource
    private SoMapper soMapper;
    /**
     * Read by getErrorMessage whenever orderType is anything other than 0.
     */
    @Resource
    private  SoReturnMapper soReturnMapper;


    /**
     * ERP订单或者售后单同步状态查询
     */
    public static ERPHttpPO erpSelect(ERPHttpDTO eRPHttpDTO) {
        // Serializes the DTO with fastjson as the POST body, sends it with a JSON content type and
        // a keep-alive header, and parses the reply text into ERPHttpPO.
        String url = "http://erp-gateway.example/erp/v1/order/erp-order-status?access_token=YOUR_ACCESS_TOKEN";
        String soData = JSON.toJSONString(eRPHttpDTO);
        LOGGER.info("请求ERP请求体{}",soData);
        Map<String, String> header = new HashMap<>();
        header.put("connection", "Keep-Alive");
        header.put("Content-Type", "application/json");
        String returned = null;
        // An exception from the post is printed and swallowed, so returned stays null and null is
        // what reaches the parser; getBcErpSyncInfo checks both the parsed object and its data for
        // null before reading them.
        try {
            returned = HttpUtil.post(url, soData, header);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ERPHttpPO eRPHttpPO = JSON.parseObject(returned, ERPHttpPO.class);
        return eRPHttpPO;
    }

    /**
     * 门店通中间件同步订单或者售后单到ERP接口查询
     */
    public static MDTHttpPO mdtSelect(MDTHttpDTO mdtHttpDTO) {
        // Same request shape as erpSelect, but aimed at the middleware search endpoint and parsed
        // into MDTHttpPO; a failed post likewise leaves returned null, which getOoErpSyncInfo
        // guards against.
        String url = "https://mdt-middleware.example/mdt/middle/searchOrdersErpStatus";
        String soData = JSON.toJSONString(mdtHttpDTO);
        LOGGER.info("请求门店通请求体{}",soData);
        Map<String, String> header = new HashMap<>();
        header.put("connection", "Keep-Alive");
        header.put("Content-Type", "application/json");
        String returned = null;
        try {
            returned = HttpUtil.post(url, soData, header);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MDTHttpPO mdtHttpPO = JSON.parseObject(returned, MDTHttpPO.class);
        return mdtHttpPO;
    }




    /**
     * Builds five fresh tables on every call, and callers read them by position: 0 is
     * mdtOrderStatusMap, 1 mdtReturnStatusMap, 2 mdErpStatusMap, 3 dsErpOrderStatusMap, 4
     * dsErpReturnStatusMap. The order of the add calls below fixes these indices, so reordering
     * them changes every name getOutErpSyncInfo produces.
     */
    public static List<Map<Integer,String>> getOrderMapList(){

        Map<Integer,String> mdtOrderStatusMap = new HashMap<>();
        mdtOrderStatusMap.put(-1,"待处理");
        mdtOrderStatusMap.put(0,"已接单");
        mdtOrderStatusMap.put(1,"已出库");
        mdtOrderStatusMap.put(2,"已签收");
        mdtOrderStatusMap.put(3,"已驳回");
        mdtOrderStatusMap.put(4,"拒收");
        mdtOrderStatusMap.put(5,"取消");

        Map<Integer,String> mdtReturnStatusMap = new HashMap<>();
        mdtReturnStatusMap.put(1,"待审核");
        mdtReturnStatusMap.put(2,"退款中");
        mdtReturnStatusMap.put(3,"已退款");
        mdtReturnStatusMap.put(4,"驳回");

        Map<Integer,String> mdErpStatusMap = new HashMap<>();
        mdErpStatusMap.put(0,"未同步");
        mdErpStatusMap.put(1,"已同步");
        mdErpStatusMap.put(2,"已记账");

        Map<Integer,String> dsErpOrderStatusMap = new HashMap<>();
        dsErpOrderStatusMap.put(1,"待发货");
        dsErpOrderStatusMap.put(2,"已复核");


        Map<Integer,String> dsErpReturnStatusMap = new HashMap<>();
        dsErpReturnStatusMap.put(1,"已取消");
        dsErpReturnStatusMap.put(2,"已消退");

        List<Map<Integer,String>> mapList = Lists.newArrayList();
        mapList.add(mdtOrderStatusMap);
        mapList.add(mdtReturnStatusMap);
        mapList.add(mdErpStatusMap);
        mapList.add(dsErpOrderStatusMap);
        mapList.add(dsErpReturnStatusMap);
        return mapList;
    }

    //获取订单/售后单状态信息
    public static List<OrderSynchronizationExportPO> getOrderStatusSyncInfo(List<OrderSynchronizationExportPO> orderSynchronizationExportPOs, Map<String,String> orderStatusMap, Map<String,String> soReturnStatusMap, Integer bizType){

        // Keeps only rows with a non-null orderStatus and mutates them in place, in input order.
        // The name is looked up by the status's decimal string, so status 1020 reads key "1020",
        // from orderStatusMap when bizType is 1 and from soReturnStatusMap otherwise. A key
        // missing from the map sets a null name.
        List<OrderSynchronizationExportPO> result = Lists.newArrayList();
        for (OrderSynchronizationExportPO orderSynchronizationExportPO:orderSynchronizationExportPOs){
            Integer orderStatus = orderSynchronizationExportPO.getOrderStatus();
            if (orderStatus!=null){
                //订单状态
                if (bizType == 1) {
                    orderSynchronizationExportPO.setOrderStatusName(orderStatusMap.get(String.valueOf(orderStatus)));
                    result.add(orderSynchronizationExportPO);
                } else {
                    //售后单状态
                    orderSynchronizationExportPO.setOrderStatusName(soReturnStatusMap.get(String.valueOf(orderStatus)));
                    result.add(orderSynchronizationExportPO);
                }
            }
        }
        return result;
    }



    //获取ERP的状态名字
    public static OrderSynchronizationExportPO getOutErpSyncInfo(OrderSynchronizationExportPO orderSynchronizationExportPO,Integer bizType){
        // Sets a name for each of the three statuses that is non-null. A null status leaves its
        // name field untouched, and a code absent from its table sets the name to null.
        Integer mdtOrderStatus = orderSynchronizationExportPO.getMdtOrderStatus();
        Integer mdERPOrderStatus = orderSynchronizationExportPO.getMdERPOrderStatus();
        Integer dsERPOrderStatus = orderSynchronizationExportPO.getDsERPOrderStatus();

        // The tables are rebuilt on each call. bizType 1 picks indices 0 and 3, any other value
        // picks 1 and 4, and index 2 serves both. Example: bizType 2 with mdtOrderStatus 3 reads
        // index 1 at key 3, and dsERPOrderStatus 2 reads index 4 at key 2.
        List<Map<Integer,String>> orderMapList = getOrderMapList();
        if (mdtOrderStatus!=null){
            if (bizType == 1){
                Map<Integer, String> mdtOrderStatusMap = orderMapList.get(0);
                orderSynchronizationExportPO.setMdtOrderStatusName(mdtOrderStatusMap.get(mdtOrderStatus));
            }else {
                Map<Integer, String> mdtReturnStatusMap = orderMapList.get(1);
                orderSynchronizationExportPO.setMdtOrderStatusName(mdtReturnStatusMap.get(mdtOrderStatus));
            }
        }
        if (mdERPOrderStatus!=null){
            Map<Integer, String> mdErpStatusMap = orderMapList.get(2);
            orderSynchronizationExportPO.setMdERPOrderStatusName(mdErpStatusMap.get(mdERPOrderStatus));
        }
        if (dsERPOrderStatus!=null){
            if (bizType == 1){
                Map<Integer, String> dsErpOrderStatusMap = orderMapList.get(3);
                orderSynchronizationExportPO.setDsERPOrderStatusName(dsErpOrderStatusMap.get(dsERPOrderStatus));
            }else {
                Map<Integer, String> dsErpReturnStatusMap = orderMapList.get(4);
                orderSynchronizationExportPO.setDsERPOrderStatusName(dsErpReturnStatusMap.get(dsERPOrderStatus));
            }
        }
        // Returns the same object it was given, so getBCExport and getOOExport can ignore the
        // return value and still see the names set.
        return orderSynchronizationExportPO;
    }


    //门店通同步erp信息
    public static List<MDTHttpPO.erpSyncInfo> getOoErpSyncInfo(Integer bizType,Map<String,String> map){
        // Builds one request entry per distinct order code and passes each stored channel code
        // through MdtSourceUtil. The entries follow the key-set iteration order of the given map,
        // not the caller's row order.
        MDTHttpDTO mdtHttpDTO = new MDTHttpDTO();
        List<MDTHttpDTO.Order> orders = Lists.newArrayList();
        MdtSourceUtil mdtSourceUtil = new MdtSourceUtil();
        for (String s : map.keySet()){
            MDTHttpDTO.Order order = new MDTHttpDTO.Order();
            order.setOrderCode(s);
            order.setChannelCode(mdtSourceUtil.getSourceBySysSource(map.get(s)));
            orders.add(order);
        }
        mdtHttpDTO.setBizType(bizType);
        mdtHttpDTO.setOrders(orders);
        MDTHttpPO mdtHttpPO = mdtSelect(mdtHttpDTO);
        // Falls back to an empty list when the reply or its data is null. If data holds a null
        // list, null is returned, which the callers' isNotEmpty checks treat the same as empty.
        List<MDTHttpPO.erpSyncInfo> erpSyncInfos1 = Lists.newArrayList();
        if (mdtHttpPO != null && mdtHttpPO.getData()!=null) {
            erpSyncInfos1 = mdtHttpPO.getData().getErpSyncInfos();
        }
        return erpSyncInfos1;
    }

    //BC同步erp信息
    public static List<ERPHttpPO.erpSyncInfo> getBcErpSyncInfo(Integer bizType,List<String> orderCodes){
        // Sends all order codes in a single request, repeated codes included, and applies the same
        // empty-list fallback as getOoErpSyncInfo.
        ERPHttpDTO erpHttpDTO = new ERPHttpDTO();
        erpHttpDTO.setOrderCodes(orderCodes);
        erpHttpDTO.setBizType(bizType);
        ERPHttpPO erpHttpPO = erpSelect(erpHttpDTO);
        List<ERPHttpPO.erpSyncInfo> erpSyncInfos1 = Lists.newArrayList();
        if (erpHttpPO != null && erpHttpPO.getData() != null){
            erpSyncInfos1 = erpHttpPO.getData().getErpSyncInfos();
        }
        return erpSyncInfos1;
    }

    public static List<OrderSynchronizationExportPO> getBCExport(Integer bizType, List<OrderSynchronizationExportPO> list){
        // Order codes are collected in row order and sent as one batch.
        List<String> orderCodes = list.stream().map(OrderSynchronizationExportPO::getOrderCode).collect(Collectors.toList());
        List<OrderSynchronizationExportPO> orderSynchronizationExportPOs = Lists.newArrayList();
        List<ERPHttpPO.erpSyncInfo> erpSyncInfos = getBcErpSyncInfo(bizType,orderCodes);
        if (CollectionUtils.isNotEmpty(erpSyncInfos)){
            // Indexes the reply by order code, and the first entry wins if a code repeats. A row
            // whose code has no entry gets a null dsERPOrderStatus, so getOutErpSyncInfo leaves
            // its name unset.
            Map<String,Integer> hashMap = erpSyncInfos.stream().collect(Collectors.toMap(a->a.getOrderCodes(),a->a.getErpStatus(), (k1,k2)->k1));
            if (MapUtils.isNotEmpty(hashMap)){

                for (OrderSynchronizationExportPO orderSynchronizationExportPO : list){
                    orderSynchronizationExportPO.setDsERPOrderStatus(hashMap.get(orderSynchronizationExportPO.getOrderCode()));
                    getOutErpSyncInfo(orderSynchronizationExportPO,bizType);
                    orderSynchronizationExportPOs.add(orderSynchronizationExportPO);
                }
            }
        } else {
            // With no reply entries, the ERP status is inferred from the local orderStatus: 2 for
            // the six listed codes, 1 otherwise. Example: 1050 with bizType 1 sets 2 and takes its
            // name from index 3 at key 2. The comparisons unbox orderStatus, so every row needs a
            // non-null status on this path.
            for (OrderSynchronizationExportPO orderSynchronizationExportPO:list){
                Integer orderStatus = orderSynchronizationExportPO.getOrderStatus();
                //判断ERP状态
                if (orderStatus == 1020||orderStatus == 9000||orderStatus == 1040||orderStatus == 1031||orderStatus == 1050||orderStatus == 4000){
                    orderSynchronizationExportPO.setDsERPOrderStatus(2);
                }else {
                    orderSynchronizationExportPO.setDsERPOrderStatus(1);
                }
                getOutErpSyncInfo(orderSynchronizationExportPO,bizType);
                orderSynchronizationExportPOs.add(orderSynchronizationExportPO);
            }
        }
        return orderSynchronizationExportPOs;
    }

    public static List<OrderSynchronizationExportPO> getOOExport(Integer bizType, List<OrderSynchronizationExportPO> list){
        // Collapses rows into order code to channel code for the middleware request, keeping the
        // first channel when a code repeats.
        Map<String,String> map = list.stream().collect(Collectors.toMap(a->a.getOrderCode(),a->a.getChannelCode(), (k1,k2)->k1));
        List<OrderSynchronizationExportPO> orderSynchronizationExportPOs = Lists.newArrayList();
        List<MDTHttpPO.erpSyncInfo> erpSyncInfos = getOoErpSyncInfo(bizType,map);
        if (ObjectUtil.isNotEmpty(erpSyncInfos)){
            // This toMap has no merge function, unlike the request map above, so a reply that
            // repeats an order code throws IllegalStateException.
            Map<String, MDTHttpPO.erpSyncInfo> hashMap = erpSyncInfos.stream().collect(Collectors.toMap(a->a.getOrderCodes(),a->a));
            if (MapUtils.isNotEmpty(hashMap)){
                for (OrderSynchronizationExportPO orderSynchronizationExportPO : list){
                    // Rows without a reply entry are still returned, but they keep whatever
                    // statuses and names they already carried.
                    if (ObjectUtil.isNotEmpty(hashMap.get(orderSynchronizationExportPO.getOrderCode()))){
                        orderSynchronizationExportPO.setMdtOrderStatus(hashMap.get(orderSynchronizationExportPO.getOrderCode()).getMdtStatus());
                        orderSynchronizationExportPO.setMdERPOrderStatus(hashMap.get(orderSynchronizationExportPO.getOrderCode()).getErpStatus());
                        getOutErpSyncInfo(orderSynchronizationExportPO,bizType);
                    }
                    orderSynchronizationExportPOs.add(orderSynchronizationExportPO);
                }
            }
        }else {
            // Fallback without reply entries: mdtOrderStatus becomes 2 for the five listed codes
            // and 1 otherwise, while mdERPOrderStatus is 2 on both branches. Unlike getBCExport,
            // 1050 is not in the list, so 1050 gives middleware status 1 and sync status 2.
            for (OrderSynchronizationExportPO orderSynchronizationExportPO:list){
                Integer orderStatus = orderSynchronizationExportPO.getOrderStatus();
                //门店通抛单状态
                if (orderStatus == 1020||orderStatus == 9000||orderStatus == 1040||orderStatus == 1031||orderStatus == 4000){
                    orderSynchronizationExportPO.setMdtOrderStatus(2);
                    //门店通同步erp状态(入参)
                    orderSynchronizationExportPO.setMdERPOrderStatus(2);
                }else {
                    orderSynchronizationExportPO.setMdtOrderStatus(1);
                    //门店通同步erp状态(入参)
                    orderSynchronizationExportPO.setMdERPOrderStatus(2);
                }
                getOutErpSyncInfo(orderSynchronizationExportPO,bizType);
                orderSynchronizationExportPOs.add(orderSynchronizationExportPO);
            }
        }
        return orderSynchronizationExportPOs;
    }

    public static List<OrderSynchronizationPO> getBCList(Integer bizType, List<OrderSynchronizationPO> list){
        List<String> orderCodes = list.stream().map(OrderSynchronizationPO::getOrderCode).collect(Collectors.toList());
        List<OrderSynchronizationPO> orderSynchronizationPOs = Lists.newArrayList();
        List<ERPHttpPO.erpSyncInfo> erpSyncInfos = getBcErpSyncInfo(bizType,orderCodes);

        // These four local codes are used both when the ERP replies and in the fallback path.
        List<Integer> check = Arrays.asList(1020, 9000, 1040, 1031);

        if (ObjectUtil.isNotEmpty(erpSyncInfos)){
            // A repeated order code in the reply throws IllegalStateException, because this toMap
            // has no merge function. Every row is returned. A row with no ERP entry gets a
            // CheckDetail holding only its order code and keeps its previous checkType.
            Map<String,Integer> hashMap = erpSyncInfos.stream().collect(Collectors.toMap(a->a.getOrderCodes(),a->a.getErpStatus()));
            for (OrderSynchronizationPO orderSynchronizationPO : list){
                OrderSynchronizationPO.CheckDetail checkDetail = new OrderSynchronizationPO.CheckDetail();

                checkDetail.setOrderCode(orderSynchronizationPO.getOrderCode());

                String outOrderCode = orderSynchronizationPO.getOrderCode();
                Integer orderStatus = orderSynchronizationPO.getOrderStatus();
                Integer erpStatus = hashMap.get(outOrderCode);
                if (erpStatus != null){
                    // For bizType 1, the result is checkType 0 with checkDsERPStatus 0 only for
                    // local 1999 with ERP 2. Otherwise checkType is 1, and the detail is 2 when
                    // the local code is in check or forms a pair 1050/ERP 1, 1060/ERP 2 or
                    // 1070/ERP 2, else 1. Because && binds tighter than ||, each pair is tested as
                    // a unit. Example: 1060 with ERP 2 gives 1 and 2; 1999 with ERP 1 gives 1 and
                    // 1.
                    if (bizType == 1){
                        if(orderSynchronizationPO.getOrderStatus()==1999&&erpStatus==2){
                            orderSynchronizationPO.setCheckType(0);
                            checkDetail.setCheckDsERPStatus(0);
                        }else {
                            orderSynchronizationPO.setCheckType(1);
                            //判断ERP状态
                            if (check.contains(orderStatus) || orderStatus == 1050&& 1 == erpStatus || 1060 == orderStatus && 2 ==erpStatus || 1070 == orderStatus && 2 ==erpStatus){
                                checkDetail.setCheckDsERPStatus(2);
                            }else {
                                checkDetail.setCheckDsERPStatus(1);
                            }
                        }
                    }else {
                        // Return side: local 4000 with ERP 1 or 2 gives 0 and 0; local 4010, 4 or
                        // 6 gives 1 and 2; any other status gives 1 and 1.
                        if(orderStatus == 4000 && (erpStatus == 1 || erpStatus == 2)){
                            orderSynchronizationPO.setCheckType(0);
                            checkDetail.setCheckDsERPStatus(0);
                        }else {
                            if (orderStatus == 4010 || orderStatus==4 || orderStatus==6){
                                orderSynchronizationPO.setCheckType(1);
                                checkDetail.setCheckDsERPStatus(2);
                            }else {
                                orderSynchronizationPO.setCheckType(1);
                                checkDetail.setCheckDsERPStatus(1);
                            }
                        }
                    }
                }
                orderSynchronizationPO.setCheckDetail(checkDetail);
                orderSynchronizationPOs.add(orderSynchronizationPO);
            }
        }else {
            // Without reply entries, every row gets checkType 1 and a detail of 2 or 1 depending
            // on membership in check. Because contains is used, a null local status simply yields
            // 1.
            for (OrderSynchronizationPO orderSynchronizationPO : list){
                OrderSynchronizationPO.CheckDetail checkDetail = new OrderSynchronizationPO.CheckDetail();
                if (check.contains(orderSynchronizationPO.getOrderStatus())){
                    orderSynchronizationPO.setCheckType(1);
                    checkDetail.setCheckDsERPStatus(2);
                }else {
                    orderSynchronizationPO.setCheckType(1);
                    checkDetail.setCheckDsERPStatus(1);
                }
                checkDetail.setOrderCode(orderSynchronizationPO.getOrderCode());
                orderSynchronizationPO.setCheckDetail(checkDetail);
                orderSynchronizationPOs.add(orderSynchronizationPO);
            }
        }
        return orderSynchronizationPOs;
    }
    public static List<OrderSynchronizationPO> getOOList(Integer bizType, List<OrderSynchronizationPO> list){
        List<OrderSynchronizationPO> orderSynchronizationPOs = Lists.newArrayList();
        // The request map keeps the first channel code when an order code repeats.
        Map<String,String> map = list.stream().collect(Collectors.toMap(a->a.getOrderCode(),a->a.getChannelCode(), (k1,k2)->k1));
        List<MDTHttpPO.erpSyncInfo> erpSyncInfos = getOoErpSyncInfo(bizType,map);
        if (CollectionUtils.isNotEmpty(erpSyncInfos)){
            // Neither reply map has a merge function, so a repeated code in the reply throws
            // IllegalStateException. A row is evaluated only when both its middleware status and
            // its sync status are present; otherwise its detail carries just the order code.
            Map<String,Integer> hashMap = erpSyncInfos.stream().collect(Collectors.toMap(a->a.getOrderCodes(),a->a.getMdtStatus()));
            Map<String, Integer> mdERPMap = erpSyncInfos.stream().collect(Collectors.toMap(a->a.getOrderCodes(),a->a.getErpStatus()));
            for (OrderSynchronizationPO orderSynchronizationPO : list){
                OrderSynchronizationPO.CheckDetail checkDetail = new OrderSynchronizationPO.CheckDetail();
                checkDetail.setOrderCode(orderSynchronizationPO.getOrderCode());

                Integer orderStatus = orderSynchronizationPO.getOrderStatus();

                String orderCode = orderSynchronizationPO.getOrderCode();
                Integer mdStatus = hashMap.get(orderCode);
                Integer mdERPmdStatus = mdERPMap.get(orderCode);
                if (mdStatus != null && mdERPmdStatus != null){
                    // For bizType 1, local 1999 paired with middleware/sync 2/2 or 5/1 passes,
                    // with all three values 0. Otherwise checkType is 1 and the sync detail is 2.
                    // The middleware detail is 2 for local 1020, 9000 or 1040; 0 for the pairs
                    // 1031/-1, 1050/0 and 1060/1; and 1 for anything else. Example: local 1050
                    // with middleware 0 gives middleware detail 0.
                    if (bizType == 1){
                        if(orderStatus == 1999 &&((mdStatus == 2 && mdERPmdStatus == 2)  ||(mdStatus == 5 && mdERPmdStatus == 1))){
                            orderSynchronizationPO.setCheckType(0);
                            checkDetail.setCheckMdtStatus(0);
                            checkDetail.setCheckMdERPStatus(0);
                        }else {
                            orderSynchronizationPO.setCheckType(1);
                            //判断ERP状态
                            if (orderStatus == 1020||orderStatus == 9000||orderStatus == 1040){
                                checkDetail.setCheckMdtStatus(2);
                                checkDetail.setCheckMdERPStatus(2);
                            }else if((orderStatus==1031 && mdStatus == -1) || (orderStatus==1050&& mdStatus == 0) || (orderStatus==1060 && mdStatus==1)){
                                checkDetail.setCheckMdtStatus(0);
                                checkDetail.setCheckMdERPStatus(2);
                            }else {
                                checkDetail.setCheckMdtStatus(1);
                                checkDetail.setCheckMdERPStatus(2);
                            }
                        }
                    }else {
                        // Returns: local 4010 with middleware 3 and sync 1 passes with zeros.
                        // 4000/1 or 4020/4 gives checkType 1, middleware 0 and sync 2. Everything
                        // else gives 1, 1 and 2.
                        if(orderStatus == 4010&&mdStatus == 3&&mdERPmdStatus == 1){
                            orderSynchronizationPO.setCheckType(0);
                            checkDetail.setCheckMdtStatus(0);
                            checkDetail.setCheckMdERPStatus(0);
                        }else {
                            if ((orderStatus == 4000 && mdStatus == 1) || (orderStatus == 4020 && mdStatus == 4)){
                                orderSynchronizationPO.setCheckType(1);
                                checkDetail.setCheckMdtStatus(0);
                                checkDetail.setCheckMdERPStatus(2);
                            }else {
                                orderSynchronizationPO.setCheckType(1);
                                checkDetail.setCheckMdtStatus(1);
                                checkDetail.setCheckMdERPStatus(2);
                            }
                        }
                    }
                }
                orderSynchronizationPO.setCheckDetail(checkDetail);
                orderSynchronizationPOs.add(orderSynchronizationPO);
            }
        }else {
            // Fallback without reply entries: every row gets checkType 1 and sync detail 2. The
            // middleware detail is 2 for the four listed codes and 1 otherwise; the local status
            // is unboxed here, so it must be non-null.
            for (OrderSynchronizationPO orderSynchronizationPO : list){
                orderSynchronizationPO.setCheckType(1);
                OrderSynchronizationPO.CheckDetail checkDetail = new OrderSynchronizationPO.CheckDetail();
                Integer orderStatus = orderSynchronizationPO.getOrderStatus();
                //门店通抛单状态
                if (orderStatus == 1020||orderStatus == 9000||orderStatus == 1040||orderStatus==1031){
                    checkDetail.setCheckMdtStatus(2);
                }else {
                    checkDetail.setCheckMdtStatus(1);
                }
                checkDetail.setCheckMdERPStatus(2);
                checkDetail.setOrderCode(orderSynchronizationPO.getOrderCode());
                orderSynchronizationPO.setCheckDetail(checkDetail);
                orderSynchronizationPOs.add(orderSynchronizationPO);
            }
        }
        return orderSynchronizationPOs;
    }
    /**
     * 订单同步信息管理,获取错误信息
     */

    public List<OrderSynchronizationErrorMessagePO> getErrorMessage(Integer orderType, Map<String,Object> filters){
        // checkErp holds the codes in checkMdt plus 1050. A row's operationType is 1 when its
        // local status is in the list for its channel group, and 2 otherwise.
        List<OrderSynchronizationErrorMessagePO> orderSynchronizationErrorMessagePOS = Lists.newArrayList();
        List<OrderSynchronizationErrorMessagePO> result = Lists.newArrayList();
        List<Integer> checkMdt = Arrays.asList(1020, 9000, 1040, 1031, 4000);
        List<Integer> checkErp = Arrays.asList(1020, 9000, 1040, 1031, 1050, 4000);
        //订单信息
        if (orderType == 0) {
            orderSynchronizationErrorMessagePOS = soMapper.queryOrderSynchronizationErrorMessage(filters);
            if (CollectionUtils.isNotEmpty(orderSynchronizationErrorMessagePOS)) {
                // Rows are grouped by channel code, and only the two groups marked bc and oo are
                // read, so rows of any other channel are dropped. bc rows are appended before oo
                // rows.
                Map<String, List<OrderSynchronizationErrorMessagePO>> listMap = orderSynchronizationErrorMessagePOS.stream().collect(Collectors.groupingBy(s -> s.getChannelCode()));
                List<OrderSynchronizationErrorMessagePO> bcList = listMap.get("210012");//bc
                if (CollectionUtils.isNotEmpty(bcList)) {
                    for (OrderSynchronizationErrorMessagePO orderSynchronizationErrorMessagePO : bcList) {
                        if (checkErp.contains(orderSynchronizationErrorMessagePO.getOrderStatus())) {
                            //操作
                            orderSynchronizationErrorMessagePO.setOperationType(1);
                        } else {
                            orderSynchronizationErrorMessagePO.setOperationType(2);
                        }
                        // Every bc row gets errorMessage 3 and checkType 2; the oo loop differs
                        // only in checkType 1 and in testing against checkMdt. Example: a bc row
                        // with status 1050 gets operationType 1, while an oo row with 1050 gets 2.
                        orderSynchronizationErrorMessagePO.setSubModule(1);
                        orderSynchronizationErrorMessagePO.setErrorMessage(3);
                        orderSynchronizationErrorMessagePO.setCheckType(2);
                        result.add(orderSynchronizationErrorMessagePO);
                    }
                }
                List<OrderSynchronizationErrorMessagePO> ooList = listMap.get("210011");//oo
                if (CollectionUtils.isNotEmpty(ooList)) {
                    for (OrderSynchronizationErrorMessagePO orderSynchronizationErrorMessagePO : ooList) {
                        if (checkMdt.contains(orderSynchronizationErrorMessagePO.getOrderStatus())) {
                            //操作
                            orderSynchronizationErrorMessagePO.setOperationType(1);
                        } else {
                            orderSynchronizationErrorMessagePO.setOperationType(2);
                        }
                        orderSynchronizationErrorMessagePO.setSubModule(1);
                        orderSynchronizationErrorMessagePO.setErrorMessage(3);
                        orderSynchronizationErrorMessagePO.setCheckType(1);
                        result.add(orderSynchronizationErrorMessagePO);
                    }
                }
            }
        }else {
            //退货单
            orderSynchronizationErrorMessagePOS = soReturnMapper.queryOrderSynchronizationErrorMessage(filters);
            if (CollectionUtils.isNotEmpty(orderSynchronizationErrorMessagePOS)){
                // Same grouping and tagging as the order branch, with subModule 2 in place of 1.
                Map<String, List<OrderSynchronizationErrorMessagePO>> listMap = orderSynchronizationErrorMessagePOS.stream().collect(Collectors.groupingBy(s -> s.getChannelCode()));
                List<OrderSynchronizationErrorMessagePO> bcList = listMap.get("210012");//bc
                if (CollectionUtils.isNotEmpty(bcList)){
                    for (OrderSynchronizationErrorMessagePO orderSynchronizationErrorMessagePO : bcList){
                        if (checkErp.contains(orderSynchronizationErrorMessagePO.getOrderStatus())){
                            //操作
                            orderSynchronizationErrorMessagePO.setOperationType(1);
                        }else {
                            orderSynchronizationErrorMessagePO.setOperationType(2);
                        }
                        orderSynchronizationErrorMessagePO.setSubModule(2);
                        orderSynchronizationErrorMessagePO.setErrorMessage(3);
                        orderSynchronizationErrorMessagePO.setCheckType(2);
                        result.add(orderSynchronizationErrorMessagePO);
                    }
                }
                List<OrderSynchronizationErrorMessagePO> ooList = listMap.get("210011");//oo
                if (CollectionUtils.isNotEmpty(ooList)){
                    for (OrderSynchronizationErrorMessagePO orderSynchronizationErrorMessagePO : ooList){
                        if (checkMdt.contains(orderSynchronizationErrorMessagePO.getOrderStatus())){
                            //操作
                            orderSynchronizationErrorMessagePO.setOperationType(1);
                        }else {
                            orderSynchronizationErrorMessagePO.setOperationType(2);
                        }
                        orderSynchronizationErrorMessagePO.setSubModule(2);
                        orderSynchronizationErrorMessagePO.setErrorMessage(3);
                        orderSynchronizationErrorMessagePO.setCheckType(1);
                        result.add(orderSynchronizationErrorMessagePO);
                    }
                }
            }
        }
        // Empty when the mapper returns nothing or when no row falls in either group.
        return result;
    }


}
