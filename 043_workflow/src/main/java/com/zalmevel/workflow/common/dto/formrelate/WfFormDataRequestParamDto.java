/*
 * Holds a request id together with an old and a new data id. All three are primitive longs that
 * read as 0 until set.
 */
package com.zalmevel.workflow.common.dto.formrelate;

import java.io.Serializable;

public class WfFormDataRequestParamDto implements Serializable {

    private long requestId;

    private long oldDataId;

    private long newDataId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getOldDataId() {
        return oldDataId;
    }

    public void setOldDataId(long oldDataId) {
        this.oldDataId = oldDataId;
    }

    public long getNewDataId() {
        return newDataId;
    }

    public void setNewDataId(long newDataId) {
        this.newDataId = newDataId;
    }
}
