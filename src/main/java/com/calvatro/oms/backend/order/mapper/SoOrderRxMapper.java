/*
 * Declares the MyBatis data access for SoOrderRxPO records keyed by Long: the inherited
 * BaseJdbcMapper operations plus bulk and single deletes, lookups, several updates, an export and
 * a paged print list. Each method is matched to a mapped statement by its name, and @Param sets
 * the name under which a value or list is visible in that statement. Methods without @Param pass
 * their single object or map as the statement's parameter root.
 */
package com.calvatro.oms.backend.order.mapper;

import com.calvatro.db.mybatis.BaseJdbcMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoOrderRxPO;
import com.calvatro.oms.backend.order.model.vo.PrescriptionPrintExportV0;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxOrderCodeVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.github.pagehelper.Page;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;
import org.springframework.context.annotation.Primary;

@Primary
public interface SoOrderRxMapper extends BaseJdbcMapper<SoOrderRxPO, Long> {

    Integer deleteByOrderCodeList(@Param("orderCodes") List<String> orderCodes);

    int deleteSoOrderRx(SoDTO so);

    List<PrescriptionPrintExportV0> exportData(Map<String, Object> params);

    List<SoOrderRxPO> getOrderRxByRxOrderCode(SoOrderRxPO po);

    List<SoOrderRxOrderCodeVO> getSoOrderNotRxByOrderCodes(@Param("orderCodes") List<String> orderCodes, @Param("channel") String channel);

    List<SoOrderRxVO> getSoOrderRxByPrescriptionId(@Param("prescriptionId") String prescriptionId);

    List<SoOrderRxVO> getSoOrderRxVoAndMayi(@Param("createTime") Date createTime);

    Page<SoOrderRxVO> printListPage(SoOrderRxVO query);

    int updateOrderRx(SoOrderRxVO vo);

    Integer updateOrderRxById(SoOrderRxVO vo);

    int saveOrUpdateRxUrl(SoOrderRxVO vo);

    List<SoOrderRxPO> selectNeedPushDdjkElecOrder();

    int updateOrderRxByRxCode(SoOrderRxPO po);
}
