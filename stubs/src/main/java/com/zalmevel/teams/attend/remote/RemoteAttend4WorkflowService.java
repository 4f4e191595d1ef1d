// Stand-in for the platform attendance service's workflow RPC interface; not this product's code.
package com.zalmevel.teams.attend.remote;

public interface RemoteAttend4WorkflowService {

    /** Copies the attendance settings of a workflow to its new version (optType: how the new version is saved). */
    void copyFlowSetting(long oldWorkflowId, long newWorkflowId, com.zalmevel.teams.domain.user.SimpleEmployee employee, String optType);
}
