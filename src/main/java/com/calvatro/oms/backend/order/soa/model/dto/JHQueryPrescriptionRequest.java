/*
 * Serializable request type with no fields, so it carries no data.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import java.io.Serializable;

public class JHQueryPrescriptionRequest implements Serializable {
}
