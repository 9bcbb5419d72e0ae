package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.Filter;
import com.calvatro.db.mybatis.JoinQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemRelationMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnPicMapper;
import com.calvatro.oms.backend.order.model.dto.AuditReturnApplyRequestDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.ReturnInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoItemIngredientVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderTeamVO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnDetailVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnItemVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnPicVO;
import com.calvatro.oms.backend.order.model.vo.SoReturnVO;
import com.calvatro.oms.backend.order.service.SoItemIngredientService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoReturnPicService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.util.DaoUtils;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoReturnServiceImpl extends OdyEntityService<SoReturnPO, SoReturnVO, PageQueryArgs, QueryArgs, SoReturnMapper> implements SoReturnService {

    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoItemRelationMapper soItemRelationMapper;
    @Resource
    private SoReturnPicMapper soReturnPicMapper;
    @Resource
    private SoPackageItemMapper soPackageItemMapper;
    @Resource
    private SoReturnItemService soReturnItemService;
    @Resource
    private SoReturnPicService soReturnPicService;
    @Resource
    private SoItemIngredientService soItemIngredientService;

    /*校验*/
    private void checkBeforeSave(SoReturnDTO dto, boolean isUpdate) throws Exception {
        List<SoReturnItemDTO> returnItems = dto.getReturnItems();
        if (CollectionUtils.isEmpty(returnItems)) {
            throw OdyExceptionFactory.businessException("080080");
        }

        List<SoPackageItemPO> packages = soPackageItemMapper.list(
                new Q("soItemId", "productItemOutNum").eq("orderCode", dto.getOrderCode()));
        // Collectors.toMap throws IllegalStateException if two package rows share a soItemId, and
        // NullPointerException if any productItemOutNum is null, so each so item may appear in at
        // most one package row for the order.
        Map<Long, BigDecimal> soItemOutNumMap = packages.stream().collect(Collectors.toMap(SoPackageItemPO::getSoItemId, SoPackageItemPO::getProductItemOutNum));

        // 获取订单所有商品
        List<SoItemPO> items = soItemMapper.list((QueryParam) new Q().eq("orderCode", dto.getOrderCode()).orBracket(
                Filter.neq("itemStatus", OrderStatus.CLOSED.code),
                Filter.nvl("itemStatus")));

        // 计算该售后单所能申请的商品列表
        List<ReturnInfoVO> supportList = soReturnItemService.calcSupportedReturns(null, items, isUpdate, returnItems);

        Integer returnType = dto.getType();
        BigDecimal returnTotalAmount = BigDecimal.ZERO;
        BigDecimal actualAmount = BigDecimal.ZERO;
        ReturnInfoVO info = new ReturnInfoVO();

        Map<Long, BigDecimal> applyReturnItemMap = new HashMap<>();
        Map<Long, BigDecimal> mayReturnItemMap = new HashMap<>();
        for (SoReturnItemDTO item : returnItems) {
            // 验证是否可以申请商品
            logger.info("订单号：{}, 计算的售后列表数据，supportList：{}, 入参的itme数据，item{}", dto.getOrderCode(), JSONObject.toJSONString(supportList),
                    JSONObject.toJSONString(item));
            // An item-level type takes precedence over the order-level return type when matching
            // supported returns.
            if (item.getType()!=null) {
                info = supportList.stream()
                        .filter(r -> com.google.common.base.Objects.equal(r.getId(), item.getSoItemId()))
                        .filter(r -> r.getType() != null && r.getType().equals(item.getType()))
                        .findFirst()
                        .orElse(null);

            }else {
                info = supportList.stream()
                        .filter(r -> com.google.common.base.Objects.equal(r.getId(), item.getSoItemId()))
                        .filter(r -> r.getType() != null && r.getType().equals(returnType))
                        .findFirst()
                        .orElse(null);
            }
            logger.info("订单号：{}, 售后验证调试-售后信息:{}", dto.getOrderCode(), JSON.toJSONString(info));
            // No supported entry matched this so item and return type. The reason lookup has no
            // effect because the exception is thrown right after it.
            if (info == null) {
                info = supportList.stream()
                        .filter(r -> com.google.common.base.Objects.equal(r.getId(), item.getSoItemId()))
                        .filter(r -> r.getReason() != null)
                        .findFirst()
                        .orElse(null);
                throw OdyExceptionFactory.businessException("080081");
            }
            BigDecimal returnProductItemNum = item.getReturnProductItemNum();
            BigDecimal outItemNum = soItemOutNumMap.get(item.getSoItemId());
            // 判断本次退货商品数量是否已超过
            if (outItemNum != null && returnProductItemNum.compareTo(outItemNum.subtract(new BigDecimal(info.getReturnedReturnProductItemNum().longValue()))) > 0) {
                throw OdyExceptionFactory.businessException("070015", returnProductItemNum, outItemNum.subtract(new BigDecimal(info.getReturnedReturnProductItemNum().longValue())));
            }

            // 判断本次退货数量是否已超过
            BigDecimal availableReturnProductItemNum = info.getAvailableReturnProductItemNum();
            BigDecimal availableReturnProductAmount = info.getAvailableReturnProductAmount(returnProductItemNum);
            if (returnProductItemNum.compareTo(availableReturnProductItemNum) > 0) {
                // For seckill lines split across several entries of one storeMpId, the error
                // message adds the previous entry's available and requested quantities so it
                // reports the combined figures. The condition compares only the first two entries'
                // storeMpId, and getSeckill() must not be null or unboxing throws.
                if (item.getSeckill() && returnItems.size() > 1 && Objects.equals(returnItems.get(0).getStoreMpId().toString(), returnItems.get(1).getStoreMpId().toString())){
                    // The adjusted values are used only in the exception message below; the check
                    // itself has already failed on the per-line numbers.
                    availableReturnProductItemNum = availableReturnProductItemNum.add(applyReturnItemMap.get(item.getStoreMpId()) == null ? BigDecimal.ZERO : applyReturnItemMap.get(item.getStoreMpId()));
                    returnProductItemNum = returnProductItemNum.add(mayReturnItemMap.get(item.getStoreMpId()) == null ? BigDecimal.ZERO : mayReturnItemMap.get(item.getStoreMpId()));
                }
                throw OdyExceptionFactory.businessException("070016", returnProductItemNum, availableReturnProductItemNum);
            }

            // Remembers this line's figures by storeMpId so a later seckill line of the same
            // product can report combined totals; a later line overwrites the earlier entry.
            if (item.getSeckill() && returnItems.size() > 1){
                applyReturnItemMap.put(item.getStoreMpId(), availableReturnProductItemNum);
                mayReturnItemMap.put(item.getStoreMpId(), returnProductItemNum);
            }

            // 判断本次退货金额是否已超过
            BigDecimal applyReturnAmount = item.getApplyReturnAmount();
            // 套装不校验
            if (Objects.isNull(item.getSetmealCode()) && (applyReturnAmount == null || applyReturnAmount.compareTo(availableReturnProductAmount.add(new BigDecimal("0.01"))) > 0)) {
                throw OdyExceptionFactory.businessException("070017", applyReturnAmount, availableReturnProductAmount);

            }
            // 若申请退款金额小于等于可退金额，即按申请退款金额退，否则按可退金额退
            if (applyReturnAmount != null && applyReturnAmount.compareTo(availableReturnProductAmount) <= 0) {
                item.setActualReturnAmount(applyReturnAmount);
            } else {
                item.setActualReturnAmount(availableReturnProductAmount);
            }
            // 设置商品数量
            item.setProductItemNum(info.getProductItemNum());
            actualAmount = actualAmount.add(item.getActualReturnAmount());
            // For a set-meal line with no applied amount this add throws NullPointerException,
            // since the amount check above was skipped.
            returnTotalAmount = returnTotalAmount.add(item.getApplyReturnAmount());
            // Per-unit refund to two decimals, half-down, e.g. 10.00 over 3 gives 3.33. A zero
            // return quantity throws ArithmeticException.
            item.setAmountShareActualReturn(item.getActualReturnAmount().divide(returnProductItemNum, 2, BigDecimal.ROUND_HALF_DOWN));
        }

        // Only the applied total is written back to the dto; actualAmount is summed but not
        // stored.
        dto.setApplyReturnAmount(returnTotalAmount);
    }

    @Override
    public SoReturnDetailVO getReturnDetailByReturnCode(String returnCode) {
        SoReturnVO soReturnVO = this.get(new Q().eq("returnCode", returnCode));
        SoReturnDetailVO detailVO = buildReturnDetailVo(soReturnVO);
        transferCombineItem(detailVO);
        return detailVO;
    }

    @Override
    public SoReturnDetailVO getReturnDetail(Long returnId) {
        SoReturnVO soReturnVO = getById(returnId);
        SoReturnDetailVO detailVO = buildReturnDetailVo(soReturnVO);
        transferCombineItem(detailVO);
        return detailVO;
    }

    private void transferCombineItem(SoReturnDetailVO detailVO) {
        List<String> setmealCodeList = new ArrayList<>();
        Map<String, SoReturnItemVO> subReturnItemMap = new HashMap<>();
        List<SoReturnItemVO> returnItemVOList = detailVO.getReturnItemVOList();
        // Throws NullPointerException if the detail has no return item list; buildReturnDetailVo
        // always sets one from the list query.
        for (SoReturnItemVO vo : returnItemVOList) {
            if (vo.getSetmealCode() != null) {
                setmealCodeList.add(vo.getSetmealCode());
                subReturnItemMap.put(vo.getSetmealCode(), vo);
            }
        }
        if (setmealCodeList.size() == 0) {
            return;
        }

        List<SoItemRelationPO> itemRelations = soItemRelationMapper.list((QueryParam) new Q().eq("orderCode", detailVO.getOrderCode()).eq("isDeleted", 0)
                .in("code", setmealCodeList).groupBy("mpId"));
        List<SoItemPO> items = soItemMapper.list((QueryParam) new Q().eq("orderCode", detailVO.getOrderCode()).eq("isDeleted", 0)
                .in("setmealCode", setmealCodeList));
        // Keyed by setmealCode, keeping the first item when several share a code.
        Map<String, SoItemPO> itemMap = items.stream().collect(Collectors.toMap(i -> i.getSetmealCode(), Function.identity(), (i1, i2) -> i1));
        for (SoItemRelationPO itemRelationPO : itemRelations) {
            SoReturnItemVO vo = new SoReturnItemVO();
            BeanUtils.copyProperties(itemRelationPO, vo);
            SoItemPO item = itemMap.get(itemRelationPO.getCode());
            // 占比数量
            BigDecimal soItemNumRelation = item.getProductItemNum().divide(new BigDecimal(item.getSetmealNum()));
            // Converts the returned quantity into set-meal units. With several return lines for
            // one code, only the last one put into the map is used.
            BigDecimal returnProductItemNum = subReturnItemMap.get(itemRelationPO.getCode()).getReturnProductItemNum().divide(soItemNumRelation);
            vo.setReturnProductItemNum(returnProductItemNum);
            vo.setCombineFlag(true);
            // A zero amount is set straight to price 0, so a zero quantity does not trigger the
            // division below.
            if (itemRelationPO.getProductItemAmount().compareTo(BigDecimal.ZERO)==0){
                vo.setProductPriceSale(BigDecimal.ZERO);
            }else {
                vo.setProductPriceSale(itemRelationPO.getProductItemAmount().divide(itemRelationPO.getProductItemNum(), 2, BigDecimal.ROUND_HALF_UP));
            }
            vo.setActualProductItemAmount(itemRelationPO.getActualProductItemAmount());
            // Appends synthetic combine rows to the same list being returned, after the original
            // lines. The loop above has finished before this list is modified.
            returnItemVOList.add(vo);
        }
    }

    private SoReturnDetailVO buildReturnDetailVo(SoReturnVO soReturnVO) {
        if (soReturnVO == null) {
            throw OdyExceptionFactory.businessException("080075");
        }
        Long returnId = soReturnVO.getId();

        String orderCode = soReturnVO.getOrderCode();
        //根据订单号获取订单信息
        EntityQueryParam q = new EQ(SoPO.class).selects(new String[]{"id", "orderCode", "orderStatus", "goodReceiverName", "goodReceiverProvince", "goodReceiverCity", "goodReceiverArea", "pushSource", "goodReceiverAddress", "goodReceiverMobile", "orderCreateTime","sysSource","orderType", "orderDeliveryFee"});
        q.eq("orderCode", orderCode);
        SoPO soVO = getSoMapper().get(q);
        if (soVO == null) {
            throw OdyExceptionFactory.businessException("080024");
        }
        SoReturnDetailVO detailVO = new SoReturnDetailVO();
        // The generic copy runs first so the explicit order and receiver fields set afterwards
        // win.
        BeanUtils.copyProperties(soReturnVO, detailVO);
        detailVO.setSysSource(soVO.getSysSource());
        detailVO.setOrderType(soVO.getOrderType());
        detailVO.setOrderCreateTime(soVO.getOrderCreateTime());
        detailVO.setOrderStatus(soVO.getOrderStatus());
        detailVO.setGoodReceiverName(soVO.getGoodReceiverName());
        detailVO.setGoodReceiverAddress(soVO.getGoodReceiverAddress());
        detailVO.setGoodReceiverMobile(soVO.getGoodReceiverMobile());
        detailVO.setReturnReasonStr(soReturnVO.getReturnReasonStr());
        detailVO.setCustomerReturnReasonStr(soReturnVO.getCustomerReturnReasonStr());
        detailVO.setOrderRefuseReasonStr(soReturnVO.getOrderRefuseReasonStr());
        detailVO.setGoodReceiverProvince(soVO.getGoodReceiverProvince());
        detailVO.setGoodReceiverCity(soVO.getGoodReceiverCity());
        detailVO.setGoodReceiverArea(soVO.getGoodReceiverArea());
        detailVO.setServiceReturnReasonStr(soReturnVO.getServiceReturnReasonStr());
        //意向拟退回标识
        detailVO.setIsAllReturn(soReturnVO.getIsAllReturn());

        // Joins each return item to its so item to add the dismount columns.
        EntityQueryParam eq = new EQ(SoReturnItemVO.class, "sri").selectAll().eq("returnId", returnId)
                .join(new EQ(SoItemPO.class, "sr").selects("dismountFlag", "systemDismountNum", "manualDismountNum", "dismountNum", "dismountItemPrice", "dismountPrice"))
                .on("soItemId", "id").get();

        List<SoReturnItemVO> returnItemVOList = getSoReturnItemService().list(eq);

        // Type 1 pictures are the return pictures, 3 are the operator audit pictures and 4 are the
        // inspection pictures.
        List<SoReturnPicVO> returnPicVOList = soReturnPicService.list(new Q().eq("returnId", returnId).eq("type", 1));
        //运营审核退货（退款）图片
        List<String> auditPicList = soReturnPicMapper.listForString(new Q("picUrl").eq("returnId", soReturnVO.getId()).eq("type", 3));
        //检测商品图片
        List<String> inspectionPicList = soReturnPicMapper.listForString(new Q("picUrl").eq("returnId", soReturnVO.getId()).eq("type", 4));

        detailVO.setAuditPicList(auditPicList);
        detailVO.setInspectionPicList(inspectionPicList);

        detailVO.setReturnItemVOList(returnItemVOList);
        detailVO.setReturnPicVOList(returnPicVOList);
        // A null delivery fee becomes the text "null".
        detailVO.setOrderDeliveryFee(soVO.getOrderDeliveryFee() + "");

        // 订单归属的合作方信息
        SoPartnerInfoVO soPartnerInfoVO = getSoMapper().querySoPaternInfoByOrderCode(soVO.getOrderCode());
        detailVO.setSoPartnerInfoVO(soPartnerInfoVO);

        //设置团队信息
        Set<String> orderCodes = new HashSet<>();
        orderCodes.add(soVO.getOrderCode());
        List<SoOrderTeamVO> soOrderTeamVOs = getSoOrderTeamService()
                .list(new Q().in("orderCode", orderCodes));
        // Only the first team row of the order is used.
        if (CollectionUtils.isNotEmpty(soOrderTeamVOs)) {
            detailVO.setTeamId(soOrderTeamVOs.get(0).getTeamId());
            detailVO.setTeamName(soOrderTeamVOs.get(0).getTeamName());
            detailVO.setTeamDiseaseCenterName(soOrderTeamVOs.get(0).getTeamDiseaseCenterName());
        }
        Boolean result = this.getIsCanReturnFreightFlag(soReturnVO);
        // Unboxing throws NullPointerException if the flag is null.
        if (result) {
            detailVO.setSurplusDeliveryFee(soVO.getOrderDeliveryFee());
        } else {
            detailVO.setSurplusDeliveryFee(BigDecimal.ZERO);
        }

        if (CollectionUtils.isNotEmpty(returnItemVOList)) {
            // 添加商品配料及条码信息
            List<Long> soItemIdList = returnItemVOList.stream().map(SoReturnItemVO::getSoItemId).collect(Collectors.toList());
            Map<Long, List<SoItemIngredientVO>> soItemIngredientVOMap = soItemIngredientService.list(new Q("id","soItemId", "orderCode", "productCname", "productItemNum", "productPriceSale", "productUnit", "productUnitCode")
                    .eq("type", SoConstant.SO_ITEM_INGREDIENT_TYPE_1).eq("orderCode", orderCode).in("soItemId", soItemIdList)).stream().collect(Collectors.groupingBy(SoItemIngredientVO::getSoItemId));
            List<Map<String, Object>> soItemMapList = soItemMapper.listForMap(new Q("id", "barCode").in("id", soItemIdList));
            // Keys come from the id column. The barcode lookup uses the Long soItemId, so it
            // matches only if listMapToMap keys by the raw column value.
            Map<String, Object> soItemMap = DaoUtils.listMapToMap(soItemMapList, "id", "bar_code");
            returnItemVOList.forEach(item -> {
                item.setSoItemIngredientList(soItemIngredientVOMap.get(item.getSoItemId()));
                item.setBarCode((String) soItemMap.get(item.getSoItemId()));
            });
        }

        if (detailVO.getIsLockOrder() != null) {
            String isLockOrderStr = OrderDictUtils.getCodeName("IS_LOCK_ORDER", detailVO.getIsLockOrder());
            detailVO.setIsLockOrderStr(isLockOrderStr);
        } else {
            // With no lock flag, the label falls back to "其他".
            detailVO.setIsLockOrderStr("其他");
        }

        detailVO.setReturnStatus(soReturnVO.getReturnStatus());
        detailVO.setAuditReason(soReturnVO.getAuditReason());
        detailVO.setOrderRefuseReason(soReturnVO.getOrderRefuseReason());
        detailVO.setInspectionResult(soReturnVO.getInspectionResult());
        detailVO.setInspectionDesc(soReturnVO.getInspectionDesc());
        // The platform id comes from the current session, not from the stored return.
        detailVO.setPlatformId(SessionHelper.getPlatformId());

        return detailVO;
    }

    @Override
    public boolean auditReturnApplyNotPassAllWithTx(List<AuditReturnApplyRequestDTO> dtos, Integer requestIdent) throws Exception {
        Boolean returnFlag = true;
        for (AuditReturnApplyRequestDTO dto : dtos) {
            // Short-circuits: after the first audit that returns false, the remaining dtos are not
            // audited at all, and the method returns false.
            returnFlag = returnFlag && auditReturnApplyNotPassWithTx(dto, requestIdent);
        }
        return returnFlag;
    }
}
