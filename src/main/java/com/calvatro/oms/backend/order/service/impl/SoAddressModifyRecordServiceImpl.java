/*
 * Records and applies shipping-address change requests for an order, which may exist as a sales
 * order (SoPO), a pre-order (PreSoPO) or both. insertAddressWithTx stores each request as a record
 * holding the old and new plain and encoded addresses. On a confirm request it writes the new
 * address into the order tables at once through modifyAddress and updatePreSoAddress.
 * changeAddressWithTx later takes a stored record, applies the address locally, and for orders
 * pushed to the ERP either asks the ERP to change the address or locks the order and creates a
 * modify-address follow-up order. Record status and failTimes are updated as it goes.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableSet;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.oms.backend.common.enums.ModifyAddressTypeEnum;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.common.enums.XxSoTypeEnum;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoAddressModifyRecordMapper;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.SoAddressModifyRecordPO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoAddressModifyRecordVO;
import com.calvatro.oms.backend.order.service.CkERPClientService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.service.SoAddressModifyRecordService;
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
 * Record rows are read and written through the inherited entity-service methods (addWithTx,
 * updateFieldsByParamWithTx), backed by the mapper returned from getMapper.
 */
@Service
public class SoAddressModifyRecordServiceImpl extends OdyEntityService<SoAddressModifyRecordPO, SoAddressModifyRecordVO, PageQueryArgs, QueryArgs, SoAddressModifyRecordMapper> implements SoAddressModifyRecordService {
    private final static Logger log = LoggerFactory.getLogger(SoAddressModifyRecordServiceImpl.class);

    /**
     * Mapper for the address-modify record table, handed to the base service through getMapper.
     */
    @Resource
    private SoAddressModifyRecordMapper mapper;

    @Override
    public SoAddressModifyRecordMapper getMapper() {
        return this.mapper;
    }

    @Resource
    private SoExtendService soExtendService;

    /**
     * Used for direct reads of the order's extend row (encoded address and oaid); writes to that
     * row go through soExtendService.
     */
    @Resource
    private SoExtendMapper soExtendMapper;

    @Resource
    private PreSoService preSoService;

    @Resource
    private SoService soService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private XxSoService xxSoService;

    @Resource
    private OrderPushServiceCkerp orderPushService;

    @Resource
    private CkERPClientService ckERPClientService;

    /**
     * Locks the order on the fulfilment side when the ERP address update does not succeed; see
     * changeAddressWithTx.
     */
    @Resource
    private JiuZhouService jiuZhouService;

    /**
     * 保存待修改地址的订单数据到记录表
     */
    @Override
    public Long insertAddressWithTx(SoPO soPO, PreSoPO preSoPO, String orderCode, ModifyOrderAddressRequest data) {
        // Return values differ by outcome: null when the order is past TO_DELIVERY, 0L when the
        // request matches the stored address exactly, otherwise the result of addWithTx for the
        // new record.
        log.info("\u4fdd\u5b58\u4fee\u6539\u8ba2\u5355\u5730\u5740\u6570\u636e\uff0c\u8bf7\u6c42\u53c2\u6570: soPO:{},preoSoPO:{},data:{}", JSON.toJSONString(soPO), JSON.toJSONString(preSoPO), JSON.toJSONString(data));
        SoAddressModifyRecordPO soAddressModifyRecordPO = new SoAddressModifyRecordPO();
        soAddressModifyRecordPO.setCreateUser("sys");
        soAddressModifyRecordPO.setUpdateUser("sys");
        soAddressModifyRecordPO.setFailTimes(0);
        // The request type decides the record's starting status. A missing type falls back to
        // UNKNOW, and only the CONFIRM type triggers the immediate address writes below.
        soAddressModifyRecordPO.setAddressStatus(Objects.nonNull(data.getType()) ? data.getType() : ModifyAddressTypeEnum.UNKNOW.code);
        //新地址保存
        soAddressModifyRecordPO.setNewGoodReceiverProvince(data.getProvince());
        soAddressModifyRecordPO.setNewGoodReceiverCity(data.getCity());
        soAddressModifyRecordPO.setNewGoodReceiverArea(data.getArea());
        soAddressModifyRecordPO.setNewGoodReceiverStreetName(data.getStreet());
        soAddressModifyRecordPO.setNewGoodReceiverAddress(data.getAddressDetail());
        soAddressModifyRecordPO.setNewGoodReceiverName(data.getShipName());
        soAddressModifyRecordPO.setNewGoodReceiverMobile(data.getShipMobile());
        soAddressModifyRecordPO.setNewEncodeReceiverName(data.getEncodeShipName());
        soAddressModifyRecordPO.setNewEncodeReceiverMobile(data.getEncodeShipMobile());
        soAddressModifyRecordPO.setNewEncodeReceiverTelephone(data.getEncodeReceiverTelephone());
        soAddressModifyRecordPO.setNewEncodeAddress(data.getEncodeShipAddr());
        soAddressModifyRecordPO.setNewOaid(data.getOaid());
        if (soPO != null) {
            // Copies the order's matching properties, such as orderCode and the current receiver
            // fields, onto the record, so those become its old-address values. This runs before
            // modifyAddress mutates soPO, so the record keeps the address as it was before the
            // change.
            BeanUtils.copyProperties(soPO, soAddressModifyRecordPO);
            soAddressModifyRecordPO.setCreateTime(new Date());
            // The id copied from the order is cleared so that addWithTx inserts a new record
            // instead of reusing the order's id.
            soAddressModifyRecordPO.setId(null);
            soAddressModifyRecordPO.setIsDeleted(0);
            //如果订单已发货则不处理
            if (soPO.getOrderStatus() > OrderStatus.TO_DELIVERY.code) {
                int addressStatus = ModifyAddressTypeEnum.DELIVERED.code;
                if (OrderStatus.CLOSED.code.equals(soPO.getOrderStatus())) {
                    //如果订单已关闭则不处理
                    addressStatus = ModifyAddressTypeEnum.IGNORE.code;
                }
                if (Objects.equals(data.getType(), ModifyAddressTypeEnum.CONFIRM.code)) {
                    soAddressModifyRecordPO.setAddressStatus(addressStatus);
                    soAddressModifyRecordPO.setFailReason("\u8ba2\u5355\u5df2\u53d1\u8d27");
                    addWithTx(soAddressModifyRecordPO);
                }
                // Returns null whether or not a record was saved, so callers cannot read a record
                // id from this path.
                return null;
            }


            // Duplicate check: every plain field must equal the order's, the extend row must
            // exist, and every encoded field and the oaid must equal it too. If the extend row is
            // missing the request is never treated as a duplicate.
            SoExtendPO soExtendPO = soExtendMapper.get(new Q().eq("orderCode", soPO.getOrderCode()));
            //新地址在原地址完全匹配，不需要处理
            if (Objects.equals(soPO.getGoodReceiverProvince(), data.getProvince()) &&
                    Objects.equals(soPO.getGoodReceiverCity(), data.getCity()) &&
                    Objects.equals(soPO.getGoodReceiverArea(), data.getArea()) &&
                    Objects.equals(soPO.getGoodReceiverStreetName(), data.getStreet()) &&
                    Objects.equals(soPO.getGoodReceiverAddress(), data.getAddressDetail()) &&
                    Objects.equals(soPO.getGoodReceiverName(), data.getShipName()) &&
                    Objects.equals(soPO.getGoodReceiverMobile(), data.getShipMobile()) &&

                    soExtendPO != null &&
                    Objects.equals(soExtendPO.getEncodeAddress(), data.getEncodeShipAddr()) &&
                    Objects.equals(soExtendPO.getEncodeReceiverName(), data.getEncodeShipName()) &&
                    Objects.equals(soExtendPO.getEncodeReceiverMobile(), data.getEncodeShipMobile()) &&
                    Objects.equals(soExtendPO.getEncodeReceiverTelephone(), data.getEncodeReceiverTelephone()) &&
                    Objects.equals(soExtendPO.getOaid(), data.getOaid())

            ) {
                log.info("\u4fdd\u5b58\u4fee\u6539\u8ba2\u5355\u5730\u5740\u6570\u636e\u91cd\u590d\u4e86\uff0corderCode:{}",orderCode);
                // Returns 0L with nothing saved, marking a repeated request that carries the same
                // address.
                return 0L;
            }

            //insert逻辑
            if (Objects.nonNull(soExtendPO)){
                //老地址--加密
                soAddressModifyRecordPO.setEncodeReceiverName(soExtendPO.getEncodeReceiverName());
                soAddressModifyRecordPO.setEncodeReceiverMobile(soExtendPO.getEncodeReceiverMobile());
                soAddressModifyRecordPO.setEncodeReceiverTelephone(soExtendPO.getEncodeReceiverTelephone());
                soAddressModifyRecordPO.setEncodeAddress(soExtendPO.getEncodeAddress());
                soAddressModifyRecordPO.setOaid(soExtendPO.getOaid());
            }

            // 确认修改订单地址
            if (Objects.equals(data.getType(), ModifyAddressTypeEnum.CONFIRM.code)) {
                // Only a CONFIRM request writes the new address into the order and extend tables
                // here. An apply request is just recorded for changeAddressWithTx to handle later.
                modifyAddress(soPO, soAddressModifyRecordPO);
            }
        }
        if (preSoPO != null) {
            // With no sales order yet, the old address comes from the pre-order columns and its
            // extInfo JSON instead of from BeanUtils.copyProperties.
            if (soPO == null) {
                JSONObject extInfoObj = JSON.parseObject(preSoPO.getExtInfo());
                JSONObject shipInfoJson = extInfoObj.getJSONObject("shipInfo");
                soAddressModifyRecordPO.setAddressStatus(soAddressModifyRecordPO.getAddressStatus());
                soAddressModifyRecordPO.setOrderCode(preSoPO.getOrderCode());
                soAddressModifyRecordPO.setOutOrderCode(preSoPO.getOutOrderCode());
                //原收货地址
                soAddressModifyRecordPO.setGoodReceiverProvince(preSoPO.getRecipientProvince());
                soAddressModifyRecordPO.setGoodReceiverCity(preSoPO.getRecipientCity());
                soAddressModifyRecordPO.setGoodReceiverArea(preSoPO.getRecipientArea());

                // A blank recipientStreet falls back to shipInfo.street in extInfo, so the old
                // street is still filled for pre-orders that keep it only in JSON.
                if (StrUtil.isNotBlank(preSoPO.getRecipientStreet())) {
                    soAddressModifyRecordPO.setGoodReceiverStreetName(preSoPO.getRecipientStreet());
                } else if (extInfoObj.getJSONObject("shipInfo") != null) {
                    soAddressModifyRecordPO.setGoodReceiverStreetName(extInfoObj.getJSONObject("shipInfo").getString("street"));
                }

                soAddressModifyRecordPO.setGoodReceiverAddress(preSoPO.getRecipientAddress());
                soAddressModifyRecordPO.setGoodReceiverName(preSoPO.getRecipientName());
                soAddressModifyRecordPO.setGoodReceiverMobile(preSoPO.getRecipientMobile());
                if (Objects.nonNull(shipInfoJson)) {
                    //老地址--加密
                    soAddressModifyRecordPO.setEncodeReceiverName(shipInfoJson.getString("encodeShipName"));
                    soAddressModifyRecordPO.setEncodeReceiverMobile(shipInfoJson.getString("encodeShipMobile"));
                    soAddressModifyRecordPO.setEncodeReceiverTelephone(shipInfoJson.getString("encodeShipTelephone"));
                    soAddressModifyRecordPO.setEncodeAddress(shipInfoJson.getString("encodeShipAddr"));
                    // The old oaid is read from the shipInfo key encodeShipAddrId, the same key
                    // updatePreSoAddress writes the new oaid to.
                    soAddressModifyRecordPO.setOaid(shipInfoJson.getString("encodeShipAddrId"));
                }
            }
            // 确认修改订单地址
            if (Objects.equals(data.getType(), ModifyAddressTypeEnum.CONFIRM.code)) {
                // Runs even when soPO was present, so a confirm keeps the pre-order and the sales
                // order in step. In that case the record's old-address fields still come from
                // soPO.
                updatePreSoAddress(preSoPO, soAddressModifyRecordPO);
            }
        }
        // 将该订单之前申请中或已确认的记录置为忽略
        if (Objects.equals(data.getType(), ModifyAddressTypeEnum.CONFIRM.code)) {
            // Earlier APPLY or CONFIRM records for the same orderCode become IGNORE before the new
            // record is inserted. If the insert came first, this update would also mark the new
            // CONFIRM record as ignored.
            updateFieldsByParamWithTx(new UpdateFieldParam("addressStatus", OrderDict.IGNORE).eq("orderCode", orderCode).in("addressStatus", ImmutableSet.of(ModifyAddressTypeEnum.APPLY.code, ModifyAddressTypeEnum.CONFIRM.code)));
        }
        // Sets createTime again because the soPO branch can be skipped, leaving it unset when only
        // a pre-order exists.
        soAddressModifyRecordPO.setCreateTime(new Date());
        return addWithTx(soAddressModifyRecordPO);
    }

    /**
     * Writes the record's new address into the pre-order, both in the recipient columns and in
     * extInfo.shipInfo. updateFieldsByIdWithTx persists only the nine listed columns, by the
     * pre-order's id.
     */
    @Override
    public void updatePreSoAddress(PreSoPO preSoPO, SoAddressModifyRecordPO soAddressModifyRecordPO) {
        // Does nothing when either argument is null, so callers may pass a missing pre-order
        // without checking first.
        if (preSoPO == null || soAddressModifyRecordPO == null) {
            return;
        }
        JSONObject extInfoObj = JSON.parseObject(preSoPO.getExtInfo());
        JSONObject shipInfoJson = extInfoObj.getJSONObject("shipInfo");
        // shipInfo is updated only when it already exists in extInfo. If it is absent the
        // recipient columns still change, but no encoded address is added to the JSON.
        if (Objects.nonNull(shipInfoJson)) {
            //新收货地址
            shipInfoJson.put("province", soAddressModifyRecordPO.getNewGoodReceiverProvince());
            shipInfoJson.put("city", soAddressModifyRecordPO.getNewGoodReceiverCity());
            shipInfoJson.put("area", soAddressModifyRecordPO.getNewGoodReceiverArea());
            shipInfoJson.put("shipAddr", soAddressModifyRecordPO.getNewGoodReceiverAddress());
            shipInfoJson.put("shipMobile", soAddressModifyRecordPO.getNewGoodReceiverMobile());
            shipInfoJson.put("shipName", soAddressModifyRecordPO.getNewGoodReceiverName());
            shipInfoJson.put("street", soAddressModifyRecordPO.getNewGoodReceiverStreetName());
            //密文地址
            shipInfoJson.put("encodeShipAddr", soAddressModifyRecordPO.getNewEncodeAddress());
            // The new oaid is stored under encodeShipAddrId, which the pre-order branch of
            // insertAddressWithTx reads back as the old oaid.
            shipInfoJson.put("encodeShipAddrId", soAddressModifyRecordPO.getNewOaid());
            shipInfoJson.put("encodeShipMobile", soAddressModifyRecordPO.getNewEncodeReceiverMobile());
            shipInfoJson.put("encodeShipTelephone", soAddressModifyRecordPO.getNewEncodeReceiverTelephone());
            shipInfoJson.put("encodeShipName", soAddressModifyRecordPO.getNewEncodeReceiverName());
            extInfoObj.put("shipInfo", shipInfoJson);
        }
        preSoPO.setRecipientProvince(soAddressModifyRecordPO.getNewGoodReceiverProvince());
        preSoPO.setRecipientCity(soAddressModifyRecordPO.getNewGoodReceiverCity());
        preSoPO.setRecipientArea(soAddressModifyRecordPO.getNewGoodReceiverArea());
        preSoPO.setRecipientAddress(soAddressModifyRecordPO.getNewGoodReceiverAddress());
        preSoPO.setRecipientStreet(soAddressModifyRecordPO.getNewGoodReceiverStreetName());
        preSoPO.setRecipientMobile(soAddressModifyRecordPO.getNewGoodReceiverMobile());
        // recipientPhone gets the new mobile number as well, because the record has no separate
        // plain phone field.
        preSoPO.setRecipientPhone(soAddressModifyRecordPO.getNewGoodReceiverMobile());
        preSoPO.setRecipientName(soAddressModifyRecordPO.getNewGoodReceiverName());
        // extInfo is written back as a whole JSON string, so any other keys parsed from it are
        // kept alongside the edited shipInfo.
        preSoPO.setExtInfo(extInfoObj.toJSONString());
        preSoService.updateFieldsByIdWithTx(preSoPO, "extInfo", "recipientProvince", "recipientCity", "recipientArea", "recipientStreet", "recipientAddress", "recipientMobile", "recipientPhone", "recipientName");
    }

    /**
     * 修改地址
     *
     * @param soAddressModifyRecordPO 修改地址记录
     * @return 是否处理完成
     */
    @Override
    public boolean changeAddressWithTx(SoAddressModifyRecordPO soAddressModifyRecordPO) throws Exception {
        log.info("\u51c6\u5907\u5f00\u59cb\u4fee\u6539\u5730\u5740\uff0c\u5f85\u4fee\u6539\u8ba2\u5355\u5730\u5740\u7684\u6570\u636e:{}", JSON.toJSONString(soAddressModifyRecordPO));
        // Only records whose addressStatus is 1 are processed. Any other status, or a null record,
        // throws instead of returning false.
        if (soAddressModifyRecordPO == null || !Objects.equals(soAddressModifyRecordPO.getAddressStatus(), 1)) {
            throw new Exception("\u4fee\u6539\u5730\u5740\u8bb0\u5f55\u6570\u636e\u5f02\u5e38\uff01");
        }
        String orderCode = soAddressModifyRecordPO.getOrderCode();
        //根据单号查询订单信息
        SoPO soPO = soService.getPO(new Q().eq("orderCode", orderCode));
        if (soPO != null) {
            // Unlike insertAddressWithTx, this check skips a null order status. A shipped or
            // closed order has its record closed and gets false back, with no ERP call.
            if (soPO.getOrderStatus() != null && soPO.getOrderStatus() > OrderStatus.TO_DELIVERY.code) {
                //如果订单已发货则不需要修改地址
                int addressStatus = ModifyAddressTypeEnum.DELIVERED.code;
                if (OrderStatus.CLOSED.code.equals(soPO.getOrderStatus())) {
                    //如果订单已关闭则不处理
                    addressStatus = ModifyAddressTypeEnum.IGNORE.code;
                }
                // The failReason is DELIVERED's description even when the status chosen is IGNORE
                // for a closed order.
                updateFieldsByParamWithTx(new UF("addressStatus", addressStatus).update("failReason", ModifyAddressTypeEnum.DELIVERED.desc).eq("id", soAddressModifyRecordPO.getId()));
                return Boolean.FALSE;
            }
            //新地址在原地址完全匹配，不需要处理
            if (Objects.equals(soPO.getGoodReceiverProvince(), soAddressModifyRecordPO.getNewGoodReceiverProvince()) &&
                    Objects.equals(soPO.getGoodReceiverCity(), soAddressModifyRecordPO.getNewGoodReceiverCity()) &&
                    Objects.equals(soPO.getGoodReceiverArea(), soAddressModifyRecordPO.getNewGoodReceiverArea()) &&
                    Objects.equals(soPO.getGoodReceiverStreetName(), soAddressModifyRecordPO.getNewGoodReceiverStreetName()) &&
                    Objects.equals(soPO.getGoodReceiverAddress(), soAddressModifyRecordPO.getNewGoodReceiverAddress()) &&
                    Objects.equals(soPO.getGoodReceiverName(), soAddressModifyRecordPO.getNewGoodReceiverName()) &&
                    Objects.equals(soPO.getGoodReceiverMobile(), soAddressModifyRecordPO.getNewGoodReceiverMobile())) {
                // The plain address already matches, so only the encoded fields decide.
                // modifyAddress runs when the extend row is missing or any encoded field or the
                // oaid differs. If all of them match, there is nothing to write.
                SoExtendPO soExtendPO = soExtendMapper.get(new Q().eq("orderCode", orderCode));
                if (Objects.isNull(soExtendPO) || !(Objects.equals(soExtendPO.getEncodeAddress(), soAddressModifyRecordPO.getNewEncodeAddress()) &&
                        Objects.equals(soExtendPO.getEncodeReceiverName(), soAddressModifyRecordPO.getNewEncodeReceiverName()) &&
                        Objects.equals(soExtendPO.getEncodeReceiverMobile(), soAddressModifyRecordPO.getNewEncodeReceiverMobile()) &&
                        Objects.equals(soExtendPO.getEncodeReceiverTelephone(), soAddressModifyRecordPO.getNewEncodeReceiverTelephone()) &&
                        Objects.equals(soExtendPO.getOaid(), soAddressModifyRecordPO.getNewOaid()))) {
                    //修改扩展表中的密文地址信息
                    modifyAddress(soPO, soAddressModifyRecordPO);
                } else {
                    log.info("\u8ba2\u5355\u5730\u5740\u6570\u636e\u65e0\u9700\u4fee\u6539\uff0corderCode:{}, id:{}", orderCode,soAddressModifyRecordPO.getId());
                }
            } else {
                //修改订单地址、订单扩展中的地址
                modifyAddress(soPO, soAddressModifyRecordPO);
            }
        }

        // Ends processing as successful after the local update when the order was not pushed
        // through the ERP source, or was pushed but its syncFlag equals OrderDict.IGNORE. Past
        // this point the order is either missing or an ERP-pushed order whose syncFlag is
        // something else.
        if (soPO != null && (StringUtils.isBlank(soPO.getPushSource()) ||
                (!PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equalsIgnoreCase(soPO.getPushSource())) ||
                (PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equalsIgnoreCase(soPO.getPushSource()) &&
                        Objects.equals(soPO.getSyncFlag(), OrderDict.IGNORE)))) {
            log.info("\u4fee\u6539\u5730\u5740\u65e0\u9700\u5904\u7406\u7684\u8bb0\u5f55\uff1a{}", soAddressModifyRecordPO.getOrderCode());
            return Boolean.TRUE;
        }


        //推送ERP修改地址
        if (soPO != null && (!PushSourceEnum.PUSH_SOURCE_CKERP.getCode().equalsIgnoreCase(soPO.getPushSource()) ||
                Objects.equals(soPO.getSyncFlag(), 1))
        ) {
            // Reached only for an existing ERP-pushed order with syncFlag 1. The new address is
            // sent with both oaid and encodeShipAddrId set to the same new oaid.
            Map<String, Object> map = new HashMap<>();
            map.put("province", soAddressModifyRecordPO.getNewGoodReceiverProvince());
            map.put("city", soAddressModifyRecordPO.getNewGoodReceiverCity());
            map.put("area", soAddressModifyRecordPO.getNewGoodReceiverArea());
            map.put("shipAddr", soAddressModifyRecordPO.getNewGoodReceiverAddress());
            map.put("shipMobile", soAddressModifyRecordPO.getNewGoodReceiverMobile());
            map.put("shipName", soAddressModifyRecordPO.getNewGoodReceiverName());
            map.put("street", soAddressModifyRecordPO.getNewGoodReceiverStreetName());
            map.put("oaid", soAddressModifyRecordPO.getNewOaid());
            map.put("encodeShipAddr", soAddressModifyRecordPO.getNewEncodeAddress());
            map.put("encodeShipName", soAddressModifyRecordPO.getNewEncodeReceiverName());
            map.put("encodeShipMobile", soAddressModifyRecordPO.getNewEncodeReceiverMobile());
            map.put("encodeReceiverTelephone", soAddressModifyRecordPO.getNewEncodeReceiverTelephone());
            map.put("encodeShipAddrId", soAddressModifyRecordPO.getNewOaid());
            map.put("orderCode", orderCode);
            map.put("platformOrderId", soPO.getOutOrderCode());
            log.info("erp\u4fee\u6539\u53d1\u8d27\u5730\u5740\u8bf7\u6c42\uff0c\u8bf7\u6c42\u53c2\u6570\uff1a{}", JSON.toJSONString(map));
            JSONObject result = ckERPClientService.updateOrderAddress(map);
            String resultData = Objects.nonNull(result) ? JSONObject.toJSONString(result) : null;
            log.info("erp\u4fee\u6539\u53d1\u8d27\u5730\u5740\u8fd4\u56de\uff0c\u8ba2\u5355\uff1a{}\uff0cerp\u51fa\u53c2\uff1a{}", orderCode, resultData);
            // Success needs both status "0" and data.resultCode "1". Any other reply, including
            // null, falls through to locking the order.
            if (null != result && result.containsKey("status") && "0".equals(result.getString("status"))) {
                if (result.containsKey("data") && result.getJSONObject("data").containsKey("resultCode") && "1".equals(result.getJSONObject("data").getString("resultCode"))) {
                    //更新成功
                    return Boolean.TRUE;
                }
            }

            //调用锁单
            String orderNumber = StringUtils.isEmpty(soPO.getOutOrderCode()) ? soPO.getOrderCode() : soPO.getOutOrderCode();
            // The lock uses outOrderCode unless it is empty. Any number longer than 23 characters
            // falls back to orderCode, so a 25-character outOrderCode is replaced by the internal
            // order code.
            if (StringUtils.length(orderNumber) > 23) {
                //如果订单号位数超过23位边界，则使用订单号
                orderNumber = soPO.getOrderCode();
            }
            OrderLockResponse jiuZhouResponse = jiuZhouService.lockOrder(orderNumber);
            // No lock response counts as a retryable failure. failTimes is raised by one, with
            // null treated as 0, so 0 becomes 1, and the record's status is left unchanged.
            if (Objects.isNull(jiuZhouResponse)) {
                //锁单无返回，累加失败次数
                updateFieldsByParamWithTx(
                        new UF("failTimes", (soAddressModifyRecordPO.getFailTimes() == null ? 0 : soAddressModifyRecordPO.getFailTimes()) + 1)
                                .eq("id", soAddressModifyRecordPO.getId()));
                // Returns false so the record can be picked up again. failTimes counts these
                // attempts.
                return Boolean.FALSE;
            }
            // A lock code of 0 means the order is locked. A follow-up order of type MODIFY_ADDRESS
            // is built from the order and all its items, then pushed by its generated code.
            if (jiuZhouResponse.getCode() == 0) {
                //锁单成功
                String xxdCode = "XXDZT" + OrderUtils.getOrderCode(Long.valueOf(OrderUtils.random3()));
                //获取子单
                List<SoItemPO> soItemPOList = soItemService.listPO(new Q().eq("orderCode", orderCode));
                // The generated xxdCode ties the built follow-up order to the push call on the
                // next line, so both must use the same value.
                xxSoService.buildXxOrderWithTx(soPO, null, xxdCode, null, soItemPOList, XxSoTypeEnum.MODIFY_ADDRESS.code);
                orderPushService.xxdOrderPush(xxdCode);
                return Boolean.TRUE;
            } else {
                //锁单失败
                updateFieldsByParamWithTx(
                        new UF("addressStatus", ModifyAddressTypeEnum.LOCKFAIL.code)
                                .update("failReason", ModifyAddressTypeEnum.LOCKFAIL.desc)
                                .eq("id", soAddressModifyRecordPO.getId()));
                // Any other lock code closes the record as LOCKFAIL with that type's description
                // as the reason.
                return Boolean.FALSE;
            }
        } else {
            // Reached when the order is missing, or when it is ERP-pushed but its syncFlag is
            // neither 1 nor OrderDict.IGNORE.
            log.info("\u4fee\u6539\u5730\u5740\u8ba2\u5355\u672a\u63a8\u9001\u81f3ERP\uff1a{}\uff0c\u5931\u8d25\u6b21\u6570:{}", soAddressModifyRecordPO.getOrderCode(), soAddressModifyRecordPO.getFailTimes());
            // Once failTimes reaches 2 the record's in-memory status is set to 2 and true is
            // returned. Below that the method throws so the record fails this round.
            if (soAddressModifyRecordPO.getFailTimes() >= 2) {
                soAddressModifyRecordPO.setAddressStatus(2);
                return Boolean.TRUE;
            }
            throw new Exception("\u8ba2\u5355\u672a\u63a8\u9001\u81f3ERP");
        }
    }

    /**
     * 修改地址
     *
     * @param soPO
     * @param soAddressModifyRecordPO
     */
    @Override
    public void modifyAddress(SoPO soPO, SoAddressModifyRecordPO soAddressModifyRecordPO) {
        // A null order is skipped without error. The passed soPO is changed in place, so after the
        // call the caller's object holds the new address.
        if (soPO != null) {
            //新收货地址
            soPO.setOrderCode(soAddressModifyRecordPO.getOrderCode());
            // orderCode was set from the record just above because the update below matches rows
            // by orderCode.
            soPO.setGoodReceiverProvince(soAddressModifyRecordPO.getNewGoodReceiverProvince());
            soPO.setGoodReceiverCity(soAddressModifyRecordPO.getNewGoodReceiverCity());
            soPO.setGoodReceiverArea(soAddressModifyRecordPO.getNewGoodReceiverArea());
            soPO.setGoodReceiverStreetName(soAddressModifyRecordPO.getNewGoodReceiverStreetName());
            soPO.setGoodReceiverAddress(soAddressModifyRecordPO.getNewGoodReceiverAddress());
            soPO.setGoodReceiverName(soAddressModifyRecordPO.getNewGoodReceiverName());
            soPO.setGoodReceiverMobile(soAddressModifyRecordPO.getNewGoodReceiverMobile());
            // skipNullFields(false) writes all seven receiver columns even when a new value is
            // null, which clears the old value instead of keeping it.
            soService.updateWithTx(soPO, new UpdateParamBuilder()
                    .updateFields("goodReceiverProvince", "goodReceiverCity", "goodReceiverArea", "goodReceiverStreetName", "goodReceiverAddress", "goodReceiverName", "goodReceiverMobile")
                    .eqFields("orderCode")
                    .skipNullFields(false)
            );
            //加密地址
            SoExtendPO soExtendPO = new SoExtendPO();
            // A fresh extend object carries only orderCode plus the new encoded fields, so no
            // other extend columns are touched.
            soExtendPO.setOrderCode(soAddressModifyRecordPO.getOrderCode());
            soExtendPO.setEncodeReceiverName(soAddressModifyRecordPO.getNewEncodeReceiverName());
            soExtendPO.setEncodeReceiverMobile(soAddressModifyRecordPO.getNewEncodeReceiverMobile());
            soExtendPO.setEncodeReceiverTelephone(soAddressModifyRecordPO.getNewEncodeReceiverTelephone());
            soExtendPO.setEncodeAddress(soAddressModifyRecordPO.getNewEncodeAddress());
            soExtendPO.setOaid(soAddressModifyRecordPO.getNewOaid());
            // skipNullFields(true) leaves an existing encoded value in place when the record's new
            // one is null. This differs from the order update above, which writes nulls.
            soExtendService.updateWithTx(soExtendPO, new UpdateParamBuilder().eqFields("orderCode").skipNullFields(true));
        }
    }


}
