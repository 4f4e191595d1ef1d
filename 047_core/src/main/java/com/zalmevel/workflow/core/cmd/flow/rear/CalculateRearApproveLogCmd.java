/*
 * Builds rear-approve log entries for a submission triggered as rear flow, one per distinct user,
 * and stores them on the runtime data. execute merges the runtime's all-unoperated and
 * user-unoperated operate rows. getNeedRearData calls getNeedRearOperate to load and filter the
 * CAN_REAR_FLOW rows for their nodes, then keeps those whose user and node match an updatable
 * node-operator row. Each kept row is copied into a RearApproveLogEntity carrying a new id and the
 * current request log and operate log ids. For any other trigger source an empty list is returned
 * and the runtime data is not touched.
 */
package com.zalmevel.workflow.core.cmd.flow.rear;

import cn.hutool.core.bean.BeanUtil;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.rear.RearDataTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearApproveLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.rear.RearOperateEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.autoapprove.WfpAutoApproveEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearApproveLogDao;
import com.zalmevel.workflow.core.dao.flow.rear.RearOperateDao;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 后置审批生成正常审批log
 */
public class CalculateRearApproveLogCmd extends RequestFlowCommonCommand<List<RearApproveLogEntity>> {
    @Autowired
    RearApproveLogDao rearApproveLogDao;
    @Autowired
    OperateDao operateDao;

    @Autowired
    RearOperateDao rearOperateDao;

    /**
     * Remote proxy in the workflow_engine group, used only to load the auto-approve config when
     * the path has none.
     */
    @RpcReference(group = "workflow_engine")
    WfpLoadPathConfigRest wfpLoadPathConfigRest;

    public CalculateRearApproveLogCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public List<RearApproveLogEntity> execute(CommandContext commandContext) {
        List<RearApproveLogEntity> rearApproveLogEntities = new ArrayList<>();
        boolean isRearFlow = runtimeData.getRequestParamData().getApiTriggerSource() == ApiTriggerSourceEnum.REAR_FLOW;
        if (!isRearFlow) {
            return rearApproveLogEntities;
        }
        // When the all-unoperated list is null or empty the user's own list is used alone;
        // otherwise the user's rows are appended, and a row present in both collapses later
        // because operate ids are gathered into a set.
        List<OperateEntity> allUnOperatedList = runtimeData.getAllUnOperatedList();
        if (allUnOperatedList == null || allUnOperatedList.size() == 0) {
            allUnOperatedList = runtimeData.getUserUnOperatedList();
        } else {
            if (runtimeData.getUserUnOperatedList() != null && runtimeData.getUserUnOperatedList().size() > 0) {
                allUnOperatedList.addAll(runtimeData.getUserUnOperatedList());
            }
        }
        List<RearOperateEntity> needRearData = getNeedRearData(allUnOperatedList);
        if (needRearData != null && needRearData.size() > 0) {
            Set<Long> userIds = new HashSet<>();
            for (RearOperateEntity rearOperate : needRearData) {
                // One log per user: if the same user has rear rows on two nodes, only the first
                // row in needRearData order yields a log.
                if (userIds.contains(rearOperate.getUserId())) {
                    continue;
                }
                userIds.add(rearOperate.getUserId());
                RearApproveLogEntity rearApproveLogEntity = new RearApproveLogEntity();
                // Copies matching properties from the rear row, then sets a fresh id, data status
                // 1, the current time, the acting user as creator and the current request log and
                // operate log ids.
                BeanUtil.copyProperties(rearOperate, rearApproveLogEntity);
                rearApproveLogEntity.setId(IdGenerator.generate());
                rearApproveLogEntity.setDataStatus(1);
                rearApproveLogEntity.setCreateTime(LocalDateTime.now());
                rearApproveLogEntity.setUpdateTime(LocalDateTime.now());
                rearApproveLogEntity.setCreator(user.getUserId());
                rearApproveLogEntity.setRequestLogId(runtimeData.getRequestLog().getId());
                rearApproveLogEntity.setOperateLogId(runtimeData.getOperateLogId());

                rearApproveLogEntities.add(rearApproveLogEntity);
            }
            // Stored on runtimeData only when at least one log was built; an empty result leaves
            // any earlier value there.
            runtimeData.setRearApproveLogEntities(rearApproveLogEntities);
            return rearApproveLogEntities;
        } else {
            return rearApproveLogEntities;
        }
    }

    /**
     * 需要后置审批的用户
     */
    private List<RearOperateEntity> getNeedRearData(List<OperateEntity> allUnOperatedList) {
        if (CollectionUtils.isEmpty(allUnOperatedList)) {
            return new ArrayList<>();
        }
        // This sets runtimeData's canRearFlowData as a side effect, which is read on the next
        // line. For a trigger other than rear flow it returns early, so any earlier value is kept.
        getNeedRearOperate(allUnOperatedList);
        List<RearOperateEntity> canRearFlowData = runtimeData.getCanRearFlowData();
        if (CollectionUtils.isEmpty(canRearFlowData)) {
            return new ArrayList<>();
        }
        // Only updatable rows whose remark type is node operator or node operator agent can lead
        // to a rear log.
        allUnOperatedList = allUnOperatedList.stream().filter(e -> (e.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR || e.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR_AGENT) && e.isCanUpdate()).collect(Collectors.toList());
        if (allUnOperatedList.size() <= 0) {
            return new ArrayList<>();
        }
        // Operate rows are reloaded by their ids, and the keys below are built from the reloaded
        // rows.
        Set<Long> cidSet = allUnOperatedList.stream().map(e -> e.getId()).distinct().collect(Collectors.toSet());
        List<OperateEntity> operateInfo = this.operateDao.findOperateByCids(this.runtimeData.getRequestId(), cidSet, this.user.getTenantKey());

        // Key is userId_nodeId of the person the rear row belongs to: the source user for a
        // transfer, the be-agent user for an agent row, else the operator. Example: a task
        // transferred from user 10 to 20 at node 3 gives 10_3, matching a rear row for user 10 on
        // node 3.
        Set<String> users = operateInfo.stream().map(e -> {
            if (e.getUserSource() == OperateUserSourceEnum.TRANSFER) {//转办
                return e.getSourceUserId() + "_" + e.getNodeId();
            } else if (e.getBeAgentUserId() > 0) {//代理
                return e.getBeAgentUserId() + "_" + e.getNodeId();
            } else {
                return e.getUserId() + "_" + e.getNodeId();
            }
        }).collect(Collectors.toSet());

        List<RearOperateEntity> needRearData = canRearFlowData.stream().filter(e -> users.contains(e.getUserId() + "_" + e.getNodeId())).collect(Collectors.toList());
        return needRearData;
    }

    /**
     * 根据自动审批配置过滤非后置审批的数据
     */
    private void getNeedRearOperate(List<OperateEntity> allUnOperatedList) {
        if (allUnOperatedList == null || allUnOperatedList.size() <= 0) {
            return;
        }
        if (ApiTriggerSourceEnum.REAR_FLOW != runtimeData.getRequestParamData().getApiTriggerSource()) {
            return;
        }
        List<Long> nodeIds = allUnOperatedList.stream().map(e -> e.getNodeId()).distinct().collect(Collectors.toList());
        // Only CAN_REAR_FLOW rows are loaded, for the distinct nodes of the un-operated rows.
        List<RearOperateEntity> canRearFlowData = this.rearOperateDao.findRearFlowDatByDataType(this.runtimeData.getRequestId(), this.user.getTenantKey(), RearDataTypeEnum.CAN_REAR_FLOW.getCode(), nodeIds);
        if (canRearFlowData != null && canRearFlowData.size() > 0) {
            // 路径未带自动审批配置时补充加载
            WfpPathEntity wfpPath = this.runtimeData.getRequestBaseInfo().getWfpPath();
            WfpAutoApproveEntity autoApprove = wfpPath.getAutoApprove();
            // A config loaded remotely is set back on the path, so the path carries it from then
            // on.
            if (autoApprove==null){
                autoApprove= wfpLoadPathConfigRest.getAutoApprove(this.runtimeData.getWorkflowId(),user);
                wfpPath.setAutoApprove(autoApprove);
            }
            // It returns nothing; canRearFlowData as it stands afterwards is what gets stored
            // below.
            RearFlowUtil.filterNeedRearFlow(canRearFlowData, autoApprove, user);
        }
        // Stored even when empty or null, replacing any earlier value, so getNeedRearData reads
        // the data for this call's nodes.
        runtimeData.setCanRearFlowData(canRearFlowData);
    }
}
