/*
 * Decides whether the request's current node flows next into the archive node. It loads the
 * request's current nodes, takes the node id of the first one, then looks up that node's free-flow
 * property for the request. The answer is true only when that property's next group id is 0. With
 * no current node the id stays 0 and the lookup still runs with it; when no property is found the
 * answer is false.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;

import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 当前节点下一次连线是否是到归档节点
 */
public class JudgeNextNodeIsArchivistCmd extends AbstractCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(JudgeNextNodeIsArchivistCmd.class);

    /**
     * 请求id
     */
    private Long requestId;
    private String tenantKey;
    @Resource
    private FreeNodePropDao freeNodePropDao;
    @Resource
    private CurrentNodeDao currentNodeDao;

    public JudgeNextNodeIsArchivistCmd(Long requestId, String tenantKey) {
        this.requestId = requestId;
        this.tenantKey = tenantKey;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null request id becomes 0, so both DAO lookups receive a value.
        requestId = Optional.ofNullable(requestId).orElse(0L);
        // 获取实际节点（实际节点的实例id）
        Long nodeId = 0L;
        List<CurrentNodeEntity> currentNodeList = currentNodeDao.findByRequestId(requestId, tenantKey);
        if (null != currentNodeList && currentNodeList.size() > 0) {
            // Only the first current node's id is used; any further current nodes are ignored.
            nodeId = currentNodeList.get(0).getNodeId();
        }

        logger.info("-----> 判断节点下一节点是否归档节点：requestId = {},nodeId = {},tenantKey = {}"
                ,requestId, nodeId, tenantKey);

        WfcFreeNodePropEntity freeNode = freeNodePropDao.findByNodeId(requestId, nodeId, tenantKey);
        if (null == freeNode) {
            return false;
        }
        // A next group id of 0 is taken as the link to the archive node, so 0 gives true and any
        // other id, such as 5, gives false.
        return freeNode.getNextGroupId() == 0L;
    }
}
