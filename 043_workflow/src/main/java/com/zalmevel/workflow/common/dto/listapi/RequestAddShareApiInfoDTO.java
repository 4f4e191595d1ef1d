/*
 * Bundles a user id with a RequestAddShareDto into one request body, with toString printing both
 * for logs. Both values are stored and returned unchanged.
 */
package com.zalmevel.workflow.common.dto.listapi;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.right.RequestAddShareDto;

public class RequestAddShareApiInfoDTO {
    /**
     * Serialized as a JSON string, which keeps long ids above 2^53 exact for clients that parse
     * JSON numbers as doubles.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long userid;
    private RequestAddShareDto addShareDto;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public RequestAddShareDto getAddShareDto() {
        return addShareDto;
    }

    public void setAddShareDto(RequestAddShareDto addShareDto) {
        this.addShareDto = addShareDto;
    }

    @Override
    public String toString() {
        return "RequestAddShareApiInfoDTO{" +
                "userid=" + userid +
                ", addShareDto=" + addShareDto +
                '}';
    }
}
