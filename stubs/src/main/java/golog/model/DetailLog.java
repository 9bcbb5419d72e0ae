// Stand-in for the audit log's change record: which model row changed (INSERT/UPDATE) and which properties.
package golog.model;

import java.util.Set;

public class DetailLog {

    private final String type;
    private final String modelName;
    private final Object modelId;
    private final Set<String> operations;

    public DetailLog(String type, String modelName, Object modelId, Set<String> operations) {
        this.type = type;
        this.modelName = modelName;
        this.modelId = modelId;
        this.operations = operations;
    }

    public String getType() {
        return type;
    }

    public String getModelName() {
        return modelName;
    }

    public Object getModelId() {
        return modelId;
    }

    public Set<String> getOperations() {
        return operations;
    }
}
