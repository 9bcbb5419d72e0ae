// Stand-in for the framework's paged web result: data {total, listObj}.
package com.calvatro.project.model.vo;

import com.calvatro.db.query.PageVO;
import com.calvatro.project.message.CodeEnum;

import java.util.List;

public class PageResult<T> extends Result {

    private PageData<T> data = new PageData<>();

    public PageResult() {
    }

    public PageResult(String code, String message, Object ignored) {
        super(code, message);
    }

    public static <T> PageResult<T> ok(List<T> list) {
        PageResult<T> r = new PageResult<>();
        r.data.listObj = list;
        r.data.total = list == null ? 0 : list.size();
        return r;
    }

    public static <T> PageResult<T> ok(PageVO<T> page) {
        PageResult<T> r = new PageResult<>();
        r.data.listObj = page.getList();
        r.data.total = page.getTotal();
        return r;
    }

    public static PageResult error(Object message) {
        return new PageResult<>(CodeEnum.ERROR.getCode(), message == null ? null : String.valueOf(message), null);
    }

    public PageResult<T> withTotal(long total) {
        data.total = total;
        return this;
    }

    public PageData<T> getData() {
        return data;
    }

    public static class PageData<T> {
        private long total;
        private List<T> listObj;

        public long getTotal() {
            return total;
        }

        public List<T> getListObj() {
            return listObj;
        }
    }
}
