/*
 * Returns the tenant's risk rule entries as ConformanceSetEntity objects, optionally narrowed to a
 * list of source ids. The tenant comes from the user passed in. The DAO gets either that id list
 * or null.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 获取引用风险规则下拉列表 【根据租户或srcId】
 */
public class GetReferenceRiskRuleListCmd extends PubConformanceCmd<List<ConformanceSetEntity>> {
    /**
     * srcId列表
     */
    private List<Long> srcIdList;
    /**
     * 当前用户
     */
    private WeaUser currentUser;
    @Autowired
    ConformanceSetDao conformanceSetDao;

    public GetReferenceRiskRuleListCmd(List<Long> srcIdList, WeaUser currentUser) {
        this.srcIdList = srcIdList;
        this.currentUser = currentUser;
    }

    @Override
    public List<ConformanceSetEntity> execute(CommandContext commandContext) {
        List<ConformanceSetEntity> conformanceSetList = new ArrayList<>();
        // The tenant key comes from the user given to the constructor, not from the command
        // context.
        String tenantKey = getTenantKey(currentUser);
        //如果参数为null或空  就返回全部规则
        boolean isReference = srcIdList == null || (srcIdList !=null && srcIdList.size() <=0);
        // isReference is true for a null or empty id list, and then null is passed in place of the
        // list; any non-empty list is forwarded as given.
        conformanceSetList = conformanceSetDao.getRiskRuleDataByTenantKey(isReference ? null : srcIdList, tenantKey);
        return conformanceSetList;
    }
}
