/*
 * Bundles a list of SoOrdonnanceCheckingVO entries with one current-user name string, so both
 * travel as one object, and has only getters and setters.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class SoOrdonnanceCheckingWithUserVO extends BaseVO {
    /**
     * The setter keeps the caller's list reference with no copy or null check, so later changes to
     * that list show through the getter.
     */
    private List<SoOrdonnanceCheckingVO> soOrdonnanceCheckingList;
    private String currentUserName;

    public List<SoOrdonnanceCheckingVO> getSoOrdonnanceCheckingList() {
        return soOrdonnanceCheckingList;
    }

    public void setSoOrdonnanceCheckingList(List<SoOrdonnanceCheckingVO> soOrdonnanceCheckingList) {
        this.soOrdonnanceCheckingList = soOrdonnanceCheckingList;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }
}
