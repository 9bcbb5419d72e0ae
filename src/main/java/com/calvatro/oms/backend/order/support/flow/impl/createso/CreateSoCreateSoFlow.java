/*
 * Runs the CREATE_SO_CREATE_SO step of the order flow. It reads a CreateSoDTO from the context key
 * "input" and a CreateOrderOutput from "output", fills default and derived fields on the order and
 * on each child order, then persists them. The defaulting setters must run before buildSoPO,
 * because that method bean-copies the DTO into the SoPO that gets inserted. After the main insert
 * it writes the linked rows (share amounts, extend row, gift points, attachments, prescription and
 * prescription check, info row) and repeats most of them for each child. It then writes the order
 * code, statuses and a derived web status back into the output, and rethrows any exception from
 * the persistence block as FlowException 070108.
 */
package com.calvatro.oms.backend.order.support.flow.impl.createso;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.enums.ChannelType;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.DDJKChannelEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.OrdonnaceConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.OrderSourceEnum;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoTypeEnum;
import com.calvatro.oms.backend.order.exception.OrderException;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoAttachmentDTO;
import com.calvatro.oms.backend.order.model.dto.SoOrdonnanceCheckDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoGivePO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoInfoVo;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.OUserService;
import com.calvatro.oms.backend.order.service.SoAttachmentService;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.oms.backend.order.service.SoGiveService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoOrdonnanceCheckService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.SoShareAmountService;
import com.calvatro.oms.backend.order.service.impl.EnvironmentGrayLogServiceImpl;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.order.util.CardNoUtils;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.cache.DictUtils;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.FlowManager;
import com.calvatro.util.flow.core.IFlowable;
import com.calvatro.util.flow.core.mapper.FlowTaskMapper;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.constant.CommonConstant;
import ody.soa.merchant.request.MerchantInfoByChannelRequest;
import ody.soa.merchant.response.MerchantInfoByChannelResponse;
import ody.soa.merchant.response.StoreBasicInfoCacheResponse;
import ody.soa.ouser.UserService;
import ody.soa.ouser.request.UserRegisterMobileRegisterRequest;
import ody.soa.ouser.response.UserRegisterMobileRegisterResponse;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class CreateSoCreateSoFlow implements IFlowable {
	/**
	 * Payment-type codes for which getIsAfterPpaymentDelivery returns 1; any other payment type
	 * yields 2.
	 */
	private static final List<Integer> beforePpaymentList = new ArrayList<Integer>();

	/**
	 * Used only by ztPayNotify to publish the payment-status sync message after the main order is
	 * inserted.
	 */
	@Resource
	OmsDecouplingService omsDecouplingService;

	static {
		beforePpaymentList.add(0);
		beforePpaymentList.add(1);
		beforePpaymentList.add(22);
		beforePpaymentList.add(7);
	}

	/**
	 * waitPay holds 0, 1 and 2. getOrderWebStatusByOrderStatusAndPaymentStatus tests it against
	 * the payment status in one branch and against the order status in another.
	 * waitReceivedGoodsList holds only the DELIVERED code and maps to web status 3.
	 */
	private static final List<Integer> waitPay = new ArrayList<>();
	private static final List<Integer> waitReceivedGoodsList = new ArrayList<>();

	static {
		waitReceivedGoodsList.add(OrderStatus.DELIVERED.code);
		waitPay.add(0);
		waitPay.add(1);
		waitPay.add(2);
	}

	@Resource
	private SoMapper soMapper;
	/**
	 * The "oms" JdbcDao is used only by buildSoPO, to look up an existing ser_biz_no for the same
	 * outOrderCode.
	 */
	@Resource
	@Qualifier("oms")
	JdbcDao jdbcDao;
	@Resource
	SoService soService;
	@Resource
	SoShareAmountService soShareAmountService;
	@Resource
	SoGiveService soGiveService;

	@Resource
	private SoExtendMapper soExtendMapper;

	@Autowired
	private SoExtendService soExtendService;

	@Resource
	FlowManager flowManager;

	private final Logger logger = LogUtils.getLogger(this.getClass());

	@Resource
	private SoAttachmentService soAttachmentService;

	@Resource
	private SoOrderRxService soOrderRxService;

	@Resource
	private SoOrdonnanceCheckService soOrdonnanceCheckService;
	/**
	 * This mapper is the one addSoInfo writes the info row through.
	 */
	@Resource
	private SoMapper mapper;

	@Resource
	private UserService userService;

	@Resource
	OUserService oUserService;

	@Resource
	private OrderManager orderManager;

	@Resource
	private PageInfoManager pageInfoManager;

	@Resource
	private FlowTaskMapper flowTaskMapper;

	@Resource
	private EnvironmentGrayLogServiceImpl environmentGrayLogService;

	/**
	 * Receives one tracking message per created main order. Send failures are logged and
	 * swallowed, so they never abort order creation.
	 */
	@Resource(name = "bigDataProducer")
	private Producer bigDataProducer;


	/**
	 * Mutates the input DTO in place: the setter chain fills defaults on the parent and its
	 * children, and later steps read those values back both from the DTO and from the SoPO copied
	 * from it.
	 */
	@Override
	public void onFlow(FlowContext ctx, String data) throws Exception {
		logger.info("CreateSoCreateSoFlow...start，请求上下文为：{}", JSON.toJSONString(ctx));
		// Both entries must already be in the context under these keys. These casts and the log
		// call sit outside the try, so a failure here propagates as-is instead of being wrapped as
		// FlowException 070108.
		CreateSoDTO userOrder = (CreateSoDTO) ctx.get("input");
		CreateOrderOutput output = (CreateOrderOutput) ctx.get("output");
		logger.info("CreateSoCreateSoFlow...start，orderCode ：{}", output.getOrderCode());

		// 设置isLeaf
		setIsLeaf(userOrder);
		// 设置orderStatus
		setOrderStatus(userOrder);
		// 设置orderPaymentStatus， orderPaymentType
		setPayStatus(userOrder);
		// 设置orderDeleteStatus
		setOrderDeleteStatus(userOrder);
		// 设置isAvailable
		setIsAvailable(userOrder);
		// 设置isDeleted
		setIsDeleted(userOrder);
		// 设置orderInvoiceType
		setOrderInvoiceType(userOrder);
		// 设置versionNo
		setVersionNo(userOrder);
		// 设置orderDeliveryFee
		setOrderDeliveryFee(userOrder);
		// 设置orderPaidByCoupon
		setOrderPaidByCoupon(userOrder);
		// 设置sysSource
		setSysSource(userOrder);
		// 设置orderDeliveryMethodId
		setOrderDeliveryMethod(userOrder);
		// 设置orderUsedPoints
		setOrderUsedPoints(userOrder);
		// 设置orderPromotionDiscount
		setOrderPromotionDiscount(userOrder);
		// 设置orderGivePoints
		setOrderGivePoints(userOrder);
		// 设置orderDeliveryFeeAccounting
		setOrderDeliveryFeeAccounting(userOrder);
		// 设置taxAmount
		setTaxAmount(userOrder);
		// 设置orderPromotionStatus
		setOrderPromotionStatus(userOrder);
		// 设置commentStatus
		setCommentStatus(userOrder);
		// 设置orderType
		setOrderType(userOrder);
		// 设置manualType
		setManualType(userOrder);
		// 设置expectDeliverDate
		setExpectDeliverDate(userOrder);
		// Runs after setSysSource and before buildSoPO, so the store-derived pushSource is copied
		// into the PO. For consultation order sources with the DDJK flag set, buildSoPO then
		// overrides it with "DDJK".
		setPushSource(userOrder);
		// Checked after all defaults are applied but before anything is written. A missing company
		// id stops the flow with 070171 and leaves the DTO already mutated.
		if (SessionHelper.getCompanyId() == null) {
			throw new FlowException(SoErrorErrorTypeEnum.SYSTEM, "070171");
		}
		try {
			// buildSoPO needs the defaults above; for example, setSysSource guarantees a sysSource
			// for the channel-mode lookup inside it.
			SoPO soPO = buildSoPO(userOrder);
			Integer isRx = 0;
			// getMedicalOtcType returns 1 or 2 when a prescription medicine is present, which
			// marks the order as Rx. A bare prescription record carrying the order codes is
			// created only when the caller supplied none.
			int medicalOtcType = getMedicalOtcType(userOrder);
			if (medicalOtcType == 1 || medicalOtcType == 2) {
				isRx = 1;
				if (Objects.isNull(userOrder.getSoOrderRxDTO())) {
					SoOrderRxVO rxVO = new SoOrderRxVO();
					rxVO.setOrderCode(soPO.getOrderCode());
					rxVO.setOutOrderCode(soPO.getOutOrderCode());
					rxVO.setMedicalOtcType(medicalOtcType);
					userOrder.setSoOrderRxDTO(rxVO);
				}
			}
			// A distributing hospital or doctor name also forces a prescription record, even for
			// OTC orders (type 3). An existing record is reused and gets the names added.
			if (StringUtils.isNotBlank(userOrder.getDistributeHospitalName()) || StringUtils.isNotBlank(userOrder.getDistributeDoctorName())) {
				SoOrderRxVO rxVO = userOrder.getSoOrderRxDTO();
				if (Objects.isNull(rxVO)) {
					rxVO = new SoOrderRxVO();
					rxVO.setOrderCode(soPO.getOrderCode());
					rxVO.setOutOrderCode(soPO.getOutOrderCode());
					rxVO.setMedicalOtcType(medicalOtcType);
				}
				rxVO.setDistributeDoctorName(userOrder.getDistributeDoctorName());
				rxVO.setDistributeHospitalName(userOrder.getDistributeHospitalName());
				userOrder.setSoOrderRxDTO(rxVO);
			}
			soPO.setIsRx(isRx);
			// Runs before the duplicate check, so a rejected duplicate may still have triggered a
			// receiver registration call. Any user id it obtains is set on soPO before the insert.
			goodReceiverMobileRegister(soPO, soPO.getGoodReceiverMobile(), soPO.getSysSource());
			// Duplicate guard on outOrderCode plus sysSource. Existing orders are compared with
			// the number of them that have a CREATE_SO_FAILURE flow task. Example: 2 existing and
			// 1 failed gives 2 > 1, so the order is rejected. 1 existing that has a failure task
			// gives 1 > 1, false, so it can be created again. The 080060 exception is thrown
			// inside the try, so callers receive it wrapped as FlowException 070108.
			List<SoVO> soList = soService.list(new Q("orderCode")
					.eq("outOrderCode", soPO.getOutOrderCode())
					.eq("sysSource", soPO.getSysSource()));
			if (CollectionUtils.isNotEmpty(soList)) {
				Integer num = flowTaskMapper.count(new Q()
						.eq("flow", "CREATE_SO_FAILURE")
						.in("flowCode", soList.stream().map(SoVO::getOrderCode).collect(Collectors.toList())));
				if (soList.size() > num) {
					logger.info("CREATE_SO_CREATE_SO--订单号已存在,outOrderCode:{},sysSource:{}", soPO.getOutOrderCode(), soPO.getSysSource());
					throw OdyExceptionFactory.businessException("080060");
				}

			}
			soService.addWithTx(soPO);
			logger.info("CREATE_SO_CREATE_SO----orderCode:{}----ChannelMode:{}----id:{}----OrderStatus:{}", soPO.getOrderCode(), soPO.getChannelMode(), soPO.getId(), soPO.getOrderStatus());
			// Records the initial order status in the OMS status log, using the status name
			// resolved through OrderStatus.of for the code just written.
			orderManager.addOmsStatus(OmsStrEnums.OMS_STATUS_ORDER_STATUS, soPO.getId(), soPO.getOrderStatus(), OrderStatus.of(soPO.getOrderStatus()).getName());
			// buType 2 is passed through unchanged; the notification is sent only when the payment
			// status is 3.
			ztPayNotify(soPO, 2);
			// Gray-environment logging is best-effort: its failure is logged and order creation
			// continues.
			try {
				environmentGrayLogService.addReturnEnvironmentGraySoLog(soPO.getOrderCode());
			} catch (Exception e) {
				logger.error("增加灰度数据记录异常 订单号{}", soPO.getOrderCode());
				logger.error("addEnvironmentGrayLogError:{}", e.getMessage());
			}
            // Share-amount rows are written only when the caller supplied share data. Only the
            // main order receives the Alipay coupon discount; the child loop sets just the cost
            // amount.
            SoShareAmountDTO soShareAmountDTO = userOrder.getSoShareAmountDTO();
            if(soShareAmountDTO != null){
                soShareAmountDTO.setOrderCode(soPO.getOrderCode());
                // The payload is serialized only when debug is enabled, but it is written at info
                // level.
                if(logger.isDebugEnabled()){
                    logger.info("订单编号为：{}，三方订单号为：{}，开始保存分摊数据信息:{}", soPO.getOrderCode(), soPO.getOutOrderCode(), JsonUtils.objectToJsonString(soShareAmountDTO));
                }
                soShareAmountDTO.setOrderCostAmount(calOrderCostAmount(userOrder));
                soShareAmountDTO.setAlipayCouponDiscountAmount(userOrder.getAlipayCouponDiscountAmount());
                soShareAmountService.addWithTx(soShareAmountDTO);
            }
			//save soExtend
			SoExtendPO soExtendPO = new SoExtendPO();
			soExtendPO.setOrderCode(soPO.getOrderCode());
			//获取电子处方服务开关
			Integer ePrescriptionService = oUserService.getEPrescriptionService(soPO.getStoreId());
			soExtendPO.setePrescriptionService(ePrescriptionService);
			soExtendPO.setUpdateUser("sys");
			soExtendPO.setCreateUser("sys");
			soExtendPO.setGeoHash(userOrder.getGeoHash());
			soExtendPO.setCreateTime(soPO.getCreateTime());
			soExtendPO.setUpdateTime(soPO.getCreateTime());
			soExtendPO.setCompanyId(SystemContext.getCompanyId());
			soExtendPO.setInsuranceReimbursementDesc(userOrder.getInsuranceReimbursementDesc());
			soExtendPO.setPlatformGoodsReducedDesc(userOrder.getPlatformGoodsReducedDesc());
			soExtendPO.setPrisonerCode(userOrder.getPrisonerCode());
			soExtendPO.setPrisonerRelativeMobile(userOrder.getPrisonerRelativeMobile());
			setSelPickCode(soExtendPO, soPO.getMerchantId());
			soExtendService.addWithTx(soExtendPO);
			//调用大数据接口，商品下单埋点
			try {
				// Tracking payload: code 1, the whole input DTO and create_status true.
				Map<String, Object> map = new HashMap<>();
				map.put("code", 1);
				map.put("input", userOrder);
				map.put("create_status", true);
				bigDataProducer.sendMessage(map, ProtocolType.JSON);
			} catch (Exception e) {
				logger.error("商品下单埋点报错：{}", e);
			}
			//save soGive
			if (userOrder.getOrderGivePoints() != null && userOrder.getOrderGivePoints().compareTo(BigDecimal.ZERO) > 0) {
				SoGivePO orderGive = new SoGivePO();
				orderGive.setOrderCode(soPO.getOrderCode());
				orderGive.setGiveType("point");
				orderGive.setGiveAmount(userOrder.getOrderGivePoints());
				if(logger.isDebugEnabled()){
                    logger.info("订单编号为：{}，三方订单号为：{}，开始保存订单赠送权益表:{}", soPO.getOrderCode(), soPO.getOutOrderCode(), JsonUtils.objectToJsonString(orderGive));
                }
				soGiveService.addWithTx(orderGive);
			}
			// soShareAmountDTO may be null here when no share data was supplied.
			if(logger.isDebugEnabled()){
                logger.info("订单编号为：{}，三方订单号为：{}，保存分摊数据信息结束:{}", soPO.getOrderCode(), soPO.getOutOrderCode(), JsonUtils.objectToJsonString(soShareAmountDTO));
            }
			// The attachment DTOs are stamped with this order's code and parent code before the
			// batch insert.
			if (CollectionUtils.isNotEmpty(userOrder.getSoAttachmentDTOList())) {
                soAttachmentService.batchAddWithTx(buildSoAttachmentList(soPO, userOrder));
            }
			//保存处方笺
			logger.info("订单编号为：{}，三方订单号为：{}，保存处分笺数据:{}", soPO.getOrderCode(), soPO.getOutOrderCode(), Objects.isNull(userOrder.getSoOrderRxDTO()) ? "" : JsonUtils.objectToJsonString(userOrder.getSoOrderRxDTO()));
			// When isRx is 1 the record was guaranteed non-null above; otherwise it is saved only
			// when the caller or the distributor-name branch provided one.
			if (Objects.equals(isRx, Integer.valueOf(1)) || null != userOrder.getSoOrderRxDTO()) {
				SoOrderRxVO soOrderRxDTO = userOrder.getSoOrderRxDTO();
				soOrderRxDTO.setOrderCode(soPO.getOrderCode());
				soOrderRxDTO.setMedicalOtcType(medicalOtcType);
				//根据身份证号码获取生日信息（加密的身份证和未加密的都兼容）
				if (StringUtils.isNotBlank(userOrder.getSoOrderRxDTO().getCardNo())) {
					String cardNo = userOrder.getSoOrderRxDTO().getCardNo();
					boolean identityFlag = CardNoUtils.checkIdentityCode(cardNo);
					if (!identityFlag) {
						cardNo = EncryptUtil.decrypt(userOrder.getSoOrderRxDTO().getCardNo());
					}
					// Numbers shorter than 15 characters fall back to the supplied birthday. A
					// parse error is logged and leaves the supplied birthday on the record.
					if (cardNo.length() >= 15) {
						try {
							String year = cardNo.substring(6, 10);//截取身份证号的年份
							String month = cardNo.substring(10, 12);//截取月份
							String day = cardNo.substring(12, 14);//截取日期
							String birthday = year + "-" + month + "-" + day;
							// SimpleDateFormat is lenient by default, so out-of-range parts such
							// as month 13 roll over instead of failing.
							DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
							Date date = fmt.parse(birthday);
							logger.info("订单编号为：{}，转换生日信息为：{}，转换date 为：{}", soPO.getOrderCode(), birthday, date);

							soOrderRxDTO.setBirthday(date);
						} catch (Exception e) {
							e.printStackTrace();
							logger.error(e.getMessage());
						}
					} else if (Objects.nonNull(userOrder.getSoOrderRxDTO().getBirthday())) {
						Date birthday = userOrder.getSoOrderRxDTO().getBirthday();
						// conventTime keeps the same instant; its effect is to switch the JVM-wide
						// default time zone to GMT+08.
						Date birthDate = conventTime(birthday.getTime());
						soOrderRxDTO.setBirthday(birthDate);
					}
				} else if (Objects.nonNull(userOrder.getSoOrderRxDTO().getBirthday())) {
					Date birthday = userOrder.getSoOrderRxDTO().getBirthday();
					Date birthDate = conventTime(birthday.getTime());
					soOrderRxDTO.setBirthday(birthDate);
				}

				soOrderRxService.addByPrescriptionInfoWithTx(soOrderRxDTO);

                // A check row is created for Rx orders, and also for channels in
                // PRESCRIPTION_ALWAYS_CHECK_CHANNELS that supplied a prescription URL. A URL gives
                // check type 2 with customer-service status 2, otherwise type 1 and status 1. The
                // pharmacist status always starts at 1.
                if(Objects.equals(isRx, Integer.valueOf(1)) || (InitializedSoConstant.PRESCRIPTION_ALWAYS_CHECK_CHANNELS.contains(soPO.getSysSource()) && StringUtils.isNotBlank(soOrderRxDTO.getPrescriptionUrl()))){
                    //保存处方审核信息
                    SoOrdonnanceCheckDTO ordonnanceCheckDTO = new SoOrdonnanceCheckDTO();
                    ordonnanceCheckDTO.setOrderCode(soPO.getOrderCode());
                    if (StringUtils.isNotBlank(soOrderRxDTO.getPrescriptionUrl())) {
                        ordonnanceCheckDTO.setCheckType(OrdonnaceConstant.CHECK_TYPE_2);
                        ordonnanceCheckDTO.setCustomerServiceCheck(OrdonnaceConstant.CHECK_STATUS_2);
                    } else {
                        ordonnanceCheckDTO.setCheckType(OrdonnaceConstant.CHECK_TYPE_1);
                        ordonnanceCheckDTO.setCustomerServiceCheck(OrdonnaceConstant.CHECK_STATUS_1);
                    }
                    ordonnanceCheckDTO.setPharmacistCheck(OrdonnaceConstant.CHECK_STATUS_1);
                    soOrdonnanceCheckService.addSoOrdonnanceWithTx(ordonnanceCheckDTO);
                }
            }
            // Children get their own SoPO, gray log, share row, attachments, prescription and info
            // row. They get no duplicate check, receiver registration, payment notify, extend row
            // or gift row.
            if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
                // One prescription object, taken from the first child, is shared by every child.
                // Once it is non-null, each later child also saves it, with the order code, parent
                // code and medical type overwritten for that child.
                SoOrderRxVO orderRxDTO= userOrder.getChildOrderList().get(0).getSoOrderRxDTO();
                for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
                    SoPO childSoPO = buildSoPO(childOrder);
					Integer childIsRx = 0;
					int childMedicalOtcType = getMedicalOtcType(childOrder);
					if (childMedicalOtcType == 1 || childMedicalOtcType == 2) {
						childIsRx = 1;
						if (Objects.isNull(orderRxDTO)) {
							orderRxDTO= new SoOrderRxVO();
							orderRxDTO.setOutOrderCode(childSoPO.getOutOrderCode());
						}
					}
					if (StringUtils.isNotBlank(childOrder.getDistributeHospitalName()) || StringUtils.isNotBlank(childOrder.getDistributeDoctorName())) {
						if (Objects.isNull(orderRxDTO)) {
							orderRxDTO= new SoOrderRxVO();
							orderRxDTO.setOutOrderCode(childSoPO.getOutOrderCode());
						}
						// The distributor names copied here are the parent order's, not the
						// child's, even though the condition tests the child's fields.
						orderRxDTO.setDistributeDoctorName(userOrder.getDistributeDoctorName());
						orderRxDTO.setDistributeHospitalName(userOrder.getDistributeHospitalName());
					}
					childSoPO.setIsRx(childIsRx);
					soService.addWithTx(childSoPO);
					try {
						environmentGrayLogService.addReturnEnvironmentGraySoLog(childSoPO.getOrderCode());
					} catch (Exception e) {
						logger.error("增加灰度数据记录异常 订单号{}", childSoPO.getOrderCode());
						logger.error("addEnvironmentGrayLogError:{}", e.getMessage());
					}
					SoShareAmountDTO childSoShareAmountDTO = childOrder.getSoShareAmountDTO();
					if(childSoShareAmountDTO != null){
                        childSoShareAmountDTO.setOrderCode(childSoPO.getOrderCode());
                        // The child's cost amount comes from the child's own item list.
                        childSoShareAmountDTO.setOrderCostAmount(calOrderCostAmount(childOrder));
                        soShareAmountService.addWithTx(childSoShareAmountDTO);
                    }
					if (CollectionUtils.isNotEmpty(childOrder.getSoAttachmentDTOList())) {

                        soAttachmentService.batchAddWithTx(buildSoAttachmentList(childSoPO, childOrder));
                    }
					//保存处分笺
					if (Objects.equals(childIsRx, Integer.valueOf(1)) || null != orderRxDTO) {
						orderRxDTO.setOrderCode(childSoPO.getOrderCode());
						orderRxDTO.setParentOrderCode(childSoPO.getParentOrderCode());
						orderRxDTO.setMedicalOtcType(childMedicalOtcType);
						soOrderRxService.addByPrescriptionInfoWithTx(orderRxDTO);
						if (Objects.equals(childIsRx, Integer.valueOf(1)) || (InitializedSoConstant.PRESCRIPTION_ALWAYS_CHECK_CHANNELS.contains(childSoPO.getSysSource()) && StringUtils.isNotBlank(orderRxDTO.getPrescriptionUrl()))) {
							//保存处方审核信息
							SoOrdonnanceCheckDTO ordonnanceCheckDTO = new SoOrdonnanceCheckDTO();
							ordonnanceCheckDTO.setOrderCode(childSoPO.getOrderCode());
							if (StringUtils.isNotBlank(orderRxDTO.getPrescriptionUrl())) {
								ordonnanceCheckDTO.setCheckType(OrdonnaceConstant.CHECK_TYPE_2);
								ordonnanceCheckDTO.setCustomerServiceCheck(OrdonnaceConstant.CHECK_STATUS_2);
							} else {
								ordonnanceCheckDTO.setCheckType(OrdonnaceConstant.CHECK_TYPE_1);
								ordonnanceCheckDTO.setCustomerServiceCheck(OrdonnaceConstant.CHECK_STATUS_1);
							}
							ordonnanceCheckDTO.setPharmacistCheck(OrdonnaceConstant.CHECK_STATUS_1);
							soOrdonnanceCheckService.addSoOrdonnanceWithTx(ordonnanceCheckDTO);
						}
					}
                    // Every child's info row is built from the same output object as the parent's.
                    addSoInfo(childOrder, childSoPO, output);
                }
            }
            // The parent's info row is written after all children.
            addSoInfo(userOrder, soPO, output);
			// 保存处方到处方中心
			soOrderRxService.orderRxPushCfzxSave(soPO.getOrderCode());
			// The int parameters of getOrderWebStatusByOrderStatusAndPaymentStatus unbox these
			// values. setOrderStatus and setPayStatus fill them earlier in this method.
			output.setOrderCode( userOrder.getOrderCode() );
			output.setOrderStatus(userOrder.getOrderStatus());
			output.setOrderPaymentStatus(userOrder.getOrderPaymentStatus());
			output.setIsRx(isRx);
			output.setOrderWebStatus(getOrderWebStatusByOrderStatusAndPaymentStatus(userOrder.getOrderStatus(),
					userOrder.getOrderPaymentStatus(), userOrder.getOrderPaymentType()));
		}catch (Exception e) {
			logger.error("InsertOrderHandle.handle error:", e);
			throw new FlowException( SoErrorErrorTypeEnum.SYSTEM,e,"070108" );
		}
		logger.info("CreateSoCreateSoFlow...end，请求上下文为：{}", JSON.toJSONString(ctx));
	}
	/**
	 * 设置商家ERP开关状态
	 * @param soExtendPO
	 * @param merchantId
	 */
	private void setSelPickCode(SoExtendPO soExtendPO, Long merchantId) {
		if (Objects.isNull(merchantId)) {
			return;
		}
		// Asks for a single merchant and uses the first returned entry. A null merchant id, a null
		// response or empty data leaves erpSwitchStatus unset.
		MerchantInfoByChannelRequest request = new MerchantInfoByChannelRequest();
		request.setMerchantIds(Arrays.asList(merchantId));
		logger.info("【获取erpSwitchStatus】参数:{}", JSONObject.toJSONString(request));
		// Exceptions from this SOA call are not caught here, so they propagate into onFlow's catch
		// and abort order creation.
		PageResponse<MerchantInfoByChannelResponse> pageResponse = SoaSdk
				.invoke(request);
		logger.info("【获取erpSwitchStatus】参数:{},返回:{}", JSONObject.toJSONString(request),
				Objects.nonNull(pageResponse) ? JSONObject.toJSONString(pageResponse) : null);
		if (Objects.isNull(pageResponse)) {
			return;
		}
		List<MerchantInfoByChannelResponse> data = pageResponse.getData();
		if (CollectionUtils.isEmpty(data)) {
			return;
		}
		MerchantInfoByChannelResponse merchantInfoByChannelResponse = data.get(0);
		soExtendPO.setErpSwitchStatus(merchantInfoByChannelResponse.getErpSwitchStatus());

	}

	/**
	 * Fires only for payment status 3. A missing payment confirm date is set to now on soPO, after
	 * onFlow has already passed it to addWithTx. The whole PO, buType and pay amount go to the
	 * OMQ_OMS_ORDER_PAYSTATUS_SYNC scene.
	 */
	private void ztPayNotify(SoPO soPO, Integer buType) {
		if (Objects.nonNull(soPO) && Objects.nonNull(soPO.getOrderPaymentStatus())
				&& soPO.getOrderPaymentStatus().intValue() == 3) {
			//发送中台支付成功通知
			JSONObject request = new JSONObject();
			request.put("sysSource", soPO.getSysSource());
			request.put("orderCode", soPO.getOrderCode());
			soPO.setOrderPaymentConfirmDate(Objects.isNull(soPO.getOrderPaymentConfirmDate()) ? new Date() : soPO.getOrderPaymentConfirmDate());
			request.put("soPo", soPO);
			request.put("buType", buType);
			request.put("payAmount", soPO.getPayAmount());
			omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_ORDER_PAYSTATUS_SYNC, "com.calvatro.oms.backend.order.support.flow.impl.createso.CreateSoCreateSoFlow.onFlow");
		}
	}

	/**
	 * 设置推送来源
	 * @param userOrder
	 */
	private void setPushSource(CreateSoDTO userOrder) {
		logger.info("CreateSoCreateSoFlow setPushSource 开始 ");
		// Collects the parent's store id plus every child's, removes duplicates and fetches the
		// store channels in one call. An order's pushSource is set only when its store returns a
		// non-empty sysSource. When several entries share a store id, the first one wins. Any
		// exception is logged and swallowed, leaving pushSource unchanged.
		List<Long> list = Lists.newArrayList();
		try {
			if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
				list.add(userOrder.getStoreId());

				for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
					list.add(childOrder.getStoreId());
				}
			} else {
				list.add(userOrder.getStoreId());
			}
			if (CollectionUtils.isNotEmpty(list)) {
				List<Long> storeIds = list.stream().distinct().collect(Collectors.toList());
				List<StoreBasicInfoCacheResponse> storeBasicInfoList = oUserService.getStoreChannel(storeIds);
				if (CollectionUtils.isNotEmpty(storeBasicInfoList)) {
					Map<Long, StoreBasicInfoCacheResponse> responseMap = storeBasicInfoList.stream().filter(s -> s.getStoreId() != null)
							.collect(Collectors.toMap(StoreBasicInfoCacheResponse::getStoreId, Function.identity(), (k1, k2) -> k1));
					if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
						StoreBasicInfoCacheResponse response = responseMap.get(userOrder.getStoreId());
						if (response != null && StringUtils.isNotEmpty(response.getSysSource())) {
							userOrder.setPushSource(response.getSysSource());
						}

						for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
							StoreBasicInfoCacheResponse childResponse = responseMap.get(childOrder.getStoreId());
							if (childResponse != null && StringUtils.isNotEmpty(childResponse.getSysSource())) {
								childOrder.setPushSource(childResponse.getSysSource());
							}
						}
					} else {
						StoreBasicInfoCacheResponse response = responseMap.get(userOrder.getStoreId());
						if (response != null && StringUtils.isNotEmpty(response.getSysSource())) {
							userOrder.setPushSource(response.getSysSource());
						}
					}
				}

			}
		} catch (Exception e) {
			logger.error("CreateSoCreateSoFlow setPushSource异常   异常原因:{}", e.getMessage());
		}
		logger.info("CreateSoCreateSoFlow setPushSource 结束 ");

	}

	/**
	 * 医保otc类型获取
	 */
	public int getMedicalOtcType(CreateSoDTO userOrder) {
		List<CreateSoItemDTO> itemList= userOrder.getOrderItemList();
		// Starts at 3. An item with medicineType 1 raises it to 2, and if that item also has
		// medicalOtcType 0 it becomes 1 and the scan stops. Example: [type 1, otc 5] then [type 1,
		// otc 0] gives 2, then 1. Later non-prescription items never lower it. An empty item list
		// yields 3.
		int medicalOtcType = 3;
		for(CreateSoItemDTO item  : itemList) {
			//1、2是处方 3otc
			if (null != item.getMedicineType() && Objects.equals(item.getMedicineType(), 1) ) {
				medicalOtcType = 2;
				if (null != item.getMedicalOtcType() && Objects.equals(item.getMedicalOtcType(), 0) ) {
					medicalOtcType = 1;
					break;
				}
			}
		}

		return medicalOtcType;
	}

	private BigDecimal calOrderCostAmount(CreateSoDTO userOrder){
		// Sums purchasePrice times productItemNum over items that have a purchase price, then
		// rounds half-up to 2 places. Example: 2.345 × 3 = 7.035 plus 1.10 × 2 = 2.20 gives 9.235,
		// which rounds to 9.24. An item with a price must carry a quantity.
		List<CreateSoItemDTO> itemList= userOrder.getOrderItemList();
		BigDecimal amount = BigDecimal.ZERO;
		for(CreateSoItemDTO item : itemList){
			if(item.getPurchasePrice() != null){
				amount = amount.add(item.getPurchasePrice().multiply(item.getProductItemNum()));
			}
		}

		amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
		return amount;
	}

    /**
     * Writes an info row only when the order carries product data, a distributor, a derate pay
     * value, or a sysSource listed in the comma-separated CHANNEL_CODE_REL/BENSI dictionary entry.
     * For listed channels the product, plan, deduct, equity, discount, doctor and divided-percent
     * fields come from the flow output and replace the DTO's. The company id is the SOA constant,
     * not the session's.
     */
    private void addSoInfo(CreateSoDTO userOrder, SoPO soPO, CreateOrderOutput output) {
        logger.info("【addSoInfo】开始");
        Long distributorId = userOrder.getDistributorId();
        Long companyId = CommonConstant.COMPANY_ID;
        String bsylChannelCodeList = DictUtils.getName("CHANNEL_CODE_REL", "BENSI");
        if (StringUtils.isNotEmpty(userOrder.getProdCode()) || StringUtils.isNotEmpty(userOrder.getProdName()) || userOrder.getProdType() != null
                || (StringUtils.isNotBlank(bsylChannelCodeList) && Arrays.asList(bsylChannelCodeList.split(",")).contains(userOrder.getSysSource()))
                || Objects.nonNull(distributorId) || Objects.nonNull(userOrder.getDeratePay())) {
            SoInfoVo infoVo = new SoInfoVo();
            infoVo.setDeratePay(userOrder.getDeratePay());
            infoVo.setProdCode(userOrder.getProdCode());
            infoVo.setProdName(userOrder.getProdName());
            infoVo.setProdType(userOrder.getProdType());
            infoVo.setOrderCode(soPO.getOrderCode());
            infoVo.setDistributorId(distributorId);
            infoVo.setCompanyId(companyId);
            if (userOrder.getSoOrderRxDTO() != null && StringUtils.isNotBlank(userOrder.getSoOrderRxDTO().getDoctorName())) {
                infoVo.setDoctorName(userOrder.getSoOrderRxDTO().getDoctorName());
            }

            if (StringUtils.isNotBlank(bsylChannelCodeList) && Arrays.asList(bsylChannelCodeList.split(",")).contains(userOrder.getSysSource())) {
                infoVo.setProdCode(output.getProductCode());
                infoVo.setProdName(output.getProductName());
                infoVo.setPlanCode(output.getPlanCode());
                infoVo.setPlanName(output.getPlanName());
                infoVo.setThirdDeductType(output.getThirdDeductType());
                infoVo.setThirdEquityType(output.getThirdEquityType());
                infoVo.setThirdDiscountRate(output.getThirdDiscountRate());
                infoVo.setDoctorId(output.getDoctorId());
                infoVo.setDoctorName(output.getDoctorName());
                infoVo.setDividedPercent(output.getDividedPercent());
            }
            mapper.addSoInfo(infoVo);
            logger.info("【addSoInfo】成功 infoVo:{}", JSON.toJSONString(infoVo));
        }

    }


    /**
	 * 收货人注册
	 *
	 * @param mobile
	 * @param channelCode
	 */
	public void goodReceiverMobileRegister(SoPO soPO, String mobile, String channelCode) {
		// 蚂蚁渠道订单不进行收货人注册
		if (InitializedSoConstant.MAYI_CHANNELS.contains(soPO.getSysSource())) {
			return;
		}
		// An order that already has a user id skips registration.
		if (soPO.getUserId() != null) {
			return;
		}
		logger.info(" CreateSoCreateSoFlow goodReceiverMobileRegister...收货人注册，手机号:{}，渠道：{}，SoPO:{}", mobile, channelCode, JSONObject.toJSONString(soPO));
		// Registers only when both mobile and channel are non-empty. The returned id becomes
		// soPO's user id. Any failure, including a null response, is logged and creation continues
		// without a user id.
		if (StringUtils.isNotEmpty(mobile) && StringUtils.isNotEmpty(channelCode)) {
			UserRegisterMobileRegisterRequest request = new UserRegisterMobileRegisterRequest();
			request.setMobile(mobile);
			request.setChannelCode(channelCode);
			UserRegisterMobileRegisterResponse invoke = null;
			logger.info("CreateSoCreateSoFlow goodReceiverMobileRegister...收货人手机用户注册，SOA请求入参：{}", JSON.toJSONString(request));
			try {
				invoke = SoaSdk.invoke(request);
				logger.info("CreateSoCreateSoFlow goodReceiverMobileRegister...收货人手机用户注册，SOA请求出参：{}", JSON.toJSONString(invoke));
				soPO.setUserId(invoke.getId());
			} catch (Exception e) {
				logger.error("CreateSoCreateSoFlow goodReceiverMobileRegister...收货人手机用户注册，SOA请求异常：{}", JSON.toJSONString(request));
			}
		}
	}

	/**
	 * Stamps the caller's attachment DTOs in place with the order code and parent code and returns
	 * that same list. An empty or null list gives a new empty list.
	 */
	private List<SoAttachmentDTO> buildSoAttachmentList(SoPO soPO, CreateSoDTO input) {
		List<SoAttachmentDTO> soAttachmentDTOList = input.getSoAttachmentDTOList();
		if (CollectionUtils.isNotEmpty(soAttachmentDTOList)) {
			soAttachmentDTOList.forEach(attachment -> {
				attachment.setOrderCode(soPO.getOrderCode());
				attachment.setParentOrderCode(soPO.getParentOrderCode());
			});
			return soAttachmentDTOList;
		}
		return Lists.newArrayList();
	}

	/**
	 * 根据订单的订单和支付状态，计算出OMS内部订单状态
	 *
	 * @param orderStatus        订单的订单状态
	 * @param orderPaymentStatus 订单的支付状态
	 * @param orderPaymentType
	 * @return
	 */
	private int getOrderWebStatusByOrderStatusAndPaymentStatus(int orderStatus, int orderPaymentStatus, int orderPaymentType) {
		// The first matching branch wins. Completed or signed gives 8 and closed gives 10. For
		// payment types in beforePpaymentList, an unpaid status (0 to 2) gives 1, and a
		// warehouse-stage status with payment status 3 gives 2. Other payment types get 2 for
		// warehouse-stage statuses, or for order status 0 to 2 when the payment type is 2.
		// DELIVERED gives 3, and anything else 99. Example: payment type 1 with payment status 0
		// gives 1 unless the order is completed, signed or closed.
		List<Integer> waitOutWarehouseLists = new ArrayList<>();
		waitOutWarehouseLists.add(OrderStatus.TO_DELIVERY.code);
		waitOutWarehouseLists.add(OrderStatus.TO_AUDIT.code);
		waitOutWarehouseLists.add(OrderStatus.TO_CONFIRM.code);
		waitOutWarehouseLists.add(OrderStatus.CONFIRMED.code);
		int isAfterPpaymentDelivery = getIsAfterPpaymentDelivery(orderPaymentType);

		if (OrderStatus.COMPLETED.code == orderStatus || OrderStatus.SIGNED.code == orderStatus) {
			return 8;
		} else if (OrderStatus.CLOSED.code == orderStatus) {
			return 10;
		} else if (waitPay.contains(orderPaymentStatus) && isAfterPpaymentDelivery == 1) {
			return 1;
		} else if (waitOutWarehouseLists.contains(orderStatus) && isAfterPpaymentDelivery == 1 && orderPaymentStatus == 3) {
			return 2;
		} else if (waitOutWarehouseLists.contains(orderStatus) && isAfterPpaymentDelivery != 1) {
			return 2;
		} else if (waitPay.contains(orderStatus) && isAfterPpaymentDelivery != 1 && orderPaymentType == 2) {
			return 2;
		} else if (waitReceivedGoodsList.contains(orderStatus)) {
			return 3;
		}
		return 99;
	}

	/**
	 * Example: type 22 is in beforePpaymentList and returns 1; type 5 is not and returns 2.
	 */
	private int getIsAfterPpaymentDelivery(int orderPaymentType) {
		if (beforePpaymentList.contains(orderPaymentType)) {
			return 1;
		} else {
			return 2;
		}
	}

	private SoPO buildSoPO(CreateSoDTO order) {
		SoPO po = new SoPO();
		// Copies every matching DTO property first; the lines below override selected fields.
		// orderSource must be non-null for the comparisons that follow.
		BeanUtils.copyProperties(order, po);
		if (order.getEpidemicRegisterStatus() == null) {
			po.setEpidemicRegisterStatus(0);
		}
		po.setOrderChannel(order.getOrderChannel());
		// For the four consultation sources, source, store, merchant and merchant remark are set
		// explicitly, and pushSource becomes "DDJK" when the DDJK channel flag is TRUE.
		if (order.getOrderSource().equals(OrderSourceEnum.DDJK_WENZHEN.getCode()) || order.getOrderSource().equals(OrderSourceEnum.DDJK_CYWENZHEN.getCode()) ||
				order.getOrderSource().equals(OrderSourceEnum.DDJK_DIRECTIONAL_WENZHEN.getCode()) || order.getOrderSource().equals(OrderSourceEnum.DDJK_DISEASE_TEAM.getCode())) {

			if (DDJKChannelEnum.TRUE.getCode().equals(order.getIsDdjkChannel())) {
				po.setPushSource("DDJK");
			}
			po.setOrderSource(order.getOrderSource());
			po.setStoreId(order.getStoreId());
			po.setStoreName(order.getStoreName());
			po.setMerchantId(order.getMerchantId());
			po.setMerchantName(order.getMerchantName());
			po.setOrderRemarkMerchant(order.getOrderRemarkMerchant());
		}
		// Channel mode comes from soService's map keyed by sysSource and stays null when the
		// channel is absent from that map.
		po.setChannelMode(soService.getChannelMap(Arrays.asList(po.getSysSource())).get(po.getSysSource()));
		// Clears any id copied from the DTO before the insert.
		po.setId(null);
		//设置优惠前金额，渠道120001使用商品金额
		po.setOrderBeforeAmount("120001".equals(order.getSysSource()) ? order.getProductAmount():order.getOrderAmount());
		po.setOrderBeforeDeliveryFee(order.getOrderDeliveryFee());
		// A missing create time defaults to now; onFlow later uses this PO's create time for the
		// extend row.
		Date orderCreateTime = order.getOrderCreateTime() == null ? new Date() : order.getOrderCreateTime();
		po.setOrderCreateTime(orderCreateTime);
		//增加三方优惠的值
		if(order.getSoShareAmountDTO() != null){
			po.setOrderPaidByCoupon(order.getSoShareAmountDTO().getAmountShareCoupon());
			po.setOrderPromotionDiscount(order.getSoShareAmountDTO().getAmountSharePromotion());
		}
		// Keeps any existing ext-info JSON and adds or replaces the "tableNo" key with the DTO's
		// table number.
		JSONObject extInfo = po.getExtInfo() != null ? JSON.parseObject(po.getExtInfo()) : null;
		if (extInfo == null) {
			extInfo = new JSONObject();
		}
		extInfo.put("tableNo", order.getTableNo());
		po.setExtInfo(extInfo.toJSONString());
		//蚂蚁业务单号到订单表
		if (InitializedSoConstant.MAYI_CHANNELS.contains(po.getSysSource())) {
			String outOrderCode = po.getOutOrderCode();
			if (StringUtils.isNotBlank(outOrderCode)) {
				// Reuses the non-empty ser_biz_no of any earlier so row with the same
				// outOrderCode, and only for MAYI channels.
				String sql = "select a.ser_biz_no from oms.so a where a.out_order_code=?"
						+ " and a.ser_biz_no is not null and a.ser_biz_no!='' limit 1";
				List<Map<String, Object>> listDB = jdbcDao.queryForList(sql, outOrderCode);
				if (CollectionUtils.isNotEmpty(listDB)) {
					po.setSerBizNo(Objects.isNull(listDB.get(0).get("ser_biz_no")) ? null : listDB.get(0).get("ser_biz_no").toString());
				}
			}
		}
		//如果走了智能风控则OrderLabel新增riskControl
		if (Objects.equals(order.getRiskControl(), Boolean.TRUE)){
			String orderLabel = po.getOrderLabel();
			// Appends the marker with commas on both sides: a label "a" becomes "a,riskControl,",
			// and a blank label becomes ",riskControl,".
			po.setOrderLabel(ObjectUtil.defaultIfBlank(orderLabel, "") + ",riskControl,");
		}

		return po;
	}

	private void setExpectDeliverDate(CreateSoDTO userOrder) {
		// Defaults a missing expected delivery date to now, independently for the parent and for
		// each child.
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			if (userOrder.getExpectDeliverDate() == null) {
				userOrder.setExpectDeliverDate(new Date());
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getExpectDeliverDate() == null) {
					childOrder.setExpectDeliverDate(new Date());
				}
			}
		} else {
			if (userOrder.getExpectDeliverDate() == null) {
				userOrder.setExpectDeliverDate(new Date());
			}
		}
	}

	private void setManualType(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// A missing manual type defaults to 0 on the parent and on each child.
			if (userOrder.getManualType() == null) {
				userOrder.setManualType(0);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getManualType() == null) {
					childOrder.setManualType(0);
				}
			}
		} else {
			if (userOrder.getManualType() == null) {
				userOrder.setManualType(0);
			}
		}
	}

	private void setOrderType(CreateSoDTO userOrder) {
		// Recurses into children, so nested child lists get the same defaults. Warehouse type
		// defaults to WAREHOUSE_TYPE_NO_REAL only for orders that have items.
		if (userOrder.getOrderType() == null) {
			userOrder.setOrderType(SoTypeEnum.WAREHOUSE.getType());
		}
		if (userOrder.getWarehouseType() == null && CollectionUtils.isNotEmpty(userOrder.getOrderItemList())) {
			userOrder.setWarehouseType(SoConstant.WAREHOUSE_TYPE_NO_REAL);
		}
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				setOrderType(childOrder);
			}
		}
	}

	private void setCommentStatus(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// A missing comment status defaults to COMMENT_STATUS_0 on the parent and on each
			// child.
			if (userOrder.getCommentStatus() == null) {
				userOrder.setCommentStatus(OrderDict.COMMENT_STATUS_0);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getCommentStatus() == null) {
					childOrder.setCommentStatus(OrderDict.COMMENT_STATUS_0);
				}
			}
		} else {
			if (userOrder.getCommentStatus() == null) {
				userOrder.setCommentStatus(OrderDict.COMMENT_STATUS_0);
			}
		}
	}

	private void setStatus(CreateSoDTO userOrder, Long companyId) throws OrderException {
		// Pre-sale orders get promotion status 3001 through the two-argument overload. The order
		// status for parent and children is then set to TO_PAY.
		if (checkPromotionType(userOrder, SoConstant.ORDER_SOURCE_PRESELL)) {
			//预售订单促销状态设为3001
			setOrderPromotionStatus(userOrder, 3001);
		}
		Integer orderStatus = OrderStatus.TO_PAY.code;
		setOrderStatus(userOrder, orderStatus);
	}

	private void setOrderStatus(CreateSoDTO userOrder, Integer orderStatus) {
		// Overwrites the order status of the parent and of every child with the given value.
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			userOrder.setOrderStatus(orderStatus);
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				childOrder.setOrderStatus(orderStatus);
			}
		} else {
			userOrder.setOrderStatus(orderStatus);
		}
	}

	private void setOrderStatus(CreateSoDTO input) {
		CreateSoDTO userOrder = input;

		//判断付款状态 未付款，状态为TO PAY
		Integer paymentStatus = userOrder.getOrderPaymentStatus();

		// Decided only from the parent's payment status: 3 gives PAIED and anything else TO_PAY.
		// The same status is copied to every child, whatever the child's own payment status is.
		int orderStatus = OrderStatus.TO_PAY.code;
		if (paymentStatus == 3) {
			//付款状态 已付款后，状态为PAIED
			orderStatus = OrderStatus.PAIED.code;//已付款
		}
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			userOrder.setOrderStatus(orderStatus);
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				childOrder.setOrderStatus(orderStatus);
			}
		} else {
			userOrder.setOrderStatus(orderStatus);
		}
	}

	/**
	 * 设置订单促销状态
	 *
	 * @param userOrder
	 */
	private void setOrderPromotionStatus(CreateSoDTO userOrder, int orderPromotionStatus) {
		// Only orders whose own orderSource is the pre-sale source receive the status; others are
		// left unchanged.
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			if (checkPromotionType(userOrder, SoConstant.ORDER_SOURCE_PRESELL)) {
				userOrder.setOrderPromotionStatus(orderPromotionStatus);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (checkPromotionType(childOrder, SoConstant.ORDER_SOURCE_PRESELL)) {
					childOrder.setOrderPromotionStatus(orderPromotionStatus);
				}
			}
		} else {
			if (checkPromotionType(userOrder, SoConstant.ORDER_SOURCE_PRESELL)) {
				userOrder.setOrderPromotionStatus(orderPromotionStatus);
			}
		}
	}

	private void setOrderPromotionStatus(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// Missing promotion statuses default to 0 first, so the source-specific values below
			// replace the default.
			if (userOrder.getOrderPromotionStatus() == null) {
				userOrder.setOrderPromotionStatus(0);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getOrderPromotionStatus() == null) {
					childOrder.setOrderPromotionStatus(0);
				}
			}
		} else {
			if (userOrder.getOrderPromotionStatus() == null) {
				userOrder.setOrderPromotionStatus(0);
			}
		}
		//设置预售订单的促销状态
        if(SoConstant.ORDER_SOURCE_PRESELL.intValue() == userOrder.getOrderSource() && 2 == userOrder.getOrderPaymentStatus()){//订单定金已支付，尾款还未支付
            setOrderPromotionStatus(userOrder, 3002, SoConstant.ORDER_SOURCE_PRESELL.intValue());
        }else if(SoConstant.ORDER_SOURCE_PRESELL.intValue() == userOrder.getOrderSource() && 3 == userOrder.getOrderPaymentStatus()){//	全部支付完成
            setOrderPromotionStatus(userOrder, 3004, SoConstant.ORDER_SOURCE_PRESELL.intValue());
        }
		else {
			setOrderPromotionStatus(userOrder, 3001, SoConstant.ORDER_SOURCE_PRESELL);
		}
        // Groupon and draw-groupon orders both get 1001 on top of any value set above.
        setOrderPromotionStatus(userOrder, 1001, SoConstant.ORDER_SOURCE_GROUPON);
        setOrderPromotionStatus(userOrder, 1001, SoConstant.ORDER_SOURCE_DRAW_GROUPON);
	}

	private void setOrderPromotionStatus(CreateSoDTO userOrder, int orderPromotionStatus, int orderPromotionType) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// orderSource is unboxed here, so it must be non-null on the parent and on each child.
			if (userOrder.getOrderSource() == orderPromotionType) {
				userOrder.setOrderPromotionStatus(orderPromotionStatus);
			}
			LogUtils.getLogger(this.getClass()).info("当前订单：" + userOrder.getChildOrderList().size());
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getOrderSource() == orderPromotionType) {
					childOrder.setOrderPromotionStatus(orderPromotionStatus);
				}
			}
		} else {
			if (userOrder.getOrderSource() == orderPromotionType) {
				userOrder.setOrderPromotionStatus(orderPromotionStatus);
			}
		}
	}

	/**
	 * Scan-bar orders use delivery method "20". A scan-bar child sets this on its own order.
	 */
	private void setOrderDeliveryMethod(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// intValue requires orderSource to be non-null.
			if (SoConstant.ORDER_SOURCE_SCAN_BAR.intValue() == userOrder.getOrderSource().intValue()) {
				userOrder.setOrderDeliveryMethodId("20");
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (SoConstant.ORDER_SOURCE_SCAN_BAR.intValue() == childOrder.getOrderSource().intValue()) {
					childOrder.setOrderDeliveryMethodId("20");
				}
			}
		} else {
			if (SoConstant.ORDER_SOURCE_SCAN_BAR.intValue() == userOrder.getOrderSource().intValue()) {
				userOrder.setOrderDeliveryMethodId("20");
			}
		}
	}

	private boolean checkPromotionType(CreateSoDTO userOrder, int orderPromotionType) {
		Integer promotionType = userOrder.getOrderSource();
		// A null orderSource never matches.
		if (promotionType != null && promotionType == orderPromotionType) {
			return true;
		}

		return false;
	}


	private void setPayStatus(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// Each order keeps its own values; only missing ones default to payment type 1 and
			// payment status 0.
			if (userOrder.getOrderPaymentType() == null) {
				userOrder.setOrderPaymentType(1);
			}
			if (userOrder.getOrderPaymentStatus() == null) {
				userOrder.setOrderPaymentStatus(0);//未支付
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getOrderPaymentType() == null) {
					childOrder.setOrderPaymentType(1);
				}
				if (childOrder.getOrderPaymentStatus() == null) {
					childOrder.setOrderPaymentStatus(0);//未支付
				}
			}
		} else {
			if (userOrder.getOrderPaymentType() == null) {
				userOrder.setOrderPaymentType(1);
			}
			if (userOrder.getOrderPaymentStatus() == null) {
				userOrder.setOrderPaymentStatus(0);//未支付
			}
		}

	}


	private void setIsLeaf(CreateSoDTO userOrder) {
		// A parent with children is marked 2 and each child 1. An order without children is marked
		// 1.
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			userOrder.setIsLeaf(2);
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				childOrder.setIsLeaf(1);
			}
		} else {
			userOrder.setIsLeaf(1);
		}
	}

	private void setOrderDeleteStatus(CreateSoDTO userOrder) {
		// Unlike the defaulting setters, this overwrites any supplied value with 0.
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			userOrder.setOrderDeleteStatus(0);
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				childOrder.setOrderDeleteStatus(0);
			}
		} else {
			userOrder.setOrderDeleteStatus(0);
		}
	}

	private void setIsAvailable(CreateSoDTO userOrder) {
		// Unconditionally sets 1 on every order, replacing any supplied value.
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			userOrder.setIsAvailable(1);
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				childOrder.setIsAvailable(1);
			}
		} else {
			userOrder.setIsAvailable(1);
		}
	}

	private void setOrderInvoiceType(CreateSoDTO userOrder) {
		// The parent's invoice type, or 0 when missing, is copied to every child and overwrites
		// the children's own values.
		Integer orderInvoiceType = userOrder.getOrderInvoiceType();
		if (orderInvoiceType == null) {
			orderInvoiceType = 0;
		}
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			userOrder.setOrderInvoiceType(orderInvoiceType);
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				childOrder.setOrderInvoiceType(orderInvoiceType);
			}
		} else {
			userOrder.setOrderInvoiceType(orderInvoiceType);
		}
	}

	private void setIsDeleted(CreateSoDTO userOrder) {
		// Unconditionally marks every order as not deleted.
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			userOrder.setIsDeleted(OrderDict.IS_DELETED_0);
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				childOrder.setIsDeleted(OrderDict.IS_DELETED_0);
			}
		} else {
			userOrder.setIsDeleted(OrderDict.IS_DELETED_0);
		}
	}

	private void setVersionNo(CreateSoDTO userOrder) {
		// Every order starts at version 0, replacing any supplied value.
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			userOrder.setVersionNo(0);
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				childOrder.setVersionNo(0);
			}
		} else {
			userOrder.setVersionNo(0);
		}
	}

	private void setOrderDeliveryFee(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// A missing delivery fee defaults to ORDER_DELIVERY_FEE on the parent and on each
			// child.
			if (userOrder.getOrderDeliveryFee() == null) {
				userOrder.setOrderDeliveryFee(OrderDict.ORDER_DELIVERY_FEE);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getOrderDeliveryFee() == null) {
					childOrder.setOrderDeliveryFee(OrderDict.ORDER_DELIVERY_FEE);
				}
			}
		} else {
			if (userOrder.getOrderDeliveryFee() == null) {
				userOrder.setOrderDeliveryFee(OrderDict.ORDER_DELIVERY_FEE);
			}
		}
	}

	private void setOrderPaidByCoupon(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// Only orders with share data get a default coupon share; buildSoPO copies it into
			// orderPaidByCoupon.
			if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getAmountShareCoupon() == null) {
				userOrder.getSoShareAmountDTO().setAmountShareCoupon(OrderDict.ORDER_PAID_BY_COUPON);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getSoShareAmountDTO() != null && childOrder.getSoShareAmountDTO().getAmountShareCoupon() == null) {
					childOrder.getSoShareAmountDTO().setAmountShareCoupon(OrderDict.ORDER_PAID_BY_COUPON);
				}
			}
		} else {
			if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getAmountShareCoupon() == null) {
				userOrder.getSoShareAmountDTO().setAmountShareCoupon(OrderDict.ORDER_PAID_BY_COUPON);
			}
		}
	}

	private void setOrderUsedPoints(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {

			// Points and points money are defaulted together, and only when points are missing. An
			// order that supplied points keeps its money value unchanged.
			if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getPmUsedPoints() == null) {
				userOrder.getSoShareAmountDTO().setPmUsedPoints(0l);// 默认0
				userOrder.getSoShareAmountDTO().setPmUsedMoney(OrderDict.POINTS_USED_MONEY);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getSoShareAmountDTO() != null && childOrder.getSoShareAmountDTO().getPmUsedPoints() == null) {
					childOrder.getSoShareAmountDTO().setPmUsedPoints(0l);// 默认0
					childOrder.getSoShareAmountDTO().setPmUsedMoney(OrderDict.POINTS_USED_MONEY);
				}
			}
		} else {
			if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getPmUsedPoints() == null) {
				userOrder.getSoShareAmountDTO().setPmUsedPoints(0l);// 默认0
				userOrder.getSoShareAmountDTO().setPmUsedMoney(OrderDict.POINTS_USED_MONEY);
			}
		}
	}


	private void setOrderPromotionDiscount(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// Orders with share data but no promotion share get ORDER_PROMOTION_DISCOUNT, which
			// buildSoPO copies into orderPromotionDiscount.
			if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getAmountSharePromotion() == null) {
				userOrder.getSoShareAmountDTO().setAmountSharePromotion(OrderDict.ORDER_PROMOTION_DISCOUNT);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getSoShareAmountDTO() != null && childOrder.getSoShareAmountDTO().getAmountSharePromotion() == null) {
					childOrder.getSoShareAmountDTO().setAmountSharePromotion(OrderDict.ORDER_PROMOTION_DISCOUNT);
				}
			}
		} else {
			if (userOrder.getSoShareAmountDTO() != null && userOrder.getSoShareAmountDTO().getAmountSharePromotion() == null) {
				userOrder.getSoShareAmountDTO().setAmountSharePromotion(OrderDict.ORDER_PROMOTION_DISCOUNT);
			}
		}
	}

	private void setOrderGivePoints(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// Ensures the positive-points test in onFlow never sees null.
			if (userOrder.getOrderGivePoints() == null) {
				userOrder.setOrderGivePoints(OrderDict.ORDER_GIVE_POINTS);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getOrderGivePoints() == null) {
					childOrder.setOrderGivePoints(OrderDict.ORDER_GIVE_POINTS);
				}
			}
		} else {
			if (userOrder.getOrderGivePoints() == null) {
				userOrder.setOrderGivePoints(OrderDict.ORDER_GIVE_POINTS);
			}
		}
	}

	private void setOrderDeliveryFeeAccounting(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// A missing delivery-fee accounting value defaults on the parent and on each child
			// independently.
			if (userOrder.getOrderDeliveryFeeAccounting() == null) {
				userOrder.setOrderDeliveryFeeAccounting(OrderDict.ORDER_DELIVERY_FEE_ACCOUNTING);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getOrderDeliveryFeeAccounting() == null) {
					childOrder.setOrderDeliveryFeeAccounting(OrderDict.ORDER_DELIVERY_FEE_ACCOUNTING);
				}
			}
		} else {
			if (userOrder.getOrderDeliveryFeeAccounting() == null) {
				userOrder.setOrderDeliveryFeeAccounting(OrderDict.ORDER_DELIVERY_FEE_ACCOUNTING);
			}
		}
	}

	private void setTaxAmount(CreateSoDTO userOrder) {
		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			// A missing tax amount defaults to OrderDict.TAX_AMOUNT on each order independently.
			if (userOrder.getTaxAmount() == null) {
				userOrder.setTaxAmount(OrderDict.TAX_AMOUNT);
			}
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (childOrder.getTaxAmount() == null) {
					childOrder.setTaxAmount(OrderDict.TAX_AMOUNT);
				}
			}
		} else {
			if (userOrder.getTaxAmount() == null) {
				userOrder.setTaxAmount(OrderDict.TAX_AMOUNT);
			}
		}
	}

	private void setSysSource(CreateSoDTO userOrder) {
		// A blank sysSource becomes ChannelType.ODY's value. Each child is checked separately and
		// does not inherit the parent's channel.
		if (StringUtils.isBlank(userOrder.getSysSource())) {
			userOrder.setSysSource(ChannelType.ODY.value());
		}

		if (CollectionUtils.isNotEmpty(userOrder.getChildOrderList())) {
			for (CreateSoDTO childOrder : userOrder.getChildOrderList()) {
				if (StringUtils.isBlank(childOrder.getSysSource())) {
					childOrder.setSysSource(ChannelType.ODY.value());
				}
			}
		}
	}

	/**
	 * Every call switches the JVM-wide default time zone to GMT+08, which affects date formatting
	 * across the whole process. The returned Date holds the same millisecond instant it was given.
	 */
	public static Date conventTime(long time) {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08"));
		return new Date(time);
	}

	/**
	 * Binds this class to the CREATE_SO_CREATE_SO node, so the flow manager routes that node to
	 * onFlow.
	 */
	@Override
	public FlowNode getNode() {
		return FlowNode.CREATE_SO_CREATE_SO;
	}
}
