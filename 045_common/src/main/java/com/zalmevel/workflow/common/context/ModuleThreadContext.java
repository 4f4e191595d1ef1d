package com.zalmevel.workflow.common.context;

import com.alibaba.ttl.TransmittableThreadLocal;

/**
 * The module (ModuleType value as text) the current thread works for. Handed on to tasks of
 * thread pools; a thread must remove what it set.
 */
public class ModuleThreadContext {

    private static final TransmittableThreadLocal<String> CURRENT_MODULE_TYPE = new TransmittableThreadLocal<>();

    public static void setCurrentModuleType(String moduleType) {
        CURRENT_MODULE_TYPE.set(moduleType);
    }

    public static String getCurrentThreadModuleType() {
        return CURRENT_MODULE_TYPE.get();
    }

    public static void remove() {
        CURRENT_MODULE_TYPE.remove();
    }
}
