/*
 * Builds manual orders and stores related prescription and epidemic drug records. doPrisonImport
 * resolves receiver details from a dictionary entry, the store from the store service, and each
 * row's product and store price. It collects every valid row as an item of one CreateSoDTO and
 * submits it to OrderService only when no row failed; otherwise it returns the failing rows, each
 * annotated with a failReason. saveEpidemicDrugUseInfoByManualOrder copies a VO onto a request,
 * finds the order, and delegates to queryEpidemicDrugUseInfo, which encrypts phone numbers and
 * inserts or updates the record. setManualOrderOrderRxDTO maps prescription data onto an order DTO
 * and is also called once per row during import.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.common.utils.string.StringUtil;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.enums.SoTypeEnum;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.CreateOrderOutput;
import com.calvatro.oms.backend.order.model.dto.CreateSoDTO;
import com.calvatro.oms.backend.order.model.dto.CreateSoItemDTO;
import com.calvatro.oms.backend.order.model.dto.SoItemRelationDTO;
import com.calvatro.oms.backend.order.model.dto.SoShareAmountDTO;
import com.calvatro.oms.backend.order.model.vo.EpidemicDrugVO;
import com.calvatro.oms.backend.order.model.vo.SoManualOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderRxVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.model.ycyl.TelemedicineResultModel;
import com.calvatro.oms.backend.order.model.ycyl.TelemedicineVo;
import com.calvatro.oms.backend.order.service.ManualOrderService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.soa.service.OrderService;
import com.calvatro.oms.backend.order.soa.ycyl.TelemedicineFeignService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.util.JsonUtils;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.SoaSdkException;
import ody.soa.merchant.request.QureyStoresByStoreCodeRequest;
import ody.soa.merchant.response.QueryStoresByStoreCodeResponse;
import ody.soa.oms.request.CreateOrderCreateOrderRequest;
import ody.soa.oms.request.EpidemicDrugUseInfoRequest;
import ody.soa.product.backend.ProductReadService;
import ody.soa.product.backend.request.StoreProductQueryRequest;
import ody.soa.product.backend.response.StoreProductResponse;
import ody.soa.product.request.MerchantProductListMerchantProductByPageRequest;
import ody.soa.product.response.MerchantProductListMerchantProductByPageResponse;
import ody.soa.util.CommonConstant;
import ody.soa.util.PageResponse;
import ody.soa.util.PageResult;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ManualOrderServiceImpl implements ManualOrderService {
    protected final static Logger logger = LoggerFactory.getLogger(ManualOrderServiceImpl.class);


    /**
     * Telemedicine client; only queryDiseaseBySpuIds calls it.
     */
    @Resource
    private TelemedicineFeignService telemedicineFeignService;

    @Resource
    private SoService soService;

    @Resource
    private OrderService orderService;

    /**
     * Writes epidemic drug use records for queryEpidemicDrugUseInfo.
     */
    @Resource
    private SoMapper soMapper;

    /**
     * Supplies store-level product prices in queryProductPrice.
     */
    @Resource
    private ProductReadService productReadService;

    /**
     * Despite the query name, this saves the record: it updates it when the request already has an
     * id and inserts it otherwise. It reports success as a boolean and never throws.
     */
    @Override
    public Boolean queryEpidemicDrugUseInfo(EpidemicDrugUseInfoRequest request) {
        logger.info("疫情药详情" + JSON.toJSON(request).toString());
        try {
            // Encryption overwrites the caller's request object, so after this call the caller
            // holds encrypted numbers. Blank numbers are left untouched.
            if (!StringUtil.isBlank(request.getMobile())) {
                String mobile = EncryptUtil.encrypt(request.getMobile());
                request.setMobile(mobile);
            }
            if (!StringUtil.isBlank(request.getEmergencyContactMobile())) {
                String mobile = EncryptUtil.encrypt(request.getEmergencyContactMobile());
                request.setEmergencyContactMobile(mobile);
            }
            if (request.getId() != null) {
                logger.info("疫情药修改详情" + JSON.toJSON(request).toString());
                request.setCompanyId(CommonConstant.COMPANY_ID);
                soMapper.updateEpidemicDrugUseInfo(request);
            } else {
                // The generated id is written back onto the request, so a caller that reuses the
                // same request object would take the update branch next time.
                Long id = SEQUtil.getUUID();
                request.setId(id);
                logger.info("疫情药新增详情" + JSON.toJSON(request).toString());
                request.setCompanyId(CommonConstant.COMPANY_ID);
                soMapper.insertEpidemicDrugUseInfo(request);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            return false;
        }
        return true;
    }


    @Override
    public List<TelemedicineVo> queryDiseaseBySpuIds(String skuIds) {
        logger.info("远程医疗-疾病查询接口，入参：{}",JSON.toJSONString(skuIds));
        TelemedicineResultModel resultModel = telemedicineFeignService.queryDiseaseBySpuIds(skuIds);
        logger.info("远程医疗-疾病查询接口，出参：{}",JSON.toJSONString(resultModel));
        int code = (int) resultModel.get("code");
        String message = (String) resultModel.get("message");
        List<TelemedicineVo> telemedicineVo = new ArrayList<>();
        // Only isSuccess decides the outcome. The data is turned into a JSON string and parsed
        // again so that whatever structure getData returns is bound onto a list of TelemedicineVo.
        if (resultModel.isSuccess()){
            String data = JsonUtils.objectToJsonString(resultModel.getData());
             telemedicineVo = JSON.parseArray(data, TelemedicineVo.class);
            return telemedicineVo;
        }
            // On failure the service message is logged and thrown as a RuntimeException, so
            // callers never receive an empty list for a failed call.
            logger.error("远程医疗-推送处方订单接口返回失败 message {}",message);
            throw new RuntimeException(message);
    }

    @Override
    public void saveEpidemicDrugUseInfoByManualOrder(EpidemicDrugVO epidemicDrugVO, CreateOrderOutput createOrderOutput) {
        // Nothing is saved unless both the VO and the created order's code are present.
        String orderCode = createOrderOutput.getOrderCode();
        if (epidemicDrugVO != null && StringUtils.isNotEmpty(orderCode)) {
            EpidemicDrugUseInfoRequest request = new EpidemicDrugUseInfoRequest();
            try {
                BeanCopy(request, epidemicDrugVO);
                // The stored order supplies sysSource and the order code. If no order matches,
                // nothing is written.
                SoVO vo = soService.get(new Q()
                        .eq("orderCode", orderCode));
                if (vo != null) {
                    request.setSysSource(vo.getSysSource());
                    request.setOrderCode(vo.getOrderCode());
                    // updateEpidemicStatus runs whatever boolean the save returns, because that
                    // result is not checked.
                    queryEpidemicDrugUseInfo(request);
                    soService.updateEpidemicStatus(request, vo);
                }
            } catch (ParseException e) {
                OdyExceptionFactory.log(e);
            }
        }
    }

    /**
     * Builds a fresh SoOrderRxVO from the manual prescription VO and attaches it to createSoDTO.
     * It does nothing when rxVO is null.
     */
    @Override
    public void setManualOrderOrderRxDTO(SoManualOrderRxVO rxVO, CreateSoDTO createSoDTO) {
        if (rxVO != null) {
            SoOrderRxVO soOrderRxDTO = new SoOrderRxVO();
            soOrderRxDTO.setPrescriptionUrl(rxVO.getPrescriptionUrl());
            soOrderRxDTO.setPatientName(rxVO.getPatientName());
            soOrderRxDTO.setPatientSex(rxVO.getPatientSex());
            soOrderRxDTO.setPatientAge(rxVO.getPatientAge());
            // Diagnosed diseases are stored as a JSON string, and only when the list is non-empty;
            // otherwise the field stays unset.
            if (CollectionUtils.isNotEmpty(rxVO.getDiagnoseDisease())) {
                soOrderRxDTO.setDiagnoseDisease(JSON.toJSONString(rxVO.getDiagnoseDisease()));
            }
            soOrderRxDTO.setCardNo(rxVO.getCardNo());
            soOrderRxDTO.setGuardianName(rxVO.getGuardianName());
            soOrderRxDTO.setGuardianidNumber(rxVO.getGuardianidNumber());
            soOrderRxDTO.setPrescriptionId(rxVO.getPrescriptionId());
            soOrderRxDTO.setPatientMobile(rxVO.getPatientMobile());
            // The birthday is read from fixed positions in the card number: characters 7–10 are
            // the year, 11–12 the month and 13–14 the day. For example, a number whose characters
            // 7 to 14 are 19900307 gives "1990-03-07", which is then parsed to a Date.
            if (null != rxVO.getCardNo()) {
                try {
                    String year = rxVO.getCardNo().substring(6, 10);
                    String month = rxVO.getCardNo().substring(10, 12);
                    String day = rxVO.getCardNo().substring(12, 14);
                    String birthday = year + "-" + month + "-" + day;
                    DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = fmt.parse(birthday);
                    logger.info("订单编号为：{}，转换生日信息为：{}，转换date 为：{}",createSoDTO.getOrderCode(),birthday,date);
                    soOrderRxDTO.setBirthday(date);
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
            }
            //1 购买本人 2 购买配偶 3 购买父母 4 购买朋友 5 购买邻居
            soOrderRxDTO.setRelationship(rxVO.getRelationship() == null ? "1" : rxVO.getRelationship());
            soOrderRxDTO.setIsUsedToTake(rxVO.getIsUsedToTake());
            soOrderRxDTO.setIsDrugAllergy(rxVO.getIsDrugAllergy());
            soOrderRxDTO.setIsAdverseReactions(rxVO.getIsAdverseReactions());
            soOrderRxDTO.setMedicalRecordReporturl(rxVO.getMedicalRecordReporturl());
            //过敏源信息
            if (rxVO.getPatientAllergenList() != null) {
                List<CreateOrderCreateOrderRequest.PatientAllergen> patientAllergen = rxVO.getPatientAllergenList();
                // Allergen and past-disease lists are stored as JSON strings only when they hold
                // at least one entry; an empty list leaves the field unset.
                if (null != patientAllergen && patientAllergen.size() > 0) {
                    soOrderRxDTO.setPatientAllergen(JSON.toJSONString(patientAllergen));
                }
            }
            //患者既往疾病/手术史
            if (rxVO.getPatientDiseaseList() != null) {
                List<CreateOrderCreateOrderRequest.PatientDisease> patientDisease = rxVO.getPatientDiseaseList();
                if (null != patientDisease && patientDisease.size() > 0) {
                    soOrderRxDTO.setPatientDisease(JSON.toJSONString(patientDisease));
                }
            }
            // This replaces any prescription DTO already on createSoDTO. doPrisonImport depends on
            // that, because it calls this method once per row.
            createSoDTO.setSoOrderRxDTO(soOrderRxDTO);
        }
    }

    /**
     * Imports one order for a prisoner from spreadsheet-like rows, each giving a product code, a
     * quantity and a prescription URL. It returns the rows that failed; an empty list means the
     * order was submitted.
     */
    @Override
    public List<JSONObject> doPrisonImport(String prisonerCode, String orderCode, String channelCode, String storeCode, List<JSONObject> dataList) {
        logger.info("监狱平台导入订单,orderCode:{},channelCode:{},storeCode:{}", orderCode, channelCode, storeCode);
        List<JSONObject> errors = Lists.newArrayList();
        int lineNo = 1;
        // The dictionary value for the channel is a JSON object holding the receiver fields that
        // are read further down.
        String codeName = OrderDictUtils.getCodeName("PRISON_RECEIVE_INFO", channelCode);
        if (StringUtils.isBlank(codeName)) {
            logger.info("监狱平台导入没有收件人信息,orderCode:{},channelCode:{}", orderCode, channelCode);
            // Without receiver info every row fails with the same reason, and no order is created.
            for (JSONObject data : dataList) {
                appendFailReason(data, "没有收件人信息,请联系管理员", errors);
            }
            return errors;
        }

        // A response error from the store service is rethrown by the helper and not caught here,
        // so it propagates out of the import.
        List<QueryStoresByStoreCodeResponse> queryStoresByStoreCodeResponses = queryStoreByStoreCode(ImmutableList.of(storeCode));
        if (CollectionUtils.isEmpty(queryStoresByStoreCodeResponses)) {
            logger.info("监狱平台导入订单店铺不存在,orderCode:{},storeCode:{}", orderCode, storeCode);
            for (JSONObject data : dataList) {
                appendFailReason(data, "店铺不存在", errors);
            }
            return errors;
        }
        // Only the first matching store is used; the lookup was for this single store code.
        QueryStoresByStoreCodeResponse storeInfo = queryStoresByStoreCodeResponses.get(0);

        JSONObject receiveInfo = JSON.parseObject(codeName);

        CreateSoDTO dto = new CreateSoDTO();
        dto.setOrderCode(orderCode);
        // The order code also serves as the external order code.
        dto.setOutOrderCode(orderCode);
        dto.setPrisonerCode(prisonerCode);
        dto.setStoreId(storeInfo.getStoreId());
        dto.setStoreName(storeInfo.getStoreName());
        dto.setMerchantId(storeInfo.getMerchantId());
        dto.setMerchantName(storeInfo.getMerchantName());
        dto.setChannelMode(storeInfo.getChannelMode());
        dto.setSysSource(channelCode);
        dto.setManualType(1); //线下订单
        dto.setManualOrderType(0); //线上订单
        dto.setOrderChannel(OrderDict.SO_ORDER_CHANNEL_MANUAL);
        //未付款
        dto.setOrderPaymentStatus(SoConstant.PAYMENT_STATUS_PREPAY);
        if (dto.getOrderPaymentType() == null) {
            dto.setOrderPaymentType(SoConstant.ORDER_PAYMENT_TYPE_ONLINE);
        }
        dto.setOrderSource(SoConstant.ORDER_SOURCE_NORMAL);

        // There are no delivery fee, no tax and a currency rate of 1, so the order and pay amounts
        // end up equal to the summed item amounts.
        dto.setOrderDeliveryFee(BigDecimal.ZERO);
        dto.setOrderBeforeDeliveryFee(dto.getOrderDeliveryFee());
        dto.setOriginalDeliveryFee(BigDecimal.ZERO);

        dto.setTaxAmount(BigDecimal.ZERO);
        dto.setCurrencyRate(new BigDecimal("1"));
        dto.setCurrencyName("人民币");
        dto.setCurrency("CNY");
        dto.setCurrencySymbol("￥");


        dto.setOrderStatus(OrderStatus.TO_PAY.code);
        if (dto.getOrderCreateTime() == null) {
            dto.setOrderCreateTime(new Date());
        }
        dto.setOrderType(SoConstant.ORDER_SOURCE_NORMAL);
        if (dto.getOrderStatus() == null) dto.setOrderStatus(OrderStatus.TO_PAY.code);
        if (dto.getOrderType() == null) dto.setOrderType(SoTypeEnum.WAREHOUSE.getType());
        if (dto.getExpectDeliverDate() == null) dto.setExpectDeliverDate(new Date());
        dto.setOrderCreateSource("1"); //后台创建


        dto.setSoShareAmountDTO(buildSoShareAmountDTO(dto.getOrderAmount()));

        dto.setGoodReceiverName(receiveInfo.getString("goodReceiverName"));
        dto.setGoodReceiverMobile(receiveInfo.getString("goodReceiverMobile"));
        dto.setGoodReceiverProvinceCode(receiveInfo.getString("goodReceiverProvinceCode"));
        dto.setGoodReceiverProvince(receiveInfo.getString("goodReceiverProvince"));
        dto.setGoodReceiverCity(receiveInfo.getString("goodReceiverCity"));
        dto.setGoodReceiverCityCode(receiveInfo.getString("goodReceiverCityCode"));
        dto.setGoodReceiverAreaCode(receiveInfo.getString("goodReceiverAreaCode"));
        dto.setGoodReceiverArea(receiveInfo.getString("goodReceiverArea"));
        dto.setGoodReceiverAddress(receiveInfo.getString("goodReceiverAddress"));
        dto.setGoodReceiverStreetName(receiveInfo.getString("goodReceiverStreetName"));
        dto.setGoodReceiverStreetCode(receiveInfo.getString("goodReceiverStreetCode"));
        dto.setGoodReceiverLat(receiveInfo.getString("goodReceiverLat"));
        dto.setGoodReceiverLng(receiveInfo.getString("goodReceiverLng"));

        // A single prescription VO is shared by all rows. Its URL is overwritten for each row, and
        // the call to setManualOrderOrderRxDTO rebuilds the order's prescription from it. The
        // order therefore keeps the URL of the last row that passed the product checks.
        SoManualOrderRxVO soManualOrderRxVO = new SoManualOrderRxVO();
        //1 购买本人 2 购买配偶 3 购买父母 4 购买朋友 5 购买邻居
        soManualOrderRxVO.setRelationship("5");
        // appendFailReason always returns -1 and this flag is never reset to 0. One failing row
        // therefore stops the whole order from being created.
        int failResult = 0;
        for (JSONObject si : dataList) {
            // The relative's mobile comes from the first row in which that value is non-blank.
            if (StringUtils.isBlank(dto.getPrisonerRelativeMobile())) {
                dto.setPrisonerRelativeMobile(si.getString("prisonerRelativeMobile"));
            }
            soManualOrderRxVO.setPrescriptionUrl(si.getString("prescriptionUrl"));

            List<MerchantProductListMerchantProductByPageResponse> plist;
            PageResult<StoreProductResponse> storeProductResult;
            // Both helpers throw FlowException on service errors. Catching it here fails only this
            // row, with a query-error reason.
            try {
                plist = queryProductDetail(dto.getMerchantId(), dto.getStoreId(), ImmutableList.of(si.getString("code")));
                storeProductResult = queryProductPrice(dto.getStoreId(), ImmutableList.of(si.getString("code")));
            } catch (Exception e) {
                failResult = appendFailReason(si, "查询商品出错", errors);
                continue;
            }
            // The detail helper returns null when nothing is found, and the price result may be
            // null or empty; any of these counts as a missing product.
            if (CollectionUtils.isEmpty(plist) || storeProductResult == null || CollectionUtils.isEmpty(storeProductResult.getData())) {
                failResult = appendFailReason(si, "商品不存在", errors);
                continue;
            }
            // Each query asked for a single code, so only the first entry of each result is used.
            StoreProductResponse storeProductResponse = storeProductResult.getData().get(0);

            MerchantProductListMerchantProductByPageResponse p = plist.get(0);

            logger.info("人工下单商品信息:{}, 价格信息:{}", JSONObject.toJSONString(p), JSONObject.toJSONString(storeProductResponse));

            setManualOrderOrderRxDTO(soManualOrderRxVO, dto);
            CreateSoItemDTO item = new CreateSoItemDTO();
            // A missing store price becomes zero, and the item is still added with a zero amount.
            BigDecimal price = storeProductResponse.getPrice() == null ? BigDecimal.ZERO : storeProductResponse.getPrice();
            item.setProductPriceSale(price); 	//售价
            item.setProductPriceOriginal(price);    //原价
            item.setProductPriceBeforeFinal(price);

            // A blank or non-numeric "productItemNum" fails only this line, and the loop moves on
            // to the next one.
            BigDecimal itemNum = getBigDecimalDefaultNegative(si.getString("productItemNum"));
            // A value such as "-2" or "0" parses successfully and passes this check.
            if (itemNum == null) {
                failResult = appendFailReason(si, "商品数量错误", errors);
                continue;
            }
            item.setProductItemNum(itemNum);
            // Item amount = quantity × sale price. For example, 3 × 12.50 = 37.50.
            item.setProductItemAmount(item.getProductItemNum().multiply(item.getProductPriceSale())); //金额
            item.setProductItemBeforeAmount(item.getProductItemNum().multiply(item.getProductPriceBeforeFinal()));

            // These are running totals over the rows accepted so far. For example, rows of 3 ×
            // 12.50 and 1 × 4.00 give a productAmount of 41.50, and orderAmount and payAmount are
            // set to the same value.
            BigDecimal productAmount = dto.getProductAmount();
            BigDecimal orderBeforeAmount = dto.getOrderBeforeAmount();
            productAmount = productAmount == null ? BigDecimal.ZERO : productAmount;
            orderBeforeAmount = orderBeforeAmount == null ? BigDecimal.ZERO : orderBeforeAmount;
            dto.setProductAmount(productAmount.add(item.getProductItemAmount()));
            dto.setOrderBeforeAmount(orderBeforeAmount.add(item.getProductItemBeforeAmount()));
            dto.setOrderAmount(dto.getProductAmount());
            dto.setPayAmount(dto.getProductAmount());


            // Both the undelivered count and the unprocessed count start at the full quantity.
            item.setUnDeliveryNum(item.getProductItemNum());
            item.setProductCname(p.getChineseName());
            item.setUnDoNum(item.getProductItemNum());
            item.setLineNum(lineNo);
            item.setBrandId(p.getBrandId());
            item.setBrandName(p.getBrandName());
            item.setCategoryId(p.getCategoryId());
            item.setCategoryName(p.getCategoryName());
            item.setWholeCategoryId(p.getFullIdPath());
            item.setWholeCategoryName(p.getFullNamePath());
            item.setProductPicPath(p.getMainPictureUrl());
            item.setUnit(p.getMainUnitName());
            item.setProductId(p.getProductId()); //商品id
            item.setCode(p.getCode()); //编码
            item.setMpId(p.getMpId()); //商家商品外键
            item.setType(p.getType()); //vip商品 1-普通商品, 2-vip商品
            item.setArtNo(p.getArtNo()); //商品货号
            item.setBarCode(p.getBarCode()); //条码
            item.setSeriesParentId(p.getParentId()); //组合父ID
            item.setWarehouseType(p.getWarehouseType()); // 海外采购药品属性-温度属性 标准库Id
            item.setStoreMpId(p.getId());   //门店商品关联表id
            item.setThirdMerchantProductCode(p.getThirdMerchantProductCode()); //取三方元数据编码
            // Net weight is converted to a double; a null weight stays null.
            item.setNetWeight(p.getNetWeight() == null ? null : p.getNetWeight().doubleValue()); //净重g
            // With every discount part set to zero, the item's share amount equals its own amount.
            item.setSoShareAmountDTO(buildSoShareAmountDTO(item.getProductItemAmount()));
            // A blank medical standard is stored as "无" rather than left empty.
            item.setMedicalStandard(StringUtils.isBlank(p.getMedicalStandard()) ? "无" : p.getMedicalStandard());

            // The item list is created when the first item is added.
            List<CreateSoItemDTO> createSoItemList = dto.getOrderItemList();
            if (createSoItemList == null) createSoItemList = Lists.newArrayList();
            createSoItemList.add(item);
            dto.setOrderItemList(createSoItemList);

            List<SoItemRelationDTO> soItemRelationPOList = dto.getSoItemRelationList();
            // After the first accepted row the relation list is always set, even if it stays empty
            // because no row is a combination product.
            if (soItemRelationPOList == null) {
                soItemRelationPOList = Lists.newArrayList();
                dto.setSoItemRelationList(soItemRelationPOList);
            }
            //组合商品。该订单下添加关联表数据
            if (p.getTypeOfProduct() != null && p.getTypeOfProduct() == 4) {
                // A product whose typeOfProduct is 4 also gets a relation record linked to this
                // order.
                SoItemRelationDTO soItemRelationDto = buildSoItemRelationDto(dto, item);
                soItemRelationPOList.add(soItemRelationDto);
            }
            // The counter advances only after a row becomes an item, so item line numbers stay
            // consecutive even when some rows fail.
            lineNo++;
        }

        // If any row failed, the failing rows are returned and the order service is never called.
        if (failResult == -1) return errors;
        try {
            InputDTO<CreateSoDTO> inputDTO = new InputDTO<CreateSoDTO>();
            inputDTO.setData(dto);
            // The order is created under the session's company id, whereas the price query uses
            // SystemContext's company id.
            inputDTO.setCompanyId(SessionHelper.getCompanyId());
            OutputDTO<CreateOrderOutput> order = orderService.createOrder(inputDTO, true);
            logger.info("批量下单订单号{}" , JSONObject.toJSONString(order.getData().getOrderCode()));

        } catch (Exception e) {
            // This point is reached only when no row failed earlier, so errors is empty here, and
            // every row is then marked with the order-creation failure.
            logger.error("订单导入-调用订单创建服务时发生异常", e);
            for (JSONObject data : dataList) {
                appendFailReason(data, "创建订单异常", errors);
            }
        }
        return errors;
    }

    /**
     * Copies only non-empty strings and non-null values, so fields missing on the VO keep the
     * request's existing values. A null VO copies nothing.
     */
    private void BeanCopy(EpidemicDrugUseInfoRequest request, EpidemicDrugVO epidemicDrugVO) throws ParseException {
        if (epidemicDrugVO != null) {
            if (StringUtils.isNotEmpty(epidemicDrugVO.getUserName())) {
                request.setUserName(epidemicDrugVO.getUserName());
            }
            /**
             * 购买人身份证
             */
            if (StringUtils.isNotEmpty(epidemicDrugVO.getUserCertNo())) {
                request.setUserCertNo(epidemicDrugVO.getUserCertNo());
            }

            /**
             * 购买人联系方式
             */
            if (StringUtils.isNotEmpty(epidemicDrugVO.getMobile())) {
                request.setMobile(epidemicDrugVO.getMobile());
            }
            /**
             * 购买人联系地址
             */
            if (StringUtils.isNotEmpty(epidemicDrugVO.getAddress())) {
                request.setAddress(epidemicDrugVO.getAddress());
            }
            /**
             * 体温
             */
            if (epidemicDrugVO.getBodyTemperature() != null) {
                request.setBodyTemperature(epidemicDrugVO.getBodyTemperature());
            }
            /**
             * 异常症状包含0，1，2
             */
            if (epidemicDrugVO.getAbnormalSymptoms() != null) {
                // Symptom codes are joined with commas; for example, [0, 2] becomes "0,2".
                String abnormalSymptoms = Joiner.on(",").join(epidemicDrugVO.getAbnormalSymptoms());
                request.setAbnormalSymptoms(abnormalSymptoms);
            }
            if (epidemicDrugVO.getHighRiskAreaTrave() != null) {
                request.setHighRiskAreaTrave(epidemicDrugVO.getHighRiskAreaTrave());
            }


            /**
             * 记录时间
             */
            if (epidemicDrugVO.getRecordTime() != null) {
                // Formatting without milliseconds and then parsing drops the milliseconds. For
                // example, 10:15:30.789 is stored as 10:15:30.000.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                String format = sf.format(epidemicDrugVO.getRecordTime());
                Date date = sf.parse(format);
                request.setRecordTime(date);
            } else {
                // A missing record time is replaced by the current time.
                request.setRecordTime(new Date());
            }
        }
    }


    /**
     * 查询店铺商家信息
     */
    private List<QueryStoresByStoreCodeResponse> queryStoreByStoreCode(List<String> storeCode) {
        logger.info("查询店铺商家信息storeCode:{}", JSON.toJSONString(storeCode));
        QureyStoresByStoreCodeRequest request = new QureyStoresByStoreCodeRequest();
        request.setOrgCode(storeCode);
        List<QueryStoresByStoreCodeResponse> invoke = null;
        try {
            // Response errors are logged and rethrown to the caller unchanged.
            invoke = SoaSdk.invoke(request);
        } catch (SoaSdkException.SoaSdkResponseException e) {
            LogUtils.getLogger(getClass()).error("接口出错：" + e.getMessage(), e);
            throw e;
        }
        LogUtils.getLogger(getClass()).info(" invoke =============> " + JsonUtils.objectToJsonString(invoke));
        // A null or empty result becomes an empty list, so callers can check for emptiness without
        // a null check.
        if (CollectionUtils.isNotEmpty(invoke)) {
            return invoke;
        }
        return Collections.emptyList();
    }

    /**
     * 查询商品详细信息
     */
    private List<MerchantProductListMerchantProductByPageResponse> queryProductDetail(Long merchantId, Long storeId, List<String> codeList) {
        MerchantProductListMerchantProductByPageRequest merchantProductListByPageInDTO = new MerchantProductListMerchantProductByPageRequest();
        merchantProductListByPageInDTO.setCurrentPage(1);
        // The page size equals the number of codes, so every requested code fits on the first
        // page.
        merchantProductListByPageInDTO.setItemsPerPage(codeList.size());
        merchantProductListByPageInDTO.setStoreIds(ImmutableList.of(storeId));
        merchantProductListByPageInDTO.setDataType(3);
        merchantProductListByPageInDTO.setCodes(codeList);
        PageResponse<MerchantProductListMerchantProductByPageResponse> invoke = null;
        try {
            // The prepared request is copied into a new request instance before it is sent.
            invoke = SoaSdk.invoke(new MerchantProductListMerchantProductByPageRequest().copyFrom(merchantProductListByPageInDTO));
        } catch (SoaSdkException.SoaSdkResponseException er) {
            logger.error("查询商品(商品线查询商品)-出错：{}", er.getMessage(), er);
            // Service errors are rethrown as FlowException with error code "070120".
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120", er.getMessage());
        }
        // An empty result returns null, which doPrisonImport treats as a missing product.
        if (CollectionUtils.isEmpty(invoke.getListObj())) {
            logger.error("[订单导入]获取商品信息失败，入参:" + JSON.toJSONString(merchantProductListByPageInDTO));
            return null;
        }
        return invoke.getListObj();
    }


    private PageResult<StoreProductResponse> queryProductPrice(Long storeId, ImmutableList<String> code) {
        logger.info("商品中心查询商品价格,storeId:{},code:{}", storeId, code);
        StoreProductQueryRequest storeProductQueryRequest = new StoreProductQueryRequest();
        storeProductQueryRequest.setCodeList(code);
        storeProductQueryRequest.setStoreIdList(ImmutableList.of(storeId));
        InputDTO<StoreProductQueryRequest> inputDTO = new InputDTO();
        inputDTO.setData(storeProductQueryRequest);
        // The company id is taken from SystemContext here.
        inputDTO.setCompanyId(SystemContext.getCompanyId());
        OutputDTO<PageResult<StoreProductResponse>> invoke = null;
        try {
            invoke = productReadService.storeProductPage(inputDTO);
            // Only the code "0" counts as success, and a null code is a failure. The exception is
            // thrown inside the try block, so the catch below wraps it in the same FlowException
            // used for transport errors.
            if (invoke.getCode() == null || !Objects.equals(invoke.getCode(), "0")) {
                throw new Exception(invoke.getErrorMessage());
            }
        } catch (Exception er) {
            logger.error("查询商品价格-出错：{}", er.getMessage(), er);
            throw new FlowException(SoErrorErrorTypeEnum.OTHER, "070120", er.getMessage());
        }
        logger.info("商品中心查询商品价格,返回参数:{}", JSON.toJSONString(invoke));
        // The page may still have empty data; the caller checks for that.
        return invoke.getData();
    }

    /**
     * Every coupon, gift card, account, points and referral part is zero, so the share amount is
     * the given amount unchanged.
     */
    private SoShareAmountDTO buildSoShareAmountDTO(BigDecimal amount) {
        SoShareAmountDTO soShareAmountDTO = new SoShareAmountDTO();
        soShareAmountDTO.setAmount(amount);
        soShareAmountDTO.setAmountShareCoupon(BigDecimal.ZERO);
        soShareAmountDTO.setOrderReferralAmount(BigDecimal.ZERO);
        soShareAmountDTO.setPlatformAmountShareCoupon(BigDecimal.ZERO);
        soShareAmountDTO.setPmGiftCardAmount(BigDecimal.ZERO);
        soShareAmountDTO.setPmPaidByAccount(BigDecimal.ZERO);
        soShareAmountDTO.setPmUsedMoney(BigDecimal.ZERO);
        soShareAmountDTO.setPmUsedPoints(Long.valueOf(0));
        soShareAmountDTO.setSellerAmountShareCoupon(BigDecimal.ZERO);
        logger.info("soShareAmountDTO-----> " + JSON.toJSONString(soShareAmountDTO));

        return soShareAmountDTO;
    }

    private SoItemRelationDTO buildSoItemRelationDto(CreateSoDTO soDto, CreateSoItemDTO item) {
        SoItemRelationDTO soItemRelationDto = new SoItemRelationDTO();
        try {
            // If id generation fails, the error is printed and the relation is built without an
            // id.
            soItemRelationDto.setId(SEQUtil.getUUID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        soItemRelationDto.setOrderCode(soDto.getOrderCode()); //订单编号
        // The relation's mpId is the item's store product id, not the item's own mpId.
        soItemRelationDto.setMpId(item.getStoreMpId());//门店商品Id
        soItemRelationDto.setCode(item.getCode()); //编码
        soItemRelationDto.setMerchantId(soDto.getMerchantId()); //商家id
        soItemRelationDto.setProductItemNum(item.getProductItemNum());//商品数量
        soItemRelationDto.setProductPicPath(item.getProductPicPath());//商品图片
        soItemRelationDto.setProductCname(item.getProductCname());//商品名称
        soItemRelationDto.setProductItemAmount(item.getProductItemAmount());
        return soItemRelationDto;
    }

    /**
     * Returns null for a null or unparsable value, including an empty string. Negative numbers and
     * zero parse normally and are returned.
     */
    static BigDecimal getBigDecimalDefaultNegative(String value) {
        if (value == null) return null;
        try {
            return new BigDecimal(value);
        } catch (Exception e) {
            return null;
        }
    }

    private int appendFailReason(JSONObject si, String msg, List<JSONObject> errors) {
        // A null row or a blank message records nothing; -1 is returned either way.
        if (si == null || StringUtils.isBlank(msg)) return -1;
        String failReason = si.getString("failReason");
        failReason = failReason == null ? "" : failReason;
        // A new reason is appended after a comma; for example, an existing "A" plus "B" becomes
        // "A,B".
        if (StringUtils.isNotBlank(failReason)) msg = "," + msg;
        si.put("failReason", failReason + msg);
        // The row object itself is changed and added to errors, so the caller's dataList entries
        // carry the failReason too.
        errors.add(si);
        return -1;
    }
}
