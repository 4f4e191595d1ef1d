// Stand-in for the file service's RPC client interface; not this product's code.
package com.zalmevel.eteams.file.client.remote;

import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FileClientService {

    /** The files attached to the given business records (matched by the file's refId). */
    List<FileObj> getFileBusinessInfo(String module, List<Long> refIds, SimpleEmployee employee);

    /** The files of each record (refId) of the given records of the entity type (the file's module). */
    java.util.Map<Long, List<FileObj>> getFileByEntity(List refIds, Object entityType);

    /** How many times the user downloaded the files (file ids). */
    int getFilesDownloadCount(List fileIds, long userId);

    /** Whether the user previewed any of the files (file ids). */
    boolean checkUserPreview(List fileIds, long userId);

    /** Whether the name of any of the files (file ids) contains one of the keywords. */
    boolean checkFileName(List fileIds, List<String> keywords);

    /** The files of the given file ids that exist (as the tenant's user sees them). */
    List<FileObj> getFileObjs(String tenantKey, List<Long> fileIds, Long userId);
}
