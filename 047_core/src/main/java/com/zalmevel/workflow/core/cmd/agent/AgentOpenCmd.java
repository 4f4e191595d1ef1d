/*
 * Switches a set of agent records on or off and records the change. Ids arrive as a string under
 * agentIds and the target value under agentOpen. Opening checks each agent that would become valid
 * against its detail rows, and refuses the whole request if any such agent is still busy. It then
 * saves the flag and hands pending work out on the common thread pool through AgentOutUtil. Any
 * other agentOpen value saves the flag and, when recoverPendingWf is 1, pulls work back through
 * AgentBackUtil; each id then gets one log entry.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentSetLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.agent.AgentAsyncThread;
import com.zalmevel.workflow.core.util.agent.AgentBackUtil;
import com.zalmevel.workflow.core.util.agent.AgentOutUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetLogUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AgentOpenCmd extends AbstractAgentCmd<WeaResult<Object>>{

    private Logger logger = LoggerFactory.getLogger(AgentOpenCmd.class);

    /**
     * Passed to AgentAsyncThread when opening, for the agents whose pending work is to be handed
     * out.
     */
    @Autowired
    protected AgentOutUtil agentOutUtil;

    /**
     * Passed to AgentAsyncThread when the request does not open agents and recoverPendingWf is 1.
     */
    @Autowired
    protected AgentBackUtil agentBackUtil;

    @Autowired
    protected AgentSetLogUtil agentSetLogUtil;
    public AgentOpenCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        List<Long> agentIdList = AgentSetUtil.valStr2List(DataTransUtil.null2String(DataTransUtil.null2String(params.get("agentIds"))));
        int agentOpen = DataTransUtil.getIntValue(params.get("agentOpen"));
        // With no ids nothing is updated or logged, and the params are still echoed back as
        // success.
        if(agentIdList.size() > 0){
            if(agentOpen == AgentOpenEnum.AGENT_OPEN.getAgentOpen()){
                List<AgentEntity> agentEntities = agentSetDao.getAgentSetDataList(agentIdList,0,user.getTenantKey(),currentDateTime);
                List<AgentDetailInfoEntity> agentDetailInfoEntities = agentSetDao.getAgentSetDataDtList(agentIdList,0,tenantKey);
                List<Long> outAgentIds = new ArrayList<>();
                for (AgentEntity agentEntity: agentEntities) {
                    // Set before the state is calculated so the calculation sees the requested
                    // value rather than the stored one; the change stays in memory only until the
                    // update below.
                    agentEntity.setAgentOpen(agentOpen);
                    int newAgentState = AgentSetUtil.calculateAgentState(agentEntity);
                    if(newAgentState == AgentStateEnum.AGENT_VALID.getStatus()){
                        boolean isOutAgentId = false;
                        if(agentDetailInfoEntities != null){
                            for (AgentDetailInfoEntity agentDetailInfoEntity:agentDetailInfoEntities) {
                                if(agentEntity.getId() == agentDetailInfoEntity.getAgentId()){
                                    // A matching detail row with both flags at 1 puts the agent on
                                    // the list whose pending work is handed out.
                                    if(agentDetailInfoEntity.getIsAgentDeal() == 1 && agentDetailInfoEntity.getIsAgentPendingWf() == 1){
                                        // This return happens before any update, so one busy agent
                                        // leaves every requested id unchanged and unlogged.
                                        if(agentEntity.getIsprocessing() != 0){
                                            return WeaResult.fail(SystemEnv.getHtmlLabelName(173477, user.getLanguageId(), tenantKey,"流转中的数据还在执行委托数据处理过程，暂时无法启用，需全部完成后再进行启用。"));
                                        }
                                        isOutAgentId = true;
                                    }
                                }
                            }
                        }
                        if(isOutAgentId){
                            outAgentIds.add(agentEntity.getId());
                        }
                    }
                }
                // Writes the flag for every requested id, not only the ones loaded and checked
                // above.
                agentSetDao.updateAgentOpenInfo(agentOpen, currentDateTime, agentIdList, tenantKey);
                if(outAgentIds.size() > 0){
                    logger.info("=========================AgentOpenCmd-agentOutRequestByAgentIds=============================");
                    logger.info("agentIdList:"+JSONObject.toJSON(agentIdList).toString());
                    logger.info("user:"+JSONObject.toJSON(user).toString());
                    // Submitted after the flag is saved and run asynchronously, so this command
                    // returns before the hand-out finishes.
                    WfcThreadPoolUtil.getWfcCommonThreadPool().execute(new AgentAsyncThread(agentOutUtil, outAgentIds,user));
                    logger.info("=========================AgentOpenCmd-agentOutRequestByAgentIds=============================");
                }
            }else{
                // Here the pull-back thread is submitted before the flag update, and the two run
                // concurrently.
                int recoverPendingWf = DataTransUtil.getIntValue(params.get("recoverPendingWf"));
                if(recoverPendingWf == 1){
                    //所有流程转授权数据处理
                    WfcThreadPoolUtil.getWfcCommonThreadPool().execute(new AgentAsyncThread(agentBackUtil, agentIdList,user));
                }
                agentSetDao.updateAgentOpenInfo(agentOpen, currentDateTime, agentIdList, tenantKey);
            }
            // 日志记录
            saveAgentSetLog(agentIdList,agentOpen);
        }

        return WeaResult.success(params);
    }

    private void saveAgentSetLog(List<Long> agentIdList,int agentOpen) {
        for (Long agentId:agentIdList) {
            // The log type is open only when agentOpen equals 1; every other value is logged as
            // close.
            LoggerContext loggerContext = agentSetLogUtil.getLoggerContext(agentId, agentId + "", agentOpen==1?AgentSetLogTypeEnum.open:AgentSetLogTypeEnum.close,  user, "",  LinkType.blank, null);
            agentSetLogUtil.writeLog(loggerContext);
        }
    }
}
