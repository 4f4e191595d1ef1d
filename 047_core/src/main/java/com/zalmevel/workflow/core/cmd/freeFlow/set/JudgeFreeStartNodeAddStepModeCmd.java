/*
 * Tells whether a request's free path start allows adding steps without the guide. It returns true
 * only when the workflow has a create node for the user, no live free path starts at that create
 * node, the request has free nodes, and at least one of them has a source that BoolTransUtil reads
 * as false. Any exception is logged and the answer is false.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.set;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreePathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.dao.flow.FreePathDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断是否为可以无向导添加自由节点的自由路径启动节点
 */
public class JudgeFreeStartNodeAddStepModeCmd extends AbstractCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(JudgeFreeStartNodeAddStepModeCmd.class);

    private long requestId;

    private long workflowId;

    public JudgeFreeStartNodeAddStepModeCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Autowired
    FreePathDao freePathDao;

    @RpcReference(group = "workflow_engine")
    WfpNodeRest nodeRest;

    @Override
    public Boolean execute(CommandContext commandContext) {
        try {
            //获取创建节点
            WfpNodeBaseEntity createNode = nodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
            // With no create node for this user there is no start to judge, so the answer is
            // false.
            if (createNode == null) {
                return false;
            }
            //判断创建节点是否存在自由路径
            WfcFreePathEntity freePath = freePathDao.getCurrentFreePath(requestId, user.getTenantKey(), createNode.getId());
            //存在，则创建节点不是自由路径下的启动节点
            if (freePath != null) {
                return false;
            }
            //判断是否存在存活的自由节点
            List<WfpNodeBaseEntity> freeNodeList = nodeRest.getFreeNodeByRequestId(requestId, user.getUserId());
            // A null or empty list returns false before the stream runs.
            if (freeNodeList == null || freeNodeList.size() == 0) {
                return false;
            }
            //判断是否存在【主动】添加的自由节点
            return freeNodeList.stream().filter(item -> !BoolTransUtil.toBool(item.getSource())).collect(Collectors.toList()).size() > 0;
        } catch (Exception e) {
            // Any Exception, including a failed remote call, is logged with the request id and
            // turned into false.
            logger.error("error reqeustId:{}", requestId, e);
            return false;
        }

    }
}
