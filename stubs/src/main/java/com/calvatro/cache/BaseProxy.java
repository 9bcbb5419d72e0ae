// Stand-in for the framework's key/value cache client (minutes-based expiry).
package com.calvatro.cache;

public abstract class BaseProxy {

    public abstract Object get(String key);

    public abstract boolean put(String key, Object value);

    /** minutes &lt;= 0: no expiry. */
    public abstract boolean put(String key, Object value, int minutes);

    /** Stores only when the key is absent; true when stored. */
    public abstract boolean add(String key, Object value, int minutes);

    public abstract boolean putWithSecond(String key, Object value, long seconds);

    public abstract boolean remove(String key);
}
