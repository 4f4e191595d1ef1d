/*
 * Describes one request for request-name parsing. It names the request and workflow by id, carries
 * two boolean switches, a previous title and an isremark value, and offers a toString listing
 * every field.
 */
package com.zalmevel.workflow.common.dto.titleparse;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class RequestNameHtmlParseDto implements Serializable {

    private static final long serialVersionUID = -5699095859533262622L;
    /**
     * ToStringSerializer writes the Long as a JSON string. Clients whose numbers lose precision
     * above 2^53, such as JavaScript, then receive the exact 64-bit id.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;
    /**
     * Both switches are primitives, so they read false until set.
     */
    private boolean reCalcRequestTitle;
    private boolean forceRefreshDbData;
    private String preTitle;
    /**
     * This is boxed, so it stays null unless set, apart from any number.
     */
    private Integer isremark;

    public RequestNameHtmlParseDto() {
    }

    /**
     * The flags stay false here, and preTitle and isremark stay null.
     */
    public RequestNameHtmlParseDto(Long requestId, Long workflowId) {
        this.requestId = requestId;
        this.workflowId = workflowId;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isReCalcRequestTitle() {
        return reCalcRequestTitle;
    }

    public void setReCalcRequestTitle(boolean reCalcRequestTitle) {
        this.reCalcRequestTitle = reCalcRequestTitle;
    }

    public boolean isForceRefreshDbData() {
        return forceRefreshDbData;
    }

    public void setForceRefreshDbData(boolean forceRefreshDbData) {
        this.forceRefreshDbData = forceRefreshDbData;
    }

    public String getPreTitle() {
        return preTitle;
    }

    public void setPreTitle(String preTitle) {
        this.preTitle = preTitle;
    }

    public Integer getIsremark() {
        return isremark;
    }

    public void setIsremark(Integer isremark) {
        this.isremark = isremark;
    }

    /**
     * preTitle is wrapped in single quotes. A null preTitle therefore prints as 'null', while the
     * numeric and boolean fields print bare.
     */
    @Override
    public String toString() {
        return "RequestNameHtmlParseDto{" +
                "requestId=" + requestId +
                ", workflowId=" + workflowId +
                ", reCalcRequestTitle=" + reCalcRequestTitle +
                ", forceRefreshDbData=" + forceRefreshDbData +
                ", preTitle='" + preTitle + '\'' +
                ", isremark=" + isremark +
                '}';
    }
}
