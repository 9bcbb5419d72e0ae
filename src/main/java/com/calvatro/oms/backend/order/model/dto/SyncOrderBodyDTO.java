/*
 * Bundles order data as ten parallel lists, one per related record type (orders, items, Rx,
 * partner info, team, pay flow, packages, package items, share amounts and info records), rather
 * than nesting them under each order. Nothing in this class links an entry in one list to an entry
 * in another, so any pairing has to come from keys carried inside the element types. Every list
 * starts null and is stored and returned by reference, with no copying or checks.
 */
package com.calvatro.oms.backend.order.model.dto;

import com.calvatro.oms.backend.order.model.vo.SoInfoVo;
import com.calvatro.oms.backend.order.model.vo.SoOrderTeamVO;
import com.calvatro.oms.backend.order.model.vo.SoOrderpayFllowVO;
import com.calvatro.project.base.IEntity;
import java.util.List;

public class SyncOrderBodyDTO implements IEntity {
    /**
     * Order headers as SoDTO; the other lists in this body sit beside it rather than inside each
     * order.
     */
    private List<SoDTO> soList;
    /**
     * Flat item list; each SyncSoItemDTO carries its own orderCode, which is the shown field that
     * can tie an item back to an order in soList.
     */
    private List<SyncSoItemDTO> soItemDTOList;
    private List<SoOrderRxDTO> soOrderRxDTOList;
    private List<SoPartnerInfoDTO> soPartnerInfoDTOList;
    /**
     * Holds SoOrderTeamVO elements from the vo package, as do the pay-flow and info lists, even
     * though the field names end in DTOList.
     */
    private List<SoOrderTeamVO> soOrderTeamDTOList;
    private List<SoOrderpayFllowVO> soOrderpayFllowDTOList;
    private List<SoPackageDTO> soPackageDTOList;
    private List<SoPackageItemDTO> soPackageItemDTOList;
    /**
     * Share-amount data can arrive both here as its own list and nested in each item through
     * SyncSoItemDTO.soShareAmount; this class does not keep the two in step.
     */
    private List<SoShareAmountDTO> soShareAmountDTOList;
    private List<SoInfoVo> soInfoDTOList;

    public List<SoDTO> getSoList() {
        return soList;
    }

    public void setSoList(List<SoDTO> soList) {
        this.soList = soList;
    }

    public List<SyncSoItemDTO> getSoItemDTOList() {
        return soItemDTOList;
    }

    public void setSoItemDTOList(List<SyncSoItemDTO> soItemDTOList) {
        this.soItemDTOList = soItemDTOList;
    }

    public List<SoOrderRxDTO> getSoOrderRxDTOList() {
        return soOrderRxDTOList;
    }

    public void setSoOrderRxDTOList(List<SoOrderRxDTO> soOrderRxDTOList) {
        this.soOrderRxDTOList = soOrderRxDTOList;
    }

    public List<SoPartnerInfoDTO> getSoPartnerInfoDTOList() {
        return soPartnerInfoDTOList;
    }

    public void setSoPartnerInfoDTOList(List<SoPartnerInfoDTO> soPartnerInfoDTOList) {
        this.soPartnerInfoDTOList = soPartnerInfoDTOList;
    }

    public List<SoOrderTeamVO> getSoOrderTeamDTOList() {
        return soOrderTeamDTOList;
    }

    public void setSoOrderTeamDTOList(List<SoOrderTeamVO> soOrderTeamDTOList) {
        this.soOrderTeamDTOList = soOrderTeamDTOList;
    }

    public List<SoOrderpayFllowVO> getSoOrderpayFllowDTOList() {
        return soOrderpayFllowDTOList;
    }

    public void setSoOrderpayFllowDTOList(List<SoOrderpayFllowVO> soOrderpayFllowDTOList) {
        this.soOrderpayFllowDTOList = soOrderpayFllowDTOList;
    }

    public List<SoPackageDTO> getSoPackageDTOList() {
        return soPackageDTOList;
    }

    public void setSoPackageDTOList(List<SoPackageDTO> soPackageDTOList) {
        this.soPackageDTOList = soPackageDTOList;
    }

    public List<SoPackageItemDTO> getSoPackageItemDTOList() {
        return soPackageItemDTOList;
    }

    public void setSoPackageItemDTOList(List<SoPackageItemDTO> soPackageItemDTOList) {
        this.soPackageItemDTOList = soPackageItemDTOList;
    }

    public List<SoShareAmountDTO> getSoShareAmountDTOList() {
        return soShareAmountDTOList;
    }

    public void setSoShareAmountDTOList(List<SoShareAmountDTO> soShareAmountDTOList) {
        this.soShareAmountDTOList = soShareAmountDTOList;
    }

    public List<SoInfoVo> getSoInfoDTOList() {
        return soInfoDTOList;
    }

    public void setSoInfoDTOList(List<SoInfoVo> soInfoDTOList) {
        this.soInfoDTOList = soInfoDTOList;
    }
}
