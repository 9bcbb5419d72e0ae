// Stand-in for the file storage (ODFS) download side: GET <odfs.url-prefix>/<bucket>/<name> returns a stored file.
package com.calvatro.architecture.odfs.upload.client;

import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

import java.nio.file.Files;
import java.nio.file.Path;

@RestController
public class OdfsFileController {

    @GetMapping("${odfs.url-prefix:/odfs}/{bucket}/{name:.+}")
    public ResponseEntity<Resource> download(@PathVariable String bucket, @PathVariable String name) {
        Path file = OdfsUploadClient.getInstanceFromConfig().resolve(bucket + "/" + name);
        if (!Files.isRegularFile(file)) {
            return ResponseEntity.notFound().build();
        }
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + name + "\"")
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .body(new FileSystemResource(file));
    }
}
