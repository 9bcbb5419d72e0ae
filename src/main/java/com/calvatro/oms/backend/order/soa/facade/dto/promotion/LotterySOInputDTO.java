/*
 * Wraps a list of LotterySODTO entries so that several lottery operations travel in one
 * serializable request.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;
import java.util.List;

public class LotterySOInputDTO implements Serializable {

    private static final long serialVersionUID = -2871166257117237997L;

    /**
     * Package-private with no initializer, so it is null until set, and classes in the same
     * package can reach it directly.
     */
    List<LotterySODTO> lotterySODTOList;

    public List<LotterySODTO> getLotterySODTOList() {
        return lotterySODTOList;
    }

    public void setLotterySODTOList(List<LotterySODTO> lotterySODTOList) {
        this.lotterySODTOList = lotterySODTOList;
    }

    @Override
    public String toString() {
        return "LotterySOInputDTO{" +
                "lotterySODTOList=" + lotterySODTOList +
                '}';
    }
}
