/*
 * Moves a workflow's nodes from an old default PC or mobile layout to a new one, and adds form
 * relations for nodes that have none. The code first loads the workflow's undeleted nodes and its
 * existing relations. Relations whose layout for the chosen terminal equals the old default or is
 * unset are batch-updated to the new layout, and the workflow's relation cache is cleared. Each
 * node with no relation gets a new row bound to the workflow's first related form, with the new
 * layout on the chosen terminal and -1 on the other. The result is true if either the update or
 * the insert reported success.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.WfpNodeFormRelateEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfNodeLayoutDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.engine.formdef.cmd.formrelate.GetRelateFormListCmd;
import com.zalmevel.workflow.pathdef.form.dao.NodeFormRelateDao;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
* 更新节点默认布局关联数据命令
* 1、更新使用缺省布局（或未设置布局）的节点关联数据
* 2、为尚无关联数据的节点插入关联数据
*/
public class UpdateDefaultLayoutRelateCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    private NodeFormRelateDao nodeFormRelateDao;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;


    /**
     * 流程id
     */
    private long workflowId;

    /**
     * 旧的缺省布局id
     */
    private long defaultLayoutId;

    /**
     * 新的布局id
     */
    private long newLayoutId;

    /**
     * 布局类型 pc/mobile
     */
    private String layoutType;


    /**
     * 构造函数
     */
    public UpdateDefaultLayoutRelateCmd(long workflowId, long defaultLayoutId, long newLayoutId, String layoutType, WeaUser user) {
        this.workflowId = workflowId;
        this.defaultLayoutId = defaultLayoutId;
        this.newLayoutId = newLayoutId;
        // Any layoutType other than "pc", including null, is handled as mobile throughout execute.
        this.layoutType = layoutType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        boolean updateStatus = false;
        boolean insertStatus = false;

        // 1、查询所有节点信息
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("workflowid", workflowId);

        List<WfpNodeBaseEntity> nodeBaseEntitiesByWfId = nodeBaseDao.searchNodeByCondition(null, queryWrapper);

        List<Long> allNodeIds = nodeBaseEntitiesByWfId.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toList());

        // 获取开始节点id
        long startNodeId = -1L;
        // If no node has type START, startNodeId stays -1, so no inserted row gets allowModify
        // set.
        for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeBaseEntitiesByWfId) {
            if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) {
                startNodeId = wfpNodeBaseEntity.getId();
                break;
            }
        }

        // 2、查询节点表单信息
        List<WfpNodeFormRelateEntity> nodeFormRelateByWfId = nodeFormRelateDao.selectNodeFormRelateByWfId(workflowId, user.getTenantKey());
        // This list holds every related node whatever its layout, so only nodes with no relation
        // at all reach the insert step.
        List<Long> hasRelatedNodeIds = nodeFormRelateByWfId.stream().map(WfpNodeFormRelateEntity::getNodeId).collect(Collectors.toList());
        List<Long> updateNodeIds = new ArrayList<>();

        // 节点关联表单列表数据为空时，不更新
        if (nodeFormRelateByWfId != null && nodeFormRelateByWfId.size() > 0) {
            if ("pc".equals(layoutType)) {
                for (WfpNodeFormRelateEntity relateEntity : nodeFormRelateByWfId) {
                    // For example, with defaultLayoutId 10, relations with PC layouts 10, 0 and 12
                    // mark the first two nodes for update and leave the third alone.
                    if (relateEntity.getLayoutId() == defaultLayoutId || relateEntity.getLayoutId() <= 0) {
                        updateNodeIds.add(relateEntity.getNodeId());
                    }
                }
            } else {
                for (WfpNodeFormRelateEntity relateEntity : nodeFormRelateByWfId) {
                    // The null test runs first because the mobile layout id is boxed, and
                    // comparing a null with a long would throw while unboxing.
                    if (null == relateEntity.getmLayoutId() || relateEntity.getmLayoutId() == defaultLayoutId || relateEntity.getmLayoutId() <= 0) {
                        updateNodeIds.add(relateEntity.getNodeId());
                    }
                }
            }
        }

        if (updateNodeIds.size() > 0) {

            // 3、更新原先使用了该缺省布局的节点
            WfNodeLayoutDto layoutDto = new WfNodeLayoutDto();
            layoutDto.setTerminal(layoutType);
            layoutDto.setWorkflowId(workflowId);
            layoutDto.setNodeIds(updateNodeIds);
            layoutDto.setLayoutId(newLayoutId);

            Long row = nodeFormRelateDao.updateNodeLayoutRelate(layoutDto, user.getTenantKey(), LocalDateTime.now());

            // The cache is cleared right after the update and before the row-count check, so it is
            // gone even when that check throws.
            nodeFormRelateCacheUtil.delCache(workflowId);

            updateStatus = row > 0;

            // The update must touch exactly one row per marked node. For example, 3 node ids but 2
            // updated rows raises IllegalStateException, and the insert step never runs.
            if (row != updateNodeIds.size()) {
                throw new IllegalStateException("update default layout relate error, nodeIds.size != update row, layoutType:" + layoutType + " workflowId:" + workflowId + " nodeIds:" + JSONObject.toJSONString(updateNodeIds) + " tenantKey:" + user.getTenantKey());
            }
        }

        // These are nodes with no relation row.
        List<Long> insertNodeIds =  allNodeIds.stream().filter(p->!hasRelatedNodeIds.contains(p)).collect(Collectors.toList());

        // 4、插入新的节点的信息
        List<WfpRelateFormEntity> relateForm = CommandExecutorUtil.execute(new GetRelateFormListCmd(workflowId, 0, user));
        // Every inserted row is bound to element 0 of the workflow's related forms. This lookup
        // runs even when there is nothing to insert.
        long relateFormId = relateForm.get(0).getId();

        List<WfpNodeFormRelateEntity> insertDataList = new ArrayList<>();

        if (insertNodeIds !=null && insertNodeIds.size()>0) {
            for (Long insertNodeId : insertNodeIds) {
                WfpNodeFormRelateEntity relateEntity = new WfpNodeFormRelateEntity();
                relateEntity.setWorkflowId(workflowId);
                relateEntity.setNodeId(insertNodeId);
                relateEntity.setPermissionId(-1L);
                relateEntity.setRelateFormId(relateFormId);
                // allowModify is 1 only for the start node and 0 for every other node.
                relateEntity.setAllowModify(BoolTransUtil.toInt(insertNodeId == startNodeId));
                // New relations always start with node permission enabled and permission id -1.
                relateEntity.setEnableNodePermission(1);
                if ("pc".equals(layoutType)) {
                    relateEntity.setLayoutId(newLayoutId);
                    relateEntity.setmLayoutId(-1L);
                } else {
                    relateEntity.setLayoutId(-1L);
                    relateEntity.setmLayoutId(newLayoutId);
                }
                insertDataList.add(relateEntity);
            }
        }
        if (insertDataList.size()>0) {
            // The batch insert is handed to another command, whose Boolean result becomes
            // insertStatus.
            insertStatus = CommandExecutorUtil.execute(new BatchAddNodeFormRelateCmd(insertDataList, user));
        }

        return updateStatus || insertStatus;
    }

}
