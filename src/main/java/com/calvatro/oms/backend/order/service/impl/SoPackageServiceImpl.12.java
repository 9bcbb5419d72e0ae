package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.mq.common.ProtocolType;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.common.enums.OmqTopicSceneEnum;
import com.calvatro.oms.backend.order.config.OmsConfig;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoErrorReasonEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.po.SoErrorPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.vo.SoPackageReissueVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.omsenum.OmsStrEnums;
import com.calvatro.oms.backend.order.service.SoPackageReissueService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.util.RestTemplateUtil;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.project.model.vo.ObjectResult;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.user.client.util.OpenAuthUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import jodd.util.StringUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;

@Service
@Primary
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs, QueryArgs, SoPackageMapper> implements SoPackageService {

    @Resource
    private SoPackageMapper mapper;
    @Resource(name = "soPackageServiceImpl")
    private SoPackageService soPackageService;


    @Resource
    private SoPackageItemMapper soPackageItemMapper;
    @Resource
    private SoMapper soMapper;
    @Resource(name = "soErrorInfoProducer")
    private Producer soErrorInfoProducer;
    @Resource
    private SoPackageReissueService soPackageReissueService;
    @Resource
    OmsConfig omsConfig;
    @Resource
    RestTemplateUtil restTemplateUtil;
    @Resource
    @Qualifier("misc")
    JdbcDao miscJdbcDao;
    @Resource
    OrderManager orderManager;
    
    /**
     * Walks every package in pages of 500 and flips the receiver address and mobile between cipher
     * text and plain text. Encrypted values are decrypted and plain values are encrypted. It
     * always returns true, and any failed package ids are only logged.
     */
    @Override
    public Boolean unlockSoPackage() {
    	Integer page = 0;
    	Integer size = 500;
    	List<Long> failOrder = new ArrayList<>();
    	do {
    		// The offset is page*size, so page 0 reads rows 0-499, page 1 reads rows 500-999, and
    		// so on.
    		List<SoPackagePO> list = soPackageItemMapper.querySoPackage(page*size, size);
    		if (list.size()>0) {
    			for (SoPackagePO soPackagePO : list) {
    				String oldAddress = soPackagePO.getGoodReceiverAddress();
    				String oldMobile = soPackagePO.getGoodReceiverMobile();
    				// A package is handled only when both fields are present. If either one is
    				// empty, the package is left untouched.
    				if (StringUtil.isEmpty(oldAddress) || StringUtil.isEmpty(oldMobile)) {
    					continue;
    				}
    				if(StringUtil.isNotEmpty(soPackagePO.getGoodReceiverAddress())){
            			if(EncryptUtil.isEncrypted(soPackagePO.getGoodReceiverAddress())){
            				try{
            					// The decrypted value is kept only if decrypting it a second time
            					// also succeeds. If either call throws, the catch keeps the
            					// original encrypted value.
            					String address = EncryptUtil.decrypt(soPackagePO.getGoodReceiverAddress());
            					EncryptUtil.decrypt(address);
            					soPackagePO.setGoodReceiverAddress(address);
            				}catch(Exception e){
            					soPackagePO.setGoodReceiverAddress(soPackagePO.getGoodReceiverAddress());
            				}
            			}else{
            				// Values that are not yet encrypted are encrypted here, so one run
            				// both decrypts and encrypts depending on each row's state.
            				String lockAddress = EncryptUtil.encrypt(soPackagePO.getGoodReceiverAddress());
            				soPackagePO.setGoodReceiverAddress(lockAddress);
            			}
                    }
                    if(StringUtil.isNotEmpty(soPackagePO.getGoodReceiverMobile())){
                    	if(EncryptUtil.isEncrypted(soPackagePO.getGoodReceiverMobile())) {
                    		try {
                    			String mobile = EncryptUtil.decrypt(soPackagePO.getGoodReceiverMobile());
                    			EncryptUtil.decrypt(mobile);
                    			soPackagePO.setGoodReceiverMobile(mobile);
                    		}catch(Exception e){
                    			soPackagePO.setGoodReceiverMobile(soPackagePO.getGoodReceiverMobile());
                    		}
                    	}else{
                    		String lockMobile = EncryptUtil.encrypt(soPackagePO.getGoodReceiverMobile());
                    		soPackagePO.setGoodReceiverMobile(lockMobile);
                    	}
                    }
                    // The row is written only if the address or the mobile changed, so rows that
                    // failed to decrypt are not rewritten.
                    if(!(StringUtil.isNotEmpty(oldAddress) && soPackagePO.getGoodReceiverAddress().equals(oldAddress) && StringUtil.isNotEmpty(oldMobile) && soPackagePO.getGoodReceiverMobile().equals(oldMobile))) {
                    	try {
                    		soPackageItemMapper.updateSoPackage(soPackagePO);
                    	} catch (Exception e) {
                    		// A failed update does not stop the batch. The id is collected and
                    		// logged at the end.
                    		failOrder.add(soPackagePO.getId());
                    	}
                    }
    			}
    		}
    		logger.info("解密包裹信息第{}页",++page);
    		// The loop ends at the first empty page. The page counter was already incremented for
    		// the log line above.
    		if(list.size()==0) {
    			break;
    		}
    	}while(true);
    	logger.info("更新失败的包裹id{}", JSON.toJSON(failOrder).toString());
    	return true;
    	
    }
    
    @Override
    public Integer deleteByOrderCodeList(List<String> orderCodeDelete) {
    	return mapper.deleteByOrderCodeList(orderCodeDelete);
    }

	/**
	 * Fills in missing delivery and sign times with the current time and keeps any times already
	 * set. Blank order codes are ignored, and errors are only logged.
	 */
	@Override
	public void handleDeliveryNodeTimeByUserActiveSign(String orderCode) {
		if(StringUtils.isNotBlank(orderCode)) {
			logger.info("订单：{}，进入用户主动签收推送揽收，送达，签收时间逻辑", orderCode);
			try {
				Date date = new Date();
				List<SoPackagePO> sopackagelist = mapper.list(new Q().eq("orderCode", orderCode));
				sopackagelist.forEach(sopackage -> {
					
					Date deliveryTime = sopackage.getDeliveryTime() == null ? date : sopackage.getDeliveryTime();
					Date signTime = sopackage.getSignTime() == null ? date : sopackage.getSignTime();
					
					// Each update targets every package of the order, not just the current one.
					// The values computed for the last package listed are what remain on all of
					// them.
					mapper.updateField(new UpdateFieldParam("deliveryTime", deliveryTime,"signTime",signTime)
						.eq("orderCode", orderCode));
				});
			}catch (Exception e) {			
				logger.error("订单：{}，用户主动签收推送更新揽收、送达、签收时间失败 错误：{}", orderCode, e);
			}
		}
	}

    /**
     * Errors from stock deduction are logged and swallowed, so callers never see a failure.
     */
    @Override
    public void orderDeductingInventory(SoPO soPO, List<Long> finishIds) {
        try {
            logger.info("orderDeductingInventory 订单状态变化(O2O自提,三方物流) 扣除库存 开始 soPO:{} finishIds:{}", JsonUtils.objectToJsonString(soPO), JsonUtils.objectToJsonString(finishIds));
            deductStock(soPO, finishIds);
            logger.info("orderDeductingInventory 订单状态变化(O2O自提,三方物流) 扣除库存 结束 soPO:{} finishIds:{}", JsonUtils.objectToJsonString(soPO), JsonUtils.objectToJsonString(finishIds));
        } catch (Exception e) {
            logger.error("orderDeductingInventory 订单状态变化(O2O自提,三方物流) 扣除库存 ");
        }
    }
    /**
     * Marks packages as sale-returned in both the package table and the reissue package table.
     * Only packages not yet marked are changed.
     */
    @Override
    public void updateOrderSaleReturnStatus(List<SoPackageDTO> soPackageDTOList) throws Exception {
        //订单包裹消退
        List<SoPackageDTO> soPackageDTOs = soPackageDTOList.stream().filter(s -> StringUtils.isNotBlank(s.getPackageCode())).collect(Collectors.toList());
        // Entries without a package code are dropped first. If none remain, nothing is queried.
        if (CollectionUtils.isEmpty(soPackageDTOs)) {
            return;
        }
        List<String> packageCodes = soPackageDTOs.stream().map(SoPackageDTO::getPackageCode).collect(Collectors.toList());
        // "Not returned" covers both isSaleReturn = 0 and a null value, so two queries are merged.
        List<SoPackageVO> soPackageVOList1 = soPackageService.list(new Q().in("packageCode", packageCodes).eq("isSaleReturn", 0));
        List<SoPackageVO> soPackageVOList2 = soPackageService.list(new Q().in("packageCode", packageCodes).nvl("isSaleReturn"));

        List<SoPackageVO> soPackageVOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(soPackageVOList1)) {
            soPackageVOList.addAll(soPackageVOList1);
        }
        if (CollectionUtils.isNotEmpty(soPackageVOList2)) {
            soPackageVOList.addAll(soPackageVOList2);
        }
        //查reissue下的包裹是否存在
        List<SoPackageReissueVO> soPackageVOListReissue1 = soPackageReissueService.list(new Q().in("packageCode", packageCodes).eq("isSaleReturn", 0));
        List<SoPackageReissueVO> soPackageVOListReissue2 = soPackageReissueService.list(new Q().in("packageCode", packageCodes).nvl("isSaleReturn"));
        List<SoPackageReissueVO> soPackageReissueVOList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(soPackageVOListReissue1)) {
            soPackageReissueVOList.addAll(soPackageVOListReissue1);
        }
        if (CollectionUtils.isNotEmpty(soPackageVOListReissue2)) {
            soPackageReissueVOList.addAll(soPackageVOListReissue2);
        }

        if (CollectionUtils.isEmpty(soPackageVOList) && CollectionUtils.isEmpty(soPackageReissueVOList)) {
            logger.info("订单包裹消退-没有需要消退的订单");
            return;
        }
        if (CollectionUtils.isNotEmpty(soPackageVOList)) {
            for (SoPackageVO soPackageVO : soPackageVOList) {
                // If several entries share a package code, the first one supplies the return time.
                SoPackageDTO soPackage = soPackageDTOs.stream().filter(s -> s.getPackageCode().equals(soPackageVO.getPackageCode())).findFirst().orElse(null);
                if (null != soPackage) {
                    soPackageVO.setPackageCode(soPackage.getPackageCode());
                    soPackageVO.setIsSaleReturn(1);
                    soPackageVO.setSaleReturnTime(soPackage.getSaleReturnTime());
                }
            }
            soPackageService.batchUpdateFieldsWithTx(soPackageVOList, "packageCode", "isSaleReturn", "saleReturnTime");
        }


        if (CollectionUtils.isNotEmpty(soPackageReissueVOList)) {
            for (SoPackageReissueVO packReissueVO : soPackageReissueVOList) {
                SoPackageDTO soPackage = soPackageDTOs.stream().filter(s -> s.getPackageCode().equals(packReissueVO.getPackageCode())).findFirst().orElse(null);
                if (null != soPackage) {
                    packReissueVO.setPackageCode(soPackage.getPackageCode());
                    packReissueVO.setIsSaleReturn(1);
                    packReissueVO.setSaleReturnTime(soPackage.getSaleReturnTime());
                }
            }
            soPackageReissueService.batchUpdateFieldsWithTx(soPackageReissueVOList, "packageCode", "isSaleReturn", "saleReturnTime");
        }


    }
    
	/**
	 * Error rows are published to the message queue rather than written directly. A send failure
	 * is only logged.
	 */
	private void addSoErrorData(String orderCode, String flowName, String errorMessage) {
		try {
			logger.error(String.format("插入so_error表数据，订单编码: %s 报错：%s", orderCode, errorMessage));
			SoErrorPO po = new SoErrorPO();
			po.setOrderCode(orderCode);
			po.setFlow(flowName);
			po.setFlowCode(orderCode);
			po.setErrorRemark(errorMessage);
			// Every record built here has type 1, status 0, error type STOCK and reason OTHER.
			po.setType(1);
			Date date = new Date();
			po.setChangeStatusDate(date);
			po.setStatus(0);
			po.setErrorType(SoErrorErrorTypeEnum.STOCK.getCode().toString());
			po.setErrorReason(SoErrorReasonEnum.OTHER.getCode().toString());
			po.setCreateTime(date);
			po.setUpdateTime(date);
			soErrorInfoProducer.sendMessage(po, ProtocolType.JSON);
		} catch (Exception e) {
			logger.error("推送异常数据mq异常：" + e.getMessage());
		}
	}

	/**
	 * Sends the shipment to the ERP confirm endpoint, signed with the newest available
	 * credentials. If it is not accepted, the failure is saved as a sync record for the order.
	 */
	@Override
	public Result b2cConfirmShiped(DeliveryPackageDTO dto) throws Exception {
		String url = omsConfig.b2cConfirmShipedUrl
				+ "?appKey={appKey}&accessToken={accessToken}&sign={sign}";

		List<Object> paramList = new ArrayList<>();

		paramList.add("仓库ERP");
		paramList.add(Integer.valueOf(0));
		paramList.add(Integer.valueOf(1));

		// Takes only the most recently updated, non-deleted, available auth project.
		List<Map<String, Object>> authProjectList = miscJdbcDao.queryForList(
				"select a.* from misc.auth_project a where a.project_name=? and a.is_deleted=? and a.is_available=? order by a.update_time_db desc limit 1",
				paramList.toArray());
		if (CollectionUtils.isEmpty(authProjectList)) {
			return Result.error("db不存在仓库ERP认证信息");
		}
		Map<String, Object> authProject = authProjectList.get(0);

		// The project id is appended as the fourth bind value. The second query reuses the first
		// three values in the same order, then adds the auth_project_id placeholder.
		paramList.add(authProject.get("id"));

		List<Map<String, Object>> authorizationList = miscJdbcDao.queryForList(
				"select a.* from misc.authorization a where a.auth_project_name=? and a.is_deleted=? and a.is_available=? and a.auth_project_id=? order by a.update_time_db desc limit 1",
				paramList.toArray());

		// This assumes an authorization row exists for the project. An empty result throws here
		// rather than returning an error Result.
		Map<String, Object> authorization = authorizationList.get(0);

		MultiValueMap<String, String> headerParams = new HttpHeaders();
		headerParams.add("OPEN-API", "ACCESS_TOKEN");
		headerParams.add("Content-Type", "application/json;charset=UTF-8");
		headerParams.add("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");

		Map<String, Object> params = new HashMap<>();
		params.put("appKey", authProject.get("app_key"));
		params.put("accessToken", authorization.get("access_token"));

		String appSecret = (String) authProject.get("app_secret");
		// The customer code is copied onto every package before serialising, so the signed body
		// and the sent body match.
		if (dto != null && dto.getPackages() != null && StringUtils.isNotBlank(dto.getCustomerCode())) {
			dto.getPackages().forEach(o -> o.setCustomerCode(dto.getCustomerCode()));
		}
		String body = JSONObject.toJSONString(dto);
		// The sign covers appKey, accessToken and the exact body string. It is computed before
		// "sign" is added, and the same body must be posted.
		String sign = OpenAuthUtils.generateSign(params, body, appSecret);
		params.put("sign", sign);

		// the access token is masked in the logged query parameters
		Map<String, Object> logParams = new HashMap<>(params);
		logParams.put("accessToken", "***");

		logger.info("【中台发货】【调中台erp发货接口】【url】{}【header】{}【query参数】{}【raw参数】{}", new Object[] { url,
				JSONObject.toJSONString(headerParams), JSONObject.toJSONString(logParams), body });
		ResponseEntity<String> result = this.restTemplateUtil.post(url, body,
				new ParameterizedTypeReference<String>() {
				}, headerParams, params);
		logger.info("【中台发货】【调中台erp发货接口】【url】{}【header】{}【query参数】{}【raw参数】{}【返回】{}",
				new Object[] { url, JSONObject.toJSONString(headerParams), JSONObject.toJSONString(logParams), body,
						JSONObject.toJSONString(result) });
		String message = "发货失败";
		// Success needs HTTP 200 and a response code of exactly "0". Anything else, including an
		// empty body, falls through as a failure.
		if (result.getStatusCode().value() == HttpStatus.OK.value()) {
			String resultBody = result.getBody();
			JSONObject resultJson = StringUtils.isNotBlank(resultBody) ? JSONObject.parseObject(resultBody) : null;
			String code = Objects.nonNull(resultJson) ? resultJson.getString("code") : null;
			// The remote message is appended to the failure text, for example "发货失败:xxx", or
			// "发货失败:null" when absent.
			message = message + ":" + (Objects.nonNull(resultJson) ? resultJson.getString("message") : null);
			if ((StringUtils.isNotBlank(code)) && (Objects.equals(code, "0"))) {
				return Result.OK;
			}
		}
		JSONObject resultJson = new JSONObject();
		resultJson.put("flag", Boolean.valueOf(false));
		resultJson.put("msg", message);
		// The order is looked up by dto's order code. A dto without a matching order fails here.
		SoPO soPO = (SoPO) this.soMapper.get(new EQ(SoPO.class).eq("orderCode", dto.getOrderCode()));
		orderManager.saveOmsSync(soPO.getId(), resultJson, OmsStrEnums.OMS_SYNC_ZT_DELIVERY_TO_POP.getCode());
		return ObjectResult.error(message);
	}

	/**
	 * Decides whether a source system is enabled for a topic and scene by reading a List<String>
	 * constant through reflection. Any null or blank argument gives false.
	 */
	public boolean asyncCheck(OmqTopicSceneEnum sceneEnum, String sysSource, String type) {
		if ((Objects.isNull(sceneEnum)) || (StringUtils.isBlank(sysSource)) || (StringUtils.isBlank(type))) {
			return false;
		}
		// The field name is topic + "_" + scene + type; for example, topic "T", scene "S" and type
		// "X" give "T_SX".
		String flagField = sceneEnum.getTopic() + "_" + sceneEnum.getScene() + type;

		List<String> flags = null;
		try {
			Class<?> clazz = Class
					.forName("com.calvatro.oms.backend.order.constants.InitializedSoConstant");
			// The field is static, so the object passed to get is not used. A missing field or a
			// wrong type is logged and answered with false.
			flags = (List<String>) clazz.getField(flagField).get(clazz);
		} catch (Exception e) {
			logger.error("【解耦】【匹配配置信息】匹配失败{}", flagField);
			return false;
		}
		if (CollectionUtils.isEmpty(flags)) {
			return false;
		}
		return flags.contains(sysSource);
	}
   
}
