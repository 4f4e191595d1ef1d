/*
 * Checks whether a superior may view a request through a subordinate; on success it marks the
 * authority data as SUPER_VIEW and collects view nodes. Unless the call comes from the to-do
 * entrance (entrance 1), the base configuration's view-subordinate-to-do switch must equal 1. It
 * then gathers view node ids, either for one named subordinate identity or from all of the user's
 * view rights. It refuses when none are found, or when a node specified by the user is outside
 * that set. Every refusal returns the data unchanged, apart from the log entry's end time.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 校验上级查看权限
 *
 */
public class VerifySuperViewAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {

    @Autowired
    RequestCommonBaseUtil requestCommonUtil;

    private RequestVerifyAuthorityParamEntity verifyAuthParam;
    private RequestUserAuthorityDataEntity userAuthorityData;
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    public VerifySuperViewAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData) {
        this.verifyAuthParam = verifyAuthParam;
        this.userAuthorityData = userAuthorityData;
        user = verifyAuthParam.getCurrentUser();
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
        this.userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
    }

    @Override
    public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
        //直属下属权限是否带出上级未查看权限(1.待办)
        int entrance = 0;
        // entrance stays 0 when there is no param or the extra params are empty. DataTransUtil
        // converts the stored entrance value to an int.
        if (this.verifyAuthParam != null && !CollectionUtils.isEmpty(this.verifyAuthParam.getOtherParam())) {
            entrance = DataTransUtil.getIntValue(this.verifyAuthParam.getOtherParam().get("entrance"));
        }

        WfpApplyBaseSetEntity baseSetConfig = null;
        if (entrance != 1) {
            // A null config from the remote call is replaced with an empty entity, so the switch
            // check below runs instead of failing.
            baseSetConfig = Optional.ofNullable(wfpApplySetRest.getBaseSetSimpleConfig(user)).orElse(new WfpApplyBaseSetEntity());
            if (baseSetConfig.getViewUnderTodo() != 1) {
                this.cmdExecuteLog.setExeCmdData("viewUnderTodo", "允许查看下属待办流程开关未开启！");
                this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
                return userAuthorityData;
            }
        }

        List<Long> operateNodeIds = null;
        // A positive subordinate identity id narrows the lookup to that single identity. Otherwise
        // all nodes the user can view by right are gathered, with false passed as the third
        // argument.
        if (this.verifyAuthParam.getSubordinateIdentityId() > 0) {
            operateNodeIds = requestCommonUtil.getAllViewNodeIds(Collections.singletonList(this.verifyAuthParam.getSubordinateIdentityId()), this.verifyAuthParam.getRequestId(), user);
        } else {
            operateNodeIds = requestCommonUtil.getAllViewRightNodeIds(this.verifyAuthParam.getRequestId(), user, false);
        }

        if (null == operateNodeIds || operateNodeIds.size() == 0) {
            this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
            return userAuthorityData;
        }

        long userSpecifiedNodeId = this.verifyAuthParam.getUserSpecifiedNodeId();

        // With no specified node (not positive and not free), any node in the list is accepted.
        // For example, against [12, 30] a specified node 30 passes and 45 is refused.
        if (userSpecifiedNodeId > 0 || NodeUtil.isFree(userSpecifiedNodeId)) {
            if (operateNodeIds.indexOf(userSpecifiedNodeId) == -1) {
                this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
                return userAuthorityData;
            }
        }

        this.userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.SUPER_VIEW);
        this.userAuthorityData.setUser(user);
        this.userAuthorityData.setCanView(true);

        Map<String, String> authParamMap = this.userAuthorityData.getAuthParamMap();
        // The entrance is stored as text, for example "1" for the to-do entrance or "0" otherwise,
        // so that later steps can tell them apart.
        authParamMap.put("entrance", entrance + "");

        for (Long nodeId : operateNodeIds) {
            RequestViewNodeEntity viewNode = new RequestViewNodeEntity();
            viewNode.setNodeId(nodeId);
            viewNode.setAuthType(RequestViewAuthorityTypeEnum.SUPER_VIEW);
            //工作流操作人才有节点权限
            if (this.userAuthorityData.isFlowOperator()) {
                this.userAuthorityData.getAllViewRightNodes().add(viewNode);
            }
        }

        this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return userAuthorityData;
    }
}
