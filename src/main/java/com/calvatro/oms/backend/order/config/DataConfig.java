/*
 * Spring configuration that wires the data import/export and data-task beans: import and export
 * configs, task read and write over the misc JDBC DAO, a DataTaskManager built from both, an
 * ODFS-backed storage, task-aware listeners, and the DataImporter and DataExporter. Spring builds
 * each bean from its parameters, so the creation order follows the dependency graph. For example,
 * dataTaskRead and dataTaskWrite exist before dataTaskManager, and both aware beans then receive
 * that manager. The importer and exporter share the ExecutorService qualified as asyncExecutor,
 * and each takes its row cap from a page setting at startup.
 */
package com.calvatro.oms.backend.order.config;

import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.project.component.cache.ProjectCacheManager;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.expt.IDataExportConfig;
import com.calvatro.project.support.data.impl.DataTaskExportAware;
import com.calvatro.project.support.data.impl.DataTaskImportAware;
import com.calvatro.project.support.data.impl.DefaultDataExportConfig;
import com.calvatro.project.support.data.impl.DefaultDataImportConfig;
import com.calvatro.project.support.data.impl.OdfsDataStorage;
import com.calvatro.project.support.data.impt.DataImporter;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IDataImportConfig;
import com.calvatro.project.support.data.task.DataTaskController;
import com.calvatro.project.support.data.task.DataTaskManager;
import com.calvatro.project.support.data.task.DefaultDataTaskRead;
import com.calvatro.project.support.data.task.DefaultDataTaskWrite;
import com.calvatro.project.support.data.task.IDataTaskRead;
import com.calvatro.project.support.data.task.IDataTaskWrite;
import com.calvatro.util.value.ValueUtils;

import java.util.concurrent.ExecutorService;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
@Import(DataTaskController.class)
public class DataConfig {

    /**
     * The import and export configs get the same three inputs: the ConfigManager pool, the misc
     * JDBC DAO and the cache manager. When several JdbcDao beans exist, Spring picks one by the
     * parameter name miscJdbcDao.
     */
    @Bean
    public IDataImportConfig dataImportConfig(ConfigManager configManager, JdbcDao miscJdbcDao, ProjectCacheManager cacheManager) {
        return new DefaultDataImportConfig(configManager.getPool(), miscJdbcDao, cacheManager);
    }

    @Bean
    public IDataExportConfig dataExportConfig(ConfigManager configManager, JdbcDao miscJdbcDao, ProjectCacheManager cacheManager) {
        return new DefaultDataExportConfig(configManager.getPool(), miscJdbcDao, cacheManager);
    }

    @Bean
    public IDataTaskRead dataTaskRead(JdbcDao miscJdbcDao) {
        return new DefaultDataTaskRead(miscJdbcDao);
    }

    /**
     * Unlike the reader, the writer also gets the misc transaction manager, paired with the same
     * DAO the reader uses.
     */
    @Bean
    public IDataTaskWrite dataTaskWrite(JdbcDao miscJdbcDao, PlatformTransactionManager miscTransactionManager) {
        return new DefaultDataTaskWrite(miscJdbcDao, miscTransactionManager);
    }

    @Bean
    public DataTaskManager dataTaskManager(IDataTaskRead dataTaskRead, IDataTaskWrite dataTaskWrite, ConfigManager configManager) {
        return new DataTaskManager(dataTaskRead, dataTaskWrite, configManager);
    }

    @Bean
    public IDataStorage dataStorage(ConfigManager configManager, ApplicationContext ctx) {
        // The second argument is the application name with every slash removed, so a context path
        // "/oms-order" becomes "oms-order". The upload client comes from its own config, not from
        // the ConfigManager.
        return new OdfsDataStorage(OdfsUploadClient.getInstanceFromConfig(), ctx.getApplicationName().replace("/", ""));
    }

    @Bean
    public IAsyncDataImportAware<?> dataImportAware(DataTaskManager dataTaskManager, IDataStorage dataStorage) {
        // Only the import side is given the storage; the export aware bean gets just the task
        // manager.
        DataTaskImportAware<?> aware = new DataTaskImportAware<>(dataTaskManager);
        aware.setDataStorage(dataStorage);
        return aware;
    }

    @Bean
    public DataImporter dataImporter(@Qualifier("asyncExecutor") ExecutorService asyncExecutor, PageInfoManager pageInfoManager, IDataImportConfig dataImportConfig) {
        return DataImporter.Builder.create()
                .checkColNameMapping(true)
                .dataImportConfig(dataImportConfig)
                .maxRows(ValueUtils.ifNull(pageInfoManager.getByKey("import.maxRows", Integer.class), 20000))
                .asyncExecutor(asyncExecutor).build();
    }

    @Bean
    public IAsyncDataExportAware dataExportAware(DataTaskManager dataTaskManager) {
        return new DataTaskExportAware(dataTaskManager);
    }

    @Bean
    public DataExporter dataExporter(@Qualifier("asyncExecutor") ExecutorService asyncExecutor, PageInfoManager pageInfoManager, IDataExportConfig dataExportConfig) {
        return DataExporter.Builder.create()
                .dataExportConfig(dataExportConfig)
                .maxRows(ValueUtils.ifNull(pageInfoManager.getByKey("export.maxRows", Integer.class), 200000))
                .asyncExecutor(asyncExecutor).build();
    }
}
