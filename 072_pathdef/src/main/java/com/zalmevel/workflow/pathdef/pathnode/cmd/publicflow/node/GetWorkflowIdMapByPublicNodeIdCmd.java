/*
 * Maps each public node id to the workflow ids that use it, with one query over two joined tables
 * aliased a and b. The query keeps rows of the user's tenant on both sides, undeleted rows, and
 * the workflow-node public attribute. It also keeps only company-owned workflows whose status is
 * empty, valid, invalid or history. Each returned row adds one workflow id to the list of its
 * public node.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetWorkflowIdMapByPublicNodeIdCmd extends AbstractCommonCommand<Map<Long, List<Long>>> {

    private List<Long> publicNodeIds;

    /**
     * Set by Spring injection; the constructor does not assign it.
     */
    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    public BizLogContext getLogContext() {
        return null;
    }

    public GetWorkflowIdMapByPublicNodeIdCmd(List<Long> publicNodeIds, WeaUser user) {
        this.publicNodeIds = publicNodeIds;
        this.user = user;
    }

    @Override
    public Map<Long, List<Long>> execute(CommandContext commandContext) {
        Map<Long, List<Long>> result = new HashMap<>();
        // Null or empty input returns an empty map before any query is built.
        if (publicNodeIds == null || publicNodeIds.size() == 0) {
            return result;
        }
        // Deduplicated so the query's id condition holds each id once.
        publicNodeIds = publicNodeIds.stream().distinct().collect(Collectors.toList());
        QueryWrapper<Long> queryWrapper = getQueryWrapper();
        List<Map<String, Object>> dataList = publicFlowNodeDao.selectWfIdMapByPublicNodeId(queryWrapper);
        // Rows are grouped by public_nodeid in DAO order; rows (10, 1), (11, 1), (12, 2) as
        // (workflowid, public_nodeid) give {1: [10, 11], 2: [12]}. A node with no matching rows
        // gets no key.
        for (Map<String, Object> data : dataList) {
            long workflowId = DataTransUtil.getLongValue(data.get("workflowid"));
            long publicNodeId = DataTransUtil.getLongValue(data.get("public_nodeid"));
            List<Long> workflowIds = result.get(publicNodeId);
            if (workflowIds == null) {
                workflowIds = new ArrayList<>();
            }
            workflowIds.add(workflowId);
            result.put(publicNodeId, workflowIds);
        }
        return result;
    }

    private QueryWrapper<Long> getQueryWrapper() {
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        // The tenant is matched on both aliases, so each row belongs to the user's tenant on both
        // sides.
        queryWrapper.eq("a.tenant_key",user.getTenantKey());
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("b.belong_type", WfpBelongType.COMPANY.getCode());
        queryWrapper.eq("b.delete_type", 0);
        queryWrapper.eq("b.tenant_key",user.getTenantKey());
        // The status alternatives are grouped in one AND clause so the ORs do not loosen the other
        // filters; a null status counts as a match.
        queryWrapper.and(wrapper -> {
            wrapper.isNull("b.status").or().eq("b.status", WfpBaseStatus.VALID.getCode()).or()
                    .eq("b.status", WfpBaseStatus.INVALID.getCode()).or().eq("b.status", WfpBaseStatus.HISTORY.getCode());
        });
        // A single id uses equality; more ids go through WorkflowPageUtil.wrapperIn.
        if (publicNodeIds.size() == 1) {
            queryWrapper.eq("a.public_nodeid", publicNodeIds.get(0));
        } else {
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.public_nodeid", publicNodeIds);
        }
        return queryWrapper;
    }
}
