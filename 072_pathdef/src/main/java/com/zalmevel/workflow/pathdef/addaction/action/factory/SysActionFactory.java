/*
 * Instantiates a class by its fully qualified name through reflection, with an unchecked cast to
 * the caller's type.
 */
package com.zalmevel.workflow.pathdef.addaction.action.factory;

import org.springframework.stereotype.Component;

/**
 * 工厂模式生产 SysAction 实例对象
 */
@Component
public class SysActionFactory {
    public static <T>  T  getBean(String className) throws Exception {
        return  (T)Class.forName(className).newInstance();
    }
}
