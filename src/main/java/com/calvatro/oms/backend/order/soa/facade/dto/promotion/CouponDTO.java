/*
 * Pairs a coupon id with its pwd string in a serializable bean with plain getters, setters and
 * toString.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;

public class CouponDTO implements Serializable {
    private static final long serialVersionUID = -194073118130752804L;
    /**
     * 优惠券id
     */
    private Long couponId;

    /**
     * 优惠券密码
     */
    private String pwd;

    public Long getCouponId() {
        return couponId;
    }

    public void setCouponId(Long couponId) {
        this.couponId = couponId;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as the word null, e.g. CouponDTO{couponId=null,
        // pwd='null'}.
        return "CouponDTO{" +
                "couponId=" + couponId +
                ", pwd='" + pwd + '\'' +
                '}';
    }
}
