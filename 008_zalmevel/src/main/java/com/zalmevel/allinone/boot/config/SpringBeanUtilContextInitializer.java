package com.zalmevel.allinone.boot.config;

import com.zalmevel.workflow.common.util.SpringBeanUtil;

import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 在创建任何 Bean 之前把应用上下文交给 045 的 SpringBeanUtil，使启动期就查询模块类型的 Bean（如 040 的 WfpCacheRegister）
 * 能取到 ModuleUtil 所需的上下文
 */
public class SpringBeanUtilContextInitializer implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        new SpringBeanUtil().setApplicationContext(applicationContext);
    }
}
