// Stand-in for the hooks around an asynchronous import (task bookkeeping).
package com.calvatro.project.support.data.impt;

import com.calvatro.project.support.data.model.ExcelMsg;

import java.util.List;

public interface IAsyncDataImportAware<T> {

    /** Runs in the caller's thread before the import starts. */
    void beforeImport(ImportContext ctx) throws Exception;

    void afterImport(ImportContext ctx, int rows, List<ExcelMsg> errors);

    void onImportError(ImportContext ctx, Exception e);
}
