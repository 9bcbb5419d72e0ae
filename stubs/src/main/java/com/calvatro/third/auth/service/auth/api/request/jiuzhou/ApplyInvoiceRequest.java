// Stand-in for the JiuZhou ERP invoice re-issue request (the order module sends it as JSON and reads no field of it).
package com.calvatro.third.auth.service.auth.api.request.jiuzhou;

public class ApplyInvoiceRequest {
}
