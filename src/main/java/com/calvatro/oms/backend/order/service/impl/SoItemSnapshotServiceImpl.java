/*
 * Saves order item snapshots and reads one back. Saving inserts each snapshot and then writes its
 * id onto the matching order item. Reading accepts either an order item id or a snapshot id and
 * resolves it to the snapshot.
 */
package com.calvatro.oms.backend.order.service.impl;

import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.db.mybatis.InsertParam;
import com.calvatro.oms.backend.order.mapper.SoItemMapper;
import com.calvatro.oms.backend.order.mapper.SoItemSnapshotMapper;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.model.vo.SoItemSnapshotInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoItemSnapshotVO;
import com.calvatro.oms.backend.order.service.SoItemSnapshotService;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import com.calvatro.project.support.base.db.Q;
import com.calvatro.project.support.base.service.OdyEntityService;
import com.calvatro.util.BeanUtils;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class SoItemSnapshotServiceImpl extends OdyEntityService<SoItemSnapshotPO, SoItemSnapshotVO, PageQueryArgs, QueryArgs, SoItemSnapshotMapper> implements SoItemSnapshotService {

    @Resource
    private SoItemSnapshotMapper mapper;

    @Override
    public SoItemSnapshotMapper getMapper() {
        return mapper;
    }

    @Resource
    private SoItemMapper soItemMapper;

    /**
     * The id is first tried as an order item id. If no item has it, the id is taken as a snapshot
     * id itself. If an item is found but has no snapshot id, the result is null.
     */
    @Override
    public SoItemSnapshotInfoVO getSoItemSnapshotInfo(Long id) {
        SoItemPO item = soItemMapper.get(new Q("soItemSnapshotId").eq("id", id));
        Long snapshotId = item == null ? id : item.getSoItemSnapshotId();
        if (snapshotId == null) {
            return null;
        }
        return BeanUtils.copyProperties(getPOById(snapshotId), SoItemSnapshotInfoVO.class);
    }

    @Override
    public void saveOrderItemSnapshotWithTx(Map<Long, SoItemSnapshotPO> snapshots) {
        // Each key is passed as the item to update, and each value is the snapshot to store.
        for (Map.Entry<Long, SoItemSnapshotPO> e : snapshots.entrySet()) {
            SoItemSnapshotPO po = e.getValue();
            // A preset id is kept. Otherwise a generated one is set before the insert, so the same
            // id can then be written onto the item.
            if (po.getId() == null) {
                po.setId(SEQUtil.getUUID());
            }
            mapper.add(new InsertParam<>(po));
            // If the update by key touches no row, the fallback links items by the snapshot's
            // order code and mpId instead.
            if (soItemMapper.updateSoItemSnapshotId(e.getKey(), po.getId()) == 0) {
                soItemMapper.updateSoItemSnapshotIdByRelationMpId(po.getOrderCode(), po.getMpId(), po.getId());
            }
        }
    }
}
