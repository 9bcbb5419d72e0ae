// Stand-in for an import handler: receives the sheet's rows as T and returns per-row error messages.
package com.calvatro.project.support.data.impt;

import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;

import java.util.List;

public interface IAsyncDataImportHandler<T> {

    List<ExcelMsg> importData(List<T> list, DataImportParam param) throws Exception;

    IAsyncDataImportAware<T> getAsyncDataImportAware();

    String getImportType();

    default void beforeImportData(List<T> list, DataImportParam param) throws Exception {
    }

    default void afterImportData(List<T> list, DataImportParam param, List<ExcelMsg> msgs) throws Exception {
    }

    /** The task type recorded for this import (the import type when null). */
    default String getTaskType(DataImportParam param) {
        return null;
    }

    /** A name for the imported items, kept in the task's failed message when rows fail. */
    default String getImportItemType(DataImportParam param) {
        return null;
    }
}
