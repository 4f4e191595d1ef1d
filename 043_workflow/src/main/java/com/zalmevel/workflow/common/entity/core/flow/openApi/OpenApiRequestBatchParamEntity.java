/*
 * Input for a batch open API call: the user id and the request ids held as one string.
 */
package com.zalmevel.workflow.common.entity.core.flow.openApi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

/**
 * 流程审批人格式化  入参实体类
 */

public class OpenApiRequestBatchParamEntity {


    /**
     * 用户id
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private Long userid;

    /**
     * 流程id
     */

    private String  requestIds ;

    /**
     * Jackson writes userid as a JSON string because of the ToStringSerializer on the field.
     */
    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    /**
     * Returned exactly as stored; nothing in this class splits or checks it.
     */
    public String getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(String requestIds) {
        this.requestIds = requestIds;
    }





}
