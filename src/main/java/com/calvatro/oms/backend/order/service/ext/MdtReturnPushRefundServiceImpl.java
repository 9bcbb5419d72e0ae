package com.calvatro.oms.backend.order.service.ext;

import com.alibaba.fastjson.JSON;
import com.calvatro.oms.backend.order.mapper.SoReturnItemMapper;
import com.calvatro.oms.backend.order.mapper.SoReturnMapper;
import com.calvatro.oms.backend.order.model.dto.SoReturnDTO;
import com.calvatro.oms.backend.order.model.dto.SoReturnItemDTO;
import com.calvatro.oms.backend.order.model.po.SoReturnPO;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.util.BeanUtils;
import com.google.common.collect.Lists;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Pushes a new after-sale work order of a store-system order to the store system, as an "apply"
 * refund through the store-system client.
 */
@Service
public class MdtReturnPushRefundServiceImpl implements MdtReturnPushRefundService {

    @Resource
    private SoReturnMapper soReturnMapper;

    @Resource
    private SoReturnItemMapper soReturnItemMapper;

    @Resource
    private MdtAsyncServiceExt mdtAsyncServiceExt;

    /** returnCode is the platform's refund id, kept as the work order's outReturnCode. */
    @Override
    public void postSalePush(String orderCode, String returnCode) throws Exception {
        // An order code and refund id with no matching work order give null, which the overload
        // below turns into a no-op.
        postSalePush(soReturnMapper.get(new Q().eq("orderCode", orderCode).eq("outReturnCode", returnCode)), returnCode);
    }

    @Override
    public void postSalePush(SoReturnPO returnPO, String returnCode) throws Exception {
        // Nothing is pushed and nothing is thrown for a missing work order.
        if (returnPO == null) {
            return;
        }
        SoReturnDTO dto = BeanUtils.copyProperties(returnPO, SoReturnDTO.class);
        // The item rows are copied into SoReturnItemDTO by a JSON round trip, so fields carry over
        // by matching name.
        dto.setReturnItems(JSON.parseArray(JSON.toJSONString(soReturnItemMapper.list(new Q().eq("returnId", returnPO.getId()))), SoReturnItemDTO.class));
        // Each call sends exactly one work order, under the action "apply".
        mdtAsyncServiceExt.handleMdtRefund(Lists.newArrayList(dto), "apply", 1, null);
    }
}
