/*
 * Builds the node entities that apply to one workflow request for a user. The request's base info
 * is taken from the supplied operate-event data when that data carries it, and otherwise read from
 * the DAO; with no base info the result is empty. A non-zero userCurrentNodeId yields just that
 * node. Otherwise the node ids come from the current-node table, as a list of ids for a recall and
 * as full rows in other cases. Each node is built through one RPC call with the request's workflow
 * id. Unlike the batch current-node command, this one logs exceptions and rethrows them.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取当前的nodeEntity
 */
public class GetCurrentNodeEntityCmd extends AbstractCommand<List<WfpNodeEntity>>{
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    CurrentNodeDao currentNodeDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    private long requestId;
    private WeaUser user;
    /**
     * Selects the recall branch in execute, which reads only node ids from the current-node table;
     * false by default.
     */
    private boolean isRecover = false;
    /**
     * Zero means no specific node was chosen, so execute falls back to the current-node table.
     */
    private long userCurrentNodeId;
    /**
     * Optional; when present it can supply the base info, and execute fills it in.
     */
    private RequestOperateEventDataEntity operateEventDataEntity;

    /**
     * 使用user下的requestId，获取当前需要的节点数据列表
     * @param requestId 请求ID
     * @param user 当前用户登陆信息
     * @param userCurrentNodeId 当前用户操作的CurrentNodeId
     */
    public GetCurrentNodeEntityCmd(long requestId, WeaUser user, long userCurrentNodeId){
        this.requestId = requestId;
        this.user = user;
        this.userCurrentNodeId = userCurrentNodeId;
    }

    /**
     * 使用user下的requestId，获取当前需要的节点数据列表
     * @param requestId 请求ID
     * @param user 当前用户登陆信息
     * @param userCurrentNodeId 当前用户操作的CurrentNodeId
     * @param isRecover 是否恢复操作
     */
    public GetCurrentNodeEntityCmd(long requestId, WeaUser user, long userCurrentNodeId, boolean isRecover){
        this.requestId = requestId;
        this.user = user;
        this.userCurrentNodeId = userCurrentNodeId;
        this.isRecover = isRecover;
    }
    
    /**
     * 使用user下的requestId，获取当前需要的节点数据列表
     * @param requestId 请求ID
     * @param user 当前用户登陆信息
     * @param userCurrentNodeId 当前用户操作的CurrentNodeId
     * @param isRecover 是否恢复操作
     * @param operateEventData 操作事件数据
     */
    public GetCurrentNodeEntityCmd(long requestId, WeaUser user, long userCurrentNodeId, boolean isRecover, RequestOperateEventDataEntity operateEventData){
        this.requestId = requestId;
        this.user = user;
        this.userCurrentNodeId = userCurrentNodeId;
        this.isRecover = isRecover;
        this.operateEventDataEntity = operateEventData;
    }

    @Override
    public List<WfpNodeEntity> execute(CommandContext commandContext) {
        List<WfpNodeEntity> wfpNodeEntityList = new ArrayList<>();
        try{

            RequestBaseInfoEntity baseInfoEntity = null;
            //如果在如下情况，则不需要从库里查requestbase
            if(operateEventDataEntity != null && operateEventDataEntity.getRequestBaseInfo() != null){
                baseInfoEntity = operateEventDataEntity.getRequestBaseInfo();
            }
            else{
                // user must be non-null here. Otherwise the exception is logged and rethrown.
                baseInfoEntity = requestBaseDao.findByRequestId(requestId, user.getTenantKey());
            }

            if(baseInfoEntity == null){
                return wfpNodeEntityList;
            }
            // This runs before the node-id shortcut, so the caller's event data receives the
            // workflow id, base info and user on every path that found base info.
            if(operateEventDataEntity != null){
                operateEventDataEntity.setWorkflowId(baseInfoEntity.getWorkflowId());
                operateEventDataEntity.setRequestBaseInfo(baseInfoEntity);
                operateEventDataEntity.setUser(user);
            }
            // The caller's chosen node takes precedence: only that node is built, and the
            // current-node table is not queried.
            if(userCurrentNodeId != 0){
                WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(baseInfoEntity.getWorkflowId(), userCurrentNodeId, requestId), user);    
                wfpNodeEntityList.add(nodeEntity);
                return wfpNodeEntityList;
            }
            List<CurrentNodeEntity> currentNodeEntityList = null;
            //如果为召回操作，则需要到currentnode里面重新抓取一遍节点
            if (isRecover){
                // This branch and the else branch also call user.getTenantKey(), so user must be
                // non-null for them too.
                List<Long> nodeIds = currentNodeDao.findNodeIdByRequestId(requestId, user.getTenantKey());
                for(Long nodeId : nodeIds){
                    WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(baseInfoEntity.getWorkflowId(), nodeId, requestId), user);    
                    wfpNodeEntityList.add(nodeEntity);
                }
            }
            else{
                currentNodeEntityList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
                // Each row makes one RPC call, and node ids are not deduplicated, so duplicate
                // rows give duplicate entities in the list.
                for (CurrentNodeEntity currentNode : currentNodeEntityList) {
                    WfpNodeEntity nodeEntity = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(baseInfoEntity.getWorkflowId(), currentNode.getNodeId(), requestId), user);
                    wfpNodeEntityList.add(nodeEntity);
                }
            }
        }
        catch(Exception e){
            logger.error("err", e);
            // Rethrowing means the caller sees the failure rather than an empty list.
            throw e;
        }

        return wfpNodeEntityList;
    }
}
