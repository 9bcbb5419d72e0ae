/*
 * Builds the data task for an import as an XDataTask tagged with the merchant id and platform type
 * taken from the import's parameters. Only createTask is overridden, and the DataTaskManager is
 * passed unchanged to DataTaskImportAware.
 */
package com.calvatro.oms.backend.order.support.data.impl;

import com.calvatro.project.support.data.impl.DataTaskImportAware;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.data.task.DataTaskManager;
import com.calvatro.project.support.data.task.XDataTask;
import com.calvatro.util.value.ValueUtils;

public class OmsDataTaskImportAware<E> extends DataTaskImportAware<E> {

    public OmsDataTaskImportAware(DataTaskManager dataTaskManager) {
        super(dataTaskManager);
    }

    @Override
    protected DataTask createTask(ImportContext ctx) {
        XDataTask task = new XDataTask();
        // Both values are looked up by key in the parameter map and converted to Long and Integer
        // by ValueUtils.
        task.setMerchantId(ValueUtils.convert(ctx.getDataImportParam().getParameters().get("merchantId"), Long.class));
        task.setPlatformType(ValueUtils.convert(ctx.getDataImportParam().getParameters().get("platformType"), Integer.class));
        return task;
    }

}
