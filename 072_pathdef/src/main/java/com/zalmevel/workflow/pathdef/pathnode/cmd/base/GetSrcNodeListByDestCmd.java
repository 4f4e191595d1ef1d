/*
 * Lists the direct source nodes of one node in a fixed workflow. It reads the links that end at
 * that node for the user's tenant, drops reject links and loads the remaining source nodes as
 * entities through the com-info helper. Only links pointing straight at the node count, so nodes
 * further upstream are not included.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSrcNodeListByDestCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private long workflowId;
    private long nodeId;

    @Autowired
    private NodeLinkDao nodeLinkDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    public GetSrcNodeListByDestCmd(long workflowId, long nodeId, WeaUser user) {
        this.nodeId = nodeId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * A link counts as a reject link when BoolTransUtil.toBool of its isReject value is true; only
     * the other links give source ids, so a node reached only through reject links contributes
     * none.
     */
    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        // 根据流程id和目标节点id获取节点连接关系
        List<WfpNodeLinkEntity> nodeLinkEntities = nodeLinkDao.getLinkByDestNodeId(this.workflowId, this.nodeId, this.user.getTenantKey());
        // 从非退回的节点连接关系中获取源节点id
        List<Long> srcNodeIds = nodeLinkEntities.stream()
                .filter(entity -> !BoolTransUtil.toBool(entity.getIsReject()))
                .map(WfpNodeLinkEntity::getSrcNodeId)
                .collect(Collectors.toList());
        // The log comes before the entity lookup, so the ids are recorded even if that lookup
        // fails.
        logger.info("workflowId:{},nodeId:{},tenantkey:{},srcNodeIds:{}", this.workflowId, this.nodeId, user.getTenantKey(), srcNodeIds);
        // 获取所有的源节点信息
        List<WfpNodeBaseEntity> nodeBaseEntityList = comInfoUtil.getWfpNodeBaseComInfoList(new ArrayList(srcNodeIds), user);
        // Entities are returned exactly as the com-info helper gives them, with no further
        // filtering.
        return nodeBaseEntityList;
    }
}
