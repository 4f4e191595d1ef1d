package com.zalmevel.loom.engine.agent.util;

import cn.hutool.core.util.StrUtil;

import com.zalmevel.loom.context.common.collections.LoomRegexHashMap;
import com.zalmevel.loom.context.container.LoomAdviceContainer;
import com.zalmevel.loom.context.container.LoomRemoteAdviceContainer;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LoomAgentUtil {

    /**
     * Takes the part of the runtime MXBean name before "@"; for example, "12345@host" gives 12345.
     * A non-numeric prefix throws, keeping only the cause's message.
     */
    public static Integer getCurrentPid() {
        try {
            String processName = ManagementFactory.getRuntimeMXBean().getName();
            return Integer.parseInt(processName.split("@")[0]);
        } catch (Exception e) {
            throw new RuntimeException("get current process id error: " + e.getMessage());
        }
    }

    /**
     * 检查类名和方法名是否需要被强化
     */
    public static boolean checkNeedEnhance(String className, String methodName) {
        HashSet<Method> agentProxiedMethods = LoomAdviceContainer.getAgentProxiedMethods();
        for (Method method : agentProxiedMethods) {
            if (StrUtil.equalsIgnoreCase(method.getDeclaringClass().getName(), className)) {
                if ((StrUtil.isNotBlank(methodName)) && StrUtil.equalsIgnoreCase(methodName, method.getName())) {
                    return true;
                } else if (StrUtil.isBlank(methodName)) {
                    return true;
                }
            }
        }
        Set<String> forceAgentMethods = LoomAdviceContainer.getForceAgentMethods();
        for (String methodpath : forceAgentMethods) {
            // Matching here is by case-sensitive string prefix, unlike the other two sources.
            if (methodpath.startsWith(className)) {
                if (StrUtil.isBlank(methodName)) {
                    return true;
                }
                if (methodpath.startsWith(className + "#" + methodName)) {
                    return true;
                }
            }
        }
        Map<String, Object> methods = LoomRemoteAdviceContainer.getMethods();
        for (Map.Entry<String, Object> entry : methods.entrySet()) {
            try {
                LoomRegexHashMap<List<Object>> keys = (LoomRegexHashMap<List<Object>>) entry.getValue();
                for (String hookKey : keys.keySet()) {
                    // Keys containing "/" or lacking "." are skipped. The rest are read as
                    // class#method[...]; for example, "com.zalmevel.Foo#bar[x]" gives class
                    // com.zalmevel.Foo and method bar. A key lacking "#" or "[" throws, and the
                    // catch abandons the rest of that entry.
                    if (hookKey.contains("/")) {
                        continue;
                    }
                    if (!hookKey.contains(".")) {
                        continue;
                    }
                    String hookClass = hookKey.substring(0, hookKey.indexOf("#"));
                    if (StrUtil.equalsIgnoreCase(hookClass, className)) {
                        String hookMethod = hookKey.substring(hookKey.indexOf("#")+1, hookKey.indexOf("["));
                        if ((StrUtil.isNotBlank(methodName)) && StrUtil.equalsIgnoreCase(hookMethod, methodName)) {
                            return true;
                        } else if (StrUtil.isBlank(methodName)) {
                            return true;
                        }
                    }
                }
            } catch (Exception ignored) {
            }

        }
        return false;
    }

    /**
     * 检查类是否需要被强化
     */
    public static boolean checkNeedEnhance(String className) {
        return checkNeedEnhance(className, "");
    }

    /**
     * 检查类是否需要被强化
     */
    public static boolean checkNeedEnhance(Class cls) {
        return checkNeedEnhance(cls.getName(), "");
    }
}
