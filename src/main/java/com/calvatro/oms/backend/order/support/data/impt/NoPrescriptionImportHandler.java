/*
 * Registers the handler for the "noPrescriptionImport" import type, typed to
 * NoPrescriptionImportDTO rows. Its import, before-import and after-import hooks do no work. The
 * import call and the task type, item type and async-aware lookups all return null.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Component scanning makes this class a Spring bean of type IAsyncDataImportHandler.
 */
@Component
public class NoPrescriptionImportHandler implements IAsyncDataImportHandler<NoPrescriptionImportDTO> {
    @Override
    public List<ExcelMsg> importData(List<NoPrescriptionImportDTO> list, DataImportParam importParam) throws Exception {
        return null;
    }

    @Override
    public void beforeImportData(List<NoPrescriptionImportDTO> list, DataImportParam importParam) throws Exception {

    }

    @Override
    public void afterImportData(List<NoPrescriptionImportDTO> list, DataImportParam importParam, List<ExcelMsg> excelMsgs) throws Exception {

    }


    @Override
    public String getImportType() {
        // Fixed key that identifies this handler's import type.
        return "noPrescriptionImport";
    }

    @Override
    public String getTaskType(DataImportParam importParam) {
        return null;
    }


    @Override
    public String getImportItemType(DataImportParam importParam) {
        return null;
    }

    @Override
    public IAsyncDataImportAware<NoPrescriptionImportDTO> getAsyncDataImportAware() {
        return null;
    }


}
