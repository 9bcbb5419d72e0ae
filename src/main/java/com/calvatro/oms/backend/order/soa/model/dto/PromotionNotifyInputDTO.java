/*
 * Carries a source code, a list of order codes and Integer status and type values whose meanings
 * are not defined here; every field is only stored and returned as set.
 */
package com.calvatro.oms.backend.order.soa.model.dto;

import java.io.Serializable;
import java.util.List;

public class PromotionNotifyInputDTO implements Serializable {
	/**
	 * A fixed id keeps the serialized form readable across recompiles as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 8786726778227441033L;
	private String sourceCode;
	private List<String> orderCodeList;
	private Integer status;
	private Integer type;

	public String getSourceCode() {
		return this.sourceCode;
	}

	public Integer getStatus() {
		return this.status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes through it reach this object.
	 */
	public List<String> getOrderCodeList() {
		return orderCodeList;
	}

	public void setOrderCodeList(List<String> orderCodeList) {
		this.orderCodeList = orderCodeList;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
