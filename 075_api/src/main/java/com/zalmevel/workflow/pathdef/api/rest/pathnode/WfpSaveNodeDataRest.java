/*
 * Declares write operations on workflow nodes. These cover adding and updating nodes with their
 * config items, deleting nodes, removing free nodes and links per request, reordering nodes,
 * saving free nodes with their links in one call, and saving merge configs. Each method returns a
 * boolean except the merge-config save, which returns a map.
 */
package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api(value = "节点属性接口")
public interface WfpSaveNodeDataRest {
    /**
     * 添加节点和设置项
     */
    @ApiOperation(value = "添加节点和设置项信息")
    boolean addNode(List<WfpNodeEntity> nodes, List<WfpNodeConfig> wfConfigs, long tableInfoId);

    @ApiOperation(value = "更新节点和设置项")
    boolean updateNode(List<WfpNodeEntity> nodes, List<WfpNodeConfig> wfConfigs, long tableInfoId);

    @ApiOperation(value = "删除节点")
    boolean deleteNode(long viewWorkflowId, long viewRequestId, List<Long> nodeIds, long userId);

    /**
     * Per its label this removes only the add-step free nodes and links of the request, while the
     * next method removes all free nodes and links of it.
     */
    @ApiOperation(value = "根据 requestid 删除 加签的 自由节点、出口")
    boolean deleteNodeAndLinkByRequestId(long requestId, long workflowId);


    @ApiOperation(value = "根据 requestid 删除 所有的 自由节点、出口")
    boolean deleteAllFreeNodeAndLinkByRequestId(long requestId, long workflowId);

    /**
     * nodeOrderMap maps node ids to order values, so each id appears once.
     */
    boolean updateNodeOrder(Map<Long, Integer> nodeOrderMap, long workflowId, long defaultRequestId, long defaultUserId);

    /**
     * The first overload splits base nodes into view and view-deleted lists. The second splits
     * them into added and modified lists and also takes the user. Both carry links, node and link
     * ids to delete, and workflow and request ids.
     */
    boolean saveFreeNodeAndLink(List<WfpNodeBaseEntity> viewBaseNodes,
                                List<WfpNodeBaseEntity> viewBaseDelNodes, List<WfpNodeLinkEntity> wfMxmNodeLinks, List<Long> newDelNodeIds,
                                List<Long> newDelLinkIds, long viewWorkflowId, long viewRequestId);

    boolean saveFreeNodeAndLink(List<WfpNodeBaseEntity> add, List<WfpNodeBaseEntity> modify,
                                List<WfpNodeLinkEntity> links, List<Long> delNodeIds, List<Long> delLinkIds, long workflowId,
                                long requestId, WeaUser user);

    Map<String, Object> saveNodeMergeConfigList(List<WfpNodeMergeConfigEntity> wfpNodeMergeConfigs, long workflowId);
}
