// Stand-in for the file service client's downloaded file; not this product's code.
package com.zalmevel.eteams.file.client.file;

import java.io.IOException;
import java.io.InputStream;

/** A downloaded file: its file object and a stream over its bytes. */
public class FileData {
    private FileObj fileObj;
    private InputStream inputStream;

    public FileData(FileObj fileObj, InputStream inputStream) {
        this.fileObj = fileObj;
        this.inputStream = inputStream;
    }

    public FileObj getFileObj() {
        return fileObj;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void closeStream() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // nothing left to release
            }
        }
    }
}
