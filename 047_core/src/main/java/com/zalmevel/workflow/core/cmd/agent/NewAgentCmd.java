/*
 * Creates a new workflow delegation from the request parameters and stores it with all its child
 * rows. It first checks that delegate details exist and that each non-assistant delegate is in the
 * caller's tenant. It then builds the main agent with its range, detail and operate-type children,
 * describing the delegator either by a list of assistant-delegated users or by the delegator's own
 * name, department and subcompany. When the user range is "all", the whole tree is cloned once for
 * each of the delegator's part-time jobs. Every entity goes into one of five insert lists, which
 * are batch-written only after the checks and repeat handling pass, followed by async processing
 * of enabled agents and one creation log per agent.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.google.gson.Gson;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.agent.AgentIdentityType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.agent.AgentSetLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.org.MultiOrgRelateTypeeEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.core.org.WfcMultiOrgEntity;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.dao.flow.org.WfcMultiOrgDao;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.agent.AgentAsyncThread;
import com.zalmevel.workflow.core.util.agent.AgentOutUtil;
import com.zalmevel.workflow.core.util.agent.AgentRepeatUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetLogUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 新建流程委托
 */
public class NewAgentCmd extends AbstractAgentCmd<WeaResult<Long>> {
    /**
     * Stores the multi-org rows that link assistant-delegated users to the new agent; used only in
     * the assistant-delegation branch.
     */
    @Autowired
    WfcMultiOrgDao wfcMultiOrgDao;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;//流程路线提供的服务

    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;//流程路线节点提供的服务

    @Autowired
    protected AgentOutUtil agentOutUtil;

    @Autowired
    protected AgentSetLogUtil agentSetLogUtil;

    @Autowired
    protected AgentRepeatUtil agentRepeatUtil;

    @Autowired
    protected WfDeployUtil wfDeployUtil;

    @Autowired
    protected HrmCommonUtil hrmCommonUtil;

    @RpcReference(group = "workflow_engine")
    ConditionRest conditionRest;

    /**
     * Request payload set by the constructor and read throughout execute and the repeat check.
     */
    AgentParamsEntity agentParamsEntity;

    /**
     * Language for localized labels; the constructor always overwrites the initial value with the
     * caller's language, so the literal only matters if the field is read before construction
     * finishes.
     */
    int languageid = 7;

    /**
     * The user must be non-null, since its id is read here to resolve the language and later as
     * the creator of every row.
     */
    public NewAgentCmd(AgentParamsEntity agentParamsEntity, WeaUser user) {
        this.agentParamsEntity = agentParamsEntity;
        this.user = user;
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
    }

    /**
     * Returns success carrying the id of the main agent only, never the part-time clones, or a
     * fail result with a localized message and no database writes.
     */
    @Override
    public WeaResult<Long> execute(CommandContext commandContext) {

        // Each child entity is added both to its parent's list and to the matching insert list, so
        // the batch inserts below cover the main agent and every part-time copy.
        List<AgentEntity> agentEntityInsert = new ArrayList<>();
        List<AgentDetailInfoEntity> agentDtEntityInsert = new ArrayList<>();
        List<AgentRangeEntity> agentRangeEntityInsert = new ArrayList<>();
        List<AgentOperateTypeEntity> agentOperateTypeEntityInsert = new ArrayList<>();
        List<WfcMultiOrgEntity> multiOrgEntities=new ArrayList<>();
        long creator = user.getUserId();

        //明细检查
        List<AgentDetailInfoEntity> agentDetailInfoEntityList = agentParamsEntity.getAgentDetailInfoEntities();
        // A null or empty detail list fails at once with the generic parameter-error label 50478.
        if (agentDetailInfoEntityList == null || agentDetailInfoEntityList.size() <= 0) {
            return WeaResult.fail(SystemEnv.getHtmlLabelName(50478, I18nLanguageUtil.getLangId(user.getUserId()), tenantKey, "参数错误!"));
        }
        // Delegates with the ASSISTANT identity type skip the tenant check. For any other
        // delegate, a tenant key differing from the caller's (ignoring case) rejects the whole
        // request.
        for (AgentDetailInfoEntity item : agentDetailInfoEntityList) {
            //判断被委托人是否属于同一租户
            if (AgentIdentityType.getAgentIdentityType(item.getAgentUserIdentityType()) == AgentIdentityType.ASSISTANT) continue;//助理身份不校验租户
            WeaUser weaUser = OrgUtil.getUser(DataTransUtil.getLongValue(item.getAgentUserId()));
            if (!user.getTenantKey().equalsIgnoreCase(weaUser.getTenantKey())) {
                //所选人员中包含非本租户下人员，不允许保存
                return WeaResult.fail(SystemEnv.getHtmlLabelName(50478, I18nLanguageUtil.getLangId(user.getUserId()), tenantKey, "参数错误!"));
            }
        }

        // Generated once and used as the parent id of every main child row, as the multi-org
        // related id and as the returned value.
        long agentId = IdGenerator.generate();
        AgentEntity agentEntity = new AgentEntity(agentId, agentParamsEntity, tenantKey, creator, currentDateTime);
        // Chooses how the delegator is described: by the assistant-delegated user list, or by the
        // single user id from the request.
        boolean isAssistantAgent = BoolTransUtil.toBool(agentEntity.getIsAssistantAgent());
        // 从用户表中得到用户姓名和部门id
        if (isAssistantAgent) {
            List<WfcMultiOrgEntity> assistantAgentUser = agentParamsEntity.getAssistantBeAgentUser();
            // Assistant delegation needs at least one delegated user, otherwise it fails with
            // label 50478.
            if (CollectionUtils.isEmpty(assistantAgentUser)) {
                return WeaResult.fail(SystemEnv.getHtmlLabelName(50478, I18nLanguageUtil.getLangId(user.getUserId()), tenantKey, "参数错误!"));
            }
            int showOrder = 0;
            // The input objects themselves are mutated and reused. Each gets a new id, the tenant,
            // creator and time, and a link to agentId with the ASSISTANT_AGENT relate type.
            // showOrder follows input order, so three users get 0, 1 and 2.
            for (WfcMultiOrgEntity wfcMultiOrgEntity : assistantAgentUser) {
                wfcMultiOrgEntity.setId(IdGenerator.generate());
                wfcMultiOrgEntity.setTenantKey(user.getTenantKey());
                wfcMultiOrgEntity.setCreator(user.getUserId());
                wfcMultiOrgEntity.setCreateTime(currentDateTime);
                wfcMultiOrgEntity.setRelatedId(agentId);
                wfcMultiOrgEntity.setRelatedType(MultiOrgRelateTypeeEnum.ASSISTANT_AGENT.getType());
                wfcMultiOrgEntity.setShowOrder(showOrder++);
                multiOrgEntities.add(wfcMultiOrgEntity);
            }
            agentEntity.setAssistantBeAgentUser(assistantAgentUser);
        } else {
            // Ordinary delegation copies the delegator's localized name and, when present,
            // department id into the agent.
            WeaUser beAgentUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(agentParamsEntity.getUserId()), tenantKey);
            agentEntity.setUserName(beAgentUser.getUserName());
            if (beAgentUser.getDepartMentId() != null) {
                agentEntity.setUserDeptId(beAgentUser.getDepartMentId());
            }
            // 设置分部id
            WeaSubCompany subCom = null;
            // An id that is an extra org id (a part-time identity) resolves its subcompany through
            // the part-time lookup; otherwise the user's own subcompany is used. The id is set
            // only when the subcompany exists and is greater than 0.
            if (hrmCommonUtil.ifExtraOrgId(agentParamsEntity.getUserId())) {
                subCom = OrgConfig.getUserService().getPartTimeUserSubCompany(agentParamsEntity.getUserId());
            } else {
                subCom = OrgUtil.getUserSubCompany(beAgentUser.getUserId());
            }
            if (subCom != null && subCom.getSubCompanyId() > 0) {
                agentEntity.setUserSubComId(subCom.getSubCompanyId());
            }
        }
        //委托范围
        List<AgentRangeEntity> agentRangeEntities = new ArrayList<>();
        // Each requested range becomes a new row with a fresh id under agentId. These rows are
        // also the ones the part-time clones copy later.
        for (AgentRangeEntity agentRangeEntityParams : agentParamsEntity.getAgentRangeEntities()) {
            long agentRangeId = IdGenerator.generate();
            AgentRangeEntity agentRangeEntity = new AgentRangeEntity(agentRangeId, agentId, agentRangeEntityParams, tenantKey, creator, currentDateTime);
            agentRangeEntities.add(agentRangeEntity);
            agentRangeEntityInsert.add(agentRangeEntity);
        }
        agentEntity.setAgentRangeEntities(agentRangeEntities);

        //审批明细
        List<AgentDetailInfoEntity> agentDetailInfoEntities = new ArrayList<>();
        for (AgentDetailInfoEntity agentDetailInfoEntityParams : agentDetailInfoEntityList) {
            long agentDtId = IdGenerator.generate();
            AgentDetailInfoEntity agentDetailInfoEntity = new AgentDetailInfoEntity(agentDtId, agentId, agentDetailInfoEntityParams, tenantKey, creator, currentDateTime);
            //复制rule id
            if (agentDetailInfoEntity.getRuleId() != -1) {
                long newRuleId = conditionRest.copyConditionSet(ConditionSource.ENTRUST.getType(), agentDetailInfoEntity.getRuleId(), user);
                agentDetailInfoEntity.setRuleId(newRuleId);
            }
            // 从用户表中得到用户姓名和部门id
            WeaUser agentUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(agentDetailInfoEntity.getAgentUserId()), tenantKey);

            agentDetailInfoEntity.setAgentUserName(agentUser.getUserName());
            if (agentUser.getDepartMentId() != null) {
                agentDetailInfoEntity.setAgentUserDeptId(agentUser.getDepartMentId());
            }
            // 设置分部id
            WeaSubCompany agentUserSubCom = null;
            if (hrmCommonUtil.ifExtraOrgId(agentUser.getUserId())) {
                agentUserSubCom = OrgConfig.getUserService().getPartTimeUserSubCompany(agentUser.getUserId());
            } else {
                agentUserSubCom = OrgUtil.getUserSubCompany(agentUser.getUserId());
            }
            if (agentUserSubCom != null && agentUserSubCom.getSubCompanyId() > 0) {
                agentDetailInfoEntity.setAgentUserSubComId(agentUserSubCom.getSubCompanyId());
            }
            agentDtEntityInsert.add(agentDetailInfoEntity);

            List<AgentOperateTypeEntity> agentOperateTypeEntities = new ArrayList<>();
            // Operate types may be null in the request. An empty list is still set on the detail,
            // which the part-time cloning relies on when it iterates them.
            if (agentDetailInfoEntityParams.getAgentOperateTypeEntities() != null) {
                for (AgentOperateTypeEntity agentOperateTypeEntityParams : agentDetailInfoEntityParams.getAgentOperateTypeEntities()) {

                    long agentOperateTypeId = IdGenerator.generate();
                    AgentOperateTypeEntity agentOperateTypeEntity = new AgentOperateTypeEntity(agentOperateTypeId, agentId, agentDtId, agentOperateTypeEntityParams, tenantKey, creator, currentDateTime);
                    agentOperateTypeEntities.add(agentOperateTypeEntity);
                    agentOperateTypeEntityInsert.add(agentOperateTypeEntity);
                }
            }
            agentDetailInfoEntity.setAgentOperateTypeEntities(agentOperateTypeEntities);

            agentDetailInfoEntities.add(agentDetailInfoEntity);
        }
        agentEntity.setAgentDetailInfoEntities(agentDetailInfoEntities);
        //用于记录该委托是在什么模块下建立的
        agentEntity.setModule(ModuleUtil.getModule());
        agentEntityInsert.add(agentEntity);

        // Repeat handling runs only for non-assistant delegations and receives the range insert
        // list, which at this point holds only the main agent's ranges. A false result aborts
        // before any insert. Auto-replace type 1 reports that no delegation type is left after
        // removing duplicates; any other type reports that too many pending items would have to be
        // taken back.
        if (!isAssistantAgent && !agentRepeatUtil.dealRepeatAgent(agentParamsEntity, agentRangeEntityInsert, user)) {
            if (agentParamsEntity.getAutoReplaceType() == 1){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(98070, languageid,tenantKey, "去除重复设置后委托类型为空"));
            }
            return WeaResult.fail(SystemEnv.getHtmlLabelName(161243, languageid,tenantKey, "需要收回的待办数据过多，请先收回已有委托！"));
        }

        //设置其他兼职身份委托
        if ("all".equals(agentParamsEntity.getUserRange()) && !isAssistantAgent) {
            List<WeaPartTimeJob> allPartTimeJobs = OrgUtil.getAllPartTimeJob(agentParamsEntity.getUserId(), user.getTenantKey());
            if (allPartTimeJobs.size() > 0) {
                for (WeaPartTimeJob partTimeJob : allPartTimeJobs) {
                    long partTimeAgentId = IdGenerator.generate();
                    // The clone copies the main agent but takes the part-time job id as its user
                    // and that job's department.
                    AgentEntity partTimeAgentEntity = new AgentEntity(partTimeAgentId, partTimeJob.getPartTimeJobId(), DataTransUtil.getLongValue(partTimeJob.getDepartmentId()), agentEntity);
                    // 获取分部id
                    WeaSubCompany agentUserSubCom = OrgConfig.getUserService().getPartTimeUserSubCompany(partTimeJob.getPartTimeJobId());
                    if (agentUserSubCom != null && agentUserSubCom.getSubCompanyId() > 0) {
                        partTimeAgentEntity.setUserSubComId(agentUserSubCom.getSubCompanyId());
                    }
                    //兼职身份子委托冗余委托范围插入
                    List<AgentRangeEntity> partTimeAgentRangeEntities = new ArrayList<>();
                    for (AgentRangeEntity agentRangeEntity : agentEntity.getAgentRangeEntities()) {
                        // Each cloned child gets a fresh id but points at the clone's agent id,
                        // and for operate types also at the cloned detail id, never at the main
                        // rows.
                        AgentRangeEntity partTimeAgentRangeEntity = new AgentRangeEntity(IdGenerator.generate(), partTimeAgentId, agentRangeEntity);
                        agentRangeEntityInsert.add(partTimeAgentRangeEntity);
                        partTimeAgentRangeEntities.add(partTimeAgentRangeEntity);
                    }
                    partTimeAgentEntity.setAgentRangeEntities(partTimeAgentRangeEntities);
                    //兼职身份子委托冗余委托明细插入
                    List<AgentDetailInfoEntity> partTimeAgentDetailInfoEntities = new ArrayList<>();
                    for (AgentDetailInfoEntity agentDetailInfoEntity : agentEntity.getAgentDetailInfoEntities()) {
                        long partTimeAgentDtId = IdGenerator.generate();
                        AgentDetailInfoEntity partTimeAgentDetailInfoEntity = new AgentDetailInfoEntity(partTimeAgentDtId, partTimeAgentId, agentDetailInfoEntity);

                        //操作类型插入
                        List<AgentOperateTypeEntity> partTimeAgentOperateTypeEntities = new ArrayList<>();
                        for (AgentOperateTypeEntity agentOperateTypeEntity : agentDetailInfoEntity.getAgentOperateTypeEntities()) {
                            AgentOperateTypeEntity partTimeAgentOperateTypeEntity = new AgentOperateTypeEntity(IdGenerator.generate(), partTimeAgentId, partTimeAgentDtId, agentOperateTypeEntity);
                            agentOperateTypeEntityInsert.add(partTimeAgentOperateTypeEntity);
                            partTimeAgentOperateTypeEntities.add(partTimeAgentOperateTypeEntity);
                        }
                        partTimeAgentDetailInfoEntity.setAgentOperateTypeEntities(partTimeAgentOperateTypeEntities);
                        agentDtEntityInsert.add(partTimeAgentDetailInfoEntity);
                        partTimeAgentDetailInfoEntities.add(partTimeAgentDetailInfoEntity);
                    }
                    partTimeAgentEntity.setAgentDetailInfoEntities(partTimeAgentDetailInfoEntities);
                    agentEntityInsert.add(partTimeAgentEntity);
                }

            }
        }

        //数据入库

        if (agentEntityInsert.size() > 0) {
            agentSetDao.insertAgentDataByBatch(agentEntityInsert);
        }
        if (agentDtEntityInsert.size() > 0) {
            agentSetDao.insertAgentDtDataByBatch(agentDtEntityInsert);
        }
        if (agentRangeEntityInsert.size() > 0) {
            agentSetDao.insertAgentRangeDataByBatch(agentRangeEntityInsert);
        }
        if (agentOperateTypeEntityInsert.size() > 0) {
            agentSetDao.insertAgentOperateTypeDataByBatch(agentOperateTypeEntityInsert);
        }
        if(multiOrgEntities.size()>0){
            wfcMultiOrgDao.batchInsert(multiOrgEntities);
        }

        // The first check is always true here, since the main agent was added above.
        if (agentEntityInsert.size() > 0) {
            List<Long> agentIds = new ArrayList<>();
            // 仅处理委托开的子委托
            for (AgentEntity agent : agentEntityInsert) {
                // Only agents whose open flag equals AGENT_OPEN, main or clone, are passed on for
                // async processing.
                if (agent.getAgentOpen() == AgentOpenEnum.AGENT_OPEN.getAgentOpen()) {
                    agentIds.add(agent.getId());
                }
            }
            // Runs on the common pool, so execute returns before the async work ends. The excluded
            // request ids arrive as a string; a null becomes a string through null2String before
            // valStr2List splits it into a list.
            WfcThreadPoolUtil.getWfcCommonThreadPool().execute(new AgentAsyncThread(agentOutUtil, agentIds, AgentSetUtil.valStr2List(DataTransUtil.null2String(agentParamsEntity.getNoAgentRequestIds())), user));
        }
        // 保存日志
        saveAgentSetLog(agentEntityInsert);

        return WeaResult.success(agentId);
    }

    /**
     * Writes one creation log per inserted agent, labelled with the names covered by its range
     * type. WORKFLOW_TYPE uses workflow type names, WORKFLOW_ID uses workflow names, and any other
     * type uses the "all" label 213.
     */
    private void saveAgentSetLog(List<AgentEntity> agentEntityInsert) {
        if (agentEntityInsert.size() > 0) {
            for (AgentEntity agent : agentEntityInsert) {
                int rangeType = agent.getRangeType();
                String rangeName = "";
                if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                    // The set removes duplicate ids and drops -1, which marks a range row without
                    // a type. Names then follow the order the type service returns.
                    Set<Long> workflowTypes = new HashSet<>();
                    for (AgentRangeEntity rangeEntity : agent.getAgentRangeEntities()) {
                        if (-1 != rangeEntity.getWorkflowtype()) {
                            workflowTypes.add(rangeEntity.getWorkflowtype());
                        }
                    }
                    // When no usable id remains, no remote call is made and the range name stays
                    // empty.
                    if (workflowTypes.size() > 0) {
                        List<WfpTypeInfoEntity> wfpTypeInfoEntities = wfpTypeSetRest.getWfpTypeInfoByIds(new ArrayList<>(workflowTypes), user.getUserId());
                        for (WfpTypeInfoEntity tempWfpTypeInfoEntity : wfpTypeInfoEntities) {
                            // The comma goes only between names: types named A and B give "A,B".
                            if (!"".equals(rangeName)) {
                                rangeName += ",";
                            }
                            rangeName += tempWfpTypeInfoEntity.getTypeName();
                        }
                    }
                } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                    // Same dedup and -1 filtering as the type branch, but on workflow ids resolved
                    // through the path service.
                    Set<Long> workflowIds = new HashSet<>();
                    for (AgentRangeEntity rangeEntity : agent.getAgentRangeEntities()) {
                        if (-1 != rangeEntity.getWorkflowid()) {
                            workflowIds.add(rangeEntity.getWorkflowid());
                        }
                    }
                    if (workflowIds.size() > 0) {
                        List<WfpBaseInfoEntity> wfpBaseInfoEntities = wfpPathRest.getBaseInfoByIdS(new ArrayList<>(workflowIds), user.getUserId());
                        for (WfpBaseInfoEntity tempWfpBaseInfoEntity : wfpBaseInfoEntities) {
                            if (!"".equals(rangeName)) {
                                rangeName += ",";
                            }
                            rangeName += tempWfpBaseInfoEntity.getWorkflowName();
                        }
                    }
                } else {
                    rangeName = SystemEnv.getHtmlLabelName(213, languageid,tenantKey, "全部");
                }
                // Each entry uses the agent's own id with the create log type, a blank link and
                // empty extra text.
                LoggerContext loggerContext = agentSetLogUtil.getLoggerContext(agent.getId(), rangeName, AgentSetLogTypeEnum.create, user, "", LinkType.blank, null);
                Gson gson = new Gson();
                Map<String, Object> params = new HashMap<>();
                // Every entry carries the JSON of the whole insert list, not only the agent it is
                // logged for.
                params.put("agentEntity", gson.toJson(agentEntityInsert));
                loggerContext.setParams(params);
                agentSetLogUtil.writeLog(loggerContext);
            }

        }
    }

}
