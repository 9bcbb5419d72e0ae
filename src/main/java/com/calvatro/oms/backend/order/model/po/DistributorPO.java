/*
 * Adds no fields or methods of its own, so every property comes from BasePO.
 */
package com.calvatro.oms.backend.order.model.po;

import com.calvatro.project.support.base.model.BasePO;

public class DistributorPO extends BasePO {
}
