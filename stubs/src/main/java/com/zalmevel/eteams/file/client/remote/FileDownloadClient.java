// Stand-in for the file service's download client; not this product's code.
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;

import java.io.ByteArrayInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** Keeps the content of each stored file in memory (file id -> its file object and bytes). */
@Component
public class FileDownloadClient {

    private final Map<Long, FileObj> files = new ConcurrentHashMap<>();
    private final Map<Long, byte[]> contents = new ConcurrentHashMap<>();

    public void putFile(FileObj file, byte[] content) {
        files.put(file.getId(), file);
        contents.put(file.getId(), content);
    }

    /** The file with a stream over its bytes; null for an unknown file id. */
    public FileData getFileByte(long fileId) {
        byte[] content = contents.get(fileId);
        if (content == null) {
            return null;
        }
        return new FileData(files.get(fileId), new ByteArrayInputStream(content));
    }
}
