/*
 * Loads the control rows of one or more workflows in the user's tenant, filtering on tenant_key,
 * delete_type 0 and workflowid, and returns what AuthorityControlDao.selectByCondition yields for
 * that wrapper.
 */
package com.zalmevel.workflow.pathdef.path.cmd.authoritycontrol;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.path.dao.authoritycontrol.AuthorityControlDao;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据流程ID获取流程管控配置
 */
public class GetConfigByWorkflowIdsCmd extends AbstractCommonCommand<List<AuthorityControlEntity>> {

    @Autowired
    private AuthorityControlDao controlDao;

    //配置信息
    private List<Long> workflowIds;

    public GetConfigByWorkflowIdsCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<AuthorityControlEntity> execute(CommandContext commandContext) {
        QueryWrapper<AuthorityControlEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        // workflowIds must not be null; a single id gives workflowid = 3 for [3], while a list
        // such as [3, 7] is passed to WorkflowPageUtil.wrapperIn to build the condition.
        if (workflowIds.size() == 1) {
            queryWrapper.eq("workflowid", workflowIds.get(0));
        } else {
            WorkflowPageUtil.wrapperIn(queryWrapper, "workflowid", workflowIds);
        }
        // No item_group filter is applied, so workflow-level and node-level rows for these
        // workflows come back together.
        return controlDao.selectByCondition(null, queryWrapper);
    }


}
