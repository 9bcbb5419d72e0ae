/*
 * Exposes the epidemic drug records that need batch numbers, and fills in batch numbers for the
 * matching order items. Both operations delegate storage to EpidemicDrugUseInfoItemService. The
 * update writes only to items whose batchNumbers is still blank.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.oms.backend.order.model.dto.EpidemicDrugBatchNoDTO;
import com.calvatro.oms.backend.order.model.po.EpidemicDrugUseInfoItemPO;
import com.calvatro.oms.backend.order.service.EpidemicDrugBatchNoNoteService;
import com.calvatro.oms.backend.order.service.EpidemicDrugUseInfoItemService;
import com.calvatro.project.support.base.db.Q;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class EpidemicDrugBatchNoNotifyServiceImpl implements EpidemicDrugBatchNoNoteService {

    @Autowired
    private EpidemicDrugUseInfoItemService epidemicDrugUseInfoItemService;

    /**
     * Pass-through to the item service's custom batch number query.
     */
    @Override
    public List<EpidemicDrugBatchNoDTO> queryEpidemicDrugOrderNo(){
        List<EpidemicDrugBatchNoDTO> resultList = epidemicDrugUseInfoItemService.listEpidemicDrugBatchNo();
        return resultList;
    }

    @Override
    public Boolean updateEpidemicDrugBatchNo(EpidemicDrugBatchNoDTO epidemicDrugBatchNoDTO)throws Exception{
        List<EpidemicDrugUseInfoItemPO> list = epidemicDrugUseInfoItemService.listPO(new Q()
                .selects("id","orderCode","thirdMerchantProductCode","batchNumbers")
                .eq("orderCode",epidemicDrugBatchNoDTO.getOrderCode())
                .eq("thirdMerchantProductCode",epidemicDrugBatchNoDTO.getThirdMerchantProductCode()));
        // A blank incoming value, or no matching items, leaves the data unchanged; the method
        // still returns TRUE.
        if(CollectionUtils.isNotEmpty(list) && StringUtils.isNotBlank(epidemicDrugBatchNoDTO.getBatchNumbers())){
            list.forEach(e->{
                // Items that already hold batch numbers are left as they are, so repeating a call
                // does not overwrite earlier values.
                if (StringUtils.isBlank(e.getBatchNumbers())){  //新增
                    //当有多个批号时，batch_number默认取第一个批号
                    String batchNumber = epidemicDrugBatchNoDTO.getBatchNumbers();
                    // For "B01,B02" the single batchNumber field gets "B01", and batchNumbers
                    // keeps the whole string.
                    if(epidemicDrugBatchNoDTO.getBatchNumbers().contains(",")){
                        String[] batchNoArr = epidemicDrugBatchNoDTO.getBatchNumbers().split(",");
                        batchNumber = batchNoArr[0];
                    }
                    e.setBatchNumber(batchNumber);
                    e.setBatchNumbers(epidemicDrugBatchNoDTO.getBatchNumbers());
                    // Updates only the two batch fields of this row by its id, leaving the other
                    // columns alone.
                    epidemicDrugUseInfoItemService.updateFieldsByIdWithTx(e, "batchNumbers",
                            "batchNumber");
                }
            });
        }
        return Boolean.TRUE;
    }
}
