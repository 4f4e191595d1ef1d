// Stand-in for the platform's SignContractFlowPoint (com.zalmevel.signcenter.api.entity.contract); not this product's code.
package com.zalmevel.signcenter.api.entity.contract;

import lombok.Data;

import java.io.Serializable;

@Data
public class SignContractFlowPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long workflowId;
    public static SignContractFlowPoint doInit(long workflowId) {
        SignContractFlowPoint point = new SignContractFlowPoint();
        point.setWorkflowId(workflowId);
        return point;
    }
}
