/*
 * Carries one import row as two private string fields, outOrderCode and fileUrl.
 */
package com.calvatro.oms.backend.order.support.data.impt;

public class NoPrescriptionImportDTO {

    private String outOrderCode;

    private String fileUrl;

}
