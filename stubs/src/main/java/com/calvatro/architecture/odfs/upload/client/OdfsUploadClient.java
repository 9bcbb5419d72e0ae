// Stand-in for the file storage (ODFS) client: files are kept in a local folder (setting odfs.dir) as <bucket>/<uuid>-<name>,
// and their URL is <odfs.url-prefix>/<bucket>/<stored name>, served by OdfsFileController.
package com.calvatro.architecture.odfs.upload.client;

import com.calvatro.architecture.odfs.upload.client.domain.UploadResult;
import com.calvatro.architecture.odfs.upload.client.domain.UploadResultDetail;
import com.calvatro.swift.occ.client.spring.OccPropertiesLoaderUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;

public class OdfsUploadClient {

    private final Path root;
    private final String urlPrefix;

    OdfsUploadClient(Path root, String urlPrefix) {
        this.root = root;
        this.urlPrefix = urlPrefix;
    }

    public static OdfsUploadClient getInstanceFromConfig() {
        return new OdfsUploadClient(
                Paths.get(OccPropertiesLoaderUtils.getSetting("odfs.dir", System.getProperty("java.io.tmpdir") + "/oms-odfs")),
                OccPropertiesLoaderUtils.getSetting("odfs.url-prefix", "/odfs"));
    }

    public UploadResult upload(String fileName, String bucket, File file) throws IOException {
        String stored = UUID.randomUUID().toString().replace("-", "") + "-" + Paths.get(fileName).getFileName();
        Path target = root.resolve(bucket).resolve(stored);
        Files.createDirectories(target.getParent());
        Files.copy(file.toPath(), target);
        return new UploadResult(Collections.singletonList(new UploadResultDetail(urlPrefix + "/" + bucket + "/" + stored)));
    }

    /** The local file behind a URL this client returned. */
    public Path resolve(String url) {
        String relative = url.startsWith(urlPrefix + "/") ? url.substring(urlPrefix.length() + 1) : url;
        Path path = root.resolve(relative).normalize();
        if (!path.startsWith(root.normalize())) {
            throw new UncheckedIOException(new IOException("outside storage: " + url));
        }
        return path;
    }
}
