/*
 * Serves agent (delegation) settings, agent templates and the take-back of delegated workflow
 * operations by building one command object per call and running it through the inherited
 * commandExecutor with the current user. Changes to agent settings first run
 * JudgeAgentAuthorityCmd and hand its result back unchanged when the code is not 200, and several
 * then run VerifyRepeatAgentCmd before the write command. The take-back, hand-out and task paths
 * share one AgentRunningDataEntity: a loading command fills it and later commands read it, so the
 * loading command must run first. Tenant, master/slave and sharding routing live in thread locals
 * that are set before the commands run and, where set here, cleared in finally blocks.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.masterslave.MasterSlaveDatabaseUtil;
import com.zalmevel.workflow.common.cfg.sharding.ShardingUtil;
import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentBackParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentCreateEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentTaskEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import com.zalmevel.workflow.common.entity.core.agent.BatchAgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.transfer.RequestTransferAgentParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.rpc.WfcAgentRpcEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.cmd.agent.AgentBackCmd;
import com.zalmevel.workflow.core.cmd.agent.AgentCreateDataCmd;
import com.zalmevel.workflow.core.cmd.agent.AgentDeleteCmd;
import com.zalmevel.workflow.core.cmd.agent.AgentOpenCmd;
import com.zalmevel.workflow.core.cmd.agent.AgentOutCmd;
import com.zalmevel.workflow.core.cmd.agent.AgentRecoverCmd;
import com.zalmevel.workflow.core.cmd.agent.BatchEditAgentCmd;
import com.zalmevel.workflow.core.cmd.agent.DealOldDataAgent2Cmd;
import com.zalmevel.workflow.core.cmd.agent.DealOldDataAgentCmd;
import com.zalmevel.workflow.core.cmd.agent.DealRepeatAgentCmd;
import com.zalmevel.workflow.core.cmd.agent.DeleteAgentTemplateCmd;
import com.zalmevel.workflow.core.cmd.agent.DoTransOrCopyOperateCmd;
import com.zalmevel.workflow.core.cmd.agent.EditAgentCmd;
import com.zalmevel.workflow.core.cmd.agent.EditAgentTemplateCmd;
import com.zalmevel.workflow.core.cmd.agent.GetAgentAuthorityCmd;
import com.zalmevel.workflow.core.cmd.agent.GetAgentListConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.GetAgentLogListConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.GetAgentLogSearchCondition;
import com.zalmevel.workflow.core.cmd.agent.GetAgentSearchConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.GetAgentSetConditionInfoCmd;
import com.zalmevel.workflow.core.cmd.agent.GetAgentTemplateCmd;
import com.zalmevel.workflow.core.cmd.agent.GetAgentTemplateListCmd;
import com.zalmevel.workflow.core.cmd.agent.GetAgentTemplateSearchConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.GetBatchEditAgentSetConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.GetEditAgentSetConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.GetEditAgentTemplateSetConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.GetNewAgentSetConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.GetNewAgentTemplateSetConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.GetRecoverAgentMsgsCmd;
import com.zalmevel.workflow.core.cmd.agent.GetUserCreateAgentCmd;
import com.zalmevel.workflow.core.cmd.agent.GetUserRequestAgentCmd;
import com.zalmevel.workflow.core.cmd.agent.JudgeAgentAuthorityCmd;
import com.zalmevel.workflow.core.cmd.agent.NewAgentCmd;
import com.zalmevel.workflow.core.cmd.agent.NewAgentTemplateCmd;
import com.zalmevel.workflow.core.cmd.agent.VerifyRepeatAgentCmd;
import com.zalmevel.workflow.core.cmd.agent.agentback.AgentBackEventDispatchCmd;
import com.zalmevel.workflow.core.cmd.agent.agentback.CalculateAgentBackDataCmd;
import com.zalmevel.workflow.core.cmd.agent.agentback.CalculateAssistantAgentBackDataCmd;
import com.zalmevel.workflow.core.cmd.agent.agentback.CalculateNeedBackOperateCmd;
import com.zalmevel.workflow.core.cmd.agent.agentback.CalculateRequestBackOperateCmd;
import com.zalmevel.workflow.core.cmd.agent.agentback.GetRequestBackListConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.agentback.GetRequestBackSearchConditionCmd;
import com.zalmevel.workflow.core.cmd.agent.agentback.HandleAgentBackEntityCmd;
import com.zalmevel.workflow.core.cmd.agent.agentback.HandleAssistantAgentBackEntityCmd;
import com.zalmevel.workflow.core.cmd.agent.assistant.EditAssistantAgentCmd;
import com.zalmevel.workflow.core.cmd.agent.openapi.GetAgentListByCondition;
import com.zalmevel.workflow.core.cmd.agent.task.GetAgentTaskCmd;
import com.zalmevel.workflow.core.cmd.agent.task.GetIsUsedAgentInfoCmd;
import com.zalmevel.workflow.core.cmd.agent.task.GetTaskNeedAllAgentSetCmd;
import com.zalmevel.workflow.core.cmd.agent.task.ValidateNeedDoAgentTaskCmd;
import com.zalmevel.workflow.core.entity.agent.AgentBackRunningDataEntity;
import com.zalmevel.workflow.core.entity.agent.AgentRunningDataEntity;
import com.zalmevel.workflow.core.services.AgentService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestExceptionUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.core.util.task.WfcTaskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class AgentServiceImpl extends WeaService implements AgentService {
    /**
     * Created per instance from the runtime class name, so a subclass logs under its own name.
     */
    Logger logger = LoggerFactory.getLogger(this.getClass().getName());

    /**
     * Used only by requestBackCoreLogic, to wrap the two take-back handle commands in one
     * transaction.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    /**
     * Gives the settings for the transaction that requestBackCoreLogic opens from the manager
     * above.
     */
    @Autowired
    private TransactionDefinition transactionDefinition;

    @Override
    public WeaResult<Object> verifyRepeatAgent(AgentParamsEntity agentParamsEntity) {
        // Pass-through with no authority check; the caller gets the VerifyRepeatAgentCmd result as
        // is, including its data map with the "result" flag.
        return commandExecutor.execute(new VerifyRepeatAgentCmd(agentParamsEntity, user));
    }

    @Override
    public WeaResult<Object> verifyRepeatAgentByMap(Map<String, Object> params) {
        // Same repeat check as above, built from a raw parameter map instead of an
        // AgentParamsEntity.
        return commandExecutor.execute(new VerifyRepeatAgentCmd(params,user));
    }

    @Override
    public WeaResult<Object> dealRepeatAgent(Map<String, Object> params) {
        // The "edit" permission is checked against the same params before any repeat handling, and
        // any code other than 200 stops the call.
        WeaResult verifyResult = commandExecutor.execute(new JudgeAgentAuthorityCmd(params,user,"edit"));
        if(verifyResult.getCode() != 200){
            return verifyResult;
        }
        return commandExecutor.execute(new DealRepeatAgentCmd(params,user));
    }

    @Override
    public WeaResult<Long> newAgent(AgentParamsEntity agentParamsEntity) {
        // Only an assistant agent that already has an id counts as an edit; for example id 0 with
        // the assistant flag set still goes down the "add" path.
        boolean isEditAssistantAgent = BoolTransUtil.toBool(agentParamsEntity.getIsAssistantAgent()) && agentParamsEntity.getId() > 0;
        // The permission name depends on the branch: "edit" for an existing assistant agent, "add"
        // for everything else.
        WeaResult verifyResult = commandExecutor.execute(new JudgeAgentAuthorityCmd(agentParamsEntity,user,isEditAssistantAgent ? "edit" : "add"));
        if(verifyResult.getCode() != 200){
            return verifyResult;
        }
        if(isEditAssistantAgent){
            // Returns before the repeat check, so edits to assistant agents never go through
            // VerifyRepeatAgentCmd.
            return commandExecutor.execute(new EditAssistantAgentCmd(agentParamsEntity,user));
        }
        // Any value other than -1 skips the repeat check and goes straight to NewAgentCmd.
        if(agentParamsEntity.getAutoReplaceType() == -1){//校验是否与已有委托重复
            verifyResult = commandExecutor.execute(new VerifyRepeatAgentCmd(agentParamsEntity,user));
            // The || short-circuits, so the data map is only cast and read when the check returned
            // code 200; a false "result" flag means a clash with an existing setting.
            if(verifyResult.getCode() != 200 || !(Boolean) ((Map<String, Object>) verifyResult.getData()).get("result")){
                String errMsg = SystemEnv.getHtmlLabelName(193770,user.getLanguageId(),TenantUtil.getCurrentTenantKey(),"当前委托设置（委托人${beAgentUser}，被委托人${agentUser}）与已有的委托设置存在重复，无法添加！");
                // The label placeholders are filled with display names: the user from getUserId
                // and the agent user of the first detail entry.
                errMsg = errMsg
                        .replace("${beAgentUser}",OrgUtil.getUser(agentParamsEntity.getUserId()).getUserName())
                        .replace("${agentUser}",OrgUtil.getUser(agentParamsEntity.getAgentDetailInfoEntities().get(0).getAgentUserId()).getUserName());
                return WeaResult.fail(errMsg);
            }
        }
        return commandExecutor.execute(new NewAgentCmd(agentParamsEntity,user));
    }

    @Override
    public WeaResult<Object> editAgent(AgentParamsEntity agentParamsEntity) {
        // Mirrors newAgent but always checks "edit", has no assistant branch, and its clash
        // message carries no user names.
        WeaResult verifyResult = commandExecutor.execute(new JudgeAgentAuthorityCmd(agentParamsEntity,user,"edit"));
        if(verifyResult.getCode() != 200){
            return verifyResult;
        }
        if(agentParamsEntity.getAutoReplaceType() == -1){//校验是否与已有委托重复
            verifyResult = commandExecutor.execute(new VerifyRepeatAgentCmd(agentParamsEntity,user));
            if(verifyResult.getCode() != 200 || !(Boolean) ((Map<String, Object>) verifyResult.getData()).get("result")){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(97516,user.getLanguageId(),TenantUtil.getCurrentTenantKey(),"当前委托设置与已有委托设置存在重复，无法添加！"));
            }
        }
        return commandExecutor.execute(new EditAgentCmd(agentParamsEntity,user));
    }

    /**
     * 批量编辑委托设置
     *
     * @param batchAgentEntity
     * @return
     */
    @Override
    public WeaResult<Object> batchEditAgent(BatchAgentEntity batchAgentEntity) {
        // A fresh map holding only the selected ids, so the permission check sees exactly the
        // settings the batch will change.
        Map<String,Object> params = new HashMap<>();
        params.put("agentIds",batchAgentEntity.getAgentIds());
        WeaResult verifyResult = commandExecutor.execute(new JudgeAgentAuthorityCmd(params,user,"edit"));
        if(verifyResult.getCode() != 200){
            return verifyResult;
        }
        //需要判断新的设置是否合规
        verifyResult = commandExecutor.execute(new VerifyRepeatAgentCmd(batchAgentEntity,user));
        // Unlike newAgent, the repeat-check result itself is returned on failure, so the caller
        // sees that command's own code and data.
        if(verifyResult.getCode() != 200 || !(Boolean) ((Map<String, Object>) verifyResult.getData()).get("result")){
            return verifyResult;
        }
        return commandExecutor.execute(new BatchEditAgentCmd(batchAgentEntity,user));
    }

    @Override
    public WeaResult<Object> getAgentListSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetAgentSearchConditionCmd(params, user));
    }

    @Override
    public WeaResult<Object> getAgentListCondition(Map<String, Object> params) {
        //获取委托相关权限
        Map<String,Boolean> agentAuthority = commandExecutor.execute(new GetAgentAuthorityCmd(user));
        // Writes into the caller's map, so the list command can read the permission flags under
        // the "agentAuthority" key.
        params.put("agentAuthority",agentAuthority);
        return commandExecutor.execute(new GetAgentListConditionCmd(params, user));
    }

    /**
     * 获取委托权限信息
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getAgentAuthInfo(Map<String, Object> params) {
        //获取委托相关权限
        Map<String,Boolean> agentAuthority = commandExecutor.execute(new GetAgentAuthorityCmd(user));
        // The params argument is not read; the permission map from GetAgentAuthorityCmd is wrapped
        // in a success result.
        return WeaResult.success(agentAuthority);
    }

    @Override
    public WeaResult<Object> getNewAgentCondition(Map<String, Object> params) {
        Map<String,Boolean> agentAuthority = commandExecutor.execute(new GetAgentAuthorityCmd(user));
        // Only the "add" entry of the permission map is passed on to the form-building command.
        return commandExecutor.execute(new GetNewAgentSetConditionCmd(params,agentAuthority.get("add"), user));
    }

    @Override
    public WeaResult<Object> getEditAgentCondition(Map<String, Object> params) {
        // No permission lookup here, unlike getNewAgentCondition; the command gets only the params
        // and user.
        return commandExecutor.execute(new GetEditAgentSetConditionCmd(params, user));
    }

    /**
     * 获取批量编辑委托设置弹窗数据
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getBatchEditAgentCondition(Map<String, Object> params) {
        // Pass-through; the batch form data comes entirely from GetBatchEditAgentSetConditionCmd.
        return commandExecutor.execute(new GetBatchEditAgentSetConditionCmd(params,user));
    }

    @Override
    public WeaResult<Object> getAgentLogListSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetAgentLogSearchCondition(params, user));
    }

    @Override
    public WeaResult<Object> getAgentLogListCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetAgentLogListConditionCmd(params, user));
    }

    @Override
    public WeaResult<Object> recoverAgentInfo(Map<String, Object> params) {
        // Recovery needs "edit" permission on the ids in params before AgentRecoverCmd runs.
        WeaResult verifyResult = commandExecutor.execute(new JudgeAgentAuthorityCmd(params,user,"edit"));
        if(verifyResult.getCode() != 200){
            return verifyResult;
        }
        return commandExecutor.execute(new AgentRecoverCmd(params,user));
    }

    @Override
    public WeaResult<Object> recoverAgentInfoByCondition(WfcAgentRpcEntity wfcAgentRpcEntity) {
        // The RPC entity's own parameter map is used and may be changed below, so the search and
        // the recovery see the same values.
        Map<String,Object> params =  wfcAgentRpcEntity.getAllParams();

        String agentIds = DataTransUtil.null2String(params.get("agentIds"));
        // An empty or missing "agentIds" means the ids are first looked up through
        // GetAgentListByCondition.
        if(StringUtils.isEmpty(agentIds)){
            //需要先将可恢复的数据查询出来
            WeaResult searchResult = (WeaResult) commandExecutor.execute(new GetAgentListByCondition(wfcAgentRpcEntity, user));
            if(searchResult.isFail()){
                return searchResult;
            }
            List<AgentEntity> agentEntities = (List<AgentEntity>) searchResult.getData();
            if(CollectionUtils.isEmpty(agentEntities)){
                // An empty search result stops here with a failure, before any permission check.
                return WeaResult.fail("No recoverable data!");
            }
            // Ids are turned into strings, de-duplicated and comma-joined; for example entities
            // with ids 5, 7 and 5 give "5,7".
            String agentIdsStr = agentEntities.stream().map(e -> DataTransUtil.null2String(e.getId())).distinct().collect(Collectors.joining(","));
            params.put("agentIds",agentIdsStr);
        }

        // Runs after the ids were filled in, so permission is checked on the looked-up ids;
        // failure here is tested with isFail rather than the code 200 test used elsewhere.
        WeaResult verifyResult = commandExecutor.execute(new JudgeAgentAuthorityCmd(params,user,"edit"));
        if(verifyResult.isFail()){
            return verifyResult;
        }
        return commandExecutor.execute(new AgentRecoverCmd(params,user));
    }

    @Override
    public WeaResult<Object> deleteAgentInfo(Map<String, Object> params) {
        // Deletion asks for the "delete" permission, the only method here that does.
        WeaResult verifyResult = commandExecutor.execute(new JudgeAgentAuthorityCmd(params,user,"delete"));
        if(verifyResult.getCode() != 200){
            return verifyResult;
        }
        return commandExecutor.execute(new AgentDeleteCmd(params,user));
    }

    @Override
    public WeaResult<Object> updateAgentOpenById(Map<String, Object> params) {
        WeaResult verifyResult = commandExecutor.execute(new JudgeAgentAuthorityCmd(params,user,"edit"));
        if(verifyResult.getCode() != 200){
            return verifyResult;
        }
        // A missing or non-numeric value is turned into an int by DataTransUtil before the
        // comparison.
        int agentOpen = DataTransUtil.getIntValue(params.get("agentOpen"));
        if(agentOpen == AgentOpenEnum.AGENT_OPEN.getAgentOpen()){//如果是启用,需要判断 是否还有冲突
            // Only enabling is checked for clashes; any other agentOpen value goes straight to
            // AgentOpenCmd.
            verifyResult = commandExecutor.execute(new VerifyRepeatAgentCmd(params,user));
            if(verifyResult.getCode() != 200 || !(Boolean) ((Map<String, Object>) verifyResult.getData()).get("result")){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(97516,user.getLanguageId(),TenantUtil.getCurrentTenantKey(),"当前委托设置与已有委托设置存在重复，无法添加！"));
            }
        }

        return commandExecutor.execute(new AgentOpenCmd(params,user));
    }

    @Override
    public WeaResult<Object> newAgentTemplate(AgentTemplateEntity agentTemplateEntity) {
        // Template methods run their commands without JudgeAgentAuthorityCmd or any repeat check.
        return commandExecutor.execute(new NewAgentTemplateCmd(agentTemplateEntity,user));
    }

    @Override
    public WeaResult<Object> editAgentTemplate(AgentTemplateEntity agentTemplateEntity) {
        return commandExecutor.execute(new EditAgentTemplateCmd(agentTemplateEntity,user));
    }

    @Override
    public Map<String, Object> deleteAgentTemplate(Map<String, Object> params) {
        // Returns the command's raw map rather than a WeaResult.
        return commandExecutor.execute(new DeleteAgentTemplateCmd(params,user));

    }

    @Override
    public WeaResult<Object> getAgentTemplateList(Map<String, Object> params) {
        return commandExecutor.execute(new GetAgentTemplateListCmd(params,user));
    }

    @Override
    public WeaResult<Object> getAgentTemplateSearchCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetAgentTemplateSearchConditionCmd(params,user));
    }

    @Override
    public WeaResult<Object> getNewAgentTemplateSetCondition(Map<String, Object> params) {
        Map<String,Boolean> agentAuthority = commandExecutor.execute(new GetAgentAuthorityCmd(user));
        // Only the "add" permission flag reaches the template form command.
        return commandExecutor.execute(new GetNewAgentTemplateSetConditionCmd(params,agentAuthority.get("add"), user));
    }

    @Override
    public WeaResult<Object> getEditAgentTemplateSetCondition(Map<String, Object> params) {
        Map<String,Boolean> agentAuthority = commandExecutor.execute(new GetAgentAuthorityCmd(user));
        // The edit template form is also given the "add" permission flag, not an "edit" one.
        return commandExecutor.execute(new GetEditAgentTemplateSetConditionCmd(params,agentAuthority.get("add"), user));
    }

    @Override
    public Map<String, Object> getAgentTemplate(Map<String, Object> params) {
        // Returns the command's raw map for the requested template.
        return commandExecutor.execute(new GetAgentTemplateCmd(params,user));
    }

    /**
     * 通过委托id进行委托收回
     *
     * @param agentIds
     * @return
     */
    @Override
    public WeaResult<Object> agentBackByAgentIds(List<Long> agentIds,String tenantKey) {
        // Tenant routing is set inside the try so the finally block clears it on every exit,
        // including failures.
        try {
            //切换数据源
            ShardingUtil.setTenantKeyThreadLocal(tenantKey);
            // One running-data entity carries state between the two commands below, so they must
            // run in this order.
            AgentRunningDataEntity agentRunningDataEntity = new AgentRunningDataEntity(user);
            // The extra true flag selects a loading mode that the task path in calculateAgentTask
            // does not use.
            commandExecutor.execute(new GetIsUsedAgentInfoCmd(agentRunningDataEntity,agentIds,tenantKey,true));

            // AgentBackCmd works from the loaded running data; this path does not go through
            // requestBackCoreLogic or its transaction.
            commandExecutor.execute(new AgentBackCmd(agentRunningDataEntity));
            return  WeaResult.success(I18nUtil.getMsg(57868L,"委托",user) + I18nUtil.getMsg(87581L,"收回成功",user));
        }catch (Exception e){
            logger.error("err",e);
            // Any exception becomes a failure result instead of propagating to the caller.
            return RequestExceptionUtil.getExceptionInfo(e);
        }finally {
            // Clearing the tenant key keeps a pooled thread from carrying this tenant into its
            // next task.
            ShardingUtil.removeTenantKeyThreadLocal();
        }
    }

    @Override
    public WeaResult<Object> agentBackUserRequestAgent(long requestId, long nodeId, long beAgentUserId, long agentUserId) {
        AgentRunningDataEntity agentRunningDataEntity = new AgentRunningDataEntity(user);
        // The command fills the back running data inside agentRunningDataEntity, which is what
        // requestBackCoreLogic reads next.
        List<OperateEntity> operateEntities = commandExecutor.execute(new CalculateNeedBackOperateCmd(agentRunningDataEntity, requestId, nodeId, beAgentUserId, agentUserId));

        return requestBackCoreLogic(agentRunningDataEntity);

    }

    /**
     * Takes back the operations held in the running data: computes the agent and assistant back
     * data, persists both in one transaction, then dispatches events for each; any exception rolls
     * back and becomes a failure result.
     */
    private WeaResult<Object> requestBackCoreLogic(AgentRunningDataEntity agentRunningDataEntity) {
        TransactionStatus transactionStatus = null;
        try{
            AgentBackRunningDataEntity agentBackRunningData = agentRunningDataEntity.getAgentBackRunningData();
            // With nothing to take back in either list, a success result with a "no data" message
            // is returned and no transaction is opened.
            if(CollectionUtils.isEmpty(agentBackRunningData.getBackOperateEntity()) && CollectionUtils.isEmpty(agentBackRunningData.getAssistantBackOperateEntity())){
                return WeaResult.success(I18nUtil.getMsg(181132L, "您没有可收回的{0}数据", user, "委托&SEPARATOR&57868"));
            }

            // Both back entities are computed before the transaction starts, so the transaction
            // only covers the two write commands.
            AgentBackEntity agentBackEntity = commandExecutor.execute(new CalculateAgentBackDataCmd(agentRunningDataEntity, agentBackRunningData.getBackOperateEntity()));
            AgentBackEntity assistantAgentBackEntity = commandExecutor.execute(new CalculateAssistantAgentBackDataCmd(agentRunningDataEntity, agentBackRunningData.getAssistantBackOperateEntity()));


            // The transaction is opened here; a failure before this line leaves transactionStatus
            // null when the catch block calls rollbackTrans.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            commandExecutor.execute(new HandleAgentBackEntityCmd(agentRunningDataEntity,agentBackEntity));
            commandExecutor.execute(new HandleAssistantAgentBackEntityCmd(agentRunningDataEntity,assistantAgentBackEntity));
            // Committing before dispatch means events go out only after both handle commands
            // succeeded, and a failed handle step skips dispatch entirely.
            dataSourceTransactionManager.commit(transactionStatus);
            commandExecutor.execute(new AgentBackEventDispatchCmd(agentRunningDataEntity,agentBackEntity));
            // The assistant back entity is dispatched by the same event command, after the regular
            // one.
            commandExecutor.execute(new AgentBackEventDispatchCmd(agentRunningDataEntity,assistantAgentBackEntity));

            return  WeaResult.success(I18nUtil.getMsg(57868L,"委托",user) + I18nUtil.getMsg(87581L,"收回成功",user));
        }catch (Exception e){
            logger.error("err",e);
            // Rolls back the handle commands when the failure happens between opening and
            // committing the transaction.
            RequestExceptionUtil.rollbackTrans(dataSourceTransactionManager, transactionStatus);
            return RequestExceptionUtil.getExceptionInfo(e);
        }
    }

    /**
     * 根据委托id 委托已有待办
     *
     * @param agentIds
     * @return
     */
    @Override
    public WeaResult<Object> agentOutByAgentIds(List<Long> agentIds,String tenantKey) {
        try {
            // Set inside the try so the finally block always clears it, as in agentBackByAgentIds.
            ShardingUtil.setTenantKeyThreadLocal(tenantKey);
            AgentRunningDataEntity agentRunningDataEntity = new AgentRunningDataEntity(user);
            // Loads the running data with the same true flag as the back path; AgentOutCmd below
            // depends on it.
            commandExecutor.execute(new GetIsUsedAgentInfoCmd(agentRunningDataEntity,agentIds,tenantKey,true));

            commandExecutor.execute(new AgentOutCmd(agentRunningDataEntity));
            // The command execution logs gathered in the running data are written at info level as
            // JSON on success.
            logger.info("agentOutByAgentIds:log:" + JSON.toJSONString(agentRunningDataEntity.getCmdExecuteLogs()));

            return WeaResult.success(I18nUtil.getMsg(181133,"委托已有待办成功",user));
        }catch (Exception e){
            logger.error("err",e);
            return RequestExceptionUtil.getExceptionInfo(e);
        }finally {
            ShardingUtil.removeTenantKeyThreadLocal();
        }
    }

    @Override
    public WeaResult<Object> validateNeedDoAgentTask(AgentTaskEntity agentTaskEntity) {
        // Pass-through to ValidateNeedDoAgentTaskCmd without the user.
        return commandExecutor.execute(new ValidateNeedDoAgentTaskCmd(agentTaskEntity));
    }

    @Override
    public List<AgentTaskEntity> calculateAllAgentTask() {
        // Null ids and tenant key are passed because the load-all branch does not read them.
        return calculateAgentTask(null,null,true);
    }

    @Override
    public List<AgentTaskEntity> calculateAgentTaskByAgentIds(List<Long> agentIds,String tenantKey){
        // Limits the task calculation to the given ids in one tenant.
        return calculateAgentTask(agentIds,tenantKey,false);
    }

    /**
     * Loads agent data either for all tenants from the slave database or for given ids in one
     * tenant, then builds the task list from it; errors are logged and an empty list is returned
     * instead of an exception.
     */
    private List<AgentTaskEntity> calculateAgentTask(List<Long> agentIds,String tenantKey, boolean isLoadAll) {
        AgentRunningDataEntity agentRunningDataEntity = new AgentRunningDataEntity(user);

        try {
            //进行预加载必要数据信息
            if(isLoadAll){
                //切换到从数据库、切换到所有db数据源
                MasterSlaveDatabaseUtil.switchSlave();
                // The "allDS" route key is set together with the slave switch so the load-all
                // command reads across data sources.
                RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
                commandExecutor.execute(new GetTaskNeedAllAgentSetCmd(agentRunningDataEntity));
            }else{
                ShardingUtil.setTenantKeyThreadLocal(tenantKey);
                // Uses the four-argument constructor, without the true flag that the back and
                // hand-out paths pass.
                commandExecutor.execute(new GetIsUsedAgentInfoCmd(agentRunningDataEntity,agentIds,tenantKey));
            }

            // Reads whatever the branch above loaded into agentRunningDataEntity, so it must come
            // after that loading step.
            List<AgentTaskEntity> agentTaskEntityList =commandExecutor.execute(new GetAgentTaskCmd(agentRunningDataEntity));

            return agentTaskEntityList;
        }catch (Exception e){
            logger.error("err",e);
            // The command execution logs are dumped as JSON next to the stack trace to show how
            // far the calculation got.
            logger.error(JSON.toJSONString(agentRunningDataEntity.getCmdExecuteLogs()));
            //记录任务异常日志
            WfcTaskUtil.writeLog(e.getMessage(),"calculateAgentTask-err", IdGenerator.generate());
        }finally {
            // The master/slave switch is undone only when the load-all branch made it.
            if(isLoadAll){
                //移除主从数据源
                MasterSlaveDatabaseUtil.removeMasterSlave();
            }
            // Runs in both branches; in the load-all branch no tenant key was set here.
            ShardingUtil.removeTenantKeyThreadLocal();
        }
        // Reached only after an exception, so callers get an empty list rather than an error.
        return new ArrayList<>();
    }

    @Override
    public Map<Long, UserAgentEntity> getUserAgentConfig(long requestId, long workflowId, List<Long> userIds) {
        // Returns the command result directly as a map keyed by user id.
        return commandExecutor.execute(new GetUserRequestAgentCmd(requestId,workflowId,userIds,user));
    }

    @Override
    public Map<Long, List<WeaUser>> getUserCreateAgent(long agentUserId) {
        // Runs without the current user; only the agent user id is passed.
        return commandExecutor.execute(new GetUserCreateAgentCmd(agentUserId));
    }

    @Override
    public WeaResult<List<AgentCreateEntity>> getAgentCreateData(WeaUser user) {
        // Uses the user parameter, which hides the inherited user field inside this method.
        return commandExecutor.execute(new AgentCreateDataCmd(user));
    }

    @Override
    public Map<String, Object> getAgentSetConditionInfo(long conditionKey, WeaUser user) {
        // As above, the user parameter, not the inherited field, goes to the command.
        return commandExecutor.execute(new GetAgentSetConditionInfoCmd(conditionKey,user));

    }

    @Override
    public Map<String, Object> getRecoverAgentMsgs(String agentIds,String type) {
        // Ids arrive as one string and are handed to the command unparsed.
        return commandExecutor.execute(new GetRecoverAgentMsgsCmd(agentIds,type,user));
    }

    @Override
    public Map<String, List<Long>> doTransOrCopyOperate(long fromUserId, long toUserId, WeaUser user, List<RequestTransferAgentParamEntity> requestTransferAgentParamEntities, RequestTransferTypeEnum type) {
        // The passed user and transfer type go to the command; the inherited user field is not
        // used.
        return commandExecutor.execute(new DoTransOrCopyOperateCmd(fromUserId,toUserId,user,requestTransferAgentParamEntities,type));
    }


    /**
     * 处理历史数据委托设置到新表
     *
     * @return
     */
    @Override
    public WeaResult<Object> dealOldDataAgent(){
        // Runs the migration command with the current user; no permission check is done here.
        return commandExecutor.execute(new DealOldDataAgentCmd(user));
    }

    /**
     * 处理历史数据委托设置到新表
     * 强制处理
     * @return
     */
    @Override
    public WeaResult<Object> dealOldDataAgent2() {
        // A second migration command, run the same way as dealOldDataAgent.
        return commandExecutor.execute(new DealOldDataAgent2Cmd(user));
    }

    /**
     * 获取 流程收回 查询条件
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getRequestBackListSearchCondition(Map<String,Object> params) {
        // Pass-through for the search form of the take-back list.
        return commandExecutor.execute(new GetRequestBackSearchConditionCmd(params,user));
    }

    /**
     * 流程 收回列表
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getRequestBackListCondition(Map<String, Object> params) {
        //需要走动态分表
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        // The sharding key set on the line before must already be in place when this command
        // queries.
        return commandExecutor.execute(new GetRequestBackListConditionCmd(params,user));
    }

    @Override
    public WeaResult<Object> requestBack(AgentBackParamsEntity agentBackParamsEntity) {
        // The sharding key is set before both the calculation and the core logic, so every query
        // below uses it.
        RequestShardingTableUtil.setKeyWfcSpareType2Recent();
        AgentRunningDataEntity agentRunningDataEntity = new AgentRunningDataEntity(user);
        // Fills the back running data in agentRunningDataEntity from the request parameters;
        // requestBackCoreLogic reads it from there.
        commandExecutor.execute(new CalculateRequestBackOperateCmd(agentRunningDataEntity, agentBackParamsEntity));
        WeaResult<Object> objectWeaResult = requestBackCoreLogic(agentRunningDataEntity);
        // On success with operations taken back, the generic agent take-back message is replaced
        // with the request take-back message. Other results keep their original message.
        if(objectWeaResult.isStatus()
                && !(CollectionUtils.isEmpty(agentRunningDataEntity.getAgentBackRunningData().getBackOperateEntity())
                && CollectionUtils.isEmpty(agentRunningDataEntity.getAgentBackRunningData().getAssistantBackOperateEntity()))){
            // The message label is looked up with the user's own tenant key.
            objectWeaResult.setMsg(SystemEnv.getHtmlLabelName(20451, user.getLanguageId(), user.getTenantKey(), "流程收回成功"));
        }

        // Failures and the "no data" success come back with the message set by
        // requestBackCoreLogic.
        return objectWeaResult;


    }
}
