// Stand-in for the signing centre's SignContractRest; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import com.zalmevel.signcenter.api.entity.contract.SignContractFlowPoint;
import com.zalmevel.signcenter.api.entity.contract.WfFindSignEntity;
import com.zalmevel.signcenter.api.rest.SignContractRest;

public class SignContractRestStandIn implements SignContractRest {
    private final FormEngineStore store;

    public SignContractRestStandIn(FormEngineStore store) {
        this.store = store;
    }

    /** The signing flow point kept for the workflow (null when the workflow has none). */
    @Override
    public SignContractFlowPoint findSignTofreeForm(WfFindSignEntity entity) {
        return entity == null || entity.getWorkflowId() == null ? null : store.signFlowPoints.get(entity.getWorkflowId());
    }
}
