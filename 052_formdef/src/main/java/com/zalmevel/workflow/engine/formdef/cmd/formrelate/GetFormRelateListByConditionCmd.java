/*
 * Returns the relations matching a caller-built FormRelateCondition, scoped to the current user's
 * tenant and the module schema. execute guards against missing input, fills tenant and schema into
 * the condition and otherwise hands it unchanged to FormRelateDao.getRelateFormListByCondition.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据条件获取关联表单列表
 */
public class GetFormRelateListByConditionCmd extends AbstractCommonCommand<List<WfpRelateFormEntity>> {

    private static final Logger log = LoggerFactory.getLogger(GetFormRelateListByConditionCmd.class);

    private FormRelateCondition condition;

    /**
     * Declared in this class; the constructor assigns it, and execute reads it for the null check
     * and the tenant key.
     */
    private WeaUser user;

    @Autowired
    private FormRelateDao formRelateDao;
    
    public GetFormRelateListByConditionCmd(FormRelateCondition condition, WeaUser user) {
        this.condition = condition;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpRelateFormEntity> execute(CommandContext commandContext) {
        // A null condition or user gives an empty mutable list and an error log instead of an
        // exception.
        if(condition == null || user == null){
            log.error("jdoe GetFormRelateListByConditionCmd params error,condition:{},user:{}",condition,user);
            return new ArrayList<>();
        }
        // These setters modify the caller's condition, overwriting any tenant key or schema
        // already on it.
        condition.setTenantKey(user.getTenantKey());
        condition.setSchema(ModuleUtil.getWfpSchema());
        return formRelateDao.getRelateFormListByCondition(condition);
    }
}
