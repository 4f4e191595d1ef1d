/*
 * Holds the parameters for a search within a request: the request id, a search name and keywords.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

public class RequestAtParamEntity {
    /**
     * A boxed Long written to JSON as a string; a null value is written as JSON null.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long requestId;
    private String searchName;
    private String keywords;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
