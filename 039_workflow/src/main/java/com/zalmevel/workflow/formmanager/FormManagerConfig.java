/*
 * Builds, once Spring hands over the application context, a static registry of every bean that
 * carries FormManagerImpl and implements FormManager, pairing each with the module and relate form
 * type read from its annotation, and collects the external form info those beans report. The
 * static getFormManager then resolves a manager for the current module and a relate form type
 * string, so it finds registered managers only after setApplicationContext has run.
 * getModuleCardInfos exposes the collected info list.
 */
package com.zalmevel.workflow.formmanager;

import com.zalmevel.common.component.exception.WeaException;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.cfg.formmanager.FormManagerInstance;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.hook.annotation.FormManagerImpl;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;

@Component
public class FormManagerConfig implements ApplicationContextAware {

    private ApplicationContext context;
    /**
     * Static and appended to by init, so both lists are shared by all callers and grow with each
     * context initialization.
     */
    private static List<FormManagerInstance> formManagers = new ArrayList<>();
    private static List<WfExternalFormTypeInfoEntity> externalFormInfo = new ArrayList<>();

    public static FormManager getFormManager(String relateFormType) {
        ModuleType module = ModuleUtil.getModuleType();
        WfpRelateFormType relateType = WfpRelateFormType.getRelateType(relateFormType);
        if (module == null || relateType == null) {
            throw new WeaException("params exception。params：module：" + module + "，relateType：" + relateType);
        }

        // First pass needs both the current module and the relate type to match; the first match
        // in registration order wins.
        for (FormManagerInstance instance : formManagers) {
            if (module.equals(instance.getModule()) && relateType.equals(instance.getRelateType())) {
                return instance.getFormManager();
            }
        }
        // Fallback used only when the current module is WORKFLOW: any manager registered for the
        // relate type is returned, whatever its module.
        for (FormManagerInstance instance : formManagers) {
            if (module.equals(ModuleType.WORKFLOW) && relateType.equals(instance.getRelateType())) {
                return instance.getFormManager();
            }
        }
        // Last resort for WEA_FORM alone: the bean named weaFormManager, which this lookup does
        // not require to carry the annotation.
        if (relateType.equals(WfpRelateFormType.WEA_FORM)) {
            FormManager bean = (FormManager) SpringBeanUtil.getBean("weaFormManager");
            if (bean != null) {
                return bean;
            }
        }

        throw new WeaException("getFormManager Empty Implement：" + module + "，relateType：" + relateType);
    }

    public static List<WfExternalFormTypeInfoEntity> getModuleCardInfos() {
        // Returns the static list itself, so callers see later additions and any change they make
        // affects every caller.
        return externalFormInfo;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
        init();
    }

    private void init() {
        Map<String, Object> beans = context.getBeansWithAnnotation(FormManagerImpl.class);
        Set<Map.Entry<String, Object>> entries = beans.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            Object bean = entry.getValue();
            if (bean instanceof FormManager) {
                FormManager formManagerImpl = (FormManager) bean;
                // Found with AnnotationUtils so the annotation is still read when the bean's
                // runtime class is a subclass, such as a proxy.
                FormManagerImpl annotation = AnnotationUtils.findAnnotation(bean.getClass(), FormManagerImpl.class);
                ModuleType moduleType = annotation.moduleType();
                WfpRelateFormType relateType = annotation.relateType();
                FormManagerInstance managerInstance = new FormManagerInstance();
                managerInstance.setFormManager(formManagerImpl);
                managerInstance.setModule(moduleType);
                managerInstance.setRelateType(relateType);
                formManagers.add(managerInstance);

                // Managers that report no external info are still registered but add nothing to
                // the card list; the local name shadows the static field, hence the qualified
                // reference below.
                WfExternalFormTypeInfoEntity externalFormInfo = formManagerImpl.getExternalFormInfo();
                if (externalFormInfo != null) {
                    FormManagerConfig.externalFormInfo.add(externalFormInfo);
                }
            }
        }
    }

}
