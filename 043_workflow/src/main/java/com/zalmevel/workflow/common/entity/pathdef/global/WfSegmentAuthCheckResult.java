/*
 * Reports, for one integer segment type, whether an authorization check passed; the fields start
 * at 0 and false until set.
 */
package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;

public class WfSegmentAuthCheckResult implements Serializable {
    private int segmentType;
    private boolean hasAuth;

    public int getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(int segmentType) {
        this.segmentType = segmentType;
    }

    public boolean isHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    @Override
    public String toString() {
        // Prints, for example, WfSegmentAuthCheckResult{segmentType=2, hasAuth=true}.
        return "WfSegmentAuthCheckResult{" +
                "segmentType=" + segmentType +
                ", hasAuth=" + hasAuth +
                '}';
    }
}
