/*
 * Returns the operate-log entries of one request, wrapped in a success WeaResult. The request id
 * comes from the request parameters when execute runs, and FlowLogDao reads the entries for the
 * tenant that TenantUtil reports.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowlog.RequestOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flowlog.FlowLogDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestOperateLogCmd extends AbstractCommand<WeaResult<Object>> {

    @Autowired
    FlowLogDao flowLogDao;

    long requestId;
    private RequestParamDataEntity requestParamData;
    WeaUser user;

    /**
     * Only stores the arguments; no query runs until execute.
     */
    public GetRequestOperateLogCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // requestId is refreshed from the parameters on each execute call.
        requestId = this.requestParamData.getRequestId();
        DateTimeUtil.getCurrentDate();

        // The tenant comes from TenantUtil, not from the stored user.
        List<RequestOperateLogEntity> requestOperateLogEntityList = flowLogDao.getOperateLog(requestId, TenantUtil.getCurrentTenantKey());

        // The DAO list is passed on unchanged as the data, with the message "success!".
        return WeaResult.success(requestOperateLogEntityList, "success!");
    }
}
