// Stand-in for the framework's web result carrying a list.
package com.calvatro.project.model.vo;

import java.util.List;

public class ListResult<T> extends Result {

    private List<T> data;

    public ListResult() {
    }

    public ListResult(List<T> data) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public static <T> ListResult<T> ok(List<? extends T> data) {
        return new ListResult<>((List<T>) data);
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
