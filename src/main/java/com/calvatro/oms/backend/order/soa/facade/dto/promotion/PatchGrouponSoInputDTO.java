/*
 * Bundles a group-buy order request: the order code, instance and theme ids, an order status, one
 * participant detail and a list of per-item sold quantities. It composes
 * PatchGrouponDetailInputDTO and PatchGrouponMpInputDTO, and its toString delegates to their
 * toString methods, so one call prints the whole tree.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.util.List;

public class PatchGrouponSoInputDTO implements Serializable {

    private static final long serialVersionUID = -3605624149009677437L;
    /**
     * orderCode also exists on the nested detail; the two are stored separately, and nothing keeps
     * them equal.
     */
    private String orderCode;

    private Long patchGrouponInstID;

    private Long patchGrouponThemeID;

    /**
     * An Integer with no allowed values defined here; null is accepted.
     */
    private Integer orderStatus;
    /*拼团订单明细*/
    private PatchGrouponDetailInputDTO patchGrouponDetail;
    /*(拼团库存信息)对应关联的单品销售库存信息*/
    private List<PatchGrouponMpInputDTO> patchGrouponMpInputDTOList;

    public PatchGrouponDetailInputDTO getPatchGrouponDetail() {
        return patchGrouponDetail;
    }

    public void setPatchGrouponDetail(PatchGrouponDetailInputDTO patchGrouponDetail) {
        this.patchGrouponDetail = patchGrouponDetail;
    }

    public List<PatchGrouponMpInputDTO> getPatchGrouponMpInputDTOList() {
        return patchGrouponMpInputDTOList;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show up here.
     */
    public void setPatchGrouponMpInputDTOList(List<PatchGrouponMpInputDTO> patchGrouponMpInputDTOList) {
        this.patchGrouponMpInputDTOList = patchGrouponMpInputDTOList;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Long getPatchGrouponInstID() {
        return patchGrouponInstID;
    }

    public void setPatchGrouponInstID(Long patchGrouponInstID) {
        this.patchGrouponInstID = patchGrouponInstID;
    }

    public Long getPatchGrouponThemeID() {
        return patchGrouponThemeID;
    }

    public void setPatchGrouponThemeID(Long patchGrouponThemeID) {
        this.patchGrouponThemeID = patchGrouponThemeID;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    @Override
    public String toString() {
        // A null detail or list prints as null; a standard list prints as
        // [PatchGrouponMpInputDTO{...}, ...].
        return "PatchGrouponSoInputDTO{" +
                "orderCode='" + orderCode + '\'' +
                ", patchGrouponInstID=" + patchGrouponInstID +
                ", patchGrouponThemeID=" + patchGrouponThemeID +
                ", orderStatus=" + orderStatus +
                ", patchGrouponDetail=" + patchGrouponDetail +
                ", patchGrouponMpInputDTOList=" + patchGrouponMpInputDTOList +
                '}';
    }
}
