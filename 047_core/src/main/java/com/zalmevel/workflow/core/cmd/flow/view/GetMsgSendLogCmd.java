/*
 * Returns message send log entries for the user's tenant. With a positive requestId it returns
 * those of that one request, and otherwise every entry of the tenant.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.workflow.common.entity.core.flow.log.RequestMsgSendLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flowlog.RequestMsgSendLogDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取消息发送日志
 */
public class GetMsgSendLogCmd extends AbstractCommand<List<RequestMsgSendLogEntity>> {
    private WeaUser user;
    private Map<String, Object> requestParams;

    @Autowired
    RequestMsgSendLogDao requestMsgSendLogDao;

    public GetMsgSendLogCmd(WeaUser user, Map<String, Object> requestParams) {
        this.user = user;
        this.requestParams = requestParams;
    }

    @Override
    public List<RequestMsgSendLogEntity> execute(CommandContext commandContext) {
        List<RequestMsgSendLogEntity> msgSendLogEntities = null;

        // requestId is read from the raw parameter map through DataTransUtil. Any value of 0 or
        // below selects the tenant-wide query.
        long requestId = DataTransUtil.getLongValue(requestParams.get("requestId"));

        if (requestId > 0) {
            // Both queries take the tenant key from the user, so the results are limited to that
            // tenant's logs.
            msgSendLogEntities = requestMsgSendLogDao.getTargetMsgLog(user.getTenantKey(), requestId);
        } else {
            msgSendLogEntities = requestMsgSendLogDao.getAllMsgLog(user.getTenantKey());
        }

        return msgSendLogEntities;
    }
}
