/*
 * Declares the ordonnance check service. It has a customer-service step and a pharmacist step,
 * each with a single and a batch update. It also covers listing, export, lookup by check type,
 * adding a check record, batch lookup with user data and sync-flag updates.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.SoOrdonnanceCheckDTO;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.vo.BatchQuerySoOrdonnanceVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceBatchCheckVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckExportVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckingWithUserVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceSingleCheckDTO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface SoOrdonnanceCheckService extends IBaseService<Long, SoOrdonnanceCheckPO, IEntity, SoOrdonnanceCheckVO, PageQueryArgs, QueryArgs> {

    List<SoOrdonnanceCheckExportVO> listForExport(QueryArgs args);

    SoOrdonnanceCheckVO getSoOrdonnanceCheckByCheckType(SoOrdonnanceCheckDTO dto);

    /**
     * Takes its filters as a `SoOrdonnanceCheckVO` rather than `PageQueryArgs`, yet returns a
     * `PageVO`.
     */
    PageVO<SoOrdonnanceCheckVO> queryList(SoOrdonnanceCheckVO vo);

    void updateCustomerServiceWithTx(SoOrdonnanceCheckVO vo);

    /**
     * Takes a `SoOrdonnanceSingleCheckDTO`, while `updatePharmacistServiceWithTx` below takes a
     * `SoOrdonnanceCheckVO`.
     */
    void pharmacistCheck(SoOrdonnanceSingleCheckDTO singleCheck);

    void updatePharmacistServiceWithTx(SoOrdonnanceCheckVO vo);

    void batchUpdateCustomerServiceWithTx(SoOrdonnanceBatchCheckVO batchCheck);

    /**
     * Returns the project `Result` wrapper, while the batch customer-service update above returns
     * nothing.
     */
    Result batchUpdatePharmacistServiceWithTx(SoOrdonnanceBatchCheckVO batchCheck);

    void addSoOrdonnanceWithTx(SoOrdonnanceCheckDTO soOrdonnanceCheckDTO);

    SoOrdonnanceCheckingWithUserVO soOrdonnanceBatchQuery(BatchQuerySoOrdonnanceVO batchQuery);

    /**
     * `syncFlag` is a boxed `Integer`, and `errorRemark` is a free-text `String` passed with it
     * for the given record id.
     */
    void updateSyncFlagWithTx(Long id, Integer syncFlag, String errorRemark);
}
