/*
 * Selects the non-deleted node ids of one workflow for the user's tenant, optionally narrowed by
 * an include or exclude scope given as a comma-separated id string, and fetches them through
 * NodeBaseDao.getRangeNodeIds. getNodeRange applies only that scope. getNeedSyncNodes builds the
 * same scope through getQueryWrapper, keeps only fork-middle and common nodes, and then drops or
 * adds the current node id. The shorter getNeedSyncNodes overload leaves the current node out.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpNodeScopeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpNodeSyncUtil {


    @Autowired
    NodeBaseDao nodeBaseDao;

    /**
     * 获取需要同步的节点
     */
    public List<Long> getNodeRange(long workflowId, long nodeId, int syncType, String syncNodes, WeaUser user){
        // Without a matching include or exclude syncType, only the tenant, delete_type and
        // workflow filters apply, so every such node of the workflow is returned.
        QueryWrapper<Map<String,Object>> queryWrapper =  new QueryWrapper<Map<String,Object>>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);

        //包含范围
        if(syncType == WfpNodeScopeEnum.INCLUDE.getType()){
            // An empty syncNodes adds no id condition. Otherwise each comma-separated item must
            // parse as a long, or Long.parseLong throws NumberFormatException.
            if(!"".equals(syncNodes)){
                List<Long> nodeids = Arrays.stream(syncNodes.split(",")).map(item -> Long.parseLong(item))
                        .collect(Collectors.toList());
                WorkflowPageUtil.wrapperIn(queryWrapper,"id",nodeids);
            }
        }
        //排除范围
        else if(syncType == WfpNodeScopeEnum.EXCLUDE.getType()){
            if(!"".equals(syncNodes)){
                List<Long> nodeids = Arrays.stream(syncNodes.split(",")).map(item -> Long.parseLong(item))
                        .collect(Collectors.toList());
                WorkflowPageUtil.wrapperNotIn(queryWrapper,"id",nodeids);
            }
        }
        //通过dao处理需要同步的节点
        List<Long> needSyncNodeIds = this.nodeBaseDao.getRangeNodeIds(queryWrapper);
        return needSyncNodeIds;
    }

    /**
     * 获取需要同步的节点
     * @param workflowId 流程id
     * @param nodeId 节点id
     * @param syncType 同步类型 包含or排除
     * @param syncNodes 范围节点
     * @return 节点id集合
     */
    public List<Long> getNeedSyncNodes(long workflowId, long nodeId, int syncType, String syncNodes, WeaUser user){
        // Passes containCurrentNode as false, so the current node is never in the result.
        return  getNeedSyncNodes(workflowId, nodeId, syncType, syncNodes,false, user);
    }

    /**
     * 获取需要同步的节点
     * @param workflowId 流程id
     * @param nodeId 节点id
     * @param syncType 同步类型 包含or排除
     * @param syncNodes 范围节点
     * @param containCurrentNode 是否包含当前节点
     * @return 节点id集合
     */
    public List<Long> getNeedSyncNodes(long workflowId, long nodeId, int syncType, String syncNodes, boolean containCurrentNode,WeaUser user){
        //获取queryWrapper
        QueryWrapper<Map<String,Object>> queryWrapper =  getQueryWrapper(workflowId,  nodeId,  syncType,  syncNodes,  user);
        //设置nodeattr
        List<Integer> nodeAttrList = new ArrayList<>();
        // Nodes whose nodeattr is neither of these two codes never appear in the result, even when
        // they are listed in an include scope.
        nodeAttrList.add(WfpNodeAttr.FORK_MIDDLE.getCode());
        nodeAttrList.add(WfpNodeAttr.COMMON.getCode());
        //通过dao处理需要同步的节点
        queryWrapper.in("nodeattr",nodeAttrList);
        List<Long> needSyncNodeIds = this.nodeBaseDao.getRangeNodeIds(queryWrapper);
        if(!containCurrentNode) {
            // Because nodeId is a primitive long and cannot narrow to an int index, this resolves
            // to remove(Object) and deletes the first entry equal to the boxed id.
            needSyncNodeIds.remove(nodeId);
        }else{
            // The contains check keeps the id from appearing twice. For example, include "3,5"
            // with nodeId 7 yields 3 and 5 from the query, plus 7.
            if (!needSyncNodeIds.contains(nodeId)){
                needSyncNodeIds.add(nodeId);
            }
        }
        return needSyncNodeIds;
    }

    /**
     * Matches getNodeRange's filter, except that exclude mode also excludes the current node.
     */
    private QueryWrapper<Map<String,Object>> getQueryWrapper(long workflowId, long nodeId, int syncType, String syncNodes, WeaUser user){
        QueryWrapper<Map<String,Object>> queryWrapper =  new QueryWrapper<Map<String,Object>>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);

        //包含范围
        if(syncType == WfpNodeScopeEnum.INCLUDE.getType()){
            if(!"".equals(syncNodes)){
                List<Long> nodeids = Arrays.stream(syncNodes.split(",")).map(item -> Long.parseLong(item))
                        .collect(Collectors.toList());
                WorkflowPageUtil.wrapperIn(queryWrapper,"id",nodeids);
            }
        }
        //排除范围
        else if(syncType == WfpNodeScopeEnum.EXCLUDE.getType()){
            if(!"".equals(syncNodes)){
                // The current node is excluded only when the exclude list is non-empty. For
                // example, "3,5" with nodeId 7 becomes "3,5,7", so ids 3, 5 and 7 are all filtered
                // out.
                syncNodes = syncNodes + "," +nodeId;
                List<Long> nodeids = Arrays.stream(syncNodes.split(",")).map(item -> Long.parseLong(item))
                        .collect(Collectors.toList());
                WorkflowPageUtil.wrapperNotIn(queryWrapper,"id",nodeids);
            }
        }
        return queryWrapper;
    }
}
