/*
 * Lets an operator force orders or return orders into a chosen status, and keeps an audit row per
 * repaired code. Paged listing labels each row's status with the enum that matches its order type:
 * 1 for orders, 2 for returns. repairWithTx dispatches on isReturn. For orders it updates the
 * order status, logs the repair, pushes completed O2O orders to the store delivery service, and
 * updates the order items via the state machine. For returns, each return's status is updated
 * individually, and only successful updates are logged. The operator identity comes from
 * SessionHelper.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.google.common.collect.Lists;
import com.calvatro.db.query.PageUtils;
import com.calvatro.db.query.PageVO;
import com.calvatro.mq.consumer.BackoutMessageException;
import com.calvatro.oms.backend.common.enums.PushSourceEnum;
import com.calvatro.oms.backend.common.enums.ReturnStatusEnum;
import com.calvatro.oms.backend.order.constants.InitializedSoConstant;
import com.calvatro.oms.backend.order.constants.OrderStatus;
import com.calvatro.oms.backend.order.mapper.ExceptionOrderRepairMapper;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.model.dto.jzt.MDTDeliveryStatusDTO;
import com.calvatro.oms.backend.order.model.po.ExceptionOrderRepairPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.oms.backend.order.model.vo.ExceptionOrderRepairVO;
import com.calvatro.oms.backend.order.service.ExceptionOrderRepairService;
import com.calvatro.oms.backend.order.service.SoReturnService;
import com.calvatro.oms.backend.order.service.StateMachineService;
import com.calvatro.oms.backend.order.service.StoreDeliveryRuleService;
import com.calvatro.oms.backend.order.util.DateUtils;
import com.calvatro.oms.backend.util.OrderDictUtils;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.project.support.session.SessionHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ExceptionOrderRepairServiceImpl extends OdyEntityService<ExceptionOrderRepairPO, ExceptionOrderRepairVO, PageQueryArgs, QueryArgs, ExceptionOrderRepairMapper> implements ExceptionOrderRepairService {

    @Resource
    private ExceptionOrderRepairMapper exceptionOrderRepairMapper;

    @Resource
    private SoMapper soMapper;

    @Resource
    private SoReturnService soReturnService;

    @Resource
    private StateMachineService stateMachineService;

    @Resource
    private StoreDeliveryRuleService storeDeliveryRuleService;

    @Override
    protected ExceptionOrderRepairMapper getMapper() {
        return this.exceptionOrderRepairMapper;
    }

    @Override
    public PageVO<ExceptionOrderRepairVO> listPage(PageQueryArgs args){
        PageHelper.startPage(args.getPage(), args.getLimit());
        List<ExceptionOrderRepairVO> list = exceptionOrderRepairMapper.queryList(args.getFilters());
        list.stream().forEach(c ->{
            // Rows with any other order type keep an empty status name.
            if(c.getOrderType() == 1){
                c.setStatusName(OrderStatus.of(c.getStatus()).name);
            }
            if(c.getOrderType() == 2){
                c.setStatusName(ReturnStatusEnum.getStatusStr(c.getStatus()).getStatusStr());
            }
        });
        long total = ((Page) list).getTotal();
        return new PageVO(total, PageUtils.countPages((int) total, args.getLimit()), list);
    }

    @Override
    public void repairWithTx(List<String> orderCodeList,List<String> returnCodesList,Integer orderStatus,boolean isReturn){
        if(!isReturn) {
            repairSoWithTx(orderCodeList,orderStatus);
            stateMachineService.updateSoItemByFieldWithTx("orderCode",orderCodeList,OrderStatus.of(orderStatus),null);
        }else{
            repairSoReturnWithTx(returnCodesList,orderStatus);
        }
    }

    /**
     * The repair rows are fetched before the order status update, and then copied into audit
     * entities.
     */
    public void repairSoWithTx(List<String> orderCodeList,Integer orderStatus){
        Date now = DateUtils.getCurrentDate();
        List<ExceptionOrderRepairVO> repairOrderList = exceptionOrderRepairMapper.getRepairOrderList(orderCodeList);
        soMapper.updateOrderStatus(orderCodeList,orderStatus);
        // The JSON round trip copies the fields shared by the view object and the audit entity
        // into new entities.
        List<ExceptionOrderRepairPO> repairPOList = JSON.parseArray(JSON.toJSONString(repairOrderList),ExceptionOrderRepairPO.class);
        repairPOList.stream().forEach(c ->{
            c.setOrderType(1);
            c.setStatus(orderStatus);
            c.setCreateUserid(SessionHelper.getUserId());
            c.setCreateUsername(SessionHelper.getUsername());
            c.setCreateTime(now);
            // Looks up the display name of the channel in the SYS_CHANNEL dictionary.
            c.setSysSourceName(OrderDictUtils.getCodeName("SYS_CHANNEL", c.getSysSource()));
        });
        super.batchAddWithTx(repairPOList);
        // Only a repair to COMPLETED triggers the store delivery push, and only for O2O channel
        // orders whose push source is the store service.
        if (Objects.equals(orderStatus, OrderStatus.COMPLETED.code)){
            // 修复为已完成的O2O订单如果推送来源为门店通则推送门店
            List<ExceptionOrderRepairVO> collect = repairOrderList.stream().filter(o -> InitializedSoConstant.ALL_O2O_CHANNELS.contains(o.getSysSource()) &&
                    Objects.equals(o.getPushSource(), PushSourceEnum.PUSH_SOURCE_MDT.getCode())).collect(Collectors.toList());
            for (ExceptionOrderRepairVO po : collect) {
                SoPO soPO = new SoPO();
                soPO.setOrderCode(po.getOrderCode());
                soPO.setSysSource(po.getSysSource());
                MDTDeliveryStatusDTO dto = new MDTDeliveryStatusDTO();
                // Delivery status 5 is sent with the current time in milliseconds.
                dto.setStatus(5);
                dto.setUpdateTime(System.currentTimeMillis());
                // Each push failure is logged and swallowed, so one failed order does not stop the
                // others or escape this method.
                try {
                    //推送门店通配送状态
                    storeDeliveryRuleService.syncDeliveryStatus2MDT(soPO,dto, 2);
                }catch (Exception e){
                    logger.error("订单修复推送门店通异常,orderCode:"+po.getOrderCode() + " 异常信息:",e);
                }
            }
        }
    }

    public void repairSoReturnWithTx(List<String> returnCodesList,Integer orderStatus){
        // Rejects a status that no ReturnStatusEnum value uses, and returns before anything is
        // read or written.
        Set<Integer> allStatus = Arrays.stream(ReturnStatusEnum.values()).map(ReturnStatusEnum::getStatus).collect(Collectors.toSet());
        if(!allStatus.contains(orderStatus)){
            logger.info("不存在此售后单状态:{}",orderStatus);
            return;
        }
        Date now = DateUtils.getCurrentDate();
        //需要修复的售后单参数
        List<ExceptionOrderRepairPO> repairOrderList = exceptionOrderRepairMapper.getRepairReturnOrderList(returnCodesList);
        // One shared object is reused for every return. Status, auditor and audit time stay the
        // same, while the two codes are overwritten on each pass.
        SoReturnPO soReturnPO = new SoReturnPO();
        soReturnPO.setReturnStatus(orderStatus);
        soReturnPO.setAuditUserName(SessionHelper.getUsername());
        soReturnPO.setAuditTime(new Date());
        List<ExceptionOrderRepairPO> insertList = Lists.newArrayList();
        for (ExceptionOrderRepairPO c :repairOrderList) {
            soReturnPO.setOutReturnCode(c.getOutReturnCode());
            soReturnPO.setReturnCode(c.getReturnCode());
            // A BackoutMessageException skips this return without an audit row. Any other
            // exception propagates to the caller.
            try {
                soReturnService.updateReturnStatus(soReturnPO);
            }catch (BackoutMessageException e){
                //订单流转异常，无法更新，跳过
                logger.info("修复异常，外部售后单号：{}",c.getOutReturnCode());
                continue;
            }
            c.setOrderType(2);
            c.setStatus(orderStatus);
            c.setCreateUserid(SessionHelper.getUserId());
            c.setCreateUsername(SessionHelper.getUsername());
            c.setCreateTime(now);
            c.setSysSourceName(OrderDictUtils.getCodeName("SYS_CHANNEL", c.getSysSource()));
            insertList.add(c);
        }
        // Only returns whose status update succeeded are in insertList.
        super.batchAddWithTx(insertList);
    }

}
