package com.zalmevel.workflow.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Turns beans into maps of their fields (own and inherited, static ones left out). */
public class BeanMapUtil {

    public static Map<String, Object> beanToMap(Object bean) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        for (Class<?> type = bean.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                map.put(field.getName(), field.get(bean));
            }
        }
        return map;
    }

    public static <T> List<Map> beansToMaps(List<T> beans) throws IllegalAccessException {
        List<Map> maps = new ArrayList<>();
        if (beans != null) {
            for (T bean : beans) {
                maps.add(beanToMap(bean));
            }
        }
        return maps;
    }
}
