/*
 * Deletes the base note messages of one workflow and one module in the user's tenant. It passes
 * the module's code, the tenant key and the current date to the DAO and returns the DAO's boolean.
 * A non-positive workflow id or a null module returns false without a DAO call.
 */
package com.zalmevel.workflow.pathdef.path.cmd.basenote;

import com.zalmevel.workflow.common.constant.pathdef.WfpNoteMudle;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.basenote.BaseNoteMsgDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据流程id和模块删除基础提示信息
 */
public class DeleteBaseNoteMsgCmd extends AbstractCommonCommand<Boolean> {
   
    private long workflowId;
    private WfpNoteMudle moduleType;

    public DeleteBaseNoteMsgCmd(long workflowId,WfpNoteMudle moduleType,WeaUser user) {
        this.workflowId = workflowId;
        this.moduleType = moduleType;
        this.user = user;
    }

    @Autowired
    private BaseNoteMsgDao baseNoteMsgDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A workflow id of 0 or -5 fails here, and so does a null module, which would otherwise
        // throw on getCode() below.
        if(workflowId <= 0 || moduleType == null){
            return false;
        }
        // The tenant key comes from the command's user, so only rows in that tenant are targeted.
        return baseNoteMsgDao.deleteByWorkflowIdAndModule(workflowId,moduleType.getCode(),user.getTenantKey(),DateTimeUtil.getCurrentDate());
    }
}
