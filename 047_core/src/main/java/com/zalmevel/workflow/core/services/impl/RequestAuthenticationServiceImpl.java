/*
 * Decides whether the current user may create, view, operate on or save a workflow request, and
 * with which authority type and current node. View checks start in verifyRequestViewAuthority,
 * which may first swap in a test user. It then takes the create path, a signed view-chain
 * shortcut, or a full pass that loads the request, applies the secret-level and stop/cancel gates,
 * and runs an ordered chain of verification commands until one reports canView. Each command
 * receives the entity returned by the previous one, so logs and flags build up on it. The
 * inherited user field is read throughout and can be replaced during a call.
 */
package com.zalmevel.workflow.core.services.impl;

import cn.hutool.core.collection.CollectionUtil;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCreateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifySaveResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.authority.VerifyAssistantAgentLeaderAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyCommunicationViewRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyCustomRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyEffReportViewRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyEventMessageAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyGroupSharedRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyInterventionAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyMainRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyModuleViewRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyMonitorAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyOperatorAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyOtherMoudleOpenRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyParallelRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyPermissionOpenAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyRelatedRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyRelevancePermissionCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyReportAnalysisViewRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyReportViewRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyRequestSecLevelCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyRequestStopCencelOpenCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifySharedRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifySubRequestAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifySuperViewAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifySuperviseAuthorityCmd;
import com.zalmevel.workflow.core.cmd.authority.VerifyUserCreateAuthorityCmd;
import com.zalmevel.workflow.core.cmd.common.GetRequestInfoCmd;
import com.zalmevel.workflow.core.cmd.common.GetSubordinateNodeIdsCmd;
import com.zalmevel.workflow.core.cmd.common.LoadRequestCurrentNodeCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRequestSaveAuthorityCmd;
import com.zalmevel.workflow.core.cmd.flow.operator.GetAgentUnOperatorCmd;
import com.zalmevel.workflow.core.cmd.flow.operator.JudgeOperatorAuthorityCmd;
import com.zalmevel.workflow.core.services.RequestAuthenticationService;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.core.util.signature.AttrSignatureUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 流程权限校验
 */
@Service
public class RequestAuthenticationServiceImpl extends WeaService implements RequestAuthenticationService {

    private static Logger logger = LoggerFactory.getLogger(RequestAuthenticationServiceImpl.class);

    /**
     * Remote pathdef client; it is used only to resolve the create node for a workflow and user
     * when create authority is granted.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * Remote list client; it is used only for stopped or cancelled requests, to fetch the user's
     * monitor permissions before the stop/cancel command decides.
     */
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;

    /**
     * 创建权限校验
     *
     * @param createParam
     * @return
     */
    @Override
    public RequestUserAuthorityDataEntity verifyCreateAuthority(RequestCreateParamEntity createParam) {
        // The signed create parameters are tried first. VerifyUserCreateAuthorityCmd is consulted
        // only when the signature does not already grant creation.
        boolean isCreateAuth = RequestAuthUtil.decryptionSignature4VerifyCreateAuth(user, createParam);
        if (!isCreateAuth) {
            try {
                // An exception from the command is logged and swallowed, and isCreateAuth stays
                // false, so a failing check denies creation instead of propagating.
                isCreateAuth = commandExecutor.execute(new VerifyUserCreateAuthorityCmd(createParam, user));
            } catch (Exception e) {
                logger.error("err", e);
            }
        }
        // init seeds canView from the create decision; the node fields below are filled only when
        // creation was granted.
        RequestUserAuthorityDataEntity userAuthorityData = RequestUserAuthorityDataEntity.init(isCreateAuth);
        if (isCreateAuth) {
            try {
                // The create node is looked up per workflow and user. The user then becomes a flow
                // operator at that node, with authType OPERATOR.
                WfpNodeBaseEntity wfpNodeBase = wfpNodeRest.getCreateNodeBaseInfo(createParam.getWorkflowId(), user.getUserId());
                WfpNodeEntity nodeEntity = new WfpNodeEntity(wfpNodeBase);
                userAuthorityData.setUserCurrentNode(nodeEntity);
                userAuthorityData.setUserCurrentNodeId(nodeEntity.getId());
                userAuthorityData.setAuthType(RequestViewAuthorityTypeEnum.OPERATOR);
                userAuthorityData.setFlowOperator(true);
            } catch (Exception e) {
                // If the create node cannot be resolved, the grant is withdrawn: canView becomes
                // false even though create authority was established above.
                userAuthorityData.setCanView(false);
                logger.error("计算创建节点失败", e);
            }
        }
        return userAuthorityData;
    }

    /**
     * 流程请求权限校验
     *
     * @param requestViewParam
     * @return
     */
    @Override
    public RequestUserAuthorityDataEntity verifyRequestViewAuthority(RequestViewParamEntity requestViewParam) {
        // The sharding key for this request id is set before any data lookup. This method does not
        // remove it; removeSharingKey is called only in the save check below.
        RequestShardingTableUtil.addSharingKey(requestViewParam.getRequestId());
        // This must run before anything reads user, because it may replace the inherited user with
        // the test-operate user for the rest of this object's work.
        verifyTestAuth(requestViewParam);
        // Create requests skip view verification entirely and go to the create-node path, which
        // also checks any source request being copied.
        if (requestViewParam.isCreate()) {
            return verifyCreateAuthority(requestViewParam);
        }
        // 初始化请求权限校验参数
        RequestVerifyAuthorityParamEntity verifyAuthParam = RequestAuthUtil.initVerifyAuthParam(requestViewParam, user);
        // 构造日志实体
        CmdExecuteLogEntity verifyAuthLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName() + ".verifyRequestViewAuthority");
        // Only authResourceType 0 is verified. Any other value returns a plain denial, with no log
        // entry, user or request id set on it.
        if (requestViewParam.getAuthResourceType() == 0) {
            // The view-chain shortcut returns null when it does not apply. In that case the full
            // verification in verifyRequest runs.
            RequestUserAuthorityDataEntity userAuth = verifyAuth4AuthSignature(verifyAuthParam);
            if (userAuth == null) {
                userAuth = verifyRequest(verifyAuthParam);
            }
            // Current and subordinate node data are filled only for a granted view where the
            // caller wants more than a yes/no answer.
            if (userAuth.isCanView() && !verifyAuthParam.isOnlyVerifyCanView()) {
                // Some commands set the current node themselves. LoadRequestCurrentNodeCmd runs
                // only when none did, and its returned entity replaces userAuth.
                if (userAuth.getUserCurrentNode() == null) {
                    // 需要填充当前节点信息
                    userAuth = commandExecutor.execute(new LoadRequestCurrentNodeCmd(userAuth, verifyAuthParam));
                }
                // 填充下级节点信息
                commandExecutor.execute(new GetSubordinateNodeIdsCmd(verifyAuthParam, userAuth));
            }
            // The log entry times the whole verification. The result also records the effective
            // user, which may be the test user swapped in above.
            verifyAuthLog.setEnd(DateTimeUtil.getCurrentDate());
            userAuth.getVerifyAuthLog().add(verifyAuthLog);
            userAuth.setUser(user);
            userAuth.setRequestId(verifyAuthParam.getRequestId());
            return userAuth;
        }
        return RequestUserAuthorityDataEntity.init(false);
    }

    /**
     * 验证流程
     *
     * @param verifyAuthParam
     * @return
     */
    private RequestUserAuthorityDataEntity verifyRequest(RequestVerifyAuthorityParamEntity verifyAuthParam) {
        // The request's base info is loaded through the data service bound to the current user,
        // scoped by that user's tenant key.
        RequestDataService dataService = (RequestDataService) ServiceUtil.getService(RequestDataServiceImpl.class, user);
        RequestBaseInfoEntity requestBaseInfo = dataService.findByRequestId(verifyAuthParam.getRequestId(), user.getTenantKey());
        // A missing request yields a denial marked requestAbsent, so callers can tell "not found"
        // apart from "not allowed".
        if (requestBaseInfo == null) {
            RequestUserAuthorityDataEntity userAuthorityData = new RequestUserAuthorityDataEntity();
            userAuthorityData.setCanView(false);
            userAuthorityData.getOtherEntity().setRequestAbsent(true);
            return userAuthorityData;
        }

        // 校验是否可查看包括流程密级在内的前置逻辑
        RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = verifyPermissionBefore(verifyAuthParam, requestBaseInfo);
        // A non-null result from the pre-check gate is final and is returned as is. Base info is
        // attached only on the path that continues.
        if (requestUserAuthorityDataEntity != null) {
            return requestUserAuthorityDataEntity;
        }

        requestUserAuthorityDataEntity = verifyRequestPermissions(verifyAuthParam, requestBaseInfo);
        // Base info is set again because the commands in the chain may return a different entity
        // from the one seeded with it.
        requestUserAuthorityDataEntity.setRequestBaseInfo(requestBaseInfo);
        return requestUserAuthorityDataEntity;
    }

    // 校验其它权限
    private RequestUserAuthorityDataEntity verifyRequestPermissions(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestBaseInfoEntity requestBaseInfo) {
        // Checks run in a fixed priority. First come the checks for the requested type (custom,
        // intervene, supervise), then monitor and operator. Next come more type-specific checks,
        // then generic checks that run for every type, and finally a fallback monitor check. Each
        // command receives the previous result, and the first grant returns. Reordering the steps
        // changes which authType a user ends up with when several apply.
        RequestUserAuthorityDataEntity userAuthorityData = new RequestUserAuthorityDataEntity();
        userAuthorityData.setRequestBaseInfo(requestBaseInfo);
        // 获取校验类型
        RequestViewAuthorityTypeEnum authType = verifyAuthParam.getAuthType();
        if (authType == RequestViewAuthorityTypeEnum.CUSTOM) {
            // 自定义权限
            userAuthorityData = commandExecutor.execute(new VerifyCustomRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        if (authType == RequestViewAuthorityTypeEnum.INTERVENE) {
            // 干预权限
            userAuthorityData = commandExecutor.execute(new VerifyInterventionAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        if (authType == RequestViewAuthorityTypeEnum.SUPERVISE) {
            // 督办权限
            userAuthorityData = commandExecutor.execute(new VerifySuperviseAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 暂存监控权限，操作者权限可提交时作为其附属权限
        RequestUserAuthorityDataEntity tempUserAuthData = null;
        // otherParam may be null, and isMonitor is then false. A value such as "1" under the key
        // isMonitor converts to an int and then to true.
        Map<String, Object> otherParam = verifyAuthParam.getOtherParam();
        // otherParam中判断是否为监控人
        boolean isMonitor = otherParam != null && BoolTransUtil.toBool(DataTransUtil.getIntValue(DataTransUtil.null2String(otherParam.get("isMonitor"))));
        // The monitor check runs when the caller asked for MONITOR or when the parameters flag
        // isMonitor, whatever authType says.
        if (authType == RequestViewAuthorityTypeEnum.MONITOR || isMonitor) {
            // 监控权限
            userAuthorityData = commandExecutor.execute(new VerifyMonitorAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                // A snapshot holding only canView and authType keeps the monitor grant. The
                // operator check below starts from the monitor result and may change it.
                tempUserAuthData = new RequestUserAuthorityDataEntity();
                tempUserAuthData.setCanView(true);
                tempUserAuthData.setAuthType(userAuthorityData.getAuthType());
                // 编辑表单数据时直接使用监控权限
                if (BoolTransUtil.toBool(verifyAuthParam.getEditFormData())) {
                    return tempUserAuthData;
                }
            }
        }
        // 操作者
        userAuthorityData = commandExecutor.execute(new VerifyOperatorAuthorityCmd(verifyAuthParam, userAuthorityData));
        if (userAuthorityData.isCanView()) {
            // With no monitor grant, a viewable operator result is returned as is, whether or not
            // it allows submit.
            if (tempUserAuthData == null) {
                return userAuthorityData;
            }
            // 可提交时附带监控权限
            if (OperateRemarkEnum.isSubmitRight(userAuthorityData.getIsRemark())) {
                userAuthorityData.setSubAuth(tempUserAuthData);
                if (tempUserAuthData.getAuthType() == RequestViewAuthorityTypeEnum.MONITOR) {
                    userAuthorityData.getAuthParamMap().put("isMonitor", "1");
                }
                return userAuthorityData;
            }
        }
        // Reached when a monitor grant exists and the operator either cannot view or cannot
        // submit; the monitor snapshot then takes precedence.
        if (tempUserAuthData != null && tempUserAuthData.isCanView()) {
            return tempUserAuthData;
        }
        // The steps from here to the communication check run only when they match the requested
        // authType, and each returns at its first grant.
        if (authType == RequestViewAuthorityTypeEnum.RELATED_REQUEST) {
            //关联请求
            userAuthorityData = commandExecutor.execute(new VerifyRelatedRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        if (authType == RequestViewAuthorityTypeEnum.REPORT) {
            //报表
            userAuthorityData = commandExecutor.execute(new VerifyReportViewRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }

        if (authType == RequestViewAuthorityTypeEnum.REPORT_ANALYSIS) {
            //报表分析
            userAuthorityData = commandExecutor.execute(new VerifyReportAnalysisViewRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        if (authType == RequestViewAuthorityTypeEnum.EFF_REPORT) {
            //效能
            userAuthorityData = commandExecutor.execute(new VerifyEffReportViewRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        if (authType == RequestViewAuthorityTypeEnum.CHAT_SHARE) {
            //即时聊天分享权限
            userAuthorityData = commandExecutor.execute(new VerifyEffReportViewRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        if (authType == RequestViewAuthorityTypeEnum.COMMUNICATION) {
            //沟通
            userAuthorityData = commandExecutor.execute(new VerifyCommunicationViewRequestAuthorityCmd(verifyAuthParam,
                    userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 事件消息查看
        userAuthorityData = commandExecutor.execute(new VerifyEventMessageAuthorityCmd(verifyAuthParam, userAuthorityData));
        if (userAuthorityData.isCanView()) {
            return userAuthorityData;
        }
        // 相关人权限
        userAuthorityData = commandExecutor.execute(new VerifyRelevancePermissionCmd(verifyAuthParam, userAuthorityData));
        if (userAuthorityData.isCanView()) {
            return userAuthorityData;
        }
        // 助理代理领导权限
        userAuthorityData = commandExecutor.execute(new VerifyAssistantAgentLeaderAuthorityCmd(verifyAuthParam,
                userAuthorityData));
        if (userAuthorityData.isCanView()) {
            return userAuthorityData;
        }
        // 上级查看
        userAuthorityData = commandExecutor.execute(new VerifySuperViewAuthorityCmd(verifyAuthParam, userAuthorityData));
        if (userAuthorityData.isCanView()) {
            return userAuthorityData;
        }
        // 权限开放
        userAuthorityData = commandExecutor.execute(new VerifyPermissionOpenAuthorityCmd(verifyAuthParam, userAuthorityData));
        if (userAuthorityData.isCanView()) {
            return userAuthorityData;
        }
        // 其它模块查看
        if (authType == RequestViewAuthorityTypeEnum.OTHER_MODULE || verifyAuthParam.getModule() != ModuleType.WORKFLOW) {
            userAuthorityData = commandExecutor.execute(new VerifyModuleViewRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 通过分组共享校验
        userAuthorityData = commandExecutor.execute(new VerifyGroupSharedRequestAuthorityCmd(verifyAuthParam,
                userAuthorityData));
        // The group share check runs before the plain share check, so a group share grant is the
        // one recorded when both would apply.
        if (userAuthorityData.isCanView()) {
            return userAuthorityData;
        }
        // 通过共享校验
        userAuthorityData = commandExecutor.execute(new VerifySharedRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
        if (userAuthorityData.isCanView()) {
            return userAuthorityData;
        }
        // 主请求
        if (authType == RequestViewAuthorityTypeEnum.MAIN_REQUEST) {
            userAuthorityData = commandExecutor.execute(new VerifyMainRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 子请求
        if (authType == RequestViewAuthorityTypeEnum.SUB_REQUEST) {
            userAuthorityData = commandExecutor.execute(new VerifySubRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 并行请求
        if (authType == RequestViewAuthorityTypeEnum.PARALLEL_REQUEST) {
            userAuthorityData = commandExecutor.execute(new VerifyParallelRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 其它模块外部请求
        userAuthorityData = commandExecutor.execute(new VerifyOtherMoudleOpenRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
        if (userAuthorityData.isCanView()) {
            return userAuthorityData;
        }

        // 兜底校验监控权限
        if (authType != RequestViewAuthorityTypeEnum.MONITOR) {
            userAuthorityData = commandExecutor.execute(new VerifyMonitorAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // With no grant, the last command's result is returned with canView false, along with
        // whatever flags and logs the chain recorded.
        return userAuthorityData;
    }

    /**
     * Builds a verify-param entity from the request id, current user, specified node, authType,
     * module and module data id. Other fields such as otherParam keep their defaults.
     */
    private RequestVerifyAuthorityParamEntity mapToRequestVerifyAuthParam(RequestViewParamEntity viewParam, Map<String, String> param) {
        RequestVerifyAuthorityParamEntity authParam = new RequestVerifyAuthorityParamEntity();
        authParam.setRequestId(viewParam.getRequestId());
        authParam.setCurrentUser(user);
        authParam.setUserSpecifiedNodeId(viewParam.getUserSpecifiedNodeId());
        authParam.setAuthType(viewParam.getAuthType());
        authParam.setModule(viewParam.getModule());
        authParam.setModeDataId(viewParam.getModuleDataId());
        return authParam;
    }

    /**
     * 用户操作校验 参数为流程ID
     *
     * @param requestId
     * @return
     */
    @Override
    public RequestUserAuthorityDataEntity verifyOperateAuthority(long requestId) {
        // 构建流程查看参数
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        // Only the request id is set, so the path taken depends on the defaults of the other view
        // fields, such as isCreate and authResourceType.
        viewParam.setRequestId(requestId);
        return verifyRequestViewAuthority(viewParam);
    }

    /**
     * 解析获取权限参数信息
     *
     * @param authStr
     * @param authSignatureStr
     * @return
     */
    @Override
    public Map<String, String> getAuthInfo(String authStr, String authSignatureStr) {
        // Signature checking runs only when neither string equals "". Otherwise, or when
        // verification fails, null is returned, so callers must handle null rather than an empty
        // map.
        if (!"".equals(authStr) && !"".equals(authSignatureStr)) {
            AttrSignatureUtil attrSignatureUtil = new AttrSignatureUtil(user);
            // 签名值不做编码
            attrSignatureUtil.setValueEncoder(false);
            if (attrSignatureUtil.verifySignature(authStr, authSignatureStr)) {
                return attrSignatureUtil.getAttributes();
            }
        }
        return null;
    }

    /**
     * 已停止、已取消流程的权限判定
     *
     * @param verifyAuthParam
     * @param requestBaseInfo
     * @param userAuthorityData
     */
    private boolean verifyRequestStopAndCancel(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestBaseInfoEntity requestBaseInfo,
                                               RequestUserAuthorityDataEntity userAuthorityData) {
        // Any status other than STOP or CANCEL returns true, meaning no objection; only those two
        // statuses are judged by the command.
        RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();
        if (flowStatus == RequestFlowStatusEnum.STOP || flowStatus == RequestFlowStatusEnum.CANCEL) {
            // The log entry is added before the remote call so that its timing covers both the
            // permission fetch and the command.
            CmdExecuteLogEntity cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getSimpleName());
            userAuthorityData.getVerifyAuthLog().add(cmdExecuteLog);
            List<RequestMonitorPermissionTypeEnum> monitorPermission = new ArrayList<>();
            try {
                // If the remote call fails, the error is logged and the empty list is kept, so the
                // command then decides without any monitor permissions.
                monitorPermission = wflRequestMonitorRest.findMonitorPermission(verifyAuthParam.getRequestId(), user.getUserId());
            } catch (Exception e) {
                logger.error("RequestAuthenticationServiceImpl调用list接口异常---", e);
            }
            // False from the command makes verifyPermissionBefore return the entity it passed in
            // as a final denial.
            boolean flag = commandExecutor.execute(new VerifyRequestStopCencelOpenCmd(verifyAuthParam, monitorPermission, user, requestBaseInfo,
                    userAuthorityData));
            cmdExecuteLog.setEnd(LocalDateTime.now());
            return flag;
        }
        return true;
    }

    /**
     * 校验是否为测试权限
     *
     * @param requestViewParam
     */
    private void verifyTestAuth(RequestViewParamEntity requestViewParam) {
        // The user is switched only when isTest is exactly "1" and testOperateUserId is not empty.
        // For example, isTest "1" with testOperateUserId "42" replaces this.user with the user
        // PartTimeJobUtil derives from id 42. Because the field itself is overwritten, every later
        // read of user on this object sees the test user.
        Map<String, Object> otherParam = requestViewParam.getOtherParam();
        if (otherParam != null) {
            String isTest = DataTransUtil.null2String(otherParam.get("isTest"));
            String testOperateUserId = DataTransUtil.null2String(otherParam.get("testOperateUserId"));
            if ("1".equals(isTest) && !"".equals(testOperateUserId)) {
                this.user = PartTimeJobUtil.getTestOperateUser(this.user, DataTransUtil.getLongValue(testOperateUserId));
            }
        }
    }

    /**
     * 校验流程请求操作权限。参数为请求ID
     *
     * @param requestId 请求ID
     * @return
     */
    @Override
    public RequestUserAuthorityDataEntity verifyRequestOperateAuthority(long requestId) {
        // 创建权限校验实体
        RequestVerifyAuthorityParamEntity verifyAuthParam = new RequestVerifyAuthorityParamEntity();
        // The request is not loaded, and the gates and priority chain are skipped. Only the
        // operator check runs, on a fresh entity with just the request id and user set.
        verifyAuthParam.setRequestId(requestId);
        verifyAuthParam.setCurrentUser(user);
        RequestUserAuthorityDataEntity userAuthorityData = new RequestUserAuthorityDataEntity();
        return commandExecutor.execute(new VerifyOperatorAuthorityCmd(verifyAuthParam, userAuthorityData));
    }

    /**
     * 验证创建权限
     *
     * @param requestViewParam
     * @return
     */
    private RequestUserAuthorityDataEntity verifyCreateAuthority(RequestViewParamEntity requestViewParam) {
        // The create-related fields of the view request, including its signature strings, are
        // copied into a create parameter for the public create check.
        RequestCreateParamEntity createParam = new RequestCreateParamEntity();
        createParam.setWorkflowId(requestViewParam.getWorkflowId());
        createParam.setTest(requestViewParam.isTest());
        createParam.setIdentityType(requestViewParam.getIdentityType());
        createParam.setIdentityId(requestViewParam.getIdentityId());
        createParam.setAuthStr(requestViewParam.getAuthStr());
        createParam.setAuthSignatureStr(requestViewParam.getAuthSignatureStr());
        // 被复制流程权限校验
        if (requestViewParam.getCopyRequestId() > 0) {
            RequestViewParamEntity copyRequestViewParam = new RequestViewParamEntity();
            copyRequestViewParam.setRequestId(requestViewParam.getCopyRequestId());
            copyRequestViewParam.setAuthStr(requestViewParam.getCopyRequestAuthStr());
            copyRequestViewParam.setAuthSignatureStr(requestViewParam.getCopyRequestAuthSignatureStr());
            RequestUserAuthorityDataEntity copyAuth = verifyRequestViewAuthority(copyRequestViewParam);
            if (!copyAuth.isCanView()) {
                return RequestUserAuthorityDataEntity.init(false);
            }
        }

        // The argument type selects the public overload, which tries the signature, then the
        // create command, then the create node lookup.
        return verifyCreateAuthority(createParam);
    }


    /**
     * 通过视角链路校验指定权限返回查看信息
     * @param verifyAuthParam
     * @return
     */
    private RequestUserAuthorityDataEntity verifyAuth4AuthSignature(RequestVerifyAuthorityParamEntity verifyAuthParam) {
        RequestUserAuthorityDataEntity userAuth;
        Map<String, Object> otherParam = verifyAuthParam.getOtherParam();
        // Without otherParam there is no view chain, so null sends the caller to full
        // verification.
        if (CollectionUtil.isEmpty(otherParam)) {
            return null;
        }
        // viewChain is split on commas and only its last entry is compared with the request id.
        String viewChain = DataTransUtil.null2String(otherParam.get("viewChain"));
        if (StringUtils.isNotEmpty(viewChain)) {
            // 存在视角链路
            if (verifyAuthParam.getAuthType() == RequestViewAuthorityTypeEnum.OPERATOR) {
                boolean isMonitor = BoolTransUtil.toBool(DataTransUtil.getIntValue(DataTransUtil.null2String(otherParam.get("isMonitor"))));
                if (isMonitor) {
                    return null;
                }
            }
            String[] chainArray = StringUtils.split(viewChain, ",");
            // 获取最后一个流程ID
            long lastViewId = DataTransUtil.getLongValue(chainArray[chainArray.length - 1], -1);
            long requestId = verifyAuthParam.getRequestId();
            if (lastViewId == requestId) {
                // 校验权限
                userAuth = verifySpecifiedPermissions(verifyAuthParam);
                if (userAuth != null) {
                    // Base info is loaded only after a result exists, so the shortcut returns the
                    // same shape as the full path.
                    RequestDataService dataService = (RequestDataService) ServiceUtil.getService(RequestDataServiceImpl.class, user);
                    RequestBaseInfoEntity requestBaseInfo = dataService.findByRequestId(verifyAuthParam.getRequestId(), user.getTenantKey());
                    userAuth.setRequestBaseInfo(requestBaseInfo);
                    return userAuth;
                }
            }
        }
        return null;
    }

    /**
     * 后续补充校验当前查看相关权限信息
     *
     * @param currentAuthData 校验视角已拥有的权限信息
     * @param viewParam       校验参数
     * @return
     */
    @Override
    public RequestUserAuthorityDataEntity compensateVerifyViewAuth(RequestUserAuthorityDataEntity currentAuthData, RequestViewParamEntity viewParam) {
        // The check is driven by the authType already held in currentAuthData, not the one in
        // viewParam, and it starts from a fresh entity.
        RequestVerifyAuthorityParamEntity verifyAuthParam = RequestAuthUtil.initVerifyAuthParam(viewParam, user);
        RequestViewAuthorityTypeEnum authType = currentAuthData.getAuthType();
        RequestUserAuthorityDataEntity userAuthorityData = new RequestUserAuthorityDataEntity();
        // Only holders of RELATED_REQUEST or EVENT_MESSAGE authority go through the supervise,
        // superior-view, permission-open, module and share checks.
        if (authType == RequestViewAuthorityTypeEnum.RELATED_REQUEST || authType == RequestViewAuthorityTypeEnum.EVENT_MESSAGE) {
            // 督办权限
            userAuthorityData = commandExecutor.execute(new VerifySuperviseAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
            // 上级查看
            userAuthorityData = commandExecutor.execute(new VerifySuperViewAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
            // 权限开放
            commandExecutor.execute(new VerifyPermissionOpenAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
            // 其它模块查看
            if (authType == RequestViewAuthorityTypeEnum.OTHER_MODULE || verifyAuthParam.getModule() != ModuleType.WORKFLOW) {
                userAuthorityData = commandExecutor.execute(new VerifyModuleViewRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
                if (userAuthorityData.isCanView()) {
                    return userAuthorityData;
                }
            }
            // 赋值节点信息
            userAuthorityData.setUserCurrentNode(currentAuthData.getUserCurrentNode());
            // 通过共享校验
            userAuthorityData = commandExecutor.execute(new VerifySharedRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 主请求
        if (authType == RequestViewAuthorityTypeEnum.MAIN_REQUEST) {
            userAuthorityData = commandExecutor.execute(new VerifyMainRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 子请求
        if (authType == RequestViewAuthorityTypeEnum.SUB_REQUEST) {
            userAuthorityData = commandExecutor.execute(new VerifySubRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 并行请求
        if (authType == RequestViewAuthorityTypeEnum.PARALLEL_REQUEST) {
            userAuthorityData = commandExecutor.execute(new VerifyParallelRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        // 其它模块外部请求
        userAuthorityData = commandExecutor.execute(new VerifyOtherMoudleOpenRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
        if (userAuthorityData.isCanView()) {
            return userAuthorityData;
        }

        // 兜底校验监控权限
        if (authType != RequestViewAuthorityTypeEnum.MONITOR) {
            userAuthorityData = commandExecutor.execute(new VerifyMonitorAuthorityCmd(verifyAuthParam, userAuthorityData));
            if (userAuthorityData.isCanView()) {
                return userAuthorityData;
            }
        }
        return userAuthorityData;
    }


    // 校验权限前置操作-密级
    private RequestUserAuthorityDataEntity verifyPermissionBefore(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestBaseInfoEntity requestBaseInfo) {
        // Null means "continue with the full checks"; a non-null entity is a final answer for the
        // request.
        RequestUserAuthorityDataEntity userAuthorityData = null;
        // 校验流程密级
        if (!RobotUtil.isRoboter(user.getUserId())) {
            userAuthorityData = commandExecutor.execute(new VerifyRequestSecLevelCmd(verifyAuthParam, user));
        }
        if (userAuthorityData != null) {
            return userAuthorityData;
        }

        // The fresh entity receives the stop/cancel log entry and the command's findings. It is
        // returned only when that check refuses.
        userAuthorityData = new RequestUserAuthorityDataEntity();
        // 校验已停止、已取消流程的权限
        if (!verifyRequestStopAndCancel(verifyAuthParam, requestBaseInfo, userAuthorityData)) {
            return userAuthorityData;
        }
        return null;
    }


    /**
     * 校验特定权限信息
     *
     * @param verifyAuthParam
     * @return 未指定或不支持的校验类型时返回null，需要全局校验
     */
    private RequestUserAuthorityDataEntity verifySpecifiedPermissions(RequestVerifyAuthorityParamEntity verifyAuthParam) {
        RequestUserAuthorityDataEntity userAuthorityData = new RequestUserAuthorityDataEntity();
        RequestViewAuthorityTypeEnum authType = verifyAuthParam.getAuthType();
        // A null return here makes the shortcut return null, which sends the caller to full
        // verification.
        if (authType == null) {
            // 未找到校验类型，需要全局校验
            return null;
        }
        // For a yes/no check on a matching view chain, the declared type is granted without
        // running any command.
        if (verifyAuthParam.isOnlyVerifyCanView()) {
            // 只校验可查看
            userAuthorityData.setCanView(true);
            userAuthorityData.setAuthType(authType);
            return userAuthorityData;
        }
        // Each case runs only the commands for its type and returns their result even when denied.
        // A denial here is not retried through the full chain.
        switch (authType) {
            case INTERVENE:
                // 干预权限
                return commandExecutor.execute(new VerifyInterventionAuthorityCmd(verifyAuthParam, userAuthorityData));

            case SUPERVISE:
                // 督办权限
                return commandExecutor.execute(new VerifySuperviseAuthorityCmd(verifyAuthParam, userAuthorityData));

            case MONITOR:
                // 监控权限
                return commandExecutor.execute(new VerifyMonitorAuthorityCmd(verifyAuthParam, userAuthorityData));

            case OPERATOR:
                // 操作者
                return commandExecutor.execute(new VerifyOperatorAuthorityCmd(verifyAuthParam, userAuthorityData));
            case REPORT:
                return commandExecutor.execute(new VerifyReportViewRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            case REPORT_ANALYSIS:
                return commandExecutor.execute(new VerifyReportAnalysisViewRequestAuthorityCmd(verifyAuthParam,
                        userAuthorityData));
            case EFF_REPORT:
                return commandExecutor.execute(new VerifyEffReportViewRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            case COMMUNICATION:
                // 沟通
                return commandExecutor.execute(new VerifyCommunicationViewRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            case RELATED_REQUEST:
                // 相关人权限
                return commandExecutor.execute(new VerifyRelevancePermissionCmd(verifyAuthParam, userAuthorityData));
            // For SUPER_VIEW, assistant/agent-leader authority is tried first, then superior view,
            // with the second check starting from the first's result.
            case SUPER_VIEW:
                // 助理代理领导权限
                userAuthorityData = commandExecutor.execute(new VerifyAssistantAgentLeaderAuthorityCmd(verifyAuthParam,
                        userAuthorityData));
                if (userAuthorityData.isCanView()) {
                    return userAuthorityData;
                }
                return commandExecutor.execute(new VerifySuperViewAuthorityCmd(verifyAuthParam, userAuthorityData));
            case PERMISSION_OPEN:
                //权限开放
                return commandExecutor.execute(new VerifyPermissionOpenAuthorityCmd(verifyAuthParam, userAuthorityData));
            case OTHER_MODULE:
                // 其它模块查看
                userAuthorityData = commandExecutor.execute(new VerifyModuleViewRequestAuthorityCmd(verifyAuthParam,
                        userAuthorityData));
                if (userAuthorityData.isCanView()) {
                    return userAuthorityData;
                }
                return commandExecutor.execute(new VerifyOtherMoudleOpenRequestAuthorityCmd(verifyAuthParam,
                        userAuthorityData));
            case SHARED:
                // 校验共享权限
                userAuthorityData = commandExecutor.execute(new VerifyGroupSharedRequestAuthorityCmd(verifyAuthParam,
                        userAuthorityData));
                if (userAuthorityData.isCanView()) {
                    return userAuthorityData;
                }
                return commandExecutor.execute(new VerifySharedRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            case MAIN_REQUEST:
                // 主请求
                return commandExecutor.execute(new VerifyMainRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            case SUB_REQUEST:
                // 子请求
                return commandExecutor.execute(new VerifySubRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            case PARALLEL_REQUEST:
                // 并行请求
                return commandExecutor.execute(new VerifyParallelRequestAuthorityCmd(verifyAuthParam, userAuthorityData));
            case EVENT_MESSAGE:
                // 事件消息查看
                return commandExecutor.execute(new VerifyEventMessageAuthorityCmd(verifyAuthParam, userAuthorityData));
        }
        // Types without a case, such as CUSTOM and CHAT_SHARE, return null and are verified by the
        // full chain.
        return null;
    }

    /**
     * 校验保存权限
     *
     * @param param
     * @return
     */
    @Override
    public RequestVerifySaveResultEntity verifyRequestSaveAuthority(RequestVerifySaveEntity param) {
        RequestVerifySaveResultEntity result = new RequestVerifySaveResultEntity();
        // A null parameter is replaced with an empty entity, so the code below works with that
        // entity's default request id instead of failing at once.
        param = Optional.ofNullable(param).orElse(new RequestVerifySaveEntity());
        // The finally block always removes the sharding key set inside this try, on success, early
        // return and exception alike.
        try {
            // 设置分表键
            RequestShardingTableUtil.addSharingKey(param.getRequestId());
            result.setRequestId(param.getRequestId());

            // 获取请求信息
            RequestBaseInfoEntity baseInfo = commandExecutor.execute(new GetRequestInfoCmd(param.getRequestId(), user));
            // A missing request still reports canSave true, with exception type
            // REQUEST_INSTANCE_NOT_EXIST, so callers must read the exception type as well.
            if (baseInfo == null) {
                result.setExceptionTypeEnum(RequestFlowExceptionTypeEnum.REQUEST_INSTANCE_NOT_EXIST);
                result.setCanSave(true);
                return result;
            }
            //判断测试流程
            if (baseInfo.isTest()) {
                result.setCanSave(true);
                return result;
            }


            // 校验当前用户保存权限
            Boolean isCanView = Optional.ofNullable(commandExecutor.execute(new VerifyRequestSaveAuthorityCmd(param, user))).orElse(false);
            if (!isCanView) {
                // 存在代理未操作记录时可保存
                List<OperateEntity> agentUnOperateList = commandExecutor.execute(new GetAgentUnOperatorCmd(param.getRequestId(),
                        param.getUserCurrentNode().getId(), user));
                // Any pending agent record for this node lets the user save even when the direct
                // check refused.
                if (!CollectionUtil.isEmpty(agentUnOperateList)) {
                    isCanView = true;
                }
            }

            result.setCanSave(isCanView);
            // A refusal is tagged NODE_FLOWED_NO_REQUEST_PERMISSION so callers can report why
            // saving is blocked.
            if (!result.isCanSave()) {
                result.setExceptionTypeEnum(RequestFlowExceptionTypeEnum.NODE_FLOWED_NO_REQUEST_PERMISSION);
            }
            return result;
        } catch (Exception e) {
            // Any exception, including one from a null current node, denies the save and is logged
            // with the request id.
            logger.error("-----> 校验保存权限异常：requestId = {}", param.getRequestId(), e);
            result.setCanSave(false);
            result.setExceptionTypeEnum(RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
            return result;
        } finally {
            // 移除分表键
            RequestShardingTableUtil.removeSharingKey();
        }
    }


    @Override
    public Map<Long, OperateRemarkEnum> verifyUserOperateAuthority(long requestId, long nodeId, WeaUser user) {
        // The user argument is used here instead of the inherited user field, and the command's
        // map is returned unchanged.
        return commandExecutor.execute(new JudgeOperatorAuthorityCmd(requestId, nodeId, user));
    }
}
