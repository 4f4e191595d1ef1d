/*
 * Lists a workflow's nodes for the user's tenant and language, and appends that request's free
 * nodes after them when a request id is set. The two-argument constructor sets requestId to 0,
 * which skips the free nodes, while the three-argument one includes them unless it is given 0. The
 * no-argument constructor leaves workflowId at 0 and user unset.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetNodeBaseByWorkflowIdCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {
    private long workflowId;
    private long requestId;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {

        // A fresh list receives both DAO results, so the DAO lists themselves are not changed and
        // workflow nodes always come before free nodes.
        List<WfpNodeBaseEntity> nodeBaseEntityList = new ArrayList<>();
        nodeBaseEntityList.addAll(nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId()));

        // Any non-zero id, including a negative one, triggers the free-node lookup.
        if(requestId!=0){
            nodeBaseEntityList.addAll(getFreeNodeList(requestId));
        }

        return nodeBaseEntityList;
    }

    public GetNodeBaseByWorkflowIdCmd(long workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
        this.requestId = 0;
    }

    private List<WfpNodeBaseEntity> getFreeNodeList(long requestId){
        Map<String, Object> condition = new HashMap<>();
        condition.put("requestId",requestId);
        condition.put("tenantKey",user.getTenantKey());
        return freeNodeBaseDao.getFreeNodeByCondition(condition);
    }

    public GetNodeBaseByWorkflowIdCmd(long workflowId, long requestId, WeaUser user){
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.user = user;
    }

    public GetNodeBaseByWorkflowIdCmd(){
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
