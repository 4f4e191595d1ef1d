package com.zalmevel.workflow.rule.common.cfg.function;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.util.List;
import java.util.Map;

/**
 * A function a condition value can call: computes its result from its parameters and the
 * request's values.
 */
public abstract class AbstractFunction {

    /** The user the function runs for: the signed-in employee (id and tenant) when it is made. */
    protected WeaUser user = currentUser();

    public abstract Object getFunctionResult(List<FunctionParamEntity> params, Map<String, Object> valueParams) throws Exception;

    private static WeaUser currentUser() {
        SimpleEmployee employee = UserContext.getCurrentUser();
        if (employee == null) {
            return null;
        }
        WeaUser current = new WeaUser();
        current.setUserId(employee.getEmployeeId());
        current.setTenantKey(employee.getTenantKey());
        return current;
    }
}
