// Stand-in for the social centre's SMS sending: every message is recorded in the stub database.
package ody.soa.social.stub;

import ody.soa.product.stub.StubDb;
import ody.soa.social.SmsService;
import ody.soa.social.request.SmsSendSmsRequest;
import org.springframework.stereotype.Service;

@Service
public class SmsCentreStub implements SmsService {

    private final StubDb db;

    public SmsCentreStub(StubDb db) {
        this.db = db;
    }

    /** Sent (recorded) when there is a mobile number or a user to send to. */
    @Override
    public Boolean sendSms(SmsSendSmsRequest request) {
        if (request.getMobile() == null && request.getUserId() == null) {
            return false;
        }
        db.update("INSERT INTO stub_sms (mobile, user_id, node_code, params) VALUES (?, ?, ?, ?)",
                request.getMobile(), request.getUserId(), request.getNodeCode(), StubDb.json(request.getParam()));
        return true;
    }
}
