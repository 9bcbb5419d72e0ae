/*
 * Pushes an order's prescriptions and items, read from its undeleted rows, to the remote
 * prescription endpoint as one JSON body. A transport failure, a null reply, and a reply whose
 * code is not "200" all end in a business exception with key mz.pushFailed and the order code. A
 * caller therefore sees success only as a normal return.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.service.MzClientService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.util.HttpUtil;
import com.calvatro.project.support.base.db.Q;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class MzClientServiceImpl implements MzClientService {

    @Value("${api.mz.url:${stub.base-url:http://localhost:8080/stub}/feign/mz}")
    private String mzUrl;

    @Resource
    private SoOrderRxService soOrderRxService;

    @Resource
    private SoItemService soItemService;

    @Override
    public void pushOrderRxToMZ(String orderCode, Integer checkCount) {
        // Neither list is checked for emptiness, so an order with no rows is still pushed.
        List<SoOrderRxPO> rxList = soOrderRxService.listPO(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
        List<SoItemPO> items = soItemService.listPO(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
        JSONObject body = new JSONObject();
        body.put("orderCode", orderCode);
        body.put("checkCount", checkCount);
        body.put("prescriptions", rxList);
        body.put("items", items);
        String reply;
        try {
            reply = HttpUtil.post(mzUrl + "/prescription/push", JSON.toJSONString(body), null);
        } catch (Exception e) {
            throw OdyExceptionFactory.businessException(e, "mz.pushFailed", orderCode);
        }
        JSONObject result = reply == null ? null : JSON.parseObject(reply);
        // The code is read with getString, so a numeric 200 in the reply also equals "200".
        if (result == null || !"200".equals(result.getString("code"))) {
            throw OdyExceptionFactory.businessException("mz.pushFailed", orderCode);
        }
    }
}
