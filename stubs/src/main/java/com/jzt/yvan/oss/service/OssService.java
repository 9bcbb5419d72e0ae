// Stand-in for the JZT API type OssService (members its callers use).
package com.jzt.yvan.oss.service;

import java.net.URL;

public interface OssService {
    URL preSignFileUrl(String bucket, String fileKey, Long expireSeconds, boolean https);
}
