/*
 * Partner info rows of orders, deleted through the injected mapper by order code, either for a
 * batch of orders or for the single order a DTO names.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.db.mybatis.WhereParam;
import com.calvatro.oms.backend.order.mapper.SoPartnerInfoMapper;
import com.calvatro.oms.backend.order.model.dto.SoDTO;
import com.calvatro.oms.backend.order.model.po.SoPartnerInfoPO;
import com.calvatro.oms.backend.order.model.vo.SoPartnerInfoVO;
import com.calvatro.oms.backend.order.service.SoPartnerInfoService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.service.OdyEntityService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.context.annotation.Primary;

@Service
@Primary
public class SoPartnerInfoServiceImpl extends OdyEntityService<SoPartnerInfoPO, SoPartnerInfoVO, PageQueryArgs, QueryArgs, SoPartnerInfoMapper> implements SoPartnerInfoService {

    @Resource
    private SoPartnerInfoMapper mapper;

    @Override
    protected SoPartnerInfoMapper getMapper() {
        return mapper;
    }

    @Override
    public void deleteByOrderCodeList(List<String> orderCodes) {
        // A null or empty list skips the delete entirely, so no delete runs without order codes.
        if (CollectionUtils.isNotEmpty(orderCodes)) {
            getMapper().delete(new WhereParam().in("orderCode", orderCodes));
        }
    }

    @Override
    public void deleteSoPartnerInfoWithTx(SoDTO input) {
        // Removes every partner row with the DTO's order code; input must not be null, and a null
        // order code is passed on as it is.
        getMapper().delete(new WhereParam().eq("orderCode", input.getOrderCode()));
    }
}
