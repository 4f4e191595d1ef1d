package com.zalmevel.workflow.common.entity.core.flow.intUnify;

import lombok.Data;

import java.io.Serializable;

/**
 * One request of the unified to-do (integration) that a batch operation works on. The build*
 * methods set a value and return this, so they can be chained.
 */
@Data
public class IntUnifyRequestParamEntity implements Serializable {

    private String requestCode;
    private long requestId;
    private String requestName;
    private String sysCode;
    private long userId;

    public IntUnifyRequestParamEntity buildRequestCode(String requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public IntUnifyRequestParamEntity buildRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public IntUnifyRequestParamEntity buildRequestName(String requestName) {
        this.requestName = requestName;
        return this;
    }

    public IntUnifyRequestParamEntity buildSysCode(String sysCode) {
        this.sysCode = sysCode;
        return this;
    }

    public IntUnifyRequestParamEntity buildUserId(long userId) {
        this.userId = userId;
        return this;
    }
}
