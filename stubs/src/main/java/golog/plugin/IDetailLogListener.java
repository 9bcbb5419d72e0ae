// Stand-in for the audit log's listener hook: beans implementing it receive each committed data change.
package golog.plugin;

import golog.core.StackSql;
import golog.model.DetailLog;
import golog.model.ModelPO;

public interface IDetailLogListener {

    void receive(DetailLog log, ModelPO entity, StackSql sql) throws Exception;

    void onException(Exception e);
}
