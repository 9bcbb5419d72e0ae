package com.calvatro.oms.backend.order.service;

import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.model.vo.SoItemSnapshotInfoVO;
import com.calvatro.oms.backend.order.model.vo.SoItemSnapshotVO;
import com.calvatro.project.base.IBaseService;
import com.calvatro.project.base.IEntity;
import com.calvatro.project.query.PageQueryArgs;
import com.calvatro.project.query.QueryArgs;
import java.util.Map;

/**
 * Snapshot rows keyed by Long ids. The save method's map keys are line or relation ids, not
 * snapshot ids.
 */
public interface SoItemSnapshotService extends IBaseService<Long, SoItemSnapshotPO, IEntity, SoItemSnapshotVO, PageQueryArgs, QueryArgs> {

    /**
     * The snapshot of an order line (by so_item id; an id no line has is taken as the snapshot's own id).
     */
    SoItemSnapshotInfoVO getSoItemSnapshotInfo(Long id);

    /**
     * Saves the snapshots, keyed by order line id (or by the id of the combined product's relation row), and
     * links each to its lines.
     */
    void saveOrderItemSnapshotWithTx(Map<Long, SoItemSnapshotPO> snapshots);
}
