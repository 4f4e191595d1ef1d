/*
 * Has the same command shape as the other view-authority checks and takes the verify parameters
 * and the shared authority data object. Its execute returns that shared object exactly as passed
 * in, granting nothing and writing no execute-log entry, and no current user is copied from the
 * parameters.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class VerifyRelatedRequestAuthorityCmd extends
        AbstractCommand<RequestUserAuthorityDataEntity> {

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;

    public VerifyRelatedRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam,
            RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        return this.userAuthorityData;
    }

}
