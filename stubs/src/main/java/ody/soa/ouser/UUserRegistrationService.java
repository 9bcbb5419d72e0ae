// Stand-in for the remote centre API type UUserRegistrationService (members its callers use).
package ody.soa.ouser;

public interface UUserRegistrationService {
}
