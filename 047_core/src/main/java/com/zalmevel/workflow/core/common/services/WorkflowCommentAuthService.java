/*
 * Decides comment permissions on workflow requests. creatAble builds a view-parameter entity for
 * the target request and copies optional auth hints from the caller's otherParam map into it. It
 * then returns the canView result of RequestAuthenticationService, run as the current user.
 * readAble always returns false. The request sharding key is set before verification and removed
 * in finally.
 */
package com.zalmevel.workflow.core.common.services;

import com.zalmevel.basecommon.comment.entity.AuthEntity;
import com.zalmevel.basecommon.comment.service.CommentAuthService;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 流程意见权限控制实现
 */
@Service("workflowCommentAuthService")
public class WorkflowCommentAuthService implements CommentAuthService {
    private static Logger logger = LoggerFactory.getLogger(WorkflowCommentAuthService.class);

    @Override
    public boolean creatAble(AuthEntity authEntity) {
        try {
            // Logs before the sharding key is set, and OrgUtil.getCurrentUser() must return a user
            // here because its id is read for the message.
            logger.info("~~~~verify auth~~~requestId:{},userId:{}", authEntity.getTargetId(), OrgUtil.getCurrentUser().getUserId());
            RequestShardingTableUtil.addSharingKey(authEntity.getTargetId());
            RequestAuthenticationService authService = (RequestAuthenticationService) ServiceUtil.getService(
                    RequestAuthenticationServiceImpl.class, OrgUtil.getCurrentUser());
            RequestViewParamEntity viewParam = new RequestViewParamEntity();
            viewParam.setRequestId(authEntity.getTargetId());
            Map<String, Object> viewOtherParams = new HashMap<>();
            // A null otherParam leaves authType, authStr and authSignatureStr unset and passes an
            // empty map as otherParam.
            Map<String, Object> otherParam = authEntity.getOtherParam();
            if (otherParam != null) {
                String authTypeString = DataTransUtil.null2String(otherParam.get("authType"));
                // An absent or null authType becomes an empty string and is skipped. Otherwise it
                // is parsed as an int, so "2" gives 2, and it is applied only when getAuthType
                // resolves that code to an enum value.
                if (!"".equals(authTypeString)) {
                    RequestViewAuthorityTypeEnum authType = RequestViewAuthorityTypeEnum.getAuthType(DataTransUtil.getIntValue(authTypeString));
                    if (authType != null) {
                        viewParam.setAuthType(authType);
                    }
                }
                // All caller keys, including the three read here, are forwarded to the
                // verification.
                viewOtherParams.putAll(otherParam);
                viewParam.setAuthStr(DataTransUtil.null2String(otherParam.get("authStr")));
                viewParam.setAuthSignatureStr(DataTransUtil.null2String(otherParam.get("authSignatureStr")));
            }
            viewParam.setOtherParam(viewOtherParams);
            RequestUserAuthorityDataEntity authData = authService.verifyRequestViewAuthority(viewParam);
            logger.info("~~~~verify auth~~~requestId:{},result:{}", authEntity.getTargetId(), authData.isCanView());
            return authData.isCanView();
        } finally {
            RequestShardingTableUtil.removeSharingKey();
        }
    }

    @Override
    public boolean readAble(AuthEntity authEntity) {
        // Reading is never granted by this service.
        return false;
    }

}
