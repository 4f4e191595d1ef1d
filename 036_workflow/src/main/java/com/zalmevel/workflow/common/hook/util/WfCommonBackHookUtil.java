/*
 * Runs a chain of pass-through hooks for a scene, where each hook receives the value returned by
 * the previous one and the last result goes back to the caller. Spring injects the application
 * context into a static field. The first execute call then lazily scans for beans that carry
 * WfCommonBackHook and implement WfCommonBackHookHandler, and groups them by scene in a static
 * map. At call time, only hooks whose annotated module equals the current module from ModuleUtil
 * run.
 */
package com.zalmevel.workflow.common.hook.util;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.hook.annotation.WfCommonBackHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonBackHookHandler;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
public class WfCommonBackHookUtil<T> implements ApplicationContextAware {
    private static Logger log = LoggerFactory.getLogger(WfCommonBackHookUtil.class);
    private static ApplicationContext context;
    /**
     * Built once by init and never rebuilt; null means it has not been scanned yet. Each list
     * keeps the order in which the bean map yielded its beans.
     */
    private static Map<WfCommonHookSceneEnum,List<WfCommonBackHookHandler>> hookListMap;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * Requires the context to have been injected first; annotated beans that do not implement the
     * handler interface are skipped.
     */
    private synchronized void init() {
        if (hookListMap != null) {
            return;
        }
        hookListMap = new HashMap<>();
        Map<String, Object> beans = context.getBeansWithAnnotation(WfCommonBackHook.class);
        if (beans != null && beans.size() > 0) {
            for (Map.Entry<String, Object> entry : beans.entrySet()) {
                Object handler = entry.getValue();
                if (handler instanceof WfCommonBackHookHandler) {
                    WfCommonBackHook annotation = AnnotationUtils.findAnnotation(handler.getClass(), WfCommonBackHook.class);
                    List<WfCommonBackHookHandler> hookList = new ArrayList<>();
                    if (hookListMap.containsKey(annotation.scene())){//获取已存在的hook
                        hookList = hookListMap.get(annotation.scene());
                    }
                    hookList.add((WfCommonBackHookHandler) handler);
                    hookListMap.put(annotation.scene(),hookList);//重新加入map中
                }
            }
        }
        log.info("hook==WfCommonHookUtil初始化==hookList：" + hookListMap);
    }

    public T execute(WfCommonHookSceneEnum scene, T params) {
        init();
        List<WfCommonBackHookHandler> hookList = hookListMap.get(scene);
        // A scene with no registered hooks returns the input unchanged.
        if (hookList == null) {
            return params;
        }

        List<WfCommonBackHookHandler> finalLocalHandlerList = new ArrayList<>();
        Set<String> handlerClazz = new HashSet<>();
        for (WfCommonBackHookHandler handler : hookList) {
            WfCommonBackHook annotation = AnnotationUtils.findAnnotation(handler.getClass(), WfCommonBackHook.class);
            ModuleType annotationModuleType = annotation.module();
            // Only an exact module match is kept; unlike the other hook utilities, there is no
            // global flag here.
            if (annotationModuleType == ModuleUtil.getModuleType()){
                finalLocalHandlerList.add(handler);
                handlerClazz.add(handler.getClass().getName());
            }
        }
        for (WfCommonBackHookHandler handler : finalLocalHandlerList) {
            try {
                // The result replaces params. A hook that throws is logged and skipped, so the
                // next hook receives the value from the last successful one: with hooks A, B, C
                // where B throws, the result is C(A(params)).
                params = (T) handler.handler(params);
            } catch (Exception e) {
                log.info("===hook====WfCommonBackHookHandler执行通用钩子发生异常,scene："+scene+"==params:"+params+"==异常信息："+e.toString());
            }
        }
        return params;
    }
}
