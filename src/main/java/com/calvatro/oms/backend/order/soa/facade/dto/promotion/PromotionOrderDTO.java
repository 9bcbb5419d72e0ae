/*
 * Serializable type with no fields, so it carries no data.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.promotion;

import java.io.Serializable;

public class PromotionOrderDTO implements Serializable {
}
