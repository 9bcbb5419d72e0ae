/*
 * Holds one position as OCR x/y strings, optional offset strings and a pair of Long sign-name
 * coordinates. The Double constructors turn their numbers into text and delegate to the
 * four-String constructor, which is the only one that assigns fields. No constructor touches
 * signNameX or signNameY, so those stay null until their setters are called.
 */
package com.calvatro.oms.backend.order.model.vo;

import com.calvatro.project.support.base.model.BaseVO;

public class SoOrdonnanceSignCoordinate extends BaseVO {
    private String ocrX;
    private String ocrY;
    private String offsetX;
    private String offsetY;
    private Long signNameX;
    private Long signNameY;

    public String getOcrX() {
        return ocrX;
    }

    public void setOcrX(String ocrX) {
        this.ocrX = ocrX;
    }

    public String getOcrY() {
        return ocrY;
    }

    public void setOcrY(String ocrY) {
        this.ocrY = ocrY;
    }

    public String getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(String offsetX) {
        this.offsetX = offsetX;
    }

    public String getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(String offsetY) {
        this.offsetY = offsetY;
    }

    public Long getSignNameX() {
        return signNameX;
    }

    public void setSignNameX(Long signNameX) {
        this.signNameX = signNameX;
    }

    public Long getSignNameY() {
        return signNameY;
    }

    public void setSignNameY(Long signNameY) {
        this.signNameY = signNameY;
    }

    /**
     * Leaves all six fields null, for callers that fill the object through setters.
     */
    public SoOrdonnanceSignCoordinate() {
    }

    /**
     * For a Double argument, overload resolution picks String.valueOf(Object), so 12.5 becomes
     * "12.5" and a null argument becomes the text "null", not a null field. Both offsets stay
     * null.
     */
    public SoOrdonnanceSignCoordinate(Double x, Double y) {
        this(String.valueOf(x), String.valueOf(y), null, null);
    }

    /**
     * Converts the numbers in the same way as the two-argument form, but keeps the given offset
     * strings unchanged.
     */
    public SoOrdonnanceSignCoordinate(Double x, Double y, String offsetX, String offsetY) {
        this(String.valueOf(x), String.valueOf(y), offsetX, offsetY);
    }

    /**
     * Stores all four strings exactly as given, with no parsing. The numeric form of x and y is
     * therefore whatever text the caller or the Double conversion produced.
     */
    public SoOrdonnanceSignCoordinate(String ocrX, String ocrY, String offsetX, String offsetY) {
        this.ocrX = ocrX;
        this.ocrY = ocrY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
