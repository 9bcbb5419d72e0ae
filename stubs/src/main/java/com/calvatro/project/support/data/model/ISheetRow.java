// Stand-in for an imported row that knows its sheet row number (1 = header row, data from 2).
package com.calvatro.project.support.data.model;

public interface ISheetRow {

    int getRow();

    void setRow(int row);
}
