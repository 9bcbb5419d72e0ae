// Stand-in for the import helper that turns an uploaded file and request parameters into import parameters.
package com.calvatro.project.support.data.impt;

import com.calvatro.project.support.data.model.DataImportParam;
import org.springframework.web.multipart.MultipartFile;

import java.io.IOException;
import java.util.Map;

public final class DataImportHelper {

    private DataImportHelper() {
    }

    public static DataImportParam createDataImportParam(MultipartFile file, Map<String, Object> parameters) throws IOException {
        return new DataImportParam(file.getInputStream(), file.getOriginalFilename(), parameters);
    }
}
