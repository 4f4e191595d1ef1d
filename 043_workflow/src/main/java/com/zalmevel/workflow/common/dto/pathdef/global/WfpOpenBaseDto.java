package com.zalmevel.workflow.common.dto.pathdef.global;

import java.io.Serializable;

/**
 * Common part of the data handed to the open workflow-creation API. When autoGenerateId is on
 * (the default) a new id is generated; otherwise the caller's positive id is kept.
 */
public class WfpOpenBaseDto implements Serializable {

    private boolean autoGenerateId = true;

    public boolean isAutoGenerateId() {
        return autoGenerateId;
    }

    public void setAutoGenerateId(boolean autoGenerateId) {
        this.autoGenerateId = autoGenerateId;
    }
}
