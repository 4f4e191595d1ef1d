// Stand-in for the document service's folder-reference sync result; not this product's code.
package com.zalmevel.teams.client.doc.domain;

import java.io.Serializable;
import java.util.List;

/** Whether the sync went through, and the folders the business object refers to afterwards. */
public class SyncFolderReferenceResult implements Serializable {
    private boolean success;
    private List<Long> folderIds;

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public List<Long> getFolderIds() { return folderIds; }
    public void setFolderIds(List<Long> folderIds) { this.folderIds = folderIds; }
}
