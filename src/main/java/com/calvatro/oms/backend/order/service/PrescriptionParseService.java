/*
 * Declares the prescription-image pipeline: picture handling over lists of rows, the invokeCfzx
 * call with raw file bytes, result rows built by getDealResult, Excel output as DataTask records,
 * and order updates. Rows move between these methods as untyped JSONObject lists, so the compiler
 * checks none of their field names.
 */
package com.calvatro.oms.backend.order.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.common.enums.PrescParseResultEnum;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.dto.cfzx.Result;
import com.calvatro.project.support.data.task.DataTask;

import java.util.List;

public interface PrescriptionParseService {

    List<JSONObject> updateSoOrderRx(List<JSONObject> resList);

    List<JSONObject> doPicLogic(String channelCode, List<JSONObject> buDataData, Integer prescriptionUrlSource);

    JSONObject getDealResult(String fileName, String outOrderCode, String orderCode, String storeName, String date, String fileType, PrescParseResultEnum prescParseResultEnum, Result result, SoVO soVO, Integer prescriptionUrlSource);

    void doPicLogicAndUploadCfzxAndUpdDB(String channelCode, List<JSONObject> buDataData, DataTask dataTask);

    Result invokeCfzx(String sysSource, byte[] bytes, String orderCode, String seqNo, String thirdPrescriptionNo);

    List<DataTask> buildExcel(List<JSONObject> allPlatformDealResultList, DataTask dataTask);

    /**
     * rowNum is a primitive int, so every call must supply a row number.
     */
    void uploadCfzxAndBatchCreateSo(String storeCode, String channelCode, JSONObject xlsJson, List<JSONObject> picList, DataTask dt, int rowNum) throws Exception;
}
