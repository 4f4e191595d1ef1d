/*
 * A command that reads the form-data relation records matching a caller-supplied condition,
 * limited to the user's tenant.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.zalmevel.workflow.common.entity.formdef.DataRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetDataRelateByConditionCmd extends AbstractCommonCommand<List<FormDataEntity>> {
    private WeaUser user;
    private DataRelateCondition condition;
    @Autowired
    DataRelateDao dataRelateDao;
    public GetDataRelateByConditionCmd(DataRelateCondition condition,WeaUser user) {
        this.user = user;
        this.condition=condition;
    }
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<FormDataEntity> execute(CommandContext commandContext) {
        // Checks both inputs before any DAO access and throws IllegalArgumentException if either
        // is null.
        if(condition==null||user==null){
            throw new IllegalArgumentException("condition and user must be not null");
        }
        // Writes the user's tenant key into the passed condition object itself, replacing any
        // tenant key it already held, before querying.
        condition.setTenantKey(user.getTenantKey());
        return dataRelateDao.getDataRelateByCondition(condition);
    }
}
