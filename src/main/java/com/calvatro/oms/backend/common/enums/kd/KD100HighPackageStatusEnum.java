package com.calvatro.oms.backend.common.enums.kd;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Kuaidi100 high-level waybill states (status = the state code Kuaidi100 sends) */
public enum KD100HighPackageStatusEnum {
    /**
     * Most sub-states append two digits to their parent code (1 gives 101, 3 gives 301, 2 gives
     * 201); the sub-states of 0 are 1001 to 1003 instead.
     */
    KD_100_0_STATUS(0), // 在途
    KD_100_1001_STATUS(1001), // 到达派件城市
    KD_100_1002_STATUS(1002), // 干线
    KD_100_1003_STATUS(1003), // 转递
    KD_100_1_STATUS(1), // 揽收
    KD_100_101_STATUS(101), // 已下单
    KD_100_102_STATUS(102), // 待揽收
    KD_100_103_STATUS(103), // 已揽收
    KD_100_5_STATUS(5), // 派件
    KD_100_501_STATUS(501), // 投柜或驿站
    KD_100_3_STATUS(3), // 签收
    KD_100_301_STATUS(301), // 本人签收
    KD_100_302_STATUS(302), // 派件异常后签收
    KD_100_303_STATUS(303), // 代签
    KD_100_304_STATUS(304), // 投柜或站签收
    KD_100_6_STATUS(6), // 退回
    KD_100_4_STATUS(4), // 退签
    KD_100_401_STATUS(401), // 已销单
    KD_100_14_STATUS(14), // 拒签
    KD_100_7_STATUS(7), // 转投
    KD_100_8_STATUS(8), // 清关
    KD_100_10_STATUS(10), // 待清关
    KD_100_11_STATUS(11), // 清关中
    KD_100_12_STATUS(12), // 已清关
    KD_100_13_STATUS(13), // 清关异常
    KD_100_2_STATUS(2), // 疑难
    KD_100_201_STATUS(201), // 超时未签收
    KD_100_202_STATUS(202), // 超时未更新
    KD_100_203_STATUS(203), // 拒收
    KD_100_204_STATUS(204), // 派件异常
    KD_100_205_STATUS(205), // 柜或驿站超时未取
    KD_100_206_STATUS(206), // 无法联系
    KD_100_207_STATUS(207), // 超区
    KD_100_208_STATUS(208), // 滞留
    KD_100_209_STATUS(209); // 破损

    private final Integer status;

    KD100HighPackageStatusEnum(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }

    /** state codes of collected, in delivery and signed waybills */
    public static final List<Integer> COLLECTION_STATUS = Collections.unmodifiableList(Arrays.asList(1, 101, 102, 103));
    /**
     * In delivery covers in transit (0) with its 100x sub-states, dispatch (5, 501) and forwarding
     * (7). Returns (6, 4, 401, 14), customs (8, 10 to 13) and problem states (2, 20x) are in none
     * of the three lists.
     */
    public static final List<Integer> DELIVERY_STATUS = Collections.unmodifiableList(Arrays.asList(0, 1001, 1002, 1003, 5, 501, 7));
    /**
     * Signed is 3 and its 30x sub-states. contains() on these lists returns false for null instead
     * of throwing, and the lists reject changes.
     */
    public static final List<Integer> SIGN_STATUS = Collections.unmodifiableList(Arrays.asList(3, 301, 302, 303, 304));
}
