package com.calvatro.oms.backend.order.service.impl;
import cn.hutool.core.util.StrUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.calvatro.db.mybatis.AbstractFilterParam;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoPrescriptionProgressType;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.mapper.SoCouponItemMapper;
import com.calvatro.oms.backend.order.mapper.SoErrorMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.po.SoCouponItemPO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoCouponVO;
import com.calvatro.oms.backend.order.model.vo.SoInfoVo;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoPrescriptionProgressVO;
import com.calvatro.oms.backend.order.model.vo.SoPromotionItemVO;
import com.calvatro.oms.backend.order.model.vo.SoShareAmountVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.SoDeliveryRuleService;
import com.calvatro.oms.backend.order.service.SoInfoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoPrescriptionProgressService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.util.BeanUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

/**
 * Primary order service. It builds the order detail view with amounts defaulted to zero and
 * receiver data masked, and it separately returns the unmasked receiver fields.
 */
@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper>
        implements SoService {
    @Resource
    private SoMapper                  mapper;
    @Resource
    private SoItemService             soItemService;
    @Resource
    private SoErrorMapper             soErrorMapper;
    @Resource
    private SoPackageMapper           soPackageMapper;
    @Resource
    private SoDeliveryRuleService     soDeliveryRuleService;
    @Resource
    private SoCouponItemMapper        soCouponItemMapper;
    @Resource
    private SoPrescriptionProgressService soPrescriptionProgressService;
    @Resource
    private SoInfoService             soInfoService;

    @Override
    public Object getSoDetail(SoVO vo) {
        SoPO soPO = null;
        SoVO soVO = null;
        if (vo.getId() != null) {
            soPO = getMapper().get(new Q().eq("id", vo.getId()).selectAll());
        } else if (StringUtils.isNotBlank(vo.getOrderCode())) {
            soPO = getMapper().get(new Q().eq("orderCode", vo.getOrderCode()).selectAll());
        } else {
            throw OdyExceptionFactory.businessException("070071");
        }
        if (soPO == null) {
            throw OdyExceptionFactory.businessException("070049", vo.getId(), vo.getOrderCode());
        }
        if (soPO != null) {

            soVO = BeanUtils.copyProperties(soPO, SoVO.class);
            //订单包装费 需要从ext里面获取
            BigDecimal packageAmount = BigDecimal.ZERO;
            // Package fee is stored only inside the extInfo JSON, so it is parsed only when that
            // text mentions packageMoney; otherwise it stays zero.
            if(StringUtils.isNotBlank(soPO.getExtInfo()) && soPO.getExtInfo().indexOf("packageMoney") > 0){
                JSONObject jsonObject = JSONObject.parseObject(soPO.getExtInfo());
                packageAmount = new BigDecimal(jsonObject.get("packageMoney").toString());
            }
            soVO.setPackageAmount(packageAmount);
            logger.info("订单{}包装费:{}",soPO.getOrderCode(),packageAmount);

            //订单优惠信息
            SoShareAmountVO soShareAmountVO = getSoShareAmountService().get(
                    new Q().eq("orderCode", soPO.getOrderCode()).nvl("soItemId")
            );
            // The order-level share row is the one with no soItemId. When there is none, every
            // amount starts at zero so the add() calls further down never see null.
            if(soShareAmountVO == null ){
                soShareAmountVO = new SoShareAmountVO();
                soShareAmountVO.setAmountShareCoupon(BigDecimal.ZERO);
                soShareAmountVO.setAmountSharePromotion(BigDecimal.ZERO);
                soShareAmountVO.setOrderReferralAmount(BigDecimal.ZERO);
                soShareAmountVO.setPmUsedPoints(0L);
                soShareAmountVO.setPmUsedMoney(BigDecimal.ZERO);
                soShareAmountVO.setPlatformAmountShareCoupon(BigDecimal.ZERO);
                soShareAmountVO.setSellerAmountShareCoupon(BigDecimal.ZERO);
                soShareAmountVO.setMktCostSeller(BigDecimal.ZERO);
                soShareAmountVO.setMktCostPlatform(BigDecimal.ZERO);
            }
            // The row can exist with some amounts left null. These four are defaulted one by one
            // because the reduced-amount sums below add them.
            if(soShareAmountVO.getPlatformAmountShareCoupon() == null){
                soShareAmountVO.setPlatformAmountShareCoupon(BigDecimal.ZERO);
            }
            if(soShareAmountVO.getSellerAmountShareCoupon() == null){
                soShareAmountVO.setSellerAmountShareCoupon(BigDecimal.ZERO);
            }
            if(soShareAmountVO.getMktCostSeller() == null){
                soShareAmountVO.setMktCostSeller(BigDecimal.ZERO);
            }
            if(soShareAmountVO.getMktCostPlatform() == null){
                soShareAmountVO.setMktCostPlatform(BigDecimal.ZERO);
            }

            //===========厂商券===============
            Integer soCouponItemCount = this.soCouponItemMapper.count(new Q().eq("orderCode", soPO.getOrderCode()));
            // When the order has coupon item rows, their summed platform and seller shares replace
            // the coupon shares read from the share row.
            if (null != soCouponItemCount && soCouponItemCount > 0) {
                SoCouponItemPO soCouponItemPO = getSoCouponItemMapper().getSoDiscountAmount(soPO.getOrderCode());
                if (soCouponItemPO != null) {
                    soVO.setPlatformShareProportionAmount(soCouponItemPO.getSumPlatformShareAmount());
                    soVO.setSellerShareProportionAmount(soCouponItemPO.getSumSellerShareAmount());

                    soShareAmountVO.setPlatformAmountShareCoupon(soCouponItemPO.getSumPlatformShareAmount());
                    soShareAmountVO.setSellerAmountShareCoupon(soCouponItemPO.getSumSellerShareAmount());

                    soShareAmountVO.setThridShareAmount(soCouponItemPO.getThridShareAmount());
                }
            }
            // A missing promotion discount falls back to the marketing cost for the same side. It
            // becomes zero only when that is null too.
            if (null == soShareAmountVO.getPlatformPromotionDiscountAmount()) {
                soShareAmountVO.setPlatformPromotionDiscountAmount(soShareAmountVO.getMktCostPlatform());
            }

            if (null == soShareAmountVO.getSellerPromotionDiscountAmount()) {
                soShareAmountVO.setSellerPromotionDiscountAmount(soShareAmountVO.getMktCostSeller());
            }

            if(soShareAmountVO.getPlatformPromotionDiscountAmount() == null){
                soShareAmountVO.setPlatformPromotionDiscountAmount(BigDecimal.ZERO);
            }
            if(soShareAmountVO.getSellerPromotionDiscountAmount() == null){
                soShareAmountVO.setSellerPromotionDiscountAmount(BigDecimal.ZERO);
            }
            // The third-party coupon share is copied into the Thrid field only when that field is
            // still empty, so a value taken from coupon items above wins.
            if (null != soShareAmountVO.getThirdShareAmountCoupon() && null == soShareAmountVO.getThridShareAmount()) {
                soShareAmountVO.setThridShareAmount(soShareAmountVO.getThirdShareAmountCoupon());
            }
            soShareAmountVO.setThirdPromotionDiscountAmount(soShareAmountVO.getThirdShareAmountPromotion());

            // Reduced amount is coupon share plus promotion discount for each side. For example, a
            // platform coupon of 5 and a platform promotion of 3 give 8. Both operands were made
            // non-null above.
            soShareAmountVO.setPlatformReducedAmount(soShareAmountVO.getPlatformAmountShareCoupon().add(soShareAmountVO.getPlatformPromotionDiscountAmount()));
            soShareAmountVO.setSellerReducedAmount(soShareAmountVO.getSellerAmountShareCoupon().add(soShareAmountVO.getSellerPromotionDiscountAmount()));

            soVO.setSoShareAmountVO(soShareAmountVO);

            soVO.setSysSourceStr(DictUtils.getName("SYS_CHANNEL", soVO.getSysSource()));

            // 处理渠道信息
            Integer orderChannel = soVO.getOrderChannel();
            if(Objects.isNull(orderChannel)){
                soVO.setOrderChannelStr((String) InitializedSoConstant.ORDER_CHANNEL_MAP.get(OrderDict.SO_ORDER_CHANNEL_OTHER+ ""));
            } else {
                soVO.setOrderChannelStr((String) InitializedSoConstant.ORDER_CHANNEL_MAP.get(soVO.getOrderChannel() + ""));
            }
        }
        // The order code is written back onto the request so the lookups below, which are keyed by
        // vo's order code, also work when the order was found by id.
        vo.setOrderCode(soPO.getOrderCode());
        // A delivery company is matched only for orders waiting to be delivered; in other states
        // it keeps the copied value.
        if (OrderStatus.TO_DELIVERY.code.equals(soPO.getOrderStatus())) {
            List<SoItemPO> items = getSoItemService().listPO(new Q().eq("orderCode", soPO.getOrderCode()));
            String deliveryCompanyId = soDeliveryRuleService.matchDeliverRuleItem(items, soPO);
            soVO.setDeliveryCompanyId(deliveryCompanyId);
        }
        // The response carries this as 1 or 0, not as a boolean.
        boolean noWarehouse = isNoWarehouseOrder(soPO);// 是否为无仓订单(即支持无仓配订单)
        int noWarhouseFlag = noWarehouse ? 1 : 0;
        // Only error rows with status 0 are counted.
        int soErrors = soErrorMapper.count(new Q().eq("orderCode", soPO.getOrderCode()).eq("status", 0).selectAll());
        vo.setOrderCode(soPO.getOrderCode());
        List<SoPromotionItemVO> promotions = getPromotionDetail(soPO);
        List<SoCouponVO> coupons = getSoCouponMapper().listWithProductInfo(vo);
        SoPartnerInfoVO soPartnerInfoVO = new SoPartnerInfoVO();
        // The order code was set just above, so partner info is always queried here.
        if (null != vo.getOrderCode()) {
            soPartnerInfoVO = this.getMapper().querySoPaternInfoByOrderCode(vo.getOrderCode());
            soVO.setSoPartnerInfoVO(soPartnerInfoVO);
        }
        SoInfoVo soInfoVo = mapper.soInfoVoQuery(vo.getOrderCode());
        if (soInfoVo != null) {
            soVO.setThirdPrescriptionId(soInfoVo.getThirdPrescriptionId());
            soVO.setProdTypeStr(OrderDictUtils.getCodeName("PROD_TYPE", soInfoVo.getProdType()));
            soVO.setProdCode(soInfoVo.getProdCode());
            soVO.setProdName(soInfoVo.getProdName());
            soVO.setThirdInvoiceTypeStr(OrderDictUtils.getCodeName("THIRD_INVOICE_TYPE",soInfoVo.getThirdInvoiceType()));
            soVO.setHealthPayAmount(soInfoVo.getHealthPayAmount());
            soVO.setPersonPay(soInfoVo.getPersonPay());
            soVO.setDeratePay(soInfoVo.getDeratePay());
            soVO.setPremium(soInfoVo.getPremium());
            soVO.setPlanCode(soInfoVo.getPlanCode());
            soVO.setPlanName(soInfoVo.getPlanName());
        }
        // Delivery fees default to zero so callers never receive null amounts.
        soVO.setOriginalDeliveryFee((soVO.getOriginalDeliveryFee() == null ? BigDecimal.ZERO : soVO.getOriginalDeliveryFee()));
        soVO.setDiscountDeliveryFee((soVO.getDiscountDeliveryFee() == null ? BigDecimal.ZERO : soVO.getDiscountDeliveryFee()));

        List<SoPackageVO> soPackage = soPackageMapper.packageListByOrderCode(vo.getOrderCode());
        soVO.setOrderLogisticsStatus("");
        Integer packageStatusNum = 0;
        Boolean advancedState = true;
        // Every package must be delivered or sent for advancedState to stay true; one package in
        // any other status clears it.
        for (int i = 0; i < soPackage.size(); i++) {
            packageStatusNum++;
            if (!Objects.equals(soPackage.get(i).getPackageStatus(), PackageStatusEnum.DELIVERED.getCode())
                    && !Objects.equals(soPackage.get(i).getPackageStatus(), PackageStatusEnum.HAS_SEND_TO.getCode())) {
                advancedState = false;
            }
        }
        // packageStatusNum always equals the list size, so this really asks whether there is at
        // least one package. With no packages the status stays an empty string.
        if (packageStatusNum > 0 && packageStatusNum == soPackage.size()) {
            if (advancedState) {
                // Even when every package is delivered, the order counts as delivered only if the
                // not-deleted items sum to no undone and no undelivered quantity. For example,
                // undone 0 and 0 with undelivered 0 and 1 sums to 1, so the order is not
                // delivered.
                List<SoItemPO> soItemPOS = soItemService.listPO(
                        new Q().eq("orderCode", soPO.getOrderCode())
                                .eq("isDeleted",0));
                BigDecimal standard = BigDecimal.ZERO;
                BigDecimal unDeliveryNum = BigDecimal.ZERO;
                for (SoItemPO soItemPO : soItemPOS) {
                    standard = standard.add(soItemPO.getUnDoNum());
                    unDeliveryNum = unDeliveryNum.add(soItemPO.getUnDeliveryNum());
                }
                logger.info("standard.compareTo(BigDecimal.ZERO) :{}, unDeliveryNum.compareTo(BigDecimal.ZERO) : {}, advancedState:{}",standard.compareTo(BigDecimal.ZERO), unDeliveryNum.compareTo(BigDecimal.ZERO), advancedState);
                if (standard.compareTo(BigDecimal.ZERO) <= 0
                        && unDeliveryNum.compareTo(BigDecimal.ZERO) <= 0) {
                    soVO.setOrderLogisticsStatus("已送达");
                } else {
                    soVO.setOrderLogisticsStatus("未送达");
                }
            } else {
                soVO.setOrderLogisticsStatus("未送达");
            }
        }
        // A stored channel mode decides O2O directly; only when it is empty is the answer derived
        // from the system source.
        if(StrUtil.isNotEmpty(soPO.getChannelMode())){
            // O2O配送
            soVO.setO2oOrder("O2O".equals(soPO.getChannelMode()));
        }else{
            // 对外接口计算
            soVO.setO2oOrder(soInfoService.isO2OOrder(soVO.getSysSource()));
        }

        Integer isRx = soPO.getIsRx();// 是否为处方单
        List<SoPrescriptionProgressVO> soPrescriptionProgressVOList = new ArrayList<>();
        // Prescription progress is loaded only for prescription orders whose status has reached
        // paid. All other orders return an empty list.
        if (Objects.equals(isRx, Integer.valueOf(1)) && soPO.getOrderStatus() >= OrderStatus.PAIED.getCode()) {// 处方单,已支付
            soPrescriptionProgressVOList = soPrescriptionProgressService.list(new EQ(SoPrescriptionProgressVO.class).eq("orderCode", soPO.getOrderCode()));
            soPrescriptionProgressVOList = CollectionUtils.isNotEmpty(soPrescriptionProgressVOList) ? soPrescriptionProgressVOList : new ArrayList<>();
            if(CollectionUtils.isNotEmpty(soPrescriptionProgressVOList)) {
                // Progress entries are ordered by the sort value of their progress type, highest
                // first.
                soPrescriptionProgressVOList.sort(Comparator.comparing(
                        SoPrescriptionProgressVO::getPrescriptionProgressCode,
                        (x,y) -> SoPrescriptionProgressType.getByCode(x).getSort().compareTo( SoPrescriptionProgressType.getByCode(y).getSort())
                ).reversed());
            }

        }
        //扩展属性
        SoExtendPO soExtendPO = getSoExtendMapper().get(new EQ(SoExtendPO.class).eq("orderCode",soPO.getOrderCode()).eq("isDeleted", OrderDict.NO));
        if(Objects.nonNull(soExtendPO)){
            soVO.setPrisonerCode(soExtendPO.getPrisonerCode());
            soVO.setPrisonerRelativeMobile(soExtendPO.getPrisonerRelativeMobile());
        }

        //中台是否确认送达已下传POP按钮开关,仅CKERP、HJERP推送的订单生效
        if(InitializedSoConstant.ZT_BTN_DELIVERY_TO_POP_CHANNELS.contains(soVO.getSysSource())
                && (Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(),soVO.getPushSource()) || Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(),soVO.getPushSource()))){
            soVO.setZTDeliveryToPopChannelsFlag(true);
        }

        // 渠道需要隐藏撤单按钮
        if(InitializedSoConstant.ZT_BTN_HIDE_CANCEL_ORDER_CHANNELS.contains(soVO.getSysSource())){
            soVO.setIsHideCancelBtn(OrderDict.YES);
        }

        //对收货人的名称、电话、地址、接货人名称、电话进行脱敏
        //收货人名称星号处理
        if(StringUtils.isNotBlank(soVO.getGoodReceiverName())){
            // Masking keeps the first character and stars the rest, so "abc" becomes "a**". A
            // one-character name is left as it is.
            StringBuilder goodReceiverName = new StringBuilder();
            goodReceiverName.append(soVO.getGoodReceiverName().charAt(0));
            for(int i = 1; i < soVO.getGoodReceiverName().length(); i++) {
                goodReceiverName.append('*');
            }
            soVO.setGoodReceiverName(goodReceiverName.toString());
        }
        //接货人名称星号处理
        if(StringUtils.isNotBlank(soVO.getSelfPickerName())){
            StringBuilder selfPickerName = new StringBuilder();
            selfPickerName.append(soVO.getSelfPickerName().charAt(0));
            for(int i = 1; i < soVO.getSelfPickerName().length(); i++) {
                selfPickerName.append('*');
            }
            soVO.setSelfPickerName(selfPickerName.toString());
        }

        //收货地址
        if (StringUtils.isNotBlank(soVO.getGoodReceiverAddress())) {
            // The whole address is replaced with a fixed mask, whatever its length.
            soVO.setGoodReceiverAddress("*********");
        }
        //手机号处理
        if(StringUtils.isNotBlank(soVO.getGoodReceiverMobile())){
            // Four digits are starred only where three digits come before them and four digits
            // come after, so 13812345678 becomes 138****5678. Shorter digit runs are left
            // unchanged.
            soVO.setGoodReceiverMobile(soVO.getGoodReceiverMobile().replaceAll("(?<=\\d{3})\\d{4}(?=\\d{4})", "****"));
        }
        if(StringUtils.isNotBlank(soVO.getSelfPickerMobile())){
            soVO.setSelfPickerMobile(soVO.getSelfPickerMobile().replaceAll("(?<=\\d{3})\\d{4}(?=\\d{4})", "****"));
        }

        // ImmutableMap rejects null values, so promotions, coupons and the progress list must all
        // be non-null here.
        return ImmutableMap.builder().put("so", soVO).put("soErrors", soErrors)
                .put("noWarehouse", noWarhouseFlag).put("promotions", promotions).put("coupons", coupons)
                .put("soPrescriptionProgressVOList", soPrescriptionProgressVOList)
                .build();
    }

    @Override
    public Object getSoGoodReceiverInfo(SoVO vo) {
        SoPO soPO = null;
        if (vo.getId() != null) {
            soPO = getMapper().get(new Q().eq("id", vo.getId()).selectAll());
        } else if (StringUtils.isNotBlank(vo.getOrderCode())) {
            soPO = getMapper().get(new Q().eq("orderCode", vo.getOrderCode()).selectAll());
        } else {
            throw OdyExceptionFactory.businessException("070071");
        }

        SoVO soVO = new SoVO();
        soVO.setGoodReceiverName(soPO.getGoodReceiverName());
        soVO.setGoodReceiverMobile(soPO.getGoodReceiverMobile());
        soVO.setGoodReceiverAddress(soPO.getGoodReceiverAddress());
        soVO.setSelfPickerName(soPO.getSelfPickerName());
        soVO.setSelfPickerMobile(soPO.getSelfPickerMobile());

        return ImmutableMap.builder().put("so", soVO).build();
    }

}
