// Stand-in for the SOA SDK's request contract: a request names its service interface C (from its generics), the method to call and the reply type R.
package ody.soa;

import com.alibaba.fastjson.annotation.JSONField;

public interface SoaSdkRequest<C, R> {

    @SuppressWarnings("unchecked")
    @JSONField(serialize = false)
    default Class<C> getClientClass() {
        return (Class<C>) SoaTypes.rawClass(SoaTypes.requestTypeArgument(getClass(), 0));
    }

    @JSONField(serialize = false)
    String getClientMethod();
}
