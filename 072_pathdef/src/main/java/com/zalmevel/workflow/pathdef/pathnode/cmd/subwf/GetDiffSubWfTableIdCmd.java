/*
 * Generates a new distributed id with IdGenerator and returns it in a success result; it takes no
 * input and records no business log context.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 生成子流程数据源表ID
 *
 */
public class GetDiffSubWfTableIdCmd extends AbstractCommonCommand<WeaResult> {

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // The id is converted to a string so it reaches the client as text.
        return WeaResult.success(String.valueOf(IdGenerator.generate()));
    }

}
