// Stand-in for the framework's entity base class: the id.
package com.calvatro.project.support.base.model;

import com.calvatro.project.base.IEntity;

public class BaseEntity implements IEntity {
    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
