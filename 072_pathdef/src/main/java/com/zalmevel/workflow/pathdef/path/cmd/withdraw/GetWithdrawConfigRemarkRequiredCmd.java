/*
 * Tells whether a withdraw needs a remark for one workflow. It reads the configuration through
 * WfpWithdrawConfigUtil and converts its remarkRequired value with BoolTransUtil.
 */
package com.zalmevel.workflow.pathdef.path.cmd.withdraw;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpWithdrawConfigUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWithdrawConfigRemarkRequiredCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    WfpWithdrawConfigUtil wfpWithdrawConfigUtil;

    private long workflowId;


    public GetWithdrawConfigRemarkRequiredCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        // user is not declared in this class, so this assigns a field inherited from
        // AbstractCommonCommand, which execute then reads.
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpWithdrawConfigEntity withdrawConfig = wfpWithdrawConfigUtil.getWithdrawConfig(workflowId, user);

        // A missing configuration counts as remark required. This agrees with the remarkRequired
        // of 1 that GetWithdrawConfigCmd puts on the default it builds for free workflows.
        if (withdrawConfig == null) {
            return true;
        }
        return BoolTransUtil.toBool(withdrawConfig.getRemarkRequired());
    }
}
