/*
 * Serializable view object for one package's delivery: delivery name, package name, delivery
 * number and delivery track, all strings. Getters and setters pass values through unchanged, so
 * any formatting or validation belongs to the code that fills it. The track is one string, and
 * nothing here gives it structure.
 */
package com.calvatro.oms.backend.common.model.vo;

import java.io.Serializable;

public class PackageDevileryVo implements Serializable {
    private String deliveryName;
    private String packageName;
    private String deliveryNumber;
    private String deliveryTrack;

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
    }

    public String getDeliveryTrack() {
        return deliveryTrack;
    }

    public void setDeliveryTrack(String deliveryTrack) {
        this.deliveryTrack = deliveryTrack;
    }
}
