/*
 * Keeps the current entrance class name per thread. Callers set it before DegradeUtil reads it and
 * remove it afterwards, because pooled threads keep the value.
 */
package com.zalmevel.common.util.context;

/**
 * 当前调用的入口
 */
public final class EntranceContext {


    private EntranceContext() {
    }

    private static final ThreadLocal<String> ENTRANCE_CLASS_TL = new ThreadLocal<String>();

    public static void set(String entranceClass) {
        ENTRANCE_CLASS_TL.set(entranceClass);
    }

    public static String get() {
        return ENTRANCE_CLASS_TL.get();
    }

    public static void remove() {
        ENTRANCE_CLASS_TL.remove();
    }
}
