/*
 * Declares the package service. It sets express numbers, checks whether an order is fully
 * delivered or shipped, and confirms sends. It also handles delivery callbacks and failure lists,
 * stock deduction, sale-return status updates, unlocking and bulk deletes by order code. Many
 * methods declare a checked `Exception`.
 */
package com.calvatro.oms.backend.order.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.OrderInstantDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.DeliveryFailPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import org.apache.commons.lang3.tuple.MutableTriple;
import org.apache.commons.lang3.tuple.Pair;

import java.util.List;

public interface SoPackageService extends IBaseService<Long, SoPackagePO, IEntity, SoPackageVO, PageQueryArgs, QueryArgs> {

    /**
     * Returns a `Pair` of a `Boolean` and a `String`. This form takes only the DTO, while
     * `updateDeliveryExpressNbr` below also takes an already loaded `SoPackageVO` and an
     * `Operator` string.
     */
    Pair<Boolean, String> updateDeliveryExpressNbrByOms(SoPackageDTO u);

    SoPackageVO getSoPackageVO(SoPackageDTO u);

    Pair<Boolean, String> updateDeliveryExpressNbr(SoPackageDTO u, SoPackageVO soPackage, String Operator);

    /**
     * Both order checks return a primitive `boolean`, so neither can return null.
     */
    boolean isOrderAllDelivered(String orderCode);

    boolean isOrderAllShiped(String orderCode);

    PageVO<SoPackageVO> listPageWithItem(PageQueryArgs args);

    void updatePackageStatusWithTx(SoPackageDTO packageDto);

    PageVO<SoPackageVO> listForPage(PageQueryArgs queryArgs);

    /**
     * Returns a mutable triple of a `Boolean`, a list of `SoItemVO` and a `String`.
     * `warehouseConfirmSendWithTx` returns the same shape.
     */
    MutableTriple<Boolean, List<SoItemVO>, String> confirmSendWithTx(SoPickDTO u) throws Exception;

    List<SoItemVO> confirmMDTOrderSendWithTx(SoPickDTO u) throws Exception;

    /**
     * Receives the order and its line views from the caller and returns a fastjson `JSONObject`.
     */
    JSONObject deliveryPackageCallBackWithTx(DeliveryPackageDTO inDTO, SoPO soPO, List<SoItemVO> soItemVOList) throws Exception;

    List<DeliveryFailPackageVO> sendDeliveryPackageWithTx(DeliveryPackageDTO inDTO) throws Exception;

    List<DeliveryFailPackageVO> invokePopWithTx(DeliveryPackageDTO dto, SoPO soPO);

    /**
     * Like `invokePopWithTx`, returns a list of `DeliveryFailPackageVO`, but it also takes an
     * `int` status and a `clearPackage` string.
     */
    List<DeliveryFailPackageVO> createPOP(DeliveryPackageDTO inDTO, SoPO soPO, int status, String clearPackage);

    void notifyOrderInstantDeliveryWithTx(OrderInstantDeliveryDTO deliveryDTO) throws Exception;

    MutableTriple<Boolean, List<SoItemVO>, String> warehouseConfirmSendWithTx(SoPickDTO dto) throws Exception;

    boolean allToDo(String orderCode);

    /**
     * Takes no arguments and returns a boxed `Boolean`.
     */
    Boolean unlockSoPackage();

    Integer deleteByOrderCodeList(List<String> orderCodeDelete);

    void handleDeliveryNodeTimeByUserActiveSign(String orderCode);

    void orderDeductingInventory(SoPO soPO, List<Long> finishIds);

    void updateOrderSaleReturnStatus(List<SoPackageDTO> soPackageDTOList) throws Exception;

    /**
     * Returns the project `Result` wrapper and declares a checked `Exception`.
     */
    Result b2cConfirmShiped(DeliveryPackageDTO dto) throws Exception;

    /**
     * `operate` is a boxed `Integer` passed alongside the order and the chosen line ids.
     */
    void stockDeductAllNum(SoPO soPO, List<Long> soItemIds, Integer operate);

    void doDfB2cDeliveryWithTx(SoPO soPO, JSONObject popJson);
}
