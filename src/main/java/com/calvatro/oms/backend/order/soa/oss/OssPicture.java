/*
 * Copies pictures to local disk. uploadProtectedFileByUrl downloads a URL into a directory under
 * localDir and returns the file's key, and getFullUrl maps a key to baseUrl followed by that
 * file's absolute path.
 */
package com.calvatro.oms.backend.order.soa.oss;

import com.calvatro.oms.backend.util.OssPictureRequest;
import com.calvatro.oms.backend.util.OssPictureResult;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.UUID;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class OssPicture {

    @Value("${oms.oss.local-dir:${java.io.tmpdir}/oms-oss}")
    private String localDir;
    @Value("${oms.oss.base-url:file:}")
    private String baseUrl;

    public OssPictureResult uploadProtectedFileByUrl(OssPictureRequest request) {
        OssPictureResult result = new OssPictureResult();
        String url = request.getUrl();
        // Takes the last path segment and cuts off any query or fragment. For example, a URL
        // ending in /img/pic.png?x=1 gives pic.png and the key dir/<uuid>-pic.png.
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[?#].*", "");
        String key = request.getDir() + "/" + UUID.randomUUID() + "-" + name;
        try (InputStream in = new URL(url).openStream()) {
            Path target = Paths.get(localDir, key);
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            result.setSuccess(true);
            result.setData(key);
        } catch (Exception e) {
            result.setSuccess(false);
        }
        return result;
    }

    public OssPictureResult getFullUrl(String key) {
        LinkedHashMap<String, String> urls = new LinkedHashMap<>();
        urls.put(key, baseUrl + Paths.get(localDir, key).toAbsolutePath());
        OssPictureResult result = new OssPictureResult();
        result.setSuccess(true);
        result.setData(urls);
        return result;
    }
}
