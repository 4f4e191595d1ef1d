/*
 * Vetoes viewing a request when classified protection is on for the tenant and the user's security
 * level is too low for the request's level. The constructor takes the user directly rather than
 * from the verify parameters, and no shared authority data or execute log is involved. When
 * protection is on, execute loads the request's base info, derives its security level and checks
 * the user against it. A failed check returns a new authority object marked not viewable, with the
 * classification view type.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.view.RequestViewTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyRequestSecLevelCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
    RequestVerifyAuthorityParamEntity verifyAuthParam;
    @Autowired
    RequestCommonBaseUtil commonBaseUtil;
    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;
    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;

    public VerifyRequestSecLevelCmd(RequestVerifyAuthorityParamEntity verifyAuthParam,
                                    WeaUser user) {
        this.verifyAuthParam = verifyAuthParam;
        this.user = user;
    }

    /**
     * 未开启密级保护或用户密级满足要求时返回 null
     */
    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        boolean isOpenClassified =
                wfSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey());
        if (isOpenClassified) {
            RequestBaseInfoEntity baseInfo =
                    commonBaseUtil.findByRequestId(verifyAuthParam.getRequestId(), user);
            int requestSecretLevel = wfcClassifiedUtil.getRequestSecLevel(baseInfo, user);
            if (!wfSecLevelUtil.hasResourceSeclevelRight(requestSecretLevel, user)) {
                RequestUserAuthorityDataEntity userAuth = new RequestUserAuthorityDataEntity();
                userAuth.setCanView(false);
                userAuth.setViewType(RequestViewTypeEnum.DOES_NOT_MEET_CLASSIFICATION);
                return userAuth;
            }
        }
        // Null means no objection, so callers must check for null before reading the result;
        // reaching this line means protection is off or the user's level is high enough.
        return null;
    }
}
