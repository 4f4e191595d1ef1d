// Stand-in for the platform's FileUploadService (com.zalmevel.file.ud.api); not this product's code.
package com.zalmevel.file.ud.api;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.RemoteUploadParam;

public interface FileUploadService {

    FileObj uploadLocalFile(byte[] bytes, Long employeeId, String fileName, RemoteUploadParam param);
}
