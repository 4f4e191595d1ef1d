/*
 * Lists the node ids of each given workflow in a single query. The filters are the user's tenant,
 * delete_type 0, node attribute FORK_MIDDLE or COMMON, the requested node types when any are
 * given, and optionally only nodes without a positive public_segmentid. Rows are grouped by
 * workflow, and one DTO is returned per entry of workflowIds, in input order. A workflow with no
 * matching nodes gets an empty node id list.
 */
package com.zalmevel.workflow.engine.nodeset.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * workflowIds must not be null, because its size is read unconditionally.
 */
public class GetNodeByWfIdAndNodeType extends AbstractCommonCommand<List<WfpMaintainNodeDataDTO>> {

    private static Logger logger = LoggerFactory.getLogger(GetNodeByWfIdAndNodeType.class);

    private List<Long> workflowIds;

    private List<WfpNodeType> wfpNodeTypeList;

    // 是否排除分权节点
    private boolean excludeSegmentNode;

    @Autowired
    private NodeBaseDao nodeBaseDao;

    public GetNodeByWfIdAndNodeType(List<Long> workflowIds, List<WfpNodeType> wfpNodeTypeList, WeaUser user,
            boolean excludeSegmentNode) {
        this.user = user;
        this.wfpNodeTypeList = wfpNodeTypeList;
        this.workflowIds = workflowIds;
        this.excludeSegmentNode = excludeSegmentNode;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpMaintainNodeDataDTO> execute(CommandContext commandContext) {
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        if (excludeSegmentNode) {
            // Wrapping the condition in and() keeps the OR inside parentheses, so it cannot loosen
            // the tenant and delete_type conditions.
            queryWrapper.and(wrapper -> {
                wrapper.isNull("public_segmentid").or().le("public_segmentid", 0);
            });
        }
        // With an empty workflowIds, no workflowid condition is added, and the returned list is
        // still empty because it is built from workflowIds.
        int size = workflowIds.size();

        if (size > 0) {
            if (size < 1000) {
                queryWrapper.in("workflowid", workflowIds);
            } else {
                // Ids are split into chunks of 998 that are OR'ed inside one parenthesized group.
                // For example, 2500 ids give times = 2500 / 998 + 1 = 3, so the chunks are [0,
                // 998), [998, 1996) and [1996, 2500).
                int times = size / 998 + 1;

                queryWrapper.and(wrapper -> {
                    for (int i = 0; i < times; i++) {
                        int start = 998 * i;
                        int end = 998 * i + 998;

                        // The last chunk is clamped to the list size so subList stays in range.
                        if (end > size) {
                            end = size;
                        }
                        List<Long> workflowIdBatch = workflowIds.subList(start, end);
                        // When size is an exact multiple of 998, the extra iteration yields an
                        // empty subList. For example, 1996 ids give times 3 and a third chunk of
                        // [1996, 1996), which this check skips.
                        if (workflowIdBatch.size() > 0) {
                            // The first non-empty chunk starts the group without or(), and the
                            // ones after it are OR'ed on.
                            if (i == 0) {
                                wrapper.in("workflowid", workflowIdBatch);
                            } else {
                                wrapper.or().in("workflowid", workflowIdBatch);
                            }
                        }
                    }
                });
            }
        }

        // A null or empty type list leaves node types unrestricted.
        if (wfpNodeTypeList != null && wfpNodeTypeList.size() > 0) {
            List<Integer> nodeTypeList = wfpNodeTypeList.stream().map(WfpNodeType::getType).collect(Collectors.toList());
            queryWrapper.in("nodetype", nodeTypeList);
        }
        // Only fork-middle and common nodes are returned, whatever node types are requested.
        List<Integer> nodeAttrList = new ArrayList<>();
        nodeAttrList.add(WfpNodeAttr.FORK_MIDDLE.getCode());
        nodeAttrList.add(WfpNodeAttr.COMMON.getCode());
        queryWrapper.in("nodeattr", nodeAttrList);
        // The generated SQL segment is logged on every call, without a tenant check.
        logger.info("customSql:" + queryWrapper.getCustomSqlSegment());
        List<WfpNodeBaseEntity> nodeBaseEntityList = nodeBaseDao.searchNodeByCondition(null, queryWrapper);

        Map<Long, List<WfpNodeBaseEntity>> nodebaseMapByWfId =
                nodeBaseEntityList.stream().collect(Collectors.groupingBy(WfpNodeBaseEntity::getWorkflowId));
        List<WfpMaintainNodeDataDTO> wfpMaintainNodeDataDTOArrayList = new ArrayList<>();

        // Output order and multiplicity follow workflowIds, so a repeated workflow id yields a
        // repeated DTO with the same node ids.
        for (Long workflowId : workflowIds) {
            WfpMaintainNodeDataDTO wfpMaintainNodeDataDTO = new WfpMaintainNodeDataDTO();
            wfpMaintainNodeDataDTO.setWorkflowId(workflowId);
            wfpMaintainNodeDataDTO.setNodeIds(
                    nodebaseMapByWfId.getOrDefault(workflowId, new ArrayList<>()).stream()
                            .map(WfpNodeBaseEntity::getId)
                            .collect(Collectors.toList()));
            wfpMaintainNodeDataDTOArrayList.add(wfpMaintainNodeDataDTO);
        }

        return wfpMaintainNodeDataDTOArrayList;
    }

}
