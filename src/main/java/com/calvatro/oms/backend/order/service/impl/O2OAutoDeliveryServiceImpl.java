/*
 * Creates deliveries automatically for orders. Given a push source and optional order codes, it
 * locks on that pair and selects matching orders. For each order it builds a pick DTO with a
 * generated delivery number and each item's remaining quantity, then hands it to
 * SoPackageService.confirmSendWithTx. The job entry point runs the same path as the direct one.
 * Failures while confirming one order are logged and the remaining orders still go ahead; failures
 * earlier in the call are caught once for the whole call.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.service.MDTO2OOrderAutoDeliveryService;
import com.calvatro.oms.backend.order.service.O2OAutoDeliveryService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.util.function.CheckedConsumer;
import com.calvatro.project.component.lock.IProjectLock;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.httpclient.util.DateUtil;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class O2OAutoDeliveryServiceImpl implements O2OAutoDeliveryService, MDTO2OOrderAutoDeliveryService {

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    protected SoPackageService service;

    @Resource
    protected SoService soService;

    @Resource
    private IProjectLock projectLock;

    @Override
    public void autoDelivery(Map<String,String> param) {
        Map<String, Object> queryParam = new HashMap<>();
        // A null or empty map ends the call before any lock is taken.
        if (isBlank(param)) {
            logger.info("未获取到param");
            return;
        }

        JSONObject param_ = (JSONObject) JSONObject.toJSON(param);
        logger.info("param:{}",param_.toString());
        String pushSource = param_.getString("pushSource");
        String orderCode = param_.getString("orderCode");
        logger.info("pushSource:{},orderCode:{}",pushSource,orderCode);
        if (StringUtils.isBlank(pushSource)) {
            logger.info("未获取到pushSource");
            return;
        }

        // The key is built from the raw strings, so a missing orderCode yields a key ending in
        // null, and calls with the same source and no order code share one lock.
        String lockKey = "oms:autoDelivery:"+pushSource+":"+orderCode;
        try{
            // When tryLock returns false, no orders are selected and no delivery is made.
            if (projectLock.tryLock(lockKey,10L,TimeUnit.SECONDS)){
                // Both inputs may be comma-separated lists: a pushSource of a,b selects orders
                // from either source.
                queryParam.put("pushSource", Arrays.asList(pushSource.split(",")));
                if(StringUtils.isNotBlank(orderCode)){
                    queryParam.put("orderCode", Arrays.asList(orderCode.split(",")));
                }
                // Only orders created within the last seven days are selected, together with the
                // fixed pharmacistCheck, orderStatus and isDeleted filters.
                Date orderCreateTime = DateUtils.addDays(new Date(), -7);
                logger.info("orderCreateTime:{}" ,orderCreateTime);
                queryParam.put("orderCreateTime", orderCreateTime);
                queryParam.put("pharmacistCheck", 2);
                queryParam.put("orderStatus", 1050);
                queryParam.put("isDeleted", 0);
                autoDelivery_(queryParam);
            }
        }catch (Exception e){
            // Any exception from selection, item loading or DTO building is logged and swallowed,
            // so the caller never sees it.
            e.printStackTrace();
            logger.error("订单号{}，渠道编码{}，自动生成包裹异常{}", orderCode, pushSource, e);
        }finally {
            projectLock.unlock(lockKey);
        }
    }

    @Override
    public void autoDeliveryByJob(Map<String, String> param) {
        autoDelivery(param);
    }

    /**
     * Loads the orders and their non-deleted items, then builds one SoPickDTO per order; each
     * loading step returns early when it finds nothing.
     */
    private void autoDelivery_(Map<String, Object> queryParam){
        logger.info("autoDelivery start...");
        List<SoPO> sos = soMapper.selectAutoDelivery(queryParam);
        if (CollectionUtils.isEmpty(sos)) {
            logger.info("isEmpty sos");
            return;
        }

        logger.info("收集orderCode");
        List<String> orderCodes = sos.stream().map(SoPO::getOrderCode).collect(Collectors.toList());
        if (CollectionUtils.isEmpty(orderCodes)) {
            logger.info("isEmpty orderCodes");
            return;
        }

        logger.info("收集SoItem");
        List<SoItemPO> soItems = soItemMapper.list(new QueryParam()
                .in("orderCode", orderCodes)
                .eq("isDeleted", 0));
        if (CollectionUtils.isEmpty(soItems)) {
            logger.info("isEmpty soItems");
            return;
        }

        // Grouping lets each order look up its own items; an order with no items is skipped in the
        // mapping below.
        Map<String, List<SoItemPO>> soItemMap = soItems.stream().collect(Collectors.groupingBy(SoItemPO::getOrderCode));
        if (isBlank(soItemMap)) {
            logger.info("isBlank soItems");
            return;
        }

        logger.info("尝试生成包裹信息，发货 start...");
        sos.stream()
                .map(s -> {
                    SoPickDTO u = new SoPickDTO();
                    BeanUtils.copyProperties(s, u);
                    String orderCode = u.getOrderCode();
                    logger.info("orderCode:{}",orderCode);
                    List<SoItemPO> soItemPOS = soItemMap.get(orderCode);
                    if (CollectionUtils.isEmpty(soItemPOS)) {
                        return null;
                    }

                    // The count returned by updateSoSyncFlag5 is logged; when it is below 1 the
                    // order is dropped and no delivery is created for it.
                    long sumProductItemNum = soService.updateSoSyncFlag5(orderCode, soItemPOS);
                    logger.info("sumProductItemNum:{}",sumProductItemNum);
                    if (sumProductItemNum < 1L) {
                        return null;
                    }

                    // Every generated delivery uses mode 1 and the same fixed carrier id and name.
                    u.setDeliveryMode(1);
                    u.setDeliveryCompanyId("meituan");
                    u.setDeliveryCompanyName("美团配送");
                    StringBuilder builder = new StringBuilder();
                    // The delivery number is MT, then the current time formatted down to the
                    // milliseconds field, then a random value from 0 to 99.
                    builder.append("MT").append(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss:SS")).append(new Random().nextInt(100));
                    u.setDeliveryExpressNbr(builder.toString());
                    List<SoItemVO> sois = soItemPOS.stream()
                            .map(si -> {
                                BigDecimal unDoNum = si.getUnDoNum();
                                logger.info("unDoNum:{}",unDoNum);
                                // The quantity is compared after intValue, so an undone quantity
                                // of 0.5 becomes 0 and that item is left out. Each kept item ships
                                // its whole undone quantity with its warehouse fields cleared.
                                if (null != unDoNum && unDoNum.intValue()>=1){
                                    SoItemVO vo = new SoItemVO();
                                    BeanUtils.copyProperties(si,vo);
                                    vo.setWarehouseId(0L);
                                    vo.setWarehouseCode("");
                                    vo.setWarehouseName("");
                                    vo.setDeliveryNum(unDoNum);
                                    return vo;
                                }
                                logger.info("没有可发货数量");
                                return null;
                            })
                            .filter(si -> null != si)
                            .collect(Collectors.toList());
                    // The list is empty when no item qualified; the DTO is still passed on for
                    // confirmation.
                    u.setItemVOList(sois);

                    return u;
                }).filter(u -> null != u)
                .forEach(accept(u -> {
                    logger.info("confirmSendWithTx start...:{}", JSON.toJSON(u));
                    service.confirmSendWithTx(u);
                    logger.info("confirmSendWithTx end...");
                },
                e -> logger.info("尝试生成包裹信息，发货 异常:{}",e)));
        logger.info("autoDelivery end...");
    }


    /**
     * True for null or an empty map.
     */
    private boolean isBlank(Map m){
        if(null != m && m.size() != 0){
            return false;
        }else{
            return true;
        }
    }

    private boolean isNotBlank(Map m){
        return !isBlank(m);
    }

    /**
     * @Description 适配 forEach()，可以抛异常
     */
    static <T> Consumer<T> accept(CheckedConsumer<T> consumer, Consumer<Throwable> handler) {
        // Both functions are checked up front, so a null fails when the wrapper is built rather
        // than on the first element.
        Objects.requireNonNull(consumer);
        Objects.requireNonNull(handler);
        // The returned consumer catches every Throwable, errors included, and gives it to the
        // handler instead of rethrowing.
        return t -> {
            try {
                consumer.accept(t);
            } catch (Throwable e) {

                handler.accept(e);
            }
        };
    }
}
