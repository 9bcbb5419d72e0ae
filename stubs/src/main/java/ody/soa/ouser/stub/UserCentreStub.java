// Stand-in for the user centre: users, addresses and accounts (points, balance, gift-card balance) with their flows in stub tables.
package ody.soa.ouser.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatro.mq.consumer.Subscriptions;
import ody.soa.ouser.UUserRegistrationService;
import ody.soa.ouser.UserService;
import ody.soa.ouser.request.GiftCardAccountBackGiftCardAccountFromOrderRequest;
import ody.soa.ouser.request.GiftCardAccountUseGiftCardAccountInOrderRequest;
import ody.soa.ouser.request.RegisterUserInfoRequest;
import ody.soa.ouser.request.ShippingAddressGetAddressByUserIdAreaIdBatchRequest;
import ody.soa.ouser.request.ShippingAddressGetDefaultUserAddressByUserIdRequest;
import ody.soa.ouser.request.UserAccountProcessUserAccountRequest;
import ody.soa.ouser.request.UserGetUserIdByThirdUserNoRequest;
import ody.soa.ouser.request.UserGetUserInfoListByUserAPIRequest;
import ody.soa.ouser.request.UserGetUserOnlyByConditionsWithPageRequest;
import ody.soa.ouser.request.UserLoginRequest;
import ody.soa.ouser.request.UserRegisterMobileRegisterRequest;
import ody.soa.ouser.response.RegisterUserInfoResponse;
import ody.soa.ouser.response.ShippingAddressGetAddressByUserIdAreaIdBatchResponse;
import ody.soa.ouser.response.ShippingAddressGetDefaultUserAddressByUserIdResponse;
import ody.soa.ouser.response.UserAccountProcessUserAccountResponse;
import ody.soa.ouser.response.UserGetUserIdByThirdUserNoResponse;
import ody.soa.ouser.response.UserGetUserInfoListByUserAPIResponse;
import ody.soa.ouser.response.UserGetUserOnlyByConditionsWithPageResponse;
import ody.soa.ouser.response.UserRegisterMobileRegisterResponse;
import ody.soa.product.stub.StubDb;
import ody.soa.util.PageResponse;
import ody.soa.util.PageResult;
import org.springframework.stereotype.Service;

import static ody.soa.product.stub.StubDb.in;

@Service
public class UserCentreStub implements UserService, UUserRegistrationService {

    /** processType codes the order module sends: points used (1), points exchange (2), balance add (23) / subtract (24). */
    private static final int POINTS_USE = 1;
    private static final int POINTS_EXCHANGE = 2;
    private static final int BALANCE_ADD = 23;
    private static final int GIFT_CARD_RETURN = 204;
    private static final int GIFT_CARD_USE = 200;
    private static final int POINTS_GIVE = 101;
    private static final int POINTS_GIVE_BACK = 102;
    private static final int POINTS_ROLLBACK = 99;

    private final StubDb db;

    public UserCentreStub(StubDb db) {
        this.db = db;
    }

    /** The user centre books given points from the order module's point messages. */
    @PostConstruct
    public void subscribe() {
        Subscriptions.subscribe("topic_order_add_point", "*", m -> pointMessage(m.getBody(), POINTS_GIVE, BigDecimal.ONE));
        Subscriptions.subscribe("order_subtract_point", "*", m -> pointMessage(m.getBody(), POINTS_GIVE_BACK, BigDecimal.ONE.negate()));
        Subscriptions.subscribe("reject_good_point", "*", m -> pointMessage(m.getBody(), POINTS_ROLLBACK, BigDecimal.ONE));
    }

    private void pointMessage(String body, int processType, BigDecimal sign) {
        JSONObject msg = JSON.parseObject(body);
        if (msg.getLong("userId") == null || msg.getBigDecimal("amount") == null) {
            return;
        }
        String key = msg.getString("messageId") != null ? msg.getString("messageId") : msg.getString("orderNo");
        book(msg.getLong("userId"), "POINT", processType, key, msg.getBigDecimal("amount").multiply(sign), body);
    }

    @Override
    public Boolean backGiftCardAccountFromOrder(GiftCardAccountBackGiftCardAccountFromOrderRequest request) {
        int type = request.getProcessType() == null ? GIFT_CARD_RETURN : request.getProcessType();
        book(request.getUserId(), "GIFT_CARD", type, request.getUniqueIdentification(), request.getAmount(), StubDb.json(request.getChangeDetail()));
        return true;
    }

    @Override
    public Boolean useGiftCardAccountInOrder(GiftCardAccountUseGiftCardAccountInOrderRequest request) {
        book(request.getUserId(), "GIFT_CARD", GIFT_CARD_USE, request.getUniqueIdentification(), request.getAmount().negate(), StubDb.json(request.getChangeDetail()));
        return true;
    }

    /** Points (1, 2) and balance subtract (24) take amount off, balance add (23) puts it on; a balance may not go below zero. */
    @Override
    public UserAccountProcessUserAccountResponse processUserAccount(UserAccountProcessUserAccountRequest request) {
        int type = request.getProcessType();
        String account = type == POINTS_USE || type == POINTS_EXCHANGE ? "POINT" : "BALANCE";
        BigDecimal delta = type == BALANCE_ADD ? request.getAmount() : request.getAmount().negate();
        book(request.getEntityId(), account, type, request.getUniqueIdentification(), delta, StubDb.json(request.getProcessDetail()));
        return new UserAccountProcessUserAccountResponse();
    }

    /** Applies one account movement once per (key, account, type); fails when the balance would go negative. */
    private void book(Long userId, String account, int processType, String key, BigDecimal delta, String detail) {
        db.inTx(() -> {
            if (key != null && db.value(Long.class, "SELECT id FROM stub_user_account_flow WHERE unique_identification = ? AND account_type = ? AND process_type = ?",
                    key, account, processType) != null) {
                return null;
            }
            db.update("INSERT IGNORE INTO stub_user_account (user_id, account_type, balance) VALUES (?, ?, 0)", userId, account);
            if (db.update("UPDATE stub_user_account SET balance = balance + ? WHERE user_id = ? AND account_type = ? AND balance + ? >= 0",
                    delta, userId, account, delta) == 0) {
                throw StubDb.fail("-1", account + " balance of user " + userId + " is not enough");
            }
            BigDecimal balance = db.value(BigDecimal.class, "SELECT balance FROM stub_user_account WHERE user_id = ? AND account_type = ?", userId, account);
            db.update("INSERT INTO stub_user_account_flow (user_id, account_type, process_type, unique_identification, amount, balance_after, detail) VALUES (?, ?, ?, ?, ?, ?, ?)",
                    userId, account, processType, key, delta, balance, detail);
            return null;
        });
    }

    @Override
    public RegisterUserInfoResponse registerUserInfo(RegisterUserInfoRequest request) {
        userByMobile(request.getMobile(), request.getChannelCode());
        return new RegisterUserInfoResponse();
    }

    @Override
    public List<ShippingAddressGetAddressByUserIdAreaIdBatchResponse> getAddressByUserIdAreaIdBatch(ShippingAddressGetAddressByUserIdAreaIdBatchRequest request) {
        List<Object> args = new ArrayList<>();
        args.add(request.getUserId());
        String area = "";
        if (request.getAreaIds() != null && !request.getAreaIds().isEmpty()) {
            area = " AND area_id IN " + in(request.getAreaIds());
            args.addAll(request.getAreaIds());
        }
        return db.list(ShippingAddressGetAddressByUserIdAreaIdBatchResponse.class, "SELECT * FROM stub_user_address WHERE user_id = ?" + area + " ORDER BY id", args.toArray());
    }

    @Override
    public ShippingAddressGetDefaultUserAddressByUserIdResponse getDefaultUserAddressByUserId(ShippingAddressGetDefaultUserAddressByUserIdRequest request) {
        return db.one(ShippingAddressGetDefaultUserAddressByUserIdResponse.class, "SELECT * FROM stub_user_address WHERE user_id = ? ORDER BY is_default DESC, id", request.getUserId());
    }

    @Override
    public List<UserGetUserIdByThirdUserNoResponse> getUserIdByThirdUserNo(UserGetUserIdByThirdUserNoRequest request) {
        return db.list(UserGetUserIdByThirdUserNoResponse.class, "SELECT id AS user_id, third_user_no FROM stub_user WHERE third_user_no IN "
                + in(request.getThirdUserNo()), request.getThirdUserNo());
    }

    @Override
    public List<UserGetUserInfoListByUserAPIResponse> getUserInfoListByUserAPI(UserGetUserInfoListByUserAPIRequest request) {
        List<Object> ids = request.getIds() == null ? new ArrayList<>() : new ArrayList<>(request.getIds());
        List<Object> mobiles = request.getMobiles() == null ? new ArrayList<>() : new ArrayList<>(request.getMobiles());
        return db.list(UserGetUserInfoListByUserAPIResponse.class, "SELECT * FROM stub_user WHERE id IN " + in(ids) + " OR mobile IN " + in(mobiles), ids, mobiles);
    }

    @Override
    public PageResult<UserGetUserOnlyByConditionsWithPageResponse> getUserOnlyByConditionsWithPage(UserGetUserOnlyByConditionsWithPageRequest request) {
        PageResponse<UserGetUserOnlyByConditionsWithPageResponse> page = StubDb.page(db.list(UserGetUserOnlyByConditionsWithPageResponse.class,
                "SELECT * FROM stub_user WHERE ? IS NULL OR mobile = ? ORDER BY id", request.getMobile(), request.getMobile()), request.getCurrentPage(), request.getItemsPerPage());
        PageResult<UserGetUserOnlyByConditionsWithPageResponse> out = new PageResult<>();
        out.setListObj(page.getListObj());
        out.setTotal(page.getTotal());
        return out;
    }

    /** code "0" and data.userId for a known mobile, code "-1" otherwise. */
    @Override
    public Map<String, Object> login(UserLoginRequest request) {
        Long userId = db.value(Long.class, "SELECT id FROM stub_user WHERE mobile = ? ORDER BY id", request.getMobile());
        Map<String, Object> out = new HashMap<>();
        out.put("code", userId == null ? "-1" : "0");
        if (userId != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("userId", userId);
            out.put("data", data);
        }
        return out;
    }

    @Override
    public UserRegisterMobileRegisterResponse mobileRegister(UserRegisterMobileRegisterRequest request) {
        UserRegisterMobileRegisterResponse out = new UserRegisterMobileRegisterResponse();
        out.setId(userByMobile(request.getMobile(), request.getChannelCode()));
        return out;
    }

    /** The user with this mobile, registered on first sight. */
    private Long userByMobile(String mobile, String channelCode) {
        return db.inTx(() -> {
            Long id = db.value(Long.class, "SELECT id FROM stub_user WHERE mobile = ? ORDER BY id", mobile);
            if (id == null) {
                id = db.value(Long.class, "SELECT COALESCE(MAX(id), 0) + 1 FROM stub_user");
                db.update("INSERT INTO stub_user (id, mobile, username, channel_code) VALUES (?, ?, ?, ?)", id, mobile, mobile, channelCode);
            }
            return id;
        });
    }
}
