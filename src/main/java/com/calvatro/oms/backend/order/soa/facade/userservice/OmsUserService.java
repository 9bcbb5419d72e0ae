/*
 * Declares a user lookup: a caller wraps a condition request in InputDTO and gets the matching
 * users back as a list inside an OutputDTO.
 */
package com.calvatro.oms.backend.order.soa.facade.userservice;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;

import java.util.List;

import ody.soa.ouser.request.UserGetUserByConditionsRequest;
import ody.soa.ouser.response.UserGetUserByConditionsResponse;

public interface OmsUserService {


    OutputDTO<List<UserGetUserByConditionsResponse>> getUserByConditions(InputDTO<UserGetUserByConditionsRequest> inputDTO);
}
