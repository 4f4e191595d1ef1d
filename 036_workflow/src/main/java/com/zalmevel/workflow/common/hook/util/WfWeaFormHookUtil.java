/*
 * Runs Spring beans that carry WfWeaFormHook and implement WfWeaFormHandler over a WeaForm,
 * choosing those whose annotation's module type and form card match the request. init collects the
 * handlers once into a static list that all instances share, and every handler call runs init
 * first. Matching handlers run in list order, each receiving the form the previous one returned,
 * so they act as a chain.
 */
package com.zalmevel.workflow.common.hook.util;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.WorkflowSpringUtil;
import com.zalmevel.workflow.common.hook.annotation.WfWeaFormHook;
import com.zalmevel.workflow.common.hook.handler.WfWeaFormHandler;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.DependsOn;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

/**
 * 自定义表单处理
 * @ClassName WfWeaFormHookUtil
 */
@Component
@DependsOn({"workflowSpringUtil"})
public class WfWeaFormHookUtil {
    
    /**
     * 存储所有WfWeaForm处理类
     * */
    private static volatile List<WfWeaFormHandler> handlerList;
    
    public WfWeaFormHookUtil() {

    }

    // Double-checked lazy load: the unsynchronized check is the fast path, and the check inside
    // the lock stops two threads from both building the list.
    public void init(){
        if(handlerList != null){
            return;
        }
        synchronized (WfListDataExtUtil.class) {
            if(handlerList != null){
                return;
            }
            
            // 先填充局部列表，完成后再发布，避免其他线程读到未填充完的列表
            List<WfWeaFormHandler> list = new ArrayList<WfWeaFormHandler>();

            Map<String, Object> beans = WorkflowSpringUtil.getContext().getBeansWithAnnotation(WfWeaFormHook.class);
            if (beans != null && beans.size() > 0) {
                for (Map.Entry<String, Object> entry : beans.entrySet()) {
                    Object weaFormHook = entry.getValue();
                    // Beans that carry the annotation but do not implement WfWeaFormHandler are
                    // skipped without error.
                    if (!(weaFormHook instanceof WfWeaFormHandler)) {
                        continue;
                    }
                    list.add((WfWeaFormHandler) weaFormHook);
                }
            }
            // Assigned last through the volatile field, so readers see either null or the finished
            // list.
            handlerList = list;
        }
    }
    
    /**
     * 执行
     * */
    public WeaForm handler(FormCardEnum formCardEnum, WeaForm weaForm, WeaUser user, Map<String, Object> params){
        // The module type comes from ModuleUtil rather than the caller.
        return handler(ModuleUtil.getModuleType(), formCardEnum, weaForm, user, params);
    }

    /**
     * 执行
     * */
    public WeaForm handler(ModuleType moduleType, FormCardEnum formCardEnum, WeaForm weaForm, WeaUser user, Map<String, Object> params){
        init();
        // If any of these three is null, the form is returned untouched and no handler runs;
        // weaForm and params themselves may be null.
        if(moduleType == null || formCardEnum == null || user == null){
            return weaForm;
        }
        if(handlerList.size() > 0){
            for(WfWeaFormHandler wfpWeaFormHandler : handlerList){
                WfWeaFormHook annotation = AnnotationUtils.findAnnotation(wfpWeaFormHandler.getClass() , WfWeaFormHook.class) ;
                ModuleType annotationModuleType = annotation.moduleType();
                FormCardEnum annotationFormCardEnum = annotation.formCardEnum();
                if(annotationModuleType == moduleType && annotationFormCardEnum == formCardEnum){
                    // The returned form replaces the current one, so later matching handlers see
                    // earlier changes.
                    weaForm = wfpWeaFormHandler.handler(weaForm, user, params);
                }
            }
        }
        return weaForm;
    }
    
}
