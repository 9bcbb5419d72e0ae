// Stand-in for the data-task reader.
package com.calvatro.project.support.data.task;

import java.util.List;

public interface IDataTaskRead {

    DataTask get(Long id);

    List<DataTask> list(Long companyId, Integer type, String taskType, int offset, int limit);

    long count(Long companyId, Integer type, String taskType);
}
