/*
 * Serves the import type doImport as a Spring component. It passes each batch of parsed
 * DoImportDTO rows straight to DoService.importDoResultWithTx and returns that method's ExcelMsg
 * list as the import's result. The injected IAsyncDataImportAware is only handed back through
 * getAsyncDataImportAware.
 */
package com.calvatro.oms.backend.order.support.data.impt;

import com.calvatro.oms.backend.order.model.dto.DoImportDTO;
import com.calvatro.oms.backend.order.service.DoService;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.IAsyncDataImportHandler;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class DoImportHandler implements IAsyncDataImportHandler<DoImportDTO> {


    @Resource
    private IAsyncDataImportAware<DoImportDTO> asyncDataImportAware;

    @Resource
    private DoService doService;

    @Override
    public List<ExcelMsg> importData(List<DoImportDTO> data, DataImportParam param) throws Exception {
        // The DataImportParam is ignored, and the whole list goes to the service in one call.
        return doService.importDoResultWithTx(data);
    }

    @Override
    public IAsyncDataImportAware<DoImportDTO> getAsyncDataImportAware() {
        return asyncDataImportAware;
    }


    @Override
    public String getImportType() {
        // This key names the import type this handler serves.
        return "doImport";
    }


}
