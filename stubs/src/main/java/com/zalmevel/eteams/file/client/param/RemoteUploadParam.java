// Stand-in for the platform's RemoteUploadParam (com.zalmevel.eteams.file.client.param); not this product's code.
package com.zalmevel.eteams.file.client.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class RemoteUploadParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Boolean createDoc;

    private String refId;
    private String timestamp;
    private String module;
    /** A temporary file, kept for tempFileTime (days). */
    private boolean tempFileFlag;
    private long tempFileTime;
    public RemoteUploadParam() {
    }
    public void setRefId(String refId) {
        this.refId = refId;
    }
    /** A numeric reference id, kept as its decimal text. */
    public void setRefId(long refId) {
        this.refId = String.valueOf(refId);
    }
    /** The upload's reference id, its time stamp and the module that uploads. */
    public RemoteUploadParam(String refId, String timestamp, String module) {
        this.refId = refId;
        this.timestamp = timestamp;
        this.module = module;
    }

    private long folderId;
}
