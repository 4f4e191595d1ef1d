/*
 * Copies a field condition's relate key, special config and extra params into a new condition.
 * When the additionComplexField param is true and no special config was given, it defaults the
 * config to the un-split select option.
 */
package com.zalmevel.workflow.application.formmanager.util;

import com.zalmevel.workflow.common.entity.formdef.condition.ConditionSpecialConfig;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 表单管理器工具类，处理特殊字段逻辑
 */
@Component
public class ModuleCardManageUtil {

    public WfFormFieldCondition filterFieldInfoCondition(WfFormFieldCondition condition){
        Long relateKey = condition.getRelateKey();
        ConditionSpecialConfig specialConfig = condition.getSpecialConfig();
        Map<String, Object> otherParams = condition.getOtherParams();
        // Only these three properties are carried over; everything else in the input is left at
        // the new object's defaults.
        WfFormFieldCondition newCondition = new WfFormFieldCondition();
        newCondition.setRelateKey(relateKey);
        newCondition.setSpecialConfig(specialConfig);
        newCondition.setOtherParams(otherParams);
        //附加复杂字段且未指定特殊配置时，使用不拆分的选择条件
        if (otherParams!=null && otherParams.containsKey("additionComplexField") && (Boolean) otherParams.get("additionComplexField")) {
            // A special config that is already set is never replaced; the default applies only
            // when none was given.
            if (null == newCondition.getSpecialConfig()){
                newCondition.setSpecialConfig(ConditionSpecialConfig.CONDITION_SELECT_UN_SPLIT);
            }
        }
        return newCondition;
    }
    
}
