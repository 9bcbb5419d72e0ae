// Stand-in for the framework's dictionary provider: a bean that supplies one dictionary's entries.
package com.calvatro.project.component.dict;

import java.util.Map;

public interface IDict<K, V> {

    Map<K, V> getDictMap();

    IDictType getDictType();
}
