/*
 * MyBatis mapper for EpidemicDrugUseInfoItemPO keyed by Long.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.dto.EpidemicDrugBatchNoDTO;
import com.calvatro.oms.backend.order.model.po.EpidemicDrugUseInfoItemPO;
import java.util.List;

public interface EpidemicDrugUseInfoItemMapper extends BaseJdbcMapper<EpidemicDrugUseInfoItemPO, Long> {

    /**
     * Takes no arguments, so any filtering lives wholly in the mapped SQL; rows come back as
     * EpidemicDrugBatchNoDTO.
     */
    List<EpidemicDrugBatchNoDTO> listEpidemicDrugBatchNo();
}
