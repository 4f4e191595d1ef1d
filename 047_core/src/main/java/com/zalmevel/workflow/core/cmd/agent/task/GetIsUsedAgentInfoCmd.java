/*
 * Loads the in-use agent settings for the given ids and tenant, stores them in the shared running
 * data and returns them. The DAO is asked at a time one second past the current date. The first
 * setting's module becomes the current module type. When needDetail is set, each setting gets its
 * detail rows, with their operate types, and its range rows: one query per setting plus one per
 * detail row. An empty result, like missing ids, ends in a RequestFlowException, and timing
 * messages go to the command log.
 */
package com.zalmevel.workflow.core.cmd.agent.task;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCommonCmd;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.module.WfcModuleUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetIsUsedAgentInfoCmd extends AbstractAgentCommonCmd<List<AgentEntity>> {

    private List<Long> agentIds;
    /**
     * Set only by the deprecated constructor; when true, the id check in execute is skipped.
     */
    private boolean isLoadAll;
    /**
     * Stays false unless the four-argument constructor sets it.
     */
    private boolean needDetail;
    /**
     * Tenant for the main query; the detail queries use each setting's own tenant key instead.
     */
    private String tenantKey;

    @Autowired
    private AgentSetDao agentSetDao;

    /**
     * 多租户暂不支持isLoadAll为true情况
     * @param runningData
     * @param isLoadAll
     */
    @Deprecated
    public GetIsUsedAgentInfoCmd(AgentRunningDataEntity runningData,boolean isLoadAll){
        super(runningData);
        this.isLoadAll=isLoadAll;
    }

    public GetIsUsedAgentInfoCmd(AgentRunningDataEntity runningData,List<Long> agentIds,String tenantKey){
        super(runningData);
        this.agentIds=agentIds;
        this.tenantKey=tenantKey;
    }

    public GetIsUsedAgentInfoCmd(AgentRunningDataEntity runningData,List<Long> agentIds,String tenantKey,boolean needDetail){
        super(runningData);
        this.agentIds=agentIds;
        this.needDetail=needDetail;
        this.tenantKey=tenantKey;
    }

    @Override
    public List<AgentEntity> execute(CommandContext commandContext) {

        // Without isLoadAll, a null or empty id list is a parameter error.
        if(!isLoadAll && (agentIds==null || agentIds.size() <= 0)){
            throw new RequestFlowException("参数异常", RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
        }

        long t0=System.currentTimeMillis();

        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        // The one-second shift matches GetTaskNeedAllAgentSetCmd, so a setting sitting exactly on
        // a boundary still counts as in use.
        currentDate = currentDate.plusSeconds(1);
        List<AgentEntity> isUsedAgentSetDataList = agentSetDao.getIsUsedAgentSetDataList(agentIds, this.tenantKey, currentDate);

        long t1=System.currentTimeMillis();
        cmdExecuteLog.addExeCmdMsg("获取代理基础设置耗时："+(t1-t0)+" agentids:"+agentIds+"  currentDate:"+currentDate);

        if(isUsedAgentSetDataList != null && isUsedAgentSetDataList.size() > 0){
            // Only the first setting's module is read, and it is set before any detail loading.
            int module = isUsedAgentSetDataList.get(0).getModule();
            WfcModuleUtil.setCurrentModuleType(module);
            if(needDetail){
                long t2=System.currentTimeMillis();
                for(AgentEntity agentEntity : isUsedAgentSetDataList){

                    String tenantKey=agentEntity.getTenantKey();

                    List<AgentDetailInfoEntity> detailInfoEntities = agentSetDao.getAgentDtByAgentid(agentEntity.getId(), tenantKey, 0);

                    for (AgentDetailInfoEntity detailInfoEntity : detailInfoEntities) {
                        detailInfoEntity.setAgentOperateTypeEntities(agentSetDao.getAgentOperateTypeByAgentDtId(detailInfoEntity.getId(), tenantKey));
                    }

                    agentEntity.setAgentDetailInfoEntities(detailInfoEntities);
                    agentEntity.setAgentRangeEntities(agentSetDao.getAgentRangeByAgentid(agentEntity.getId(), tenantKey));
                }
                long t3=System.currentTimeMillis();
                cmdExecuteLog.addExeCmdMsg("获取代理设置消息信息耗时："+(t3-t2)+" agentids:"+agentIds);
            }

            // GetAgentTaskCmd reads this list back from the running data to build its tasks.
            runningData.setAgentEntities(isUsedAgentSetDataList);

            return isUsedAgentSetDataList;
        }else{
            // A null or empty result is an error, so callers never receive an empty list.
            throw new RequestFlowException("没有获取到启用状态的代理,agentIds："+agentIds+"， isLoadAll："+isLoadAll ,RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }
    }

}
