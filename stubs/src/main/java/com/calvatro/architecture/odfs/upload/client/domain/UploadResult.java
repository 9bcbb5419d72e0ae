// Stand-in for the file storage (ODFS) upload reply: one detail per stored file.
package com.calvatro.architecture.odfs.upload.client.domain;

import java.util.List;

public class UploadResult {

    private final List<UploadResultDetail> resultDetail;

    public UploadResult(List<UploadResultDetail> resultDetail) {
        this.resultDetail = resultDetail;
    }

    public List<UploadResultDetail> getResultDetail() {
        return resultDetail;
    }
}
