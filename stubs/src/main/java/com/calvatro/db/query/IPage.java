// Stand-in for the framework's paging contract of query args.
package com.calvatro.db.query;

public interface IPage {

    int getPage();

    int getLimit();
}
