/*
 * Declares the order line service. It converts lines, assigns warehouses and freezes or releases
 * stock, changes prices and undone quantities, updates return-time statuses, links snapshots and
 * bulk-deletes by order code. Several methods declare a checked `Exception` that callers must
 * handle.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemWarehouseDTO;
import com.calvatro.oms.backend.order.model.dto.ToDoDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemServicePO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoItemConvertResultVO;
import com.calvatro.oms.backend.order.model.vo.SoItemStockVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SoItemService extends IBaseService<Long, SoItemPO, IEntity, SoItemVO, PageQueryArgs, QueryArgs> {

    /**
     * `allowPartialSuccess` and `isFlow` are primitive flags chosen by the caller. The outcome
     * comes back as a list of `SoItemConvertResultVO`.
     */
    List<SoItemConvertResultVO> updateItemsConvertDoWithTx(ToDoDTO dto, boolean allowPartialSuccess, boolean isFlow);

    List<SoItemStockVO> batchListItemRealWarehouse(List<SoItemDTO> list);

    /**
     * The returned map has `String` keys and `BigDecimal` values. `strategyType` is a primitive
     * `int`, while `preferredWarehouseId` is a boxed `Long`, so a caller can pass null for it.
     */
    Map<String,BigDecimal> updateWarehouseAndFrozenWithTx(String orderCode, List<Long> soItemIds, int strategyType, List<SoItemWarehouseDTO> soItemWarehouseList, Long preferredWarehouseId);

    /**
     * Takes a primitive `long`, so unlike the list-based `batchListItemRealWarehouse` a null id
     * cannot be passed.
     */
    List<SoItemStockVO> listItemRealWarehouse(long soItemId);

    /**
     * `assumeOrderStatus` is a set of `Integer` status codes supplied by the caller.
     */
    void updateItemStockWithTx(List<SoItemStockVO> itemStockVoList, Set<Integer> assumeOrderStatus, List<SoItemWarehouseDTO> soItemWarehouseList) throws Exception;

    void changeUnDoNumWithTx(Long id, BigDecimal num) throws Exception;

    void modifyPriceItemWithTx(SoItemDTO u) throws Exception;

    Integer getMaxLineNum(String orderCode);

    SoItemServicePO selectByOrderCode(String orderCode);

    void updateServiceOrderCode(String orderCode);

    /**
     * Pairs with the count method below. Neither takes an argument, so no filter is passed in.
     */
    List<SoItemVO> queryReturnTimeBeOverdueList();

    Integer queryReturnTimeBeOverdueListCount();

    void updateStatusSignedByReturnWithTx(List<Long> ids);

    void updateStatusCompletedByReturnWithTx(List<Long> ids);

    void deleteSOItemWithTx(SoDTO input);

    void updateThirdMerchantProductCodeWithTx(String thirdMerchantProductCode, Long id);

    /**
     * Returns a boxed `Integer`, like the same bulk delete on `SoInfoService`, `SoOrderRxService`
     * and `SoPackageService`.
     */
    Integer deleteByOrderCodeList(List<String> orderCodeDelete);

    void updatePurchasePrice(List<SoItemPO> soItemList);

    void updatedisDisMount(List<SoItemPO> itemList);

    /**
     * Declares a checked `Exception`, unlike `stockDeductAllNum` on `SoPackageService`.
     */
    void stockUnVirtualFreezeAllNum(SoPO so, List<Long> soItemIds) throws Exception;

    void updateSoItemSnapshotId(Long itemId, Long snapshotId);

    /**
     * Where `updateSoItemSnapshotId` targets one line by id, this form selects lines by order code
     * plus `relationMpId`.
     */
    void updateSoItemSnapshotIdByRelationMpId(String orderCode, Long relationMpId, Long snapshotId);

    void updateUnDoNumForOrderCode(String orderCode);
}
