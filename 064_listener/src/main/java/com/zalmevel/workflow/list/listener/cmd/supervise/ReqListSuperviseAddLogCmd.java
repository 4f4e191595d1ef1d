/*
 * Builds one supervise-log row for each operate entity of a single request and saves them in one
 * batch insert through the supervise log DAO. The constructor stores the request id, the operate
 * list and the acting user. execute stamps each row with that user as creator and with the user's
 * tenant key, then reports whether the insert touched any rows.
 */
package com.zalmevel.workflow.list.listener.cmd.supervise;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.listener.dao.supervise.RequestSuperviseLogListenerDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

/**
 * <p>
 * 工作流督办操作日志
 * </p>
 */
public class ReqListSuperviseAddLogCmd extends AbstractCommand<Boolean> {

    private Long                           requestId;

    private List<OperateEntity> operateEntities;

    @Resource
    private RequestSuperviseLogListenerDao requestSuperviseLogListenerDao;

    public ReqListSuperviseAddLogCmd(List<OperateEntity> operateEntityList,Long requestId,WeaUser user) {
        this.requestId = requestId;
        this.operateEntities = operateEntityList;
        this.user = user;

    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<RequestListSuperviseLogEntity> logList = new ArrayList<>();

        // Each entity gives one row with its own generated id; userid comes from the operate
        // entity, while creator and tenant key always come from the command's user.
        for (OperateEntity operateEntity : operateEntities) {//待办
            RequestListSuperviseLogEntity log = new RequestListSuperviseLogEntity();
            log.setCreateTime(LocalDateTime.now());
            log.setUpdateTime(LocalDateTime.now());
            log.setCreator(user.getUserId());
            log.setDeleteType(0);
            log.setId(IdGenerator.generate());
            log.setRequestid(requestId);
            log.setTenantKey(user.getTenantKey());
            log.setUserid(operateEntity.getUserId());
            logList.add(log);
        }

        // With an empty operate list no DAO call is made and the method still returns true;
        // otherwise it returns true only when the batch insert count is above zero.
        if (logList.size()>0){
            int i = requestSuperviseLogListenerDao.addSuperviseLog(logList);
            return i>0;
        }

        return true;
    }
}
