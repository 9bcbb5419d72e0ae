// Stand-in for the export hooks that keep a data task: created (running) before the export, finished or failed after it.
package com.calvatro.project.support.data.impl;

import com.calvatro.project.support.data.expt.ExportContext;
import com.calvatro.project.support.data.expt.IAsyncDataExportAware;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.data.task.DataTaskManager;
import com.calvatro.project.support.session.SessionHelper;
import org.apache.commons.lang3.StringUtils;

import java.util.Date;

public class DataTaskExportAware implements IAsyncDataExportAware {

    private final DataTaskManager dataTaskManager;

    public DataTaskExportAware(DataTaskManager dataTaskManager) {
        this.dataTaskManager = dataTaskManager;
    }

    @Override
    public void beforeExport(ExportContext ctx) throws Exception {
        DataTask task = new DataTask();
        task.setType(DataTask.TYPE_EXPORT);
        task.setTaskType(ctx.getExportType());
        task.setStatus(DataTask.STATUS_RUNNING);
        task.setFileName(ctx.getDataExportParam().getFileName());
        task.setStartTime(new Date());
        task.setCompanyId(SessionHelper.getCompanyId());
        task.setCreateUserid(SessionHelper.getUserId());
        task.setCreateUsername(SessionHelper.getUsername());
        dataTaskManager.addTask(task);
        ctx.put("task", task);
    }

    @Override
    public void afterExport(ExportContext ctx, String filePath, int rows) {
        DataTask task = (DataTask) ctx.get("task");
        task.setStatus(DataTask.STATUS_DONE);
        task.setFilePath(filePath);
        task.setTotalCount(rows);
        task.setSuccessCount(rows);
        task.setFailedCount(0);
        task.setEndTime(new Date());
        dataTaskManager.updateTask(task);
    }

    @Override
    public void onExportError(ExportContext ctx, Exception e) {
        DataTask task = (DataTask) ctx.get("task");
        task.setStatus(DataTask.STATUS_FAILED);
        task.setFailedMessage(StringUtils.abbreviate(String.valueOf(e.getMessage()), 1000));
        task.setEndTime(new Date());
        dataTaskManager.updateTask(task);
    }
}
