/*
 * Calls the SOA SDK for two waybill operations, get and search, which follow the same path. The
 * request is cast to SoaSdkRequest and invoked. An SoaSdkException becomes a business exception
 * with code "000003" that carries the SDK's own code and message. Request and response are then
 * logged as JSON, and the response's data is returned, or null when the response is null.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.service.PddService;

import java.util.Objects;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.odts.request.PddWaybillGetRequest;
import ody.soa.odts.request.PddWaybillSearchRequest;
import ody.soa.odts.response.PopResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PddServiceImpl implements PddService {

    protected Logger logger = LoggerFactory.getLogger(getClass());

    @Override
    public Object waybillGet(PddWaybillGetRequest request) throws  Exception{

        PopResponse response =null;
        try {
            // Only SoaSdkException is translated below; any other exception, including a failed
            // cast to PopResponse, leaves through the throws Exception clause unchanged.
            response = (PopResponse) SoaSdk.invoke((SoaSdkRequest) request);
        } catch (SoaSdkException e) {
            throw OdyExceptionFactory.businessException("000003", e.getCode(), e.getMessage());
        }
        logger.info("log:" + this.getClass().getSimpleName() + ":" + JSONObject.toJSONString(request)+":"+ (Objects.nonNull(response) ? JSONObject.toJSONString(response) : null));
        // Callers get only the data part of the response, not the whole PopResponse.
        return Objects.nonNull(response) ? response.getData() : null;
    }
    @Override
    public Object waybillSearch(PddWaybillSearchRequest request) throws Exception{

        PopResponse response =null;
        try {
            response = (PopResponse) SoaSdk.invoke((SoaSdkRequest) request);
        } catch (SoaSdkException e) {
            // Search also prints the stack trace before translating, so its SDK failures appear
            // twice, once on standard error and once in the thrown exception.
            e.printStackTrace();
            throw OdyExceptionFactory.businessException("000003", e.getCode(), e.getMessage());

        }
        logger.info("log:" + this.getClass().getSimpleName() + ":" + JSONObject.toJSONString(request)+":"+ (Objects.nonNull(response) ? JSONObject.toJSONString(response) : null));
        return Objects.nonNull(response) ? response.getData() : null;
    }
}
