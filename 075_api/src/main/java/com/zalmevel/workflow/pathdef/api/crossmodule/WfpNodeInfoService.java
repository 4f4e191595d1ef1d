/*
 * Declares node lookups for workflow path definitions. They fetch node base entities by id or by
 * fork parameters, test a workflow for nested forks, and report operator display flags for one
 * node as a map. Each call takes the acting WeaUser.
 */
package com.zalmevel.workflow.pathdef.api.crossmodule;

import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.util.List;
import java.util.Map;

/**
 * node信息查询
 */
public interface WfpNodeInfoService {

    /**
     * Takes a list of node ids and returns their base node entities.
     */
    List<WfpNodeBaseEntity> getNodeInfoListByIds(List<Long> nodeIds, WeaUser user);
    /**
     * 根据工作流程参数获取节点参数
     * @param workflowForkPathPar
     * @return
     */
    List<WfpNodeBaseEntity> getBranchNodesByParam(WfpForkNodeBaseParamDto workflowForkPathPar, WeaUser user);

    /**
     * 判断工作流是否有嵌套分支
     *
     * @return
     */
    Boolean hasNestFork(long workflowId, WeaUser user);

    /**
     * 判读是否显示操作人是否能够修改，判读是否显示操作人为当前节点第一个操作人
     *
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    Map<String, Object> getOperatorCheckShow(long workflowId, long nodeId, WeaUser user);
}
