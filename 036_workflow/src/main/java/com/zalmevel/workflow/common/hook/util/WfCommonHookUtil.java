/*
 * Fires side-effect hooks for a scene in four level tiers, BEFORE, DEFAULT, AFTER and LAST, and
 * runs rollBack on any hook whose handler throws. Spring injects the context into a static field,
 * and the first execute call scans beans annotated WfCommonHook that implement
 * WfCommonHookHandler, filing each into the per-level map for its annotated scene. execute then
 * concatenates the tiers for the scene in that fixed order, keeps hooks that are global or whose
 * module equals the current module, and calls each one with the same params object. A hook's
 * failure never stops the others or reaches the caller.
 */
package com.zalmevel.workflow.common.hook.util;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.hook.annotation.WfCommonHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
public class WfCommonHookUtil implements ApplicationContextAware {
    private static Logger log = LoggerFactory.getLogger(WfCommonHookUtil.class);
    private static ApplicationContext context;
    /**
     * Doubles as the initialization marker: once it is non-null, init returns at once, even if no
     * hooks were found.
     */
    private static List<com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler> hookList;

    /**
     * Keyed by scene; within a list, hooks keep the order in which they were registered during
     * init.
     */
    private Map<WfCommonHookSceneEnum, List<WfCommonHookHandler>> beforeHookMap = new ConcurrentHashMap<>();
    private Map<WfCommonHookSceneEnum, List<WfCommonHookHandler>> defaultHookMap = new ConcurrentHashMap<>();
    private Map<WfCommonHookSceneEnum, List<WfCommonHookHandler>> afterHookMap = new ConcurrentHashMap<>();
    private Map<WfCommonHookSceneEnum, List<WfCommonHookHandler>> lastHookMap = new ConcurrentHashMap<>();


    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    private synchronized void init() {
        if (hookList != null) {
            return;
        }
        hookList = new Vector<>();
        Map<String, Object> beans = context.getBeansWithAnnotation(WfCommonHook.class);
        if (beans != null && beans.size() > 0) {
            for (Map.Entry<String, Object> entry : beans.entrySet()) {
                Object handler = entry.getValue();
                if (handler instanceof com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler) {
                    hookList.add((com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler) handler);
                }
            }
        }
        if (hookList.size() > 0) {
            for (WfCommonHookHandler hook : hookList) {
                WfCommonHook annotation = AnnotationUtils.findAnnotation(hook.getClass(), WfCommonHook.class);
                WfCommonHookSceneEnum scene = annotation.scene();
                WfHookLevelEnum level = annotation.level();
                // A hook with a null scene or level is left out of every tier map, so it is never
                // executed.
                if (scene != null && level != null) {
                    Map<WfCommonHookSceneEnum, List<WfCommonHookHandler>> hookMap = new ConcurrentHashMap<>();
                    // Picks the tier map by level; the put that follows writes into that shared
                    // field map, not a local copy.
                    switch (level) {
                        case BEFORE:
                            hookMap = this.beforeHookMap;
                            break;
                        case DEFAULT:
                            hookMap = this.defaultHookMap;
                            break;
                        case AFTER:
                            hookMap = this.afterHookMap;
                            break;
                        case LAST:
                            hookMap = this.lastHookMap;
                            break;
                    }
                    // The first hook for a scene in a tier creates the list and later ones append
                    // to it, so two BEFORE hooks for one scene both run, in scan order.
                    List<WfCommonHookHandler> oldList = hookMap.get(scene);
                    if (oldList == null) {
                        List<WfCommonHookHandler> newList = new ArrayList<>();
                        newList.add(hook);
                        hookMap.put(scene, newList);
                    } else {
                        oldList.add(hook);
                        hookMap.put(scene, oldList);
                    }
                }
            }
        }
        log.info("hook==WfCommonHookUtil初始化==hookList：" + hookList);
    }

    public void execute(WfCommonHookSceneEnum scene, final Object params) {
        init();
        // Tiers are concatenated, so with one hook per tier the run order is before, default,
        // after, last; a tier with no entry for the scene contributes nothing.
        List<WfCommonHookHandler> allHandlerList = new ArrayList<>();
        List<WfCommonHookHandler> beforeList = beforeHookMap.get(scene);
        if (beforeList != null) {
            allHandlerList.addAll(beforeList);
        }
        List<WfCommonHookHandler> defaultList = defaultHookMap.get(scene);
        if (defaultList != null) {
            allHandlerList.addAll(defaultList);
        }
        List<WfCommonHookHandler> afterList = afterHookMap.get(scene);
        if (afterList != null) {
            allHandlerList.addAll(afterList);
        }
        List<WfCommonHookHandler> lastList = lastHookMap.get(scene);
        if (lastList != null) {
            allHandlerList.addAll(lastList);
        }

        List<WfCommonHookHandler> finalHandlerList = new ArrayList<>();
        for (WfCommonHookHandler handler : allHandlerList) {
            WfCommonHook annotation = AnnotationUtils.findAnnotation(handler.getClass(), WfCommonHook.class);
            boolean global = annotation.global();
            // Global hooks run in every module; non-global hooks need an exact match with
            // ModuleUtil's current module.
            if (global) {
                finalHandlerList.add(handler);
            } else {
                ModuleType annotationModuleType = annotation.module();
                if (annotationModuleType == ModuleUtil.getModuleType()) {
                    finalHandlerList.add(handler);
                }
            }
        }
        for (WfCommonHookHandler wfCommonHookHandler : finalHandlerList) {
            try {
                // The boolean result is discarded; only an exception counts as failure.
                wfCommonHookHandler.handler(params);
            } catch (Exception e) {
                log.info("===hook====WfCommonHookUtil执行通用钩子发生异常,scene：" + scene + "==params:" + params + "==异常信息：" + e.toString());
                try {
                    // rollBack gets the same params so the hook can undo its own partial work. An
                    // exception here is also only logged, and the loop moves on to the next hook.
                    wfCommonHookHandler.rollBack(params);
                } catch (Exception exception) {
                    log.info("===hook====WfCommonHookUtil执行通用钩子rollBack()异常,scene：" + scene + "==params:" + params + "==异常信息：" + exception.toString());
                }
            }
        }
    }
}
