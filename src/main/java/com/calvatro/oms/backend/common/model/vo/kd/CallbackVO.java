/*
 * Serializable callback payload that wraps a single LastResult, which carries nu, state and com
 * strings and a list of ResultItem entries. The outer object holds no data of its own, so readers
 * go through getLastResult and then getData. Either may return null when the field was never set,
 * so each step needs a null check.
 */
package com.calvatro.oms.backend.common.model.vo.kd;

import java.io.Serializable;
import java.util.List;

public class CallbackVO implements Serializable {
    private LastResult lastResult;

    public LastResult getLastResult() {
        return lastResult;
    }

    public void setLastResult(LastResult lastResult) {
        this.lastResult = lastResult;
    }

    public static class LastResult implements Serializable {
        private String nu;
        private List<ResultItem> data;
        private String state;
        private String com;

        public String getNu() {
            return nu;
        }

        public void setNu(String nu) {
            this.nu = nu;
        }

        public List<ResultItem> getData() {
            return data;
        }

        public void setData(List<ResultItem> data) {
            this.data = data;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCom() {
            return com;
        }

        public void setCom(String com) {
            this.com = com;
        }
    }
}
