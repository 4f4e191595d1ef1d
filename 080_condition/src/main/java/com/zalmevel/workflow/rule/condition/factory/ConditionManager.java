/*
 * Contract for getting the ConditionSetService that handles a given ConditionSource, and for
 * getting a FunctionService.
 */
package com.zalmevel.workflow.rule.condition.factory;

import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.service.ConditionSetService;

public interface ConditionManager {
    ConditionSetService getConditionSetService(ConditionSource conditionSource);

    FunctionService getFunctionService();
}
