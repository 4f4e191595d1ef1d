/*
 * Loads the public segment entities that are referenced by workflow nodes, either for one workflow
 * or for a list of workflows, within the current user's tenant. Each constructor sets only one of
 * the two inputs. execute turns whichever input is set into conditions on the joined aliases a and
 * b and hands the query to PublicFlowSegmentDao.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRefSegmentsByWfIdCmd extends AbstractCommonCommand<List<WfpPublicFlowSegmentEntity>> {

    private static Logger log = LoggerFactory.getLogger(GetRefSegmentsByWfIdCmd.class);

    private long workflowId;
    private List<Long> workflowIds;

    @Autowired
    private PublicFlowSegmentDao segmentDao;

    public GetRefSegmentsByWfIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public GetRefSegmentsByWfIdCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpPublicFlowSegmentEntity> execute(CommandContext commandContext) {
        // With no list and a workflow id of 0 or less there is nothing to look up, so an empty
        // list is returned without querying.
        if (this.workflowIds == null && this.workflowId <= 0) {
            return new ArrayList<>();
        }

        QueryWrapper<WfpPublicFlowSegmentEntity> queryWrapper = new QueryWrapper<>();
        // Both joined aliases, a and b, are held to the user's tenant and to rows whose
        // delete_type is 0.
        queryWrapper.eq("a.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("b.tenant_key", this.user.getTenantKey());
        queryWrapper.eq("b.delete_type", 0);
        // Only nodes whose public attribute equals the WORKFLOW_NODE id are considered.
        queryWrapper.eq("b.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        // A non-empty list takes priority over the single id. An empty list passes the guard above
        // and falls through to the single-id branch, where workflowId still holds its default of
        // 0.
        if (workflowIds != null && workflowIds.size() > 0) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "b.workflowid", workflowIds);
        } else {
            queryWrapper.eq("b.workflowid", this.workflowId);
        }
        // Only nodes whose public segment id is above 0 count as references.
        queryWrapper.gt("b.public_segmentid", 0);
        return segmentDao.selectRefSegmetsByWfId(queryWrapper);
    }
}
