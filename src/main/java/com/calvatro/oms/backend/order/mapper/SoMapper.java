/*
 * Central MyBatis mapper for SoPO keyed by Long, declaring order-level statements: lookups by
 * order code, company, user or source system, PageHelper-paged lists, status, label and sync-flag
 * updates, writes of epidemic drug use records, and BigDecimal statistics over filter maps.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.dto.PrescriptionQueryArgs;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoListQueryArgs;
import com.calvatro.oms.backend.order.model.dto.SoPartnerInfoDTO;
import com.calvatro.oms.backend.order.model.po.OrderSynchronizationErrorMessagePO;
import com.calvatro.oms.backend.order.model.po.OrderSynchronizationExportPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.PrescriptSoItemVo;
import com.calvatro.oms.backend.order.model.vo.PrescriptionSoVo;
import com.calvatro.oms.backend.order.model.vo.SoInfoVo;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.github.pagehelper.Page;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;
import ody.soa.oms.request.EpidemicDrugUseInfoRequest;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoMapper extends BaseJdbcMapper<SoPO, Long> {

    /**
     * channelCode is a list bound whole under that name, so the SQL can iterate it.
     */
    Long GetPayOrdeNumberByUserId(@Param("userId") Long userId, @Param("channelCode") List<String> channelCode);

    int addSoInfo(SoInfoVo soInfoVo);

    /**
     * These three selectors take a sysSources array and return plain strings; the three matching
     * no-argument methods below return int counts instead.
     */
    List<String> selectAutoCompleteFromLogistic(@Param("sysSources") String[] sysSources);

    List<String> selectAutoCheckCompleteFromLogistic(@Param("sysSources") String[] sysSources);

    List<String> selectHjAutoCheckCompleteFromLogistic(@Param("sysSources") String[] sysSources);

    /**
     * Takes no arguments, so any narrowing by source must live in the mapped SQL.
     */
    int autoCompleteFromLogistic();

    int autoCheckCompleteFromLogistic();

    int autoCheckCompleteFromLogisticByHj();

    List<PrescriptSoItemVo> batchQueryPrescriptSoItems(@Param("orderCodes") List<String> orderCodes);

    Integer deleteByOrderCodeList(@Param("orderCodes") List<String> orderCodes);

    int deleteSO(SoDTO so);

    List<SoVO> findSoByOrderCodes(@Param("companyId") Long companyId, @Param("orderCodes") List<String> orderCodes);

    Long getMerchantId(@Param("storeId") Long storeId);

    /**
     * Returns a loose map for one row, keyed by column label.
     */
    Map<String, Object> getOrderSource(@Param("orderCode") String orderCode);

    List<OrderSynchronizationExportPO> getOrderSynchronizationExport(Map<String, Object> params);

    List<OrderSynchronizationErrorMessagePO> queryOrderSynchronizationErrorMessage(Map<String, Object> params);

    String getPharmacistCheck(@Param("orderCode") String orderCode);

    SoVO getSoByOrderCode(@Param("orderCode") String orderCode);

    int insertEpidemicDrugUseInfo(EpidemicDrugUseInfoRequest request);

    int updateEpidemicDrugUseInfo(EpidemicDrugUseInfoRequest request);

    /**
     * Both paged queries return PageHelper Page lists and take a typed args object rather than a
     * map.
     */
    Page<PrescriptionSoVo> listPrescriptionPage(PrescriptionQueryArgs args);

    Page<SoPO> listSo(SoListQueryArgs args);

    List<SoPartnerInfoVO> queryAllSoPartnerInfo(@Param("companyId") Long companyId);

    SoPartnerInfoVO querySoPaternInfoByOrderCode(@Param("orderCode") String orderCode);

    /**
     * Takes a Set, so duplicate order codes collapse before binding; results are scoped by
     * companyId.
     */
    List<SoPartnerInfoVO> querySoPaternInfoByOrderCodes(@Param("orderCodes") Set<String> orderCodes, @Param("companyId") Long companyId);

    List<String> queryOrderCode(SoPartnerInfoDTO dto);

    /**
     * Both queries take a list of sysSources and a list of codes, each bound by name.
     */
    List<SoPO> queryBySysSourceAndOutOrderCode(@Param("sysSources") List<String> sysSources, @Param("codes") List<String> codes);

    List<SoPO> queryBySysSourceAndThirdOrderCode(@Param("sysSources") List<String> sysSources, @Param("codes") List<String> codes);

    Long selectCountByCode(@Param("orderCode") String orderCode);

    /**
     * Returns a boxed Integer, so a missing order yields null rather than 0; unbox with care.
     */
    Integer selectStatusByCode(@Param("orderCode") String orderCode);

    SoInfoVo soInfoVoQuery(@Param("orderCode") String orderCode);

    int updateEpidemicRegister(@Param("status") Integer status, @Param("outOrderCode") String outOrderCode);

    int updateLabel(@Param("orderCode") String orderCode, @Param("orderLabel") String orderLabel);

    /**
     * Applies one orderStatus to the whole orderCodes list in a single call.
     */
    int updateOrderStatus(@Param("orderCodes") List<String> orderCodes, @Param("orderStatus") Integer orderStatus);

    int updateStatusByPay(SoPO so);

    /**
     * Both status updates driven by returns take SoPO lists bound as list, unlike the SoItemMapper
     * versions, which take ids.
     */
    int updateStatusSignedByReturnWithTx(@Param("list") List<SoPO> list);

    int updateStatusCompletedByReturnWithTx(@Param("list") List<SoPO> list);

    int updateSyncFlag(@Param("orderCode") String orderCode, @Param("syncFlag") Integer syncFlag);

    List<SoVO> listSoPackageStatusPageByParam(Map<String, Object> filters);

    /**
     * These three statistics share the filters map and return BigDecimal, so even counts come back
     * as decimals.
     */
    BigDecimal getPayCount(Map<String, Object> filters);

    BigDecimal getUserNum(Map<String, Object> filters);

    BigDecimal getProductAmount(Map<String, Object> filters);

    List<SoPO> selectAutoDelivery(Map<String, Object> params);
}
