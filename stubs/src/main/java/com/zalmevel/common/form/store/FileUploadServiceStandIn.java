// Stand-in for the file service's FileUploadService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;
import com.zalmevel.file.ud.api.FileUploadService;

public class FileUploadServiceStandIn implements FileUploadService {
    private final FormEngineStore store;

    public FileUploadServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Keeps the bytes under a new file id and hands back the file object. */
    @Override
    public FileObj uploadLocalFile(byte[] bytes, Long employeeId, String fileName, RemoteUploadParam param) {
        FileObj file = new FileObj();
        file.setId(store.nextId());
        file.setFileid(file.getId());
        file.setName(fileName);
        file.setSize(bytes == null ? 0L : (long) bytes.length);
        if (param != null) {
            file.setModule(param.getModule());
            if (param.getRefId() != null) {
                try {
                    file.setRefId(Long.valueOf(param.getRefId()));
                } catch (NumberFormatException ignored) {
                    // a non-numeric reference is not kept as refId
                }
            }
        }
        store.files.put(file.getId(), file);
        store.fileContents.put(file.getId(), bytes == null ? new byte[0] : bytes);
        return file;
    }

    /** Decodes the content and keeps it like uploadLocalFile; the name is made of the content type's kind. */
    @Override
    public FileObj uploadLocalFileWithBase64(String base64, Long employeeId, String contentType, RemoteUploadParam param) {
        String content = base64 == null ? "" : base64;
        int comma = content.startsWith("data:") ? content.indexOf(',') : -1;
        if (comma >= 0) {
            content = content.substring(comma + 1);
        }
        byte[] bytes = java.util.Base64.getMimeDecoder().decode(content);
        String ext = contentType != null && contentType.contains("/") ? contentType.substring(contentType.indexOf('/') + 1) : "bin";
        return uploadLocalFile(bytes, employeeId, "upload_" + store.nextId() + "." + ext, param);
    }

    @Override
    public FileObj uploadLocalFile(java.io.InputStream in, Long employeeId, String fileName, RemoteUploadParam param) {
        try {
            return uploadLocalFile(in.readAllBytes(), employeeId, fileName, param);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
