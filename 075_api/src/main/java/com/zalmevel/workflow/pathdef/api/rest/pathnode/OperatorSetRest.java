package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Operator (handler) settings of the nodes of a workflow.
 */
public interface OperatorSetRest {

    /**
     * Sets up the operator groups of the create node (isCreate "1") or the archive node (isCreate "0") of a workflow.
     */
    boolean initOperatorGroupCreateAndArchiveNode(long workflowId, List<Map<String, Object>> operatorsSetMap, String isCreate, WeaUser user);
}
