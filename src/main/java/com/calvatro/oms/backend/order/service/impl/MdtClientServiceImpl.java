/*
 * Sends return orders, orders and order-status updates to the remote Mdt service over HTTP. Every
 * call first fetches an authorization token using the configured login name and password. The two
 * DTO-based refund pushes go through actualRequest, which posts the JSON with OkHttp. On a
 * response whose success flag is true it sets the return order's syncFlag to 1; any other outcome,
 * or an exception during the push, saves a compensation task through insertCompensateData. The
 * map-based calls use HttpUtils and just return the parsed body; their errors reach the caller and
 * no compensation task is saved.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.common.enums.InterfaceCodeEnum;
import com.calvatro.oms.backend.common.enums.OpenApiCodeEnum;
import com.calvatro.oms.backend.order.mapper.OpenapiRequestTaskMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.mdt.AuthorizationRespDTO;
import com.calvatro.oms.backend.order.model.dto.mdt.MdtReturnOrderReqDTO;
import com.calvatro.oms.backend.order.model.po.OpenapiRequestTaskPO;
import com.calvatro.oms.backend.order.service.MdtClientService;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.oms.backend.order.util.HttpUtils;
import com.calvatro.oms.backend.order.util.JsonUtils;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.net.IPUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.constant.CommonConstant;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.entity.ContentType;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "mdtClient", so injection points can select this implementation
 * by that name.
 */
@Service("mdtClient")
public class MdtClientServiceImpl implements MdtClientService {

    protected final Logger logger = LogUtils.getLogger(getClass());
    @Value("${api.mdt.loginName}")
    private String loginName;
    @Value("${api.mdt.password}")
    private String password;
    /**
     * Every endpoint is built by concatenating this base with one of the path properties below, so
     * each path must carry its own leading separator.
     */
    @Value("${api.mdt.baseURL}")
    private String baseURL;
    @Value("${api.mdt.tokenURL}")
    private String tokenURL;
    @Value("${api.mdt.push.refund.url}")
    private String refundPushURL;
    @Value("${api.mdt.push.part.refund.url}")
    private String partRefundPushURL;
    /**
     * Only this path has a default, "/sys/api/createOrder.json", used when the property is absent;
     * the other properties must be configured or startup fails.
     */
    @Value("${api.mdt.orderPushURL:/sys/api/createOrder.json}")
    private String orderPushURL;
    @Value("${api.mdt.updateOrderStatus.url}")
    private String updateOrderStatuURL;
    @Resource
    private OpenapiRequestTaskMapper openapiRequestTaskMapper;
    @Resource
    private SoReturnMapper soReturnMapper;

    /**
     * Builds a GET URL with loginName and password as query parameters, sends it with OkHttp and
     * parses the body into AuthorizationRespDTO, returning data.authorization. Callers put this
     * value directly into the Authorization header; a network or parse failure is thrown to them.
     */
    @Override
    public String getToken() throws Exception {
        logger.info("getToken start...");
        StringBuilder builder = new StringBuilder();
        builder.append(baseURL);
        builder.append(tokenURL);
        builder.append("?");
        builder.append("loginName=");
        builder.append(loginName);
        builder.append("&");
        builder.append("password=");
        builder.append(password);
        String url = builder.toString();
        // the full url carries the password, so only the endpoint is logged
        logger.info("url:{}", baseURL + tokenURL);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).get().build();
        // 发送请求获取响应
        Response response = client.newCall(request).execute();
        if (null == response){
            logger.info("null == response");
            return null;
        }
        String responseStr = response.body().string();
        logger.info("responseStr received");
        String authorization = JsonUtils.getInstance().readValue(responseStr, AuthorizationRespDTO.class).getData().getAuthorization();
        logger.info("authorization received");
        return authorization;
    }

    /**
     * Full-refund push. Exceptions from actualRequest are caught and logged with the platform
     * refund id, and a compensation task is saved; the method then returns null instead of
     * throwing.
     */
    @Override
    public JSONObject refundPush(MdtReturnOrderReqDTO mdtReturnOrderReqDTO) {
        logger.info("refundPush start...");
        String url = baseURL + refundPushURL;
        logger.info("url:{}", url);
        String requestParam = JSON.toJSONString(mdtReturnOrderReqDTO);
        logger.info("requestParam:{}", requestParam);
        //实际请求
        JSONObject jsonObject = null;
        try {
            jsonObject = actualRequest(url, requestParam);
        } catch (Exception e) {
            logger.error("推送门店通全部退款接口异常,退货编码：{}, 错误：{}", mdtReturnOrderReqDTO.getPlatformRefundId(), e);
            insertCompensateData(url, requestParam);
        }
        logger.info("refundPush end...");
        return jsonObject;
    }

    /**
     * Map-based full-refund push on the same URL. Unlike the DTO overload it does not update
     * syncFlag or save compensation, and any error reaches the caller.
     */
    @Override
    public JSONObject refundPush(Map<String, Object> orderMap) throws Exception {
        String url = baseURL + refundPushURL;
        logger.info("url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());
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
     * Same flow as the DTO refundPush, aimed at the partial-refund endpoint; a failure is logged
     * and compensated and null is returned.
     */
    @Override
    public JSONObject partRefundPush(MdtReturnOrderReqDTO mdtReturnOrderReqDTO) {
        logger.info("partRefundPush start...");
        String url = baseURL + partRefundPushURL;
        logger.info("url:{}", url);
        String requestParam = JSON.toJSONString(mdtReturnOrderReqDTO);
        logger.info("requestParam:{}", requestParam);
        //实际请求,获取响应结果
        JSONObject jsonObject = null;
        try {
            jsonObject = actualRequest(url, requestParam);
        } catch (Exception e) {
            logger.error("推送门店通部分退款接口异常,退货编码：{}, 错误：{}", mdtReturnOrderReqDTO.getPlatformRefundId(), e);
            insertCompensateData(url, requestParam);
        }
        logger.info("partRefundPush end...");
        return jsonObject;
    }


    /**
     * Besides sending, records the URL and request body on invokeContextDTO before the call and
     * the response body after it. If sending throws, the context keeps the URL and input but no
     * output.
     */
    @Override
    public JSONObject orderPush(Map<String, Object> orderMap, InvokeContextDTO invokeContextDTO) throws Exception {
        String url = baseURL + orderPushURL;
        logger.info("mdtPush request url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());
        headers.put("Content-type", "application/json; charset=utf-8");
        HttpUtils.RequestContext requestContext = new HttpUtils.RequestContext();
        requestContext.setUrl(url);
        requestContext.setHeaders(headers);
        String requestBody = JSONObject.toJSONString(orderMap);
        requestContext.setBody(requestBody);
        invokeContextDTO.setApiUrl(url);
        invokeContextDTO.setInputParam(requestBody);
        String body = HttpUtils.sendBodyRequest(requestContext, ContentType.APPLICATION_JSON);
        logger.info("mdtPush response body:{}", body);
        invokeContextDTO.setOutputParam(body);
        return JSON.parseObject(body);
    }

    /**
     * Shared by both DTO pushes. Returns the parsed response whenever a body arrives, successful
     * or not, and null when there is none. Only a literal boolean true under "success" counts as
     * success; a body of {"success":"true"} (a string) fails the equals check and saves
     * compensation.
     */
    private JSONObject actualRequest(String url, String requestParam) throws Exception {
        //获取token
        String token = getToken();
        logger.info("token received");
        //退款申请数据
        logger.info("同步门店通 入参：{}", requestParam);
        // The JSON string is sent as the raw request body with a JSON content type, not as form
        // fields.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), requestParam);
        Request request = new Request.Builder().url(url).addHeader("Authorization", token).post(body).build();
        OkHttpClient client = new OkHttpClient();
        // 发送请求获取响应
        Response response = client.newCall(request).execute();
        if (Objects.nonNull(response) && Objects.nonNull(response.body())) {
            String str = response.body().string();
            logger.info("门店通反参 body:{}", str);
            JSONObject jsonObject = JSON.parseObject(str);
            //响应结果
            if (jsonObject.containsKey("success") && jsonObject.get("success").equals(true)) {
                //请求成功，修改退货单推送状态
                soReturnMapper.updateField(new UpdateFieldParam("syncFlag", 1).eq("return_code", JSONObject.parseObject(requestParam).get("platformRefundId")));
            } else {
                //插入补偿接口数据
                insertCompensateData(url, requestParam);
            }
            //返回请求结果
            return jsonObject;
        } else {
            //插入补偿接口数据
            insertCompensateData(url, requestParam);
        }
        return null;
    }

    /**
     * Saves the failed POST as an openapi request task so it can be sent again later. It records
     * the URL, the body, the Mdt system code, the SO return interface code, an upper limit of 3,
     * the local IP and the session user. Every exception here is caught and only logged, so a
     * failed save never changes what the pushing method returns.
     */
    private void insertCompensateData(String url, String requestParam) {
        //插入补偿接口数据
        try {
            // Converts the current local time through the system default zone into a Date instant;
            // the same value fills both lastRequestTime and createTime.
            Instant instant = LocalDateTime.now().atZone(ZoneOffset.systemDefault()).toInstant();
            Date now = java.sql.Date.from(instant);
            //添加到补偿任务中
            Long userId = SessionHelper.getUserId();
            String username = SessionHelper.getUsername();
            OpenapiRequestTaskPO openapiRequestTask = new OpenapiRequestTaskPO();
            openapiRequestTask.setUrl(url);
            openapiRequestTask.setRequestParam(requestParam);
            openapiRequestTask.setRequestMethod("post");
            openapiRequestTask.setSystemCode(OpenApiCodeEnum.CHANNEL_CODE_MDT.getCode());
            openapiRequestTask.setInterfaceCode(InterfaceCodeEnum.SO.SO_RETURN.getCode());
            openapiRequestTask.setUpperLimit(3);
            openapiRequestTask.setServerIp(IPUtils.getAnyLocalIP());
            openapiRequestTask.setLastRequestTime(now);
            openapiRequestTask.setLastRequestStatus("2");
            openapiRequestTask.setCreateTime(now);
            openapiRequestTask.setCreateUserid(userId);
            openapiRequestTask.setCreateUsername(username);
            openapiRequestTask.setCompanyId(CommonConstant.COMPANY_ID);
            logger.info("推送门店通补偿数据保存DB：{}", JSON.toJSONString(openapiRequestTask));
            openapiRequestTaskMapper.add(new InsertParam(openapiRequestTask));
            logger.info("推送门店通补偿数据保存DB 完成！");
        } catch (Exception e) {
            e.printStackTrace();
            logger.info("推送门店通补偿数据保存DB 失败！ url:{}, 数据：{}", url, requestParam);
        }
    }

    /**
     * Same header and body handling as the map-based refundPush, sent to the order-status
     * endpoint; the raw body is parsed and returned.
     */
    @Override
    public JSONObject updateOrderStatu(Map<String, Object> orderMap) throws Exception {
        String url = baseURL + updateOrderStatuURL;
        logger.info("url:{}", url);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());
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
     * Parses a sample response of the shape actualRequest checks and prints whether the top-level
     * "success" key is present, which is true for this sample.
     */
    public static void main(String[] args) {
        String str = new String("{\"success\":true,\"data\":{\"errInfo\":{\"code\":200,\"msg\":\"调用成功!\"},\"success\":true}}");
        JSONObject jsonObject = JSON.parseObject(str);
        System.out.println(jsonObject.containsKey("success"));
    }
}
