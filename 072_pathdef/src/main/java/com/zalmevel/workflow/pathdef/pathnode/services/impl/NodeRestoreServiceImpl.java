/*
 * Restores deleted or removed path nodes. Each request method wraps its parameter map and the
 * current `user` inherited from `WeaService` into a restore command and returns whatever the
 * shared `commandExecutor` produces. The exception is the node-type lookup, which takes no data
 * from the request and asks the injected engine node utility for form options.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.nodeset.util.WfpEngineNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.restore.GetBatchRestoreNodeListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.restore.GetRestoreNodeSearchConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.restore.RestoreNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.restore.VerifyNodeNameCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeRestoreService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class NodeRestoreServiceImpl extends WeaService implements NodeRestoreService {

    @Autowired
    private WfpEngineNodeUtil wfpEngineNodeUtil;

    @Override
    public boolean restoreNode(Map<String, Object> params) {
        return commandExecutor.execute(new RestoreNodeCmd(params, user));
    }

    @Override
    public WeaTable<Map<String, Object>> getBatchRestoreList(Map<String, Object> params) {
        return commandExecutor.execute(new GetBatchRestoreNodeListCmd(params, user));
    }

    @Override
    public WeaSearchCondition getSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetRestoreNodeSearchConditionCmd(params, user));
    }

    @Override
    public boolean verifyNodeName(Map<String, Object> params) {
        // The fully qualified name points to the same `VerifyNodeNameCmd` that is imported above,
        // so it behaves exactly like the short name.
        return commandExecutor.execute(new com.zalmevel.workflow.pathdef.pathnode.cmd.restore.VerifyNodeNameCmd(params, user));
    }

    @Override
    public List<WeaFormOption> getRestoreNodeType(Map<String, Object> params) {
        // The list is fixed at six types and does not depend on `params`. Types not listed here
        // are never offered as restore options, and this array's order is the order the options
        // come back from `getOptionByNodeTypes`.
        WfpNodeType[] nodeTypes = {WfpNodeType.APPROVE,WfpNodeType.COMMIT,WfpNodeType.VOTE,WfpNodeType.ROBOT,WfpNodeType.WAIT,WfpNodeType.END};
        return wfpEngineNodeUtil.getOptionByNodeTypes(nodeTypes);
    }
}
