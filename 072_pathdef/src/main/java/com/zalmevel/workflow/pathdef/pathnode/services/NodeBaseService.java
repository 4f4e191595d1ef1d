/*
 * Declares the service contract for the nodes of a workflow path definition: reading, adding,
 * updating and deleting node records keyed by workflow id and node id, with request-scoped
 * variants that also take a request id. Beyond record handling, it declares graph queries over
 * fork start, fork end and fork middle nodes, predecessor and successor lookups, and branch
 * calculations that return maps of node ids. Further groups cover merge and vote configuration per
 * node, form and table views built from loose parameter maps, and display titles and multilingual
 * names resolved for a user or a language id.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpNodeSearchCondition;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeVoteConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.util.List;
import java.util.Map;

public interface NodeBaseService {


    /**
     * Identifies a node by the pair of workflow id and node id; getNodeInfoById is the lookup by
     * node id alone.
     */
    WfpNodeBaseEntity getWfpNodeBase(long workflowId, long nodeId);

    WfpNodeBaseEntity addWfpNodeBase(WfpNodeBaseEntity wfpNodeBaseEntity);

    /**
     * Batch form of addWfpNodeBase that reports its outcome as a string-keyed map rather than
     * returning the saved entities.
     */
    Map<String, Object> batchAddNodeInfo(List<WfpNodeBaseEntity> nodeList);

    WfpNodeBaseEntity updateWfpNodeBase(WfpNodeBaseEntity wfpNodeBaseEntity);

    boolean deleteWfpNodeBase(long workflowId, long nodeId);

    /**
     * Deletes by request id alone, with no workflow id. batchDeleteNode below also takes a
     * workflow id and an explicit list of node ids.
     */
    boolean deleteNodeAndLinkByRequestId(long requestId);

    boolean deleteAllFreeNodeAndLinkByRequestId(long requestId);

    boolean batchDeleteNode(long workflowId, long requestId, List<Long> nodeIds);

    List<WfpNodeBaseEntity> getWfpNodeBaseByWorkflowId(long workflowId);

    /**
     * Narrower than getWfpNodeBaseByWorkflowId because the request id also has to match.
     */
    List<WfpNodeBaseEntity> getWfpNodeBaseByWorkflowIdAndRequestId(long workflowId, long requestId);

    List<WfpNodeBaseEntity> getNodeByWorkflowIdAndNodeAttr(long workflowId, WfpNodeAttr nodeAttr);


    /**
     * Returns a list, so one node can map to several fork end nodes; getAllForkStartNodeCmd takes
     * an unnamed flag b in the same position.
     */
    List<WfpNodeBaseEntity> getAllForkEndNodeCmd(long workflowId, long nodeId, boolean withLastNode);

    List<WfpNodeBaseEntity> getAllForkStartNodeCmd(long workflowId, long nodeId, boolean b);


    WfpNodeBaseEntity getWfpCreateNodeBaseByWorkflowId(long workflowId);

    /**
     * Counterpart of getWfpCreateNodeBaseByWorkflowId that looks up by request id instead of by
     * workflow id.
     */
    WfpNodeBaseEntity getWfpFreeCreateNodeBaseByRequestId(long requestId);

    //合并节点
    WfpNodeMergeConfigEntity getNodeMergeConfigByNodeId(long nodeId);

    /**
     * Each of the merge configuration writes reports through a string-keyed map instead of
     * returning the entity; saveNodeMergeConfigList takes a whole list at once.
     */
    Map<String, Object> addNodeMergeConfig(WfpNodeMergeConfigEntity nodeMergeConfigEntity);

    Map<String, Object> updateNodeMergeConfig(WfpNodeMergeConfigEntity nodeMergeConfigEntity);

    Map<String, Object> saveNodeMergeConfigList(List<WfpNodeMergeConfigEntity> nodeMergeConfigList);

    Map<String, Object> deleteNodeMergeConfigByNodeId(long nodeId);

    //投票节点
    WfpNodeVoteConfigEntity getNodeVoteConfigByNodeId(long nodeId);

    /**
     * Builds the vote configuration form from a loose parameter map, unlike the entity-based vote
     * writes that follow.
     */
    WeaForm getNodeVoteConfigForm(Map<String, Object> paramMap);

    Map<String, Object> addNodeVoteConfig(WfpNodeVoteConfigEntity nodeVoteConfigEntity);

    Map<String, Object> updateNodeVoteConfig(WfpNodeVoteConfigEntity nodeVoteConfigEntity);

    Map<String, Object> saveNodeVoteConfig(WfpNodeVoteConfigEntity nodeVoteConfigEntity);

    Map<String, Object> deleteNodeVoteConfigByNodeId(long nodeId);

    List<WfpNodeBaseEntity> getWfpEndNodeBaseByWorkflowId(long workflowId);

    /**
     * Takes a fork start node id and returns a list, so several end nodes may come back for one
     * fork start.
     */
    List<WfpNodeBaseEntity> getEndNode(long workflowId, long fork_start_node_id);

    WeaTable getNodeListPageByWorkflowId(Map<String, Object> paramMap);

    EditTableEntity getNodeEditTableByWorkflowId(Map<String, Object> paramMap);

    Map<String, Object> saveNodeEditTable(Map<String, Object> paramMap);

    /**
     * The three booleans b, needCheckOnlyFlow and preForkNodeSelfIsRoot are passed positionally,
     * so argument order must match the declaration exactly.
     */
    Map<String, Object> calBranchStartNode(long workflowId, long requestId, boolean b, boolean needCheckOnlyFlow, boolean preForkNodeSelfIsRoot);

    /**
     * Returns a map from one Long id to another Long id, scoped to a workflow and a request.
     */
    Map<Long, Long> calBranchGroupId(long workflowId, long requestId);

    List<WfpNodeBaseEntity> getForkMiddleByNodeId(long workflowId, long fork_start_node_id, long fork_end_node_id);

    /**
     * Same inputs as getForkMiddleByNodeId, but the name says the fork start and end nodes are
     * included along with the middle nodes.
     */
    List<WfpNodeBaseEntity> getForkMiddleAndStartAndEnd(long workflowId, long fork_start_node_id, long fork_end_node_id);

    List<WfpNodeBaseEntity> getFreeNodeByCondition(Map<String, Object> paramMap);

    WeaForm getNodeSetForm(Map<String, Object> paramMap);

    /**
     * Wraps its map result in a WeaResult, unlike most other saves here, which return a bare map.
     */
    WeaResult<Map<String, Object>> saveNodeSetFrom(Map<String, Object> paramMap);

    Map<String, Object> getNodeAndLinkInfo(Map<String, Object> paramMap);

    WfpNodeBaseEntity getNodeInfoById(long nodeId);

    /**
     * Keys the result by String while the ids come in as Long, so callers must turn a node id into
     * its string form before looking it up.
     */
    Map<String, WfpNodeBaseEntity> getNodeInfoMap(List<Long> freeNodeIds, long workflowId, long requestId);

    Map<String, WfpNodeBaseEntity> getNodeInfoMapByNodeIds(List<Long> allNodeIds);

    List<String> getNodeAndLinkIds(long workflowId,long requestId);

    /**
     * Takes a map from node id to an Integer order, together with the workflow and request that
     * the nodes belong to.
     */
    boolean updateNodeOrder(Map<Long, Integer> updateNodeOrderMap, long workflowId,long requestId);

    //保存自由节点连线新版本
    boolean updateFreeNodeAndLink(List<WfpNodeBaseEntity> addNodeList,
                                  List<WfpNodeBaseEntity> updateNodeList,
                                  List<WfpNodeLinkEntity> updateLinkList,
                                  List<Long> deleteNodeIdList,
                                  List<Long> deleteLinkIdList, long requestId, long workflowId);

    /**
     * Returns a boolean rather than a version number.
     */
    boolean getWorkflowVersion(long workflowId);

    /**
     * Declared with a boxed Integer, so the type allows a null result where an int would not.
     */
    Integer getMaxBranchNum(long workflowId, long requestId);

    /**
     * Returns a plain Object and declares the checked reflection exceptions InstantiationException
     * and IllegalAccessException, which every caller must catch or rethrow.
     */
    Object getNodePermission(long nodeId, long workflowId, WeaUser currentUser) throws InstantiationException, IllegalAccessException;

    //根据某个节点获取对应分流合流
    WfpNodeEntity getForkEndNodeByForkStart(WfBaseParamEntity wfBaseParamEntity);

    //获取所有前面的直接分流节点
    List<WfpNodeBaseEntity> getPreForkStartNode(long workflowId, long nodeId);

    //传入一个节点,如果想能往更前面走,就找到某个前面的分流,求从该被分流出来的节点,到达当前节点是否存在分支,如果不存在,需要把该分流所有的分支都算上,再找更前面的分流,再算更前面的分水
    Map<Long, Long> calSingleBranchStartNode(long workflowId, long nodeId, long parentStartNodeId);

    List<WfpNodeBaseEntity> getPreNodes(WfBaseParamEntity wfBaseParamEntity);

    /**
     * Overload of getPreNodes that adds an isForkNode flag; the one-argument form takes the same
     * parameter entity without it.
     */
    List<WfpNodeBaseEntity> getPreNodes(WfBaseParamEntity wfBaseParamEntity, boolean isForkNode);

    List<WfpNodeBaseEntity> getAfterNodes(WfBaseParamEntity wfBaseParamEntity);

    boolean repairFixWorkFlow(long workflowId, WeaUser currentUser);

    /**
     * Free-workflow repair needs a request id in addition to the workflow id that
     * repairFixWorkFlow takes.
     */
    boolean repairFreeWorkFlow(long workflowId, long requestId, WeaUser currentUser);

    List<WfpNodeBaseEntity> getNodeBaseListInfo4Forecast(long workflowId, long nodeId);

    List<WfpNodeBaseEntity> getNodeListByRequestId(long requestId);

    Map<String, Object> getNodeShowTitle(Map<String, Object> paramMap, WeaUser currentUser);

    Map<String, Object> updateNodeShowTitle(Map<String, Object> paramMap);

    /**
     * Batch form of getSingleNodeShowTitleContent, keyed by node id; both resolve against the
     * current user.
     */
    Map<Long, String> getNodeShowTitleContents(List<Long> nodeIds, WeaUser currentUser);

    String getSingleNodeShowTitleContent(Long nodeId, WeaUser currentUser);

    /**
     * Takes a list of candidate node ids and a name, and returns a list of node ids.
     */
    List<Long> searchNodeIdByName(List<Long> nodeIds, String nodeName);

    /**
     * 获取自由流程已经添加的节点（不包括流程开始）
     *
     * @param requestId
     * @return
     */
    List<WfpNodeBaseEntity> getFreeNodeList(long requestId);

    List<WfpNodeBaseEntity> getStartAndEndNode(long workflowId);

    String getNodeNameBylangId(long nodeId, int languageId);

    /**
     * Returns, for each node id, a map from an Integer key to a multilingual setting DTO.
     */
    Map<Long, Map<Integer, WfpMultiLangSetDto>> getAllNodeNameMultilang(List<Long> nodeId);

    /**
     * 选择节点
     */
    Map<String, Object> findCanSelectNodesList(Map<String, Object> data,
                                               int type, int page, long workflowId, long nodeId);


    List<WfpNodeBaseEntity> getAllForkMiddleNode(long workflowId, long nodeId, long nodeId1, boolean b);

    /**
     * Takes node ids together with a workflow id and a request id, and returns a list of node ids.
     */
    List<Long> filterDeletedNode(List<Long> nodeIds, long workflowId,long requestId);

    List<WfpNodeBaseEntity> getNodeByCondition(WfpNodeSearchCondition condition);

    List<WfpNodeBaseEntity> getSrcNodeListByDest(long workflowId, long destNodeId);

    /**
     * Maps each given node id to a list of node ids, resolved for the current user.
     */
    Map<Long, List<Long>> getAllVersionNodeIds(List<Long> allSvgCanDrawBranchNodeIds, WeaUser currentUser);
}
