// Stand-in for the data-import request: the uploaded sheet, its file name, request parameters and extra uploaded files.
package com.calvatro.project.support.data.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DataImportParam {

    private final InputStream inputStream;
    private final String fileName;
    private final Map<String, Object> parameters;
    private final Map<String, InputStream> attachments = new HashMap<>();
    private byte[] content;

    public DataImportParam(InputStream inputStream, String fileName, Map<String, Object> parameters) {
        this.inputStream = inputStream;
        this.fileName = fileName;
        this.parameters = parameters == null ? new HashMap<>() : parameters;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Map<String, InputStream> getAttachments() {
        return attachments;
    }

    /** The sheet's bytes (read once from the upload, so the import can run after the request ends). */
    public synchronized byte[] getContent() throws IOException {
        if (content == null) {
            try (InputStream in = inputStream) {
                content = in.readAllBytes();
            }
        }
        return content;
    }
}
