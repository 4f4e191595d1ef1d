/*
 * Marks the current user's pending operate rows for a workflow request as handled, and closes out
 * related copy-to, design and intervention rows, by building one parameter map per row and sending
 * all maps in a single batch update. execute merges the all-user and current-user pending lists,
 * filters and deduplicates them, and fills each map with a new status code, operate sub-type,
 * processing user, times and log id. It then calls updateOtherOperate, which queries further rows
 * and appends to the same map and id lists. The entities behind the queued maps gather in
 * needUpdateOperatedList, which goes to OperateDataCacheUtil with the maps before the SQL runs.
 * Afterwards the agent helper refreshes needWfBack using every collected id.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.util.agent.RequestAgentUtil;
import com.zalmevel.workflow.core.util.flow.CoOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestLogUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.sql.BatchExecuteSqlUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 设置已操作的流程为已操作状态
 */
public class UpdateOperateCmd extends RequestFlowCommonCommand<Boolean> {
    @Autowired
    private OperateDao operateDao;
    @Autowired
    private RearOperateDao rearOperateDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;
    @Autowired
    private RequestAgentUtil requestAgentUtil;
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;
    /**
     * Entities whose rows are queued for update. execute and updateOtherOperate add an entity here
     * each time they add its map to batchUpdateParams, so within one run the two lists stay in the
     * same order when handed to the modify cache.
     */
    private List<OperateEntity> needUpdateOperatedList = new ArrayList<>();
    /**
     * Flow type given by the caller, separate from runtimeData.getFlowType(); it is read only in
     * the SUBMIT branch of getOperateType to tell submit-to-node and submit-to-reject-node apart.
     */
    private RequestFlowTypeEnum flowType;

    public UpdateOperateCmd(RequestRuntimeDataEntity runtimeData, RequestFlowTypeEnum flowType) {
        super(runtimeData);
        this.flowType = flowType;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //1.更新当前用户待办为已操作
        //如果剔除代办后，当前用户无代办
        List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();
        // With no all-user pending rows, the user's own list is used alone; otherwise the user's
        // rows are appended, and any id that appears twice after the merge is dropped by the id
        // check in the loop below.
        if (allUnOperatedList == null || allUnOperatedList.size() == 0) {
            allUnOperatedList = runtimeData.getUserUnOperatedList();
        } else if (runtimeData.getUserUnOperatedList() != null && runtimeData.getUserUnOperatedList().size() > 0) {
            allUnOperatedList.addAll(runtimeData.getUserUnOperatedList());
        }
        //批量更新操作语句
        long processUser = runtimeData.getCurrentUser() != null ? runtimeData.getCurrentUser().getUserId() : user.getUserId();
        List<Map<String, Object>> batchUpdateParams = new ArrayList<Map<String, Object>>();
        List<Long> updateOperateIds = new ArrayList<Long>();

        //后督操作数据
        Set<String> rearFlowData = new HashSet<>();
        // Only for rear-flow triggers that carry rear data: each entry becomes a "userId_nodeId"
        // key, e.g. user 12 on node 300 gives "12_300", and getOperateType matches rows against
        // these keys. The agent helper runs on the pending list before the keys are built.
        if (runtimeData.getRequestParamData().getApiTriggerSource() == ApiTriggerSourceEnum.REAR_FLOW && runtimeData.getCanRearFlowData() != null) {
            requestAgentUtil.setBeAgentOperateInfo(allUnOperatedList, runtimeData.getRequestId(), user);
            List<RearOperateEntity> canRearFlowData = runtimeData.getCanRearFlowData();
            for (RearOperateEntity rearOperateEntity : canRearFlowData) {
                rearFlowData.add(rearOperateEntity.getUserId() + "_" + rearOperateEntity.getNodeId());
            }
        }
        //2.更新保存当前需要操作的id
        if (allUnOperatedList != null) {
            for (OperateEntity noOperated : allUnOperatedList) {
                // Rows not flagged canUpdate are left untouched and their ids are not collected,
                // so step 5 skips them too.
                if (noOperated.isCanUpdate()) {

                    //如果是主干反馈、五类节点、不可以下一步，则跳过反馈节点，不处理
                    if (!runtimeData.isCanFlowToNextNode() && OperateRemarkEnum.isRootConsulAfterRemark(noOperated.getIsRemark())) {
                        continue;
                    }
                    // The check is a linear scan of the list, so cost grows with the square of the
                    // number of pending rows.
                    if (updateOperateIds.contains(noOperated.getId())) {//防止有重复操作数据
                        continue;
                    }
                    updateOperateIds.add(noOperated.getId());
                    Map<String, Object> item = new HashMap<>();
                    // The new status depends on the previous remark: an agent pending row becomes
                    // OPERATED_AGENT, and a co-operator row that was never viewed and must stay as
                    // a to-do becomes CO_ORGANIZER_OPERATOR. Every other row becomes OPERATED.
                    if (noOperated.getPreIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) {
                        item.put("isRemark", OperateRemarkEnum.OPERATED_AGENT.getCode());
                    } else if (OperateRemarkEnum.isCoOperator(noOperated.getPreIsRemark())) {
                        LocalDateTime firstViewDatetime = noOperated.getFirstViewDatetime();
                        if (firstViewDatetime == null && CoOperateUtil.noViewAwaysStayTodo(noOperated)) {
                            item.put("isRemark", OperateRemarkEnum.CO_ORGANIZER_OPERATOR.getCode());
                        } else {
                            item.put("isRemark", OperateRemarkEnum.OPERATED.getCode());
                        }
                    } else {
                        item.put("isRemark", OperateRemarkEnum.OPERATED.getCode());
                    }

                    item.put("id", noOperated.getId());
                    item.put("requestId", noOperated.getRequestId());
                    item.put("tenantKey", user.getTenantKey());
                    // In one-vote approval each row records its own owner as the processing user
                    // instead of the person acting.
                    if (runtimeData.getRequestParamData().isOneVoteApprove()) {
                        processUser = noOperated.getUserId();
                    }
                    // Only rows on the user's current node get processUser and operateDatetime
                    // entries; maps for rows on other nodes carry neither key.
                    if (runtimeData.getUserCurrentNode().getId() == noOperated.getNodeId()) {
                        item.put("processUser", processUser);
                        item.put("operateDatetime", runtimeData.getCurrentDatetime());
                        flowLog.addExeCmdLog("CurrentDatetime" + runtimeData.getCurrentDatetime());
                    }
                    // Normalised to 0 or 1: any computed value other than 1, such as 2, is written
                    // as 0.
                    item.put("needWfBack", runtimeData.getRequestParamData().getNeedWfBackAfterCalculate() == 1 ? 1 : 0);
                    item.put("updateTime", DateTimeUtil.getCurrentDate());
                    item.put("operateType", getOperateType(noOperated,rearFlowData));
                    // isBeReject is added only for the two reject operations and is absent from
                    // the map otherwise.
                    if (runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT || runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                        item.put("isBeReject", 1);
                    }
                    // requestLogId is 0 when the request has no log record.
                    long logId = 0;
                    if (runtimeData.getRequestLog() != null) {
                        logId = runtimeData.getRequestLog().getId();
                    }
                    item.put("requestLogId", logId);
                    batchUpdateParams.add(item);
                    needUpdateOperatedList.add(noOperated);
                }
            }
        }

        //3.更新抄送、设计节点、干预操作人最新状态数据
        updateOtherOperate(batchUpdateParams, updateOperateIds);

        //4.批量更新待操作数据为已操作
        //修改数据
        List<Map<String, Object>> oldOpeateList = OperateDataCacheUtil.operateToMapObj(needUpdateOperatedList);
        OperateDataCacheUtil.addModifyData(runtimeData.getRequestId(), OperationTableEnum.OPERATE_NEW, oldOpeateList, batchUpdateParams);

        // The SQL runs only when at least one map was built; the row count and elapsed
        // milliseconds go to the command log.
        if (batchUpdateParams.size() > 0) {
            flowLog.getOperateData().put("batchUpdateParams", batchUpdateParams);
            long t1 = System.currentTimeMillis();
            int updateCount = BatchExecuteSqlUtil.bathchUpdateOperate(operateDao, batchUpdateParams);
            flowLog.addExeCmdLog("本次更新数据条数：" + updateCount + " 耗时：" + (System.currentTimeMillis() - t1));
        }
        //5.更新被代理人已反馈数据的needWfback状态
        requestAgentUtil.updateBeAgentOperateNeedWfback(runtimeData.getRequestId(), updateOperateIds, runtimeData.getRequestParamData().getNeedWfBackAfterCalculate() == 1 ? 1 : 0, user);

        //请求操作用时，赋值请求操作结束时间
        flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        // Always returns true; failures surface only as exceptions from the calls above.
        return true;
    }

    /**
     * Builds a node filter only when the flow goes to the end, or when intervening without
     * monitoring. Intervention with a known current node uses that single node; otherwise the node
     * ids come from the pending lists. In every other case the node list stays empty. The query is
     * also limited to the acting user's id.
     */
    private List<OperateEntity> findNeedUpdateCCoperate(List<Integer> ccRemark) {
        List<Long> ccNeedUpdateNode = new ArrayList<>();
        //如果流程存在回退、撤回动作，当前节点按照流程回退提交规则来，已经确定的情况下，按照已经确定的节点处理，后续需要兼容其它场景

        if (runtimeData.getFlowType() == RequestFlowTypeEnum.SUBMIT_TO_END || //流程已经归档，所有节点不需要考虑抄送之类的处理
                (runtimeData.getFlowType() == RequestFlowTypeEnum.INTERVENTION && !runtimeData.getRequestParamData().isMonitor())) {//不监控流程，只需要按照从当前节点向后查找

            if (runtimeData.getFlowType() == RequestFlowTypeEnum.INTERVENTION && runtimeData.getUserCurrentNode() != null) {
                ccNeedUpdateNode = Arrays.asList(runtimeData.getUserCurrentNode().getId());
            } else {
                ccNeedUpdateNode = getCurrentNodeIds();
            }
        }
        long t1 = System.currentTimeMillis();
        long requestId = runtimeData.getRequestId();
        List<OperateEntity> needUpdateOPerate = operateDao.findNeedUpdateCcBaseOperate(requestId, ccRemark, ccNeedUpdateNode, user.getUserId(), user.getTenantKey());
        flowLog.addExeCmdLog("获取需要更新的抄送数据耗时：" + (System.currentTimeMillis() - t1) + "  size:" + needUpdateOPerate.size());
        return needUpdateOPerate;
    }

    /**
     * Chooses design/intervention nodes in three steps. If markCurrentNode is false or
     * canFlowToMergeNode is true, nodes come from the pending lists; else, if leaving the current
     * node, the current node is used. Both of these query with user id 0. If neither gives a node,
     * the current node is queried for the acting user only. Example: both flags null,
     * leveCurrentNode false, current node 300 gives node 300 limited to the current user. An empty
     * getCurrentNodeIds result also falls through to this last query, and with no current node an
     * empty list is returned.
     */
    private List<OperateEntity> findDesignOperate(List<Integer> designRemark) {
        long requestId = runtimeData.getRequestId();
        List<OperateEntity> needUpdateOPerate = new ArrayList<>();
        Boolean canFlowToMergeNode = runtimeData.getCanFlowToMergeNode();
        Boolean markCurrentNode = runtimeData.getMarkCurrentNode();
        List<Long> designNeedUpdateNode = new ArrayList<>();
        if (((markCurrentNode != null && !markCurrentNode) || (canFlowToMergeNode != null && canFlowToMergeNode))) {//当前节点设为我的节点
            designNeedUpdateNode = getCurrentNodeIds();
        } else if (runtimeData.getLeveCurrentNode() != null && runtimeData.getLeveCurrentNode() && runtimeData.getUserCurrentNode() != null) {
            designNeedUpdateNode.add(runtimeData.getUserCurrentNode().getId());
        }
        if (designNeedUpdateNode.size() > 0) {
            needUpdateOPerate = operateDao.findNeedUpdateDesignBaseOperate(requestId, designRemark, designNeedUpdateNode, 0, user.getTenantKey());
        } else if (runtimeData.getUserCurrentNode() != null) {//重新附加在主干
            designNeedUpdateNode.add(runtimeData.getUserCurrentNode().getId());
            needUpdateOPerate = operateDao.findNeedUpdateDesignBaseOperate(requestId, designRemark, designNeedUpdateNode, user.getUserId(), user.getTenantKey());
        }
        return needUpdateOPerate;
    }

    /**
     * 更新抄送、设计节点、干预操作人最新状态数据
     */
    private void updateOtherOperate(List<Map<String, Object>> batchUpdateParams, List<Long> updateOperateIds) {
        //获取所有抄送退回、已阅、抄送已读、批注已阅、需提交已阅、干预已阅、设计干预已阅、设计/干预已反馈、设计/干预已阅的节点数据
        List<Integer> ccRemark = new ArrayList<>();
        // Each group of remark codes is kept separately because the loop below maps each group to
        // its own "viewed" status.
        List<Integer> todoCcSubmitRemark = OperateRemarkEnum.getTodoCcSubmitRemark();//抄送已阅
        List<Integer> todoCcSubmitRemarkAgent = OperateRemarkEnum.getTodoCcSubmitRemarkAgent();//（被代理人）批注已阅
        List<Integer> todoNoSubmitRemark = OperateRemarkEnum.getTodoNoSubmitRemark();//无需反馈已阅
        List<Integer> todoNoSubmitRemarkAgent = OperateRemarkEnum.getTodoNoSubmitRemarkAgent();//(被代理人)(主干)无需反馈已阅
        ccRemark.addAll(todoCcSubmitRemark);
        ccRemark.addAll(todoCcSubmitRemarkAgent);
        ccRemark.addAll(todoNoSubmitRemark);
        ccRemark.addAll(todoNoSubmitRemarkAgent);
        // The co-operator to-do code is added to both the cc and the design code lists, so both
        // queries can return such rows.
        ccRemark.add(OperateRemarkEnum.CC_CO_OPERATOR.getCode());//待办协办人
        List<OperateEntity> needUpdateCCoperate = findNeedUpdateCCoperate(ccRemark);
        //设计节点数据
        List<Integer> designRemark = new ArrayList<>();
        List<Integer> designIntervenrRemark = OperateRemarkEnum.getDesignIntervenrRemark();//干预已阅
        List<Integer> designIntervenrAgentRemark = OperateRemarkEnum.getDesignIntervenrAgentRemark();//干预已反馈（被代理人）
        designRemark.addAll(designIntervenrRemark);
        designRemark.addAll(designIntervenrAgentRemark);
        designRemark.add(OperateRemarkEnum.CC_CO_OPERATOR.getCode());//待办协办人
        List<OperateEntity> designOperate = findDesignOperate(designRemark);

        List<OperateEntity> needUpdateOPerate = new ArrayList<>();
        needUpdateOPerate.addAll(needUpdateCCoperate);
        needUpdateOPerate.addAll(designOperate);

        // With nothing found, the caller's lists are left unchanged.
        if (needUpdateOPerate.size() <= 0) {
            return;
        }

        long processUser = runtimeData.getCurrentUser() != null ? runtimeData.getCurrentUser().getUserId() : user.getUserId();
        for (OperateEntity operateEntity : needUpdateOPerate) {
            Map<String, Object> item = new HashMap<>();

            OperateRemarkEnum isRemark = operateEntity.getIsRemark();
            // The new status starts equal to the current one. A co-operator row that fails the
            // checks below is still queued with its status unchanged, and only processUser, times
            // and log id change.
            OperateRemarkEnum newIsRemark = operateEntity.getIsRemark();
            if (isRemark == OperateRemarkEnum.CC_CO_OPERATOR) {// 待办协办节点数据-需处理的协办人
                // A co-operator row becomes ANNOTATED only if it has co permissions, may submit
                // only before the sponsor, and no organiser rows for the same request, detail
                // group and node are unsubmitted. It must also have been viewed or not be required
                // to stay a to-do. With an unsubmitted count of 2 it keeps its status.
                if (StringUtils.isNotEmpty(operateEntity.getCoPermissions())) {
                    boolean needUpdateCcCoOerator = false;//流程状态可权限判断
                    if (CoOperateUtil.canSubmitOnlyBeforeSponsor(operateEntity)) {
                        int count = operateDao.countOrganiserUnSubmit(operateEntity.getRequestId(), user.getTenantKey(), operateEntity.getDetailGroupId(), operateEntity.getNodeId());
                        needUpdateCcCoOerator = count <= 0;
                    }

                    if (needUpdateCcCoOerator) {
                        LocalDateTime firstViewDatetime = operateEntity.getFirstViewDatetime();
                        // This branch is empty on purpose: a never-viewed row that must stay a
                        // to-do keeps CC_CO_OPERATOR.
                        if (firstViewDatetime == null && CoOperateUtil.noViewAwaysStayTodo(operateEntity)) {
                        } else {
                            newIsRemark = OperateRemarkEnum.ANNOTATED;
                        }
                    }
                }
            } else if (todoCcSubmitRemark.contains(isRemark.getCode())) {//抄送被抄送数据已阅
                newIsRemark = OperateRemarkEnum.ANNOTATED;
            } else if (todoCcSubmitRemarkAgent.contains(isRemark.getCode())) {//抄送被抄送数据已阅（被代理人）
                newIsRemark = OperateRemarkEnum.ANNOTATED_AGENT;
            } else if (todoNoSubmitRemark.contains(isRemark.getCode())) {//无需反馈已阅-公共
                newIsRemark = OperateRemarkEnum.NO_FEEDBACK_VIEWED;
            } else if (todoNoSubmitRemarkAgent.contains(isRemark.getCode())) {//无需反馈已阅-公共（被代理人）
                newIsRemark = OperateRemarkEnum.NO_FEEDBACK_VIEWED_AGENT;
            } else if (todoCcSubmitRemarkAgent.contains(isRemark.getCode())) {//需提交已阅（被代理人）-公共
                newIsRemark = OperateRemarkEnum.ANNOTATED_AGENT;
            } else if (designIntervenrRemark.contains(isRemark.getCode())) {//设计干预已阅-公共
                newIsRemark = OperateRemarkEnum.OPERATED;
            } else if (designIntervenrAgentRemark.contains(isRemark.getCode())) {//设计干预已反馈-公共（被代理人）
                newIsRemark = OperateRemarkEnum.OPERATED_AGENT;
            } else {
                continue;
            }
            item.put("isRemark", newIsRemark.getCode());
            item.put("id", operateEntity.getId());
            // Unlike execute, the request id comes from the runtime data rather than from the row.
            item.put("requestId", runtimeData.getRequestId());
            item.put("tenantKey", user.getTenantKey());
            if (runtimeData.getRequestParamData().isOneVoteApprove()) {
                processUser = operateEntity.getUserId();
            }
            // Unlike execute, every row here gets processUser and operateDatetime whatever node it
            // is on.
            item.put("processUser", processUser);
            item.put("operateDatetime", runtimeData.getCurrentDatetime());
            flowLog.addExeCmdLog("CurrentDatetime" + runtimeData.getCurrentDatetime());
            item.put("needWfBack", runtimeData.getRequestParamData().getNeedWfBackAfterCalculate() == 1 ? 1 : 0);
            item.put("updateTime", DateTimeUtil.getCurrentDate());
            if (runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT || runtimeData.getOperateType() == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {
                item.put("isBeReject", 1);
            }
            long logId = 0;
            if (runtimeData.getRequestLog() != null) {
                logId = runtimeData.getRequestLog().getId();
            }
            item.put("requestLogId", logId);
            // Collecting the id here makes step 5 refresh needWfBack for these rows as well.
            updateOperateIds.add(operateEntity.getId());
            batchUpdateParams.add(item);
            needUpdateOperatedList.add(operateEntity);
        }
    }

    /**
     * Collects node ids from the user's and all users' pending lists, in that order. distinct
     * keeps the first occurrence, so [5,7] and [7,9] give [5,7,9]. Returns an empty list when both
     * lists are null or empty.
     */
    private List<Long> getCurrentNodeIds() {
        List<Long> curentNodeIds = new ArrayList<>();
        if (runtimeData.getUserUnOperatedList() != null && runtimeData.getUserUnOperatedList().size() > 0) {
            for (OperateEntity operateEntity : runtimeData.getUserUnOperatedList()) {
                curentNodeIds.add(operateEntity.getNodeId());
            }
        }
        if (runtimeData.getAllUnOperatedList() != null && runtimeData.getAllUnOperatedList().size() > 0) {
            for (OperateEntity operateEntity : runtimeData.getAllUnOperatedList()) {
                curentNodeIds.add(operateEntity.getNodeId());
            }
        }
        //去重
        curentNodeIds = curentNodeIds.stream().distinct().collect(Collectors.toList());
        return curentNodeIds;
    }

    /**
     * Precedence runs from a rear-flow key match, to reject-excluding-approved, to the request
     * operate type, and ends at NORMAL_FLOW. For the rear-flow key a transferred row uses its
     * source user and an agent row its be-agent user; other rows use their own user. Example: a
     * row transferred from user 12 to user 40 on node 300 builds "12_300" and matches a rear entry
     * for user 12.
     */
    private OperateSmallTypeEnum getOperateType(OperateEntity operateEntity, Set<String> rearFlowData) {
        RequestOperateTypeEnum requestOperateType = runtimeData.getOperateType();
        if (runtimeData.getRequestParamData().getApiTriggerSource() == ApiTriggerSourceEnum.REAR_FLOW && (operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR || operateEntity.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT)) {
            String key = operateEntity.getUserId() + "_" + operateEntity.getNodeId();
            if (operateEntity.getUserSource() == OperateUserSourceEnum.TRANSFER) {
                key = operateEntity.getSourceUserId() + "_" + operateEntity.getNodeId();
            } else if (operateEntity.getBeAgentUserId() > 0) {
                key = operateEntity.getBeAgentUserId() + "_" + operateEntity.getNodeId();
            }
            if (rearFlowData.contains(key)) {
                return OperateSmallTypeEnum.REAR_FLOW;
            }
        }
        if (runtimeData.isRejectExcludeApproved()) {
            return OperateSmallTypeEnum.REJECT_AS_EX_APPROVER;
        }
        // Operate types not listed here, and SUBMIT cases that match no sub-check, fall through to
        // NORMAL_FLOW.
        switch (requestOperateType) {
            case CUSTOM_FLOW:
                return OperateSmallTypeEnum.CUSTOM_FLOW;
            case REJECT:
                return OperateSmallTypeEnum.REJECT_FLOW;
            case REJECT_APPLY_AGREE:
                return OperateSmallTypeEnum.REJECT_APPLY_FLOW;
            case TURN_TODO:
                return OperateSmallTypeEnum.TURN_TO_DO_FLOW;
            case INTERVENTION:
                return OperateSmallTypeEnum.INTERVENTION_FLOW;
            case MANDATORY_ARCHIVE:
                return OperateSmallTypeEnum.MANDATORY_ARCHIVING_FLOW;
            case FINISH_TODO:
                return OperateSmallTypeEnum.FINISH_TODO;
            case RESERVED_OPINIONS:
                return OperateSmallTypeEnum.RESERVED_OPINIONS;
            case SUBMIT:
                // The sub-checks run in a fixed order: the caller's SUBMIT_TO_NODE, then the
                // runtime SELECT_NEXT_FLOW, then the caller's SUBMIT_TO_REJECTNODE, and only then
                // the log type.
                if (flowType == RequestFlowTypeEnum.SUBMIT_TO_NODE) {
                    return OperateSmallTypeEnum.SUBMIT_TO_NODE;
                }
                if (runtimeData.getFlowType() == RequestFlowTypeEnum.SELECT_NEXT_FLOW) {
                    return OperateSmallTypeEnum.DESIGNATED_FLOW;
                }
                if (flowType == RequestFlowTypeEnum.SUBMIT_TO_REJECTNODE) {
                    return OperateSmallTypeEnum.SUBMIT_TO_REJECTNODE;
                }
                // The log type is worked out from the user's current node and runtime data, and
                // only for plain submits that none of the flow-type checks matched.
                RequestLogTypeEnum logType = RequestLogUtil.getLogType(runtimeData.getUserCurrentNode(), runtimeData);
                if (logType == RequestLogTypeEnum.VERIFY) {
                    return OperateSmallTypeEnum.VERIFY;
                }
                break;
        }
        return OperateSmallTypeEnum.NORMAL_FLOW;
    }
}
