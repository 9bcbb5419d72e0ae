// Stand-in for the export configuration per export type: its select SQL and its columns (field -> title, in sheet order).
package com.calvatro.project.support.data.expt;

import java.util.LinkedHashMap;

public interface IDataExportConfig {

    String getSelectSql(String exportType);

    LinkedHashMap<String, String> getColumns(String exportType);
}
