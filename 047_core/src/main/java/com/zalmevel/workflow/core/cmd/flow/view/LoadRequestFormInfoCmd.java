/*
 * Sets the form data id on the given view result to the fixed value 1 and returns that same
 * object.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.entity.core.flow.RequestViewResultDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 获取表单渲染数据，目前只设置表单数据ID
 *
 */
public class LoadRequestFormInfoCmd extends AbstractCommand<RequestViewResultDataEntity> {

    private RequestViewResultDataEntity requestViewResult;

    public LoadRequestFormInfoCmd(RequestViewResultDataEntity requestViewResult) {
        this.requestViewResult = requestViewResult;
    }

    @Override
    public RequestViewResultDataEntity execute(CommandContext commandContext) {
        // The passed object is changed in place, so the caller's reference sees the new id.
        this.requestViewResult.setFormDataId(1L);
        return this.requestViewResult;
    }
}
