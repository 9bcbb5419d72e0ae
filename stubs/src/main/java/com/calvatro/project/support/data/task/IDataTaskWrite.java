// Stand-in for the data-task writer.
package com.calvatro.project.support.data.task;

public interface IDataTaskWrite {

    void insert(DataTask task);

    /** Writes the task's non-null fields. */
    void update(DataTask task);
}
