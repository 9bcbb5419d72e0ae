/*
 * Sends JSON requests over HTTP to an ERP service and an OCR service. Each method concatenates a
 * configured base URL with a path constant, sets a JSON content-type header, serializes the
 * request with fastjson, sends it through HttpUtils, logs the raw reply and parses it. The methods
 * differ mainly in failure handling. callOcr rethrows as RuntimeException and callHjerp converts
 * failures into a failure result. lockOrder and unLockOrder return null, and the push, invoice and
 * sign methods let exceptions reach the caller. Only callOcr uses ocrBaseURL; every other method
 * uses baseURL.
 */
package com.calvatro.oms.backend.order.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.service.dto.hjrx.resp.ApiBasicResult;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.oms.backend.order.util.HttpUtils;
import com.calvatro.third.auth.service.auth.api.request.jiuzhou.ApplyInvoiceRequest;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.ApplyInvoiceResponse;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.OrderLockResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class HjErpClientService {

    protected final Logger logger = LogUtils.getLogger(getClass());

    /**
     * Defaults to an empty string, so when the property is unset each ERP URL is just the bare
     * path constant.
     */
    @Value("${api.hjerp.baseURL:}")
    private String baseURL;

    /**
     * Paths are appended to this base as-is, with no separator handling, so the base and the path
     * together must form one valid URL.
     */
    @Value("${api.hjerp.ocr.baseURL:https://ocr-test.example/}")
    private String ocrBaseURL;

    /**
     * erp下单推送接口
     */
    public final static String HJ_ERP_ORDER_PUSH = "/hujing-erp-apis/erp/v1/order/batch-create";

    /**
     * 退款推送接口
     */
    public final static String HJ_ERP_REFUND_PUSH = "/hujing-erp-apis/erp/v1/aftersale/refund";

    /**
     * 根据订单号进行仓库ERP锁单
     */
    public final static String HJ_ERP_ORDER_LOCK = "/hujing-erp-apis/erp/v1/aftersale/lock/";

    /**
     * 根据订单编号作废子订单
     */
    public final static String HJ_ERP_ORDER_UNLOCK = "/hujing-erp-apis/erp/v1/unCancelOrder";

    /**
     * 换开发票申请
     */
    public final static String HJ_ERP_APPLY_INVOICE = "/hujing-erp-apis/erp/v1/invoice/alternate";

    /**
     * 订单签收接口
     */
    public final static String HJ_ERP_ORDER_SIGN = "/hujing-erp-apis/erp/v1/order/sign";

    /**
     * 上传支付宝处方单
     */
    public final static String HJ_ERP_RX_FILE_UPLOAD = "/hujing-erp-apis/erp/v1/alipay/file/upload";

    /**
     * erp处方pdf审批接口
     */
    public final static String HJ_ERP_PDF_RX_SIGN = "/hujing-erp-apis/erp/v1/prescription/pdf/approve";

    /**
     * erp处方图片审批接口
     */
    public final static String HJ_ERP_IMAGE_RX_SIGN = "/hujing-erp-apis/erp/v1/prescription/pic/approve";

    /**
     * erp审批码url生成接口
     */
    public final static String HJ_ERP_PHARMACIST_SIGN = "/hujing-erp-apis/erp/v1/pharmacist/sign/qr/url/create";

    /**
     * erp审批结果查询接口
     */
    public final static String HJ_ERP_SIGN_RESULT_QUERY = "/hujing-erp-apis/erp/v1/pharmacist/sign/query";

    /**
     * 处方模板识别接口
     */
    public final static String HJ_ERP_RX_TEMPLATE_MATCH = "api/template_recognition";

    /**
     * 处方OCR识别接口
     */
    public final static String HJ_ERP_RX_OCR = "/api/ocr";

    /**
     * 调用OCR服务，异常时抛出RuntimeException
     */
    public <T, R> R callOcr(String uri, T req, TypeReference<R> typeRef) {
        // The whole call, including parsing into R, is inside the try. A reply that does not fit
        // typeRef therefore also surfaces as the wrapping RuntimeException.
        try {
            String url = ocrBaseURL + uri;
            logger.info("url:{}", url);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-type", "application/json; charset=utf-8");

            HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
            requestContext.setUrl(url);
            requestContext.setHeaders(headers);
            // JSONArray.toJSONString is fastjson's static serializer inherited from JSON, so req
            // may be any object, not only a list.
            requestContext.setBody(JSONArray.toJSONString(req));

            String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
            logger.info("body:{}", body);
            // The TypeReference carries the full generic target type, so callers can parse into
            // parameterized types; the empty Feature array adds no parser features beyond the
            // defaults.
            R r = JSON.parseObject(body, typeRef, new Feature[0]);
            return r;
        } catch (Exception ex) {
            logger.error("调用虎鲸erp接口发生异常！", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * 调用erp接口，异常时返回失败结果
     */
    public <T, R> R callHjerp(String uri, T req, TypeReference<R> typeRef) {
        try {
            String url = baseURL + uri;

            Map<String, String> headers = new HashMap<>();
            headers.put("Content-type", "application/json; charset=utf-8");

            HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
            requestContext.setUrl(url);
            requestContext.setHeaders(headers);
            requestContext.setBody(JSONArray.toJSONString(req));
            // The request is serialized a second time here only for the log line.
            logger.info("callHjerp url:{} req:{}", url, JSONArray.toJSONString(req));
            String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
            logger.info("callHjerp body:{}", body);
            R r = JSON.parseObject(body, typeRef, new Feature[0]);
            return r;
        } catch (Exception ex) {
            logger.error("callHjerp调用虎鲸erp接口发生异常！", ex);
            // The failure result is serialized and then parsed back through the same typeRef. The
            // caller therefore gets an R built from the failure fields instead of an exception,
            // and only fields that R can hold carry over.
            ApiBasicResult apiBasicResult = ApiBasicResult.failure("调用虎鲸接口发生异常");
            return JSON.parseObject(JSON.toJSONString(apiBasicResult), typeRef, new Feature[0]);
        }
    }

    /**
     * Records the URL, the request JSON and the raw reply on invokeContextDTO for the caller. The
     * reply is stored before parsing, so it is kept even if parsing then throws; HTTP and parse
     * errors propagate.
     */
    public JSONObject orderPush(List<Map<String, Object>> orderMap, InvokeContextDTO invokeContextDTO) throws Exception {
        String url = baseURL + HJ_ERP_ORDER_PUSH;
        logger.info("url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONArray.toJSONString(orderMap));
        invokeContextDTO.setApiUrl(url);
        invokeContextDTO.setInputParam(JSONArray.toJSONString(orderMap));
        // Logs the whole request context, headers included, not just the body.
        logger.info("url:{} req:{}", url, JSONArray.toJSONString(requestContext));
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("body:{}", body);
        invokeContextDTO.setOutputParam(body);
        return JSON.parseObject(body);
    }

    /**
     * Sends one refund as a JSON object body and returns the reply as a generic JSONObject; any
     * failure propagates to the caller.
     */
    public JSONObject refundPush(Map<String, Object> orderMap) throws Exception {
        String url = baseURL + HJ_ERP_REFUND_PUSH;
        logger.info("url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");

        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(orderMap));

        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("body:{}", body);
        return JSON.parseObject(body);
    }


    /**
     * 根据订单号进行仓库ERP锁单
     */
    public OrderLockResponse lockOrder(String orderNumber) {
        // The order number becomes the final path segment after the lock path's trailing slash and
        // is inserted without encoding.
        String url = baseURL + HJ_ERP_ORDER_LOCK + orderNumber;
        try {
            logger.info("url:{}", url);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-type", "application/json; charset=utf-8");
            HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
            requestContext.setUrl(url);
            requestContext.setHeaders(headers);
            // An empty body is sent because the order number travels in the URL.
            requestContext.setBody("");

            String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
            logger.info("body:{}", body);
            return JSONObject.parseObject(body, OrderLockResponse.class);
        } catch (Exception e) {
            logger.error("【根据订单号进行仓库ERP锁单】异常", e);
        }
        // Reached only after a caught exception, so a null return means the request or the parsing
        // failed.
        return null;
    }

    /**
     * 根据订单编号作废子订单
     */
    public OrderLockResponse unLockOrder(String orderNumber, Integer cancelStatus, String remark) {
        // Parameters are concatenated into the query string; the free-text remark is URL encoded.
        try {
            // Java string concatenation turns a null remark into the text null in the query; the
            // order number and cancel status are inserted without encoding.
            String url = baseURL + HJ_ERP_ORDER_UNLOCK + "?hysOrderNumber=" + orderNumber + "&cancelStatus=" + cancelStatus + "&remark=" + (remark == null ? null : URLEncoder.encode(remark, "UTF-8"));
            logger.info("url:{}", url);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-type", "application/json; charset=utf-8");
            HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
            requestContext.setUrl(url);
            requestContext.setHeaders(headers);
            requestContext.setBody("");

            // This call goes out as PUT, whereas every other request in this class goes through
            // sendBodyRequest.
            String body = HttpUtils.sendPutRequest(requestContext, ContentType.APPLICATION_JSON);
            logger.info("body:{}", body);
            return JSONObject.parseObject(body, OrderLockResponse.class);
        } catch (Exception e) {
            logger.error("【根据订单号进行仓库ERP解锁】异常", e);
        }
        // As in lockOrder, null signals that an exception was caught and logged.
        return null;
    }


    /**
     * 换开发票申请
     */
    public ApplyInvoiceResponse applyInvoice(ApplyInvoiceRequest applyInvoiceRequest) throws UnsupportedEncodingException {
        // There is no try block here, so send and parse failures reach the caller.
        String url = baseURL + HJ_ERP_APPLY_INVOICE;
        logger.info("url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");

        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(applyInvoiceRequest));

        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("body:{}", body);
        return JSONObject.parseObject(body, ApplyInvoiceResponse.class);
    }

    /**
     * 订单签收
     */
    public JSONObject signOrder(Map<String, Object> orderMap) throws Exception {
        // Same request shape as refundPush, sent to the sign path; the reply is returned as a
        // generic JSONObject and errors propagate.
        String url = baseURL + HJ_ERP_ORDER_SIGN;
        logger.info("url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-type", "application/json; charset=utf-8");

        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        requestContext.setBody(JSONObject.toJSONString(orderMap));
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("body:{}", body);
        return JSON.parseObject(body);
    }
}
