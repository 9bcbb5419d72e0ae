/*
 * Wraps the injected RestTemplate with helpers that send GET, POST and PUT requests and return the
 * typed ResponseEntity. Each helper builds HttpHeaders from the caller's map, or from fixed
 * defaults when that map is null, and puts the body and headers into one HttpEntity. It logs the
 * URL and the serialized entity, calls exchange, then logs the request again with the serialized
 * response. The response type is a ParameterizedTypeReference so generic bodies such as lists can
 * be bound. Exceptions from exchange are not caught here and reach the caller.
 */
package com.calvatro.oms.backend.order.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 模板工具类
 **/
@Component("restTemplateUtil")
public class RestTemplateUtil {

    private static final Logger log = LoggerFactory.getLogger(RestTemplateUtil.class);

    /**
     * Resolved by the bean name restTemplateConfig, so that bean's converters, timeouts and error
     * handler decide how bodies are written and read and what happens on error statuses.
     */
    @Resource
    @Qualifier("restTemplateConfig")
    RestTemplate restTemplate;

    /**
     * Get请求表单请求
     *
     * @param url
     * @param request
     * @param responseType
     * @param uriVariables
     * @param headers
     * @param <T>
     * @return
     */
    public <T> ResponseEntity<T> get(String url, Object request,
                                     ParameterizedTypeReference<T> responseType,
                                     Map<String, Object> uriVariables, MultiValueMap<String, String> headers)
            throws Exception {
        //封装请求
        HttpHeaders httpHeaders = new HttpHeaders();
        // Caller headers replace the defaults entirely: any non-null map, even an empty one, means
        // no User-Agent is added, so callers that pass headers must include everything they need.
        if(Objects.nonNull(headers)){
            httpHeaders.addAll(headers);
        }else{
            // Unlike post and put, the GET default adds no Content-Type, only this fixed
            // User-Agent.
            httpHeaders.add("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        }
        // The request object becomes the entity body even for GET; pass null to send no body.
        HttpEntity httpEntity = new HttpEntity(request, httpHeaders);

        // Logged before sending, so the request still appears in the log when exchange throws;
        // fastjson serializes the whole entity, headers included.
        log.info("[HTTP][GET]地址：{}，参数：{}", url, JSONObject.toJSONString(httpEntity));
        //发送请求
        ResponseEntity<T> responseEntity = restTemplate.exchange(url, HttpMethod.GET, httpEntity, responseType, uriVariables);

        // The entity is serialized again so the request and the response share one log line.
        log.info("[HTTP][GET]地址：{}，参数：{},返回：{}", url, JSONObject.toJSONString(httpEntity), JSONObject.toJSONString(responseEntity));
        return responseEntity;
    }

    /**
     * POST请求表单请求
     *
     * @param url
     * @param request
     * @param responseType
     * @param headers
     * @param <T>
     * @return
     */
    public <T> ResponseEntity<T> post(String url, Object request,
                                      ParameterizedTypeReference<T> responseType,
                                      MultiValueMap<String, String> headers) throws Exception{
        //封装请求
        HttpHeaders httpHeaders = new HttpHeaders();
        // Same rule as in get: a non-null map replaces both defaults, so a caller sending JSON
        // with custom headers must set Content-Type itself.
        if(Objects.nonNull(headers)){
            httpHeaders.addAll(headers);
        }else{
            // This default lets the configured message converters pick one that writes the request
            // object as JSON.
            httpHeaders.add("Content-Type","application/json;charset=UTF-8");
            httpHeaders.add("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        }

        HttpEntity httpEntity = new HttpEntity(request,httpHeaders);
        // The exchange below passes no uriVariables, so url must already be final; a {name}
        // placeholder in it would have nothing to expand from.
        log.info("[HTTP][POST]地址：{}，参数：{}", url, JSONObject.toJSONString(httpEntity));
        //发送请求
        ResponseEntity<T> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, responseType);
        log.info("[HTTP][POST]地址：{}，参数：{},返回：{}", url, JSONObject.toJSONString(httpEntity), JSONObject.toJSONString(responseEntity));
        return responseEntity;
    }

    /**
     * post 请求
     * @param url
     * @param request
     * @param responseType
     * @param headers
     * @param uriVariables
     * @param <T>
     * @return
     */
    public <T> ResponseEntity<T> post(String url, Object request,
                                      ParameterizedTypeReference<T> responseType,
                                      MultiValueMap<String, String> headers,
                                      Map<String, ?> uriVariables) throws Exception{
        //封装请求
        HttpHeaders httpHeaders = new HttpHeaders();
        if(Objects.nonNull(headers)){
            httpHeaders.addAll(headers);
        }else{
            httpHeaders.add("Content-Type","application/json;charset=UTF-8");
            httpHeaders.add("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        }

        HttpEntity httpEntity = new HttpEntity(request,httpHeaders);
        // The only difference from the four-argument post is that uriVariables fill placeholders
        // in url, e.g. ".../orders/{id}" with {id=42} requests ".../orders/42".
        log.info("[HTTP][POST]地址：{}，参数：{}", url, JSONObject.toJSONString(httpEntity));
        //发送请求
        ResponseEntity<T> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, responseType, uriVariables);
        log.info("[HTTP][POST]地址：{}，参数：{},返回：{}", url, JSONObject.toJSONString(httpEntity), JSONObject.toJSONString(responseEntity));
        return responseEntity;
    }

    /**
     * PUT请求表单请求
     *
     * @param url
     * @param request
     * @param responseType
     * @param headers
     * @param <T>
     * @return
     */
    public <T> ResponseEntity<T> put(String url, Object request,
                                      ParameterizedTypeReference<T> responseType,
                                      MultiValueMap<String, String> headers) throws Exception{
        //封装请求
        HttpHeaders httpHeaders = new HttpHeaders();
        // PUT keeps the same defaults and replacement rule as post and, like the four-argument
        // post, passes no uriVariables.
        if(Objects.nonNull(headers)){
            httpHeaders.addAll(headers);
        }else{
            httpHeaders.add("Content-Type","application/json;charset=UTF-8");
            httpHeaders.add("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
        }

        HttpEntity httpEntity = new HttpEntity(request,httpHeaders);
        log.info("[HTTP][PUT]地址：{}，参数：{}", url, JSONObject.toJSONString(httpEntity));
        //发送请求
        ResponseEntity<T> responseEntity = restTemplate.exchange(url, HttpMethod.PUT, httpEntity, responseType);
        log.info("[HTTP][PUT]地址：{}，参数：{},返回：{}", url, JSONObject.toJSONString(httpEntity), JSONObject.toJSONString(responseEntity));
        return responseEntity;
    }
}
