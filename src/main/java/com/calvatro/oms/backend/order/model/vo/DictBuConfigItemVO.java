/*
 * Subclasses DictBuConfigItemPO without adding members, so it holds exactly the inherited fields.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.oms.backend.order.model.po.DictBuConfigItemPO;

public class DictBuConfigItemVO extends DictBuConfigItemPO {
}
