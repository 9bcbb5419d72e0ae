/*
 * Serializable label and code pair. It can be built empty and filled through the setters, or built
 * in one step through the two-argument constructor.
 */
package com.calvatro.oms.backend.order.service.dto;

import java.io.Serializable;

public class OrderLabelDTO implements Serializable {
    private String label;
    private String code;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public OrderLabelDTO() {
    }

    /**
     * Assigns label first, then code, in that order; swapping the arguments silently swaps the
     * fields.
     */
    public OrderLabelDTO(String label, String code) {
        this.label = label;
        this.code = code;
    }
}
