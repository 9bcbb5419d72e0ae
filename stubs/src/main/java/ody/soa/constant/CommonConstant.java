// Stand-in for the SOA SDK's shared constants: the platform's company id.
package ody.soa.constant;

public final class CommonConstant {

    public static final Long COMPANY_ID = 2915L;

    private CommonConstant() {
    }
}
