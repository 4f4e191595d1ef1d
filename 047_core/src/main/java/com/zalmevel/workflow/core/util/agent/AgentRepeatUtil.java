/*
 * Finds existing agents whose range overlaps a given agent, and resolves that overlap when an
 * agent is created or updated. getRepeatAgentList turns the agent's ranges into sets of nodes,
 * workflows and workflow types, asks the DAO for candidate agents and, for workflow and type
 * ranges, narrows them with remote path and node lookups. getRecoverIsprocessing reuses it with
 * the "recover" processing type. The three dealRepeatAgent overloads all end in the six-argument
 * one. That one either ends the overlapping agents outright or deletes only their overlapping
 * ranges and reschedules them, taking back handled requests first when isRecover is set. Every DAO
 * call is scoped by the current user's tenant key.
 */
package com.zalmevel.workflow.core.util.agent;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentOpenEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperateType;
import com.zalmevel.workflow.common.constant.core.agent.AgentOperaterTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentRangeType;
import com.zalmevel.workflow.common.constant.core.agent.AgentStateEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.agent.AgentDetailInfoEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateTypeEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentParamsEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentRangeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.job.flow.agent.AgentTaskBiz;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name agentRepeatUtil. The agentSetDao used throughout is inherited
 * from the superclass.
 */
@Component("agentRepeatUtil")
public class AgentRepeatUtil extends AgentCommonUtil {
    private Logger logger = LoggerFactory.getLogger(AgentRepeatUtil.class);
    @Autowired
    protected AgentBackUtil agentBackUtil;
    @Autowired
    protected AgentUpdateUtil agentUpdateUtil;
    /**
     * Only getMaxPageCount is used. It serves as the ceiling on how many requests one recovery may
     * take back before the whole operation is refused.
     */
    @Autowired
    protected WfcGlobalConfigUtil wfcGlobalConfigUtil;
    /**
     * Both remote services are resolved in the workflow_engine group. They map nodes to workflows,
     * workflows to their type, and workflows to all their versions. They are called once per range
     * entry inside loops and stream filters.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * 判断代理是否在处理中
     */
    public boolean getRecoverIsprocessing(AgentEntity agentEntity, WeaUser user) {
        // Only the current user's id is checked. The non-empty "recover" type makes
        // getRepeatAgentList skip the open-state check and query getProcessingRepeatAgent instead
        // of the date-range query.
        List<Long> userIds = new ArrayList<Long>();
        userIds.add(user.getUserId());
        List<HashMap> repeatAgentList = getRepeatAgentList(agentEntity, "recover", userIds, user);
        // A null result, returned when no detail row has isAgentDeal 1, and an empty list both
        // count as not processing.
        if (repeatAgentList != null && repeatAgentList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 根据代理，获取重复代理的信息
     * <p>
     * processingType:操作类型
     */
    public List<HashMap> getRepeatAgentList(AgentEntity agentEntity, String processingType, List<Long> userIds, WeaUser user) {
        // Holds the users who actually act for this agent. It is passed only to the processing
        // query, and stays empty when the agent has no detail list.
        Set<Long> agentUserIds = new HashSet<>();
        // A null processingType counts as empty. A plain overlap check on an agent whose agentOpen
        // is not 1 therefore finds nothing, while a processing check runs whatever the open flag
        // is.
        if (agentEntity.getAgentOpen() != 1 && "".equals(DataTransUtil.null2String(processingType))) {
            return null;
        }
        // A detail list in which no row has isAgentDeal 1 ends the search with null. A null list
        // skips this check entirely.
        if (agentEntity.getAgentDetailInfoEntities() != null) {
            boolean isAgentDeal = false;
            for (AgentDetailInfoEntity item : agentEntity.getAgentDetailInfoEntities()) {
                if (item.getIsAgentDeal() == 1) {
                    isAgentDeal = true;
                    agentUserIds.add(item.getAgentUserId());
                }
            }
            if (!isAgentDeal) {
                return null;
            }
        }
        long agentId = agentEntity.getId();
        int rangeType = agentEntity.getRangeType();
        // Sets keep the query arguments free of duplicates. For example, two node ranges in the
        // same workflow add that workflow and its type only once.
        Set<Long> workflowTypes = new HashSet<>();
        Set<Long> workflowIdSet = new HashSet<>();
        Set<Long> nodeIds = new HashSet<>();
        if (agentEntity.getAgentRangeEntities() != null) {
            for (AgentRangeEntity agentRangeEntityParams : agentEntity.getAgentRangeEntities()) {
                // Node ranges also record their workflow and its type, so workflow- and type-based
                // agents can be matched against them later. This costs two remote calls per node.
                if (rangeType == AgentRangeType.NODE_ID.getRangeType()) {
//                    获取流程id，获取流程类型id
                    WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(agentRangeEntityParams.getNodeid(), user);
                    WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(wfpNodeBaseEntity.getWorkflowId(), user);
                    nodeIds.add(agentRangeEntityParams.getNodeid());
                    workflowIdSet.add(wfpNodeBaseEntity.getWorkflowId());
                    workflowTypes.add(wfpPathEntity.getWorkflowType());
                } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                    WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(agentRangeEntityParams.getWorkflowid(), user);
                    workflowIdSet.add(agentRangeEntityParams.getWorkflowid());
                    // Workflow types of zero or below are stored as -1. The type filter further
                    // down uses the same mapping, so both sides compare alike.
                    workflowTypes.add(wfpPathEntity.getWorkflowType() > 0 ? wfpPathEntity.getWorkflowType() : -1L);
                } else if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                    // Type ranges need no lookup. ALL ranges add nothing, which leaves every set
                    // empty.
                    workflowTypes.add(agentRangeEntityParams.getWorkflowtype());
                }
            }
        }
        // Widens the workflow ids to every version of each workflow, so an agent on one version
        // collides with agents on the other versions.
        List<Long> workflowIds = wfpPathRest.getAllVersionWfId(new ArrayList<>(workflowIdSet), user.getUserId());
        List<HashMap> tmpRepeatAgents;
        // Without a processing type, the DAO compares against the agent's own begin and end times.
        // With one, it asks for agents still being processed for the acting users in agentUserIds.
        if ("".equals(DataTransUtil.null2String(processingType))) {
            tmpRepeatAgents = agentSetDao.getAgentRangeRepeat(userIds, agentId, user.getTenantKey(), rangeType, new ArrayList<>(workflowTypes), workflowIds, new ArrayList<>(nodeIds), agentEntity.getBeginDateTime(), agentEntity.getEndDateTime(), DateTimeUtil.getCurrentDate());
        } else {
            tmpRepeatAgents = agentSetDao.getProcessingRepeatAgent(userIds, agentId, user.getTenantKey(), rangeType, new ArrayList<>(workflowTypes), workflowIds, new ArrayList<>(nodeIds), DateTimeUtil.getCurrentDate(), DataTransUtil.null2String(processingType), new ArrayList<>(agentUserIds));
        }
        // ALL and node ranges return the DAO rows unchanged. Workflow and type ranges get a second
        // pass that checks each row's own agentRange entries with remote lookups.
        if (rangeType != AgentRangeType.ALL.getRangeType() && rangeType != AgentRangeType.NODE_ID.getRangeType()) {
            if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                // For a workflow range, rows covering all, a type or a workflow are kept. A
                // node-range row is kept only if one of its nodes lies in one of the widened
                // workflow ids. Example: a new agent on workflow 7 with versions 7 and 8 keeps a
                // row that has a node of workflow 8, and drops a row whose nodes all belong to
                // workflow 9.
                List<HashMap> repeatAgents = tmpRepeatAgents.stream()
                        .filter(repeatAgent -> {
                            int repeatRangeType = DataTransUtil.getIntValue(repeatAgent.get("rangetype"));
                            if (repeatRangeType == AgentRangeType.ALL.getRangeType() || repeatRangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType() || repeatRangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                                return true;
                            } else {
                                // The row's agentRange value is cast to a list of maps, and each
                                // entry costs one node lookup.
                                List<Map> repeatAgentRanges = ((ArrayList<Map>) repeatAgent.get("agentRange")).stream()
                                        .filter(agentRange -> {
                                            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(DataTransUtil.getLongValue(agentRange.get("nodeid")), user);
                                            return workflowIds.contains(wfpNodeBaseEntity.getWorkflowId());
                                        })
                                        .collect(Collectors.toList());
                                return !repeatAgentRanges.isEmpty();
                            }
                        }).collect(Collectors.toList());
                return repeatAgents;
            } else {
                // Here the range is a workflow type, or any other value not handled above. ALL and
                // type rows are always kept. Workflow rows are kept when one workflow's type is in
                // workflowTypes. Node rows are kept only when the new range is a type range and a
                // node's workflow type matches. Rows of any other range type end with an empty
                // list and are dropped.
                List<HashMap> repeatAgents = tmpRepeatAgents.stream()
                        .filter(repeatAgent -> {
                            int repeatRangeType = DataTransUtil.getIntValue(repeatAgent.get("rangetype"));
                            if (repeatRangeType == AgentRangeType.ALL.getRangeType() || repeatRangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                                return true;
                            } else {
                                List<Map> repeatAgentRanges = new ArrayList<>();
                                if (repeatRangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                                    repeatAgentRanges.addAll((Collection<? extends Map>) ((ArrayList<Map>) repeatAgent.get("agentRange")).stream()
                                            .filter(agentRange -> {
                                                long workflowid = DataTransUtil.getLongValue(agentRange.get("workflowid"));
                                                WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowid, user);
                                                // Uses the same -1 mapping as above, so a workflow
                                                // of type 0 matches only if -1 is among the new
                                                // agent's types.
                                                long workflowType = wfpPathEntity.getWorkflowType() > 0 ? wfpPathEntity.getWorkflowType() : -1L;
                                                return workflowTypes.contains(workflowType);
                                            })
                                            .collect(Collectors.toList()));
                                } else if (repeatRangeType == AgentRangeType.NODE_ID.getRangeType()) {
                                    repeatAgentRanges.addAll((Collection<? extends Map>) ((ArrayList<Map>) repeatAgent.get("agentRange")).stream()
                                            .filter(agentRange -> {
                                                WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeRest.getNodeBaseById(DataTransUtil.getLongValue(agentRange.get("nodeid")), user);
                                                WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(DataTransUtil.getLongValue(wfpNodeBaseEntity.getWorkflowId()), user);
                                                long workflowType = wfpPathEntity.getWorkflowType() > 0 ? wfpPathEntity.getWorkflowType() : -1L;
                                                return rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType() && workflowTypes.contains(workflowType);
                                            })
                                            .collect(Collectors.toList()));
                                }
                                return !repeatAgentRanges.isEmpty();
                            }
                        }).collect(Collectors.toList());
                return repeatAgents;
            }
        }
        return tmpRepeatAgents;
    }

    /**
     * 处理范围重复代理逻辑
     * <p>
     * 代理范围和创建代理时的范围，包含关系
     *
     * @param autoReplaceType   自动替换标志
     * @param repeatAgentIds    重复代理Ids
     * @param isRecover         创建时代理有效，则需考虑代理回收来取消已创建的代理事务
     * @return 重复已处理返回true，否则返回false
     */
    public boolean dealRepeatAgent(int rangeType, int autoReplaceType, String repeatAgentIds, String rangeObjs, WeaUser currentUser, boolean isRecover) {
        // Both id strings become Long lists, with null first turned into the empty string.
        List<Long> repeatAgentIdList = AgentSetUtil.valStr2List(DataTransUtil.null2String(repeatAgentIds));
        List<Long> rangeObjList = AgentSetUtil.valStr2List(DataTransUtil.null2String(rangeObjs));
        // With an ALL range, the repeat agents are ended outright rather than trimmed.
        if (rangeType == AgentRangeType.ALL.getRangeType()) {
            // With autoReplaceType 1, no existing agent is touched, and false tells the caller the
            // overlap was not resolved.
            if (autoReplaceType == 1) {
                return false;
            }
            // When recovery is requested, the requests to take back are counted first. More than
            // getMaxPageCount refuses the whole operation before any state changes.
            if (isRecover) {
                int backRequestNum = agentBackUtil.countBackRequestNum(repeatAgentIdList, currentUser);
                if (backRequestNum > wfcGlobalConfigUtil.getMaxPageCount()) {
                    return false;
                }
            }
            // Tasks are cancelled only after the count check above has passed, so a refusal
            // leaves them scheduled.
            for (Long agentId : repeatAgentIdList) {
                AgentTaskBiz.getInstance().cancelAgentTask(agentId, currentUser.getTenantKey());
            }
            // Recovery marks the agents AGENT_RECOVER and takes their requests back. Both paths
            // then record the current user as the one who ended them and mark them AGENT_FINISH. A
            // recovered agent therefore passes through AGENT_RECOVER to AGENT_FINISH.
            if (isRecover) {
                agentSetDao.updateAgentOpenInfo(AgentOpenEnum.AGENT_RECOVER.getAgentOpen(), DateTimeUtil.getCurrentDate(), repeatAgentIdList, currentUser.getTenantKey());
                agentBackUtil.agentBackRequestByAgentIds(repeatAgentIdList, currentUser);
            }
            agentSetDao.updateAgentBackInfo(currentUser.getUserId(), currentUser.getType().getType(), DateTimeUtil.getCurrentDate(), repeatAgentIdList, currentUser.getTenantKey());
            agentSetDao.updateAgentOpenInfo(AgentOpenEnum.AGENT_FINISH.getAgentOpen(), DateTimeUtil.getCurrentDate(), repeatAgentIdList, currentUser.getTenantKey());
        } else {
            List<Long> newRangeObjList = null;
            // Only workflow ids are widened to all versions, and only for the DAO query. The
            // in-memory matching below still uses the unwidened rangeObjList.
            if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                newRangeObjList = wfpPathRest.getAllVersionWfId(rangeObjList, currentUser.getUserId());
            } else {
                newRangeObjList = rangeObjList;
            }
            List<Long> unRepeatAgentRangeIds = agentSetDao.getUnRepeatAgentRange(repeatAgentIdList, rangeType, newRangeObjList, currentUser.getTenantKey());
            // When the DAO returns any range ids, the repeat agents are trimmed rather than ended.
            // No autoReplaceType check applies on this path.
            if (unRepeatAgentRangeIds.size() > 0) {
                if (isRecover) {
//              取消重复代理，对应范围的代理事务
                    List<AgentEntity> agentEntityList = agentSetDao.getAgentSetDataList(repeatAgentIdList, 0, currentUser.getTenantKey(), DateTimeUtil.getCurrentDate());
                    List<AgentRangeEntity> agentRangeEntityList = agentSetDao.getAgentSetDataRangeList(repeatAgentIdList, currentUser.getTenantKey());
                    List<AgentDetailInfoEntity> agentDetailInfoEntities = agentSetDao.getAgentSetDataDtList(repeatAgentIdList, 0, currentUser.getTenantKey());
                    for (AgentEntity agentEntity : agentEntityList) {
                        List<AgentRangeEntity> agentRangeRecover = new ArrayList<>();
                        for (AgentRangeEntity agentRangeEntity : agentRangeEntityList) {
                            if (agentRangeEntity.getAgentId() == agentEntity.getId()) {
//                              收集需回收的对应范围
                                if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
                                    if (rangeObjList.contains(agentRangeEntity.getWorkflowtype())) {
                                        agentRangeRecover.add(agentRangeEntity);
                                    }
                                } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
                                    if (rangeObjList.contains(agentRangeEntity.getWorkflowid())) {
                                        agentRangeRecover.add(agentRangeEntity);
                                    }
                                } else if (rangeType == AgentRangeType.NODE_ID.getRangeType()) {
                                    if (rangeObjList.contains(agentRangeEntity.getNodeid())) {
                                        agentRangeRecover.add(agentRangeEntity);
                                    }
                                }
                            }
                        }
                        // Builds one map per acting user of this agent, holding userid and
                        // isRemarks, the operate remarks taken from that user's operate types.
                        List<Map<String, Object>> recoverAgentUserMaps = new ArrayList<>();

//                    所有代理人及其操作类型
                        for (AgentDetailInfoEntity agentDetailInfoEntity : agentDetailInfoEntities) {
                            if (agentDetailInfoEntity.getAgentId() == agentEntity.getId()) {
                                List<AgentOperateTypeEntity> agentOperateTypeEntities = agentSetDao.getAgentOperateTypeByAgentDtId(agentDetailInfoEntity.getId(), currentUser.getTenantKey());
                                Map<String, Object> agentUserMap = new HashMap<>();
                                List<OperateRemarkEnum> isRemarks = new ArrayList<>();
                                agentUserMap.put("userid", agentDetailInfoEntity.getAgentUserId());
//                            判断操作类型
                                if (agentDetailInfoEntity.getOperateType() == AgentOperateType.ALL.getOperateType()) {
                                    isRemarks.addAll(AgentOperaterTypeEnum.getAllAgentOperateRemarks());
                                } else {
                                    for (AgentOperateTypeEntity item : agentOperateTypeEntities) {
                                        isRemarks.addAll(AgentOperaterTypeEnum.getAgentOperateRemarks(item.getOperateType()));
                                    }
                                }
                                agentUserMap.put("isRemarks", isRemarks);
                                recoverAgentUserMaps.add(agentUserMap);
                            }
                        }
                        logger.info("=========================AgentRepeatUtil-agentBackRequestByAgentIds=============================");
                        logger.info("userid:" + agentEntity.getUserId());
                        logger.info("rangeType:" + AgentRangeType.getRangeTypeEnum(rangeType).getDesc());
                        logger.info("agentRangeRecover:" + JSONObject.toJSON(agentRangeRecover).toString());
                        logger.info("currentUser:" + JSONObject.toJSON(currentUser).toString());
                        // The limit is checked per agent. A refusal returns false after earlier
                        // agents in this loop have already had their requests taken back, and
                        // before any range is deleted or any task re-registered.
                        int backRequestNum = agentBackUtil.countBackRequestNum(agentEntity.getUserId(), AgentRangeType.getRangeTypeEnum(rangeType), agentRangeRecover, recoverAgentUserMaps, currentUser);
                        if (backRequestNum > wfcGlobalConfigUtil.getMaxPageCount()) {
                            return false;
                        }
                        agentBackUtil.agentBackRequestByAgentIds(agentEntity.getId(), agentEntity.getUserId(), AgentRangeType.getRangeTypeEnum(rangeType), agentRangeRecover, recoverAgentUserMaps, currentUser);
                        logger.info("=========================AgentRepeatUtil-agentBackRequestByAgentIds=============================");
                    }
                }
                // Deletes only the overlapping ranges. Each repeat agent is then re-registered
                // through addAagentTaskThread, so its task runs with the ranges it has left.
                agentSetDao.deleteRepeatAgent(repeatAgentIdList, rangeType, rangeObjList, currentUser.getTenantKey());
                for (Long agentId : repeatAgentIdList) {
                    AgentTaskBiz.getInstance().addAagentTaskThread(agentId, currentUser.getTenantKey());
                }
            } else {
                // Every range of the repeat agents is covered, so they are ended exactly as in the
                // ALL branch, including the autoReplaceType 1 refusal and the count check.
                if (autoReplaceType == 1) {
                    return false;
                }
                if (isRecover) {
                    int backRequestNum = agentBackUtil.countBackRequestNum(repeatAgentIdList, currentUser);
                    if (backRequestNum > wfcGlobalConfigUtil.getMaxPageCount()) {
                        return false;
                    }
                }
                for (Long agentId : repeatAgentIdList) {
                    AgentTaskBiz.getInstance().cancelAgentTask(agentId, currentUser.getTenantKey());
                }
                if (isRecover) {
                    agentSetDao.updateAgentOpenInfo(AgentOpenEnum.AGENT_RECOVER.getAgentOpen(), DateTimeUtil.getCurrentDate(), repeatAgentIdList, currentUser.getTenantKey());
                    agentBackUtil.agentBackRequestByAgentIds(repeatAgentIdList, currentUser);
                }
                agentSetDao.updateAgentBackInfo(currentUser.getUserId(), currentUser.getType().getType(), DateTimeUtil.getCurrentDate(), repeatAgentIdList, currentUser.getTenantKey());
                agentSetDao.updateAgentOpenInfo(AgentOpenEnum.AGENT_FINISH.getAgentOpen(), DateTimeUtil.getCurrentDate(), repeatAgentIdList, currentUser.getTenantKey());
            }
        }
        // true reports that the repeat agents were either ended or trimmed.
        return true;
    }

    /**
     * 处理范围重复代理逻辑
     * <p>
     * 代理范围和创建代理时的范围，包含关系
     *
     * @param agentParamsEntity      代理业务实体
     * @param agentRangeEntityInsert 待插入的代理范围
     * @param currentUser            当前用户
     */
    public boolean dealRepeatAgent(AgentParamsEntity agentParamsEntity, List<AgentRangeEntity> agentRangeEntityInsert, WeaUser currentUser) {
        // Reads the settings from the create request. isRecover is true only when the new agent's
        // computed state is AGENT_VALID.
        int rangeType = DataTransUtil.getIntValue(agentParamsEntity.getRangeType());
        int autoReplaceType = DataTransUtil.getIntValue(agentParamsEntity.getAutoReplaceType());
        String repeatAgentIds = DataTransUtil.null2String(agentParamsEntity.getRepeatAgentIds());
        String rangeObjs = DataTransUtil.null2String(agentParamsEntity.getRangeObjs());
        boolean isRecover = AgentSetUtil.calculateAgentState(agentParamsEntity) == AgentStateEnum.AGENT_VALID.getStatus();
        // No listed repeat agents means there is nothing to resolve, which is reported as success.
        if ("".equals(repeatAgentIds)) {
            return true;
        }
        List<Long> rangeObjList = AgentSetUtil.valStr2List(rangeObjs);
        // With autoReplaceType 1, the existing agents are left alone and the overlap is removed
        // from the new agent instead. An ALL range cannot be trimmed that way, so it returns
        // false.
        if (autoReplaceType == 1) {
            if (rangeType == AgentRangeType.ALL.getRangeType()) {
                return false;
            }
            // Both the new agent's range list and the insert list passed in are changed in place.
            // Example: new node ranges 5 and 6, with rangeObjs holding node 5, leave only node 6.
            // If every range is removed, the result is false.
            agentParamsEntity.getAgentRangeEntities().removeIf(agentRangeEntity -> {
               return isRepeatRange(rangeType, agentRangeEntity, rangeObjList, currentUser);
            });
            agentRangeEntityInsert.removeIf(agentRangeEntity -> {
               return isRepeatRange(rangeType, agentRangeEntity, rangeObjList, currentUser);
            });
            if (agentParamsEntity.getAgentRangeEntities().size() == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            // Any other replace type resolves the overlap on the existing agents.
            return dealRepeatAgent(rangeType, autoReplaceType, repeatAgentIds, rangeObjs, currentUser, isRecover);
        }
    }

    /**
     * 处理范围重复代理逻辑
     * <p>
     * 代理范围和更新代理时的范围，包含关系
     *
     * @param autoReplaceType 自动替换标志
     * @param repeatAgentIds  重复代理Ids
     */
    public boolean dealRepeatAgent(long agentid, int rangeType, int autoReplaceType, String repeatAgentIds, String rangeObjs, WeaUser currentUser) {
        // Loads the stored agent and sets it open on the loaded entity, so its state is computed
        // as if it were switched on. Nothing here saves that change.
        AgentEntity openAgentEntity = agentSetDao.getAgentDataById(agentid, currentUser.getTenantKey(), 0);
        openAgentEntity.setAgentOpen(AgentOpenEnum.AGENT_OPEN.getAgentOpen());
        // With autoReplaceType 1, recovery is never requested. A partial overlap is then still
        // trimmed, but without taking back any requests.
        boolean isRecover = autoReplaceType != 1 && AgentSetUtil.calculateAgentState(openAgentEntity) == AgentStateEnum.AGENT_VALID.getStatus();
        return dealRepeatAgent(rangeType, autoReplaceType, repeatAgentIds, rangeObjs, currentUser, isRecover);
    }

    /**
     * Tests whether one range of the new agent hits a repeat target. Type and node ranges compare
     * directly. Workflow ranges compare against all versions of the targets, fetched again on
     * every call. Any rangeType other than type or workflow is compared by node id.
     */
    private boolean isRepeatRange(int rangeType, AgentRangeEntity agentRangeEntity, List<Long> rangeObjList, WeaUser currentUser) {
        if (rangeType == AgentRangeType.WORKFLOW_TYPE.getRangeType()) {
            return rangeObjList.contains(agentRangeEntity.getWorkflowtype());
        } else if (rangeType == AgentRangeType.WORKFLOW_ID.getRangeType()) {
            List<Long> newRangeObjList = wfpPathRest.getAllVersionWfId(rangeObjList, currentUser.getUserId());
            return newRangeObjList.contains(agentRangeEntity.getWorkflowid());
        } else {
            return rangeObjList.contains(agentRangeEntity.getNodeid());
        }
    }
}
