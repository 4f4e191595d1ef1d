/*
 * Narrows each node's operator list in the shared running data to the users allowed by that node's
 * receiver range, editing the lists in place and returning the same running data. Ranges are
 * looked up in receiverRangInfoMap by the node id as a string, with the "base" entry as a shared
 * fallback. Each skip, fallback, removal and lookup time is appended to the command's execution
 * log messages.
 */
package com.zalmevel.workflow.core.cmd.flow.selectflow;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperatorEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.selectflow.SelectFlowRunningDataEntity;
import com.zalmevel.workflow.core.util.flow.RequestReceiverRangInfoUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 方向操作者范围过滤
 */
public class SelectFlowOperatorFilterCmd extends AbstractSelectFlowCommonCmd<SelectFlowRunningDataEntity> {

    @Autowired
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;
    @Autowired
    RequestReceiverRangInfoUtil requestReceiverRangInfoUtil;


    public SelectFlowOperatorFilterCmd(SelectFlowRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public SelectFlowRunningDataEntity execute(CommandContext commandContext) {
        // When the request carries an identityId greater than zero, ranges are evaluated for that
        // user rather than the current one; the replacement is stored in the inherited user field.
        if (requestParam.getAllRequestParams() != null) {
            long identityId = DataTransUtil.getLongValue(requestParam.getAllRequestParams().get("identityId"));
            if (identityId > 0) {
                user = OrgUtil.getUser(identityId);
            }
        }

        Map<Long, List<RequestOperatorEntity>> nodeOperatorMap = runningData.getNodeOperatorMap();
        Map<String, RequestReceiverRangInfoEntity> receiverRangInfoMap = runningData.getReceiverRangInfoMap();
        // With no operators or no ranges there is nothing to filter, so the running data is
        // returned unchanged after logging which of the two maps was empty.
        if (nodeOperatorMap == null || nodeOperatorMap.isEmpty()
                || receiverRangInfoMap == null || receiverRangInfoMap.isEmpty()) {
            cmdExecuteLog.getExeCmdMsg().add("无需计算;nodeOperatorMap:" + (nodeOperatorMap == null || nodeOperatorMap.isEmpty())
                    + ",receiverRangInfoMap" + (receiverRangInfoMap == null || receiverRangInfoMap.isEmpty()));
            return runningData;
        }
        for (Long nodeId : nodeOperatorMap.keySet()) {
            List<RequestOperatorEntity> operatorEntities = nodeOperatorMap.get(nodeId);
            // Nodes without operators are skipped and logged.
            if (CollectionUtils.isEmpty(operatorEntities)) {
                cmdExecuteLog.getExeCmdMsg().add(nodeId + "无操作者");
                continue;
            }

            RequestReceiverRangInfoEntity rangeFilter = receiverRangInfoMap.get(DataTransUtil.null2String(nodeId));
            RequestReceiverRangInfoEntity commonRangeFilter = receiverRangInfoMap.get("base");

            // A node-specific range takes precedence over "base"; with neither, the node's
            // operators are kept as they are.
            if (rangeFilter == null && commonRangeFilter == null) {
                cmdExecuteLog.getExeCmdMsg().add(nodeId + "无范围设置");
                continue;
            } else if (rangeFilter == null) {
                rangeFilter = commonRangeFilter;
                cmdExecuteLog.getExeCmdMsg().add(nodeId + "取通用设置");
            }
            RequestBaseInfoEntity requestBaseInfo = runningData.getRequestBaseInfo();
            long t1 = System.currentTimeMillis();
            // The lookup is timed so the log shows how long fetching the allowed users took for
            // each node.
            List<Long> allCanSelectUser = requestReceiverRangInfoUtil.getUserIdByFilter(requestBaseInfo, nodeId, rangeFilter, user);
            long t2 = System.currentTimeMillis();
            cmdExecuteLog.getExeCmdMsg().add(nodeId + "，getUserIdByFilter耗时：" + (t2 - t1));
            // An empty allowed list leaves the node's operators unfiltered instead of removing all
            // of them.
            if (CollectionUtils.isEmpty(allCanSelectUser)) {
                continue;
            }

            // Removal goes through the Iterator so the list can change while it is being walked,
            // which means the list must be modifiable. For example, operators 1, 2 and 3 with
            // allowed users [1, 3] keep 1 and 3 and log the removal of 2.
            Iterator<RequestOperatorEntity> iterator = operatorEntities.iterator();
            while (iterator.hasNext()) {
                RequestOperatorEntity operatorEntity = iterator.next();
                long userId = operatorEntity.getUserId();
                if (!allCanSelectUser.contains(userId)) {
                    iterator.remove();
                    cmdExecuteLog.getExeCmdMsg().add(nodeId + "，移除人员：" + userId);
                }
            }
        }
        cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        return runningData;
    }
}
