/*
 * Checks whether the logged-in user may raise a reject application on a workflow request and, for
 * the button path, writes the node to apply from and the nodes to approve into the shared params
 * map. Either constructor fills the request id, workflow id and the user's current node id;
 * execute then runs a chain of guards, and each guard that fails calls setErrorInfo and returns
 * early. execute and setErrorInfo share the requestFlowLogEntity field: execute creates it first,
 * and setErrorInfo writes the exception type and message into that same object.
 * requestBaseInfoEntity is either handed over by the entity constructor or loaded in execute.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.dao.flow.RejectApplyDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RejectApplyUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 验证退回申请是否可以发起
 *
 */
public class VerifyRejectApplyCmd extends AbstractCommand<RequestOperationResultEntity> {

    /**
     * Remote node service used in execute to read the applying node, build current node entities
     * and list the fork-middle branch of the applying node.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;


    /**
     * 退回申请发起相关工具类
     */
    @Autowired
    RejectApplyUtil rejectApplyUtil;

    /**
     * requestCommonUtil
     */
    @Autowired
    RequestCommonUtil requestCommonUtil;

    /**
     * OperateMapper
     */
    @Autowired
    OperateDao operateMapper;

    /**
     * OperateLogMapper
     */
    @Autowired
    OperateLogDao operateLogDao;
    /**
     * 流程退回 mapper
     */
    @Autowired
    RejectApplyDao returnApplyMapper;
    /**
     * RequestBaseMapper
     */
    @Autowired
    RequestBaseDao requestBaseMapper;
    /**
     * CurrentNodeMapper
     */
    @Autowired
    CurrentNodeDao currentNodeMapper;
    /**
     * requestCommonBaseUtil
     */
    @Autowired
    private RequestCommonBaseUtil requestCommonBaseUtil;

    /**
     * requestId
     */
    private long requestId;

    /**
     * workflowId
     */
    private long workflowId;

    /**
     * userCurrentNodeId
     */
    private long userCurrentNodeId;

    /**
     * 是否为表单上发起的申请 true：由表单上的菜单流发起，false-发起申请
     */
    private boolean isFormMenu = false;

    /**
     * RequestBaseInfoEntity
     */
    private RequestBaseInfoEntity requestBaseInfoEntity;

    /**
     * 节点相关接口
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;

    /**
     * 流程日志
     */
    RequestFlowLogEntity requestFlowLogEntity = null;


    /**
     * 退回申请前置校验
     *
     * @param params 相关变量
     * @param user   当前登陆人
     */
    public VerifyRejectApplyCmd(Map<String, Object> params, WeaUser user) {
        // Each value goes through null2String before getLongValue, so a missing key still reaches
        // the same conversion; execute rejects requestId <= 0 and replaces workflowId <= 0 with
        // the request's own workflow id.
        this.params = params;
        // 请求ID
        this.requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        // 工作流id
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
        // 当前操作人节点id
        this.userCurrentNodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("userCurrentNodeId")));
        // execute reads the user's id, main id, tenant key and language id from this object.
        this.user = user;
    }

    /**
     * 退回申请前置校验
     *
     * @param requestCommonEntity requestCommonEntity
     * @param user                当前登陆人
     * @param isFormMenu          是否为表单上发起的申请 true：由表单上的菜单流发起，false-发起申请
     */
    public VerifyRejectApplyCmd(RequestCommonEntity requestCommonEntity, WeaUser user, boolean isFormMenu) {
        // 请求ID
        this.requestId = requestCommonEntity.getRequestId();
        // 工作流id
        this.workflowId = requestCommonEntity.getWorkflowId();
        // 当前操作人节点id
        this.userCurrentNodeId = requestCommonEntity.getUserCurrentNode().getId();
        // 请求基础信息
        this.requestBaseInfoEntity = requestCommonEntity.getRequestBaseInfo();
        // 当前登录人
        this.user = user;
        // 流程操作参数封装：是否从节点菜单发起
        this.isFormMenu = isFormMenu;
    }


    /**
     * 退回申请
     *
     * @param commandCtx 退回申请
     * @return 退回申请结果
     */
    @Override
    public RequestOperationResultEntity execute(CommandContext commandCtx) {
        long userId = user.getUserId();
        // A null main user id falls back to the user's own id; the operate-record lookup below is
        // keyed by this value.
        long mainUserId = user.getMainUserId() == null ? userId : user.getMainUserId();
        // Every DAO query below is scoped by this tenant key.
        String tenantKey = user.getTenantKey();

        // 当前时间
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        // Filled either by setErrorInfo on a failed guard or by the success block at the end.
        RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();

        // 添加流程日志
        List<RequestFlowLogEntity> requestFlowLogDetail = new ArrayList<>();
        // Created before any guard because setErrorInfo writes into this field; its start time is
        // the current time taken above.
        requestFlowLogEntity = new RequestFlowLogEntity(RequestOperateTypeEnum.REJECT_APPLY, "", currentDate);
        requestFlowLogDetail.add(requestFlowLogEntity);

        // Node ids the request currently sits on; this list is narrowed in place by the removeIf
        // calls below.
        List<Long> currentNode = currentNodeMapper.findNodeIdByRequestId(requestId, tenantKey);
        // 加载当前节点的基础信息，并过滤无效节点
        Map<Long, WfpNodeBaseEntity> nodeBaseListByNodeIds = new HashMap<>();
        // The remote map is keyed by string ids, so the loop re-keys it by long, e.g. "1001"
        // becomes 1001L, to match the Long ids in currentNode.
        Map<String, WfpNodeBaseEntity> nodeBaseListByNode = loadNodeConfigRest.getNodeInfoMapByNodeIds(currentNode, user.getUserId());
        if (nodeBaseListByNode != null) {
            for (String idString : nodeBaseListByNode.keySet()) {
                nodeBaseListByNodeIds.put(DataTransUtil.getLongValue(idString), nodeBaseListByNode.get(idString));
            }
        }
        // Drops ids with no node config, so the later lookups in the robot loop and filter never
        // get null from nodeBaseListByNodeIds.
        currentNode.removeIf(id -> nodeBaseListByNodeIds.get(id) == null);

        if (requestId <= 0) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION, "param error！requestId:" + requestId);
            return requestOperationResultEntity;
        }
        if (requestBaseInfoEntity == null) {
            // Loaded from the database only when the entity constructor did not supply it.
            requestBaseInfoEntity = requestBaseMapper.findByRequestId(requestId, tenantKey);
        }
        if (requestBaseInfoEntity == null) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION, "param error！requestId:" + requestId);
            return requestOperationResultEntity;
        }
        if (workflowId <= 0) {
            // The resolved workflow id feeds the menu lookup and the branch-node calls further
            // down.
            workflowId = requestBaseInfoEntity.getWorkflowId();
        }

        // 初始化流程基本 信息（设置 wfp属性）
        requestBaseInfoEntity = requestCommonBaseUtil.loadWfpBaseInfo(requestBaseInfoEntity, user);

        // 不允许操作的前置判定
        RequestOperationResultEntity stopFlowRequestOperationResul = StopFlowUtil.stopCanOperation(requestBaseInfoEntity, RequestOperateTypeEnum.REJECT_APPLY, user);
        // The pause check's own result is returned unchanged, so setErrorInfo is not called and
        // the shared log entry gets no exception type or message here.
        if (!stopFlowRequestOperationResul.isStatus()) {
            // 暂停审批流程状态下，不允许操作
            return stopFlowRequestOperationResul;
        }
        // 审批已结束，不能发起退回申请
        if ((requestBaseInfoEntity.getFlowStatus().getCode() == RequestFlowStatusEnum.MANDATORY_ARCHIVE.getCode()) || (requestBaseInfoEntity.getFlowStatus().getCode() == RequestFlowStatusEnum.NORMAL_ARCHIVE.getCode())) {
            // Both mandatory and normal archive count as finished; the label lookup carries the
            // Chinese text as its fallback.
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, SystemEnv.getHtmlLabelName(99865L, user.getLanguageId(), tenantKey, "审批已结束，不能发起退回申请"));
            return requestOperationResultEntity;
        }

        // Reached after the config filter, so current nodes that all lacked config also end here.
        if (currentNode == null || currentNode.size() <= 0) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "当前节点数据存在问题");
            return requestOperationResultEntity;
        }

        long applyNodeId = 0;
        // 获取当前用户最后的操作记录，确定发起退回的节点
        OperateEntity operateEntity;
        // When the util says the node must be calculated, 0 is passed as the node argument instead
        // of userCurrentNodeId.
        if (requestCommonUtil.isNeedCalculateNode(requestId, userCurrentNodeId, user)) {
            operateEntity = operateMapper.findUserLastOperate(requestId, mainUserId, 0L, tenantKey);
        } else {
            operateEntity = operateMapper.findUserLastOperate(requestId, mainUserId, userCurrentNodeId, tenantKey);
        }

        // No operate record means the user never handled this request.
        if (operateEntity == null) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "不是流程操作者不允许退回申请");
            return requestOperationResultEntity;
        }
        //当前节点为查阅节点，结束
        if (operateEntity.getNodeType() == WfpNodeType.LOOK_UP) {
            // A last record on a look-up node cannot start an application.
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "查阅节点不允许退回申请");
            return requestOperationResultEntity;
        }
        // A record still in the operator's or the agent's to-do state is refused.
        if (operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR || operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "流程在操作者待办不允许退回申请");
            return requestOperationResultEntity;
        }
        // 申请节点id
        applyNodeId = operateEntity.getNodeId();
        // 验证是否可以发起申请
        if (!rejectApplyUtil.canApply(requestId, currentNode, applyNodeId, user)) {
            // canApply gets the filtered current nodes together with the node of the user's last
            // record.
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "最后操作记录所在节点没有退回申请权限");
            return requestOperationResultEntity;
        }
        // 获取申请节点的退回申请菜单配置
        String rejectName = "";
        WfBaseParamEntity wfBaseParamEntity = new WfBaseParamEntity(this.workflowId, applyNodeId, requestId);
        // Reads the APPEAL menu config of the applying node; its title becomes the name shown in
        // later messages.
        WfpNodeMenuEntity wfpAppealNodeMenuEntity = this.loadNodeConfigRest.getSingleNodeMenuConfig(wfBaseParamEntity, WfpMenuType.APPEAL, user.getUserId());

        // 退回申请菜单未配置或未启用
        if (wfpAppealNodeMenuEntity == null || !BoolTransUtil.toBool(wfpAppealNodeMenuEntity.getUseable())) {
            // A missing config and a config whose useable flag is false give the same error.
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "未启用退回申请！");
            return requestOperationResultEntity;
        }
        rejectName = wfpAppealNodeMenuEntity.getTitle();

        // 验证当前处理人是否为智能机器人，筛除智能机器人，并判断是否可以进行退回申请，如否，返回错误
        if (!isFormMenu) {
            // Type names are gathered before the robot filter, so the message lists every current
            // node; types A and B give ",A,B", and substring(1) yields "A,B".
            StringBuilder currentNodeType = new StringBuilder();
            for (Long nodeid : currentNode) {
                WfpNodeType nodeType = nodeBaseListByNodeIds.get(nodeid).getNodeType();
                currentNodeType.append(",").append(SystemEnv.getHtmlLabelName(nodeType.getLabelId(), user.getLanguageId(), user.getTenantKey(), nodeType.getLabel()));
            }
            String typeNames = currentNodeType.substring(1);
            // 过滤智能机器人节点
            currentNode.removeIf(id -> RobotUtil.isRobotNode(nodeBaseListByNodeIds.get(id).getNodeType()));
            if (currentNode.size() <= 0) {
                // If only robot nodes were current, {0} becomes the type list and {1} the menu
                // title in the localized text.
                setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, SystemEnv.getHtmlLabelName(110304L, user.getLanguageId(), user.getTenantKey(), "当前审批处于{0}节点，无法{1}").replaceAll("\\{0\\}", typeNames).replaceAll("\\{1\\}", rejectName));
                // The form-menu path skips this robot filter and keeps robot nodes in currentNode.
                return requestOperationResultEntity;
            }
        }

        // 验证当前节点是否包含申请人
        if (currentNode.contains(applyNodeId)) {
            // If the user's node is itself current, the user can act directly, so no application
            // is made.
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "操作人是当前节点操作者，无需申请！");
            return requestOperationResultEntity;
        }

        // 判断当前流程是否已经发起该菜单申请，如是，给出提示
        int applyCount = returnApplyMapper.hadReturnApply(requestId, tenantKey);
        // An existing application blocks only the button path; the form-menu path continues.
        if (applyCount > 0 && !isFormMenu) {
            setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, SystemEnv.getHtmlLabelName(66259L, user.getLanguageId(), user.getTenantKey(), "已存在{0}，不可重复提交").replaceAll("\\{0\\}", rejectName));
            return requestOperationResultEntity;
        }

        // 如果申请节点是分支中间节点，则当前节点改为对应分支中间节点
        String approveNodeIdStr = "";
        // The applying node's attribute decides whether the fork-middle branch check below runs.
        WfpNodeBaseEntity applyNodeEntity = wfpNodeRest.getNodeBaseById(applyNodeId, userId);
        // 申请节点是否为分支中间节点，请参考 WfpNodeAttr
        boolean applyNoddIsBranchNode = applyNodeEntity.getNodeAttr().getCode() == WfpNodeAttr.FORK_MIDDLE.getCode();
        if (applyNoddIsBranchNode) {
            // count records how many current nodes have been checked, so the no-match error fires
            // only after the last one.
            int count = 0;
            for (long approveNodeId : currentNode) {
                count++;
                // Each pass builds the node entity from approveNodeId and checks that it is a
                // fork-middle node; any pass that finds it is not stops the whole check with an
                // error.
                WfpNodeEntity approveNodeEntity = wfpNodeRest.generateNodeBaseEntity(workflowId, approveNodeId, requestId, user);
                // 审批节点是否为多分支中间节点
                boolean approveNodeIsBranch = approveNodeEntity.getNodeAttr().getCode() == WfpNodeAttr.FORK_MIDDLE.getCode();
                // Any current node that is not fork-middle ends the check, even if an earlier node
                // was already checked.
                if (!approveNodeIsBranch) {
                    setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "无法从主干节点退回申请到分叉中间节点！");
                    return requestOperationResultEntity;
                }

                // The branch list depends only on the applying node, so every pass fetches the
                // same list.
                List<WfpNodeBaseEntity> branchNodes = this.wfpNodeRest.getForkMiddleByNodeId(workflowId, requestId, applyNodeId, userId);
                List<Long> branchNodeIds = new ArrayList<>();
                for (WfpNodeBaseEntity wfpNodeBaseEntityTemp : branchNodes) {
                    branchNodeIds.add(wfpNodeBaseEntityTemp.getId());
                }

                // The first current node found on the applying node's branch becomes the only
                // approve node; e.g. currentNode [11, 12] with 12 on the branch: pass 1 misses,
                // count 1 of 2, pass 2 sets "12" and stops.
                boolean isSameBranch = branchNodeIds.contains(approveNodeId);
                if (isSameBranch) {
                    approveNodeIdStr = approveNodeId + "";
                    break;
                }

                // Reached only on a miss; on the last pass it means no current node lies on the
                // branch.
                if (!isSameBranch && count == currentNode.size()) {
                    setErrorInfo(requestOperationResultEntity, RequestFlowExceptionTypeEnum.OTHER_EXCEPTION, "当前这个分支上，不存在可以退回的节点");
                    return requestOperationResultEntity;
                }
            }
        }
        // Empty when no branch match was chosen; then every remaining current node is joined, e.g.
        // [11, 12] gives ",11,12" and then "11,12". The guards above leave currentNode non-empty,
        // so substring(1) has a leading comma to drop.
        if (approveNodeIdStr.length() <= 0) {
            for (long nodeIdTemp : currentNode) {
                approveNodeIdStr = approveNodeIdStr + "," + nodeIdTemp;
            }
            approveNodeIdStr = approveNodeIdStr.substring(1);
        }

        // 按钮操作：发起申请
        if (!isFormMenu) {
            // The map is shared with whoever built this command; these two entries are how the
            // applying and approving nodes reach the caller.
            params.put("applyNodeId", applyNodeId);
            params.put("approveNodeId", approveNodeIdStr);
        }
        // Success sets the status and a result type that closes the current page.
        requestOperationResultEntity.setStatus(true);
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_CLOSE_CURRENT_PAGE);

        // The end time is stamped only on success; failed guards leave it unset.
        requestFlowLogEntity.setEndDate(DateTimeUtil.getCurrentDate());
        // On success the log entry travels in the detail list; on failure setErrorInfo attaches it
        // as the exception log instead.
        requestOperationResultEntity.setFlowLogDetail(requestFlowLogDetail);
        return requestOperationResultEntity;

    }

    /**
     * 设置错误信息
     *
     * @param requestOperationResultEntity 节点操作结果实体
     * @param requestFlowExceptionTypeEnum 异常类型
     * @param msg                          错误信息
     */
    private void setErrorInfo(RequestOperationResultEntity requestOperationResultEntity, RequestFlowExceptionTypeEnum requestFlowExceptionTypeEnum, String msg) {
        // 错误的结果
        requestOperationResultEntity.setStatus(false);
        // 错误结果类型：错误信息
        requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);

        // 设置异常信息
        requestFlowLogEntity.setFlowExceptionType(requestFlowExceptionTypeEnum);
        // 错误信息
        requestFlowLogEntity.setMsgContent(msg);

        // 设置异常日志记录
        requestOperationResultEntity.setExceptionFlowLog(requestFlowLogEntity);

        // 错误提示信息
        requestOperationResultEntity.setResultMessage(msg);
    }


}
