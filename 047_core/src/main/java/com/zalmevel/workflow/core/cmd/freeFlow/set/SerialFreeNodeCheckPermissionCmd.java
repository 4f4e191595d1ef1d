/*
 * Checks whether the user may act on a request's free nodes. It returns null when allowed and a
 * failed WeaResult with a localized message otherwise. Every call requires view authority from the
 * request authentication service. Type 2 also requires that the request is not processing, that
 * the user is an operator with submit rights, and that the user's current node is not a lookup
 * node.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.impl.RequestAuthenticationServiceImpl;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自由加签节点-权限校验
 */
public class SerialFreeNodeCheckPermissionCmd extends AbstractCommand<WeaResult> {
    private final static Logger logger = LoggerFactory.getLogger(SerialFreeNodeCheckPermissionCmd.class);
    private long requestId;
    /**
     * With 1, the default of the two-argument constructor, only the view check runs; 2 adds the
     * submit checks.
     */
    private int type;

    public SerialFreeNodeCheckPermissionCmd(long requestId, WeaUser user) {
        this(requestId, user, 1);
    }

    public SerialFreeNodeCheckPermissionCmd(long requestId, WeaUser user, int type) {
        this.requestId = requestId;
        this.user = user;
        this.type = type;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestId);
        viewParam.setCreate(false);
        viewParam.setAuthResourceType(0);
        RequestAuthenticationService requestAuthenticationService = (RequestAuthenticationService) ServiceUtil.getService(RequestAuthenticationServiceImpl.class, user);
        RequestUserAuthorityDataEntity userAuth = requestAuthenticationService.verifyRequestViewAuthority(viewParam);

        // Applies to every type, so a user who cannot view is rejected before any type-specific
        // check.
        if(!userAuth.isCanView()){
            logger.info("-----> 无流程查看权限，requestId = " +  requestId + ", userAuth = {}", JSONObject.toJSONString(userAuth));
            return WeaResult.fail(I18nUtil.getMsg(180706L, "无流程查看权限", user));
        }

        if (type == 2) {
            RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
            // 是否正在流转
            if (userAuth.isProcessing()) {
                // Checked before rights, so a request still processing is rejected even for a user
                // who could submit.
                return WeaResult.fail(I18nUtil.getMsg(182010L, "流程正在{0}，请稍后", user, "异步提交&182011"));
            }

            // Both conditions must hold. Access through any authority other than OPERATOR fails,
            // and so does an isRemark value that isSubmitRight rejects.
            if (authType != RequestViewAuthorityTypeEnum.OPERATOR
                    || !OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
                return WeaResult.fail(I18nUtil.getMsg(181602L, "无流程{0}权限", user, "提交&63087"));
            }
            // 不能是查阅节点
            if (userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) {
                return WeaResult.fail(I18nUtil.getMsg(103415L, "无权限", user));
            }
        }
        // Null signals that every applicable check passed.
        return null;
    }

}
