/*
 * Declares the service for SoReturnPO records, keyed by Long and shown as SoReturnVO, on top of
 * the generic IBaseService operations. Its methods take order codes, return codes, return ids,
 * audit request DTOs, refund callbacks or result notifications. They answer with view objects,
 * PageVO pages, lists or maps. Many methods declare Exception, and one declares
 * BackoutMessageException, so callers must handle checked failures. Two names are overloaded:
 * auditPassWithTx, with or without a checkAddress flag, and handleSoReturnOperationLog, with
 * either an operation type or the audit and return DTOs.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.mq.consumer.BackoutMessageException;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.OrderRefundDTO;
import com.calvatro.oms.backend.order.model.dto.OutOfStockDTO;
import com.calvatro.oms.backend.order.model.dto.ReturnFeedbackDTO;
import com.calvatro.oms.backend.order.model.dto.ReturnResultDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.ReturnExpressPackageVo;
import com.calvatro.oms.backend.order.model.vo.ReturnInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnDetailVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnExportVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnResultVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.soa.model.dto.RefundCallbackDTO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import ody.soa.odts.response.RefundAddressQueryResponse;
import ody.soa.ouser.request.model.StoreQueryConditionDTO;
import org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SoReturnService extends IBaseService<Long, SoReturnPO, IEntity, SoReturnVO, PageQueryArgs, QueryArgs> {

    /**
     * Returns nothing and declares no checked exception, so a negative outcome can only reach the
     * caller as an unchecked exception.
     */
    void checkSoItemSupportsReturn(String orderCode);

    List<ReturnInfoVO> getSupportReturnItems(String orderCode);

    PageVO<SoReturnVO> listForPage(PageQueryArgs args);

    void updateStatusWithTx(SoReturnDTO dto);

    void mayiUpdateStatusWithTx(SoReturnDTO dto);

    List<SoReturnExportVO> exportSoReturnListByPage(PageQueryArgs args);

    /**
     * Takes a list of SoReturnDTO and hands back a list of the same type, so callers read the
     * processed entries from the return value.
     */
    List<SoReturnDTO> dealBatchAddWithTx(List<SoReturnDTO> list) throws Exception;

    Map<Long, StoreQueryConditionDTO> getStoreOrgInfo(List<Long> storeIds);

    /**
     * Looks up the same SoReturnDetailVO as getReturnDetail below, by return code instead of by
     * numeric return id.
     */
    SoReturnDetailVO getReturnDetailByReturnCode(String returnCode);

    SoReturnDetailVO getReturnDetail(Long returnId);

    /**
     * List form of the not-pass audit. It shares requestIdent with the single-request form below
     * and reports one boolean for the whole list.
     */
    boolean auditReturnApplyNotPassAllWithTx(List<AuditReturnApplyRequestDTO> dtos, Integer requestIdent) throws Exception;

    boolean auditReturnApplyNotPassWithTx(AuditReturnApplyRequestDTO dto, Integer requestIdent) throws Exception;

    boolean auditPassAllWithTx(List<AuditReturnApplyRequestDTO> dto, Integer requestIdent) throws Exception;

    /**
     * Differs from the two-argument overload below only in checkAddress; what value that overload
     * uses is left to the implementation.
     */
    boolean auditPassWithTx(AuditReturnApplyRequestDTO dto, Integer requestIdent, boolean checkAddress) throws Exception;

    boolean auditPassWithTx(AuditReturnApplyRequestDTO dto, Integer requestIdent) throws Exception;

    /**
     * Answers with a Pair whose left part is a Boolean and whose right part is a String, so a
     * check result and a text come back together.
     */
    Pair<Boolean, String> checkReturnOrder(List<AuditReturnApplyRequestDTO> dtos) throws Exception;

    void auditReturnPassedWithTx(SoReturnPO po) throws Exception;

    Boolean getIsCanReturnFreightFlag(SoReturnVO soReturnVO);

    void checkGoodsWithTx(SoReturnDTO dto) throws Exception;

    void updateForLogWithTx(SoReturnDTO u) throws Exception;

    void refundCallbackWithTx(RefundCallbackDTO refundCallbackDto) throws Exception;

    /**
     * The caller passes the order's SoItemPO rows and a return id along with the order code, so
     * the item rows need not be loaded again from the code.
     */
    boolean canCancelOrder(String orderCode, List<SoItemPO> soItems, Long currentReturnId);

    void tryCloseSoItemFromCompleteAftersaleWithTx(Long returnId);

    void batchUpdateReturnStatusWithTx(SoReturnDTO soReturnDTO) throws Exception;

    void addSoReturnHandleHistoryComplete(SoReturnPO soReturn);

    /**
     * Returns void, so any amounts it works out can only reach the caller through the SoReturnPO,
     * SoPO, item lists or DTO passed in.
     */
    void calculateRefundAmount(SoReturnPO soReturnPO, SoPO so, List<SoReturnItemPO> returnItemPOList, List<SoItemPO> itemPOList, AuditReturnApplyRequestDTO dto) throws Exception;

    List<ReturnExpressPackageVo> queryReturnExpressPackage(String logisticsCompany, String courierNumber) throws Exception;

    PageVO<SoReturnVO> listSoReturnPage(PageQueryArgs args);

    /**
     * Each String key maps to a Set of Integer, so the values under one key never repeat.
     */
    Map<String, Set<Integer>> listReturnTypeWithoutClose(SoReturnDTO soReturnDto);

    void updateReturnAddressWithTx(SoReturnPO soReturnPO) throws Exception;

    /**
     * Each result row is an untyped Map from String to Object, so callers must know the keys and
     * cast the values.
     */
    List<Map<String, Object>> countByReturnStatus(QueryArgs args);

    /**
     * Takes the same SoReturnVO filter as getSoReturnByParamCount below, so the two can serve as a
     * list and its total.
     */
    List<SoReturnPO> getSoReturnByParam(SoReturnVO soReturnVo);

    Integer getSoReturnByParamCount(SoReturnVO soReturnVo);

    SoPO getSoPO(String orderCode);

    boolean afterSalesDistribute(AuditReturnApplyRequestDTO dto) throws Exception;

    Map<String, Object> splitInfo(String orderCode, String sysSource);

    void tryUpdateOrderStatus(SoReturnPO soReturn) throws Exception;

    List<RefundAddressQueryResponse.AddressDTO > popRefundAddressList(String orderCode);

    List<AuditReturnApplyRequestDTO> getAllReturnData(AuditReturnApplyRequestDTO dto);

    /**
     * Batch counterpart of getAllReturnData. The results are grouped into lists under String keys,
     * not returned as one flat list.
     */
    Map<String, List<AuditReturnApplyRequestDTO>> getAllReturnData4Batch(List<AuditReturnApplyRequestDTO> dtos);

    void handleSoReturnOperationLog(SoReturnPO soReturn, Integer operationType);

    /**
     * Declares BackoutMessageException from the message-queue consumer package, not the generic
     * Exception the other throwing members use.
     */
    boolean updateReturnStatus(SoReturnPO soReturnPO) throws BackoutMessageException;

    void updateOrderLabel(SoPO soPo);

    /**
     * Overload that takes the audit request and a SoReturnDTO instead of the Integer operation
     * type of the form above.
     */
    void handleSoReturnOperationLog(SoReturnPO soReturn, AuditReturnApplyRequestDTO dto, SoReturnDTO soReturnDTO);

    void addSoReturnHandleHistory(String returncode);

    void sendMsgWithAftersaleStatusSyn(SoPO soPO, SoReturnPO soReturnPO, String callMethod);

    void erpUnLockOrder(SoReturnPO po, SoPO so);

    void createXxOrderByReturn(String returnCode);

    SoReturnResultVO getReturnResult(String returnCode);

    void updateReturnResultWithTx(SoReturnResultVO soReturnResultVO);

    void notifyReturnResultWithTx(ReturnResultDTO returnResult);

    void notifyReturnFeedbackWithTx(ReturnFeedbackDTO returnFeedback);

    void notifyOrderOutOfStock(OutOfStockDTO outOfStockDTO);

    /**
     * Returns a boxed Boolean, so the result may be null and unboxing it without a check can throw
     * NullPointerException.
     */
    Boolean orderRefundWithTx(OrderRefundDTO dto);
}
