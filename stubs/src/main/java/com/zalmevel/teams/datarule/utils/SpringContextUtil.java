// Stand-in for the platform's data-rule Spring context util; not this product's code.
package com.zalmevel.teams.datarule.utils;

import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

/** Static access to the program's beans. */
public class SpringContextUtil {

    public static <T> T getBean(Class<T> type) {
        return CustomizeSpringContextHolder.getBean(type);
    }

    public static Object getBean(String name) {
        return CustomizeSpringContextHolder.getBean(name);
    }
}
