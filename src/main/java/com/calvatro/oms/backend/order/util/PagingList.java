/*
 * Iterates a list in consecutive subList pages of pageSize elements; the last page may be shorter.
 */
package com.calvatro.oms.backend.order.util;

import java.util.Iterator;
import java.util.List;

/** Walks a list page by page. */
public class PagingList<T> implements Iterator<List<T>> {

    private final List<T> list;
    private final int pageSize;
    private int from;

    public PagingList(List<T> list, int pageSize) {
        this.list = list;
        this.pageSize = pageSize;
    }

    @Override
    public boolean hasNext() {
        // An empty list yields no page at all.
        return from < list.size();
    }

    @Override
    public List<T> next() {
        int to = Math.min(from + pageSize, list.size());
        // Pages are views, not copies: changing the backing list's size later makes earlier pages
        // unusable.
        List<T> page = list.subList(from, to);
        from = to;
        return page;
    }
}
