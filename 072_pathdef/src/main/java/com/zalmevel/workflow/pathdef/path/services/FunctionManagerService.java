/*
 * Declares map-returning lookups of a workflow's function forms and state for a given user.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

/**
 * 功能管理服务接口
 */
public interface FunctionManagerService {

    public Map<String, Object> getRetractManagerForm(long workflowid, WeaUser user);

    public Map<String, Object> getMandatoryBackForm(long workflowid, WeaUser user);

    /**
     * Takes the same inputs as the two form calls and returns the state as a map.
     */
    public Map<String, Object> getFunctionManagerState(long workflowId, WeaUser user);

}
