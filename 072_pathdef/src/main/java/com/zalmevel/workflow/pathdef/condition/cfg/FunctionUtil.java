/*
 * Turns function parameter definitions into values keyed by their order. Each value comes from the
 * parameter itself, from the current local date and time, or from a map the caller supplies. A
 * separate helper cuts a comma-separated string down to its first item.
 */
package com.zalmevel.workflow.pathdef.condition.cfg;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionUtil {

    /**
     * Each param's valueoption must be non-null, since a switch on a null enum throws
     * NullPointerException; if two params share an order, only the later value is kept.
     */
    public static Map<Integer, Object> getFunctionValueMap(List<FunctionParamEntity> params,Map<String, Object> valueParams){
        Map<Integer, Object> valueMap = new HashMap<>();
        for(FunctionParamEntity param:params){
            int order = param.getOrders();
            ConditionValueOption valueOption = param.getValueoption();
            Object value = null;
            switch (valueOption){
                case INPUT_VALUE:
                    value = param.getDataValue();
                    break;
                case CURRENT_DATE:
                    // 当前日期(yyyy-MM-dd)
                    value = getDate("yyyy-MM-dd");
                    break;
                case CURRENT_TIME:
                    // 当前时间(HH:mm)
                    value = getDate("HH:mm");
                    break;
                case CURRENT_DATETIME:
                    // 当前日期时间(yyyy-MM-dd HH:mm)
                    value = getDate("yyyy-MM-dd HH:mm");
                    break;
                case CURRENT_YEAR:
                    // 当年(yyyy)
                    value = getDate("yyyy");
                    break;
                case CURRENT_YEARMONTH:
                    // 当月(yyyy-MM)
                    value = getDate("yyyy-MM");
                    break;
                default:
                    // Any other option treats dataValue as a key into valueParams, and a missing
                    // key stores null.
                    value = valueParams.get(param.getDataValue());
            }
            valueMap.put(order, value);
        }

        return valueMap;
    }

    //根据指定的日期时间格式获取
    private static String getDate(String patten){
        // Uses the system default time zone, so an HH:mm value follows the server clock.
        LocalDateTime dateNow = LocalDateTime.now();
        DateTimeFormatter fmt = DateTimeFormatter.ofPattern(patten);
        return dateNow.format(fmt);
    }

    public static String getFirstValue(String value) {
        // For 12,34 this returns 12, while a string without a comma comes back unchanged.
        if (DataTransUtil.null2String(value).contains(",")) {
            return DataTransUtil.null2String(value).split(",")[0];
        } else {
            return value;
        }
    }
}
