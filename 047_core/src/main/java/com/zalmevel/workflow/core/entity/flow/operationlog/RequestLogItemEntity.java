/*
 * Extends the request-log record with display text for one log row: operator name and image, the
 * name of the user acted for, node name, log type name and client name, all held in plain get/set
 * fields.
 */
package com.zalmevel.workflow.core.entity.flow.operationlog;

import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;

import java.io.Serializable;

public class RequestLogItemEntity extends RequestLogEntity implements Serializable {
    private String operatorName;
    private String operatorImage;
    private String beAgentUserName;
    private String nodeName;
    private String logTypeName;
    private String clientName;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getBeAgentUserName() {
        return beAgentUserName;
    }

    public void setBeAgentUserName(String beAgentUserName) {
        this.beAgentUserName = beAgentUserName;
    }

    public String getOperatorImage() {
        return operatorImage;
    }

    public void setOperatorImage(String operatorImage) {
        this.operatorImage = operatorImage;
    }

    public String getNodeName() {
        return nodeName;
    }

    /**
     * This override writes only to this class's own nodeName field and does not call the
     * superclass setter, so getNodeName here returns what was set through this method.
     */
    @Override
    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getLogTypeName() {
        return logTypeName;
    }

    public void setLogTypeName(String logTypeName) {
        this.logTypeName = logTypeName;
    }
}
