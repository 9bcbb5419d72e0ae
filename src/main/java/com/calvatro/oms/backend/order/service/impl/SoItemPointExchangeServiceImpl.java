/*
 * Tracks how many items a user has exchanged with points for each store product. The read method
 * returns the stored row, or an unsaved placeholder with a count of zero. The update method
 * creates a row on a first addition and otherwise sends a signed change to the mapper. Both
 * methods find the row by the storeMpId and userId pair and select only id, userId, storeMpId and
 * toatlExchangedNum.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.AbstractQueryFilterParam;
import com.calvatro.db.mybatis.QueryParam;
import com.calvatro.exception.factory.OdyExceptionFactory;
import com.calvatro.oms.backend.order.enums.SoItemPointExchangeEnum;
import com.calvatro.oms.backend.order.mapper.SoItemPointExchangeMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPointExchangePO;
import com.calvatro.oms.backend.order.model.vo.SoItemPointExchangeVO;
import com.calvatro.oms.backend.order.service.SoItemPointExchangeService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 用户积分兑换实现类
 * </p>
 *
 */
@Service
public class SoItemPointExchangeServiceImpl extends OdyEntityService<SoItemPointExchangePO, SoItemPointExchangeVO,
        PageQueryArgs, QueryArgs, SoItemPointExchangeMapper> implements SoItemPointExchangeService {

    @Resource
    private SoItemPointExchangeMapper mapper;

    @Override
    protected SoItemPointExchangeMapper getMapper() {
        return this.mapper;
    }

    @Override
    public SoItemPointExchangeVO getExchangedNumForUserIdAndStoreMpId(Long storeMpId, Long userId) {
        if (storeMpId == null || userId == null) {
            throw OdyExceptionFactory.businessException("070003"); //参数有为空
        }
        // 通过userId 和sotre_mp_id 唯一确定一条数据
        SoItemPointExchangeVO item = super.get((AbstractQueryFilterParam) (new Q(new String[]{"id", "userId", "storeMpId",
                "toatlExchangedNum"}).eq("storeMpId", storeMpId)).eq("userId", userId));
        if (item != null) {
            logger.info("没有找到用户id：{}，店铺商品：{}的数据", userId, storeMpId);
            return item;
        }
        // 没有记录则返回一个初始化的记录
        SoItemPointExchangeVO soItemPointExchangeVO = new SoItemPointExchangeVO();
        soItemPointExchangeVO.setUserId(userId);
        soItemPointExchangeVO.setStoreMpId(storeMpId);
        soItemPointExchangeVO.setToatlExchangedNum(0);

        return soItemPointExchangeVO;
    }

    @Override
    public void updateExchangedNumForUserIdAndStoreMpIdWithTx(Long storeMpId, Long userId, Integer num, SoItemPointExchangeEnum spe) {
        if (storeMpId == null || userId == null || spe == null || num == null) {
            throw OdyExceptionFactory.businessException("070003"); //参数有为空
        }
        // A zero change returns before any lookup, so no row is created even under ADD.
        if (num == 0) {
            return;
        }
        // 通过userId 和sotre_mp_id 唯一确定一条数据
        SoItemPointExchangePO item = super.getPO((AbstractQueryFilterParam) (new Q(new String[]{"id", "userId", "storeMpId",
                "toatlExchangedNum"}).eq("storeMpId", storeMpId)).eq("userId", userId));
        if (item == null) {
            // 没有记录则新建
            if (spe == SoItemPointExchangeEnum.ADD) {
                // With no row yet, ADD stores num as the starting total. SUB is ignored, so a
                // subtraction never creates a row or a negative total.
                SoItemPointExchangePO soItemPointExchangePO = new SoItemPointExchangePO();
                soItemPointExchangePO.setUserId(userId);
                soItemPointExchangePO.setStoreMpId(storeMpId);
                soItemPointExchangePO.setToatlExchangedNum(num);
                super.addWithTx(soItemPointExchangePO);
            }
            // 扣减，不用处理
            return;
        }
        if (spe == SoItemPointExchangeEnum.SUB) {
            // SUB turns num into its negative, so 3 becomes -3.
            num = num * (-1);
        }
        // 有记录则更新
        item.setToatlExchangedNum(num);
        mapper.updateExchangeNum(item);
    }
}
