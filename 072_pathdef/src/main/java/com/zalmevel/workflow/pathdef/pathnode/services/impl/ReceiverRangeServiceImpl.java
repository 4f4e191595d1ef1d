/*
 * Stores and serves a workflow node's receiver-range and operator-range settings. It covers the
 * base settings record, the detail rows under it, the advanced-mode main records, and the sync of
 * settings to other nodes. Each public method checks its input, turns the int scene into a
 * ReceiverRangeSceneEnum, and maps the incoming node id through getNodeIdByScene. It then runs one
 * or more command objects through the inherited commandExecutor with the inherited user. Saves
 * create an advanced main record on demand before adding a detail row under it. The delete methods
 * run their commands in a manual transaction so that detail rows and main records are removed
 * together or not at all.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpOperatorRangeDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpReceiverRangeBaseSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpReceiverRangeDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpOperatorRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeAdEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeDtEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.receiver.WfpReceiverRangeEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.AddOperatorRangeDtCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.AddReceiverRangeAdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.AddReceiverRangeDtCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.BatchDeleteOperatorByMainIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.BatchDeleteOperatorRangeDtCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.BatchDeleteReceiverByMainIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.BatchDeleteReceiverRangeAdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.BatchDeleteReceiverRangeDtCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetOperatorRangeDtListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetOperatorRangeFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetReceiverRangeAdListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetReceiverRangeBaseSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetReceiverRangeDtListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetReceiverRangeFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetReceiverRangeRpcmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.SyncReceiverRangeCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.UpdateReceiverRangeCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.ReceiverRangeService;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeSyncUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpReceiverRangeUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Holds no per-request state of its own. Every command gets the user field inherited from
 * WeaService, and every command runs through the inherited commandExecutor.
 */
public class ReceiverRangeServiceImpl extends WeaService implements ReceiverRangeService {

    private static Logger log = LoggerFactory.getLogger(ReceiverRangeServiceImpl.class);

    /**
     * Splits comma-joined id lists, both for the ids of deleted rows and for the browser id lists
     * taken from the form DTOs.
     */
    private static final String SEPARATOR = ",";
    
    /**
     * The transaction manager and the definition below are used together only in the three delete
     * methods: begin with getTransaction, then commit on success or roll back in the catch block.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;
    /**
     * Resolves scene-specific node ids, loads main records and lists the detail rows left under a
     * main record.
     */
    @Autowired
    private WfpReceiverRangeUtil wfpReceiverRangeUtil;

    /**
     * Works out which target nodes a sync should reach, from the sync type and the chosen node
     * list.
     */
    @Autowired
    private WfpNodeSyncUtil wfpNodeSyncUtil;

    /**
     * 获取接收范围form
     */
    @Override
    public WeaForm getBaseSetForm(long workflowId, long nodeId, int scene, String receiverRangeKey, String assignFlowAloneId, String targetId) {
        // An unknown scene code returns null, not an empty form, so callers must check for null.
        ReceiverRangeSceneEnum sceneEnum = ReceiverRangeSceneEnum.getScene(scene);
        if (sceneEnum == null) {
            return null;
        }

        // The node id used for the lookup is the one mapped for this scene, which may differ from
        // the one passed in.
        nodeId = wfpReceiverRangeUtil.getNodeIdByScene(sceneEnum, workflowId, nodeId);

        // Empty or non-numeric key strings go through DataTransUtil.getLongValue, so the command
        // receives numeric ids instead of raw request text.
        WeaForm weaForm = commandExecutor.execute(new GetReceiverRangeBaseSetFormCmd(workflowId, nodeId, sceneEnum,
                DataTransUtil.getLongValue(receiverRangeKey), DataTransUtil.getLongValue(assignFlowAloneId), user, DataTransUtil.getLongValue(targetId)));
        // Adds two flags to the form data that the command did not set. isUpgrade is always true,
        // and enableSecurityLevel depends on the current user.
        weaForm.getData().put("isUpgrade", true);
        boolean enableSecurityLevel = wfpReceiverRangeUtil.enableSecurityLevel(user);
        weaForm.getData().put("enableSecurityLevel", enableSecurityLevel);

        return weaForm;
    }

    @Override
    public boolean saveBaseSetForm(WfpReceiverRangeBaseSetDTO wfpReceiverRangeBaseSetDTO) {

        // Returns false on invalid input or an unknown record, and otherwise returns true or the
        // sync command's result. Update and sync are controlled separately by isChanged and
        // isSync, so either one can run without the other.
        long workflowId = wfpReceiverRangeBaseSetDTO.getWorkflowId();
        long nodeId = wfpReceiverRangeBaseSetDTO.getNodeId();
        ReceiverRangeSceneEnum scene = ReceiverRangeSceneEnum.getScene(wfpReceiverRangeBaseSetDTO.getScene());
        int modetype = wfpReceiverRangeBaseSetDTO.getModetype();
        long mainId = wfpReceiverRangeBaseSetDTO.getMainId();
        // The node id is remapped before validation, so the nodeId > 0 check applies to the mapped
        // value.
        nodeId = wfpReceiverRangeUtil.getNodeIdByScene(scene, workflowId, nodeId);
        if (workflowId <= 0 || nodeId <= 0 || scene == null || modetype < 0 || mainId < 0) {
            return false;
        }

        // The main record must already exist. This method only updates, and a missing record
        // returns false.
        WfpReceiverRangeEntity oldEntity = wfpReceiverRangeUtil.getReceiverRangeById(wfpReceiverRangeBaseSetDTO.getMainId(), user);
        if (oldEntity == null) {
            return false;
        }

        if (wfpReceiverRangeBaseSetDTO.getIsChanged()) {
            WfpReceiverRangeEntity wfpReceiverRangeEntity = new WfpReceiverRangeEntity();
            // Copies the matching DTO properties, then converts the three boolean flags to ints by
            // hand, since the entity stores them as ints.
            BeanUtils.copyProperties(wfpReceiverRangeBaseSetDTO, wfpReceiverRangeEntity);
            wfpReceiverRangeEntity.setIsopen(BoolTransUtil.toInt(wfpReceiverRangeBaseSetDTO.isIsopen()));
            wfpReceiverRangeEntity.setAllowOperator(BoolTransUtil.toInt(wfpReceiverRangeBaseSetDTO.isAllowOperator()));
            wfpReceiverRangeEntity.setLimitOperatorRange(BoolTransUtil.toInt(wfpReceiverRangeBaseSetDTO.isLimitOperatorRange()));
            // Scene, id and tenantKey are set explicitly after the copy. The id and tenantKey come
            // from the stored row, so the update targets the existing record whatever the DTO
            // carries.
            wfpReceiverRangeEntity.setScene(scene);
            wfpReceiverRangeEntity.setId(oldEntity.getId());
            wfpReceiverRangeEntity.setTenantKey(oldEntity.getTenantKey());
            commandExecutor.execute(new UpdateReceiverRangeCmd(wfpReceiverRangeEntity, user));
        }
        // 保存并同步到其他节点
        if ( wfpReceiverRangeBaseSetDTO.getIsSync()) {
            String syncNodes = wfpReceiverRangeBaseSetDTO.getSyncNodes();
            int syncType = DataTransUtil.getIntValue(wfpReceiverRangeBaseSetDTO.getSyncType());

            // 获取需要同步的目标节点
            List<Long> needSyncNodes = wfpNodeSyncUtil.getNeedSyncNodes(workflowId, nodeId, syncType,
                    syncNodes, user);

            // When syncing, the method returns only the sync command's result. A successful update
            // followed by a failed sync still returns false.
            return (boolean) commandExecutor.execute(new SyncReceiverRangeCmd(workflowId, nodeId, needSyncNodes, scene, user));
        }
        return true;
    }

    /**
     * 获取接收范围的维护列表
     */
    @Override
    public Map<String, Object> getReceiverList(long mainId, int modetype) {
        // Lists the detail rows under the given main record; the command receives modetype
        // unchanged.
        return commandExecutor.execute(new GetReceiverRangeDtListCmd(mainId, modetype, user));
    }

    /**
     * 获取操作者维护列表
     */
    @Override
    public Map<String, Object> getOperatorList(long mainId) {
        // Lists the operator detail rows under the given main record.
        return commandExecutor.execute(new GetOperatorRangeDtListCmd(mainId, user));
    }

    /**
     * 获取接收范围维护form
     */
    @Override
    public WeaForm getReceiverForm(int scene) {
        // Returns null for an unknown scene code, like getOperatorForm.
        ReceiverRangeSceneEnum sceneEnum = ReceiverRangeSceneEnum.getScene(scene);
        if (sceneEnum == null) {
            return null;
        }
        return commandExecutor.execute(new GetReceiverRangeFormCmd(sceneEnum, user));
    }

    /**
     * 获取操作者form
     */
    @Override
    public WeaForm getOperatorForm(int scene) {
        ReceiverRangeSceneEnum sceneEnum = ReceiverRangeSceneEnum.getScene(scene);
        if (sceneEnum == null) {
            return null;
        }
        return commandExecutor.execute(new GetOperatorRangeFormCmd(sceneEnum, user));
    }

    /**
     * 保存接收范围维护form表单
     */
    @Override
    public Map<String, Object> saveReceiverForm(WfpReceiverRangeDTO wfpReceiverRangeDTO) {
        // On failure the result holds the Integer -1 under "mainId", but on success it holds the
        // id as a String. Callers must handle both types. "status" is a Boolean.
        Map<String, Object> result = new HashMap();

        long workflowId = wfpReceiverRangeDTO.getWorkflowId();
        long nodeId = wfpReceiverRangeDTO.getNodeId();
        ReceiverRangeSceneEnum sceneEnum = ReceiverRangeSceneEnum.getScene(wfpReceiverRangeDTO.getScene());
        int modetype = wfpReceiverRangeDTO.getModetype();
        long commonId = wfpReceiverRangeDTO.getCommonId();

        nodeId = wfpReceiverRangeUtil.getNodeIdByScene(sceneEnum, workflowId, nodeId);
        // In advanced mode (modetype 1) commonId must be >= 0, because it is written to a new main
        // record below.
        if (workflowId <= 0 || nodeId <= 0 || sceneEnum == null || modetype < 0 || (modetype == 1 && commonId < 0)) {
            result.put("mainId", -1);
            result.put("status", false);
            return result;
        }

        long mainId = wfpReceiverRangeDTO.getMainId();
        // Simple mode (modetype 0) cannot create a main record, so it requires an existing mainId.
        if (modetype == 0 && mainId <= 0) {
            result.put("mainId", -1);
            result.put("status", false);
            return result;
        }

        // 高级模式下没有主记录时先新增一条
        if (modetype == 1 && mainId <= 0) {
            WfpReceiverRangeAdEntity newEntity = new WfpReceiverRangeAdEntity();
            newEntity.setWorkflowId(workflowId);
            newEntity.setNodeId(nodeId);
            newEntity.setScene(sceneEnum);
            newEntity.setCommonId(commonId);
            WfpReceiverRangeAdEntity wfpReceiverRangeAdEntity = commandExecutor.execute(new AddReceiverRangeAdCmd(newEntity, user));
            mainId = wfpReceiverRangeAdEntity.getId();
        }

        WfpReceiverRangeDtEntity wfpReceiverRangeDtEntity = new WfpReceiverRangeDtEntity();
        BeanUtils.copyProperties(wfpReceiverRangeDTO, wfpReceiverRangeDtEntity);
        wfpReceiverRangeDtEntity.setMainId(mainId);
        // 安全级别格式为 最小值-最大值
        String seclevel = DataTransUtil.null2String(wfpReceiverRangeDTO.getSeclevel());
        if (!"".equals(seclevel)) {
            String[] split = seclevel.split("-");
            wfpReceiverRangeDtEntity.setMinSeclevel(DataTransUtil.getIntValue(split[0]));
            if (split.length > 1) {
                wfpReceiverRangeDtEntity.setMaxSeclevel(DataTransUtil.getIntValue(split[1]));
            }
        }
        String idStr = "";
        int objtype = wfpReceiverRangeDTO.getObjtype();
        // Chooses which DTO field holds the selected ids from the object type, codes 10 to 14. Any
        // other code leaves idStr empty, so no multiKey is stored.
        switch (objtype) {
            case 10:
                idStr = wfpReceiverRangeDTO.getDept();
                break;
            case 11:
                idStr = wfpReceiverRangeDTO.getSubDept();
                break;
            case 12:
                idStr = wfpReceiverRangeDTO.getPerson();
                break;
            case 13:
                idStr = wfpReceiverRangeDTO.getRole();
                break;
            case 14:
                idStr = wfpReceiverRangeDTO.getJob();
                break;
        }
        // Each comma-separated part must be all digits. "12,34" becomes [12, 34], but "12, 34"
        // (space) or "12,,34" (empty part) fails isDigits and stores no multiKey. The ids go into
        // the multi-data store, and only the returned key is kept on the detail row.
        if (idStr != null && !"".equals(idStr.trim()) && Arrays.stream(idStr.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            List<Long> browserIds = Arrays.stream(idStr.split(SEPARATOR)).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
            long multiKey = MultiDataUtilNew.addData(workflowId, browserIds, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user);
            wfpReceiverRangeDtEntity.setMultiKey(multiKey);
        }

        String joblevelBrowserIds = wfpReceiverRangeDTO.getJoblevelBrowser();
        if (joblevelBrowserIds != null && !"".equals(joblevelBrowserIds.trim())) {
            // The job-level ids are passed on as the raw string, without the per-part digit check
            // used for idStr.
            long multiJobKey = MultiDataUtilNew.addData(workflowId, joblevelBrowserIds, MultiDataSceneEnum.WFP_RECEIVER_RANGE_JOB, user);
            wfpReceiverRangeDtEntity.setMultiJobKey(multiJobKey);
        }
        // The detail row is inserted only after mainId, security levels and multi-data keys are
        // set on it.
        commandExecutor.execute(new AddReceiverRangeDtCmd(wfpReceiverRangeDtEntity, user));

        result.put("mainId", mainId + "");
        result.put("status", true);

        return result;
    }

    /**
     * 保存操作者维护form表单
     */
    @Override
    public Map<String, Object> saveOperatorForm(WfpOperatorRangeDTO wfpOperatorRangeDTO) {
        // Same result shape as saveReceiverForm: Integer -1 on failure, mainId as a String on
        // success.
        Map<String, Object> result = new HashMap();

        long workflowId = wfpOperatorRangeDTO.getWorkflowId();
        long nodeId = wfpOperatorRangeDTO.getNodeId();
        ReceiverRangeSceneEnum sceneEnum = ReceiverRangeSceneEnum.getScene(wfpOperatorRangeDTO.getScene());
        long commonId = wfpOperatorRangeDTO.getCommonId();

        nodeId = wfpReceiverRangeUtil.getNodeIdByScene(sceneEnum, workflowId, nodeId);
        // Unlike saveReceiverForm there is no modetype, and commonId >= 0 is always required,
        // since a main record may be created.
        if (workflowId <= 0 || nodeId <= 0 || sceneEnum == null || commonId < 0) {
            result.put("mainId", -1);
            result.put("status", false);
            return result;
        }
        // 没有主记录时先新增一条
        long mainId = wfpOperatorRangeDTO.getMainId();
        // With no main record, always inserts an advanced main record, whatever the mode, and uses
        // its id.
        if (mainId <= 0) {
            WfpReceiverRangeAdEntity newEntity = new WfpReceiverRangeAdEntity();
            newEntity.setWorkflowId(workflowId);
            newEntity.setNodeId(nodeId);
            newEntity.setScene(sceneEnum);
            newEntity.setCommonId(commonId);
            WfpReceiverRangeAdEntity wfpReceiverRangeAdEntity = commandExecutor.execute(new AddReceiverRangeAdCmd(newEntity, user));
            mainId = wfpReceiverRangeAdEntity.getId();
        }

        WfpOperatorRangeDtEntity wfpOperatorRangeDtEntity = new WfpOperatorRangeDtEntity();
        BeanUtils.copyProperties(wfpOperatorRangeDTO, wfpOperatorRangeDtEntity);
        wfpOperatorRangeDtEntity.setMainId(mainId);
        // 安全级别格式为 最小值-最大值
        String seclevel = DataTransUtil.null2String(wfpOperatorRangeDTO.getSeclevel());
        if (!"".equals(seclevel)) {
            String[] split = seclevel.split("-");
            wfpOperatorRangeDtEntity.setMinSeclevel(DataTransUtil.getIntValue(split[0]));
            if (split.length > 1) {
                wfpOperatorRangeDtEntity.setMaxSeclevel(DataTransUtil.getIntValue(split[1]));
            }
        }
        String idStr = "";
        int objtype = wfpOperatorRangeDTO.getObjtype();
        switch (objtype) {
            case 10:
                idStr = wfpOperatorRangeDTO.getDept();
                break;
            case 11:
                idStr = wfpOperatorRangeDTO.getSubDept();
                break;
            case 12:
                idStr = wfpOperatorRangeDTO.getPerson();
                break;
            case 13:
                idStr = wfpOperatorRangeDTO.getRole();
                break;
            case 14:
                idStr = wfpOperatorRangeDTO.getJob();
                break;
        }
        // Same digit-only check as for receivers, but the ids are stored under the operator-range
        // multi-data scene.
        if (idStr != null && !"".equals(idStr.trim()) && Arrays.stream(idStr.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            List<Long> browserIds = Arrays.stream(idStr.split(SEPARATOR)).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
            long multiKey = MultiDataUtilNew.addData(workflowId, browserIds, MultiDataSceneEnum.WFP_OPERATOR_RANGE, user);
            wfpOperatorRangeDtEntity.setMultiKey(multiKey);
        }

        String joblevelBrowserIds = wfpOperatorRangeDTO.getJoblevelBrowser();
        if (joblevelBrowserIds != null && !"".equals(joblevelBrowserIds.trim())) {
            // Job-level ids go under the operator job-level scene as a raw string.
            long multiJobKey = MultiDataUtilNew.addData(workflowId, joblevelBrowserIds, MultiDataSceneEnum.WFP_OPERATOR_RANGE_JOB, user);
            wfpOperatorRangeDtEntity.setMultiJobKey(multiJobKey);
        }
        commandExecutor.execute(new AddOperatorRangeDtCmd(wfpOperatorRangeDtEntity, user));

        result.put("mainId", mainId + "");
        result.put("status", true);

        return result;
    }

    @Override
    public Map<String, Object> getReceiverAdList(long mainId, int scene) {
        // An unknown scene returns an empty map here, while the form getters return null.
        ReceiverRangeSceneEnum sceneEnum = ReceiverRangeSceneEnum.getScene(scene);
        if (sceneEnum == null) {
            return new HashMap<>();
        }
        return commandExecutor.execute(new GetReceiverRangeAdListCmd(mainId, sceneEnum, user));
    }

    @Override
    public boolean deleteReceiver(String ids, String mainIdStr, int modetype) {
        // Null or blank ids returns false before any command runs.
        if (ids == null || "".equals(ids.trim())) {
            return false;
        }

        // Any non-digit part, such as "5,a", an empty part or a part with spaces, rejects the
        // whole request, so nothing is deleted.
        if (!Arrays.stream(ids.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            return false;
        }

        List<Long> deleteIds = Arrays.stream(ids.split(SEPARATOR)).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
        if (deleteIds.size() <= 0) {
            return false;
        }

        // Any modetype other than 1 deletes the detail rows directly. No transaction is opened
        // here and the main record is not checked.
        if (modetype != 1) {
            return (boolean) commandExecutor.execute(new BatchDeleteReceiverRangeDtCmd(deleteIds, user));
        } else {
            long mainId = DataTransUtil.getLongValue(mainIdStr);
            TransactionStatus transactionStatus = null;
            // In advanced mode a mainId of 0 or less, or one that fails to parse, returns false
            // without deleting anything.
            if (mainId > 0) {
                transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
                try {
                    // The delete must run before the two lookups so that the counts reflect only
                    // the rows that remain.
                    commandExecutor.execute(new BatchDeleteReceiverRangeDtCmd(deleteIds, user));

                    List<Map<String, Object>> operatorList = wfpReceiverRangeUtil.getOperatorListByMainId(mainId, user);
                    List<Map<String, Object>> receiverList = wfpReceiverRangeUtil.getReceiverListByMainId(mainId, 1,user);

                    // 主记录下已无明细时一并删除主记录
                    if (operatorList.size() == 0 && receiverList.size() == 0) {
                        commandExecutor.execute(new BatchDeleteReceiverRangeAdCmd(Arrays.asList(mainId), user));
                    }
                    dataSourceTransactionManager.commit(transactionStatus);
                    return true;
                } catch (Exception e) {
                    // Any failure logs the error, rolls back so the detail delete does not stick,
                    // and returns false. A rollback failure is logged and otherwise ignored.
                    log.error("Exception",e);
                    try {
                        if (dataSourceTransactionManager != null && transactionStatus != null) {
                            dataSourceTransactionManager.rollback(transactionStatus);
                        }
                    } catch (Exception e1) {
                        log.error("Exception",e1);
                    }
                    return false;
                }
            }
            return false;
        }
    }

    @Override
    public boolean deleteReceiverAdvanced(String ids) {
        if (ids == null || "".equals(ids.trim())) {
            return false;
        }
        if (!Arrays.stream(ids.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            return false;
        }
        // ids here are advanced main record ids, not detail row ids.
        List<Long> deleteIds = Arrays.stream(ids.split(SEPARATOR)).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
        TransactionStatus transactionStatus = null;
        if (deleteIds.size() > 0) {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            try{
                // Deletes the main records, then their receiver rows (modetype 1) and operator
                // rows by main id. All three commit together or roll back together.
                commandExecutor.execute(new BatchDeleteReceiverRangeAdCmd(deleteIds, user));
                commandExecutor.execute(new BatchDeleteReceiverByMainIdCmd(deleteIds, 1, user));
                commandExecutor.execute(new BatchDeleteOperatorByMainIdCmd(deleteIds, user));
                dataSourceTransactionManager.commit(transactionStatus);
                return true;
            }catch (Exception e){
                // Rolls back all three deletes on failure and returns false.
                log.error("Exception",e);
                try {
                    if (dataSourceTransactionManager != null && transactionStatus != null) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                } catch (Exception e1) {
                    log.error("Exception",e1);
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean deleteOperator(String ids, String mainIdStr) {
        if (ids == null || "".equals(ids.trim())) {
            return false;
        }

        if (!Arrays.stream(ids.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            return false;
        }

        List<Long> deleteIds = Arrays.stream(ids.split(SEPARATOR)).map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
        // Both detail ids and a positive mainId are required. Otherwise nothing is deleted and the
        // method returns false.
        long mainId = DataTransUtil.getLongValue(mainIdStr);
        TransactionStatus transactionStatus = null;
        if(deleteIds.size() > 0 && mainId > 0){
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            try{
                // As in advanced deleteReceiver, operator rows are deleted first, then the
                // remaining rows are counted to decide whether the main record goes too.
                commandExecutor.execute(new BatchDeleteOperatorRangeDtCmd(deleteIds, user));
                List<Map<String, Object>> operatorList = wfpReceiverRangeUtil.getOperatorListByMainId(mainId, user);
                List<Map<String, Object>> receiverList = wfpReceiverRangeUtil.getReceiverListByMainId(mainId, 1,user);

                // 主记录下已无明细时一并删除主记录
                if (operatorList.size() == 0 && receiverList.size() == 0) {
                    commandExecutor.execute(new BatchDeleteReceiverRangeAdCmd(Arrays.asList(mainId), user));
                }
                dataSourceTransactionManager.commit(transactionStatus);
                return true;
            }catch (Exception e){
                // Rolls back the operator delete and any main record delete, then returns false.
                log.error("Exception",e);
                try {
                    if (dataSourceTransactionManager != null && transactionStatus != null) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                    }
                } catch (Exception e1) {
                    log.error("Exception",e1);
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public WfpReceiverRangeRpcDto getReceiverRangeRpc(long workflowId, long nodeId, ReceiverRangeSceneEnum scene) {
        // Passes -1 as mainId, so the command is not tied to a specific main record.
        return getReceiverRangeRpc(workflowId, nodeId, scene,-1L);
    }

    @Override
    public WfpReceiverRangeRpcDto getReceiverRangeRpc(long workflowId, long nodeId, ReceiverRangeSceneEnum scene,long mainId) {
        // Passes workflow, node, scene, current user and mainId straight to the command and
        // returns its DTO unchanged.
        return commandExecutor.execute(new GetReceiverRangeRpcmd(workflowId, nodeId, scene, user,mainId));
    }
}
