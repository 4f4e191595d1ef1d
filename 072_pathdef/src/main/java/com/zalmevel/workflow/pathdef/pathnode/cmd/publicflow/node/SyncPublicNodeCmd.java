/*
 * Pushes changes made to a public or segment node onto the nodes derived from it. execute collects
 * the derived nodes, plus segment nodes when the source is a public node, and groups them by
 * workflow. For each one it builds an updated copy carrying the new name (when the name changed),
 * the new description, and the type and attribute when the user is authorized for the segment.
 * doUpdateNode persists each copy, syncs the multi-language name and evicts the node cache.
 * doWriteLog logs only when something other than updateTime differs.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SyncPublicNodeCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The old entity is used only to detect a name change; the new entity supplies every synced
     * value.
     */
    private WfpNodeBaseEntity oldPublicNodeEntity;
    private WfpNodeBaseEntity newPublicNodeEntity;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private WfpMultiLangUtil multiLangUtil;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    public SyncPublicNodeCmd(WfpNodeBaseEntity oldPublicNodeEntity, WfpNodeBaseEntity newPublicNodeEntity, WeaUser user) {
        this.oldPublicNodeEntity = oldPublicNodeEntity;
        this.newPublicNodeEntity = newPublicNodeEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Returns false when there is nothing to sync from, or when the source is neither a public
        // nor a segment node.
        if (newPublicNodeEntity == null) {
            return false;
        }
        WfpNodePublicAttrEnum publicAttrEnum = WfpNodePublicAttrEnum.getAttr(newPublicNodeEntity.getPublicAttr());
        if (!(publicAttrEnum == WfpNodePublicAttrEnum.PUBLIC_NODE || publicAttrEnum == WfpNodePublicAttrEnum.SEGMENT_NODE)) {
            return false;
        }

        List<WfpNodeBaseEntity> allNodeList = publicFlowUtil.getWfNodeByPublicNodeId(newPublicNodeEntity, user);

        if (publicAttrEnum == WfpNodePublicAttrEnum.PUBLIC_NODE) {
            List<WfpNodeBaseEntity> segNodeList = publicFlowUtil.getSegNodeByPublicNodeId(newPublicNodeEntity, user);
            allNodeList.addAll(segNodeList);
        }
        // No derived nodes counts as a successful sync.
        if (allNodeList.size() == 0) {
            return true;
        }

        boolean authResp = false;
        // authResp stays false for public nodes, so they sync only name and description; segment
        // nodes also sync type and attribute when isAuthResp allows it for their segment.
        if (publicAttrEnum == WfpNodePublicAttrEnum.SEGMENT_NODE) {
            authResp = publicFlowUtil.isAuthResp(newPublicNodeEntity.getPublicSegmentId(), user);
        }

        // Grouping by workflow lets each workflow's existing names be loaded once for all its
        // nodes.
        Map<Long, List<WfpNodeBaseEntity>> allNodeMap = allNodeList.stream().collect(Collectors.groupingBy(WfpNodeBaseEntity::getWorkflowId));
        for (long workflowId : allNodeMap.keySet()) {
            List<String> workflowNodeNames = new ArrayList<>();
            // Workflow ids of zero or below get no name list, so no collision check happens for
            // them.
            if (workflowId > 0) {
                List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(),user.getLanguageId());
                workflowNodeNames = nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList());
            }

            List<WfpNodeBaseEntity> nodeList = allNodeMap.get(workflowId);
            for (WfpNodeBaseEntity oldEntity : nodeList) {
                WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();
                // Starting from a copy of the stored node keeps unsynced fields as they were and
                // leaves oldEntity untouched for the log comparison.
                BeanUtils.copyProperties(oldEntity, newEntity);
                // sync the node name only when it was changed
                String oldNodeName = oldPublicNodeEntity.getNodeName();
                String newNodeName = newPublicNodeEntity.getNodeName();
                // When the public name is unchanged, the derived node keeps its own name, even if
                // it differs from the public one.
                if (!oldNodeName.equals(newNodeName)) {
                    if (workflowId > 0) {
                        // a node with this name already exists in the workflow, append "_1"
                        if (workflowNodeNames.contains(newNodeName)) {
                            newNodeName = newNodeName + "_1";
                        }
                    }
                    newEntity.setNodeName(newNodeName);
                }
                // The description is always overwritten, whether or not the name changed.
                newEntity.setNodeDesc(newPublicNodeEntity.getNodeDesc());
                if (authResp) {
                    newEntity.setNodeType(newPublicNodeEntity.getNodeType());
                    newEntity.setNodeAttr(newPublicNodeEntity.getNodeAttr());
                }
                doUpdateNode(oldEntity, newEntity, authResp);
            }
        }
        return true;
    }

    /**
     * updateTime is stamped here for every node. Authorized updates go through syncAuthRespNode
     * and the rest through syncPublicNodeName. The multi-language name is then synced from the
     * node's resulting name, which may be unchanged.
     */
    private void doUpdateNode(WfpNodeBaseEntity oldEntity, WfpNodeBaseEntity newEntity, boolean authResp) {
        newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        if (authResp) {
            publicFlowNodeDao.syncAuthRespNode(newEntity);
        } else {
            publicFlowNodeDao.syncPublicNodeName(newEntity);
        }

        String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_node_nodename);
        multiLangUtil.syncInputValueToMultiLang(tablefield, newEntity.getId(), newEntity.getNodeName(), user);
        // clear the node cache
        comInfoUtil.removeWfpNodeCacheById(newEntity.getId());

        doWriteLog(oldEntity, newEntity);
    }

    /**
     * Builds an UPDATE entry with old and new values, but skips writing it when the two entities
     * serialize to identical JSON.
     */
    private void doWriteLog(WfpNodeBaseEntity oldEntity, WfpNodeBaseEntity newEntity){
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
        logEntity.setTargetId(newEntity.getId()+"");
        logEntity.setTargetName(newEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);

        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);

        // skip the log when nothing but the update time changed
        SimplePropertyPreFilter filter = new SimplePropertyPreFilter(new String[0]);
        filter.getExcludes().add("updateTime");
        String theOldJsonStr = JSONObject.toJSONString(oldEntity, filter, new SerializerFeature[0]);
        String theNewJsonStr = JSONObject.toJSONString(newEntity, filter, new SerializerFeature[0]);
        if(theOldJsonStr.equals(theNewJsonStr)){
            return;
        }
        WfpLogUtil.writeLog(logEntity,user);
    }
}
