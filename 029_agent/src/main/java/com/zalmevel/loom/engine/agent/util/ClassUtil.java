package com.zalmevel.loom.engine.agent.util;

import cn.hutool.core.io.IoUtil;

import java.io.InputStream;
import java.lang.reflect.Method;

public class ClassUtil {

    public static String getMethodReferenceName(Method method) {
        return method.getDeclaringClass().getName() + "#" + method.getName();
    }

    /**
     * Reads the .class resource through the class's own loader. The result is the bytes on the
     * classpath, not any transformed version.
     */
    public static byte[] getClassByte(Class<?> cls) {
        ClassLoader classLoader = cls.getClassLoader();
        InputStream resourceAsStream = classLoader.getResourceAsStream(cls.getName().replaceAll("\\.", "/") + ".class");
        return IoUtil.readBytes(resourceAsStream);
    }

}
