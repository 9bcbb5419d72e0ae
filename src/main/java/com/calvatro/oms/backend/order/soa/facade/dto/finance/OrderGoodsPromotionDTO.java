/*
 * Serializable type that declares no fields and so carries no data.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.finance;

import java.io.Serializable;

public class OrderGoodsPromotionDTO implements Serializable {
}
