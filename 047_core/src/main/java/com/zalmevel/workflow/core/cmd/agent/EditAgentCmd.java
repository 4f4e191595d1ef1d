/*
 * Saves an edit to an existing delegation record and hands any follow-up work on pending workflow
 * items to background threads. The submitted ranges, detail rows and operate types are diffed
 * against what agentSetDao holds for the agent id, and the differences are queued into delete,
 * insert and update lists. Old and new agent states are computed with
 * AgentSetUtil.calculateAgentState, and the edit is then checked against any recovery still in
 * progress and against overlapping delegations. The request may also return a prompt asking the
 * user to choose whether to recover pending work. Only after these checks are the batches written,
 * stale condition rules deleted, an AgentAsyncThread submitted with the back, update or out
 * utility, the edit logged and an agent task scheduled. tenantKey, currentDateTime, user and
 * agentSetDao are inherited from AbstractAgentCmd, and the generate* helpers must run before the
 * diffing because they set the ids, tenant and timestamps it relies on.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.alibaba.fastjson.JSONObject;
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
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.agent.AgentSetLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;
import com.zalmevel.workflow.core.job.flow.agent.AgentAsyncThread;
import com.zalmevel.workflow.core.job.flow.agent.AgentTaskBiz;
import com.zalmevel.workflow.core.util.agent.AgentBackUtil;
import com.zalmevel.workflow.core.util.agent.AgentOutUtil;
import com.zalmevel.workflow.core.util.agent.AgentRepeatUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetLogUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.agent.AgentUpdateUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.type.WfpTypeSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * description: 编辑委托数据
 */
public class EditAgentCmd extends AbstractAgentCmd<WeaResult<Object>> {
    
    private Logger logger = LoggerFactory.getLogger(EditAgentCmd.class);
    
    /**
     * Path service that saveAgentSetLog uses to turn workflow ids into workflow names for the
     * log's range text.
     */
    @RpcReference(group="workflow_engine")
    WfpPathRest wfpPathRest;
    
    /**
     * Type service that saveAgentSetLog uses to turn workflow type ids into type names for the
     * log's range text.
     */
    @RpcReference(group="workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;
    
    @RpcReference(group="workflow_engine")
    WfpNodeRest wfpNodeRest;
    
    /**
     * Deletes the condition rules whose detail rows were removed or whose rule id was replaced
     * during this edit.
     */
    @RpcReference(group="workflow_engine")
    ConditionRest conditionRest;
    
    /**
     * Builds the LoggerContext for the edit log and writes it.
     */
    @Autowired
    protected AgentSetLogUtil agentSetLogUtil;
    
    /**
     * Handed to AgentAsyncThread to recover pending work when a valid agent stops being valid and
     * the user chose recovery.
     */
    @Autowired
    protected AgentBackUtil agentBackUtil;
    
    /**
     * Handed to AgentAsyncThread when an agent turns valid and a detail row has both the deal and
     * pending-work flags set.
     */
    @Autowired
    protected AgentOutUtil agentOutUtil;
    
    /**
     * Handed to AgentAsyncThread together with the pruned pre-edit entity when a valid agent's
     * ranges or conditions change.
     */
    @Autowired
    protected AgentUpdateUtil agentUpdateUtil;
    
    /**
     * Reports whether an earlier recovery is still running and resolves overlaps with other
     * delegations before anything is written.
     */
    @Autowired
    protected AgentRepeatUtil agentRepeatUtil;
    
    /**
     * Decides whether an agent user's sub-company is read from part-time organisation data.
     */
    @Autowired
    protected HrmCommonUtil hrmCommonUtil;
    
    /**
     * Request payload; generateAgentDtBeanList mutates its detail rows in place, so these same
     * objects later reach the DAO batches.
     */
    AgentParamsEntity agentParamsEntity;

    /*
     * 语言id
     */
    int languageid = 7;

    /**
     * Stores the request and caller, and replaces the default language id with the caller's
     * language, which most failure labels below use.
     */
    public EditAgentCmd(AgentParamsEntity agentParamsEntity, WeaUser user) {
        this.agentParamsEntity = agentParamsEntity;
        this.user = user;
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
    }

    /**
     * Returns a failure label when a check fails, a success map with showRecoverCheck when the
     * user still has to choose about recovery, or a success map whose "agent" key holds the
     * updated entity. Every failure and prompt return comes before this method's own DAO writes.
     */
    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        List<AgentDetailInfoEntity> agentDetailInfoEntityList = agentParamsEntity.getAgentDetailInfoEntities();
        // A null or empty detail list skips everything and falls through to the parameter-error
        // failure at the end.
        if (agentDetailInfoEntityList != null && agentDetailInfoEntityList.size() > 0) {
            //检查代理人是否在同一租户下
            for (AgentDetailInfoEntity agentDetailInfoEntity : agentDetailInfoEntityList) {
                // Each agent user must belong to the caller's tenant, compared ignoring case, and
                // the first mismatch rejects the whole edit.
                WeaUser weaUser = OrgUtil.getUser(DataTransUtil.getLongValue(agentDetailInfoEntity.getAgentUserId()));
                if (!user.getTenantKey().equalsIgnoreCase(weaUser.getTenantKey())) {
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(50478, I18nLanguageUtil.getLangId(user.getUserId().longValue()), tenantKey, "参数错误!"));
                }
            }
            
            // These lists collect the diff; nothing is written until the batch block that follows
            // the recovery and repeat checks.
            Map<String, Object> apiData = new HashMap<>();
            List<AgentEntity> agentEntityUpdate = new ArrayList<>();
            List<AgentDetailInfoEntity> agentDtEntityInsert = new ArrayList<>();
            List<Long> agentRangeIdDelete = new ArrayList<>();
            List<AgentRangeEntity> agentRangeEntityInsert = new ArrayList<>();
            List<Long> agentOperateTypeIdDelete = new ArrayList<>();
            List<AgentOperateTypeEntity> agentOperateTypeEntityInsert = new ArrayList<>();
            List<AgentDetailInfoEntity> agentDtEntityUpdate = new ArrayList<>();
            long agentId = agentParamsEntity.getId();
            // An id of zero or below cannot identify a stored agent, so it is rejected and the id
            // is appended to the message.
            if (agentId <= 0){
                return WeaResult.fail(I18nUtil.getMsg(50478, "参数错误!", user) + " agentId:" + agentId);
            }
            // Comma-separated ids of detail rows to delete, passed through null2String so the
            // length checks further down work on a string.
            String deleteAgentDtIds = DataTransUtil.null2String(agentParamsEntity.getDeleteAgentDtIds());
            LocalDateTime beginDateTime = agentParamsEntity.getBeginDateTime();
            LocalDateTime endDateTime = agentParamsEntity.getEndDateTime();
            //基础表
            AgentEntity agentEntity = new AgentEntity(agentId, beginDateTime, endDateTime, tenantKey, currentDateTime);
            agentEntity.setUserId(agentParamsEntity.getUserId());
            agentEntity.setAgentOpen(agentParamsEntity.getAgentOpen());
            agentEntity.setAgentExplain(agentParamsEntity.getAgentExplain());
            agentEntity.setRangeType(agentParamsEntity.getRangeType());
            // Ranges receive fresh generated ids here, so they can't be matched to stored rows by
            // id; the diffs below compare business keys instead.
            List<AgentRangeEntity> agentRangeEntities = generateAgentRangeBeanList();
            agentEntity.setAgentRangeEntities(agentRangeEntities);

            // Must run before the operate-type diff because it sets sort, agentId and timestamps
            // and replaces each row's operate types with regenerated copies.
            List<AgentDetailInfoEntity> agentDtList = generateAgentDtBeanList();
            agentEntity.setAgentDetailInfoEntities(agentDtList);
            //update agent
            agentEntityUpdate.add(agentEntity);
    
            //delete insert agentrange
            List<AgentRangeEntity> oldAgentRangeEntities = agentSetDao.getAgentRangeByAgentid(agentId, tenantKey);
            // A submitted range counts as new when no stored range has the same key for the
            // agent's rangeType: node id, workflow id or workflow type. Example with WORKFLOW_ID,
            // stored {10, 20} and submitted {20, 30}: only 30 is queued for insert. For any other
            // range type no key is compared, so every submitted range is queued.
            for (AgentRangeEntity agentRangeEntity : agentRangeEntities) {
                boolean idAdd = true;
                for (AgentRangeEntity oldAgentRangeEntity : oldAgentRangeEntities) {
                    if (agentEntity.getRangeType() == AgentRangeType.NODE_ID.getRangeType()) {
                        if (oldAgentRangeEntity.getNodeid() == agentRangeEntity.getNodeid()) {
                            idAdd = false;
                        }
                    } else if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                        if (oldAgentRangeEntity.getWorkflowid() == agentRangeEntity.getWorkflowid()) {
                            idAdd = false;
                        }
                    } else if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                        if (oldAgentRangeEntity.getWorkflowtype() == agentRangeEntity.getWorkflowtype()) {
                            idAdd = false;
                        }
                    }
                }
                if (idAdd) {
                    agentRangeEntityInsert.add(agentRangeEntity);
                }
            }
            // Mirror of the insert diff: stored ranges with no submitted counterpart under the
            // same key have their ids queued for deletion. In the example above, workflow 10 is
            // deleted and 20 is kept untouched.
            for (AgentRangeEntity oldAgentRangeEntity : oldAgentRangeEntities) {
                boolean isRemove = true;
                for (AgentRangeEntity agentRangeEntityParams : agentParamsEntity.getAgentRangeEntities()) {
                    if (agentEntity.getRangeType() == AgentRangeType.NODE_ID.getRangeType()) {
                        if (oldAgentRangeEntity.getNodeid() == agentRangeEntityParams.getNodeid()) {
                            isRemove = false;
                        }
                    } else if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                        if (oldAgentRangeEntity.getWorkflowid() == agentRangeEntityParams.getWorkflowid()) {
                            isRemove = false;
                        }
                    } else if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                        if (oldAgentRangeEntity.getWorkflowtype() == agentRangeEntityParams.getWorkflowtype()) {
                            isRemove = false;
                        }
                    }
                }
                if (isRemove) {
                    agentRangeIdDelete.add(oldAgentRangeEntity.getId());
                }
            }
            //delete insert agentoperatetype
            List<AgentOperateTypeEntity> oldAgentOperateTypeEntities = agentSetDao.getAgentOperateTypeByAgentid(agentParamsEntity.getId(), tenantKey);
            // For each detail row, the agent user's name, department and sub-company are filled in
            // first, and the row is then routed to insert or update handling.
            for (AgentDetailInfoEntity agentDetailInfoEntity : agentDtList) {
                long agentDtId = agentDetailInfoEntity.getId();
                //根据代理人id赋值代理人名称，部门，分部
                WeaUser agentUser = OrgUtil.transI18SingleUser(OrgUtil.getUser(agentDetailInfoEntity.getAgentUserId()),tenantKey);
                agentDetailInfoEntity.setAgentUserName(agentUser.getUserName());
                // A missing department leaves whatever department value the request carried on the
                // row.
                if (agentUser.getDepartMentId() != null) {
                    agentDetailInfoEntity.setAgentUserDeptId(agentUser.getDepartMentId());
                }
                WeaSubCompany agentUserSubCom;
                // Users flagged by ifExtraOrgId take their sub-company from the part-time lookup,
                // and all others from OrgUtil. A null result or an id of zero or below leaves the
                // row's value unchanged.
                if (hrmCommonUtil.ifExtraOrgId(agentUser.getUserId())){
                    agentUserSubCom = OrgConfig.getUserService().getPartTimeUserSubCompany(agentUser.getUserId());
                }else {
                    agentUserSubCom = OrgUtil.getUserSubCompany(agentUser.getUserId());
                }
                if (agentUserSubCom != null && agentUserSubCom.getSubCompanyId() > 0) {
                    agentDetailInfoEntity.setAgentUserSubComId(agentUserSubCom.getSubCompanyId());
                }
                
                // isAdd of 1 marks a new row. A missing id of zero or below is generated here so
                // that the operate types and the insert can reference it.
                if (1 == agentDetailInfoEntity.getIsAdd()) {
                    if (agentDtId <= 0) {
                        agentDtId = IdGenerator.generate();
                        agentDetailInfoEntity.setId(agentDtId); 
                    }
                    
                    agentDtEntityInsert.add(agentDetailInfoEntity);
                    // generateAgentOperateTypeBeanList copied the row id before it could be
                    // generated above, so agentdtId is reset here on every operate type of the new
                    // row.
                    for (AgentOperateTypeEntity agentOperateTypeEntity : agentDetailInfoEntity.getAgentOperateTypeEntities()) {
                        agentOperateTypeEntity.setAgentdtId(agentDtId);
                        agentOperateTypeEntityInsert.add(agentOperateTypeEntity);
                    }
                } else {
                    // For an existing row, operate types are diffed as (agentdtId, operateType)
                    // pairs against the stored ones.
                    agentDtEntityUpdate.add(agentDetailInfoEntity);
                    // add operatetype
                    for (AgentOperateTypeEntity agentOperateTypeEntity : agentDetailInfoEntity.getAgentOperateTypeEntities()) {
                        // Example for row 5 with stored types {1, 2} and submitted types {2, 3}:
                        // type 3 is queued for insert and the stored id of type 1 for deletion.
                        boolean idAdd = true;
                        for (AgentOperateTypeEntity oldAgentOperateTypeEntity : oldAgentOperateTypeEntities) {
                            if (oldAgentOperateTypeEntity.getAgentdtId() == agentDetailInfoEntity.getId()
                                    && oldAgentOperateTypeEntity.getOperateType() == agentOperateTypeEntity.getOperateType()) {
                                idAdd = false;
                            }
                        }
                        if (idAdd) {
                            agentOperateTypeEntityInsert.add(agentOperateTypeEntity);
                        }
                    }
                    // delete operatetype
                    for (AgentOperateTypeEntity oldAgentOperateTypeEntity : oldAgentOperateTypeEntities) {
                        // Stored operate types that belong to other detail rows are skipped so
                        // they aren't queued for deletion here.
                        if (oldAgentOperateTypeEntity.getAgentdtId() != agentDetailInfoEntity.getId()) {
                            continue;
                        }
                        boolean isRemove = true;
                        for (AgentOperateTypeEntity agentOperateTypeEntity : agentDetailInfoEntity.getAgentOperateTypeEntities()) {
                            if (oldAgentOperateTypeEntity.getOperateType() == agentOperateTypeEntity.getOperateType()) {
                                isRemove = false;
                            }
                        }
                        if (isRemove) {
                            agentOperateTypeIdDelete.add(oldAgentOperateTypeEntity.getId());
                        }
                    }
                }
            }
    
            // Loads the stored detail rows and attaches their stored operate types, rebuilding the
            // pre-edit state for calculateAgentState and for the later update thread.
            List<AgentDetailInfoEntity> oldAgentDetailInfoEntities = agentSetDao.getAgentDtByAgentid(agentId,tenantKey, 0);
            for (AgentDetailInfoEntity agentDetailInfoEntity : oldAgentDetailInfoEntities) {
                for (AgentOperateTypeEntity oldAgentOperateTypeEntity : oldAgentOperateTypeEntities) {
                    if (oldAgentOperateTypeEntity.getAgentdtId() == agentDetailInfoEntity.getId()) {
                        // The operate-type list may come back null, so a list is created on the
                        // first match.
                        if (agentDetailInfoEntity.getAgentOperateTypeEntities() == null) {
                            List<AgentOperateTypeEntity> operateTypeEntities = new ArrayList<>();
                            operateTypeEntities.add(oldAgentOperateTypeEntity);
                            agentDetailInfoEntity.setAgentOperateTypeEntities(operateTypeEntities);
                        } else {
                            agentDetailInfoEntity.getAgentOperateTypeEntities().add(oldAgentOperateTypeEntity);
                        }
                    }
                }
            }
            // Old and new states are both derived by calculateAgentState from full entities, so
            // changes to time, ranges or details can all flip validity.
            AgentEntity oldAgentEntity = agentSetDao.getAgentDataById(agentId,tenantKey,0);
            oldAgentEntity.setAgentRangeEntities(oldAgentRangeEntities);
            oldAgentEntity.setAgentDetailInfoEntities(oldAgentDetailInfoEntities);
            int oldAgentState = AgentSetUtil.calculateAgentState(oldAgentEntity);
            int newAgentState = AgentSetUtil.calculateAgentState(agentEntity);
            // While an earlier recovery is still processing, the edit is refused if it changes the
            // begin or end time (compared as formatted strings) or removes any range. For an agent
            // that will be valid, it is also refused if the conditions changed, or if the state
            // changed or a range was added while a row has both the deal and pending-work flags.
            if (agentRepeatUtil.getRecoverIsprocessing(oldAgentEntity, user)) {
                if (!DateTimeUtil.format(agentEntity.getBeginDateTime()).equals(DateTimeUtil.format(oldAgentEntity.getBeginDateTime()))||
                        !DateTimeUtil.format(agentEntity.getEndDateTime()).equals(DateTimeUtil.format(oldAgentEntity.getEndDateTime()))) {
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(173475, user.getLanguageId(), tenantKey, "流转中的数据还在执行委托数据处理过程，暂时无法编辑，需全部完成后再进行编辑。"));
                }
                if (agentRangeIdDelete.size() > 0) {
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(173475, languageid, tenantKey, "流转中的数据还在执行委托数据处理过程，暂时无法编辑，需全部完成后再进行编辑。"));
                }
                if (newAgentState == AgentStateEnum.AGENT_VALID.getStatus()) {
                    if (agentParamsEntity.isIsmodifyCondition()) {
                        return WeaResult.fail(SystemEnv.getHtmlLabelName(173483, languageid, tenantKey, "流转中的数据还在执行委托数据处理过程，暂时无法调整委托明细，需全部完成后再进行调整。"));
                    }
                    if (oldAgentState != newAgentState || agentRangeEntityInsert.size() > 0) {
                        for (AgentDetailInfoEntity agentDetailInfoEntity : agentEntity.getAgentDetailInfoEntities()) {
                            if (agentDetailInfoEntity.getIsAgentDeal() == 1 && agentDetailInfoEntity.getIsAgentPendingWf() == 1) {
                                return WeaResult.fail(SystemEnv.getHtmlLabelName(173475, languageid, tenantKey, "流转中的数据还在执行委托数据处理过程，暂时无法编辑，需全部完成后再进行编辑。"));
                            }
                        }
                    }
                }
            }

            // -1 means the user has not chosen yet and 1 means recover pending work.
            int recoverPendingWf = DataTransUtil.getIntValue(agentParamsEntity.getRecoverPendingWf());
            //还原状态为未设置
            if (recoverPendingWf == -1) {
                // If a valid agent becomes non-valid, or a valid agent loses ranges, and no choice
                // has been made, the prompt map is returned without saving so the client can ask
                // the user and resubmit with a choice.
                if ((oldAgentState ==  AgentStateEnum.AGENT_VALID.getStatus()  && oldAgentState != newAgentState)
                        || (newAgentState ==  AgentStateEnum.AGENT_VALID.getStatus() && agentRangeIdDelete.size() > 0) ) {
                    Map data = new HashMap<>();
                    data.put("showRecoverCheck", true);
                    data.put("isprocessing", 0);
                    return WeaResult.success(data);
                }
            }
            // Overlaps with other delegations are resolved against the newly inserted ranges. On
            // failure, autoReplaceType 1 selects the message that no delegation type remains after
            // removing duplicates, and other values select the message about too much pending
            // data.
            boolean dealRepeatSuccess = agentRepeatUtil.dealRepeatAgent(agentParamsEntity, agentRangeEntityInsert, user);
            if (!dealRepeatSuccess) {
                if (agentParamsEntity.getAutoReplaceType() == 1){
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(98070, languageid, tenantKey, "去除重复设置后委托类型为空"));
                } else {
                    return WeaResult.fail(SystemEnv.getHtmlLabelName(161243, languageid, tenantKey, "需要收回的待办数据过多，请先收回已有委托！"));
                }
            }

            /*
             * 去除重复后判断是否需要收回待办+收回已有 + +数据重处理
             */
            List<Long> agentIds = new ArrayList<>();
            // Holds the single edited agent id, which the async threads and log lines use.
            for (AgentEntity agent : agentEntityUpdate) {
                agentIds.add(agent.getId());
            }
            // When a valid agent becomes non-valid and recovery was chosen, the back thread is
            // submitted before the writes below, and the method does not wait for it.
            if (oldAgentState ==  AgentStateEnum.AGENT_VALID.getStatus() && oldAgentState != newAgentState) {//如果原来代理人状态为有效
                if (recoverPendingWf == 1) {
                    logger.info("=========================EditAgentCmd-agentBackRequestByAgentIds=============================");
                    logger.info("agentIdList:" + JSONObject.toJSON(agentIds).toString());
                    logger.info("user:" + JSONObject.toJSON(user).toString());
                    WfcThreadPoolUtil.getWfcCommonThreadPool().execute(
                            new AgentAsyncThread(agentBackUtil, agentIds, user));
                    logger.info("=========================EditAgentCmd-agentBackRequestByAgentIds=============================");
                }
            }
    
            //填充数据
            if (deleteAgentDtIds.length() > 0) {
                // An empty string would split into one empty id, so the deletion runs only when
                // ids were given; "5,8" becomes ["5", "8"].
                agentSetDao.deleteAgentDtDataByIds(1, currentDateTime, Arrays.asList(deleteAgentDtIds.split(",")), tenantKey);
            }
            // Writes run in a fixed order: base update, detail inserts and updates, then range and
            // operate-type deletes before their inserts.
            if (agentEntityUpdate.size() > 0) {
                agentSetDao.updateAgentDataByBatch(agentEntityUpdate);
            }
            if (agentDtEntityInsert.size() > 0) {
                agentSetDao.insertAgentDtDataByBatch(agentDtEntityInsert);
            }
            if (agentDtEntityUpdate.size() > 0) {
                agentSetDao.updateAgentDtDataByBatch(agentDtEntityUpdate);
            }
            if (agentRangeIdDelete.size() > 0) {
                agentSetDao.deleteAgentRange(agentRangeIdDelete, currentDateTime, tenantKey);
            }
            if (agentOperateTypeIdDelete.size() > 0) {
                agentSetDao.deleteAgentOperatetype(agentOperateTypeIdDelete, currentDateTime, tenantKey);
            }
            if (agentRangeEntityInsert.size() > 0) {
                agentSetDao.insertAgentRangeDataByBatch(agentRangeEntityInsert);
            }
            if (agentOperateTypeEntityInsert.size() > 0) {
                agentSetDao.insertAgentOperateTypeDataByBatch(agentOperateTypeEntityInsert);
            }
    
            List<Long> deleteConditionIds = new ArrayList<>();
            // Collects rule ids to drop: rules of deleted detail rows and rules replaced on
            // updated rows. Rows with a ruleId of zero or below have no rule.
            for (AgentDetailInfoEntity oldAgentDetailInfoEntity : oldAgentDetailInfoEntities) {
                if(oldAgentDetailInfoEntity.getRuleId() <= 0){
                    continue;
                }
                if (deleteAgentDtIds.length() > 0) {
                    // Membership is tested on id text; with deleteAgentDtIds "5,8", a row with id
                    // 8 matches as "8".
                    if (Arrays.asList(deleteAgentDtIds.split(",")).contains(oldAgentDetailInfoEntity.getId()+ "")) {
                        deleteConditionIds.add(oldAgentDetailInfoEntity.getRuleId());
                        continue;
                    }
                }
                for (AgentDetailInfoEntity agentDetailInfoEntity : agentDtEntityUpdate) {
                    if (oldAgentDetailInfoEntity.getId() == agentDetailInfoEntity.getId()) {
                            if(oldAgentDetailInfoEntity.getRuleId() != agentDetailInfoEntity.getRuleId()) {
                                deleteConditionIds.add(oldAgentDetailInfoEntity.getRuleId());
                            }
                    }
                }
            }
            if (deleteConditionIds.size() > 0) {
                // Conditions are deleted only after the detail rows no longer reference them.
                conditionRest.deleteConditions(deleteConditionIds,user);
            }
            /*
             * 判断有效的需要怎么处理
             */
            if (newAgentState ==  AgentStateEnum.AGENT_VALID.getStatus()) {
                // The valid agent counts as edited when ranges were added or removed, or when the
                // request says conditions were modified.
                boolean noEdit = true;
                if (agentRangeIdDelete.size() > 0 || agentRangeEntityInsert.size() > 0) {
                    noEdit = false;
                }
                if (noEdit) {
                    noEdit = !agentParamsEntity.isIsmodifyCondition();
                }
                if (!noEdit) {
                    logger.info("=========================EditAgentCmd-agentUpdateRequestByAgentIds=============================");
                    logger.info("agentIdList:" + JSONObject.toJSON(agentIds).toString());
                    logger.info("user:" + JSONObject.toJSON(user).toString());
                    // The old entity's ranges are pruned before it goes to agentUpdateUtil.
                    // Without recovery the removed ranges are dropped, and when conditions are
                    // unchanged the kept ranges are dropped. Example with old ranges A and B where
                    // B is deleted: recovery 1 and unchanged conditions leave [B], while recovery
                    // 0 and unchanged conditions leave [].
                    if (recoverPendingWf != 1) {
                        oldAgentEntity.getAgentRangeEntities().removeIf(agentRangeEntity -> agentRangeIdDelete.contains(agentRangeEntity.getId()));
                    }
                    if (!agentParamsEntity.isIsmodifyCondition()) {
                        oldAgentEntity.getAgentRangeEntities().removeIf(agentRangeEntity -> !agentRangeIdDelete.contains(agentRangeEntity.getId()));
                    }
                    // The update thread receives the pruned pre-edit entity so it can compare it
                    // with the stored new state.
                    List<AgentEntity> oldAgentEntities = new ArrayList<>();
                    oldAgentEntities.add(oldAgentEntity);
                    WfcThreadPoolUtil.getWfcCommonThreadPool().execute(
                            new AgentAsyncThread(agentUpdateUtil, agentIds, user,oldAgentEntities));
                    logger.info("=========================EditAgentCmd-agentUpdateRequestByAgentIds=============================");
                } else {
                    //如果原来代理人状态为无效并且当前代理人是有效
                    if (oldAgentState != newAgentState) {
                        // For an agent that turned valid, the break stops at the first row with
                        // both flags, so at most one out thread is submitted.
                        for (AgentDetailInfoEntity agentDetailInfoEntity : agentEntity.getAgentDetailInfoEntities()) {
                            if (agentDetailInfoEntity.getIsAgentDeal() == 1 && agentDetailInfoEntity.getIsAgentPendingWf() == 1) { // 无效变为有效，选中待办处理的二级按钮的话，则需要把待办数据相关处理了
                                logger.info("=========================EditAgentCmd-agentOutRequestByAgentIds=============================");
                                logger.info("agentIdList:" + JSONObject.toJSON(agentIds).toString());
                                logger.info("user:" + JSONObject.toJSON(user).toString());
                                WfcThreadPoolUtil.getWfcCommonThreadPool().execute(
                                        new AgentAsyncThread(agentOutUtil, agentIds, user));
                                logger.info("=========================EditAgentCmd-agentOutRequestByAgentIds=============================");
                                break;
                            }
                        }
                    }
                }
            }
    
            // Logged after all writes and thread submissions, once per updated agent.
            saveAgentSetLog(agentEntityUpdate);

            // Schedules a task per updated agent through the AgentTaskBiz singleton, after the
            // data is saved.
            if (agentEntityUpdate.size() > 0) {
                for (AgentEntity agent : agentEntityUpdate) {
                    AgentTaskBiz.getInstance().addAagentTaskThread(agent.getId(), tenantKey);
                }
            }
            
            // The updated entity is returned with its regenerated range ids and detail rows.
            apiData.put("agent", agentEntityUpdate);
            return WeaResult.success(apiData);
        }
        // Reached only when no detail rows were submitted.
        return WeaResult.fail(SystemEnv.getHtmlLabelName(50478, I18nLanguageUtil.getLangId(user.getUserId().longValue()), tenantKey, "参数错误!"));
    }
    /**
     * agentParamsEntity转基础数据bean
     */
    private List<AgentRangeEntity> generateAgentRangeBeanList() {
        // Gives each submitted range a new generated id and binds it to the agent id, tenant,
        // editing user and current time.
        List<AgentRangeEntity> agentRangeEntities = new ArrayList<>();
    
        for (AgentRangeEntity agentRangeEntityParams : agentParamsEntity.getAgentRangeEntities()) {
            long agentRangeId = IdGenerator.generate();
            AgentRangeEntity agentRangeEntity = new AgentRangeEntity(agentRangeId, agentParamsEntity.getId(),
                    agentRangeEntityParams, tenantKey, user.getUserId(), currentDateTime);
            agentRangeEntities.add(agentRangeEntity);
        }
        return agentRangeEntities;
    }
    /**
     * agentParamsEntity转委托明细bean
     */
    private List<AgentDetailInfoEntity> generateAgentDtBeanList() {
        // Returns the request's own list after mutating its rows in place; a null list yields a
        // fresh empty list that is not attached to the request.
        List<AgentDetailInfoEntity> agentDtList = agentParamsEntity.getAgentDetailInfoEntities();
        if (agentDtList == null) {
            return new ArrayList<>();
        }
        // Sort follows submission order starting at 0, so three rows get 0, 1 and 2.
        int sort = 0;
        for (AgentDetailInfoEntity agentDetailInfoEntity : agentDtList) {
            long agentDtId = agentDetailInfoEntity.getId();
            agentDetailInfoEntity.setTenantKey(tenantKey);
            agentDetailInfoEntity.setSort(sort);
            sort++;
            agentDetailInfoEntity.setAgentId(agentParamsEntity.getId());
            // New rows get a creator and creation time; existing rows only get an update time.
            if (1 == agentDetailInfoEntity.getIsAdd() ) {
                agentDetailInfoEntity.setCreator(user.getUserId());
                agentDetailInfoEntity.setCreateTime(currentDateTime);
            } else {
                agentDetailInfoEntity.setUpdateTime(currentDateTime);
                agentDetailInfoEntity.setTenantKey(tenantKey);
            }
            // The submitted operate types are replaced by copies with new ids, so later code and
            // the DAO see the copies.
            List<AgentOperateTypeEntity> agentOperateTypeEntities = generateAgentOperateTypeBeanList(agentDetailInfoEntity);
            agentDetailInfoEntity.setAgentOperateTypeEntities(agentOperateTypeEntities);
        }
        return agentDtList;
    }
    /**
     * generateAgentDtBeanList转AgentOperateTypeEntity
     */
    private List<AgentOperateTypeEntity> generateAgentOperateTypeBeanList(AgentDetailInfoEntity agentDetailInfoEntity) {
        // Each copy gets a new id and the row's id as it stands now, which is zero or below for a
        // new row until execute assigns one.
        List<AgentOperateTypeEntity> agentOperateTypeEntities = new ArrayList<>();
        for (AgentOperateTypeEntity agentOperateTypeEntityParams : agentDetailInfoEntity.getAgentOperateTypeEntities()) {
            long agentOperateTypeId = IdGenerator.generate();
            long agentDtId = agentDetailInfoEntity.getId();
            AgentOperateTypeEntity agentOperateTypeEntity = new AgentOperateTypeEntity(agentOperateTypeId, agentParamsEntity.getId(),
                    agentDtId, agentOperateTypeEntityParams, tenantKey, user.getUserId(), currentDateTime);
            agentOperateTypeEntities.add(agentOperateTypeEntity);
        }
        return agentOperateTypeEntities;
    }
    
    private boolean getIsEditAgentDetail(String deleteAgentDtIds, List<AgentDetailInfoEntity> agentDtEntityInsert,
            List<AgentDetailInfoEntity> agentDtEntityUpdate, List<Long> agentOperateTypeIdDelete,
            List<AgentOperateTypeEntity> agentOperateTypeEntityInsert, List<AgentDetailInfoEntity> oldAgentDetailInfoEntities) {
        // True when any detail row is deleted or inserted, any operate type is added or removed,
        // or an updated row differs from its stored row in any of the listed fields. Example:
        // changing only isAgentDeal from 0 to 1 on row 5 makes the result true.
        boolean isEditAgentDetail = false;
        if (deleteAgentDtIds.length() > 0 || agentDtEntityInsert.size() > 0
        || agentOperateTypeIdDelete.size() > 0 || agentOperateTypeEntityInsert.size() > 0) {
            isEditAgentDetail = true;
        }
        if (!isEditAgentDetail) {
            for (AgentDetailInfoEntity agentDetailInfoEntity : agentDtEntityUpdate) {
                for (AgentDetailInfoEntity oldAgentDetailInfoEntity : oldAgentDetailInfoEntities) {
                    if (oldAgentDetailInfoEntity.getId() == agentDetailInfoEntity.getId()) {
                        if (oldAgentDetailInfoEntity.getAgentUserId() != agentDetailInfoEntity.getAgentUserId()
                            ||oldAgentDetailInfoEntity.getAgentUserType() != agentDetailInfoEntity.getAgentUserType()
                            ||oldAgentDetailInfoEntity.getIsAgentCreate() != agentDetailInfoEntity.getIsAgentCreate()
                            ||oldAgentDetailInfoEntity.getIsAgentCreateSubWf() != agentDetailInfoEntity.getIsAgentCreateSubWf()
                            ||oldAgentDetailInfoEntity.getIsAgentDeal() != agentDetailInfoEntity.getIsAgentDeal()
                            ||oldAgentDetailInfoEntity.getOperateType() != agentDetailInfoEntity.getOperateType()
                            ||oldAgentDetailInfoEntity.getIsAgentPendingWf() != agentDetailInfoEntity.getIsAgentPendingWf()
                            ||oldAgentDetailInfoEntity.getRuleId() != agentDetailInfoEntity.getRuleId()
                            ||oldAgentDetailInfoEntity.getAgentBatch() != agentDetailInfoEntity.getAgentBatch()) {
                            isEditAgentDetail = true;
                        }
                    }
                }
            }
        }
        return isEditAgentDetail;
    }

    /**
     * 记录编辑日志
     *
     * @param agentEntityUpdate：更新的委托数据
     */
    private void saveAgentSetLog(List<AgentEntity> agentEntityUpdate) {
        //记录日志
        if (agentEntityUpdate.size() > 0) {
            // Builds the readable range text logged for each agent: joined type names for
            // workflow-type ranges, joined workflow names for workflow ranges, and label 213 for
            // every other range type.
            for (AgentEntity agent : agentEntityUpdate) {
                int rangeType = agent.getRangeType();
                String rangeName = "";
                if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                    Set<Long> workflowTypes = new HashSet<>();
                    for (AgentRangeEntity agentRangeEntity : agent.getAgentRangeEntities()) {
                        // Entries of -1 are skipped, and the set collapses duplicates so each id
                        // is looked up once.
                        if (-1 != agentRangeEntity.getWorkflowtype()) {
                            workflowTypes.add(agentRangeEntity.getWorkflowtype());
                        }
                    }
                    if (workflowTypes.size() > 0){
                        List<WfpTypeInfoEntity> wfpTypeInfoEntities = wfpTypeSetRest.getWfpTypeInfoByIds(new ArrayList<>(workflowTypes), user.getUserId());
                        for (WfpTypeInfoEntity wfpTypeInfoEntity : wfpTypeInfoEntities) {
                            // The comma goes only between names, so two names produce "A,B".
                            if (!"".equals(rangeName)) {
                                rangeName += ',';
                            }
                            rangeName += wfpTypeInfoEntity.getTypeName();
                        }
                    }
                } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                    Set<Long> workflowIds = new HashSet<>();
                    for (AgentRangeEntity agentRangeEntity : agent.getAgentRangeEntities()) {
                        if (-1 != agentRangeEntity.getWorkflowid()) {
                            workflowIds.add(agentRangeEntity.getWorkflowid());
                        }
                    }
                    if (workflowIds.size() > 0){
                        List<WfpBaseInfoEntity> wfpBaseInfoEntities = wfpPathRest.getBaseInfoByIdS(new ArrayList<>(workflowIds), user.getUserId());
                        for (WfpBaseInfoEntity wfpBaseInfoEntity : wfpBaseInfoEntities) {
                            if (!"".equals(rangeName)) {
                                rangeName += ',';
                            }
                            rangeName += wfpBaseInfoEntity.getWorkflowName();
                        }
                    }
                } else {
                    // Node ranges fall here too, so their log text is the label's default text
                    // rather than node names.
                    rangeName = SystemEnv.getHtmlLabelName(213, languageid, tenantKey, "全部");
                }
                // The context is built for the edit log type with the current agent id, the range
                // text and a blank link.
                LoggerContext loggerContext = agentSetLogUtil.getLoggerContext(agent.getId(), rangeName, AgentSetLogTypeEnum.edit,
                        user, "", LinkType.blank, null);
                Gson gson = new Gson();
                Map<String, Object> params = new HashMap<>();
                // The params hold the whole agentEntityUpdate list serialized with Gson, not only
                // the current agent.
                params.put("agentEntity", gson.toJson(agentEntityUpdate));
                loggerContext.setParams(params);
                agentSetLogUtil.writeLog(loggerContext);
            }
        }
    }
}
