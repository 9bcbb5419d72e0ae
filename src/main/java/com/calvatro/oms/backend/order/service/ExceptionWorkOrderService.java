/*
 * Service contract for exception work orders and their strategies. The convert methods each build
 * an ExceptionWorkOrderPO from a source record, an ExceptionWorkExceptionDTO and an
 * InvokeContextDTO. Storing that object is a separate call to saveWorkOrderWithNewTx or
 * updateWorkOrderWithTx, so the two steps must run in that order. Paged listings, detail lookups,
 * processing, related-order clearing and strategy add, update, activate and query complete the
 * contract.
 */
package com.calvatro.oms.backend.order.service;

import com.calvatro.db.query.PageVO;
import com.calvatro.oms.backend.order.model.dto.ActiveExceptionStrategyDTO;
import com.calvatro.oms.backend.order.model.dto.AddExceptionStrategyDTO;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.dto.UpdateExceptionStrategyDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderStrategyVO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderVO;
import com.calvatro.oms.backend.order.support.flow.data.ExceptionWorkExceptionDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import ody.soa.oms.request.ExceptionOrderRequest;

public interface ExceptionWorkOrderService extends IBaseService<Long, ExceptionWorkOrderPO, IEntity, ExceptionWorkOrderVO, PageQueryArgs, QueryArgs> {

    PageVO<ExceptionWorkOrderVO> getListPage(PageQueryArgs args);

    ExceptionWorkOrderVO getDetailById(Long id);

    void exceptionWorkOrderProcessWithTx(ExceptionWorkOrderProcessDTO processDTO);

    /**
     * Clears work orders tied to one bill, chosen by billCode together with billType.
     */
    void clearRelatedWorkOrderWithTx(String billCode, Integer billType);

    /**
     * Conversion only: the returned PO must still be passed to saveWorkOrderWithNewTx to be
     * stored. The other convert methods follow the same pattern for delivery packages, pushed
     * orders, Xx orders and returns.
     */
    ExceptionWorkOrderPO convertOrderFlowWorkOrder(PreSoPO preSoPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO);

    ExceptionWorkOrderPO convertDeliveryWorkOrder(String packageCode, SoPO soPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO);

    ExceptionWorkOrderPO convertPushOrderWorkOrder(SoPO soPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO);

    ExceptionWorkOrderPO convertPushXxOrderWorkOrder(XxSoPO soPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO);

    /**
     * Takes both the PreSoReturnPO and its SoPO, unlike the other converters, which take a single
     * source record.
     */
    ExceptionWorkOrderPO convertReturnFlowWorkOrder(PreSoReturnPO preSoReturnPO, SoPO soPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO);

    void saveWorkOrderWithNewTx(ExceptionWorkOrderPO po);

    void updateWorkOrderWithTx(ExceptionWorkOrderPO po);

    PageVO<ExceptionWorkOrderVO> deliveryListPage(PageQueryArgs args);

    ExceptionWorkOrderVO getDeliveryDetail(Long id);

    /**
     * Adds an exception order directly from an ExceptionOrderRequest, without the
     * convert-then-save steps.
     */
    void addExceptionOrder(ExceptionOrderRequest po);

    ExceptionWorkOrderVO getExceptionOrderDetail(Long id);

    /**
     * Strategies use their own DTOs for add, update and activate, and their own
     * ExceptionWorkOrderStrategyVO for paging and single lookup by id.
     */
    void addStrategy(AddExceptionStrategyDTO request);

    void updateStrategy(UpdateExceptionStrategyDTO request);

    void activeStrategy(ActiveExceptionStrategyDTO request);

    PageVO<ExceptionWorkOrderStrategyVO> listStrategyPage(PageQueryArgs args);

    ExceptionWorkOrderStrategyVO getStrategy(Long id);
}
