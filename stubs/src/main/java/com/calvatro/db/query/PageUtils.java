// Stand-in for the framework's paging arithmetic.
package com.calvatro.db.query;

public final class PageUtils {

    private PageUtils() {
    }

    public static int countPages(int total, int limit) {
        return limit <= 0 ? 0 : (total + limit - 1) / limit;
    }
}
