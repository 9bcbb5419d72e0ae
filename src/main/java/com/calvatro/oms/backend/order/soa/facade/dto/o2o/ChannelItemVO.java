/*
 * Adds item-level fields to those inherited from AbstractChannelEntityVO: a name, last query time,
 * match status and two 0/1 auto-push flags, plus two lists annotated with the project's Transient
 * annotation. It is plain state with getters and setters and no logic, and Java serialization
 * covers it through the Serializable interface.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.o2o;

import com.calvatro.db.annotation.Transient;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ChannelItemVO extends AbstractChannelEntityVO implements Serializable {
    /**
     * Fixed at -1 rather than computed, so Java serialization matches stream and class on this
     * value. Changing it makes existing serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Item fields are boxed or object types and stay null until their setter is called.
     */
    private String itemName;

    /**
     * 最后一次查询时间
     */
    private Date lastQueryTime;

    /**
     * 匹配状态
     */
    private Integer matchStatus;

    /**
     * 价格自动推送 0 否 1是
     */
    private Integer priceAutoPushStatus;

    /**
     * 库存自动推送 0 否 1是
     */
    private Integer stockAutoPushStatus;

    /**
     * Holds the item's ChannelSkuVO entries. The getter returns this same list, so a caller that
     * edits it changes this object's state.
     */
    @Transient
    private List<ChannelSkuVO> channelSkus;

    /**
     * List of item ids as strings, null until set; like channelSkus, the getter hands out the
     * stored list itself.
     */
    @Transient
    private List<String> itemIds;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public Date getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(Date lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }

    public Integer getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(Integer matchStatus) {
        this.matchStatus = matchStatus;
    }

    /**
     * Boxed Integer, so it returns null when never set, and unboxing it into an int would then
     * throw NullPointerException.
     */
    public Integer getPriceAutoPushStatus() {
        return priceAutoPushStatus;
    }

    public void setPriceAutoPushStatus(Integer priceAutoPushStatus) {
        this.priceAutoPushStatus = priceAutoPushStatus;
    }

    public Integer getStockAutoPushStatus() {
        return stockAutoPushStatus;
    }

    public void setStockAutoPushStatus(Integer stockAutoPushStatus) {
        this.stockAutoPushStatus = stockAutoPushStatus;
    }

    public List<ChannelSkuVO> getChannelSkus() {
        return channelSkus;
    }

    public void setChannelSkus(List<ChannelSkuVO> channelSkus) {
        this.channelSkus = channelSkus;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds;
    }
}
