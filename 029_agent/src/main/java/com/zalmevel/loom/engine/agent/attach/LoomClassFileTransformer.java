package com.zalmevel.loom.engine.agent.attach;

import com.zalmevel.loom.engine.agent.boot.LoomAgentBoot;
import com.zalmevel.loom.engine.agent.util.LoomAgentUtil;

import java.lang.instrument.ClassFileTransformer;
import java.security.ProtectionDomain;

/**
 * Added by LoomAgentBoot while the agent is installed: for each class loaded in that window that
 * needs enhancing, keeps its original bytes in LoomAgentBoot.classBytesMap (for reset). It never
 * changes a class.
 */
public class LoomClassFileTransformer implements ClassFileTransformer {

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                            ProtectionDomain protectionDomain, byte[] classfileBuffer) {
        if (className == null || classfileBuffer == null) {
            return null;
        }
        String name = className.replace('/', '.');
        try {
            if (name.startsWith("com.zalmevel") && !LoomAgentBoot.classBytesMap.containsKey(name)
                    && LoomAgentUtil.checkNeedEnhance(name)) {
                LoomAgentBoot.classBytesMap.put(name, classfileBuffer.clone());
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
