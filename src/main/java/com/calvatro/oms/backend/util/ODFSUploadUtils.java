/*
 * Copies the stream to a temporary file, uploads that file, and deletes it in the finally block
 * even when the copy or the upload throws.
 */
package com.calvatro.oms.backend.util;

import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stores files in the file service (bucket "oms") and returns their URL. */
public class ODFSUploadUtils {

    public static String uploadFile(String fileName, InputStream in) throws IOException {
        File tmp = File.createTempFile("oms-upload", null);
        try {
            // createTempFile has already created an empty file, so the copy needs REPLACE_EXISTING
            // or it would fail.
            Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return OdfsUploadClient.getInstanceFromConfig().upload(fileName, "oms", tmp).getResultDetail().get(0).getUrl();
        } finally {
            Files.deleteIfExists(tmp.toPath());
        }
    }
}
