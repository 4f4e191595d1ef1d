/*
 * Records that a user viewed a request by inserting one RequestViewLogEntity through FlowLogDao.
 * The constructor keeps the request parameters and the viewer, and execute fills the entity and
 * returns a success result.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowlog.RequestViewLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flowlog.FlowLogDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:写入查看表
 */
public class SaveRequestViewLogCmd extends AbstractCommand<WeaResult<Object>> {


    @Autowired
    FlowLogDao flowLogDao;

    long requestId;

    /**
     * 请求参数
     */
    private RequestParamDataEntity requestParamData;

    /**
     * 用户对象
     */
    private WeaUser user;

    public SaveRequestViewLogCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        // requestId is assigned only when execute runs and is read from the stored request
        // parameters.
        requestId = requestParamData.getRequestId();

        // This one timestamp becomes both the create time and the view time, so the two always
        // match in a row.
        LocalDateTime localDateTime = DateTimeUtil.getCurrentDate();


        RequestViewLogEntity requestViewLogEntity = new RequestViewLogEntity();
        requestViewLogEntity.setRequestId(requestId);
        requestViewLogEntity.setCreateTime(localDateTime);
        requestViewLogEntity.setUserId(user.getUserId());
        requestViewLogEntity.setUserType(0);
        // The viewer is recorded as both user and creator with user type 0, and the tenant key
        // comes from the current context.
        requestViewLogEntity.setCreator(user.getUserId());
        requestViewLogEntity.setViewTime(localDateTime);
        requestViewLogEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        // No duplicate check happens here, so each execution adds a new view row.
        flowLogDao.insertViewLog(requestViewLogEntity);
        return WeaResult.success("success!");
    }
}
