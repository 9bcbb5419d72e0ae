/*
 * Serializable type with no fields; instances carry no data.
 */
package com.calvatro.oms.backend.order.soa.facade.dto.message;

import java.io.Serializable;

public class WxTemplateParamValue implements Serializable {
}
