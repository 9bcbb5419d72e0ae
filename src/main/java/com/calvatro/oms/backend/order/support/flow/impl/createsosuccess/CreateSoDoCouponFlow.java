/*
 * Runs as a flow node after an order is created and persists the coupons used on it as coupon
 * rows, each with its per-item coupon rows. onFlow first flattens every item's coupon entries
 * (from the child orders when there are any, otherwise from the order itself) and stamps each with
 * its item id and order codes. shareStoreCouponAmount then splits each entry's amount between
 * platform and seller using the coupon themes on the input, and rectification moves any rounding
 * gap in the platform total onto the last platform entry. The split entries are regrouped onto
 * their items, collectCoupon merges them per coupon id for each order, and saveCoupon inserts each
 * coupon before its entries so the entries can carry the new coupon's id. The same entry objects
 * are mutated in place through all these steps, so the call order matters.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createsosuccess;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoCouponDTO;
import com.calvatro.oms.backend.order.model.dto.SoCouponItemDTO;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.po.SoCouponPO;
import com.calvatro.oms.backend.order.service.SoCouponItemService;
import com.calvatro.oms.backend.order.service.SoCouponService;
import com.calvatro.oms.backend.order.service.SoCreateParamService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.promotion.response.CouponUsedCouponResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 下单成功后保存so_coupon so_coupon_item相关数据节点
 */
@Component
public class CreateSoDoCouponFlow implements IFlowable {
    protected final Logger logger = LogUtils.getLogger(getClass());
    /**
     * Inserts one row per merged coupon; saveSoCoupon turns any failure into a FlowException.
     */
    @Resource
    SoCouponService soCouponService;
    /**
     * Inserts one row per coupon entry, linked to its parent coupon row's id.
     */
    @Resource
    SoCouponItemService soCouponItemService;
    @Resource
    SoCreateParamService soCreateParamService;

    /**
     * Reads the order under the "input" key and falls back to the create-order parameter stored
     * under FlowDataEnum.soCreateParam, so one of the two must be present. Returns without saving
     * anything when no item carries a coupon entry.
     */
    @Override
    public void onFlow(FlowContext ctx, String nodeName) throws Exception {
        logger.info("CreateSoDoCouponFlow start...");

        //prepare
        CreateSoDTO input = (CreateSoDTO) ctx.get("input");
        if (input == null) input = (CreateSoDTO) ctx.getData(FlowDataEnum.soCreateParam);
        // Whether this list is empty decides, here and in collectCouponList alike, whether the
        // child orders or the input's own items are used.
        List<CreateSoDTO> childOrderList=input.getChildOrderList();
        //coupon
        List<SoCouponItemDTO> orderCouponItemList=collectCouponList(input);
        // No coupon entries means nothing to split or save, so the node ends here without touching
        // the items.
        if(CollectionUtils.isEmpty(orderCouponItemList)){
            return;
        }

        //分摊店铺优惠券DTOs
        shareStoreCouponAmount(input.getCouponTheme(),orderCouponItemList);

        // Regroups the split entries by the item id stamped in collectCouponList, so each item
        // receives only its own entries; an item without entries gets null, which collectCoupon
        // skips.
        Map<Long, List<SoCouponItemDTO>> soItemDTOMap = orderCouponItemList.stream().collect(Collectors.groupingBy(SoCouponItemDTO::getSoItemId));
        // Child orders take precedence: each child is collected and saved on its own so its rows
        // carry that child's order codes, and the top-level items are ignored.
        if(CollectionUtils.isNotEmpty(childOrderList)){

            for (CreateSoDTO tempOrder : childOrderList) {
                List<CreateSoItemDTO> orderItemList = tempOrder.getOrderItemList();
                for(CreateSoItemDTO soItemDTO : orderItemList){
                    // Replaces the item's list with its grouped entries; these are the same
                    // objects, now carrying the share amounts.
                    soItemDTO.setOrderCouponItemList(soItemDTOMap.get(soItemDTO.getId()));
                }
                // A fresh map per child keeps a coupon used in two child orders as two separate
                // coupon rows, one per child.
                Map<Long, SoCouponDTO> couponMap = new HashMap<>();
                collectCoupon(couponMap,tempOrder);
                // Every child's rows are saved with the parent input's user id.
                saveCoupon(couponMap,input.getUserId());
            }

        }else {
            //item
            List<CreateSoItemDTO> orderItemList = input.getOrderItemList();
            for(CreateSoItemDTO soItemDTO : orderItemList){
                //item set item's coupon item
                soItemDTO.setOrderCouponItemList(soItemDTOMap.get(soItemDTO.getId()));
            }
            // Single-order case: the same regroup, merge and save, applied to the input itself.
            Map<Long, SoCouponDTO> couponMap = new HashMap<>();
            collectCoupon(couponMap,input);
            saveCoupon(couponMap,input.getUserId());
        }

    }

    /**
     * 分摊店铺优惠券实际 商家与平台分摊金额
     * */
    private void shareStoreCouponAmount(List<CouponUsedCouponResponse> couponThemes, List<SoCouponItemDTO> orderCouponItemList) {

        // Writes actualShareAmount, sumPlatformShareAmount and sumSellerShareAmount onto each
        // entry, plus the platform and seller proportions for entries it can price, using the
        // theme whose id matches the entry's couponThemeId. Entries with a null theme id, an
        // unknown theme, or a theme lacking themeType or shareType are left unwritten. Entries
        // with a null or non-positive amount get zero shares, and their amount is copied to
        // actualShareAmount.
        logger.info("shareStoreCouponAmount start...");

        // Without themes, no entry is split and rectification is skipped as well.
        if(CollectionUtils.isEmpty(couponThemes)) {
            logger.info("isEmpty couponThemes");
            return;
        }

        // Keys the themes by id for lookup per entry; Collectors.toMap throws
        // IllegalStateException if two themes share an id.
        Map<Long, CouponUsedCouponResponse> ctMap = couponThemes.stream().collect(Collectors.toMap(CouponUsedCouponResponse::getId,Function.identity()));
        if(null == ctMap || ctMap.size() < 1) {
            logger.info("未获取到优惠券活动");
            return;
        }

        //orderCouponItemList
        //平台优惠券优惠总金额
        BigDecimal sumPlatformCouponAmount = orderCouponItemList.stream()
                .filter(o -> null != o.getThemeType())
                 .filter(o -> Objects.equals(o.getThemeType(),"0") || 0 == o.getThemeType().intValue())
                .filter(o -> null != o.getCouponAmount())
                .map(SoCouponItemDTO::getCouponAmount)
                .reduce(BigDecimal.ZERO,BigDecimal::add);
        //商家优惠券优惠总金额
        BigDecimal sumSellerCouponAmount = orderCouponItemList.stream()
                .filter(o -> null != o.getThemeType())
                .filter(o -> Objects.equals(o.getThemeType(),"11") || 11 == o.getThemeType().intValue())
                .filter(o -> null != o.getCouponAmount())
                .map(SoCouponItemDTO::getCouponAmount)
                .reduce(BigDecimal.ZERO,BigDecimal::add);

        // The platform total covers every entry whose own theme type is 0, across all platform
        // themes together; only this total, not the seller one, feeds the fixed-amount split and
        // the correction.
        logger.info("sumPlatformCouponAmount:{},sumSellerCouponAmount:{}",sumPlatformCouponAmount,sumSellerCouponAmount);


        // Shares are computed per entry; a return inside this lambda skips only the current entry,
        // not the remaining ones.
        orderCouponItemList.stream().forEach(o -> {

            //优惠券活动ID
            Long couponThemeId = o.getCouponThemeId();
            //优惠券优惠金额
            BigDecimal couponAmount = o.getCouponAmount();
            logger.info("couponThemeId:{},couponAmount:{}",couponThemeId,couponAmount);

            // An entry without a theme id is skipped before any share field is written, so it
            // keeps whatever values it came in with.
            if(null == couponThemeId) {
                logger.info("null == couponThemeId");
                return;
            }

            /**
             * 平台分摊总金额
             * */
            BigDecimal sumPlatformShareAmount = BigDecimal.ZERO;
            /**
             * 商家分摊总金额
             * */
            BigDecimal sumSellerShareAmount = BigDecimal.ZERO;

            // Only a positive amount is split; otherwise both shares stay zero.
            if(null != couponAmount && couponAmount.compareTo(BigDecimal.ZERO) > 0) {

                CouponUsedCouponResponse couponTheme = ctMap.get(couponThemeId);
                // A theme id not found among the order's themes leaves the entry unwritten, just
                // like a missing theme id.
                if(null == couponTheme) {
                    logger.info("null == couponThem");
                    return;
                }

                logger.info("couponTheme:{}", JSONObject.toJSONString(couponTheme));


                /**
                 * 0平台优惠券 11商家优惠券
                 * */
                Integer themeType = couponTheme.getThemeType();
                /**
                 * shareType分摊方式 1固定金额分摊 0比例分摊
                 * */
                Integer shareType = couponTheme.getShareType();

                /**
                 * 固定金额平台分摊金额
                 * */
                BigDecimal platformShareAmount = couponTheme.getPlatformShareAmount();
                /**
                 * 比例平台分摊比例
                 * */
                BigDecimal platformShareProportion = couponTheme.getPlatformShareProportion();
                /**
                 * 比例商家分摊比例
                 * */
                BigDecimal merchantShareProportion = couponTheme.getMerchantShareProportion();



                // Both type and split mode come from the theme, not from the entry; if either is
                // missing, the entry is left unwritten.
                if(null == themeType || null == shareType) {
                    logger.info("null == themeType || null == shareType");
                    return;
                }

                // Fixed-amount split: the theme configures an amount the platform bears across all
                // platform entries together, not per entry.
                if(Objects.equals(shareType,1)) {

                    logger.info("1 == shareType");

                    // A null or negative configured amount counts as zero, which the branch below
                    // turns into a platform proportion of 0.00 and a seller proportion of 1.
                    platformShareAmount = (null != platformShareAmount && platformShareAmount.compareTo(BigDecimal.ZERO) >= 0)? platformShareAmount:BigDecimal.ZERO;
                    logger.info("platformShareAmount:{}",platformShareAmount);


                    /**
                     * 平台优惠券分摊策略
                     * 按照固定金额进行分摊
                     * ① 平台固定分摊金额 不小于所有平台优惠券优惠总金额 那么全部由平台承担
                     * ② 平台固定分摊金额 小于所有平台优惠券优惠总金额 那么根据配置的金额计算出平台、商家实际承担比例
                     * **/
                    if(Objects.equals(themeType,0)) {

                        logger.info("0 == themeType");

                        logger.info("platformShareAmount:{}",platformShareAmount);



                        // If no entry is typed 0, the platform total is zero and both shares stay
                        // zero; this check also keeps the division below from dividing by zero.
                        if (null != sumPlatformCouponAmount && sumPlatformCouponAmount.compareTo(BigDecimal.ZERO) > 0) {

                            logger.info("sumPlatformCouponAmount > 0 尝试计算金额分摊");

                            // When the configured amount covers all platform entries, the platform
                            // bears this entry in full and the seller's share below works out to
                            // zero; the theme's own proportions are kept and written at the end.
                            if (platformShareAmount.compareTo(sumPlatformCouponAmount) >= 0) {
                                logger.info("sumPlatformCouponAmount >= platformShareAmount");
                                sumPlatformShareAmount = couponAmount;
                            } else {

                                // Otherwise the platform bears the same fraction of every entry:
                                // the configured amount divided by the platform total, kept to two
                                // decimals with rounding mode 4 (ROUND_HALF_UP). Example: 30
                                // configured against a total of 100 gives 0.30 and 0.70, so an
                                // entry of 50 splits into 15.00 platform and 35.00 seller.
                                logger.info("sumPlatformCouponAmount < platformShareAmount");
                                /**
                                 * 该平台优惠券 实际分摊比例
                                 * platformShareProportion =  platformShareAmount / sumPlatformCouponAmount
                                 * */
                                platformShareProportion = platformShareAmount.divide(sumPlatformCouponAmount,2, 4);
                                /**
                                 * 商家分摊比例
                                 * merchantShareProportion = 1 - platformShareProportion
                                 * */
                                merchantShareProportion = BigDecimal.ONE.subtract(platformShareProportion);

                                logger.info("platformShareProportion:{},merchantShareProportion:{}", platformShareProportion, merchantShareProportion);

                                /**
                                 * 设置比例分摊
                                 * */
                                o.setPlatformShareProportion(platformShareProportion);
                                o.setSellerShareProportion(merchantShareProportion);

                                // Rounding each entry to cents can leave the platform entries a
                                // few cents away from the configured amount in total;
                                // rectification corrects that on the last entry.
                                sumPlatformShareAmount = platformShareProportion.multiply(couponAmount).setScale(2, 4);
                                logger.info("sumPlatformShareAmount:{}", sumPlatformShareAmount);
                            }

                            // The seller takes the remainder, so before correction platform plus
                            // seller equals the entry's amount.
                            sumSellerShareAmount = couponAmount.subtract(sumPlatformShareAmount);
                            logger.info("sumSellerShareAmount:{}", sumSellerShareAmount);
                        }

                    } else if(Objects.equals(themeType,11)) {
                        // A seller coupon under a fixed-amount theme is borne entirely by the
                        // seller, whatever amount the theme configures.
                        logger.info("11 == themeType");
                        platformShareProportion = BigDecimal.ZERO;
                        merchantShareProportion = BigDecimal.ONE;

                        sumPlatformShareAmount = BigDecimal.ZERO;

                        sumSellerShareAmount = couponAmount;
                    }

                } else if(Objects.equals(shareType,0)) {

                    //比例分摊
                    logger.info("0 == shareType");

                    // Proportional split: the configured platform proportion applies to each entry
                    // directly, without reference to the platform total.
                    if(Objects.equals(themeType,0)){

                        logger.info("0 == themeType");

                        //平台分摊比例 为空或大于 1 取 1
                        platformShareProportion = (null != platformShareProportion && platformShareProportion.compareTo(BigDecimal.ONE)<=0)?platformShareProportion:BigDecimal.ONE;
                        logger.info("platformShareProportion:{}",platformShareProportion);

                        // A null proportion, or one above 1, counts as 1, so the platform bears
                        // the entry in full. Example: an entry of 50 at 0.35 gives 17.50 platform
                        // and 32.50 seller; the seller proportion written later is the theme's
                        // own, not 1 minus this value.
                        sumPlatformShareAmount = couponAmount.multiply(platformShareProportion).setScale(2, 4);
                        logger.info("sumPlatformShareAmount:{}",sumPlatformShareAmount);


                        sumSellerShareAmount = couponAmount.subtract(sumPlatformShareAmount);
                        logger.info("sumSellerShareAmount:{}",sumSellerShareAmount);



                    } else if(Objects.equals(themeType,11)){

                        // A seller coupon under a proportional theme also goes entirely to the
                        // seller.
                        platformShareProportion = BigDecimal.ZERO;
                        merchantShareProportion = BigDecimal.ONE;

                        sumPlatformShareAmount = BigDecimal.ZERO;

                        sumSellerShareAmount = couponAmount;
                    }


                }

                // Reached for every priced entry; a theme type other than 0 or 11, or a share type
                // other than 0 or 1, leaves both shares zero but still writes the theme's
                // configured proportions.
                logger.info("platformShareProportion:{},merchantShareProportion:{}", platformShareProportion, merchantShareProportion);
                /**
                 * 设置比例分摊比例
                 * */
                o.setPlatformShareProportion(platformShareProportion);
                o.setSellerShareProportion(merchantShareProportion);


            }

            logger.info("couponAmount:{},sumPlatformShareAmount:{},sumSellerShareAmount:{}",couponAmount,sumPlatformShareAmount,sumSellerShareAmount);

            // actualShareAmount is always the entry's full coupon amount, even when that amount is
            // null or not positive.
            o.setActualShareAmount(couponAmount);
            o.setSumPlatformShareAmount(sumPlatformShareAmount);
            o.setSumSellerShareAmount(sumSellerShareAmount);
        });

        // The correction reads the shares written in the loop above, so it must run after it, and
        // only when platform entries exist.
        if(null != sumPlatformCouponAmount && sumPlatformCouponAmount.compareTo(BigDecimal.ZERO) > 0) {
            logger.info("sumPlatformCouponAmount > 0 尝试纠偏");
            //尝试纠偏
            rectification(orderCouponItemList, couponThemes,sumPlatformCouponAmount);
        }

        logger.info("shareStoreCouponAmount end...");

    }

    /**
     * 平台优惠券金额按后端配置实际平台分摊金额与计算后平台分摊总金额存在差额 往最后一个平台优惠券金额填补
     * */
    private void rectification(List<SoCouponItemDTO> orderCouponItemList, List<CouponUsedCouponResponse> couponThemes,BigDecimal sumPlatformCouponAmount) {

        // Brings the sum of platform shares over all type-0 entries to the platform's target by
        // adding the difference to the last type-0 entry in list order, then recomputes that
        // entry's seller share as its amount minus its new platform share. The target comes only
        // from the first type-0 theme in the list: under share type 0 it is the platform total
        // times that theme's proportion (capped at 1), rounded half up to cents; otherwise it is
        // the theme's configured platformShareAmount.
        logger.info("rectification start...");

        CouponUsedCouponResponse platforCoupon = couponThemes.stream()
                .filter(c -> null != c.getThemeType())
                .filter(c -> Objects.equals(c.getThemeType(),0) || 0 ==  c.getThemeType().intValue())
                .findFirst()
                .orElse(null);

        // Without a platform theme there is no target to correct toward.
        if(null == platforCoupon) {
            logger.info("null == platforCoupon");
            return;
        }

        Integer shareType = platforCoupon.getShareType();
        if(null == shareType) {
            logger.info("null == shareType");
            return;
        }

        BigDecimal platformShareAmount = platforCoupon.getPlatformShareAmount();
        if(Objects.equals(shareType,0)) {
            BigDecimal platformShareProportion = platforCoupon.getPlatformShareProportion();
            platformShareProportion = (null != platformShareProportion && platformShareProportion.compareTo(BigDecimal.ONE) <= 0)?platformShareProportion:BigDecimal.ONE;
            logger.info("platformShareProportion:{}",platformShareProportion);
            platformShareAmount = sumPlatformCouponAmount.multiply(platformShareProportion).setScale(2,4);
        }


        logger.info("platformShareAmount:{}",platformShareAmount);

        // A null or non-positive target triggers no correction.
        if(null != platformShareAmount && platformShareAmount.compareTo(BigDecimal.ZERO) > 0) {

            // A target above the platform total means the platform bore every entry in full in
            // shareStoreCouponAmount, so there is no rounding gap to correct.
            if(sumPlatformCouponAmount.compareTo(platformShareAmount) < 0) {
                logger.info("sumPlatformCouponAmount < platformShareAmount");
                return;
            }


            //平台优惠券 总计算 平台分摊总金额
            BigDecimal sumPlatformShareAmount = orderCouponItemList.stream()
                    .filter(o -> null != o.getThemeType())
                    .filter(o -> Objects.equals(o.getThemeType(),"0") || 0 == o.getThemeType().intValue())
                    .filter(o -> null != o.getSumPlatformShareAmount())
                    .map(SoCouponItemDTO::getSumPlatformShareAmount)
                    .reduce(BigDecimal.ZERO,BigDecimal::add);


            logger.info("sumPlatformShareAmount:{}",sumPlatformShareAmount);
            // Nothing changes when the computed shares already equal the target or do not sum
            // above zero.
            if(null != sumPlatformShareAmount &&
                    sumPlatformShareAmount.compareTo(BigDecimal.ZERO) > 0 &&
                    sumPlatformShareAmount.compareTo(platformShareAmount) != 0) {

                //获取需要纠偏的金额
                BigDecimal tempShareAmount = platformShareAmount.subtract(sumPlatformShareAmount);

                // Example: a target of 10 against a platform total of 30 gives a proportion of
                // 0.33; entries of 10 and 20 get 3.30 and 6.60, which sum to 9.90, so the gap is
                // 0.10. The gap is negative when rounding overshoots.
                logger.info("tempShareAmount:{}",tempShareAmount);

                List<SoCouponItemDTO> orderCouponItem = orderCouponItemList.stream()
                        .filter(o -> null != o.getThemeType())
                        .filter(o -> Objects.equals(o.getThemeType(),"0") || 0 == o.getThemeType().intValue())
                        .collect(Collectors.toList());

                if(CollectionUtils.isNotEmpty(orderCouponItem)) {

                    int size = orderCouponItem.size();
                    logger.info("size:{}",size);
                    //将不平衡金额累加上最后一张平台优惠券
                    SoCouponItemDTO couponItemDTO = orderCouponItem.get(size -1);

                    // The last entry absorbs the whole gap: in the example its platform share
                    // becomes 6.70 and its seller share 20 minus 6.70, that is 13.30. Its stored
                    // proportions are not recomputed to match.
                    if(null != couponItemDTO && null != couponItemDTO.getSumPlatformShareAmount()) {
                        logger.info("null != couponItemDTO");
                        //实际优惠总金额
                        BigDecimal couponAmount = couponItemDTO.getCouponAmount();
                        //实际平台分摊总金额
                        BigDecimal itemPlatformShareAmount = couponItemDTO.getSumPlatformShareAmount();
                        //实际商家分摊总金额
                        BigDecimal itemSellerShareAmount = couponItemDTO.getSumSellerShareAmount();

                        logger.info("couponAmount:{},platformShareAmount_:{},sellerShareAmount_:{}",couponAmount,itemPlatformShareAmount,itemSellerShareAmount);

                        //平台分摊总金额在原基础上加上纠偏金额
                        itemPlatformShareAmount = itemPlatformShareAmount.add(tempShareAmount);
                        //商家分摊总金额 = 优惠金额 - 平台分摊总金额
                        itemSellerShareAmount = couponAmount.subtract(itemPlatformShareAmount);

                        logger.info("platformShareAmount_:{},sellerShareAmount_:{}",itemPlatformShareAmount,itemSellerShareAmount);

                        couponItemDTO.setSumPlatformShareAmount(itemPlatformShareAmount);
                        couponItemDTO.setSumSellerShareAmount(itemSellerShareAmount);
                    }

                }

                logger.info("rectification end...");

            } else {
                logger.info("sumPlatformShareAmount不符合规则");
            }

        } else {
            logger.info("null == platformShareAmount || <= 0");
        }

    }

    /**
     * Flattens the coupon entries of every item into one list holding the same objects as the
     * items' lists, and stamps each entry with its item's id and its order's code and parent code.
     * When child orders exist, only their items are read; otherwise the input's own items are.
     * Returns an empty list, never null, when no item carries coupons.
     */
    private List<SoCouponItemDTO> collectCouponList(CreateSoDTO input) {
        List<SoCouponItemDTO> soCouponItemDTOS=new ArrayList<>();
        List<CreateSoDTO> childOrderList = input.getChildOrderList();
        if(CollectionUtils.isNotEmpty(childOrderList)) {
            for (CreateSoDTO createSoDTO : childOrderList) {
                List<CreateSoItemDTO> orderItemList = createSoDTO.getOrderItemList();
                if (null != orderItemList&&CollectionUtils.isNotEmpty(orderItemList)) {
                    for (CreateSoItemDTO orderItem : orderItemList) {
                        //item's coupon item
                        List<SoCouponItemDTO> orderCouponItemList = orderItem.getOrderCouponItemList();
                        if(CollectionUtils.isNotEmpty(orderCouponItemList)) {
                            soCouponItemDTOS.addAll(orderItem.getOrderCouponItemList());
                            //set item id 确定到item
                            for (SoCouponItemDTO couponItem : orderCouponItemList) {
                                couponItem.setSoItemId(orderItem.getId());
                                couponItem.setOrderCode(createSoDTO.getOrderCode());
                                couponItem.setParentOrderCode(createSoDTO.getParentOrderCode());
                            }
                        }
                    }
                }
            }
        }else {
            List<CreateSoItemDTO> orderItemList = input.getOrderItemList();
            if (null != orderItemList&&CollectionUtils.isNotEmpty(orderItemList)) {
                for (CreateSoItemDTO orderItem : orderItemList) {
                    //item's coupon item
                    List<SoCouponItemDTO> orderCouponItemList = orderItem.getOrderCouponItemList();
                    if(CollectionUtils.isNotEmpty(orderCouponItemList)) {
                        soCouponItemDTOS.addAll(orderItem.getOrderCouponItemList());
                        //set item id 确定到item
                        for (SoCouponItemDTO couponItem : orderCouponItemList) {
                            couponItem.setSoItemId(orderItem.getId());
                            couponItem.setOrderCode(input.getOrderCode());
                            couponItem.setParentOrderCode(input.getParentOrderCode());
                        }

                    }
                }
            }
        }

        return  soCouponItemDTOS;
    }

    /**
     * Names the node this class runs as in the order-creation flow.
     */
    @Override
    public IFlowNode getNode() {
        return FlowNode.CREATE_SO_DO_COUPON;
    }

    /**
     * Merges one order's coupon entries into couponMap, keyed by coupon id, which the caller then
     * passes to saveCoupon. The entries are read from the item lists onFlow filled with the
     * grouped, split entries, and are restamped with this order's codes so a child order's rows
     * carry the child's codes.
     */
    private void collectCoupon(Map<Long,SoCouponDTO> couponMap, CreateSoDTO userOrder) {

        logger.info("collectCoupon start...");

        List<CreateSoItemDTO> orderItemList = userOrder.getOrderItemList();
        if (null != orderItemList&&CollectionUtils.isNotEmpty(orderItemList)) {
            for (CreateSoItemDTO orderItem : orderItemList) {
                //item's coupon item
                List<SoCouponItemDTO> orderCouponItemList = orderItem.getOrderCouponItemList();
                if(CollectionUtils.isNotEmpty(orderCouponItemList)) {
                    //set item id 确定到item
                    for (SoCouponItemDTO couponItem : orderCouponItemList) {
                        couponItem.setSoItemId(orderItem.getId());
                        couponItem.setOrderCode(userOrder.getOrderCode());
                        couponItem.setParentOrderCode(userOrder.getParentOrderCode());
                        Long couponId = couponItem.getCouponId();

                        /**
                         * coupon
                         * */
                        BigDecimal platformShareProportion = couponItem.getPlatformShareProportion();
                        BigDecimal sellerShareProportion = couponItem.getSellerShareProportion();


                        logger.info("couponId:{},platformShareProportion:{},sellerShareProportion:{}",couponId,platformShareProportion,sellerShareProportion);

                        //coupon
                        //将同一张优惠券下 所有的商品优惠券 加总计算之后计入一张优惠券
                        if (couponMap.get(couponId) == null) {

                            // The first entry of a coupon id seeds the merged coupon via
                            // BeanUtils.copyProperties; later entries only add their amount and
                            // count to it.
                            SoCouponDTO coupon = new SoCouponDTO();
                            BeanUtils.copyProperties(couponItem,coupon);
                            //所有使用优惠券的都是使用商家丶平台联合分摊
                            coupon.setCouponShareType(1);
                            // The merged coupon keeps its entries so saveCoupon can insert them
                            // under the coupon's new id.
                            List<SoCouponItemDTO> couponItemList = new ArrayList<>();
                            couponItemList.add(couponItem);
                            coupon.setSoCouponItemDTOList(couponItemList);
                            coupon.setOrderCode(userOrder.getOrderCode());
                            coupon.setParentOrderCode(userOrder.getParentOrderCode());
                            //商家平台比例分摊
                            coupon.setPlatformShareProportion(platformShareProportion);
                            coupon.setSellerShareProportion(sellerShareProportion);
                            couponMap.put(couponId, coupon);

                        } else {
                            //同一张优惠券 累加金额与数量
                            SoCouponDTO coupon = couponMap.get(couponId);
                            // Example: two entries of 10.00 and 5.50, each with a count of 1, on
                            // the same coupon id merge to 15.50 and 2.
                            coupon.setCouponAmount(coupon.getCouponAmount().add(couponItem.getCouponAmount()));
                            coupon.setCouponNum(coupon.getCouponNum() + couponItem.getCouponNum());
                            if(CollectionUtils.isNotEmpty(coupon.getSoCouponItemDTOList())){
                                coupon.getSoCouponItemDTOList().add(couponItem);
                            }else{
                                List<SoCouponItemDTO> couponItemList = new ArrayList<>();
                                couponItemList.add(couponItem);
                                coupon.setSoCouponItemDTOList(couponItemList);
                            }
                            //所有使用优惠券的都是使用商家丶平台联合分摊
                            coupon.setCouponShareType(1);
                            coupon.setOrderCode(userOrder.getOrderCode());
                            coupon.setParentOrderCode(userOrder.getParentOrderCode());
                            //商家平台比例分摊
                            coupon.setPlatformShareProportion(platformShareProportion);
                            coupon.setSellerShareProportion(sellerShareProportion);
                            couponMap.put(couponId, coupon);
                        }

                    }
                }
            }
        }
        //平台优惠券 0 平台承担
        List<SoCouponDTO> soCouponDTOList = userOrder.getOrderCouponList();
        // Order-level coupons are stored with share type 0 and put in after the item entries, so
        // one with the same coupon id replaces the merged item coupon together with its entries.
        if(CollectionUtils.isNotEmpty(soCouponDTOList)){
            for(SoCouponDTO soCouponDTO : soCouponDTOList){
                soCouponDTO.setCouponShareType(0);
                soCouponDTO.setOrderCode(userOrder.getOrderCode());
                soCouponDTO.setParentOrderCode(userOrder.getParentOrderCode());
                couponMap.put(soCouponDTO.getCouponId(),soCouponDTO);
            }
        }

        logger.info("collectCoupon end...");

    }

    /**
     * Inserts each merged coupon, then its entries, with every entry taking the id read from the
     * coupon PO after that coupon's insert. An empty map saves nothing, and inserts follow HashMap
     * iteration order rather than the order in which coupons were seen.
     */
    private void saveCoupon(Map<Long,SoCouponDTO> couponMap,Long userId){
        if(couponMap.size() > 0){
            for(SoCouponDTO orderCoupon : couponMap.values()){
                SoCouponPO soCouponPO = new SoCouponPO();
                saveSoCoupon(soCouponPO,orderCoupon,userId);
                List<SoCouponItemDTO> orderCouponItemList = orderCoupon.getSoCouponItemDTOList();
                if(CollectionUtils.isNotEmpty(orderCouponItemList)){
                    // One item PO is created per coupon and reused for every entry of that coupon,
                    // with each entry copied over it before its insert.
                    SoCouponItemPO soCouponItemPO = new SoCouponItemPO();
                    for(SoCouponItemDTO orderCouponItem : orderCouponItemList){
                        saveCouponItem(soCouponItemPO,orderCouponItem,userId,soCouponPO.getId());
                    }
                }
            }
        }
    }

    /**
     * Copies the merged coupon onto the PO, sets the user id and inserts it through
     * soCouponService.addWithTx. Any exception is logged with the PO as JSON and rethrown as a
     * system FlowException with code 070198, which propagates out of onFlow and leaves the
     * remaining coupons unsaved.
     */
    private void saveSoCoupon(SoCouponPO soCouponPO, SoCouponDTO orderCoupon,Long userId) {

        logger.info("saveSoCoupon start...");

        if(soCouponPO == null){
            return;
        }

        BeanUtils.copyProperties(orderCoupon,soCouponPO);
        soCouponPO.setUserId(userId);

        BigDecimal platformShareProportion = soCouponPO.getPlatformShareProportion();
        BigDecimal sellerShareProportion = soCouponPO.getSellerShareProportion();
        logger.info("platformShareProportion:{},sellerShareProportion:{}",platformShareProportion,sellerShareProportion);


        try {
            soCouponService.addWithTx(soCouponPO);
        } catch (Exception e) {
            LogUtils.getLogger(getClass()).error("下单插入so_coupon执行未知错误, soCouponPO=" + JSON.toJSONString(soCouponPO), e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM,"070198");
        }


        logger.info("saveSoCoupon start...");
    }

    /**
     * Overwrites the PO with the entry, links it to the parent coupon id, sets status 1 and the
     * user id, then inserts it; a failure is logged and rethrown the same way, with code 070199.
     */
    private void saveCouponItem(SoCouponItemPO soCouponItemPO, SoCouponItemDTO orderCouponItem,Long userId,Long soCouponId) {

        BeanUtils.copyProperties(orderCouponItem,soCouponItemPO);
        soCouponItemPO.setSoCouponId(soCouponId);
        soCouponItemPO.setStatus(1L);
        soCouponItemPO.setUserId(userId);


        try {
            soCouponItemService.addWithTx(soCouponItemPO);
        } catch (Exception e) {
            LogUtils.getLogger(getClass()).error("下单插入so_coupon_item执行未知错误, soCouponItemPO=" + JSON.toJSONString(soCouponItemPO), e);
            throw new FlowException(SoErrorErrorTypeEnum.SYSTEM,"070199");
        }

    }
}
