/*
 * Works out the current tenant's workflow ids that are not in the not-allowed list from
 * getAllOpenNotAllowWfIds. That is, it returns all of the tenant's workflow ids minus those. Both
 * lists are scoped by the tenant_key column.
 */
package com.zalmevel.workflow.pathdef.path.cmd.workflowshare;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.shareconfig.ShareConfigDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取所有允许其他用户查看的流程id
 */
public class GetAllSharedWfIdsCmd extends AbstractCommonCommand<List<Long>> {

    @Autowired
    private ShareConfigDao shareConfigDao;

    @Autowired
    private BaseInfoDao baseInfoDao;

    public BizLogContext getLogContext() {
        return null;
    }

    public GetAllSharedWfIdsCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        //获取当前租户下所有不允许查看的流程ids
        List<Long> notOpenIds = shareConfigDao.getAllOpenNotAllowWfIds(user.getTenantKey());

        // When the exclusion list is empty, the full tenant list from baseInfoDao is returned
        // directly and the filter is skipped.
        if(notOpenIds.size() == 0){
            return baseInfoDao.getWorkflowIds(new QueryWrapper<Long>().eq("tenant_key", user.getTenantKey()));
        }
        QueryWrapper<Long> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        //获取所有的流程ids
        List<Long> allWfIds = baseInfoDao.getWorkflowIds(queryWrapper);

        // The filter keeps the order of allWfIds. For example, all ids [1,2,3] with not-open ids
        // [2] give [1,3].
        return allWfIds.stream().filter(item -> !notOpenIds.contains(item)).collect(Collectors.toList());
    }
}
