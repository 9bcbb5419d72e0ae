// Stand-in for the hooks around an asynchronous export (task bookkeeping).
package com.calvatro.project.support.data.expt;

public interface IAsyncDataExportAware {

    /** Runs in the caller's thread before the export starts; may rewrite the export parameters. */
    void beforeExport(ExportContext ctx) throws Exception;

    void afterExport(ExportContext ctx, String filePath, int rows);

    void onExportError(ExportContext ctx, Exception e);
}
