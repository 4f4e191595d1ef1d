/*
 * Adds a folderId to the inherited workflow folder-reference fields; every inherited accessor
 * works unchanged, and folderId starts at 0.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.folderref;

import java.io.Serializable;

public class WfpSearchFolderReferenceEntity extends WfpFolderReferenceEntity implements Serializable {
    private long folderId;

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }
}
