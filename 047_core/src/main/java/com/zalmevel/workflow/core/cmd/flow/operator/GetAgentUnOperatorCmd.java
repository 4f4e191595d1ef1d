/*
 * Looks up the operate entries of one request at one node for the command's user, passing that
 * user's id and tenant key to the select DAO, and returns an empty list at once when the request
 * or node id is missing.
 */
package com.zalmevel.workflow.core.cmd.flow.operator;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

public class GetAgentUnOperatorCmd extends AbstractCommand<List<OperateEntity>> {
    private Long requestId;
    private Long nodeId;
    @Resource
    private OperateSelectDao operateSelectDao;

    public GetAgentUnOperatorCmd(Long requestId, Long nodeId, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public List<OperateEntity> execute(CommandContext commandContext) {
        // Null and zero both count as missing, so for example nodeId 0 returns a new empty list
        // and no query runs.
        if (isNullOrZero(requestId) || isNullOrZero(nodeId)) {
            return new ArrayList<>();
        }
        return operateSelectDao.getAgentUnOperate(requestId, nodeId, user.getUserId(), user.getTenantKey());
    }

    private boolean isNullOrZero(Long num) {
        return num == null ? true : num == 0;
    }
}
