/*
 * Builds an instance of any entity class from a request parameter map by reflection. The class is
 * created with its no-arg constructor. Each field from getAllField, including those inherited from
 * packages whose name contains com.zalmevel, is then filled from the map entry with exactly that
 * name and converted by field type. A failure on one field is logged and skipped; a failure to
 * create the instance returns null.
 */
package com.zalmevel.workflow.core.util.publicApi;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程提交/保存等通用方法参数内容处理
 **/
public class RequestPAParamUtil {
    private static Logger logger = LoggerFactory.getLogger(RequestPAParamUtil.class);

    public static <T> T mapTrans2Entity(Map<String, Object> params, WeaUser weaUser, Class<T> aClass) {
        if (aClass == null) {
            return null;
        }

        try {
            T resultObj = aClass.newInstance();

            if (params == null || params.isEmpty()) {
                // A null or empty map still yields a fresh instance with default field values;
                // only a null class, or a failed instantiation, returns null.
                return resultObj;
            }

            List<Field> allField = getAllField(aClass);

            Field[] declaredFields = aClass.getDeclaredFields();
            Set<String> objFieldNames = Arrays.stream(declaredFields).map(Field::getName).collect(Collectors.toSet());

            Set<String> fieldNames = new HashSet<>();
            fieldNames.addAll(objFieldNames);
            for (String fieldName : objFieldNames) {
                fieldNames.add(fieldName.toLowerCase());
                fieldNames.add(fieldName.toUpperCase());
            }


            for (Field field : allField) {
                String name = field.getName();

                Object value = params.get(name);
                // Keys are matched by the exact field name; a missing key or a null value leaves
                // the field at its default.
                if (value == null) {
                    continue;
                }

                try {
                    Object invokeValue = null;
                    Class<?> fieldType = field.getType();
                    // Conversion goes in order. Scalar types are converted by field type first.
                    // Then a Map value is serialized to JSON and parsed into the field type. A
                    // String is parsed as JSON of that type and falls back to the raw string if
                    // parsing fails. Anything else is set as is.
                    if (fieldType == LocalDateTime.class) {
                        invokeValue = DateTimeUtil.parse(DataTransUtil.null2String(value));
                    } else if (fieldType == Long.class || fieldType == long.class) {
                        invokeValue = DataTransUtil.getLongValue(value);
                    } else if (fieldType == Integer.class || fieldType == int.class) {
                        invokeValue = DataTransUtil.getIntValue(value);
                    } else if (fieldType == String.class) {
                        invokeValue = DataTransUtil.null2String(value);
                    } else if (value instanceof Map) {
                        invokeValue = JSONObject.parseObject(JSONObject.toJSONString(value), fieldType);
                    } else if (value instanceof String) {
                        try {
                            invokeValue = JSONObject.parseObject(value.toString(), fieldType);
                        } catch (Exception e) {
                            logger.error("--->key:{},value:{} 字符串转对象 err", name, value, e);
                            invokeValue = value;
                        }
                    } else {
                        invokeValue = value;
                    }

                    field.setAccessible(true);
                    field.set(resultObj, invokeValue);

                } catch (Exception e) {
                    logger.error("--->key:{},value:{} trans err", name, value, e);
                }
            }

            // Request param entities also keep the whole raw map, so keys without a matching field
            // can still be reached.
            if (resultObj instanceof RequestParamDataEntity) {
                ((RequestParamDataEntity) resultObj).setAllRequestParams(params);
            }

            return resultObj;
        } catch (Exception e) {
            logger.error("--->mapTrans2Entity,name:{} err", aClass.getName(), e);
        }
        return null;
    }

    /**
     * 获取全部字段（含 com.zalmevel 包下的父类字段）
     */
    public static <T> List<Field> getAllField(Class<?> o) {
        List<Field> fields = new ArrayList<>();
        // A null class gives null rather than an empty list.
        if (o == null) {
            return null;
        }

        Class<?> tempClass = o;
        // The loop climbs superclasses only while the package name contains "com.zalmevel", so JDK
        // and library parent fields are excluded. If the class itself is outside such a package,
        // the list is empty.
        while (tempClass != null && tempClass.getPackage().getName().indexOf("com.zalmevel") >= 0) {
            // Subclass fields are added before superclass fields, and fields are not deduplicated
            // by name.
            fields.addAll(new ArrayList(Arrays.asList(tempClass.getDeclaredFields())));
            tempClass = tempClass.getSuperclass();
        }

        return fields;
    }

}
