/*
 * Spring service that passes the file name and stream to ODFSUploadUtils.uploadFile and returns
 * its result unchanged; IOExceptions propagate to the caller.
 */
package com.calvatro.oms.backend.common.service.impl;

import com.calvatro.oms.backend.common.service.UploadService;
import com.calvatro.oms.backend.util.ODFSUploadUtils;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.stereotype.Service;

@Service
public class UploadServiceImpl implements UploadService {

    @Override
    public String uploadFile(String fileName, InputStream in) throws IOException {
        return ODFSUploadUtils.uploadFile(fileName, in);
    }
}
