/*
 * Processes an asynchronous spreadsheet import that confirms shipment for orders in bulk.
 * importData loads the orders and their items for all row order codes in two queries. validate
 * then filters the rows into a success list, and doImport ships each surviving row through one of
 * three package-service calls, chosen by channel, push source and order type. Every rejection or
 * failed shipment becomes an ExcelMsg carrying the row number and a message, and the combined list
 * is returned to the caller. Rows are handled one at a time, so a failure on one row does not stop
 * the rest.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.SoOrderTypeEnum;
import com.calvatro.oms.backend.order.enums.LogisticsCompanyEnum;
import com.calvatro.oms.backend.order.mapper.MerchantExpressConfigMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.SoPickDTO;
import com.calvatro.oms.backend.order.model.po.MerchantExpressConfigPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.util.Validator;
import com.calvatro.project.model.vo.Result;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutableTriple;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class OrderDeliveryImportHandler implements IAsyncDataImportHandler<OrderDeliveryImportDTO> {

    private static final Logger logger = LoggerFactory.getLogger(OrderDeliveryImportHandler.class);

    /**
     * Framework hook that getAsyncDataImportAware hands back unchanged.
     */
    @Resource
    private IAsyncDataImportAware<OrderDeliveryImportDTO> dataImportAware;

    @Autowired
    private SoMapper soMapper;

    @Autowired
    private SoItemMapper soItemMapper;

    @Autowired
    private MerchantExpressConfigMapper merchantExpressConfigMapper;

    @Resource
    protected SoPackageService soPackageService;


    @Override
    public IAsyncDataImportAware<OrderDeliveryImportDTO> getAsyncDataImportAware() {
        return dataImportAware;
    }

    /**
     * 获取导入类型
     *
     * @return 导入类型
     */
    @Override
    public String getImportType() {
        return "importDelivery";
    }

    /**
     * Names of the import parameters that validate checks on every call, before it reads storeId
     * from the same parameter map.
     */
    private static final Validator PARAM_VALIDATOR = Validator.stringNotBlank("sysSourceCode", "merchantId",
            "merchantName", "storeId", "storeName");

    /**
     * 异步导入数据
     *
     * @param dataList        数据
     * @param dataImportParam 异步导入参数
     * @return 导入结果，如果不为空表示的是导入失败的行
     */
    @Override
    public List<ExcelMsg> importData(List<OrderDeliveryImportDTO> dataList, DataImportParam dataImportParam) throws Exception {
        //如果没有数据，直接返回
        if (CollectionUtils.isEmpty(dataList)) {
            // Empty input skips all queries and reports no errors.
            return new ArrayList<>();
        }

        List<ExcelMsg> errors = new ArrayList<>();
        //查询订单信息
        List<String> orderCodes = dataList.stream().map(OrderDeliveryImportDTO::getOrderCode).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
        List<SoPO> soPOList = soMapper.list(new Q().in("orderCode", orderCodes));
        // Both maps are shared by validate and doImport, so doImport can look up orders and items
        // without further queries.
        Map<String, SoPO> soPOMap = soPOList.stream().collect(Collectors.toMap(SoPO::getOrderCode, e -> e));
        List<SoItemPO> soItemPOList = soItemMapper.list(new Q().in("orderCode", orderCodes));
        Map<String, List<SoItemPO>> soItemMap = soItemPOList.stream().collect(Collectors.groupingBy(SoItemPO::getOrderCode));
        List<OrderDeliveryImportDTO> successList = new ArrayList<>();
        //校验数据，合法的行放入successList
        errors.addAll(validate(dataList, dataImportParam, soPOMap, successList));
        if (!CollectionUtils.isEmpty(successList)) {
            doImport(successList, soPOMap, soItemMap, errors);
        } else {
            logger.info("批量导入发货，没有合法数据");
        }
        logger.info("excel报错信息{}", JSONObject.toJSONString(errors));
        return errors;
    }


    /**
     * Ships each validated row. The soPO lookup finds an order here because validate only passes
     * rows whose order code is a key of soPOMap.
     */
    private void doImport(List<OrderDeliveryImportDTO> dataList, Map<String, SoPO> soPOMap, Map<String, List<SoItemPO>> soItemMap, List<ExcelMsg> errors) {
        for (OrderDeliveryImportDTO deliveryImportDTO : dataList) {
            SoPO soPO = soPOMap.get(deliveryImportDTO.getOrderCode());
            List<SoItemPO> soItemPOList = soItemMap.get(deliveryImportDTO.getOrderCode());
            try {
                //指定渠道 + ERP推送来源订单 = 使用b2c发货接口
                if (InitializedSoConstant.ZT_BTN_DELIVERY_TO_POP_CHANNELS.contains(soPO.getSysSource())
                        && (Objects.equals(PushSourceEnum.PUSH_SOURCE_CKERP.getCode(), soPO.getPushSource()) || Objects.equals(PushSourceEnum.PUSH_SOURCE_HJERP.getCode(), soPO.getPushSource()))) {
                    logger.info("订单{}使用b2c发货接口", soPO.getOrderCode());

                    DeliveryPackageDTO deliveryPackageDTO = new DeliveryPackageDTO();
                    deliveryPackageDTO.setDeliveryMode(1);
                    deliveryPackageDTO.setOrderCode(soPO.getOrderCode());
                    deliveryPackageDTO.setChannelCode("SKERP");
                    List<DeliveryPackageDTO.Package> packages = new ArrayList<>();
                    DeliveryPackageDTO.Package pack = new DeliveryPackageDTO.Package();
                    pack.setDeliveryCompanyId(deliveryImportDTO.getDeliveryCompanyId());
                    pack.setDeliveryCompanyName(deliveryImportDTO.getDeliveryCompanyName());
                    pack.setDeliveryExpressNbr(deliveryImportDTO.getDeliveryExpressNbr());
                    pack.setSendPhone(deliveryImportDTO.getSendMobile());
                    pack.setCustomerCode(deliveryImportDTO.getCustomerCode());
                    // Each item ships its whole remaining quantity in a single package, and items
                    // with nothing left are left out. For example, items with unDeliveryNum 3 and
                    // 0 yield one line with deliveryNum 3.
                    List<DeliveryPackageDTO.Item> items = new ArrayList<>();
                    for (SoItemPO soItemPO : soItemPOList) {
                        DeliveryPackageDTO.Item item = new DeliveryPackageDTO.Item();
                        item.setCode(soItemPO.getThirdMerchantProductCode());
                        item.setDeliveryNum(soItemPO.getUnDeliveryNum());
                        if (soItemPO.getUnDeliveryNum().compareTo(BigDecimal.ZERO) > 0) {
                            items.add(item);
                        }
                    }
                    // An order with no outstanding items is reported instead of calling the
                    // service with an empty package.
                    if (CollectionUtils.isEmpty(items)) {
                        logger.info("订单{}没有待发货商品", soPO.getOrderCode());
                        errors.add(new ExcelMsg(deliveryImportDTO.getRow(), "没有待发货商品"));
                        continue;
                    }
                    pack.setItems(items);
                    packages.add(pack);
                    deliveryPackageDTO.setPackages(packages);

                    Result result = soPackageService.b2cConfirmShiped(deliveryPackageDTO);
                    // Only a result code of "0" counts as success. A null result or any other code
                    // is reported, using the service message when it is non-blank.
                    if (result == null || !Objects.equals(result.getCode(), "0")) {
                        String msg = "发货失败";
                        if (result != null && StringUtils.isNotBlank(result.getMessage())) {
                            msg = result.getMessage();
                        }
                        errors.add(new ExcelMsg(deliveryImportDTO.getRow(), msg));
                    }
                } else {
                    //处理订单其余来源
                    SoPickDTO soPickDTO = new SoPickDTO();
                    soPickDTO.setOrderCode(deliveryImportDTO.getOrderCode());
                    soPickDTO.setDeliveryMode(1);
                    soPickDTO.setDeliveryCompanyId(deliveryImportDTO.getDeliveryCompanyId());
                    soPickDTO.setDeliveryCompanyName(deliveryImportDTO.getDeliveryCompanyName());
                    soPickDTO.setDeliveryExpressNbr(deliveryImportDTO.getDeliveryExpressNbr());
                    soPickDTO.setGoodSenderMobile(deliveryImportDTO.getSendMobile());
                    soPickDTO.setCustomerCode(deliveryImportDTO.getCustomerCode());
                    List<SoItemVO> itemVOList = new ArrayList<>();
                    for (SoItemPO soItemPO : soItemPOList) {
                        SoItemVO soItemVO = new SoItemVO();
                        soItemVO.setId(soItemPO.getId());
                        soItemVO.setCode(soItemPO.getCode());
                        soItemVO.setDeliveryNum(soItemPO.getUnDeliveryNum());
                        // Unlike the B2C path, an item is included only when both unDeliveryNum
                        // and unDoNum are positive. So an item with 2 undelivered but 0 undone is
                        // skipped.
                        if (soItemPO.getUnDeliveryNum().compareTo(BigDecimal.ZERO) > 0 && soItemPO.getUnDoNum().compareTo(BigDecimal.ZERO) > 0) {
                            itemVOList.add(soItemVO);
                        }
                    }
                    if (CollectionUtils.isEmpty(itemVOList)) {
                        logger.info("订单{}没有待发货商品", soPO.getOrderCode());
                        errors.add(new ExcelMsg(deliveryImportDTO.getRow(), "订单没有待发货商品"));
                        continue;
                    }
                    soPickDTO.setItemVOList(itemVOList);

                    //调用拣货接口处理
                    MutableTriple<Boolean, List<SoItemVO>, String> mutableTriple;
                    // Order types 102, 103 and 107 use the no-warehouse confirmation; every other
                    // type goes through the warehouse confirmation.
                    ArrayList<Integer> noWarehouseTypeList = Lists.newArrayList(SoOrderTypeEnum.SO_ORDER_TYPE_102.getStatus(),
                            SoOrderTypeEnum.SO_ORDER_TYPE_103.getStatus(), SoOrderTypeEnum.SO_ORDER_TYPE_107.getStatus());
                    //如果是无仓单的情况
                    if (noWarehouseTypeList.contains(soPO.getOrderType())) {
                        logger.info("订单{}使用无仓发货接口", soPO.getOrderCode());
                        mutableTriple = soPackageService.confirmSendWithTx(soPickDTO);
                    } else {
                        logger.info("订单{}使用有仓发货接口", soPO.getOrderCode());
                        //非无仓单都走这个
                        mutableTriple = soPackageService.warehouseConfirmSendWithTx(soPickDTO);
                    }

                    // A left value of true means success, and the row adds no error. Otherwise the
                    // right value, when non-blank, replaces the default failure text. A null
                    // triple is reported with the default text.
                    if (mutableTriple != null) {
                        String msg = "发货失败";
                        if(mutableTriple.getLeft() != null && mutableTriple.getLeft()){
                            continue;
                        }
                        if (!StringUtils.isBlank(mutableTriple.getRight())) {
                            msg = mutableTriple.getRight();
                        }
                        errors.add(new ExcelMsg(deliveryImportDTO.getRow(), msg));
                    } else {
                        errors.add(new ExcelMsg(deliveryImportDTO.getRow(), "发货失败"));
                    }
                }
            } catch (OdyBusinessException e) {
                // Business exceptions put their own message in the row error. Any other exception
                // is logged and reported with the generic 发货失败 text.
                logger.error("批量发货订单{}业务异常", soPO.getOrderCode(), e);
                errors.add(new ExcelMsg(deliveryImportDTO.getRow(), e.getMessage()));
            } catch (Exception e) {
                logger.error("批量发货订单{}异常", soPO.getOrderCode(), e);
                errors.add(new ExcelMsg(deliveryImportDTO.getRow(), "发货失败"));
            }
        }
        // Empties the list it was given, which is the caller's successList, after all rows have
        // been processed.
        dataList.clear();
    }

    /**
     * Checks each row in order and stops at the first rule it fails, adding the row to successList
     * only if it passes every rule. The rule order decides which message a failing row receives.
     */
    private List<ExcelMsg> validate(List<OrderDeliveryImportDTO> dataList, DataImportParam dataImportParam, Map<String, SoPO> soPOMap, List<OrderDeliveryImportDTO> successList) {
        List<ExcelMsg> errors = Lists.newArrayList();

        // Import parameters are checked before any row is examined.
        PARAM_VALIDATOR.accept(dataImportParam.getParameters());
        JSONObject jsonParam = new JSONObject(dataImportParam.getParameters());
        // Each order's store is compared against this storeId, so one import cannot ship orders
        // that belong to another store.
        Long storeId = jsonParam.getLong("storeId");
        // Loads every available carrier config regardless of merchant. If there are none, one
        // error is reported against row 1 and successList stays empty, so nothing ships.
        List<MerchantExpressConfigPO> merchantExpressConfigPOList = merchantExpressConfigMapper.list(new Q().eq("is_available", true));
        if (CollectionUtils.isEmpty(merchantExpressConfigPOList)) {
            errors.add(new ExcelMsg(1, "配送商配置为空"));
            return errors;
        }
        // Maps each merchant id to the set of carrier ids it may use. For example, configs
        // (merchant 7, A) and (merchant 7, B) give 7 -> {A, B}.
        Map<Long, Set<String>> merchantExpressCompanyIdMap = merchantExpressConfigPOList.stream().collect(Collectors.groupingBy(MerchantExpressConfigPO::getMerchantId, Collectors.mapping(MerchantExpressConfigPO::getDeliveryCompanyId, Collectors.toSet())));

        Set<String> orderCodeSet = new HashSet<>();
        for (OrderDeliveryImportDTO dto : dataList) {
            // Rows whose order code matched no loaded order, including blank codes, are rejected
            // here.
            if (!soPOMap.containsKey(dto.getOrderCode())) {
                errors.add(new ExcelMsg(dto.getRow(), "订单不存在"));
                continue;
            }
            SoPO soPO = soPOMap.get(dto.getOrderCode());
            if (!Objects.equals(soPO.getStoreId(), storeId)) {
                errors.add(new ExcelMsg(dto.getRow(), "不允许跨店铺操作批量发货"));
                continue;
            }

            if (!Objects.equals(soPO.getOrderStatus(), OrderStatus.TO_DELIVERY.getCode())) {
                errors.add(new ExcelMsg(dto.getRow(), "订单不是待发货状态"));
                continue;
            }
            if (Objects.equals(SoOrderTypeEnum.SO_ORDER_TYPE_104.getStatus(), soPO.getOrderType())) {
                logger.info("订单{}为虚拟订单", soPO.getOrderCode());
                errors.add(new ExcelMsg(dto.getRow(), "虚拟订单"));
                continue;
            }

            // Duplicate detection runs after the store, status and type checks, so only rows that
            // reach this point are counted. The first such row claims the order code. Any later
            // row with the same code is reported as 重复订单, even if the first row fails the carrier
            // checks below.
            if (!orderCodeSet.add(dto.getOrderCode())) {
                errors.add(new ExcelMsg(dto.getRow(), "重复订单"));
                continue;
            }
            // The row's carrier id must appear in the set configured for the order's merchant. A
            // merchant with no available config rejects every row.
            if (!merchantExpressCompanyIdMap.containsKey(soPO.getMerchantId()) || !merchantExpressCompanyIdMap.get(soPO.getMerchantId()).contains(dto.getDeliveryCompanyId())) {
                errors.add(new ExcelMsg(dto.getRow(), "配送商不存在"));
                continue;
            }
            // When the carrier id equals the SHUNFENG enum text, a non-blank sender mobile is
            // required.
            if (Objects.equals(LogisticsCompanyEnum.SHUNFENG.getText(), dto.getDeliveryCompanyId()) && StringUtils.isBlank(dto.getSendMobile())) {
                errors.add(new ExcelMsg(dto.getRow(), "配送商为顺丰时发件人手机号不能为空"));
                continue;
            }

            // Customer codes of up to 20 characters pass, and a 21-character code is rejected.
            // Blank codes skip the length check.
            if (StringUtils.isNotBlank(dto.getCustomerCode()) && dto.getCustomerCode().length() > 20) {
                errors.add(new ExcelMsg(dto.getRow(), "客户编码超长"));
                continue;
            }

            successList.add(dto);
        }
        return errors;
    }
}
