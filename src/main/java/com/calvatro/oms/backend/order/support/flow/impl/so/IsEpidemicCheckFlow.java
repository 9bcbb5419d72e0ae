/*
 * Decides whether an order (SoPO from the flow context) passes the epidemic drug registration
 * check, based on its epidemicRegisterStatus. Orders that need no registration or are already
 * approved go to the yes branch. Pending orders more than three days after payment, and rejected
 * orders, get the rejected status, have open returns closed, are reported to the platform through
 * SoaSdk, get a retry task queued, and go to the no branch with orderCancelType set. On the return
 * path cancelOrder must succeed before cancelOrderTaskLog runs, and both must succeed before the
 * no branch is taken; otherwise control falls through to ctx.next().
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.mapper.SoAntsTaskScheduleMapper;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.po.pop.OrderPrescriptionPO;
import com.calvatro.oms.backend.order.model.po.pop.SoAntsTaskSchedulePO;
import com.calvatro.oms.backend.order.omsenum.EpidemicRegisterStatusEnum;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.constant.CommonConstant;
import ody.soa.odts.request.OrderEpidemicDrugUseInfoRequest;
import ody.soa.odts.response.PopResponse;

import org.slf4j.Logger;
import org.springframework.stereotype.Component;

/**
 * 是否验证疫情处方流程类
 *
 */
@Component
public class IsEpidemicCheckFlow implements IFlowable {

    /**
     * Logger keyed to the runtime class, so a subclass would log under its own name.
     */
    protected final Logger logger = LogUtils.getLogger(this.getClass());

    /**
     * 任务调度数据接口
     */
    @Resource
    private SoAntsTaskScheduleMapper soAntsTaskScheduleMapper;

	/**
	 * Lists the order's return records and updates their status during cancellation.
	 */
	@Resource
	private SoReturnService soReturnService;
    /**
     * Writes the order's epidemicRegisterStatus.
     */
    @Resource
    private SoService soService;

    @Override
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("IsEpidemicCheckFlow onFlow start...");
		SoPO so = ctx.getData(FlowDataEnum.so);
		logger.info("so:"+ JsonUtils.objectToJsonString(so));
		// A missing order ends the step without calling any ctx branch method.
		if(null == so){
			logger.info("null == so");
			return;
		}
		// registerStatus may be null; Objects.equals keeps the comparisons null-tolerant, and a
		// null or unmatched status skips both blocks and ends in ctx.next().
		Integer registerStatus = so.getEpidemicRegisterStatus();
		logger.info(" IsEpidemicCheckFlow registerStatus:"+ JsonUtils.objectToJsonString(registerStatus));
		if (Objects.equals(registerStatus, EpidemicRegisterStatusEnum.NO_REGISTRATION_REQUIRED.getCode()) || Objects.equals(registerStatus, EpidemicRegisterStatusEnum.APPROVED.getCode())){
			// 不用验证疫情处方
			// 订单已经通过了疫情验证
			ctx.nextYes();
			return;
		}else if (Objects.equals(registerStatus, EpidemicRegisterStatusEnum.TO_BE_REGISTERED.getCode()) || Objects.equals(registerStatus, EpidemicRegisterStatusEnum.TO_BE_REVIEWED.getCode())){
			// 待登记，待审核，走自动取消或流程
			Date payDate = so.getOrderPaymentConfirmDate();
			// Without a payment confirm date, a pending order is never timed out and goes on to
			// ctx.next().
			if (payDate != null){
				boolean epidemicCheck = epidemicCheckDate(payDate);
				if(epidemicCheck){
					// 支付3天后疫情审核未通过，自动取消订单
					// 需要操作退货时修改退货单状态并取消订单，最后更新订单的疫情登记状态
					List<SoReturnPO> list=soReturnService.listPO(new Q().eq("orderCode",so.getOrderCode()));
					//退货单状态均为4099或4010时 flag=true
					boolean flag=true;
					// flag stays true only when the order has at least one return and every return
					// is in status 4099 or 4010. An empty or null list sets flag false, so an
					// order with no returns still takes the cancel path. For example, returns in
					// 4099 and 4000 give flag false.
					if(list!=null && list.size()!=0){
						for(SoReturnPO soReturnPO:list){
							//存在4099、4010以外状态的退货单时需要操作退货
							if(soReturnPO.getReturnStatus().intValue() != 4099 && soReturnPO.getReturnStatus().intValue() != 4010){
								flag =false;
								break;
							}
						}	
					}else{
						flag=false;
					}
					//更新发货单验证状态为审核不通过
					soService.updateFieldsByParamWithTx(new UF("epidemicRegisterStatus",4)
							.eq("orderCode",so.getOrderCode()));
					//如果 flag 为false 代表可以走退货流程
					if(!flag){
						//修改退货单验证状态为自审核失败
						soReturnService.updateFieldsByParamWithTx(new UF("returnStatus",4020,"auditReason","疫情登记不通过")
							.eq("orderCode",so.getOrderCode()).eq("returnStatus", "4000"));
						// The reason text comes from key 0 of ORDER_CANCEL_EPIDEMIC_CHECK_MAP on
						// this overdue path; the rejected path below uses key 1.
						boolean cancelPop=cancelOrder(so, SoConstant.ORDER_CANCEL_EPIDEMIC_CHECK_MAP.get(0));
						// If the platform call fails or the task already exists, neither return
						// runs, so the order, already written with the rejected status, continues
						// to ctx.next() at the end.
						if(cancelPop) {
							boolean cancelTask=cancelOrderTaskLog(so, SoConstant.ORDER_CANCEL_EPIDEMIC_CHECK_MAP.get(0));
							if(cancelTask){
								ctx.set("orderCancelType", OmsEnums.ORDER_CANCEL_TYPE_EPIDEMICRETURN.getCode());
								ctx.nextNo();
								return;
							}
						}
					}else{
						// When every return is already in 4099 or 4010, no return update or
						// platform call is made and the step goes straight to the no branch.
						ctx.set("orderCancelType", OmsEnums.ORDER_CANCEL_TYPE_EPIDEMICRETURN.getCode());
						ctx.nextNo();
						return;
					}
				}
			}
		}
		// Also reached by a pending order that is not yet overdue; that order does not match here
		// and drops to ctx.next(). For AUDIT_REJECT the same return check and cancellation run
		// with no date condition.
		if (Objects.equals(registerStatus, EpidemicRegisterStatusEnum.AUDIT_REJECT.getCode())){
        	// 审核不通过 ，疫情审核未通过，自动取消订单
        	// 修改退货单状态为自审核失败，更新订单的疫情登记状态为“审核不通过”
			// 审核不通过也走自动取消流程
			List<SoReturnPO> list=soReturnService.listPO(new Q().eq("orderCode",so.getOrderCode()));
			//退货单状态均为4099或4010时 flag=true
			boolean flag=true;
			if(list!=null && list.size()!=0){
				for(SoReturnPO soReturnPO:list){
					if(soReturnPO.getReturnStatus().intValue() != 4099 && soReturnPO.getReturnStatus().intValue() != 4010){
						flag =false;
						break;
					}
				}
			}else{
				flag=false;
			}
			//更新发货单验证状态为审核不通过
			soService.updateFieldsByParamWithTx(new UF("epidemicRegisterStatus",4)
					.eq("orderCode",so.getOrderCode()));
			//如果 flag 为false 代表可以走退货流程
			if(!flag){
				//修改售后单验证状态为审核拒绝，原因疫情登记审核不通过
				soReturnService.updateFieldsByParamWithTx(new UF("returnStatus",4020,"auditReason","疫情登记不通过")
						.eq("orderCode",so.getOrderCode()).eq("returnStatus", "4000"));
				// Uses key 1 of the cancel-reason map, which keeps a rejection apart from a
				// timeout.
				boolean cancelPop=cancelOrder(so, SoConstant.ORDER_CANCEL_EPIDEMIC_CHECK_MAP.get(1));
				if(cancelPop) {
					boolean cancelTask=cancelOrderTaskLog(so, SoConstant.ORDER_CANCEL_EPIDEMIC_CHECK_MAP.get(1));
					if(cancelTask){
						ctx.set("orderCancelType", OmsEnums.ORDER_CANCEL_TYPE_EPIDEMICRETURN.getCode());
						ctx.nextNo();
						return;
					}
				}
			}else{
				ctx.set("orderCancelType", OmsEnums.ORDER_CANCEL_TYPE_EPIDEMICRETURN.getCode());
				ctx.nextNo();
				return;
			}
        }
        // Shared exit for statuses that matched no branch and for cancellations whose platform
        // call or task insert failed.
        ctx.next();
        logger.info("IsEpidemicCheckFlow onFlow end...");
    }

    @Override
    public IFlowNode getNode() {
        return FlowNode.IS_EPIDEMIC_CHECK;
    }

    /**
     * Returns true only when the current time is strictly later than payDate plus three calendar
     * days. For example, payment at 10:00 on the 1st gives true from just after 10:00 on the 4th.
     * Calendar arithmetic uses the default time zone, and because only the local variable is
     * reassigned, the caller's Date is left unchanged.
     */
    private boolean epidemicCheckDate(Date payDate){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(payDate);
        calendar.add(Calendar.DATE, 3);
        payDate=calendar.getTime();
        Date date=new Date();
		return date.compareTo(payDate) > 0 ? true : false;
    }
    
    /**
     * Sends a disagreement (isAgreed false) with the reason to the platform via SoaSdk.invoke,
     * using the external order code as platformOrderId. Success requires both status 0 and code
     * "0". A null response, any other value, or an exception yields false, and the exception is
     * only logged.
     */
    private boolean cancelOrder(SoPO so ,String reason) {
    	boolean bSuccess=false;
		OrderEpidemicDrugUseInfoRequest request = new OrderEpidemicDrugUseInfoRequest();
		request.setIsAgreed(false);
		request.setSerBizNo(so.getSerBizNo());
		request.setSerProdNo(so.getSerProdNo());
		request.setReason(reason);
		request.setChannelCode(so.getSysSource());
		request.setMerchantShopId(String.valueOf(so.getStoreId()));
		request.setPlatformOrderId(so.getOutOrderCode());// 平台订单号
        try {
            PopResponse popResponse = SoaSdk.invoke(request);
            logger.info("订单"+so.getOrderCode()+"IsEpidemicCheckFlow 取消订单同步odts，返回值为:" + JSON.toJSONString(popResponse));
            if(Objects.isNull(popResponse)){
                logger.info("订单"+so.getOrderCode()+"IsEpidemicCheckFlow 取消订单同步odts返回为空");
                return bSuccess;
            }
            Integer statusPop = popResponse.getStatus();
            String codePop = popResponse.getCode();
            if (Objects.isNull(statusPop) || Objects.isNull(codePop) || !Objects.equals(codePop, "0") || !Objects.equals(statusPop, 0)) {
                logger.info("订单"+so.getOrderCode()+"IsEpidemicCheckFlow 取消订单同步odts返回失败,原因为" + popResponse);
                return bSuccess;
			}
			bSuccess=true;
        } catch (Exception e) {
        	 logger.error("订单"+so.getOrderCode()+"IsEpidemicCheckFlow 取消订单同步odts异常,原因为" + e.getMessage());
		}
		return bSuccess;
    }
    
    /**
     * Queues a task of type POP_ACTION_TYPE_PRESCRIPTION_FAILED whose filterRecord is the JSON of
     * an OrderPrescriptionPO. Here platformOrderId holds the internal order code, not the external
     * one. Returns true only when a new row is inserted.
     */
    private boolean cancelOrderTaskLog(SoPO so ,String reason) {
    	boolean bSuccess=false;	 
    	OrderPrescriptionPO orderPrescriptionPO = new OrderPrescriptionPO();
        orderPrescriptionPO.setPlatformOrderId(so.getOrderCode());
        orderPrescriptionPO.setIsAgreed(false);
        orderPrescriptionPO.setReason(reason);
        orderPrescriptionPO.setSerProdNo(so.getSerProdNo());
        orderPrescriptionPO.setSerBizNo(so.getSerBizNo());
		try {
            SoAntsTaskSchedulePO taskSchedulePO = packageSoAntsTaskSchedule(so.getOrderCode(),SoConstant.POP_ACTION_TYPE_PRESCRIPTION_FAILED,
                            JSONObject.toJSONString(orderPrescriptionPO), so.getSysSource());
            // taskCount looks for a matching task already stored; a hit returns false, which makes
            // onFlow skip the no branch.
            int count=soAntsTaskScheduleMapper.taskCount(taskSchedulePO);
            if (count > 0) {// 重复数据不再添加
    			logger.info("疫情审核取消订单：订单编号为：{}，取消任务已存在，需要增加成功任务：{},接口信息为：{}，查询任务列表存在该任务，则跳过",so.getOrderCode(),
    					SoConstant.POP_ACTION_TYPE_PRESCRIPTION_FAILED,JSONObject.toJSONString(orderPrescriptionPO));
                bSuccess=false;
            }else {
            	// 增加失败任务重试
                soAntsTaskScheduleMapper.insert(taskSchedulePO);
	            bSuccess=true;
            }
			
		} catch (Exception e) {
			// An exception from building, counting or inserting is printed, passed to
			// OdyExceptionFactory, logged and turned into false.
			e.printStackTrace();
			OdyExceptionFactory.log(e);
			logger.error("疫情审核取消订单异常：订单编号为：{}",so.getOrderCode());	 
			bSuccess=false;
		}
		return bSuccess;
	}
    
    /**
     * Builds a new schedule row: status 1, zero retries, available, not yet successful, not
     * deleted, version 0, with create and update times set to the same moment. The
     * LocalDateTime-to-Instant conversion at the system zone yields the current instant, the same
     * as new Date().
     */
    private SoAntsTaskSchedulePO packageSoAntsTaskSchedule(String orderCode, Integer taskActionType, String filterRecord, String channelCode) {
    	LocalDateTime ldt=LocalDateTime.now();
    	ZoneId zoneId = ZoneId.systemDefault();
    	ZonedDateTime zdt = ldt.atZone(zoneId); // Combines the LDT and zone ID.
    	Instant instant = zdt.toInstant();
    	Date now = Date.from(instant);
    	SoAntsTaskSchedulePO soAntsTaskSchedule = new SoAntsTaskSchedulePO();
        soAntsTaskSchedule.setOrderCode(orderCode);
        soAntsTaskSchedule.setTaskActionType(taskActionType);
        soAntsTaskSchedule.setTaskStatus(1);
        soAntsTaskSchedule.setFilterRecord(filterRecord);
        soAntsTaskSchedule.setRetryCount(0);
        soAntsTaskSchedule.setIsAvailable(1);
        soAntsTaskSchedule.setIsSuccess(0);
        soAntsTaskSchedule.setUserId(null);
        soAntsTaskSchedule.setUserName(null);
        soAntsTaskSchedule.setMerchantId(null);
        soAntsTaskSchedule.setIsDeleted(0);
        soAntsTaskSchedule.setVersionNo(0);
        soAntsTaskSchedule.setCreateUserip(null);
        soAntsTaskSchedule.setCreateUsermac(null);
        soAntsTaskSchedule.setCreateUserid(null);
        soAntsTaskSchedule.setCreateUsername(null);
        soAntsTaskSchedule.setCreateTime(now);
        soAntsTaskSchedule.setUpdateUserip(null);
        soAntsTaskSchedule.setUpdateUsermac(null);
        soAntsTaskSchedule.setUpdateUserid(null);
        soAntsTaskSchedule.setUpdateUsername(null);
        soAntsTaskSchedule.setUpdateTime(now);
        soAntsTaskSchedule.setServerIp(null);
        soAntsTaskSchedule.setClientVersionno("0");
        soAntsTaskSchedule.setCompanyId(CommonConstant.COMPANY_ID);
        soAntsTaskSchedule.setChannelCode(channelCode);
        return soAntsTaskSchedule;
    }
}
