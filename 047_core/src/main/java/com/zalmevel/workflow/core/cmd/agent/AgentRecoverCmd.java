/*
 * Ends a set of agent records early. For the ids given as a string under agentIds, it can start an
 * asynchronous pull-back of pending work through AgentBackUtil. It then stores who took the
 * records back and when, sets the open flag to the finished value, and writes one recover log
 * entry per id. An empty id list does nothing and still returns success with the params.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentSetLogTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.agent.AgentAsyncThread;
import com.zalmevel.workflow.core.util.agent.AgentBackUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetLogUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class AgentRecoverCmd extends AbstractAgentCmd<WeaResult<Object>>{

    @Autowired
    protected AgentBackUtil agentBackUtil;

    @Autowired
    protected AgentSetLogUtil agentSetLogUtil;
    public AgentRecoverCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        List<Long> agentIdList = AgentSetUtil.valStr2List(DataTransUtil.null2String(DataTransUtil.null2String(params.get("agentIds"))));
        if(agentIdList.size() > 0){
            int recoverPendingWf = DataTransUtil.getIntValue(params.get("recoverPendingWf"));
            // Only the value 1 starts the pull-back; it runs on the common pool concurrently with
            // the updates below, so this command does not wait for it.
            if(recoverPendingWf == 1){
                //所有流程转授权数据处理
                WfcThreadPoolUtil.getWfcCommonThreadPool().execute(new AgentAsyncThread(agentBackUtil, agentIdList,user));
            }
            // Records the acting user's id and user type, together with the current date, as the
            // take-back details.
            agentSetDao.updateAgentBackInfo(user.getUserId(), user.getType().getType(), DateTimeUtil.getCurrentDate(), agentIdList, tenantKey);
            agentSetDao.updateAgentOpenInfo(AgentOpenEnum.AGENT_FINISH.getAgentOpen(), DateTimeUtil.getCurrentDate(), agentIdList, tenantKey);
            // Runs only after both updates have been issued.
            saveAgentSetLog(agentIdList);
        }
        return WeaResult.success(params);
    }

    private void saveAgentSetLog(List<Long> agentIdList) {
        for (Long agentId:agentIdList) {
            LoggerContext loggerContext = agentSetLogUtil.getLoggerContext(agentId, agentId + "", AgentSetLogTypeEnum.recover,  user, "",  LinkType.blank, null);
            agentSetLogUtil.writeLog(loggerContext);
        }
    }
}
