// Stand-in for the JiuZhou ERP invoice re-issue reply (parsed from JSON; the order module reads no field of it).
package com.calvatro.third.auth.service.auth.api.response.jiuzhou;

public class ApplyInvoiceResponse {
}
