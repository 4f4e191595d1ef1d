// Stand-in for the sign center's "is the contract of this step signed" question; not this product's code.
package com.zalmevel.signcenter.api.entity.contract;

import java.io.Serializable;

import lombok.Data;

@Data
public class WfCheckSignEntity implements Serializable {
    private long workflowId;
    private long nodeId;
    private long requestId;
    private String src;
    private String module;
}
