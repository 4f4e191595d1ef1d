/*
 * Result of a data protection check, holding the request id, the verification outcome and the id
 * of the protection record.
 */
package com.zalmevel.workflow.common.entity.dataProtection;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * 数据保护返回结果实体
 *
 **/
public class WfcRequestDataProtectionResultEntity implements Serializable {

    /**
     * ToStringSerializer makes Jackson write this long as a JSON string, e.g. 9007199254740993
     * becomes "9007199254740993", so JavaScript clients keep every digit above 2^53; the same
     * applies to dataProtectId.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * Defaults to true, so a result whose outcome is never set reports the check as passed.
     */
    private boolean verifyResult = true;

    @JsonSerialize(using = ToStringSerializer.class)
    private long dataProtectId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public boolean isVerifyResult() {
        return verifyResult;
    }

    public void setVerifyResult(boolean verifyResult) {
        this.verifyResult = verifyResult;
    }

    public long getDataProtectId() {
        return dataProtectId;
    }

    public void setDataProtectId(long dataProtectId) {
        this.dataProtectId = dataProtectId;
    }
}
