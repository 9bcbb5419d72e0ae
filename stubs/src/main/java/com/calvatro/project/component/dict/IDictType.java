// Stand-in for the framework's dictionary type marker.
package com.calvatro.project.component.dict;

public interface IDictType {
}
