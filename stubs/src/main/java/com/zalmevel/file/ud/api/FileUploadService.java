// Stand-in for the platform's FileUploadService (com.zalmevel.file.ud.api); not this product's code.
package com.zalmevel.file.ud.api;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;

public interface FileUploadService {

    FileObj uploadLocalFile(byte[] bytes, Long employeeId, String fileName, RemoteUploadParam param);

    /** Uploads the content given as base64 (optionally as a data URI) of the content type. */
    FileObj uploadLocalFileWithBase64(String base64, Long employeeId, String contentType, RemoteUploadParam param);

    /** Reads the stream and keeps its content like uploadLocalFile(bytes, ...). */
    FileObj uploadLocalFile(java.io.InputStream in, Long employeeId, String fileName, RemoteUploadParam param);
}
