/*
 * Decides whether a request may be viewed as a sub-request, using the sub-workflow view setting
 * that the utility returns for that request in the user's tenant. It writes the result into the
 * authority data passed in.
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

/**
 * 验证子流程权限
 *
 */
public class VerifySubRequestAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {

    @Autowired
    SubRequestUtil subRequestUtil;

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;

    public VerifySubRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
        user = verifyAuthParam.getCurrentUser();
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {

        Long requestId = this.verifyAuthParam.getRequestId();
        SubWfDetailSetEntity detailSet = subRequestUtil.getSubRequestViewSet(requestId, user.getTenantKey());

        // No setting found means no access; otherwise the setting's readSub flag decides.
        boolean canView = detailSet == null ? false : detailSet.isReadSub();

        // Can-view is overwritten even when the answer is false, so an earlier grant on the same
        // data object is cleared.
        this.userAuthorityData.setCanView(canView);

        // The auth type is set to SUB_REQUEST whether or not viewing was allowed.
        this.userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.SUB_REQUEST);

        return this.userAuthorityData;
    }
}
