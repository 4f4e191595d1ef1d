/*
 * Collects the live nodes on the branches started by the given parent branch start nodes, can add
 * the fork start and end around the current node, and returns them ordered by parent branch. Ids
 * are split with NodeUtil.isFree. Non-free ids are looked up in the workflow's node table and free
 * ids in the request's free-node table. The fork start and end come from running
 * GetForkStartAndEndByMiddleNodeCmd through CommandExecutorUtil and are merged by id, so no node
 * is added twice. The constructor sets the user inherited from AbstractCommonCommand, whose tenant
 * key scopes every query.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.forknode;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取brench和parent 的node；
 *
 */
public class GetBranchAndParentBranchNodesCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {


    private Logger logger = LoggerFactory.getLogger(this.getClass());


    /**
     * Supplies the node, workflow and request ids and the flag that decides whether the current
     * fork's start and end are included.
     */
    private WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto;

    /**
     * Each id is matched against a node's branchstartnodeid, and its position also sets the output
     * order; execute streams it, so it must not be null.
     */
    private List<Long> parentBranchStartNodeIds;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;


    public GetBranchAndParentBranchNodesCmd(WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto,
                                            List<Long> parentBranchStartNodeIds,WeaUser user) {
        this.wfpForkNodeBaseParamDto = wfpForkNodeBaseParamDto;
        this.parentBranchStartNodeIds = parentBranchStartNodeIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        logger.info("wfpForkNodeBaseParamDto:{},parentBranchStartNodeIds:{}", JSONObject.toJSONString(wfpForkNodeBaseParamDto),
                parentBranchStartNodeIds);
        // A requestId of zero or less later skips the free-node query, so free ids are ignored
        // when there is no request.
        long nodeId = wfpForkNodeBaseParamDto.getNodeId();
        long workflowId = wfpForkNodeBaseParamDto.getWorkflowId();
        long requestId = wfpForkNodeBaseParamDto.getRequestId();

        List<Long> freeNodeIds = parentBranchStartNodeIds.stream().filter(id -> NodeUtil.isFree(id)).collect(Collectors.toList());
        List<Long> fixNodeIds = parentBranchStartNodeIds.stream().filter(id -> !NodeUtil.isFree(id)).collect(Collectors.toList());
        List<WfpNodeBaseEntity> nodeList = new ArrayList<>();
        // The empty check avoids an IN clause with no values; with no fixed ids, nodeList stays
        // the empty ArrayList created above.
        if (!fixNodeIds.isEmpty()) {
            QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("workflowid", workflowId);
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("delete_type", 0);
            queryWrapper.in("branchstartnodeid", fixNodeIds);
            nodeList = nodeBaseDao.searchNodeByCondition(null, queryWrapper);
        }
        // Free nodes belong to a request, so they are filtered by requestid rather than workflowid
        // and appended after the fixed nodes.
        if (requestId > 0 && !freeNodeIds.isEmpty()) {
            QueryWrapper<WfpNodeBaseEntity> freeQueryWrapper = new QueryWrapper<>();
            freeQueryWrapper.eq("requestid", requestId);
            freeQueryWrapper.eq("tenant_key", user.getTenantKey());
            freeQueryWrapper.eq("delete_type", 0);
            freeQueryWrapper.in("branchstartnodeid", freeNodeIds);
            nodeList.addAll(freeNodeBaseDao.searchNodeByCondition(null, freeQueryWrapper));
        }

        // nodeId is the middle node whose enclosing fork start and end are fetched.
        if (wfpForkNodeBaseParamDto.isIncludeCurrentForkStartAndEnd()) {
            List<WfpNodeBaseEntity> forkStartAndEndNode = CommandExecutorUtil.execute(new GetForkStartAndEndByMiddleNodeCmd(workflowId
                    , requestId, nodeId, user));
            if (forkStartAndEndNode != null && !forkStartAndEndNode.isEmpty()) {
                // Ids already collected from the branch queries are gathered once, so a fork start
                // or end that also lies on one of the branches is not added a second time.
                Set<Long> nodeIds = nodeList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toSet());
                for (WfpNodeBaseEntity nodeBaseEntity : forkStartAndEndNode) {
                    if (!nodeIds.contains(nodeBaseEntity.getId())) {
                        nodeList.add(nodeBaseEntity);
                    }
                }
            }
        }
        //按父肢体开始节点id的顺序排序
        nodeList = nodeList.stream().sorted(Comparator.comparing(entity -> parentBranchStartNodeIds.indexOf(entity.getBranchStartNodeId()))).collect(Collectors.toList());
        // The sort above is stable and keys on indexOf, so a node whose branch start is not in
        // parentBranchStartNodeIds gets -1 and comes first. Example: ids [7, 3], with nodes on
        // branches 3 and 7 and a fork end on branch 9, give the order 9, 7, 3.
        return nodeList;
    }
}
