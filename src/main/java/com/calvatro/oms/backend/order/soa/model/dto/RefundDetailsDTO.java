/*
 * Holds the two identifiers of one refund entry as plain Strings with no checks; RefundCallbackDTO
 * carries a list of these entries.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import java.io.Serializable;

public class RefundDetailsDTO implements Serializable {
	private static final long serialVersionUID = -3803103244585317929L;
	/**
	 * 退款单编号
	 */
	private String refundmentCode;

	/**
	 * 退款流水号
	 */
	private String refundNo;

	public String getRefundmentCode() {
		return refundmentCode;
	}

	public void setRefundmentCode(String refundmentCode) {
		this.refundmentCode = refundmentCode;
	}

	public String getRefundNo() {
		return refundNo;
	}

	public void setRefundNo(String refundNo) {
		this.refundNo = refundNo;
	}
}
