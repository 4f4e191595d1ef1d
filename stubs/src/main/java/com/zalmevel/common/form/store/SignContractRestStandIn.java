// Stand-in for the signing centre's SignContractRest; not this product's code.
// Registered by standin.formengine.FormEngineStandInConfiguration only when no other bean of the type exists.
package com.zalmevel.common.form.store;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Set;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.signcenter.api.entity.contract.WfCheckSignEntity;
import com.zalmevel.signcenter.api.entity.contract.CheckSignResult;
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

    /** requestId + "_" + nodeId of the steps whose contract has been signed. */
    private final Set<String> signedSteps = ConcurrentHashMap.newKeySet();

    public void markSigned(long requestId, long nodeId) {
        signedSteps.add(requestId + "_" + nodeId);
    }

    @Override
    public CheckSignResult checkSign(WfCheckSignEntity entity, SimpleEmployee employee) {
        CheckSignResult result = new CheckSignResult();
        result.setSigned(signedSteps.contains(entity.getRequestId() + "_" + entity.getNodeId()));
        if (!result.isSigned()) {
            result.setMsg("The contract of this step has not been signed");
        }
        return result;
    }
}
