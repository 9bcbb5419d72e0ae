/*
 * Service for XxSo order records that adds two operations beyond the base service. One builds or
 * overwrites an XxSo order from a sales order, its fee JSON, a package code, a carrier code and
 * the item rows, with an int flag choosing overwrite. The other clears the order for one order
 * code.
 */
package com.calvatro.oms.backend.order.service;

import com.alibaba.fastjson.JSONObject;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.model.vo.XxSoVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;

import java.util.List;

public interface XxSoService extends IBaseService<Long, XxSoPO, IEntity, XxSoVO, PageQueryArgs, QueryArgs> {

    /**
     * 构建/覆盖小象订单，和商品；覆盖：不存在新增，存在删除后重新新增
     *
     * @param isOverWrite 是否覆盖
     */
    void buildXxOrderWithTx(SoPO so, JSONObject soFeeInfoJSON, String packageCode, String carrierCode, List<SoItemPO> soItemPOList, int isOverWrite);

    /**
     * 清理小象订单（级联删除小象商品）
     *
     * @param orderCode 订单号
     */
    void clearXxSo(String orderCode);
}
