/*
 * Updates a public or segment node from a DTO and returns a WeaResult holding the node id. execute
 * validates the stored node, trimmed name, node type and node attribute, and rejects a name that
 * countBySegmentIdAndName reports as repeated inside a segment. It builds a fresh entity with only
 * the editable fields set. Inside one manually managed transaction it updates the row, syncs the
 * multi-language name, saves the merge settings of a fork-end node, runs SyncPublicNodeCmd when
 * nodeNeedSync reports a change, reloads the row and writes an audit log before committing. Any
 * exception in that block rolls back and returns a failure result.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dto.publicflow.WfpPublicNodeDTO;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class UpdatePublicNodeCmd extends AbstractCommonCommand<WeaResult<Map<String, Object>>> {

    private static Logger log = LoggerFactory.getLogger(UpdatePublicNodeCmd.class);

    private WfpPublicNodeDTO wfpPublicNodeDTO;

    @Autowired
    private PublicFlowNodeDao nodeDao;

    @Autowired
    private WfpMultiLangUtil multiLangUtil;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    /**
     * These beans drive the manual transaction in execute. Commands run through SaveNodeMergeCmd
     * and SyncPublicNodeCmd take part in it only if they use the same data source.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    public UpdatePublicNodeCmd(WfpPublicNodeDTO wfpPublicNodeDTO,
                               WeaUser user) {
        this.wfpPublicNodeDTO = wfpPublicNodeDTO;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult<Map<String, Object>> execute(CommandContext commandContext) {
        Map<String, Object> result = new HashMap<>();
        WfpNodeBaseEntity oldEntity = nodeDao.selectById(wfpPublicNodeDTO.getNodeId(), user.getTenantKey());
        // Trimmed, so a name of only spaces becomes empty and fails validation below.
        String nodeName = DataTransUtil.null2String(wfpPublicNodeDTO.getNodeName()).trim();
        WfpNodeType nodeType = publicFlowUtil.getNodeTypeByStr(DataTransUtil.null2String(wfpPublicNodeDTO.getNodeType()).trim());
        WfpNodeAttr nodeAttr = WfpNodeAttr.getNodeAttr(wfpPublicNodeDTO.getNodeAttr());

        // All four values must resolve. An unknown type string or attribute code leaves its value
        // null and gives the generic parameter-error result.
        if (oldEntity == null || nodeName.isEmpty() || nodeType == null || nodeAttr == null) {
            log.error("UpdatePublicNodeCmd==参数异常=oldEntity:" + oldEntity + "==wfpPublicNodeDTO:" + wfpPublicNodeDTO);
            return WeaResult.fail(SystemEnv.getHtmlLabelName(107370, "参数异常"));
        }

        long segmentId = wfpPublicNodeDTO.getSegmentId();
        // The uniqueness check applies only inside a segment. With segmentId 0 or less the node is
        // treated as a standalone public node and its name is not checked.
        if (segmentId > 0) {
            boolean nameRepeated = checkNameRepeat(segmentId, oldEntity.getId(), nodeName);
            if (nameRepeated){
                return WeaResult.fail(SystemEnv.getHtmlLabelName(184585,"节点名称不能重复"));
            }
        }
        long nodeId = oldEntity.getId();
        // Starts from an empty entity rather than a copy of oldEntity. nodeType is validated above
        // but not copied onto it, and nodeAttr only decides whether merge settings are saved.
        WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();
        newEntity.setId(nodeId);
        newEntity.setTenantKey(user.getTenantKey());
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        newEntity.setCreator(user.getUserId());
        if (segmentId > 0) {
            newEntity.setPublicAttr(WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
            newEntity.setPublicSegmentId(segmentId);
        } else {
            newEntity.setPublicAttr(WfpNodePublicAttrEnum.PUBLIC_NODE.getId());
        }
        newEntity.setNodeName(nodeName);
        newEntity.setNodeDesc(DataTransUtil.null2String(wfpPublicNodeDTO.getNodeDesc()));

        // 开启事务
        TransactionStatus transactionStatus = null;
        try {
            // Everything from here to the commit shares this transaction. If getTransaction itself
            // throws, transactionStatus stays null and the catch skips the rollback.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            nodeDao.updateById(newEntity);
            String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_node_nodename);
            multiLangUtil.syncInputValueToMultiLang(tablefield, nodeId, newEntity.getNodeName(), user);


            //保存合并节点配置信息
            if (wfpPublicNodeDTO.getSegmentId() > 0 && nodeAttr == WfpNodeAttr.FORK_END && wfpPublicNodeDTO.getMergeConfig() != null) {
                Map<String, Object> mergeConfig = wfpPublicNodeDTO.getMergeConfig();
                String branchNodes = wfpPublicNodeDTO.getBranchNodes();
                boolean flowToForkend = wfpPublicNodeDTO.isFlowToForkend();
                // getIntValue converts each map entry to an int. The keys "mergeNum" and
                // "mergeType" must match what the caller puts in mergeConfig.
                int mergeNum = DataTransUtil.getIntValue(mergeConfig.get("mergeNum"));
                int mergeType = DataTransUtil.getIntValue(mergeConfig.get("mergeType"));
                CommandExecutorUtil.execute(new SaveNodeMergeCmd(-99999999L, nodeId, mergeType,
                        mergeNum, flowToForkend, branchNodes, user));
            }
            // oldEntity is compared with the partial new entity built above, not with a freshly
            // loaded row.
            if (publicFlowUtil.nodeNeedSync(oldEntity,newEntity, user)) {
                CommandExecutorUtil.execute(new SyncPublicNodeCmd(oldEntity, newEntity, user));
            }
            // Reloads the row so the audit log records every stored column, not just the fields
            // set on the partial entity.
            newEntity = nodeDao.selectById(nodeId, user.getTenantKey());
            this.doWriteLog(oldEntity, newEntity);
            // The result is built only after a successful commit. An exception from commit reaches
            // the catch and returns the failure result.
            dataSourceTransactionManager.commit(transactionStatus);
            result.put("nodeId", nodeId + "");
            return WeaResult.success(result);

        } catch (Exception e) {
            log.info("dev====UpdatePublicNodeCmd==err:", e);
            try{
                if (dataSourceTransactionManager!=null && transactionStatus!=null){
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            }catch (Exception ea){
                log.error("Exception",ea);
            }
            return WeaResult.fail(SystemEnv.getHtmlLabelName(53781, "保存失败！"));
        }
    }

    /**
     * 检测公共片段名称重复
     * @param segmentId
     * @param nodeId
     * @param nodeName
     * @return
     */
    private boolean checkNameRepeat(long segmentId,long nodeId,String nodeName) {
        // The node's own id is passed along with the segment and name. Any positive count, for
        // example 1, reports a repeat.
        int count = nodeDao.countBySegmentIdAndName(segmentId,nodeId,nodeName,user.getTenantKey());
        return count > 0;
    }

    private void doWriteLog(WfpNodeBaseEntity oldEntity, WfpNodeBaseEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(newEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);
        // The filter drops updateTime from both serialized forms. Two rows that differ only in
        // update time compare equal and produce no log entry.
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter(new String[0]);
        filter.getExcludes().add("updateTime");
        if (JSONObject.toJSONString(oldEntity, filter, new SerializerFeature[0]).equals(JSONObject.toJSONString(newEntity, filter, new SerializerFeature[0]))){
            return;
        }
        WfpLogUtil.writeLog(logEntity, user);
    }

}
