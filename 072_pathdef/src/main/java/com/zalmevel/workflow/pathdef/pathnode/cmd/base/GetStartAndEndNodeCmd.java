/*
 * Picks the start and end nodes out of all the nodes of one workflow, loaded for the user's tenant
 * and language.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetStartAndEndNodeCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    /**
     * The workflow whose nodes are scanned; the constructor sets it once.
     */
    private long workflowId;

    @Autowired
    NodeBaseDao nodeBaseDao;

    public GetStartAndEndNodeCmd(long  workflowId,WeaUser user){
        this.workflowId=workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        List<WfpNodeBaseEntity> nodeBaseEntityList=nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId,user.getTenantKey(),user.getLanguageId());
        // The filtered list keeps the DAO's order, so start and end nodes appear wherever the DAO
        // placed them; a workflow with neither type yields an empty list.
        return nodeBaseEntityList.stream().filter(entity->entity.getNodeType()== WfpNodeType.END || entity.getNodeType()==WfpNodeType.START).collect(Collectors.toList());
    }
}
