/*
 * Finds the ids of nodes whose name matches a search text, within the user's tenant and optionally
 * within given workflows. It builds a MyBatis-Plus QueryWrapper and passes it, with the user's
 * language, to NodeBaseDao.searchNodeIdByName.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 支持 一个或多个 流程id下的 搜索
 */
public class SearchNodeIdByNameCmd extends AbstractCommonCommand<List<Long>> {

    @Autowired
    private NodeBaseDao nodeBaseDao;

    private String searchNodeName;
    private List<Long> workflowIds;


    public SearchNodeIdByNameCmd(List<Long> workflowIds, String searchNodeName, WeaUser user) {
        this.workflowIds = workflowIds;
        this.searchNodeName = searchNodeName;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        //搜索，无需日志
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        // Only rows with delete_type 0 are matched.
        queryWrapper.eq("a.delete_type", 0);
        // A null or empty workflowIds list adds no workflow filter, so the search covers every
        // workflow of the tenant.
        if (workflowIds != null && workflowIds.size() > 0) {
           WorkflowPageUtil.wrapperIn(queryWrapper,"a.workflowid", workflowIds);
        }
        // The two LIKE tests are grouped inside and(...), which keeps the OR in parentheses so it
        // cannot bypass the tenant, delete and workflow filters. A match on either the base name
        // or the multi-language field value counts.
        queryWrapper.and(wrapper -> wrapper.like("a.nodename", searchNodeName)
                .or()
                .like("multilang.fieldvalue", searchNodeName)
        );
        return nodeBaseDao.searchNodeIdByName(queryWrapper, user.getLanguageId(), user.getTenantKey());
    }
}
