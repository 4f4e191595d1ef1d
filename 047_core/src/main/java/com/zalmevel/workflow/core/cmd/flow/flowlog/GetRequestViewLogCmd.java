/*
 * Lists the view-log rows of one request for the current tenant. Each OperateEntity from the DAO
 * is copied into a RequestViewLogEntity holding its id, user id, user type and view time, in DAO
 * order. The result is wrapped in a success WeaResult.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowlog.RequestViewLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestViewLogCmd extends AbstractCommand<WeaResult<Object>> {

    @Autowired
    OperateDao operateDao;


    long requestId;
    private RequestParamDataEntity requestParamData;


    /**
     * Only the request parameters are kept; the tenant for the query comes from TenantUtil.
     */
    public GetRequestViewLogCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;

    }


    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        requestId = this.requestParamData.getRequestId();

        List<RequestViewLogEntity> requestViewLogEntityList = new ArrayList<>();
        // The DAO result must be non-null, because size() is called on it directly.
        List<OperateEntity> operateEntityList = operateDao.getViewLog(requestId, TenantUtil.getCurrentTenantKey());
        // With no rows, an empty list is returned as data, not null.
        if (operateEntityList.size() > 0) {

            for (OperateEntity op : operateEntityList) {
                RequestViewLogEntity requestViewLogEntity = new RequestViewLogEntity();
                requestViewLogEntity.setUserId(op.getUserId());
                requestViewLogEntity.setUserType(op.getUserType());
                // The row's viewDatetime is copied into viewTime.
                requestViewLogEntity.setViewTime(op.getViewDatetime());
                requestViewLogEntity.setId(op.getId());
                requestViewLogEntityList.add(requestViewLogEntity);
            }
        }

        return WeaResult.success(requestViewLogEntityList, "success!");
    }
}
