/*
 * Carries a batch outcome as two string lists and a count. failNum is set on its own and not
 * derived from failList, so the two agree only if the caller keeps them so. Both lists are stored
 * and returned by reference.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;
import java.util.List;

public class SyncOrderVO extends BaseVO {
    private List<String> allList;
    private List<String> failList;
    private Integer failNum;

    public List<String> getAllList() {
        return allList;
    }

    public void setAllList(List<String> allList) {
        this.allList = allList;
    }

    public List<String> getFailList() {
        return failList;
    }

    public void setFailList(List<String> failList) {
        this.failList = failList;
    }

    public Integer getFailNum() {
        return failNum;
    }

    public void setFailNum(Integer failNum) {
        this.failNum = failNum;
    }
}
