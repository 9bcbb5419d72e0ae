// Stand-in for the remote centre API type CommissionRateService (members its callers use).
package ody.soa.finance;

public interface CommissionRateService {
}
