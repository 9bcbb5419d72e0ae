// Stand-in for the framework's query arguments sent by the web tier: filters, sorts, select fields.
package com.calvatro.project.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.core.convert.support.DefaultConversionService;

import com.alibaba.fastjson.annotation.JSONField;
import com.calvatro.db.mybatis.Sort;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class QueryArgs implements Serializable {
    private Map<String, Object> filters = new HashMap<>();
    private List<Sort> sorts = new ArrayList<>();
    private String[] selectFields;
    private String[] joinFields;
    private transient QueryParamBuilder converter;

    public Map<String, Object> getFilters() {
        return filters;
    }

    public void setFilters(Map<String, Object> filters) {
        this.filters = filters == null ? new HashMap<>() : filters;
    }

    public List<Sort> getSorts() {
        return sorts;
    }

    public void setSorts(List<Sort> sorts) {
        this.sorts = sorts == null ? new ArrayList<>() : sorts;
    }

    public String[] getSelectFields() {
        return selectFields;
    }

    public void setSelectFields(String[] selectFields) {
        this.selectFields = selectFields;
    }

    public String[] getJoinFields() {
        return joinFields;
    }

    public void setJoinFields(String[] joinFields) {
        this.joinFields = joinFields;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) filters.get(key);
    }

    public <T> T get(String key, Class<T> type) {
        return DefaultConversionService.getSharedInstance().convert(filters.get(key), type);
    }

    public Object remove(String key) {
        return filters.remove(key);
    }

    public boolean containsKey(String key) {
        return filters.containsKey(key);
    }

    public Object getOrDefault(String key, Object defaultValue) {
        return filters.getOrDefault(key, defaultValue);
    }

    public boolean hasFilter(String key) {
        Object v = filters.get(key);
        return v != null && !"".equals(v);
    }

    public QueryArgs with(String key, Object value) {
        filters.put(key, value);
        return this;
    }

    public QueryArgs withSelectFields(String... fields) {
        this.selectFields = fields;
        return this;
    }

    public QueryArgs withSort(Sort sort) {
        sorts.add(sort);
        return this;
    }

    public boolean hasJoinField(String field) {
        return joinFields != null && Arrays.asList(joinFields).contains(field);
    }

    /** Rejects select fields that are no property of the given class. */
    public void checkSelectFields(Class<?> type) {
        if (selectFields != null) {
            for (String f : selectFields) {
                if (BeanUtils.getPropertyDescriptor(type, f) == null) {
                    throw new IllegalArgumentException("unknown select field: " + f);
                }
            }
        }
    }

    @JsonIgnore
    @JSONField(serialize = false, deserialize = false)
    public QueryParamBuilder getConverter() {
        if (converter == null) {
            converter = new QueryParamBuilder(this);
        }
        return converter;
    }

    @JsonIgnore
    @JSONField(serialize = false, deserialize = false)
    public QueryParamBuilder getBuilder() {
        return getConverter();
    }
}
