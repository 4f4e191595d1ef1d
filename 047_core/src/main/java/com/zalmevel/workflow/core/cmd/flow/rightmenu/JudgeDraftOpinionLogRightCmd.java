/*
 * Decides whether the draft-opinion log is visible to the user. It loads the workflow's
 * draft-opinion configuration over RPC for this workflow and user. Access is granted when the view
 * is opened with monitor authority or when the configured log viewer setting equals 1.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.draftopinion.WfpDraftOpinionRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpDraftOpinionRest;

/**
 * 起草意见有无权限
 */
public class JudgeDraftOpinionLogRightCmd extends AbstractCommand<Boolean> {
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;
    private RequestViewParamEntity viewParam;
    @RpcReference(group = "workflow_engine")
    private WfpDraftOpinionRest wfpDraftOpinionRest;

    public JudgeDraftOpinionLogRightCmd(RequestUserAuthorityDataEntity userAuth,
                                        RequestCommonEntity requestCommonEntity,
                                        RequestViewParamEntity viewParam) {
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.viewParam = viewParam;
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpDraftOpinionRpcDTO draftOpinionConfigData = wfpDraftOpinionRest.getDraftOpinionConfigData(userAuth.getWorkflowId(), user.getUserId());
        // The setting is converted to a long by DataTransUtil before it is compared with 1L.
        long logviewerMultikey = DataTransUtil.getLongValue(draftOpinionConfigData.getLogviewerMultikey());
        // Either condition alone is enough: monitor authority passes even when the setting is not
        // 1, and a setting of 1 passes for any authority type. The authority type here comes from
        // the view parameters, not from the user authority data. Example: a view with OPERATOR
        // authority and setting 0 gives false.
        if (viewParam.getAuthType() != RequestViewAuthorityTypeEnum.MONITOR
                && logviewerMultikey != 1L) {
            return  false;
        }
        return true;
    }
}
