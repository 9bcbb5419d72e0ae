/*
 * Carries no fields and only gives AuditReturnRequest a typed reply.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import ody.soa.util.IBaseModel;

public class AuditReturnResponse implements IBaseModel<AuditReturnResponse> {
}
