/*
 * Declares an empty class with no fields or methods.
 */
package com.calvatro.oms.backend.order.model.po.pop;

public class POPThirdFreightTemplatePO {
}
