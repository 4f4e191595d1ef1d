/*
 * Loads a request's operate log entries and picks the entry a forced take-back should go back to.
 * The constructor seeds a RequestForceBackEntity with the request id, the user's current node and
 * the monitor flag, and adds this command's execution log entry to it. execute queries the DAO by
 * request id and tenant, then stores the full list and the chosen last entry into that same
 * entity. The entity is returned in every case, so an empty log only leaves the list and last
 * entry unset.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback.forceback;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.forceback.RequestForceBackEntity;
import com.zalmevel.workflow.common.entity.core.flow.log.operatelog.OperateLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateLogDao;
import com.zalmevel.workflow.core.util.flow.RequestForceBackUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 加载最后一条操作日志
 */
@SuppressWarnings("AlibabaUndefineMagicConstant")
public class LoadLastOperateLogCmd extends AbstractCommand<RequestForceBackEntity> {

    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    OperateLogDao operateLogDao;

    private long requestId;

    /**
     * Result object built in the constructor and returned by execute, so callers get the request
     * id, node and monitor flag even when no log is found.
     */
    private RequestForceBackEntity forceBackEntity = new RequestForceBackEntity();

    public LoadLastOperateLogCmd(RequestTakeBackParamEntity takeBackParamEntity, WeaUser user,
        boolean isMonitor) {
        this.forceBackEntity.setRequestId(takeBackParamEntity.getRequestId());
        this.forceBackEntity.setUserCurrentNodeId(takeBackParamEntity.getUserCurrentNodeId());
        this.forceBackEntity.setMonitor(isMonitor);

        this.requestId = takeBackParamEntity.getRequestId();
        this.user = user;

        // Execution log entry named after the class simple name, here "LoadLastOperateLogCmd", is
        // added to the entity's list so this run is recorded with the result.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(getClass().getSimpleName());
        this.forceBackEntity.getCmdExecuteLogs().add(this.cmdExecuteLog);
    }

    /**
     * 执行
     *
     * @param commandContext commandContext
     * @return 结果
     */
    @Override
    public RequestForceBackEntity execute(CommandContext commandContext) {
        List<OperateLogEntity> operateLogEntityList =
            operateLogDao.findLastOperateLog(this.requestId, 0L, null, this.user.getTenantKey());
        // A null or empty query result returns early with neither the list nor the last entry set.
        if (operateLogEntityList == null || operateLogEntityList.size() <= 0) {
            return this.forceBackEntity;
        }

        this.forceBackEntity.setOperateLogEntityList(operateLogEntityList);

        // The choice of last entry is delegated to RequestForceBackUtil, passing the user and the
        // monitor flag stored in the constructor, so the result can differ from simply the first
        // list element.
        OperateLogEntity operateLogEntity =
            RequestForceBackUtil.getLastOperateLog(operateLogEntityList, this.user, this.forceBackEntity.isMonitor());

        this.forceBackEntity.setLastOperateLogEntity(operateLogEntity);

        return this.forceBackEntity;
    }

}
