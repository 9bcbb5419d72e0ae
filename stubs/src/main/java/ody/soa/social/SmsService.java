// Stand-in for the remote centre API type SmsService (members its callers use).
package ody.soa.social;

import ody.soa.social.request.SmsSendSmsRequest;

public interface SmsService {
    Boolean sendSms(SmsSendSmsRequest request);
}
