/*
 * Resolves the display name of the field a condition value refers to. It loads the condition base
 * for the value's condition id and the user's tenant, picks the service manager that matches the
 * base's source, or the factory default when no base is found, and delegates the name lookup to it
 * with the value, user and extra parameters.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *  获取字段显示名称
 */
public class GetFieldNameCmd extends AbstractCommonCommand<String> {

    /**
     * Defaults to an empty map, so the two-argument constructor still passes a non-null map to
     * getFieldName.
     */
    private Map<String,Object> params = new HashMap <>();

    private WeaUser user;

    private ValueBaseEntity valueEntity;

    @Autowired
    ConditionDao dao;

    /**
     * Not injected; it is reassigned on every execute call from the factory.
     */
    ConditionServiceManager conditionSetService ;

    public GetFieldNameCmd(ValueBaseEntity valueEntity,WeaUser user) {
        this.valueEntity = valueEntity;
        this.user = user;
    }

    public GetFieldNameCmd(ValueBaseEntity valueEntity,WeaUser user,Map<String,Object> params) {
        this.valueEntity = valueEntity;
        this.user = user;
        this.params = params;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public String execute(CommandContext commandContext) {
        //获取条件集来源  构造对应来源的service
        ConditionBaseEntity conditionBase = dao.getConditionBaseEntity(valueEntity.getConditionId(), user.getTenantKey());
        // Without a stored condition base the source is unknown, so the default manager from the
        // factory is used instead.
        if(conditionBase != null  ){
            conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(conditionBase.getSource());
        }else{
            conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager();
        }
        return conditionSetService.getFieldName(this.valueEntity,this.user,this.params);
    }

}
