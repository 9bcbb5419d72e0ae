/*
 * Flags a failed order's stored data as deleted during create-order rollback, reading the
 * CreateSoDTO held in the flow context under FlowDataEnum.soCreateParam. It first flags the saved
 * create parameters for the parent order code. It then gathers every child order code plus the
 * parent code and passes that list to each order-related service, so parent and child rows get
 * isDeleted=1 together. Partner, disease and prescription records are flagged only for the four
 * consultation-type order sources. Unlike the other rollback nodes here, it checks no rollBackMark
 * entry, so it runs whenever the node is reached.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsofailure;

import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoCreateParamPO;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.service.SoDiseaseInfoService;
import com.calvatro.oms.backend.order.service.SoInvoiceItemService;
import com.calvatro.oms.backend.order.service.SoInvoiceService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoPartnerInfoService;
import com.calvatro.oms.backend.order.service.SoPromotionItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.core.IFlowable;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.assertj.core.util.Lists;
import org.springframework.stereotype.Component;

/**
 * 下单失败回滚-清理订单数据
 */
@Component
public class CreateSoRollbackDataFlow implements IFlowable {

    @Resource
    private SoCreateParamService soCreateParamService;
    /**
     * The field shares its name with the SoService type, so in expressions such as
     * SoService.updateFieldsByParamWithTx Java resolves the simple name to this injected field,
     * not to a static call on the type.
     */
    @Resource
    private SoService SoService;
    @Resource
    private SoItemService SoItemService;
    @Resource
    private SoShareAmountService soShareAmountService;
    @Resource
    private SoInvoiceService soInvoiceService;
    @Resource
    private SoInvoiceItemService soInvoiceItemService;
    @Resource
    private SoPromotionItemService soPromotionItemService;

    @Resource
    private SoPartnerInfoService soPartnerInfoService;
    @Resource
    private SoDiseaseInfoService soDiseaseInfoService;
    @Resource
    private SoOrderRxService soOrderRxService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // If nothing is stored under this key, input is null and the first call on it below throws
        // NullPointerException.
        CreateSoDTO input = (CreateSoDTO) ctx.getData(FlowDataEnum.soCreateParam);

        // 更新下单参数isDeleted=1
        SoCreateParamPO soCreateParam = new SoCreateParamPO();
        soCreateParam.setOrderCode(input.getOrderCode());
        soCreateParam.setIsDeleted(1);
        soCreateParamService.updateFieldsWithTx(soCreateParam, "orderCode", "isDeleted");

        // 更新所有订单orderCode的订单相关信息is_deleted=1 (清理使用)
        List<String> orderCodeList = Lists.newArrayList();
        // A null or empty child list is skipped, so a non-split order contributes only its own
        // code.
        if (CollectionUtils.isNotEmpty(input.getChildOrderList())) {
            input.getChildOrderList().forEach(item -> {
                orderCodeList.add(item.getOrderCode());
            });
        }
        // The parent is appended after the children. For example, children A1 and A2 with parent A
        // give [A1, A2, A], and an order without children gives [A].
        orderCodeList.add(input.getOrderCode());
        LogUtils.getLogger(this.getClass()).debug("下单失败回滚-调用清理订单脏数据-订单信息 " + JsonUtils.objectToJsonString(orderCodeList));
        if (CollectionUtils.isNotEmpty(orderCodeList)) {
            // Each service call gets its own new UF built with isDeleted 1 and orderCode in the
            // collected list. Calls run table by table, and an exception from any of them leaves
            // onFlow and skips the tables after it.
            SoService.updateFieldsByParamWithTx(new UF("isDeleted", 1).in("orderCode", orderCodeList));
            SoItemService.updateFieldsByParamWithTx(new UF("isDeleted", 1).in("orderCode", orderCodeList));
            soShareAmountService.updateFieldsByParamWithTx(new UF("isDeleted", 1).in("orderCode", orderCodeList));
            soInvoiceService.updateFieldsByParamWithTx(new UF("isDeleted", 1).in("orderCode", orderCodeList));
            soInvoiceItemService.updateFieldsByParamWithTx(new UF("isDeleted", 1).in("orderCode", orderCodeList));
            soPromotionItemService.updateFieldsByParamWithTx(new UF("isDeleted", 1).in("orderCode", orderCodeList));

            // Objects.equals tolerates a null source. A null or any other source matches none of
            // the four codes, so the partner, disease and prescription tables are left untouched.
            Integer orderSource = input.getOrderSource();
            if (Objects.equals(orderSource, OrderSourceEnum.DDJK_WENZHEN.getCode())
                    || Objects.equals(orderSource, OrderSourceEnum.DDJK_CYWENZHEN.getCode())
                    || Objects.equals(orderSource, OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode())
                    || Objects.equals(orderSource, OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {
                // 问诊类订单相关数据修改isDeleted=1
                soPartnerInfoService.updateFieldsByParamWithTx(new UF("isDeleted", 1).in("orderCode", orderCodeList));
                soDiseaseInfoService.updateFieldsByParamWithTx(new UF("isDeleted", 1).in("orderCode", orderCodeList));
                soOrderRxService.updateFieldsByParamWithTx(new UF("isDeleted", 1).in("orderCode", orderCodeList));

            }
        }
        // This runs only if every update above returned without throwing.
        LogUtils.getLogger(this.getClass()).debug("下单失败回滚-调用清理订单脏数据-成功 ");

    }

    @Override
    public FlowNode getNode() {
        return FlowNode.CREATE_SO_ROLLBACK_DATA;
    }
}
