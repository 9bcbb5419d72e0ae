/*
 * Serializable type that declares no fields and holds no data.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.product;

import java.io.Serializable;

public class MeasurementUnitOutVO implements Serializable {
}
