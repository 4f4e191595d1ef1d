// Stand-in for the file service's FileDownloadService; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.eteams.file.client.file.FileData;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.file.ud.api.FileDownloadService;

import java.io.ByteArrayInputStream;

public class FileDownloadServiceStandIn implements FileDownloadService {
    private final FormEngineStore store;

    public FileDownloadServiceStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** Reads back what FileUploadServiceStandIn kept under the id. */
    @Override
    public FileData downloadFile(Long fileId) {
        FileObj file = fileId == null ? null : store.files.get(fileId);
        if (file == null) {
            return null;
        }
        byte[] bytes = store.fileContents.getOrDefault(fileId, new byte[0]);
        return new FileData(file, new ByteArrayInputStream(bytes));
    }
}
