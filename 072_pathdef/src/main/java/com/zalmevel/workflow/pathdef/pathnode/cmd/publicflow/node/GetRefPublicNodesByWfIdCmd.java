/*
 * Returns the public node ids that one workflow's undeleted workflow-node rows reference within
 * the user's tenant. The constructor stores the workflow id and the user. execute builds a single
 * condition set and passes it to PublicFlowNodeDao.selectPublicIdByCondition.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程中正在被引用的公共节点
 **/
public class GetRefPublicNodesByWfIdCmd extends AbstractCommonCommand<List<Long>> {
    private long workflowId;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    public GetRefPublicNodesByWfIdCmd(long workflowId, WeaUser weaUser){
        this.workflowId = workflowId;
        this.user = weaUser;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // A zero or negative workflow id returns an empty list without running a query.
        if (workflowId <=  0) {
            return new ArrayList<>();
        }
        //非删除的流程中的引用
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("workflowid", workflowId);
        // public_nodeid > 0 keeps only rows that point at a public node. Rows holding 0 or a
        // negative id are excluded.
        queryWrapper.gt("public_nodeid",0);
        return publicFlowNodeDao.selectPublicIdByCondition(queryWrapper);
    }
}
