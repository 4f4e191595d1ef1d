/*
 * Manages a workflow node's assign-flow settings: base settings, per-target-node settings, syncing
 * them to other nodes, the parallel detail and alone lists, and read models for RPC callers. Most
 * methods wrap their arguments and the inherited user in a command object and run it through the
 * inherited commandExecutor, returning its result. Some methods first parse and check request
 * values. The stored entities keep flags as ints, the DTOs use booleans, and BoolTransUtil
 * converts in both directions. saveBaseSetForm is the only method that opens its own transaction:
 * it reads the stored row, inserts or updates it, optionally syncs parts of it to other nodes, and
 * then calls writeSyncLog.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpAssignFlowCCTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSignRelationShipNewEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowAloneRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignFlowRpcDto;
import com.zalmevel.workflow.common.dto.assignflow.WfpAssignParallelRpcDto;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpAddAssignFlowAloneDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpAssignFlowBaseSetDTO;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowAloneEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.assignflow.WfpAssignFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.AddAssignFlowSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.BatchAddAssignFlowAloneSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.BatchAddAssignFlowParallelCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.BatchDeleteAssignFlowAloneSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.BatchDeleteAssignFlowParallelCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.BatchUpdateAssignFlowAloneSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowAloneCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowAloneListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowBaseSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowCommonSetFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowParallelFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowParallelListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowParallelRpcCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowSyncFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowTabCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.GetAssignFlowTargetNodeListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.SaveAssignFlowParallelFormCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.SaveAssignFlowParallelListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.assignflow.UpdateAssignFlowSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.base.GetForkMiddleByNodeIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetReceiverRangeRpcmd;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpAssignFlowParallelDTO;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpAssignFlowParallelListDTO;
import com.zalmevel.workflow.pathdef.pathnode.dto.assignflow.WfpBatchAddParallelDTO;
import com.zalmevel.workflow.pathdef.pathnode.services.AssignFlowService;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpAssignFlowUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeSyncUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import java.util.ArrayList;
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
 * 指定流转
 */
public class AssignFlowServiceImpl extends WeaService implements AssignFlowService {

    /**
     * Copies base, common and target-node settings to other nodes during sync, and resolves node
     * names for the sync log.
     */
    @Autowired
    private WfpAssignFlowUtil wfpAssignFlowUtil;
    /**
     * Resolves which nodes a sync applies to, from the sync type and the comma-joined node string
     * sent by the client.
     */
    @Autowired
    private WfpNodeSyncUtil wfpNodeSyncUtil;

    private static Logger log = LoggerFactory.getLogger(AssignFlowServiceImpl.class);

    /**
     * Delimiter for the id lists that saveTargetNodeList, deleteTargetNodeSet and
     * batchAddTargetNodeSet receive as single strings.
     */
    private final static String SEPARATOR = ",";

    /**
     * Together with transactionDefinition, used only in saveBaseSetForm, so the save, every sync
     * step and the log entry commit or roll back together.
     */
    @Autowired
    //事务管理
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    //事务定义
    private TransactionDefinition transactionDefinition;

    /**
     * Supplies node names for the sync log and the full node list for the parallel form; the
     * fork-middle checks in batchAddTargetNodeSet call WfpNodeUtil statically instead.
     */
    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * 基本设置
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public WeaForm getBaseSetForm(long workflowId, long nodeId) {
        return commandExecutor.execute(new GetAssignFlowBaseSetFormCmd(workflowId, nodeId, user));
    }

    /**
     * 保存基本设置
     *
     * @param wfpAssignFlowBaseSetDTO
     * @return
     */
    @Override
    public boolean saveBaseSetForm(WfpAssignFlowBaseSetDTO wfpAssignFlowBaseSetDTO) {
        // Non-positive ids are rejected before the transaction is opened, so the database is not
        // touched and the caller gets false.
        long workflowId = wfpAssignFlowBaseSetDTO.getWorkflowId();
        long nodeId = wfpAssignFlowBaseSetDTO.getNodeId();
        if (workflowId <= 0 || nodeId <= 0) {
            return false;
        }

        // 转实体,更新加载到数据库
        WfpAssignFlowEntity wfpAssignFlowEntity = new WfpAssignFlowEntity();
        // copyProperties handles the plain fields; the flag setters below store BoolTransUtil's
        // int form of each DTO boolean.
        BeanUtils.copyProperties(wfpAssignFlowBaseSetDTO, wfpAssignFlowEntity);
        wfpAssignFlowEntity.setEnable(BoolTransUtil.toInt(wfpAssignFlowBaseSetDTO.isEnable()));
        wfpAssignFlowEntity.setAutoFirstNode(BoolTransUtil.toInt(wfpAssignFlowBaseSetDTO.isAutoFirstNode()));
        wfpAssignFlowEntity.setModifyOperator(BoolTransUtil.toInt(wfpAssignFlowBaseSetDTO.isModifyOperator()));
        wfpAssignFlowEntity.setAutoOperator(BoolTransUtil.toInt(wfpAssignFlowBaseSetDTO.isAutoOperator()));
        wfpAssignFlowEntity.setEnableComments(BoolTransUtil.toInt(wfpAssignFlowBaseSetDTO.isEnableComments()));
        wfpAssignFlowEntity.setAlwaysShowComments(BoolTransUtil.toInt(wfpAssignFlowBaseSetDTO.isAlwaysShowComments()));
        wfpAssignFlowEntity.setEnableNodeAlone(BoolTransUtil.toInt(wfpAssignFlowBaseSetDTO.isEnableNodeAlone()));
        wfpAssignFlowEntity.setEnableOpenDialog(BoolTransUtil.toInt(wfpAssignFlowBaseSetDTO.isEnableOpenDialog()));
        // A cc type code with no enum match falls back to USER_SELECT, so the stored entity always
        // carries a cc type.
        WfpAssignFlowCCTypeEnum ccTypeEnum = WfpAssignFlowCCTypeEnum.getType(wfpAssignFlowBaseSetDTO.getCcType());
        if (ccTypeEnum == null) {
            ccTypeEnum = WfpAssignFlowCCTypeEnum.USER_SELECT;
        }
        wfpAssignFlowEntity.setCcType(ccTypeEnum);
        //开启事务
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        try {
            //判断有没有一样的数据
            WfpAssignFlowEntity oldEntity = commandExecutor.execute(new GetAssignFlowSetCmd(workflowId, nodeId, user));
            if (oldEntity == null) {
                // 数据不存在,执行插入操作
                if (wfpAssignFlowEntity.getRangeType() == 2) {
                    String nodeBrowser = DataTransUtil.null2String(wfpAssignFlowBaseSetDTO.getNodeBrowser());
                    long key = MultiDataUtilNew.addData(workflowId, nodeBrowser, MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE, user);
                    wfpAssignFlowEntity.setMultiNode(key);
                }
                commandExecutor.execute(new AddAssignFlowSetCmd(wfpAssignFlowEntity, user));

            } else if (wfpAssignFlowBaseSetDTO.getIsChanged()) {
                // 数据存在,执行更新操作
                wfpAssignFlowEntity.setId(oldEntity.getId());
                wfpAssignFlowEntity.setTenantKey(oldEntity.getTenantKey());
                String nodeBrowser = DataTransUtil.null2String(wfpAssignFlowBaseSetDTO.getNodeBrowser());
                commandExecutor.execute(new UpdateAssignFlowSetCmd(workflowId, nodeId, nodeBrowser, wfpAssignFlowEntity, user));

            }
            // 是否同步
            if (wfpAssignFlowBaseSetDTO.getIsSync()) {
                int syncType = wfpAssignFlowBaseSetDTO.getSyncType();
                String syncNodes = DataTransUtil.null2String(wfpAssignFlowBaseSetDTO.getSyncNodes());
                List<Long> needSyncNodes = wfpNodeSyncUtil.getNeedSyncNodes(workflowId, nodeId, syncType,
                        syncNodes, user);

                // If the sync target list is empty, no settings are copied and no log is written.
                if (needSyncNodes.size() > 0) {
                    String syncRange = DataTransUtil.null2String(wfpAssignFlowBaseSetDTO.getSyncRanges());
                    String syncRangeLog = "";
                    //基础设置
                    if (syncRange.contains("0")) {
                        wfpAssignFlowUtil.syncBaseInfo(nodeId, workflowId, needSyncNodes, user);
                        syncRangeLog += SystemEnv.getHtmlLabelName(65942L, "基础设置") + "|";

                    }
                    // 目标节点通用设置
                    if (syncRange.contains("1")) {
                        wfpAssignFlowUtil.syncCommonInfo(nodeId, workflowId, needSyncNodes, user);
                        syncRangeLog += SystemEnv.getHtmlLabelName(90406L, "目标节点通用设置") + "|";

                    }
                    // 目标节点单独设置
                    if (syncRange.contains("2")) {
                        // Only the target-node part takes an extra sub-type, read from the DTO as
                        // an int.
                        int targetNodeSyncType = DataTransUtil.getIntValue(wfpAssignFlowBaseSetDTO.getTargetNodeSyncType());
                        wfpAssignFlowUtil.syncTargetNodes(nodeId, workflowId, needSyncNodes, targetNodeSyncType, user);
                        syncRangeLog += SystemEnv.getHtmlLabelName(90407L, "目标节点单独设置") + "|";
                    }
                    // The trailing separator is dropped, so "A|B|" becomes "A|B"; if no part was
                    // selected the text stays empty and the log is still written with an empty
                    // key.
                    if (syncRangeLog.endsWith("|")) {
                        syncRangeLog = syncRangeLog.substring(0, syncRangeLog.length() - 1);
                    }
                    // 写日志
                    writeSyncLog(nodeId, syncType, needSyncNodes, syncRangeLog);
                }
            }
            //事务提交
            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        } catch (Exception e) {
            log.error("Exception", e);

            //事务回滚
            try {
                // Rollback is guarded by null checks and wrapped in its own try, so a failure
                // during rollback is only logged and the method still returns false.
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                log.error("Exception", e1);
            }
            return false;
        }
    }

    /**
     * 获取通用设置表单
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public WeaForm getCommonSetForm(long workflowId, long nodeId) {
        return commandExecutor.execute(new GetAssignFlowCommonSetFormCmd(workflowId, nodeId, user));
    }

    /**
     * 获取目标节点列表
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public Map<String, Object> getTargetNodeList(long workflowId, long nodeId) {

        return commandExecutor.execute(new GetAssignFlowTargetNodeListCmd(workflowId, nodeId, user));
    }

    /**
     * 保存目标节点列表
     *
     * @param params
     * @return
     */
    @Override
    public boolean saveTargetNodeList(Map<String, Object> params) {
        // Values come from a raw request map; DataTransUtil converts missing or odd values to
        // numbers before the ids are checked.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        if (workflowId <= 0 || nodeId <= 0) {
            return false;
        }
        //处理表格行数据
        if (params.get("datas") != null) {
            List<WfpAssignFlowAloneEntity> updateList = new ArrayList<>();
            List<Map<String, Object>> datas = (List<Map<String, Object>>) params.get("datas");
            // changeRows is a comma-joined list of the row ids the client edited. Each piece is
            // passed to parseLong as it stands, so a piece with spaces or letters throws instead
            // of being skipped.
            String changeRows = DataTransUtil.null2String(params.get("changeRows"));
            List<Long> changeIds = new ArrayList<>();
            if (!"".equals(changeRows)) {
                changeIds = Arrays.stream(changeRows.split(SEPARATOR)).map(Long::parseLong).collect(Collectors.toList());
            }

            for (Map<String, Object> data : datas) {
                long id = DataTransUtil.getLongValue(data.get("id"));
                // 没有变化过则不修改
                if (!changeIds.contains(id)) {
                    continue;
                }
                long targetNodeId = DataTransUtil.getLongValue(data.get("targetNodeId"));
                String modifyOperator = DataTransUtil.null2String(data.get("modifyOperator"));
                String autoOperator = DataTransUtil.null2String(data.get("autoOperator"));
                int signRelationship = DataTransUtil.getIntValue(data.get("signRelationship"));
                int rangeType = DataTransUtil.getIntValue(data.get("rangeType"));
                int signRelationshipNew = DataTransUtil.getIntValue(data.get("signRelationshipNew"));
                int ccType = DataTransUtil.getIntValue(data.get("ccType"));

                WfpAssignFlowAloneEntity updateEntity = new WfpAssignFlowAloneEntity();
                updateEntity.setId(id);
                // The tenant key comes from the current user, not from a stored row.
                updateEntity.setTenantKey(user.getTenantKey());
                updateEntity.setWorkflowId(workflowId);
                updateEntity.setNodeId(nodeId);
                updateEntity.setTargetNodeId(targetNodeId);
                // Only the exact string "true" sets a flag; any other value, including a missing
                // one, stores the int form of false.
                updateEntity.setModifyOperator(BoolTransUtil.toInt("true".equals(modifyOperator)));
                updateEntity.setAutoOperator(BoolTransUtil.toInt("true".equals(autoOperator)));
                updateEntity.setSignRelationship(signRelationship);
                updateEntity.setRangeType(rangeType);
                updateEntity.setSignRelationshipNew(signRelationshipNew);
                updateEntity.setCcType(WfpAssignFlowCCTypeEnum.getType(ccType));
                updateList.add(updateEntity);
            }
            //批量更新
            if (updateList.size() > 0) {
                return (boolean) commandExecutor.execute(new BatchUpdateAssignFlowAloneSetCmd(updateList, user));
            }

        }
        return false;
    }


    /**
     * 获取同步表单
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public WeaForm getSyncForm(long workflowId, long nodeId) {

        return commandExecutor.execute(new GetAssignFlowSyncFormCmd(workflowId, nodeId, user));
    }

    /**
     * 删除目标节点设置
     *
     * @param workflowId
     * @param nodeId
     * @param ids
     * @return
     */
    @Override
    public boolean deleteTargetNodeSet(long workflowId, long nodeId, String ids) {
        if (workflowId <= 0 || nodeId <= 0) {
            return false;
        }
        // isDigits accepts only plain digits, so an empty ids string (split gives one empty
        // piece), a negative number or a piece such as "x" makes the call return false before
        // anything is deleted; for example "3,4" passes and "3,x" does not.
        if (!Arrays.stream(ids.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            return false;
        }
        // Each validated piece becomes a Long id for the batch delete, which is scoped to the
        // given workflow and node.
        List<Long> deleteIds = Arrays.stream(ids.split(SEPARATOR)).
                map(item -> Long.parseLong(item.trim())).collect(Collectors.toList());
        if (deleteIds.size() > 0) {
            return (boolean) commandExecutor.execute(new BatchDeleteAssignFlowAloneSetCmd(workflowId, nodeId, deleteIds, user));
        }
        return false;
    }

    /**
     * 批量新增目标节点单独设置
     *
     * @param wfpAddAssignFlowAloneDTO
     * @return
     */
    @Override
    public boolean batchAddTargetNodeSet(WfpAddAssignFlowAloneDTO wfpAddAssignFlowAloneDTO) {
        if (wfpAddAssignFlowAloneDTO == null) {
            return false;
        }
        long workflowId = wfpAddAssignFlowAloneDTO.getWorkflowId();
        long nodeId = wfpAddAssignFlowAloneDTO.getNodeId();
        String targetNodeStr = wfpAddAssignFlowAloneDTO.getTargetNodeIds();
        // An empty target string is rejected up front; each remaining piece must then be all
        // digits.
        if (workflowId <= 0 || nodeId <= 0 || "".equals(targetNodeStr)) {
            return false;
        }
        if (!Arrays.stream(targetNodeStr.split(SEPARATOR)).allMatch(NumberUtils::isDigits)) {
            return false;
        }
        List<Long> targetNodeIds = Arrays.stream(targetNodeStr.split(SEPARATOR)).
                map(Long::parseLong).collect(Collectors.toList());
        List<WfpAssignFlowAloneEntity> addList = new ArrayList<>();
        // Each target id is checked against the stored rows for this workflow and node, and
        // targets that already have a row are skipped instead of duplicated.
        for (Long targetNodeId : targetNodeIds) {
            //判断是否同样的数据已添加
            WfpAssignFlowAloneEntity oldEntity = commandExecutor.execute(new GetAssignFlowAloneCmd(workflowId, nodeId, targetNodeId, user));
            if (oldEntity != null) {
                continue;
            }
            WfpAssignFlowAloneEntity newEntity = new WfpAssignFlowAloneEntity();
            newEntity.setWorkflowId(workflowId);
            newEntity.setNodeId(nodeId);
            newEntity.setTargetNodeId(targetNodeId);
            newEntity.setModifyOperator(BoolTransUtil.toInt(wfpAddAssignFlowAloneDTO.isModifyOperator()));
            newEntity.setAutoOperator(BoolTransUtil.toInt(wfpAddAssignFlowAloneDTO.isAutoOperator()));
            int signRelationship = wfpAddAssignFlowAloneDTO.getSignRelationship();
            //目标节点不是分叉中间点时不能用并行
            if (signRelationship == WfpSignRelationShipEnum.PARALLEL.getCode()) {
                WfpNodeBaseEntity nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(targetNodeId, user);
                if (nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE) {
                    signRelationship = WfpSignRelationShipEnum.SIGN.getCode();
                }
            }
            newEntity.setSignRelationship(signRelationship);
            newEntity.setRangeType(wfpAddAssignFlowAloneDTO.getRangeType());
            int signRelationshipNew = wfpAddAssignFlowAloneDTO.getSignRelationshipNew();
            // The new-style relationship follows the same fork middle rule, but its fallback
            // depends on the modifyOperator flag already set on the entity: USER_SELECT when it is
            // on, NODE_OPERATOR when it is off. The flag setter must therefore run before this
            // check.
            if (signRelationshipNew == WfpSignRelationShipNewEnum.PARALLEL.getCode()) {
                WfpNodeBaseEntity nodeBaseEntity = WfpNodeUtil.getNodeBaseInfo(targetNodeId, user);
                if (nodeBaseEntity.getNodeAttr() != WfpNodeAttr.FORK_MIDDLE) {
                    if (BoolTransUtil.toBool(newEntity.getModifyOperator())) {
                        signRelationshipNew = WfpSignRelationShipNewEnum.USER_SELECT.getCode();
                    } else {
                        signRelationshipNew = WfpSignRelationShipNewEnum.NODE_OPERATOR.getCode();
                    }
                }
            }
            newEntity.setSignRelationshipNew(signRelationshipNew);
            newEntity.setCcType(WfpAssignFlowCCTypeEnum.getType(wfpAddAssignFlowAloneDTO.getCcType()));
            addList.add(newEntity);
        }
        // If every target already had a row, the add list is empty and the method returns false
        // without running a command.
        if (addList.size() > 0) {
            return (boolean) commandExecutor.execute(new BatchAddAssignFlowAloneSetCmd(addList, user));
        }
        return false;
    }

    /**
     * 单行的目标节点设置同步
     *
     * @param params
     * @return
     */
    @Override
    public boolean syncSingleTargetNode(Map<String, Object> params) {
        // Only id, workflowId and syncType are range-checked; syncType 0 is accepted and any
        // negative value is rejected.
        long id = DataTransUtil.getLongValue(params.get("id"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        int syncType = DataTransUtil.getIntValue(params.get("syncType"));
        if (id <= 0 || workflowId <= 0 || syncType < 0) {
            return false;
        }
        String syncNodes = DataTransUtil.null2String(params.get("syncNodes"));
        List<Long> needSyncNodes = wfpNodeSyncUtil.getNeedSyncNodes(workflowId, nodeId,
                syncType, syncNodes, user);
        // No resolved target nodes means nothing to copy, reported as false.
        if (needSyncNodes == null || needSyncNodes.size() == 0) {
            return false;
        }
        // Copies the single target-node row with this id onto each resolved node.
        return wfpAssignFlowUtil.syncSingleTargetNode(id, workflowId, needSyncNodes, user);
    }

    /**
     * 获取指定流转设置
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public WfpAssignFlowRpcDto getAssignFlowInfoRpc(long workflowId, long nodeId) {
        // The DTO is pre-filled with the ids, so callers get a populated object with defaults even
        // when no setting is stored.
        WfpAssignFlowRpcDto rpcDto = new WfpAssignFlowRpcDto();
        rpcDto.setWorkflowId(workflowId);
        rpcDto.setNodeId(nodeId);

        // 读取指定流转设置
        WfpAssignFlowEntity oldEntity = commandExecutor.execute(new GetAssignFlowSetCmd(workflowId, nodeId, user));
        if (oldEntity != null) {
            // copyProperties fills the matching fields, and the int flags are then set again as
            // booleans.
            BeanUtils.copyProperties(oldEntity, rpcDto);
            rpcDto.setEnable(BoolTransUtil.toBool(oldEntity.getEnable()));
            rpcDto.setAutoFirstNode(BoolTransUtil.toBool(oldEntity.getAutoFirstNode()));
            rpcDto.setModifyOperator(BoolTransUtil.toBool(oldEntity.getModifyOperator()));
            rpcDto.setAutoOperator(BoolTransUtil.toBool(oldEntity.getAutoOperator()));
            rpcDto.setEnableNodeAlone(BoolTransUtil.toBool(oldEntity.getEnableNodeAlone()));
            rpcDto.setEnableOpenDialog(BoolTransUtil.toBool(oldEntity.getEnableOpenDialog()));
            // A positive multiNode is the key saved by MultiDataUtilNew when the range was
            // inserted; it is read back under the same scene as a list of node ids.
            if (oldEntity.getMultiNode() > 0) {
                List<Long> nodeIds = MultiDataUtilNew.getData(oldEntity.getMultiNode(), MultiDataSceneEnum.ASSIGN_FLOW_RANGE_NODE, user);
                rpcDto.setNodeRangeList(nodeIds);
            }
            // Stored codes 0, 1, 2 and 9 map to the sign relationship enum; any other code leaves
            // it null, and the default below turns that into SIGN.
            switch (oldEntity.getSignRelationship()) {
                case 0:
                    rpcDto.setSignRelationship(WfpSignRelationShipEnum.SIGN);
                    break;
                case 1:
                    rpcDto.setSignRelationship(WfpSignRelationShipEnum.NO_SIGN);
                    break;
                case 2:
                    rpcDto.setSignRelationship(WfpSignRelationShipEnum.HANDLE_ONE_BY_ONE);
                    break;
                case 9:
                    rpcDto.setSignRelationship(WfpSignRelationShipEnum.PARALLEL);
                    break;
                default:
                    break;
            }
            rpcDto.setEnableComments(BoolTransUtil.toBool(oldEntity.getEnableComments()));
            rpcDto.setAlwaysShowComments(BoolTransUtil.toBool(oldEntity.getAlwaysShowComments()));
            // A null stored cc type is reported as USER_SELECT.
            WfpAssignFlowCCTypeEnum ccTypeEnum = oldEntity.getCcType() == null ? WfpAssignFlowCCTypeEnum.USER_SELECT : oldEntity.getCcType();
            rpcDto.setCcType(ccTypeEnum);
            rpcDto.setSignRelationshipNew(WfpSignRelationShipNewEnum.getScene(oldEntity.getSignRelationshipNew()));
        }

        // These defaults also apply when no row exists: SIGN, USER_SELECT for cc type and
        // USER_SELECT for the new relationship.
        if (rpcDto.getSignRelationship() == null) {
            rpcDto.setSignRelationship(WfpSignRelationShipEnum.SIGN);
        }
        if (rpcDto.getCcType() == null) {
            rpcDto.setCcType(WfpAssignFlowCCTypeEnum.USER_SELECT);
        }
        if (rpcDto.getSignRelationshipNew() == null) {
            rpcDto.setSignRelationshipNew(WfpSignRelationShipNewEnum.USER_SELECT);
        }
        return rpcDto;
    }

    /**
     * 获取目标节点单独设置列表
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public List<WfpAssignFlowAloneRpcDto> getAssignFlowAloneListRpc(long workflowId, long nodeId) {
        // An empty list is returned when the node has no target-node rows.
        List<WfpAssignFlowAloneRpcDto> result = new ArrayList<>();
        List<WfpAssignFlowAloneEntity> entityList = commandExecutor.execute(
                new GetAssignFlowAloneListCmd(workflowId, nodeId, user));
        if (entityList.size() > 0) {
            for (WfpAssignFlowAloneEntity entity : entityList) {
                WfpAssignFlowAloneRpcDto rpcDto = new WfpAssignFlowAloneRpcDto();
                BeanUtils.copyProperties(entity, rpcDto);
                rpcDto.setModifyOperator(BoolTransUtil.toBool(entity.getModifyOperator()));
                rpcDto.setAutoOperator(BoolTransUtil.toBool(entity.getAutoOperator()));
                // Unlike the node-level read, unknown codes map to SIGN inside the switch, so
                // every row leaves with a non-null relationship.
                switch (entity.getSignRelationship()) {
                    case 0:
                        rpcDto.setSignRelationship(WfpSignRelationShipEnum.SIGN);
                        break;
                    case 1:
                        rpcDto.setSignRelationship(WfpSignRelationShipEnum.NO_SIGN);
                        break;
                    case 2:
                        rpcDto.setSignRelationship(WfpSignRelationShipEnum.HANDLE_ONE_BY_ONE);
                        break;
                    case 9:
                        rpcDto.setSignRelationship(WfpSignRelationShipEnum.PARALLEL);
                        break;
                    default:
                        rpcDto.setSignRelationship(WfpSignRelationShipEnum.SIGN);
                        break;
                }
                WfpAssignFlowCCTypeEnum ccTypeEnum = entity.getCcType() == null ? WfpAssignFlowCCTypeEnum.USER_SELECT : entity.getCcType();
                rpcDto.setCcType(ccTypeEnum);
                // A new-style code that getScene does not recognise is reported as USER_SELECT.
                WfpSignRelationShipNewEnum shipNewEnum = WfpSignRelationShipNewEnum.getScene(entity.getSignRelationshipNew());
                if (shipNewEnum == null) {
                    shipNewEnum = WfpSignRelationShipNewEnum.USER_SELECT;
                }
                rpcDto.setSignRelationshipNew(shipNewEnum);
                result.add(rpcDto);
            }
        }
        return result;
    }

    /**
     * 获取目标节点单独设置的接收人范围,按目标节点id分组
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public Map<Long, WfpReceiverRangeRpcDto> getAssignFlowAloneReceiverListRpc(long workflowId, long nodeId) {
        Map<Long, WfpReceiverRangeRpcDto> result = new HashMap<>();
        List<WfpAssignFlowAloneEntity> entityList = commandExecutor.execute(
                new GetAssignFlowAloneListCmd(workflowId, nodeId, user));
        // Builds a map from target node id to its receiver range, with one range command per
        // qualifying row.
        for (WfpAssignFlowAloneEntity wfpAssignFlowAloneEntity : entityList) {
            //不允许修改操作者则跳过
            if (!BoolTransUtil.toBool(wfpAssignFlowAloneEntity.getModifyOperator())) {
                continue;
            }
            long receiverRangeKey = wfpAssignFlowAloneEntity.getReceiverRangeKey();
            long targetNodeId = wfpAssignFlowAloneEntity.getTargetNodeId();
            // Rows with no stored range key or no target node are left out; if two rows share a
            // target node, the later row's range replaces the earlier one in the map.
            if (receiverRangeKey > 0 && targetNodeId > 0) {
                WfpReceiverRangeRpcDto receiverRangeRpcDto = commandExecutor.execute(new GetReceiverRangeRpcmd(workflowId, targetNodeId, ReceiverRangeSceneEnum.ASSIGN_FLOW_ALONE, user, receiverRangeKey));
                result.put(targetNodeId, receiverRangeRpcDto);
            }
        }
        return result;
    }


    /**
     * 写日志
     *
     * @param fromNodeId
     * @param syncType
     * @param toNodeIds
     * @param syncRangeLog
     */
    public void writeSyncLog(long fromNodeId, int syncType, List<Long> toNodeIds, String syncRangeLog) {
        // Records one sync entry against the source node. The map key is the joined section label
        // built in saveBaseSetForm, and the value says which nodes received the copy.
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_ASSIGN_FLOW_SET);
        // The log target is the source node's id as a string, with its name looked up for display.
        logEntity.setTargetId(fromNodeId + "");
        logEntity.setTargetName(wfpNodeUtil.getNodeNameById(fromNodeId, user));
        logEntity.setOperateType(WfLogOperateType.SYNC);
        // A sync has no earlier value to record, so only new values are set.
        logEntity.setOldValues(null);
        Map<String, Object> newValue = new HashMap<>();
        String valueStr = "";
        // Sync type 0 is logged with the fixed all-nodes label, and the node list is not named.
        // Any other type names the resolved nodes by replacing the {0} placeholder, for example
        // with two node names joined by wfpAssignFlowUtil.
        if (syncType == 0) {
            valueStr = SystemEnv.getHtmlLabelName(53760L, user.getLanguageId(), user.getTenantKey(), "同步到所有节点");
        } else {
            String nodeName = wfpAssignFlowUtil.getNodeNames(toNodeIds, user);
            valueStr = SystemEnv.getHtmlLabelName(79529L, user.getLanguageId(), user.getTenantKey(), "同步到【{0}】节点").replace("{0}", nodeName);
        }
        newValue.put(syncRangeLog, valueStr);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }

    @Override
    public WeaForm getParallelForm(long workflowId, long nodeId) {
        // The form from the command is extended with two id lists that the client reads from the
        // form's custom parameters.
        WeaForm weaForm = commandExecutor.execute(new GetAssignFlowParallelFormCmd(workflowId, nodeId, user));
        Map<String, Object> customParameters = new HashMap<>();
        // The node list from GetForkMiddleByNodeIdCmd for this node is turned into string ids and
        // sent as sameBranchNodeIds.
        List<WfpNodeBaseEntity> brachNodeList = commandExecutor.execute(
                new GetForkMiddleByNodeIdCmd(workflowId, 0L, nodeId, user));
        List<String> nodeIds = brachNodeList.stream().map(item -> item.getId() + "").collect(Collectors.toList());
        // 同一分支的节点
        customParameters.put("sameBranchNodeIds", nodeIds);

        // Every node of the workflow is sent as allNodeIds, also as strings, so the client can
        // compare it with the same-branch list.
        List<WfpNodeBaseEntity> allNodeList = wfpNodeUtil.getNodeList(workflowId, user);
        List<String> allNodeIds = allNodeList.stream().map(item -> item.getId() + "").collect(Collectors.toList());
        // 所有节点
        customParameters.put("allNodeIds", allNodeIds);
        weaForm.setCustomParameters(customParameters);
        return weaForm;
    }

    @Override
    public boolean saveParallelForm(WfpAssignFlowParallelDTO wfpAssignFlowParallelDTO) {
        // The command returns Object, so its result is cast to boolean.
        return (boolean) commandExecutor.execute(new SaveAssignFlowParallelFormCmd(wfpAssignFlowParallelDTO, this.user));
    }

    @Override
    public Map<String, Object> getParallelDtList(long workflowId, long nodeId) {
        // The trailing false selects the detail list; getParallelAloneList runs the same command
        // with true.
        return commandExecutor.execute(new GetAssignFlowParallelListCmd(workflowId, nodeId, this.user, false));
    }

    @Override
    public boolean saveParallelDtList(WfpAssignFlowParallelListDTO wfpAssignFlowParallelListDTO) {
        // The false flag saves the detail list; saveParallelAloneList passes true to the same
        // command.
        return (boolean) commandExecutor.execute(new SaveAssignFlowParallelListCmd(wfpAssignFlowParallelListDTO, this.user, false));
    }

    @Override
    public boolean deleteParallelDtList(long workflowId, long nodeId, String deleteIds) {
        // deleteIds is passed on unparsed, and the false flag targets the detail list rows.
        return (boolean) commandExecutor.execute(new BatchDeleteAssignFlowParallelCmd(workflowId, nodeId, deleteIds, user,false));
    }

    @Override
    public WfpAssignParallelRpcDto getAssignFlowParallelInfo(long workflowId, long nodeId) {
        return commandExecutor.execute(new GetAssignFlowParallelRpcCmd(workflowId, nodeId, this.user));
    }

    @Override
    public Map<String, Object> getParallelAloneList(long workflowId, long nodeId) {
        // The true flag selects the alone list; this is the counterpart of getParallelDtList.
        return commandExecutor.execute(new GetAssignFlowParallelListCmd(workflowId, nodeId, this.user, true));
    }

    @Override
    public boolean saveParallelAloneList(WfpAssignFlowParallelListDTO wfpAssignFlowParallelListDTO) {
        // The true flag saves into the alone list.
        return (boolean) commandExecutor.execute(new SaveAssignFlowParallelListCmd(wfpAssignFlowParallelListDTO, this.user, true));
    }

    @Override
    public boolean deleteParallelAloneList(long workflowId, long nodeId, String deleteIds) {
        // The true flag deletes from the alone list; deleteIds is passed on without parsing.
        return (boolean) commandExecutor.execute(new BatchDeleteAssignFlowParallelCmd(workflowId, nodeId, deleteIds, user,true));
    }

    @Override
    public Map<String, Object> getTab(long workflowId, long nodeId) {
        return commandExecutor.execute(new GetAssignFlowTabCmd(workflowId, nodeId, user));
    }

    @Override
    public boolean batchAddParallelAlone(WfpBatchAddParallelDTO wfpBatchAddParallelDTO) {
        // The true flag adds rows to the alone list; batchAddParallelDt runs the same command with
        // false.
        return (boolean) commandExecutor.execute(new BatchAddAssignFlowParallelCmd(wfpBatchAddParallelDTO, user, true));
    }

    @Override
    public boolean batchAddParallelDt(WfpBatchAddParallelDTO wfpBatchAddParallelDTO) {
        // The false flag adds rows to the detail list.
        return (boolean) commandExecutor.execute(new BatchAddAssignFlowParallelCmd(wfpBatchAddParallelDTO, user,false));
    }
}
