package com.zalmevel.loom.engine.agent.boot;

import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.zalmevel.loom.context.container.LoomRemoteAdviceContainer;
import com.zalmevel.loom.context.handler.LoomAdviceContainerProcessor;
import com.zalmevel.loom.context.runner.LoomApplicationRunner;
import com.zalmevel.loom.engine.agent.LoomAgentApplicationRunner;
import com.zalmevel.loom.engine.agent.LoomAspect;
import com.zalmevel.loom.engine.agent.attach.LoomClassFileTransformer;
import com.zalmevel.loom.engine.agent.attach.LoomWithTransformationsOnly;
import com.zalmevel.loom.engine.agent.util.ClassUtil;
import com.zalmevel.loom.engine.agent.util.InstrumentationUtil;
import com.zalmevel.loom.engine.agent.util.LoomAgentUtil;

import java.lang.instrument.ClassDefinition;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.bytebuddy.agent.builder.AgentBuilder;
import net.bytebuddy.asm.Advice;
import net.bytebuddy.description.method.MethodDescription;
import net.bytebuddy.description.method.MethodList;
import net.bytebuddy.description.type.TypeDescription;
import net.bytebuddy.dynamic.ClassFileLocator;
import net.bytebuddy.matcher.ElementMatcher;
import net.bytebuddy.matcher.ElementMatchers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StopWatch;

/**
 * description: LoomAgent 前置启动，主要用于初始化 ByteBuddyAgent
 */
public class LoomAgentBoot {

    private final static Logger log = LoggerFactory.getLogger(LoomAgentBoot.class);

    public static Instrumentation inst = null;

    public static AgentBuilder agentBuilder = null;

    public static Set<Class<?>> agentClasses = Sets.newConcurrentHashSet();

    public static Map<String, byte[]> classBytesMap = Maps.newConcurrentMap();

    public static Set<String> resetSets = Sets.newConcurrentHashSet();

    private static Logger logger = LoggerFactory.getLogger(LoomAgentApplicationRunner.class);

    /**
     * Polls once a second. After 61 sleeps it logs an error and returns anyway, so init goes on
     * with whatever advice is loaded. An interrupt becomes a RuntimeException, which init catches
     * and logs.
     */
    private static void waitForLock() {
        int waitTimes = 0;
        while (!(LoomApplicationRunner.hasInit && LoomAdviceContainerProcessor.isLoomAdviceContainerInit)) {
            try {
                if (waitTimes++ <= 60) {
                    TimeUnit.SECONDS.sleep(1);
                } else {
                    RuntimeException e = new RuntimeException("wait for LoomApplicationRunner more than 60 times");
                    logger.error("wait for LoomApplicationRunner more than 60 times!", e);
                    break;
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The first call installs the agent. Later calls reuse inst and retransform every loaded class
     * that matches. The returned names come from agentClasses, which only the later-call branch
     * fills. Errors are logged and the list is still returned.
     */
    public static List<String> init() {
        try {
            waitForLock();

            LoomRemoteAdviceContainer.init();

            Integer pid = LoomAgentUtil.getCurrentPid();
            log.info("init loom agent, current pid: {}", pid);

            StopWatch stopWatch = new StopWatch("LOOM agent 字节码注入");
            stopWatch.start("初始化");

            // Registered without retransform support and removed after the stopwatch, so it only
            // sees classes loaded during this window. On later calls it is never added, and the
            // removal has no effect.
            LoomClassFileTransformer loomClassFileTransformer = new LoomClassFileTransformer();
            if (Objects.isNull(inst)) {
                inst = InstrumentationUtil.getInst();
                inst.addTransformer(loomClassFileTransformer, false);
                // Retransformation cannot add fields or methods. Disabling class format changes
                // keeps the advice inlined into existing methods.
                agentBuilder = new AgentBuilder.Default()
                        .disableClassFormatChanges()
                        .with(AgentBuilder.RedefinitionStrategy.RETRANSFORMATION)
                        .with(AgentBuilder.RedefinitionStrategy.Listener.StreamWriting.toSystemError())
                        .with(new LoomWithTransformationsOnly(AgentBuilder.Listener.StreamWriting.toSystemError()))
                        .with(AgentBuilder.InstallationListener.StreamWriting.toSystemError());

                agentBuilder = applyHooks(agentBuilder);
                agentBuilder.installOnByteBuddyAgent();
            }
            else {

                // Clearing resetSets lets previously reset classes receive advice again.
                resetSets.clear();
                agentClasses.clear();
                classBytesMap.clear();

                for (Class cls : inst.getAllLoadedClasses()) {
                    if (LoomAgentUtil.checkNeedEnhance(cls)) {
                        log.info("check need enhance class ========> {}", cls.getName());
                        try {
                            // The class is recorded and its original bytes are saved before
                            // retransforming, so the transform does not reload them. A failure
                            // here is ignored per class, but the class stays in agentClasses.
                            agentClasses.add(cls);
                            classBytesMap.put(cls.getName(), ClassUtil.getClassByte(cls));
                            inst.retransformClasses(cls);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }

            stopWatch.stop();
            InstrumentationUtil.getInst().removeTransformer(loomClassFileTransformer);

            logger.info("loom timer ==> {}", stopWatch);
        } catch (Exception e) {
            log.error("loom enhance init error: ", e);
        }
        return Lists.newArrayList(agentClasses.toArray(new Class<?>[]{})).stream().map(agentClass->agentClass.getName()).collect(Collectors.toList());
    }

    /**
     * For each matched type, advice is woven into every declared method that passes
     * checkNeedEnhance. Before that, the type's on-disk bytes are saved once into classBytesMap
     * for reset.
     */
    private static AgentBuilder applyHooks(AgentBuilder agentBuilder) {
        agentBuilder = agentBuilder
                .type(new ClassNameMatcher())
                .transform(((builder, typeDescription, classLoader, module, protectionDomain) -> {
                    // Names in resetSets are returned unchanged, so the redefinition done by reset
                    // keeps the original bytes.
                    if (resetSets.contains(typeDescription.getName())) {
                        log.info("enhance reset classname: {}", typeDescription.getName());
                        return builder;
                    }

                    MethodList<MethodDescription.InDefinedShape> declaredMethods = typeDescription.getDeclaredMethods();
                    for (MethodDescription.InDefinedShape m : declaredMethods) {
                        // 忽略构造函数
                        if (m.isConstructor()) {
                            continue;
                        }
                        if (LoomAgentUtil.checkNeedEnhance(typeDescription.getName(), m.getName())) {
                            log.info("enhance classname: {}, method: {}", typeDescription.getName(), m.getName());
                        } else {
                            continue;
                        }

                        try {
                            byte[] bakData = null;
                            if (!classBytesMap.containsKey(typeDescription.getName())) {
                                // The bytes are read through the defining loader without
                                // loading the class. A failure only skips the backup; the
                                // advice is still applied.
                                bakData = ClassFileLocator.ForClassLoader.of(classLoader).locate(typeDescription.getName()).resolve();
                            }
                            if (Objects.nonNull(bakData)) {
                                classBytesMap.put(typeDescription.getName(), bakData);
                            }
                        } catch (Exception ignored) {
                            log.error("loom class back error: ", ignored);
                        }

                        // Each visitor matches only this exact method.
                        builder = builder.visit(Advice.to(LoomAspect.class).on(ElementMatchers.is(m)));
                    }
                    return builder;
                }));
        return agentBuilder;
    }

    /**
     * Only types whose name starts with com.zalmevel are checked. Any exception during the check
     * counts as no match.
     */
    static class ClassNameMatcher implements ElementMatcher<TypeDescription> {
        @Override
        public boolean matches(TypeDescription typeDescription) {
            try {
                if (!typeDescription.getName().startsWith("com.zalmevel")) return false;
                boolean res = LoomAgentUtil.checkNeedEnhance(typeDescription.getName());
                if (res) {
                    log.debug("loom class match check ok classname: {}", typeDescription.getName());
                }
                return res;
            } catch (Exception ignore) {
                return false;
            }
        }
    }

    public static List<String> reset() throws UnmodifiableClassException, ClassNotFoundException {
        return reset(null);
    }

    /**
     * A null list means every class with saved bytes. Each name must have an entry in
     * classBytesMap. The name joins resetSets before the redefinition runs, so the installed
     * transform skips it. The first failure aborts the remaining names.
     */
    public static List<String> reset(List<String> resetClsList) throws UnmodifiableClassException, ClassNotFoundException {
        if (Objects.isNull(resetClsList)) {
            resetClsList = Lists.newArrayList(classBytesMap.keySet().toArray(new String[]{}));
        }
        List<String> res = Lists.newArrayList();
        for (String clsName : resetClsList) {
            resetSets.add(clsName);
            ClassDefinition classDefinition = new ClassDefinition(Class.forName(clsName), classBytesMap.get(clsName));
            inst.redefineClasses(classDefinition);
            res.add(clsName);
        }
        return res;
    }
}
