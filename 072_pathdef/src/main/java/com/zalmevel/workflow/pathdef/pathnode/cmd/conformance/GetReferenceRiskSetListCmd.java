/*
 * Returns the tenant's source rule sets by calling the DAO with no id filter and the tenant key of
 * the given user.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 获取引用风险规则下拉列表 【根据租户】
 */
public class GetReferenceRiskSetListCmd extends PubConformanceCmd<List<ConformanceSetEntity>> {
    /**
     * 当前用户
     */
    private WeaUser currentUser;
    @Autowired
    ConformanceSetDao conformanceSetDao;

    public GetReferenceRiskSetListCmd(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    public List<ConformanceSetEntity> execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(currentUser);
        // The first argument is always null here, so no id filter is applied.
        return conformanceSetDao.getConformanceSrcSetByTenantKey(null ,tenantKey);
    }
}
