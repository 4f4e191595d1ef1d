/*
 * Loads the forward options for a request: whether receivers may be chosen, whether forward and
 * annotation are allowed, their labels, and whether a forward needs a reply. execute runs a fixed
 * chain of checks (view right, personal reply setting, operator role, workflow path forward
 * section, node forward settings) and stops at the first that fails. Callers can tell how far it
 * got from the flags left in expandInfo. execute may fill in the node id in requestBaseParam, and
 * getRequestBaseParam shows that change afterwards.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forward.ForwardConfigEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.forwardconfig.WfpForwardConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.forward.WfpNodeForwardSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 转发按钮权限的加载
 */
public class LoadForwardConfigCmd extends AbstractCommand<ForwardConfigEntity> {

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;

    @RpcReference(group = "workflow_engine")
    WflPersonalSetRest wflPersonalSetRest;	//转发是否需要回复的配置

    /**
     * Request, workflow and node ids supplied by the caller. execute can overwrite the node id, so
     * this object is changed in place.
     */
    private RequestBaseParamEntity requestBaseParam;

    @Autowired
    RequestAuthUtil authUtil;

    @Autowired
    RequestCommonBaseUtil requestCommonUtil;

    @Autowired
    private WfcClassifiedUtil wfcClassifiedUtil;

    @Autowired
    private WfSecLevelUtil wfSecLevelUtil;

    public LoadForwardConfigCmd(RequestBaseParamEntity requestBaseParam, WeaUser user) {
        this.requestBaseParam = requestBaseParam;
        this.user = user;
    }

    @Override
    public ForwardConfigEntity execute(CommandContext commandContext) {

        // expandInfo is attached before any check, so every early return still carries the keys
        // put so far.
        ForwardConfigEntity forwardConfig = new ForwardConfigEntity();
        Map<String, Object> expandInfo = new HashMap<>();
        forwardConfig.setExpandInfo(expandInfo);

        //1.验证权限
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(requestBaseParam.getRequestId());
        viewParam.setUserSpecifiedNodeId(requestBaseParam.getUserCurrentNodeId());
        // View rights are checked against the node the caller named, which may still be 0 or -1 at
        // this point.
        RequestUserAuthorityDataEntity authData = authUtil.verifyRequest(viewParam, this.user);
        // A user who cannot view gets only isCanView=false, with every other field at its default.
        if (!authData.isCanView()) {
            //提示权限不足
            expandInfo.put("isCanView", authData.isCanView());
            return forwardConfig;
        }

        // 查询[转发必须回复]的个性化配置
        GetCustomSetParamsEntity paramsEntity = new GetCustomSetParamsEntity();
        paramsEntity.setPageUid(DataTransUtil.null2String(authData.getWorkflowId()));
        paramsEntity.setDimension("other");
        paramsEntity.setSetCodes(Stream.of(CustomSetTypeEnum.FORWARDREPLYNOTICE.getCode()).collect(Collectors.toList()));
        // The reply setting is read for every viewer, including non-operators, because it comes
        // before the operator check.
        Map<String, Object> customSetByCode = wflPersonalSetRest.getCustomSet(paramsEntity, this.user);
        if (customSetByCode != null) {
            // forwardNeedBack becomes true only when the forwardReplyNotice value reads as the
            // string "1". A null map leaves the flag unset.
            forwardConfig.setForwardNeedBack(DataTransUtil.null2String(customSetByCode.get("forwardReplyNotice")).equals("1"));
        }

        RequestViewAuthorityTypeEnum authType = authData.getAuthType();
        //2.非操作者:不是操作者无转发权限
        if (authType != RequestViewAuthorityTypeEnum.OPERATOR) {
            expandInfo.put("authType", authType);
            return forwardConfig;
        }
        // Both 0 and -1 mean no node was sent. The node resolved during the view check is then
        // written back into requestBaseParam for the node lookup below.
        if (requestBaseParam.getUserCurrentNodeId() == 0 || requestBaseParam.getUserCurrentNodeId() == -1) {
            //如果前端没传currentNodeId
            requestBaseParam.setUserCurrentNodeId(authData.getUserCurrentNodeId());
        }
        RequestCommonEntity reqCommonEntity = requestCommonUtil.loadRequestCommonEntity(authData);

        /*==================验证基本权限完毕====获取流程路径配置===============*/
        //3.获取流程-路径配置
        WfpPathEntity pathEntity = wfpPathRest.buildPathEntity(reqCommonEntity.getWorkflowId(), WfpPathConfig.FORWARD, this.user);
        if (pathEntity == null) {
            expandInfo.put("loadBaseDataFail", true);
            return forwardConfig;
        }
        // Secret level and classified-protection state are added once the path has loaded, so they
        // are present even if a later forward check stops.
        expandInfo.put("secretLevel", wfcClassifiedUtil.getRequestSecLevel(reqCommonEntity.getRequestBaseInfo(), this.user));
        expandInfo.put("isOpenClassified", wfSecLevelUtil.isOpenClassifiedProtection(this.user.getTenantKey()));
        //3.1 验证是否允许转发
        WfpForwardConfigEntity pathForwardConfig = pathEntity.getForwardConfig();
        // A path with no forward section returns with allowChooseReceiver unset.
        if (pathForwardConfig == null) {
            return forwardConfig;
        }
        //允许选择接收人
        forwardConfig.setAllowChooseReceiver(BoolTransUtil.toBool(pathForwardConfig.getAllowChooseReceiver()));
        boolean allowChooseReceiver = forwardConfig.isAllowChooseReceiver();
        // Forward and annotation permissions are worked out only when receivers may be chosen.
        // Otherwise both stay at their defaults.
        if (!allowChooseReceiver) {
            return forwardConfig;
        }

        /*==================验证流程配置完毕====开始验证节点配置===============*/
        //4.验证本节点转发按钮权限
        OperateRemarkEnum isRemark = authData.getIsRemark();
        //4.1 获取节点转发配置
        WfpNodeForwardSetEntity forwardSetConfig = wfpLoadNodeConfigRest.getNodeForwardConfig(new WfBaseParamEntity(requestBaseParam.getWorkflowId(), requestBaseParam.getUserCurrentNodeId(), requestBaseParam.getRequestId()), this.user.getUserId());
        // The node settings are fetched with the workflow and node ids from requestBaseParam, so
        // the node id filled in above is the one queried. A null result returns without forward or
        // annotation flags.
        if (forwardSetConfig == null) {
            return forwardConfig;
        }
        // The raw node settings are passed back so the caller can read switches not mapped below.
        expandInfo.put("nodeForwardConfig", forwardSetConfig);

        // A missing base info gives a null status, which is passed to isArchive as is.
        RequestFlowStatusEnum flowStatus = reqCommonEntity.getRequestBaseInfo() == null ? null : reqCommonEntity.getRequestBaseInfo().getFlowStatus();
        //流程-归档
        if (RequestFlowStatusEnum.isArchive(flowStatus)) {
            // Archived status is checked first, so an archived request always uses the end
            // switches and labels, whatever the user's remark type.
            forwardConfig.setAllowForward(BoolTransUtil.toBool(forwardSetConfig.getEndBeforward()));
            forwardConfig.setAllowAnnotation(BoolTransUtil.toBool(forwardSetConfig.getEndRemark()));
            expandInfo.put("allowForwardLabel", forwardSetConfig.getEndBeforwardCusName());
            expandInfo.put("allAnnotationLabel", forwardSetConfig.getEndRemarkCusName());
            return forwardConfig;
        }
        //待办
        if (OperateRemarkEnum.isToDoRight(isRemark)) {
            forwardConfig.setAllowForward(BoolTransUtil.toBool(forwardSetConfig.getTodoBeforward()));
            forwardConfig.setAllowAnnotation(BoolTransUtil.toBool(forwardSetConfig.getTodoRemark()));
            expandInfo.put("allowForwardLabel", forwardSetConfig.getTodoBeforwardCusName());
            expandInfo.put("allAnnotationLabel", forwardSetConfig.getTodoRemarkCusName());
            return forwardConfig;
        }
        //已办
        if (OperateRemarkEnum.isDoneRight(isRemark)) {
            forwardConfig.setAllowForward(BoolTransUtil.toBool(forwardSetConfig.getDoneBeforward()));
            forwardConfig.setAllowAnnotation(BoolTransUtil.toBool(forwardSetConfig.getDoneRemark()));
            expandInfo.put("allowForwardLabel", forwardSetConfig.getDoneBeforwardCusName());
            expandInfo.put("allAnnotationLabel", forwardSetConfig.getDoneRemarkCusName());
            return forwardConfig;
        }
        return forwardConfig;
    }

    /**
     * Returns the parameter object, including any node id that execute filled in.
     */
    public RequestBaseParamEntity getRequestBaseParam() {
        return requestBaseParam;
    }

    public void setRequestBaseParam(RequestBaseParamEntity requestBaseParam) {
        this.requestBaseParam = requestBaseParam;
    }
}
