/*
 * Returns true only when the workflow has at least one add-operation for any trigger mode and the
 * current tenant is a paying one.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class JudgeIsUsedCmd extends AbstractCommonCommand<Boolean> {
    private long workflowId;
    @Autowired
    AddOperationDao addOperationDao;

    public JudgeIsUsedCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Both null filters fetch every add-operation of the workflow; only the list size is used.
        List<WfpAddOperationEntity> addOperation = addOperationDao
                .getAddOperation(workflowId, null, null, user.getTenantKey());
      //判断流程是否创建了额外操作 并判断当前是否是付费租户，如果流程建了额外操作但是是不付费租户则不做业务
        return (addOperation.size()>0 && TenantUtil.currentTenantIsPay());
    }


    @Override
    public BizLogContext getLogContext() {
        // No business-log context is produced.
        return null;
    }
}
