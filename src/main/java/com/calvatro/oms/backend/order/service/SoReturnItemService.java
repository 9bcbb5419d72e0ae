/*
 * Declares the return item service. It reports per-line return quantities for an order, works out
 * which returns orders and lines support, and folds combined products into per-relation results.
 * It also gives latest return dates and lists or converts order lines for a return type.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.vo.ReturnInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SoReturnItemService extends IBaseService<Long, SoReturnItemPO, IEntity, SoReturnItemVO, PageQueryArgs, QueryArgs> {

    /**
     * The map is keyed by `Long`, one entry per key, so duplicate keys cannot appear in the
     * result.
     */
    Map<Long, SoReturnItemVO> getSoReturnItemNumBy(String orderCode);

    /**
     * `isUpdate` and `returnItems` are passed through by the caller. The same pair appears on
     * `listOrderItemsForReturnType`.
     */
    List<ReturnInfoVO> calcSupportedReturns(List<SoPO> soList, List<SoItemPO> itemList, boolean isUpdate, List<SoReturnItemDTO> returnItems);

    /**
     * Takes the per-line results from `calcSupportedReturns` with the relation rows and returns
     * them keyed by `String`.
     */
    Map<String, ReturnInfoVO> calcCombineSupportedReturns(List<ReturnInfoVO> returnInfos, List<SoItemRelationPO> itemRelationPos);

    /**
     * Returns dates keyed by `Integer`, so each integer key maps to at most one date.
     */
    Map<Integer, Date> getLastestReturnDates(SoPO so);

    /**
     * The wildcard `AbstractFilterParam` accepts a filter of any type argument.
     */
    List<SoItemVO> listOrderItemsForReturnType(AbstractFilterParam<?> param, String orderCode, Integer returnType, String sysSource, boolean isUpdate, List<SoReturnItemDTO> returnItems);

    /**
     * Returns nothing, so any effect lands on the passed items list or on stored data.
     */
    void transferCombineItem(List<SoItemVO> items, String orderCode);

    SoReturnItemDTO getSoReturnItem(SoItemVO soItemVO);

    List<SoReturnItemDTO> selectReturnItemsPass(List<String> orderCodeList);
}
