/*
 * Applies one new explanation and date range to several agent records at once. It loads the
 * current records and refuses if any is still being processed, then branches on the state the new
 * dates give. If that state is not valid, agents that were valid either trigger a prompt back to
 * the caller or have their pending work pulled back. If it is valid, agents that were not yet
 * valid but are not closed have their pending work handed out after the update. Hand-out and
 * pull-back both run on the common thread pool.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.BatchAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.agent.AgentAsyncThread;
import com.zalmevel.workflow.core.util.agent.AgentBackUtil;
import com.zalmevel.workflow.core.util.agent.AgentOutUtil;
import com.zalmevel.workflow.core.util.agent.AgentRepeatUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchEditAgentCmd extends AbstractAgentCmd<WeaResult<Object>> {

    private Logger logger = LoggerFactory.getLogger(BatchEditAgentCmd.class);

    @Autowired
    protected AgentBackUtil agentBackUtil;

    @Autowired
    protected AgentOutUtil agentOutUtil;

    /**
     * Typed as AgentOutUtil; used here only to load the current records.
     */
    @Autowired
    protected AgentOutUtil agentCommonUtil;

    @Autowired
    protected AgentRepeatUtil agentRepeatUtil;
    private BatchAgentEntity batchAgentEntity;
    public BatchEditAgentCmd(BatchAgentEntity batchAgentEntity, WeaUser user) {
        // A fresh execution log named after this class, which receives the id list and is passed
        // to the record loading.
        cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        this.batchAgentEntity = batchAgentEntity;
        this.user = user;
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        Map<String, Object> apiData = new HashMap<>();

        List<Long> agentIdList = AgentSetUtil.valStr2List(batchAgentEntity.getAgentIds());

        cmdExecuteLog.getExeCmdData().put("agentIds",agentIdList);
        //流转中数据初始化
        List<AgentEntity> oldAgentEntities = agentCommonUtil.initAgentEntity(agentIdList,user,0, cmdExecuteLog);

        boolean result = false;
        // One state from the batch values applies to every id, while each old record is judged by
        // its own stored state.
        int newAgentState = AgentSetUtil.calculateAgentState(batchAgentEntity);
        //任一代理数据的流转中数据仍在处理时，不允许编辑
        for (AgentEntity oldAgentEntity:oldAgentEntities) {
            // Checked for all records before any change, so one busy record rejects the whole
            // batch.
            if(agentRepeatUtil.getRecoverIsprocessing(oldAgentEntity,user)){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(173475, user.getLanguageId(), tenantKey,"流转中的数据还在执行委托数据处理过程，暂时无法编辑，需全部完成后再进行编辑。"));
            }
        }

        if(newAgentState != AgentStateEnum.AGENT_VALID.getStatus()){//非生效的
            boolean showRecoverCheck = false;
            List<Long> recoverAgentIds = new ArrayList<>();
            for (AgentEntity oldAgentEntity:oldAgentEntities) {
                //原有代理数据状态
                int oldAgentState = AgentSetUtil.calculateAgentState(oldAgentEntity);
                //委托生效
                if(oldAgentState == AgentStateEnum.AGENT_VALID.getStatus()){
                    //需要回收
                    if(batchAgentEntity.getRecoverPendingWf() == -1){//待弹窗提示框
                        showRecoverCheck = true;
                    }else if(batchAgentEntity.getRecoverPendingWf() == 1){//直接回收
                        recoverAgentIds.add(oldAgentEntity.getId());
                    }
                }
            }
            // Returns before any update, so nothing is saved until the caller sends a
            // recoverPendingWf other than -1.
            if(showRecoverCheck){
                Map<String, Object> data = new HashMap<>();
                data.put("showRecoverCheck",showRecoverCheck);
                data.put("isprocessing",0);
                return WeaResult.success(data);
            }else {
                if(recoverAgentIds.size() > 0){
                    //所有流程转授权数据处理
                    WfcThreadPoolUtil.getWfcCommonThreadPool().execute(new AgentAsyncThread(agentBackUtil, recoverAgentIds,user));
                }
                //直接更新
                result = agentSetDao.updateAgentDataByIds(batchAgentEntity.getAgentExplain(),
                        batchAgentEntity.getBeginDateTime(),
                        batchAgentEntity.getEndDateTime(),
                        currentDateTime, agentIdList, tenantKey);
            }
        }else{//生效中的代理数据
            List<Long> outAgentIds = new ArrayList<>();
            for (AgentEntity oldAgentEntity:oldAgentEntities) {

                int oldAgentState = AgentSetUtil.calculateAgentState(oldAgentEntity);

                // Example: an agent that is not closed, was not valid under its stored dates and
                // has a detail row with both flags at 1 becomes valid under the new ones, so its
                // id joins the hand-out list.
                if(oldAgentEntity.getAgentOpen() != AgentOpenEnum.AGENT_CLOSD.getAgentOpen() && oldAgentState != AgentStateEnum.AGENT_VALID.getStatus()){
                    boolean isOutAgentId = false;
                    if(oldAgentEntity.getAgentDetailInfoEntities() != null){
                        for (AgentDetailInfoEntity agentDetailInfoEntity:oldAgentEntity.getAgentDetailInfoEntities()) {
                            if(agentDetailInfoEntity.getIsAgentDeal() == 1 && agentDetailInfoEntity.getIsAgentPendingWf() == 1){
                                isOutAgentId = true;
                            }
                        }
                    }
                    if(isOutAgentId){
                        outAgentIds.add(oldAgentEntity.getId());
                    }
                }
            }
            result = agentSetDao.updateAgentDataByIds(batchAgentEntity.getAgentExplain(),
                    batchAgentEntity.getBeginDateTime(),
                    batchAgentEntity.getEndDateTime(),
                    currentDateTime, agentIdList, tenantKey);

            // Submitted only after the dates are saved; agents that were already valid before the
            // edit are not handed out again.
            if(outAgentIds.size() > 0){
                WfcThreadPoolUtil.getWfcCommonThreadPool().execute(new AgentAsyncThread(agentOutUtil, outAgentIds,user));
            }
        }
        // result holds whatever the update returned in either branch.
        apiData.put("result", result);

        return WeaResult.success(apiData);
    }
}
