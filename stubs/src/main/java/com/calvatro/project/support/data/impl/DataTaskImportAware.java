// Stand-in for the import hooks that keep a data task: created (running, upload stored) before the import; afterwards done,
// or failed with an .xlsx of the row errors in storage.
package com.calvatro.project.support.data.impl;

import com.alibaba.excel.EasyExcel;
import com.calvatro.project.support.data.IDataStorage;
import com.calvatro.project.support.data.impt.IAsyncDataImportAware;
import com.calvatro.project.support.data.impt.ImportContext;
import com.calvatro.project.support.data.model.DataImportParam;
import com.calvatro.project.support.data.model.ExcelMsg;
import com.calvatro.project.support.data.task.DataTask;
import com.calvatro.project.support.data.task.DataTaskManager;
import com.calvatro.project.support.session.SessionHelper;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DataTaskImportAware<E> implements IAsyncDataImportAware<E> {

    private final DataTaskManager dataTaskManager;
    private IDataStorage dataStorage;

    public DataTaskImportAware(DataTaskManager dataTaskManager) {
        this.dataTaskManager = dataTaskManager;
    }

    public void setDataStorage(IDataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    protected DataTask createTask(ImportContext ctx) {
        return new DataTask();
    }

    @Override
    public void beforeImport(ImportContext ctx) throws Exception {
        DataImportParam param = ctx.getDataImportParam();
        DataTask task = createTask(ctx);
        String taskType = ctx.getHandler().getTaskType(param);
        task.setType(DataTask.TYPE_IMPORT);
        task.setTaskType(taskType != null ? taskType : ctx.getHandler().getImportType());
        task.setStatus(DataTask.STATUS_RUNNING);
        task.setFileName(param.getFileName());
        task.setStartTime(new Date());
        task.setCompanyId(SessionHelper.getCompanyId());
        task.setCreateUserid(SessionHelper.getUserId());
        task.setCreateUsername(SessionHelper.getUsername());
        if (dataStorage != null) {
            File upload = Files.createTempFile("import-", ".xlsx").toFile();
            try {
                Files.write(upload.toPath(), param.getContent());
                task.setFilePath(dataStorage.store(String.valueOf(param.getFileName()), upload));
            } finally {
                Files.deleteIfExists(upload.toPath());
            }
        }
        dataTaskManager.addTask(task);
        ctx.put("task", task);
    }

    @Override
    public void afterImport(ImportContext ctx, int rows, List<ExcelMsg> errors) {
        DataTask task = (DataTask) ctx.get("task");
        long failedRows = errors.stream().mapToInt(ExcelMsg::getLine).distinct().count();
        task.setTotalCount(Math.max(rows, (int) failedRows));
        task.setFailedCount((int) failedRows);
        task.setSuccessCount(Math.max(0, rows - (int) failedRows));
        task.setEndTime(new Date());
        if (errors.isEmpty()) {
            task.setStatus(DataTask.STATUS_DONE);
        } else {
            String itemType = ctx.getHandler().getImportItemType(ctx.getDataImportParam());
            task.setStatus(DataTask.STATUS_FAILED);
            task.setFailedMessage(StringUtils.abbreviate(failedRows + " " + (itemType != null ? itemType : "rows") + " failed: "
                    + errors.get(0).getMsg(), 1000));
            task.setFailedFilePath(storeErrors(task, errors));
        }
        dataTaskManager.updateTask(task);
    }

    @Override
    public void onImportError(ImportContext ctx, Exception e) {
        DataTask task = (DataTask) ctx.get("task");
        task.setStatus(DataTask.STATUS_FAILED);
        task.setFailedMessage(StringUtils.abbreviate(String.valueOf(e.getMessage()), 1000));
        task.setEndTime(new Date());
        dataTaskManager.updateTask(task);
    }

    private String storeErrors(DataTask task, List<ExcelMsg> errors) {
        if (dataStorage == null) {
            return null;
        }
        try {
            File file = Files.createTempFile("import-errors-", ".xlsx").toFile();
            try {
                List<List<Object>> lines = new ArrayList<>();
                for (ExcelMsg msg : errors) {
                    lines.add(Arrays.asList(msg.getLine(), msg.getMsg()));
                }
                EasyExcel.write(file).head(Arrays.asList(Collections.singletonList("row"), Collections.singletonList("message")))
                        .sheet("errors").doWrite(lines);
                return dataStorage.store("errors-" + task.getFileName(), file);
            } finally {
                Files.deleteIfExists(file.toPath());
            }
        } catch (Exception e) {
            return null;
        }
    }
}
