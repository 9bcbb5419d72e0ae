/*
 * Spring configuration that wires the data import and export machinery. Task read and write beans
 * built on miscJdbcDao feed DataTaskManager, which in turn backs the import aware bean and both
 * export aware beans. The importer and exporter share the asyncExecutorService pool and take their
 * row limits from page info settings. Importing DataTaskController adds that controller to the
 * same context.
 */
package com.calvatro.oms.backend.order.support.data;

import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;
import com.calvatro.db.jdbc.JdbcDao;
import com.calvatro.oms.backend.order.mapper.SoMapper;
import com.calvatro.oms.backend.order.support.data.impl.OmsDataTaskImportAware;
import com.calvatro.project.component.cache.ProjectCacheManager;
import com.calvatro.project.support.config.code.ConfigManager;
import com.calvatro.project.support.config.page.PageInfoManager;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.expt.DataExporter;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.expt.IDataExportConfig;
import com.calvatro.project.support.data.impl.DataTaskExportAware;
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

@Import(value = {DataTaskController.class})
public class DataConfiguration {

    @Bean
    public IDataImportConfig dataImportConfig(ConfigManager configManager,
                                              @Qualifier("miscJdbcDao") JdbcDao miscJdbcDao,
                                              ProjectCacheManager cacheManager) {
        // The import and export configs are built from the same config pool, misc DAO and cache
        // manager.
        return new DefaultDataImportConfig(configManager.getPool(), miscJdbcDao, cacheManager);
    }

    @Bean
    public IDataExportConfig dataExportConfig(ConfigManager configManager,
                                              @Qualifier("miscJdbcDao") JdbcDao miscJdbcDao,
                                              ProjectCacheManager cacheManager) {
        return new DefaultDataExportConfig(configManager.getPool(), miscJdbcDao, cacheManager);
    }

    @Bean
    public IDataTaskRead dataTaskRead(@Qualifier("miscJdbcDao") JdbcDao miscJdbcDao) {
        return new DefaultDataTaskRead(miscJdbcDao);
    }

    @Bean
    public IDataTaskWrite dataTaskWrite(@Qualifier("miscJdbcDao") JdbcDao miscJdbcDao,
                                        PlatformTransactionManager miscTransactionManager) {
        // Task writes are given the transaction manager in addition to the misc DAO.
        return new DefaultDataTaskWrite(miscJdbcDao, miscTransactionManager);
    }

    @Bean
    public DataTaskManager dataTaskManager(IDataTaskRead dataTaskRead,
                                           IDataTaskWrite dataTaskWrite,
                                           ConfigManager configManager) {
        // The manager combines the read and write beans with the config manager, and every aware
        // bean below is built on it.
        return new DataTaskManager(dataTaskRead, dataTaskWrite, configManager);
    }

    @Bean
    public IDataStorage dataStorage(ConfigManager configManager, ApplicationContext ctx) {
        // Files are stored through the ODFS client read from configuration, under the application
        // name with every slash removed; for example, /app becomes app.
        return new OdfsDataStorage(OdfsUploadClient.getInstanceFromConfig(), ctx.getApplicationName().replace("/", ""));
    }

    /**
     * 导入切片步骤
     */
    @Bean
    public IAsyncDataImportAware<?> dataImportAware(DataTaskManager dataTaskManager, IDataStorage dataStorage) {
        // The storage is attached after construction, and the aware is returned only once it is
        // set.
        OmsDataTaskImportAware<?> aware = new OmsDataTaskImportAware<>(dataTaskManager);
        aware.setDataStorage(dataStorage);
        return aware;
    }

    @Bean
    public DataImporter dataImporter(@Qualifier("asyncExecutorService") ExecutorService asyncExecutor,
                                     PageInfoManager pageInfoManager, IDataImportConfig dataImportConfig) {
        // Column name mapping is checked on import. maxRows comes from the import.maxRows page
        // setting and falls back to 20000 when that key yields null.
        return DataImporter.Builder.create()
                .checkColNameMapping(true)
                .dataImportConfig(dataImportConfig)
                .maxRows(ValueUtils.ifNull(pageInfoManager.getByKey("import.maxRows", Integer.class), 20000))
                .asyncExecutor(asyncExecutor)
                .build();
    }


    /**
     * 导出切片步骤
     */
    @Bean
    public IAsyncDataExportAware dataExportAware(DataTaskManager dataTaskManager) {
        // This is the default export aware over the task manager. The second bean below has the
        // same type and is told apart by its bean name.
        return new DataTaskExportAware(dataTaskManager);
    }

    @Bean
    public IAsyncDataExportAware dataExportAware2(DataTaskManager dataTaskManager, SoMapper soMapper) {
        // The risk control export aware also needs SoMapper, which it uses to build its query
        // before each export.
        return new DataTaskExportAware2(dataTaskManager, soMapper);
    }

    @Bean
    public DataExporter dataExporter(@Qualifier("asyncExecutorService") ExecutorService asyncExecutor,
                                     PageInfoManager pageInfoManager, IDataExportConfig dataExportConfig) {
        // Unlike the importer, this sets no column name check. maxRows comes from export.maxRows
        // with a fallback of 200000, ten times the import default.
        return DataExporter.Builder.create()
                .dataExportConfig(dataExportConfig)
                .maxRows(ValueUtils.ifNull(pageInfoManager.getByKey("export.maxRows", Integer.class), 200000))
                .asyncExecutor(asyncExecutor)
                .build();
    }

}
