package com.calvatro.oms.backend.util;

import java.io.Serializable;

/** Upload of a picture from a URL into the picture store: the folder and the source URL. */
public class OssPictureRequest implements Serializable {
    private String dir;
    private String url;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
