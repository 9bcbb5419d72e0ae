/*
 * Records requested shipping-address changes as log rows and later applies a logged change to the
 * order. insertAddressWithTx first compares the request with the newest live log of the order. It
 * then builds a row holding the new address and the original one, taken from the order and its
 * extension or from the pre-order. It may rewrite the pre-order through updatePreSoAddress, then
 * inserts the row under a generated id. changeAddressWithTx takes a row in status 1 and writes it
 * to the order through modifyAddress, or first asks the ERP for ERP-synced orders. If the ERP
 * refuses, it locks the order and pushes an extra order before writing, or marks the row 4.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoAddressModifyLogMapper;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoAddressModifyLogPO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoAddressModifyLogVO;
import com.calvatro.oms.backend.order.service.CkERPClientService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.service.SoAddressModifyLogService;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.XxSoService;
import com.calvatro.oms.backend.order.service.ext.OrderPushServiceCkerp;
import com.calvatro.oms.backend.util.OrderUtils;
import com.calvatro.project.base.UpdateParamBuilder;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.third.auth.service.auth.api.business.JiuZhouService;
import com.calvatro.third.auth.service.auth.api.response.jiuzhou.OrderLockResponse;
import com.calvatro.util.BeanUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.oms.request.ModifyOrderAddressRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The inherited list, addWithTx and updateFieldsByParamWithTx calls below act on log rows, and
 * getMapper supplies the mapper that the base class works through.
 */
@Service
public class SoAddressModifyLogServiceImpl extends OdyEntityService<SoAddressModifyLogPO, SoAddressModifyLogVO, PageQueryArgs, QueryArgs, SoAddressModifyLogMapper> implements SoAddressModifyLogService {

    private static final Logger log = LoggerFactory.getLogger(SoAddressModifyLogServiceImpl.class);

    @Resource
    private SoAddressModifyLogMapper mapper;

    @Resource
    private SoExtendService soExtendService;

    @Resource
    private PreSoService preSoService;

    @Resource
    private SoService soService;
    @Resource
    private SoItemService soItemService;
    /**
     * Builds the extra order created after a successful lock in changeAddressWithTx, and
     * orderPushService below pushes it by its code.
     */
    @Resource
    private XxSoService xXsoService;
    @Resource
    private OrderPushServiceCkerp orderPushService;
    /**
     * Sends the address change to the ERP for orders whose push source is the ERP and whose
     * syncFlag is non-zero.
     */
    @Resource
    private CkERPClientService ckERPClientService;
    /**
     * Locks the order when the ERP does not confirm the change, which lets the local change still
     * go ahead.
     */
    @Resource
    private JiuZhouService jiuZhouService;
    @Override
    public SoAddressModifyLogMapper getMapper() {
        return mapper;
    }

    /**
     * Returns null when the order is past TO_DELIVERY, 0L when the request repeats the newest log,
     * and otherwise the id of the inserted row. data must be non-null, since its type is read on
     * every path.
     */
    @Override
    public Long insertAddressWithTx(SoPO soPO, PreSoPO preSoPO, String orderCode, ModifyOrderAddressRequest data) {
        log.info("保存修改订单地址数据，请求参数: soPO:{},preoSoPO:{},data:{}", JSON.toJSONString(soPO), JSON.toJSONString(preSoPO), JSON.toJSONString(data));
        // Only the newest non-deleted log, sorted by createTime descending, is compared, so an
        // older identical entry does not block a new row.
        List<SoAddressModifyLogVO> addressModifyLogVOS = this.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0).desc("createTime"));
        if (CollectionUtil.isNotEmpty(addressModifyLogVOS)) {
            SoAddressModifyLogVO soAddressModifyLogVO = addressModifyLogVOS.get(0);
            // All twelve new-address fields must match, with null equal to null, for a request to
            // count as a repeat. The request type is not compared, so the same address sent with a
            // different type is still treated as a duplicate.
            if (Objects.equals(soAddressModifyLogVO.getNewGoodReceiverProvince(), data.getProvince())
                    && Objects.equals(soAddressModifyLogVO.getNewGoodReceiverCity(), data.getCity())
                    && Objects.equals(soAddressModifyLogVO.getNewGoodReceiverArea(), data.getArea())
                    && Objects.equals(soAddressModifyLogVO.getNewGoodReceiverStreetName(), data.getStreet())
                    && Objects.equals(soAddressModifyLogVO.getNewGoodReceiverAddress(), data.getAddressDetail())
                    && Objects.equals(soAddressModifyLogVO.getNewGoodReceiverName(), data.getShipName())
                    && Objects.equals(soAddressModifyLogVO.getNewGoodReceiverMobile(), data.getShipMobile())
                    && Objects.equals(soAddressModifyLogVO.getNewEncodeReceiverName(), data.getEncodeShipName())
                    && Objects.equals(soAddressModifyLogVO.getNewEncodeReceiverMobile(), data.getEncodeShipMobile())
                    && Objects.equals(soAddressModifyLogVO.getNewEncodeReceiverTelephone(), data.getEncodeReceiverTelephone())
                    && Objects.equals(soAddressModifyLogVO.getNewEncodeAddress(), data.getEncodeShipAddr())
                    && Objects.equals(soAddressModifyLogVO.getNewOaid(), data.getOaid()) ) {
                log.info("保存修改订单地址数据重复了，orderCode:{}", orderCode);
                // 0L, unlike the null returned for a late order, tells the caller that nothing was
                // inserted because the change is already logged.
                return 0L;
            }
        }
        SoAddressModifyLogPO soAddressModifyLogPO = new SoAddressModifyLogPO();
        // A request without a type is stored with status 98.
        soAddressModifyLogPO.setAddressStatus(data.getType() != null ? data.getType() : 98);
        soAddressModifyLogPO.setNewGoodReceiverProvince(data.getProvince());
        soAddressModifyLogPO.setNewGoodReceiverCity(data.getCity());
        soAddressModifyLogPO.setNewGoodReceiverArea(data.getArea());
        soAddressModifyLogPO.setNewGoodReceiverStreetName(data.getStreet());
        soAddressModifyLogPO.setNewGoodReceiverAddress(data.getAddressDetail());
        soAddressModifyLogPO.setNewGoodReceiverName(data.getShipName());
        soAddressModifyLogPO.setNewGoodReceiverMobile(data.getShipMobile());
        soAddressModifyLogPO.setNewEncodeReceiverName(data.getEncodeShipName());
        soAddressModifyLogPO.setNewEncodeReceiverMobile(data.getEncodeShipMobile());
        soAddressModifyLogPO.setNewEncodeReceiverTelephone(data.getEncodeReceiverTelephone());
        soAddressModifyLogPO.setNewEncodeAddress(data.getEncodeShipAddr());
        // The duplicate check of later calls orders rows by this timestamp.
        soAddressModifyLogPO.setCreateTime(new Date());
        soAddressModifyLogPO.setNewOaid(data.getOaid());
        if (soPO != null) {
            // For example, an order exactly at TO_DELIVERY passes, while any higher status returns
            // here before the pre-order update and the insert.
            if (soPO.getOrderStatus() > OrderStatus.TO_DELIVERY.code.intValue()) {//已过待发货状态
                return null;
            }
            SoExtendPO soExtendPO = soExtendService.getPO(new Q().eq("orderCode", soPO.getOrderCode()));
            // Runs after the new-address fields are set, copying every property whose name both
            // classes share from the order onto the row. The encoded originals then come from the
            // order's extension row when one exists.
            BeanUtils.copyProperties(soPO, soAddressModifyLogPO);
            if (soExtendPO != null) {
                soAddressModifyLogPO.setEncodeReceiverName(soExtendPO.getEncodeReceiverName());
                soAddressModifyLogPO.setEncodeReceiverMobile(soExtendPO.getEncodeReceiverMobile());
                soAddressModifyLogPO.setEncodeReceiverTelephone(soExtendPO.getEncodeReceiverTelephone());
                soAddressModifyLogPO.setEncodeAddress(soExtendPO.getEncodeAddress());
                soAddressModifyLogPO.setOaid(soExtendPO.getOaid());
            }
            // Clears any id copied from the order, since the row's own id is assigned just before
            // the insert. isDeleted is reset to 0 so the duplicate check of later calls can see
            // this row.
            soAddressModifyLogPO.setId(null);
            soAddressModifyLogPO.setIsDeleted(0);
        }
        if (preSoPO != null) {
            JSONObject extInfoObj = JSON.parseObject(preSoPO.getExtInfo());
            JSONObject shipInfoJson = extInfoObj.getJSONObject("shipInfo");
            // Pre-order-only path: the status is forced to 2 whatever the request type, and the
            // original address comes from the pre-order columns.
            if (Objects.isNull(soPO)){
                soAddressModifyLogPO.setAddressStatus(2);
                soAddressModifyLogPO.setGoodReceiverProvince(preSoPO.getRecipientProvince());
                soAddressModifyLogPO.setGoodReceiverCity(preSoPO.getRecipientCity());
                soAddressModifyLogPO.setGoodReceiverArea(preSoPO.getRecipientArea());
                // The street column is preferred, and the street in extInfo's shipInfo is the
                // fallback when the column is blank.
                if (StrUtil.isNotBlank(preSoPO.getRecipientStreet())) {
                    soAddressModifyLogPO.setGoodReceiverStreetName(preSoPO.getRecipientStreet());
                }else{
                    if(extInfoObj.getJSONObject("shipInfo")!=null) {
                        soAddressModifyLogPO.setGoodReceiverStreetName(extInfoObj.getJSONObject("shipInfo").getString("street"));
                    }
                }
                soAddressModifyLogPO.setGoodReceiverAddress(preSoPO.getRecipientAddress());
                soAddressModifyLogPO.setGoodReceiverName(preSoPO.getRecipientName());
                soAddressModifyLogPO.setGoodReceiverMobile(preSoPO.getRecipientMobile());
                if(Objects.nonNull(shipInfoJson)){
                    soAddressModifyLogPO.setEncodeReceiverName(shipInfoJson.getString("encodeShipName"));
                    soAddressModifyLogPO.setEncodeReceiverMobile(shipInfoJson.getString("encodeShipMobile"));
                    soAddressModifyLogPO.setEncodeReceiverTelephone(shipInfoJson.getString("encodeShipTelephone"));
                    soAddressModifyLogPO.setEncodeAddress(shipInfoJson.getString("encodeShipAddr"));
                    soAddressModifyLogPO.setOaid(shipInfoJson.getString("encodeShipAddrId"));
                }
                soAddressModifyLogPO.setEncodeReceiverName(data.getEncodeShipName());
                soAddressModifyLogPO.setEncodeReceiverMobile(data.getEncodeShipMobile());
                soAddressModifyLogPO.setEncodeReceiverTelephone(data.getEncodeReceiverTelephone());
                soAddressModifyLogPO.setEncodeAddress(data.getEncodeShipAddr());
                soAddressModifyLogPO.setOaid(data.getOaid());

            }
            // The pre-order is rewritten only for status 1, which the pre-order-only branch above
            // never leaves in place, so this runs only when an order was given as well.
            if (Objects.equals(soAddressModifyLogPO.getAddressStatus(), 1)) {
                updatePreSoAddress(preSoPO, soAddressModifyLogPO);
            }
        }
        // Keyed on the request type rather than the row's status, so it runs even when the row was
        // set to 2 above. It runs before the insert, so the new row itself is not moved to 99.
        if (Objects.equals(data.getType(), 1)){
            //更新其他地址状态，已替换原来的地址，变为历史状态
            this.updateFieldsByParamWithTx(new UpdateFieldParam("addressStatus",99)
                    .eq("orderCode",orderCode).eq("isDeleted",0).in("addressStatus",ImmutableSet.of(0,1)));
        }
        // The id is built by OrderUtils rather than by the database and is returned to the caller
        // as the log's identifier.
        Long id = Long.valueOf(OrderUtils.getOrderCode(Long.valueOf(OrderUtils.random3())));
        soAddressModifyLogPO.setId(id);
        this.addWithTx(soAddressModifyLogPO);
        return id;
    }

    /**
     * 修改preSoPO地址数据
     */
    @Override
    public void updatePreSoAddress(PreSoPO preSoPO, SoAddressModifyLogPO soAddressModifyLogPO) {
        // Changes the given pre-order object in place and then persists it. A null argument
        // returns at once with nothing changed.
        if (preSoPO == null || soAddressModifyLogPO == null) {
            return;
        }
        // When extInfo has no shipInfo object, only the recipient columns below are updated and
        // the JSON is written back unchanged.
        JSONObject extInfoObj = JSON.parseObject(preSoPO.getExtInfo());
        JSONObject shipInfoJson = extInfoObj.getJSONObject("shipInfo");
        if(Objects.nonNull(shipInfoJson)){
            shipInfoJson.put("province",soAddressModifyLogPO.getNewGoodReceiverProvince());
            shipInfoJson.put("city",soAddressModifyLogPO.getNewGoodReceiverCity());
            shipInfoJson.put("area",soAddressModifyLogPO.getNewGoodReceiverArea());
            shipInfoJson.put("shipAddr",soAddressModifyLogPO.getNewGoodReceiverAddress());
            shipInfoJson.put("shipMobile",soAddressModifyLogPO.getNewGoodReceiverMobile());
            shipInfoJson.put("shipName",soAddressModifyLogPO.getNewGoodReceiverName());
            shipInfoJson.put("street",soAddressModifyLogPO.getNewGoodReceiverStreetName());
            shipInfoJson.put("encodeShipAddr",soAddressModifyLogPO.getNewEncodeAddress());
            shipInfoJson.put("encodeShipAddrId",soAddressModifyLogPO.getNewOaid());
            shipInfoJson.put("encodeShipMobile",soAddressModifyLogPO.getNewEncodeReceiverMobile());
            shipInfoJson.put("encodeShipName",soAddressModifyLogPO.getNewEncodeReceiverName());
            // Puts the edited object back under shipInfo before the whole tree is serialised again
            // into extInfo.
            extInfoObj.put("shipInfo",shipInfoJson);
        }
        preSoPO.setRecipientProvince(soAddressModifyLogPO.getNewGoodReceiverProvince());
        preSoPO.setRecipientCity(soAddressModifyLogPO.getNewGoodReceiverCity());
        preSoPO.setRecipientArea(soAddressModifyLogPO.getNewGoodReceiverArea());
        preSoPO.setRecipientAddress(soAddressModifyLogPO.getNewGoodReceiverAddress());
        preSoPO.setRecipientStreet(soAddressModifyLogPO.getNewGoodReceiverStreetName());
        // Both mobile and phone are taken from the plain new mobile.
        preSoPO.setRecipientMobile(soAddressModifyLogPO.getNewGoodReceiverMobile());
        preSoPO.setRecipientPhone(soAddressModifyLogPO.getNewGoodReceiverMobile());
        preSoPO.setRecipientName(soAddressModifyLogPO.getNewGoodReceiverName());
        preSoPO.setExtInfo(extInfoObj.toJSONString());
        // recipientStreet is set above and is persisted with the other recipient fields.
        preSoService.updateFieldsByIdWithTx(preSoPO, "extInfo", "recipientProvince", "recipientCity", "recipientArea", "recipientAddress","recipientStreet","recipientMobile","recipientPhone","recipientName");
    }

    /**
     * Only a row in status 1 is acted on. The order is looked up by the row's orderCode, and the
     * branch taken depends on its push source and sync flag.
     */
    @Override
    public void changeAddressWithTx(SoAddressModifyLogPO soAddressModifyLogPO) throws Exception{
        log.info("准备开始修改地址，待修改订单地址的数据:{}", JSON.toJSONString(soAddressModifyLogPO));
        // A null row or any other status is only logged, and the row's status is left as it is.
        if (soAddressModifyLogPO == null || !Objects.equals(soAddressModifyLogPO.getAddressStatus(), 1)) {
            log.info("修改地址，待修改订单地址的数据:{}", JSON.toJSONString(soAddressModifyLogPO));
            return;
        }
        String orderCode = soAddressModifyLogPO.getOrderCode();
        SoPO soPO = soService.getPO(new Q().eq("orderCode", orderCode));
        log.info("logId:{},soPO数据信息：{}", soAddressModifyLogPO.getId(), JSON.toJSONString(soPO));
        // In effect the ERP path is taken only when the order exists, its push source equals the
        // ERP code ignoring case, and syncFlag is non-null and non-zero. Every other case,
        // including a missing order, goes to the direct update.
        if (null != soPO && !StringUtils.isBlank(soPO.getPushSource()) && PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equalsIgnoreCase(soPO.getPushSource())
                && (!PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equalsIgnoreCase(soPO.getPushSource()) || (Objects.nonNull(soPO.getSyncFlag()) && soPO.getSyncFlag().intValue() != 0))) {
            // Of the encoded values only oaid is sent, and platformOrderId carries the order's
            // outside order code.
            Map<String, Object> map = new HashMap<>();
            map.put("province", soAddressModifyLogPO.getNewGoodReceiverProvince());
            map.put("city", soAddressModifyLogPO.getNewGoodReceiverCity());
            map.put("area", soAddressModifyLogPO.getNewGoodReceiverArea());
            map.put("shipAddr", soAddressModifyLogPO.getNewGoodReceiverAddress());
            map.put("shipMobile", soAddressModifyLogPO.getNewGoodReceiverMobile());
            map.put("shipName", soAddressModifyLogPO.getNewGoodReceiverName());
            map.put("street", soAddressModifyLogPO.getNewGoodReceiverStreetName());
            map.put("oaid", soAddressModifyLogPO.getNewOaid());
            map.put("orderCode", orderCode);
            map.put("platformOrderId", soPO.getOutOrderCode());
            log.info("erp修改发货地址请求，请求参数：{}", JSON.toJSONString(map));

            JSONObject result = ckERPClientService.updateOrderAddress(map);
            String resultData = Objects.nonNull(result) ? JSONObject.toJSONString(result) : null;
            log.info("erp修改发货地址返回，订单：{}，erp出参：{}", orderCode, resultData);
            // Success needs status "0" and data.resultCode "1", both compared as strings. Any
            // other reply, including null, goes to the lock path.
            if (null != result && result.containsKey("status") && "0".equals(result.getString("status"))
                    && result.containsKey("data") && result.getJSONObject("data").containsKey("resultCode")
                    && "1".equals(result.getJSONObject("data").getString("resultCode"))) {
                modifyAddress(soAddressModifyLogPO);
            } else {//修改地址失败，调用九州接口锁定订单，并构建信贷通订单推送
                // For example, an empty outOrderCode or one of 30 characters falls back to
                // orderCode, whose own length is not checked.
                String orderNumber = StringUtils.isEmpty(soPO.getOutOrderCode()) ? soPO.getOrderCode() : soPO.getOutOrderCode();
                //订单号23位限制
                if (StringUtils.length(orderNumber) > 23) {
                    orderNumber = soPO.getOrderCode();
                }
                OrderLockResponse jiuZhouResponse = jiuZhouService.lockOrder(orderNumber);
                // A lock counts as successful only with a non-null reply whose code is 0.
                if (!Objects.isNull(jiuZhouResponse) && jiuZhouResponse.getCode()==0) {
                    //锁单成功，推送信贷通订单后修改地址
                    String xxdCode = "XXDZT" + OrderUtils.getOrderCode(Long.valueOf(OrderUtils.random3()));
                    // The extra order reuses the original order and its items under a new code
                    // prefixed "XXDZT", is pushed by that code, and only then is the address
                    // applied locally.
                    List<SoItemPO> soItemPOList = soItemService.listPO(new Q().eq("orderCode", orderCode));
                    xXsoService.buildXxOrderWithTx(soPO, null, xxdCode, null, soItemPOList, 2);
                    orderPushService.xxdOrderPush(xxdCode);
                    modifyAddress(soAddressModifyLogPO);
                }else{//修改失败
                    // Only this row's status changes, so the order keeps its old address and a
                    // later call skips the row because it is no longer 1. No path here sets a
                    // success status; 4 is the only status written.
                    this.updateFieldsByParamWithTx(new UF("addressStatus", 4).eq("id", soAddressModifyLogPO.getId()));
                }
            }
        } else {
            // Direct path: the order is updated without any outside call.
            modifyAddress(soAddressModifyLogPO);
        }

    }

    /**
     * Writes the logged new address in two updates matched on orderCode. The encoded values and
     * oaid go to the extension row, and the plain receiver fields go to the order. Both builders
     * set skipNullFields(true).
     */
    private void modifyAddress(SoAddressModifyLogPO soAddressModifyLogPO) {
        SoExtendPO soExtendPO = new SoExtendPO();
        soExtendPO.setOrderCode(soAddressModifyLogPO.getOrderCode());
        soExtendPO.setEncodeReceiverName(soAddressModifyLogPO.getNewEncodeReceiverName());
        soExtendPO.setEncodeReceiverMobile(soAddressModifyLogPO.getNewEncodeReceiverMobile());
        soExtendPO.setEncodeReceiverTelephone(soAddressModifyLogPO.getNewEncodeReceiverTelephone());
        soExtendPO.setEncodeAddress(soAddressModifyLogPO.getNewEncodeAddress());
        soExtendPO.setOaid(soAddressModifyLogPO.getNewOaid());
        soExtendService.updateWithTx(soExtendPO, new UpdateParamBuilder().eqFields("orderCode").skipNullFields(true));

        SoPO newSoPO = new SoPO();
        newSoPO.setOrderCode(soAddressModifyLogPO.getOrderCode());
        newSoPO.setGoodReceiverProvince(soAddressModifyLogPO.getNewGoodReceiverProvince());
        newSoPO.setGoodReceiverCity(soAddressModifyLogPO.getNewGoodReceiverCity());
        newSoPO.setGoodReceiverArea(soAddressModifyLogPO.getNewGoodReceiverArea());
        newSoPO.setGoodReceiverStreetName(soAddressModifyLogPO.getNewGoodReceiverStreetName());
        newSoPO.setGoodReceiverAddress(soAddressModifyLogPO.getNewGoodReceiverAddress());
        newSoPO.setGoodReceiverName(soAddressModifyLogPO.getNewGoodReceiverName());
        newSoPO.setGoodReceiverMobile(soAddressModifyLogPO.getNewGoodReceiverMobile());
        soService.updateWithTx(newSoPO, new UpdateParamBuilder().eqFields("orderCode").skipNullFields(true));
    }

}
