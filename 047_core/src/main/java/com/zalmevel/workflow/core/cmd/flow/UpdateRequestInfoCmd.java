/*
 * Writes the request's base record after a flow operation. execute builds a partial
 * RequestBaseInfoEntity. getFlowStatus supplies its archive state, getStatus supplies its display
 * status text, and requestFeedBackUtil decides whether the feedback and comment timestamps are
 * set. Before the update, initBeforeUpdateData reads the stored row and appends its old column
 * values to runtimeData's core-table old data, so that row can be restored. That snapshot has to
 * run before updateRequestBaseInfo, or it would capture the new values. execute also copies the
 * new request mark and flow status into runtimeData's own base info for later commands.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.ReqFlowRollBackTemplateDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestExceptionHandleInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.selectflow.RequestSelectFlowParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestFeedBackUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateRequestInfoCmd extends RequestFlowCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(UpdateRequestInfoCmd.class);

    /**
     * Used twice per run: once to read the stored row for the rollback snapshot, then to write the
     * update.
     */
    @Autowired
    private RequestBaseDao requestBaseDao;

    /**
     * 流程标题生成工具类
     */
    @Autowired
    RequestNameUtil requestNameUtil;

    /**
     * 流程反馈工具类
     */
    @Autowired
    RequestFeedBackUtil requestFeedBackUtil;

    /**
     * Remote node service. Only getStatus uses it, to look up a node's name by id when only a
     * flow-selection entry gives the target.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public UpdateRequestInfoCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);

    }

    /**
     * Always returns true. Only the fields set here go into the update entity.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        runtimeData.getUserCurrentNode();
        RequestBaseInfoEntity requestInfo = new RequestBaseInfoEntity();

        // 设置requestId
        requestInfo.setRequestId(runtimeData.getRequestId());

        // Status defaults to an empty string and is replaced only when getStatus returns non-empty
        // text.
        requestInfo.setStatus("");

        // The last-operate time comes from the runtime's current datetime, while the update time
        // is taken fresh from the system date.
        requestInfo.setLastOperateDateTime(runtimeData.getCurrentDatetime());

        requestInfo.setUpdateTime(DateTimeUtil.getCurrentDate());

        // 设置是否归档
        RequestFlowStatusEnum flowStatus = getFlowStatus();
        requestInfo.setFlowStatus(flowStatus);
        // The finish time is set only for the three end states. For example, ABANDONED maps to
        // OUT_OF_DATE, so the finish time is stamped; APPROVAL leaves it unset.
        if (flowStatus == RequestFlowStatusEnum.MANDATORY_ARCHIVE
            || flowStatus == RequestFlowStatusEnum.NORMAL_ARCHIVE
            || flowStatus == RequestFlowStatusEnum.OUT_OF_DATE) {
            requestInfo.setFinishDateTime(runtimeData.getCurrentDatetime());
        }
        // 流程标题不为空，则设置标题
        if (!"".equals(DataTransUtil.null2String(runtimeData.getRequestMark()).trim())) {
            requestInfo.setRequestMark(runtimeData.getRequestMark());
            runtimeData.getRequestBaseInfo().setRequestMark(requestInfo.getRequestMark());
        }
        requestInfo.setTenantKey(user.getTenantKey());

        // 通知设置相关，更新时间/人
        WeaUser creator = OrgUtil.getUser(runtimeData.getRequestBaseInfo().getUserId());
        // Falls back to the operating user when the creator lookup gives null or a user without an
        // id.
        creator = creator != null && creator.getUserId() != null ? creator : user;
        boolean needFeedBack =
            requestFeedBackUtil.needRemarkFeedBack(runtimeData.getWorkflowId(), runtimeData.getUserCurrentNode().getId(), runtimeData.getFinalRemark(), creator);
        if (needFeedBack) {
            // The feedback time, comment time and feedback operator are set together, and only
            // when the remark needs feedback for this workflow and node.
            requestInfo.setLastFeedBackDatetime(runtimeData.getCurrentDatetime());
            requestInfo.setLastCommentTime(runtimeData.getCurrentDatetime());
            requestInfo.setLastFeedBackOperator(user.getUserId());
        }
        // The last node is the node the user acted from, not the next node.
        requestInfo.setLastNodeId(runtimeData.getUserCurrentNode().getId());
        String status = getStatus();
        if (StringUtils.isNotEmpty(status)) {
            requestInfo.setStatus(status);
        }
        // Keeps the in-memory base info in step with what is written, so later commands in the
        // same run see the new status.
        runtimeData.getRequestBaseInfo().setFlowStatus(flowStatus);

        // 获取更新前的数据

        initBeforeUpdateData();

        requestBaseDao.updateRequestBaseInfo(requestInfo);

        flowLog.setEndDate(DateTimeUtil.getCurrentDate());

        return true;
    }

    /**
     * 是否是归档
     * 
     * @return
     */
    private RequestFlowStatusEnum getFlowStatus() {
        // Starts as APPROVAL. Only the first next-node entry is examined, even when a fork yields
        // several.
        RequestFlowStatusEnum flowStatus = RequestFlowStatusEnum.APPROVAL;
        WfpNodeEntity nextNode = null;

        List<RequestNextNodeInfoEntity> nextNodeInfos = runtimeData.getNextNodeInfo();
        if (nextNodeInfos != null && nextNodeInfos.size() > 0) {
            nextNode = nextNodeInfos.get(0).getNextNode();
        }

        switch (runtimeData.getOperateType()) {
            case SUBMIT:
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case MINUS_APPROVAL_AND_SUBMIT:
            case REJECT_APPLY_AGREE:
            case INTERVENTION:
            case CUSTOM_FLOW:
            case FINISH_TODO:
            case REJECT:

                // Example: a SUBMIT whose next node is END gives NORMAL_ARCHIVE, and a next node
                // of START gives PENDING_APPROVE. Any other node type, or no next node, keeps
                // APPROVAL.
                if (nextNode != null) {
                    if (nextNode.getNodeType() == WfpNodeType.END) {
                        flowStatus = RequestFlowStatusEnum.NORMAL_ARCHIVE;
                    } else if (nextNode.getNodeType() == WfpNodeType.START) {
                        flowStatus = RequestFlowStatusEnum.PENDING_APPROVE;
                    }
                }
                break;
            case MANDATORY_ARCHIVE:
                flowStatus = RequestFlowStatusEnum.MANDATORY_ARCHIVE;
                break;
            case ABANDONED:
                // 归档标识直接更新成弃用
                flowStatus = RequestFlowStatusEnum.OUT_OF_DATE;
                break;
            // Operate types not listed keep APPROVAL.
            default:
                ;
        }
        return flowStatus;
    }

    /**
     * 获取当前状态
     * 
     * @return
     */
    private String getStatus() {
        // Returns an empty status when there is no next-node entry, so execute keeps the default.
        List<RequestNextNodeInfoEntity> nextNodeInfo = runtimeData.getNextNodeInfo();
        if (nextNodeInfo.size() == 0) {
            return "";
        }
        switch (runtimeData.getOperateType()) {
            case SUBMIT:
            case ADD_SIGN_AND_SUBMIT:
            case JOIN_SIGN_AND_SUBMIT:
            case MINUS_APPROVAL_AND_SUBMIT:
            case REJECT_APPLY_AGREE:
            case REJECT:
                // More than one next-node entry is a fork, so a fork label is returned before any
                // node name is considered.
                if (nextNodeInfo.size() > 1) {
                    return SystemEnv.getHtmlLabelName(121421L, user.getLanguageId(), user.getTenantKey(), "分叉中间节点");
                }
                List<RequestExceptionHandleInfoEntity> exceptionHandles = runtimeData.getExceptionHandles();
                // An exception handle that auto-flows to the next node or jumps to an assigned
                // node takes precedence over the link and node names below.
                List<RequestExceptionHandleInfoEntity> tempExceptionHandles =
                    exceptionHandles.stream().filter(item -> item.getExceptionHandleWay() == WfpEmptyHandleWay.AUTO_FLOW_TO_NEXT_NODE || item.getExceptionHandleWay() == WfpEmptyHandleWay.FLOW_ASSIGN_NODE).collect(Collectors.toList());
                if (tempExceptionHandles.size() > 0) {
                    return SystemEnv.getHtmlLabelName(116132L, user.getLanguageId(), user.getTenantKey(), "异常处理跳转");
                }
                RequestNextNodeInfoEntity nextNodeInfoEntity = nextNodeInfo.get(0);
                WfpNodeLinkEntity nodeLink = nextNodeInfoEntity.getNodeLink();
                WfpNodeEntity nextNode = nextNodeInfoEntity.getNextNode();
                // The checks run in a fixed order: free node, then a configured link, then a
                // flow-selection parameter, then a reject, then the plain next-node name. The
                // first match wins.
                if (nextNode != null && NodeUtil.isFree(nextNode.getId())) {
                    return SystemEnv.getHtmlLabelName(62883L, user.getLanguageId(), user.getTenantKey(), "自由节点");
                }
                // A link id above 0 marks a configured link, so its name becomes the status.
                if (nodeLink != null && nodeLink.getId() > 0) {
                    return nodeLink.getLinkName();
                }
                // Flow-selection parameters supply the target node name. If the next node is
                // absent, the first selectable entry's node is looked up remotely, and the generic
                // label is used as a last resort.
                RequestSelectFlowParamEntity selectFlowParam = runtimeData.getRequestParamData().getSelectFlowParam();
                if (selectFlowParam != null) {
                    if (nextNode != null) {
                        return nextNode.getNodeName();
                    }
                    // 获取流转选择的参数
                    List<RequestSelectFlowDataEntity> selectNextFlowData = selectFlowParam.getCanModifyOpratorNextFlowData();
                    if (selectNextFlowData.size() > 0) {
                        long nodeId = selectNextFlowData.get(0).getNodeId();
                        WfpNodeBaseEntity nodeBaseById = wfpNodeRest.getNodeBaseById(nodeId, user);
                        if (nodeBaseById != null) {
                            return nodeBaseById.getNodeName();
                        }
                    }
                    return SystemEnv.getHtmlLabelName(57451L, user.getLanguageId(), user.getTenantKey(), "指定流转");
                }
                // A reject fills the label template with the current node's name as {0} and the
                // next node's name as {1}, or an empty string when there is no next node.
                if (runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT || runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                    // 驳回取下一个节点的名字
                    List<String> replace = new ArrayList<>();
                    replace.add(runtimeData.getUserCurrentNode().getNodeName());
                    replace.add(nextNode == null ? "" : nextNode.getNodeName());
                    // 从当前节点将请求退回至下一个节点
                    return SystemEnv.getHtmlLabelName(121422L, user.getLanguageId(), user.getTenantKey(), "{0}退回至{1}", replace);
                }
                if (nextNode != null) {
                    return nextNode.getNodeName();
                }
                // Reached when no rule matched and there is no next node, which leads to the empty
                // status.
                break;
            case INTERVENTION:
                // An intervention always reads the first next-node entry and fills {0} and {1}
                // with the current and target node names.
                RequestNextNodeInfoEntity interventionNextNode = nextNodeInfo.get(0);
                WfpNodeEntity interventionNextNodeEntity = interventionNextNode.getNextNode();
                List<String> replace = new ArrayList<>();
                replace.add(runtimeData.getUserCurrentNode().getNodeName());
                replace.add(interventionNextNodeEntity.getNodeName());
                return SystemEnv.getHtmlLabelName(118732L, user.getLanguageId(), user.getTenantKey(), "{0}特送至{1}", replace);
            case MANDATORY_ARCHIVE:
                // This label lookup passes no user language or tenant, unlike the others.
                return SystemEnv.getHtmlLabelName(100163L, "强制结束");
            default:
                break;
        }
        return "";
    }

    /**
     * 初始化更新前的对象
     */
    private void initBeforeUpdateData() {
        // Without a stored row for this request and tenant, no rollback entry is added.
        RequestBaseInfoEntity baseInfo =
            requestBaseDao.findByRequestId(runtimeData.getRequestId(), user.getTenantKey());
        if (baseInfo == null) {
            return;
        }
        ReqFlowRollBackTemplateDataEntity rollBackTemplate = new ReqFlowRollBackTemplateDataEntity();
        rollBackTemplate.setTableName(OperationTableEnum.REQUESTBASE);
        rollBackTemplate.setTenantKey(user.getTenantKey());
        Map<DataModifyTypeEnum, List<Long>> modifyKeys = new HashMap<>();
        modifyKeys.put(DataModifyTypeEnum.UPDATE, Collections.singletonList(runtimeData.getRequestId()));
        // Maps each column name to the getter whose return value is its current value. Each getter
        // is called by reflection on the stored entity.
        Map<String, String> columns = new HashMap<>();
        columns.put("flowstatus", "getFlowStatus");
        columns.put("finishdatetime", "getFinishDateTime");
        columns.put("requestmark", "getRequestMark");
        columns.put("lastfeedbackdatetime", "getLastFeedBackDatetime");
        columns.put("lastfeedbackoperator", "getLastFeedBackOperator");
        columns.put("last_comment_time", "getLastCommentTime");
        columns.put("lastnodeid", "getLastNodeId");
        columns.put("status", "getStatus");

        Map<String, Object> oldValue = new HashMap<>();
        // One try surrounds the whole loop, so the first failing getter stops it. The entry is
        // still recorded, holding only the columns read so far. HashMap order decides which
        // columns those are.
        try {
            for (Iterator<Map.Entry<String, String>> iterator = columns.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, String> item = iterator.next();
                String column = item.getKey();
                String methodName = item.getValue();
                Class clazz = baseInfo.getClass();
                Method method = clazz.getMethod(methodName);
                oldValue.put(column, method.invoke(baseInfo));
            }
        } catch (Exception e) {
            log.error("err", e);
        }
        Map<Long, Map<String, Object>> columnOldValue = new HashMap<>();
        columnOldValue.put(runtimeData.getRequestId(), oldValue);
        rollBackTemplate.setModifyKeys(modifyKeys);
        rollBackTemplate.setColumnOldValue(columnOldValue);
        // The rollback entry lists the request id under UPDATE and keeps that id's
        // column-to-old-value map.
        runtimeData.getCoreTableOldData().add(rollBackTemplate);
    }

}
