/*
 * Checks whether a request at a fixed node should switch from its default flow to a free path that
 * nothing has flowed into yet. It returns true only when the current node is not free, a live free
 * path starts at that node, the path has a root prop, and no flow info record reaches the root's
 * start node. Every other case returns false.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断是否默认路径到自由路径转化
 */
public class JudgeDefaultFlowToFreePathCmd extends AbstractCommand<Boolean> {

    /**
     * Supplies the request id and the current node id used in every lookup.
     */
    RequestBaseParamEntity baseParam;

    @Autowired
    FreePathDao freePathDao;

    @Autowired
    FreeNodePropDao freeNodePropDao;

    @Autowired
    FlowInfoDao flowInfoDao;

    public JudgeDefaultFlowToFreePathCmd(RequestBaseParamEntity baseParam, WeaUser user) {
        this.baseParam = baseParam;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A free current node returns false without any query.
        if (!NodeUtil.isFree(baseParam.getUserCurrentNodeId())) {
            WfcFreePathEntity freePath = freePathDao.getCurrentFreePath(baseParam.getRequestId(), user.getTenantKey(), baseParam.getUserCurrentNodeId());
            if (freePath != null) {
                WfcFreeNodePropEntity rootNodeProp = freeNodePropDao.findRootNodeProp(baseParam.getRequestId(), freePath.getId(), user.getTenantKey());
                if (rootNodeProp != null) {
                    // A root prop that is a node starts at its own node id; otherwise the root is
                    // a fork group, and its fork start node is checked.
                    long startNodeId = rootNodeProp.isNode() ?
                            rootNodeProp.getNodeId() :
                            rootNodeProp.getForkStartNodeId();
                    List<RequestFlowInfoEntity> targetNodeFlowInfos = flowInfoDao.getAllInfoByDestNodeId(baseParam.getRequestId(), startNodeId, user.getTenantKey(), null);
                    // A null or empty history means no step has reached the path's start yet, so
                    // the answer is true.
                    if (targetNodeFlowInfos == null || targetNodeFlowInfos.size() <= 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }
}
