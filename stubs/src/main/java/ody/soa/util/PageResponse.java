// Stand-in for the SOA SDK's page reply: one page of rows, the total row count and a message.
package ody.soa.util;

import java.io.Serializable;
import java.util.List;
import java.util.function.BiConsumer;

public class PageResponse<T> implements Serializable {

    private List<T> listObj;
    private long total;
    private String message;

    public List<T> getListObj() {
        return listObj;
    }

    public void setListObj(List<T> listObj) {
        this.listObj = listObj;
    }

    public List<T> getData() {
        return listObj;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Copies this page's rows and total into another page type through its setters; returns the target. */
    public <P> P toPageResult(P target, Class<T> rowType, BiConsumer<P, List<T>> setList, BiConsumer<P, Integer> setTotal) {
        setList.accept(target, listObj);
        setTotal.accept(target, (int) total);
        return target;
    }
}
