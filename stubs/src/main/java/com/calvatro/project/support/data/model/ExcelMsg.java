// Stand-in for a data-import error message about one sheet row.
package com.calvatro.project.support.data.model;

public class ExcelMsg {

    private final int line;
    private final String msg;

    public ExcelMsg(int row, String msg) {
        this.line = row;
        this.msg = msg;
    }

    public int getLine() {
        return line;
    }

    public String getMsg() {
        return msg;
    }
}
