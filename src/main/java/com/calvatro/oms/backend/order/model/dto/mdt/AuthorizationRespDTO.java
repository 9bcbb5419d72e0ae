/*
 * Nests the authorization string one level down inside a Data object, so reading it takes
 * getData().getAuthorization(). getData() returns null until a Data is set, and the chained call
 * then throws NullPointerException.
 */
package com.calvatro.oms.backend.order.model.dto.mdt;

import java.io.Serializable;

public class AuthorizationRespDTO implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private String authorization;

        public String getAuthorization() {
            return authorization;
        }

        public void setAuthorization(String authorization) {
            this.authorization = authorization;
        }
    }
}
