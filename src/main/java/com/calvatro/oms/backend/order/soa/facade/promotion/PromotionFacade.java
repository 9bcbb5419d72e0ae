/*
 * Sends order-side events to the promotion service through SoaSdk.invoke: promotion and gift rules
 * at order creation, group-buy payment status and details, bargain results, payment-promotion
 * status, lottery records, and a promotion status check. Each static method builds or copies a
 * request, logs the input as JSON, invokes it and turns the outcome into a Boolean or a response.
 * The Boolean methods report a caught failure as false instead of throwing. updateCutPriceInst
 * catches only SoaSdkResponseException, and syncPromotionPoolingStatus rethrows other exceptions
 * as a business exception. The only shared state is the static logger.
 */
package com.calvatro.oms.backend.order.soa.facade.promotion;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.object.JsonUtils;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.exception.OrderManageException;

import java.util.ArrayList;
import java.util.List;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.SoaSdkRequest;
import ody.soa.promotion.request.CutPriceUpdateCutPriceInstRequest;
import ody.soa.promotion.request.JudgePromotionIsExistRequest;
import ody.soa.promotion.request.LotterySaveLotterySORequest;
import ody.soa.promotion.request.PatchGrouponCreatePatchGrouponDetailRequest;
import ody.soa.promotion.request.PatchGrouponUpdatePatchGrouponPaymentStatusRequest;
import ody.soa.promotion.request.PromotionSOSavePromotionSORequest;
import ody.soa.promotion.request.PromotionSOUpdateOrderPaymentPromStatusBySORequest;
import ody.soa.promotion.response.JudgePromotionIsExistResponse;
import ody.soa.promotion.response.PatchGrouponUpdatePatchGrouponPaymentStatusResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PromotionFacade {
    private static final Logger logger = LoggerFactory.getLogger(PromotionFacade.class);
    private static final int MAX_LENGTH = 4000;

    /**
     * 创建订单 --- 创建-营销规则信息处理
     * @return
     */
    public static Boolean savePromotionSO(List<PromotionSOSavePromotionSORequest.PromotionSalesInputDto> psl, List<PromotionSOSavePromotionSORequest.PromotionGiftInputDto> pGiftList,Long companyId, String orderCode, Long storeId, String channelCode){
        // Only the rule lists, store and channel go on the request; companyId and orderCode are
        // not set on it.
        PromotionSOSavePromotionSORequest promotionSOInputDTO = new PromotionSOSavePromotionSORequest();
        promotionSOInputDTO.setPsList(psl);
        promotionSOInputDTO.setPGiftList(pGiftList);
        promotionSOInputDTO.setStoreId(storeId);
        promotionSOInputDTO.setChannelCode(channelCode);
        try{
            LogUtils.getLogger(PromotionFacade.class).info("创建订单调用促销接口 入参="+JsonUtils.objectToJsonString(promotionSOInputDTO));
            // The request is copied into a fresh instance before invoking, and the response is
            // ignored, so true means only that no exception was thrown.
            SoaSdk.invoke(new PromotionSOSavePromotionSORequest().copyFrom(promotionSOInputDTO));
            return true;
        }catch (SoaSdkException.SoaSdkResponseException e){
            // 客户端捕获异常包裹信息
            OdyExceptionFactory.log(e);
            // A service-side error response and any other failure are handled the same way:
            // logged, then reported as false.
            logger.error("返回失败，创建订单调用促销接口出错：", e);
            // 需要特殊处理 TODO
            return false;
        }catch (Exception e){
            OdyExceptionFactory.log(e);
            logger.error("创建订单调用促销接口出错：", e);
            // 需要特殊处理 TODO
            return false;
        }
    }

    /**
     * 取消订单 --- 更新-营销规则信息处理(更新拼团表的状态)
     * @return PatchGrouponUpdatePatchGrouponPaymentStatusResponse
     * @throws OrderManageException
     */
    public static PatchGrouponUpdatePatchGrouponPaymentStatusResponse syncPromotionPoolingStatus(PatchGrouponUpdatePatchGrouponPaymentStatusRequest inputDTO) throws OrderManageException{
        LogUtils.getLogger(PromotionFacade.class).info("同步支付结果给促销接口入参"+ JSON.toJSONString(inputDTO));
        // If an error response is caught, invoke stays null, and that null is logged and returned,
        // so callers must handle a null result.
        PatchGrouponUpdatePatchGrouponPaymentStatusResponse invoke = null;
        try {
            invoke = SoaSdk.invoke(new PatchGrouponUpdatePatchGrouponPaymentStatusRequest().copyFrom(inputDTO));

        }catch (SoaSdkException.SoaSdkResponseException e){
            // Only the message and code are logged here; execution continues to the return below.
            LogUtils.getLogger(PromotionFacade.class).error("创建订单调用取消促销接口出错:"+e.getMessage()+"："+"code="+e.getCode());
        }catch (Exception e){
            // invoke was never assigned on this path, so this logs null before the failure is
            // rethrown as a business exception.
            LogUtils.getLogger(PromotionFacade.class).info("同步支付结果给促销接口出参"+ JSON.toJSONString(invoke));
            //取消促销接口异常
            throw OdyExceptionFactory.businessException(e, "070271");
        }
        LogUtils.getLogger(PromotionFacade.class).info("同步支付结果给促销接口出参"+ JSON.toJSONString(invoke));

        return invoke;
    }

    /**
     * 拼团入库
     *
     * @param patchGrouponSoInputDTO
     * @return outputDTO Boolean
     */
    public static Boolean createPatchGrouponDetail(PatchGrouponCreatePatchGrouponDetailRequest patchGrouponSoInputDTO) {
        LogUtils.getLogger(PromotionFacade.class).debug("createPatchGrouponDetail()入参信息，patchGrouponSoInputDTO = " + JSON.toJSONString(patchGrouponSoInputDTO));

        // Held as Object because the result is read below as a JSONObject rather than as a typed
        // response.
        Object outputDTO = null;
        try {
            outputDTO = SoaSdk.invoke(new PatchGrouponCreatePatchGrouponDetailRequest().copyFrom(patchGrouponSoInputDTO));
        } catch (SoaSdkException.SoaSdkResponseException e) {
            OdyExceptionFactory.log(e);
            // outputDTO is still null in both catch blocks, so the logged output is always null on
            // failure.
            LogUtils.getLogger(PromotionFacade.class).error("createPatchGrouponDetail()调用返回中出错，出参信息，outputDTO = " + JSON.toJSONString(outputDTO), e);
            return false;
        } catch (Exception e) {
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(PromotionFacade.class).error("createPatchGrouponDetail()出参信息，outputDTO = " + JSON.toJSONString(outputDTO), e);
            return false;
        }
        logger.debug("createPatchGrouponDetail()出参信息，outputDTO = {}", JSON.toJSONString(outputDTO));

        //判断出参返回值的正确性
        if (null == outputDTO) {
            return false;
        }
        //根据出参返回值进行成功，失败的区分
        Integer patchGrouponCreationStatus = ((JSONObject) outputDTO).getInteger("patchGrouponCreationStatus");
        // Only status 1 or 3 counts as success; for example, 2 or a missing field returns false.
        if (patchGrouponCreationStatus != null &&
                (patchGrouponCreationStatus == 1 ||
                        patchGrouponCreationStatus == 3)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 同步砍价结果给促销接口
     * @param inputDTO
     * @return
     * @throws OrderManageException
     */
    public static Boolean updateCutPriceInst(CutPriceUpdateCutPriceInstRequest inputDTO) throws OrderManageException {
        LogUtils.getLogger(PromotionFacade.class).info("同步砍价结果给促销接口入参"+ JSON.toJSONString(inputDTO));
        // Any non-null Integer, including 0, is later reported as success.
        Integer invoke = null;

        try {
            invoke = SoaSdk.invoke(new CutPriceUpdateCutPriceInstRequest().copyFrom(inputDTO));

        }catch (SoaSdkException.SoaSdkResponseException e){
            LogUtils.getLogger(PromotionFacade.class).error("创建订单调用取消促销接口出错:"+e.getMessage()+"："+"code="+e.getCode());
            return false;
        }
        LogUtils.getLogger(PromotionFacade.class).info("同步砍价结果给促销接口出参"+ JSON.toJSONString(invoke));

        // A null result after a successful call is logged and treated as failure.
        if(invoke == null){
            LogUtils.getLogger(PromotionFacade.class).error("创建订单调用取消促销接口, 返回了NULL值");
            return false;
        }else{
            return true;
        }
    }

    /**
     * 支付成功回调，通知营销，更新支付品状态
     * @param promotionPaymentRecordInputDTO
     *
     */

    public static void updateOrderPaymentPromStatusBySO(PromotionSOUpdateOrderPaymentPromStatusBySORequest promotionPaymentRecordInputDTO) {
        // Returns nothing and swallows every failure after logging it, so callers cannot detect
        // whether the status update was applied.
        try {
            LogUtils.getLogger(PromotionFacade.class).debug("调用促销接口updateOrderPaymentPromStatusBySO入参："+ JsonUtils.objectToJsonString(promotionPaymentRecordInputDTO));
            SoaSdk.invoke(new PromotionSOUpdateOrderPaymentPromStatusBySORequest().copyFrom(promotionPaymentRecordInputDTO));
        }catch (SoaSdkException.SoaSdkResponseException e){
            e.printStackTrace();
            OdyExceptionFactory.log(e);
            // 需要特殊处理
            LogUtils.getLogger(PromotionFacade.class).error("返回失败，调用促销接口updateOrderPaymentPromStatusBySO异常",e);
        }catch (Exception e){
            e.printStackTrace();
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(PromotionFacade.class).error("调用促销接口updateOrderPaymentPromStatusBySO异常",e);
        }
    }

    /**
     * orderCode is not placed on the request; only the lottery record list is sent.
     */
    public static Boolean saveLotterySO(String orderCode, List<LotterySaveLotterySORequest.LotterySODTO> drawRecordIds) {
        LotterySaveLotterySORequest lotterySOInputDTO = new LotterySaveLotterySORequest();
        // The list is passed as given, and the response is ignored, so true means only that no
        // exception was thrown.
        lotterySOInputDTO.setLotterySODTOList(drawRecordIds);
        try {
            LogUtils.getLogger(PromotionFacade.class).debug("调用抽奖接口lotterySOWriteClient.saveLotterySO入参："+ JsonUtils.objectToJsonString(lotterySOInputDTO));
            SoaSdk.invoke(new LotterySaveLotterySORequest().copyFrom(lotterySOInputDTO));
        }catch (SoaSdkException.SoaSdkResponseException e){
            LogUtils.getLogger(PromotionFacade.class).error("调用抽奖接口lotterySOWriteClient.saveLotterySO异常",e.getMessage());
            return false;
        }catch (Exception e){
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(PromotionFacade.class).error("调用抽奖接口lotterySOWriteClient.saveLotterySO",e);
            return false;
        }
        return true;
    }

    /**
     * 校验活动状态
     * @param pcl
     * @return
     */
    public static Boolean checkPromotionStatus(List<Long> pcl) {
        try {
            LogUtils.getLogger(PromotionFacade.class).debug("调用校验活动状态接口judgePromotionIsExistService.judgePromotionIsExist入参："+ JsonUtils.objectToJsonString(pcl));
            // A request is built directly here instead of being copied with copyFrom as in the
            // other methods.
            JudgePromotionIsExistRequest request = new JudgePromotionIsExistRequest();
            request.setPromotionId(pcl);
            Object result = SoaSdk.invoke(request);
            // A result that is not an ArrayList throws ClassCastException, which the generic catch
            // turns into false.
            List<JudgePromotionIsExistResponse> list = (ArrayList)result;
            // Succeeds only when the number of entries with status 4 is at least the number of ids
            // requested. For ids [10, 11] with returned statuses [4, 2], the count is 1, which is
            // less than 2, so the result is false. An empty id list passes whenever the response
            // list is non-null.
            if (list==null || list.stream().filter(o-> o.getStatus()==4).count()< pcl.size()) return false;
        }catch (SoaSdkException.SoaSdkResponseException e){
            // Only the exception message is handed to the logger, not the exception object.
            LogUtils.getLogger(PromotionFacade.class).error("调用校验活动状态接口judgePromotionIsExistService.judgePromotionIsExist异常",e.getMessage());
            return false;
        }catch (Exception e){
            OdyExceptionFactory.log(e);
            LogUtils.getLogger(PromotionFacade.class).error("调用校验活动状态接口judgePromotionIsExistService.judgePromotionIsExist",e);
            return false;
        }
        // Reached only when the status check above passed.
        return true;
    }

}
