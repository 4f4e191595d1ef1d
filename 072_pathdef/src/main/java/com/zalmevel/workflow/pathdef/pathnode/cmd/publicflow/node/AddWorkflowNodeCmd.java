/*
 * Inserts a node into a real workflow. It first renames the node on a name clash, then stores the
 * base info through WfpNodeUtil, sets up its menus, writes an add log entry, refreshes the
 * workflow chart with the node and clears the node cache. AddSegmentNodeCmd runs it for each
 * workflow that references a segment. It returns the entity it was given, or null when the
 * workflow id is not positive.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.InitMenuUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddWorkflowNodeCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {
    private static Logger log = LoggerFactory.getLogger(AddWorkflowNodeCmd.class);

    private WfpNodeBaseEntity newEntity;

    /**
     * Taken from the entity at construction, so later changes to the entity's workflow id have no
     * effect here.
     */
    private long workflowId;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;
    @Autowired
    private InitMenuUtil initMenuUtil;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private NodeBaseDao nodeBaseDao;
    
    public AddWorkflowNodeCmd(WfpNodeBaseEntity newEntity, WeaUser user) {
        this.newEntity = newEntity;
        this.user = user;
        workflowId = newEntity.getWorkflowId();
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {
        // Public-flow nodes carry the negative public-flow workflow id, so they are refused here
        // and nothing is written.
        if (workflowId <= 0) {
            return null;
        }
        // Runs before the node is stored, so the stored, logged and charted name all carry any
        // suffix.
        checkNodeName();
        wfpNodeUtil.addNodeBaseInfo(newEntity, user);
        // Menus are set up for the node's id and request id after its base info is added.
        initMenuUtil.initMenu(workflowId, newEntity.getId(), newEntity.getRequestId(), user);
        doWriteLog(newEntity, user);
        // Passes the new node as a one-element list, together with -1 and an empty list.
        publicFlowUtil.refreshChartNode(workflowId, -1l,Arrays.asList(newEntity),new ArrayList<>(),user);
        comInfoUtil.removeWfpNodeAllCache();
        return newEntity;
    }

    /**
     * 节点名称与流程中已有节点重名时加后缀"_1"
     */
    private void checkNodeName(){
        // Only the exact name is compared, and "_1" is appended once: an existing "A" turns a new
        // "A" into "A_1".
        List<String> workflowNodeNames = new ArrayList<>();
        // Existing names are loaded for this workflow in the user's tenant and language.
        List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, user.getTenantKey(), user.getLanguageId());
        workflowNodeNames = nodeBaseEntityList.stream().map(WfpNodeBaseEntity::getNodeName).collect(Collectors.toList());

        String newNodeName = newEntity.getNodeName();
        if(workflowNodeNames.contains(newNodeName)) {
            newNodeName = newNodeName + "_1";
            newEntity.setNodeName(newNodeName);
        }
    }
    
    /**
     * Writes one ADD record of type NODE_BASE, with the final, possibly renamed, entity as the new
     * values.
     */
    private void doWriteLog(WfpNodeBaseEntity newEntity, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(newEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity, user);
    }
}
