/*
 * Gathers, during Spring startup, each bean whose class carries MsgTempTypeLink and records it in
 * MsgTempVarContainer under keys of the form module_eventId, which the controller later rebuilds
 * from the request. Each bean is inspected in a task on a shared thread pool, so registration
 * completes after postProcessAfterInitialization returns and in no fixed order across beans. The
 * static application context, set by Spring, lets getBean map a stored bean back to the context
 * bean of the same class.
 */
package com.zalmevel.em.msg.componet.register;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.em.msg.componet.annotation.MsgTempTypeLink;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class MsgTempRegister implements BeanPostProcessor, ApplicationContextAware {
    private static final Logger logger = LoggerFactory.getLogger(MsgTempRegister.class);

    private static ApplicationContext applicationContext;

    /**
     * Looks up by the runtime class of the given object, not by the object itself, and returns
     * null until Spring has set the context.
     */
    public static Object getBean(@NotNull Object clazz) throws BeansException {
        return applicationContext != null ? applicationContext.getBean(clazz.getClass()) : null;
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        LocalRunnable localRunnable = new LocalRunnable() {
            @Override
            public void execute() throws Exception {
                if (bean.getClass().isAnnotationPresent(MsgTempTypeLink.class)) {
                    MsgTempTypeLink msgTempTypeLink = bean.getClass().getAnnotation(MsgTempTypeLink.class);
                    String[] strings = msgTempTypeLink.eventIds();
                    // container keys are "module_eventId"
                    Set<String> eventIds = new HashSet<>();
                    Arrays.asList(strings).forEach(eventId -> eventIds.add(msgTempTypeLink.module() + "_" + eventId));
                    Set<String> beanMapKeys = MsgTempVarContainer.getMsgTempVarBeanMap().keySet();
                    // Keys already present win. If module "hr" with eventIds {"a","b"} meets a map
                    // that already holds "hr_a", only "hr_b" is added here, pointing at this bean;
                    // if both keys exist, nothing is stored and the clash is logged.
                    if (beanMapKeys.containsAll(eventIds)) {
                        logger.info("repetitive msgTempVar class name: {} class: {}", beanMapKeys, bean.getClass());
                    } else {
                        eventIds.removeAll(beanMapKeys);
                        MsgTempVarTypeLinkBean tpBean = new MsgTempVarTypeLinkBean(msgTempTypeLink);
                        tpBean.setClassPath(bean.getClass().getName());
                        tpBean.setClazz(bean);
                        eventIds.forEach(key -> MsgTempVarContainer.setMsgTempVarBeanMap(key, tpBean));
                    }
                }
            }
        };
        // The bean is handed back unchanged at once; the task only reads its class and keeps a
        // reference to it.
        ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.OTHER, "MsgTempRegister init", localRunnable);
        return bean;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        MsgTempRegister.applicationContext = applicationContext;
    }
}
