/*
 * Collects the ids of the free-node property groups that come before the current node's group on
 * its free path, for use when rejecting. It loads the current node's property record and every
 * record with the same target id and free path, and indexes them by id. It then follows preGroupId
 * links back from the current record, adding each predecessor's id to a list, nearest first. It
 * returns null when the current node has no property record.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description: 计算需要退回的内部流程节点组</p >
 */
public class CalcRejectFreePathPropIdsCmd extends AbstractCommand<List<Long>> {

    private long requestId;

    private long currentNodeId;
    private long targetNodeId;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    public CalcRejectFreePathPropIdsCmd(long requestId, long currentNodeId, long targetNodeId, WeaUser user) {
        this.requestId = requestId;
        this.currentNodeId = currentNodeId;
        this.targetNodeId = targetNodeId;
        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {

        // A missing record gives null rather than an empty list, so callers must handle both.
        WfcFreeNodePropEntity currentNodeProp = freeNodePropDao.findByNodeId(requestId, currentNodeId, user.getTenantKey());
        if (currentNodeProp == null) {
            return null;
        }

        List<WfcFreeNodePropEntity> freeNodeProps = freeNodePropDao.findByTargetId(currentNodeProp.getTargetId(),
                currentNodeProp.getFreePathId(), user.getTenantKey());
        // Collectors.toMap throws IllegalStateException if two loaded records share an id.
        Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap = freeNodeProps.stream().collect(
                Collectors.toMap(BaseEntity::getId, item -> item));
        List<Long> prePropIds = new ArrayList<>();
        // The recursion fills prePropIds in place. For example, if the current preGroupId is 7,
        // record 7 has preGroupId 5, and record 5 has preGroupId 0, the result is [7, 5].
        loadPreNodeProp(freeNodeGroupIdMap, currentNodeProp, prePropIds);
        return prePropIds;
    }

    /**
     * 计算前置节点组的中需要被打开的节点组id
     *
     * @param freeNodeGroupIdMap
     * @param freeNodeProp
     * @param prePropIds
     */
    private void loadPreNodeProp(Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap,
                                 WfcFreeNodePropEntity freeNodeProp,
                                 List<Long> prePropIds) {
        // The chain ends at a preGroupId of zero or less, or at an id that is not among the loaded
        // records of this path.
        long preGroupId = freeNodeProp.getPreGroupId();
        WfcFreeNodePropEntity preFreeNodeProp = null;
        if (preGroupId > 0) {
            preFreeNodeProp = freeNodeGroupIdMap.get(preGroupId);
            if (preFreeNodeProp != null) {
                // 已收集过的节点组不再递归，避免循环引用
                if (prePropIds.indexOf(preFreeNodeProp.getId()) == -1) {
                    prePropIds.add(preFreeNodeProp.getId());
                    loadPreNodeProp(freeNodeGroupIdMap, preFreeNodeProp, prePropIds);
                }
            }
        }
    }
}
