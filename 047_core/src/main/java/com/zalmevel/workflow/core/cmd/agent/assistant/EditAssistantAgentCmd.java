/*
 * Saves edits to an existing assistant agent setting and its child rows, then writes an edit log.
 * execute copies the request into one AgentEntity with range, detail and operate-type children,
 * stamping each with the tenant, the user and one shared current time. When no assistant be-agent
 * users are given, it rejects the request before any write. Child rows are replaced by deleting
 * those tied to the agent or its detail ids and inserting the newly built ones, while the agent
 * and detail rows are updated under their existing ids. When the agent is open, a background
 * AgentAsyncThread is started, and saveAgentSetLog runs last.
 */
package com.zalmevel.workflow.core.cmd.agent.assistant;

import com.google.gson.Gson;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.hrm.util.HrmCommonUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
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
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.agent.AgentRequestDao;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.dao.agent.AgentTemplateDao;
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

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class EditAssistantAgentCmd extends AbstractCommand<WeaResult<Long>> {
    @Autowired
    AgentSetDao agentSetDao;

    @Autowired
    AgentRequestDao agentRequestDao;

    @Autowired
    AgentLogDao agentLogDao;

    @Autowired
    AgentTemplateDao agentTemplateDao;

    @Autowired
    WfcMultiOrgDao wfcMultiOrgDao;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    WfpTypeSetRest wfpTypeSetRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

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
     * Request data; execute overwrites ids and audit fields on its assistant be-agent entries in
     * place.
     */
    AgentParamsEntity agentParamsEntity;

    /**
     * Language id for the localized "all" range label in the log; the constructor replaces the
     * initial value with the user's language.
     */
    int languageid = 7;

    public EditAssistantAgentCmd(AgentParamsEntity agentParamsEntity, WeaUser user){
        this.agentParamsEntity = agentParamsEntity;
        this.user = user;
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
    }

    @Override
    public WeaResult<Long> execute(CommandContext commandContext) {
        // Rows are built into these lists first and written only in the write phase below.
        List<AgentEntity> agentEntityUpdate = new ArrayList<>();
        List<AgentDetailInfoEntity> agentDtEntityUpdate = new ArrayList<>();
        List<AgentRangeEntity> agentRangeEntityInsert = new ArrayList<>();
        List<AgentOperateTypeEntity> agentOperateTypeEntityInsert = new ArrayList<>();
        List<WfcMultiOrgEntity> multiOrgEntities = new ArrayList<>();

        // The agent id comes from the request, so this path edits an existing setting; every child
        // row is tied to this same id.
        long agentId = agentParamsEntity.getId();

        LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
        AgentEntity agentEntity = new AgentEntity(
                agentId,
                agentParamsEntity.getBeginDateTime(),
                agentParamsEntity.getEndDateTime(),
                user.getTenantKey(),
                currentDateTime
        );
        agentEntity.setUserId(agentParamsEntity.getUserId());
        agentEntity.setAgentOpen(agentParamsEntity.getAgentOpen());
        agentEntity.setAgentExplain(agentParamsEntity.getAgentExplain());
        agentEntity.setRangeType(agentParamsEntity.getRangeType());
        agentEntityUpdate.add(agentEntity);
        List<WfcMultiOrgEntity> assistantAgentUser = agentParamsEntity.getAssistantBeAgentUser();
        // The check runs before any database write, so a rejected request leaves stored data
        // unchanged; null and empty lists are both rejected.
        if(CollectionUtils.isEmpty(assistantAgentUser)){
            return WeaResult.fail(SystemEnv.getHtmlLabelName(50478L, I18nLanguageUtil.getLangId(user.getUserId().longValue()), user.getTenantKey(), "参数错误!"));
        }

        int showOrder = 0;
        // Each assistant be-agent entry gets a new id and is linked to this agent with the
        // assistant relation type; showOrder follows list order, so three entries get 0, 1 and 2.
        for(WfcMultiOrgEntity wfcMultiOrgEntity : assistantAgentUser) {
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

        List<AgentRangeEntity> agentRangeEntities = new ArrayList<>();
        agentEntity.setAgentRangeEntities(agentRangeEntities);
        // Range rows always get new ids, because the old rows are deleted by agent id below and
        // replaced.
        for (AgentRangeEntity agentRangeEntityParams : agentParamsEntity.getAgentRangeEntities()){
            long agentRangeId = IdGenerator.generate();
            AgentRangeEntity agentRangeEntity = new AgentRangeEntity(
                agentRangeId,
                agentId,
                agentRangeEntityParams,
                user.getTenantKey(),
                user.getUserId(),
                currentDateTime
            );
            agentRangeEntities.add(agentRangeEntity);
            agentRangeEntityInsert.add(agentRangeEntity);
        }

        List<Long> agentDtIds = new ArrayList<>();
        List<AgentDetailInfoEntity> agentDetailInfoEntityList = agentParamsEntity.getAgentDetailInfoEntities();
        for (AgentDetailInfoEntity agentDetailInfoEntityParams : agentDetailInfoEntityList) {
            // Detail rows keep their request id because they are updated, not reinserted; their
            // operate types are rebuilt with new ids under that detail id.
            long agentDtId = agentDetailInfoEntityParams.getId();
            AgentDetailInfoEntity agentDetailInfoEntity = new AgentDetailInfoEntity(
                agentDtId,
                agentId,
                agentDetailInfoEntityParams,
                user.getTenantKey(),
                user.getUserId(),
                currentDateTime
            );
            agentDtEntityUpdate.add(agentDetailInfoEntity);

            List<AgentOperateTypeEntity> agentOperateTypeEntities = new ArrayList<>();
            // A detail with null operate types ends up with an empty list, and its stored types
            // are still deleted below, since its id is added to agentDtIds.
            if (agentDetailInfoEntityParams.getAgentOperateTypeEntities() != null) {
                for (AgentOperateTypeEntity agentOperateTypeEntityParams : agentDetailInfoEntityParams.getAgentOperateTypeEntities()) {
                    long agentOperateTypeId = IdGenerator.generate();
                    AgentOperateTypeEntity agentOperateTypeEntity = new AgentOperateTypeEntity(
                        agentOperateTypeId,
                        agentId,
                        agentDtId,
                        agentOperateTypeEntityParams,
                        user.getTenantKey(),
                        user.getUserId(),
                        currentDateTime
                    );
                    agentOperateTypeEntities.add(agentOperateTypeEntity);
                    agentOperateTypeEntityInsert.add(agentOperateTypeEntity);
                }
            }
            agentDetailInfoEntity.setAgentOperateTypeEntities(agentOperateTypeEntities);
            agentDtIds.add(agentDetailInfoEntityParams.getId());
        }
        agentEntity.setAgentDetailInfoEntities(agentDtEntityUpdate);

        // The list holds the single agent built above, so the agent row is updated on every edit
        // that passes validation.
        if (agentEntityUpdate.size() > 0) {
            agentSetDao.updateAgentDataByBatch(agentEntityUpdate);
        }

        // Old assistant links are removed by agent id and relation type before the new ones are
        // inserted; the new rows carry the same agent id and type, so reversing the order would
        // let the delete match them.
        wfcMultiOrgDao.deleteByRelateId(agentId, MultiOrgRelateTypeeEnum.ASSISTANT_AGENT.getType(), user.getTenantKey(), currentDateTime);
        if(multiOrgEntities.size() > 0) {
            wfcMultiOrgDao.batchInsert(multiOrgEntities);
        }
        if (agentDtEntityUpdate.size() > 0) {
            agentSetDao.updateAgentDtDataByBatch(agentDtEntityUpdate);
        }

        //删除代理范围
        agentSetDao.deleteAgentRangeByAgentId(agentId, currentDateTime, user.getTenantKey());
        // Ranges are replaced the same way: the delete by agent id comes before the insert.
        if (agentRangeEntityInsert.size() > 0) {
            agentSetDao.insertAgentRangeDataByBatch(agentRangeEntityInsert);
        }

        //删除代理规则
        agentSetDao.deleteAgentOperatetypeByAgentDtId(agentDtIds, currentDateTime, user.getTenantKey());
        // Operate types are deleted only for detail ids sent in the request, so details left out
        // of the request keep their stored types.
        if (agentOperateTypeEntityInsert.size() > 0) {
            agentSetDao.insertAgentOperateTypeDataByBatch(agentOperateTypeEntityInsert);
        }

        // Only an open agent starts the background job; it runs on the shared workflow pool, so
        // execute does not wait for it and the result does not depend on it. The noAgentRequestIds
        // value is passed through null2String and then split into a list by valStr2List.
        if(agentEntity.getAgentOpen() == AgentOpenEnum.AGENT_OPEN.getAgentOpen()){
            WfcThreadPoolUtil.getWfcCommonThreadPool().execute(new AgentAsyncThread(agentOutUtil,
                Arrays.asList(agentId),
                AgentSetUtil.valStr2List(DataTransUtil.null2String(agentParamsEntity.getNoAgentRequestIds())), user
            ));
        }

        // Logged after all writes, so an exception earlier in execute leaves no edit log.
        saveAgentSetLog(agentEntityUpdate);

        return WeaResult.success(agentId);
    }

    /**
     * Writes one edit log per agent in the list. A workflow-type range is named by its distinct
     * type names joined with commas, a workflow-id range by its workflow names, and any other
     * range type by the localized "all" label. For example, two types named Finance and HR give
     * "Finance,HR", in the order the RPC returns them.
     */
    private void saveAgentSetLog(List<AgentEntity> agentEntityInsert) {
        if(agentEntityInsert.size() > 0) {
            for (AgentEntity agent : agentEntityInsert){
                int rangeType = agent.getRangeType();
                String rangeName = "";
                if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                    Set<Long> workflowTypes = new HashSet<>();
                    for (AgentRangeEntity agentRangeEntity : agent.getAgentRangeEntities()) {
                        // Entries of -1 are skipped and duplicates collapse in the set, so the
                        // lookup gets distinct ids only; if none remain, no lookup is made and
                        // rangeName stays empty.
                        if (-1 != agentRangeEntity.getWorkflowtype()) {
                            workflowTypes.add(agentRangeEntity.getWorkflowtype());
                        }
                    }
                    if (workflowTypes.size() > 0) {
                        List<WfpTypeInfoEntity> wfpTypeInfoEntities = wfpTypeSetRest.getWfpTypeInfoByIds(new ArrayList<>(workflowTypes), user.getUserId());
                        for (WfpTypeInfoEntity wfpTypeInfoEntity : wfpTypeInfoEntities) {
                            // A comma goes before every name except the first, which is detected
                            // by rangeName still being empty.
                            if (!"".equals(rangeName)) {
                                rangeName += ",";
                            }
                            rangeName += wfpTypeInfoEntity.getTypeName();
                        }
                    }
                } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                    // Same collection as the type branch, but over workflow ids, with names looked
                    // up through the path RPC.
                    Set<Long> workflowIds = new HashSet<>();
                    for (AgentRangeEntity agentRangeEntity : agent.getAgentRangeEntities()) {
                        if (-1 != agentRangeEntity.getWorkflowid()) {
                            workflowIds.add(agentRangeEntity.getWorkflowid());
                        }
                    }
                    if (workflowIds.size() > 0) {
                        List<WfpBaseInfoEntity> wfpBaseInfoEntities = wfpPathRest.getBaseInfoByIdS(new ArrayList<>(workflowIds), user.getUserId());
                        for (WfpBaseInfoEntity wfpBaseInfoEntity : wfpBaseInfoEntities) {
                            if (!"".equals(rangeName)) {
                                rangeName += ",";
                            }
                            rangeName += wfpBaseInfoEntity.getWorkflowName();
                        }
                    }
                } else {
                    // Any range type other than the two above is logged with the localized "all"
                    // label in the user's language.
                    rangeName = SystemEnv.getHtmlLabelName(213L, languageid, user.getTenantKey(), "全部");
                }

                LoggerContext loggerContext = agentSetLogUtil.getLoggerContext(
                        agent.getId(),
                        rangeName, AgentSetLogTypeEnum.edit,
                        user, "", LinkType.blank, null
                );
                Gson gson = new Gson();
                Map<String, Object> params = new HashMap<>();
                // The JSON holds the whole list passed in, not only the current agent; with the
                // single agent passed by execute the two are the same.
                params.put("agentEntity", gson.toJson(agentEntityInsert));
                loggerContext.setParams(params);
                agentSetLogUtil.writeLog(loggerContext);
            }
        }
    }

}
