/*
 * Implements each risk rule lookup by building one command object from its arguments and running
 * it through the inherited commandExecutor. The command's result is returned as is.
 */
package com.zalmevel.workflow.pathdef.riskrule.services.impl;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.riskrule.cmd.GetRiskRuleMappingCmd;
import com.zalmevel.workflow.pathdef.riskrule.cmd.GetRiskRuleMappingSearchItemCmd;
import com.zalmevel.workflow.pathdef.riskrule.cmd.GetRiskRuleSearchItemCmd;
import com.zalmevel.workflow.pathdef.riskrule.services.RiskRuleService;

import java.util.Map;

/**
 * 风险规则
 *
 */
public class RiskRuleServiceImpl extends WeaService implements RiskRuleService {
    
    @Override
    public Object getRiskRuleSearchItem(WeaUser user) {
        return commandExecutor.execute(new GetRiskRuleSearchItemCmd(user));
    }

    /**
     * The mapping lookup is the only one that passes the request parameters into its command as
     * well as the user, so paging or filter values must arrive in that map.
     */
    @Override
    public Object getRiskRuleMapping(Map<String, Object> params, WeaUser user) {
        // The command yields a WeaTable, even though the method returns Object.
        WeaTable weaTable = commandExecutor.execute(new GetRiskRuleMappingCmd(params, user));
        return weaTable;
    }

    /**
     * Like the plain search item lookup, this needs only the user; what search fields come back is
     * settled inside the command.
     */
    @Override
    public Object getRiskRuleMappingSearchItem(WeaUser user){
        return commandExecutor.execute(new GetRiskRuleMappingSearchItemCmd(user));
    }
}
