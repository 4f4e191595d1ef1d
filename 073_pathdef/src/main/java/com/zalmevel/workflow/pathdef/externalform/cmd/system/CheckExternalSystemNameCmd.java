/*
 * Reports whether another external system of the current tenant, with delete_type 0, already has
 * the given system name. The answer is true when at least one such row is counted by
 * countByCondition. The system being edited can be left out by its id.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd.system;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 外部系统名称校验
 */
public class CheckExternalSystemNameCmd extends AbstractCommonCommand<Boolean> {
    //id
    private long typeId;
    private String systemName;

    @Autowired
    private ExternalSystemDao externalSystemDao;

    /**
     * typeId is the id of the system being edited; 0 or below checks a name for a new system.
     */
    public CheckExternalSystemNameCmd (long typeId, String systemName, WeaUser user) {
        this.typeId = typeId;
        this.systemName = systemName;
        this.user = user;
    }
    public BizLogContext getLogContext() {
        //无需写日志
        return null;
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        // A null or empty name returns false, reporting no clash, and runs no query.
        if (systemName == null || systemName.isEmpty()) {
            return false;
        }
        QueryWrapper<Long> queryWrapper = new QueryWrapper();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("system_name", systemName);
        // Leaving out the edited system's own row lets an edit keep its name, e.g. typeId 7 with
        // name "HR" counts only other rows named "HR".
        if (typeId > 0) {
            queryWrapper.ne("id", typeId);
        }
        long total = externalSystemDao.countByCondition(queryWrapper);
        // true means the name is already taken.
        return total > 0;
    }
}
