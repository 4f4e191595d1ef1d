/*
 * Grants view access to a request when its sub-workflow view settings allow reading parallel
 * requests. execute asks SubRequestUtil for the settings by request id and by the tenant key of
 * the user, which the constructor took from the verify parameters. It writes the parallel-request
 * authority type onto the shared authority data object only when the read flag is set. Unlike its
 * sibling checks, it creates no execute-log entry.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyParallelRequestAuthorityCmd extends
        AbstractCommand<RequestUserAuthorityDataEntity> {

    @Autowired
    SubRequestUtil subRequestUtil;

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;

    public VerifyParallelRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam,
            RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
        this.user = verifyAuthParam.getCurrentUser();
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {

        Long requestId = verifyAuthParam.getRequestId();
        // When there are no settings for the request, null comes back and is treated as no
        // parallel read right rather than an error.
        SubWfDetailSetEntity detailSet = subRequestUtil.getSubRequestViewSet(requestId,
            this.user.getTenantKey());
        boolean canView = detailSet == null ? false : detailSet.isReadParalle();
        // canView is only written when granted, so a true set earlier on the same
        // shared data object is kept.
        if (canView) {
            userAuthorityData.setCanView(canView);
            userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.PARALLEL_REQUEST);
        }

        return userAuthorityData;
    }

}
