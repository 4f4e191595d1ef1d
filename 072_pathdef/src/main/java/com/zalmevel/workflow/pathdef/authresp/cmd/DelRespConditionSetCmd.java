/*
 * Deletes the condition sets with the given keys by running a DeleteConditionsCmd through the
 * command executor and passing its Boolean result back unchanged.
 */
package com.zalmevel.workflow.pathdef.authresp.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.rule.condition.cmd.DeleteConditionsCmd;

import java.util.List;

/**
 * 删除条件集
 */
public class DelRespConditionSetCmd extends AbstractCommonCommand<Boolean> {

    private List<Long> conditionKeyList;
    private WeaUser user;

    public DelRespConditionSetCmd(List<Long> conditionKeyList,WeaUser user) {
        this.conditionKeyList = conditionKeyList;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The key list and user are handed over as they are, so a null or empty list gets whatever
        // DeleteConditionsCmd does with it.
        return CommandExecutorUtil.execute(new DeleteConditionsCmd(conditionKeyList,user));
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
