/*
 * Declares flow-control settings between a node and a controlled node, all of which take the
 * current user, along with a drawback form that is read by node and workflow id and saved from a
 * map.
 */
package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol.WfpNodeFlowControlEntity;

import java.util.List;
import java.util.Map;

public interface NodeFlowControlSetService {

    Map<String, Object> addFlowControlSet(WfpNodeFlowControlEntity wfpNodeFlowControlEntity, WeaUser currentUser);

    Map<String, Object> batchAddFlowControlSet(List<WfpNodeFlowControlEntity> nodeFlowControlSetList, WeaUser currentUser);

    /**
     * A single setting is addressed by the pair of node id and controlled node id;
     * getFlowControlSetList uses the controlled node id alone and can return several.
     */
    WfpNodeFlowControlEntity getFlowControlSet(long nodeId, long controlledNodeId, WeaUser currentUser);

    List<WfpNodeFlowControlEntity> getFlowControlSetList(long controlledNodeId, WeaUser currentUser);

    Map<String, Object> updateFlowControlSet(WfpNodeFlowControlEntity wfpNodeFlowControlEntity, WeaUser currentUser);

    Map<String, Object> deleteFlowControlSet(long nodeId, long controlledNodeId, WeaUser currentUser);

    /**
     * Unlike batchAddFlowControlSet, which returns a map, the batch update returns a list of
     * entities.
     */
    List<WfpNodeFlowControlEntity> batchUpdateFlowControlSet(List<WfpNodeFlowControlEntity> nodeFlowControlSetList, WeaUser currentUser);

    WeaForm getDrawBackSetForm(long nodeId, long workflowId);

    boolean saveDrawBackSetForm(Map<String,Object> paramMap);

}
