/*
 * Lists every base note message of a workflow within the user's tenant. A workflow id of zero or
 * less returns a new empty list instead of querying, so that case never yields null. Otherwise the
 * DAO's list is returned as is.
 */
package com.zalmevel.workflow.pathdef.path.cmd.basenote;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseNoteMsgEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.basenote.BaseNoteMsgDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询流程下基础提示信息
 */
public class GetBaseNoteMsgCmd extends AbstractCommonCommand<List<WfpBaseNoteMsgEntity>> {
   
    private long workflowId;

    public GetBaseNoteMsgCmd(long workflowId,WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Autowired
    private BaseNoteMsgDao baseNoteMsgDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpBaseNoteMsgEntity> execute(CommandContext commandContext) {
        // For example, a workflowId of 0 returns an empty ArrayList and the DAO is never
        // consulted.
        if(workflowId <= 0){
            return new ArrayList<WfpBaseNoteMsgEntity>();
        }
        return baseNoteMsgDao.selectByWorkflowId(workflowId,user.getTenantKey());
    }
}
