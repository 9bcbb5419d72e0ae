/*
 * Declares the service for SoPO records, keyed by Long and viewed as SoVO, on top of IBaseService.
 * Its members cover status updates, several cancel variants, detail and paged queries, exports,
 * counts, sync flags, address and freight changes, and stock rollback. Status counts come back as
 * untyped maps. Several methods are overloaded or come in near-duplicate pairs, so callers must
 * pick the intended one by its signature.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.common.model.vo.PackageDevileryVo;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.PrescriptionQueryArgs;
import com.calvatro.oms.backend.order.model.dto.SoAttachmentDTO;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoListQueryArgs;
import com.calvatro.oms.backend.order.model.dto.SoPartnerInfoDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.PrescriptionSoVo;
import com.calvatro.oms.backend.order.model.vo.SoAnnexAndRemarksVO;
import com.calvatro.oms.backend.order.model.vo.SoExportVO;
import com.calvatro.oms.backend.order.model.vo.SoItemServiceVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoLineVO;
import com.calvatro.oms.backend.order.model.vo.SoPayInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoStatisticsVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.PageResult;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.oms.request.EpidemicDrugUseInfoRequest;
import ody.soa.oms.request.UpdateDDJKOrderStatusVO;
import org.apache.commons.lang3.tuple.Pair;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface SoService extends IBaseService<Long, SoPO, IEntity, SoVO, PageQueryArgs, QueryArgs> {

    void updateStatusWithTx(SoVO vo);

    void updateAllStatusWithTx(SoDTO dto);

    /**
     * One-argument form. The overload below also takes the order's SoItemPO list, so a caller that
     * already holds the items can pass them in.
     */
    boolean isNoWarehouseOrder(SoPO so);

    boolean isNoWarehouseOrder(SoPO so, List<SoItemPO> items);

    /**
     * Declared to return Object, so callers must know the concrete type and cast it.
     */
    Object getSoDetail(SoVO vo);

    Object getSoGoodReceiverInfo(SoVO vo);

    /**
     * Returns PageResult, while listSoPage below returns PageVO; the two page wrappers are
     * different types.
     */
    PageResult<SoPO> listSoByPage(SoListQueryArgs queryVO);

    PageResult<PrescriptionSoVo> listPrescriptionPage(PrescriptionQueryArgs queryVO);

    PageVO<SoVO> listSoPage(PageQueryArgs args);

    List<SoExportVO> exportListSoByPage(QueryArgs args);

    List<SoLineVO> getSoOrderLineDetail(QueryArgs args);

    /**
     * Three-argument cancel. The overload below adds an Integer cancelSource, and the ByPop
     * variant after it also declares a checked Exception.
     */
    void cancelOrderWithTx(SoDTO soDTO, boolean judgePayStatus, boolean needFlow);

    void cancelOrderWithTx(SoDTO soDTO, boolean judgePayStatus, boolean needFlow, Integer cancelSource);

    void cancelOrderWithTxByPop(SoDTO soDTO, boolean judgePayStatus, boolean needFlow, Integer cancelSource) throws Exception;

    void updSoExtendCancelType(String soCode, Integer orderCancelType, String createUser);

    /**
     * Works on a SoPO bean directly rather than the SoDTO the cancel methods take.
     */
    void updateCancelOrderStatusWithTx(SoPO soPOBean, boolean judgePayStatus, Integer cancelSource);

    void cancelOrderPromotionWithTx(SoDTO soDTO, boolean judgePayStatus, boolean needFlow, Integer cancelSource);

    SoAnnexAndRemarksVO getSoAnnexAndRemarksVOByOrderCode(String orderCode);

    void updateSoAnnexAndRemarksWithTx(SoAnnexAndRemarksVO soAnnexAndRemarksVO);

    SoPayInfoVO getSoPayInfo(String orderCode);

    void updateExpectDeliverDateWithTx(SoVO vo);

    void modifyFreightPriceWithTx(SoVO vo);

    /**
     * Takes the new item total and delivery fee as BigDecimal, keeping exact decimal amounts.
     */
    void updatePaymentStatusForModifyPrice(String orderCode, BigDecimal totalItemAmount, BigDecimal deliveryFee);

    void updateLabelWithTx(SoVO vo) throws Exception;

    SoVO splitOrderUpgrade(CreateSoDTO dto);

    Object batchUpdateWithTx(SoDTO u) throws Exception;

    Map<String, Object> deleteGiftWithTx(List<String> orderCodes, String productCode) throws Exception;

    void editGiveProductWithTx(List<SoItemVO> giveProducts) throws Exception;

    List<Map<String, Object>> countByOrderStatus(QueryArgs args);

    List<Map<String, Object>> countWithAmountByOrderStatus(QueryArgs args);

    SoStatisticsVO getSoStatistics(QueryArgs args);

    void modifyServiceTimeWithTx(SoVO vo);

    void validateServiceCodeWithTx(SoVO vo);

    void validateSoItemServiceCode(SoItemServiceVO soItemServiceVO);

    /**
     * updateSoSyncFlag and updateSoSyncFlag2 share the signature (int, String), so only the method
     * name tells them apart.
     */
    void updateSoSyncFlag(int syncFlag, String orderCode);

    void updateSoSyncFlag2(int syncFlag, String orderCode);

    Long getMerchantId(Long storeId);

    /**
     * Unlike the other sync-flag methods, this one takes the order's item list and returns a long.
     */
    long updateSoSyncFlag5(String orderCode, List<SoItemPO> soItemPOList);

    /**
     * The Pair holds two BigDecimal values worked out from the given SoItemPO list.
     */
    Pair<BigDecimal, BigDecimal> getProductItemNum(List<SoItemPO> soItemPOList);

    void updateStatusSignedByReturnWithTx(List<SoPO> soPOS);

    void updateStatusCompletedByReturnWithTx(List<SoPO> soPOS);

    BigDecimal getSumFreight(String orderCode);

    List<String> getOrderCode(SoPartnerInfoDTO soPartnerInfoDTO);

    void updateSyncFlagWithTx(String orderCode, Integer syncFlag);

    void autoCompleteFromLogistic();

    /**
     * Returns an int, unlike the other status updates, which return void.
     */
    int updateStatusByPayWithTx(SoPO input);

    String getPharmacistCheck(String orderCode);

    /**
     * Returns SoReturnPO rows rather than the SoPO type the service is keyed on, and takes an
     * EntityQueryParam instead of QueryArgs.
     */
    List<SoReturnPO> listForEntity(EntityQueryParam withResultClass);

    /**
     * Takes its argument wrapped in InputDTO and answers with OutputDTO holding an ObjectResult,
     * so callers unwrap both sides.
     */
    OutputDTO<ObjectResult> updateDDJKOrderStatusWithTx(InputDTO<UpdateDDJKOrderStatusVO> vo);

    /**
     * Returns a boxed Integer, which may be null.
     */
    Integer selectStatusByCode(String orderCode);

    Long GetPayOrdeNumberByUserId(Long userId, List<String> channelCode);

    void autoCheckCompleteFromLogistic();

    void canalThridO2OOrder(String orderCode, String canalReason) throws Exception;

    Object getThirdAddrList(Long thirdRegionParentId, Integer level, String sysSource, Long storeId) throws Exception;

    Object thirdAddrUpdCheck(String orderCode) throws Exception;

    SoDTO updateAddrTx(SoDTO soDTO) throws Exception;

    void updateEpidemicStatus(EpidemicDrugUseInfoRequest request, SoVO so);

    List<PackageDevileryVo> queryKuaidi100(String orderCode);

    Long selectCountByCode(String outOrderCode);

    void sendMsg(String orderCode) throws Exception;

    void autoCheckCompleteFromLogisticByHj();

    void pushOrderPickingStatusWithTx(String orderCode);

    Map<String, String> getChannelMap(List<String> channelCodes);

    /**
     * Takes an order code together with a return id, so the rollback can be tied to one return.
     */
    void rollbackStock(String orderCode, Long returnId) throws Exception;

    /**
     * Returns order codes as Strings. The void autoCompleteFromLogistic and
     * updateOrderStatusByLogistics take no list, so a caller has to pass codes from here one at a
     * time.
     */
    List<String> selectAutoCompleteFromLogistic();

    void updateOrderStatusByLogistics(String orderCode);

    List<String> selectAutoCheckCompleteFromLogistic();

    List<String> selectHjAutoCheckCompleteFromLogistic();

    SoPO getOrderByOutOrderCode(String outOrderCode);

    List<SoVO> findSoByOrderCodes(Long companyId, List<String> orderCodes);

    List<SoAttachmentDTO> getSoAttachment(SoAttachmentDTO dto);
}
