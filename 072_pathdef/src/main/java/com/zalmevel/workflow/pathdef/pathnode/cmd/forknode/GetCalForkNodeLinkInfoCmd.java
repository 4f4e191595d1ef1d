/*
 * Gathers the node and link data needed to work out fork relations and returns it inside the same
 * parameter object it was given. The workflow's nodes are loaded first. When requestId is
 * positive, the request's free nodes are appended, and all nodes are then indexed by id. Fork
 * start nodes, fork end nodes and links come from NodeBaseService and NodeLinkService; each
 * service is obtained through ServiceUtil for the current user and is passed needCalFree.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.forknode.WfpCalNodeForkRelateParamDto;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeLinkService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetCalForkNodeLinkInfoCmd extends AbstractCommonCommand<WfpCalNodeForkRelateParamDto> {


    /**
     * Acts as both input and output: execute reads the ids and needCalFree from it, then sets the
     * node lists, the node map and the link list on this same object.
     */
    private WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;


    public GetCalForkNodeLinkInfoCmd(WfpCalNodeForkRelateParamDto calNodeForkRelateParamDto, WeaUser user) {
        this.calNodeForkRelateParamDto = calNodeForkRelateParamDto;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpCalNodeForkRelateParamDto execute(CommandContext commandContext) {
        long requestId = calNodeForkRelateParamDto.getRequestId();
        long workflowId = calNodeForkRelateParamDto.getWorkflowId();
        boolean needCalFree = calNodeForkRelateParamDto.isNeedCalFree();
        List<WfpNodeBaseEntity> allNodeEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        // Free nodes are fetched by request, so with requestId 0 or below the map holds only the
        // workflow's own nodes.
        if (requestId > 0) {
            Map<String, Object> condition = new HashMap<>();
            condition.put("requestId", requestId);
            condition.put("tenantKey", user.getTenantKey());
            allNodeEntityList.addAll(freeNodeBaseDao.getFreeNodeByCondition(condition));
        }
        // Collectors.toMap throws IllegalStateException if two entities share an id, so a free
        // node and a fixed node with the same id would stop the command here.
        Map<Long, WfpNodeBaseEntity> allNodeEntityMap = allNodeEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity));
        //获取所有forkStart和forkEnd的节点
        List<WfpNodeBaseEntity> forkStartNodeList = getNodeService().getAllForkStartNodeCmd(workflowId, requestId, needCalFree);
        List<WfpNodeBaseEntity> forkEndNodeList = getNodeService().getAllForkEndNodeCmd(workflowId, requestId, needCalFree);
        //link 信息
        List<WfpNodeLinkEntity> linkEntityList = getNodelinkService().getNodeLinkByWorkflowIdAndIsReject(workflowId, requestId, -1, needCalFree);
        // Because the results are set on the input object, a caller holding that object sees them
        // even if it ignores the return value.
        calNodeForkRelateParamDto.setForkEndNodeList(forkEndNodeList);
        calNodeForkRelateParamDto.setForkStartNodeList(forkStartNodeList);
        calNodeForkRelateParamDto.setAllNodeEntityMap(allNodeEntityMap);
        calNodeForkRelateParamDto.setLinkEntityList(linkEntityList);
        return calNodeForkRelateParamDto;
    }


    /**
     * Fetched through ServiceUtil with this command's user on each call; the cast relies on
     * NodeBaseServiceImpl implementing NodeBaseService.
     */
    public NodeBaseService getNodeService() {
        return (NodeBaseService) ServiceUtil.getService(NodeBaseServiceImpl.class, user);
    }

    /**
     * Fetched the same way as the node service, with the cast relying on NodeLinkServiceImpl
     * implementing NodeLinkService.
     */
    public NodeLinkService getNodelinkService() {
        return (NodeLinkService) ServiceUtil.getService(NodeLinkServiceImpl.class, user);
    }
}
