/*
 * Holds one parsed spreadsheet row for bulk delivery import, and keeps its row number so that
 * errors can be reported against that row.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.calvatro.project.support.data.model.ISheetRow;
import lombok.Data;

@Data
public class OrderDeliveryImportDTO implements ISheetRow {

    private int row;

    private String orderCode;

    private String deliveryCompanyId;

    private String deliveryCompanyName;

    private String deliveryExpressNbr;

    private String sendMobile;

    private String customerCode;
}
