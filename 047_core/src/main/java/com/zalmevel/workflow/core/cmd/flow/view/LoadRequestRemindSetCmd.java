/*
 * Returns the view result it was given, unchanged, so it can run in a command chain without
 * altering any data.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 节点提醒设置，目前直接返回视图结果
 *
 */
public class LoadRequestRemindSetCmd extends AbstractCommand<RequestViewResultDataEntity> {

    private RequestViewResultDataEntity requestViewResult;

    public LoadRequestRemindSetCmd(RequestViewResultDataEntity requestViewResult) {
        this.requestViewResult = requestViewResult;
    }

    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        // The same instance is returned, not a copy.
        return this.requestViewResult;
    }
}
