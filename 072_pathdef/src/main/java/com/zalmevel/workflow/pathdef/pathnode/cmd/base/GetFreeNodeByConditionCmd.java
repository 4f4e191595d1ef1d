/*
 * Fetches the free nodes that match a condition map built by the caller, limited to the user's
 * tenant by adding a tenantKey entry before the DAO query.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.base;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFreeNodeByConditionCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {
    private Map<String,Object> condition;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    public GetFreeNodeByConditionCmd(Map<String,Object> condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        // This writes into the caller's own map, so the map must be mutable and the caller sees
        // tenantKey afterward; any tenantKey already present is replaced with the user's.
        condition.put("tenantKey",user.getTenantKey());
        return freeNodeBaseDao.getFreeNodeByCondition(condition);
    }
}
