/*
 * Decides, for the sales order held in the flow context, whether its prescription check is already
 * met, can pass automatically, is settled by an online inquiry's progress, or must wait. onFlow
 * first lets through orders that need no check. It then tries, in turn, an existing fully approved
 * check record, the config-driven auto pass in checkPrescription, a configured list of order
 * sources, and the inquiry progress records, and the first that decides ends the step with nextYes
 * or nextNo. When none decides, a pending type 2 pharmacist check is pushed once through
 * MzClientService before the flow continues with next.
 */
package com.calvatro.oms.backend.order.support.flow.impl.so;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrdonnaceConstant;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.constants.SoPrescriptionProgressType;
import com.calvatro.oms.backend.order.mapper.SoOrdonnanceCheckMapper;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPrescriptionProgressPO;
import com.calvatro.oms.backend.order.model.vo.SoExtendVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoOrdonnanceCheckVO;
import com.calvatro.oms.backend.order.model.vo.SoPrescriptionProgressVO;
import com.calvatro.oms.backend.order.omsenum.OmsEnums;
import com.calvatro.oms.backend.order.service.MzClientService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.oms.backend.order.service.SoOrderRxService;
import com.calvatro.oms.backend.order.service.SoOrdonnanceCheckService;
import com.calvatro.oms.backend.order.service.SoPrescriptionProgressService;
import com.calvatro.oms.backend.order.service.impl.PopClientServiceImpl;
import com.calvatro.oms.backend.order.support.flow.FlowDataEnum;
import com.calvatro.oms.backend.order.support.flow.FlowNode;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.util.flow.FlowContext;
import com.calvatro.util.flow.IFlowNode;
import com.calvatro.util.flow.core.IFlowable;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class IsRxCheckFlow implements IFlowable {

    protected final Logger logger = LogUtils.getLogger(getClass());

    @Resource
    OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    @Resource
    OmsDecouplingService omsDecouplingService;

    @Resource
    private SoPrescriptionProgressService soPrescriptionProgressService;

    @Resource
    private SoOrdonnanceCheckMapper soOrdonnanceCheckMapper;

    @Resource
    private PopClientServiceImpl popClientService;

    @Resource
    private ConfigManager configManager;

    @Resource
    private PageInfoManager pageInfoManager;

    @Resource
    private SoExtendService soExtendService;

    @Resource
    private SoOrderRxService soOrderRxService;

    @Resource
    private SoOrdonnanceCheckService soOrdonnanceCheckService;

    @Resource
    private MzClientService mzClientService;

    /**
     * isRx value that marks a prescription order; any other value, including null, is treated as a
     * non-prescription order.
     */
    private static final int is_rx = 1;


    /**
     * With no order in the context it returns without advancing the context; every other path that
     * returns normally calls exactly one of next, nextYes or nextNo.
     */
    public void onFlow(FlowContext ctx, String data) throws Exception {
        logger.info("IsRxCheckFlow onFlow start...，ctx：{}", JSON.toJSONString(ctx));
        SoPO so = ctx.getData(FlowDataEnum.so);
        logger.info("IsRxCheckFlow onFlow 订单数据信息：{}", Objects.isNull(so) ? "" : JSON.toJSONString(so));
        logger.info("so:" + JsonUtils.objectToJsonString(so));
        if (null == so) {
            logger.info("null == so");
            return;
        }
        // Orders from MAYI_CHANNELS that have no serBizNo skip the whole check and continue with
        // next rather than nextYes.
        if (InitializedSoConstant.MAYI_CHANNELS.contains(so.getSysSource()) && StringUtils.isBlank(so.getSerBizNo())) {
            ctx.next();
            return;
        }
        // Non-prescription orders pass straight through. The exception is a channel in
        // PRESCRIPTION_ALWAYS_CHECK_CHANNELS whose rx record carries a prescription URL; such an
        // order falls through and is checked like a prescription order.
        if (Objects.isNull(so.getIsRx()) || is_rx != so.getIsRx()) {
            logger.info("so.getIsRx()={}", so.getIsRx());
            if (!InitializedSoConstant.PRESCRIPTION_ALWAYS_CHECK_CHANNELS.contains(so.getSysSource())) {
                ctx.nextYes();
                return;
            }
            SoOrderRxVO soOrderRx = soOrderRxService.get(new Q().eq("orderCode", so.getOrderCode()));
            if (soOrderRx == null || StringUtils.isBlank(soOrderRx.getPrescriptionUrl())) {
                ctx.nextYes();
                return;
            }
        }
        SoOrdonnanceCheckVO checkVO = soOrdonnanceCheckMapper.selectByOrderCode(so.getOrderCode());
        logger.info("SoOrdonnanceCheckVO()={}", JSON.toJSONString(checkVO));
        // Customer-service and pharmacist statuses both equal to 2 mean the order is already
        // approved, so no further check runs.
        if (Objects.nonNull(checkVO) && checkVO.getCustomerServiceCheck() == 2 && checkVO.getPharmacistCheck() == 2) {
            logger.info("onFlow SoOrdonnanceCheckVO()={}", JSON.toJSONString(checkVO));
            ctx.nextYes();
            return;
        }

        // num is the number of check rows updateCheckPass changed. Only exactly 1 counts as an
        // automatic pass, so 0 (no matching setting or no row) and any larger count go on to the
        // later checks.
        int num = checkPrescription(so);
        if (Objects.equals(num, 1)) {
            logger.info(so.getOrderCode() + "处方单自动审核通过......................");

            // Channels in PRESCRIPTION_CHECK_TRUE_SEND_POP are also told of the approval through
            // the POP client.
            if (InitializedSoConstant.PRESCRIPTION_CHECK_TRUE_SEND_POP.contains(so.getSysSource())) {

                popClientService.prescriptionCheck("审核通过", so.getSysSource(), so.getOrderCode(), SoConstant.POP_ACTION_TYPE_PRESCRIPTION);
            }


            ctx.nextYes();
            return;
        }

        logger.info("so.getOrderSource()={}", so.getOrderSource());
        // IS_RX_CHECK_MIANZHEN holds comma-separated integer order sources; with "3,7", an order
        // whose orderSource is 7 passes without the inquiry checks. Every item must parse as an
        // Integer, or valueOf throws.
        String mainzhenList = pageInfoManager.getStringByKey("IS_RX_CHECK_MIANZHEN");
        List<Integer> prescriptionList = Arrays.stream(mainzhenList.split(",")).map(Integer::valueOf).collect(Collectors.toList());
        if (!Objects.isNull(so.getOrderSource()) && prescriptionList.contains(so.getOrderSource())) {
            ctx.nextYes();
            return;
        }

        SoExtendVO soExtendVO = soExtendService.get(new Q().eq("orderCode", so.getOrderCode()));
        SoOrderRxVO soOrderRxVO = soOrderRxService.get(new Q().eq("orderCode", so.getOrderCode()));
        // The inquiry branch runs only when the order uses the YCYL e-prescription service and has
        // an rx record with no prescription id yet.
        if (null != soExtendVO && Objects.equals(soExtendVO.getePrescriptionService(), OmsEnums.EPRESCRIPTIONSERVICE_YCYL.getCode())
                && null != soOrderRxVO && StringUtils.isBlank(soOrderRxVO.getPrescriptionId())) {

            // Seeds the CODE_0 progress row once per order, counting only rows with isDeleted 0,
            // so the progress list below is normally non-empty.
            List<SoPrescriptionProgressVO> progressList0 = soPrescriptionProgressService.list(new Q().eq("orderCode", so.getOrderCode()).eq("isDeleted", 0).eq("prescriptionProgressCode", SoPrescriptionProgressType.CODE_0.code));

            if (CollectionUtils.isEmpty(progressList0)) {
                SoPrescriptionProgressPO soPrescriptionProgressPO0 = new SoPrescriptionProgressPO();
                soPrescriptionProgressPO0.setOrderCode(so.getOrderCode());
                soPrescriptionProgressPO0.setCompanyId(so.getCompanyId());
                soPrescriptionProgressPO0.setPrescriptionProgressCode(SoPrescriptionProgressType.CODE_0.code);
                soPrescriptionProgressPO0.setPrescriptionProgressDesc(SoPrescriptionProgressType.CODE_0.message);
                soPrescriptionProgressPO0.setPrescriptionProgressTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                soPrescriptionProgressService.addWithTx(soPrescriptionProgressPO0);
            }

            // This query filters on orderCode alone, so rows with any isDeleted value take part in
            // finding the latest progress.
            List<SoPrescriptionProgressVO> progressList = soPrescriptionProgressService.list(new Q().eq("orderCode", so.getOrderCode()));
            if (progressList.isEmpty()) {
                ctx.next();
                return;
            }

            // 取排序值最大的处方进度
            Map<Integer, SoPrescriptionProgressVO> pressMap = new HashMap<>();
            // Rows are keyed by the sort of their progress type, so a later row with the same sort
            // replaces an earlier one. For rows whose sorts are 1, 4 and 2, maxValue ends at 4 and
            // that row is picked.
            int maxValue = -1;
            for (SoPrescriptionProgressVO soPrescriptionProgress : progressList) {
                Integer sort = SoPrescriptionProgressType.getByCode(soPrescriptionProgress.getPrescriptionProgressCode()).getSort();
                pressMap.put(sort, soPrescriptionProgress);
                if (sort > maxValue) {
                    maxValue = sort;
                }
            }

            SoPrescriptionProgressVO soPrescriptionProgressVO = pressMap.get(maxValue);
            logger.info("soPrescriptionProgressVO:" + soPrescriptionProgressVO);
            // The OK and cancel lists come from page config as comma-separated integer progress
            // codes. A code in neither list leaves the order to the pharmacist push below and to
            // next.
            String okSo = pageInfoManager.getStringByKey("IS_RX_CHECK_WENZHEN_OK");
            List<Integer> okSoList = Arrays.stream(okSo.split(",")).map(Integer::valueOf).collect(Collectors.toList());

            String cancelSo = pageInfoManager.getStringByKey("IS_RX_CHECK_WENZHEN_CANCEL");
            List<Integer> cancelSoList = Arrays.stream(cancelSo.split(",")).map(Integer::valueOf).collect(Collectors.toList());
            if (okSoList.contains(soPrescriptionProgressVO.getPrescriptionProgressCode())) {
                ctx.nextYes();
                //审方通过 记录处方审核记录
                if (Objects.isNull(checkVO)) {
                    // Records the pass as check type 2 with both statuses 2, the pair the early
                    // return above treats as approved. This happens only when no check record
                    // existed, so running again with an OK code adds no second record or message.
                    SoOrdonnanceCheckPO checkPo = new SoOrdonnanceCheckPO();
                    checkPo.setOrderCode(so.getOrderCode());
                    checkPo.setCheckType(OrdonnaceConstant.CHECK_TYPE_2);
                    checkPo.setCustomerServiceCheck(OrdonnaceConstant.CHECK_STATUS_2);
                    checkPo.setPharmacistCheck(OrdonnaceConstant.CHECK_STATUS_2);
                    checkPo.setCustomerServiceCheckTime(new Date());
                    checkPo.setPharmacistCheckTime(new Date());
                    checkPo.setCreateTime(so.getOrderCreateTime());
                    soOrdonnanceCheckMapper.add(new InsertParam(checkPo));

                    /**
                     * 同步处方单审核状态
                     */
                    JSONObject request = new JSONObject();
                    request.put("orderCode", so.getOrderCode());
                    request.put("businessType", 1);

                    // The audit-status message is sent under the OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN
                    // scene, with this method's qualified name as the caller string.
                    omsDecouplingService.businessDo(request, OmqTopicSceneEnum.OMQ_OMS_RX_ORDER_AUDITSTATUS_SYN, "com.calvatro.oms.backend.order.support.flow.impl.so.IsRxCheckFlow.onFlow");
                }
                return;
            } else if (cancelSoList.contains(soPrescriptionProgressVO.getPrescriptionProgressCode())) {
                //问诊失败
                ctx.nextNo();
                // orderCancelType is left in the context for later steps, set to the RXOPENERROR
                // cancel type.
                ctx.set("orderCancelType", OmsEnums.ORDER_CANCEL_TYPE_RXOPENERROR.getCode());
                return;
            }
        }

        // A type 2 check still at pharmacist status 1 is pushed to MZ unless syncFlag is already
        // 1, so a push that succeeded is not repeated on later runs.
        if (checkVO != null && OrdonnaceConstant.CHECK_TYPE_2.equals(checkVO.getCheckType()) && OrdonnaceConstant.CHECK_STATUS_1.equals(checkVO.getPharmacistCheck())) {
            if (!Objects.equals(1, checkVO.getSyncFlag())) {
                try {
                    mzClientService.pushOrderRxToMZ(checkVO.getOrderCode(), checkVO.getCheckCount());
                } catch (Exception e) {
                    // A failed push is stored as syncFlag 4 with the error message and the
                    // exception is rethrown. The context is not advanced on this path, and because
                    // 4 is not 1 a later run tries again.
                    soOrdonnanceCheckService.updateSyncFlagWithTx(checkVO.getId(), 4, e.getMessage());
                    throw e;
                }
                soOrdonnanceCheckService.updateSyncFlagWithTx(checkVO.getId(), 1, "");
            }
        }

        ctx.next();
    }

    /**
     * Reads the PRESCRIPTION_RECORD_SETTING group of the oms config and marks the order's check as
     * passed when either the channel rule or the store rule matches. It returns 0 without touching
     * the database when neither rule matches or the group is missing.
     */
    private int checkPrescription(SoPO so) {
        logger.info("checkPrescription so.getIsRx()={}", so.getIsRx());
        int num = 0;

        Map<String, Map<String, Object>> mapObjectResult = configManager.selectMulti("oms", new String[]{"PRESCRIPTION_RECORD_SETTING"});
        if (null != mapObjectResult && null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING")) {
            boolean isAutoPass = false;
            //1.订单渠道
            if (null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("switch")
                    && null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("channelCodes")) {
                String swi = mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("switch").toString();
                String channelCodes = mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("channelCodes").toString();
                logger.info("orderCode={},checkPrescription  switch={},channelCodes={}", so.getOrderCode(), swi, channelCodes);
                // The switch counts as on only for an exact "1".
                if ("1".equals(swi) && StringUtils.isNotBlank(so.getOrderCode()) && Arrays.asList(channelCodes.split(",")).contains(so.getSysSource())) {
                    isAutoPass = true;
                }
            }
            //2.门店
            if (!isAutoPass && null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("storeSwitch")
                    && null != mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("storeIds")) {
                String swi = mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("storeSwitch").toString();
                String storeIds = mapObjectResult.get("PRESCRIPTION_RECORD_SETTING").get("storeIds").toString();
                logger.info("orderCode={},checkPrescription  storeSwitch={},storeIds={}", so.getOrderCode(), swi, storeIds);
                if ("1".equals(swi) && null != so.getStoreId() && Arrays.asList(storeIds.split(",")).contains(so.getStoreId().toString())) {
                    isAutoPass = true;
                }
            }
            if (isAutoPass) {
                // num is the count updateCheckPass reports, which onFlow accepts only when it is
                // 1.
                num = soOrdonnanceCheckMapper.updateCheckPass(so.getOrderCode());
            }
            logger.info("orderCode={},checkPrescription  num={}", so.getOrderCode(), num);
        }
        return num;
    }

    @Override
    public IFlowNode getNode() {
        // Binds this step to the IS_RX_CHECK node.
        return FlowNode.IS_RX_CHECK;
    }
}
