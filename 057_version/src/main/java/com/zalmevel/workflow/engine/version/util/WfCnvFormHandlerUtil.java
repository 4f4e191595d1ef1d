/*
 * Finds, on the first call to getFormHandler, a Spring bean that carries WfCnvFormImpl and
 * implements WfCnvFormHandler, and keeps it for later calls.
 */
package com.zalmevel.workflow.engine.version.util;

import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvFormImpl;
import com.zalmevel.workflow.engine.version.handler.WfCnvFormHandler;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class WfCnvFormHandlerUtil {
    private WfCnvFormHandler formHandler;
    /**
     * The flag is static and volatile so that the unlocked check outside the synchronized block
     * sees a finished scan.
     */
    private static volatile boolean isInit = false;
    private void init(){
        if(isInit == true){
            return;
        }
        // Locking on the class lets only one thread scan the context; the second check stops a
        // waiting thread from scanning again.
        synchronized (WfCnvFormHandlerUtil.class) {
            if(isInit == true){
                return;
            }
            Map<String, Object> beans = SpringBeanUtil.getContext().getBeansWithAnnotation(WfCnvFormImpl.class);
            if(beans != null && beans.size() > 0){
                for (Map.Entry<String, Object> entry : beans.entrySet()) {
                    Object handler = entry.getValue();
                    if(handler instanceof WfCnvFormHandler){
                        // The first matching bean in the map's iteration order wins. If none
                        // matches, getFormHandler returns null.
                        formHandler = (WfCnvFormHandler) handler;
                        break;
                    }
                }
            }
            // Set even when no handler was found, so the scan is never repeated.
            isInit = true;
        }
    }

    public WfCnvFormHandler getFormHandler() {
        init();
        return formHandler;
    }
}
