// Stand-in for the remote centre API type CreateOrderCreateOrderRequest (members its callers use).
package ody.soa.oms.request;

import ody.soa.util.IBaseModel;

public class CreateOrderCreateOrderRequest implements IBaseModel<CreateOrderCreateOrderRequest> {

    public static class PatientAllergen {
    }

    public static class PatientDisease {
    }
}
