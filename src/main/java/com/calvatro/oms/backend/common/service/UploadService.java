package com.calvatro.oms.backend.common.service;

import java.io.IOException;
import java.io.InputStream;

/**
 * Upload failures surface as IOException, and no URL is returned then.
 */
public interface UploadService {

    /** Stores the file and returns its URL. */
    String uploadFile(String fileName, InputStream in) throws IOException;
}
