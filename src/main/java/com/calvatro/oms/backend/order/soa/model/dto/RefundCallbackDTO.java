/*
 * Groups a refund callback for one return: its return code, the confirming user id, an Integer
 * refund type whose values are not defined here, and a list of RefundDetailsDTO entries. The
 * accessors only store and return the values, with no checks.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import java.io.Serializable;
import java.util.List;

public class RefundCallbackDTO implements Serializable {
	/**
	 * A fixed id keeps serialized instances compatible across recompiles.
	 */
	private static final long serialVersionUID = 6833247277682999329L;

	private String returnCode;

	/**
	 * 退款确认用户id
	 */
	private Long refundConfirmUserId;

	private Integer refundType;

	/**
	 * Null until set; the setter keeps the caller's list reference, so both sides see later
	 * changes.
	 */
	private List<RefundDetailsDTO> refundDetailsDTOList;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public Long getRefundConfirmUserId() {
		return refundConfirmUserId;
	}

	public void setRefundConfirmUserId(Long refundConfirmUserId) {
		this.refundConfirmUserId = refundConfirmUserId;
	}

	public Integer getRefundType() {
		return refundType;
	}

	public void setRefundType(Integer refundType) {
		this.refundType = refundType;
	}

	public List<RefundDetailsDTO> getRefundDetailsDTOList() {
		return refundDetailsDTOList;
	}

	public void setRefundDetailsDTOList(List<RefundDetailsDTO> refundDetailsDTOList) {
		this.refundDetailsDTOList = refundDetailsDTOList;
	}
}
