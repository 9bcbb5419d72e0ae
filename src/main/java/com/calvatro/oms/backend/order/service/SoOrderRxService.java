/*
 * Declares the prescription service for orders. It reads and saves prescription records and URLs,
 * classifies an order by its lines, and prints and exports prescription lists. It also pushes save
 * and update events, handles status changes and third-party audits, and bulk-deletes by order
 * code.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.exception.BusinessException;
import com.calvatro.oms.backend.order.model.dto.PrescriptionStatusDto;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.vo.OdyOrderRxRequestVO;
import com.calvatro.oms.backend.order.model.vo.PrescriptionCenter;
import com.calvatro.oms.backend.order.model.vo.PrescriptionPrintExportV0;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxOrderCodeVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import ody.soa.oms.request.ThridRxAuditRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import org.apache.commons.lang3.tuple.Pair;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SoOrderRxService extends IBaseService<Long, SoOrderRxPO, IEntity, SoOrderRxVO, PageQueryArgs, QueryArgs> {

    SoOrderRxVO getSoOrderRxVo(String orderCode);

    List<SoOrderRxVO> getSoOrderRxVoAndMayi(Date createTime);

    String updatePrescriptionWithTx(String prescriptionUrl, StringBuilder url, SoOrderRxVO vo);

    /**
     * Returns a primitive `int` computed from the given order lines, so there is no null result.
     */
    int checkOrderType(List<SoItemPO> soItemPos);

    /**
     * The wildcard parameter accepts a list of any element type. The result maps `Long` keys to
     * `MerchantProductListMerchantProductByPageResponse` values.
     */
    Map<Long, MerchantProductListMerchantProductByPageResponse> queryStoreMp(List<?> soItemPos);

    void deleteSoOrderRxWithTx(SoDTO input);

    Long addByPrescriptionInfoWithTx(SoOrderRxVO soOrderRxDTO);

    PageVO<SoOrderRxVO> printListPage(PageQueryArgs args);

    void print(QueryArgs args);

    boolean getSoOrderRxIsExist(String prescriptionId);

    /**
     * Returns a `Pair` of an `Integer` and a `String`, and declares a checked `Exception`.
     */
    Pair<Integer, String> generateAprescriptionNote(OdyOrderRxRequestVO vo) throws Exception;

    List<PrescriptionPrintExportV0> exportData(Map<String, Object> map);

    /**
     * The update push carries an `Integer` status and a `String` payment status, while the save
     * push below takes only the order code.
     */
    void orderRxPushCfzxUpdate(String orderCode, Integer updateStatus, String paymentStatus);

    void orderRxPushCfzxSave(String orderCode);

    Integer deleteByOrderCodeList(List<String> orderCodeDelete);

    /**
     * There are two `savePrescription` overloads. This one takes a plain URL string, and the other
     * a `PrescriptionCenter`. Both return a boxed `Boolean`.
     */
    Boolean savePrescription(String orderCode, String prescriptionUrl, SoOrderRxVO soOrderRxVO);

    Boolean savePrescription(PrescriptionCenter prescriptionCenter, String orderCode, SoOrderRxVO soOrderRxVO);

    Integer updateOrderRxById(SoOrderRxVO soOrderRxVO);

    void updatePrescriptionStatus(PrescriptionStatusDto prescriptionStatusDto);

    /**
     * The throws clause names `BusinessException` rather than plain `Exception`.
     */
    void thirdPrescriptionAudit(ThridRxAuditRequest thridRxAuditRequest) throws BusinessException;

    void updateSoOrderRxWithTx(SoOrderRxVO soOrderRxVO);

    /**
     * The `channel` string is passed as a filter alongside the order codes.
     */
    List<SoOrderRxOrderCodeVO> getSoOrderNotRxByOrderCodes(List<String> orderCodes, String channel);

    void saveOrUpdateRxUrl(SoOrderRxVO soOrderRxVO);
}
