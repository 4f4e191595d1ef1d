/*
 * Manages the overtime settings of workflow nodes and the reminders attached to them. Most public
 * methods pass their arguments and the inherited user to a command, run it through the inherited
 * commandExecutor and return its result unchanged. The batch paths are built here.
 * copyOvertimeList turns a request map into a BatchOvertimeSetEntity, or, for virtual nodes,
 * clones the settings where they are. saveBatchOvertime has getOvertimeDataIds build a copy of
 * every chosen setting for every target node, may delete the targets' existing settings through
 * deleteOvertimes, and saves the copies with SaveBatchOvertimeAndRemindCmd. Each copy gets new ids
 * from IdGenerator, its own cloned condition rule and a newly saved reminder-recipient group.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.GetOvertimeSetParamEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOvertimeHandleType;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeDatasEntity;
import com.zalmevel.workflow.common.entity.core.overtime.SyncOvertimeQueryParams;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.BatchOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.CleanOvertimeSetInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.RemindFieldVoluationEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.operatorrule.entity.OperatorViewReferenceEntity;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoSaveOrUpdateNodeOperatorCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.CalCleanOvertimeInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.DelOvertimeByInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.DeleteOvertimeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.DeleteOvertimeRemindCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetFlowRemindConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetHadOvertimeNodesCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetModifyOvertimeNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetModifyOvertimeTenantKeyCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetOvertimeConditionKeyCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetOvertimeRemindListConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetOvertimeRemindSetConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetOvertimeSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetOvertimeSetConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetOvertimeSetConditionInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetOvertimeSetListConditionCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.GetUsedOvertimeNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.LoadRemindSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.SaveBatchOvertimeAndRemindCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.SaveFieldVoluationCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.SaveOvertimeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.SaveOvertimeListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.SaveOvertimeRemindCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.SaveOvertimeRuleCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.SaveReqBatchOvertimeAndRemindCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.ValidateOvertimeRemindSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.overtime.ValidateOvertimeSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeRemindDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorConfigService;
import com.zalmevel.workflow.pathdef.pathnode.services.WorkflowOvertimeSetService;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * The user and commandExecutor fields used throughout come from WeaService. The user supplies the
 * tenant key, user id and language for every query and every copy made here.
 */
public class WorkflowOvertimeSetServiceImpl extends WeaService implements WorkflowOvertimeSetService {
    /**
     * Used only by deleteOvertimes, to log a failed cleanup of condition rules without failing the
     * delete.
     */
    private static Logger log = LoggerFactory.getLogger(WorkflowOvertimeSetServiceImpl.class);

    /**
     * Loads settings by id, with their reminder lists attached, and finds setting ids by node id
     * for the overwrite delete.
     */
    @Autowired
    OvertimeSetDao overtimeSetDao;

    @Autowired
    OvertimeRemindDao overtimeRemindDao;

    @Autowired
    OperatorSetDao operatorSetDao;

    /**
     * Clones the condition rule behind each copied setting so that a copy never shares a rule id
     * with its source.
     */
    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Lists every node of a workflow for getCopyRemoveNodeIds.
     */
    @Autowired
    NodeBaseDao nodeBaseDao;

    /**
     * 新增和保存超时设置（含提醒）
     *
     * @param overtimeSetEntity
     * @return
     */
    @Override
    public Map<String, Object> saveOvertime(OvertimeSetEntity overtimeSetEntity) {
        return commandExecutor.execute(new SaveOvertimeCmd(overtimeSetEntity, user));
    }


    /**
     * 批量复制节点超时设置
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> copyOvertimeList(Map<String, Object> params) {
        // This map is only returned on the empty-selection path; every other path returns the map
        // built by the copy or the batch save.
        Map<String, Object> resultMap = new HashMap<>();
        BatchOvertimeSetEntity batchOvertimeSet = new BatchOvertimeSetEntity();
        String overtimeIds = (String) params.get("overtimeIds");
        // A null or empty selection fails at once with result false and a localized message, and
        // nothing is read or written.
        if (StringUtils.isEmpty(overtimeIds)) {
            boolean result = false;
            resultMap.put("result", result);
            resultMap.put("msg", SystemEnv.getHtmlLabelName(184573, "列表中选中的超时设置为0") + "!");
            return resultMap;
        }
        // The ids arrive comma-separated, so "11,12" becomes ["11","12"]. A non-numeric item makes
        // Long.parseLong throw later, and this method does not catch it.
        List<String> overtimeIdList = Arrays.asList(overtimeIds.split(","));
        // "isVirtual" is unboxed directly, so the request must contain it. The virtual branch
        // ignores workflowId, nodeId and all sync fields and clones the settings onto the nodes
        // they already belong to.
        if ((Boolean) params.get("isVirtual")) {
            //复制虚拟节点的超时
            return copyBatchOvertime(overtimeIdList);
        } else {
            batchOvertimeSet.setOvertimeIds(overtimeIdList.stream().map(x -> Long.parseLong(x)).collect(Collectors.toList()));
            // The same workflowId is stored on the batch entity and used for every node lookup
            // below.
            long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
            batchOvertimeSet.setWorkflowId(workflowId);
            batchOvertimeSet.setNodeId(DataTransUtil.getLongValue(params.get("nodeId")));
            List<WfpNodeBaseEntity> syncNodes = new ArrayList<>();
            String syncNodeIds = (String) params.get("syncNodeIds");
            // An empty syncNodeIds leaves syncNodes unset, so saveBatchOvertime later fails with
            // its "selected node count is 0" message.
            if (StringUtils.isEmpty(syncNodeIds)) {
                //同步节点可以为空
            } else {
                //有选中的同步节点
                List<String> syncNodeIdsList = Arrays.asList(syncNodeIds.split(","));
                // Each id is resolved against this workflow, and ids that return no node are
                // skipped.
                for (long nodeId : syncNodeIdsList.stream().map(x -> Long.parseLong(x)).collect(Collectors.toList())) {
                    //过滤节点中的结束节点、聚合结束节点、会签开始节点
                    WfpNodeBaseEntity wfpNodeBase = getNodeBaseService().getWfpNodeBase(workflowId, nodeId);
                    if (wfpNodeBase == null) {
                        continue;
                    }
                    WfpNodeType nodeType = wfpNodeBase.getNodeType();
                    WfpNodeAttr nodeAttr = wfpNodeBase.getNodeAttr();
                    // End nodes and nodes with the fork-end or fork-start attribute are dropped by
                    // the empty branch. For example, ids "5,6,7" where 6 is an END node leave only
                    // 5 and 7 as targets.
                    if (nodeType == WfpNodeType.END || nodeAttr == WfpNodeAttr.FORK_END || nodeAttr == WfpNodeAttr.FORK_START) {

                    } else {
                        syncNodes.add(wfpNodeBase);
                    }
                }
                batchOvertimeSet.setSyncNodes(syncNodes);
            }
            // "isCopy" must also be present. A copy uses update type 2: the targets keep their
            // existing settings and each copy keeps the isUsed value of its source.
            if ((Boolean) params.get("isCopy")) {
                //当前是复制逻辑
                batchOvertimeSet.setUpdateType(2);
            } else {
                //当前逻辑是批量设置的逻辑
                String syncType = DataTransUtil.null2String(params.get("syncType"));
                boolean open = (Boolean) params.get("open");
                // "open" must be present. Its value, as 1 or 0, later overrides isUsed on every
                // copy for types 3 and 4.
                batchOvertimeSet.setIsUsed(open ? 1 : 0);
                if ("append".equals(syncType)) {
                    batchOvertimeSet.setUpdateType(3);
                } else {
                    batchOvertimeSet.setUpdateType(4);
                }
            }
            // This method never sets update type 1, but saveBatchOvertime still handles it for
            // other callers.
            return saveBatchOvertime(batchOvertimeSet);
        }
    }

    /**
     * 获取批量复制逻辑需要剔除的节点id
     * 剔除的节点包含当前节点、开始节点和结束节点
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> getCopyRemoveNodeIds(Map<String, Object> params) {
        List<Long> removeNodeIdList = new ArrayList<>();
        // Both ids are cast to String before conversion, so a numeric value in the map would throw
        // ClassCastException.
        long workflowId = DataTransUtil.getLongValue((String) params.get("workflowId"));
        long curNodeId = DataTransUtil.getLongValue((String) params.get("currentNodeId"));
        // The current node comes first, followed by every START and END node in DAO order. For
        // example, current node 3 in a workflow with start 1 and end 9 gives "3,1,9".
        removeNodeIdList.add(curNodeId);
        List<WfpNodeBaseEntity> allNodeEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        if (allNodeEntityList.size() > 0) {
            allNodeEntityList.stream().forEach(item -> {
                // Node types are compared by their type codes, not by enum identity.
                if (item.getNodeType().getType() == WfpNodeType.START.getType() || item.getNodeType().getType() == WfpNodeType.END.getType()) {
                    removeNodeIdList.add(item.getId());
                }
            });
        }
        List<String> collectRemoveNodeIds = removeNodeIdList.stream().map(String::valueOf).collect(Collectors.toList());
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("removeNodeIds", String.join(",", collectRemoveNodeIds));
        return resultMap;
    }

    /**
     * 根据id数组批量删除超时设置(含超时提醒)
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> deleteOvertime(Map<String, Object> params) {
        // The command's map must hold a "deleteRuleIds" list. The condition rules of the deleted
        // settings are removed here, after the command has run.
        Map<String, Object> result = commandExecutor.execute(new DeleteOvertimeCmd(params, user));
        List<Long> deleteRuleIds = (List<Long>) result.get("deleteRuleIds");
        if (deleteRuleIds.size() > 0) {
            // A failed rule deletion does not undo the deleted settings. The outcome is stored
            // under "deleteRuleIdResult", and any exception under "deleteRuleIdResult-exception".
            // Neither key is present when no rule ids were returned.
            try {
                ConditionServiceImpl conditionService = ServiceUtil.getService(ConditionServiceImpl.class);
                boolean deleteFlag = conditionService.deleteConditions(deleteRuleIds, user);
                result.put("deleteRuleIdResult", deleteFlag);
            } catch (Exception e) {
                result.put("deleteRuleIdResult", false);
                result.put("deleteRuleIdResult-exception", e);
            }
        }
        return result;
    }

    /**
     * 保存超时设置列表（含超时提醒设置）
     *
     * @param wfpOvertimeEntities
     * @return
     */
    @Override
    public Map<String, Object> saveOvertimeList(List<OvertimeSetEntity> wfpOvertimeEntities) {
        return commandExecutor.execute(new SaveOvertimeListCmd(wfpOvertimeEntities, user));
    }

    /**
     * 新增和更新超时规则
     *
     * @param overtimeSetEntity
     * @return
     */
    @Override
    public WeaResult<Object> saveOvertimeRule(OvertimeSetEntity overtimeSetEntity) {
        return commandExecutor.execute(new SaveOvertimeRuleCmd(overtimeSetEntity, user));
    }

    /**
     * 新增或更新超时提醒设置
     *
     * @param overtimeRemindEntity
     * @return
     */
    @Override
    public Map<String, Object> saveOvertimeRemind(OvertimeRemindEntity overtimeRemindEntity) {
        return commandExecutor.execute(new SaveOvertimeRemindCmd(overtimeRemindEntity, user));
    }

    /**
     * 删除超时提醒设置
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> deleteOvertimeRemind(Map<String, Object> params) {
        return commandExecutor.execute(new DeleteOvertimeRemindCmd(params, user));
    }

    /**
     * 获取超时设置列表
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getOvertimeList(Map<String, Object> params) {
        return commandExecutor.execute(new GetOvertimeSetListConditionCmd(params, user));
    }

    /**
     * 返回超时设置表单请求参数
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getOvertimeSetCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetOvertimeSetConditionCmd(params, user));
    }

    /**
     * 获取超时提醒列表
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getOvertimeRemindListCondition(Map<String, Object> params) {
        return commandExecutor.execute(new GetOvertimeRemindListConditionCmd(params, user));
    }

    /**
     * 返回超时设置提醒 表单请求参数
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getOvertimeRemindCondition(Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>();
        // The reminder entity must be loaded first because both form commands below are built from
        // it.
        OvertimeRemindEntity remindEntity = commandExecutor.execute(new LoadRemindSetCmd(params, user));
        WeaForm remindForm = commandExecutor.execute(new GetOvertimeRemindSetConditionCmd(params, remindEntity, user));
        WeaForm flowRemindForm = commandExecutor.execute(new GetFlowRemindConditionCmd(params, remindEntity, user));
        // The two forms are returned side by side, wrapped in a successful WeaResult.
        result.put("remindForm", remindForm);
        result.put("flowRemindForm", flowRemindForm);
        return WeaResult.success(result);
    }

    /**
     * 保存超时提醒字段赋值设置
     *
     * @param wfpRemindFieldVoluationEntities
     * @return
     */
    @Override
    public Map<String, Object> saveFieldVoluation(List<RemindFieldVoluationEntity> wfpRemindFieldVoluationEntities) {
        return commandExecutor.execute(new SaveFieldVoluationCmd(wfpRemindFieldVoluationEntities, user));
    }


    /**
     * 返回所有的超时设置
     *
     * @return
     */
    @Override
    public Map<String, List<OvertimeSetEntity>> getAllOvertimeSet() {
        // Unlike the node-range overloads, this passes neither a node list nor the user.
        return commandExecutor.execute(new GetOvertimeSetCmd());
    }

    /**
     * 根据超时设置规则conditionKey 返回超时设置数据
     *
     * @param conditionKey
     * @return
     */
    @Override
    public Map<String, Object> getOvertimeSetConditionInfo(long conditionKey) {
        return commandExecutor.execute(new GetOvertimeSetConditionInfoCmd(conditionKey, user));
    }


    /**
     * 根据流程id 返回超时设置规则conditionKey 集合
     *
     * @param workflowId
     * @return
     */
    @Override
    public List<Long> getConditionKeyListByWorkflowId(Long workflowId) {
        return commandExecutor.execute(new GetOvertimeConditionKeyCmd(workflowId, user));
    }

    /**
     * 获取指定范围内的超时设置
     *
     * @param nodeIdList 节点id
     * @return
     */
    @Override
    public Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(List<Long> nodeIdList) {
        return commandExecutor.execute(new GetOvertimeSetCmd(nodeIdList));
    }

    @Override
    public Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(List<Long> nodeIdList, String tenantKey) {
        // This overload takes the tenant key explicitly instead of using the inherited user.
        return commandExecutor.execute(new GetOvertimeSetCmd(nodeIdList, tenantKey));
    }

    @Override
    public Map<String, List<OvertimeSetEntity>> getOvertimeSetByNodeRange(GetOvertimeSetParamEntity paramEntity) {
        // This overload passes all query criteria in one parameter entity.
        return commandExecutor.execute(new GetOvertimeSetCmd(paramEntity));
    }

    /**
     * 获取设置超时的全部节点
     *
     * @return
     */
    @Override
    public List<Long> getAllHadOvertimeNode() {
        // Returns node ids, not settings; the overload below limits the search to the given nodes.
        return commandExecutor.execute(new GetHadOvertimeNodesCmd());
    }

    /**
     * 获取指定节点范围内设置超时的节点
     *
     * @param nodeIdList 范围内节点
     * @return
     */
    @Override
    public List<Long> getHadOvertimeNodeByNodeRange(List<Long> nodeIdList) {
        return commandExecutor.execute(new GetHadOvertimeNodesCmd(nodeIdList));
    }

    /**
     * 判断超时设置是否有效
     *
     * @param overtimeId
     * @return
     */
    @Override
    public boolean validateOvertimeSet(long overtimeId) {
        // Both validators return the command's boolean for a single id.
        return commandExecutor.execute(new ValidateOvertimeSetCmd(overtimeId, user));
    }

    /**
     * 判断超时提醒设置是否有效
     *
     * @param remindId
     * @return
     */
    @Override
    public boolean validateOvertimeReminSet(long remindId) {
        return commandExecutor.execute(new ValidateOvertimeRemindSetCmd(remindId, user));
    }

    @Override
    public List<OperatorViewReferenceEntity> getOperatorInOvertime(long operatorSetId) {
        return null;
    }

    @Override
    public List<OperatorViewReferenceEntity> getOperatorInOvertimeUsed(long operatorSetId) {
        return null;
    }

    @Override
    public List<OperatorViewReferenceEntity> getOperatorInOvertimeNoUsed(long operatorSetId) {
        return null;
    }

    /**
     * 批量设置节点超时
     *
     * @param batchOvertimeSet 注意：open和syncType需要单独处理
     * @return
     */
    @Override
    public Map<String, Object> saveBatchOvertime(BatchOvertimeSetEntity batchOvertimeSet) {
        List<Long> overtimeIds = batchOvertimeSet.getOvertimeIds();
        List<WfpNodeBaseEntity> syncNodes = batchOvertimeSet.getSyncNodes();
        // The update type decides the deletes. Type 1 clears the targets first and then deletes
        // the source settings, which makes it a move. Type 2 only adds copies. Type 3 adds copies
        // with the given isUsed. Type 4 clears the targets and adds copies with the given isUsed.
        int updateType = batchOvertimeSet.getUpdateType();
        Map<String, Object> apiData = new HashMap<>();
        boolean result = true;
        // The entity is echoed only on the early failures below. Later steps replace apiData with
        // command results, and the catch writes into whatever map apiData holds at that point.
        apiData.put("entity", batchOvertimeSet);
        try {
            // Nodes are checked before settings, so a request missing both reports the node
            // message.
            if (syncNodes == null || syncNodes.size() == 0) {
                result = false;
                apiData.put("result", result);
                apiData.put("msg", SystemEnv.getHtmlLabelName(184574, "选中的节点数量为0") + "!");
                return apiData;
            }
            if (overtimeIds == null || overtimeIds.size() == 0) {
                result = false;
                apiData.put("result", result);
                apiData.put("msg", SystemEnv.getHtmlLabelName(184575, "选中超时设置数量为0") + "!");
                return apiData;
            }
            //下面是特殊的业务逻辑
            Map<String, Object> overtimeDataIds = getOvertimeDataIds(syncNodes, overtimeIds);
            List<OvertimeSetEntity> addOvertimeSets = (List<OvertimeSetEntity>) overtimeDataIds.get("addOvertimeSets");
            List<OvertimeRemindEntity> addOvertimeRemindSets = (List<OvertimeRemindEntity>) overtimeDataIds.get("addOvertimeRemindSets");
            List<Long> deleteNodeIds = (List<Long>) overtimeDataIds.get("deleteNodeIds");
            // The targets must be cleared before saving. Otherwise the lookup by node id would
            // also find and remove the copies just saved on those nodes.
            if (updateType == 1 || updateType == 4) {
                //覆盖 需要删除同步节点的超时设置
                List<Long> deleteOvertimeIds = overtimeSetDao.getOvertimeIdByNodeId(deleteNodeIds);
                apiData = deleteOvertimes(deleteOvertimeIds, 1, syncNodes);
                // When deleteOvertimes has nothing to delete it reports result true, so this check
                // stops only on a real failure.
                if (!((Boolean) apiData.get("result"))) {
                    return apiData;
                }
            }
            // Only the batch types override isUsed. A plain copy keeps the value copied from each
            // source.
            if (updateType == 3 || updateType == 4) {
                //批量设置时按启用状态设置新增的超时
                for (OvertimeSetEntity addOvertimeSet : addOvertimeSets) {
                    addOvertimeSet.setIsUsed(batchOvertimeSet.getIsUsed());
                }
            }
            // All new settings and reminders are saved in one command with no node-id list, and a
            // false result is returned as it is.
            apiData = commandExecutor.execute(new SaveBatchOvertimeAndRemindCmd(addOvertimeSets, addOvertimeRemindSets, null, user));
            if (!((Boolean) apiData.get("result"))) {
                return apiData;
            }
            // Only type 1, or any unrecognised type, reaches the else branch. There the source
            // settings are deleted one by one (isBatch 0), and the delete result becomes the
            // return value.
            if (updateType == 2 || updateType == 3 || updateType == 4) {
                //复制和批量设置不删除原有的超时设置
            } else {
                apiData = deleteOvertimes(overtimeIds, 0, null);
            }
        } catch (Exception e) {
            result = false;
            apiData.put("result", result);
            apiData.put("msg", e.getMessage());
            apiData.put("exception", e);
        }
        return apiData;
    }

    /**
     * 批量保存超时设置和超时提醒
     *
     * @param overtimeSetEntity      需要新增的超时请求数据
     * @param overtimeRemindEntities 需要新增的提醒请求数据
     * @param deleteOvertimeNodeIds  节点id列表,用于删除当前所有超时
     * @return
     */
    @Override
    public boolean saveBatchOvertimeAndRemind(List<OvertimeSetEntity> overtimeSetEntity, List<OvertimeRemindEntity> overtimeRemindEntities, List<Long> deleteOvertimeNodeIds) {
        // Unlike saveBatchOvertime, this takes ready-made lists plus node ids to clear, and
        // returns only the command's boolean.
        return (boolean) commandExecutor.execute(new SaveReqBatchOvertimeAndRemindCmd(overtimeSetEntity, overtimeRemindEntities, deleteOvertimeNodeIds, user));
    }

    @Override
    public SyncOvertimeDatasEntity getUsedOvertimeNodeCmd(SyncOvertimeQueryParams queryParams) {
        // The three sync queries pass only the query parameters, without the user.
        return commandExecutor.execute(new GetUsedOvertimeNodeCmd(queryParams));
    }

    @Override
    public SyncOvertimeDatasEntity getModifyOvertimeNodeCmd(SyncOvertimeQueryParams queryParams) {
        return commandExecutor.execute(new GetModifyOvertimeNodeCmd(queryParams));
    }

    @Override
    public List<String> getModifyOvertimeTenantKey(SyncOvertimeQueryParams queryParams) {
        return commandExecutor.execute(new GetModifyOvertimeTenantKeyCmd(queryParams));
    }

    /**
     * 表单解绑时，清理节点上的超时设置
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> modifyFormCleanOvertime(FormUnBindParamsEntity params) {

        // Two steps: the first command works out what to clean for the unbound form, and the
        // second deletes using that result together with the original parameters.
        CleanOvertimeSetInfoEntity cleanOvertimeSetInfo = commandExecutor.execute(new CalCleanOvertimeInfoCmd(params));
        return commandExecutor.execute(new DelOvertimeByInfoCmd(cleanOvertimeSetInfo, params));
    }

    /**
     * 根据同步节点信息和待同步的超时设置id列表 获取需要新增 删除 的数据
     *
     * @param syncNodes
     * @param overtimeIds
     * @return
     */
    private Map<String, Object> getOvertimeDataIds(List<WfpNodeBaseEntity> syncNodes, List<Long> overtimeIds) {
        Map<String, Object> apiData = new HashMap<>();
        // The source settings are read once for the user's tenant. Each one is copied to every
        // target node, so 2 nodes and 3 settings give 6 new settings, each with its own copied
        // reminders.
        List<OvertimeSetEntity> overtimeSets = overtimeSetDao.getOvertimeSetByIds(overtimeIds, this.user.getTenantKey());
        List<OvertimeSetEntity> addOvertimeSets = new ArrayList<>();
        List<OvertimeRemindEntity> addOvertimeRemindSets = new ArrayList<>();
        List<Long> deleteNodeIds = new ArrayList<>();
        for (WfpNodeBaseEntity syncNode : syncNodes) {
            long nodeId = syncNode.getId();
            WfpNodeType nodeType = syncNode.getNodeType();
            long workflowId = syncNode.getWorkflowId();
            //由外部接口保证节点类型的合法性
            deleteNodeIds.add(nodeId);
            for (OvertimeSetEntity overtimeSet : overtimeSets) {
                OvertimeSetEntity addOvertimeSet = new OvertimeSetEntity();
                // The shallow property copy brings over every field. The id, node, workflow, audit
                // and source fields are then overwritten so the copy is saved as a new row.
                BeanUtils.copyProperties(overtimeSet, addOvertimeSet);
                addOvertimeSet.setNodeId(nodeId);
                addOvertimeSet.setWorkflowId(workflowId);
                // The id is generated before the reminders are copied so that each reminder copy
                // can point to its new parent through setOverTimeId.
                long id = IdGenerator.generate();
                addOvertimeSet.setId(id);
                addOvertimeSet.setCreateTime(DateTimeUtil.getCurrentDate());
                addOvertimeSet.setCreator(user.getUserId());
                addOvertimeSet.setTenantKey(user.getTenantKey());
                addOvertimeSet.setUpdateTime(null);
                // Copies are always stored with data source 0, the same value copyBatchOvertime
                // uses for copied, ordinary data.
                addOvertimeSet.setDataSrc(0);
                long oldRuleId = addOvertimeSet.getRuleId();
                // With a rule of its own, deleting one copy's rule, as deleteOvertimes does,
                // leaves the source and the other copies intact.
                long ruleId = conditionSetUtil.copyConditionSet(ConditionSource.OVERTIME.getType(), oldRuleId, user);
                addOvertimeSet.setRuleId(ruleId);
                // For example, a setting that rejects back to a node becomes automatic flow when
                // it is copied onto a START node.
                if (nodeType == WfpNodeType.START && addOvertimeSet.getFlowType() == WfpOvertimeHandleType.REJECT_TO_NODE.getType()) {
                    //开始节点没有退回的动作，需要转化为自动流转
                    addOvertimeSet.setFlowType(WfpOvertimeHandleType.AUTO_FLOW.getType());
                }
                addOvertimeSets.add(addOvertimeSet);
                // A setting without reminders is treated as having an empty list.
                List<OvertimeRemindEntity> allOvertimeRemindSetList = overtimeSet.getWfpOvertimeRemindEntities() == null ? new ArrayList<>() : overtimeSet.getWfpOvertimeRemindEntities();
                for (OvertimeRemindEntity overtimeRemindEntity : allOvertimeRemindSetList) {
                    OvertimeRemindEntity addOvertimeRemindEntity = new OvertimeRemindEntity();
                    BeanUtils.copyProperties(overtimeRemindEntity, addOvertimeRemindEntity);
                    addOvertimeRemindEntity.setOverTimeId(id);
                    long remindId = IdGenerator.generate();
                    // Each reminder copy gets a new id and a new text id, and is bound to the
                    // target workflow and node.
                    long txtId = IdGenerator.generate();
                    addOvertimeRemindEntity.setWorkflowId(workflowId);
                    addOvertimeRemindEntity.setNodeId(nodeId);
                    addOvertimeRemindEntity.setId(remindId);
                    addOvertimeRemindEntity.setTxtId(txtId);
                    addOvertimeRemindEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    addOvertimeRemindEntity.setCreator(user.getUserId());
                    addOvertimeRemindEntity.setTenantKey(user.getTenantKey());
                    addOvertimeRemindEntity.setUpdateTime(null);
                    long oldRemindUserGroupId = addOvertimeRemindEntity.getRemindUserGroupId();
                    long remindUserGroupId = IdGenerator.generate();
                    // The recipient rows are read with the old group id, from the source setting's
                    // node. They are saved below under a new group id on the target node.
                    List<Map<String, Object>> operatorGroupList = geOperatorConfigtService().getOperatorGroupList(oldRemindUserGroupId, OperatorSourceType.OVERTIME_OPERATOR.getType() + "", overtimeSet.getNodeId());
                    for (int i = 0; i < operatorGroupList.size(); i++) {
                        Map<String, Object> map = operatorGroupList.get(i);
                        // The rows are cleared of their set and matrix links and renumbered from 1
                        // in list order, so three rows get ids 1, 2 and 3.
                        map.put("operatorSetId", "-1");
                        map.put("id", i + 1);
                        map.put("matrixId", "-1");
                        //本节点 修改对象为当前同步节点
                        if (OperatorItemType.NODE_CURRENT_OPERATOR.getType().equals(DataTransUtil.null2String(map.get("groupTypeId")))) {
                            map.put("includeType", OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE.getIncludeType());
                            map.put("objectId", nodeId);
                        }
                    }
                    // The group is saved under the new remindUserGroupId for the target workflow
                    // and node before the reminder that refers to it is queued.
                    List<Map<String, String>> operatorResult = commandExecutor.execute(new DoSaveOrUpdateNodeOperatorCmd(workflowId, nodeId, -1L, "", operatorGroupList, new ArrayList<>(), "", OperatorSourceType.OVERTIME_OPERATOR.getType() + "", null, remindUserGroupId + "", user));
                    addOvertimeRemindEntity.setRemindUserGroupId(remindUserGroupId);
                    addOvertimeRemindSets.add(addOvertimeRemindEntity);
                }
            }
        }
        // These three keys are exactly the ones saveBatchOvertime reads back.
        apiData.put("addOvertimeSets", addOvertimeSets);
        apiData.put("addOvertimeRemindSets", addOvertimeRemindSets);
        apiData.put("deleteNodeIds", deleteNodeIds);
        return apiData;
    }

    /**
     * @param overtimeIds
     * @param type        0-表示单个删除 1-表示批量删除
     * @param syncNodes   可以为空
     * @return
     */
    private Map<String, Object> deleteOvertimes(List<Long> overtimeIds, int type, List<WfpNodeBaseEntity> syncNodes) {
        Map<String, Object> apiData = new HashMap<>();
        boolean result = true;
        // A null or empty list skips the command and returns only result true.
        if (overtimeIds == null || overtimeIds.size() == 0) {
            //无需删除
        } else {
            // The ids are joined as "1,2,3" because DeleteOvertimeCmd takes them as one string,
            // together with the batch flag and the sync nodes.
            String deleteVOvertimeIdsStr = getStringByList(overtimeIds);
            if (deleteVOvertimeIdsStr.length() > 0) {
                Map<String, Object> params = new HashMap<>();
                params.put("deleteIds", deleteVOvertimeIdsStr);
                params.put("isBatch", type);
                params.put("syncNodes", syncNodes);
                apiData = commandExecutor.execute(new DeleteOvertimeCmd(params, user));
                List<Long> deleteRuleIds = (List<Long>) apiData.get("deleteRuleIds");
                // Rule cleanup runs after the command, and any failure is only logged. The
                // command's own map, with its result flag, is returned either way.
                if (deleteRuleIds.size() > 0) {
                    try {
                        ConditionServiceImpl conditionService = ServiceUtil.getService(ConditionServiceImpl.class);
                        conditionService.deleteConditions(deleteRuleIds, this.user);
                    } catch (Exception e) {
                        log.error("Exception", e);
                    }
                }
                return apiData;
            }
        }
        // Only the nothing-to-delete path reaches this line.
        apiData.put("result", result);
        return apiData;
    }

    private String getStringByList(List<Long> ids) {
        // Appends each id followed by a comma, then cuts off the last comma. For example, [4,5]
        // gives "4,5", and null or an empty list gives "".
        String deleteIds = "";
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                deleteIds += ids.get(i);
                deleteIds += ",";
            }
        }
        if (deleteIds.length() > 0) {
            //截除末尾的,号
            deleteIds = deleteIds.substring(0, deleteIds.length() - 1);
        }
        return deleteIds;
    }


    /**
     * 批量复制虚拟节点的超时设置（含超时提醒），生成新的id
     *
     * @param overtimeIdList
     * @return
     */
    private Map<String, Object> copyBatchOvertime(List<String> overtimeIdList) {
        // The loaded entities and their reminders are changed in place and saved as new rows on
        // their original workflow and node. Only ids, timestamps, creator, tenant, data source,
        // rule and recipient group are replaced.
        List<OvertimeSetEntity> overtimeSetEntities = overtimeSetDao.getOvertimeSetByIds(overtimeIdList.stream().map(x -> Long.parseLong(x)).collect(Collectors.toList()), user.getTenantKey());
        List<OvertimeRemindEntity> overtimeRemindEntities = new ArrayList<>();
        // Ids that match nothing simply give fewer entities. With none at all, the save command
        // still runs with empty lists.
        if (overtimeSetEntities.size() > 0) {
            for (OvertimeSetEntity overtimeSetEntity : overtimeSetEntities) {
                long overtimeId = IdGenerator.generate();
                overtimeSetEntity.setId(overtimeId);
                overtimeSetEntity.setCreateTime(LocalDateTime.now());
                overtimeSetEntity.setUpdateTime(LocalDateTime.now());
                overtimeSetEntity.setCreator(user.getUserId());
                overtimeSetEntity.setTenantKey(user.getTenantKey());
                overtimeSetEntity.setDataSrc(0);//复制的超时，强制变成普通数据
                // The cloned rule keeps the copy independent when the source's rule is later
                // deleted.
                overtimeSetEntity.setRuleId(conditionSetUtil.copyConditionSet(ConditionSource.OVERTIME.getType(), overtimeSetEntity.getRuleId(), user));
                List<OvertimeRemindEntity> wfpOvertimeRemindEntities = overtimeSetEntity.getWfpOvertimeRemindEntities();
                // A setting without reminders keeps its null list and contributes no reminders.
                if (wfpOvertimeRemindEntities == null) {

                } else {
                    for (OvertimeRemindEntity wfpOvertimeRemindEntity : wfpOvertimeRemindEntities) {
                        wfpOvertimeRemindEntity.setOverTimeId(overtimeId);
                        wfpOvertimeRemindEntity.setId(IdGenerator.generate());
                        wfpOvertimeRemindEntity.setTxtId(IdGenerator.generate());
                        wfpOvertimeRemindEntity.setCreateTime(LocalDateTime.now());
                        wfpOvertimeRemindEntity.setUpdateTime(LocalDateTime.now());
                        wfpOvertimeRemindEntity.setCreator(user.getUserId());
                        wfpOvertimeRemindEntity.setTenantKey(user.getTenantKey());
                        long remindUserGroupId = IdGenerator.generate();
                        // The recipient group is read and saved on the same node because a virtual
                        // copy does not move. For the same reason the current-node rows need no
                        // change here.
                        List<Map<String, Object>> operatorGroupList = geOperatorConfigtService().getOperatorGroupList(wfpOvertimeRemindEntity.getRemindUserGroupId(), OperatorSourceType.OVERTIME_OPERATOR.getType() + "", overtimeSetEntity.getNodeId());
                        for (int i = 0; i < operatorGroupList.size(); i++) {
                            Map<String, Object> map = operatorGroupList.get(i);
                            // As in getOvertimeDataIds, the set and matrix links are cleared and
                            // the rows renumbered from 1 before being saved under the new group
                            // id.
                            map.put("operatorSetId", "-1");
                            map.put("id", i + 1);
                            map.put("matrixId", "-1");
                        }
                        commandExecutor.execute(new DoSaveOrUpdateNodeOperatorCmd(overtimeSetEntity.getWorkflowId(), overtimeSetEntity.getNodeId(), -1L, "", operatorGroupList, new ArrayList<>(), "", OperatorSourceType.OVERTIME_OPERATOR.getType() + "", null, remindUserGroupId + "", user));
                        wfpOvertimeRemindEntity.setRemindUserGroupId(remindUserGroupId);
                        overtimeRemindEntities.add(wfpOvertimeRemindEntity);
                    }
                }

            }
        }
        // The save command's map, including its result flag, is returned unchanged.
        Map<String, Object> apiData = commandExecutor.execute(new SaveBatchOvertimeAndRemindCmd(overtimeSetEntities, overtimeRemindEntities, null, user));
        return apiData;
    }

    public OperatorConfigService geOperatorConfigtService() {
        // The service is resolved on each call for the user from OrgUtil, not for the inherited
        // user field; getNodeBaseService below does the same.
        return ServiceUtil.getService(OperatorConfigServiceImpl.class, OrgUtil.getCurrentUser());
    }

    public NodeBaseService getNodeBaseService() {
        return ServiceUtil.getService(NodeBaseServiceImpl.class, OrgUtil.getCurrentUser());
    }
}
