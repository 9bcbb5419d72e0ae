/*
 * Adds no members to BaseVO, so instances carry only what BaseVO declares.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class ThirdFreightTemplateVO extends BaseVO {
}
