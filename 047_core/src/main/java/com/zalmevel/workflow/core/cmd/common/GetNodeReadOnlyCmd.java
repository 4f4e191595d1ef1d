/*
 * Tells whether the form on each node is read-only for the current user on one request, checking
 * every node the user has operate records for. execute loads the user's operate records, takes the
 * workflow id from the first one and fetches that workflow's node definitions over RPC. It then
 * asks judgeReadonly about each record, producing one entry per record in DAO order. judgeReadonly
 * applies its checks in sequence: first a consult-based read-only verdict without submit right,
 * then free-node editability, then a special case for node ids below -1, and last the node-form
 * modify permission from the remote service.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.NodeReadOnlyEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.util.flow.RequestConsulUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.NodeFormRelateRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeReadOnlyCmd extends AbstractCommonCommand<List<NodeReadOnlyEntity>> {

    private Logger logger = LoggerFactory.getLogger(GetNodeReadOnlyCmd.class);
    @Autowired
    OperateDao operateDao;
    @Autowired
    RequestConsulUtil requestConsulUtil;
    @RpcReference(group = "workflow_engine")
    private NodeFormRelateRest nodeFormRelateRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest nodeRest;

    /**
     * Identifies the request whose records are checked; the command's user supplies the tenant and
     * the operator id.
     */
    Long requestId;

    public GetNodeReadOnlyCmd(Long requestId, WeaUser user){
        this.requestId = requestId;
        this.user = user;
    }

    /**
     * Returns no business-log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }


    @Override
    public List<NodeReadOnlyEntity> execute(CommandContext commandContext) {
        List<NodeReadOnlyEntity> list = new ArrayList<>();

        //获取request下不同节点的记录
        List<OperateEntity> operateEntities = operateDao.selectOperatorByUserId(this.requestId,this.user.getTenantKey(),this.user.getUserId());
        // Null or empty records give an empty list without any RPC call.
        if (operateEntities != null && operateEntities.size() > 0){
            // The first record's workflow id is used to fetch the node definitions for all
            // records.
            long workflowId = operateEntities.get(0).getWorkflowId();
            List<WfpNodeBaseEntity> nodeBaseListInfo = nodeRest.getNodeBaseListInfo(workflowId, requestId, user.getUserId());
            // Duplicate node ids keep the first definition; a record whose node is missing from
            // the map gets null passed to judgeReadonly.
            Map<Long,WfpNodeBaseEntity> nodeBaseMap = nodeBaseListInfo.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, Function.identity(), (t1, t2) -> t1));
            for (OperateEntity operateEntity : operateEntities) {
                long nodeId = operateEntity.getNodeId();
                WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseMap.get(nodeId);
                NodeReadOnlyEntity nodeReadOnlyEntity = new NodeReadOnlyEntity();
                nodeReadOnlyEntity.setNodeId(nodeId);
                nodeReadOnlyEntity.setReadOnly(judgeReadonly(operateEntity, wfpNodeBaseEntity));
                list.add(nodeReadOnlyEntity);
            }
            return list;
        }
        return list;
    }

    /**
     * 是否为只读
     * @param operateEntity
     * @param wfpNodeBaseEntity
     * @return
     */
    private boolean judgeReadonly(OperateEntity operateEntity, WfpNodeBaseEntity wfpNodeBaseEntity){
         // Starts as true, and each branch assigns its value only right before returning, so any
         // exception caught below leaves the answer read-only.
         boolean isReadOnly = true;
        try {
            //无提交权限且征询判定为只读时，直接只读
            if (!OperateRemarkEnum.isSubmitRight(operateEntity.getIsRemark()) && requestConsulUtil.isReadOnly(operateEntity.getIsRemark(), operateEntity.getRequestId(), operateEntity.getWorkflowId(), operateEntity.getNodeId(), this.user)){
                return isReadOnly;
            }
            //根据服务端返回值中的nodetype 判断是否为自由节点
            boolean isFreeNode = NodeUtil.isFreeNode(wfpNodeBaseEntity);
            if (isFreeNode){
                //判断是否可编辑，可编辑只读为false 不可编辑为true
                isReadOnly = wfpNodeBaseEntity.getIsModifiable() == 0;
                return isReadOnly;
            }
            long sourceNodeId = wfpNodeBaseEntity.getId();
            // Node ids below -1 are resolved through their source node: a START-type node is
            // editable, and any other uses the source node id for the permission lookup, so node
            // -5 with source 12 queries getAllowModify(12, -5, userId).
            if (wfpNodeBaseEntity.getId() < -1){
                WfpNodeType nodeType = wfpNodeBaseEntity.getNodeType();
                if (WfpNodeType.START.equals(nodeType)){
                    isReadOnly = false;
                    return isReadOnly;
                }
                sourceNodeId = wfpNodeBaseEntity.getSourceNodeid();
            }
            logger.info("wfc getAllowModify params:nodeId:"+sourceNodeId+",currentNodeid:"+wfpNodeBaseEntity.getId());
            // The remote answer is inverted because it reports whether modifying is allowed.
            isReadOnly = !nodeFormRelateRest.getAllowModify(sourceNodeId, wfpNodeBaseEntity.getId(), user.getUserId());
        }catch (Exception e){
            logger.error("err", e);
        }

        return isReadOnly;
    }
}
