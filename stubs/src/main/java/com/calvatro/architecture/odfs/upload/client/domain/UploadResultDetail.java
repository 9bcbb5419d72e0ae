// Stand-in for the file storage (ODFS) upload reply detail: the stored file's URL.
package com.calvatro.architecture.odfs.upload.client.domain;

public class UploadResultDetail {

    private final String url;

    public UploadResultDetail(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
