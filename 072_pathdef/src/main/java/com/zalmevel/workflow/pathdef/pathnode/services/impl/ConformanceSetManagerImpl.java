/*
 * Supplies the real field lookup by workflow that the base class leaves returning null. Both
 * overloads end in one GetTableFieldsByWorkflowIdCmd run through the inherited command executor.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetTableFieldsByWorkflowIdCmd;

import java.util.List;
import java.util.Map;

public class ConformanceSetManagerImpl extends ConformanceSetServiceImpl{
    @Override
    public Map<String, Object> getTableFieldsByWorkflowId(long workflowId, List<Map<String, Object>> idConditionKeyList, int type, String searchKey, int sourceType, int srcType, WeaUser user) {
        // The seven-argument form sets ruleType to 0 and calls the eight-argument override below
        // through this.
        return this.getTableFieldsByWorkflowId(workflowId, idConditionKeyList, type, searchKey, sourceType, srcType, 0, user);
    }

    @Override
    public Map<String, Object> getTableFieldsByWorkflowId(long workflowId, List<Map<String, Object>> idConditionKeyList, int type, String searchKey, int sourceType, int srcType, int ruleType, WeaUser user) {
        // Unlike the base version, this runs the lookup command and returns its map.
        return this.commandExecutor.execute(new GetTableFieldsByWorkflowIdCmd(workflowId, idConditionKeyList, type, searchKey, sourceType, srcType, ruleType, user));
    }

}
