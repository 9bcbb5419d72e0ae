// Stand-in for the asynchronous exporter: finds the handler of an export type, fills the select SQL from the export config,
// runs the before-export hook in the caller's thread, then writes the sheet on the executor (with the caller's session).
package com.calvatro.project.support.data.expt;

import com.calvatro.project.support.data.impl.DataTaskExportHandler;
import com.calvatro.project.support.data.model.DataExportParam;
import com.calvatro.project.support.session.SessionHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import java.util.concurrent.ExecutorService;

public class DataExporter implements ApplicationContextAware {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataExporter.class);

    private IDataExportConfig dataExportConfig;
    private int maxRows;
    private ExecutorService asyncExecutor;
    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.context = applicationContext;
    }

    public ExportContext exportData(String exportType, DataExportParam param) throws Exception {
        for (DataTaskExportHandler<?> handler : context.getBeansOfType(DataTaskExportHandler.class).values()) {
            if (exportType.equals(handler.getExportType())) {
                return exportData(handler, param);
            }
        }
        throw new IllegalArgumentException("no export handler for type " + exportType);
    }

    public ExportContext exportData(DataTaskExportHandler<?> handler, DataExportParam param) throws Exception {
        String exportType = handler.getExportType();
        if (param.getSelectSql() == null) {
            param.setSelectSql(dataExportConfig.getSelectSql(exportType));
        }
        ExportContext ctx = new ExportContext(param, exportType);
        IAsyncDataExportAware aware = handler.getAsyncDataExportAware();
        if (aware != null) {
            aware.beforeExport(ctx);
        }
        SessionHelper.SessionCopy session = SessionHelper.createSessionCopy();
        asyncExecutor.execute(() -> {
            SessionHelper.copySession(session);
            try {
                DataTaskExportHandler.Written written = handler.export(ctx, dataExportConfig.getColumns(exportType), maxRows);
                if (aware != null) {
                    aware.afterExport(ctx, written.getPath(), written.getRows());
                }
            } catch (Exception e) {
                LOGGER.error("export {} failed", exportType, e);
                if (aware != null) {
                    aware.onExportError(ctx, e);
                }
            } finally {
                SessionHelper.clearSessionCopy();
            }
        });
        return ctx;
    }

    public static final class Builder {

        private final DataExporter exporter = new DataExporter();

        public static Builder create() {
            return new Builder();
        }

        public Builder dataExportConfig(IDataExportConfig config) {
            exporter.dataExportConfig = config;
            return this;
        }

        public Builder maxRows(int maxRows) {
            exporter.maxRows = maxRows;
            return this;
        }

        public Builder asyncExecutor(ExecutorService executor) {
            exporter.asyncExecutor = executor;
            return this;
        }

        public DataExporter build() {
            return exporter;
        }
    }
}
