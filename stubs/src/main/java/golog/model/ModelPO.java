// Stand-in for the audit log's changed row: the model (table) name and the row after the change, keyed by property name.
package golog.model;

import java.util.Map;

public class ModelPO {

    private final String modelName;
    private final Map<String, Object> entity;

    public ModelPO(String modelName, Map<String, Object> entity) {
        this.modelName = modelName;
        this.entity = entity;
    }

    public String getModelName() {
        return modelName;
    }

    public Map<String, Object> getEntity() {
        return entity;
    }

    public Object get(String key) {
        return entity.get(key);
    }

    public void put(String key, Object value) {
        entity.put(key, value);
    }
}
