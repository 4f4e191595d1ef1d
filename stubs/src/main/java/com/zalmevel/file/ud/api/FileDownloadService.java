// Stand-in for the platform's FileDownloadService (com.zalmevel.file.ud.api); not this product's code.
package com.zalmevel.file.ud.api;

import com.zalmevel.eteams.file.client.file.FileData;

public interface FileDownloadService {

    /** The file with this id and its content; null when no such file is kept. */
    FileData downloadFile(Long fileId);
}
