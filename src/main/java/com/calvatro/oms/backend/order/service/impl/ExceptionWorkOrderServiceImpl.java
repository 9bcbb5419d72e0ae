/*
 * Manages exception work orders, which are records of failures in order conversion, delivery,
 * order push and return flows, and the rules that can mark order-conversion failures as needing no
 * action. The convert methods build an unsaved record in WAIT_DONE status from the failing object
 * and its optional API call context. saveWorkOrderWithNewTx and updateWorkOrderWithTx first run
 * matchExceptionStrategy, then compare the new record with pending records that share its bill
 * code and bill type, so one bill keeps a single open record per failure. The list and detail
 * methods page with PageHelper and fill in store names, logistics data and item lines from mappers
 * and remote SoaSdk calls. Strategy rows store their item filters as comma-joined strings, which
 * the strategy methods split back into lists.
 */
package com.calvatro.oms.backend.order.service.impl;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.db.mybatis.UpdateParam;
import com.calvatro.db.query.PageUtils;
import com.calvatro.db.query.PageVO;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.exception.model.OdyBusinessException;
import com.calvatro.oms.backend.order.constants.OrderDict;
import com.calvatro.oms.backend.order.enums.ExceptionNodeEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillStatusEnum;
import com.calvatro.oms.backend.order.enums.ewo.BillTypeEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionDetailEnum;
import com.calvatro.oms.backend.order.enums.ewo.ExceptionTypeEnum;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderMapper;
import com.calvatro.oms.backend.order.mapper.ExceptionWorkOrderStrategyMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.model.dto.ActiveExceptionStrategyDTO;
import com.calvatro.oms.backend.order.model.dto.AddExceptionStrategyDTO;
import com.calvatro.oms.backend.order.model.dto.DeliveryPackageDTO;
import com.calvatro.oms.backend.order.model.dto.ExceptionWorkOrderProcessDTO;
import com.calvatro.oms.backend.order.model.dto.UpdateExceptionStrategyDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderPO;
import com.calvatro.oms.backend.order.model.po.ExceptionWorkOrderStrategyPO;
import com.calvatro.oms.backend.order.model.po.PreSoItemPO;
import com.calvatro.oms.backend.order.model.po.PreSoPO;
import com.calvatro.oms.backend.order.model.po.PreSoReturnPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.XxSoPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderStrategyVO;
import com.calvatro.oms.backend.order.model.vo.ExceptionWorkOrderVO;
import com.calvatro.oms.backend.order.model.vo.PreSoItemErrorOrderVO;
import com.calvatro.oms.backend.order.model.vo.PreSoItemVO;
import com.calvatro.oms.backend.order.model.vo.PreSoVO;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.PreSoItemService;
import com.calvatro.oms.backend.order.service.PreSoService;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategy;
import com.calvatro.oms.backend.order.strategy.ExceptionWorkOrderProcessStrategyFactory;
import com.calvatro.oms.backend.order.support.flow.data.ExceptionWorkExceptionDTO;
import com.calvatro.oms.backend.order.support.flow.data.InvokeContextDTO;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.merchant.request.QueryStoreSysSourceListRequest;
import ody.soa.merchant.request.StoreQueryBasicInfoCacheByStoreIdsRequest;
import ody.soa.merchant.response.QueryStoreSysSourceListResponse;
import ody.soa.merchant.response.StoreBasicInfoCacheResponse;
import ody.soa.odts.request.ThirdProductMappingListRequest;
import ody.soa.odts.request.model.ThirdProductCodeDTO;
import ody.soa.odts.response.ThirdProductMappingListResponse;
import ody.soa.oms.request.ExceptionOrderRequest;
import ody.soa.util.PageResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class ExceptionWorkOrderServiceImpl
        extends OdyEntityService<ExceptionWorkOrderPO, ExceptionWorkOrderVO, PageQueryArgs, QueryArgs, ExceptionWorkOrderMapper>
        implements ExceptionWorkOrderService {

    /**
     * Runs the custom list, detail and delivery queries, and getMapper returns it to the base
     * class.
     */
    @Resource
    private ExceptionWorkOrderMapper exceptionWorkOrderMapper;
    /**
     * Reads pre-order items for the detail view and for strategy matching.
     */
    @Resource
    protected PreSoItemService preSoItemService;
    /**
     * Reads and updates pre-orders during strategy matching, and resolves order and store data in
     * convertExceptionWorkOrderPO.
     */
    @Resource
    protected PreSoService preSoService;
    /**
     * Loads package lines for the delivery detail, keyed by the package code kept in the bill
     * code.
     */
    @Resource
    private SoPackageItemMapper soPackageItemMapper;
    @Resource
    private SoItemMapper soItemMapper;
    @Resource
    private SoMapper soMapper;
    /**
     * Reads and writes the strategy rows that matchExceptionStrategy checks new order-conversion
     * records against.
     */
    @Resource
    private ExceptionWorkOrderStrategyMapper exceptionWorkOrderStrategyMapper;

    @Override
    protected ExceptionWorkOrderMapper getMapper() {
        return exceptionWorkOrderMapper;
    }

    /**
     * PageHelper.startPage paginates only the next query on this thread, so it must directly
     * precede queryList. The list returned is a PageHelper Page that carries the total row count,
     * which is why it can be cast. buildStoreName edits the rows in place and keeps the same list
     * object, so the cast still works after enrichment.
     */
    @Override
    public PageVO<ExceptionWorkOrderVO> listPage(PageQueryArgs args) {
        PageHelper.startPage(args.getPage(), args.getLimit());
        List<ExceptionWorkOrderVO> list = exceptionWorkOrderMapper.queryList(args.getFilters());
        //补充店铺名字
        buildStoreName(list);
        long total = ((com.github.pagehelper.Page) list).getTotal();
        return new PageVO(total, PageUtils.countPages((int) total, args.getLimit()), list);
    }

    /**
     * Uses the same pagination pattern as listPage but runs the getList query and adds no store
     * names.
     */
    @Override
    public PageVO<ExceptionWorkOrderVO> getListPage(PageQueryArgs args) {
        PageHelper.startPage(args.getPage(), args.getLimit());
        List<ExceptionWorkOrderVO> list = exceptionWorkOrderMapper.getList(args.getFilters());
        long total = ((com.github.pagehelper.Page) list).getTotal();
        return new PageVO(total, PageUtils.countPages((int) total, args.getLimit()), list);
    }

    /**
     * Fills the courier and tracking number for FHYC_200001 rows that have no tracking number but
     * do have input JSON, reading from the packages in that JSON. The map counts how many rows of
     * each order have been filled so far, so rows of the same order take successive packages in
     * list order. Example: three such rows for one order whose JSON has two packages take index 0,
     * then 1, then 1 again, because of the clamp.
     */
    public void buildLogisticInfo(List<ExceptionWorkOrderVO> list) {

        Map<String, Integer> map = new HashMap<>();
        list.stream().filter(c -> c.getExceptionTypeCode().equals(ExceptionTypeEnum.FHYC_200001.getCode())
                && StringUtils.isEmpty(c.getDeliveryExpressNbr()) && StringUtils.isNotEmpty(c.getInputParam()))
                .forEach(c -> {
                    DeliveryPackageDTO deliveryPackageDTO = JSON.parseObject(c.getInputParam(), DeliveryPackageDTO.class);

                    // The first row seen for an order starts at the first package.
                    Integer pos = map.get(c.getOrderCode()) == null ? 0 : map.get(c.getOrderCode()) ;

                    // Caps the index at the last package, so later rows for the order repeat that
                    // package.
                    pos = pos >= deliveryPackageDTO.getPackages().size()-1 ? deliveryPackageDTO.getPackages().size()-1 : pos;

                    DeliveryPackageDTO.Package packageDto =  deliveryPackageDTO.getPackages().get(pos);
                    c.setDeliveryCompanyName(packageDto.getDeliveryCompanyName());
                    c.setDeliveryExpressNbr(packageDto.getDeliveryExpressNbr());

                    // Stores the next index for this order. The value can pass the last index, but
                    // the clamp above pulls it back on the next use.
                    map.put(c.getOrderCode(), ++pos);
                });
    }
    /**
     * Sets store names on the rows in place. It collects the distinct store ids, makes one remote
     * store-source query for all of them, and matches the answers back to the rows by id. Returns
     * early on an empty list or when no row has a store id, which leaves every name unchanged.
     */
    public void buildStoreName(List<ExceptionWorkOrderVO> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        //补充店铺名字
        List<Long> storeIds = list.stream().filter(v -> StringUtils.isNotBlank(v.getStoreId())).map(v -> Long.valueOf(v.getStoreId())).distinct().collect(Collectors.toList());
        // Reached when every row has a blank store id. No remote call is made in this case.
        if (CollectionUtils.isEmpty(storeIds)) {
            logger.error("buildStoreName:参数异常,storeIds:{},", storeIds);
            return;
        }
        QueryStoreSysSourceListRequest request = new QueryStoreSysSourceListRequest();
        request.setStoreId(storeIds);
        request.setBusinessState("2");
        logger.info("查询店铺映射来源SOA 入参:{} ", JSONObject.toJSONString(request));
        List<QueryStoreSysSourceListResponse> responses = SoaSdk.invoke(request);
        logger.info("查询店铺映射来源SOA 出参:{} ", JSONObject.toJSONString(responses));
        if (CollectionUtils.isNotEmpty(responses)) {
            // Responses without a store id are dropped because they cannot match a row. The merge
            // function keeps the first response when an id repeats, which prevents toMap from
            // throwing on duplicate keys.
            Map<Long, QueryStoreSysSourceListResponse> responseMap = responses.stream().filter(s -> s.getStoreId() != null).collect(Collectors.toMap(QueryStoreSysSourceListResponse::getStoreId, Function.identity(), (k1, k2) -> k1));
            list.forEach(v -> {
                if (StringUtils.isNotBlank(v.getStoreId())) {
                    QueryStoreSysSourceListResponse response = responseMap.get(Long.valueOf(v.getStoreId()));
                    // A row whose store is absent from the response keeps its existing name.
                    if (response != null) {
                        v.setStoreName(response.getStoreName());
                    }
                }
                });

        }
    }

    /**
     * Returns null when no record exists. Otherwise it adds the store name, loads the original
     * pre-order items that share the record's outOrderCode, and gives each item the storeMpId that
     * getStoreMpIdMap maps to its channel item code.
     */
    @Override
    public ExceptionWorkOrderVO getDetailById(Long id) {
        ExceptionWorkOrderVO exceptionWorkOrderVO =  exceptionWorkOrderMapper.getDetailById(id);
        logger.info("查询异常工单信息：id:{},exceptionWorkOrderVO:{}", id, JSONObject.toJSONString(exceptionWorkOrderVO));
        if(null == exceptionWorkOrderVO){
            return null;
        }
        List<ExceptionWorkOrderVO> list = Lists.newArrayList(exceptionWorkOrderVO);
        buildStoreName(list);
        // buildStoreName changed this same object, so reading it back from the list only restores
        // the reference.
        exceptionWorkOrderVO = list.get(0);
        // 根据outOrderCode查询原始oms_presoitem表的skuid,skucode;
        List<PreSoItemVO> soItemVOList = preSoItemService.list(new Q("id","outSpuCode",
                "channelItemCode","outMpCusSkuId","productCode","productNameZh","productItemNum","productItemAmount")
                .eq("outOrderCode",exceptionWorkOrderVO.getOutOrderCode()));

        List<PreSoItemErrorOrderVO> preSoItemErrorOrderVOList = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(soItemVOList)) {
            //根据channelItemCode查询
            Map<String, Long> storeMpIdMap = getStoreMpIdMap(soItemVOList, exceptionWorkOrderVO.getStoreCode(), exceptionWorkOrderVO.getOrderCode());
            preSoItemErrorOrderVOList = BeanUtils.copyList(soItemVOList, PreSoItemErrorOrderVO.class);
            for (PreSoItemErrorOrderVO soItemErrorOrderVO : preSoItemErrorOrderVOList) {
                Long storeMpId = storeMpIdMap.get(soItemErrorOrderVO.getChannelItemCode());
                // An item whose channel code has no mapping gets a null storeMpId instead of the
                // string "null".
                soItemErrorOrderVO.setStoreMpId(storeMpId != null ? String.valueOf(storeMpId) : null);
            }
            // If no items are found this line is skipped, so the item list on the view stays unset
            // and is not an empty list.
            exceptionWorkOrderVO.setPreSoItemErrorOrderVOList(preSoItemErrorOrderVOList);
        }
        return exceptionWorkOrderVO;
    }

    /**
     * Checks the exception type and bill status codes, then gets the handler for the type's
     * process strategy from the factory. HAD_DONE runs doProcess and NEED_NOT_DONE runs
     * unDoProcess. Any other known status, such as WAIT_DONE, reaches the default branch and
     * throws the same error as an unknown status code.
     */
    @Override
    public void exceptionWorkOrderProcessWithTx(ExceptionWorkOrderProcessDTO processDTO) {
        ExceptionTypeEnum exceptionTypeEnum = ExceptionTypeEnum.getByCode(processDTO.getExceptionTypeCode());
        if (exceptionTypeEnum == null) {
            throw OdyExceptionFactory.businessException("232006", "参数[exceptionTypeCode]不正确");
        }
        BillStatusEnum billStatusEnum = BillStatusEnum.getByCode(processDTO.getBillStatus());
        if (billStatusEnum == null) {
            throw OdyExceptionFactory.businessException("232006", "参数[billStatus]不正确");
        }
        ExceptionWorkOrderProcessStrategy strategy = ExceptionWorkOrderProcessStrategyFactory.get(exceptionTypeEnum.getProcessStrategyEnum());
        if (strategy == null) {
            throw OdyExceptionFactory.businessException("232006", "异常类型[" + processDTO.getExceptionTypeCode() + "]缺少具体的处理实现");
        }
        switch (billStatusEnum) {
            case HAD_DONE:
                strategy.doProcess(processDTO);
                break;
            case NEED_NOT_DONE:
                strategy.unDoProcess(processDTO);
                break;
            default:
                throw OdyExceptionFactory.businessException("232006", "参数[billStatus]不正确");
        }
    }

    /**
     * Returns a map from third-party product code to storeMpId. Only items with a non-blank
     * channel item code are sent, each with its outMpCusSkuId, under the given store code. The map
     * is empty when the input is empty, the store code is blank, no item has a code, or the
     * service returns no rows.
     */
    private Map<String, Long> getStoreMpIdMap(List<PreSoItemVO> preSoItemList, String storeCode, String orderCode) {
        if (CollectionUtils.isEmpty(preSoItemList) || StringUtils.isBlank(storeCode)) {
            logger.error("getStoreMpIdMap参数异常:orderCode:{},storeCode:{},", orderCode, storeCode);
            return Maps.newHashMap();
        }
        List<ThirdProductCodeDTO> thirdProductCodeList = new ArrayList<>();
        ThirdProductCodeDTO thirdProductCodeDTO = null;
        for (PreSoItemVO preSoItemPO : preSoItemList) {
            if (StrUtil.isBlank(preSoItemPO.getChannelItemCode())) {
                continue;
            }
            thirdProductCodeDTO = new ThirdProductCodeDTO();
            thirdProductCodeDTO.setThirdProductCode(preSoItemPO.getChannelItemCode());
            thirdProductCodeDTO.setSkuId(preSoItemPO.getOutMpCusSkuId());
            thirdProductCodeList.add(thirdProductCodeDTO);
        }
        if (CollectionUtils.isNotEmpty(thirdProductCodeList)) {
            ThirdProductMappingListRequest request = new ThirdProductMappingListRequest();
            request.setThirdStoreCode(storeCode);
            request.setThirdProductCodeList(thirdProductCodeList);
            logger.info("getStoreMpIdMap订单{}根据三方商品获取三方商品映射关系-入参：{}", orderCode , JSON.toJSONString(request));
            // Sends a new request filled by copyFrom from the request that was just logged.
            PageResponse<ThirdProductMappingListResponse> invoke = SoaSdk.invoke(new ThirdProductMappingListRequest().copyFrom(request));
            logger.info("getStoreMpIdMap订单{}根据三方商品获取三方商品映射关系-出参：{}", orderCode , JSON.toJSONString(invoke));
            List<ThirdProductMappingListResponse> result = invoke.getListObj();
            if (CollectionUtils.isNotEmpty(result)) {
                logger.info("getStoreMpIdMap订单{}根据三方商品获取的映射关系：{}", orderCode , JSON.toJSONString(result));
                // Uses a plain HashMap with put because Collectors.toMap throws on null values,
                // and here a product without a storeMpId just maps to null. If a code repeats, the
                // last response wins.
                Map<String, Long> storeMpIdMap = result.stream().collect(HashMap::new, (m, v) -> {
                    Long l = m.put(v.getThirdProductCode(), v.getStoreMpId());
                }, HashMap::putAll);
                return storeMpIdMap;
            }
        }
        return Maps.newHashMap();
    }

    /**
     * Marks pending records for this bill code and type as done by the system. Only the first
     * match is updated, so any further pending rows for the same bill stay open. Nothing happens
     * when no pending row exists.
     */
    @Override
    public void clearRelatedWorkOrderWithTx(String billCode, Integer billType) {
        // 自动将单据号为billCode的待处理异常单标识为已处理
        List<ExceptionWorkOrderVO> poList = super.list(new Q("id")
                .eq("billCode", billCode)
                .eq("billType", billType)
                .eq("billStatus", BillStatusEnum.WAIT_DONE.getCode()));
        if (CollectionUtils.isEmpty(poList)) {
            return;
        }
        ExceptionWorkOrderPO updatePO = new ExceptionWorkOrderPO();
        updatePO.setId(poList.get(0).getId());
        updatePO.setBillStatus(BillStatusEnum.HAD_DONE.getCode());
        updatePO.setRemark("系统自动处理");
        super.updateFieldsWithTx(updatePO, "id", "billStatus", "remark");
    }

    /**
     * Builds an order-conversion record for a pre-order, using the order code as both bill code
     * and order code. The bill create time is the current time, and no exception node is set. The
     * store id arrives as a string and is parsed to Long. The record is only built here; saving it
     * is the caller's job.
     */
    @Override
    public ExceptionWorkOrderPO convertOrderFlowWorkOrder(PreSoPO preSoPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO) {
        ExceptionWorkOrderPO po = new ExceptionWorkOrderPO();
        po.setBillCode(preSoPO.getOrderCode());
        po.setOrderCode(preSoPO.getOrderCode());
        po.setBillStatus(BillStatusEnum.WAIT_DONE.getCode());
        po.setBillType(BillTypeEnum.THIRD_TRANS_ORDER.getCode());
        // The API context is optional. Without it, the API name, URL and payload fields stay null.
        if (invokeContextDTO != null) {
            po.setApiName(invokeContextDTO.getApiName());
            po.setApiUrl(invokeContextDTO.getApiUrl());
            po.setInputParam(invokeContextDTO.getInputParam());
            po.setOutputParam(invokeContextDTO.getOutputParam());
        }
        po.setExceptionTypeCode(exceptionDTO.getExceptionTypeCode());
        po.setExceptionTypeName(exceptionDTO.getExceptionTypeName());
        po.setExceptionDetail(exceptionDTO.getExceptionDetail());
        po.setDuty(exceptionDTO.getDuty());
        // New records start at version 0.
        po.setVersionNo(0);
        po.setBillCreateTime(new Date());
        po.setSysSource(preSoPO.getSysSource());
        po.setSysSourceName(OrderDictUtils.getCodeName("SYS_CHANNEL", preSoPO.getSysSource()));
        po.setStoreId(Long.valueOf(preSoPO.getStoreId()));
        // The merchant id is read from the match-info JSON when that JSON has the key. A parse
        // failure is logged at info level and leaves the merchant unset, and the record is still
        // returned.
        try {
            if (StringUtils.isNotBlank(preSoPO.getMatchInfo())) {
                JSONObject data = JSONObject.parseObject(preSoPO.getMatchInfo());
                if (data.containsKey("merchantId")) {
                    po.setMerchantId(data.getLong("merchantId"));
                }
            }
        }catch (Exception e){
            logger.info("convertOrderFlowWorkOrder异常=======> {}",preSoPO.getMatchInfo(),e);
        }
        return po;
    }

    /**
     * Uses the package code as the bill code so that each package of an order gets its own record,
     * while orderCode still links it to the order. Unlike the order-conversion record it sets the
     * exception node and the merchant id, and it leaves the bill create time unset.
     */
    @Override
    public ExceptionWorkOrderPO convertDeliveryWorkOrder(String packageCode, SoPO soPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO) {
        ExceptionWorkOrderPO po = new ExceptionWorkOrderPO();
        po.setBillCode(packageCode);
        po.setOrderCode(soPO.getOrderCode());
        po.setBillStatus(BillStatusEnum.WAIT_DONE.getCode());
        po.setBillType(BillTypeEnum.DELIVER_GOODS.getCode());
        if (invokeContextDTO != null) {
            po.setApiName(invokeContextDTO.getApiName());
            po.setApiUrl(invokeContextDTO.getApiUrl());
            po.setInputParam(invokeContextDTO.getInputParam());
            po.setOutputParam(invokeContextDTO.getOutputParam());
        }
        po.setExceptionTypeCode(exceptionDTO.getExceptionTypeCode());
        po.setExceptionTypeName(exceptionDTO.getExceptionTypeName());
        po.setExceptionDetail(exceptionDTO.getExceptionDetail());
        po.setExceptionNode(exceptionDTO.getExceptionNode());
        po.setDuty(exceptionDTO.getDuty());
        po.setVersionNo(0);
        po.setSysSource(soPO.getSysSource());
        po.setSysSourceName(OrderDictUtils.getCodeName("SYS_CHANNEL", soPO.getSysSource()));
        // The store id on SoPO is numeric here, so it is widened with longValue instead of being
        // parsed.
        po.setStoreId(soPO.getStoreId().longValue());
        po.setMerchantId(soPO.getMerchantId());
        return po;
    }

    /**
     * Builds a push-failure record for an order, using the order code as the bill code. It also
     * copies the order's out order code, creation time, merchant, store id and store name, so no
     * later lookup is needed to show the store.
     */
    @Override
    public ExceptionWorkOrderPO convertPushOrderWorkOrder(SoPO soPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO) {
        ExceptionWorkOrderPO po = new ExceptionWorkOrderPO();
        po.setBillCode(soPO.getOrderCode());
        po.setOrderCode(soPO.getOrderCode());
        po.setOutOrderCode(soPO.getOutOrderCode());
        po.setBillStatus(BillStatusEnum.WAIT_DONE.getCode());
        po.setBillType(BillTypeEnum.ORDER_PUSH_ERP_MDT.getCode());
        if (invokeContextDTO != null) {
            po.setApiName(invokeContextDTO.getApiName());
            po.setApiUrl(invokeContextDTO.getApiUrl());
            po.setInputParam(invokeContextDTO.getInputParam());
            po.setOutputParam(invokeContextDTO.getOutputParam());
        }
        po.setExceptionTypeCode(exceptionDTO.getExceptionTypeCode());
        po.setExceptionTypeName(exceptionDTO.getExceptionTypeName());
        po.setExceptionDetail(exceptionDTO.getExceptionDetail());
        po.setExceptionNode(exceptionDTO.getExceptionNode());
        po.setDuty(exceptionDTO.getDuty());
        po.setVersionNo(0);
        po.setBillCreateTime(soPO.getOrderCreateTime());
        po.setSysSource(soPO.getSysSource());
        po.setSysSourceName(OrderDictUtils.getCodeName("SYS_CHANNEL", soPO.getSysSource()));
        po.setMerchantId(soPO.getMerchantId());
        po.setStoreId(soPO.getStoreId());
        po.setStoreName(soPO.getStoreName());
        return po;
    }

    /**
     * Uses getXxdCode as the bill code and BillTypeEnum.DONOT_SHOW as the type. The order and out
     * order codes still point to the parent order. No merchant id is set.
     */
    @Override
    public ExceptionWorkOrderPO convertPushXxOrderWorkOrder(XxSoPO soPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO) {
        ExceptionWorkOrderPO po = new ExceptionWorkOrderPO();
        po.setBillCode(soPO.getXxdCode());
        po.setOrderCode(soPO.getOrderCode());
        po.setOutOrderCode(soPO.getOutOrderCode());
        po.setBillStatus(BillStatusEnum.WAIT_DONE.getCode());
        po.setBillType(BillTypeEnum.DONOT_SHOW.getCode());
        if (invokeContextDTO != null) {
            po.setApiName(invokeContextDTO.getApiName());
            po.setApiUrl(invokeContextDTO.getApiUrl());
            po.setInputParam(invokeContextDTO.getInputParam());
            po.setOutputParam(invokeContextDTO.getOutputParam());
        }
        po.setExceptionTypeCode(exceptionDTO.getExceptionTypeCode());
        po.setExceptionTypeName(exceptionDTO.getExceptionTypeName());
        po.setExceptionDetail(exceptionDTO.getExceptionDetail());
        po.setExceptionNode(exceptionDTO.getExceptionNode());
        po.setDuty(exceptionDTO.getDuty());
        po.setVersionNo(0);
        po.setBillCreateTime(soPO.getCreateTime());
        po.setSysSource(soPO.getSysSource());
        po.setSysSourceName(OrderDictUtils.getCodeName("SYS_CHANNEL", soPO.getSysSource()));
        po.setStoreId(soPO.getStoreId());
        po.setStoreName(soPO.getStoreName());
        return po;
    }

    /**
     * Builds a record from an external request. Fields are copied first, then the bill create
     * time, exception detail, channel name and type name are derived from them. When an out order
     * code is present, the first pre-order with that code supplies the order code, store id,
     * merchant id and store name. Without a matching pre-order those fields keep whatever the
     * request carried.
     */
    private ExceptionWorkOrderPO convertExceptionWorkOrderPO(ExceptionOrderRequest exceptionOrderRequest) {
        ExceptionWorkOrderPO po = exceptionOrderRequest
                .copyTo(new ExceptionWorkOrderPO());
        po.setBillCreateTime(DateTime.now());
        // This replaces any detail copied from the request, and the result is an empty string when
        // getOrderExceptionDetail cannot resolve one.
        String orderExceptionDetail = getOrderExceptionDetail(po);
        po.setExceptionDetail(orderExceptionDetail);
        if (StringUtils.isNotEmpty(po.getSysSource())) {
            po.setSysSourceName(OrderDictUtils.getCodeName("SYS_CHANNEL", po.getSysSource()));
        }

        if (StringUtils.isNotEmpty(po.getExceptionTypeCode())) {
            ExceptionTypeEnum exceptionTypeEnum = ExceptionTypeEnum.getByCode(po.getExceptionTypeCode());
            // An unknown type code gives an empty name instead of leaving the copied name in
            // place.
            po.setExceptionTypeName(exceptionTypeEnum == null ? "" : exceptionTypeEnum.getName());
        }
        if (StringUtils.isNotEmpty(po.getOutOrderCode())) {
            List<PreSoVO> list = preSoService.list(new Q("id","order_code","store_id","match_info").eq("outOrderCode", po.getOutOrderCode()));
            if(CollectionUtils.isNotEmpty(list)){
                // If several pre-orders share the out order code, only the first one is used.
                Long storeId = Long.parseLong(list.get(0).getStoreId());
                po.setOrderCode(list.get(0).getOrderCode());
                po.setStoreId(storeId);
                PreSoVO preSoVO = list.get(0);
                try {
                    if (StringUtils.isNotBlank(preSoVO.getMatchInfo())) {
                        JSONObject data = JSONObject.parseObject(preSoVO.getMatchInfo());
                        if (data.containsKey("merchantId")) {
                            po.setMerchantId(data.getLong("merchantId"));
                        }
                    }
                }catch (Exception e){
                    logger.info("convertExceptionWorkOrderPO异常=======> {}",preSoVO.getMatchInfo(),e);
                }
                // Fetches one store's source mapping to get its name. Like buildStoreName it keeps
                // the first response per id, but it sends no business state filter.
                QueryStoreSysSourceListRequest request = new QueryStoreSysSourceListRequest();
                request.setStoreId(Arrays.asList(storeId));
                logger.info("异常订单查询店铺映射来源SOA 入参:{} ", JSONObject.toJSONString(request));
                List<QueryStoreSysSourceListResponse> responses = SoaSdk.invoke(request);
                logger.info("异常订单查询店铺映射来源SOA 出参:{} ", JSONObject.toJSONString(responses));
                if (CollectionUtils.isNotEmpty(responses)) {
                    Map<Long, QueryStoreSysSourceListResponse> responseMap = responses.stream().filter(s -> s.getStoreId() != null).collect(Collectors.toMap(QueryStoreSysSourceListResponse::getStoreId, Function.identity(), (k1, k2) -> k1));
                    QueryStoreSysSourceListResponse response = responseMap.get(storeId);
                    if (response != null) {
                        po.setStoreName(response.getStoreName());
                    }
                }
            }
        }
        return po;
    }

    /**
     * Builds a return-flow record with the refund id as the bill code and the return's out tid as
     * the out order code. Merchant and store come from the related order. The create time and
     * system source come from the return record, and the channel name is looked up from the source
     * just set on the new record.
     */
    @Override
    public ExceptionWorkOrderPO convertReturnFlowWorkOrder(PreSoReturnPO preSoReturnPO, SoPO soPO, ExceptionWorkExceptionDTO exceptionDTO, InvokeContextDTO invokeContextDTO) {
        ExceptionWorkOrderPO po = new ExceptionWorkOrderPO();
        po.setBillCode(preSoReturnPO.getOutRefundId());
        po.setOrderCode(soPO.getOrderCode());
        po.setOutOrderCode(preSoReturnPO.getOutTid());
        po.setBillStatus(BillStatusEnum.WAIT_DONE.getCode());
        po.setBillType(BillTypeEnum.THIRD_TRANS_RETURN.getCode());
        if (invokeContextDTO != null) {
            po.setApiName(invokeContextDTO.getApiName());
            po.setApiUrl(invokeContextDTO.getApiUrl());
            po.setInputParam(invokeContextDTO.getInputParam());
            po.setOutputParam(invokeContextDTO.getOutputParam());
        }
        po.setExceptionTypeCode(exceptionDTO.getExceptionTypeCode());
        po.setExceptionTypeName(exceptionDTO.getExceptionTypeName());
        po.setExceptionDetail(exceptionDTO.getExceptionDetail());
        po.setDuty(exceptionDTO.getDuty());
        po.setVersionNo(0);
        po.setBillCreateTime(preSoReturnPO.getCreated());
        po.setSysSource(preSoReturnPO.getSysSource());
        // Reads the source from po, which was just set from the return record on the line above.
        po.setSysSourceName(OrderDictUtils.getCodeName("SYS_CHANNEL", po.getSysSource()));
        po.setMerchantId(soPO.getMerchantId());
        po.setStoreId(soPO.getStoreId());
        po.setStoreName(soPO.getStoreName());
        return po;
    }

    /**
     * matchExceptionStrategy runs first and may change the new record to NEED_NOT_DONE, and it
     * updates the pre-order even if the record is later skipped. With no pending record for this
     * bill code and type, the new one is inserted. If a pending record has the same type code and
     * detail, nothing is written. Otherwise every pending record is closed and the new one is
     * inserted. Example: pending type A with detail "x", new type A with detail "y", so the
     * pending row is closed and the new row is added.
     */
    @Override
    public void saveWorkOrderWithNewTx(ExceptionWorkOrderPO po) {
        matchExceptionStrategy(po);
        List<ExceptionWorkOrderVO> poList = super.list(new Q()
                .eq("billCode", po.getBillCode())
                .eq("billType", po.getBillType())
                .eq("billStatus", BillStatusEnum.WAIT_DONE.getCode()));

        if (CollectionUtils.isEmpty(poList)) {
            super.addWithTx(po);
            return;
        }
        // Type code and detail must both be equal for the record to count as a duplicate.
        // Objects.equals treats two nulls as equal.
        if (poList.stream().anyMatch(e -> Objects.equals(e.getExceptionTypeCode(), po.getExceptionTypeCode()) &&
                Objects.equals(e.getExceptionDetail(), po.getExceptionDetail()))) {
            logger.info("异常工单对应订单{}状态、类型、异常信息均相同，则直接跳过", po.getOrderCode());
            return;
        }

        // Closes every pending record, not just the first one, before the replacement is inserted.
        List<ExceptionWorkOrderPO> updateWorkOrderList = new ArrayList<>();
        poList.stream().forEach(e -> {
            ExceptionWorkOrderPO updatePO = new ExceptionWorkOrderPO();
            updatePO.setId(e.getId());
            updatePO.setBillStatus(BillStatusEnum.HAD_DONE.getCode());
            updatePO.setRemark("系统自动处理");
            updateWorkOrderList.add(updatePO);
        });
        super.batchUpdateFieldsByIdWithTx(updateWorkOrderList, "billStatus", "remark");
        super.addWithTx(po);
    }

    /**
     * Works like saveWorkOrderWithNewTx up to the duplicate check, then looks only at the first
     * pending record. If the type code matches but the detail differs, that row is overwritten in
     * place with the new values. A different type closes that row and inserts the new record.
     * Example: pending type A with detail "x" and new type A with detail "y" update the existing
     * row; a new type B closes it and adds a row.
     */
    @Override
    public void updateWorkOrderWithTx(ExceptionWorkOrderPO po) {
        matchExceptionStrategy(po);
        // 正常情况下 根据单据号/单据类型/状态只查到一条数据
        List<ExceptionWorkOrderVO> poList = super.list(new Q()
                .eq("billCode", po.getBillCode())
                .eq("billType", po.getBillType())
                .eq("billStatus", BillStatusEnum.WAIT_DONE.getCode()));

        if (CollectionUtils.isEmpty(poList)) {
            super.addWithTx(po);
            return;
        }
        if (poList.stream().anyMatch(e -> Objects.equals(e.getExceptionTypeCode(), po.getExceptionTypeCode()) &&
                Objects.equals(e.getExceptionDetail(), po.getExceptionDetail()))) {
            logger.info("异常工单对应订单{}状态、类型、异常信息均相同，则直接跳过", po.getOrderCode());
            return;
        }

        ExceptionWorkOrderVO oldRecord = poList.get(0);
        if (Objects.equals(oldRecord.getExceptionTypeCode(), po.getExceptionTypeCode())) {
            // Copying the old id makes updateWithTx overwrite the existing row instead of creating
            // a new one.
            po.setId(oldRecord.getId());
            super.updateWithTx(po);
        } else {
            ExceptionWorkOrderPO updatePO = new ExceptionWorkOrderPO();
            updatePO.setId(oldRecord.getId());
            updatePO.setBillStatus(BillStatusEnum.HAD_DONE.getCode());
            updatePO.setRemark("系统自动处理");
            super.updateFieldsByIdWithTx(updatePO, "billStatus", "remark");

            super.addWithTx(po);
        }
    }


    /**
     * 订单生成渠道转单异常工单尝试匹配新增的异常工单策略
     */
    private boolean matchExceptionStrategy(ExceptionWorkOrderPO po) {
        // Applies only to order-conversion records. Other bill types return false and are not
        // changed.
        if (!Objects.equals(BillTypeEnum.THIRD_TRANS_ORDER.getCode(),po.getBillType())){
            return false;
        }
        // Loads the pre-order and its items by order code. A missing pre-order, a missing create
        // time or an empty item list means no strategy can match.
        PreSoPO preSo = preSoService.getPO(new Q().eq("orderCode",po.getOrderCode()));
        List<PreSoItemPO> itemList = preSoItemService.listPO(new Q().eq("orderCode",po.getOrderCode()));
        if (preSo == null || preSo.getCreateTime() == null || CollectionUtils.isEmpty(itemList)) return false;
        // Candidate strategies belong to the record's store, are enabled with isAvailable 1, and
        // have a window from startTime to endTime that includes the pre-order's creation time,
        // with both ends inclusive.
        List<ExceptionWorkOrderStrategyPO> strategyList = exceptionWorkOrderStrategyMapper.list(new Q().eq("storeId",po.getStoreId())
                .lte("startTime",preSo.getCreateTime())
                .gte("endTime",preSo.getCreateTime()).eq("isAvailable",1));
        if (CollectionUtils.isEmpty(strategyList)) return false;
        // A strategy matches only if every item passes both of its filters. A blank filter allows
        // any value. Filters are comma lists that must match exactly. Example: a strategy with
        // channel codes "A,B" rejects an order with items A and C because C is missing from the
        // list. An order with only A and B items matches when the SKU filter is blank.
        boolean anyMath = strategyList.stream().anyMatch(strategy ->{
            for (PreSoItemPO item : itemList){
                if (StringUtils.isNotBlank(strategy.getChannelItemCode())){
                    // Split keeps spaces, so an entry must equal the item's code exactly,
                    // including any surrounding spaces.
                    HashSet channelItemCodeSet = new HashSet<>(Arrays.asList(strategy.getChannelItemCode().split(",")));
                    if (!channelItemCodeSet.contains(item.getChannelItemCode())){
                        logger.info("明细{}不满足策略{}的channelItemCode条件",item.getId(),strategy.getStrategyName());
                        return false;
                    }
                }
                if (StringUtils.isNotBlank(strategy.getOutMpCusSkuId())){
                    HashSet outMpCusSkuIdSet = new HashSet<>(Arrays.asList(strategy.getOutMpCusSkuId().split(",")));
                    if (!outMpCusSkuIdSet.contains(item.getOutMpCusSkuId())){
                        logger.info("明细{}不满足策略{}OutMpCusSkuId条件",item.getId(),strategy.getStrategyName());
                        return false;
                    }
                }
            }
            return true;
        });
        // On a match, the record is switched to NEED_NOT_DONE with a system remark and creator,
        // and the pre-order is flagged IGNORE with a handle time. The pre-order change is written
        // here, but saving the record is left to the caller.
        if (anyMath){
            logger.info("订单{}匹配了异常策略",po.getOrderCode());
            po.setBillStatus(BillStatusEnum.NEED_NOT_DONE.getCode());
            po.setRemark("订单满足无需转单策略条件，处理状态自动设置为无需处理");
            po.setCreateUsername("系统");
            //设置订单跳过
            preSo.setIsHandled(OrderDict.IGNORE);
            preSo.setHandleTime(new Date());
            preSoService.updateFieldsByIdWithTx(preSo,"isHandled","handleTime");
            return true;
        }
        return false;
    }

    /**
     * Uses the same pagination as listPage. Store names are added first, then courier and tracking
     * data are taken from each row's input payload when the row has no tracking number.
     */
    @Override
    public PageVO<ExceptionWorkOrderVO> deliveryListPage(PageQueryArgs args) {
        PageHelper.startPage(args.getPage(), args.getLimit());
        List<ExceptionWorkOrderVO> list = exceptionWorkOrderMapper.selectDeliveryListPage(args.getFilters());
        //补充店铺名字
        buildStoreName(list);
        // 快递公司与快递单号
        buildLogisticInfo(list);
        long total = ((com.github.pagehelper.Page) list).getTotal();
        return new PageVO(total, PageUtils.countPages((int) total, args.getLimit()), list);
    }

    /**
     * Returns null when no record exists. Otherwise it adds logistics data, then takes store and
     * merchant details from the order row instead of the remote store lookup. It also attaches the
     * package lines, looked up by the bill code that holds the package code, and the order lines,
     * looked up by the order code.
     */
    @Override
    public ExceptionWorkOrderVO getDeliveryDetail(Long id) {
        ExceptionWorkOrderVO exceptionWorkOrderVO =  exceptionWorkOrderMapper.getDeliveryDetail(id);
        logger.info("查询发货异常工单信息：id:{},exceptionWorkOrderVO:{}", id, JSONObject.toJSONString(exceptionWorkOrderVO));
        if(null == exceptionWorkOrderVO){
            return null;
        }
        List<ExceptionWorkOrderVO> list = Lists.newArrayList(exceptionWorkOrderVO);
        buildLogisticInfo(list);
        exceptionWorkOrderVO = list.get(0);

        SoPO soPO = soMapper.get(new Q().eq("orderCode",exceptionWorkOrderVO.getOrderCode()));
        exceptionWorkOrderVO.setStoreName(soPO.getStoreName());
        exceptionWorkOrderVO.setMerchantId(soPO.getMerchantId());
        exceptionWorkOrderVO.setMerchantName(soPO.getMerchantName());

        // so_package_item
        exceptionWorkOrderVO.setSoPackageItemVOList(soPackageItemMapper.selectByPackageCode(exceptionWorkOrderVO.getBillCode()));
        // so_item
        exceptionWorkOrderVO.setSoItemVOList(soItemMapper.selectByOrderCode(exceptionWorkOrderVO.getOrderCode()));
        return exceptionWorkOrderVO;
    }

    /**
     * Inserts the converted request only when no WAIT_DONE or NEED_NOT_DONE record exists for the
     * same bill code and type, so HAD_DONE records never block a new one. This path does not run
     * matchExceptionStrategy.
     */
    @Override
    public void addExceptionOrder(ExceptionOrderRequest po) {
        List<ExceptionWorkOrderVO> poList = super.list(new Q()
                .eq("billCode", po.getBillCode())
                .eq("billType", po.getBillType())
                .in("billStatus", Arrays.asList(BillStatusEnum.WAIT_DONE.getCode(), BillStatusEnum.NEED_NOT_DONE.getCode())));
        if (CollectionUtils.isEmpty(poList)) {
            ExceptionWorkOrderPO orderPo = convertExceptionWorkOrderPO(po);
            super.addWithTx(orderPo);
        }
    }

    /**
     * Returns the mapper's detail row as is, with no store or item enrichment.
     */
    @Override
    public ExceptionWorkOrderVO getExceptionOrderDetail(Long id) {
        return exceptionWorkOrderMapper.getDetail(id);
    }

    /**
     * Rejects a strategy name that already exists, then looks up the store and takes its channel,
     * store name and merchant from the first response. The request's code lists are stored
     * comma-joined, which is the format matchExceptionStrategy splits. New strategies are always
     * enabled.
     */
    @Override
    public void addStrategy(AddExceptionStrategyDTO request) {
        List<ExceptionWorkOrderStrategyPO> oldStrategys = exceptionWorkOrderStrategyMapper.list(new Q().eq("strategyName",request.getStrategyName()));
        if (CollectionUtils.isNotEmpty(oldStrategys)){
            throw new OdyBusinessException("050112","异常策略"+request.getStrategyName()+"已存在");
        }
        StoreQueryBasicInfoCacheByStoreIdsRequest storeRequest = new StoreQueryBasicInfoCacheByStoreIdsRequest();
        storeRequest.setStoreIds(Arrays.asList(request.getStoreId()));
        List<StoreBasicInfoCacheResponse> resp =  SoaSdk.invoke(storeRequest);
        if(CollectionUtils.isEmpty(resp)){
            throw new OdyBusinessException("050112","店铺不存在");
        }
        StoreBasicInfoCacheResponse store = resp.get(0);
        ExceptionWorkOrderStrategyPO strategy = new ExceptionWorkOrderStrategyPO();
        BeanUtils.copyProperties(request,strategy);
        strategy.setSysSource(store.getChannelCode());
        strategy.setChannelName(store.getChannelName());
        strategy.setStoreName(store.getStoreName());
        strategy.setMerchantId(store.getMerchantId());
        strategy.setMerchantName(store.getMerchantName());
        if (CollectionUtils.isNotEmpty(request.getChannelItemCodeList())){
            strategy.setChannelItemCode(request.getChannelItemCodeList().stream().collect(Collectors.joining(",")));
        }
        if (CollectionUtils.isNotEmpty(request.getOutMpCusSkuIdList())){
            strategy.setOutMpCusSkuId(request.getOutMpCusSkuIdList().stream().collect(Collectors.joining(",")));
        }
        // A request without a type gets type 1.
        if (request.getType() == null){
            strategy.setType(1);
        }
        strategy.setIsAvailable(1);
        exceptionWorkOrderStrategyMapper.add(new InsertParam(strategy));
    }

    /**
     * Requires the strategy to exist and its new name to be unused by any other id. An empty code
     * list is stored as an empty string, which clears that filter, because matchExceptionStrategy
     * treats a blank filter as matching any item.
     */
    @Override
    public void updateStrategy(UpdateExceptionStrategyDTO request) {
        ExceptionWorkOrderStrategyPO strategy = exceptionWorkOrderStrategyMapper.get(new Q().eq("id",request.getId()));
        if (strategy == null){
            throw new OdyBusinessException("050112","异常策略"+request.getId()+"不存在");
        }
        List<ExceptionWorkOrderStrategyPO> oldStrategys = exceptionWorkOrderStrategyMapper.list(new Q()
                .eq("strategyName",request.getStrategyName())
                .neq("id",request.getId()));
        if (CollectionUtils.isNotEmpty(oldStrategys)){
            throw new OdyBusinessException("050112","异常策略"+request.getStrategyName()+"已存在");
        }
        ExceptionWorkOrderStrategyPO updateStrategy = new ExceptionWorkOrderStrategyPO();
        BeanUtils.copyProperties(request,updateStrategy);
        if (CollectionUtils.isNotEmpty(request.getChannelItemCodeList())){
            updateStrategy.setChannelItemCode(request.getChannelItemCodeList().stream().collect(Collectors.joining(",")));
        }else {
            updateStrategy.setChannelItemCode("");
        }
        if (CollectionUtils.isNotEmpty(request.getOutMpCusSkuIdList())){
            updateStrategy.setOutMpCusSkuId(request.getOutMpCusSkuIdList().stream().collect(Collectors.joining(",")));
        }else {
            updateStrategy.setOutMpCusSkuId("");
        }
        exceptionWorkOrderStrategyMapper.update(new UpdateParam(updateStrategy,true).eq("id",updateStrategy.getId()));
    }

    /**
     * Sets isAvailable to the requested value after checking that the strategy exists. Only rows
     * with value 1 are used by matchExceptionStrategy.
     */
    @Override
    public void activeStrategy(ActiveExceptionStrategyDTO request) {
        ExceptionWorkOrderStrategyPO strategy = exceptionWorkOrderStrategyMapper.get(new Q().eq("id",request.getId()));
        if (strategy == null){
            throw new OdyBusinessException("050112","异常策略"+request.getId()+"不存在");
        }
        ExceptionWorkOrderStrategyPO updateStrategy = new ExceptionWorkOrderStrategyPO();
        updateStrategy.setId(request.getId());
        updateStrategy.setIsAvailable(request.getAvailable());
        exceptionWorkOrderStrategyMapper.update(new UpdateParam(updateStrategy,true).eq("id",updateStrategy.getId()));
    }

    /**
     * Converts each strategy row to a view and splits its comma-joined codes into lists. The total
     * is read from the PageHelper list returned by the mapper, because resultList is a plain
     * ArrayList and cannot be cast to Page.
     */
    @Override
    public PageVO<ExceptionWorkOrderStrategyVO> listStrategyPage(PageQueryArgs args) {
        PageHelper.startPage(args.getPage(), args.getLimit());
        List<ExceptionWorkOrderStrategyPO> list = exceptionWorkOrderStrategyMapper.listStrategyPage(args.getFilters());
        List<ExceptionWorkOrderStrategyVO> resultList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(list)){
            for(ExceptionWorkOrderStrategyPO po : list) {
                ExceptionWorkOrderStrategyVO vo = new ExceptionWorkOrderStrategyVO();
                BeanUtils.copyProperties(po,vo);
                if (StringUtils.isNotBlank(po.getChannelItemCode())){
                    vo.setChannelItemCodeList(Arrays.asList(po.getChannelItemCode().split(",")));
                }
                if (StringUtils.isNotBlank(po.getOutMpCusSkuId())){
                    vo.setOutMpCusSkuIdList(Arrays.asList(po.getOutMpCusSkuId().split(",")));
                }
                resultList.add(vo);
            }
        }
        long total = ((com.github.pagehelper.Page) list).getTotal();
        return new PageVO(total, PageUtils.countPages((int) total, args.getLimit()), resultList);
    }

    /**
     * Returns null for an unknown id. Otherwise it gives the same view as the list page, with code
     * lists split from the stored strings.
     */
    @Override
    public ExceptionWorkOrderStrategyVO getStrategy(Long id) {
        ExceptionWorkOrderStrategyPO strategy = exceptionWorkOrderStrategyMapper.get(new Q().eq("id",id));
        if (strategy == null){
            return null;
        }
        ExceptionWorkOrderStrategyVO vo = new ExceptionWorkOrderStrategyVO();
        BeanUtils.copyProperties(strategy,vo);
        if (StringUtils.isNotBlank(strategy.getChannelItemCode())){
            vo.setChannelItemCodeList(Arrays.asList(strategy.getChannelItemCode().split(",")));
        }
        if (StringUtils.isNotBlank(strategy.getOutMpCusSkuId())){
            vo.setOutMpCusSkuIdList(Arrays.asList(strategy.getOutMpCusSkuId().split(",")));
        }
        return vo;
    }

    /**
     * Returns an empty string when the bill type, exception type code or exception node is
     * missing. Otherwise it resolves the three enums and returns the description that
     * ExceptionDetailEnum holds for that combination, or an empty string when none exists.
     */
    private String getOrderExceptionDetail(ExceptionWorkOrderPO po) {

        if (po.getBillType() == null || StringUtils.isEmpty(po.getExceptionTypeCode())||StringUtils.isEmpty(po.getExceptionNode())) {
            return "";
        }
        BillTypeEnum billTypeEnum = BillTypeEnum.getByCode(po.getBillType());
        ExceptionTypeEnum exceptionTypeEnum = ExceptionTypeEnum.getByCode(po.getExceptionTypeCode());
        ExceptionNodeEnum exceptionNodeEnum = ExceptionNodeEnum.getByCode(po.getExceptionNode());

        ExceptionDetailEnum exceptionDetailEnum = ExceptionDetailEnum.getByCode(billTypeEnum,exceptionTypeEnum,exceptionNodeEnum);

        return exceptionDetailEnum == null ? "" : exceptionDetailEnum.getDesc();
    }
}
