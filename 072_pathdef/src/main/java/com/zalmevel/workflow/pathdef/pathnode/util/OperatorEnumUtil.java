package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Applies the operator big types and item types that an extension hook hands back to the
 * matching OperatorBigType / OperatorItemType constants (matched by bigType / type): each key of
 * a value map that names a field of the enum overwrites that field.
 */
public class OperatorEnumUtil {

    private static final Logger logger = LoggerFactory.getLogger(OperatorEnumUtil.class);

    public static void updateOperatorBigTypeValues(List<Map<String, Object>> bigTypeValues) {
        if (bigTypeValues == null) {
            return;
        }
        for (Map<String, Object> values : bigTypeValues) {
            OperatorBigType bigType = OperatorBigType.getOperatorBigType(DataTransUtil.getIntValue(values.get("bigType")));
            if (bigType != null) {
                apply(bigType, values);
            }
        }
    }

    public static void updateOperatorItemTypeValues(List<Map<String, Object>> itemTypeValues) {
        if (itemTypeValues == null) {
            return;
        }
        for (Map<String, Object> values : itemTypeValues) {
            OperatorItemType itemType = OperatorItemType.getOperatorItemType(DataTransUtil.getIntValue(values.get("type")));
            if (itemType != null) {
                apply(itemType, values);
            }
        }
    }

    private static void apply(Enum<?> constant, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                Field field = constant.getDeclaringClass().getDeclaredField(entry.getKey());
                field.setAccessible(true);
                Class<?> t = field.getType();
                if (t == int.class) {
                    field.setInt(constant, DataTransUtil.getIntValue(entry.getValue()));
                } else if (t == boolean.class) {
                    field.setBoolean(constant, Boolean.parseBoolean(String.valueOf(entry.getValue())));
                } else if (t == String.class) {
                    field.set(constant, String.valueOf(entry.getValue()));
                }
            } catch (NoSuchFieldException e) {
                // a key that is no field of the enum is skipped
            } catch (Exception e) {
                logger.error("OperatorEnumUtil-apply-{}", entry.getKey(), e);
            }
        }
    }
}
