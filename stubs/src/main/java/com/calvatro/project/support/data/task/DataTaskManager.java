// Stand-in for the data-task manager: adds tasks (id from the sequence, pool and company filled when missing), updates and reads them.
package com.calvatro.project.support.data.task;

import com.calvatro.architecture.caddy.SystemContext;
import com.calvatro.architecture.oseq.client.SEQUtil;
import com.calvatro.project.support.config.code.ConfigManager;

import java.util.List;

public class DataTaskManager {

    private final IDataTaskRead read;
    private final IDataTaskWrite write;
    private final ConfigManager configManager;

    public DataTaskManager(IDataTaskRead read, IDataTaskWrite write, ConfigManager configManager) {
        this.read = read;
        this.write = write;
        this.configManager = configManager;
    }

    public Long addTask(DataTask task) {
        if (task.getId() == null) {
            task.setId(SEQUtil.getUUID());
        }
        if (task.getPool() == null) {
            task.setPool(configManager.getPool());
        }
        if (task.getCompanyId() == null) {
            task.setCompanyId(SystemContext.getCompanyId());
        }
        write.insert(task);
        return task.getId();
    }

    public void updateTask(DataTask task) {
        write.update(task);
    }

    public DataTask getTask(Long id) {
        return read.get(id);
    }

    public List<DataTask> listTasks(Long companyId, Integer type, String taskType, int offset, int limit) {
        return read.list(companyId, type, taskType, offset, limit);
    }

    public long countTasks(Long companyId, Integer type, String taskType) {
        return read.count(companyId, type, taskType);
    }
}
