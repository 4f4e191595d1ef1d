// Stand-in for the sign center's copy of a workflow request; not this product's code.
package com.zalmevel.signcenter.api.entity.contract;

import java.io.Serializable;

import lombok.Data;

@Data
public class SignRequestRpcEntity implements Serializable {
    private long requestId;
    private String requestName;
    private long workflowId;
    private long creator;
    private String workflowName;
}
