// Stand-in for the framework's entity marker interface (DTOs, VOs, POs).
package com.calvatro.project.base;

import java.io.Serializable;

public interface IEntity extends Serializable {
}
