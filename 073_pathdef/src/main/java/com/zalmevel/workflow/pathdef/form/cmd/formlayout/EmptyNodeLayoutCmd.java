/*
 * Clears the layout assignment of one node, or of every node tied to a layout in a workflow, after
 * first writing one change-log entry per affected node. execute checks the ids and calls writeLog.
 * It then empties the node-layout relations, deletes the widget-to-layout links for the layout and
 * workflow, and drops the workflow's node-form relation cache. writeLog reads the current
 * relations and the layout name before anything is removed, and it swallows its own errors so
 * logging cannot block the clearing.
 */
package com.zalmevel.workflow.pathdef.form.cmd.formlayout;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormLayoutEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormLayoutRest;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpWidgetRelateLayoutDao;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class EmptyNodeLayoutCmd extends AbstractCommonCommand<Boolean> {

    private static final Logger log = LoggerFactory.getLogger(EmptyNodeLayoutCmd.class);
    /**
     * Carries the workflow id, layout id, node id and terminal type; execute acts only when the
     * workflow id and at least one of the other two ids are set.
     */
    private WfNodeLayoutDto wfNodeLayoutDto;

    public EmptyNodeLayoutCmd(WfNodeLayoutDto wfNodeLayoutDto, WeaUser user) {
        this.wfNodeLayoutDto = wfNodeLayoutDto;
        this.user = user;
    }

    @Autowired
    private WfpNodeLayoutRelateDao wfpNodeLayoutRelateDao;

    @Autowired
    private WfpWidgetRelateLayoutDao wfpWidgetRelateLayoutDao;

    public BizLogContext getLogContext() {
        return null;
    }

    @RpcReference(group = "workflow_engine")
    private WfcFormLayoutRest wfcFormLayoutRest;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;

    @Override
    public Boolean execute(CommandContext commandContext) {
        Long layoutId =  wfNodeLayoutDto.getLayoutId();
        Long nodeId = wfNodeLayoutDto.getNodeId();
        Long workflowId = wfNodeLayoutDto.getWorkflowId();
        // With no workflow id, or with neither a layout id nor a node id, nothing is logged or
        // changed and false is returned.
        if(workflowId == null || (layoutId == null && nodeId == null)){
            return false;
        }
        // Logging comes first because writeLog looks up the existing relations to find the
        // affected nodes and the layout name; after clearing, that lookup could find a different
        // set.
        writeLog( layoutId,workflowId, nodeId,wfNodeLayoutDto.getTerminal());
        wfpNodeLayoutRelateDao.emptyNodeLayout(wfNodeLayoutDto,user.getTenantKey(), DateTimeUtil.getCurrentDate());
        wfpWidgetRelateLayoutDao.deleteByLayoutIdAndWfId(layoutId,workflowId,user.getTenantKey(), DateTimeUtil.getCurrentDate());
        // The cached node-form relations are dropped for the whole workflow, not only for the
        // affected nodes.
        nodeFormRelateCacheUtil.delCache(workflowId.longValue());

        return true;
    }

    /**
     * Any exception here is logged and discarded, so a failed lookup or log write never stops
     * execute from clearing the layout.
     */
    private void  writeLog( Long layoutId, Long workflowId, Long nodeId, String terminal) {
        try {
            // 条件限定
            WfpNodeLayoutRelate condition = new WfpNodeLayoutRelate();
            condition.setLayoutId(layoutId);
            condition.setWorkflowId(workflowId);
            condition.setTenantKey(user.getTenantKey());
            condition.setTerminalType(terminal);
            // The query filters by layout, workflow, tenant and terminal but not by node, so it
            // returns every node using this layout on this terminal.
            List<WfpNodeLayoutRelate> oldList = wfpNodeLayoutRelateDao.queryNodeLayoutRelateList(condition);

            // 收集节点
            List<Object> nodeIds = new ArrayList<>();
            // Without a node id, every node from the old relations is logged; for example, layout
            // 5 used by nodes 11 and 12 gives two log entries. With a node id, only that node is
            // logged.
            if(nodeId == null){
                nodeIds = oldList.stream().map(WfpNodeLayoutRelate::getNodeId).collect(Collectors.toList());
            }else {
                nodeIds.add(nodeId);
            }
            List<WfpNodeBaseEntity> nodeBaseEntities = comInfoUtil.getWfpNodeBaseComInfoList(nodeIds,user);
            // Stays empty when the remote lookup finds no layout, so the log then records an empty
            // old name.
            String layoutName = "";
            WfFormLayoutEntity formLayoutInfo = wfcFormLayoutRest.getFormLayoutInfoById(layoutId,
                    user.getUserId());
            if (formLayoutInfo != null){
                layoutName = formLayoutInfo.getLayoutName();
            }
            for (WfpNodeBaseEntity nodeBaseEntity : nodeBaseEntities) {
                WfpLogEntity logEntity = new WfpLogEntity();
                logEntity.setSmallType(WfpLogSmallType.DISPLAY_LAYOUT_SET);
                logEntity.setTargetId(nodeBaseEntity.getId()+"");
                logEntity.setTargetName(nodeBaseEntity.getNodeName());
                logEntity.setOperateType(WfLogOperateType.UPDATE);

                WfpNodeFormRelateEntity old = new WfpNodeFormRelateEntity();
                // The terminal, compared ignoring case, decides which name field is filled: mobile
                // fills the mobile field and pc the PC field, while any other value leaves both
                // the old and new entities blank.
                if("mobile".equalsIgnoreCase(terminal)){
                    old.setmLayoutIdLogName(layoutName);
                }else if("pc".equalsIgnoreCase(terminal)){
                    old.setLayoutIdLogName(layoutName);
                }
                logEntity.setOldValues(old);
                WfpNodeFormRelateEntity newEntity = new WfpNodeFormRelateEntity();
                if("mobile".equalsIgnoreCase(terminal)){
                    // The new value is an empty name, recording that the node no longer shows this
                    // layout.
                    newEntity.setmLayoutIdLogName("");
                }else if("pc".equalsIgnoreCase(terminal)){
                    newEntity.setLayoutIdLogName("");
                }
                logEntity.setNewValues(newEntity);

                WfpLogCommonUtil.writeLog(logEntity, user);
            }
        } catch (Exception e) {
            log.error("xyz record log err EmptyNodeLayoutCmd",e) ;
        }

    }
}
