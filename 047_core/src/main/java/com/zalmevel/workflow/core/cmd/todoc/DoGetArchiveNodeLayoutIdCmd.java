/*
 * Resolves the form layout id for the archive (end) node of a request. execute first reads the
 * latest current-node record of the request; if it is an END node, that node id is used. Otherwise
 * the end nodes on the request's path are fetched over RPC and the first one is taken. The chosen
 * node id is passed to the form layout service, and the layout id of the returned relation is the
 * result.
 */
package com.zalmevel.workflow.core.cmd.todoc;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormLayoutService;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoGetArchiveNodeLayoutIdCmd  extends AbstractCommonCommand<Long> {

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Autowired
    private WfFormLayoutService wfFormLayoutService;

    @Autowired
    private CurrentNodeDao currentNodeDao;

    private long workflowId;
    private long requestId;

    public DoGetArchiveNodeLayoutIdCmd(long workflowId, long requestId, WeaUser user){
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // Stays -1 when neither the current-node record nor the path yields an end node, and is
        // then passed to the layout lookup unchanged.
        long endNodeId = -1L;

        //先从当前节点表确认是否已归档，已归档取最后一个节点，没有归档取归档节点
        CurrentNodeEntity currentNode = currentNodeDao.findLastByRequestId(requestId, user.getTenantKey());
        // An END node as the latest record means the request is already archived, so that node is
        // used directly.
        if (currentNode != null && currentNode.getNodeType() == WfpNodeType.END) {
            endNodeId = currentNode.getNodeId();
        } else {
            //取当前路径中归档节点, 可能出多个归档节点，取第一个
            List<WfpNodeBaseEntity> endNodeBaseInfoNew = wfpNodeRest.getEndNodeBaseInfoNew(workflowId, requestId, user);
            // The path may contain several end nodes; only the first in the returned order is
            // used.
            if (endNodeBaseInfoNew != null && !endNodeBaseInfoNew.isEmpty()) {
                endNodeId = endNodeBaseInfoNew.get(0).getId();
            }
        }
        //取归档节点的表单布局
        WfpNodeFormRelateEntity wfpNodeFormRelateEntity = wfFormLayoutService.getLayoutIdByNodeId(workflowId, endNodeId,
                0, user);

        // The layout service must return a relation, since getLayoutId is called on it without a
        // null check.
        return wfpNodeFormRelateEntity.getLayoutId();
    }
}
