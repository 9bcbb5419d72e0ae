/*
 * Declares manual-order support: epidemic drug-use checks and records, disease lookup by product
 * ids, copying prescription data into an order-creation DTO, and bulk import of prison order rows.
 */
package com.calvatro.oms.backend.order.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.vo.EpidemicDrugVO;
import com.calvatro.oms.backend.order.model.vo.SoManualOrderRxVO;
import com.calvatro.oms.backend.order.model.ycyl.TelemedicineVo;

import java.util.List;

import ody.soa.oms.request.EpidemicDrugUseInfoRequest;

public interface ManualOrderService {

    /**
     * 传染病相关接口查询
     */
    Boolean queryEpidemicDrugUseInfo(EpidemicDrugUseInfoRequest epidemicDrugUseInfoRequest);
    /**
     * 根据商品id查询疾病信息
     */
    List<TelemedicineVo> queryDiseaseBySpuIds(String spuIds);

    /**
     * Takes the CreateOrderOutput of a finished order creation together with the epidemic drug
     * data, so an order must already exist.
     */
    void saveEpidemicDrugUseInfoByManualOrder(EpidemicDrugVO epidemicDrugVO, CreateOrderOutput createOrderOutput);

    /**
     * 手工单的处方信息
     */
    void setManualOrderOrderRxDTO(SoManualOrderRxVO soManualOrderRxVO, CreateSoDTO createSoDTO);

    /**
     * 处理监狱订单导入数据
     */
    List<JSONObject> doPrisonImport(String prisonCode, String prisonName, String optName, String importFileName,
            List<JSONObject> prisonOrderRowData);
}
