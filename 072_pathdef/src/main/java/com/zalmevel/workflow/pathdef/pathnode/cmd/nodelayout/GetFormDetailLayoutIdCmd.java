/*
 * Looks up the layout id linked to one workflow node by querying the tenant's node–layout relation
 * with deleteType 0 and enable 1. A null workflow or node id, or no matching relation, yields
 * null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout;

import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;

import javax.annotation.Resource;

public class GetFormDetailLayoutIdCmd extends AbstractCommonCommand<Long> {

    private Long workflowId;
    private Long nodeId;

    public GetFormDetailLayoutIdCmd(Long workflowId, Long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Resource
    private WfpNodeLayoutRelateDao nodeLayoutRelateDao;

    @Override
    public Long execute(CommandContext commandContext) {
        // null is the "no enabled layout" result, and callers must handle it.
        Long res = null;
        if (workflowId != null && nodeId != null) {
            WfpNodeLayoutRelate condition = new WfpNodeLayoutRelate();
            condition.setWorkflowId(workflowId);
            condition.setNodeId(nodeId);
            condition.setTenantKey(this.user.getTenantKey());
            // Only relations with deleteType 0 and enable 1 match, so disabled links are skipped
            // here.
            condition.setDeleteType(0);
            condition.setEnable(1);
            WfpNodeLayoutRelate nodeLayoutRelate = nodeLayoutRelateDao.queryNodeLayoutRelate(condition);
            res = (nodeLayoutRelate == null ? null : nodeLayoutRelate.getLayoutId());
        }
        return res;
    }
}
