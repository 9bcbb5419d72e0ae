// Stand-in for the framework's paged query arguments (page from 1, limit rows per page).
package com.calvatro.project.query;

import com.calvatro.db.query.IPage;

public class PageQueryArgs extends QueryArgs implements IPage {
    private int page = 1;
    private int limit = 10;

    public PageQueryArgs() {
    }

    public PageQueryArgs(int page, int limit) {
        this.page = page;
        this.limit = limit;
    }

    @Override
    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
