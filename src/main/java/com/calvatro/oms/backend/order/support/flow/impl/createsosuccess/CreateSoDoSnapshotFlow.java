/*
 * When an order is created, this flow node writes one snapshot row per order line, and it does so
 * only once per order. It stops early if snapshots already exist for the order code, and it acts
 * only for the two listed channel codes and the order types in orderTypeList. Combination rows
 * (so_item_relation records) and plain items each go through their own overload of
 * buildSoItemSanpshotPO. Each overload copies the source fields, gives the row a running line
 * number, sets a pay status and merges merchant-product data and the receiver address into the
 * extInfo JSON. All rows are gathered in one map and saved with a single call.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsosuccess;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoOrderTypeEnum;
import com.calvatro.oms.backend.order.enums.GoodsProductTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.model.vo.ProductMediaVO;
import com.calvatro.oms.backend.order.model.vo.SoItemRelationVO;
import com.calvatro.oms.backend.order.model.vo.SoItemSnapshotVO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.service.SoItemRelationService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoItemSnapshotService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.product.MerchantProductReadService;
import ody.soa.product.request.MerchantProductRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class CreateSoDoSnapshotFlow implements IFlowable {

    private static final Logger logger = LogUtils.getLogger(CreateSoDoSnapshotFlow.class);

    @Resource
    SoItemSnapshotService soItemSnapshotService;
    @Resource
    SoItemRelationService soItemRelationService;
    @Resource
    SoItemService soItemService;
    @Resource
    private MerchantProductReadService merchantProductReadService;


    /**
     * Order types that get snapshots; any other type skips the whole step even for a matching
     * channel.
     */
    List<Integer> orderTypeList = Arrays.asList(SoOrderTypeEnum.SO_ORDER_TYPE_101.getStatus(),SoOrderTypeEnum.SO_ORDER_TYPE_102.getStatus(),
            SoOrderTypeEnum.SO_ORDER_TYPE_103.getStatus(),SoOrderTypeEnum.SO_ORDER_TYPE_106.getStatus(),SoOrderTypeEnum.SO_ORDER_TYPE_107.getStatus());

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        // The DTO may sit under the plain "input" key or under the soCreateParam flow data,
        // depending on how the flow was started.
        CreateSoDTO input = ctx.get("input");
        if (input == null) {
            input = ctx.getData(FlowDataEnum.soCreateParam);
        }
        try {
            logger.info("保存商品快照信息入参：{}",JSON.toJSONString(input));
            // Any exception while building or saving is logged and swallowed here, so a failed
            // snapshot never stops the surrounding flow.
            if(input != null){
                this.saveOrderItemSnapshot(input);
            }
        }catch (Exception e){
            logger.error("保存商品快照信息异常：{}",e);
        }
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_DO_SNAPSHOT;
    }

    private void saveOrderItemSnapshot(CreateSoDTO createSoDTO) throws Exception {
        // Existing snapshots for this order code make the method return early, so a rerun of the
        // node cannot create duplicates.
        List<SoItemSnapshotVO> snapshotList = soItemSnapshotService.list(new Q().eq("orderCode",createSoDTO.getOrderCode()));
        if(CollectionUtils.isNotEmpty(snapshotList)){
            return;
        }
        // Line numbers run across both loops below: with 2 combination rows and 3 plain items, the
        // combinations get 1 and 2 and the plain items get 3, 4 and 5.
        int snapshotNum = 1;
        List<SoItemVO> orderItemList = soItemService.list(new Q().eq("orderCode",createSoDTO.getOrderCode()));
        logger.info("保存商品快照信息,orderCode:{},sysSource:{},orderType:{},itemSize:{}",createSoDTO.getOrderCode(),createSoDTO.getSysSource(),createSoDTO.getOrderType(),orderItemList.size());

        if((InitializedSoConstant.CHANNEL_CODE_110001.equals(createSoDTO.getSysSource())
                || InitializedSoConstant.CHANNEL_CODE_110003.equals(createSoDTO.getSysSource()))
                && orderTypeList.contains(createSoDTO.getOrderType()) && CollectionUtils.isNotEmpty(orderItemList)){
            Map<Long,SoItemSnapshotPO> itemSnapshotPOMap = new HashMap<Long,SoItemSnapshotPO>();
            // Items that carry a relation id belong to a combination, so the snapshot is built
            // from the relation record rather than from each component item.
            List<SoItemVO> soItemRelationList = orderItemList.stream().filter(c -> c.getSoItemRelationId() != null).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(soItemRelationList)){
                // 组合品
                List<Long> itemRelationIdList = soItemRelationList.stream().map(c->c.getSoItemRelationId()).collect(Collectors.toList());
                // Relation rows are loaded in one query by id; the product looked up is the
                // relation's mpId, not a store product id.
                List<SoItemRelationVO> relationList = soItemRelationService.list(new Q().in("id",itemRelationIdList));
                for(SoItemRelationVO po : relationList){
                    SoItemSnapshotPO soItemSnapshotPO = this.buildSoItemSanpshotPO(po,po.getOrderCode(),po.getMpId(),createSoDTO,snapshotNum);
                    itemSnapshotPOMap.put(po.getId(),soItemSnapshotPO);
                    snapshotNum += 1;
                }
            }
            // Plain items are those with neither a relation id nor a snapshot id, so items already
            // tied to a snapshot are left out.
            List<SoItemVO> soItemList = orderItemList.stream().filter(c -> c.getSoItemRelationId() == null && c.getSoItemSnapshotId() == null).collect(Collectors.toList());
            if(CollectionUtils.isNotEmpty(soItemList)){
                // 普通品
                for(SoItemVO soItemVO : soItemList){
                    // Plain items look up merchant data by storeMpId, whereas combination rows use
                    // mpId.
                    SoItemSnapshotPO soItemSnapshotPO = this.buildSoItemSanpshotPO(soItemVO,soItemVO.getOrderCode(),soItemVO.getStoreMpId(),createSoDTO,snapshotNum);
                    itemSnapshotPOMap.put(soItemVO.getId(),soItemSnapshotPO);
                    snapshotNum += 1;
                }
            }
            // Nothing is saved when no rows qualify, for example when every item already has a
            // snapshot id.
            if(!itemSnapshotPOMap.keySet().isEmpty()){
                soItemSnapshotService.saveOrderItemSnapshotWithTx(itemSnapshotPOMap);
            }
        }

    }

    /**
     * Builds the snapshot for a combination row and marks it with productType 1, while plain items
     * get 0.
     */
    private SoItemSnapshotPO buildSoItemSanpshotPO(SoItemRelationVO createSoItemDTO,String itemOrderCode,Long mpId,CreateSoDTO input,int snapshotNum) throws Exception {
        SoItemSnapshotPO po = new SoItemSnapshotPO();
        BeanUtils.copyProperties(createSoItemDTO,po);
        po.setId(SEQUtil.getUUID());
        // parentOrderCode stays null when the row belongs to the order being processed; when the
        // row's order code differs (a child order), the input's order code is recorded as its
        // parent.
        po.setParentOrderCode(itemOrderCode.equals(input.getOrderCode()) ? null : input.getOrderCode());
        po.setOutOrderCode(input.getOutOrderCode());
        po.setLineNum(snapshotNum);
        po.setProductType(1);
        if(po.getSaleTotalPrice() != null && po.getActualTotalPrice() != null){
            // The discount is only set when both totals exist: a sale total of 100 and an actual
            // total of 80 give 20.
            po.setPlaceOrderDiscountAmount(po.getSaleTotalPrice().subtract(po.getActualTotalPrice()));
        }
        // compareTo is used instead of equals so that 0.00 also counts as zero. A zero amount
        // marks the line paid; a null or non-zero amount leaves it to pay.
        if (!Objects.isNull(input.getOrderAmount()) && input.getOrderAmount().compareTo(new BigDecimal("0"))==0){
            po.setItemStatus(OrderStatus.PAIED.getCode());
        }else{
            po.setItemStatus(OrderStatus.TO_PAY.getCode());
        }
        String extInfo = po.getExtInfo();
        JSONObject json = new JSONObject();
        JSONObject itemInfo = this.getItemInfo(mpId);
        // Existing extInfo keys are kept and the new keys are added on top; if the text is empty,
        // a fresh object is used.
        if(StringUtils.hasText(extInfo)){
            json = JSON.parseObject(extInfo);
        }
        // The product fields, the receive address and the tax-inclusive sale price are added only
        // when the product lookup succeeded.
        if(itemInfo != null){
            joinExtInfo(itemInfo,json);
            json.put("receiveAddress",getReceiverAddress(input));
            if(itemInfo.get("salePriceWithTax") != null){
                po.setSalePrice(new BigDecimal(itemInfo.get("salePriceWithTax").toString()));
            }
        }
        // The tip repeats the same product lookup and keeps only its reminderWords value; a failed
        // lookup leaves the tip out.
        JSONObject tip = this.getTip(mpId);
        if(tip != null){
            json.put("tip",tip.get("reminderWords"));
        }
        po.setExtInfo(json.toJSONString());
        return po;
    }

    /**
     * Builds the address string by joining the parts with no separators; if nothing is present, it
     * returns an empty string.
     */
    private String getReceiverAddress(CreateSoDTO input){
        String receiverAddress = "";
        // A self-pick mobile number switches to the pickup store's address, which is parsed from
        // the pickAddress JSON; the delivery fields are then ignored.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(input.getSelfPickerMobile())){
            //自提信息
            String pickAddress = input.getPickAddress();
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(pickAddress)) {
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(pickAddress);
                receiverAddress += jsonObject.getString("pickStoreProvinceName");
                receiverAddress += jsonObject.getString("pickStoreCityName");
                receiverAddress += jsonObject.getString("pickStoreRegionName");
                receiverAddress += jsonObject.getString("pickStoreDetailAddress");
            }
        }else{
            //收货地址信息
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(input.getGoodReceiverProvince()))
            {
                receiverAddress += input.getGoodReceiverProvince();
            }
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(input.getGoodReceiverCity()))
            {
                receiverAddress += input.getGoodReceiverCity();
            }
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(input.getGoodReceiverArea()))
            {
                receiverAddress += input.getGoodReceiverArea();
            }
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(input.getGoodReceiverStreetName()))
            {
                receiverAddress += input.getGoodReceiverStreetName();
            }
            if(org.apache.commons.lang3.StringUtils.isNotEmpty(input.getGoodReceiverExactAddress())){
                receiverAddress += input.getGoodReceiverExactAddress();
            }
            if(org.apache.commons.lang3.StringUtils.isNotEmpty(input.getGoodReceiverAddress())){
                receiverAddress += input.getGoodReceiverAddress();
            }
        }
        return receiverAddress;
    }

    /**
     * Builds the snapshot for a plain item. The sale price is decided by precedence: the original
     * product price first, then zero for buy type 4, and a promotion price overrides both.
     */
    private SoItemSnapshotPO buildSoItemSanpshotPO(SoItemVO createSoItemDTO,String itemOrderCode,Long mpId,CreateSoDTO input,int snapshotNum) throws Exception {
        SoItemSnapshotPO po = new SoItemSnapshotPO();
        BeanUtils.copyProperties(createSoItemDTO,po);
        po.setId(SEQUtil.getUUID());
        po.setParentOrderCode(itemOrderCode.equals(input.getOrderCode()) ? null : input.getOrderCode());
        po.setOutOrderCode(input.getOutOrderCode());
        po.setLineNum(snapshotNum);
        po.setProductType(0);
        po.setSalePrice(createSoItemDTO.getProductPriceOriginal());
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(createSoItemDTO.getMedicalStandard())){
            po.setStandard(createSoItemDTO.getMedicalStandard());
        }
        //赠品 不取商品中心的进价
        if(createSoItemDTO.getBuyType() != null && createSoItemDTO.getBuyType().intValue() == OrderDict.ORDER_ITEM_BUY_TYPE_4.intValue()){
            po.setSalePrice(BigDecimal.ZERO);
        }
        // 存在价格优先使用次价格
        if(createSoItemDTO.getPromotionPrice() != null){
            po.setSalePrice(createSoItemDTO.getPromotionPrice());
        }
        if (!Objects.isNull(input.getOrderAmount()) && input.getOrderAmount().compareTo(new BigDecimal("0"))==0){
            po.setItemStatus(OrderStatus.PAIED.getCode());
        }else{
            po.setItemStatus(OrderStatus.TO_PAY.getCode());
        }
        String extInfo = po.getExtInfo();
        JSONObject json = new JSONObject();
        JSONObject itemInfo = this.getItemInfo(mpId);
        if(org.apache.commons.lang3.StringUtils.isNotEmpty(extInfo)){
            json = JSON.parseObject(extInfo);
        }
        // Unlike the combination overload, the sale price is not taken from product data here, so
        // the price chosen above stays in place.
        if(itemInfo != null){
            joinExtInfo(itemInfo,json);
            json.put("receiveAddress",getReceiverAddress(input));
        }
        JSONObject tip = this.getTip(mpId);
        if(tip != null){
            json.put("tip",tip.get("reminderWords"));
        }
        po.setExtInfo(json.toJSONString());
        return po;
    }

    /**
     * Copies the medical fields from the product data into the snapshot's extInfo, renaming some
     * keys (for example medicalApprovalNumber becomes approvalNumber).
     */
    private void joinExtInfo(JSONObject source,JSONObject target){
        //适应症
        target.put("medicalTargetDisease",source.get("medicalTargetDisease"));
        //批准号
        target.put("approvalNumber",source.get("medicalApprovalNumber"));
        //注册证号
        target.put("registrationNo",source.get("registrationNo"));
        //用法
        target.put("usage",source.get("administrationName"));
        //剂型
        target.put("medicalPotionType",source.get("medicalPotionName"));
        //处方类型
        target.put("medicalProductType",source.get("medicalProductType"));
        //处方类型名称
        target.put("medicalProductTypeName","");
        // The type name defaults to an empty string and is filled from GoodsProductTypeEnum only
        // when a type code is present; the code is parsed as an int.
        if(source.get("medicalProductType") != null){
            GoodsProductTypeEnum medicalProductType = GoodsProductTypeEnum.getByCode(Integer.parseInt(source.get("medicalProductType").toString()));
            target.put("medicalProductTypeName",medicalProductType.getName());
        }
        //说明书
        List<String> introPicList = new ArrayList<>();
        String description = source.getString("description");
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(description))
        {
            // description is expected to be a JSON array of objects; only each picUrl is kept, in
            // order, as the intro list.
            JSONArray picArr = JSON.parseArray(description);
            for (int i = 0; i < picArr.size(); i++) {
                String picUrl = picArr.getJSONObject(i).getString("picUrl");
                introPicList.add(picUrl);
            }
        }
        target.put("intro",introPicList);

        //附件
        List<ProductMediaVO> productMediaVOS = new ArrayList<>();
        String media = source.getString("media");
        // Without media text, an empty list is stored instead of leaving the key out.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(media)) {
            productMediaVOS = JSON.parseArray(media, ProductMediaVO.class);
        }
        target.put("media",productMediaVOS);
    }

    /**
     * Returns the product data only when the service reports success. A failed call returns null,
     * and an exception is logged and also returns null, so callers skip enrichment.
     */
    private JSONObject getItemInfo(Long mpId){
        try {
            InputDTO<MerchantProductRequest> inputDTO = new InputDTO<>();
            MerchantProductRequest request = new MerchantProductRequest();
            request.setMpId(mpId);
            inputDTO.setData(request);
            OutputDTO<JSONObject> jsonObjectOutputDTO = merchantProductReadService.queryMerchantProductById(inputDTO);
            logger.info("查询商品返回数据：{}", JSON.toJSONString(jsonObjectOutputDTO));
            if (!jsonObjectOutputDTO.isServiceSucceed()) {
                return null;
            }
            return jsonObjectOutputDTO.getData();
        }catch (Exception e){
            logger.error("mpId：{},转单查询商品中心失败：{}",mpId,e);
        }
        return null;
    }

    /**
     * Sends the same merchant-product query as getItemInfo, with the same null handling on
     * failure, but logs under its own tip messages.
     */
    private JSONObject getTip(Long mpId){
        try {
            InputDTO<MerchantProductRequest> inputDTO = new InputDTO<>();
            MerchantProductRequest request = new MerchantProductRequest();
            request.setMpId(mpId);
            inputDTO.setData(request);
            OutputDTO<JSONObject> jsonObjectOutputDTO = merchantProductReadService.queryMerchantProductById(inputDTO);
            logger.info("查询商品提示语返回数据：{}", JSON.toJSONString(jsonObjectOutputDTO));
            if (!jsonObjectOutputDTO.isServiceSucceed()) {
                return null;
            }
            return jsonObjectOutputDTO.getData();
        }catch (Exception e){
            logger.error("mpId：{},转单查询商品中心提示语失败：{}",mpId,e);
        }
        return null;
    }
}
