/*
 * Extends SoDTO with one order's related data nested inside it: its items, an info record, an Rx
 * record, partner info, a team record, pay-flow and package lists, and storeThirdOrgCode. It is
 * the nested, per-order shape, in contrast to the parallel flat lists of SyncOrderBodyDTO; every
 * added field starts null and is stored and returned by reference.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.vo.SoInfoVo;
import com.calvatro.oms.backend.order.model.vo.SoOrderTeamVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.oms.backend.order.model.vo.SoPackageVO;
import java.util.List;

public class SyncSoDTO extends SoDTO {
    private List<SyncSoItemDTO> soItems;
    private SoInfoVo soInfo;
    private SoOrderRxDTO soOrderRx;
    private SoPartnerInfoDTO soPartnerInfo;
    /**
     * A single team record per order here, unlike the pay-flow and package fields, which are
     * lists.
     */
    private SoOrderTeamVO soOrderTeam;
    private List<SoOrderpayFllowVO> soOrderpayFllow;
    /**
     * Packages are SoPackageVO elements, whereas SyncOrderBodyDTO carries packages as
     * SoPackageDTO, so moving data between the two shapes needs a conversion step.
     */
    private List<SoPackageVO> soPackage;
    private String storeThirdOrgCode;

    public List<SyncSoItemDTO> getSoItems() {
        return soItems;
    }

    public void setSoItems(List<SyncSoItemDTO> soItems) {
        this.soItems = soItems;
    }

    public SoInfoVo getSoInfo() {
        return soInfo;
    }

    public void setSoInfo(SoInfoVo soInfo) {
        this.soInfo = soInfo;
    }

    public SoOrderRxDTO getSoOrderRx() {
        return soOrderRx;
    }

    public void setSoOrderRx(SoOrderRxDTO soOrderRx) {
        this.soOrderRx = soOrderRx;
    }

    public SoPartnerInfoDTO getSoPartnerInfo() {
        return soPartnerInfo;
    }

    public void setSoPartnerInfo(SoPartnerInfoDTO soPartnerInfo) {
        this.soPartnerInfo = soPartnerInfo;
    }

    public SoOrderTeamVO getSoOrderTeam() {
        return soOrderTeam;
    }

    public void setSoOrderTeam(SoOrderTeamVO soOrderTeam) {
        this.soOrderTeam = soOrderTeam;
    }

    public List<SoOrderpayFllowVO> getSoOrderpayFllow() {
        return soOrderpayFllow;
    }

    public void setSoOrderpayFllow(List<SoOrderpayFllowVO> soOrderpayFllow) {
        this.soOrderpayFllow = soOrderpayFllow;
    }

    public List<SoPackageVO> getSoPackage() {
        return soPackage;
    }

    public void setSoPackage(List<SoPackageVO> soPackage) {
        this.soPackage = soPackage;
    }

    public String getStoreThirdOrgCode() {
        return storeThirdOrgCode;
    }

    public void setStoreThirdOrgCode(String storeThirdOrgCode) {
        this.storeThirdOrgCode = storeThirdOrgCode;
    }
}
