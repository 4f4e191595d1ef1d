// Stand-in for the sign center's action RPC interface; not this product's code.
package com.zalmevel.signcenter.api.rest;

import com.zalmevel.signcenter.api.entity.contract.SignActionResult;
import com.zalmevel.signcenter.api.entity.contract.SignActionEntity;
public interface SignActionRest {

    /** Gives the new workflow version the sign settings of its workflow; user is the caller's user object, entityType the module's entity type name. */
    void addNewVersionSettingByWorkflowid(long workflowId, Object user, String entityType);

    /** Starts or goes on with the contract signing of a workflow step. */
    SignActionResult doAction(SignActionEntity signAction);
}
