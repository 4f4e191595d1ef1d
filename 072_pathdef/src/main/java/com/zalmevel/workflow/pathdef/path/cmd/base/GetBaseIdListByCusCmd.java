/*
 * Returns workflow ids by passing the caller's query wrapper unchanged to
 * BaseInfoDao.getWorkflowIds. The command adds no tenant, module or delete-state filter, so the
 * caller's wrapper must carry any it needs.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据自定义条件查询审批流基础信息Id
 */
public class GetBaseIdListByCusCmd extends AbstractCommonCommand<List<Long>> {

    private QueryWrapper<Long> queryWrapper;

    @Autowired
    private BaseInfoDao baseInfoDao;

    public GetBaseIdListByCusCmd(QueryWrapper<Long> queryWrapper, WeaUser user) {
        this.queryWrapper = queryWrapper;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // The user set in the constructor plays no part in this query.
        return baseInfoDao.getWorkflowIds(queryWrapper);
    }

}
