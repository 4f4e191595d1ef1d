/*
 * Loads sign configurations for a list of nodes in one workflow and returns one entry per
 * requested id, in request order. Regular-node configs are fetched page by page through
 * WorkflowPageUtil. Free-node configs are fetched in a single call with the full id list. Each id
 * is then matched against the list for its node kind. An id with no stored config gets a default
 * built from the node's base info.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.sign;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMustInputType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.sign.WfpNodeSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.nodeset.dao.sign.FreeNodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.dao.sign.NodeSignConfigDao;
import com.zalmevel.workflow.engine.nodeset.util.WfpNodeSignConfigUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetBatchNodeSignConfigCmd extends AbstractCommonCommand<List<WfpNodeSignConfigEntity>> {
    private long workflowId;
    private List<Long> nodeIds;
    @Autowired
    NodeSignConfigDao nodeSignConfigDao;
    @Autowired
    FreeNodeSignConfigDao freeNodeSignConfigDao;
    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    WfpNodeSignConfigUtil wfpNodeSignConfigUtil;

    public GetBatchNodeSignConfigCmd(long workflowId, List<Long> nodeIds, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeIds = nodeIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeSignConfigEntity> execute(CommandContext commandContext) {
        List<WfpNodeSignConfigEntity> freeSignConfigList = new ArrayList<>();
        List<WfpNodeSignConfigEntity> nodeSignConfigList = new ArrayList<>();
        // The lambda runs once per page of ids and appends that page's rows to the shared list,
        // which is why the list is created before the call.
        WorkflowPageUtil.wrapperPageExecute(nodeIds, pageIds -> {
            nodeSignConfigList.addAll(nodeSignConfigDao.getBatchSignConfig(workflowId, pageIds, user.getTenantKey()));
        });
        // This call receives every requested id, regular ones included. Only rows whose ids are
        // free nodes are matched later.
        freeSignConfigList = freeNodeSignConfigDao.getBatchFreeSignConfig(workflowId, nodeIds, user.getTenantKey());
        List<WfpNodeSignConfigEntity> result = new ArrayList<>();

        // Output order follows nodeIds. With a repeated id, the first occurrence takes the stored
        // row and removes it. Example: nodeIds [5, 5] with one stored row for 5 yields [stored
        // row, default].
        for (Long nodeId : nodeIds) {
            boolean isFree = NodeUtil.isFree(nodeId);
            if (isFree) {
                generateResultList(freeSignConfigList, result, nodeId, workflowId);
            } else {
                generateResultList(nodeSignConfigList, result, nodeId, workflowId);
            }
        }

        return result;
    }

    /**
     * Appends exactly one entry for nodeId to result. A linear scan finds the first source row
     * with that node id; if none is found, a default config is built instead.
     */
    private void generateResultList(List<WfpNodeSignConfigEntity> nodeSignConfigList, List<WfpNodeSignConfigEntity> result, Long nodeId, Long workflowId) {
        boolean hasSet = false;
        int index = 0;
        for (int i = 0; i < nodeSignConfigList.size(); i++) {
            if (nodeSignConfigList.get(i).getNodeId() == nodeId.longValue()) {
                hasSet = true;
                index = i;
                result.add(nodeSignConfigList.get(i));
                break;
            }
        }

        // No stored row, so a default is built. The base info lookup uses the free-node or regular
        // DAO by node kind, and the same tenant key.
        if (!hasSet) {
            //新增默认
            WfpNodeBaseEntity nodeBaseEntity = NodeUtil.isFree(nodeId) ?
                    freeNodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey()) : nodeBaseDao.getNodeBaseInfo(workflowId, nodeId, user.getTenantKey());

            // A missing node still gets a default; the node-type check below then runs on an empty
            // entity instead of null.
            if (nodeBaseEntity == null) {
                nodeBaseEntity = new WfpNodeBaseEntity();
            }

            WfpNodeSignConfigEntity defaultNodeSignConfig = new WfpNodeSignConfigEntity();
            defaultNodeSignConfig.setWorkflowId(workflowId);
            defaultNodeSignConfig.setNodeId(nodeId);
            defaultNodeSignConfig.setMustSignature(0);
            // End nodes get ALL_NOT_MUST for input; every other type gets SELECT_MUST.
            if (nodeBaseEntity.getNodeType() == WfpNodeType.END) {
                defaultNodeSignConfig.setMustInput(WfpMustInputType.ALL_NOT_MUST);
            } else {
                defaultNodeSignConfig.setMustInput(WfpMustInputType.SELECT_MUST);
            }

            // Default operation types depend on the node base info, so this needs the entity
            // resolved above.
            wfpNodeSignConfigUtil.setDefaultOperationType(defaultNodeSignConfig, nodeBaseEntity);

            // Of the remaining flags, only feedback is set to 1; the rest are set to 0.
            defaultNodeSignConfig.setHideInput(0);
            defaultNodeSignConfig.setHideArea(0);
            defaultNodeSignConfig.setViewrangeSelect(0);
            defaultNodeSignConfig.setNotSeeEachOther(0);
            defaultNodeSignConfig.setFeedback(1);
            defaultNodeSignConfig.setNullNotFeedback(0);
            defaultNodeSignConfig.setViewTypeSelect(0);

            result.add(defaultNodeSignConfig);
        } else {
            // Removes by int position, not by object. This shrinks later scans and keeps a
            // repeated id from reusing the same row.
            nodeSignConfigList.remove(index);
        }
    }
}
