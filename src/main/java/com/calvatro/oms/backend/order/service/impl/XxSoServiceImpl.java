/*
 * Creates an Xx order header and its item rows from an existing order and the part of its items
 * being taken, prorating each item-level share amount by the quantity taken. buildXxOrderWithTx
 * loads the order's share amounts, coupon shares and item snapshots, then turns each order item
 * into an XxSoItemPO. It batch-inserts those items and passes them to buildXxSoPo, which totals
 * them into the header and inserts it, so item rows are written before their header. clearXxSo
 * later moves an order's rows to syncFlag 99 unless they are already at 1 or 99. Both insert paths
 * set the SystemContext company to CommonConstant.COMPANY_ID first.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.oms.backend.order.mapper.XxSoMapper;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.oms.backend.order.model.po.XxSoItemPO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.model.vo.XxSoVO;
import com.calvatro.oms.backend.order.service.SoCouponItemService;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.oms.backend.order.service.SoItemSnapshotService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.XxSoItemService;
import com.calvatro.oms.backend.order.service.XxSoService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.util.CommonConstant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class XxSoServiceImpl extends OdyEntityService<XxSoPO, XxSoVO, PageQueryArgs, QueryArgs, XxSoMapper> implements XxSoService {
    private static final Logger log = LoggerFactory.getLogger(XxSoServiceImpl.class);

    /**
     * Handed to the OdyEntityService base class through getMapper, so the inherited addWithTx and
     * updateFieldsByParamWithTx run through it.
     */
    @Resource
    private XxSoMapper mapper;
    @Resource
    private XxSoItemService xxSoItemService;
    @Resource
    private SoExtendService soExtendService;
    @Resource
    private SoShareAmountService soShareAmountService;
    @Resource
    private SoCouponItemService soCouponItemService;
    @Resource
    private SoItemSnapshotService soItemSnapshotService;

    @Override
    protected XxSoMapper getMapper() {
        return this.mapper;
    }

    /**
     * soItemMap maps each order item id, as a string, to the quantity taken, and null means the
     * full quantity of every item. xxdCode goes onto the header and every item row, while
     * returnCode and type go onto the header only.
     */
    @Override
    public void buildXxOrderWithTx(SoPO soPo, JSONObject soItemMap, String xxdCode, String returnCode, List<SoItemPO> soItemPOList, int type) {
        // Nothing is built unless at least one item has a positive amount: items of 0 and 0 log
        // and return, while 0 and 5.00 go on. A null productItemAmount throws inside the stream
        // before that check completes.
        if (CollectionUtil.isEmpty(soItemPOList) || soItemPOList.stream().noneMatch(si -> si.getProductItemAmount().compareTo(BigDecimal.ZERO) > 0)) {
            log.info("该线下单商品金额之和为0,不创建线下单,orderCode:{},returnCode:{}",soPo.getOrderCode(),returnCode);
            return;
        }
        // 未传数量时按订单项全部数量
        if (soItemMap == null){
            // Default quantities use each item's own productItemNum, so every prorating ratio
            // below becomes 1 and amounts keep their full value, rounded to 2 places.
            soItemMap = new JSONObject();
            for (SoItemPO item : soItemPOList) {
                soItemMap.put(String.valueOf(item.getId()),item.getProductItemNum());
            }
        }
        // Only items that carry a snapshot id are looked up; the others fall through to the
        // storeMpId branch below.
        List<Long> soItemSnapshotIds = soItemPOList.stream().filter(sip -> sip.getSoItemSnapshotId() != null).map(SoItemPO::getSoItemSnapshotId).collect(Collectors.toList());
        List<Long> soItemIds = soItemPOList.stream().map(BaseEntity::getId).collect(Collectors.toList());

        // 订单项对应的分摊金额
        List<SoShareAmountPO> soShareAmountPOList = soShareAmountService.getSoShareAmount(soPo.getOrderCode());
        // Share rows with a null soItemId are order-level and are picked up after the loop; if two
        // rows share an item id, the first one is kept.
        Map<Long, SoShareAmountPO> soShareAmountItemMap = soShareAmountPOList.stream().filter(ss -> ss.getSoItemId() != null)
                .collect(Collectors.toMap(SoShareAmountPO::getSoItemId, Function.identity(), (a, b) -> a));
        // 商品项活动优惠分摊金额
        List<SoCouponItemPO> soCouponItemPOList = soCouponItemService.listPO(new Q().in("soItemId", soItemIds));
        // 商品项合并
        Map<Long, SoCouponItemPO> soCouponItemPOMap = soCouponItemPOList.stream().collect(Collectors.groupingBy(
                SoCouponItemPO::getSoItemId,
                Collectors.reducing(new SoCouponItemPO(), (prev, curv) -> {
                    // Null amounts count as zero. The running sums are written into the loaded
                    // rows themselves, and the last row of each group is returned holding the
                    // totals: actualShareAmount rows of 2.00 and null give 2.00.
                    if (prev.getActualShareAmount() == null) {
                        prev.setActualShareAmount(BigDecimal.ZERO);
                    }
                    if (prev.getSumPlatformShareAmount() == null) {
                        prev.setSumPlatformShareAmount(BigDecimal.ZERO);
                    }
                    if (prev.getSumSellerShareAmount() == null) {
                        prev.setSumSellerShareAmount(BigDecimal.ZERO);
                    }
                    if (prev.getThridShareAmount() == null) {
                        prev.setThridShareAmount(BigDecimal.ZERO);
                    }

                    if (curv.getActualShareAmount() == null) {
                        curv.setActualShareAmount(BigDecimal.ZERO);
                    }
                    if (curv.getSumPlatformShareAmount() == null) {
                        curv.setSumPlatformShareAmount(BigDecimal.ZERO);
                    }
                    if (curv.getSumSellerShareAmount() == null) {
                        curv.setSumSellerShareAmount(BigDecimal.ZERO);
                    }
                    if (curv.getThridShareAmount() == null) {
                        curv.setThridShareAmount(BigDecimal.ZERO);
                    }

                    curv.setActualShareAmount(prev.getActualShareAmount().add(curv.getActualShareAmount()));
                    curv.setSumPlatformShareAmount(prev.getSumPlatformShareAmount().add(curv.getSumPlatformShareAmount()));
                    curv.setSumSellerShareAmount(prev.getSumSellerShareAmount().add(curv.getSumSellerShareAmount()));
                    curv.setThridShareAmount(prev.getThridShareAmount().add(curv.getThridShareAmount()));
                    return curv;
                })));
        // 独立编码ids
        List<SoItemSnapshotPO> soItemSnapshotPOList = CollectionUtil.isEmpty(soItemSnapshotIds) ? Lists.newArrayList() : soItemSnapshotService.listPO(new Q().in("id", soItemSnapshotIds));
        Map<Long, SoItemSnapshotPO> soItemSnapshotMap = soItemSnapshotPOList.stream().collect(Collectors.toMap(SoItemSnapshotPO::getId, Function.identity()));
        // 订单项封装
        List<XxSoItemPO> xxSoItemPOList = Lists.newArrayList();
        for (SoItemPO soItemPO : soItemPOList) {
            Long soItemId = soItemPO.getId();
            BigDecimal productItemNum = soItemPO.getProductItemNum();
            // The map is keyed by the id as a string; a missing key yields null, which then fails
            // at the first multiply by productNum.
            BigDecimal productNum = soItemMap.getBigDecimal(String.valueOf(soItemId));
            XxSoItemPO xxSoItemPO = new XxSoItemPO();
            SoShareAmountPO soShareAmountPO = soShareAmountItemMap.get(soItemId);
            SoCouponItemPO soCouponItemPO = soCouponItemPOMap.get(soItemId);
            // This copies every same-named property, including the source item's id, which is
            // cleared further down.
            BeanUtils.copyProperties(soItemPO, xxSoItemPO);
            if (soShareAmountPO != null) {
                // 以下优惠根据购买数量进行分摊
                xxSoItemPO.setThirdShareAmountCoupon(
                        calculateAmount(soShareAmountPO.getThirdShareAmountCoupon(),productNum,productItemNum));
                xxSoItemPO.setThirdShareAmountPromotion(
                        calculateAmount(soShareAmountPO.getThirdShareAmountPromotion(),productNum,productItemNum));
                xxSoItemPO.setSellerPromotionDiscountAmount(
                        calculateAmount(soShareAmountPO.getSellerPromotionDiscountAmount(),productNum,productItemNum));
                xxSoItemPO.setSellerAmountShareCoupon(
                        calculateAmount(soShareAmountPO.getSellerAmountShareCoupon(),productNum,productItemNum));
                xxSoItemPO.setThirdPrivilegeShareAmount(
                        calculateAmount(soShareAmountPO.getThirdPrivilegeShareAmount(),productNum,productItemNum));
                xxSoItemPO.setPlatformGoodsReducedAmount(
                        calculateAmount(soShareAmountPO.getPlatformGoodsReducedAmount(),productNum,productItemNum));
                // ExtField1 is copied as a plain string and is not prorated.
                xxSoItemPO.setExtField1(soShareAmountPO.getExtField1() == null ? null : soShareAmountPO.getExtField1().toPlainString());
                // The marketing costs use the same ratio inline; a null stays null.
                xxSoItemPO.setMktCost(
                        soShareAmountPO.getMktCost() == null ? null : soShareAmountPO.getMktCost().multiply(productNum)
                                .divide(productItemNum,2, RoundingMode.HALF_UP));
                xxSoItemPO.setMktCostSeller(
                        soShareAmountPO.getMktCostSeller() == null ? null : soShareAmountPO.getMktCostSeller().multiply(productNum)
                                .divide(productItemNum,2, RoundingMode.HALF_UP));
                xxSoItemPO.setMktCostPlatform(
                        soShareAmountPO.getMktCostPlatform() == null ? null : soShareAmountPO.getMktCostPlatform().multiply(productNum)
                                .divide(productItemNum,2, RoundingMode.HALF_UP));
            }
            // The merged coupon totals are prorated the same way: an actualShareAmount of 6.00
            // with 2 of 4 taken gives 3.00.
            if (soCouponItemPO != null) {
                // 以下优惠根据购买数量进行分摊
                xxSoItemPO.setActualShareAmount(
                        soCouponItemPO.getActualShareAmount() == null ? null : soCouponItemPO.getActualShareAmount().multiply(productNum)
                                .divide(productItemNum,2, RoundingMode.HALF_UP));
                xxSoItemPO.setSumPlatformShareAmount(
                        soCouponItemPO.getSumPlatformShareAmount() == null ? null : soCouponItemPO.getSumPlatformShareAmount().multiply(productNum)
                                .divide(productItemNum,2, RoundingMode.HALF_UP));
                xxSoItemPO.setSumSellerShareAmount(
                        soCouponItemPO.getSumSellerShareAmount() == null ? null : soCouponItemPO.getSumSellerShareAmount().multiply(productNum)
                                .divide(productItemNum,2, RoundingMode.HALF_UP));
                xxSoItemPO.setThridShareAmount(
                        soCouponItemPO.getThridShareAmount() == null ? null : soCouponItemPO.getThridShareAmount().multiply(productNum)
                                .divide(productItemNum,2, RoundingMode.HALF_UP));
            }
            SoItemSnapshotPO snapshotPO = soItemSnapshotMap.get(soItemPO.getSoItemSnapshotId());
            // 独立编码为空时channelSkuId使用storeMpId
            if (snapshotPO != null && snapshotPO.getProductType() != null && snapshotPO.getProductType() == 1 && StrUtil.isNotBlank(snapshotPO.getCode())) {
                xxSoItemPO.setChannelSkuId(snapshotPO.getCode());
            } else {
                xxSoItemPO.setChannelSkuId(String.valueOf(soItemPO.getStoreMpId()));
            }

            xxSoItemPO.setXxdCode(xxdCode);
            xxSoItemPO.setSoItemId(soItemId);
            xxSoItemPO.setProductItemNum(productNum);
            // The id is cleared so the batch insert creates new rows instead of carrying over the
            // order item's id.
            xxSoItemPO.setId(null);
            // A productItemNum of zero makes this divide throw ArithmeticException. An amount of
            // 99.99 with 1 of 2 taken gives 49.995, which is rounded HALF_UP to 50.00.
            xxSoItemPO.setProductItemAmount(
                    soItemPO.getProductItemAmount().multiply(productNum).divide(productItemNum,2, RoundingMode.HALF_UP));
            xxSoItemPO.setIsDeleted(0);
            xxSoItemPO.setOutOrderCode(soPo.getOutOrderCode());
            xxSoItemPO.setCompanyId(CommonConstant.COMPANY_ID);
            xxSoItemPOList.add(xxSoItemPO);
        }
        // The company context is set before the inserts below run.
        SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
        // 订单级分摊金额
        SoShareAmountPO soShareAmountPO = soShareAmountPOList.stream().filter(ss -> ss.getSoItemId() == null).findFirst().orElse(new SoShareAmountPO());
        // Items are inserted first; the header built from the same list is inserted after them.
        xxSoItemService.batchAddWithTx(xxSoItemPOList);
        buildXxSoPo(soPo, xxSoItemPOList, soShareAmountPO, returnCode, xxdCode,type);
    }

    // 取消已经生成但是没推的订单
    @Override
    public void clearXxSo(String orderCode) {
        // Only rows whose flag is neither 1 nor 99 move to 99, so rows already at 1 or already
        // cleared are left as they are. New headers start at 0, which this update covers.
        this.updateFieldsByParamWithTx(new UF("syncFlag", 99).eq("orderCode",orderCode).notIn("syncFlag", Arrays.asList(1,99)));
    }

    /**
     * A null amount passes through as null; otherwise the result is amount × num / totalNum at 2
     * decimals HALF_UP, so 5.00 × 1 / 3 gives 1.67.
     */
    private BigDecimal calculateAmount(BigDecimal amount,BigDecimal num,BigDecimal totalNum){
        return amount == null ? null : amount.multiply(num).divide(totalNum,2,RoundingMode.HALF_UP);
    }

    /**
     * Takes the already-prorated item rows and the order-level share row, and builds and inserts
     * one header whose amount fields are recomputed from those items.
     */
    private void buildXxSoPo(SoPO soPo, List<XxSoItemPO> xxSoItemPOList, SoShareAmountPO soShareAmountPO, String returnCode, String xxdCode,int type) {
        XxSoPO xxSoPO = new XxSoPO();
        // A missing extension row becomes an empty object, so the copy below still runs.
        SoExtendPO soExtendPO = soExtendService.getPO(new Q().eq("orderCode", soPo.getOrderCode()));
        soExtendPO = soExtendPO ==null ? new SoExtendPO() : soExtendPO;
        // Copy order matters: extension first, then order-level shares, then the order, so each
        // later copy overrides same-named properties set by the earlier ones.
        BeanUtils.copyProperties(soExtendPO, xxSoPO);
        BeanUtils.copyProperties(soShareAmountPO, xxSoPO);
        BeanUtils.copyProperties(soPo, xxSoPO);
        BigDecimal productAmount = BigDecimal.ZERO;
        BigDecimal orderAmount = BigDecimal.ZERO;
        BigDecimal sellerAmountShareCoupon = BigDecimal.ZERO;
        BigDecimal sellerPromotionDiscountAmount = BigDecimal.ZERO;
        BigDecimal platformGoodsReducedAmount = BigDecimal.ZERO;
        BigDecimal thirdShareAmountCoupon = BigDecimal.ZERO;
        BigDecimal thirdShareAmountPromotion = BigDecimal.ZERO;
        for (XxSoItemPO item : xxSoItemPOList) {
            // The product amount is quantity times original price, with no rounding: 2 × 12.50
            // adds 25.00. A null original price throws here.
            productAmount = productAmount.add(item.getProductItemNum().multiply(item.getProductPriceOriginal()));
            orderAmount = orderAmount.add(item.getProductItemAmount() == null ? BigDecimal.ZERO : item.getProductItemAmount());
            sellerAmountShareCoupon = sellerAmountShareCoupon.add(item.getSellerAmountShareCoupon() == null ? BigDecimal.ZERO : item.getSellerAmountShareCoupon());
            sellerPromotionDiscountAmount = sellerPromotionDiscountAmount.add(item.getSellerPromotionDiscountAmount() == null ? BigDecimal.ZERO : item.getSellerPromotionDiscountAmount());
            platformGoodsReducedAmount = platformGoodsReducedAmount.add(item.getPlatformGoodsReducedAmount() == null ? BigDecimal.ZERO : item.getPlatformGoodsReducedAmount());
            thirdShareAmountCoupon = thirdShareAmountCoupon.add(item.getThirdShareAmountCoupon() == null ? BigDecimal.ZERO : item.getThirdShareAmountCoupon());
            thirdShareAmountPromotion = thirdShareAmountPromotion.add(item.getThirdShareAmountPromotion() == null ? BigDecimal.ZERO : item.getThirdShareAmountPromotion());
        }

        xxSoPO.setProductAmount(productAmount);
        // 重新设置实付金额
        xxSoPO.setOrderAmount(orderAmount);
        xxSoPO.setOrderBeforeAmount(orderAmount);
        xxSoPO.setSellerAmountShareCoupon(sellerAmountShareCoupon);
        xxSoPO.setSellerPromotionDiscountAmount(sellerPromotionDiscountAmount);
        xxSoPO.setPlatformGoodsReducedAmount(platformGoodsReducedAmount);
        xxSoPO.setThirdShareAmountCoupon(thirdShareAmountCoupon);
        xxSoPO.setThirdShareAmountPromotion(thirdShareAmountPromotion);
        // 商家优惠+平台优惠+第三方优惠
        xxSoPO.setOrderPromotionDiscount(sellerAmountShareCoupon.add(sellerPromotionDiscountAmount).add(platformGoodsReducedAmount).add(thirdShareAmountCoupon).add(thirdShareAmountPromotion));

        // The id is cleared so the insert creates a new row, and syncFlag 0 is the state that
        // clearXxSo can later move to 99.
        xxSoPO.setId(null);
        xxSoPO.setSyncFlag(0);
        xxSoPO.setSyncTime(null);
        xxSoPO.setXxdCode(xxdCode);
        xxSoPO.setReturnCode(returnCode);
        // 操作人
        xxSoPO.setOperater("系统自动处理");
        xxSoPO.setType(type);
        xxSoPO.setIsDeleted(0);
        xxSoPO.setCompanyId(CommonConstant.COMPANY_ID);
        // The creation time is the moment of the build, not the source order's time copied above.
        xxSoPO.setCreateTime(new Date());
        SystemContext.setCompanyId(CommonConstant.COMPANY_ID);
        // The company context is set again just before this insert.
        this.addWithTx(xxSoPO);
    }

}
