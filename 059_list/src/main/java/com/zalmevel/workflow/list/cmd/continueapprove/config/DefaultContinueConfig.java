/*
 * Default configuration that changes no behaviour. Each override only delegates to the base class,
 * giving the base where clause on alias t1, no form filter, and the to-do list's configured sort
 * order.
 */
package com.zalmevel.workflow.list.cmd.continueapprove.config;

import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 默认配置
 */
public class DefaultContinueConfig extends AbstractContinueConfig {
    @Override
    public String setSqlWhere(WeaUser user, String tableAlias) {
        return super.setSqlWhere(user, tableAlias);
    }


    @Override
    protected String setFormSql(WeaUser user) {
        return super.setFormSql(user);
    }

    @Override
    protected List<RequestListSortParamEntity> setSortParams(WeaUser user) {
        return super.setSortParams(user);
    }
}
