package com.calvatro.oms.backend.util;

import com.calvatro.oms.backend.order.enums.O2OLogisticsCompanyEnum;
import com.calvatro.oms.backend.order.model.po.SoPO;
import com.calvatro.project.support.cache.DictUtils;

/** Channel (sysSource) to MDT source type (dictionary MDT_SOURCE_TYPE, default 0) and MDT logistics platform type. */
public class MdtSourceUtil {

    /**
     * Stateless; every lookup goes to the dictionary cache on each call.
     */
    private static final MdtSourceUtil INSTANCE = new MdtSourceUtil();
    /** logistics platform type of the store's own delivery */
    private static final Integer SELF_DELIVERY = 7;

    public static MdtSourceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Never returns null: a channel missing from the dictionary gives "0".
     */
    public String getSourceBySysSource(String sysSource) {
        String source = DictUtils.getName("MDT_SOURCE_TYPE", sysSource);
        return source == null ? "0" : source;
    }

    /** The rider company's platform type of the order's delivery method, else the store's own delivery (7). */
    public Integer convertMdtLogisticsType(SoPO so) {
        // A delivery method id with no matching company falls back to self delivery.
        O2OLogisticsCompanyEnum company = O2OLogisticsCompanyEnum.getByCode(so.getOrderDeliveryMethodId());
        return company == null ? SELF_DELIVERY : company.getMdtLogisticsPlatype();
    }
}
