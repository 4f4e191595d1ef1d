/*
 * Decides whether the signed-comment tab of a workflow request is shown to the current user, and
 * returns false at once when the user cannot view the request at all. Starting from true, it
 * narrows the answer by how view access was obtained. Event-message access reads the path's sign
 * config. Shared access asks the list service for the VIEW_SIGN share permission. Related-request
 * access reads the sign config of the request named by objectId. When the answer is false, it asks
 * RequestAuthUtil for a compensating authority; for a shared one it retries the share check and
 * then compensates once more.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.share.RequestSharedUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class JudgeCommentTabShowCmd extends AbstractCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(JudgeCommentTabShowCmd.class);
    private RequestUserAuthorityDataEntity userAuth;
    private RequestViewParamEntity viewParam;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    @RpcReference(group = "workflow_engine")
    WflRequestShareRest wflRequestShareRest;
    @Autowired
    RequestAuthUtil authUtil;
    @Autowired
    RequestSharedUtil requestSharedUtil;
    @Autowired
    RequestCommonUtil requestCommonUtil;
    public JudgeCommentTabShowCmd(RequestUserAuthorityDataEntity userAuth, RequestViewParamEntity viewParam, WeaUser user) {
        this.user = user;
        this.userAuth = userAuth;
        this.viewParam = viewParam;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //1 是否出现签字意见  : 当前是否拥有该流程查看权限
        if (!userAuth.isCanView()) {
            //无权限，直接返回
            return false;
        }
        //2.1 通过事务监控查看权限的，并且流程配置是否显示签字意见
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        // Access types other than the three handled below keep this default, so for them the tab
        // is shown whenever the user can view.
        boolean isViewSign = true;
        if (authType == RequestViewAuthorityTypeEnum.EVENT_MESSAGE) {
            //直接通过事务监控查看  查看流程配置[是否显示签字意见]，是否可以显示
            WfpSignConfigEntity signConfig = wfpLoadPathConfigRest.getSignConfig(userAuth.getWorkflowId(), user.getUserId());
            // A null sign config maps to 0 before conversion, so a missing config gives the same
            // result as a stored 0 flag.
            isViewSign = BoolTransUtil.toBool(
                    Optional.ofNullable(signConfig).map(WfpSignConfigEntity::getViewForwardSign).orElse(0));
        }
        //2.2 共享过来的操作
        if (authType == RequestViewAuthorityTypeEnum.SHARED) {
            // Any exception inside the share check yields false here, which sends control into the
            // compensation step below.
            isViewSign = isCanViewSign4Share(userAuth, viewParam.getRequestId());
        }
        //2.3 关联流程过来的操作
        if (authType == RequestViewAuthorityTypeEnum.RELATED_REQUEST) {
            Map<String, Object> otherParam = viewParam.getOtherParam();
            if(otherParam != null) {
                // A missing objectId falls back to -1L; if otherParam itself is null the whole
                // branch is skipped and the default true stands.
                long objectId = DataTransUtil.getLongValue(DataTransUtil.null2String(otherParam.get("objectId")), -1L);
                // The related request's id is set as sharding key before reading that request, and
                // the current request's id is set again after the read, so later lookups in this
                // command use the current request.
                RequestShardingTableUtil.addSharingKey(objectId);
                RequestBaseInfoEntity requestBaseInfo = requestCommonUtil.getRequestByRequestId(objectId, user.getTenantKey());
                // If the related request is not found, isViewSign keeps its default true;
                // otherwise the related path's viewRelateSign flag decides, with a null config
                // treated as 0.
                if(requestBaseInfo != null){
                    WfpSignConfigEntity signConfig =
                            wfpLoadPathConfigRest.getSignConfig(requestBaseInfo.getWorkflowId(), user.getUserId());
                    isViewSign = BoolTransUtil.toBool(
                            Optional.ofNullable(signConfig).map(WfpSignConfigEntity::getViewRelateSign).orElse(0));
                }
                RequestShardingTableUtil.addSharingKey(viewParam.getRequestId());
            }
        }
        // 如果没有获取到，则再尝试获取其他权限
        if (!isViewSign) {
            // Example: shared access whose VIEW_SIGN check fails gives false. If compensation
            // returns a non-shared authority that can view, the result becomes true. If it returns
            // another shared authority, the share check runs for that one, and if it fails, a
            // second compensation from that authority decides.
            RequestUserAuthorityDataEntity compensateAuthData = authUtil.compensateVerifyViewAuth(userAuth, viewParam, user);
            if (compensateAuthData.isCanView()) {
                if (compensateAuthData.getAuthType() == RequestViewAuthorityTypeEnum.SHARED) {
                    isViewSign = isCanViewSign4Share(compensateAuthData, viewParam.getRequestId());
                    if (!isViewSign) {
                        compensateAuthData = authUtil.compensateVerifyViewAuth(compensateAuthData, viewParam, user);
                        isViewSign = compensateAuthData.isCanView();
                    }
                } else {
                    // Inside this branch isCanView() is already true, so any non-shared
                    // compensating authority shows the tab.
                    isViewSign = compensateAuthData.isCanView();
                }
            }
        }

        return isViewSign;
    }
    /**
     * 共享身份获取是否能查看签字意见
     */
    private boolean isCanViewSign4Share(RequestUserAuthorityDataEntity currentAuth, long requestId) {
        try {
            Map<String,Object> params = new HashMap<>();
            // The node id is sent only when the authority has a current node and the share
            // identity setting equals 1; otherwise params stay empty and the permission is checked
            // without a node.
            if (currentAuth.getUserCurrentNode() != null) {
                long nodeId = currentAuth.getUserCurrentNode().getId();
                int shareSet = requestSharedUtil.getShareSet(user);//获取共享人身份设置
                logger.info("JudgeCommentTabShowCmd 获取共享身份设置===== shareSet=" + shareSet + "=====nodeId=" + nodeId);
                if(shareSet==1){
                    params.put("nodeId", nodeId);
                }
            }
            boolean isCanViewSign4Share = wflRequestShareRest.hasSharePermissionByPermissionType(RequestSharePermissionTypeEnum.VIEW_SIGN, requestId, params, user.getUserId());
            logger.info("JudgeCommentTabShowCmd isCanViewSign4Share=====" + isCanViewSign4Share);
            return isCanViewSign4Share;
        } catch (Exception e) {
            // Any exception from the setting lookup or the RPC is logged and treated as no
            // permission.
            logger.error("RequestFlowPageServiceImpl调用list接口异常---", e);
            return false;
        }
    }
}
