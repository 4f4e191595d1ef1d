package com.zalmevel.loom.engine.agent.attach;

import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.utility.JavaModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Only transformation and error events reach the delegate; discovery, ignore and completion events
 * are dropped.
 */
public class LoomWithTransformationsOnly extends AgentBuilder.Listener.WithTransformationsOnly {

    private static final Logger log = LoggerFactory.getLogger(LoomWithTransformationsOnly.class);

    public LoomWithTransformationsOnly(AgentBuilder.Listener delegate) {
        super(delegate);
    }

    /**
     * Logs the failing type with its stack trace through SLF4J, then still forwards it, so it also
     * reaches standard error.
     */
    @Override
    public void onError(String typeName, ClassLoader classLoader, JavaModule module, boolean loaded, Throwable throwable) {
        log.error("enhance class error " + typeName+" : ", throwable);
        super.onError(typeName, classLoader, module, loaded, throwable);
    }
}
