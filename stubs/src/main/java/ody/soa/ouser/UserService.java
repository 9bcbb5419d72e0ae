// Stand-in for the remote centre API type UserService (members its callers use).
package ody.soa.ouser;

import java.util.List;
import java.util.Map;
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
import ody.soa.util.PageResult;

public interface UserService {
    Boolean backGiftCardAccountFromOrder(GiftCardAccountBackGiftCardAccountFromOrderRequest request);
    Boolean useGiftCardAccountInOrder(GiftCardAccountUseGiftCardAccountInOrderRequest request);
    RegisterUserInfoResponse registerUserInfo(RegisterUserInfoRequest request);
    List<ShippingAddressGetAddressByUserIdAreaIdBatchResponse> getAddressByUserIdAreaIdBatch(ShippingAddressGetAddressByUserIdAreaIdBatchRequest request);
    ShippingAddressGetDefaultUserAddressByUserIdResponse getDefaultUserAddressByUserId(ShippingAddressGetDefaultUserAddressByUserIdRequest request);
    UserAccountProcessUserAccountResponse processUserAccount(UserAccountProcessUserAccountRequest request);
    List<UserGetUserIdByThirdUserNoResponse> getUserIdByThirdUserNo(UserGetUserIdByThirdUserNoRequest request);
    List<UserGetUserInfoListByUserAPIResponse> getUserInfoListByUserAPI(UserGetUserInfoListByUserAPIRequest request);
    PageResult<UserGetUserOnlyByConditionsWithPageResponse> getUserOnlyByConditionsWithPage(UserGetUserOnlyByConditionsWithPageRequest request);
    Map<String, Object> login(UserLoginRequest request);
    UserRegisterMobileRegisterResponse mobileRegister(UserRegisterMobileRegisterRequest request);
}
