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
}
