/*
 * Checks whether agent settings that are being created, edited, batch-edited or enabled overlap
 * with existing settings. The constructor used decides the input. `initVerifyAgentEntities` turns
 * that input into `agentEntities`, dropping assistant agents. `execute` then runs two checks in
 * order: first it blocks settings whose matching data is still being processed, then it looks for
 * repeats. Every outcome is returned as `WeaResult.success`, and the "result" flag tells pass from
 * fail. Only a single-setting repeat that passes the ownership check gets the extra keys that let
 * the caller choose how to handle the duplicates.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.core.agent.BatchAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.util.agent.AgentCommonUtil;
import com.zalmevel.workflow.core.util.agent.AgentRepeatUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <b>校验是否重复</b>
 *
 */
public class VerifyRepeatAgentCmd extends AbstractAgentCmd<WeaResult<Object>> {

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @Autowired
    private AgentSetDao agentSetDao;
    @Autowired
    private AuthorityService authorityService;

    /**
     * These are the settings under check, rebuilt by `initVerifyAgentEntities` on each `execute`.
     * Assistant agents are never in the list.
     */
    private List<AgentEntity> agentEntities;

    /**
     * Only the constructor that was used sets one of `batchAgentEntity`, `agentParamsEntity` or
     * the inherited `params`. `execute` picks its message wording by which of them is non-null.
     */
    private BatchAgentEntity batchAgentEntity;

    private AgentParamsEntity agentParamsEntity;

    @Autowired
    protected AgentRepeatUtil agentRepeatUtil;
    @Autowired
    protected AgentCommonUtil agentCommonUtil;

    /**
     * This constructor is for one setting that is being created or edited. An id of -1 skips
     * loading the stored setting, and a positive id is treated as an edit when the message is
     * chosen.
     */
    public VerifyRepeatAgentCmd(AgentParamsEntity agentParamsEntity, WeaUser user) {
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        this.agentParamsEntity = agentParamsEntity;
        this.user = user;
    }

    /**
     * This constructor is for a batch edit. The setting ids come from `getAgentIds`, and the new
     * begin and end times from the batch entity replace the stored ones during the check.
     */
    public VerifyRepeatAgentCmd(BatchAgentEntity batchAgentEntity, WeaUser user) {
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        this.batchAgentEntity = batchAgentEntity;
        this.user = user;
    }

    /**
     * This constructor takes a params map, which must supply "agentIds" and "agentOpen". Its
     * failure message speaks of enabling.
     */
    public VerifyRepeatAgentCmd(Map<String, Object> params, WeaUser user) {
        this.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
        this.params = params;
        this.user = user;
    }

    @Override
    public WeaResult<Object>  execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        initVerifyAgentEntities();
        // An empty list passes at once. This happens when nothing was loaded, when every loaded
        // setting was an assistant agent, or when the single parameter entity is an assistant
        // agent.
        if (CollectionUtils.isEmpty(agentEntities)) {
            result.put("result", true);
            return WeaResult.success(result, SystemEnv.getHtmlLabelName(61939, user.getLanguageId(), tenantKey, "校验成功"));
        }

        for (AgentEntity agentEntity : agentEntities) {
            // Only settings whose computed state is valid or invalid go through the in-progress
            // check, and any other state skips it.
            int agentState = AgentSetUtil.calculateAgentState(agentEntity);
            if (agentState != AgentStateEnum.AGENT_VALID.getStatus() && agentState != AgentStateEnum.AGENT_INVALID.getStatus()) {
                continue;
            }
            // The check applies when at least one detail row has both `isAgentDeal` and
            // `isAgentPendingWf` equal to 1. The flag only ever goes from false to true, so later
            // rows cannot clear it.
            boolean needCheckIsprocessing = false;
            for (AgentDetailInfoEntity agentDetailInfoEntity : agentEntity.getAgentDetailInfoEntities()) {
                if (agentDetailInfoEntity.getIsAgentDeal() == 1 && agentDetailInfoEntity.getIsAgentPendingWf() == 1) {
                    needCheckIsprocessing = true;
                }
            }
            if (!needCheckIsprocessing) {
                continue;
            }
            // This step asks the repeat utility with processing type "out", unlike the empty type
            // used by the duplicate checks below. A single hit stops the whole verification.
            List<HashMap> repeatAgentList = getRepeatAgentList(agentEntity, "out");
            if (repeatAgentList != null && repeatAgentList.size() > 0) {
                result.put("result", false);
                String msg;
                // The wording follows the input source. Params means enabling, and a batch or a
                // positive parameter id means editing. For example, a parameter entity with id -1
                // gets the "create" message.
                if (params != null) {
                    msg = SystemEnv.getHtmlLabelName(173477, user.getLanguageId(), tenantKey, "流转中的数据还在执行委托数据处理过程，暂时无法启用，需全部完成后再进行启用。");
                } else if (batchAgentEntity != null || (agentParamsEntity != null && agentParamsEntity.getId() > 0)) {
                    msg = SystemEnv.getHtmlLabelName(173475, user.getLanguageId(), tenantKey, "流转中的数据还在执行委托数据处理过程，暂时无法编辑，需全部完成后再进行编辑。");
                } else {
                    msg = SystemEnv.getHtmlLabelName(173476, user.getLanguageId(), tenantKey, "流转中的数据还在执行委托数据处理过程，暂时无法新建，需全部完成后再进行新建。");
                }
                return WeaResult.success(result, msg);
            }
        }

        // With a batch, or with more than one setting from params, the first clash fails outright.
        // No handling choice is offered.
        if (batchAgentEntity != null || agentEntities.size() > 1) {
            for (AgentEntity agentEntity : agentEntities) {
                List<HashMap> repeatAgentList = getRepeatAgentList(agentEntity, "");
                if (repeatAgentList != null && repeatAgentList.size() > 0) {
                    result.put("result", false);
                    return WeaResult.success(result, SystemEnv.getHtmlLabelName(100894, user.getLanguageId(), tenantKey, "委托设置不能重复，请重新选择数据进行批量编辑！"));
                }
            }
        } else {
            // A single setting that clashes may come back with the details the caller needs to
            // resolve the repeat, instead of a flat refusal.
            AgentEntity agentEntity = agentEntities.get(0);
            List<HashMap> repeatAgentList = getRepeatAgentList(agentEntity, "");
            if (repeatAgentList != null && repeatAgentList.size() > 0) {
                // The current user's part-time ids are collected along with their own id. If the
                // setting belongs to none of these users, the user needs the
                // "workflow_allAgentSet" permission to go on.
                List<Long> partTimeIds = OrgConfig.getUserService().getPartTimeIds(user.getUserId(), user.getTenantKey());
                partTimeIds.add(user.getUserId());
                if (!partTimeIds.contains(agentEntity.getUserId())) {
                    boolean hasEditRight = authorityService.checkPermissionSet("workflow_agent", "workflow_allAgentSet", user.getUserId());
                    if (!hasEditRight) {
                        result.put("result", false);
                        return WeaResult.success(result, SystemEnv.getHtmlLabelName(97516, user.getLanguageId(), tenantKey, "当前委托设置与已有委托设置存在重复，无法添加！"));
                    }
                }
                String repeatAgentIds = "";
                String rangeObjs = "";
                int isprocessing = 0;
                for (HashMap repeatAgent : repeatAgentList) {
                    // Every clashing setting must have the same range type as this one. One
                    // mismatch rejects the request as a plain duplicate.
                    if (agentEntity.getRangeType() != DataTransUtil.getIntValue(repeatAgent.get("rangetype"))) {
                        result.put("result", false);
                        return WeaResult.success(result, SystemEnv.getHtmlLabelName(97516, user.getLanguageId(), tenantKey, "当前委托设置与已有委托设置存在重复，无法添加！"));
                    }
                    // Ids are joined with commas, so clashes with ids 5 and 9 give "5,9". The same
                    // joining is used for `rangeObjs`.
                    if (!"".equals(repeatAgentIds)) {
                        repeatAgentIds += ",";
                    }
                    repeatAgentIds += DataTransUtil.null2String(repeatAgent.get("id"));
                    // For each range row of a clash, this step appends the field that matches the
                    // setting's range type: "workflowtype", "workflowid" or "nodeid".
                    List<Map> agentRanges = (ArrayList) repeatAgent.get("agentRange");
                    for (Map agentRange : agentRanges) {
                        if (!"".equals(rangeObjs)) {
                            rangeObjs += ",";
                        }
                        if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                            rangeObjs += DataTransUtil.null2String(agentRange.get("workflowtype"));
                        } else if (agentEntity.getRangeType() == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                            rangeObjs += DataTransUtil.null2String(agentRange.get("workflowid"));
                        } else if (agentEntity.getRangeType() == AgentRangeType.NODE_ID.getRangeType()) {
                            rangeObjs += DataTransUtil.null2String(agentRange.get("nodeid"));
                        }
                    }
                    // `isprocessing` becomes 1 as soon as any clash carries a nonzero
                    // "isprocessing". It is never reset.
                    if (DataTransUtil.getIntValue(DataTransUtil.null2String(repeatAgent.get("isprocessing")), 0) != 0) {
                        isprocessing = 1;
                    }
                }
                if (isprocessing == 0) {
                    //没有重复委托标记isprocessing，加载完整委托数据后再判断
                    cmdExecuteLog.getExeCmdData().put("agentIds", repeatAgentIds);
                    // The collected ids are first recorded in the execute log. The full clashing
                    // settings are then loaded by those ids, and `isprocessing` is set if
                    // `getRecoverIsprocessing` reports true for any of them.
                    List<AgentEntity> agentList = agentCommonUtil.initAgentEntity(
                            AgentSetUtil.valStr2List(repeatAgentIds),
                            user, 0, cmdExecuteLog);
                    for (AgentEntity repeatAgent : agentList) {
                        if (agentRepeatUtil.getRecoverIsprocessing(repeatAgent, user)) {
                            isprocessing = 1;
                        }
                    }
                }
                // The caller gets the clashing ids, the range type, the joined range objects and
                // the `isprocessing` flag so it can pick a handling mode. The message embeds the
                // clash count, so two clashes give "...2...".
                result.put("result", false);
                result.put("repeatAgentIds", repeatAgentIds);
                result.put("rangeType", agentEntity.getRangeType());
                result.put("isprocessing", isprocessing);
                result.put("rangeObjs", rangeObjs);
                WeaResult weaResult = WeaResult.success(result,
                        SystemEnv.getHtmlLabelName(97328, user.getLanguageId(), tenantKey, "当前委托设置与已有") +
                                repeatAgentList.size() +
                                SystemEnv.getHtmlLabelName(97329, user.getLanguageId(), tenantKey, "条委托设置重复") +
                                SystemEnv.getHtmlLabelName(97330, user.getLanguageId(), tenantKey, "请选择重复数据处理方式"));
                return weaResult;
            }
        }
        // This point is reached only when neither check found a problem.
        result.put("result", true);
        return WeaResult.success(result, SystemEnv.getHtmlLabelName(61939, user.getLanguageId(), tenantKey, "校验成功"));
    }

    /**
     * Builds `agentEntities` from the input that was set. A parameter entity is checked as it is,
     * after it takes the stored `isprocessing` of its saved record when its id is not -1. It is
     * left out when it is an assistant agent. Otherwise the settings, their detail rows and their
     * range rows are loaded by the ids from the batch or params, and they are joined in memory.
     */
    private void initVerifyAgentEntities() {
        agentEntities = new ArrayList<>();
        if (agentParamsEntity != null) {
            // An id of -1 marks an unsaved setting. Any other id needs `getAgentDataById` to
            // return a record, because its `isprocessing` is read straight away.
            if (agentParamsEntity.getId() != -1) {
                AgentEntity tmpAgentEntity = agentSetDao.getAgentDataById(agentParamsEntity.getId(), user.getTenantKey(), 0);
                agentParamsEntity.setIsprocessing(tmpAgentEntity.getIsprocessing());
            }
            if (BoolTransUtil.toBool(agentParamsEntity.getIsAssistantAgent())) {
                return;
            }
            agentEntities.add(agentParamsEntity);
        } else {
            List<Long> agentIds;
            if (batchAgentEntity != null) {
                agentIds = AgentSetUtil.valStr2List(batchAgentEntity.getAgentIds());
            } else {
                agentIds = AgentSetUtil.valStr2List(DataTransUtil.null2String(params.get("agentIds")));
            }
            // Three separate queries use the same ids. The detail and range rows are then attached
            // to their setting by matching agent id.
            agentEntities = agentSetDao.getAgentSetDataList(agentIds, 0, tenantKey, currentDateTime);
            List<AgentDetailInfoEntity> agentDetailInfoEntities = agentSetDao.getAgentSetDataDtList(agentIds, 0, tenantKey);
            List<AgentRangeEntity> agentRangeEntities = agentSetDao.getAgentSetDataRangeList(agentIds, tenantKey);

            /**
             * 对agententities进行过滤 删除协助委托
             */
            Iterator<AgentEntity> iterator = agentEntities.iterator();
            while (iterator.hasNext()) {
                AgentEntity agentEntity = iterator.next();
                // Assistant agents are removed here, so neither check in `execute` ever sees them.
                if (BoolTransUtil.toBool(agentEntity.getIsAssistantAgent())) {
                    iterator.remove();
                    continue;
                }
                // A batch edit is checked against the new time window. The params path is checked
                // against the requested "agentOpen" value instead.
                if(batchAgentEntity != null){
                    agentEntity.setBeginDateTime(batchAgentEntity.getBeginDateTime());
                    agentEntity.setEndDateTime(batchAgentEntity.getEndDateTime());
                } else {
                    agentEntity.setAgentOpen(DataTransUtil.getIntValue(params.get("agentOpen")));
                }
                // Fresh lists replace whatever the DAO set, so each setting keeps only the rows
                // whose agent id equals its own. A null query result leaves the list empty.
                agentEntity.setAgentRangeEntities(new ArrayList<AgentRangeEntity>());
                if(agentRangeEntities!=null) {
                    for (AgentRangeEntity agentRangeEntity : agentRangeEntities) {
                        if (agentEntity.getId() != agentRangeEntity.getAgentId()) {
                            continue;
                        }
                        agentEntity.getAgentRangeEntities().add(agentRangeEntity);
                    }
                }
                agentEntity.setAgentDetailInfoEntities(new ArrayList<AgentDetailInfoEntity>());
                if(agentDetailInfoEntities!=null) {
                    for (AgentDetailInfoEntity agentDetailInfoEntity : agentDetailInfoEntities) {
                        if (agentEntity.getId() != agentDetailInfoEntity.getAgentId()) {
                            continue;
                        }
                        agentEntity.getAgentDetailInfoEntities().add(agentDetailInfoEntity);
                    }
                }
            }
        }
    }

    /**
     * Finds clashes for one setting. It searches among the setting's own user and, when a
     * parameter entity has user range "all", also among the current user's part-time ids.
     * `processingType` is passed through unchanged to the repeat utility.
     */
    private List<HashMap> getRepeatAgentList(AgentEntity agentEntity, String processingType) {
        List<Long> userIds = new ArrayList<>();
        userIds.add(agentEntity.getUserId());
        if (agentParamsEntity != null && "all".equals(agentParamsEntity.getUserRange())) {
            List<Long> partTimeIds = OrgConfig.getUserService().getPartTimeIds(user.getUserId(), user.getTenantKey());
            userIds.addAll(partTimeIds);
        }
        return agentRepeatUtil.getRepeatAgentList(agentEntity, processingType, userIds, user);
    }

}
