/*
 * Declares one lookup that resolves the current flow node from the base parameters carried through
 * a transition.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

public interface WorkflowDataService {

    /**
     * 根据流转基础参数获取当前节点
     *
     * @param baseParam 流转基础参数实体{@link WfBaseParamEntity}
     * @return 当前节点
     */
    WfpNodeEntity getNodeByBaseParam(WfBaseParamEntity baseParam);
}
