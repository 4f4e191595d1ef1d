/*
 * Returns every node that shares the fork group of a given middle node: the workflow's fixed nodes
 * first, then the request's free nodes. It may first recompute branch group ids through
 * CalBranchGroupIdUtil. It then loads the middle node through GetNodeBaseByIdCmd to get its group
 * id. Both node tables are queried, filtered by tenant, delete_type 0 and that group. A fixed
 * node's name is replaced by its multilingual value when that value is non-empty. A missing middle
 * node, or a group id of 0, gives an empty list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.nodeset.cmd.base.GetNodeBaseByIdCmd;
import com.zalmevel.workflow.pathdef.global.util.CalBranchGroupIdUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAllForkMiddleNodeCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Inputs from the constructor. requestId scopes the free-node query and workflowId scopes the
     * fixed-node query.
     */
    private long workflowId;
    private long requestId;
    private long middleNodeId;
    private boolean needNested;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    @Autowired
    private FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    private CalBranchGroupIdUtil calBranchGroupIdUtil;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    public GetAllForkMiddleNodeCmd(long workflowId, long requestId, long middleNodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.middleNodeId = middleNodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        List<WfpNodeBaseEntity> result = new ArrayList<>();
        logger.info("入参workflowId：{},requestID:{},middleNodeId:{},user:{}",workflowId,requestId,middleNodeId,user.getUserId());
        // The recalculation runs before the middle node is read, so the group id used below
        // reflects any update it makes.
        if (calBranchGroupIdUtil.judgeNeedCal(workflowId, requestId, user)) {
            calBranchGroupIdUtil.updateBranchGroupId(workflowId, requestId, true, user);
        }

        WfpNodeBaseEntity middleNodeInfo = CommandExecutorUtil.execute(new GetNodeBaseByIdCmd(middleNodeId, this.user));
        // Group id 0 means no fork group. Returning here also keeps the queries below from
        // matching every ungrouped node.
        if (middleNodeInfo == null || middleNodeInfo.getGroupid() == 0) {
            logger.error("节点为空或没有分叉分组 middleNodeId：{}", middleNodeId);
            return new ArrayList<>();
        }

        long groupId = middleNodeInfo.getGroupid();

        // Free nodes are matched by request id and fixed nodes by workflow id. Both queries drop
        // deleted rows and stay inside the user's tenant.
        QueryWrapper<Map<String, Object>> freeQueryWrapper = new QueryWrapper<>();
        freeQueryWrapper.eq("tenant_key", user.getTenantKey());
        freeQueryWrapper.eq("delete_type", 0);
        freeQueryWrapper.eq("requestid", requestId);
        freeQueryWrapper.eq("groupid", groupId);
        List<WfpNodeBaseEntity> freeNodeBaseEntityList = freeNodeBaseDao.getNodeInfoByCustom(freeQueryWrapper);

        QueryWrapper<WfpNodeBaseEntity> fixQueryWrapper = new QueryWrapper<>();
        fixQueryWrapper.eq("tenant_key", user.getTenantKey());
        fixQueryWrapper.eq("delete_type", 0);
        fixQueryWrapper.eq("workflowid", workflowId);
        fixQueryWrapper.eq("groupid", groupId);
        List<WfpNodeBaseEntity> fixNodeBaseEntityList = nodeBaseDao.searchNodeByCondition(null, fixQueryWrapper);

        // 处理多语言的显示
        if(!fixNodeBaseEntityList.isEmpty()){
            List<Long> fixNodeIds = fixNodeBaseEntityList.stream()
                    .map(p -> p.getId())
                    .collect(Collectors.toList());

            // One multilingual lookup covers all fixed node ids, keyed by id. Free nodes keep
            // their stored names.
            Map<Long, WfpMultiLangSetEntity> nodeNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(fixNodeIds, WfpMultiLangTableFieldConfEnum.wfp_node_nodename,user);
            for (WfpNodeBaseEntity wfpNodeBaseEntity : fixNodeBaseEntityList) {
                long nodeId = wfpNodeBaseEntity.getId();
                if(nodeNameMultiLangMap.containsKey(nodeId)){
                    // 多语言有就赋值
                    WfpMultiLangSetEntity nodeNameMultialng = nodeNameMultiLangMap.get(nodeId);
                    // A null or empty multilingual value leaves the stored name. Example: stored
                    // "Review" with value "" stays "Review", while value "Revisión" replaces it.
                    if(!StringUtils.isEmpty(nodeNameMultialng.getFieldvalue())){
                        wfpNodeBaseEntity.setNodeName(nodeNameMultialng.getFieldvalue());
                    }
                }
            }
        }

        // Fixed nodes come before free nodes in the returned list.
        result.addAll(fixNodeBaseEntityList);
        result.addAll(freeNodeBaseEntityList);
        return result;
    }

}
