// Stand-in for the Loom hook platform's advice invoker; not this product's code.
package com.zalmevel.loom.context.common.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.zalmevel.loom.context.common.vo.LoomMethodParam;
import com.zalmevel.loom.context.container.LoomAdviceContainer;
import com.zalmevel.loom.context.container.LoomRemoteAdviceContainer;

/**
 * Runs the advices registered in the containers for a call. An advice is any object with a
 * {@code before(LoomMethodParam)} and/or {@code after(Object result, Exception e, LoomMethodParam)}
 * method; the value after() returns becomes the call's result.
 */
public class MethodUtil {

    /** class#method[SimpleArgType,...], e.g. com.zalmevel.Foo#bar[String,int]. */
    public static String getPathWithSimpleArgs(Method method) {
        return method.getDeclaringClass().getName() + "#" + method.getName() + "["
                + Stream.of(method.getParameterTypes()).map(Class::getSimpleName).collect(Collectors.joining(",")) + "]";
    }

    public static void invokeBeforeMethod(LoomMethodParam param) throws Exception {
        for (Object advice : localAdvices(param)) {
            call(advice, "before", new Class<?>[]{LoomMethodParam.class}, param);
        }
    }

    public static void invokeRemoteBeforeMethod(LoomMethodParam param) throws Exception {
        for (Object advice : remoteAdvices(param)) {
            call(advice, "before", new Class<?>[]{LoomMethodParam.class}, param);
        }
    }

    public static Object invokeAfterMethod(Object result, Exception exception, LoomMethodParam param) throws Exception {
        for (Object advice : localAdvices(param)) {
            Method m = find(advice, "after", Object.class, Exception.class, LoomMethodParam.class);
            if (m != null) {
                result = m.invoke(advice, result, exception, param);
            }
        }
        return result;
    }

    /** With no advice at all for the method, an exception of the original call is thrown on. */
    public static Object invokeRemoteAfterMethod(Object result, LoomMethodParam param, Exception exception) throws Exception {
        List<Object> remote = remoteAdvices(param);
        if (exception != null && remote.isEmpty() && localAdvices(param).isEmpty()) {
            throw exception;
        }
        for (Object advice : remote) {
            Method m = find(advice, "after", Object.class, Exception.class, LoomMethodParam.class);
            if (m != null) {
                result = m.invoke(advice, result, exception, param);
            }
        }
        return result;
    }

    private static List<Object> localAdvices(LoomMethodParam param) {
        if (param == null || param.getMethod() == null) {
            return Collections.emptyList();
        }
        Object advice = LoomAdviceContainer.getMethods().get(getPathWithSimpleArgs(param.getMethod()));
        return advice == null ? Collections.emptyList() : Collections.singletonList(advice);
    }

    private static List<Object> remoteAdvices(LoomMethodParam param) {
        List<Object> list = param == null ? null : LoomRemoteAdviceContainer.getAdvices(param.invocationPath);
        return list == null ? Collections.emptyList() : list;
    }

    private static Method find(Object target, String name, Class<?>... types) {
        try {
            return target.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static void call(Object target, String name, Class<?>[] types, Object... args) throws Exception {
        Method m = find(target, name, types);
        if (m != null) {
            m.invoke(target, args);
        }
    }
}
