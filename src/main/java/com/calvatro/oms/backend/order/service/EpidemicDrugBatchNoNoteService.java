/*
 * Declares a query for order numbers and an update of a batch number, both using
 * EpidemicDrugBatchNoDTO.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.EpidemicDrugBatchNoDTO;

import java.util.List;

public interface EpidemicDrugBatchNoNoteService {

    List<EpidemicDrugBatchNoDTO> queryEpidemicDrugOrderNo();

    Boolean updateEpidemicDrugBatchNo(EpidemicDrugBatchNoDTO epidemicDrugBatchNoDTO) throws Exception;
}
