/*
 * Lists the nodes a workflow request currently sits at, as display entities. It reads the
 * current-node rows for the request in the user's tenant and collects their node ids. It then
 * fetches the configuration for those nodes in one remote call to the workflow engine group. From
 * each entry it copies the id, name, type and attribute label and code into a result entity. An
 * empty list comes back when there are no current rows or when the remote call returns no map.
 */
package com.zalmevel.workflow.core.cmd.flow.node;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.util.CollectionUtils;

public class GetCurrentNodeCmd extends AbstractCommand<List<RequestDataNodeEntity>> {

    private Long requestId;

    @Resource
    private CurrentNodeDao currentNodeDao;

    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    public GetCurrentNodeCmd(Long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List<RequestDataNodeEntity> execute(CommandContext commandContext) {
        List<RequestDataNodeEntity> result = new ArrayList<>();
        // A null from the DAO is treated as having no current nodes.
        List<CurrentNodeEntity> currentNodeList = Optional.ofNullable(currentNodeDao.findByRequestId(requestId, user.getTenantKey()))
                .orElse(new ArrayList<>());
        List<Long> currentNodeId = currentNodeList.stream().map(CurrentNodeEntity::getNodeId).collect(Collectors.toList());
        Map<String, WfpNodeBaseEntity> nodeBaseEntityMap = null;
        // The remote call is skipped when there are no node ids, which leaves the map null and the
        // result empty.
        if (!CollectionUtils.isEmpty(currentNodeId)) {
            nodeBaseEntityMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(currentNodeId, user.getUserId());
        }
        if (nodeBaseEntityMap == null) return result;
        // The result follows the key iteration order of the returned map, not the order of the
        // current-node rows, and null entries are skipped.
        for (String nodeId: nodeBaseEntityMap.keySet()) {
            WfpNodeBaseEntity entity = nodeBaseEntityMap.get(nodeId);
            if (entity == null) continue;
            RequestDataNodeEntity nodeInfo = new RequestDataNodeEntity();
            nodeInfo.setId(entity.getId());
            nodeInfo.setNodeName(entity.getNodeName());
            // Type and attribute are optional; when either is absent, its fields stay unset on the
            // result entity.
            if (entity.getNodeType()!=null){
                nodeInfo.setNodeType(entity.getNodeType().getType());
            }
            if (entity.getNodeAttr()!=null){
                nodeInfo.setNodeAttr(entity.getNodeAttr().getLabel());
                nodeInfo.setNodeAttrCode(entity.getNodeAttr().getCode());
            }
            result.add(nodeInfo);
        }
        return result;
    }
}
