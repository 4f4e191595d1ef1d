/*
 * Reports 1 when a workflow's stored recall settings differ from a newly constructed
 * FunctionSetEntity, and 0 otherwise.
 */
package com.zalmevel.workflow.pathdef.path.cmd.funcmanage;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.funcmanage.FunctionSetDao;
import com.zalmevel.workflow.pathdef.path.entity.funcmanage.FunctionSetEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取转发传阅收回设置是否与默认值不同
 *
 */
public class GetHasForwardCirculateBackDataCmd extends AbstractCommonCommand<Integer> {

    private long workflowId;

    @Autowired
    private FunctionSetDao functionSetDao;

    public GetHasForwardCirculateBackDataCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        //查表，如果有值，则判断是否和默认值相同，相同则为0，不同则为1
        FunctionSetEntity dbValue = functionSetDao.selectByWorkflowId(workflowId, user.getTenantKey());
        // No row means the workflow still uses defaults, so the result is 0.
        if (dbValue == null) {
            return 0;
        }
        FunctionSetEntity defaultValue = new FunctionSetEntity();

        // The six flags are concatenated in the same order on both sides, so equal strings mean
        // every flag matches. A null flag becomes the text null.
        String defaultValueStr = "" + defaultValue.getForwardBeforeBack() + defaultValue.getForwardAfterBack() + defaultValue.getForwardAllowBack()
                + defaultValue.getCirculateBeforeBack() + defaultValue.getCirculateAfterBack() + defaultValue.getCirculateAllowBack();

        String dbValueStr = "" + dbValue.getForwardBeforeBack() + dbValue.getForwardAfterBack() + dbValue.getForwardAllowBack()
                + dbValue.getCirculateBeforeBack() + dbValue.getCirculateAfterBack() + dbValue.getCirculateAllowBack();

        // For example, if only forwardAllowBack differs, the strings differ at that position and 1
        // is returned.
        return defaultValueStr.equals(dbValueStr) ? 0 : 1;
    }
}
