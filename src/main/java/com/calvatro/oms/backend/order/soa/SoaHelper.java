/*
 * Wraps calls to the SOA SDK so that, while the flow engine is running, each downstream request
 * and its response are recorded. When the thread-local context is empty, proxyInvoke simply
 * forwards to SoaSdk.invoke. Otherwise it records the API class, the method and the JSON input and
 * output in a fresh InvokeContextDTO. isSuccess checks an OutputDTO returned by such calls.
 */
package com.calvatro.oms.backend.order.soa;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.soa.OutputDTO;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkRequest;

public class SoaHelper {

    /**
     * A null output counts as failure; success means the code is exactly the string "0".
     */
    public static boolean isSuccess(OutputDTO<?> output) {
        if(output == null) {
            return false;
        }
        return "0".equals(output.getCode());
    }

    /**流程引擎的环境上下文
     * 当流程引擎内使用，用于收集对下游系统的请求
     * */
    public static ThreadLocal<InvokeContextDTO> flowInvokeContextDTO = new ThreadLocal<>();

    public static <C, R, Q extends SoaSdkRequest<C, R>> R proxyInvoke(Q soaSdkRequest) {

        //没有环境，直接调用
        if(flowInvokeContextDTO.get()==null) {
            return SoaSdk.invoke(soaSdkRequest);
        }

        InvokeContextDTO invokeContextDTO=new InvokeContextDTO();

        //记录下soa请求的接口信息
        invokeContextDTO.setApiName(soaSdkRequest.getClientClass().getName());
        invokeContextDTO.setApiUrl(soaSdkRequest.getClientMethod());
        invokeContextDTO.setInputParam(JSON.toJSONString(soaSdkRequest));

        R invoke = null;
        try{
             invoke= SoaSdk.invoke(soaSdkRequest);
        }finally {
            //记录结束时，记录结果
            invokeContextDTO.setOutputParam(JSON.toJSONString(invoke));
            // Replaces the thread's current context with this record, so the slot keeps only the
            // latest call. Because this runs in finally, a call that throws is still recorded,
            // with the output serialized from a null result.
            flowInvokeContextDTO.set(invokeContextDTO);
        }
        return invoke;
    }
}
