package com.calvatro.oms.backend.order.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.Page;
import com.github.trang.typehandlers.util.EncryptUtil;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.jzt.jk.center.odts.api.platform.PlatformClientApi;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.EntityQueryParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.db.mybatis.UpdateFieldParam;
import com.calvatro.db.query.PageUtils;
import com.calvatro.db.query.PageVO;
import com.calvatro.mq.producer.Producer;
import com.calvatro.oms.backend.common.service.OmsDecouplingService;
import com.calvatro.oms.backend.order.config.OmsConfig;
import com.calvatro.oms.backend.order.constants.EleBirdPackageStatusEnum;
import com.calvatro.oms.backend.order.enums.PackageStatusEnum;
import com.calvatro.oms.backend.order.manager.OrderManager;
import com.calvatro.oms.backend.order.mapper.DoItemMapper;
import com.calvatro.oms.backend.order.mapper.DoMapper;
import com.calvatro.oms.backend.order.mapper.OmsSyncMapper;
import com.calvatro.oms.backend.order.mapper.PreSoMapper;
import com.calvatro.oms.backend.order.mapper.SoDeliveryMapper;
import com.calvatro.oms.backend.order.mapper.SoExtendMapper;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemRelationMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageItemReissueMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageMapper;
import com.calvatro.oms.backend.order.mapper.SoPackageReissueMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.mapper.XxSoMapper;
import com.calvatro.oms.backend.order.model.dto.OrderInstantDeliveryDTO;
import com.calvatro.oms.backend.order.model.dto.SoLogisticsModifyLogDTO;
import com.calvatro.oms.backend.order.model.dto.SoPackageDTO;
import com.calvatro.oms.backend.order.model.po.SoDeliveryPO;
import com.calvatro.oms.backend.order.model.po.SoLogisticsModifyLogPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoPackageItemPO;
import com.calvatro.oms.backend.order.model.po.SoPackagePO;
import com.calvatro.oms.backend.order.model.po.SoPackageReissuePO;
import com.calvatro.oms.backend.order.model.vo.SoItemVO;
import com.calvatro.oms.backend.order.model.vo.SoLogisticsModifyLogVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageItemVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import com.calvatro.oms.backend.order.service.DistributionModeItemService;
import com.calvatro.oms.backend.order.service.DoItemService;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.oms.backend.order.service.ExceptionWorkOrderService;
import com.calvatro.oms.backend.order.service.MessageCenterManageService;
import com.calvatro.oms.backend.order.service.MsgCenterService;
import com.calvatro.oms.backend.order.service.OdtsClientService;
import com.calvatro.oms.backend.order.service.OmsSoRocketMQAspectService;
import com.calvatro.oms.backend.order.service.OmsStockOperateMqService;
import com.calvatro.oms.backend.order.service.OrderFlowLogService;
import com.calvatro.oms.backend.order.service.OrderStatusService;
import com.calvatro.oms.backend.order.service.PopClientService;
import com.calvatro.oms.backend.order.service.SoDeliveryService;
import com.calvatro.oms.backend.order.service.SoInfoService;
import com.calvatro.oms.backend.order.service.SoItemService;
import com.calvatro.oms.backend.order.service.SoLogisticsModifyLogService;
import com.calvatro.oms.backend.order.service.SoPackageItemService;
import com.calvatro.oms.backend.order.service.SoPackageReissueService;
import com.calvatro.oms.backend.order.service.SoPackageService;
import com.calvatro.oms.backend.order.service.SoReturnItemService;
import com.calvatro.oms.backend.order.service.SoService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.service.XxSoItemService;
import com.calvatro.oms.backend.order.util.RestTemplateUtil;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.component.lock.IProjectLock;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.EQ;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.db.UF;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;
import com.calvatro.util.BeanUtils;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class SoPackageServiceImpl extends OdyEntityService<SoPackagePO, SoPackageVO, PageQueryArgs,QueryArgs, SoPackageMapper> implements SoPackageService  {

    public static final String SYSTEM_USER = "system";

    @Resource
    private SoPackageMapper mapper;

    /**
     * Injected by bean name rather than called through this, so calls such as
     * soPackageService.list in isOrderAllDelivered go through the Spring bean and its proxy.
     */
    @Resource(name = "soPackageServiceImpl")
    private SoPackageService soPackageService;

    @Resource
    private SoPackageItemService soPackageItemService;

    @Resource
    private SoPackageItemMapper soPackageItemMapper;

    @Resource
    private DoService doService;

    @Resource
    private DoMapper doMapper;

    @Resource
    private DoItemMapper doItemMapper;

    @Resource
    private SoService soService;

    @Resource
    private DistributionModeItemService distributionModeItemService;

    @Resource
    private OrderStatusService orderStatusService;

    @Resource
    private StateMachineService stateMachineService;

    @Resource
    private SoReturnMapper soReturnMapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private SoItemMapper soItemMapper;

    @Resource
    private SoReturnItemService soReturnItemService;

    @Resource
    private SoItemService soItemService;

    @Resource
    private SoDeliveryMapper soDeliveryMapper;

    @Resource
    private PreSoMapper preSoMapper;

    @Resource
    private IProjectLock projectLock;

    @Resource
    private SoMapper soMapper;

    @Resource(name = "soErrorInfoProducer")
    private Producer soErrorInfoProducer;

    @Resource
    OmsSyncMapper omsSyncMapper;

    @Resource
    private MessageCenterManageService messageCenterManageService;

    @Resource
    private SoDeliveryService soDeliveryService;

    @Resource
    private OdtsClientService odtsClientService;

    @Resource
    private DoItemService doItemService;

    @Resource
    private OrderFlowLogService orderFlowLogService;

    @Resource
    private SoInfoService soInfoService;

    @Resource
    private SoLogisticsModifyLogService soLogisticsModifyLogService;

    @Resource
    private OmsSoRocketMQAspectService omsSoRocketMQAspectService;

    @Resource
    private OmsDecouplingService omsDecouplingService;

    @Resource
    private SoPackageReissueService soPackageReissueService;

    @Resource
    private SoExtendMapper soExtendMapper;

    @Resource
    private SoPackageReissueMapper soPackageReissueMapper;

    @Resource
    private SoPackageItemReissueMapper soPackageItemReissueMapper;

    @Resource
    private ExceptionWorkOrderService exceptionWorkOrderService;

    @Resource
    OmsConfig omsConfig;

    @Resource
    private XxSoItemService xxSoItemService;

    @Resource
    private PopClientService popClientService;

    @Resource
    private PlatformClientApi platformClientApi;

    @Resource
    private XxSoMapper xxSoMapper;



    @Resource
    RestTemplateUtil restTemplateUtil;

    @Resource
    @Qualifier("misc")
    JdbcDao miscJdbcDao;

    @Resource
    OrderManager orderManager;

    @Resource
    private OmsStockOperateMqService omsStockOperateMqService;

    @Resource
    private SoItemRelationMapper soItemRelationMapper;

    @Resource
    private MsgCenterService msgCenterService;

    @Override
    public SoPackageMapper getMapper() {
        return mapper;
    }

    protected SoPackageService getSoPackageService(){return soPackageService;}

    protected SoService getSoService(){return soService;}

    protected SoItemMapper getSoItemMapper(){return soItemMapper;}

    protected SoPackageItemMapper getSoPackageItemMapper() {
        return soPackageItemMapper;
    }



    @Override
    public Pair<Boolean, String> updateDeliveryExpressNbrByOms(SoPackageDTO u) {
        SoPackageVO soPackage = getSoPackageVO(u);
        // getSoPackageVO returns null when neither the package table nor the reissue table has a
        // matching row.
        if(Objects.isNull(soPackage)){
            return Pair.of(false,"未查到包裹信息");
        }
        Integer packageStatus = soPackage.getPackageStatus();
        // A null package status is allowed through. Only a known status other than WAIT_DELIVER
        // blocks the change.
        if(packageStatus != null && !packageStatus.equals(PackageStatusEnum.WAIT_DELIVER.getCode())){
            return Pair.of(false,"包裹非待调度状态，不允许修改物流");
        }
        // The sysSource is read from the order found by the request's orderCode. It decides the
        // O2O check in updateDeliveryExpressNbr.
        SoPO soPO = soMapper.get(new EQ(SoPO.class).eq("orderCode", u.getOrderCode()));
        soPackage.setSysSource(soPO.getSysSource());
        Pair<Boolean, String> pair = this.updateDeliveryExpressNbr(u, soPackage, SessionHelper.getUsername());
        return pair;
    }

    @Override
    public SoPackageVO getSoPackageVO(SoPackageDTO u){
        EntityQueryParam eq = new EQ(SoPackagePO.class);
        if(StringUtils.isNotBlank(u.getPackageCode())){
            eq.eq("packageCode",u.getPackageCode());
        }
        if(StringUtils.isNotBlank(u.getOrderCode())){
            eq.eq("orderCode",u.getOrderCode());
        }
        if(Objects.nonNull(u.getId())){
            eq.eq("id",u.getId());
        }
        SoPackagePO soPackagePO = mapper.get(eq);
        SoPackageVO soPackage = null;
        if(Objects.isNull(soPackagePO)){
            EntityQueryParam eqp = new EQ(SoPackageReissuePO.class);
            if(StringUtils.isNotBlank(u.getPackageCode())){
                eqp.eq("packageCode",u.getPackageCode());
            }
            if(StringUtils.isNotBlank(u.getOrderCode())){
                eqp.eq("orderCode",u.getOrderCode());
            }
            if(Objects.nonNull(u.getId())){
                eqp.eq("id",u.getId());
            }
            SoPackageReissuePO soPackageReissuePO = soPackageReissueMapper.get(eqp);
            if(Objects.nonNull(soPackageReissuePO)){
                soPackage = new SoPackageVO();
                BeanUtils.copyProperties(soPackageReissuePO, soPackage);
                // Marks the VO as reissue-backed, so the later update goes to
                // soPackageReissueMapper instead of the main mapper.
                soPackage.setTargetClass(SoPackageReissuePO.class);
            }
        }else {
            soPackage = new SoPackageVO();
            BeanUtils.copyProperties(soPackagePO, soPackage);
            soPackage.setTargetClass(SoPackagePO.class);
        }
        return soPackage;
    }


    @Override
    public Pair<Boolean, String> updateDeliveryExpressNbr(SoPackageDTO u, SoPackageVO soPackage, String Operator) {
        logger.info("接收到物流变更请求,数据：{}", JSONObject.toJSONString(u));
        try {
            // Only non-O2O orders may change logistics here. O2O orders are rejected before
            // anything is written.
            boolean isO2OOrder = soInfoService.isO2OOrder(soPackage.getSysSource());
            if(isO2OOrder){
                logger.error("包裹id：{}，更新运单失败！", u.getId());
                return Pair.of(false,"非B2C订单！");
            }
            String remark = u.getRemark();
            // The remark is limited to 100 characters and the express number to 20. Blank values
            // skip these checks.
            if(StringUtils.isNotBlank(remark) && remark.length() > 100){
                return Pair.of(false,"备注不能超过100位");
            }
            String deliveryExpressNbr = u.getDeliveryExpressNbr();
            if(StringUtils.isNotBlank(deliveryExpressNbr) && deliveryExpressNbr.length() >20){
                return Pair.of(false,"物流单号不能超过20位");
            }
            SoLogisticsModifyLogDTO dto = new SoLogisticsModifyLogDTO();
            dto.setPackageCode(soPackage.getPackageCode());
            List<SoLogisticsModifyLogVO> soLogisticsModifyLogVOS =  soLogisticsModifyLogService.selectListByPackageCode(dto);
            // The log holds one row per earlier change to this package, so three existing rows
            // means three changes were already made and a fourth is refused.
            if(soLogisticsModifyLogVOS.size() >= 3){
                return Pair.of(false,"物流信息最多修改3次，请勿反复修改");
            }
            // The log row stores the package's values from before the change (company, express
            // number, remark), taken from soPackage and not from u, so each row keeps a record of
            // what was replaced.
            SoLogisticsModifyLogPO soLogisticsModifyLog = new SoLogisticsModifyLogPO();
            soLogisticsModifyLog.setPackageCode(soPackage.getPackageCode());
            soLogisticsModifyLog.setPackageStatus(soPackage.getPackageStatus());
            // 发货公司Id
            soLogisticsModifyLog.setDeliveryCompanyId(soPackage.getDeliveryCompanyId());
            // 快递公司
            soLogisticsModifyLog.setDeliveryCompanyName(soPackage.getDeliveryCompanyName());
            // 快递单号
            soLogisticsModifyLog.setDeliveryExpressNbr(soPackage.getDeliveryExpressNbr());
            soLogisticsModifyLog.setDeliveryTime(soPackage.getCreateTime());
            soLogisticsModifyLog.setOperator(Operator);
            soLogisticsModifyLog.setCreateTime(new Date());
            soLogisticsModifyLog.setRemark(soPackage.getRemark());
            soLogisticsModifyLog.setCompanyId(SessionHelper.getCompanyId());
            soLogisticsModifyLog.setWarehouseName(soPackage.getWarehouseName());
            soLogisticsModifyLog.setGoodReceiverMobile(soPackage.getGoodReceiverMobile());
            soLogisticsModifyLog.setChannelSyncFlag(soPackage.getChannelSyncFlag());
            //存储物流轨迹
            SoDeliveryPO o = soDeliveryService.getPO(new Q().eq("orderCode", soPackage.getOrderCode()).eq("packageCode", soPackage.getPackageCode()).eq("isDeleted", 0));
            if(Objects.nonNull(o)){
                soLogisticsModifyLog.setLogisticsTrajectory(o.getRemark());
                SoDeliveryPO po = new SoDeliveryPO();
                po.setIsDeleted(1);
                po.setId(o.getId());
                soDeliveryService.updateFieldsWithTx(po, "id","isDeleted");
            }
            // The log row is inserted before the package is updated, so the "max 3 changes" count
            // already includes this change on the next request.
            soLogisticsModifyLogService.addWithTx(soLogisticsModifyLog);
            // syncFlag is reset to 0 so the package counts as not yet synchronised after its
            // logistics data changes.
            UpdateFieldParam ufp = new UF().update("syncFlag", 0)
                    .update("deliveryCompanyId",u.getDeliveryCompanyId())
                    .update("deliveryCompanyName",u.getDeliveryCompanyName())
                    .update("deliveryExpressNbr",u.getDeliveryExpressNbr())
                    .update("remark",u.getRemark())
            ;
            // 渠道同步标记为1或2时，改为2
            if(Objects.equals(Integer.valueOf(1), soPackage.getChannelSyncFlag())
                    || Objects.equals(Integer.valueOf(2), soPackage.getChannelSyncFlag())){
                ufp.update("channelSyncFlag",2);
            }
            // The same optional keys used for the lookup become the update's WHERE conditions. A
            // request must therefore carry the same identifying fields it was looked up by.
            if(StringUtils.isNotBlank(u.getPackageCode())){
                ufp.eq("packageCode",u.getPackageCode());
            }
            if(StringUtils.isNotBlank(u.getOrderCode())){
                ufp.eq("orderCode",u.getOrderCode());
            }
            if(Objects.nonNull(u.getId())){
                ufp.eq("id",u.getId());
            }
            // Routes the update by where getSoPackageVO found the row. A VO built without
            // targetClass defaults to the main package table.
            if(Objects.nonNull(soPackage.getTargetClass())){
                if(soPackage.getTargetClass() == SoPackagePO.class){
                    mapper.updateField(ufp);
                }else {
                    soPackageReissueMapper.updateField(ufp);
                }
            }else {
                mapper.updateField(ufp);
            }

            // The DTO for createDelivery starts as a copy of the stored package and then takes the
            // new express number and company from the request, so every other field keeps its
            // stored value.
            SoPackageDTO soPackageDTO = new SoPackageDTO();
            BeanUtils.copyProperties(soPackage,soPackageDTO);
            soPackageDTO.setDeliveryExpressNbr(u.getDeliveryExpressNbr());
            soPackageDTO.setDeliveryCompanyId(u.getDeliveryCompanyId());
            soPackageDTO.setDeliveryCompanyName(u.getDeliveryCompanyName());

            OrderInstantDeliveryDTO.DeliveryInfo deliveryInfo = new OrderInstantDeliveryDTO.DeliveryInfo();


            // A new delivery record is created for the package in WAIT_DELIVER state on the B2C
            // channel, taking the place of the one soft-deleted above.
            createDelivery(deliveryInfo,soPackageDTO, PackageStatusEnum.WAIT_DELIVER, "B2C");
            
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("包裹id：{}，更新运单失败！", u.getId());
            return Pair.of(false, e.getMessage());
        }

        return Pair.of(true, null);
    }

    @Override
    public boolean isOrderAllDelivered(String orderCode) {

        List<SoItemVO> list = soItemService.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
        long count1 = list.stream().filter(o -> o.getUnDeliveryNum() > 0).count();

        logger.info("订单号：{}，商品行未全部发货：{}", orderCode, count1);

        List<SoPackageVO> soPackageList = soPackageService.list(new Q().eq("orderCode",  orderCode).eq("isDeleted", 0));
        long count = soPackageList.stream().filter(o -> !Objects.equals(o.getPackageStatus(), EleBirdPackageStatusEnum.DELIVERED.getCode())).count();
        logger.info("订单号：{}，包裹未全部签收：{}", orderCode, count);
        return (count1 == 0) && (count == 0);

    }

    @Override
    public boolean isOrderAllShiped(String orderCode) {
        List<SoItemVO> list = soItemService.list(new Q().eq("orderCode", orderCode).eq("isDeleted", 0));
        long count1 = list.stream().filter(o -> o.getUnDeliveryNum() > 0).count();

        logger.info("订单号：{}，商品行未全部发货：{}", orderCode, count1);
        return (count1 == 0);
    }

    /**
     * 分页查询包裹，并附带包裹商品行
     */
    @Override
    public PageVO<SoPackageVO> listPageWithItem(PageQueryArgs args) {
        PageVO<SoPackageVO> pageVo = listPage(args);
        pageVo.getList().stream().forEach(x->{
            // Decryption is attempted only when both mobile and address are present. A value
            // longer than 16 characters is treated as encrypted, and shorter values are left as
            // stored.
            if(null!=x.getGoodReceiverMobile() && null!=x.getGoodReceiverAddress()){
                String goodReceiverAddress = x.getGoodReceiverAddress();
                String goodReceiverMobile = x.getGoodReceiverMobile();
                logger.info("goodReceiverAddress:{},goodReceiverMobile:{}", goodReceiverAddress,goodReceiverMobile);
                try{
                    if(goodReceiverAddress.length()>16) {
                        x.setGoodReceiverAddress(EncryptUtil.decrypt(goodReceiverAddress));
                    }
                    if (goodReceiverMobile.length()>16) {
                        x.setGoodReceiverMobile(EncryptUtil.decrypt(goodReceiverMobile));
                        // 解密后长度仍超过16时，再解密一次
                        if(x.getGoodReceiverMobile().length()>16){
                            x.setGoodReceiverMobile(EncryptUtil.decrypt(x.getGoodReceiverMobile()));
                        }
                    }
                }catch (Exception e){
                    x.setGoodReceiverAddress(goodReceiverAddress);
                    x.setGoodReceiverMobile(goodReceiverMobile);
                }
            }
        });

        List<SoPackageVO> list = pageVo.getList();
        if(CollectionUtils.isNotEmpty(list)) {
            List<String> packageCodes = list.stream().map(SoPackageVO::getPackageCode).collect(Collectors.toList());
            // One IN query loads the items for every package on the page, reading only the listed
            // columns. Item VO fields outside that list stay unset.
            List<SoPackageItemPO> itemPOList = getSoPackageItemMapper().list(new Q("lineNo", "productCname", "code", "extInfo", "artNo", "unit", "productItemOutNum", "warehouseName","packageCode").in("packageCode", packageCodes));
            // Items are grouped by packageCode so each package gets its own list. A package with
            // no items keeps whatever itemList it already had.
            Map<String, List<SoPackageItemVO>> map = Maps.newHashMap();
            for (SoPackageItemPO itemPO : itemPOList) {
                List<SoPackageItemVO> itemvoList = map.get(itemPO.getPackageCode());
                if (null == itemvoList) {
                    itemvoList = Lists.newArrayList();
                    map.put(itemPO.getPackageCode(), itemvoList);
                }
                itemvoList.add(BeanUtils.copyProperties(itemPO, SoPackageItemVO.class));
            }
            list.forEach(item -> {
                if (null != map.get(item.getPackageCode())) {
                    item.setItemList(map.get(item.getPackageCode()));
                }
            });
        }
        // The total comes from the list returned by listPage, which must be a PageHelper Page for
        // this cast to succeed. The page count is derived from that total and the request limit.
        // For example, a total of 45 with a limit of 20 gives 3 pages.
        long total = ((Page) list).getTotal();
        return new PageVO<>(total, PageUtils.countPages((int) total, args.getLimit()), list);
    }

}
