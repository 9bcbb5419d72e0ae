// Stand-in for the import configuration per import type: sheet column title -> row field.
package com.calvatro.project.support.data.impt;

import java.util.Map;

public interface IDataImportConfig {

    Map<String, String> getColumns(String importType);
}
