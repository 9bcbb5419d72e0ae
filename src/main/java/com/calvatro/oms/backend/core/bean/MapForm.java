package com.calvatro.oms.backend.core.bean;

import java.util.HashMap;
import java.util.Map;

/** Form parameters bound as a map (request parameter {@code map[key]=value}). */
public class MapForm {

    /**
     * Starts as an empty map. It is never null unless setMap(null) is called.
     */
    private Map<String, Object> map = new HashMap<>();

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
