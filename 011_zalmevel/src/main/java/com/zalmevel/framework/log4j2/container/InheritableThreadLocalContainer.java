/*
 * Per-thread tenant key that new child threads copy from the thread that creates them.
 */
package com.zalmevel.framework.log4j2.container;

public class InheritableThreadLocalContainer {

    public static final ThreadLocal<String> INHERITABLE_TENANT_KEY = new InheritableThreadLocal<>();
}
