/*
 * Serializable input bean for an available-stock query across stores: an area code that narrows
 * the search, a store id, an item id and a calculation unit code. Each has a plain getter and
 * setter, and toString is provided for logs.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.stock;

import java.io.Serializable;

/**
 * 多门店查询可用库存数量入参
 *
 */
public class MulStoreAvailableStockNumInDTO implements Serializable {

    private static final long serialVersionUID = 6179200022099335123L;

    /**
     * 所在地区code,传入此参数4级位code如：330108,上溯min(区县/城市/省/国家)，越详细则查询范围匹配越精准
     */
    private String areaCode;

    /**
     * 门店Id
     */
    private Long  storeId;

    /**
     * 商品Id
     */
    private Long  itemId;
    
    /**
     * 计量单位
     */
    private String calculationUnitCode;

    
    public String getCalculationUnitCode() {
		return calculationUnitCode;
	}

	public void setCalculationUnitCode(String calculationUnitCode) {
		this.calculationUnitCode = calculationUnitCode;
	}

	/**
	 * Returns the code exactly as it was set. Any widening from district up to country, as the
	 * field describes, is not done in this class.
	 */
	public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    @Override
    public String toString() {
        // The two String fields are wrapped in single quotes, so an empty value shows as '' and a
        // null as 'null'. The Long ids print bare.
        return "MulStoreAvailableStockNumInDTO{" +
                "areaCode='" + areaCode + '\'' +
                ", storeId=" + storeId +
                ", itemId=" + itemId +
                ", calculationUnitCode='" + calculationUnitCode + '\'' +
                '}';
    }
}
