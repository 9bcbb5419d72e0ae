// Stand-in for the data tasks' storage on ODFS: files go to the bucket named after the application ("data-task" when it has no name).
package com.calvatro.project.support.data.impl;

import com.calvatro.architecture.odfs.upload.client.OdfsUploadClient;
import com.calvatro.project.support.data.IDataStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class OdfsDataStorage implements IDataStorage {

    private final OdfsUploadClient client;
    private final String bucket;

    public OdfsDataStorage(OdfsUploadClient client, String appName) {
        this.client = client;
        this.bucket = appName == null || appName.isEmpty() ? "data-task" : appName;
    }

    @Override
    public String store(String fileName, File file) throws IOException {
        return client.upload(fileName, bucket, file).getResultDetail().get(0).getUrl();
    }

    @Override
    public InputStream open(String path) throws IOException {
        return Files.newInputStream(client.resolve(path));
    }
}
