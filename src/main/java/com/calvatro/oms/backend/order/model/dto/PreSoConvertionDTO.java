/*
 * Bundles the persistence objects built for one order conversion: the order row, its info and
 * extension rows, and lists of items, item snapshots, shared amounts and item relations. The
 * holder does no work of its own. Getters hand back the same list and object references the
 * setters received, so a change made through a returned list is seen by anyone else holding that
 * list.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.po.SoExtendPO;
import com.calvatro.oms.backend.order.model.po.SoInfoPO;
import com.calvatro.oms.backend.order.model.po.SoItemPO;
import com.calvatro.oms.backend.order.model.po.SoItemRelationPO;
import com.calvatro.oms.backend.order.model.po.SoItemSnapshotPO;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.oms.backend.order.model.po.SoShareAmountPO;
import com.calvatro.project.base.IEntity;
import java.util.List;

public class PreSoConvertionDTO implements IEntity {
    private SoPO so;
    /**
     * Stored as given, so a null list and an empty list are different states, and code that
     * iterates it must handle both.
     */
    private List<SoItemPO> soItemList;
    private SoInfoPO soInfo;
    private List<SoItemSnapshotPO> soItemSnapshotList;
    private List<SoShareAmountPO> soShareAmountList;
    /**
     * Unlike so and soInfo, this field keeps the PO suffix, so its bean property name is
     * soExtendPO.
     */
    private SoExtendPO soExtendPO;
    private List<SoItemRelationPO> soItemRelationList;

    public SoPO getSo() {
        return so;
    }

    public void setSo(SoPO so) {
        this.so = so;
    }

    public List<SoItemPO> getSoItemList() {
        return soItemList;
    }

    public void setSoItemList(List<SoItemPO> soItemList) {
        this.soItemList = soItemList;
    }

    public SoInfoPO getSoInfo() {
        return soInfo;
    }

    public void setSoInfo(SoInfoPO soInfo) {
        this.soInfo = soInfo;
    }

    public List<SoItemSnapshotPO> getSoItemSnapshotList() {
        return soItemSnapshotList;
    }

    public void setSoItemSnapshotList(List<SoItemSnapshotPO> soItemSnapshotList) {
        this.soItemSnapshotList = soItemSnapshotList;
    }

    public List<SoShareAmountPO> getSoShareAmountList() {
        return soShareAmountList;
    }

    public void setSoShareAmountList(List<SoShareAmountPO> soShareAmountList) {
        this.soShareAmountList = soShareAmountList;
    }

    public SoExtendPO getSoExtendPO() {
        return soExtendPO;
    }

    public void setSoExtendPO(SoExtendPO soExtendPO) {
        this.soExtendPO = soExtendPO;
    }

    public List<SoItemRelationPO> getSoItemRelationList() {
        return soItemRelationList;
    }

    public void setSoItemRelationList(List<SoItemRelationPO> soItemRelationList) {
        this.soItemRelationList = soItemRelationList;
    }
}
