/*
 * Sorts the WfCnvHookImpl beans that implement WfCnvHookHandler into before and after lists on
 * first use. getHookHandlerList then returns one list filtered for the current module. The context
 * comes through the Spring setApplicationContext callback, so the lists can only be built after
 * Spring has injected it. The lists are built once per instance and reused.
 */
package com.zalmevel.workflow.engine.version.util;

import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
public class WfCnvHookHandlerUtil implements ApplicationContextAware {
    private static Logger log = LoggerFactory.getLogger(WfCnvHookHandlerUtil.class);
    /**
     * Static, but assigned through the instance callback, so every instance shares the last
     * context Spring injected.
     */
    private static ApplicationContext context;
    private List<WfCnvHookHandler> hookHandlerList;
    private List<WfCnvHookHandler> afterExecuteList;

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

    /**
     * Synchronized on the instance. Because the lists are non-null after the first run, the scan
     * happens only once.
     */
    private synchronized void init(){
        if(hookHandlerList != null || afterExecuteList != null){
            return;
        }
        hookHandlerList = new ArrayList<>();
        afterExecuteList = new ArrayList<>();
        Map<String, Object> beans = context.getBeansWithAnnotation(WfCnvHookImpl.class);
        if(beans != null && beans.size() > 0){
            for (Map.Entry<String, Object> entry : beans.entrySet()) {
                Object handler = entry.getValue();
                if(handler instanceof WfCnvHookHandler){
                    // findAnnotation also searches the class's supertypes. A bean whose class
                    // yields no annotation is skipped.
                    WfCnvHookImpl annotation = AnnotationUtils.findAnnotation(handler.getClass(), WfCnvHookImpl.class);
                    if(annotation == null){
                        continue;
                    }
                    // The annotation's afterExecute value decides which list the hook joins.
                    boolean afterExecute = annotation.afterExecute();
                    if(afterExecute){
                        afterExecuteList.add((WfCnvHookHandler)handler);
                    }else{
                        hookHandlerList.add((WfCnvHookHandler) handler);
                    }
                }
            }
        }
        log.info("dev==WfCnvHookHandlerUtil初始化完毕==hookHandlerList："+hookHandlerList+"==afterExecuteList:"+afterExecuteList);
    }

    /**
     * Builds a new list on each call and looks up each hook's annotation again. Hooks keep the
     * order they had in the scan.
     */
    public List<WfCnvHookHandler> getHookHandlerList(boolean afterExecute) {
        init();
        List<WfCnvHookHandler> result = new ArrayList<>();
        List<WfCnvHookHandler> hookList;
        if(afterExecute){
            hookList = afterExecuteList;
        }else{
            hookList = hookHandlerList;
        }
        for (WfCnvHookHandler hookHandler : hookList) {
            WfCnvHookImpl annotation = AnnotationUtils.findAnnotation(hookHandler.getClass(), WfCnvHookImpl.class);
            if(annotation == null){
                continue;
            }
            // Global hooks are always returned. Others are returned only when their moduleType
            // equals ModuleUtil.getModuleType().
            boolean global = annotation.global();
            if(!global){
                if(annotation.moduleType() == ModuleUtil.getModuleType()){
                    result.add(hookHandler);
                }
            }else{
                result.add(hookHandler);
            }
        }
        return result;
    }

}
