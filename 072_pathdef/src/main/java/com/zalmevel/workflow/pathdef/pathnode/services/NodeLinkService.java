/*
 * Declares the contract for links between workflow nodes: single and batch add, update and delete,
 * and queries by workflow, source node, destination node, destination node type, link id or
 * condition key. Request-scoped methods handle free links and also take a request id. Form and
 * edit-table methods build and save link settings from loose parameter maps.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;

import java.util.List;
import java.util.Map;

public interface NodeLinkService {
    WfpNodeLinkEntity addNodeLink(WfpNodeLinkEntity wfpNodeLinkEntity);

    Map<String, Object> batchAddNodeLink(List<WfpNodeLinkEntity> nodeLinkList);

    /**
     * Filters through a map of string values, unlike the Object-valued maps the form methods take.
     */
    List<WfpNodeLinkEntity> getNodeLink(long workflowId, long nodeId, Map<String, String> paramMap);

    WfpNodeLinkEntity updateNodeLink(WfpNodeLinkEntity wfpNodeLinkEntity);

    Boolean batchUpdateFreeLink(List<WfpNodeLinkEntity> batchUpdateLinkList);

    boolean deleteNodeLink(long workflowId, long linkId);

    /**
     * Deletes a list of link ids, scoped by both workflow id and request id.
     */
    boolean deleteFreeNodeLink(List<Long> linkIdList,long workflowId,long requestId);

    List<WfpNodeLinkEntity> getNodeLinkByWorkflowId(long workflowId);

    /**
     * Filters by link type as an int code and by a reject flag, in addition to the workflow and
     * request.
     */
    List<WfpNodeLinkEntity> getNodeLinkByWorkflowIdAndIsReject(long workflowId, long requestId,int linkType,boolean isReject);

    List<WfpNodeLinkEntity> getFreeLinkBySrcNode(long workflowId,long requestId,long srcNodeId);

    EditTableEntity getNodeLinkTableByWorkflowId(Map<String, Object> paramMap);

    Map<String, Object> saveNodeLinkEditTable(Map<String, Object> paramMap);

    /**
     * The isSplitNumByGroupId flag is passed alongside the workflow, request and destination node
     * ids.
     */
    List<WfpNodeLinkEntity> getNodeLinkByDestNodeId(long workflowId, long requestId, long nodeId, boolean isSplitNumByGroupId);

    List<WfpNodeLinkEntity> getFirstBranchLinkByWorkflowId(long workflowId, long requestId, boolean onlyFindFlowLink);

    /**
     * Filters the links into one destination node by node type and data source enum values.
     */
    List<WfpNodeLinkEntity> getLinkByDestNodeType(long workflowId, long destNodeId, WfpNodeType nodeType, DataSrcEnum dataSrc);

    WeaForm  getLinkMoreSetForm(Map<String, Object> paramMap);

    boolean saveLinkMoreSetForm(Map<String, Object> paramMap);

    boolean saveLinkConditionKey(Map<String, Object> paramMap);

    WfpNodeLinkEntity getLinkById(long linkId);

    /**
     * Condition keys are long values; getLinkConditionKeyByWorkflowId lists every key for a
     * workflow.
     */
    WfpNodeLinkEntity getLinkByConditionKey(long conditionKey);

    WeaForm getLinkSetForm(Map<String, Object> paramMap);

    /**
     * Returns a string-keyed result map, whereas saveLinkMoreSetForm returns a boolean.
     */
    Map<String,Object> saveLinkSetForm(Map<String, Object> paramMap);

    List<WfpNodeLinkEntity> getLinkBySrcAndDest(long srcNodeId, long destNodeId,long workflowId);


    List<Long> getLinkConditionKeyByWorkflowId(long workflowId);

    List<WfpNodeLinkEntity> getFreeLink(long requestId);



    /**
     * Moves links from one delete type code to another for a request; both codes are ints, passed
     * as old then new.
     */
    boolean updateNodeLinkDeleteType(Long requestId, List<Long> linkIds, int oldDeleteType, int newDeleteType);
}
