/*
 * Turns the branch start ids found by GetParentBranchNodeCmd into node entities. It runs that
 * command with the same inputs and gathers every returned id. It then loads fixed nodes joined
 * with multi-language data in the user's language, limited to this workflow, and free nodes
 * belonging to this request. Each node's list is rebuilt as entities in the same order, and any id
 * not found becomes a bare entity holding only its id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetParentBranchNodeInfoCmd extends AbstractCommonCommand<Map<Long , List<WfpNodeBaseEntity>>> {

    private List<Long> nodeIds;
    private long workflowId ;
    private long requestId ;

    private boolean needCurrentBranchStart ;

    @Autowired
    private NodeBaseDao nodeBaseDao;
    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    public GetParentBranchNodeInfoCmd(List<Long> nodeIds , long workflowId, long requestId, boolean needCurrentBranchStart,  WeaUser user ){
        this.nodeIds = nodeIds;
        this.workflowId = workflowId ;
        this.requestId = requestId ;
        this.needCurrentBranchStart = needCurrentBranchStart ;
        this.user = user ;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, List<WfpNodeBaseEntity>> execute(CommandContext commandContext) {

        // Runs the id-level lookup through CommandExecutorUtil with the same five inputs; its keys
        // are the requested node ids and its list order is kept in the result.
        Map<Long, List<Long>> parentBranchNodeMap = CommandExecutorUtil.execute(new GetParentBranchNodeCmd(nodeIds , workflowId, requestId , needCurrentBranchStart , user));
        //获取所有的父分支节点id
        List<Long> parentNodeIds = new ArrayList<>();
        // Ids are gathered without removing duplicates; a start shared by two nodes appears twice
        // in the IN list, which does not change the rows returned.
        for(Map.Entry<Long, List<Long>> entry : parentBranchNodeMap.entrySet()){
            parentNodeIds.addAll(entry.getValue());
        }
        List<Long> fixNodeIds = parentNodeIds.stream().filter(id -> !NodeUtil.isFree(id)).collect(Collectors.toList());
        List<Long> freeNodeIds = parentNodeIds.stream().filter(id -> NodeUtil.isFree(id)).collect(Collectors.toList());
        Map<Long, WfpNodeBaseEntity> parentNodeInfoMap = new HashMap<>();
        if(!fixNodeIds.isEmpty()){
            QueryWrapper<WfpNodeBaseEntity> fixQueryWrapper = new QueryWrapper<>();
            // The fixed-node query joins language data, so its columns carry the a. alias, and it
            // is limited to this workflow.
            fixQueryWrapper.eq("a.tenant_key", user.getTenantKey()) ;
            fixQueryWrapper.eq("a.delete_type" , 0) ;
            fixQueryWrapper.eq("a.workflowid" , workflowId) ;
            WorkflowPageUtil.wrapperIn(fixQueryWrapper , "a.id" , fixNodeIds);
            List<WfpNodeBaseEntity> fixNodeBaseEntityList = nodeBaseDao.searchNodeJoinMultiLangByCondition(null, fixQueryWrapper , user.getLanguageId(), user.getTenantKey());
            // The merge function keeps the first entity when several rows share an id, so toMap
            // does not throw on duplicates.
            parentNodeInfoMap.putAll(fixNodeBaseEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity, (k1, k2) -> k1)));
        }
        // Free ids are fetched only when there is a request, and only from that request's rows;
        // with requestId 0 they become bare entities.
        if(requestId > 0 && !freeNodeIds.isEmpty()){
            QueryWrapper<WfpNodeBaseEntity> freeQueryWrapper = new QueryWrapper<>();
            freeQueryWrapper.eq("tenant_key", user.getTenantKey()) ;
            freeQueryWrapper.eq("requestid" , requestId) ;
            freeQueryWrapper.eq("delete_type" , 0) ;
            WorkflowPageUtil.wrapperIn(freeQueryWrapper, "id" , freeNodeIds);
            List<WfpNodeBaseEntity> freeNodeBaseEntityList = freeNodeBaseDao.searchNodeByCondition(null, freeQueryWrapper);
            parentNodeInfoMap.putAll(freeNodeBaseEntityList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, entity -> entity , (k1,k2) ->k1)));
        }
        //转换成对象
        Map<Long, List<WfpNodeBaseEntity>> result = new HashMap<>();
        for(Map.Entry<Long, List<Long>> entry : parentBranchNodeMap.entrySet()){
            // Each entity list has the same length and order as its id list.
            result.put(entry.getKey() , entry.getValue().stream().map(id -> convertToEntity(id , parentNodeInfoMap)).collect(Collectors.toList()));
        }
        return result;
    }

    /**
     * Returns the loaded entity for the id, or a new WfpNodeBaseEntity with only the id set when
     * neither query found it, so no id is dropped from a list.
     */
    public static WfpNodeBaseEntity convertToEntity(Long id , Map<Long, WfpNodeBaseEntity> parentNodeInfoMap){
        if(parentNodeInfoMap.containsKey(id)){
            return parentNodeInfoMap.get(id);
        }else{
            WfpNodeBaseEntity nodeBaseEntity = new WfpNodeBaseEntity();
            nodeBaseEntity.setId(id);
            return nodeBaseEntity ;
        }
    }
}
