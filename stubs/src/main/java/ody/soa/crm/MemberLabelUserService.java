// Stand-in for the remote centre API type MemberLabelUserService (members its callers use).
package ody.soa.crm;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import java.util.List;
import ody.soa.crm.request.MemberLabelDetailByIdsRequest;
import ody.soa.crm.response.MemberLabelDetailByIdsResponse;

public interface MemberLabelUserService {
    OutputDTO<List<MemberLabelDetailByIdsResponse>> getMemberLabelDetailByIds(InputDTO<MemberLabelDetailByIdsRequest> inputDTO);
}
