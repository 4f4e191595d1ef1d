/*
 * Collects what the current user has forwarded on one request. It loads that user's FORWARD
 * operate logs and merges the map RequestForwardUtil.getOperateLogMap builds from each log into a
 * single map keyed by Long.
 */
package com.zalmevel.workflow.core.cmd.forward;

import com.zalmevel.workflow.common.constant.core.flow.OperateLogCodeEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.entity.operate.ForwardTempEntity;
import com.zalmevel.workflow.core.util.operate.RequestForwardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.beans.factory.annotation.Autowired;

public class GetForwardReceiveInfoCmd extends AbstractCommand<Map<Long, ForwardTempEntity>>
{
    @Autowired
    OperateLogDao operateLogDao;

    public GetForwardReceiveInfoCmd(Map<String, Object> params, WeaUser user)
    {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<Long, ForwardTempEntity> execute(final CommandContext commandContext)
    {
        long requestId = DataTransUtil.getLongValue(this.params.get("requestId"));

        //get forward operate logs of the current user
        List<OperateLogCodeEnum> operateLogCodes = Stream.of(OperateLogCodeEnum.FORWARD)
                .collect(Collectors.toList());
        List<OperateLogEntity> operateLogs = operateLogDao
                .findFlowLogByOperateType(requestId, operateLogCodes, user.getUserId(), user.getTenantKey());

        // No logs gives null rather than an empty map, while logs that yield no entries give an
        // empty map.
        if (operateLogs == null || operateLogs.size() == 0)
        {
            return null;
        }

        Map<Long, ForwardTempEntity> operateIdMap = new HashMap<>();
        for (OperateLogEntity item : operateLogs)
        {
            Map<Long, ForwardTempEntity> forwardOperateMap = RequestForwardUtil.getOperateLogMap(item);
            if (forwardOperateMap != null && forwardOperateMap.size() != 0)
            {
                // putAll lets a later log replace an earlier log's entry for the same key, so the
                // order returned by findFlowLogByOperateType decides which entry wins.
                operateIdMap.putAll(forwardOperateMap);
            }
        }

        return operateIdMap;
    }
}
