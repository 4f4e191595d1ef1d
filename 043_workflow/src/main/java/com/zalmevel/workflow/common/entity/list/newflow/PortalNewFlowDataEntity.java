/*
 * Serializable, slim view of one workflow for portal output. It holds the workflow's id, its name
 * and three int client-display settings, all set through setters.
 */
package com.zalmevel.workflow.common.entity.list.newflow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class PortalNewFlowDataEntity implements Serializable {
    private static final long serialVersionUID = 7043646500901384989L;
    /**
     * Jackson writes workflowId through ToStringSerializer, so JSON carries the long as a string
     * such as "9007199254740993" rather than as a number. JavaScript numbers lose precision above
     * 2^53 (9007199254740992), so a numeric id could be rounded by a browser client.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    private String workflowName;
    private int createClient;
    private int createPcShow;
    private int createMobileShow;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public int getCreateClient() {
        return createClient;
    }

    public void setCreateClient(int createClient) {
        this.createClient = createClient;
    }

    public int getCreatePcShow() {
        return createPcShow;
    }

    public void setCreatePcShow(int createPcShow) {
        this.createPcShow = createPcShow;
    }

    public int getCreateMobileShow() {
        return createMobileShow;
    }

    public void setCreateMobileShow(int createMobileShow) {
        this.createMobileShow = createMobileShow;
    }
}
