// Stand-in for the framework's dictionary entry (a row of misc.code).
package com.calvatro.project.support.config.code;

import java.io.Serializable;

public class Code implements Serializable {

    private static final long serialVersionUID = 1L;

    private String category;
    private String code;
    private String name;
    private String language;
    private Integer sort;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
