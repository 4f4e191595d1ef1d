/*
 * Fills in the current-node list of each request row returned by the list API. generateNodeInfo
 * gathers the request ids of all rows and fetches their current nodes in one remote call to the
 * workflow engine. It then copies each node's id, name and type into NodeInfoOpenApiEntity objects
 * on the matching row.
 */
package com.zalmevel.workflow.list.cmd.api.handler;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.openapi.NodeInfoOpenApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestListNodeHandler {

    @RpcReference(group = "workflow_engine")
    WfCore4ListRest core4ListRest;

    private final Logger logger = LoggerFactory.getLogger(RequestListNodeHandler.class);


    public void generateNodeInfo(List<RequestListDataApiEntity> listData, WeaUser user){
        // Ids are passed on as collected, so an empty input list still makes one remote call, with
        // an empty list.
        List<Long> requestIdList  = listData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());

        Map<Long, List<WfpNodeBaseEntity>>  nodeEntityMap = getNodeEntityMap(requestIdList, user);

        for (RequestListDataApiEntity data : listData) {
            List<WfpNodeBaseEntity> nodeEntityList = nodeEntityMap.get(data.getRequestid());
            // Rows with no map entry or an empty node list keep their currentNode unchanged.
            if (nodeEntityList != null && nodeEntityList.size()>0 ){
                List<NodeInfoOpenApiEntity> currentNodeList = new ArrayList<>(nodeEntityList.size()) ;
                for (WfpNodeBaseEntity nodeEntity : nodeEntityList) {
                    currentNodeList.add(new NodeInfoOpenApiEntity(Long.valueOf(nodeEntity.getId()),nodeEntity.getNodeName(),nodeEntity.getNodeType().getType()));
                }
                data.setCurrentNode(currentNodeList);
            }
        }
    }

    private Map<Long, List<WfpNodeBaseEntity>> getNodeEntityMap(List<Long> requestIdList, WeaUser user){
        try {
            return core4ListRest.getCurrentNodeInfo(requestIdList, true, user.getUserId());
        }catch (Exception ex){
            logger.error("error", ex);
            return Collections.emptyMap();
        }
    }


}
