// Stand-in for the framework's web result carrying a list plus one extra object.
package com.calvatro.project.model.vo;

import java.util.List;

public class BiListResult<A, B> extends Result {

    private List<A> data;
    private B extra;

    public static <A, B> BiListResult<A, B> ok(List<A> data, B extra) {
        BiListResult<A, B> r = new BiListResult<>();
        r.data = data;
        r.extra = extra;
        return r;
    }

    public List<A> getData() {
        return data;
    }

    public B getExtra() {
        return extra;
    }
}
