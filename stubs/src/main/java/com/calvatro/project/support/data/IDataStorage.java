// Stand-in for the data tasks' file storage: stores a result or upload file and opens it again by the returned path.
package com.calvatro.project.support.data;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface IDataStorage {

    String store(String fileName, File file) throws IOException;

    InputStream open(String path) throws IOException;
}
