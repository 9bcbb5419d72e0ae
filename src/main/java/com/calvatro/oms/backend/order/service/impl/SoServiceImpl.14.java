package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.common.utils.CollectionUtil;
import com.calvatro.common.utils.log.LogUtils;
import com.calvatro.db.mybatis.JoinQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.mq.common.inner.exceptions.SendFailedException;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.constants.ReturnConstant;
import com.calvatro.oms.backend.order.enums.SoErrorErrorTypeEnum;
import com.calvatro.oms.backend.order.mapper.DictCodeMapper;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoAttachmentMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.model.dto.SoAttachmentDTO;
import com.calvatro.oms.backend.order.model.po.DictCodePO;
import com.calvatro.oms.backend.order.model.po.DoItemPO;
import com.calvatro.oms.backend.order.model.po.SoAttachmentPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnItemPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoVO;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.support.flow.FlowException;
import com.calvatro.oms.backend.util.DateUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.model.BaseEntity;
import com.calvatro.project.support.base.service.OdyEntityService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import ody.soa.SoaSdk;
import ody.soa.odts.request.OrderPickingCompletedRequest;
import ody.soa.odts.response.PopResponse;
import ody.soa.product.request.model.StockStockVirtualUnFreezeDTO;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoServiceImpl extends OdyEntityService<SoPO, SoVO, PageQueryArgs, QueryArgs, SoMapper> implements SoService {


    @Resource
    SoItemMapper soItemMapper;



    @Resource
    private SoMapper mapper;


    @Resource
    private SoItemService soItemService;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private DoItemMapper doItemMapper;

    @Resource
    private DictCodeMapper dictCodeMapper;

    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private SoAttachmentMapper soAttachmentMapper;

    /**
     * 同步拣货完成状态到odts，同步成功返回false，否则返回true
     */
    public boolean pickingCompletedToPop(SoPO soPO) {
        OrderPickingCompletedRequest request = new OrderPickingCompletedRequest();
        request.setOrderCode(soPO.getOrderCode());
        request.setChannelCode(soPO.getSysSource());
        request.setPlatformOrderId(soPO.getOutOrderCode());
        // getStoreId() must be non-null, or this throws before any call is made.
        request.setMerchantShopId(soPO.getStoreId().toString());
        PopResponse popResponse = (PopResponse) SoaSdk.invoke(request);
        logger.info("订单" + soPO.getOrderCode() + "拣货状态同步odts，返回值为:" + JSON.toJSONString(popResponse));
        // Success requires both a numeric status of 0 and a string code of "0"; a null response or
        // any other value counts as failure and returns true.
        if (null != popResponse && Objects.equals(0, popResponse.getStatus())
                && null != popResponse.getCode() && Objects.equals("0", popResponse.getCode())) {
            return false;
        }
        return true;
    }

    /**
     * Releases frozen virtual stock for an order, either for all of it or for one return, through
     * an MQ message, then writes the remaining frozen counts back to the order items.
     */
    @Override
    public void rollbackStock(String orderCode, Long returnId) throws Exception {

        logger.info("回滚订单商品库存入参orderCode:{},returnId:{}", orderCode, returnId);

        List<SoItemPO> soItems = new ArrayList<>();
        List<StockStockVirtualUnFreezeDTO> stockVirtualUnFreezeList = new ArrayList<>();
        SoPO so = mapper.get(new Q().eq("orderCode", orderCode));
        // An unknown order code is a silent no-op.
        if (so == null) {
            return;
        }
        // With no returnId the whole order is rolled back and every frozen count is cleared to
        // zero; with a returnId only the returned quantities are released.
        if (returnId == null) {
            List<SoItemPO> soItemPOList = soItemMapper.list(new Q().eq("orderCode", orderCode));
            for (SoItemPO soItem: soItemPOList) {
                StockStockVirtualUnFreezeDTO stockVirtualUnFreezeDTO = new StockStockVirtualUnFreezeDTO();
                stockVirtualUnFreezeDTO.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
                BigDecimal frozenVirtalStockNum = soItem.getFrozenVirtalStockNum() == null? BigDecimal.ZERO:soItem.getFrozenVirtalStockNum();
                // Lines with nothing frozen, including a null count, are skipped, so an order with
                // no frozen stock sends no message and updates no rows.
                if (frozenVirtalStockNum.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                stockVirtualUnFreezeDTO.setItemId(soItem.getStoreMpId());
                // Each unfreeze line gets a fresh message id, so calling this again sends new
                // messages rather than repeats of the old ones.
                stockVirtualUnFreezeDTO.setMessageId(String.valueOf(SEQUtil.getUUID()));
                stockVirtualUnFreezeDTO.setStockNum(frozenVirtalStockNum);
                stockVirtualUnFreezeDTO.setBillCode(String.valueOf(soItem.getId()));
                stockVirtualUnFreezeDTO.setOrderCode(orderCode);
                stockVirtualUnFreezeList.add(stockVirtualUnFreezeDTO);
                soItem.setFrozenVirtalStockNum(BigDecimal.ZERO);
                soItems.add(soItem);
            }
        } else {
            EQ<SoItemPO> si = new EQ<>(SoItemPO.class, "si");
            si.selects("id", "unDoNum", "frozenVirtalStockNum", "storeMpId", "virtalWarehouseId", "productItemNum", "thirdMerchantProductCode");
            // Only the columns listed here come back, and the join limits the items to those that
            // appear in return returnId; the join itself only selects the return item's id.
            si.join(new EQ<SoReturnItemPO, JoinQueryParam>(SoReturnItemPO.class, "sri").eq("returnId", returnId).select("id")).on("id", "soItemId");
            List<SoItemPO> soItemPOList = soItemMapper.list(si);
            List<Long> soItemIds = soItemPOList.stream().map(BaseEntity::getId).collect(Collectors.toList());
            List<SoReturnItemPO> returnItemList = soReturnItemMapper.list(new Q<SoReturnItemPO, QueryParam>("soItemId", "returnProductItemNum").eq("returnId", returnId));
            // The result of this query is not used; nothing read from the delivery items feeds the
            // unfreeze below.
            doItemMapper.list(new Q<DoItemPO, QueryParam>("warehouseId", "mpId", "id", "soItemId", "frozenRealMessageId", "frozenRealStockNum", "undeliveredNum", "productItemNum", "thirdMerchantProductCode").eq("orderCode", so.getOrderCode()).in("soItemId", soItemIds));
            Map<Long, SoReturnItemPO> returnMap = returnItemList.stream().collect(Collectors.toMap(SoReturnItemPO :: getSoItemId, Function.identity()));
            for (SoItemPO soItem: soItemPOList) {
                // Every item found by the join on return returnId should have an entry here; the
                // map is keyed by soItemId, and toMap throws if two return rows share one.
                SoReturnItemPO soReturnItemPO = returnMap.get(soItem.getId());
                StockStockVirtualUnFreezeDTO stockVirtualUnFreezeDTO = new StockStockVirtualUnFreezeDTO();
                stockVirtualUnFreezeDTO.setThirdMerchantProductCode(soItem.getThirdMerchantProductCode());
                BigDecimal frozenVirtalStockNum = soItem.getFrozenVirtalStockNum() == null? BigDecimal.ZERO:soItem.getFrozenVirtalStockNum();
                // Releases the smaller of the returned quantity and what is still frozen, so a
                // line is never unfrozen below zero. Example: 3 returned with 2 frozen releases 2
                // and leaves 0; 1 returned with 2 frozen releases 1 and leaves 1.
                BigDecimal unFreezing = soReturnItemPO.getReturnProductItemNum().compareTo(frozenVirtalStockNum) <= 0? soReturnItemPO.getReturnProductItemNum() : frozenVirtalStockNum;
                if (unFreezing.compareTo(BigDecimal.ZERO) <= 0) {
                    continue;
                }
                stockVirtualUnFreezeDTO.setItemId(soItem.getStoreMpId());
                stockVirtualUnFreezeDTO.setMessageId(String.valueOf(SEQUtil.getUUID()));
                stockVirtualUnFreezeDTO.setStockNum(unFreezing);
                stockVirtualUnFreezeDTO.setBillCode(String.valueOf(soItem.getId()));
                stockVirtualUnFreezeDTO.setOrderCode(orderCode);
                stockVirtualUnFreezeList.add(stockVirtualUnFreezeDTO);
                // Stores what is left frozen; it is written back only once the unfreeze message
                // has been sent.
                soItem.setFrozenVirtalStockNum(frozenVirtalStockNum.subtract(unFreezing));
                soItems.add(soItem);
            }
        }
        if (CollectionUtils.isNotEmpty(stockVirtualUnFreezeList)) {
            try {
                LogUtils.getLogger(this.getClass()).info("rollbackStock 解冻虚拟库存 stockVirtualUnFreezeList {}", JSONObject.toJSONString(stockVirtualUnFreezeList));
                omsStockOperateMqService.sendStockVirtualUnFreezeMqMsg(orderCode, stockVirtualUnFreezeList ,"com.calvatro.oms.backend.order.service.impl.SoServiceImpl.rollbackStock");
                // The frozen counts are persisted only after the send succeeds, so a send failure
                // leaves the database counts untouched and a retry recomputes the same amounts.
                if (CollectionUtils.isNotEmpty(soItems)) {
                soItemService.batchUpdateFieldsByIdWithTx(soItems,"frozenVirtalStockNum", new String[0]);
        }
            } catch (SendFailedException e) {
                LogUtils.getLogger(this.getClass()).error("调用回滚虚拟库存接口异常");
                // A send failure is rethrown as a FlowException with code 070122 so the calling
                // flow stops instead of carrying on as if stock had been released.
                throw  new FlowException(SoErrorErrorTypeEnum.OTHER, "070122", e.getMessage());
            }
        }
    }

    @Override
    public List<String> selectAutoCompleteFromLogistic() {
        QueryParam queryParam =
                new Q()
                        .eq("category", "AUTO_COMPLETE_LOGISTICS_NOT_IN_SYS_SOURCE")
                        .eq("code", "AUTO_COMPLETE_LOGISTICS_NOT_IN_SYS_SOURCE")
                        .eq("isAvailable", 1)
                        .eq("isDeleted", 0);
        DictCodePO po = dictCodeMapper.get(queryParam);

        // A missing, unavailable or blank dictionary entry returns null, not an empty list, so
        // callers must check for null.
        if(Objects.isNull(po) || StringUtils.isBlank(po.getName())){
            logger.info("【AutoCompleteFromLogisticJob】查询到未配置相关渠道信息");
            return null;
        }
        String sysSourceConfig = po.getName();
        logger.info("【AutoCompleteFromLogisticJob】配置渠道信息为：{}",sysSourceConfig);
        // The dictionary name holds comma-separated channel codes, for example "A,B" gives
        // ["A","B"]. Spaces are not trimmed, so "A, B" gives " B".
        String[] sysSourceArr = sysSourceConfig.split(",");
        List<String> orderCodeList =  mapper.selectAutoCompleteFromLogistic(sysSourceArr);

        return orderCodeList;
    }

    @Override
    public void updateOrderStatusByLogistics(String orderCode) {
        logger.info("更新订单编号为：{}，状态为自动签收", orderCode);
        // Only orderCode and the fields named in updateFieldsWithTx are written; the row is
        // matched by order code and its status is set to signed with the current time.
        SoPO updateSoPo = new SoPO();
        updateSoPo.setOrderCode(orderCode);
        updateSoPo.setOrderStatus(OrderStatus.SIGNED.getCode());
        updateSoPo.setOrderReceiveDate(new Date());
        updateSoPo.setUpdateTime(new Date());
        this.updateFieldsWithTx(updateSoPo, "orderCode", "orderStatus", "orderReceiveDate", "updateTime");
    }

    /**
     * Works like selectAutoCompleteFromLogistic but reads the IN_SYS_SOURCE entry and runs a
     * different mapper query; it also returns null when the entry is not configured.
     */
    @Override
    public List<String> selectAutoCheckCompleteFromLogistic() {
        QueryParam queryParam =
                new Q()
                        .eq("category", "AUTO_COMPLETE_LOGISTICS_IN_SYS_SOURCE")
                        .eq("code", "AUTO_COMPLETE_LOGISTICS_IN_SYS_SOURCE")
                        .eq("isAvailable", 1)
                        .eq("isDeleted", 0);
        DictCodePO po = dictCodeMapper.get(queryParam);

        if(Objects.isNull(po) || StringUtils.isBlank(po.getName())){
            logger.info("【autoCheckCompleteFromLogisticJob】查询到未配置相关渠道信息");
            return null;
        }
        String sysSourceConfig = po.getName();
        logger.info("【autoCheckCompleteFromLogisticJob】配置渠道信息为：{}",sysSourceConfig);
        String[] sysSourceArr = sysSourceConfig.split(",");
        List<String> orderCodeList =  mapper.selectAutoCheckCompleteFromLogistic(sysSourceArr);

        return orderCodeList;
    }
    /**
     * Works the same way with the HJ dictionary entry; it returns null when the entry is not
     * configured.
     */
    @Override
    public List<String> selectHjAutoCheckCompleteFromLogistic() {
        QueryParam queryParam =
                new Q()
                        .eq("category", "AUTO_CHECK_COMPLETE_LOGISTIC_HJ_IN_SYS_SOURCE")
                        .eq("code", "AUTO_CHECK_COMPLETE_LOGISTIC_HJ_IN_SYS_SOURCE")
                        .eq("isAvailable", 1)
                        .eq("isDeleted", 0);
        DictCodePO po = dictCodeMapper.get(queryParam);

        if(Objects.isNull(po) || StringUtils.isBlank(po.getName())){
            logger.info("【autoCheckCompleteFromLogisticByHjJob】查询到未配置相关渠道信息");
            return null;
        }
        String sysSourceConfig = po.getName();
        logger.info("【autoCheckCompleteFromLogisticByHjJob】配置渠道信息为：{}",sysSourceConfig);
        String[] sysSourceArr = sysSourceConfig.split(",");
        List<String> orderCodeList =  mapper.selectHjAutoCheckCompleteFromLogistic(sysSourceArr);

        return orderCodeList;
    }

    @Override
    public SoPO getOrderByOutOrderCode(String outOrderCode) {
        SoPO soPO = null;
        // If several live orders share one outside code, the first row returned is used; null is
        // returned when none match.
        List<SoPO> soPOList = mapper.list(new Q().eq("outOrderCode", outOrderCode).eq("isDeleted",0));
        if(CollectionUtil.isNotEmpty(soPOList)){
            soPO = soPOList.get(0);
        }
        return soPO;
    }

    /**
     * 校验推送订单状态同步到pop
     */
    public boolean validSendPop(SoPO soPo){
        boolean flag = true;
        try {
            EQ q = new EQ<>(SoReturnItemPO.class, "sri")
                    .selects("returnProductItemNum", "soItemId")
                    .eq("orderCode",soPo.getOrderCode())
                    .join(new EQ(SoReturnPO.class, "sr").eq("orderCode", soPo.getOrderCode()).eq("returnStatus", ReturnConstant.RETURN_STATUS_COMPLETED))
                    .on("returnId", "id");
            List<SoReturnItemPO> soReturnItemPOList = soReturnItemService.listPO(q.get());

            List<SoItemVO> soItemVOList = soItemService.list(new Q().eq("orderCode",soPo.getOrderCode()).selectAll());
            if(CollectionUtils.isNotEmpty(soReturnItemPOList)){
                logger.info("已经退款完毕的工单商品list为{}", JSONObject.toJSONString(soReturnItemPOList));
                BigDecimal num = soReturnItemPOList.stream().map(soReturnItemPO -> soReturnItemPO.getReturnProductItemNum()).reduce(BigDecimal.ZERO, BigDecimal::add);

                BigDecimal orderItemNum = soItemVOList.stream().map(soItemVO -> soItemVO.getProductItemNum()).reduce(BigDecimal.ZERO, BigDecimal::add);
                // Only when the completed-return quantity equals the whole order quantity does the
                // channel decide: channels in RETURN_PASS_SO_ORDER_STATUS are not pushed. Partial
                // returns, or no completed returns at all, keep the push.
                if(num.compareTo(orderItemNum) == 0 && !InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soPo.getSysSource())) {
                    // This assignment keeps the default; it is listed only so both channel cases
                    // read side by side.
                    flag = true;
                } else if(num.compareTo(orderItemNum) == 0 && InitializedSoConstant.RETURN_PASS_SO_ORDER_STATUS.contains(soPo.getSysSource())) {
                    flag = false;
                }
            }
            logger.info("【校验是否推送pop】订单号{},是否推送pop{}",soPo.getOrderCode(), flag);
        } catch (Exception e){
            e.printStackTrace();
            logger.error("【校验是否推送pop】异常{}",e);
        }
        return flag;
    }


    @Override
    public List<SoVO> findSoByOrderCodes(Long companyId, List<String> orderCodes){
        return mapper.findSoByOrderCodes(companyId,orderCodes);
    }

    @Override
    public List<SoAttachmentDTO> getSoAttachment(SoAttachmentDTO dto){
        QueryParam q = new Q().eq("orderCode",dto.getOrderCode());
        // The attachment type filter applies only when it is given; otherwise every attachment of
        // the order is returned.
        if(dto.getAttachmentType() != null){
            q.eq("attachmentType",dto.getAttachmentType());
        }
        List<SoAttachmentPO> list = soAttachmentMapper.list(q);
        List<SoAttachmentDTO> resultList = new ArrayList<>();
        for(SoAttachmentPO soAttachPO : list){
            SoAttachmentDTO soAttachmentDTO = new SoAttachmentDTO();
            // The order code is copied from the request, since the query already matched on it.
            soAttachmentDTO.setOrderCode(dto.getOrderCode());
            soAttachmentDTO.setAttachmentType(soAttachPO.getAttachmentType());
            soAttachmentDTO.setPath(soAttachPO.getPath());
            soAttachmentDTO.setName(soAttachPO.getName());
            soAttachmentDTO.setCreateTime(DateUtils.DateToString(soAttachPO.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
            resultList.add(soAttachmentDTO);
        }
        return resultList;
    }
}
