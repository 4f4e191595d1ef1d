/*
 * Carries the id, name and creator id of a workflow request whose mark data is being deleted, as a
 * serializable holder whose fields carry ElogTransform labels.
 */
package com.zalmevel.workflow.mark.dto;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

public class DeleteRequestDealMarkDto implements Serializable {


    @ElogTransform(name = "流程id", labelId = 93981, ignore = true)
   private String requestId;

    @ElogTransform(name = "关联流程名称", labelId = 93981, ignore = true)
    private String requestName;

    /**
     * Primitive long, so an unset creator reads as 0 rather than null.
     */
    @ElogTransform(name = "流程发起人id", labelId = 93981, ignore = true)
    private long requestCreator;


    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public long getRequestCreator() {
        return requestCreator;
    }

    public void setRequestCreator(long requestCreator) {
        this.requestCreator = requestCreator;
    }


}
