package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jzt.jk.center.odts.api.order.OrderClientApi;
import com.jzt.jk.center.odts.model.dto.client.OdtsRes;
import com.jzt.jk.center.odts.model.dto.order.OrderAddressOdtsWebDTO;
import com.jzt.jk.center.odts.model.dto.order.OrderUpdateAddressOdtsWebDTO;
import com.jzt.jk.center.odts.model.vo.ThirdRegionVO;
import com.jzt.jk.center.odts.model.vo.UpdateAddressVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.common.model.vo.PackageDevileryVo;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.omsenum.EpidemicRegisterStatusEnum;
import com.calvatro.oms.backend.order.service.CkERPClientService;
import com.calvatro.oms.backend.order.service.SoExtendService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.util.value.ValueUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import ody.soa.oms.request.EpidemicDrugUseInfoRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {

    @Autowired
    CkERPClientService ckERPClientService;

    @Resource(name = "soServiceImpl")
    private SoService service;

    @Resource
    private SoMapper mapper;

    @Resource
    private SoExtendMapper soExtendMapper;

    @Resource
    private ConfigManager configManager;

    @Resource
    private SoPackageMapper soPackageMapper;

    @Resource
    private SoReturnService soReturnService;

    @Autowired
    private SoExtendService soExtendService;

    @Resource
    private QueryKuaidi100Service queryKuaidi100Service;

    @Autowired
    private Kd100ServiceImpl kd100Service;

    @Resource
    private OrderClientApi orderClientApi;


    /**
     * com.jzt.jk.center.odts.api.order.OrderClientApi#provincesAndMunicipalities(com.jzt.jk.center.odts.model.dto.order.OrderAddressOdtsWebDTO)
     */
    @Override
    public Object getThirdAddrList(Long thirdRegionParentId, Integer level, String sysSource, Long storeId) throws Exception {

        OrderAddressOdtsWebDTO orderAddressOdtsWebDTO = new OrderAddressOdtsWebDTO();
        orderAddressOdtsWebDTO.setParentId(thirdRegionParentId);
        orderAddressOdtsWebDTO.setLevel(level);
        // A null storeId is sent as an empty string, not the text "null".
        orderAddressOdtsWebDTO.setMerchantShopId(storeId == null ? "" : String.valueOf(storeId));
        orderAddressOdtsWebDTO.setChannelCode(sysSource);

        OdtsRes<List<ThirdRegionVO>> odtsRes;
        try {
            logger.info("查询三方地址，请求参数：{}", JSON.toJSONString(orderAddressOdtsWebDTO));
            odtsRes = orderClientApi.provincesAndMunicipalities(orderAddressOdtsWebDTO);
            logger.info("查询三方地址，返回参数：{}", JSON.toJSONString(odtsRes));
        } catch (Exception e) {
            throw OdyExceptionFactory.businessException("050112", "调用odts查询地址异常" + ":" + e.getMessage());
        }
        // Only code 200 counts as success. The list is returned as given and may itself be null.
        if (odtsRes != null && odtsRes.getCode() == 200) {
            List<ThirdRegionVO> list = odtsRes.getData();
            return list;
        }
        throw OdyExceptionFactory.businessException("050112", "调用odts查询地址异常" + ":" + (odtsRes == null ? "odts无返回" : odtsRes.getMessage()));
    }

    /**
     * 接单后是否允许修改地址
     *
     * @param orderCode
     * @return JSONObject
     */
    @Override
    public Object thirdAddrUpdCheck(String orderCode) throws Exception {

        if (StringUtils.isNotBlank(orderCode)) {
            SoPO soPO = getMapper().get(new Q().eq("orderCode", orderCode).selectAll());
            if (Objects.isNull(soPO)) {
                throw OdyExceptionFactory.businessException("070071");
            }

            JSONObject result = new JSONObject();

            // Orders not synced to the ERP (syncFlag null or not 1) are always allowed, with no
            // ERP call.
            if (Objects.isNull(soPO.getSyncFlag()) || soPO.getSyncFlag() != 1) {
                result.put("orderCode", orderCode);
                result.put("tips", "");
                result.put("isAllowUpdAddrFlag", true);
                return result;
            }

            logger.info("log:" + this.getClass().getSimpleName() + ":" + JSONObject.toJSONString(Arrays.asList(new String[]{orderCode})));
            JSONObject erpResult = ckERPClientService.addrUpdCheck(Arrays.asList(orderCode));
            logger.info("log:" + this.getClass().getSimpleName() + ":" + JSONObject.toJSONString(Arrays.asList(new String[]{orderCode})) + ":" + JSONObject.toJSONString(erpResult));

            Integer status = erpResult.getInteger("status");
            String msg = erpResult.getString("msg");
            // A missing status or any non-zero status is an ERP failure, and its msg becomes the
            // error text.
            if (Objects.isNull(status) || status != 0) {   //erp失败
                throw OdyExceptionFactory.businessException("792002", msg);
            }

            JSONArray erpResultData = erpResult.getJSONArray("data");       //erp接单后能否改地址反参
            // Only the first entry of data is read. An empty or missing array counts as allowed.
            JSONObject data = CollectionUtils.isEmpty(erpResultData) ? null : JSONObject.parseObject(JSONObject.toJSONString(erpResultData.get(0)));
            //订单是否允许修改地址   true:允许订单地址修改   false: 不允许订单地址修改
            Boolean flag = (Objects.nonNull(data) && Objects.nonNull(data.getInteger("isDy")) && data.getInteger("isDy") == 0) || Objects.isNull(data);

            result.put("orderCode", orderCode);
            result.put("tips", flag ? "" : "仓库已发货-无法修改发货地址");
            result.put("isAllowUpdAddrFlag", flag);
            return result;
        } else {
            throw OdyExceptionFactory.businessException("070071");
        }
    }

    /**
     * 修改发货地址
     *
     * @param soDTO 新的收货地址信息
     * @return SoDTO
     */
    @Override
    public SoDTO updateAddrTx(SoDTO soDTO) throws Exception {
        String orderCode = soDTO.getOrderCode();
        SoPO soPO = getMapper().get(new Q().eq("orderCode", orderCode).selectAll());
        String sysSource = soPO.getSysSource();


        // Status 1020 and 9000 get their own error codes. Any status above TO_DELIVERY means the
        // order has shipped and the change is refused.
        if (soPO.getOrderStatus().equals(1020)) {
            throw OdyExceptionFactory.businessException("801216");
        }
        if (soPO.getOrderStatus().equals(9000)) {
            throw OdyExceptionFactory.businessException("801217");
        }
        if(soPO.getOrderStatus() > OrderStatus.TO_DELIVERY.code){
            throw OdyExceptionFactory.businessException("050112", "当前订单已发货，修改失败");
        }
        // addressStatus 1 marks an address that was already changed once, so each order allows a
        // single change. The flag is persisted only at the end of each branch.
        SoExtendPO soExtendPO = soExtendMapper.getAddressStatus(soPO.getOrderCode());
        if (soExtendPO.getAddressStatus().equals(1)) {
            throw OdyExceptionFactory.businessException("801218");
        }
        soExtendPO.setAddressStatus(1);
        soExtendPO.setOrderCode(orderCode);

        //修改地区/详细地址
        soPO.setGoodReceiverProvinceCode(soDTO.getGoodReceiverProvinceCode());
        soPO.setGoodReceiverCityCode(soDTO.getGoodReceiverCityCode());
        soPO.setGoodReceiverAreaCode(soDTO.getGoodReceiverAreaCode());
        soPO.setGoodReceiverStreetCode(soDTO.getGoodReceiverStreetCode());
        soPO.setGoodReceiverProvince(soDTO.getGoodReceiverProvince());
        soPO.setGoodReceiverCity(soDTO.getGoodReceiverCity());
        soPO.setGoodReceiverArea(soDTO.getGoodReceiverArea());
        soPO.setGoodReceiverStreetName(soDTO.getGoodReceiverStreetName());
        soPO.setGoodReceiverName(soDTO.getGoodReceiverName());
        soPO.setGoodReceiverMobile(soDTO.getGoodReceiverMobile());
        soPO.setGoodReceiverAddress(soDTO.getGoodReceiverAddress());


        // Channels in JZT_THIRD_CHANNELS skip the local address check and freight recalculation.
        // Other channels run both before anything is written.
        if (!InitializedSoConstant.JZT_THIRD_CHANNELS.contains(sysSource)){
            //订单修改收货地址后调用地址校验接口
            verifyAddress(soPO);
            //订单地址信息改变，重新计算运费
            freightVerification(soPO);
        }
        // Only these three channels push the new address to the third-party platform. The second
        // updateWithTx below then overwrites name, mobile and address with the masked values the
        // platform returns, so the database never keeps the plain values entered here for these
        // channels.
        if (Arrays.asList(InitializedSoConstant.CHANNEL_CODE_210010, InitializedSoConstant.CHANNEL_CODE_210008, InitializedSoConstant.CHANNEL_CODE_PDD_DF).contains(sysSource)) {

            // The ERP check is asked only for orders already synced to the ERP (syncFlag 1). If it
            // refuses with a tip, nothing has been pushed or saved yet.
            if(Objects.equals(soPO.getSyncFlag(), 1)) {
                //是否允许推送三方修改地址
                JSONObject checkDeliveryResultJson = (JSONObject) thirdAddrUpdCheck(orderCode);
                Boolean isAllowUpdAddrFlag = checkDeliveryResultJson.getBoolean("isAllowUpdAddrFlag");
                String tips = checkDeliveryResultJson.getString("tips");
                if (!isAllowUpdAddrFlag && StringUtils.isNotBlank(tips)) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:" + tips);
                }
            }
            //推送三方接口修改地址
            OrderUpdateAddressOdtsWebDTO req = new OrderUpdateAddressOdtsWebDTO();
            req.setPlatformOrderId(soPO.getOutOrderCode());
            req.setProvince(soDTO.getGoodReceiverProvince());
            // A null code becomes 0. A non-numeric code makes Integer.valueOf throw
            // NumberFormatException, which escapes before the platform is called.
            req.setProvinceId(soDTO.getGoodReceiverProvinceCode() == null ? 0 : Integer.valueOf(soDTO.getGoodReceiverProvinceCode()));
            req.setCity(soDTO.getGoodReceiverCity());
            req.setCityId(soDTO.getGoodReceiverCityCode() == null ? 0 : Integer.valueOf(soDTO.getGoodReceiverCityCode()));
            req.setCountry(soDTO.getGoodReceiverArea());
            req.setCountryId(soDTO.getGoodReceiverAreaCode() == null ? 0 : Integer.valueOf(soDTO.getGoodReceiverAreaCode()));
            req.setTown(soDTO.getGoodReceiverStreetName());
            req.setTownId(soDTO.getGoodReceiverStreetCode() == null ? 0 : Integer.valueOf(soDTO.getGoodReceiverStreetCode()));
            req.setAddress(soDTO.getGoodReceiverAddress());
            req.setReceiverName(soDTO.getGoodReceiverName());
            req.setReceiverPhone(soDTO.getGoodReceiverMobile());
            req.setMerchantShopId(Objects.toString(soPO.getStoreId()));
            req.setChannelCode(soPO.getSysSource());
            OdtsRes<UpdateAddressVO> odtsRes;
            try {
                logger.info("推送三方修改地址，请求参数:{}", JSON.toJSONString(req));
                odtsRes = orderClientApi.pushAddress(req);
                logger.info("推送三方修改地址，返回参数:{}", JSON.toJSONString(odtsRes));
            } catch (Exception e) {
                throw OdyExceptionFactory.businessException("050112", "调用三方平台修改地址失败:" + e.getMessage());
            }
            if (odtsRes == null || odtsRes.getCode() != 200 || odtsRes.getData() == null) {
                throw OdyExceptionFactory.businessException("050112", "三方平台修改地址失败:" + (odtsRes == null ? "odts返回空" : odtsRes.getMessage()));
            }
            //推送后页面显示掩码数据
            UpdateAddressVO res = odtsRes.getData();
            // The masked values replace what the caller sent, both in the returned DTO and in soPO
            // before it is saved. The encoded values go only to the extend table and to the ERP.
            soDTO.setGoodReceiverName(res.getReceiverNameMask());
            soDTO.setGoodReceiverMobile(res.getReceiverPhoneMask());
            soDTO.setGoodReceiverAddress(res.getReceiverAddressMask());//数据库存的掩码数据
            soPO.setGoodReceiverName(soDTO.getGoodReceiverName());
            soPO.setGoodReceiverMobile(soDTO.getGoodReceiverMobile());
            soPO.setGoodReceiverAddress(soDTO.getGoodReceiverAddress());
            //原始库单表修改地址状态
            service.updateWithTx(soPO);
            if (Objects.equals(soPO.getSyncFlag(), 1)) {
                //erp修改地址
                Map<String, Object> map = new HashMap<>();
                map.put("province", soDTO.getGoodReceiverProvince());
                map.put("city", soDTO.getGoodReceiverCity());
                map.put("area", soDTO.getGoodReceiverArea());
                map.put("street", soDTO.getGoodReceiverStreetName());

                map.put("shipAddr", res.getReceiverAddressMask());
                map.put("shipMobile", res.getReceiverPhoneMask());
                map.put("shipName", res.getReceiverNameMask());
                map.put("encodeShipAddr", res.getEncodeReceiverAddress());
                map.put("encodeShipName", res.getEncodeReceiverName());
                map.put("encodeShipMobile", res.getEncodeReceiverPhone());

                map.put("orderCode", orderCode);
                map.put("platformOrderId", soPO.getOutOrderCode());
                logger.info("erp修改发货地址请求，请求参数：{}", JSON.toJSONString(map));
                JSONObject result = ckERPClientService.updateOrderAddress(map);
                logger.info("erp修改发货地址返回，订单：{}，erp出参：{}", orderCode, result == null ? "ERP无返回" : result.toJSONString());
                if (Objects.isNull(result)) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:erp返回空数据");
                }
                Integer status = result.getInteger("status");
                if (Objects.isNull(status) || 0 != status) {
                    throw OdyExceptionFactory.businessException("050112", "ERP修改地址失败：" + result.getString("msg"));
                }
                // All of data, resultCode and resultCode "1" must be present, or the change fails
                // after the platform has already accepted it.
                if (!result.containsKey("data")) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:erp返回data为空");
                }
                if (!result.getJSONObject("data").containsKey("resultCode")) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:erp返回resultCode为空");
                }
                if (!"1".equals(result.getJSONObject("data").getString("resultCode"))) {
                    throw OdyExceptionFactory.businessException("050112", "修改地址失败:" + result.getJSONObject("data").getString("resultMsg"));
                }
            }
            //扩展表数据入库修改状态
            soExtendPO.setEncodeReceiverName(res.getEncodeReceiverName());
            soExtendPO.setEncodeReceiverMobile(res.getEncodeReceiverPhone());
            soExtendPO.setEncodeAddress(res.getEncodeReceiverAddress());
            soExtendPO.setUpdateTime(new Date());
            // Only these columns are written, keyed by orderCode. addressStatus was set to 1
            // earlier, so it is saved together with the encoded fields, only after the platform
            // and, if synced, the ERP have both succeeded.
            soExtendService.updateFieldsWithTx(soExtendPO, "orderCode", "encodeReceiverName", new String[]{"encodeReceiverMobile", "encodeAddress", "updateTime", "addressStatus"});

        } else {
            //原始库单表修改地址状态
            service.updateWithTx(soPO);
            //扩展表数据入库修改状态
            soExtendMapper.updateAddressStatus(soExtendPO);
        }
        return soDTO;
    }

    @Override
    public void updateEpidemicStatus(EpidemicDrugUseInfoRequest request, SoVO so) {
        Boolean flag = checkEpidemicDrugUseInfo(request);
        Integer epidemicRegister;
        if (flag) {
            epidemicRegister = EpidemicRegisterStatusEnum.APPROVED.getCode();
        } else {
            //原来是待审核；就更改状态为：疫情登记不通过；
            epidemicRegister = EpidemicRegisterStatusEnum.AUDIT_REJECT.getCode();
            // On rejection, only return records for this order still in status 4000 move to 4020.
            // Any other return status is left unchanged.
            soReturnService.updateFieldsByParamWithTx(new UF("returnStatus", 4020, "auditReason", "疫情登记不通过")
                    .eq("orderCode", so.getOrderCode())
                    .eq("returnStatus", 4000));
        }
        // This null check comes after so.getOrderCode() has already been called on the rejection
        // path.
        if (so != null) {
            mapper.updateEpidemicRegister(epidemicRegister, request.getOutOrderCode());
        }
    }

    /**
     * Missing temperature, symptoms or high-risk travel answers pass the check without looking at
     * the config.
     */
    private Boolean checkEpidemicDrugUseInfo(EpidemicDrugUseInfoRequest request) {
        if (request.getBodyTemperature() == null || StringUtils.isEmpty(request.getAbnormalSymptoms()) || request.getHighRiskAreaTrave() == null) {
            return true;
        }
        Double bodyTemperature = request.getBodyTemperature();
        String abnormalSymptoms = request.getAbnormalSymptoms();
        Integer highRiskAreaTrave = request.getHighRiskAreaTrave();
        Map<String, Object> param = new HashMap();
        param.put("categorys", "DISEASE_RECORD_SETTING");
        param.put("pool", "oms");
        // The key was put just above under "categorys", so this assertion always holds and the
        // lookup reads that key.
        Assert.isTrue(param.get("categories") != null || param.get("categorys") != null, "Key categories is required");
        String[] categories = (String[]) ValueUtils.convert(param.get("categories") != null ? param.get("categories") : param.get("categorys"), String[].class);
        String pool = (String) ValueUtils.convert(param.get("pool"), String.class);
        Map<String, Map<String, Object>> mapObjectResult = this.configManager.selectMulti(pool != null ? pool : this.configManager.getPool(), categories);
        // The temperature limit comes from the oms config pool, category DISEASE_RECORD_SETTING,
        // key bodyTemperature. A missing entry throws here.
        Double bodyTemperatureToday = Double.parseDouble(mapObjectResult.get("DISEASE_RECORD_SETTING").get("bodyTemperature").toString());
        // 体温正常，无异常症状，非高危地区，审核通过
        if (bodyTemperature <= bodyTemperatureToday && abnormalSymptoms.equals("0") && (highRiskAreaTrave == 0)) {
            return true;
        }
        return false;
    }

    @Override
    public List<PackageDevileryVo> queryKuaidi100(String orderCode) {
        //从包裹表查询出物流信息
        List<SoPackageVO> packageVOList = soPackageMapper.packageListByOrderCode(orderCode);
        List<PackageDevileryVo> packageDeliveryList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(packageVOList)) {
            SoPackageVO soPackageVO = null;
            for (int i = 0; i < packageVOList.size(); i++) {
                String result = queryKuaidi100Service.actualQueryKuaidi100(packageVOList.get(i).getGoodSenderMobile(), packageVOList.get(i).getDeliveryCompanyId(), packageVOList.get(i).getDeliveryExpressNbr(), null);
                soPackageVO = packageVOList.get(i);
                if (StringUtils.isNotBlank(result)) {
                    JSONObject delivery = JSONObject.parseObject(result);
                    // Packages whose reply is blank or whose message is not "ok" are skipped.
                    // Package numbering still follows list position, so names can skip numbers,
                    // for example 包裹1 and then 包裹3.
                    if ("ok".equals(delivery.getString("message"))) {
                        String num = delivery.getString("nu");
                        delivery.getString("com");
                        JSONArray deliveryArry = delivery.getJSONArray("data");
                        // Only the first track entry is shown, on the assumption that it is the
                        // latest. An empty data array would throw here.
                        Object deliveryMsg = deliveryArry.get(0);
                        String context = JSONObject.parseObject(deliveryMsg.toString()).getString("context");
                        PackageDevileryVo packageDevileryVo = new PackageDevileryVo();
                        packageDevileryVo.setDeliveryName(soPackageVO.getDeliveryCompanyName());
                        packageDevileryVo.setDeliveryNumber(num);
                        packageDevileryVo.setDeliveryTrack(context);
                        packageDevileryVo.setPackageName("包裹" + (i + 1));
                        packageDeliveryList.add(packageDevileryVo);

                        // The raw reply is stored against the package code only after a successful
                        // parse.
                        kd100Service.saveQueryDeliveryMsg(soPackageVO.getPackageCode(), result);
                    }
                }
            }
        }

        return packageDeliveryList;
    }

    @Override
    public Long selectCountByCode(String outOrderCode) {
        Long sum = mapper.selectCountByCode(outOrderCode);
        return sum;
    }
}
