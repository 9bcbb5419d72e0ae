// Stand-in for the SOA SDK util constants: the platform's company id.
package ody.soa.util;

public final class CommonConstant {

    public static final Long COMPANY_ID = ody.soa.constant.CommonConstant.COMPANY_ID;

    private CommonConstant() {
    }
}
