// Stand-in for the remote centre API type DDJKOrderStatusService (members its callers use).
package ody.soa.oms;

import com.calvatro.soa.InputDTO;
import com.calvatro.soa.OutputDTO;
import ody.soa.oms.request.DefaultResult;
import ody.soa.oms.request.UpdateDDJKOrderStatusVO;

public interface DDJKOrderStatusService {
    OutputDTO<DefaultResult> updateDDJKOrderStatus(InputDTO<UpdateDDJKOrderStatusVO> pram);
}
