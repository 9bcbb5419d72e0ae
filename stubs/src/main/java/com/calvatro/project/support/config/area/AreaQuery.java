// Stand-in for the framework's region query (by parent code and/or level).
package com.calvatro.project.support.config.area;

public class AreaQuery {

    /** Parent code of the provinces. */
    public static final int ROOT_CODE = 100000;

    private Integer parentCode;
    private Integer level;

    public Integer getParentCode() {
        return parentCode;
    }

    public void setParentCode(Integer parentCode) {
        this.parentCode = parentCode;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public static class Builder {

        private final AreaQuery query = new AreaQuery();

        public Builder parentCode(Integer parentCode) {
            query.setParentCode(parentCode);
            return this;
        }

        public Builder level(Integer level) {
            query.setLevel(level);
            return this;
        }

        public AreaQuery build() {
            return query;
        }
    }
}
