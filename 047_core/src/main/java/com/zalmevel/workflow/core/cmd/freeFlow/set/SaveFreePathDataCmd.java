/*
 * Writes one prepared free-flow change, held in a NodeFreePathTempEntity, in a fixed order: the
 * free path record, then nodes and links through the remote save service, node properties,
 * overtime settings, free node operators and extra node settings. The time each step takes goes
 * into this command's execution log, which the constructor adds to the entity's shared log list so
 * the caller gets it with the result. Where a step needs a request id, it uses the free path's
 * target id when a path is present and otherwise the base parameters' request id. The result holds
 * a status flag, the log list, and the entity itself under "data".
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodeOtherSettingEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcSaveFreePathResultEntity;
import com.zalmevel.workflow.common.entity.core.overtime.UseOvertimeNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.dao.overtime.UseOvertimeNodeDao;
import com.zalmevel.workflow.core.entity.flow.freeFlow.NodeFreePathTempEntity;
import com.zalmevel.workflow.core.factory.freenode.WfcFreeNodeOtherSettingFactory;
import com.zalmevel.workflow.core.services.WfcFreeNodeOtherSettingService;
import com.zalmevel.workflow.core.util.WfcBridgeServiceUtil;
import com.zalmevel.workflow.pathdef.api.rest.overtime.WfpOvertimeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSaveNodeDataRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class SaveFreePathDataCmd extends AbstractCommand<WfcSaveFreePathResultEntity> {

    private static Logger logger = LoggerFactory.getLogger(SaveFreePathDataCmd.class);

    /**
     * Input built by a parse command; every step reads it, and it is handed back in the result's
     * expand map.
     */
    private NodeFreePathTempEntity nodeFreePathTemp;

    @RpcReference(group = "workflow_engine")
    WfpSaveNodeDataRest wfpSaveNodeDataRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;

    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    WfpOvertimeRest wfpOvertimeRest;

    @Autowired
    FreePathDao freePathDao;

    @Autowired
    UseOvertimeNodeDao useOvertimeNodeDao;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    @Resource
    private WfcBridgeServiceUtil wfcBridgeServiceUtil;

    @Resource
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * 构造函数
     */
    public SaveFreePathDataCmd(NodeFreePathTempEntity nodeFreePathTemp, WeaUser user) {
        this.nodeFreePathTemp = nodeFreePathTemp;
        this.user = user;
        // The log is created and registered here, before execute runs, so it is in the entity's
        // log list even if execute fails at its first step.
        this.cmdExecuteLog = CmdExecuteLogEntity.init(SaveFreePathDataCmd.class.getSimpleName());
        nodeFreePathTemp.getCmdExeLogs().add(this.cmdExecuteLog);
    }

    @Override
    public WfcSaveFreePathResultEntity execute(CommandContext commandContext) {
        // An exception from any step skips the remaining steps and sets status false. The helper
        // methods log their own errors and rethrow them, so their failures also set status false.
        boolean result = true;

        LocalDateTime start = DateTimeUtil.getCurrentDate();
        try {
            /*添加节点数据*/
            if (this.nodeFreePathTemp.isNewFreePath()) {
                WfcFreePathEntity newFreePath = this.nodeFreePathTemp.getWfcFreePath();

                // 日志ID
                newFreePath.setOperateLogId(this.nodeFreePathTemp.getOperateLogId());
                // 不是模板，查询原来的分支是否存在，并且将原来的标记为非当前分支
                if (!this.nodeFreePathTemp.isTemplate()) {
                    // 查询原来的分支是否存在
                    WfcFreePathEntity lastCurrentFreePath =
                            freePathDao.getCurrentFreePath(newFreePath.getTargetId(), user.getTenantKey(), newFreePath.getStartNodeId());

                    // 标记为否
                    if (lastCurrentFreePath != null) {
                        freePathDao.deleteCurrentFreePath(lastCurrentFreePath.getId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
                    }
                }

                //插入新的分支数据
                freePathDao.insert(this.nodeFreePathTemp.getWfcFreePath());
            } else //更新节点数据
            {
                // With no path record nothing is written here, and later steps take the request id
                // from the base parameters.
                if (this.nodeFreePathTemp.getWfcFreePath() != null)
                    freePathDao.update(this.nodeFreePathTemp.getWfcFreePath());
            }

            //将当前需要去除当前分支的id 去除当前分支
            if (this.nodeFreePathTemp.getUpdateCurrentPathId() > 0) {
                freePathDao.deleteCurrentFreePath(this.nodeFreePathTemp.getUpdateCurrentPathId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }

            //删除分支
            if (this.nodeFreePathTemp.getDeleteFreePathId() > 0) {
                freePathDao.deleteFreePath(this.nodeFreePathTemp.getDeleteFreePathId(), user.getTenantKey(), DateTimeUtil.getCurrentDate());
            }

            // Each call gets the previous return value as its start, so the timings follow on from
            // step to step under their labels.
            start = this.cmdExecuteLog.addExeCmdTimeLog(start, "saveFreePath");

            /*删除分支对应的数据*/
            List<Long> delFreeNodeIds = this.nodeFreePathTemp.getDelFreeNodeIds();
            // Example: with a path whose target id is 42, 42 is used even if the base parameters
            // hold a different request id.
            long requestId = this.nodeFreePathTemp.getWfcFreePath() == null ? this.nodeFreePathTemp.getBaseParam().getRequestId() : nodeFreePathTemp.getWfcFreePath().getTargetId();
            logger.info("objectId:{},delFreeNodeIds:{}", requestId, delFreeNodeIds);
            // The list is replaced by an empty one, so the remote call gets no node ids to delete;
            // the list read above is only logged.
            delFreeNodeIds = new ArrayList<>();
            // 不再传入要删除的节点，节点通过更新数据的方式处理

            List<WfpNodeBaseEntity> updateNodeInfo = this.nodeFreePathTemp.getUpdateNodeList();
            // The remote call's boolean becomes the status. A false return does not stop the steps
            // that follow, and the final status stays false.
            result = wfpSaveNodeDataRest.saveFreeNodeAndLink(this.nodeFreePathTemp.getFreePathNodeList(), updateNodeInfo, this.nodeFreePathTemp.getFreePathNodeLinkList(),
                    this.nodeFreePathTemp.getDelFreeLinkIds(), delFreeNodeIds, this.nodeFreePathTemp.getBaseParam().getRequestId(), this.nodeFreePathTemp.getBaseParam().getWorkflowId(), user);
            start = this.cmdExecuteLog.addExeCmdTimeLog(start, "saveNode");

            // 更新节点属性
            updateFreeNodeProp();
            start = this.cmdExecuteLog.addExeCmdTimeLog(start, "saveFreeNodeProp");

            updateOvertime();
            start = this.cmdExecuteLog.addExeCmdTimeLog(start, "updateOvertime");

            //插入新的自由节点的操作者信息
            RequestBaseParamEntity baseParam = this.nodeFreePathTemp.getBaseParam();
            // Operators are saved with the base parameters' workflow and request ids, not with the
            // path's target id.
            operatorSetRest.saveNodeIsFreeOperatorSet(baseParam.getWorkflowId(), baseParam.getRequestId(), this.nodeFreePathTemp.getFreeNodeOperators(),user.getUserId());
            start = this.cmdExecuteLog.addExeCmdTimeLog(start, "saveOperator");

            //保存自由节点额外配置
            saveFreeNodeOtherSetting();
            start = this.cmdExecuteLog.addExeCmdTimeLog(start, "saveMergeInfo");

        } catch (Exception e) {
            logger.error("save free path error ", e);
            // Every failure ends here. The caller sees it only as status false and in the error
            // log; the steps after the failing one do not run.
            result = false;
        }
        // The end time is set whether or not a step failed.
        this.cmdExecuteLog.setEnd(DateTimeUtil.getCurrentDate());
        WfcSaveFreePathResultEntity saveFreePathResult = new WfcSaveFreePathResultEntity();
        saveFreePathResult.setStatus(result);
        saveFreePathResult.setCmdExeLogs(this.nodeFreePathTemp.getCmdExeLogs());
        // The same entity that was passed in is returned, including the operate log ids and update
        // times stamped onto its property items during the save.
        saveFreePathResult.getExpendParam().put("data", this.nodeFreePathTemp);
        return saveFreePathResult;
    }

    /**
     * @description: 保存自由节点额外配置
     * @return: void
     **/
    private void saveFreeNodeOtherSetting() {
        WfcFreeNodeOtherSettingEntity otherSettingEntity = this.nodeFreePathTemp.getOtherSetting();
        // It starts at 0 so the error log has a value if the failure happens before the id is
        // worked out.
        long requestId = 0;
        try {
            BridgeServiceEnum bridgeServiceEnum = null;
            // Templates never look up a bridge service, so they can save only through the factory
            // service.
            if (!nodeFreePathTemp.isTemplate()) {
                bridgeServiceEnum = wfcBridgeServiceUtil.getBridgeServiceEnum(nodeFreePathTemp.getWorkflowId(), this.user.getUserId());
            }
            WfcFreeNodeOtherSettingService service = WfcFreeNodeOtherSettingFactory.getInstance();
            // With neither a local service nor a bridge target there is nowhere to save to, so the
            // step does nothing.
            if (null == bridgeServiceEnum && null == service) {
                return;
            }
            requestId = this.nodeFreePathTemp.getWfcFreePath() == null ? this.nodeFreePathTemp.getBaseParam().getRequestId() : this.nodeFreePathTemp.getWfcFreePath().getTargetId();

            // && binds tighter than ||. The method returns when the entity is null, or when both
            // the delete ids and the settings are empty; one non-empty list is enough to go on and
            // save.
            if (otherSettingEntity == null || CollectionUtils.isEmpty(otherSettingEntity.getDeleteNodeIds()) && CollectionUtils.isEmpty(otherSettingEntity.getOtherSetting())) {
                return;
            }
            // The factory service comes first. The bridge dispatch runs only when the service is
            // null, and the earlier check means the bridge enum is then non-null.
            if (service != null) {
                service.saveFreeNodeSetting(otherSettingEntity);
            } else {
                this.bridgeWfEngineServiceDispatchUtil.saveFreeNodeSetting(bridgeServiceEnum, otherSettingEntity, this.user);
            }
        } catch (Exception e) {
            logger.error("-----> 保存自由节点额外配置失败。requestId ={}，otherSetting ={}",
                    requestId, JSONObject.toJSONString(otherSettingEntity), e);
            // The exception is wrapped and rethrown so that execute's catch reports status false.
            throw new RuntimeException(e);
        }
    }

    /**
     * @Description: 更新自由节点属性
     * @return: void
     **/
    private void updateFreeNodeProp() {
        // The list is streamed with no null check. A null list throws here, outside the try
        // blocks, and execute turns that into status false.
        List<WfcFreeNodePropEntity> freeNodePropList = this.nodeFreePathTemp.getFreeNodePropList();
        // Properties are split by isNewGroup: new groups are inserted and all others updated, so
        // each item ends up in exactly one of the two lists.
        List<WfcFreeNodePropEntity> insertFreeNodePropList = freeNodePropList.stream().filter(item -> item.isNewGroup()).collect(Collectors.toList());
        List<WfcFreeNodePropEntity> updateFreeNodePropList = freeNodePropList.stream().filter(item -> !item.isNewGroup()).collect(Collectors.toList());
        try {
            // Insert, update and delete each run in their own try block. A failure in one is
            // logged and rethrown, which skips the rest. Counts go into the command log data.
            if (insertFreeNodePropList.size() > 0) {
                // Only inserted rows get the operate log id; updated rows keep whatever they
                // already carry.
                insertFreeNodePropList.stream().forEach(item -> item.setOperateLogId(this.nodeFreePathTemp.getOperateLogId()));
                int insertCount = freeNodePropDao.batchInsert(insertFreeNodePropList);
                this.cmdExecuteLog.getExeCmdData().put("insertPropCount", insertCount);
            }
        } catch (Exception e) {
            logger.error("insertProp", e);
            throw new RuntimeException(e);
        }
        try {
            if (updateFreeNodePropList.size() > 0) {
                // All updated rows share one timestamp, and rows that already have an update time
                // keep it.
                LocalDateTime now = LocalDateTime.now();
                updateFreeNodePropList.stream().forEach(item -> {
                    if (item.getUpdateTime() == null) {
                        item.setUpdateTime(now);
                    }
                });
                int updateCount = freeNodePropDao.batchUpdate(updateFreeNodePropList);
                this.cmdExecuteLog.getExeCmdData().put("updatePropCount", updateCount);
            }
        } catch (Exception e) {
            logger.error("updateProp", e);
            throw new RuntimeException(e);
        }
        try {
            List<Long> deleteNodePropIds = this.nodeFreePathTemp.getDeleteNodePropIds();
            // A null or empty list of ids, as a save with nothing to delete leaves it, skips the
            // delete.
            if (deleteNodePropIds != null && deleteNodePropIds.size() > 0) {
                long targetId = this.nodeFreePathTemp.getWfcFreePath() == null ? this.nodeFreePathTemp.getBaseParam().getRequestId() : this.nodeFreePathTemp.getWfcFreePath().getTargetId();
                // The delete is limited by target id and tenant key as well as by the ids, and it
                // is passed the current time.
                int deleteCount = freeNodePropDao.deleteByIds(deleteNodePropIds, targetId, user.getTenantKey(), LocalDateTime.now());
                this.cmdExecuteLog.getExeCmdData().put("deleteCount", deleteCount);
            }
        } catch (Exception e) {
            logger.error("deleteProp", e);
            throw new RuntimeException(e);
        }
    }


    /**
     * @Description:  处理超时的相关数据
     * @return: void
     **/
    private void updateOvertime() {
        /* 删除超时设置节点集合 */
        List<Long> deleteOvertimeNodeIds = this.nodeFreePathTemp.getDeleteOvertimeNodeIds();
        /* 超时节点集合 */
        List<OvertimeSetEntity> overtimeSetList = this.nodeFreePathTemp.getOvertimeSetList();
        /* 超时提醒计划任务 */
        List<OvertimeRemindEntity> overtimeRemindList = this.nodeFreePathTemp.getOvertimeRemindList();
        // This is worked out before the try so the error log can report it.
        long targetId = this.nodeFreePathTemp.getWfcFreePath() == null ? this.nodeFreePathTemp.getBaseParam().getRequestId() : this.nodeFreePathTemp.getWfcFreePath().getTargetId();
        try {
            // The boolean is only logged; a false result does not stop the local table update
            // below.
            boolean result = wfpOvertimeRest.saveBatchOvertimeAndRemind(overtimeSetList, overtimeRemindList, deleteOvertimeNodeIds, user.getUserId());
            logger.info("update overtime requestId:{},result:{}", targetId, result);
            // 超时表数据更新策略：删除历史的超时节点并新增超时节点
            LocalDateTime now = LocalDateTime.now();
            // Same rule as targetId above, so both hold the same value.
            long requestId = this.nodeFreePathTemp.getWfcFreePath() == null ? this.nodeFreePathTemp.getBaseParam().getRequestId() : this.nodeFreePathTemp.getWfcFreePath().getTargetId();
            if (!CollectionUtils.isEmpty(deleteOvertimeNodeIds)) {
                // The rows for these node ids are deleted with the shared timestamp, scoped to
                // this request and tenant, before any new rows are built.
                useOvertimeNodeDao.deleteByNodeIds(deleteOvertimeNodeIds, requestId, now, user.getTenantKey());
            }
            // A null setting list (only ParseFreePathDataCmd sets one) adds no rows.
            List<UseOvertimeNodeEntity> useOvertimeNodeEntities = Optional.ofNullable(overtimeSetList).orElse(new ArrayList<>()).stream().map(overtimeSet -> {
                UseOvertimeNodeEntity useOvertimeNodeEntity = new UseOvertimeNodeEntity();
                // Each row gets a newly generated id and is marked as in use with 1.
                useOvertimeNodeEntity.setId(IdGenerator.generate());
                useOvertimeNodeEntity.setCreateTime(now);
                useOvertimeNodeEntity.setNodeId(overtimeSet.getNodeId());
                useOvertimeNodeEntity.setIsUsed(1);
                useOvertimeNodeEntity.setTenantKey(user.getTenantKey());
                useOvertimeNodeEntity.setCreator(user.getUserId());
                // The request id comes from each setting, not from the requestId worked out above.
                useOvertimeNodeEntity.setRequestId(overtimeSet.getRequestId());
                return useOvertimeNodeEntity;
            }).collect(Collectors.toList());

            // 批量新增
            if (useOvertimeNodeEntities.size() > 0) {
                useOvertimeNodeDao.batchInsert(useOvertimeNodeEntities);
            }
        } catch (Exception e) {
            logger.error("update overtime error requestId:{}", targetId, e);
            throw new RuntimeException(e);
        }
    }
}
