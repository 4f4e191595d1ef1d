/*
 * Lets registered tab-menu handlers rewrite a menu list, chaining them so each receives the list
 * returned by the one before. Handlers are beans annotated WfTabMenuHook that implement
 * WfTabMenuHandler, read from the context held by WorkflowSpringUtil; DependsOn makes that bean
 * initialize first. The scan runs lazily on the first handler call, and its result is cached in a
 * static volatile list.
 */
package com.zalmevel.workflow.common.hook.util;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.TabMenuTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfTabEntity;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.hook.annotation.WfTabMenuHook;
import com.zalmevel.workflow.common.hook.handler.WfTabMenuHandler;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.DependsOn;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
@DependsOn("workflowSpringUtil")
public class WfTabMenuHookUtil {

    private static volatile List<WfTabMenuHandler> handlerList = null;

    public void init() {
        if (handlerList != null) {
            return;
        }
        // Double-checked: the second null test stops a thread that waited on the lock from
        // scanning again.
        synchronized (WfListDataExtUtil.class) {
            if (handlerList != null) {
                return;
            }
            List<WfTabMenuHandler> list = new ArrayList<>();
            Map<String, Object> beans = WorkflowSpringUtil.getContext().getBeansWithAnnotation(WfTabMenuHook.class);
            if (beans != null && beans.size() > 0) {
                for (Map.Entry<String, Object> entry : beans.entrySet()) {
                        Object weaFormHook = entry.getValue();
                        if (!(weaFormHook instanceof WfTabMenuHandler)) {
                            continue;
                        }
                    list.add((WfTabMenuHandler) weaFormHook);
                }
            }
            handlerList = list;
        }
    }

    public List<WfTabEntity> handler(TabMenuTypeEnum tabMenuEnum,List<WfTabEntity> tabList, WeaUser user, Map<String, Object> params) {
         // Uses the current module from ModuleUtil.
         return handler(ModuleUtil.getModuleType(),tabMenuEnum,tabList,user,params);
    }

    public List<WfTabEntity> handler(ModuleType moduleType,TabMenuTypeEnum tabMenuEnum,List<WfTabEntity> tabList, WeaUser user, Map<String, Object> params) {
        init();
        // A missing module, menu type or user skips all handlers and returns the input list as is,
        // even when that list is null.
        if (moduleType == null || tabMenuEnum == null || user == null) {
            return tabList;
        }
        if (handlerList.size() > 0) {
            for (WfTabMenuHandler wfpTabMenuHandler : handlerList){
                WfTabMenuHook annotation = AnnotationUtils.findAnnotation(wfpTabMenuHandler.getClass(), WfTabMenuHook.class);
                ModuleType annotationModuleType = annotation.moduleType();
                TabMenuTypeEnum annotationTabMenuTypeEnum = annotation.tabMenuEnum();
                // A handler runs only when both its annotated module and its menu type equal the
                // arguments exactly.
                if (annotationModuleType != moduleType) {
                    continue;
                }
                if (annotationTabMenuTypeEnum != tabMenuEnum) {
                    continue;
                }
                // The returned list replaces tabList, so with handlers A then B the result is
                // B(A(tabList)). An exception from a handler is not caught here and reaches the
                // caller.
                tabList = wfpTabMenuHandler.handler(tabList,user,params);
            }
        }
        return tabList;
    }

}
