/*
 * Collects order operations for other order code to call. Two gatekeepers each load a live order
 * by code, run a chain of early-return checks and only then hand the order code to a push service.
 * Helpers start a named flow, expand stored prescription image paths to full URLs, write
 * cancellation fields, and record status and sync history. In both push checks a rejection is only
 * logged, and any exception is caught, logged and saved to the order error table, so callers never
 * see a failure. The status and sync recorders key rows by a business type plus a business id and
 * read existing non-deleted rows first, so repeated calls skip or update.
 */
package com.calvatro.oms.backend.order.manager;

import com.alibaba.fastjson.JSONObject;
import com.jzt.yvan.oss.service.OssService;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.OrdonnaceConstant;
import com.calvatro.oms.backend.order.mapper.OmsStatusMapper;
import com.calvatro.oms.backend.order.mapper.OmsSyncMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoOrdonnanceCheckMapper;
import com.calvatro.oms.backend.order.model.dto.SoCancelReasonDTO;
import com.calvatro.oms.backend.order.model.po.OmsStatusPO;
import com.calvatro.oms.backend.order.model.po.OmsSyncPO;
import com.calvatro.oms.backend.order.model.po.SoOrdonnanceCheckPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.SoErrorService;
import com.calvatro.oms.backend.order.service.SoTypeService;
import com.calvatro.oms.backend.order.service.ext.MdtOrderPushService;
import com.calvatro.oms.backend.order.service.ext.OrderPushServiceCkerp;
import com.calvatro.oms.backend.order.soa.oss.OssPicture;
import com.calvatro.oms.backend.order.support.flow.SoFlow;
import com.calvatro.oms.backend.order.util.ApiSignatureUtil;
import com.calvatro.oms.backend.order.util.UploadPrescriptionUtils;
import com.calvatro.oms.backend.util.OssPictureResult;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.U;
import com.calvatro.util.flow.FlowManager;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OrderManager {
    private static final Logger log = LoggerFactory.getLogger(OrderManager.class);
    /********************************  DB层组件  ********************************/
    @Resource
    SoMapper soMapper;
    @Resource
    SoOrdonnanceCheckMapper soOrdonnanceCheckMapper;
    @Resource
    OmsStatusMapper omsStatusMapper;
    @Resource
    OmsSyncMapper omsSyncMapper;
    /********************************  推送接口  ********************************/

    @Resource
    OrderPushServiceCkerp orderPushServiceCkerp;

	@Resource
	private MdtOrderPushService mdtOrderPushService;

	@Resource
	private SoErrorService soErrorService;

    @Resource
    private OssPicture ossPicture;

    @Resource
    private OssService ossService;

    /**
     * Read from configuration and passed unchanged, with the expiry below, to the OSS pre-sign
     * call that getFullUrl makes for "ycyl/" paths.
     */
    @Value("${api.presignfileurl}")
    private String apiPresignfileUrl;

    @Value("${api.presignfileurltime}")
    private Long apiPresignfileurlTime;

    @Resource
    private SoTypeService soTypeService;

    @Resource
    private FlowManager flowManager;

	/**
	 * 【检验并推送订单到门店】
	 * 1、订单不是子单，不能推送
	 * 2、订单已推送过门店通，不能推送
	 * 3、订单推送系统标识不是门店通，不能推送
	 * 4、订单状态不是 待确认、已确认、待发货、已发货、已完成、已签收，不能推送
	 * 5、湖州云药房O2O订单不是待发货的，不能推送
	 * 6、处方订单药师未审核通过，不能推送
	 */
	public void checkToMdt(String orderCode) {
		// The whole check-and-push body sits in one try, so a failure in the lookup, the JSON
		// logging or the push itself is caught here and saved against the order instead of
		// reaching the caller.
		try {
			// Only a row with this order code and isDeleted equal to NO qualifies, so a
			// soft-deleted order is treated as missing.
			SoPO soPO = soMapper.get(new EQ<SoPO>(SoPO.class)
					.eq("orderCode", orderCode)
					.eq("isDeleted", OrderDict.NO));

			if (Objects.isNull(soPO)) {
				log.info("【检验并推送订单到门店通】未查到有效的订单! 订单号：{},跳过推送处理!",orderCode);
				return;
			}

			log.info("【检验并推送订单到门店通】订单号：{},订单信息:{}",orderCode, JSONObject.toJSONString(soPO));

			// Only leaf orders are pushed; an order whose isLeaf is anything other than YES,
			// including null, is skipped.
			if (!Objects.equals(OrderDict.YES, soPO.getIsLeaf())) {
				log.info("【检验并推送订单到门店通】订单号:{},是否子单：{},非子单,跳过推送处理!",orderCode, soPO.getIsLeaf());
				return;
			}

			//订单已推送
			if (Objects.equals(OrderDict.YES, soPO.getSyncFlag())) {
				log.info("【检验并推送订单到门店通】订单号:{},订单已同步门店通,跳过推送处理!",orderCode);
				return;
			}

			//非门店通订单
			if (!Objects.equals(PushSourceEnum.PUSH_SOURCE_MDT.getCode(), soPO.getPushSource())) {
				log.info("【检验并推送订单到门店通】订单号:{},订单推送系统标识:{},非推送门店通订单,跳过推送处理!",orderCode, soPO.getPushSource());
				return;
			}

			//订单状态不合理
			if (!Arrays.asList(OrderStatus.TO_CONFIRM.code
					, OrderStatus.CONFIRMED.code
					, OrderStatus.TO_DELIVERY.code
					, OrderStatus.DELIVERED.code
					, OrderStatus.COMPLETED.code
					, OrderStatus.SIGNED.code).contains(soPO.getOrderStatus())) {
				log.info("【检验并推送订单到门店通】订单号:{},订单状态:{},订单状态无效,跳过推送处理!",orderCode, soPO.getOrderStatus());
				return;
			}

			// Orders whose sysSource equals CHANNEL_CODE_210023 get a narrower rule: of the six
			// statuses above only TO_DELIVERY passes, so for example a CONFIRMED order from that
			// source stops here though it passed the previous check.
			if (Objects.equals(InitializedSoConstant.CHANNEL_CODE_210023, soPO.getSysSource()) && !Objects.equals(OrderStatus.TO_DELIVERY.code, soPO.getOrderStatus())) {
				log.info("【检验并推送订单到门店通】订单号:{},订单状态:{},湖州云药房O2O要求待发货状态时才能推送门店通,当前订单状态无效,跳过推送处理!",orderCode, soPO.getOrderStatus());
				return;
			}

			//处方订单
			if (Objects.equals(OrderDict.YES, soPO.getIsRx())) {
				SoOrdonnanceCheckPO soOrdonnanceCheckPO = soOrdonnanceCheckMapper.get(new EQ<SoOrdonnanceCheckPO>(SoOrdonnanceCheckPO.class)
						.eq("orderCode", orderCode)
						.eq("isDeleted", OrderDict.NO));

				if (Objects.isNull(soOrdonnanceCheckPO)) {
					log.info("【检验并推送订单到门店通】订单号:{},处方审核信息不存在,跳过推送处理!",orderCode);
					return;
				}

				Integer pharmacistCheck = soOrdonnanceCheckPO.getPharmacistCheck();

				if (!Objects.equals(OrdonnaceConstant.CHECK_STATUS_2, pharmacistCheck)) {
					log.info("【检验并推送订单到门店通】订单号:{},处方药师审核状态：{},药师未审核通过,跳过推送处理!",orderCode, pharmacistCheck);
					return;
				}
			}

			log.info("【检验并推送订单到门店通】订单号:{},校验通过,开始推送门店通!",orderCode);

			// Only the order code is handed over, so the push service works from that key rather
			// than from the soPO loaded here.
			mdtOrderPushService.orderPush(soPO.getOrderCode());

			log.info("【检验并推送订单到门店通】订单号:{},校验通过,结束推送门店通!",orderCode);
		}catch (Exception e) {
			e.printStackTrace();
			String errorMsg = ExceptionUtils.getFullStackTrace(e);
			log.error("【检验并推送订单到门店通】订单号:{},推送门店通异常:{}",orderCode, errorMsg);
			// The stored message keeps at most the first 2400 characters of the stack trace, e.g.
			// a 3000-character trace is cut to 2400 before the prefix is added.
			soErrorService.addSoErrorData(orderCode,null, "IsAutoConfirmFlow O2O订单推送到门店通失败，异常：" + (errorMsg.length() > 2400 ? errorMsg.substring(0, 2400) : errorMsg));
		}
	}

	/**
	 * 【检验并推送订单到ckerp】
	 * 1、订单不是子单，不能推送
	 * 2、订单推送系统标识不是ckerp或hjerp，不能推送
	 * 3、订单已推送过ckerp或无需推送，不能推送
	 * 4、订单已取消，不能推送
	 * 5、订单状态不是 待发货、已发货、已签收，不能推送
	 * 6、处方订单药师未审核通过，不能推送
	 */
	public void checkToCkerp(String orderCode) {
		// Same pattern as checkToMdt, but it accepts two push sources, also skips orders whose
		// sync flag is IGNORE, rejects cancelled orders, and allows a narrower set of statuses.
		try {
			SoPO soPO = soMapper.get(new EQ<SoPO>(SoPO.class)
					.eq("orderCode", orderCode)
					.eq("isDeleted", OrderDict.NO));

			if (Objects.isNull(soPO)) {
				log.info("【检验并推送订单到ckerp】未查到有效的订单! 订单号：{},跳过推送处理!",orderCode);
				return;
			}

			log.info("【检验并推送订单到ckerp】订单号：{},订单信息:{}",orderCode, JSONObject.toJSONString(soPO));

			if (!Objects.equals(OrderDict.YES, soPO.getIsLeaf())) {
				log.info("【检验并推送订单到ckerp】订单号:{},是否子单：{},非子单,跳过推送处理!",orderCode, soPO.getIsLeaf());
				return;
			}

			//非ckerp订单
			if (!(Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(), soPO.getPushSource())) &&
					!Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(), soPO.getPushSource())) {
				log.info("【检验并推送订单到ckerp】订单号:{},订单推送系统标识:{},非推送ckerp订单,跳过推送处理!",orderCode, soPO.getPushSource());
				return;
			}

			//订单已推送
			if (Objects.equals(OrderDict.YES, soPO.getSyncFlag())) {
				log.info("【检验并推送订单到ckerp】订单号:{},订单已同步ckerp,跳过推送处理!",orderCode);
				return;
			}

			// IGNORE is a separate flag value from YES and marks orders that need no sync, so they
			// are skipped just like ones already pushed.
			if (Objects.equals(OrderDict.IGNORE, soPO.getSyncFlag())) {
				log.info("【检验并推送订单到ckerp】订单号:{},订单无需同步ckerp,跳过推送处理!",orderCode);
				return;
			}

			//订单取消
			if (!(Objects.isNull( soPO.getIsCancelled())
					||Objects.equals( soPO.getIsCancelled(), OrderDict.NO))) {
				log.info("【检验并推送订单到ckerp】订单号:{},是否取消：{},已取消,跳过推送处理!",orderCode, soPO.getIsCancelled());
				return;
			}

			// Only TO_DELIVERY, DELIVERED or SIGNED pass, so an order still at TO_CONFIRM or
			// CONFIRMED is skipped until a later call.
			if (!Arrays.asList(OrderStatus.TO_DELIVERY.code
					, OrderStatus.DELIVERED.code
					, OrderStatus.SIGNED.code).contains(soPO.getOrderStatus())) {
				log.info("【检验并推送订单到ckerp】订单号:{},订单状态:{},订单状态无效,跳过推送处理!",orderCode, soPO.getOrderStatus());
				return;
			}

			//处方订单
			if (Objects.equals(OrderDict.YES, soPO.getIsRx())) {
				SoOrdonnanceCheckPO soOrdonnanceCheckPO = soOrdonnanceCheckMapper.get(new EQ<SoOrdonnanceCheckPO>(SoOrdonnanceCheckPO.class)
						.eq("orderCode", orderCode)
						.eq("isDeleted", OrderDict.NO));

				if (Objects.isNull(soOrdonnanceCheckPO)) {
					log.info("【检验并推送订单到ckerp】订单号:{},处方审核信息不存在,跳过推送处理!",orderCode);
					return;
				}

				Integer pharmacistCheck = soOrdonnanceCheckPO.getPharmacistCheck();

				if (!Objects.equals(OrdonnaceConstant.CHECK_STATUS_2, pharmacistCheck)) {
					log.info("【检验并推送订单到ckerp】订单号:{},处方药师审核状态：{},药师未审核通过,跳过推送处理!",orderCode, pharmacistCheck);
					return;
				}
			}

			log.info("【检验并推送订单到ckerp】订单号:{},校验通过,开始推送ckerp!",orderCode);

			orderPushServiceCkerp.orderPush(soPO.getOrderCode());

			log.info("【检验并推送订单到ckerp】订单号:{},校验通过,结束推送ckerp!",orderCode);
		}catch (Exception e) {
			// Handled like checkToMdt: full trace logged and the stored message capped at 2400
			// characters.
			String errorMsg = ExceptionUtils.getFullStackTrace(e);
			log.error("【检验并推送订单到ckerp】订单号:{},推送ckerp异常:{}",orderCode, errorMsg);
			soErrorService.addSoErrorData(orderCode,null, "订单推送到ckerp失败，异常：" + (errorMsg.length() > 2400 ? errorMsg.substring(0, 2400) : errorMsg));
		}
	}

	/**
	 * 【开启流程】
	 */
	public void startFlow(String flowCode, String flowName) {
		// A blank code or name returns without any logging or flow start.
		if (StringUtils.isBlank(flowCode) || StringUtils.isBlank(flowName)) {
			return;
		}
		try {
			log.info("开启流程,start：flowCode:" + flowCode + ",flowName:" + flowName);
			// SoFlow.get is evaluated inside the try, so a failure resolving the name is logged
			// the same way as a failure starting the flow, and neither is rethrown.
			flowManager.startFlow(flowCode, SoFlow.get(flowName));
			log.info("开启流程,end：flowCode:" + flowCode + ",flowName:" + flowName);
		} catch (Exception e) {
			log.error("开启流程，flowCode：{},flowName：{},异常:{}", flowCode, flowName, ExceptionUtils.getFullStackTrace(e));
		}
	}

	/**
	 * 【补全处方图片地址】
	 */
	public String getFullUrl(String soOrderRxPrescriptionUrl) {
		// Null or blank input comes back unchanged.
		if (StringUtils.isBlank(soOrderRxPrescriptionUrl)) {
			return soOrderRxPrescriptionUrl;
		}
        // The stored value is a comma-separated list; each entry is resolved on its own and the
        // output keeps input order.
        String[] urlArr = soOrderRxPrescriptionUrl.split(",");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < urlArr.length; i++) {
            String fullUrl = null;
            // The prefix test is case-insensitive, so entries starting with http or HTTPS are kept
            // as they are.
            if (urlArr[i].toLowerCase().startsWith("http")) {

                fullUrl = urlArr[i];
            } else if (urlArr[i].contains("myjk/")) {
                OssPictureResult result = ossPicture.getFullUrl(urlArr[i]);
                if (Objects.nonNull(result) )
                {
                    // The OSS picture result data is read as a map keyed by the original path; a
                    // null result leaves fullUrl null, so that entry is left out of the output.
                    LinkedHashMap linkedHashMap = (LinkedHashMap) result.getData();
                    fullUrl = (String)linkedHashMap.get(urlArr[i]);
                }
            } else if (urlArr[i].contains("ycyl/")) {

                fullUrl = ossService.preSignFileUrl(apiPresignfileUrl, urlArr[i], apiPresignfileurlTime, true).toString();
            } else {

                // Entries matching none of the rules above are resolved through
                // ApiSignatureUtil.getFileUrls and then UploadPrescriptionUtils.convertUrl.
                fullUrl = UploadPrescriptionUtils.convertUrl(ApiSignatureUtil.getFileUrls(urlArr[i]));
            }
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(fullUrl)) {
                if (i == urlArr.length - 1) {
                    stringBuilder.append(fullUrl);
                } else {
                    stringBuilder.append(fullUrl).append(",");
                }
            }
        }

        // If no entry resolved, the original string is returned, so non-blank input never comes
        // back as an empty string.
        return StringUtils.isNotEmpty(stringBuilder.toString()) ? stringBuilder.toString() : soOrderRxPrescriptionUrl;
	}

	/**
	 * 【设置取消原因】
	 */
	public void updateSoCancelReason(SoCancelReasonDTO request) {
		log.info("【取消订单】【设置取消原因】【参数】:{}", JSONObject.toJSONString(request));
		// A null request or a blank order code means no update is attempted.
		if (Objects.isNull(request) || StringUtils.isBlank(request.getOrderCode())) {
			return;
		}

		// Only the seven listed fields are written, to the order row whose orderCode matches the
		// request; the affected row count is logged, not returned.
		int count = soMapper.update(new UpdateParam(request)
				.withUpdateFields("defineCancelReason"
						, "orderCancelDate"
						, "orderCanceOperateType"
						, "orderCancelReasonId"
						, "orderCsCancelReason"
						, "isCancelled"
						, "orderCanceOperateId")
				.eqField("orderCode"));

		log.info("【取消订单】【设置取消原因】【参数】:{}【影响行数】:{}", JSONObject.toJSONString(request), count);
	}

	/**
	 * 【记录状态变更】
	 */
	public void addOmsStatus(OmsStrEnums omsStrEnums, Long unionBuId, Integer statusCode, String statusCodeDesc) {
		try {
			// Loads this business type and id's history newest first by id, so the first element
			// is the latest status.
			List<OmsStatusPO> list = omsStatusMapper.list(new Q()
					.eq("buType",omsStrEnums.getCode())
					.eq("unionBuId",unionBuId)
					.eq("isDeleted", 0)
					.desc("id"));

			// Deduplication compares only with the latest row: with history 10 then 20, a call
			// with 20 is skipped but a call with 10 inserts a new row, so a change back to an
			// earlier status is still recorded.
			if (list.size() > 0 && Objects.nonNull(list.get(0)) && Objects.equals(list.get(0).getStatusCode(), statusCode)) {
				log.info("【记录状态变更】【当前操作类型】{}【当前业务主键】{}【当前状态】:{}【当前状态描述】{},已存在", Objects.nonNull(omsStrEnums) ? JSONObject.toJSONString(omsStrEnums) : null, unionBuId, statusCode, statusCodeDesc);
				return;
			}

			Date curDate = new Date();

			OmsStatusPO omsStatusPO = new OmsStatusPO();
			omsStatusPO.setStatusCode(statusCode);
			omsStatusPO.setStatusCodeDesc(statusCodeDesc);
			omsStatusPO.setBuType(omsStrEnums.getCode());
			omsStatusPO.setUnionBuId(unionBuId);
			omsStatusPO.setCreateTime(curDate);

			// Only the five listed columns are inserted.
			omsStatusMapper.add(new InsertParam(omsStatusPO)
					.withInsertFields("buType,unionBuId,statusCode,statusCodeDesc,createTime".split(",")));
		}catch (Exception e){
			// Failures are logged and not rethrown, so recording status never interrupts the
			// caller.
			log.error("【记录状态变更】【当前操作类型】{}【当前业务主键】{}【当前状态】:{}【异常】{}", Objects.nonNull(omsStrEnums) ? JSONObject.toJSONString(omsStrEnums) : null, unionBuId, statusCode, ExceptionUtils.getFullStackTrace(e));
		}
	}

	/**
	 * 【保存同步数据表】
	 */
	public void saveOmsSync(Long unionBuId, JSONObject result, String buType) {
		// Convenience overload that passes null for both message content and message id.
		saveOmsSync(unionBuId, result, buType, null, null);
	}

	/**
	 * 【保存同步数据表】
	 */
	public void saveOmsSync(Long unionBuId, JSONObject result, String buType, String msgContent, String msgId) {
		OmsSyncPO omsSyncPO;
		// Without a business id or a result object nothing is written.
		if (Objects.isNull(unionBuId) || Objects.isNull(result)) {
			log.info("【保存同步数据表】【unionBuId】{},【result】{},为空跳过处理", unionBuId, result);
			return;
		}
		log.info("【保存同步数据表】【unionBuId】{},【result】{}", unionBuId, result);
		// Existing non-deleted rows decide update versus insert; only the first row's error count
		// is read.
		List<OmsSyncPO> list = omsSyncMapper.list(new Q()
				.eq("buType", buType)
				.eq("unionBuId", unionBuId)
				.eq("isDeleted", 0));
		// The result's "flag" chooses the path: false records a failure with syncStatus 2, true
		// records success with syncStatus 1.
		if (!result.getBoolean("flag")) {
			//失败需记录次数
			if (CollectionUtil.isNotEmpty(list)) {
				OmsSyncPO omsSyncPODB = list.get(0);
				omsSyncPO = new OmsSyncPO();
				omsSyncPO.setMessageId(msgId);
				omsSyncPO.setMessageContent(msgContent);
				omsSyncPO.setSyncStatus(2);
				omsSyncPO.setToDomainTime(new Date());
				// The result's "msg" is cut to its first 100 characters; a shorter or blank
				// message is stored as it is.
				omsSyncPO.setErrorMsg(StringUtils.isNotBlank(result.getString("msg")) && result.getString("msg").length() > 100 ? result.getString("msg").substring(0, 100) : result.getString("msg"));
				// The count grows from the stored value with null read as 0, e.g. a stored 3
				// becomes 4.
				omsSyncPO.setErrorCount((Objects.isNull(omsSyncPODB.getErrorCount()) ? 0 : omsSyncPODB.getErrorCount()) + 1);
				omsSyncPO.setUpdateTime(new Date());

				// The update matches every non-deleted row for this type and id, not only the
				// first one read above.
				omsSyncMapper.update(new U(omsSyncPO, true)
						.eq("buType", buType)
						.eq("unionBuId", unionBuId)
						.eq("isDeleted", 0));
			} else {
				omsSyncPO = new OmsSyncPO();
				omsSyncPO.setMessageId(msgId);
				omsSyncPO.setMessageContent(msgContent);
				omsSyncPO.setBuType(buType);
				omsSyncPO.setUnionBuId(unionBuId);
				omsSyncPO.setSyncStatus(2);
				omsSyncPO.setToDomainTime(new Date());
				omsSyncPO.setErrorMsg(StringUtils.isNotBlank(result.getString("msg")) && result.getString("msg").length() > 100 ? result.getString("msg").substring(0, 100) : result.getString("msg"));
				// A first failure with no existing row starts the count at 1.
				omsSyncPO.setErrorCount(1);
				omsSyncPO.setCreateTime(new Date());
				omsSyncMapper.add(new InsertParam(omsSyncPO)
						.withInsertFields("buType,unionBuId,syncStatus,toDomainTime,errorMsg,errorCount,createTime,messageId,messageContent".split(",")));
			}
		} else {
			if (CollectionUtil.isNotEmpty(list)) {
				omsSyncPO = new OmsSyncPO();
				// errorCount is not set on this object, and createTime is set rather than
				// updateTime as on the failure update.
				omsSyncPO.setSyncStatus(1);
				omsSyncPO.setMessageId(msgId);
				omsSyncPO.setMessageContent(msgContent);
				omsSyncPO.setToDomainTime(new Date());
				// Plain string concatenation means a blank msg is stored as the success prefix
				// followed by the text null.
				omsSyncPO.setErrorMsg("同步成功:" + (StringUtils.isNotBlank(result.getString("msg")) ? result.getString("msg") : null));
				omsSyncPO.setCreateTime(new Date());
				omsSyncMapper.update(new U(omsSyncPO, true)
						.eq("buType", buType)
						.eq("unionBuId", unionBuId)
						.eq("isDeleted", 0));
			} else {
				omsSyncPO = new OmsSyncPO();
				omsSyncPO.setBuType(buType);
				omsSyncPO.setUnionBuId(unionBuId);
				omsSyncPO.setMessageId(msgId);
				omsSyncPO.setMessageContent(msgContent);
				omsSyncPO.setSyncStatus(1);
				omsSyncPO.setToDomainTime(new Date());
				omsSyncPO.setErrorMsg("同步成功:" + (StringUtils.isNotBlank(result.getString("msg")) ? result.getString("msg") : null));
				omsSyncPO.setCreateTime(new Date());

				// errorCount is absent from this insert's field list, so a first-time success row
				// gets no count from here.
				omsSyncMapper.add(new InsertParam(OmsSyncPO.class, omsSyncPO)
						.withInsertFields("buType,unionBuId,syncStatus,toDomainTime,errorMsg,createTime,messageId,messageContent".split(",")));
			}
		}
	}
}
