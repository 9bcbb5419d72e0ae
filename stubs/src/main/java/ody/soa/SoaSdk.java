// Stand-in for the SOA SDK client: invoke() calls, in process, the Spring bean that implements the request's service interface.
package ody.soa;

public final class SoaSdk {

    private SoaSdk() {
    }

    @SuppressWarnings("unchecked")
    public static <C, R> R invoke(SoaSdkRequest<C, R> request) {
        return (R) SoaDispatcher.get().invoke(request.getClientClass(), request.getClientMethod(), request,
                SoaTypes.rawClass(SoaTypes.requestTypeArgument(request.getClass(), 1)));
    }
}
