/*
 * Writes transfer log rows for a workflow request from open-API assign parameters. The
 * comma-separated receiver ids are parsed into a list of distinct positive ids. One log row is
 * built per id, with the calling user as both author and creator, and all rows go to the database
 * in a single insert. The method always returns true.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.RequestAssignedLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.flow.RequestAssignedLogDao;
import com.zalmevel.workflow.core.entity.publicApi.OpenApiAssignParamEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

/**
 * 添加流程转交日志
 */
public class AddRequestAssignLogCmd extends AbstractAgentCmd<Boolean> {

    /**
     * receiveUserIds must be non-null, because execute splits it without checking.
     */
    private OpenApiAssignParamEntity param;

    private long workflowId;

    @Resource
    private RequestAssignedLogDao requestAssignedLogDao;

    public AddRequestAssignLogCmd(OpenApiAssignParamEntity param, long workflowId, WeaUser user) {
        this.param = param;
        this.user = user;
        this.workflowId = workflowId;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // One timestamp is shared by every row, so the whole batch carries the same create and
        // update time.
        LocalDateTime now = LocalDateTime.now();
        String receiveUserIds = param.getReceiveUserIds();

        List<RequestAssignedLogEntity> assignedLogs = new ArrayList<>();

        // For example, "12,12,0,7" gives [12, 7]: the positive filter drops zero and distinct
        // drops the repeated 12.
        List<Long> receiveUserList = Arrays.stream(receiveUserIds.split(",")).map(DataTransUtil::getLongValue).filter(item -> item > 0L ).distinct().collect(Collectors.toList());

        receiveUserList.stream().forEach(item -> {

            RequestAssignedLogEntity log = new RequestAssignedLogEntity();

            log.setId(IdGenerator.generate());
            log.setUserId(user.getUserId());
            log.setRequestId(param.getRequestId());
            log.setWorkflowId(workflowId);
            log.setNodeId(param.getUserCurrentNodeId());
            // A missing next node is stored as 0.
            log.setNextNodeId(Optional.ofNullable(param.getNextNodeId()).orElse(0L));
            // The receiver id is stored in batchNumber.
            log.setBatchNumber(item);
            log.setCreateTime(now);
            log.setUpdateTime(now);
            log.setCreator(user.getUserId());
            log.setDeleteType(0);
            log.setTenantKey(user.getTenantKey());
            log.setRemark(param.getRemark());
            log.setAssignType(1L);
            assignedLogs.add(log);
        });

        // When there are no valid receivers, nothing is inserted, but true is still returned.
        if (assignedLogs.size() > 0) {
            requestAssignedLogDao.insert(assignedLogs);
        }
        return true;
    }
}
