/*
 * Loads the expression of one condition set by parsing the string id to a long and delegating to a
 * ConditionSetManager built from the DAO and the user. Any exception is logged and the command
 * returns null instead of failing.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetExpressionBeanCmd extends AbstractCommonCommand<ExpressionEntity> {

    private static Logger log = LoggerFactory.getLogger(GetExpressionBeanCmd.class);

    /**
     * 条件集id
     */
    private String conditionId;
    /**
     * 客户key
     */
    private String tenantKey = "";

    private WeaUser user;

    @Autowired
    ConditionDao dao;

    public GetExpressionBeanCmd(String conditionId, WeaUser user) {
        this.conditionId = conditionId;
        // Tenant key and user are both taken from the same user object passed in.
        this.tenantKey = user.getTenantKey();
        this.user = user;
    }

    /**
     * Returns null, so no business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public ExpressionEntity execute(CommandContext commandContext) {
        // A new manager is created on each execution, using the injected DAO, which must be set
        // before execute runs.
        ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user);
        try {
            return conditionSetManager.getExpressions(DataTransUtil.getLongValue(conditionId));
        } catch (Exception e) {
            log.error("err", e);
        }
        // Reached only when loading failed, so callers must handle a null result.
        return null;
    }

}
