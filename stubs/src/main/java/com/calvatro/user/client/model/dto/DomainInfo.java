// Stand-in for the user centre client's domain (platform) of the current request.
package com.calvatro.user.client.model.dto;

public class DomainInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Integer platformId;

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }
}
