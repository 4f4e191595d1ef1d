// Stand-in for the platform's static Spring bean lookup; not this product's code.
package com.zalmevel.component.base.util;

import com.zalmevel.framework.spring.context.CustomizeSpringContextHolder;

/** Looks beans up in the program's context by name. */
public class SpringContext {

    @SuppressWarnings("unchecked")
    public static <T> T getBean(String name) {
        return (T) CustomizeSpringContextHolder.getBean(name);
    }
}
