/*
 * Pairs a list of request ids with a list of operator user ids for a batch operation. Both lists
 * are supplied through the only constructor.
 */
package com.zalmevel.workflow.common.entity.core.batch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestBatchOperateBaseParams implements Serializable {

    private List<Long> requestIds;

    private List<Long> operateUserIds;

    /**
     * The constructor may store null. This getter then replaces a null with a new empty list and
     * keeps it, so readers never see null and later additions persist.
     */
    public List<Long> getRequestIds() {
        if (requestIds == null) {
            requestIds = new ArrayList<>();
        }
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public List<Long> getOperateUserIds() {
        if (operateUserIds == null) {
            operateUserIds = new ArrayList<>();
        }
        return operateUserIds;
    }

    public void setOperateUserIds(List<Long> operateUserIds) {
        this.operateUserIds = operateUserIds;
    }

    /**
     * Stores both lists as given, without copying or checking their lengths. Because it is the
     * only constructor, the class has no no-argument form.
     */
    public RequestBatchOperateBaseParams(List<Long> requestIds, List<Long> operateUserIds) {
        this.requestIds = requestIds;
        this.operateUserIds = operateUserIds;
    }
}
