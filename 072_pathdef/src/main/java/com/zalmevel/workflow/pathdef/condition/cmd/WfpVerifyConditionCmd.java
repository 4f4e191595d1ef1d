package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Checks whether the user may save a condition of the flow designer. The request's "source"
 * selects the kind: entrust conditions are open to everyone, public conditions need the public
 * rule right, and conditions of a flow need the right on that flow ("workflowId", or the flow that
 * owns "conditionKey"); when no flow is known the path management edit right decides.
 */
public class WfpVerifyConditionCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private PathAuthUtil pathAuthUtil;

    public WfpVerifyConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        ConditionSource source = params == null ? null
                : ConditionSource.getRuleSource(DataTransUtil.getIntValue(params.get("source")));
        if (source == ConditionSource.ENTRUST) {
            return true;
        }
        if (source != null && source.isPublicSource()) {
            return pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PUBLIC_RULE, user);
        }
        long workflowId = params == null ? -1L : DataTransUtil.getLongValue(params.get("workflowId"));
        if (workflowId <= 0 && source != null && params.get("conditionKey") != null) {
            workflowId = CommandExecutorUtil.execute(new WfpGetWorkflowIdByConditionKey(source,
                    DataTransUtil.getLongValue(params.get("conditionKey")), user));
        }
        if (workflowId > 0) {
            return pathAuthUtil.judgeAuth(workflowId, user);
        }
        return pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT, user);
    }
}
