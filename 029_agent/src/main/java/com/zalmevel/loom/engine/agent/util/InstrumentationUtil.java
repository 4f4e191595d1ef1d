package com.zalmevel.loom.engine.agent.util;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.util.Objects;

import net.bytebuddy.agent.ByteBuddyAgent;

public class InstrumentationUtil {

    private static Instrumentation inst = null;

    /**
     * Lazily installs the Byte Buddy agent into the running JVM with double-checked locking. Every
     * call after the first returns the same instance.
     */
    public static Instrumentation getInst() {
        if (Objects.nonNull(inst)) {
            return inst;
        }

        synchronized (InstrumentationUtil.class) {
            if (Objects.nonNull(inst)) {
                return inst;
            }
            inst = ByteBuddyAgent.install();
        }
        return inst;
    }

    /**
     * Relies on getInst having run first. The transformer is registered with retransform support
     * only for this call and is always removed in finally. Failures are rethrown wrapped in
     * RuntimeException.
     */
    public static void transformer(ClassFileTransformer classFileTransformer, Class<?> ... classes) {
        try {
            inst.addTransformer(classFileTransformer, true);
            int size = classes.length;
            Class<?>[] classArray = new Class[size];
            System.arraycopy(classes, 0, classArray, 0, size);
            if (classArray.length > 0) {
                inst.retransformClasses(classArray);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            inst.removeTransformer(classFileTransformer);
        }
    }

}
