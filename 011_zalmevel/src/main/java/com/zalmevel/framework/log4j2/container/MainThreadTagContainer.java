package com.zalmevel.framework.log4j2.container;

/**
 * Tags of the work the current thread runs for, e.g. the tenant key of a job or an import run.
 * Values live per thread, so a pooled thread must remove what it set.
 */
public class MainThreadTagContainer {

    public static final ThreadLocal<Object> jobKeyThreadContext = new ThreadLocal<>();
}
