/*
 * Writes one row to the request operate log and returns a success result. The constructor keeps
 * the request parameters and the acting user, and execute builds a RequestOperateLogEntity from
 * them before inserting it through FlowLogDao. Every row this class writes has operate type
 * ABANDONED, operate source 0, user type 0 and an empty operate object.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.flowlog.RequestOperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.flowlog.FlowLogDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description:写入操作日志表
 */
public class SaveRequestOperateLogCmd extends AbstractCommand<WeaResult<Object>> {

    @Autowired
    FlowLogDao flowLogDao;

    long requestId;

    long operateUserId;

    /**
     * 请求参数
     */
    private RequestParamDataEntity requestParamData;

    /**
     * 用户对象
     */
    private WeaUser user;

    public SaveRequestOperateLogCmd(RequestParamDataEntity requestParamData, WeaUser user) {
        this.requestParamData = requestParamData;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        // The requestId field is set here rather than in the constructor, so it holds a value only
        // after execute has run.
        requestId = requestParamData.getRequestId();//请求id

        //日志时间
        LocalDateTime localDateTime = DateTimeUtil.getCurrentDate();

        //操作来源
        int operateSrc = 0;
        //默认为废弃
        RequestOperateTypeEnum requestOperateTypeEnum = RequestOperateTypeEnum.ABANDONED;
        String operateObj = "";
        // The user's id fills both userId and creator, and the tenant key comes from the current
        // context rather than from the user object.
        RequestOperateLogEntity requestOperateLogEntity = new RequestOperateLogEntity();
        requestOperateLogEntity.setRequestId(requestId);
        requestOperateLogEntity.setCreateTime(localDateTime);
        requestOperateLogEntity.setUserId(user.getUserId());
        requestOperateLogEntity.setUserType(0);
        requestOperateLogEntity.setCreator(user.getUserId());

        // The same timestamp is used for create time and operate time, so a log row always has the
        // two equal.
        requestOperateLogEntity.setOperateTime(localDateTime);
        requestOperateLogEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        requestOperateLogEntity.setOperateSrc(operateSrc);
        requestOperateLogEntity.setOperateType(requestOperateTypeEnum);
        requestOperateLogEntity.setOperateObj("");

        //请求操作日志
        flowLogDao.insertRequestOperateLog(requestOperateLogEntity);

        // Success is returned unconditionally once the insert call returns; any failure must come
        // as an exception from the DAO.
        return WeaResult.success("success!");
    }
}
