// Stand-in for the SOA SDK's base DTO carrying an id.
package ody.soa.util;

import java.io.Serializable;

public class BaseDTO implements Serializable {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
